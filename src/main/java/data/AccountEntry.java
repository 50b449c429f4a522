/*
 * A plain record that matches one row of the account table field for field, with defaults for a
 * new entry.
 */
package data;

/** One bookkeeping record. amount is in hundredths; an income typeCode is 10..14, an expense one 1xx. */
public class AccountEntry {
    /** Row id; 0 until the record is stored. */
    public long id;
    public String book = "default";
    public boolean isExpense;
    public long amount;
    public int colorValue = 0x297FF9;
    /**
     * Defaults to the creation time in epoch milliseconds. Lists from the repository are sorted by
     * this field, not by dateString.
     */
    public long date = System.currentTimeMillis();
    public String typeCode = "10";
    public String remark = "";
    public int colorIndex;
    /** yyyy-MM-dd'T'HH:mm:ss'Z', in local time (the pattern's literal 'Z' aside). */
    public String dateString;
    public int iconColor;
}
