package util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

    /** False for null, empty or blank text. */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** True when the app shows Chinese. */
    public static boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the field and opens the keyboard with the dialog. */
    public static void showKeyboard(Dialog dialog, EditText editText) {
        editText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
