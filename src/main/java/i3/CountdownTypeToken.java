/*
 * Subclassing TypeToken keeps the generic List<CountdownEntry> type at runtime, so Gson can
 * rebuild the stored list.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import data.CountdownEntry;

/** The type of the stored countdown list. */
public class CountdownTypeToken extends TypeToken<List<CountdownEntry>> {

    public CountdownTypeToken(MainActivity activity) {
    }
}
