package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.simplecalculate.ui.account.RecordPageFragment;

/** Pages by kind: 2 = the income statistic and detail tabs. */
public class HistoryPagerAdapter extends FragmentStateAdapter {
    private final int kind;

    public HistoryPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int kind) {
        super(fragmentManager, lifecycle);
        this.kind = kind;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return RecordPageFragment.newInstance(false, position == 1);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
