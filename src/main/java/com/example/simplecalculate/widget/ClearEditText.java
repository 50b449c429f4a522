/*
 * An edit text that shows a clear icon at its end only while it has focus and non-empty text, and
 * empties itself when a released touch lands on that icon. The focus and text callbacks both call
 * updateClearIcon, so the icon follows each edit and focus change. onTouchEvent tests the touch
 * against the icon's intrinsic size at the right edge before passing the event on.
 */
package com.example.simplecalculate.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.example.simplecalculate.R;

import java.util.Objects;

import util.ColorUtils;

public class ClearEditText extends AppCompatEditText {

    public final Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getContext().getDrawable(R.drawable.ic_clear_icon);
    }

    public final void updateClearIcon() {
        // getText is required to be non-null; passing null as the end drawable removes the icon.
        Drawable right = ColorUtils.hasContent(Objects.requireNonNull(getText()).toString()) && isFocused() ? clearIcon : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, right, null);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested, so a touch that starts elsewhere still clears the text if it
        // is released over the icon.
        if (event != null && clearIcon != null
                && event.getAction() == MotionEvent.ACTION_UP) {

            float x = event.getX();
            float y = event.getY();

            // 只处理落在右侧图标区域的点击
            boolean inIconArea =
                    x > getWidth() - clearIcon.getIntrinsicWidth() &&
                            x < getWidth() &&
                            y > getHeight() / 2.0 - clearIcon.getIntrinsicHeight() / 2.0 &&
                            y < getHeight() / 2.0 + clearIcon.getIntrinsicHeight() / 2.0;

            if (inIconArea) {
                // setText goes through onTextChanged, so updateClearIcon runs again for the
                // emptied text.
                setText("");
            }
        }

        // The superclass performs the click on release, once a tap.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Delegates unchanged, so a click triggered by accessibility services gets the same
        // superclass handling as a tap.
        return super.performClick();
    }
}
