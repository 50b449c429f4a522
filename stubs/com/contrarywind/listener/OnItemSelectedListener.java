// Stand-in for the WheelView library (Android-PickerView, com.contrarywind), which cannot be had here:
// told the index a WheelView settles on after the user moves it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
