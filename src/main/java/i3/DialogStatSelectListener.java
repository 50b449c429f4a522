/*
 * Index 0 only closes the statistics dialog. Any other k stores the odd statistic index 2k-1, so 3
 * gives 5, and redraws the buttons, interleaving with the even indices of
 * DialogStatButtonListener.
 */
package i3;

import android.view.View;

import com.example.simplecalculate.ui.activity.MainActivity;

/** 0 closes the statistics dialog; k selects the statistic 2k-1: 1 max, 2 sum, 3 variance, 4 median. */
public class DialogStatSelectListener implements View.OnClickListener {

    private final MainActivity activity;
    private final int index;

    public DialogStatSelectListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index == 0) {
            activity.resultDialog.dismiss();
            return;
        }
        activity.selectedStatIndex = 2 * index - 1;
        activity.refreshStatButtons();
    }
}
