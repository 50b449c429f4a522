/*
 * A runnable that moves the expense pager to the page index held in AccountSettings.currentPage
 * without animation, and does nothing once the pager reference is null.
 */
package y0;

import com.example.simplecalculate.ui.account.ExpenseFragment;

/** Reopens the expense tab that was open last. */
public class RateFetcher implements Runnable {
    private final ExpenseFragment fragment;

    public RateFetcher(ExpenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.viewPager == null) return;
        fragment.viewPager.setCurrentItem(fragment.accountViewModel.getSettings().getValue().currentPage, false);
    }
}
