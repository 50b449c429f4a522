/*
 * Wraps the private preferences file "app_prefs", opened through the application context so no
 * activity is held, and writes string values into it.
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's shared preferences "app_prefs". */
public class PrefsHelper {

    public final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** Android keeps one SharedPreferences per file, so each helper shares the same values. */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background.
        prefs.edit().putString(key, value).apply();
    }
}
