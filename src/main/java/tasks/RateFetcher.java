/*
 * Finds the income ViewPager2 in the fragment's view and jumps to the stored tab without
 * animation. The tab comes from the activity-scoped AccountViewModel, which outlives the fragment.
 */
package tasks;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.account.IncomeFragment;

import viewmodel.AccountViewModel;

/** Reopens the income tab that was open last. */
public class RateFetcher implements Runnable {
    private final IncomeFragment fragment;

    public RateFetcher(IncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View view = fragment.getView();
        // The fragment's view may be gone by the time this runs, and then nothing is done.
        if (view == null) return;
        ViewPager2 pager = view.findViewById(R.id.income_viewPager);
        AccountViewModel viewModel = new ViewModelProvider(fragment.requireActivity()).get(AccountViewModel.class);
        pager.setCurrentItem(viewModel.getSettings().getValue().selectedTab, false);
    }
}
