/*
 * A plain data holder for one countdown, with two shortcut constructors and setters for name,
 * detail and target date. Its public fields are also read and written directly.
 */
package data;

/**
 * One countdown of the prefs list "countdown_list" (stored with Gson). Index 0 is the install-date
 * entry, ids 1 to 3 the built-in week, month and year rows. days is worked out from targetDate
 * ("yyyy-MM-dd HH:mm:ss") by ThemeColors.prepareItem; dayCount is the cycle a type 1 entry repeats
 * by. status 0 marks an entry that can't be edited.
 */
public class CountdownEntry {
    /**
     * When the no-argument constructor builds an entry, as during JSON parsing, the ints start at
     * 0 and the strings at null, so a missing status reads as 0.
     */
    public int id, type, days, offsetDays, status, dayCount;
    public String name, detail, targetDate, remark;
    public boolean passed;

    public CountdownEntry() {
    }

    /**
     * Sets days directly and leaves targetDate null, for a row whose count is given rather than
     * worked out.
     */
    public CountdownEntry(int id, int type, String name, int days) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.days = days;
    }

    /**
     * days stays 0 until it is worked out from targetDate.
     */
    public CountdownEntry(int id, int type, String name, String targetDate) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.targetDate = targetDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }
}
