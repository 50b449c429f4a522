package account;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own stored values (password, countdowns, bookkeeping settings). */
public class PrefsHelper {
    public final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    /** A light wrapper: the platform keeps one SharedPreferences per name. */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
