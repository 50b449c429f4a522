package app.convert;

import android.view.View;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DateCountdownFragment;

import util.ColorUtils;

public final class DateCountdownClickListener implements View.OnClickListener {
    public final int type;
    public final DateCountdownFragment fragment;

    public DateCountdownClickListener(DateCountdownFragment dateCountdownFragment, int type) {
        this.type = type;
        this.fragment = dateCountdownFragment;
    }

    /**
     * Type 0 saves the countdown and navigates back once it is saved. Any other type hides the
     * keyboard and opens the date picker, preset to fragment.calendar.
     */
    @Override
    public final void onClick(View v) {
        switch (this.type) {
            default: {
                ColorUtils.hideKeyboard(fragment.requireContext(), v);
                fragment.countdownDialog.setTitleText(fragment.requireContext().getString(R.string.select_date));
                fragment.countdownDialog.setDate(fragment.calendar);
                fragment.countdownDialog.show(v);
                return;
            }
            case 0: 
        }
        if (fragment.saveCountdown())
            fragment.navigateBack(v);
    }
}
