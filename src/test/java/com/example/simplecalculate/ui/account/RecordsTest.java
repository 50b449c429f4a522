/*
 * End-to-end runs through the unlocked bookkeeping: the month and record lists on the income and
 * expense pages, the month filter and the record editor, and the settings page with export and a
 * new password. Rows are seeded with record() or typed into the editor. Each step reads the
 * adapter behind whichever RecyclerView is shown, because the tab pages reuse the same list id.
 * The helpers here reach views the base class cannot: rows by adapter position, dialog widgets by
 * type or text, tabs by index, and bottom-bar pages.
 */
package com.example.simplecalculate.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AccountsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.function.Predicate;

import income.CategoryAdapter;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AccountsTestBase {

    /**
     * The decor view holds the content and its fragments, so searches from it cover the whole
     * window.
     */
    private static View root(AccountsActivity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void tapRow(AccountsActivity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) visible(root(activity), listId);
        // findViewHolderForAdapterPosition returns only holders that are laid out, so the row must
        // be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Depth-first pre-order search that returns the first view that matches, or null. It is used
     * on dialog windows, whose widgets are found by class or text rather than by id.
     */
    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static void openTab(AccountsActivity activity, int tabLayoutId, int tab) {
        ((ViewGroup) activity.findViewById(tabLayoutId)).getChildAt(tab).performClick();
        idle();
    }

    /**
     * setSelectedItemId goes through the bar's item-selected listener as a tap would; idle() then
     * lets the navigation finish.
     */
    private static void bottomNav(AccountsActivity activity, int page) {
        ((BottomNavigationView) activity.findViewById(R.id.account_bottom_nav)).setSelectedItemId(page);
        idle();
    }

    @Test
    public void tabsListMonthsAndRecordsAndTheFilterListsAMonth() {
        // In hundredths, March income is 1250 + 500 = 1750, shown as +17.50. April holds one
        // income row, and the March expense stays off the income page.
        record("1250", false, "12", "2024-03-05T10:00:00Z");
        record("500", false, "10", "2024-03-20T10:00:00Z");
        record("700", false, "10", "2024-04-01T10:00:00Z");
        record("300", true, "101", "2024-03-06T10:00:00Z");
        AccountsActivity activity = unlocked();
        assertEquals(R.id.navigation_income, page(activity));
        CategoryAdapter months = list(root(activity), R.id.account_page_rv);
        // Two months, newest first, so March is at index 1.
        assertEquals(2, months.getItemCount());
        assertEquals("2024-03", months.data.get(1).name);
        assertEquals("+17.50", months.data.get(1).amount);
        // A month opens the filter page with that month's income.
        tapRow(activity, R.id.account_page_rv, 1);
        assertEquals(R.id.navigation_filterData, page(activity));
        // The title joins the month and the page name with no space.
        assertEquals("2024-03Income", ((TextView) activity.findViewById(R.id.account_filter_title_tv)).getText().toString());
        CategoryAdapter filtered = list(root(activity), R.id.account_filter_data_rv);
        assertEquals(2, filtered.getItemCount());
        assertEquals("Main job", filtered.data.get(0).name);
        // Row 1 of the filtered March list is the 1250 row, which the editor shows as 12.50.
        tapRow(activity, R.id.account_filter_data_rv, 1);
        assertEquals(R.id.navigation_detailFragment, page(activity));
        assertEquals("12.50", ((EditText) activity.findViewById(R.id.account_check_detail_money_et)).getText().toString());
        // Back leaves the editor for the filter page. The toolbar's navigation button, its only
        // ImageButton child, then returns to the income page.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        Toolbar bar = activity.findViewById(R.id.account_filter_data_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        idle();
        assertEquals(R.id.navigation_income, page(activity));
        // The detail tab lists the records, and the last open tab comes back.
        openTab(activity, R.id.income_tabLayout, 1);
        // The detail tab has one row per income record: the three income rows, not the expense.
        assertEquals(3, list(root(activity), R.id.account_page_rv).getItemCount());
        bottomNav(activity, R.id.navigation_expense);
        // The 300 expense is listed as -3.00.
        assertEquals("-3.00", list(root(activity), R.id.account_page_rv).data.get(0).amount);
        bottomNav(activity, R.id.navigation_income);
        // Back on income, the pager is still at index 1, the detail tab opened before.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.income_viewPager)).getCurrentItem());
    }

    @Test
    public void recordsAreAddedEditedAndDeleted() {
        AccountsActivity activity = unlocked();
        openTab(activity, R.id.income_tabLayout, 1);
        click(activity, R.id.account_page_add_btn);
        EditText money = activity.findViewById(R.id.account_check_detail_money_et);
        // An empty amount shows this toast and keeps the editor open.
        money.setText("");
        click(activity, R.id.account_check_detail_enter_btn);
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.navigation_detailFragment, page(activity));
        // A sign and a point with no digit are no amount either.
        money.setText("-.");
        click(activity, R.id.account_check_detail_enter_btn);
        assertEquals(R.id.navigation_detailFragment, page(activity));
        money.setText("12.5");
        // The picker sets the date, and the statistic tab lists it under its local month.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        click(activity, R.id.account_check_detail_date_btn);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) find(picker, v -> v instanceof DatePicker)).updateDate(2025, 2, 1);
        ((TimePicker) find(picker, v -> v instanceof TimePicker)).setHour(5);
        ((TimePicker) find(picker, v -> v instanceof TimePicker)).setMinute(0);
        find(picker, v -> v instanceof Button && ((Button) v).getText().toString().equals(activity.getString(R.string.enter))).performClick();
        // The picker's month counts from 0, so updateDate(2025, 2, 1) is 1 March; the button
        // confirms hour 5 in the default zone.
        assertEquals("2025-03-01 05:00", ((TextView) activity.findViewById(R.id.account_check_detail_date_btn)).getText().toString());
        click(activity, R.id.account_check_detail_enter_btn);
        assertEquals(R.id.navigation_income, page(activity));
        // No sign, so the record is income and shows as +12.50 in the detail list.
        assertEquals("+12.50", list(root(activity), R.id.account_page_rv).data.get(0).amount);
        openTab(activity, R.id.income_tabLayout, 0);
        // In UTC+8, 05:00 on 1 March is 21:00 UTC on 28 February, yet the record is grouped under
        // 2025-03, the local month.
        assertEquals("2025-03", list(root(activity), R.id.account_page_rv).data.get(0).name);
        openTab(activity, R.id.income_tabLayout, 1);
        // A leading "-" makes it an expense with the expense types.
        tapRow(activity, R.id.account_page_rv, 0);
        money = activity.findViewById(R.id.account_check_detail_money_et);
        money.setText("-3");
        NiceSpinner type = activity.findViewById(R.id.account_check_detail_type_sp2);
        assertEquals("Daily", type.getText().toString());
        // The picked type and sub-type stay while the amount is edited with its sign kept.
        click(activity, R.id.account_check_detail_type_sp2);
        // clickOnItem counts from 0 in the list dialog each spinner opens: item 1 of the types,
        // then item 2 of the sub-types.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        click(activity, R.id.account_check_detail_type2_sp);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        // Replacing the first two characters with "-3" rewrites the amount without dropping its
        // sign.
        money.getText().replace(0, 2, "-3");
        assertEquals("Social", type.getText().toString());
        assertEquals("Entertainment", ((TextView) activity.findViewById(R.id.account_check_detail_type2_sp)).getText().toString());
        click(activity, R.id.account_check_detail_enter_btn);
        // The only income record became an expense, so the income detail list is empty.
        assertEquals(0, list(root(activity), R.id.account_page_rv).getItemCount());
        bottomNav(activity, R.id.navigation_expense);
        openTab(activity, R.id.expense_tabLayout, 1);
        CategoryAdapter expenses = list(root(activity), R.id.account_page_rv);
        // Expense rows are named type · sub-type.
        assertEquals("Social · Entertainment", expenses.data.get(0).name);
        assertEquals("-3.00", expenses.data.get(0).amount);
        tapRow(activity, R.id.account_page_rv, 0);
        click(activity, R.id.account_check_detail_delete_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.id.navigation_expense, page(activity));
        assertEquals(0, list(root(activity), R.id.account_page_rv).getItemCount());
        // The expense tab's add starts a blank expense of the first type and sub-type: typed after its sign,
        // it is listed under Expense.
        click(activity, R.id.account_page_add_btn);
        money = activity.findViewById(R.id.account_check_detail_money_et);
        // Replacing from index 1 keeps the sign the blank expense starts with, so the amount
        // becomes -25, listed as -25.00.
        money.getText().replace(1, money.length(), "25");
        click(activity, R.id.account_check_detail_enter_btn);
        assertEquals(R.id.navigation_expense, page(activity));
        expenses = list(root(activity), R.id.account_page_rv);
        assertEquals("Daily · Food", expenses.data.get(0).name);
        assertEquals("-25.00", expenses.data.get(0).amount);
    }

    @Test
    public void settingsAreStoredAndTheLastPageReopens() {
        // 250 hundredths as an expense is the -2.50 in the exported CSV.
        record("250", true, "140", "2024-05-01T08:00:00Z");
        AccountsActivity activity = unlocked();
        bottomNav(activity, R.id.navigation_config);
        assertEquals(R.id.navigation_config, page(activity));
        // The forget-password switch is toggled and the second unit, USD, is picked; both are
        // checked again after reopening.
        click(activity, R.id.account_config_forget_pwd_sw);
        click(activity, R.id.account_config_unit_sp);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("USD", ((TextView) activity.findViewById(R.id.account_config_unit_sp)).getText().toString());
        // The output button shares the records as CSV text.
        click(activity, R.id.account_config_output_btn);
        // The activity starts a chooser whose EXTRA_INTENT holds the send intent carrying the
        // text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // One header line, then one line per record with the stored date, the type name, the
        // signed amount and a quoted empty remark.
        assertEquals("date,type,amount,remark\n2024-05-01T08:00:00Z,Other,-2.50,\"\"\n", send.getStringExtra(Intent.EXTRA_TEXT));
        // A new password through the dialog.
        click(activity, R.id.account_config_password_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_pwd_update_et)).setText("654321");
        ((EditText) dialog.findViewById(R.id.dialog_new_account_enter_psd_tv)).setText("654321");
        dialog.findViewById(R.id.new_pwd_enter_btn).performClick();
        // Reopened, the lock takes the new password, opens the settings again and shows the stored values.
        activity.finish();
        activity = start();
        type(activity, "654321");
        // The new password lands on the settings page, the last one shown before finish().
        assertEquals(R.id.navigation_config, page(activity));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.account_config_forget_pwd_sw)).isChecked());
        assertEquals("USD", ((TextView) activity.findViewById(R.id.account_config_unit_sp)).getText().toString());
    }
}
