package category;

/** Type codes: income 10..14 (10 + type), expense 100 + type * 10 + sub (1..), 140 for the last type. */
public class CategoryUtils {

    /** The kind a query asks for as the stored isExpense flag: 1 income gives "0", 2 expense "1". */
    public static String toTypeCode(int type) {
        return type == 2 ? "1" : "0";
    }
}
