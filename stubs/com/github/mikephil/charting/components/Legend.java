// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: the chart's legend.
package com.github.mikephil.charting.components;

/**
 * Never drawn here; MPAndroidChart draws an enabled legend of each data set's colour and label.
 */
public class Legend extends ComponentBase {
}
