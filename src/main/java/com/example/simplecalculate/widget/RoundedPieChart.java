/*
 * Extends the chart library's pie chart with an optional overlay. After the normal drawing, it
 * walks the slices in order from the top and paints a filled circle at the end angle of each one,
 * centred in the ring, as wide as the ring and in that slice's colour.
 */
package com.example.simplecalculate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

/** A pie chart whose slices can end round: each slice's end gets a cap of its colour across the ring. */
public class RoundedPieChart extends PieChart {
    private boolean drawRoundedSlices;

    public RoundedPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawRoundedSlices(boolean enabled) {
        drawRoundedSlices = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn until data has been set and rounding is switched on.
        if (!drawRoundedSlices || getData() == null) return;
        PieDataSet set = getData().getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntries().size(); i++) total += set.getEntries().get(i).getValue();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // ring is half the ring's width. With radius 200 and a 50 percent hole it is 50, so each
        // cap is centred 150 from the middle and covers the band from 100 to 200.
        float ring = radius * (1 - getHoleRadius() / 100f) / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Angles start at the top and grow clockwise, because y grows downward on the canvas. With
        // values 1 and 3, the first cap lands at the right side and the second lands back at the
        // top.
        double angle = -Math.PI / 2;
        // total > 0 skips the caps when every value is zero, which avoids dividing by zero.
        for (int i = 0; total > 0 && i < set.getEntries().size(); i++) {
            angle += 2 * Math.PI * set.getEntries().get(i).getValue() / total;
            paint.setColor(set.getColor(i));
            canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * (radius - ring),
                    getHeight() / 2f + (float) Math.sin(angle) * (radius - ring), ring, paint);
        }
    }
}
