package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Stand-in for Android-PickerView's OnTimeSelectChangeListener: the date while it is being turned. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
