// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: what every chart has. It draws at once, without animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

public abstract class Chart extends View {
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected int noDataTextColor = 0xFF9E9E9E;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /**
     * Only sets clickable; MPAndroidChart turns all touch gestures, such as dragging, zooming and
     * highlighting, on or off.
     */
    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void animateXY(int durationX, int durationY) {
        invalidate();
    }
}
