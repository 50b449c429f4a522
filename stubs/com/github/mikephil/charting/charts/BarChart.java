// Stand-in for MPAndroidChart (com.github.mikephil.charting), which cannot be had here: bars of their
// heights from the bottom, coloured by their set, with value labels above and x labels below when the
// axis is on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /**
     * Ignored here; MPAndroidChart widens the x range by half a bar on each side so the end bars
     * show whole.
     */
    public void setFitBars(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Unlike MPAndroidChart, it draws no y axes, grid lines, legend or description, and bar
     * heights run from zero to the largest value rather than over the y axis range.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float max = 0;
        int count = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getY());
                count = Math.max(count, (int) e.getX() + 1);
            }
        }
        if (count == 0) return;
        float textSize = paint.getTextSize();
        float slot = getWidth() / (float) count;
        float bottom = getHeight() - (xAxis.isEnabled() ? textSize * 1.5f : 0);
        float top = textSize * 1.5f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                float left = e.getX() * slot + slot * (1 - data.getBarWidth()) / 2;
                float height = max > 0 ? (bottom - top) * e.getY() / max : 0;
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, bottom - height, left + slot * data.getBarWidth(), bottom, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(data.label(e.getY()), left, bottom - height - textSize / 2, paint);
                if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX()), left, getHeight() - textSize / 2, paint);
                }
            }
        }
    }
}
