// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: the chart's description text.
package com.github.mikephil.charting.components;

/**
 * Never drawn here; MPAndroidChart draws an enabled description's text at the chart's corner.
 */
public class Description extends ComponentBase {
}
