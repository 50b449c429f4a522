// Stand-in for Android-PickerView (com.bigkoo.pickerview), which cannot be had here: the picker's settings.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public OnTimeSelectListener timeSelectListener;
    public View.OnClickListener cancelListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    /** Shown columns: year, month, day, hour, minute, second. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Context context;
    public String textContentConfirm = "OK";
    public String textContentCancel = "Cancel";
    public int textColorConfirm = 0xFF297FF9;
    public int textColorCancel = 0xFF297FF9;
    public int textSizeSubmitCancel = 17;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isDialog;
    public int itemsVisibleCount = 9;
    public boolean isAlphaGradient;

    /**
     * This stub ignores pickerType. The library's constructor uses it to choose the picker's
     * layout.
     */
    public PickerOptions(int pickerType) {
    }
}
