// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: an axis: its labels' formatter and colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter formatter;
    protected int textColor = Color.BLACK;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setLabelCount(int count) {
    }

    /**
     * Ignored here; in MPAndroidChart it fixes the axis's lowest value.
     */
    public void setAxisMinimum(float min) {
    }
}
