package data;

/** A dated entry, stored as JSON in the list "countdown_list". days runs from now to date. */
public class CountdownEntry {

    public int id;
    public int type;
    public String name;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String date;
    public int days;
    /** Days added to the threshold of the rating prompt. */
    public int offsetDays;

    public CountdownEntry() {
    }

    public CountdownEntry(int id, int type, String name, String date) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.date = date;
    }
}
