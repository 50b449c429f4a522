// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: how a chart's values are labelled.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class ChartData {
    /**
     * Never read here: bar values are always drawn, black, at the paint's default size.
     */
    protected boolean drawValues = true;
    protected int valueTextColor = Color.BLACK;
    protected float valueTextSize = 10f;
    protected ValueFormatter formatter;

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** The label of a value: the formatter's, or the plain number. */
    public String label(float value) {
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
    }
}
