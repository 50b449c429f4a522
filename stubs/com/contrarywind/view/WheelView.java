// Stand-in for the WheelView library (Android-PickerView, com.contrarywind), which cannot be had here:
// a plain vertical wheel of texts. It draws the centre item and two on each side; a drag moves the
// centre by whole items and reports the new index to the listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    /** WRAP: the divider lines span the centre text only. */
    public enum DividerType { WRAP }

    private static final int SIDE_ITEMS = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private DividerType dividerType = DividerType.WRAP;
    private int currentItem;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = Color.BLACK;
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    /** Moves the wheel without telling the listener. */
    public void setCurrentItem(int index) {
        currentItem = index;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    /** The adapter index at offset steps from the centre, or -1 past the ends of a non-cyclic wheel. */
    private int indexAt(int steps) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int index = currentItem + steps;
        if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
            return -1;
        }
        return ((index % count) + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * (2 * SIDE_ITEMS + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int steps = -SIDE_ITEMS; steps <= SIDE_ITEMS; steps++) {
            int index = indexAt(steps);
            if (index < 0) {
                continue;
            }
            paint.setColor(steps == 0 ? textColorCenter : Color.GRAY);
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f,
                    centreY + steps * itemHeight() - baseline, paint);
        }
        int index = indexAt(0);
        if (index >= 0 && dividerType == DividerType.WRAP) {
            float half = paint.measureText(String.valueOf(adapter.getItem(index))) / 2 + paint.getTextSize();
            paint.setColor(Color.LTGRAY);
            for (float y : new float[]{centreY - itemHeight() / 2, centreY + itemHeight() / 2}) {
                canvas.drawLine(getWidth() / 2f - half, y, getWidth() / 2f + half, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Dragging up brings later items to the centre.
            int steps = Math.round((downY - event.getY()) / itemHeight());
            int index = indexAt(steps);
            if (index < 0) {
                int count = adapter == null ? 0 : adapter.getItemsCount();
                index = steps < 0 ? 0 : count - 1;
            }
            if (steps != 0 && index >= 0) {
                currentItem = index;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
