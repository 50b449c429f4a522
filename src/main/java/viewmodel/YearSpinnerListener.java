/*
 * Reacts to a year picked in the summary's spinner: it takes the year from the fragment's yearList
 * at the picked position and records it. It rewrites four titles in Chinese or English and
 * refreshes the balances from the totals already held. It then asks the view model for that year's
 * months and categories, whose results come back through the summary observers.
 */
package viewmodel;

import android.view.View;
import android.widget.TextView;

import com.example.simplecalculate.ui.account.SummaryFragment;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

import text.StringFormatter;
import util.ColorUtils;

/** A year picked in the summary: its titles and balance, and the view model reads its months and categories. */
public class YearSpinnerListener implements OnSpinnerItemSelectedListener {
    private final SummaryFragment fragment;
    private final TextView selectYear, chartTitle, incomeTitle, expenseTitle;

    public YearSpinnerListener(SummaryFragment fragment, TextView selectYear, TextView chartTitle,
                               TextView incomeTitle, TextView expenseTitle) {
        this.fragment = fragment;
        this.selectYear = selectYear;
        this.chartTitle = chartTitle;
        this.incomeTitle = incomeTitle;
        this.expenseTitle = expenseTitle;
    }

    @Override
    public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
        // position indexes the same yearList that SummaryDataObserver attached as the spinner's
        // data source, so the two must stay in step.
        String year = fragment.yearList.get(position);
        fragment.selectedYear = year;
        boolean chinese = ColorUtils.isChinese(fragment.requireContext());
        selectYear.setText(StringFormatter.format(chinese ? "{}年结余" : "In {} the balance", year));
        chartTitle.setText(StringFormatter.format(chinese ? "{}年每月结余统计" : "Monthly balance statistics in {}", year));
        incomeTitle.setText(StringFormatter.format(chinese ? "{}年收入统计" : "{} income statistics", year));
        expenseTitle.setText(StringFormatter.format(chinese ? "{}年支出统计" : "{} expenditure statistics", year));
        fragment.updateTotals(year, fragment.yearTotals);
        // Called last: the month and category lists arrive later, asynchronously, and redraw the
        // bars and pies.
        fragment.viewModel.selectYear(year);
    }
}
