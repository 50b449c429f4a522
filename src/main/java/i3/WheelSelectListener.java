/*
 * Type 0 stores the picked wheel index plus one as the history position, sets the restore flag and
 * rebuilds the expression. Type 1 ignores the index and recomputes statValues from the selected
 * rows before showing the statistics.
 */
package i3;

import com.contrarywind.listener.OnItemSelectedListener;
import com.example.simplecalculate.ui.activity.MainActivity;

import l3.HistoryItem;
import settings.AppSettings;

/** 0: the history wheel shows the picked entry. 1: a row of the statistics list toggled. */
public class WheelSelectListener implements OnItemSelectedListener {

    private final MainActivity activity;
    private final int type;

    public WheelSelectListener(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onItemSelected(int index) {
        if (type == 0) {
            // Wheel index 0 becomes history position 1.
            activity.historyIndex = index + 1;
            AppSettings.restoreHistory = true;
            activity.restoreExpression();
            return;
        }
        try {
            activity.statValues = HistoryItem.toValues(activity.historyItems);
        } catch (Exception e) {
            // A selected result that is not a number leaves statValues null.
            activity.statValues = null;
        }
        activity.showStatistics();
    }
}
