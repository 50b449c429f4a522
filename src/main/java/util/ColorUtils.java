package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

    public static boolean isNotEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }

    /** Focuses the field and opens the keyboard with the dialog. */
    public static void showKeyboard(Dialog dialog, EditText editText) {
        editText.requestFocus();
        if (dialog.getWindow() != null) {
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
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            float t = i / 5f;
            int r = (int) (((color >> 16) & 0xFF) * (1 - t) + 255 * t);
            int g = (int) (((color >> 8) & 0xFF) * (1 - t) + 255 * t);
            int b = (int) ((color & 0xFF) * (1 - t) + 255 * t);
            colors[i] = 0xFF000000 | r << 16 | g << 8 | b;
        }
        return colors;
    }
}
