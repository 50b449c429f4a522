/*
 * Serves fragments to a ViewPager2 by kind. Kind 2 gives two RecordPageFragment pages, the second
 * created with true as its second argument. Kind 0 gives a single TopMenuFragment page, and any
 * other kind gives no pages. getItemCount and createFragment must agree, as ViewPager2 only asks
 * for positions below the count.
 */
package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.simplecalculate.ui.account.RecordPageFragment;

import app.convert.TopMenuFragment;

/** Pages of a ViewPager2, by kind: 0 is the calculator's top menu, 2 the income statistic and detail tabs. */
public class HistoryPagerAdapter extends FragmentStateAdapter {

    private final int kind;

    public HistoryPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int kind) {
        super(fragmentManager, lifecycle);
        this.kind = kind;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (kind == 2) return RecordPageFragment.newInstance(false, position == 1);
        return new TopMenuFragment();
    }

    @Override
    public int getItemCount() {
        return kind == 0 ? 1 : kind == 2 ? 2 : 0;
    }
}
