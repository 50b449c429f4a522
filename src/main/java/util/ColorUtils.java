package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /** True when the text is neither null nor empty. */
    public static boolean isNotEmpty(String text) {
        return hasContent(text);
    }

    /** Today's date, yyyy-MM-dd. */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
