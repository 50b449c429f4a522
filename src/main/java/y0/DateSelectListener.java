/*
 * Stores a date picked in the editor on the fragment for the later save and shows it on the
 * button, with the pattern chosen by the language of the button's context.
 */
package y0;

import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.example.simplecalculate.ui.account.DetailFragment;

import java.util.Date;

import util.ColorUtils;
import util.DateFormatter;

/** A date picked in the editor becomes the record's date and the date button's text. */
public class DateSelectListener implements OnTimeSelectListener {
    private final DetailFragment fragment;
    private final Button dateButton;

    public DateSelectListener(DetailFragment fragment, Button dateButton) {
        this.fragment = fragment;
        this.dateButton = dateButton;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        fragment.selectedDate = date;
        // Minutes are the finest unit shown, whatever seconds the picked date carries.
        dateButton.setText(DateFormatter.format(date,
                ColorUtils.isChinese(dateButton.getContext()) ? "yyyy年MM月dd日 HH:mm" : "yyyy-MM-dd HH:mm"));
    }
}
