/*
 * A mutable pair of key and total; the amount is in hundredths, so 500 means 5.00.
 */
package model;

/** A total (hundredths) under a key: a year, a month or a category code. */
public class AccountItem {
    public String category;
    public long amount;

    public AccountItem(String category, long amount) {
        this.category = category;
        this.amount = amount;
    }
}
