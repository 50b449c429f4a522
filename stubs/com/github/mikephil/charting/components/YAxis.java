// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
