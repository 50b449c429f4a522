/*
 * Plain holder with public, changeable fields, filled by ThemeColors.rows from one account entry;
 * amount carries its sign as text, as in "-12.50".
 */
package model;

/** One row of the record lists: a name, a note, the signed amount and the marker colour. */
public class AccountRow {
    public String name;
    public String note;
    public String amount;
    public int color;

    public AccountRow(String name, String note, String amount, int color) {
        this.name = name;
        this.note = note;
        this.amount = amount;
        this.color = color;
    }
}
