/*
 * Drives each unit-converter page of ConvertActivity by pressing its keys and reading its text
 * fields by resource name. The page and its two unit indices are AppSettings static fields, set
 * before open() builds the activity, so each test picks its page and units that way; the memory
 * page's picker writes those fields back. Further tests cover input limits, the swap button, the
 * reverse direction after the right field is tapped, a page rebuilding its view, and money rates
 * fetched from a server and kept in prefs.
 */
package com.example.simplecalculate.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.contrarywind.view.WheelView;
import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DataSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import settings.AppSettings;
import server.StandInServer;
import util.ColorUtils;

/** Each converter page inside ConvertActivity: keys pressed, fields read. */
@RunWith(RobolectricTestRunner.class)
public class ConvertActivityTest {
    /**
     * Kept so pickBitAndEb can take the same activity through pause and resume.
     */
    private ActivityController<ConvertActivity> controller;

    /** Opens ConvertActivity on the given page, as TopMenuFragment does. */
    private Activity open(int page) {
        // The page index: 0 area, 1 speed, 3 length, 4 memory, 5 power, 7 money, 8 time, 9 weight,
        // 10 heat, 11 angle.
        AppSettings.convertPage = page;
        controller = Robolectric.buildActivity(ConvertActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static View view(Activity activity, String id) {
        // Ids are resolved by name, so one helper serves every page's button_<page>_<key> and
        // text_<page>_<side> views.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Presses the page's keys for each character: digits, '.', '<' backspace. */
    private static void press(Activity activity, String page, String keys) {
        for (char key : keys.toCharArray()) {
            // '.' maps to button_<page>_dot and '<' to button_<page>_clear, whose click deletes
            // one character; long-clicking it resets the field to 0.
            view(activity, "button_" + page + "_" + (key == '.' ? "dot" : key == '<' ? "clear" : key)).performClick();
        }
    }

    @Test
    public void areaTypesConvertsSwapsCapsAndClears() {
        AppSettings.areaLeftIndex = 3;
        AppSettings.areaRightIndex = 7;
        Activity activity = open(0);
        press(activity, "area", "1");
        assertEquals("10.76391041671", text(activity, "text_area_right"));
        // The swap exchanges the units, putting ft² on the left, and converts the same 1 the other
        // way: 0.09290304.
        view(activity, "button_convert_area").performClick();
        assertEquals("ft²", text(activity, "convert_area_left"));
        assertEquals("0.09290304", text(activity, "text_area_right"));
        // Starting from the 1 kept on the left, the field takes digits only up to fourteen, shown
        // with grouping commas; the two points, the 7 and the backspace leave no fraction.
        press(activity, "area", "234567890123456..7<");
        assertEquals("12,345,678,901,234", text(activity, "text_area_left"));
        view(activity, "button_area_clear").performLongClick();
        assertEquals("0", text(activity, "text_area_left"));
        // Tapping the right field makes it the input. A leading point gets a 0, a second point is
        // ignored, and the left shows 0.5 converted back: 5.38195520835.
        view(activity, "text_area_right").performClick();
        press(activity, "area", ".5.");
        assertEquals("0.5", text(activity, "text_area_right"));
        assertEquals("5.38195520835", text(activity, "text_area_left"));
    }

    @Test
    public void speedPage() {
        AppSettings.speedLeftIndex = 2;
        AppSettings.speedRightIndex = 0;
        Activity activity = open(1);
        press(activity, "speed", "36");
        assertEquals("10.00000008", text(activity, "text_speed_right"));
    }

    @Test
    public void lengthPage() {
        AppSettings.lengthLeftIndex = 6;
        AppSettings.lengthRightIndex = 5;
        Activity activity = open(3);
        press(activity, "length", "1");
        // Results above 999 get grouping commas.
        assertEquals("1,000", text(activity, "text_length_right"));
    }

    @Test
    public void memoryPage() {
        AppSettings.memoryLeftIndex = 6;
        AppSettings.memoryRightIndex = 5;
        Activity activity = open(4);
        press(activity, "memory", "1");
        assertEquals("1,024", text(activity, "text_memory_right"));
    }

    @Test
    public void powerPage() {
        AppSettings.powerLeftIndex = 3;
        AppSettings.powerRightIndex = 0;
        Activity activity = open(5);
        press(activity, "power", "2");
        assertEquals("1,491.399744", text(activity, "text_power_right"));
    }

    @Test
    public void timePageBothWays() {
        AppSettings.timeLeftIndex = 4;
        AppSettings.timeRightIndex = 5;
        Activity activity = open(8);
        press(activity, "time", "2");
        // 2 gives 120 one way, and 90 on the right gives 1.5 on the left: a factor of 60 each way.
        assertEquals("120", text(activity, "text_time_right"));
        view(activity, "text_time_right").performClick();
        press(activity, "time", "90");
        assertEquals("1.5", text(activity, "text_time_left"));
    }

    @Test
    public void weightPage() {
        AppSettings.weightLeftIndex = 5;
        AppSettings.weightRightIndex = 1;
        Activity activity = open(9);
        press(activity, "weight", "2");
        assertEquals("0.90718474", text(activity, "text_weight_right"));
    }

    @Test
    public void heatPageOpensFromItsNumberAndConverts() {
        AppSettings.convertHeatIndexL = 3;
        AppSettings.convertHeatIndexR = 1;
        Activity activity = open(10);
        // The heat page reads its own index fields; the left label shows index 3 on open.
        assertEquals("kcal", text(activity, "convert_heat_left"));
        press(activity, "heat", "2");
        // 2 × 4.184 = 8.368; after the swap the same 2 goes the other way, 2 ÷ 4.184 ≈
        // 0.47801147228.
        assertEquals("8.368", text(activity, "text_heat_right"));
        view(activity, "button_convert_heat").performClick();
        assertEquals("0.47801147228", text(activity, "text_heat_right"));
    }

    @Test
    public void anglePageDegreesAndPi() {
        AppSettings.angleLeftIndex = 1;
        AppSettings.angleRightIndex = 4;
        Activity activity = open(11);
        press(activity, "angle", "180");
        assertEquals("3.14159265359", text(activity, "text_angle_right"));
        view(activity, "text_angle_right").performClick();
        // The pi key enters π on the right, and the left shows 180.
        view(activity, "button_angle_pi").performClick();
        assertEquals("180", text(activity, "text_angle_left"));
    }

    @Test
    public void angleDegreesToDegreesMinutesSeconds() {
        AppSettings.angleLeftIndex = 0;
        AppSettings.angleRightIndex = 1;
        Activity activity = open(11);
        view(activity, "text_angle_right").performClick();
        press(activity, "angle", "45.75");
        // 0.75 degree is 45 minutes; in 12.5083333, the 0.5083333 degree is 30.5 minutes to the
        // nearest second, shown as 30′30″.
        assertEquals("45°45′", text(activity, "text_angle_left"));
        view(activity, "button_angle_clear").performLongClick();
        press(activity, "angle", "12.5083333");
        assertEquals("12°30′30″", text(activity, "text_angle_left"));
    }

    @Test
    public void aPageWhoseViewIsMadeAgainStartsFromZero() {
        // Indexed by page number; 2 and 6 are skipped.
        String[] pages = {"area", "speed", null, "length", "memory", "power", null, "money", "time", "weight", "heat", "angle"};
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == null) continue;
            Activity activity = open(i);
            press(activity, pages[i], "2");
            // The same fragment makes its view anew, as on a return from the back stack.
            FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment page = fragments.getFragments().get(0);
            // Detaching then attaching with commitNow destroys and recreates the fragment's view
            // while the fragment instance stays.
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
            View root = page.requireView();
            root.findViewById(activity.getResources().getIdentifier("button_" + pages[i] + "_3", "id", activity.getPackageName())).performClick();
            TextView left = root.findViewById(activity.getResources().getIdentifier("text_" + pages[i] + "_left", "id", activity.getPackageName()));
            // A 3 typed after the rebuild must show 3, not 23, so the typed 2 did not survive into
            // the new view; the page name is the failure message.
            assertEquals(pages[i], "3", left.getText().toString());
        }
    }

    /** Drags the wheel as far as it goes: up to its last item, or down to its first. */
    private static void drag(WheelView wheel, boolean up) {
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp and lie 10000 pixels apart, so the wheel is moved in a
        // single step.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, up ? 10000 : 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, up ? 0 : 10000, 0));
    }

    /** Opens the memory page's unit picker, turns the left wheel to bit and the right one to EB, and closes it with the button. */
    private void pickBitAndEb(Activity activity, int button) {
        view(activity, "convert_memory_right").performClick();
        // The label click starts DataSelectDialog as an activity; building it from the started
        // intent gives it whatever the page passed.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DataSelectDialog dialog = Robolectric.buildActivity(DataSelectDialog.class, intent).setup().get();
        drag(dialog.findViewById(R.id.wheelview1), false);
        drag(dialog.findViewById(R.id.wheelview2), true);
        dialog.findViewById(button).performClick();
        assertTrue(dialog.isFinishing());
        // Pause then resume takes the page through onResume again, as on return from the picker,
        // before the labels and settings are read.
        controller.pause().resume();
    }

    @Test
    public void pickerOkStoresThePageUnitsAndCancelNothing() {
        AppSettings.memoryLeftIndex = 3;
        AppSettings.memoryRightIndex = 5;
        Activity activity = open(4);
        pickBitAndEb(activity, R.id.button_cancer_data);
        assertEquals(3, AppSettings.memoryLeftIndex);
        assertEquals(5, AppSettings.memoryRightIndex);
        pickBitAndEb(activity, R.id.button_ok_data);
        // OK writes both wheel positions back: bit is index 0 and EB is index 9.
        assertEquals(0, AppSettings.memoryLeftIndex);
        assertEquals(9, AppSettings.memoryRightIndex);
        assertEquals("bit", text(activity, "convert_memory_left"));
        assertEquals("EB", text(activity, "convert_memory_right"));
        // 1 bit in EB is 1 / (8 × 2^60) = 2^-63 ≈ 1.0842021724855044E-19, shown in exponent form.
        assertEquals("1.0842021724855044E-19", text(activity, "text_memory_right"));
    }

    @Test
    public void moneyUsesFetchedRatesKeptInPrefsElseTheBuiltInTable() throws Exception {
        AppSettings.moneyLeftIndex = 1;
        AppSettings.moneyRightIndex = 0;
        Activity activity = open(7);
        press(activity, "money", "1");
        // With no fetched rates the built-in table applies, and the hint stays empty.
        assertEquals("6.9686", text(activity, "text_money_right"));
        assertEquals("", text(activity, "convert_money_hint_tv"));

        // Try-with-resources closes the server before the asserts below, so the later opens find
        // none.
        try (StandInServer server = new StandInServer(StandInServer.PORT).rates()) {
            activity = open(7);
            // Polls up to 250 × 20 ms = 5 s until the hint appears, idling the main looper each
            // time so the fetch result posted there is applied.
            for (int i = 0; i < 250 && text(activity, "convert_money_hint_tv").isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
        }
        assertEquals(activity.getString(R.string.exchange_hint) + ColorUtils.getDate(),
                text(activity, "convert_money_hint_tv"));
        press(activity, "money", "1");
        // The fetched rates replace the built-in ones: 7.12 instead of 6.9686.
        assertEquals("7.12", text(activity, "text_money_right"));
        // With the server gone, the rates kept in prefs "unitData" are still used.
        activity = open(7);
        press(activity, "money", "1");
        assertEquals("7.12", text(activity, "text_money_right"));
        // Kept rates that lack a currency give way to the built-in table.
        activity.getSharedPreferences("unitData", Context.MODE_PRIVATE).edit()
                .putString("unit", "{\"date\":\"2025-01-01\",\"rates\":{\"USD\":1}}").commit();
        activity = open(7);
        press(activity, "money", "1");
        assertEquals("6.9686", text(activity, "text_money_right"));
    }
}
