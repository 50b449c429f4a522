/*
 * A mutable pair of month and total in hundredths, so 1234 means 12.34.
 */
package entity;

/** The total (hundredths) of one month (1..12) of one kind. */
public class AccountRecord {
    public int month;
    public long amount;

    public AccountRecord(int month, long amount) {
        this.month = month;
        this.amount = amount;
    }
}
