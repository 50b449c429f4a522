/*
 * Robolectric tests that run MainActivity as a user would. They cover the basic, scientific and
 * programmer keypad pages, the history wheel and the HistoryActivity round trip over LitePal rows,
 * and the statistics dialog. They also check clipboard copy, key voice and vibration, launcher
 * shortcuts, the rating prompt driven by the install entry in "countdown_list", the guide, the
 * update check against StandInServer, the top menu and settings restored after a restart. `setUp`
 * resets the static AppSettings and turns the guide off so each test opens straight on the
 * calculator. `start` keeps the controller so tests can pause, destroy and restart the activity.
 * `press` clicks keys and then idles the main looper.
 */
package com.example.simplecalculate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.simplecalculate.R;
import com.example.simplecalculate.data.DataBaseCalculate;
import com.example.simplecalculate.service.UpdateService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import account.PrefsHelper;
import d.HistoryRecorder;
import data.CountdownEntry;
import i3.CountdownTypeToken;
import server.StandInServer;
import settings.AppSettings;
import util.DateFormatter;

/** Each job of the calculator screen, through MainActivity as the app starts and uses it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context app;
    /**
     * Kept so tests can pause, destroy, restart or send a new intent to the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppSettings is static and outlives each test's app.
        AppSettings.firstStart = true;
        AppSettings.restoreHistory = true;
        AppSettings.programmerMode = false;
        AppSettings.statisticChecked = false;
        AppSettings.updateCheckTime = System.currentTimeMillis();
        // With "guideEnable3" false, `start` does not launch GuideActivity. `commit` writes
        // synchronously before the activity reads it.
        prefs().edit().putBoolean("guideEnable3", false).commit();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("main_parameter", Context.MODE_PRIVATE);
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private View key(int id) {
        // Keys live on the pager's page views, which may not be attached to the window, so
        // `activity.findViewById` alone would miss keys on off-screen pages.
        for (View page : activity.pageViews) {
            if (page.findViewById(id) != null) {
                return page.findViewById(id);
            }
        }
        return activity.findViewById(id);
    }

    private void press(int... ids) {
        for (int id : ids) {
            key(id).performClick();
        }
        // Idling once after the whole sequence lets posted evaluation and history work finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String result() {
        return activity.resultView.getText().toString();
    }

    private String expression() {
        return activity.expressionView.getText().toString();
    }

    /** Computes 2+3 and 4×2 on the basic page. */
    private void twoRows() {
        // These two equals presses leave two history rows, "2+3" then "4×2", which later tests
        // count on.
        press(R.id.button042_2, R.id.button044_a, R.id.button043_3, R.id.button054_q);
        press(R.id.button031_4, R.id.button024_m, R.id.button042_2, R.id.button054_q);
    }

    @Test
    public void basicPageEvaluatesAndStoresTheRow() {
        start();
        // The result is shown before equals. 12+3×4 gives 24 because × binds tighter than +.
        press(R.id.button041_1, R.id.button042_2, R.id.button044_a, R.id.button043_3, R.id.button024_m, R.id.button031_4);
        assertEquals("24", result());
        press(R.id.button054_q);
        assertEquals("12+3×4=|24", expression() + "|" + result());
        // This is the only stored row so far, so index 0 is this calculation.
        assertEquals("24", LitePal.findAll(DataBaseCalculate.class).get(0).getCalculateResult());
        press(R.id.button032_5, R.id.button051_0, R.id.button013_p, R.id.button024_m, R.id.button022_8, R.id.button054_q);
        assertEquals("4", result());
        press(R.id.button021_7, R.id.button014_d, R.id.button051_0, R.id.button054_q);
        assertEquals(activity.getString(R.string.result_err), result());
        // The first `button012_b` press opens a bracket and the second closes it. `button053_c`
        // then removes the trailing 3 from the expression, leaving "(1+2)×" while the result field
        // shows "3".
        press(R.id.button011_ac, R.id.button012_b, R.id.button041_1, R.id.button044_a, R.id.button042_2, R.id.button012_b,
                R.id.button024_m, R.id.button043_3, R.id.button053_c);
        assertEquals("(1+2)×|3", expression() + "|" + result());
        // A long press on the same key clears the whole expression.
        key(R.id.button053_c).performLongClick();
        assertEquals("", expression());
    }

    @Test
    public void scientificPageInDegreesAndRadians() {
        start();
        // Page 2 of the pager is the scientific page.
        activity.mainPager.setCurrentItem(2);
        press(R.id.button214_sin, R.id.button143_3, R.id.button151_0, R.id.button154_q);
        assertEquals("sin(30)=|0.5", expression() + "|" + result());
        assertEquals("Deg", activity.modeHint.getText().toString());
        // Tapping the mode hint switches from degrees to radians.
        press(R.id.textViewHint1);
        assertEquals("Rad", activity.modeHint.getText().toString());
        press(R.id.button214_sin, R.id.button143_3, R.id.button151_0, R.id.button154_q);
        // In radians sin(30) is about -0.988, which the prefix check accepts.
        assertTrue(result(), result().startsWith("-0.98803162"));
        // A long press on the sin key switches the page's alternate labels. After the first long
        // press `button224_xy` gives "5!"; after the second it gives "2^(10)". The thousands
        // separator shows in "1,024".
        key(R.id.button214_sin).performLongClick();
        press(R.id.button132_5, R.id.button224_xy, R.id.button154_q);
        assertEquals("5!=|120", expression() + "|" + result());
        key(R.id.button214_sin).performLongClick();
        press(R.id.button142_2, R.id.button224_xy, R.id.button141_1, R.id.button151_0, R.id.button154_q);
        assertEquals("2^(10)=|1,024", expression() + "|" + result());
        press(R.id.button142_2, R.id.button222_qx, R.id.button151_0, R.id.button154_q);
        assertEquals("0", result());
        // a huge n! gives the error text
        key(R.id.button214_sin).performLongClick();
        press(R.id.button141_1);
        // Ten zeros after 1 give 10,000,000,000, whose factorial is expected to show the error
        // text.
        for (int i = 0; i < 10; i++) {
            press(R.id.button151_0);
        }
        press(R.id.button224_xy, R.id.button154_q);
        assertEquals(activity.getString(R.string.result_err), result());
    }

    @Test
    public void programmerPageConvertsBasesAndAppliesBitOperators() {
        start();
        // Page 0 is the programmer page.
        activity.mainPager.setCurrentItem(0);
        press(R.id.button344_bin, R.id.button341_1, R.id.button351_0, R.id.button341_1, R.id.button351_0);
        assertEquals("1010", expression());
        // In binary mode the digit-2 key is disabled.
        assertFalse(key(R.id.button342_2).isEnabled());
        press(R.id.button354_dec);
        // Switching to decimal shows binary 1010 as 10.
        assertEquals("10", result());
        // the "()" key gets back its own size after the programmer labels
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, activity.getResources().getDisplayMetrics()),
                ((TextView) key(R.id.button012_b)).getTextSize(), 0.01f);
        // Hex C switched to binary shows 1100, that is 12.
        press(R.id.button324_hex, R.id.button313_C, R.id.button344_bin);
        assertEquals("1100", result());
        activity.mainPager.setCurrentItem(1);
        press(R.id.button041_1, R.id.button042_2, R.id.button044_a, R.id.button041_1, R.id.button051_0, R.id.button054_q);
        assertEquals("8", result());
        // A long press on the dec key turns on the `x64` setting.
        key(R.id.button354_dec).performLongClick();
        assertTrue(AppSettings.x64);
    }

    @Test
    public void capitalAmountKey() {
        start();
        activity.mainPager.setCurrentItem(0);
        // The keys enter 1005; `button314_big` writes it as the capital amount text, and the base
        // hint shows the Rmb string.
        press(R.id.button341_1, R.id.button351_0, R.id.button351_0, R.id.button332_5, R.id.button314_big);
        assertEquals("壹仟零伍元整", result());
        assertEquals(activity.getString(R.string.Rmb), activity.baseHint.getText().toString());
    }

    @Test
    public void historyWheelHistoryScreenAndTheLimitOf800Rows() {
        prefs().edit().putInt("autoHeight", 1).commit();
        start();
        twoRows();
        assertEquals(2, activity.historyIndex);
        // a new start fills the wheel on its first resume
        controller.pause().stop().destroy();
        start();
        assertEquals(2, activity.historyIndex);
        long now = SystemClock.uptimeMillis();
        // A drag from y=10 down to y=400 on the wheel steps back to the older row, "2+3".
        activity.historyWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.historyWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals("2+3|5", expression() + "|" + result());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(2, list.getAdapter().getCount());
        // History lists rows oldest first, so position 1 is "4×2". The activity it starts is
        // delivered back through `newIntent` on the same MainActivity.
        list.performItemClick(null, 1, 1);
        Intent back = shadowOf(history).getNextStartedActivity();
        controller.pause().newIntent(back).resume();
        assertEquals("4×2|8", expression() + "|" + result());

        // The 798 saved rows plus the 2 existing ones make 800. The next equals adds the 801st
        // row, so the oldest row, "2+3=", is dropped and "4×2=" becomes the first.
        for (int i = 2; i < 800; i++) {
            HistoryRecorder.save(new DataBaseCalculate(), "1", "1=", "1", "");
        }
        press(R.id.button011_ac, R.id.button041_1, R.id.button054_q);
        List<DataBaseCalculate> rows = LitePal.findAll(DataBaseCalculate.class);
        assertEquals(800, rows.size());
        assertEquals("4×2=", rows.get(0).getCalculateDisplay());
    }

    @Test
    public void aRowReopenedFromTheHistoryEditsInStep() {
        start();
        activity.mainPager.setCurrentItem(2);
        press(R.id.button214_sin, R.id.button143_3, R.id.button151_0, R.id.button154_q);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ((ListView) history.findViewById(R.id.history_list)).performItemClick(null, 0, 0);
        controller.pause().newIntent(shadowOf(history).getNextStartedActivity()).resume();
        // Two deletes remove "=" and then "0", leaving "sin(3". In degree mode its result is
        // 0.0523…
        press(R.id.button153_c, R.id.button153_c);
        assertEquals("sin(3|0.05233595624", expression() + "|" + result());
    }

    @Test
    public void statisticsDialogOfTheHistoryResults() {
        // the statistic buttons show with moreStatistic on
        prefs().edit().putBoolean("moreStatistic", true).commit();
        start();
        twoRows();
        // A long press on `button044_a` opens the statistics dialog over the history results. It
        // reads "err" until the checkbox is ticked.
        key(R.id.button044_a).performLongClick();
        assertTrue(activity.resultDialog.isShowing());
        TextView value = activity.resultDialog.findViewById(R.id.dialog_history_result_display_tv);
        assertEquals("err", value.getText().toString());
        activity.resultDialog.findViewById(R.id.dialog_history_result_checkBox).performClick();
        // With the checkbox ticked it shows 13, the sum of the two results 5 and 8. The max button
        // then shows 8.
        assertEquals("13", value.getText().toString());
        assertEquals(View.VISIBLE, activity.resultDialog.findViewById(R.id.dialog_history_result_max_btn).getVisibility());
        activity.resultDialog.findViewById(R.id.dialog_history_result_max_btn).performClick();
        assertEquals("8", value.getText().toString());
        activity.resultDialog.findViewById(R.id.dialog_history_result_enter_btn).performClick();
        assertFalse(activity.resultDialog.isShowing());
        assertTrue(AppSettings.statisticChecked);
        // Enter closes the dialog and puts the chosen value into the expression as "+8".
        assertEquals("+8|8", expression() + "|" + result());
    }

    @Test
    public void longPressOnTheResultCopiesItWithoutGrouping() {
        start();
        press(R.id.button041_1, R.id.button051_0, R.id.button051_0, R.id.button051_0, R.id.button024_m, R.id.button041_1,
                R.id.button051_0, R.id.button051_0, R.id.button051_0, R.id.button054_q);
        // The result is grouped with commas, but a long press copies the bare digits.
        assertEquals("1,000,000", result());
        activity.resultView.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void voiceKeySoundAndVibrationOnlyWhenSwitchedOn() throws InterruptedException {
        // One-element arrays act as mutable holders that the lambdas below can write to. The media
        // info gives each player a 100 ms duration with no preparation delay.
        int[] players = new int[1];
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[players[0]++] = shadow);
        start();
        press(R.id.button021_7, R.id.button233_e);
        // With voice and vibration off, pressing 7 then `button233_e` speaks nothing, does not
        // vibrate and creates no player.
        assertNull(shadowOf(activity.tts).getLastSpokenText());
        assertFalse(shadowOf(activity.vibrator).isVibrating());
        assertEquals(0, players[0]);

        AppSettings.voiceEnable = true;
        AppSettings.vibratorEnable = true;
        press(R.id.button022_8, R.id.button233_e);
        // Speech runs off the main thread, so this polls up to 100 × 20 ms for the spoken text.
        for (int i = 0; i < 100 && shadowOf(activity.tts).getLastSpokenText() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("捌", shadowOf(activity.tts).getLastSpokenText());
        assertEquals(50, shadowOf(activity.vibrator).getMilliseconds());
        assertEquals(1, players[0]);
        // The key sound's player is released once it has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, played[0].getState());
    }

    @Test
    public void launcherShortcutsAndStartPager() {
        start();
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // The three dynamic shortcuts are, in order: AccountsActivity, HistoryActivity, and one
        // whose intent opens the pager on page 2.
        assertEquals(3, shortcuts.size());
        assertEquals(AccountsActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), shortcuts.get(1).getIntent().getComponent().getClassName());
        controller.newIntent(shortcuts.get(2).getIntent());
        assertEquals(2, activity.mainPager.getCurrentItem());
        // a row picked in the history shortcut's screen opens in a calculator started anew
        twoRows();
        controller.pause().stop().destroy();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shortcuts.get(1).getIntent()).setup().get();
        ((ListView) history.findViewById(R.id.history_list)).performItemClick(null, 0, 0);
        // The row picked in the shortcut-started history starts a fresh MainActivity, which must
        // show it with no earlier instance alive.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("2+3|5", expression() + "|" + result());
    }

    @Test
    public void ratingPromptFromTheInstallDate() {
        start();
        // First start shows no rating prompt and stores a single default entry.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, stored().size());
        controller.pause().stop().destroy();
        // An install date 100 days back makes the next start show the rating prompt.
        String installed = DateFormatter.format(new Date(System.currentTimeMillis() - 100L * 24 * 3600 * 1000), "yyyy-MM-dd HH:mm:ss");
        PrefsHelper.getInstance(app).putString("countdown_list",
                new Gson().toJson(Collections.singletonList(new CountdownEntry(0, 0, "default_countdown", installed))));
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.about_dialog_prompt_cancel_Btn).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling stores 100 as the entry's `offsetDays`. Choosing rate from the about dialog
        // instead opens the store page and stores a value above 100000.
        assertEquals(100, stored().get(0).offsetDays);
        activity.showAboutDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.about_dialog_prompt_enter_Btn).performClick();
        assertEquals("market://details?id=com.example.simplecalculate", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(stored().get(0).offsetDays > 100000);
    }

    private List<CountdownEntry> stored() {
        String json = PrefsHelper.getInstance(app).prefs.getString("countdown_list", "");
        // CountdownTypeToken supplies the list type Gson needs to read back a generic list.
        return new Gson().fromJson(json, new CountdownTypeToken(activity).getType());
    }

    @Test
    public void guideOpensUntilFinished() {
        prefs().edit().putBoolean("guideEnable3", true).commit();
        start();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity page = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        page.findViewById(R.id.guide_finish_btn).performClick();
        assertTrue(page.isFinishing());
        // After the guide's finish button, a resume must not open the guide again; the flag is now
        // false in the preferences.
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs().getBoolean("guideEnable3", true));
    }

    @Test
    public void equalsStartsTheUpdateCheckWhenDue() throws Exception {
        // A check time of 0 makes the update due on the next equals press.
        AppSettings.updateCheckTime = 0;
        start();
        press(R.id.button041_1, R.id.button054_q);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        try (StandInServer server = new StandInServer(StandInServer.PORT).update(2, "2.0")) {
            Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("Version 2.0 is available", ShadowToast.getTextOfLatestToast());
        // The check records its time, so the second equals starts no service.
        assertFalse(AppSettings.isUpdateDue());
        press(R.id.button041_1, R.id.button054_q);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void topMenuStartsTheOtherScreens() {
        start();
        activity.findViewById(R.id.top_menu2_button_time).performClick();
        // The time button selects convert page 8 before starting ConvertActivity.
        assertEquals(8, AppSettings.convertPage);
        assertEquals(ConvertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSurviveARestart() {
        start();
        // The long press turns `x64` on, and the hint tap switches to radians. The statics are
        // then reset by hand, so the asserts after the restart can only pass if both values were
        // stored. The pager also reopens on page 2, its last page.
        key(R.id.button354_dec).performLongClick();
        activity.mainPager.setCurrentItem(2);
        press(R.id.button214_sin, R.id.textViewHint1);
        controller.pause().stop().destroy();
        AppSettings.x64 = false;
        AppSettings.deg = true;
        start();
        assertTrue(AppSettings.x64);
        assertFalse(AppSettings.deg);
        assertEquals(2, activity.mainPager.getCurrentItem());
        assertEquals(activity.getString(R.string.x64dec), ((TextView) key(R.id.button354_dec)).getText().toString());
    }
}
