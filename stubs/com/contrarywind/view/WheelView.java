// Stand-in for Android-PickerView's wheel (com.contrarywind), which cannot be had here: a wheel that
// draws the adapter's items around the current one, between two divider lines; a vertical drag picks
// another item.
package com.contrarywind.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    /** WRAP: the divider lines span the centre text only. */
    public enum DividerType { WRAP }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int currentItem, visibleCount = 5, gravity = Gravity.CENTER;
    private int dividerColor = Color.LTGRAY, textColorCenter = Color.BLACK, textColorOut = Color.GRAY;
    private float textSize, lineSpacingMultiplier = 1.6f, downY;
    private boolean cyclic;
    private DividerType dividerType;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public void setTextSize(float size) {
        textSize = size * getResources().getDisplayMetrics().scaledDensity;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        paint.setTextSize(textSize);
        paint.setColor(dividerColor);
        float inset = 0;
        if (dividerType == DividerType.WRAP && count() > 0 && currentItem < count()) {
            inset = Math.max(0, (getWidth() - paint.measureText(String.valueOf(adapter.getItem(currentItem)))) / 2 - textSize);
        }
        canvas.drawLine(inset, center - itemHeight() / 2, getWidth() - inset, center - itemHeight() / 2, paint);
        canvas.drawLine(inset, center + itemHeight() / 2, getWidth() - inset, center + itemHeight() / 2, paint);
        for (int i = -visibleCount / 2; i <= visibleCount / 2 && count() > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = Math.floorMod(index, count());
            } else if (index < 0 || index >= count()) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(index)).replace('\n', ' ');
            float width = paint.measureText(text);
            float x = gravity == Gravity.RIGHT ? getWidth() - getPaddingRight() - width
                    : gravity == Gravity.LEFT ? getPaddingLeft() : (getWidth() - width) / 2;
            paint.setColor(i == 0 ? textColorCenter : textColorOut);
            canvas.drawText(text, x, center + i * itemHeight() + textSize / 3, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && count() > 0) {
            // The item changes only when the finger lifts, by the drag distance over the item
            // height, rounded. The library scrolls and flings, and reports the item once the wheel
            // settles.
            int index = currentItem + Math.round((downY - event.getY()) / itemHeight());
            index = cyclic ? Math.floorMod(index, count()) : Math.max(0, Math.min(count() - 1, index));
            if (index != currentItem) {
                setCurrentItem(index);
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            }
        }
        return true;
    }
}
