// Stand-in for the WheelView library (Android-PickerView, com.contrarywind), which cannot be had here:
// the items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
