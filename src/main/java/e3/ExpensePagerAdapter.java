/*
 * Feeds a ViewPager2 two RecordPageFragment pages, each built with true as the first flag. The
 * second flag is true only at position 1, which tells the detail tab from the statistic tab.
 */
package e3;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.simplecalculate.ui.account.RecordPageFragment;

/** The expense statistic and detail tabs. */
public class ExpensePagerAdapter extends FragmentStateAdapter {

    public ExpensePagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return RecordPageFragment.newInstance(true, position == 1);
    }

    @Override
    public int getItemCount() {
        // Must stay in step with createFragment, which tells only position 1 apart.
        return 2;
    }
}
