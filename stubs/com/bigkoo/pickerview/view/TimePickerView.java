// Stand-in for Android-PickerView (com.bigkoo.pickerview), which cannot be had here: a date picker and,
// when the options ask for hours or minutes, a time picker, with cancel and confirm buttons, shown in a
// dialog (isDialog) or not at all.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private final PickerOptions options;
    private final Dialog dialog;
    private final LinearLayout contentContainer;
    private final TextView title;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private View clickView;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        contentContainer = new LinearLayout(options.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(options.context);
        Button cancel = button(options.textContentCancel, options.textColorCancel);
        title = new TextView(options.context);
        Button confirm = button(options.textContentConfirm, options.textColorConfirm);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        contentContainer.addView(bar);
        // This stub never calls timeSelectChangeListener, while the library calls it as the wheels
        // turn.
        datePicker = new DatePicker(options.context);
        contentContainer.addView(datePicker);
        timePicker = new TimePicker(options.context);
        timePicker.setIs24HourView(true);
        // Only the hour and minute flags are read. The date columns always show and there is no
        // seconds column, so seconds always come back as 0; the library shows one wheel for each
        // true entry in type.
        timePicker.setVisibility(options.type[3] || options.type[4] ? View.VISIBLE : View.GONE);
        contentContainer.addView(timePicker);
        cancel.setOnClickListener(v -> {
            if (options.cancelListener != null) options.cancelListener.onClick(v);
            dismiss();
        });
        confirm.setOnClickListener(v -> {
            if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(getDate().getTime(), clickView);
            dismiss();
        });
        if (options.isDialog) {
            dialog = new Dialog(options.context);
            FrameLayout root = new FrameLayout(options.context);
            root.addView(contentContainer);
            dialog.setContentView(root);
        } else {
            dialog = null;
        }
    }

    private Button button(String text, int color) {
        Button button = new Button(options.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(options.textSizeSubmitCancel);
        return button;
    }

    /** The date and time now set in the pickers. */
    private Calendar getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public void setDate(Calendar date) {
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(date.get(Calendar.MINUTE));
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void show(View v) {
        clickView = v;
        if (dialog != null) dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
