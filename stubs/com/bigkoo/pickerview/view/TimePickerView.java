package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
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
import java.util.Date;

/**
 * Stand-in for Android-PickerView's TimePickerView: Android's own DatePicker (and TimePicker when the
 * hour and minute columns are shown) under a bar with cancel, title and confirm. Confirm hands the
 * chosen date and the view that opened the picker to the select listener; cancel runs the cancel
 * listener. Both close the picker.
 */
public class TimePickerView implements View.OnClickListener {
    public final PickerOptions options;
    /** The picker's window, present in dialog mode. */
    public Dialog dialog;
    /** The picker's content; its parent is a FrameLayout. */
    public final ViewGroup contentContainer;
    private final TextView title;
    private final Button cancel, confirm;
    private final DatePicker datePicker;
    private TimePicker timePicker;
    private final Calendar date = Calendar.getInstance();
    private View clickView;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        LinearLayout content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(options.context);
        cancel = button(options.cancelText, options.cancelTextColor);
        confirm = button(options.confirmText, options.confirmTextColor);
        title = new TextView(options.context);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        content.addView(bar);
        datePicker = new DatePicker(options.context);
        content.addView(datePicker);
        if (options.visibleColumns[3]) {
            timePicker = new TimePicker(options.context);
            timePicker.setIs24HourView(true);
            content.addView(timePicker);
        }
        if (options.changeListener != null) {
            datePicker.setOnDateChangedListener((view, y, m, d) -> options.changeListener.onTimeSelectChanged(picked()));
        }
        contentContainer = content;
        FrameLayout root = new FrameLayout(options.context);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.dialogMode) {
            dialog = new Dialog(options.context);
            dialog.setContentView(root);
        }
    }

    private Button button(String text, int color) {
        Button button = new Button(options.context);
        button.setText(text);
        if (color != 0) button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.buttonTextSize);
        button.setBackgroundColor(0);
        button.setOnClickListener(this);
        return button;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDate(Calendar calendar) {
        date.setTime(calendar.getTime());
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (timePicker != null) {
            timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(date.get(Calendar.MINUTE));
        }
    }

    /** The date set in the wheels, with the time of day of the date the picker was set to. */
    private Date picked() {
        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            date.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            date.set(Calendar.MINUTE, timePicker.getMinute());
        }
        return date.getTime();
    }

    public void show(View v) {
        clickView = v;
        if (dialog != null) dialog.show();
    }

    public void show() {
        show(null);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == confirm && options.selectListener != null) {
            options.selectListener.onTimeSelect(picked(), clickView);
        } else if (v == cancel && options.customListener != null) {
            options.customListener.onClick(v);
        }
        dismiss();
    }
}
