// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: bars of one series.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        // The label is dropped here; MPAndroidChart keeps it for the legend.
        super(entries);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }
}
