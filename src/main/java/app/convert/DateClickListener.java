package app.convert;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DateFragment;

import util.ColorUtils;

public final class DateClickListener implements View.OnClickListener {
    public final int type;
    public final DateFragment fragment;

    public DateClickListener(DateFragment dateFragment, int n) {
        this.type = n;
        this.fragment = dateFragment;
    }

    /**
     * Type 0 finishes the host activity. Type 1 sets pendingIndex 0, highlights the start button
     * and opens the "from" picker at fragment.calendar. Any other type, including 2 from the
     * new-countdown dialog, sets pendingIndex 1 and opens the picker at selectedCalendar.
     */
    @Override
    public final void onClick(View v) {
        switch (this.type) {
            default: {
                DateFragment fragment = this.fragment;
                fragment.pendingIndex = 1;
                ColorUtils.hideKeyboard(fragment.requireContext(), v);
                fragment.pickerDialog.setTitleText(fragment.getString(R.string.select_date));
                fragment.pickerDialog.setDate(fragment.selectedCalendar);
                fragment.pickerDialog.show(v);
                return;
            }
            case 1: {
                DateFragment fragment = this.fragment;
                fragment.pendingIndex = 0;
                Button button = fragment.startDateButton;
                Boolean bl = true;
                Context context = fragment.requireContext();
                int n2 = R.color.font_white;
                DateFragment.setButtonState(button, bl, context.getColor(n2));
                fragment.pickerDialog.setTitleText(fragment.getString(R.string.from));
                fragment.pickerDialog.setDate(fragment.calendar);
                fragment.pickerDialog.show(v);
                return;
            }
            case 0: 
        }
        androidx.fragment.app.Fragment fragment = this.fragment;
        int n = DateFragment.DEFAULT_INDEX;
        fragment.requireActivity().finish();
    }
}
