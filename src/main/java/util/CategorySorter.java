/*
 * One shared comparator that orders AccountItem by the natural order of category, so string keys
 * sort lexicographically.
 */
package util;

import java.util.Comparator;

import model.AccountItem;

/** Orders totals by their key. */
public enum CategorySorter implements Comparator<AccountItem> {
    INSTANCE;

    @Override
    public int compare(AccountItem a, AccountItem b) {
        return a.category.compareTo(b.category);
    }
}
