// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: entries and their
// colours, one for each entry (repeated when fewer).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T> {
    private final List<T> entries;
    private List<Integer> colors = new ArrayList<>();

    protected DataSet(List<T> entries) {
        this.entries = entries;
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF297FF9 : colors.get(index % colors.size());
    }
}
