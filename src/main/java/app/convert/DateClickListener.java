/*
 * Opens the fragment's shared date picker or closes its activity, depending on the type fixed at
 * construction.
 */
package app.convert;

import android.view.View;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DateFragment;

import util.ColorUtils;

public final class DateClickListener implements View.OnClickListener {
    public final int type;
    public final DateFragment fragment;

    public DateClickListener(DateFragment dateFragment, int type) {
        this.type = type;
        this.fragment = dateFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            default: {
                // Any type other than 0 and 1 sets pendingIndex to 1, hides the keyboard and
                // presets the picker to selectedCalendar under the select_date title.
                fragment.pendingIndex = 1;
                ColorUtils.hideKeyboard(fragment.requireContext(), v);
                fragment.pickerDialog.setTitleText(fragment.getString(R.string.select_date));
                fragment.pickerDialog.setDate(fragment.selectedCalendar);
                fragment.pickerDialog.show(v);
                return;
            }
            case 1: {
                // Type 1 sets pendingIndex to 0, highlights startDateButton with white text and
                // presets the picker to calendar under the from title.
                fragment.pendingIndex = 0;
                DateFragment.setButtonState(fragment.startDateButton, true, fragment.requireContext().getColor(R.color.font_white));
                fragment.pickerDialog.setTitleText(fragment.getString(R.string.from));
                fragment.pickerDialog.setDate(fragment.calendar);
                fragment.pickerDialog.show(v);
                return;
            }
            case 0: 
        }
        // Type 0 falls through the empty case to finish the host activity.
        fragment.requireActivity().finish();
    }
}
