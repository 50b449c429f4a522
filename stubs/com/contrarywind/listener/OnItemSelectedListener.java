package com.contrarywind.listener;

/** Stand-in for Android-PickerView's OnItemSelectedListener: told the index a WheelView settles on. */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
