/*
 * Runs the calculator's main screen: a three-page keypad (base-conversion keys, basic keys,
 * function keys) that edits two parallel expression buffers, one shown to the user and one passed
 * to evaluation. onCreate loads saved settings into AppSettings, builds the pages and wires the
 * keys to onClick and selected keys to onLongClick. onResume then reloads history from LitePal,
 * restores an expression and applies the theme colors. Each key press changes displayBuffer and
 * calcBuffer together, refreshes a live preview through computeExpression, and ends in inputText,
 * which gives speech, sound or vibration feedback and mirrors the display into the caret EditText.
 * Equals evaluates the expression, saves a DataBaseCalculate record (dropping the lowest id once
 * there are more than 800) and reloads the history lists used by the wheel, restoreExpression and
 * the statistics dialog, while base-conversion digits go through appendInput and toDecimalString
 * instead.
 */
package com.example.simplecalculate.ui.activity;

import util.NumberFormatter;
import util.UnitMath;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.contrarywind.view.WheelView;
import com.example.simplecalculate.R;
import com.example.simplecalculate.data.DataBaseCalculate;
import com.example.simplecalculate.service.UpdateService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import d.HistoryRecorder;

import d3.StatsTracker;

import e.BaseActivity;
import e.ExpressionBuffer;

import e3.CalculatorPagerAdapter;
import pager.HistoryPagerAdapter;

import com.google.gson.Gson;

import net.objecthunter.exp4j.ExpressionBuilder;

import f3.DialogEnterListener;

import net.objecthunter.exp4j.operator.Operator;

import i3.AboutDialogListener;
import i3.AcosFunction;
import i3.AnimatorUpdateListener;
import i3.AsinFunction;
import i3.AtanFunction;
import i3.CosFunction;
import i3.CountdownTypeToken;
import i3.CursorRunnable;
import i3.DialogStatButtonListener;
import i3.DialogStatSelectListener;
import i3.FactorialFunction;
import i3.HistoryCheckedListener;
import i3.SinFunction;
import i3.TanFunction;
import i3.TanLowerFunction;
import i3.WheelSelectListener;

import account.PrefsHelper;

import com.google.gson.reflect.TypeToken;

import l3.HistoryAdapter;
import l3.HistoryItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import util.ColorUtils;
import util.DateFormatter;
import util.ThemeColors;

import me.relex.circleindicator.CircleIndicator3;

import n1.ResultChecker;

import adapter.WheelTextAdapter;

import org.litepal.LitePal;

import timber.log.Timber;

import settings.AppSettings;
import data.CountdownEntry;

public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener {

    /**
     * Shared character constants for the four operators, the decimal point, the × and ÷ display
     * signs and the parentheses. They are public and static, so other classes can compare against
     * the same characters the keypad writes into displayBuffer.
     */
    public static final Character PLUS_CHAR = '+';
    public static final Character MINUS_CHAR = '-';
    public static final Character MULTIPLY_CHAR = '*';
    public static final Character DIVIDE_CHAR = '/';
    public static final Character MULTIPLY_SIGN_CHAR = '\u00D7';
    public static final Character DOT_CHAR = '.';
    public static final Character DIVIDE_SIGN_CHAR = '\u00F7';
    public static final Character LEFT_PAREN_CHAR = '(';
    public static final Character RIGHT_PAREN_CHAR = ')';

    /**
     * Opened in onCreate from the "main_parameter" file. Every startup setting is read from it,
     * and the saved "historyID" value goes straight into historyIndex rather than into
     * AppSettings.
     */
    public SharedPreferences prefs;
    public TextToSpeech tts;
    public AudioManager audioManager;
    public Vibrator vibrator;
    /**
     * Holds the statistics dialog built by showHistoryDialog so onDestroy can dismiss it. Each
     * call to showHistoryDialog creates a new dialog and replaces this reference.
     */
    public AlertDialog resultDialog;

    public TextView expressionView;
    public EditText inputEdit;
    public TextView resultView;
    public TextView baseHint;
    public TextView modeHint;
    /**
     * Text view inside the statistics dialog. showStatistics writes the chosen statistic or "err"
     * into it, so showHistoryDialog must assign it before refreshStatButtons runs.
     */
    public TextView resultDialogText;
    public ImageButton menuButton;
    public WheelView historyWheel;
    public LinearLayout blankHeightLayout;
    public ViewPager2 topMenuPager;
    /**
     * Holds the three keypad pages in pageViews order: index 0 has the hex/oct/bin/dec keys, 1 the
     * basic keys and 2 the function keys plus a second digit pad. pagerIndex mirrors its current
     * item, and several branches act only on page 1.
     */
    public ViewPager mainPager;
    public CircleIndicator3 pageIndicator;
    public BottomSheetBehavior<LinearLayout> bottomSheet;

    /**
     * Collects the speech text built in inputText while voice feedback is on. StringBuffer's
     * methods are synchronized, so appends from the UI thread are safe to mix with work started on
     * the thread that inputText launches.
     */
    public StringBuffer speechBuffer = new StringBuffer();
    /**
     * The two buffers are edited in step. displayBuffer holds what the user sees (× ÷ % e π ln),
     * calcBuffer the text that is evaluated (* / /100* numeric constants log). Example on the
     * function page: 5, percent, minus gives display "5%-" and calc "5/100-". Base-conversion
     * digit keys write only displayBuffer, and a non-empty calcBuffer there marks a finished
     * expression that the next digit clears.
     */
    public ExpressionBuffer calcBuffer = new ExpressionBuffer(4);
    public ExpressionBuffer displayBuffer = new ExpressionBuffer(4);
    /**
     * First entry of the saved countdown list, loaded in onCreate. It stays null on the launch
     * that first creates the list.
     */
    public CountdownEntry countdown;
    /**
     * programmerMode is written by setOperatorLabels, switchToBinary, switchToDecimal and the
     * capital-amount key, and tells whether the basic keys currently act as bitwise operators.
     * AppSettings.programmerMode is the copy that onPause and onResume compare against.
     * cursorMoved becomes true after the user taps into the expression, so inputText restores the
     * caret.
     */
    public boolean speaking, programmerMode, cursorMoved;
    /**
     * historyIndex is a 1-based position into the history lists, with 0 meaning none: equals sets
     * it to the record count, all-clear resets it to 0, and restoreExpression reads entry
     * historyIndex - 1. cursorOffset counts characters from the right end of the expression, so 0
     * puts the caret at the end. selectedStatIndex picks the statistic shown in the dialog.
     */
    public int invalidColor, themeColor, themeMode, autoHeight, pagerIndex, historyIndex, themeType, customColor,
            selectedStatIndex, cursorOffset;
    /**
     * This stays -1 until read from AudioManager. Feedback vibration only runs at
     * AudioManager.RINGER_MODE_NORMAL.
     */
    public int ringerMode = -1;
    /**
     * When true, the display area, system bars and history wheel are painted in themeColor with a
     * contrasting text color instead of the default dark text on a light background.
     */
    public boolean fillThemeEnabled;
    /**
     * The five history lists are cleared and refilled together by loadHistory in the order of
     * historyRecords, so index i in each list refers to the same saved calculation.
     * historyDisplayList joins display and result with a newline for the wheel.
     * historyDisplayOnlyList, historyExpressionList and historyResultList feed restoreExpression.
     */
    public ArrayList<String> historyDisplayList = new ArrayList<>();
    public List<String> historyResultList = new ArrayList<>();
    public List<String> historyExpressionList = new ArrayList<>();
    public List<String> historyDisplayOnlyList = new ArrayList<>();
    public ArrayList<String> historyTimeList = new ArrayList<>();
    /**
     * Snapshot of all DataBaseCalculate rows from LitePal. Its size decides whether tapping the
     * result opens history, whether tapping an empty expression does, and whether the statistics
     * dialog has anything to show.
     */
    public List<DataBaseCalculate> historyRecords = new ArrayList<>();
    /**
     * Holds lastResult, the value reused when a new calculation starts from the previous answer.
     * Its insertAtCursor, appendToken, deleteAtCursor and deleteLast methods make the buffer edits
     * for most keys.
     */
    public NumberFormatter expressionState = new NumberFormatter();
    public UnitMath expressionEvaluator = new UnitMath();
    public ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Numeric values of the history items for the statistics dialog. It is null when conversion
     * failed, which makes showStatistics print "err".
     */
    public double[] statValues;
    public List<HistoryItem> historyItems;
    /**
     * Indexes 0 to 7 are min, max, avg, sum, std, variance, gav and median. selectedStatIndex uses
     * the same numbering for UnitMath.statistic.
     */
    public final Button[] statButtons = new Button[8];

    public Button allClearButton, notButton, percentButton, divideButton, sevenButton, eightButton, nineButton, multiplyButton, fourButton, fiveButton, sixButton, subtractButton, oneButton, twoButton, threeButton, addButton, zeroButton, dotButton, equalsButton;
    public ImageButton backspaceButton, backspaceButton2, backspaceButton0;
    public Button allClearButton2, bracketButton2, divideButton2, multiplyButton2, subtractButton2, addButton2, equalsButton2, cotButton, tanButton, cosButton, sinButton, powerButton, powerXYButton, lnButton, lgButton;
    public Button allClearButton3, buttonA, buttonB, buttonC, buttonD, buttonE, buttonF, bigButton, hexButton, octButton, binButton, decButton;
    public Button sevenButton1, eightButton1, nineButton1, fourButton1, fiveButton1, sixButton1, twoButton1, threeButton1, dotButton1;

    @SuppressLint({"SourceLockedOrientationActivity", "InflateParams"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each AppSettings field is filled from its saved key, with a default for first launch.
        // For example pager defaults to 1, so a fresh install opens on the basic page, and scale
        // defaults to 11, the value later passed to formatResult and UnitMath.statistic.
        prefs = getSharedPreferences("main_parameter", Context.MODE_PRIVATE);
        AppSettings.x64 = prefs.getBoolean("x64", false);
        AppSettings.deg = prefs.getBoolean("deg", true);
        AppSettings.pager = prefs.getInt("pager", 1);
        AppSettings.intervalEnable = prefs.getBoolean("intervalEnable", false);
        AppSettings.longShortcutEnable = prefs.getBoolean("longShortcutEnable", true);
        AppSettings.inverseEnable = prefs.getBoolean("inverseEnable", false);
        AppSettings.autoHeight = prefs.getInt("autoHeight", 0);
        AppSettings.themeMode = prefs.getInt("themeMode", 2);
        AppSettings.guideEnable = prefs.getBoolean("guideEnable3", true);
        this.historyIndex = prefs.getInt("historyID", 0);
        AppSettings.areaLeftIndex = prefs.getInt("convertAreaIndexL", 6);
        AppSettings.areaRightIndex = prefs.getInt("convertAreaIndexR", 3);
        AppSettings.speedLeftIndex = prefs.getInt("convertSpeedIndexL", 7);
        AppSettings.speedRightIndex = prefs.getInt("convertSpeedIndexR", 0);
        AppSettings.lengthLeftIndex = prefs.getInt("convertLengthIndexL", 6);
        AppSettings.lengthRightIndex = prefs.getInt("convertLengthIndexR", 5);
        AppSettings.convertTempIndexL = prefs.getInt("convertTempIndexL", 0);
        AppSettings.convertTempIndexR = prefs.getInt("convertTempIndexR", 2);
        AppSettings.memoryLeftIndex = prefs.getInt("convertMemoryIndexL", 3);
        AppSettings.memoryRightIndex = prefs.getInt("convertMemoryIndexR", 0);
        AppSettings.powerLeftIndex = prefs.getInt("convertPowerIndexL", 1);
        AppSettings.powerRightIndex = prefs.getInt("convertPowerIndexR", 0);
        AppSettings.convertVolumeIndexL = prefs.getInt("convertVolumeIndexL", 3);
        AppSettings.convertVolumeIndexR = prefs.getInt("convertVolumeIndexR", 11);
        AppSettings.moneyLeftIndex = prefs.getInt("convertMoneyIndexL", 1);
        AppSettings.moneyRightIndex = prefs.getInt("convertMoneyIndexR", 0);
        AppSettings.convertHeatIndexL = prefs.getInt("convertHeatIndexL", 3);
        AppSettings.convertHeatIndexR = prefs.getInt("convertHeatIndexR", 1);
        AppSettings.angleLeftIndex = prefs.getInt("convertAngleIndexL", 0);
        AppSettings.angleRightIndex = prefs.getInt("convertAngleIndexR", 2);
        AppSettings.timeLeftIndex = prefs.getInt("convertTimeIndexL", 0);
        AppSettings.timeRightIndex = prefs.getInt("convertTimeIndexR", 0);
        AppSettings.weightLeftIndex = prefs.getInt("convertWeightIndexL", 0);
        AppSettings.weightRightIndex = prefs.getInt("convertWeightIndexR", 0);
        AppSettings.scale = prefs.getInt("scale", 11);
        AppSettings.voiceEnable = prefs.getBoolean("voice", false);
        AppSettings.vibratorEnable = prefs.getBoolean("vibrator", false);
        AppSettings.pTag = prefs.getBoolean("pTag", false);
        AppSettings.enableTag = prefs.getBoolean("enableTag", true);
        AppSettings.statistic = prefs.getBoolean("statistic", true);
        AppSettings.moreStatistic = prefs.getBoolean("moreStatistic", false);
        AppSettings.themeType = prefs.getInt("themeType", 9);
        AppSettings.customColor = prefs.getInt("customColor", 2719737);
        AppSettings.fillThemeEnable = prefs.getBoolean("fillThemeEnable", false);
        this.themeType = AppSettings.themeType;
        this.customColor = AppSettings.customColor;
        // resolveColor returns 0 when no theme color applies, and the orange resource is then used
        // instead. Everything that reads the themeColor field later gets this fallback.
        this.themeColor = ThemeColors.resolveColor(themeType, customColor, this) == 0 ? getColor(R.color.font_colorOrange) : ThemeColors.resolveColor(themeType, customColor, this);
        this.fillThemeEnabled = AppSettings.fillThemeEnable;
        this.autoHeight = AppSettings.autoHeight;
        this.themeMode = AppSettings.themeMode;
        this.pagerIndex = AppSettings.pager;
        // The countdown list is stored as JSON through PrefsHelper. When the stored string is
        // empty, a one-entry list stamped with the current time is written. Otherwise the first
        // entry decides whether the about dialog appears. Any parse or lookup failure is caught
        // here, so a corrupt list only skips the dialog and onCreate continues.
        try {
            String countdownListStr = PrefsHelper.getInstance(this).prefs.getString("countdown_list", "");
            List<CountdownEntry> list = new ArrayList<>();
            if (!ColorUtils.isNotEmpty(countdownListStr)) {
                list.add(new CountdownEntry(0, 0, "default_countdown", DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm:ss")));
                PrefsHelper.getInstance(this).putString("countdown_list", new Gson().toJson(list));
            } else {
                List<CountdownEntry> savedList = new Gson().fromJson(countdownListStr, new CountdownTypeToken(this).getType());
                countdown = savedList.get(0);
                ThemeColors.prepareItem(countdown);
                String log = new Gson().toJson(countdown);
                Timber.d("输出初始化安装日期信息：%s", log);
                // The threshold is drawn again on each launch: nextInt(30) + 7 gives 7 to 36, then
                // offsetDays is added. Example: with days = -20 and offsetDays = 0 the test is 20
                // > r + 7, so the dialog appears when the draw r is below 13, which is 13 of the
                // 30 possible values.
                if (-countdown.days > new Random().nextInt(30) + 7 + countdown.offsetDays) {
                    showAboutDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("初始化时间出现错误");
        }
        ThemeColors.applyThemeMode(themeMode);
        setContentView(R.layout.activity_main);
        // Dynamic shortcuts need API 25 (N_MR1), and setDynamicShortcuts replaces any earlier set.
        // The scientific shortcut reopens this activity with startPager = 2 and the action that
        // onResume and onNewIntent check before jumping to the function-key page. The other two
        // open HistoryActivity and AccountsActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            Intent scientificIntent = new Intent(this, MainActivity.class);
            scientificIntent.putExtra("startPager", 2);
            scientificIntent.setAction("LOCATION_SHORTCUT1");
            Intent historyIntent = new Intent(this, HistoryActivity.class);
            historyIntent.setAction("LOCATION_SHORTCUT2");
            Intent tallyIntent = new Intent(this, AccountsActivity.class);
            tallyIntent.setAction("LOCATION_SHORTCUT3");
            ShortcutInfo scientific = new ShortcutInfo.Builder(this, "shortcut_id1")
                    .setShortLabel(getString(R.string.scientific_calculator))
                    .setLongLabel(getString(R.string.scientific_calculator))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_calculate_log))
                    .setIntent(scientificIntent)
                    .build();
            ShortcutInfo history = new ShortcutInfo.Builder(this, "shortcut_id2")
                    .setShortLabel(getString(R.string.history))
                    .setLongLabel(getString(R.string.history))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_history_log))
                    .setIntent(historyIntent)
                    .build();
            ShortcutInfo tally = new ShortcutInfo.Builder(this, "shortcut_id3")
                    .setShortLabel(getString(R.string.tally))
                    .setLongLabel(getString(R.string.tally))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_account_logo))
                    .setIntent(tallyIntent)
                    .build();
            shortcutInfoList.add(tally);
            shortcutInfoList.add(history);
            shortcutInfoList.add(scientific);
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }
        topMenuPager = findViewById(R.id.top_menu_viewPager);
        // ViewPager2 takes a RecyclerView adapter, so the circle indicator registers its own data
        // observer to follow changes in the number of pages.
        RecyclerView.Adapter<?> pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), getLifecycle(), 0);
        topMenuPager.setAdapter(pagerAdapter);
        pageIndicator = findViewById(R.id.top_menu_circle);
        pageIndicator.setViewPager(topMenuPager);
        pagerAdapter.registerAdapterDataObserver(pageIndicator.getAdapterDataObserver());
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_menu_sheet));
        // The peek height is the screen height minus 303dp converted to pixels, with +0.5 for
        // rounding. On a 2400 px screen at density 3.0: 303 × 3 + 0.5 = 909.5, the cast gives 909,
        // and the peek height is 1491 px.
        final int peekHeight = getResources().getDisplayMetrics().heightPixels
                - (int) (getResources().getDisplayMetrics().density * 303.0F + 0.5F);
        bottomSheet.setPeekHeight(peekHeight);
        // The sheet cannot be hidden and starts expanded. onPause and onResume expand it again,
        // and the menu button is the only control here that collapses it.
        bottomSheet.setHideable(false);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {

            }

            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // keep the sheet open while an expression is being entered or the history wheel is shown
                    if (displayBuffer.length() > 0 || (autoHeight > 0 && mainPager.getCurrentItem() == 1)) {
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }
        });
        // Portrait is forced. Any configuration change that still reaches the activity is handled
        // by onConfigurationChanged, which recreates it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // ringerMode gates the 100 ms feedback vibrations. It is read here and read again on
            // every onResume, so a change of ringer mode made while the app was in the background
            // is picked up.
            ringerMode = audioManager.getRingerMode();
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        final int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Dark status-bar icons are requested only when the system is not in night mode, so the
        // icons stay readable on a light background.
        if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        this.mainPager = findViewById(R.id.viewPager1);
        LayoutInflater inflater = getLayoutInflater();
        // The order of these inflates fixes the page indices used throughout the class: 0 is the
        // base-conversion keypad, 1 the basic keypad, 2 the function keypad. Every later
        // findViewById on pageViews depends on this order.
        pageViews.add(inflater.inflate(R.layout.view_calculate3, null, false));
        pageViews.add(inflater.inflate(R.layout.view_calculate1, null, false));
        pageViews.add(inflater.inflate(R.layout.view_calculate2, null, false));
        mainPager.setAdapter(new CalculatorPagerAdapter(pageViews));
        // pagerIndex comes from the saved "pager" value, so the app reopens on the page it was
        // left on. onPause writes the current page back to AppSettings.
        mainPager.setCurrentItem(pagerIndex);

        this.expressionView = findViewById(R.id.textView1);
        this.inputEdit = findViewById(R.id.main_cursor_display_expression_tv);
        this.resultView = findViewById(R.id.textView2);
        this.baseHint = findViewById(R.id.textViewHint2);
        this.modeHint = findViewById(R.id.textViewHint1);
        this.blankHeightLayout = findViewById(R.id.view_blank_height);
        this.historyWheel = findViewById(R.id.wheelview_history);
        this.menuButton = findViewById(R.id.blank_menu_Btn);
        this.expressionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        expressionView.setClickable(true);
        resultView.setClickable(true);
        // The system keyboard never opens for this EditText. It exists only to show a caret inside
        // the expression, and all of its text comes from the keypad through inputText.
        inputEdit.setShowSoftInputOnFocus(false);

        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // lastPosition is updated in onPageSelected, and settledPosition copies it when a drag
            // starts. When the pager goes idle, the pair tells which page the swipe began on and
            // which page it ended on.
            public int lastPosition;
            public int settledPosition;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    settledPosition = lastPosition;
                }
                // Swiping from the base-conversion page to the basic page with something on screen
                // seeds both buffers with lastResult, which toDecimalString keeps in decimal. The
                // next basic key then continues from that value. Example: typing FF in hex leaves
                // lastResult "255", and after the swipe both buffers hold "255".
                if (state == ViewPager.SCROLL_STATE_IDLE && settledPosition == 0 && lastPosition == 1 && ColorUtils.isNotEmpty(expressionView.getText().toString())) {
                    Timber.d("显示器：%s，滑动执行了一次填充", expressionView.getText().toString());
                    displayBuffer.delete(0, displayBuffer.length());
                    calcBuffer.delete(0, calcBuffer.length());
                    displayBuffer.insert(expressionState.lastResult, 0);
                    calcBuffer.insert(expressionState.lastResult, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                pagerIndex = position;
                // With autoHeight == 1 the blank strip above the keys grows from 0 to a fifth of
                // the screen height over 300 ms when page 1 is selected, and shrinks back to 0 for
                // the other pages. On a 2400 px screen the strip reaches 480 px.
                // AnimatorUpdateListener is given blankHeightLayout for each animation frame.
                if (autoHeight == 1) {
                    int heightPixels = getResources().getDisplayMetrics().heightPixels / 5;

                    ValueAnimator heightValueAnimator = position == 1 ? ValueAnimator.ofInt(0, heightPixels) : ValueAnimator.ofInt(heightPixels, 0);

                    heightValueAnimator.addUpdateListener(new AnimatorUpdateListener(blankHeightLayout));
                    heightValueAnimator.setDuration(300L);
                    heightValueAnimator.start();
                }
                // updateCursorStyle runs after pagerIndex changes because it shows inputEdit only
                // on page 1 and resets cursorOffset on the other pages.
                updateCursorStyle();
                lastPosition = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // The page-1 keys are kept in fields because setOperatorLabels relabels them, onResume
        // resizes the digits and recolors the operators, and onLongClick is attached to several of
        // them.
        this.allClearButton = pageViews.get(1).findViewById(R.id.button011_ac);
        this.notButton = pageViews.get(1).findViewById(R.id.button012_b);
        this.percentButton = pageViews.get(1).findViewById(R.id.button013_p);
        this.divideButton = pageViews.get(1).findViewById(R.id.button014_d);
        this.sevenButton = pageViews.get(1).findViewById(R.id.button021_7);
        this.eightButton = pageViews.get(1).findViewById(R.id.button022_8);
        this.nineButton = pageViews.get(1).findViewById(R.id.button023_9);
        this.multiplyButton = pageViews.get(1).findViewById(R.id.button024_m);
        this.fourButton = pageViews.get(1).findViewById(R.id.button031_4);
        this.fiveButton = pageViews.get(1).findViewById(R.id.button032_5);
        this.sixButton = pageViews.get(1).findViewById(R.id.button033_6);
        this.subtractButton = pageViews.get(1).findViewById(R.id.button034_s);
        this.oneButton = pageViews.get(1).findViewById(R.id.button041_1);
        this.twoButton = pageViews.get(1).findViewById(R.id.button042_2);
        this.threeButton = pageViews.get(1).findViewById(R.id.button043_3);
        this.addButton = pageViews.get(1).findViewById(R.id.button044_a);
        this.zeroButton = pageViews.get(1).findViewById(R.id.button051_0);
        this.dotButton = pageViews.get(1).findViewById(R.id.button052_d);
        this.backspaceButton = pageViews.get(1).findViewById(R.id.button053_c);
        this.equalsButton = pageViews.get(1).findViewById(R.id.button054_q);

        this.allClearButton2 = pageViews.get(2).findViewById(R.id.button111_ac);
        this.bracketButton2 = pageViews.get(2).findViewById(R.id.button112_b);
        // The page-2 digit keys are locals because onClick handles them in the same cases as their
        // page-1 twins, for example button121_7 together with button021_7.
        Button percentButton2 = pageViews.get(2).findViewById(R.id.button113_p);
        this.divideButton2 = pageViews.get(2).findViewById(R.id.button114_d);
        Button sevenButton2 = pageViews.get(2).findViewById(R.id.button121_7);
        Button eightButton2 = pageViews.get(2).findViewById(R.id.button122_8);
        Button nineButton2 = pageViews.get(2).findViewById(R.id.button123_9);
        this.multiplyButton2 = pageViews.get(2).findViewById(R.id.button124_m);
        Button fourButton2 = pageViews.get(2).findViewById(R.id.button131_4);
        Button fiveButton2 = pageViews.get(2).findViewById(R.id.button132_5);
        Button sixButton2 = pageViews.get(2).findViewById(R.id.button133_6);
        this.subtractButton2 = pageViews.get(2).findViewById(R.id.button134_s);
        Button oneButton2 = pageViews.get(2).findViewById(R.id.button141_1);
        Button twoButton2 = pageViews.get(2).findViewById(R.id.button142_2);
        Button threeButton2 = pageViews.get(2).findViewById(R.id.button143_3);
        this.addButton2 = pageViews.get(2).findViewById(R.id.button144_a);
        Button zeroButton2 = pageViews.get(2).findViewById(R.id.button151_0);
        Button dotButton2 = pageViews.get(2).findViewById(R.id.button152_d);
        this.backspaceButton2 = pageViews.get(2).findViewById(R.id.button153_c);
        this.equalsButton2 = pageViews.get(2).findViewById(R.id.button154_q);

        this.cotButton = pageViews.get(2).findViewById(R.id.button211_cot);
        this.tanButton = pageViews.get(2).findViewById(R.id.button212_tan);
        this.cosButton = pageViews.get(2).findViewById(R.id.button213_cos);
        this.sinButton = pageViews.get(2).findViewById(R.id.button214_sin);
        Button reciprocalButton = pageViews.get(2).findViewById(R.id.button221_1x);
        Button sqrtButton = pageViews.get(2).findViewById(R.id.button222_qx);
        this.powerButton = pageViews.get(2).findViewById(R.id.button223_x2);
        this.powerXYButton = pageViews.get(2).findViewById(R.id.button224_xy);
        this.lnButton = pageViews.get(2).findViewById(R.id.button231_ln);
        this.lgButton = pageViews.get(2).findViewById(R.id.button232_lg);
        Button eButton = pageViews.get(2).findViewById(R.id.button233_e);
        Button piButton = pageViews.get(2).findViewById(R.id.button234_pi);

        // Page 0 holds the base-conversion keys. Its digits go through appendInput rather than
        // inputDigitPair, so they edit only displayBuffer.
        this.allClearButton3 = pageViews.get(0).findViewById(R.id.button304_ac);
        this.bigButton = pageViews.get(0).findViewById(R.id.button314_big);
        Button oneButton1 = pageViews.get(0).findViewById(R.id.button341_1);
        Button zeroButton1 = pageViews.get(0).findViewById(R.id.button351_0);
        this.backspaceButton0 = pageViews.get(0).findViewById(R.id.button353_c);
        this.decButton = pageViews.get(0).findViewById(R.id.button354_dec);
        this.binButton = pageViews.get(0).findViewById(R.id.button344_bin);
        this.octButton = pageViews.get(0).findViewById(R.id.button334_oct);
        this.hexButton = pageViews.get(0).findViewById(R.id.button324_hex);
        this.buttonD = pageViews.get(0).findViewById(R.id.button301_D);
        this.buttonE = pageViews.get(0).findViewById(R.id.button302_E);
        this.buttonF = pageViews.get(0).findViewById(R.id.button303_F);
        this.buttonA = pageViews.get(0).findViewById(R.id.button311_A);
        this.buttonB = pageViews.get(0).findViewById(R.id.button312_B);
        this.buttonC = pageViews.get(0).findViewById(R.id.button313_C);
        this.sevenButton1 = pageViews.get(0).findViewById(R.id.button321_7);
        this.eightButton1 = pageViews.get(0).findViewById(R.id.button322_8);
        this.nineButton1 = pageViews.get(0).findViewById(R.id.button323_9);
        this.fourButton1 = pageViews.get(0).findViewById(R.id.button331_4);
        this.fiveButton1 = pageViews.get(0).findViewById(R.id.button332_5);
        this.sixButton1 = pageViews.get(0).findViewById(R.id.button333_6);
        this.twoButton1 = pageViews.get(0).findViewById(R.id.button342_2);
        this.threeButton1 = pageViews.get(0).findViewById(R.id.button343_3);
        this.dotButton1 = pageViews.get(0).findViewById(R.id.button352_d);

        // All the keys listed below, plus the expression, caret field, result, mode hint and menu
        // button, send clicks to onClick, which switches on the view id.
        allClearButton2.setOnClickListener(this);
        bracketButton2.setOnClickListener(this);
        percentButton2.setOnClickListener(this);
        divideButton2.setOnClickListener(this);
        sevenButton2.setOnClickListener(this);
        eightButton2.setOnClickListener(this);
        nineButton2.setOnClickListener(this);
        multiplyButton2.setOnClickListener(this);
        fourButton2.setOnClickListener(this);
        fiveButton2.setOnClickListener(this);
        sixButton2.setOnClickListener(this);
        subtractButton2.setOnClickListener(this);

        oneButton2.setOnClickListener(this);
        twoButton2.setOnClickListener(this);
        threeButton2.setOnClickListener(this);
        addButton2.setOnClickListener(this);

        zeroButton2.setOnClickListener(this);
        dotButton2.setOnClickListener(this);
        backspaceButton2.setOnClickListener(this);
        equalsButton2.setOnClickListener(this);

        cotButton.setOnClickListener(this);
        tanButton.setOnClickListener(this);
        cosButton.setOnClickListener(this);
        sinButton.setOnClickListener(this);

        reciprocalButton.setOnClickListener(this);
        sqrtButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        powerXYButton.setOnClickListener(this);

        lnButton.setOnClickListener(this);
        lgButton.setOnClickListener(this);
        eButton.setOnClickListener(this);
        piButton.setOnClickListener(this);

        allClearButton.setOnClickListener(this);
        notButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        multiplyButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        zeroButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        equalsButton.setOnClickListener(this);

        buttonD.setOnClickListener(this);
        buttonE.setOnClickListener(this);
        buttonF.setOnClickListener(this);

        allClearButton3.setOnClickListener(this);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);
        buttonC.setOnClickListener(this);

        bigButton.setOnClickListener(this);
        sevenButton1.setOnClickListener(this);
        eightButton1.setOnClickListener(this);
        nineButton1.setOnClickListener(this);
        hexButton.setOnClickListener(this);

        fourButton1.setOnClickListener(this);
        fiveButton1.setOnClickListener(this);
        sixButton1.setOnClickListener(this);
        octButton.setOnClickListener(this);

        oneButton1.setOnClickListener(this);
        twoButton1.setOnClickListener(this);
        threeButton1.setOnClickListener(this);
        binButton.setOnClickListener(this);

        zeroButton1.setOnClickListener(this);
        dotButton1.setOnClickListener(this);
        backspaceButton0.setOnClickListener(this);
        decButton.setOnClickListener(this);

        expressionView.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        resultView.setOnClickListener(this);
        modeHint.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        // The start state is decimal. resetModeButtons enables every base key, then dec is marked
        // selected and the hex letters are greyed with invalidColor. setOperatorLabels(false) also
        // sets programmerMode to false.
        resetModeButtons();
        decButton.setSelected(true);
        decButton.setTextColor(Color.WHITE);
        if (AppSettings.x64) {
            decButton.setText(R.string.x64dec);
        }
        invalidColor = getColor(R.color.fonts_invalid_gray);
        setHexButtonsEnabled(false, invalidColor);
        setOperatorLabels(false);

        // Long presses are attached only to these views. onLongClick consumes every long press it
        // receives, including those on ids it has no case for, such as expressionView.
        resultView.setOnLongClickListener(this);
        expressionView.setOnLongClickListener(this);
        equalsButton2.setOnLongClickListener(this);
        decButton.setOnLongClickListener(this);
        backspaceButton.setOnLongClickListener(this);
        equalsButton.setOnLongClickListener(this);
        backspaceButton2.setOnLongClickListener(this);
        backspaceButton0.setOnLongClickListener(this);
        oneButton1.setOnLongClickListener(this);
        zeroButton1.setOnLongClickListener(this);

        cotButton.setOnLongClickListener(this);
        tanButton.setOnLongClickListener(this);
        cosButton.setOnLongClickListener(this);
        sinButton.setOnLongClickListener(this);

        powerButton.setOnLongClickListener(this);
        powerXYButton.setOnLongClickListener(this);
        lnButton.setOnLongClickListener(this);
        lgButton.setOnLongClickListener(this);

        addButton.setOnLongClickListener(this);
        subtractButton.setOnLongClickListener(this);
        multiplyButton.setOnLongClickListener(this);
        divideButton.setOnLongClickListener(this);
        notButton.setOnLongClickListener(this);

        addButton2.setOnLongClickListener(this);
        subtractButton2.setOnLongClickListener(this);
        multiplyButton2.setOnLongClickListener(this);
        divideButton2.setOnLongClickListener(this);
        bracketButton2.setOnLongClickListener(this);
    }

    // =========================================================================
    //  生命周期方法
    // =========================================================================

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity becomes visible the caret is reset to the end of the expression
        // and hidden again.
        focusInput();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sheet is re-expanded, and the page and history position are published to AppSettings
        // and saved through StatsTracker, so the next start reopens the same page. Leaving while
        // in programmer mode converts any open value back to decimal through finishInput(10, ",")
        // and clears AppSettings.programmerMode.
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        tintCursor(inputEdit, themeColor);
        AppSettings.pager = this.mainPager.getCurrentItem();
        AppSettings.historyIndex = this.historyIndex;
        StatsTracker.Holder.INSTANCE.save(this, this.historyIndex, this.mainPager.getCurrentItem());
        if (AppSettings.programmerMode && programmerMode) {
            switchToDecimal();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide activity is started on every resume for as long as AppSettings.guideEnable
        // stays true.
        if (AppSettings.guideEnable) {
            Timber.d("main 启动引导页 startGuideActivity()");
            startActivity(new Intent(this, GuideActivity.class));
        }
        // The digits shrink to 28sp when the blank strip is enabled, since the strip takes a fifth
        // of the screen height away from the keypad. Otherwise they stay at 32sp.
        float textSize = autoHeight == 1 ? 28.0F : 32.0F;
        this.sevenButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.eightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.nineButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.fourButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.fiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.sixButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.oneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.twoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.threeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.zeroButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The TextToSpeech engine is created once and reused. onInit configures it after
        // initialization succeeds, and onDestroy shuts it down and clears the field.
        if (this.tts == null) this.tts = new TextToSpeech(this.getApplicationContext(), this);
        this.mainPager.setCurrentItem(this.pagerIndex);
        this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The inverse labels are toggled only when the saved setting and the current key state
        // differ. Example: inverseEnable true with cot not selected gives true ^ false = true, so
        // toggleTrigFunctions switches the keys to the inverse labels. When both agree nothing
        // changes.
        if ((AppSettings.inverseEnable ^ this.cotButton.isSelected())) {
            toggleTrigFunctions();
        }
        if (this.audioManager != null) {
            this.ringerMode = this.audioManager.getRingerMode();
        }
        // These two checks bring the keypad in line with AppSettings.programmerMode. Each switch
        // also runs finishInput, so any open value is converted into the target base.
        if (AppSettings.programmerMode && !programmerMode) {
            switchToBinary();
        }
        if (!AppSettings.programmerMode && programmerMode) {
            switchToDecimal();
        }
        // The shortcut's startPager is honoured only on the first start. restoreExpression below
        // clears AppSettings.firstStart, so later resumes keep the page the user chose.
        if (getIntent() != null && "LOCATION_SHORTCUT1".equals(getIntent().getAction()) && AppSettings.firstStart) {
            int startPager = getIntent().getIntExtra("startPager", this.pagerIndex);
            Timber.d("MainActivity动作onCreate:启动页码%s", startPager);
            this.mainPager.setCurrentItem(startPager);
        }
        // loadHistory must run before restoreExpression, which reads historyDisplayOnlyList,
        // historyExpressionList and historyResultList at historyIndex - 1.
        loadHistory();
        restoreExpression();
        // This local shadows the themeColor field and has no orange fallback. When resolveColor
        // returns 0, none of the coloring below runs and the keys keep their layout colors.
        int themeColor = ThemeColors.resolveColor(themeType, customColor, this);
        if (themeColor != 0) {
            this.allClearButton.setTextColor(themeColor);
            this.notButton.setTextColor(themeColor);
            this.backspaceButton.setColorFilter(themeColor);
            this.divideButton.setTextColor(themeColor);
            this.multiplyButton.setTextColor(themeColor);
            this.subtractButton.setTextColor(themeColor);
            this.addButton.setTextColor(themeColor);
            this.equalsButton.setBackgroundColor(themeColor);
            this.allClearButton2.setTextColor(themeColor);
            this.bracketButton2.setTextColor(themeColor);
            this.backspaceButton2.setColorFilter(themeColor);
            this.divideButton2.setTextColor(themeColor);
            this.multiplyButton2.setTextColor(themeColor);
            this.subtractButton2.setTextColor(themeColor);
            this.addButton2.setTextColor(themeColor);
            this.equalsButton2.setBackgroundColor(themeColor);
            this.allClearButton3.setTextColor(themeColor);
            this.bigButton.setTextColor(themeColor);
            this.backspaceButton0.setColorFilter(themeColor);
            // From API Q the existing state-list backgrounds are kept and their first state
            // drawable is tinted with BlendModeColorFilter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StateListDrawable hexStateBK = (StateListDrawable) hexButton.getBackground();
                StateListDrawable octStateBK = (StateListDrawable) octButton.getBackground();
                StateListDrawable binStateBK = (StateListDrawable) binButton.getBackground();
                StateListDrawable decStateBK = (StateListDrawable) decButton.getBackground();
                hexStateBK.getStateDrawable(0).setColorFilter(new BlendModeColorFilter(themeColor, BlendMode.SRC_OVER));
                octStateBK.getStateDrawable(0).setColorFilter(new BlendModeColorFilter(themeColor, BlendMode.SRC_OVER));
                binStateBK.getStateDrawable(0).setColorFilter(new BlendModeColorFilter(themeColor, BlendMode.SRC_OVER));
                decStateBK.getStateDrawable(0).setColorFilter(new BlendModeColorFilter(themeColor, BlendMode.SRC_OVER));
            } else {
                // Below API Q each base key gets a new StateListDrawable that only defines the
                // selected state, so an unselected base key has no background color at all.
                StateListDrawable hexStateBK = new StateListDrawable();
                StateListDrawable octStateBK = new StateListDrawable();
                StateListDrawable binStateBK = new StateListDrawable();
                StateListDrawable decStateBK = new StateListDrawable();
                hexStateBK.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(themeColor));
                octStateBK.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(themeColor));
                binStateBK.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(themeColor));
                decStateBK.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(themeColor));
                hexButton.setBackground(hexStateBK);
                octButton.setBackground(octStateBK);
                binButton.setBackground(binStateBK);
                decButton.setBackground(decStateBK);
            }
            int[] drawableResIds = new int[]{
                    R.drawable.background_tag_blue,
                    R.drawable.background_tag_yellow,
                    R.drawable.background_tag_green,
                    R.drawable.background_tag_orange,
                    R.drawable.background_tag_violet,
                    R.drawable.background_tag_red,
                    R.drawable.background_tag_gary
            };
            // themeType 0 to 6 picks the matching indicator drawable from the array. Any other
            // value, such as the default 9, falls back to the gray indicator.
            this.pageIndicator.changeIndicatorResource(themeType >= 0 && themeType < 7 ? drawableResIds[themeType] : R.drawable.ic_background_gray_press);
            this.mainPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The top pager is a ViewPager2, whose first child is its internal RecyclerView, so
            // overscroll has to be turned off on that child.
            this.topMenuPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.tintCursor(inputEdit, themeColor);
            this.inputEdit.setHighlightColor(getColor(R.color.background_gray));
            if (fillThemeEnabled) {
                int primaryColor = ThemeColors.getTextColor(themeColor, this);
                // The hint color mixes the primary text color with white on dark theme colors or
                // with black on light ones, using ColorUtils.blend with 0.75, so hints and the
                // wheel read softer than the main text.
                int hintColor = ColorUtils.blend(
                        primaryColor,
                        ColorUtils.isDark(themeColor) ? Color.WHITE : Color.BLACK,
                        0.75
                );
                int navigationBarColor = ThemeColors.getSecondaryColor(themeColor, this);
                ColorUtils.setBarColors(this, themeColor, navigationBarColor);
                this.historyWheel.setDividerColor(themeColor);
                this.expressionView.setBackgroundColor(themeColor);
                this.inputEdit.setBackgroundColor(themeColor);
                this.resultView.setBackgroundColor(themeColor);
                this.modeHint.setBackgroundColor(themeColor);
                this.baseHint.setBackgroundColor(themeColor);
                this.expressionView.setTextColor(primaryColor);
                this.inputEdit.setTextColor(primaryColor);
                this.tintCursor(inputEdit, primaryColor);
                this.inputEdit.setHighlightColor(themeColor);
                this.historyWheel.setTextColorCenter(hintColor);
                this.historyWheel.setTextColorOut(hintColor);
                this.modeHint.setTextColor(hintColor);
                this.baseHint.setTextColor(hintColor);
                this.menuButton.setColorFilter(primaryColor);
                this.resultView.setTextColor(primaryColor);
                this.blankHeightLayout.setBackgroundColor(themeColor);
            }
        }
    }

    // =========================================================================
    //  UI 更新与重置方法
    // =========================================================================

    public final void refreshAutoResult() {
        // Preview results use a muted color: hint gray normally, or the 0.75 blend in fill-theme
        // mode. The equals branch in onClick later switches resultView to full-strength text.
        int primaryColor = ThemeColors.getTextColor(themeColor, this);
        resultView.setTextColor(fillThemeEnabled
                ? ColorUtils.blend(primaryColor, ColorUtils.isDark(themeColor) ? Color.WHITE : Color.BLACK, 0.75)
                : getColor(R.color.font_hint_gray));
        try {
            Timber.d("自动计算显示表达式：%s,计算表达式：%s", displayBuffer, calcBuffer);
            // computeExpression chooses which buffer to evaluate. Any exception from evaluation
            // shows result_err instead of leaving an older preview on screen.
            String displayExpression = computeExpression(displayBuffer, calcBuffer);
            resultView.setText(NumberFormatter.formatWithSeparator(displayExpression, ",", this));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("autoDisplayResult()自动计算异常出现 ");
            resultView.setText(R.string.result_err);
        }
    }

    public void applyOperator(String displayOperator, String calcOperator, String programmerDisplayOperator, String programmerCalcOperator) {
        if (!programmerMode) {
            // A function-page percent puts "/100*" into calcBuffer. When an operator follows, the
            // dangling "*" is removed before the operator is inserted.
            if (this.displayBuffer.length() > 0 && this.displayBuffer.toString().endsWith("%") && this.calcBuffer.toString().endsWith("*")) {
                calcBuffer.deleteCharAt(this.calcBuffer.length() - 1);
            }
            // Both buffers are edited at the same offset from the right, so operators go in at the
            // caret on the basic page. Outside page 1 cursorOffset is 0 and operators land at the
            // end.
            this.expressionState.insertAtCursor(this.displayBuffer, displayOperator, cursorOffset);
            this.expressionState.insertAtCursor(this.calcBuffer, calcOperator, cursorOffset);
            refreshAutoResult();
        } else {
            // In programmer mode operators are always appended at the end as words or shift
            // symbols. The display text is then rebuilt with spaces.
            this.expressionState.appendToken(this.displayBuffer, programmerDisplayOperator);
            this.expressionState.appendToken(this.calcBuffer, programmerCalcOperator);
            StringBuilder displayStringBuilder = this.displayBuffer.builder;
            char[] chars = displayStringBuilder.toString().toCharArray();
            displayStringBuilder.delete(0, displayStringBuilder.length());
            // separate digit runs from operator words with spaces
            for (int i = 0; i < chars.length; i++) {
                if (i > 0 && (Character.isDigit(chars[i - 1]) && !Character.isDigit(chars[i]) || (Character.isDigit(chars[i]) && !Character.isDigit(chars[i - 1])))) {
                    displayStringBuilder.append(" ");
                }
                displayStringBuilder.append(chars[i]);
            }
            // A trailing operator word or symbol (ending in T, R, D, >, < or +) gets one more
            // space, so "12AND" is shown as "12 AND " and is ready for the next operand.
            if (Pattern.matches(".*[TRD><+]$", displayStringBuilder.toString())) {
                displayStringBuilder.append(" ");
            }
        }
        this.expressionView.setText(this.displayBuffer.toString());
    }

    /**
     * Greys out or restores the page-0 keys for 2 to 7, which binary cannot use. switchToBinary
     * disables them, and resetModeButtons enables them again.
     */
    public void setOctalButtonsEnabled(Boolean enabled, int textColor) {
        this.sevenButton1.setEnabled(enabled);
        this.sevenButton1.setTextColor(textColor);
        this.fourButton1.setEnabled(enabled);
        this.fourButton1.setTextColor(textColor);
        this.fiveButton1.setEnabled(enabled);
        this.fiveButton1.setTextColor(textColor);
        this.sixButton1.setEnabled(enabled);
        this.sixButton1.setTextColor(textColor);
        this.twoButton1.setEnabled(enabled);
        this.twoButton1.setTextColor(textColor);
        this.threeButton1.setEnabled(enabled);
        this.threeButton1.setTextColor(textColor);
    }

    /**
     * Enables or greys the hex letters A to F. Only resetModeButtons turns them on, and every mode
     * switch except hex turns them off again right afterwards.
     */
    public void setHexButtonsEnabled(Boolean enabled, int textColor) {
        this.buttonD.setEnabled(enabled);
        this.buttonD.setTextColor(textColor);
        this.buttonE.setEnabled(enabled);
        this.buttonE.setTextColor(textColor);
        this.buttonF.setEnabled(enabled);
        this.buttonF.setTextColor(textColor);
        this.buttonA.setEnabled(enabled);
        this.buttonA.setTextColor(textColor);
        this.buttonB.setEnabled(enabled);
        this.buttonB.setTextColor(textColor);
        this.buttonC.setEnabled(enabled);
        this.buttonC.setTextColor(textColor);
    }

    /**
     * Enables or greys 8, 9 and the dot on page 0. Octal and binary disable them, and hex disables
     * only the dot directly.
     */
    public void setDecimalButtonsEnabled(Boolean enabled, int textColor) {
        this.nineButton1.setEnabled(enabled);
        this.nineButton1.setTextColor(textColor);

        this.eightButton1.setEnabled(enabled);
        this.eightButton1.setTextColor(textColor);

        this.dotButton1.setEnabled(enabled);
        this.dotButton1.setTextColor(textColor);
    }

    /**
     * Relabels the basic keys as bitwise operators or back to arithmetic, sizing word labels at
     * 24sp against 28 to 32sp for symbols. It also writes programmerMode, so calling it is what
     * switches applyOperator and the page-1 dot key between their two branches. In programmer mode
     * the dot key is labelled as subtract and appends "-".
     */
    public void setOperatorLabels(Boolean enabled) {
        int dotLabel = R.string.subtract;
        if (enabled) {
            this.notButton.setText(R.string.not);
            this.notButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            this.percentButton.setText(R.string.rightShift);
            this.divideButton.setText(R.string.leftShift);
            this.multiplyButton.setText(R.string.xor);
            this.multiplyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            this.subtractButton.setText(R.string.or);
            this.subtractButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            this.addButton.setText(R.string.and);
            this.addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
        } else {
            this.notButton.setText(R.string.symbol);
            this.notButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
            this.percentButton.setText(R.string.percent);
            this.divideButton.setText(R.string.division);
            this.multiplyButton.setText(R.string.mul);
            this.multiplyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            this.subtractButton.setText(R.string.subtract);
            this.subtractButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            this.addButton.setText(R.string.add);
            this.addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            dotLabel = R.string.dot;
        }
        this.dotButton.setText(dotLabel);
        programmerMode = enabled;
    }

    // =========================================================================
    //  表达式处理与计算方法
    // =========================================================================

    public final void updateCursorStyle() {
        // inputEdit sits over expressionView with transparent text and background, so only its
        // caret can show. It is visible only on page 1, and leaving page 1 resets cursorOffset so
        // that insertions there go to the end.
        expressionView.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(pagerIndex == 1 ? View.VISIBLE : View.GONE);
        inputEdit.setBackgroundColor(getColor(R.color.transparent));
        inputEdit.setTextColor(getColor(R.color.transparent));
        expressionView.setTextColor(fillThemeEnabled ? ThemeColors.getTextColor(themeColor, this) : getColor(R.color.font_black));
        cursorOffset = pagerIndex == 1 ? cursorOffset : 0;
    }

    public void restoreExpression() {
        Timber.Tree logger = Timber.Forest;
        logger.d("calculate_initCalculator() 索引值:%s", historyIndex);
        try {
            // The blank strip is a fifth of the screen height only on page 1 with autoHeight
            // enabled, for example 480 px on a 2400 px screen, and 0 elsewhere. loadHistory later
            // fills the wheel only when this height is positive.
            blankHeightLayout.getLayoutParams().height = (mainPager.getCurrentItem() == 1 && autoHeight != 0) ? getResources().getDisplayMetrics().heightPixels / 5 : 0;
            // Restoring needs the restoreHistory flag, at least one history entry and a 1-based
            // historyIndex. After the restore the flag is cleared, so each request restores once.
            if (AppSettings.restoreHistory && historyResultList.size() > 0 && historyIndex > 0) {
                calcBuffer.delete(0, calcBuffer.length());
                displayBuffer.delete(0, displayBuffer.length());
                String displayHistory = historyDisplayOnlyList.get(historyIndex - 1);
                logger.d("返回查询History: " + displayHistory + ",位置：" + (historyIndex - 1));
                // Stored display strings are used without their last character except on page 0,
                // where the full text is kept.
                displayBuffer.insert(mainPager.getCurrentItem() > 0 ? displayHistory.substring(0, displayHistory.length() - 1) : displayHistory, 0);
                logger.d("返回显示History: %s,位置：%s", displayHistory, historyIndex - 1);
                calcBuffer.insert(historyExpressionList.get(historyIndex - 1), 0);
                // On the first start the entry is shown as a finished calculation ending in "=",
                // its result becomes lastResult, and both buffers are emptied, so the next digit
                // starts a new expression. On later restores the buffers keep the expression for
                // further editing.
                if (AppSettings.firstStart) {
                    logger.d("MainActivity动作第一次启动MainActivity ");
                    String expression;
                    if (displayBuffer.toString().endsWith("=")) {
                        expression = displayBuffer.toString();
                    } else {
                        displayBuffer.insert("=", 0);
                        expression = displayBuffer.toString();
                    }
                    expressionView.setText(expression);
                    inputEdit.setText(expression);
                    resultView.setText(historyResultList.get(historyIndex - 1));
                    expressionState.lastResult = historyResultList.get(historyIndex - 1);
                    displayBuffer.delete(0, displayBuffer.length());
                    calcBuffer.delete(0, calcBuffer.length());
                } else {
                    expressionView.setText(displayBuffer.toString());
                    inputEdit.setText(displayBuffer.toString());
                    resultView.setText(historyResultList.get(historyIndex - 1));
                }
                logger.d("MainActivity动作执行init（）%s ", AppSettings.firstStart);
                modeHint.setText("");
                baseHint.setText("");
                AppSettings.restoreHistory = false;
            }
            // firstStart is cleared on every call, including calls where nothing was restored,
            // which stops onResume from applying the shortcut's start page again.
            AppSettings.firstStart = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display text made only of digits, + - × ÷ . ( ) and % is evaluated as shown, since
     * evaluateExpression rewrites ×, ÷ and %. Anything else, such as "sin(30)", "e" or "π", falls
     * back to calcBuffer, whose tokens are names exp4j understands. Example: the display "2×3" is
     * evaluated directly as "2*3".
     */
    public String computeExpression(ExpressionBuffer displayExpression, ExpressionBuffer calculateBuffer) {
        return evaluateExpression(!Pattern.matches("^[0-9-+×÷.()%]+$", displayExpression.toString()) ? calculateBuffer : displayExpression);
    }

    public String evaluateExpression(ExpressionBuffer expressionBuffer) {
        String result = "";
        // The order of the replacements matters. Percent before an operator or ")" becomes a
        // division by 100 followed by that operator, and a remaining bare % becomes "/100*".
        // Examples: "50%+1" becomes "50/100+1", and "20%3" becomes "20/100*3". × and ÷ are mapped
        // last.
        String expression = expressionBuffer.toString().replace(" ", "").replace("%+", "/100+").replace("%-", "/100-").replace("%×", "/100*").replace("%÷", "/100/").replace("%)", "/100)").replace("%", "/100*").replace("*/", "/").replace("×", "*").replace("÷", "/");
        ExpressionBuffer buffer = new ExpressionBuffer(4);
        buffer.insert(expression, 0);
        StringBuilder normalized = buffer.builder;
        NumberFormatter formatter = this.expressionState;
        UnitMath evaluator = this.expressionEvaluator;
        // An empty normalized expression skips evaluation, so the method returns an empty string.
        if (normalized.length() != 0) {
            StringBuilder expressionWithEqual = new StringBuilder();
            expressionWithEqual.append(normalized);
            formatter.completeExpression(expressionWithEqual, "=");
            Timber.tag("MainActivity表达式").d(expressionWithEqual.toString());
            if (!Pattern.matches(".*[a-z!^].*", expressionWithEqual.toString())) {
                String[] expressionArray = NumberFormatter.splitExpression(expressionWithEqual.toString());
                Timber.tag("MainActivity普通表达式").d(expressionWithEqual.toString());
                for (String s : expressionArray) {
                    Timber.tag("MainActivity表达式数组").d(s);
                }
                for (String s : evaluator.toReversePolish(expressionArray)) {
                    Timber.tag("MainActivity波兰式数组").d(s);
                }
                Timber.tag("MainActivity简单计算结果").d(evaluator.evaluate(expressionArray));
            }

            String stringExpression = expressionWithEqual.toString();
            int scale = AppSettings.scale;
            Timber.d("计算表达式：%s", stringExpression);
            // expressions with functions, powers or factorials go through the expression builder first
            if (Pattern.matches(".*[a-z!^].*", stringExpression)) {
                // The value 10001 sits above exp4j's built-in power precedence of 10000, so a
                // factorial binds tighter than "^".
                Operator factorialOperator = new FactorialFunction(this, "!", 1, true, 10001);
                ExpressionBuilder expressionBuilder = new ExpressionBuilder(stringExpression);
                // The capitalised names are the functions that the trig keys insert in degree
                // mode. Lowercase sin, cos, asin, acos, atan, log, log10 and sqrt are exp4j
                // built-ins, while lowercase tan is replaced by TanLowerFunction.
                expressionBuilder.function(new SinFunction(this, "Sin"));
                expressionBuilder.function(new CosFunction(this, "Cos"));
                expressionBuilder.function(new TanFunction(this, "Tan"));
                expressionBuilder.function(new TanLowerFunction(this, "tan"));
                expressionBuilder.function(new AsinFunction(this, "Asin"));
                expressionBuilder.function(new AcosFunction(this, "Acos"));
                expressionBuilder.function(new AtanFunction(this, "Atan"));
                expressionBuilder.operator(factorialOperator);
                // After this step stringExpression is a plain number such as "0.5" or "Infinity",
                // and it goes through the same UnitMath path as simple expressions.
                stringExpression = String.valueOf(expressionBuilder.build().evaluate());
            }
            Timber.d("计算结果二次处理stringExpression:%s", stringExpression);
            // A result of "Infinity" is rewritten as "1.0/0.0", so UnitMath evaluates it as a
            // division by zero rather than receiving the word as a token.
            String[] exceptionExpressionArray = NumberFormatter.splitExpression("Infinity".equals(stringExpression) ? "1.0/0.0" : stringExpression);
            for (String s : exceptionExpressionArray) {
                Timber.d("依次输出表达式getExceptionResult: %s", s);
            }
            // formatResult applies the saved scale, 11 by default, to whatever UnitMath returns.
            result = formatter.formatResult(evaluator.evaluate(exceptionExpressionArray), scale);
        }
        return result;
    }

    /**
     * Inserts a token at the caret, calcBuffer first. The two strings may differ, as with "/100*"
     * and "%" for percent or "^(1/" and "^(1÷". The preview is recomputed after every call.
     */
    public final void inputDigitPair(String calcText, String displayText) {
        Timber.Tree logger = Timber.Forest;
        logger.d("calculateProcess  计算表达式");
        this.expressionState.insertAtCursor(this.calcBuffer, calcText, cursorOffset);
        logger.d("calculateProcess 显示达式");
        this.expressionState.insertAtCursor(this.displayBuffer, displayText, cursorOffset);
        this.expressionView.setText(this.displayBuffer.toString());
        this.refreshAutoResult();
    }

    public void finishInput(int radix, String separator) {
        // A calcBuffer that contains any operator (the letters ending XOR, OR, AND and NOT,
        // shifts, arithmetic signs or lowercase function names) is evaluated first, and the result
        // replaces both buffers. A bare number skips evaluation and is only regrouped and
        // converted.
        if (calcBuffer.length() > 0) {
            if (Pattern.matches(".*[TRD><a-z^+×÷*/-].*", calcBuffer.toString())) {
                expressionState.appendToken(calcBuffer, "=");
                String result = evaluateExpression(calcBuffer);
                displayBuffer.delete(0, displayBuffer.length());
                calcBuffer.delete(0, calcBuffer.length());
                calcBuffer.insert(result, 0);
                displayBuffer.insert(result, 0);
                expressionState.lastResult = result;
                Timber.tag("MainActivityE保存值").d(expressionState.lastResult);
            }
            // A "," separator means decimal display with thousands separators. Any other
            // separator, such as a space, groups the digits with groupDigits.
            String displayResult = ",".equals(separator)
                    ? NumberFormatter.formatWithSeparator(displayBuffer.toString(), separator, this)
                    : NumberFormatter.groupDigits(displayBuffer.toString(), separator);
            expressionView.setText(displayResult);
            inputEdit.setText(displayResult);
            // resultView shows the value converted into the target radix with x64 deciding the
            // width, while the display keeps the decimal form.
            resultView.setText(NumberFormatter.groupDigits(expressionEvaluator.convertBase(calcBuffer.toString(), radix, AppSettings.x64), separator));
            expressionState.lastResult = calcBuffer.toString();
            Timber.tag("MainActivity读值").d(expressionState.lastResult);
        } else {
            // With nothing pending, conversion is skipped when the screen is empty, or when
            // lastResult is "0" while resultView shows something other than "0".
            if (expressionView.getText().toString().length() <= 0
                    || "0".equals(expressionState.lastResult) && !"0".equals(resultView.getText().toString())) {
                return;
            }
            Timber.d("打印输出 显示元件 内容：%s", expressionView.getText().toString());
            Timber.tag("MainActivityE空读历史值").d(expressionState.lastResult);
            // When resultView shows "0", lastResult is put back on the display before being
            // converted.
            if ("0".equals(resultView.getText().toString())) {
                String expression = expressionState.lastResult;
                expressionView.setText(expression);
                inputEdit.setText(expression);
            }
            resultView.setText(NumberFormatter.groupDigits(expressionEvaluator.convertBase(expressionState.lastResult, radix, AppSettings.x64), separator));
        }
        // Both buffers end empty, so the next key after a base switch starts a new entry from
        // lastResult.
        displayBuffer.delete(0, displayBuffer.length());
        calcBuffer.delete(0, calcBuffer.length());
    }

    // =========================================================================
    //  光标与输入框操作方法
    // =========================================================================

    public final void tintCursor(EditText editText, int color) {
        // setTextSelectHandle and getTextCursorDrawable need API Q, so below Q the caret keeps its
        // default color. The transparent handle hides the drag handle under the caret.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextSelectHandle(R.drawable.zero_px_transparent);
            Drawable cursorDrawable = editText.getTextCursorDrawable();
            cursorDrawable.setTint(color);
            editText.setTextCursorDrawable(cursorDrawable);
        }
    }

    public final void focusInput() {
        inputEdit.requestFocus();
        inputEdit.setCursorVisible(false);
        // Returning false from onCreateActionMode stops the copy/paste toolbar from appearing, so
        // a long press cannot start text selection in the caret field.
        inputEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            @Override
            public void onDestroyActionMode(ActionMode mode) {}
        });
        cursorOffset = 0;
        cursorMoved = false;
        updateCursorStyle();
    }

    /**
     * Unlike focusInput, this leaves focus and the action-mode callback alone and only hides the
     * caret and zeroes the offset. Equals calls it after showing a result.
     */
    public final void resetCursor() {
        cursorOffset = 0;
        cursorMoved = false;
        inputEdit.setCursorVisible(false);
        inputEdit.setSelected(false);
        updateCursorStyle();
    }

    public final void onExpressionTapped() {
        // Caret editing works only on page 1, outside programmer mode, with an expression present.
        // The EditText text is made visible and expressionView transparent, so the user sees the
        // caret inside the text.
        if (!programmerMode && ColorUtils.isNotEmpty(displayBuffer.toString()) && pagerIndex == 1) {
            if (inputEdit.getVisibility() == View.VISIBLE) {
                tintCursor(inputEdit, fillThemeEnabled ? ThemeColors.getTextColor(themeColor, this) : themeColor);
                inputEdit.setTextColor(fillThemeEnabled ? ThemeColors.getTextColor(themeColor, this) : getColor(R.color.font_black));
                expressionView.setTextColor(getColor(R.color.transparent));
            }
            cursorMoved = true;
            inputEdit.setCursorVisible(true);
            // The offset is measured from the right end. Example: in "123+45" (length 6) a tap
            // placing the selection at 4 gives cursorOffset 2, so the next key is inserted before
            // "45".
            cursorOffset = inputEdit.length() - inputEdit.getSelectionStart();
            Timber.Tree logger = Timber.Forest;
            logger.d("点击后右侧光标位置：%s", cursorOffset);
            logger.d("点击光标显示表达式：%s", displayBuffer.toString());
            logger.d("点击光标计算表达式：%s", calcBuffer.toString());
        } else if (!ColorUtils.isNotEmpty(displayBuffer.toString()) && historyRecords.size() > 0) {
            startActivity(new Intent(this, HistoryActivity.class));
        }
    }

    // =========================================================================
    //  进制与模式切换方法
    // =========================================================================

    public void switchToBinary() {
        // Binary leaves only 0 and 1 usable: the hex letters, 8, 9, dot and 2 to 7 are all greyed.
        // finishInput(2, " ") then shows the current value in binary, grouped with spaces.
        programmerMode = true;
        AppSettings.programmerMode = true;
        resetModeButtons();
        binButton.setSelected(true);
        binButton.setTextColor(Color.WHITE);
        setHexButtonsEnabled(false, invalidColor);
        setDecimalButtonsEnabled(false, invalidColor);
        setOctalButtonsEnabled(false, invalidColor);
        finishInput(2, " ");
        setOperatorLabels(true);
        baseHint.setText(R.string.Bin);
    }

    public void switchToDecimal() {
        // Switching to decimal greys only the hex letters, converts the open value with comma
        // grouping, restores the arithmetic labels and clears the base hint.
        programmerMode = false;
        AppSettings.programmerMode = false;
        resetModeButtons();
        decButton.setSelected(true);
        decButton.setTextColor(Color.WHITE);
        setHexButtonsEnabled(false, invalidColor);
        finishInput(10, ",");
        setOperatorLabels(false);
        baseHint.setText("");
    }

    /**
     * Clears the selection and resets the colors of all four base keys and enables every digit
     * group. Callers then select one base and disable the digits that base cannot use.
     */
    public void resetModeButtons() {
        int enabledColor = getColor(R.color.font_black);
        hexButton.setSelected(false);
        hexButton.setTextColor(themeColor);
        octButton.setSelected(false);
        octButton.setTextColor(themeColor);
        binButton.setSelected(false);
        binButton.setTextColor(themeColor);
        decButton.setSelected(false);
        decButton.setTextColor(themeColor);
        setHexButtonsEnabled(true, enabledColor);
        setOctalButtonsEnabled(true, enabledColor);
        setDecimalButtonsEnabled(true, enabledColor);
    }

    public void toggleTrigFunctions() {
        // cotButton's selected state is the single flag for inverse mode, and all eight keys flip
        // together. onClick reads each key's own selected state, which stays consistent because
        // they always change as a group.
        if (!cotButton.isSelected()) {
            cotButton.setSelected(true);
            tanButton.setSelected(true);
            cosButton.setSelected(true);
            sinButton.setSelected(true);
            cotButton.setText(R.string.arccot);
            tanButton.setText(R.string.arctan);
            cosButton.setText(R.string.arccos);
            sinButton.setText(R.string.arcsin);
            powerButton.setSelected(true);
            powerXYButton.setSelected(true);
            lnButton.setSelected(true);
            lgButton.setSelected(true);
            powerButton.setText(R.string.No_x1);
            powerXYButton.setText(R.string.No_xx);
            lnButton.setText(R.string.No_en);
            lgButton.setText(R.string.No_10n);
            Toast.makeText(getApplicationContext(), R.string.inverseTrigonometry, Toast.LENGTH_SHORT).show();
        } else {
            cotButton.setSelected(false);
            tanButton.setSelected(false);
            cosButton.setSelected(false);
            sinButton.setSelected(false);
            cotButton.setText(R.string.cot);
            tanButton.setText(R.string.tan);
            cosButton.setText(R.string.cos);
            sinButton.setText(R.string.sin);
            powerButton.setSelected(false);
            powerXYButton.setSelected(false);
            lnButton.setSelected(false);
            lgButton.setSelected(false);
            powerButton.setText(R.string.pow);
            powerXYButton.setText(R.string.xy);
            lnButton.setText(R.string.ln);
            lgButton.setText(R.string.lg);
            Toast.makeText(getApplicationContext(), R.string.trigonometry, Toast.LENGTH_SHORT).show();
        }
        // This confirmation vibration follows the ringer mode, unlike the per-key vibration in
        // inputText, which follows the vibrator setting.
        if (vibrator != null && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            vibrator.vibrate(100L);
        }
    }

    public void startUpdateService() {
        startService(new Intent(this, UpdateService.class));
    }

    // =========================================================================
    //  输入文本方法
    // =========================================================================

    public final void inputText(String text) {
        // The 50 ms key vibration depends only on AppSettings.vibratorEnable and ignores the
        // ringer mode.
        if (vibrator != null && AppSettings.vibratorEnable) {
            vibrator.vibrate(50L);
        }

        // Text is spoken only when it is non-empty, does not start with "e" and voice is on. Since
        // playKeySound also checks voiceEnable, the click sound plays only when voice is on and
        // the text is empty or starts with "e", for example through inputEmpty.
        if (ColorUtils.isNotEmpty(text) && !text.startsWith("e") && AppSettings.voiceEnable) {
            // One character is swapped for another form before the text is buffered for speech.
            speechBuffer.append(NumberFormatter.toSpeechText(text).replace('陆', '六'));

            // A speech worker is only started while speaking is false. Otherwise the new text just
            // accumulates in speechBuffer.
            if (!speaking) {
                new Thread(new CursorRunnable(this, 0)).start();
            }
        } else {
            playKeySound();
        }

        this.inputEdit.setFocusable(true);
        // The EditText is rewritten from displayBuffer after every key, so it always mirrors the
        // expression. CursorRunnable is posted so that it runs on the UI thread after this setText
        // has been handled.
        this.inputEdit.setText(displayBuffer.toString());
        this.inputEdit.post(new CursorRunnable(this, 1));

        if (cursorMoved) {
            // The caret is put back at the same distance from the right end. Example: new length 7
            // and cursorOffset 2 give selection index 5.
            inputEdit.setSelection(inputEdit.length() - cursorOffset);
            Timber.d("输入后右侧光标位置：%s", cursorOffset);
        }
    }

    public final void playKeySound() {
        if (AppSettings.voiceEnable) {
            // A new MediaPlayer is created for every key press and released in its completion
            // callback, so players do not pile up.
            MediaPlayer player = MediaPlayer.create(this, R.raw.touch_effect);
            // 播放完后释放，免得每次按键都留下一个播放器
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    // =========================================================================
    //  快捷键与输入方法
    // =========================================================================

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onLongClick(View v) {
        String text;
        // Cases that end with break fall through to inputText(text) for spoken feedback. The
        // others return directly. Bracket and plus open the statistics dialog before inserting
        // their operator, while divide, multiply and minus insert, speak and then open it.
        switch (v.getId()) {
            case R.id.button012_b:
            case R.id.button112_b:
                showHistoryDialog();
                applyOperator("()", "()", "NOT", "NOT");
                text = AppSettings.programmerMode ? "非" : "括号";
                break;
            case R.id.button014_d:
            case R.id.button114_d:
                applyOperator("÷", "÷", "<<", "<<");
                text = AppSettings.programmerMode ? "左移" : "除";
                inputText(text);
                showHistoryDialog();
                return true;
            case R.id.button024_m:
            case R.id.button124_m:
                applyOperator("×", "*", "XOR", "XOR");
                text = AppSettings.programmerMode ? "异或" : "乘以";
                inputText(text);
                showHistoryDialog();
                return true;
            case R.id.button034_s:
            case R.id.button134_s:
                applyOperator("-", "-", "OR", "OR");
                // A minus that isNegativeSign reports as a sign, checked one position left of the
                // caret, is announced with a different word than subtraction.
                text = AppSettings.programmerMode ? "或" : expressionState.isNegativeSign(displayBuffer.toString(), cursorOffset + 1) ? "负" : "减";
                inputText(text);
                showHistoryDialog();
                return true;
            case R.id.button044_a:
            case R.id.button144_a:
                showHistoryDialog();
                applyOperator("+", "+", "AND", "AND");
                text = AppSettings.programmerMode ? "与" : "加";
                break;
            case R.id.button053_c:
            case R.id.button153_c:
            case R.id.button353_c:
                // A long press on any of the three backspace keys clears everything and resets
                // lastResult to "0". Unlike all-clear it leaves historyIndex unchanged.
                // inputText("") gives feedback without speech.
                calcBuffer.delete(0, calcBuffer.length());
                displayBuffer.delete(0, displayBuffer.length());
                expressionView.setText(this.displayBuffer.toString());
                resultView.setText(calcBuffer.toString());
                expressionState.lastResult = "0";
                if (vibrator != null && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    vibrator.vibrate(100L);
                }
                focusInput();
                inputText("");
                return true;
            case R.id.button054_q:
                // With long shortcuts disabled, the press is still consumed so that no click
                // follows it.
                if (!AppSettings.longShortcutEnable) {
                    return true;
                }
                startActivity(new Intent(this, AccountsActivity.class));
                if (vibrator != null && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    vibrator.vibrate(100L);
                }
                return true;
            case R.id.button154_q:
                if (!AppSettings.longShortcutEnable) {
                    return true;
                }
                toggleTrigFunctions();
                return true;
            case R.id.button211_cot:
            case R.id.button212_tan:
            case R.id.button213_cos:
            case R.id.button214_sin:
            case R.id.button223_x2:
            case R.id.button224_xy:
            case R.id.button231_ln:
            case R.id.button232_lg:
                toggleTrigFunctions();
                return true;
            case R.id.button341_1:
                if (binButton.isSelected()) {
                    // In binary, a long press on 1 or 0 enters two digits at once.
                    appendInput("11");
                }
                return true;
            case R.id.button351_0:
                if (binButton.isSelected()) {
                    appendInput("00");
                }
                return true;
            case R.id.button354_dec:
                // x64 switches toDecimalString and convertBase between 32-bit and 64-bit readings,
                // and the dec label and size change to show which width is active.
                if (AppSettings.x64) {
                    AppSettings.x64 = false;
                    decButton.setText(R.string.dec);
                    Toast.makeText(getApplicationContext(), R.string.x32, Toast.LENGTH_SHORT).show();
                    decButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                } else {
                    AppSettings.x64 = true;
                    decButton.setText(R.string.x64dec);
                    Toast.makeText(getApplicationContext(), R.string.x64, Toast.LENGTH_SHORT).show();
                    decButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                }
                if (vibrator != null && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    vibrator.vibrate(100L);
                }
                return true;
            case R.id.textView2:
                if (ColorUtils.isNotEmpty(resultView.getText().toString())) {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied text is trimmed and has its commas removed, so " 1,234.5" goes to
                    // the clipboard as "1234.5".
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, resultView.getText().toString().trim().replaceAll(",", "")));
                    Toast.makeText(getApplicationContext(), R.string.copy_hint, Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return true;
        }
        inputText(text);
        return true;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Labeled breaks route each key. break dispatch, or a plain break in the outer switch,
            // ends at playKeySound. break speak goes to inputText(text). break clearAll runs the
            // all-clear block. A plain break inside the inner switch (the two equals keys) falls
            // into the equals block, and return skips all of these.
            dispatch:
            switch (id) {
                case R.id.blank_menu_Btn:
                    if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                    }
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                case R.id.main_cursor_display_expression_tv:
                case R.id.textView1:
                    onExpressionTapped();
                    break;
                case R.id.textView2:
                    openHistory();
                    break;
                case R.id.textViewHint1:
                    // The hint text is compared with the literal "Rad" and "Deg". The expression
                    // is cleared even when the hint showed neither, because trig tokens already in
                    // calcBuffer were chosen for the old angle mode when they were inserted.
                    if ("Rad".equals(modeHint.getText().toString())) {
                        Toast.makeText(getApplicationContext(), R.string.degHint, Toast.LENGTH_SHORT).show();
                        modeHint.setText(R.string.Deg);
                        AppSettings.setDeg(true);
                    } else if ("Deg".equals(modeHint.getText().toString())) {
                        Toast.makeText(getApplicationContext(), R.string.radHint, Toast.LENGTH_SHORT).show();
                        AppSettings.setDeg(false);
                        modeHint.setText(R.string.Rad);
                    }
                    if (vibrator != null && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        vibrator.vibrate(100L);
                    }
                    expressionView.setText("");
                    resultView.setText("");
                    displayBuffer.delete(0, displayBuffer.length());
                    calcBuffer.delete(0, calcBuffer.length());
                    this.inputEmpty();
                    return;
                default: {
                    String text;
                    speak:
                    {
                        clearAll:
                        {
                            switch (id) {
                                // All-clear on pages 0 and 1 also clears the mode hint. The
                                // function page's all-clear jumps straight to the shared clear
                                // block.
                                case R.id.button011_ac:
                                case R.id.button304_ac:
                                    this.modeHint.setText("");
                                    break clearAll;
                                case R.id.button012_b:
                                    applyOperator("()", "()", "NOT", "NOT");
                                    text = AppSettings.isProgrammerMode() ? "非" : "括号";
                                    break speak;
                                case R.id.button013_p:
                                    applyOperator("%", "%", ">>", ">>");
                                    text = AppSettings.isProgrammerMode() ? "右移" : "百分号";
                                    break speak;
                                case R.id.button014_d:
                                    applyOperator("÷", "/", "<<", "<<");
                                    text = AppSettings.isProgrammerMode() ? "左移" : "除";
                                    break speak;
                                case R.id.button021_7:
                                case R.id.button121_7:
                                    inputDigitPair("7", "7");
                                    text = "7";
                                    break speak;
                                case R.id.button022_8:
                                case R.id.button122_8:
                                    inputDigitPair("8", "8");
                                    this.inputText("8");
                                    return;
                                case R.id.button023_9:
                                case R.id.button123_9:
                                    inputDigitPair("9", "9");
                                    this.inputText("9");
                                    return;
                                case R.id.button024_m:
                                    applyOperator("×", "×", "XOR", "XOR");
                                    text = AppSettings.isProgrammerMode() ? "异或" : "乘以";
                                    break speak;
                                case R.id.button031_4:
                                case R.id.button131_4:
                                    inputDigitPair("4", "4");
                                    this.inputText("4");
                                    return;
                                case R.id.button032_5:
                                case R.id.button132_5:
                                    inputDigitPair("5", "5");
                                    this.inputText("5");
                                    return;
                                case R.id.button033_6:
                                case R.id.button133_6:
                                    inputDigitPair("6", "6");
                                    text = "6";
                                    break speak;
                                case R.id.button034_s:
                                    applyOperator("-", "-", "OR", "OR");
                                    text = AppSettings.isProgrammerMode() ? "或" : this.expressionState.isNegativeSign(this.displayBuffer.toString(), cursorOffset + 1) ? "负" : "减";
                                    break speak;
                                case R.id.button041_1:
                                case R.id.button141_1:
                                    inputDigitPair("1", "1");
                                    this.inputText("1");
                                    return;
                                case R.id.button042_2:
                                case R.id.button142_2:
                                    inputDigitPair("2", "2");
                                    this.inputText("2");
                                    return;
                                case R.id.button043_3:
                                case R.id.button143_3:
                                    inputDigitPair("3", "3");
                                    this.inputText("3");
                                    return;
                                case R.id.button044_a:
                                    applyOperator("+", "+", "AND", "AND");
                                    text = AppSettings.isProgrammerMode() ? "与" : "加";
                                    break speak;
                                case R.id.button051_0:
                                case R.id.button151_0:
                                    inputDigitPair("0", "0");
                                    this.inputText("0");
                                    return;
                                case R.id.button052_d:
                                    // The page-1 dot inserts "." at the caret in decimal mode. In
                                    // programmer mode, where the key is labelled subtract, it
                                    // appends "-" to both buffers.
                                    if (!programmerMode) {
                                        this.expressionState.insertAtCursor(this.displayBuffer, ".", cursorOffset);
                                        this.expressionState.insertAtCursor(this.calcBuffer, ".", cursorOffset);
                                    } else {
                                        this.expressionState.appendToken(this.displayBuffer, "-");
                                        this.expressionState.appendToken(this.calcBuffer, "-");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.refreshAutoResult();
                                    if (AppSettings.isProgrammerMode()) {
                                        text = expressionState.isNegativeSign(this.displayBuffer.toString(), cursorOffset + 1) ? "负" : "减";
                                    } else {
                                        text = "点";
                                    }
                                    break speak;
                                case R.id.button053_c:
                                    // Only the display is edited at the caret. calcBuffer is then
                                    // replaced by a copy of it, which works because
                                    // evaluateExpression maps ×, ÷ and % itself.
                                    expressionState.deleteAtCursor(displayBuffer, cursorOffset);
                                    calcBuffer.delete(0, calcBuffer.length());
                                    this.calcBuffer.append(this.displayBuffer.toString());
                                    expressionView.setText(displayBuffer.toString());
                                    this.refreshAutoResult();
                                    this.inputText("退格");
                                    return;
                                // Both equals keys leave the inner switch with a plain break,
                                // which runs the evaluate-and-save block after it.
                                case R.id.button054_q:
                                    this.modeHint.setText("");
                                    break;
                                case R.id.button111_ac:
                                    break clearAll;
                                case R.id.button112_b:
                                    this.expressionState.appendToken(this.displayBuffer, "()");
                                    this.expressionState.appendToken(this.calcBuffer, "()");
                                    expressionView.setText(this.displayBuffer.toString());
                                    text = "括号";
                                    break speak;
                                case R.id.button113_p:
                                    // Percent on the function page writes "/100*" into calcBuffer
                                    // and "%" into the display. Example: 50 then percent gives
                                    // calc "50/100*" and display "50%".
                                    inputDigitPair("/100*", "%");
                                    text = "百分号";
                                    break speak;
                                case R.id.button114_d:
                                    this.expressionState.appendToken(this.displayBuffer, "÷");
                                    this.expressionState.appendToken(this.calcBuffer, "/");
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    text = "除";
                                    break speak;
                                case R.id.button124_m:
                                    this.expressionState.appendToken(this.displayBuffer, "×");
                                    this.expressionState.appendToken(this.calcBuffer, "*");
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    text = "乘以";
                                    break speak;
                                case R.id.button134_s:
                                    // Example: display "50%" and calc "50/100*". The trailing "*"
                                    // is dropped, and the minus makes calc "50/100-".
                                    if (this.displayBuffer.length() > 0 && this.displayBuffer.toString().endsWith("%")) {
                                        calcBuffer.deleteCharAt(this.calcBuffer.length() - 1);
                                    }
                                    this.expressionState.appendToken(this.displayBuffer, "-");
                                    this.expressionState.appendToken(this.calcBuffer, "-");
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    text = this.expressionState.isNegativeSign(this.displayBuffer.toString(), cursorOffset + 1) ? "负" : "减";
                                    break speak;
                                case R.id.button144_a:
                                    this.expressionState.appendToken(this.displayBuffer, "+");
                                    this.expressionState.appendToken(this.calcBuffer, "+");
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    text = "加";
                                    break speak;
                                case R.id.button152_d:
                                    this.expressionState.appendToken(this.displayBuffer, ".");
                                    this.expressionState.appendToken(this.calcBuffer, ".");
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    text = "点";
                                    break speak;
                                case R.id.button153_c:
                                    expressionState.deleteLast(displayBuffer, calcBuffer);
                                    expressionView.setText(this.displayBuffer.toString());
                                    this.refreshAutoResult();
                                    this.inputText("退格");
                                    return;
                                case R.id.button154_q:
                                    break;
                                case R.id.button211_cot:
                                    // All trig keys toggle together, so tanButton's state stands
                                    // for inverse mode here. Arccot is built as atan(1/x) and cot
                                    // as 1/tan(x), using the capitalised degree functions when
                                    // AppSettings.isDegree() is true.
                                    if (tanButton.isSelected()) {
                                        expressionState.appendToken(displayBuffer, "acot(");
                                        this.expressionState.appendToken(this.calcBuffer, !AppSettings.isDegree() ? "atan(1/" : "Atan(1/");
                                    } else {
                                        expressionState.appendToken(displayBuffer, "cot(");
                                        this.expressionState.appendToken(this.calcBuffer, !AppSettings.isDegree() ? "1/tan(" : "1/Tan(");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    // After a trig key the hint shows Deg or Rad. Tapping it is
                                    // handled by the textViewHint1 case, which flips the mode and
                                    // clears the expression.
                                    this.modeHint.setText(AppSettings.isDegree() ? R.string.Deg : R.string.Rad);
                                    this.inputEmpty();
                                    return;
                                case R.id.button212_tan:
                                    if (tanButton.isSelected()) {
                                        expressionState.appendToken(displayBuffer, "atan(");
                                        this.expressionState.appendToken(this.calcBuffer, !AppSettings.isDegree() ? "atan(" : "Atan(");
                                    } else {
                                        expressionState.appendToken(displayBuffer, "tan(");
                                        this.expressionState.appendToken(this.calcBuffer, !AppSettings.isDegree() ? "tan(" : "Tan(");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.modeHint.setText(AppSettings.isDegree() ? R.string.Deg : R.string.Rad);
                                    this.inputEmpty();
                                    return;
                                case R.id.button213_cos:
                                    if (cosButton.isSelected()) {
                                        expressionState.appendToken(displayBuffer, "acos(");
                                        this.expressionState.appendToken(this.calcBuffer, !AppSettings.isDegree() ? "acos(" : "Acos(");
                                    } else {
                                        expressionState.appendToken(this.displayBuffer, "cos(");
                                        this.expressionState.appendToken(this.calcBuffer, !AppSettings.isDegree() ? "cos(" : "Cos(");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.modeHint.setText(AppSettings.isDegree() ? R.string.Deg : R.string.Rad);
                                    this.inputEmpty();
                                    return;
                                case R.id.button214_sin:
                                    if (sinButton.isSelected()) {
                                        expressionState.appendToken(displayBuffer, "asin(");
                                        this.expressionState.appendToken(this.calcBuffer, !AppSettings.isDegree() ? "asin(" : "Asin(");
                                    } else {
                                        expressionState.appendToken(displayBuffer, "sin(");
                                        this.expressionState.appendToken(this.calcBuffer, !AppSettings.isDegree() ? "sin(" : "Sin(");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.modeHint.setText(AppSettings.isDegree() ? R.string.Deg : R.string.Rad);
                                    this.inputEmpty();
                                    return;
                                case R.id.button221_1x:
                                    // Adds an exponent of one over the next operand; the display
                                    // uses ÷ for the same text.
                                    this.inputDigitPair("^(1/", "^(1÷");
                                    this.inputEmpty();
                                    return;
                                case R.id.button222_qx:
                                    expressionState.appendToken(displayBuffer, "√(");
                                    this.expressionState.appendToken(this.calcBuffer, "sqrt(");
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.inputEmpty();
                                    return;
                                case R.id.button223_x2:
                                    // In inverse mode the key inserts "^(-1)" instead of "^(2)".
                                    // Both go in at the caret and refresh the preview.
                                    if (!powerButton.isSelected()) {
                                        this.inputDigitPair("^(2)", "^(2)");
                                    } else {
                                        this.inputDigitPair("^(-1)", "^(-1)");
                                    }
                                    this.inputEmpty();
                                    return;
                                case R.id.button224_xy:
                                    if (!powerXYButton.isSelected()) {
                                        expressionState.appendToken(displayBuffer, "^(");
                                        this.expressionState.appendToken(this.calcBuffer, "^(");
                                        this.expressionView.setText(this.displayBuffer.toString());
                                    } else {
                                        // In inverse mode this key inserts the factorial operator
                                        // registered with exp4j in evaluateExpression.
                                        this.inputDigitPair("!", "!");
                                    }
                                    this.inputEmpty();
                                    return;
                                case R.id.button231_ln:
                                    if (!lnButton.isSelected()) {
                                        expressionState.appendToken(displayBuffer, "ln(");
                                        // "log(" is exp4j's natural logarithm, so the ln key maps
                                        // to it. The inverse key uses e as a literal number raised
                                        // to the power.
                                        this.expressionState.appendToken(this.calcBuffer, "log(");
                                    } else {
                                        expressionState.appendToken(displayBuffer, "e^(");
                                        this.expressionState.appendToken(this.calcBuffer, "2.71828182845904523536^(");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.inputEmpty();
                                    return;
                                case R.id.button232_lg:
                                    if (!lgButton.isSelected()) {
                                        expressionState.appendToken(displayBuffer, "lg(");
                                        this.expressionState.appendToken(this.calcBuffer, "log10(");
                                    } else {
                                        expressionState.appendToken(displayBuffer, "10^(");
                                        this.expressionState.appendToken(this.calcBuffer, "10^(");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.inputEmpty();
                                    return;
                                case R.id.button233_e:
                                    // calcBuffer receives the numeric constant only when appending
                                    // "e" to the display returns false. The display keeps the
                                    // letter, which makes computeExpression evaluate calcBuffer.
                                    if (!this.expressionState.appendToken(this.displayBuffer, "e")) {
                                        this.expressionState.appendToken(this.calcBuffer, "2.71828182845904523536");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.refreshAutoResult();
                                    this.inputEmpty();
                                    return;
                                case R.id.button234_pi:
                                    if (!this.expressionState.appendToken(this.displayBuffer, "π")) {
                                        this.expressionState.appendToken(this.calcBuffer, "3.14159265358979323846");
                                    }
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    this.refreshAutoResult();
                                    this.inputEmpty();
                                    return;
                                case R.id.button301_D:
                                    // Hex letters go through appendInput like the other page-0
                                    // digits. inputEmpty gives key feedback without speaking the
                                    // letter.
                                    this.appendInput("D");
                                    this.inputEmpty();
                                    return;
                                case R.id.button302_E:
                                    this.appendInput("E");
                                    this.inputEmpty();
                                    return;
                                case R.id.button303_F:
                                    this.appendInput("F");
                                    this.inputEmpty();
                                    return;
                                case R.id.button311_A:
                                    this.appendInput("A");
                                    this.inputEmpty();
                                    return;
                                case R.id.button312_B:
                                    this.appendInput("B");
                                    this.inputEmpty();
                                    return;
                                case R.id.button313_C:
                                    this.appendInput("C");
                                    this.inputEmpty();
                                    return;
                                case R.id.button314_big: {
                                    // Forces decimal, 32-bit mode and the arithmetic labels, and
                                    // converts the open value through finishInput before producing
                                    // the capital-amount text.
                                    resetModeButtons();
                                    decButton.setSelected(true);
                                    decButton.setTextColor(Color.WHITE);
                                    programmerMode = false;
                                    AppSettings.setX64(false);
                                    setHexButtonsEnabled(false, invalidColor);
                                    finishInput(10, ",");
                                    setOperatorLabels(false);
                                    baseHint.setText(R.string.Rmb);
                                    this.modeHint.setText("");
                                    if (calcBuffer.length() == 0) {
                                        // The capital amount is produced only when something is on
                                        // screen and lastResult is non-zero, or the screen
                                        // literally shows "0". The text is spoken with a prefix
                                        // and the display shows lastResult with comma grouping.
                                        if (this.expressionView.getText().toString().length() > 0
                                                && (!"0".equals(expressionState.getLastResult()) || "0".equals(this.expressionView.getText().toString()))) {
                                            String capital = expressionEvaluator.toCapitalAmount(expressionState.getLastResult());
                                            this.resultView.setText(capital);
                                            this.inputText("大写" + capital);
                                            String displayResult = NumberFormatter.formatWithSeparator(expressionState.getLastResult(), ",", this);
                                            this.expressionView.setText(displayResult);
                                            inputEdit.setText(displayResult);
                                        }
                                        return;
                                    }
                                    String displayResult = NumberFormatter.formatWithSeparator(this.displayBuffer.toString(), ",", this);
                                    this.expressionView.setText(displayResult);
                                    inputEdit.setText(displayResult);
                                    String capital = expressionEvaluator.toCapitalAmount(this.calcBuffer.toString());
                                    this.inputText("大写" + capital);
                                    this.resultView.setText(capital);
                                    this.displayBuffer.delete(0, this.displayBuffer.length());
                                    this.calcBuffer.delete(0, this.calcBuffer.length());
                                    return;
                                }
                                case R.id.button321_7:
                                    this.appendInput("7");
                                    text = "7";
                                    break speak;
                                case R.id.button322_8:
                                    this.appendInput("8");
                                    this.inputText("8");
                                    return;
                                case R.id.button323_9:
                                    this.appendInput("9");
                                    this.inputText("9");
                                    return;
                                case R.id.button324_hex:
                                    // Hex keeps every digit and letter enabled and greys only the
                                    // dot.
                                    resetModeButtons();
                                    hexButton.setSelected(true);
                                    hexButton.setTextColor(Color.WHITE);
                                    dotButton1.setEnabled(false);
                                    dotButton1.setTextColor(Color.GRAY);
                                    finishInput(16, " ");
                                    setOperatorLabels(true);
                                    baseHint.setText(R.string.Hex);
                                    break dispatch;
                                case R.id.button331_4:
                                    this.appendInput("4");
                                    this.inputText("4");
                                    return;
                                case R.id.button332_5:
                                    this.appendInput("5");
                                    this.inputText("5");
                                    return;
                                case R.id.button333_6:
                                    this.appendInput("6");
                                    text = "6";
                                    break speak;
                                case R.id.button334_oct:
                                    // Octal greys the hex letters, 8, 9 and the dot.
                                    resetModeButtons();
                                    octButton.setSelected(true);
                                    octButton.setTextColor(Color.WHITE);
                                    setHexButtonsEnabled(false, invalidColor);
                                    setDecimalButtonsEnabled(false, invalidColor);
                                    finishInput(8, " ");
                                    setOperatorLabels(true);
                                    baseHint.setText(R.string.Oct);
                                    break dispatch;
                                case R.id.button341_1:
                                    this.appendInput("1");
                                    this.inputText("1");
                                    return;
                                case R.id.button342_2:
                                    this.appendInput("2");
                                    this.inputText("2");
                                    return;
                                case R.id.button343_3:
                                    this.appendInput("3");
                                    this.inputText("3");
                                    return;
                                case R.id.button344_bin:
                                    this.switchToBinary();
                                    break dispatch;
                                case R.id.button351_0:
                                    this.appendInput("0");
                                    this.inputText("0");
                                    return;
                                case R.id.button352_d:
                                    this.expressionState.appendToken(this.displayBuffer, ".");
                                    this.expressionView.setText(this.displayBuffer.toString());
                                    text = "点";
                                    break speak;
                                case R.id.button353_c: {
                                    TextView target;
                                    String value;
                                    // Example in binary: "1011" becomes "101", toDecimalString
                                    // gives "5", and lastResult becomes "5". When calcBuffer still
                                    // holds a finished expression, the whole entry is cleared
                                    // instead.
                                    if (this.displayBuffer.length() != 0) {
                                        this.displayBuffer.delete(this.displayBuffer.length() - 1, this.displayBuffer.length());
                                        if (calcBuffer.length() > 0) {
                                            displayBuffer.delete(0, displayBuffer.length());
                                            calcBuffer.delete(0, calcBuffer.length());
                                        }
                                        if (this.displayBuffer.length() != 0) {
                                            String decimalValue = this.toDecimalString(this.displayBuffer, AppSettings.isX64());
                                            Timber.tag("MainActivity删除后值").d(decimalValue);
                                            this.expressionState.setLastResult(decimalValue);
                                            this.expressionView.setText(NumberFormatter.formatWithSeparator(this.displayBuffer.toString(), ",", this));
                                            target = this.resultView;
                                            value = NumberFormatter.groupDigits(this.displayBuffer.toString(), " ");
                                        } else {
                                            this.expressionView.setText(this.displayBuffer.toString());
                                            target = this.resultView;
                                            value = this.displayBuffer.toString();
                                        }
                                    } else {
                                        target = this.expressionView;
                                        value = this.displayBuffer.toString();
                                    }
                                    target.setText(value);
                                    this.inputText("退格");
                                    return;
                                }
                                case R.id.button354_dec:
                                    this.switchToDecimal();
                                    break dispatch;
                                default:
                                    // An id with no case shows "err" and resets lastResult.
                                    this.resultView.setText("err");
                                    this.expressionState.setLastResult("0");
                                    return;
                            }
                            // equals: evaluate, show and store the result in the history
                            baseHint.setText("");
                            // Equals with an empty calcBuffer does nothing beyond clearing the
                            // base hint.
                            if (calcBuffer.length() == 0) {
                                return;
                            }
                            // The result is computed before "=" is appended to either buffer. The
                            // evaluator's completeExpression drops any "=" from the text.
                            String result = computeExpression(displayBuffer, calcBuffer);
                            this.expressionState.appendToken(this.displayBuffer, "=");
                            this.expressionState.appendToken(this.calcBuffer, "=");
                            // The display is checked again and "=" is appended directly when
                            // appendToken did not leave it ending in "=".
                            if (!displayBuffer.toString().endsWith("=")) {
                                displayBuffer.append("=");
                            }
                            this.resultView.setTextColor(fillThemeEnabled ? ThemeColors.getTextColor(themeColor, this)
                                    : getColor(R.color.font_view_black));
                            this.expressionView.setText(displayBuffer.toString());
                            // The result is spoken after the word for equals, and the caret is
                            // reset so the next key starts at the end.
                            this.inputText("等于" + NumberFormatter.toSpeechNumber(result));
                            resetCursor();
                            this.resultView.setText(NumberFormatter.formatWithSeparator(result, ",", this));
                            Timber.d("打印计算结果:%s", result);
                            // The saved time is the date and the time joined by a newline. The
                            // record stores the calc text, the display text ending in "=" and the
                            // unformatted result.
                            HistoryRecorder.save(new DataBaseCalculate(), calcBuffer.toString(), displayBuffer.toString(), result,
                                    ColorUtils.getDate() + "\n" + ColorUtils.getTime());
                            if ((historyRecords = LitePal.findAll(DataBaseCalculate.class)).size() > 0) {
                                // historyIndex points at the newest record, for example 12 after
                                // the twelfth save.
                                this.historyIndex = historyRecords.size();
                            }
                            // Past 800 rows the record with the smallest id is deleted and
                            // historyIndex drops by one, so it still points at the newest entry.
                            // Example: 801 rows give an index of 801, which becomes 800.
                            if (historyRecords.size() > 800) {
                                LitePal.deleteAll(DataBaseCalculate.class, "id = ?",
                                        Integer.toString(LitePal.min(DataBaseCalculate.class, "id", int.class).intValue()));
                                this.historyIndex--;
                            }
                            displayBuffer.delete(0, displayBuffer.length());
                            calcBuffer.delete(0, calcBuffer.length());
                            // An update check is started through UpdateService only when
                            // AppSettings reports it is due.
                            if (AppSettings.isUpdateDue()) {
                                startUpdateService();
                            }
                            loadHistory();
                            return;
                        }
                        calcBuffer.delete(0, calcBuffer.length());
                        displayBuffer.delete(0, displayBuffer.length());
                        expressionView.setText(this.displayBuffer.toString());
                        resultView.setText(calcBuffer.toString());
                        expressionState.setLastResult("0");
                        baseHint.setText("");
                        // Resetting historyIndex to 0 stops restoreExpression from bringing back
                        // an old entry after clear.
                        this.historyIndex = 0;
                        focusInput();
                        text = "清空";
                    }
                    this.inputText(text);
                    return;
                }
            }
            this.playKeySound();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("mainERR");
            this.resultView.setText(getString(R.string.result_err));
            this.expressionState.setLastResult("0");
            if (this.vibrator != null && this.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                this.vibrator.vibrate(100L);
            }
        }
    }

    public final void openHistory() {
        if (historyRecords.size() > 0) {
            startActivity(new Intent(this, HistoryActivity.class));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity is rebuilt on any configuration change that reaches it, so the layout and
        // theme are set up again by onCreate.
        recreate();
    }

    public final void inputEmpty() {
        // Runs the feedback and caret sync of inputText without speech. With voice on the empty
        // text takes the key-sound path.
        this.inputText("");
    }

    // =========================================================================
    //  格式化方法
    // =========================================================================

    public void appendInput(String digit) {
        // A non-empty calcBuffer means a finished expression is still loaded, so it is cleared
        // before the first new digit.
        if (!calcBuffer.toString().isEmpty()) {
            displayBuffer.delete(0, displayBuffer.length());
            calcBuffer.delete(0, calcBuffer.length());
            modeHint.setText("");
        }
        displayBuffer.insert(digit, 0);
        if (decButton.isSelected()) {
            modeHint.setText("");
        } else if (binButton.isSelected()) {
            modeHint.setText(R.string.Bin);
            baseHint.setText(R.string.Bin);
        } else if (hexButton.isSelected()) {
            modeHint.setText(R.string.Hex);
            baseHint.setText(R.string.Hex);
        } else if (octButton.isSelected()) {
            modeHint.setText(R.string.Oct);
            baseHint.setText(R.string.Oct);
        }
        // lastResult always holds the decimal value of the typed digits, or an error word from
        // toDecimalString.
        String value = toDecimalString(displayBuffer, AppSettings.x64);
        Timber.tag("MainActivity状态x64").d(String.valueOf(AppSettings.x64));
        Timber.tag("MainActivity保存值").d(value);
        expressionState.lastResult = value;
        // Decimal shows comma grouping for both the digits and their value. In the other bases
        // both views show the typed digits grouped by spaces, and the decimal value lives only in
        // lastResult.
        if (!programmerMode) {
            expressionView.setText(NumberFormatter.formatWithSeparator(displayBuffer.toString(), ",", this));
            resultView.setText(NumberFormatter.formatWithSeparator(value, ",", this));
        } else {
            expressionView.setText(NumberFormatter.groupDigits(displayBuffer.toString(), " "));
            resultView.setText(NumberFormatter.groupDigits(displayBuffer.toString(), " "));
        }
    }

    public String toDecimalString(ExpressionBuffer buffer, Boolean x64) {
        StringBuilder builder = buffer.builder;
        String expression;
        if (decButton.isSelected()) {
            // Leading zeros are stripped down to one character, and a leading dot gets a "0"
            // added. Example: "00.5" becomes "0.5", then ".5", then "0.5". "0" stays "0".
            for (expression = builder.toString(); expression.startsWith("0") && expression.length() > 1; expression = expression.substring(1)) {
            }
            if (expression.length() > 1 && expression.startsWith(".")) {
                expression = new StringBuilder(expression).insert(0, "0").toString();
            }
        } else if (binButton.isSelected()) {
            expression = builder.toString();
            Timber.d(expression);
            // In 32-bit mode Integer.valueOf parses signed 31-bit values. Thirty-two 1s overflow,
            // the exception is caught, and the text then falls through to the Long parse below.
            if (!x64) {
                try {
                    if (Pattern.matches("^[01]*$", expression)) {
                        return Integer.valueOf(expression, 2).toString();
                    }
                    return "BinErr";
                } catch (Exception e) {
                    Timber.d("OTcOver32Err");
                }
            } else if (!Pattern.matches("^[01]*$", expression)) {
                return "x64binERr";
            }
            expression = String.valueOf(Long.parseLong(expression, 2));
        } else if (hexButton.isSelected()) {
            String hex = builder.toString();
            if (!x64) {
                try {
                    if (Pattern.matches("^[0-9A-F]*$", hex)) {
                        // Up to 8 hex digits are cast to int, so "FFFFFFFF" gives "-1" in two's
                        // complement. Longer input keeps the full long value, and a parse failure
                        // gives "-1".
                        expression = hex.length() > 8 ? String.valueOf(Long.parseLong(hex, 16)) : String.valueOf((int) Long.parseLong(hex, 16));
                    } else {
                        expression = "HexErr";
                    }
                } catch (Exception e) {
                    Timber.d("HexOver32Err");
                    expression = "-1";
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // With x64 on API O and above, hex is read as unsigned, so "FFFFFFFFFFFFFFFF"
                    // gives "18446744073709551615". Older APIs use the signed Long parse.
                    if (Pattern.matches("^[0-9A-F]*$", hex)) {
                        // 64-bit hex is read as unsigned
                        return String.valueOf(Long.parseUnsignedLong(hex, 16));
                    }
                } else if (Pattern.matches("^[0-9A-F]*$", hex)) {
                    return String.valueOf(Long.parseLong(hex, 16));
                }
                expression = "x64HexErr";
            }
        } else if (octButton.isSelected()) {
            expression = builder.toString();
            Timber.tag("ExpressionCalculateBin值").d(expression);
            // Octal follows the binary rules: 32-bit values parse as Integer, overflow falls
            // through to Long.parseLong, and invalid digits return an error word.
            if (!x64) {
                try {
                    if (Pattern.matches("^[0-7]*$", expression)) {
                        return Integer.valueOf(expression, 8).toString();
                    }
                    return "OctErr";
                } catch (Exception e) {
                    Timber.d("OTcOver32Err");
                }
            } else if (!Pattern.matches("^[0-7]*$", expression)) {
                return "x64OctErr";
            }
            expression = String.valueOf(Long.parseLong(expression, 8));
        } else {
            // With no base key selected the result is the error word "errButton", which then
            // becomes lastResult.
            expression = "errButton";
        }
        return expression;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent visible to getIntent in the following onResume. The
        // History_index extra picks which entry restoreExpression loads there.
        setIntent(intent);
        if (getIntent() != null) {
            this.historyIndex = getIntent().getIntExtra("History_index", this.historyIndex);
        }
        Timber.Tree logger = Timber.Forest;
        logger.d("MainActivity动作执行onResume():%s", historyIndex);
        Intent resumeIntent = getIntent();
        if (resumeIntent != null && "LOCATION_SHORTCUT1".equals(resumeIntent.getAction())) {
            int startPager = resumeIntent.getIntExtra("startPager", AppSettings.pager);
            logger.d("MainActivity动作onCreate:启动页码:%s", startPager);
            this.mainPager.setCurrentItem(startPager);
        }
    }

    @SuppressLint("RtlHardcoded")
    public void loadHistory() {
        // All rows are reloaded and the five parallel lists are rebuilt, so every index stays in
        // step with historyRecords.
        historyRecords = LitePal.findAll(DataBaseCalculate.class);
        ArrayList<String> displayResultList = historyDisplayList;
        List<String> expressionList = historyExpressionList;
        List<String> displayList = historyDisplayOnlyList;
        List<String> resultList = historyResultList;
        ArrayList<String> timeList = historyTimeList;
        displayResultList.clear();
        expressionList.clear();
        displayList.clear();
        resultList.clear();
        timeList.clear();

        for (DataBaseCalculate record : historyRecords) {
            displayResultList.add(record.getCalculateDisplay() + "\n" + record.getCalculateResult());
            expressionList.add(record.getCalculateExpression());
            displayList.add(record.getCalculateDisplay());
            resultList.add(record.getCalculateResult());
            timeList.add(record.getCalculateTime());
        }

        Timber.Tree logger = Timber.Forest;
        logger.d("数据查询display QueryHistory: %s", displayList.toString());
        logger.d("数据查询Expression QueryHistory: %s", expressionList.toString());
        // The wheel is configured only when the blank strip is visible with a positive height,
        // which restoreExpression sets on page 1 with autoHeight enabled.
        if (blankHeightLayout.getLayoutParams().height > 0 && blankHeightLayout.getVisibility() == View.VISIBLE && historyDisplayList != null) {
            historyWheel.setTextSize(22.0F);
            historyWheel.setCyclic(false);
            historyWheel.setItemsVisibleCount(5);
            historyWheel.setLineSpacingMultiplier(2.5F);
            int dividerColor = ThemeColors.resolveColor(themeType, themeColor, this);
            // The divider uses background gray unless fill theme is on and the theme color
            // resolves to a non-zero value.
            if (dividerColor == 0 || !fillThemeEnabled) {
                dividerColor = getColor(R.color.background_gray);
            }
            historyWheel.setDividerColor(dividerColor);
            historyWheel.setTextColorCenter(fillThemeEnabled
                    ? ThemeColors.getTextColor(dividerColor, this)
                    : getColor(R.color.font_hint_gray));
            historyWheel.setAdapter(new WheelTextAdapter<>(historyDisplayList));
            historyWheel.setGravity(Gravity.RIGHT);
            // The wheel opens at entry historyIndex - 1, or at the newest entry when historyIndex
            // is 0. Example: historyIndex 0 with 5 records selects item 4.
            historyWheel.setCurrentItem(historyIndex > 0 ? historyIndex - 1 : (historyDisplayList.size() > 0 ? historyDisplayList.size() - 1 : 0));
            historyWheel.setOnItemSelectedListener(new WheelSelectListener(this, 0));
        }
    }

    /**
     * Replaces the first countdown entry and writes the list back as JSON. list.set(0, …) needs at
     * least one entry, which onCreate writes on the first run.
     */
    public final void saveCountdown(CountdownEntry entry) {
        String countdownListStr = PrefsHelper.getInstance(this).prefs.getString("countdown_list", "");
        List<CountdownEntry> list = new Gson().fromJson(countdownListStr, new TypeToken<List<CountdownEntry>>() {}.getType());
        list.set(0, entry);
        PrefsHelper.getInstance(this).putString("countdown_list", new Gson().toJson(list));
    }

    public void showAboutDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View promptView = inflater.inflate(R.layout.dialog_about_layout, null, false);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setView(promptView);
            androidx.appcompat.app.AlertDialog dialog = builder.create();

            TextView titleTextView = promptView.findViewById(R.id.about_dialog_prompt_title_tv);
            TextView messageTextView = promptView.findViewById(R.id.about_dialog_prompt_content_tv);
            Button cancelButton = promptView.findViewById(R.id.about_dialog_prompt_cancel_Btn);
            Button enterButton = promptView.findViewById(R.id.about_dialog_prompt_enter_Btn);

            titleTextView.setText(getString(R.string.app_mark));
            titleTextView.setGravity(Gravity.LEFT);
            messageTextView.setText(getString(R.string.dialog_about_content));
            cancelButton.setText(getString(R.string.cancel));
            enterButton.setText(getString(R.string.FiveStar));

            cancelButton.setOnClickListener(new AboutDialogListener(this, dialog, 0));
            enterButton.setOnClickListener(new AboutDialogListener(this, dialog, 1));

            if (ThemeColors.resolveColor(themeType, customColor, this) != 0) {
                enterButton.setTextColor(ThemeColors.resolveColor(themeType, customColor, this));
            }

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog is sized after show: five sixths of the screen width, dividing first.
            // Example: 1080 / 6 = 180, times 5 gives 900 px.
            window.setLayout(getResources().getDisplayMetrics().widthPixels / 6 * 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showHistoryDialog() {
        // The statistics dialog needs both long shortcuts and statistics enabled. With no history
        // a toast is shown instead.
        if (AppSettings.longShortcutEnable && AppSettings.statistic) {
            if (historyRecords.size() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.hint_noHistory), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                View promptView = LayoutInflater.from(this).inflate(R.layout.dialog_history_result_layout, null, false);

                resultDialog = new AlertDialog.Builder(this).setView(promptView).create();

                Button cancelButton = promptView.findViewById(R.id.dialog_history_result_cancel_btn);
                Button enterButton = promptView.findViewById(R.id.dialog_history_result_enter_btn);
                resultDialogText = promptView.findViewById(R.id.dialog_history_result_display_tv);
                Button minButton = promptView.findViewById(R.id.dialog_history_result_min_btn);
                Button maxButton = promptView.findViewById(R.id.dialog_history_result_max_btn);
                Button avgButton = promptView.findViewById(R.id.dialog_history_result_avg_btn);
                Button sumButton = promptView.findViewById(R.id.dialog_history_result_sum_btn);
                Button stdButton = promptView.findViewById(R.id.dialog_history_result_std_btn);
                Button varianceButton = promptView.findViewById(R.id.dialog_history_result_variance_btn);
                Button gavButton = promptView.findViewById(R.id.dialog_history_result_gav_btn);
                Button medianButton = promptView.findViewById(R.id.dialog_history_result_median_btn);
                CheckBox checkBox = promptView.findViewById(R.id.dialog_history_result_checkBox);
                TextView sumView = promptView.findViewById(R.id.dialog_history_result_hint_sum_tv);

                gavButton.setTextSize(ColorUtils.isSmallScreen(this) ? 12.0F : 14.0F);
                enterButton.setTextColor(themeColor);

                int[][] states = {{android.R.attr.state_checked}, new int[0]};
                // A checked box takes themeColor, and an unchecked one takes a fixed color
                // constant.
                int[] colors = new int[]{themeColor, -5263183};
                ColorStateList colorStateList = new ColorStateList(states, colors);

                checkBox.setButtonTintList(colorStateList);
                // statButtons uses the order given in its field comment, and sum (index 3) is
                // selected by default each time the dialog opens.
                statButtons[0] = minButton;
                statButtons[1] = maxButton;
                statButtons[2] = avgButton;
                statButtons[3] = sumButton;
                statButtons[4] = stdButton;
                statButtons[5] = varianceButton;
                statButtons[6] = gavButton;
                statButtons[7] = medianButton;
                selectedStatIndex = 3;
                sumButton.setSelected(true);
                checkBox.setChecked(AppSettings.statisticChecked);
                // The checkbox state from AppSettings decides whether items with numeric results
                // start preselected, and statValues is computed from those items.
                historyItems = buildHistoryItems(checkBox.isChecked());
                try {
                    statValues = HistoryItem.toValues(historyItems);
                } catch (Exception e) {
                    e.printStackTrace();
                    statValues = null;
                }
                refreshStatButtons();

                boolean moreStatistic = AppSettings.moreStatistic;
                // With moreStatistic on, the eight statistic buttons are shown and the summary
                // line is hidden. Otherwise only the summary line shows.
                sumView.setVisibility(moreStatistic ? View.GONE : View.VISIBLE);
                minButton.setVisibility(moreStatistic ? View.VISIBLE : View.GONE);
                maxButton.setVisibility(moreStatistic ? View.VISIBLE : View.GONE);
                avgButton.setVisibility(moreStatistic ? View.VISIBLE : View.GONE);
                sumButton.setVisibility(moreStatistic ? View.VISIBLE : View.GONE);
                stdButton.setVisibility(moreStatistic ? View.VISIBLE : View.GONE);
                varianceButton.setVisibility(moreStatistic ? View.VISIBLE : View.GONE);
                gavButton.setVisibility(moreStatistic ? View.VISIBLE : View.GONE);
                medianButton.setVisibility(moreStatistic ? View.VISIBLE : View.GONE);

                RecyclerView historyRecyclerView = promptView.findViewById(R.id.dialog_history_result_rv);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                layoutManager.setReverseLayout(true);
                layoutManager.setStackFromEnd(true);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                HistoryAdapter adapter = new HistoryAdapter();
                historyRecyclerView.setLayoutManager(layoutManager);
                adapter.items = historyItems;
                // The adapter receives the theme color only for themeType 8 or below.
                if (themeType <= 8) {
                    adapter.themeColor = themeColor;
                }

                historyRecyclerView.setAdapter(adapter);
                checkBox.setOnCheckedChangeListener(new HistoryCheckedListener(this, adapter));

                minButton.setOnClickListener(new DialogStatButtonListener(this, 0));
                maxButton.setOnClickListener(new DialogStatSelectListener(this, 1));
                avgButton.setOnClickListener(new DialogStatButtonListener(this, 1));
                sumButton.setOnClickListener(new DialogStatSelectListener(this, 2));
                stdButton.setOnClickListener(new DialogStatButtonListener(this, 2));
                varianceButton.setOnClickListener(new DialogStatSelectListener(this, 3));
                gavButton.setOnClickListener(new DialogStatButtonListener(this, 3));
                medianButton.setOnClickListener(new DialogStatSelectListener(this, 4));

                adapter.listener = new WheelSelectListener(this, 1);
                cancelButton.setOnClickListener(new DialogStatSelectListener(this, 0));
                enterButton.setOnClickListener(new DialogEnterListener(this, checkBox));

                resultDialog.setCanceledOnTouchOutside(false);
                resultDialog.show();
                Window window = resultDialog.getWindow();
                resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Nine tenths of the screen width, dividing first. Example: 1080 / 10 = 108, times
                // 9 gives 972 px.
                window.setLayout(getResources().getDisplayMetrics().widthPixels / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT);
                resultDialog.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("主页弹窗出现异常");
            }
        }
    }

    /**
     * Each item shows display plus result and carries the note. Items are preselected only when
     * autoSelect is on and ResultChecker accepts the result as numeric.
     */
    public final List<HistoryItem> buildHistoryItems(boolean autoSelect) {
        List<HistoryItem> items = new ArrayList<>();

        for (DataBaseCalculate record : historyRecords) {
            items.add(new HistoryItem(
                    record.getCalculateDisplay() + record.getCalculateResult(),
                    record.getCalculateResult(),
                    record.getNoteStr(),
                    ResultChecker.isNumeric(record.getCalculateResult()) && autoSelect
            ));
        }

        return items;
    }

    public final void refreshStatButtons() {
        // Marks only the button at selectedStatIndex as selected and fills its current background
        // with themeColor. statButtons must already be filled by showHistoryDialog, and each
        // background must be a StateListDrawable whose current drawable is a GradientDrawable.
        for (int i = 0; i < 8; i++) {
            statButtons[i].setSelected(i == selectedStatIndex);
            int colorResId = statButtons[i].isSelected()
                    ? R.color.background_white
                    : R.color.font_black;
            statButtons[i].setTextColor(getColor(colorResId));

            Button button = statButtons[i];
            if (button.isSelected()) {
                StateListDrawable background = (StateListDrawable) button.getBackground();
                GradientDrawable drawable = (GradientDrawable) background.getCurrent();
                drawable.setColor(themeColor);
            }
        }

        showStatistics();
    }

    public final void showStatistics() {
        try {
            if (statValues != null) {
                // UnitMath.statistic receives the values, the selected index and the saved scale.
                // A failure, or a null statValues, shows "err".
                String result = UnitMath.statistic(statValues, selectedStatIndex, AppSettings.scale);
                Timber.d("历史弹窗计算结果:%s", result);
                resultDialogText.setText(result);
            } else {
                Timber.e("历史弹窗计算结果出现错误");
                resultDialogText.setText("err");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("历史弹窗计算结果出现异常");
            resultDialogText.setText("err");
        }
    }

    @Override
    public void onInit(int status) {
        // The engine is set to Chinese with normal pitch and rate, and only after initialization
        // succeeds.
        if (tts != null && status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINESE);
            tts.setPitch(1.0F);
            tts.setSpeechRate(1.0F);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Speech is stopped and the engine shut down before the reference is dropped. onResume
        // creates a new engine if the activity comes back.
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
            tts.shutdown();
        }
        tts = null;
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        pageIndicator = null;
        historyWheel = null;
        blankHeightLayout = null;
        pageViews = null;
    }
}
