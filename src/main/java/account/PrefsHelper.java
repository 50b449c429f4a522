package account;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's shared preferences ("countdown_list" and the other stored data). */
public class PrefsHelper {
    public final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    /** The framework keeps one SharedPreferences per file, so a new wrapper is cheap. */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
