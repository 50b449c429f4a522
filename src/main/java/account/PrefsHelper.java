package account;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own stored values (password, countdowns, bookkeeping settings). */
public class PrefsHelper {
    private static PrefsHelper instance;
    public final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) instance = new PrefsHelper(context);
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
