/*
 * Receives the countdown date picker's choice and the spinner's selection for a
 * DateCountdownFragment, so that the date button text follows the stored calendar.
 */
package app.convert;

import android.view.View;

import com.example.simplecalculate.ui.fragment.DateCountdownFragment;

import java.util.Date;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import util.ThemeColors;

public final class DateCountdownCallback
implements OnTimeSelectListener, OnSpinnerItemSelectedListener {
    public final DateCountdownFragment fragment;

    public DateCountdownCallback(DateCountdownFragment dateCountdownFragment, int type) {
        this.fragment = dateCountdownFragment;
    }

    @Override
    public void onTimeSelect(Date date, View view){
        // The picked date goes into fragment.calendar first, and dateButton then shows that
        // calendar formatted by ThemeColors.formatDate.
        fragment.calendar.setTime(date);
        fragment.dateButton.setText(ThemeColors.formatDate(fragment.requireContext(), fragment.calendar));
    }

    /**
     * Shows numberEdit only for spinner position 1.
     */
    @Override
    public void onItemSelected(NiceSpinner spinner, View v, int position, long id){
        fragment.numberEdit.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }
}
