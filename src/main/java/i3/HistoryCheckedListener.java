/*
 * Rebuilds the statistics list when the check box flips. The activity builds new items with every
 * entry selected or none, the adapter is pointed at that same list and refreshed, and the values
 * are recomputed before the statistics are shown.
 */
package i3;

import android.widget.CompoundButton;

import com.example.simplecalculate.ui.activity.MainActivity;

import l3.HistoryAdapter;
import l3.HistoryItem;

/** The statistics dialog's check box: selects all numeric results or none, and recomputes. */
public class HistoryCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final MainActivity activity;
    private final HistoryAdapter adapter;

    public HistoryCheckedListener(MainActivity activity, HistoryAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.historyItems = activity.buildHistoryItems(isChecked);
        adapter.items = activity.historyItems;
        adapter.notifyDataSetChanged();
        try {
            activity.statValues = HistoryItem.toValues(activity.historyItems);
        } catch (Exception e) {
            // A selected result that is not a number leaves statValues null for showStatistics.
            activity.statValues = null;
        }
        activity.showStatistics();
    }
}
