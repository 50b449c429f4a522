/*
 * Robolectric tests that drive DateActivity through its navigation host. They cover the start/end
 * interval picker on DateFragment, adding a countdown through the new-countdown dialog, and
 * editing, pinning and deleting entries in DateCountdownFragment. They also check the static
 * interval and day-count helpers directly. The helpers idle the main looper before reading the
 * current destination, set and confirm the date inside a TimePickerView dialog, and force a
 * RecyclerView layout so rows can be found by name. Preferences outlive one `setupActivity` within
 * a test, so a second activity started later reads back the "countdown_list" JSON the first one
 * wrote.
 */
package com.example.simplecalculate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DateCountdownFragment;
import com.example.simplecalculate.ui.fragment.DateFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

import account.PrefsHelper;
import data.CountdownEntry;
import picker.LeftWheelListener;
import util.ThemeColors;

@RunWith(RobolectricTestRunner.class)
public class DateActivityTest {

    /** lifecycle 2.3 keeps the first test's Application in a static factory: each test starts without it. */
    @Before
    public void forgetOldApplication() throws Exception {
        // The field is private and static, so `setAccessible` must come first, and `set` takes a
        // null receiver. Writing null drops the factory that holds the earlier test's Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private static Fragment current(DateActivity activity) {
        // Fragment transactions and navigation are posted to the main looper. Without idling, this
        // would return the destination that was on screen before the last click.
        shadowOf(Looper.getMainLooper()).idle();
        // The NavHost is the fragment at `date_nav_host`. The destination on screen is its child
        // manager's primary navigation fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.date_nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root itself first and returns the first match in
        // child order. It returns null when nothing matches. A non-ViewGroup root ends the loop
        // before the first cast.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Turns the picker to the day and presses its confirm button. */
    private static void answer(TimePickerView picker, int year, int month, int day) {
        assertTrue(picker.getDialog().isShowing());
        // Months are zero-based as in Calendar, so `(2024, 0, 15)` is shown as "2024/1/15". In the
        // dialog's first container child, index 2 is the confirm button and index 0 is cancel (the
        // cancel index is used in the first test).
        find(picker.getDialogContainerLayout(), DatePicker.class).updateDate(year, month, day);
        ((ViewGroup) picker.getDialogContainerLayout().getChildAt(0)).getChildAt(2).performClick();
    }

    /** The row of the list showing the name, or null. */
    private static View row(DateFragment fragment, String name) {
        RecyclerView list = fragment.recyclerView;
        // Robolectric does not lay out the list by itself, so it has no child rows until it is
        // measured and laid out. A 5000-pixel height binds enough rows for the short lists used
        // here; a row outside that height is reported as null.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_countdown_name_tv)).getText().toString())) return row;
        }
        return null;
    }

    private static String days(View row) {
        return ((TextView) row.findViewById(R.id.item_countdown_days_tv)).getText().toString();
    }

    private static String stored(DateActivity activity) {
        // Raw JSON as PrefsHelper stored it; it is "" when nothing has been saved yet.
        return PrefsHelper.getInstance(activity).prefs.getString("countdown_list", "");
    }

    @Test
    public void pickedStartAndEndShowTheInterval() {
        DateFragment fragment = (DateFragment) current(Robolectric.setupActivity(DateActivity.class));
        // Opening the picker marks its button selected, and confirming clears it again (checked on
        // the end button below).
        fragment.startDateButton.performClick();
        assertTrue(fragment.startDateButton.isSelected());
        answer(fragment.pickerDialog, 2024, 0, 15);
        fragment.endDateButton.performClick();
        answer(fragment.pickerDialog, 2025, 2, 20);
        assertEquals("2024/1/15", fragment.startDateButton.getText().toString());
        assertEquals("2025/3/20", fragment.endDateButton.getText().toString());
        // From 2024/1/15, one year reaches 2025/1/15, two more months reach 2025/3/15, and five
        // days reach 2025/3/20.
        assertEquals("1 Y 2 M 5 D", fragment.intervalText.getText().toString());
        assertFalse(fragment.endDateButton.isSelected());
        // Cancel unselects the button and keeps the interval.
        fragment.startDateButton.performClick();
        ((ViewGroup) fragment.pickerDialog.getDialogContainerLayout().getChildAt(0)).getChildAt(0).performClick();
        // Child 0 of the container is cancel. It closes the dialog, unselects the button and
        // leaves the earlier interval text in place.
        assertFalse(fragment.startDateButton.isSelected());
        assertFalse(fragment.pickerDialog.getDialog().isShowing());
        assertEquals("1 Y 2 M 5 D", fragment.intervalText.getText().toString());
    }

    @Test
    public void newCountdownIsListedAndKept() {
        DateActivity activity = Robolectric.setupActivity(DateActivity.class);
        DateFragment fragment = (DateFragment) current(activity);
        // The built-in year entry is listed on first start and counts toward a future day.
        assertTrue(days(row(fragment, activity.getString(R.string.daysYear))).endsWith("days left"));
        activity.findViewById(R.id.date_view_add_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button enter = dialog.findViewById(R.id.dialog_new_countdown_enter_btn);
        // The count is taken before the empty submit, so the next assertion proves the refused
        // entry was not added.
        int size = fragment.items.size();
        enter.performClick();
        assertEquals(activity.getString(R.string.name_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(size, fragment.items.size());

        ((EditText) dialog.findViewById(R.id.dialog_new_countdown_name_et)).setText("Trip");
        dialog.findViewById(R.id.dialog_new_countdown_date_btn).performClick();
        Calendar in10 = Calendar.getInstance();
        in10.add(Calendar.DAY_OF_MONTH, 10);
        // The dialog's date button reuses the fragment's `pickerDialog`, so the same `answer`
        // helper sets the countdown date.
        answer(fragment.pickerDialog, in10.get(Calendar.YEAR), in10.get(Calendar.MONTH), in10.get(Calendar.DAY_OF_MONTH));
        assertEquals(ThemeColors.formatDate(activity, in10), ((Button) dialog.findViewById(R.id.dialog_new_countdown_date_btn)).getText().toString());
        View cycle = dialog.findViewById(R.id.dialog_new_countdown_fox_day_et);
        dialog.findViewById(R.id.dialog_new_countdown_type_sp2).performClick();
        // Item 1 of the type spinner's popup is type 1, which reveals the cycle field; the
        // empty-cycle check right after depends on that type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(View.VISIBLE, cycle.getVisibility());
        enter.performClick();
        assertEquals(activity.getString(R.string.fox_day_npt_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) cycle).setText("30");
        enter.performClick();

        assertFalse(dialog.isShowing());
        // The entry is dated ten days from today, so the row reads "10 days left".
        assertEquals("10 days left", days(row(fragment, "Trip")));
        // Not pinned: it goes below the last entry, the top one.
        assertEquals("Trip", fragment.items.get(fragment.items.size() - 2).name);
        assertTrue(stored(activity).contains("\"name\":\"Trip\""));
        // A restart reads it back.
        DateFragment again = (DateFragment) current(Robolectric.setupActivity(DateActivity.class));
        // The second activity has no in-memory list; it can only get "Trip" and the extra item
        // from the stored JSON.
        assertEquals("10 days left", days(row(again, "Trip")));
        assertEquals(size + 1, again.items.size());
    }

    @Test
    public void rowOpensTheEditorToSavePinAndDelete() {
        CountdownEntry a = new CountdownEntry(4, 0, "A", "2020-05-01 10:00:00");
        CountdownEntry b = new CountdownEntry(5, 0, "B", "2020-05-02 10:00:00");
        // Both seeded entries get status 1 before being written. The first list element, at index
        // 0, is the install entry named "default_countdown".
        a.status = b.status = 1;
        // The list is written before the activity starts, so the fragment loads exactly these
        // three entries in this order.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("countdown_list", new Gson().toJson(Arrays.asList(new CountdownEntry(0, 0, "default_countdown", "2020-01-01 00:00:00"), a, b)));
        DateActivity activity = Robolectric.setupActivity(DateActivity.class);
        DateFragment list = (DateFragment) current(activity);
        // A 2020 target date lies in the past, so the row counts "days ago".
        assertTrue(days(row(list, "A")).endsWith("days ago"));
        // MainActivity's install entry (index 0) is read-only: no save, no delete.
        row(list, "default_countdown").performClick();
        assertEquals(View.GONE, ((DateCountdownFragment) current(activity)).deleteButton.getVisibility());
        activity.onBackPressed();
        list = (DateFragment) current(activity);

        // An empty name is refused, and the editor stays open.
        row(list, "A").performClick();
        DateCountdownFragment editor = (DateCountdownFragment) current(activity);
        // `itemIndex` is the entry's position in the stored list: A is 1, after the install entry
        // at 0.
        assertEquals(1, editor.itemIndex);
        assertEquals("A", editor.nameEdit.getText().toString());
        // A name of only a space is refused just like an empty one.
        editor.nameEdit.setText(" ");
        editor.enterButton.performClick();
        assertEquals(activity.getString(R.string.name_not_empty), ShadowToast.getTextOfLatestToast());
        assertSame(editor, current(activity));
        // Type 1 with no day count is refused, from the menu too, and leaves the entry as it was.
        editor.nameEdit.setText("A1");
        editor.typeSpinner.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        editor.numberEdit.setText("");
        // The toolbar's enter menu item goes through the same validation as the enter button.
        shadowOf(activity).clickMenuItem(R.id.account_detail_enter_menu);
        assertEquals(activity.getString(R.string.fox_day_npt_empty), ShadowToast.getTextOfLatestToast());
        assertSame(editor, current(activity));
        activity.onBackPressed();
        list = (DateFragment) current(activity);
        // Leaving with back discards the unsaved rename and type change: the entry stays "A" with
        // type 0, both in memory and in storage.
        assertEquals("A", list.items.get(1).name);
        assertEquals(0, list.items.get(1).type);
        assertTrue(stored(activity).contains("\"name\":\"A\""));

        // Renamed and pinned: it moves to the end, the top of the list.
        row(list, "A").performClick();
        editor = (DateCountdownFragment) current(activity);
        editor.nameEdit.setText("A2");
        editor.topSwitch.setChecked(true);
        editor.enterButton.performClick();
        list = (DateFragment) current(activity);
        assertEquals("A2", list.items.get(list.items.size() - 1).name);
        // The pinned entry is written last in the stored array, with its original date and
        // `"passed":true` since 2020 is behind today.
        assertTrue(stored(activity).endsWith("\"name\":\"A2\",\"targetDate\":\"2020-05-01 10:00:00\",\"remark\":\"\",\"passed\":true}]"));

        // Delete asks first.
        row(list, "A2").performClick();
        editor = (DateCountdownFragment) current(activity);
        // Reopening a pinned entry shows the top switch already on.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.countdown_detail_top_sw)).isChecked());
        editor.deleteButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling the prompt deletes nothing.
        confirm.findViewById(R.id.about_dialog_prompt_cancel_Btn).performClick();
        assertTrue(stored(activity).contains("A2"));
        editor.deleteButton.performClick();
        // Confirming the prompt deletes the entry and returns to the list, where only A2 is gone
        // and B remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.about_dialog_prompt_enter_Btn).performClick();
        list = (DateFragment) current(activity);
        assertEquals(null, row(list, "A2"));
        assertFalse(stored(activity).contains("A2"));
        assertTrue(stored(activity).contains("\"name\":\"B\""));
    }

    /**
     * Both dates are parsed at midnight in "yyyy-MM-dd". The result of
     * `LeftWheelListener.interval` is printed as "[years, months, days]".
     */
    private static String interval(String from, String to) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTime(util.DateFormatter.parse(from, "yyyy-MM-dd"));
        b.setTime(util.DateFormatter.parse(to, "yyyy-MM-dd"));
        return Arrays.toString(LeftWheelListener.interval(a, b));
    }

    @Test
    public void intervalCountsWholeMonthsThenDays() {
        // Jan 31 to Mar 1 counts one month and one day, while Jan 31 to Feb 29 (next line) stays
        // 29 days and not a month.
        assertEquals("[0, 1, 1]", interval("2024-01-31", "2024-03-01"));
        assertEquals("[0, 0, 29]", interval("2024-01-31", "2024-02-29"));
        // Feb 29 to Feb 28 of the next year falls one day short of a year, giving 11 months and 30
        // days; to Mar 1 it is one year and one day.
        assertEquals("[0, 11, 30]", interval("2024-02-29", "2025-02-28"));
        assertEquals("[1, 0, 1]", interval("2024-02-29", "2025-03-01"));
        // Either order.
        assertEquals("[1, 2, 5]", interval("2025-03-20", "2024-01-15"));
    }

    @Test
    public void daysCountFromTodayAndRepeatByTheCycle() {
        // The test works from today, so results stay fixed whatever day it runs.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -10);
        String tenDaysAgo = util.DateFormatter.format(c.getTime(), "yyyy-MM-dd HH:mm:ss");
        CountdownEntry once = new CountdownEntry(4, 0, "once", tenDaysAgo);
        CountdownEntry repeating = new CountdownEntry(5, 1, "repeating", tenDaysAgo);
        repeating.dayCount = 7;
        CountdownEntry builtIn = new CountdownEntry(1, 0, "week", 3);
        for (CountdownEntry entry : Arrays.asList(once, repeating, builtIn)) ThemeColors.prepareItem(entry);
        // Type 0, dated ten days ago, gives a negative count: -10.
        assertEquals(-10, once.days);
        // Type 1 repeats every `dayCount` days. Ten days after the start date, the next repeat is
        // on day 14, so it is 4 days ahead.
        assertEquals(4, repeating.days);
        // This entry is built with a number instead of a date string, and that 3 comes back as its
        // day count.
        assertEquals(3, builtIn.days);
    }
}
