/*
 * Switches the inherited observer to the expense side by setting expense, so onChanged fills the
 * fragment's expense fields and charts.
 */
package viewmodel;

import com.example.simplecalculate.ui.account.SummaryFragment;

/**
 * The summary's expense side: 0 the yearly totals, 1 the monthly totals, 2 the category totals; 3
 * labels the income pie's values.
 */
public class SummaryLabelObserver extends SummaryDataObserver {

    public SummaryLabelObserver(SummaryFragment fragment, int type) {
        super(fragment, type);
        expense = true;
    }
}
