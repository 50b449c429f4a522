package app.convert;

import android.view.View;

import com.example.simplecalculate.ui.fragment.DateCountdownFragment;

import java.util.Date;

import org.angmarch.views.NiceSpinner;

import picker.OnDateSetListener;
import util.ThemeColors;

public final class DateCountdownCallback
implements OnDateSetListener, q1.c_2 {
    public final DateCountdownFragment fragment;

    public DateCountdownCallback(DateCountdownFragment dateCountdownFragment, int n) {
        this.fragment = dateCountdownFragment;
    }

    /**
     * Stores the picked date in the fragment's calendar and relabels the date button from it.
     */
    @Override
    public void onDateSet(Date date, View view){
        DateCountdownFragment fragment = this.fragment;
        fragment.calendar.setTime(date);
        fragment.dateButton.setText(ThemeColors.formatDate(fragment.h0(), fragment.calendar));
    }

    /**
     * Shows numberEdit only for spinner position 1. The values 0 and 8 are View.VISIBLE and
     * View.GONE.
     */
    @Override
    public void e(NiceSpinner spinner, View v, int position, long id){
        DateCountdownFragment fragment = this.fragment;
        fragment.numberEdit.setVisibility(position == 1 ? 0 : 8);
    }
}
