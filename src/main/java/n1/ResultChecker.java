/*
 * Parses the text as a double once its commas are dropped, so "1,234.5" counts as a number.
 */
package n1;

/** Tells whether a stored result is a number. */
public class ResultChecker {

    public static boolean isNumeric(String text) {
        try {
            Double.parseDouble(text.replace(",", ""));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
