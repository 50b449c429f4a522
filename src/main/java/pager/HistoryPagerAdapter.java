package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.convert.TopMenuFragment;

/** Pages of a ViewPager2, by kind: 0 is the calculator's top menu. */
public class HistoryPagerAdapter extends FragmentStateAdapter {

    private final int kind;

    public HistoryPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int kind) {
        super(fragmentManager, lifecycle);
        this.kind = kind;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return new TopMenuFragment();
    }

    @Override
    public int getItemCount() {
        return kind == 0 ? 1 : 0;
    }
}
