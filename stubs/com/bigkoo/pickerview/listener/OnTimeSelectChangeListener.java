// Stand-in for Android-PickerView (com.bigkoo.pickerview), which cannot be had here: the change callback.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
