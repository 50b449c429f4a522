/*
 * Handles three kinds of click on the date screen, chosen by a type fixed at construction. Type 0
 * opens the shared picker for the end date. Type 1 builds and shows a dialog for entering a new
 * countdown, and any other type clears the highlight from the start and end date buttons. The
 * new-countdown dialog wires its date button to DateClickListener and its confirm button to
 * CountdownSaveListener, which receives the entry, its input fields and the dialog.
 */
package app.convert;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DateFragment;

import history.HistoryCheckedListener;

import java.util.Calendar;

import org.angmarch.views.NiceSpinner;

import data.CountdownEntry;
import dialog.DialogEnterListener;
import spinner.RightWheelListener;
import util.ColorUtils;
import util.ThemeColors;

public final class DateOptionsListener implements View.OnClickListener {
    public final int type;
    public final DateFragment fragment;

    public DateOptionsListener(DateFragment dateFragment, int type) {
        this.type = type;
        this.fragment = dateFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            default: {
                // Each of the two date buttons is reset to black text through setButtonState, but
                // only when it is currently selected.
                if (fragment.endDateButton.isSelected()) {
                    DateFragment.setButtonState(fragment.endDateButton, false, fragment.requireContext().getColor(R.color.font_black));
                }
                if (!fragment.startDateButton.isSelected()) return;
                DateFragment.setButtonState(fragment.startDateButton, false, fragment.requireContext().getColor(R.color.font_black));
                return;
            }
            case 1: {
                View dialogView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_new_countdown_layout, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                // The dialog starts from the current time in selectedCalendar, and the new entry
                // takes the current item count as its id with type 1, so with 3 items it gets id
                // 3.
                fragment.selectedCalendar = Calendar.getInstance();
                CountdownEntry countdown = new CountdownEntry();
                countdown.id = fragment.items.size();
                countdown.type = 1;
                Button negativeBtn = dialogView.findViewById(R.id.dialog_new_countdown_cancel_btn);
                Button positiveBtn = dialogView.findViewById(R.id.dialog_new_countdown_enter_btn);
                // The date button is held on the fragment rather than locally; its own click goes
                // through DateClickListener type 2, which presets the picker to selectedCalendar.
                fragment.countdownDateButton = dialogView.findViewById(R.id.dialog_new_countdown_date_btn);
                EditText countdownName = dialogView.findViewById(R.id.dialog_new_countdown_name_et);
                EditText countdownCycle = dialogView.findViewById(R.id.dialog_new_countdown_fox_day_et);
                EditText countdownRemark = dialogView.findViewById(R.id.dialog_new_countdown_remark_et);
                NiceSpinner countdownTypeSpinner = dialogView.findViewById(R.id.dialog_new_countdown_type_sp2);
                SwitchCompat topSwitch = dialogView.findViewById(R.id.dialog_new_countdown_top_sw);
                positiveBtn.setTextColor(fragment.themeColor);
                countdownName.setTextColor(fragment.themeColor);
                // setTextSelectHandle(int) and the text cursor drawable getter and setter need API
                // 29, so below it the fields keep their default handle and cursor; from 29 the
                // handle becomes zero_px_transparent and the cursor is tinted with the theme
                // color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    countdownName.setTextSelectHandle(R.drawable.zero_px_transparent);
                    Drawable cursorDrawable = countdownName.getTextCursorDrawable();
                    cursorDrawable.setTint(fragment.themeColor);
                    countdownName.setTextCursorDrawable(cursorDrawable);
                }
                countdownCycle.setTextColor(fragment.themeColor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    countdownCycle.setTextSelectHandle(R.drawable.zero_px_transparent);
                    Drawable cursorDrawable = countdownCycle.getTextCursorDrawable();
                    cursorDrawable.setTint(fragment.themeColor);
                    countdownCycle.setTextCursorDrawable(cursorDrawable);
                }
                fragment.countdownDateButton.setTextColor(fragment.themeColor);
                topSwitch.setOnCheckedChangeListener(new HistoryCheckedListener(fragment, topSwitch));
                fragment.countdownDateButton.setText(ThemeColors.formatDate(fragment.requireContext(), fragment.selectedCalendar));
                fragment.countdownDateButton.setOnClickListener(new DateClickListener(fragment, 2));
                countdownTypeSpinner.setOnSpinnerItemSelectedListener(new RightWheelListener(countdownCycle));
                ColorUtils.showKeyboard(dialog, countdownName);
                // Cancel is wired to DialogEnterListener with the fragment and dialog, while
                // confirm passes every input field and the prepared entry to
                // CountdownSaveListener.
                negativeBtn.setOnClickListener(new DialogEnterListener(fragment, dialog));
                positiveBtn.setOnClickListener(new CountdownSaveListener(fragment, countdownName, countdown, topSwitch, countdownTypeSpinner, countdownCycle, countdownRemark, dialog));
                // Touches outside do not close the dialog, while setCancelable(true) still lets
                // the back key cancel it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Sized after show() to 7/8 of the screen width, dividing first, e.g. 1080 / 8 * 7
                // = 945 px.
                dialogWindow.setLayout(fragment.requireContext().getResources().getDisplayMetrics().widthPixels / 8 * 7, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(true);
                return;
            }
            case 0: 
        }
        // Type 0 falls through to here: pendingIndex becomes 0, endDateButton is highlighted with
        // white text, and the picker is preset to today under the to title.
        fragment.pendingIndex = 0;
        DateFragment.setButtonState(fragment.endDateButton, true, fragment.requireContext().getColor(R.color.font_white));
        fragment.pickerDialog.setTitleText(fragment.getString(R.string.to));
        fragment.pickerDialog.setDate(fragment.today);
        fragment.pickerDialog.show(v);
    }
}
