package util;

public class ColorUtils {

    /** True when every text is neither null nor empty. */
    public static boolean hasContent(String... texts) {
        for (String text : texts) {
            if (text == null || text.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
