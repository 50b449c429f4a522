/*
 * Checks the summary page against seeded records: the all-time balance and unit, then for one
 * chosen year the balance, one bar per month, and pie charts and colour labels per category.
 * summary() unlocks and switches the bottom bar to the page, and the year is changed through the
 * spinner's list dialog. Amounts are seeded in hundredths and shown in whole units.
 */
package com.example.simplecalculate.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AccountsActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest extends AccountsTestBase {

    private static AccountsActivity summary() {
        AccountsActivity activity = unlocked();
        ((BottomNavigationView) activity.findViewById(R.id.account_bottom_nav)).setSelectedItemId(R.id.navigation_summary);
        idle();
        return activity;
    }

    private static String text(AccountsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsTheChosenYearsBalanceMonthsAndCategories() {
        // All time: 1000 + 500 + 200 - 300 - 50 = 1350.
        record("100000", false, "10", "2024-06-01T08:00:00Z");
        record("50000", false, "10", "2025-01-10T08:00:00Z");
        record("20000", false, "12", "2025-02-10T08:00:00Z");
        record("30000", true, "101", "2025-02-11T08:00:00Z");
        record("5000", true, "140", "2025-01-12T08:00:00Z");
        AccountsActivity activity = summary();
        assertEquals("1350", text(activity, R.id.summary_deposit_total_money_tv));
        // Prefs are cleared, so no unit was chosen and CNY is shown.
        assertEquals("CNY", text(activity, R.id.summary_deposit_total_unit_tv));
        // The newest year shows first: January +450 in blue, February -100 as a red bar of 100.
        assertEquals("In 2025 the balance", text(activity, R.id.summary_deposit_select_year_tv));
        // 2025 alone: 500 + 200 - 300 - 50 = 350.
        assertEquals("350", text(activity, R.id.summary_deposit_year_money_tv));
        IBarDataSet bars = ((BarChart) activity.findViewById(R.id.summary_deposit_month_chart)).getData().getDataSets().get(0);
        // One bar for each 2025 month that has records: January and February.
        assertEquals(2, bars.getEntries().size());
        BarEntry february = bars.getEntries().get(1);
        assertEquals(100f, february.getY(), 0.001);
        // The bar height is the month's absolute balance, and the colour carries the sign.
        assertEquals(activity.getColor(R.color.tag_red), bars.getColor(1));
        PieChart income = activity.findViewById(R.id.summary_income_type_chart);
        PieChart expense = activity.findViewById(R.id.summary_expense_type_chart);
        // 2025 income is 500 + 200; its expenses are 300 + 50.
        assertEquals("Total income\n+700", income.getCenterText().toString());
        assertEquals("Total expense\n-350", expense.getCenterText().toString());
        assertEquals("Food", expense.getData().getDataSet().getEntries().get(0).getLabel());
        // Each label joins a category name and its yearly sum in whole units.
        assertEquals("Financing 200", text(activity, R.id.summary_income_type_color3_tv));
        assertEquals("Daily 300", text(activity, R.id.summary_expense_type_color1_tv));
        assertEquals("Other 50", text(activity, R.id.summary_expense_type_color5_tv));
        // Choosing 2024 updates the balance, the bars, the pies and the labels.
        click(activity, R.id.summary_deposit_sp);
        // The year list has 2024 at item 0; the page opened on 2025, the newest.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertEquals("2024 income statistics", text(activity, R.id.summary_income_year_title_tv));
        assertEquals("1000", text(activity, R.id.summary_deposit_year_money_tv));
        assertEquals(1, ((BarChart) activity.findViewById(R.id.summary_deposit_month_chart)).getData().getDataSets().get(0).getEntries().size());
        assertEquals("Total income\n+1000", income.getCenterText().toString());
        // 2024 has no expense, so that pie has no centre text, and the unused income label slot is
        // hidden.
        assertEquals("", expense.getCenterText().toString());
        assertEquals("Main 1000", text(activity, R.id.summary_income_type_color1_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.summary_income_type_color3_tv).getVisibility());
    }

    @Test
    public void noRecordsShowZeroAndEmptyCharts() {
        AccountsActivity activity = summary();
        assertEquals(R.id.navigation_summary, page(activity));
        assertEquals("0", text(activity, R.id.summary_deposit_total_money_tv));
        // With no records there is no year to choose, so the spinner is hidden; the bar chart
        // still holds one empty data set.
        assertEquals(View.GONE, activity.findViewById(R.id.summary_deposit_sp).getVisibility());
        assertEquals("", ((PieChart) activity.findViewById(R.id.summary_income_type_chart)).getCenterText().toString());
        assertTrue(((BarChart) activity.findViewById(R.id.summary_deposit_month_chart)).getData().getDataSets().get(0).getEntries().isEmpty());
    }
}
