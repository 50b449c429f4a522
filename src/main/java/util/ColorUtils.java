/*
 * Stateless static helpers used across the UI. The colour helpers work per RGB channel and always
 * return opaque colours, so the alpha of their inputs is lost. ThemeColors builds its text and bar
 * colours on isDark and blend. The date helpers read the clock on each call and format in the
 * default locale and time zone.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Date;
import java.util.Locale;

public class ColorUtils {

    /** True when every text is neither null nor empty. */
    public static boolean hasContent(String... texts) {
        // An empty argument list has no text that can fail, so it gives true.
        for (String text : texts) {
            if (text == null || text.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** False for null, empty or blank text. */
    public static boolean isNotEmpty(String text) {
        // trim drops spaces and control characters, so "  " counts as empty.
        return text != null && !text.trim().isEmpty();
    }

    /** Mixes two colours: ratio of the first, the rest of the second. */
    public static int blend(int first, int second, double ratio) {
        // Each channel is truncated rather than rounded, and Color.rgb makes the result opaque.
        return Color.rgb((int) (Color.red(first) * ratio + Color.red(second) * (1 - ratio)),
                (int) (Color.green(first) * ratio + Color.green(second) * (1 - ratio)),
                (int) (Color.blue(first) * ratio + Color.blue(second) * (1 - ratio)));
    }

    /** True when white text reads better than black on the colour. */
    public static boolean isDark(int color) {
        // A weighted brightness whose weights sum to 1, so it runs from 0 to 255. Pure red scores
        // 76.2 and is dark; pure yellow scores 225.9 and is light.
        return Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 < 160;
    }

    public static void setBarColors(Activity activity, int statusBarColor, int navigationBarColor) {
        activity.getWindow().setStatusBarColor(statusBarColor);
        activity.getWindow().setNavigationBarColor(navigationBarColor);
    }

    /** True on screens narrower than 360dp. */
    public static boolean isSmallScreen(Context context) {
        // screenWidthDp follows the current configuration, so the answer can change when the
        // device rotates.
        return context.getResources().getConfiguration().screenWidthDp < 360;
    }

    public static String getDate() {
        return DateFormatter.format(new Date(), "yyyy-MM-dd");
    }

    public static String getTime() {
        return DateFormatter.format(new Date(), "HH:mm:ss");
    }

    public static boolean isChinese(Context context) {
        // Only the first locale of the list counts, and zh with any region matches.
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Focuses the field and opens the keyboard with the dialog. */
    public static void showKeyboard(Dialog dialog, EditText editText) {
        editText.requestFocus();
        if (dialog.getWindow() != null) {
            // The keyboard opens when the dialog window takes focus. Without a window, only the
            // focus is moved.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = context.getSystemService(InputMethodManager.class);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** The colour, then two steps lighter toward white (a fifth and two fifths of the way). */
    public static int[] getGradientColors(int color) {
        // For 0xFF297FF9 the red channel runs 41, then 255×0.2 + 41×0.8 = 83.8 truncated to 83,
        // then 255×0.4 + 41×0.6 = 126.6 truncated to 126.
        return new int[]{color, blend(Color.WHITE, color, 0.2), blend(Color.WHITE, color, 0.4)};
    }
}
