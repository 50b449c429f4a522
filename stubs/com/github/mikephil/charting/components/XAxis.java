// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    /**
     * Ignored: labels always go below here; MPAndroidChart places them by this, top by default.
     */
    public void setPosition(XAxisPosition position) {
    }
}
