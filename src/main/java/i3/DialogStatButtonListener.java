/*
 * Maps button index k to the even statistic index 2k, so button 2 gives 4, then redraws the
 * buttons; DialogStatSelectListener fills the odd indices.
 */
package i3;

import android.view.View;

import com.example.simplecalculate.ui.activity.MainActivity;

/** Selects the statistic 2k: 0 min, 1 avg, 2 std, 3 gav. */
public class DialogStatButtonListener implements View.OnClickListener {

    private final MainActivity activity;
    private final int index;

    public DialogStatButtonListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.selectedStatIndex = 2 * index;
        activity.refreshStatButtons();
    }
}
