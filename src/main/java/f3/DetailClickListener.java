/*
 * Dispatches the editor's buttons by type. Type 0 saves and goes back only when the amount holds a
 * digit; any other type hides the keyboard and opens the date picker preset to the selected date.
 */
package f3;

import android.view.View;

import com.example.simplecalculate.ui.account.DetailFragment;

import java.util.Calendar;

import util.ColorUtils;

/** The editor's buttons: 0 saves the record and goes back (unless the amount has no digit), 1 opens the date picker. */
public class DetailClickListener implements View.OnClickListener {
    private final DetailFragment fragment;
    private final int type;

    public DetailClickListener(DetailFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            fragment.saveAccount();
            // Tested after saveAccount, so the editor stays open when the amount is empty or holds
            // only symbols such as "-" or ".".
            if (fragment.moneyEditText.getText().toString().matches(".*\\d.*")) {
                fragment.navigateBack(v);
            }
        } else {
            ColorUtils.hideKeyboard(fragment.requireContext(), v);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fragment.selectedDate);
            fragment.pickerDialog.setDate(calendar);
            fragment.pickerDialog.show(v);
        }
    }
}
