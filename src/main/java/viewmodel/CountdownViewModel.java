/*
 * Loads the countdown list from preferences once, at construction, and publishes it through a
 * LiveData whose setValue prepares every entry and writes the whole list back as JSON before
 * notifying observers. Storing and publishing are therefore one step: a screen's change is stored
 * only when it goes through setValue.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import account.PrefsHelper;
import data.CountdownEntry;
import util.DateFormatter;
import util.ThemeColors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The countdown list of the date screens, kept in prefs "countdown_list" (MainActivity's install
 * entry stays at index 0). Screens edit the one list in place; each setValue works out the days
 * again and stores it.
 */
public class CountdownViewModel extends AndroidViewModel {
    private final MutableLiveData<List<CountdownEntry>> countdowns = new MutableLiveData<List<CountdownEntry>>() {
        @Override
        public void setValue(List<CountdownEntry> list) {
            // Prepares and stores before super.setValue, so observers only see entries that
            // ThemeColors.prepareItem has handled and that are already saved; a null list throws
            // in this loop.
            for (CountdownEntry entry : list) {
                ThemeColors.prepareItem(entry);
            }
            PrefsHelper.getInstance(getApplication()).putString("countdown_list", new Gson().toJson(list));
            super.setValue(list);
        }
    };

    public CountdownViewModel(@NonNull Application application) {
        super(application);
        String json = PrefsHelper.getInstance(application).prefs.getString("countdown_list", "");
        // Gson returns null for the empty default string, which is how a first run is detected.
        List<CountdownEntry> list = new Gson().fromJson(json, new TypeToken<List<CountdownEntry>>() {}.getType());
        if (list == null) {
            // As MainActivity does on its first run: the install entry comes first.
            list = new ArrayList<>();
            list.add(new CountdownEntry(0, 0, "default_countdown", DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm:ss")));
        }
        // Setting the new default list also stores it, so later runs find it in preferences.
        countdowns.setValue(list);
    }

    public MutableLiveData<List<CountdownEntry>> getCountdowns() {
        return countdowns;
    }
}
