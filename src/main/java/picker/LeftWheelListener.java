/*
 * Handles a date confirmed in DateFragment's picker and writes into the fragment's fields and
 * buttons. In interval mode it keeps its own start and end calendars, so the interval always uses
 * the last two confirmed dates, and both are today until picked. interval is static and builds new
 * calendars through startOfDay, so its arguments are never changed.
 */
package picker;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.example.simplecalculate.ui.fragment.DateFragment;

import app.convert.DateOptionsListener;
import util.ColorUtils;
import util.ThemeColors;

import java.util.Calendar;
import java.util.Date;

/**
 * DateFragment's date picker. For the new-countdown dialog (pendingIndex 1) the date goes to
 * selectedCalendar and the dialog's date button. Otherwise it is the start or the end date, as the
 * selected button says; the interval between the two is shown and the buttons are unselected.
 */
public final class LeftWheelListener implements OnTimeSelectListener {
    public final DateFragment fragment;
    /** Kept here, as the fragment's calendar and today are one object. */
    public final Calendar start = Calendar.getInstance(), end = Calendar.getInstance();

    public LeftWheelListener(DateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if (fragment.pendingIndex == 1) {
            fragment.selectedCalendar.setTime(date);
            fragment.countdownDateButton.setText(ThemeColors.formatDate(fragment.requireContext(), fragment.selectedCalendar));
            return;
        }
        // When neither button is selected, the date goes to the end calendar. The selection is
        // read here, before DateOptionsListener runs at the end.
        boolean isStart = fragment.startDateButton.isSelected();
        Calendar picked = isStart ? start : end;
        picked.setTime(date);
        (isStart ? fragment.startDateButton : fragment.endDateButton).setText(ThemeColors.formatDate(fragment.requireContext(), picked));
        // The calendars may be in either order, as interval sorts them.
        int[] interval = interval(start, end);
        fragment.intervalText.setText(String.format(ColorUtils.isChinese(fragment.requireContext()) ? "%d 年 %d月 %d天" : "%d Y %d M %d D",
                interval[0], interval[1], interval[2]));
        new DateOptionsListener(fragment, 2).onClick(v);
    }

    /**
     * Years, months and days from one day to the other, in either order: whole months are counted
     * first (a month from Jan 31 ends on the last day of February), then the days left.
     */
    public static int[] interval(Calendar a, Calendar b) {
        Calendar from = ThemeColors.startOfDay(a.before(b) ? a.getTime() : b.getTime());
        Calendar to = ThemeColors.startOfDay(a.before(b) ? b.getTime() : a.getTime());
        // Example: Jan 31 to Mar 1 of a non-leap year gives 2 months, cut to 1 because day 1 comes
        // before day 31. Adding one month to Jan 31 lands on Feb 28, which leaves 1 day, so the
        // result is 0 years, 1 month and 1 day.
        int months = (to.get(YEAR) - from.get(YEAR)) * 12 + to.get(MONTH) - from.get(MONTH);
        if (to.get(DAY_OF_MONTH) < from.get(DAY_OF_MONTH)) months--;
        from.add(MONTH, months);
        // Rounding absorbs the hour that a clock change adds to or removes from the span.
        int days = (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
        return new int[]{months / 12, months % 12, days};
    }
}
