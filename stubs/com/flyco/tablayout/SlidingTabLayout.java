// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), which cannot be had here: a row
// of tab titles under a ViewPager2; a tap opens that page and the open page's title is underlined in
// the indicator colour.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

public class SlidingTabLayout extends LinearLayout {
    private int indicatorColor = Color.parseColor("#297FF9");
    private int current;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * This stub takes a ViewPager2 and a list. The library binds a ViewPager and a String array,
     * and draws one sliding indicator rather than a line under each tab.
     */
    public void setViewPager(ViewPager2 pager, ArrayList<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                mark();
            }
        });
        current = pager.getCurrentItem();
        mark();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        mark();
    }

    private void mark() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == current);
            GradientDrawable line = new GradientDrawable();
            line.setColor(i == current ? indicatorColor : Color.TRANSPARENT);
            line.setSize(120, 6);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, line);
        }
    }
}
