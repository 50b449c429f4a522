// Stand-in for Android-PickerView's wheel (com.contrarywind), which cannot be had here: the items a wheel shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
