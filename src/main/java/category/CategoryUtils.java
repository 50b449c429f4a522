/*
 * Maps stored type-code numbers to group numbers by arithmetic on the code's digits, using two
 * small tables for the expense types.
 */
package category;

/**
 * Type codes: income 10..14 (10 + type), expense 100 + type * 10 + sub (1..), 140 for the last type.
 * Groups: income 2..6; expense daily 7..12, social 13..20, fixed 21..28, work 29..33, other 34.
 */
public class CategoryUtils {
    /** First group of each expense type, and its number of sub-types. */
    private static final int[] EXPENSE_GROUP = {7, 13, 21, 29, 34};
    private static final int[] EXPENSE_SUBS = {6, 8, 8, 5, 0};

    /** The kind a query asks for as the stored isExpense flag: 1 income gives "0", 2 expense "1". */
    public static String toExpenseFlag(int type) {
        return type == 2 ? "1" : "0";
    }

    /**
     * Non-numeric text throws NumberFormatException.
     */
    public static int parseCategory(String code) {
        return Integer.parseInt(code);
    }

    /** The code when it is a known one, else 0. */
    public static int normalizeCategory(int code) {
        // Example: 107 is past the six daily sub-types and becomes 0, while 118 stays 118.
        return getCategoryGroup(code) != 0 ? code : 0;
    }

    /** The group of a code (a tens code stands for its type's first group), 0 for none. */
    public static int getCategoryGroup(int code) {
        if (code >= 10 && code <= 14) return code - 8;
        // Example: 118 gives type 1 and sub 8, so group 13 + 7 = 20; 110 has sub 0 and counts as
        // group 13; 140 gives group 34.
        int type = (code - 100) / 10, sub = code % 10;
        // The code < 100 test comes first, so a negative type never indexes the table.
        if (code < 100 || type > 4 || sub > EXPENSE_SUBS[type]) return 0;
        return EXPENSE_GROUP[type] + Math.max(sub - 1, 0);
    }
}
