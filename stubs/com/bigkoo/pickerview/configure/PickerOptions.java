package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * Stand-in for Android-PickerView's PickerOptions (written from this app's callers): the settings a
 * TimePickerView is built from.
 */
public class PickerOptions {
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;
    public Context context;
    public OnTimeSelectListener selectListener;
    public OnTimeSelectChangeListener changeListener;
    /** Shown columns: year, month, day, hours, minutes, seconds. */
    public boolean[] visibleColumns = {true, true, true, false, false, false};
    public String cancelText, confirmText;
    public int cancelTextColor, confirmTextColor;
    public int buttonTextSize = 17;
    public boolean dialogMode;
    /** Runs when the cancel button is pressed. */
    public View.OnClickListener customListener;
    public int gravity;
    public boolean cyclic, centerLabel, gradientEnabled;
    public int visibleItemCount = 5;
    public float lineSpacingMultiplier = 1.6f;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
