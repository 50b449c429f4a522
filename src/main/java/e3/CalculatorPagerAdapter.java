/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each page's view is added to the container
 * when the page is created and removed when it is destroyed, and the view itself is the key object
 * for that page.
 */
package e3;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** The calculator's key pages, one view each. */
public class CalculatorPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference and not copied; its size is the page count.
     */
    private final ArrayList<View> views;

    public CalculatorPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
