/*
 * Robolectric tests of ClearEditText's clear icon and its touch handling. Each test uses a new
 * field, 300 by 100 pixels, placed beside a second EditText. The icon sits in the end slot of the
 * relative compound drawables, and the tests expect it only while the field has focus and holds
 * text. An ACTION_UP over the icon empties the field, and an ordinary tap still counts as exactly
 * one click.
 */
package com.example.simplecalculate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    /**
     * Builds a new activity on each call, so no focus or text carries over from one test to the
     * next.
     */
    private ClearEditText field() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        ClearEditText field = new ClearEditText(activity, null);
        layout.addView(field, new LinearLayout.LayoutParams(300, 100));
        // The second field exists only so focus can move away from the ClearEditText.
        layout.addView(new EditText(activity));
        activity.setContentView(layout);
        // Lays the field out at once to 300 pixels wide, so the icon's hit area at the right edge
        // is known without waiting for a layout pass.
        field.layout(0, 0, 300, 100);
        return field;
    }

    @Test
    public void iconShowsOnlyWhileFocusedWithText() {
        ClearEditText field = field();
        field.requestFocus();
        // Index 2 is the end drawable. Focus alone does not show the icon while the field is
        // empty.
        assertNull(field.getCompoundDrawablesRelative()[2]);
        field.setText("12");
        // The very clearIcon instance is expected, not a copy.
        assertSame(field.clearIcon, field.getCompoundDrawablesRelative()[2]);
        ((LinearLayout) field.getParent()).getChildAt(1).requestFocus();
        assertNull(field.getCompoundDrawablesRelative()[2]);
    }

    @Test
    public void tapOnIconEmptiesTheField() {
        ClearEditText field = field();
        field.requestFocus();
        field.setText("abc");
        long now = SystemClock.uptimeMillis();
        // x = 10 is far from the icon, so this ACTION_UP must leave the text alone.
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 50, 0));
        assertEquals("abc", field.getText().toString());
        // Hits the middle of the icon at the right edge: with a 48-pixel icon, x = 299 - 24 = 275.
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 299 - field.clearIcon.getIntrinsicWidth() / 2f, 50, 0));
        assertEquals("", field.getText().toString());
        // Emptying the field also removes the icon, because the field now has no text.
        assertNull(field.getCompoundDrawablesRelative()[2]);
    }

    @Test
    public void oneTapIsOneClick() {
        ClearEditText field = field();
        field.requestFocus();
        // A one-slot array, because the lambda cannot assign to a local variable.
        int[] clicks = new int[1];
        field.setOnClickListener(v -> clicks[0]++);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // The 2-pixel move has to stay within touch slop, so the gesture still counts as a tap.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 12, 50, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 50, 0));
        // View posts its click on ACTION_UP rather than running it at once, so the main looper is
        // run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one click; a second would mean the field's own touch handling clicked again.
        assertEquals(1, clicks[0]);
    }
}
