/*
 * Feeds one kind of summary data into SummaryFragment: each instance observes one LiveData and, by
 * its type, writes the arriving list into the fragment's income or expense field. It then combines
 * that field with the other side's and redraws the matching chart. The two sides share the
 * fragment's fields, so whichever list arrives second sees both. The same object can also serve as
 * a chart value formatter, which is all type 3 instances do, since onChanged has no branch for
 * them.
 */
package viewmodel;

import android.view.View;

import androidx.lifecycle.Observer;

import com.example.simplecalculate.ui.account.SummaryFragment;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import entity.AccountRecord;
import model.AccountItem;
import util.NumberFormatter;
import util.ThemeColors;

/**
 * The summary's income side: 0 the yearly totals (years, spinner, balances), 1 the monthly totals (bars),
 * 2 the category totals (pie, labels); 3 labels the expense pie's values.
 */
public class SummaryDataObserver extends ValueFormatter implements Observer<Object> {
    protected final SummaryFragment fragment;
    protected final int type;
    /** The side whose data it takes. */
    protected boolean expense;

    public SummaryDataObserver(SummaryFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public String getFormattedValue(float value) {
        return NumberFormatter.formatFloat(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        SummaryFragment f = fragment;
        // A null spinner means the fragment's views are not bound yet, and the value is dropped.
        if (f.yearSpinner == null) return;
        if (type == 0) {
            if (expense) f.expenseList = (List<AccountItem>) value;
            else f.incomeList = (List<AccountItem>) value;
            f.yearTotals = ThemeColors.computeYearTotals(f.incomeList, f.expenseList);
            f.yearList = new ArrayList<>(f.yearTotals.keySet());
            // The spinner appears only when there is more than one year to choose from.
            f.yearSpinner.setVisibility(f.yearList.size() > 1 ? View.VISIBLE : View.GONE);
            if (f.yearList.size() > 1) {
                f.yearSpinner.attachDataSource(f.yearList);
                // Keeps the spinner on the year already chosen after its data source is replaced.
                if (f.yearList.contains(f.selectedYear)) f.yearSpinner.setSelectedIndex(f.yearList.indexOf(f.selectedYear));
            }
            // Balances are refreshed for the current year even when the spinner stays hidden.
            f.updateTotals(f.selectedYear, f.yearTotals);
        } else if (type == 1) {
            if (expense) f.expenseRecords = (List<AccountRecord>) value;
            else f.incomeRecords = (List<AccountRecord>) value;
            // The bars are rebuilt from the combined monthly balance each time either side's month
            // list arrives.
            f.monthlyBalance = ThemeColors.computeMonthlyBalance(f.incomeRecords, f.expenseRecords);
            f.barData = new BarData(f.createBarDataSets(f.monthlyBalance));
            f.setupBarChart(f.monthlyBalance);
            f.monthBarChart.invalidate();
        } else if (type == 2) {
            List<AccountItem> items = (List<AccountItem>) value;
            if (expense) {
                f.expenseItems = items;
                // Each pie uses only its own side's items, so only that chart is rebuilt.
                f.expensePieData = new PieData(f.createPieDataSet(items));
                f.setupExpensePieChart(items);
                f.expensePieChart.invalidate();
            } else {
                f.incomeItems = items;
                f.incomePieData = new PieData(f.createPieDataSet(items));
                f.setupIncomePieChart(items);
                f.incomePieChart.invalidate();
            }
            // updateTypeLabels only shows labels: hide those of the year shown before.
            for (View label : new View[]{f.incomeColor1Label, f.incomeColor2Label, f.incomeColor3Label, f.incomeColor4Label,
                    f.incomeColor5Label, f.expenseColor1Label, f.expenseColor2Label, f.expenseColor3Label,
                    f.expenseColor4Label, f.expenseColor5Label}) label.setVisibility(View.GONE);
            f.updateTypeLabels();
        }
    }
}
