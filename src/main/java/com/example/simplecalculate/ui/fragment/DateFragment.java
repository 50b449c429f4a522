/*
 * Shows a date page with start and end date buttons, an interval text, today's year, week number
 * and weekday, and a list of countdown entries. onCreateView binds the views and takes the
 * countdown list from an activity-scoped CountdownViewModel. It merges three built-in entries
 * (days left in the week, month and year) into that list through addOrUpdateItem and hands the
 * same list to the RecyclerView adapter. It also builds a date picker dialog anchored to the
 * bottom of the screen, and sends button taps to shared listener classes that receive this
 * fragment. onResume tints the result area, hint and date buttons with the theme colour resolved
 * from the settings read in onCreateView.
 */
package com.example.simplecalculate.ui.fragment;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.WEEK_OF_YEAR;
import static java.util.Calendar.YEAR;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.simplecalculate.R;
import com.google.gson.Gson;

import countdown.ItemAdapter;
import viewmodel.CountdownViewModel;

import settings.AppSettings;
import data.CountdownEntry;

import app.convert.DateClickListener;
import app.convert.DateOptionsListener;

import picker.LeftWheelListener;
import picker.PickerFormats;

import util.ColorUtils;
import util.ThemeColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * 日期页面：选择开始日与结束日显示日期间隔，并显示倒计时列表
 * */
public class DateFragment extends Fragment {

    /**
     * Views are bound in onCreateView and set to null again in onDestroyView(), so code running after it must
     * not touch them.
     */
    public TextView intervalText, infoText, hintText;
    public Button countdownDateButton, startDateButton,endDateButton;
    public ItemAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * themeType and customThemeColor are copied from AppSettings in onCreateView and reused by
     * onResume, so a settings change is only picked up when the view is created again.
     */
    public int themeType, customThemeColor,themeColor;
    public LinearLayout resultLayout;
    /**
     * today is assigned the same object as calendar, not a copy, so any change made through one is
     * seen through the other.
     */
    public Calendar calendar, selectedCalendar, today;
    public static final int DEFAULT_INDEX = 0;
    public int pendingIndex;
    public TimePickerView pickerDialog;

    /**
     * Replaced in onCreateView by the list held in CountdownViewModel, and the adapter then gets
     * that same reference, so entries added here appear both in the list and in the view model.
     */
    public List<CountdownEntry> items = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date, container, false);
        Button backBtn = view.findViewById(R.id.button_back_date);
        ImageButton addBtn = view.findViewById(R.id.date_view_add_btn);
        startDateButton = view.findViewById(R.id.button_date_startDate);
        endDateButton = view.findViewById(R.id.button_date_endDate);
        intervalText = view.findViewById(R.id.textView_date_interval);
        infoText = view.findViewById(R.id.textView_date_info);
        resultLayout = view.findViewById(R.id.date_view_result_ly);
        hintText = view.findViewById(R.id.date_view_hint_tv);
        ImageView titleIcon = view.findViewById(R.id.date_view_title_icon);
        recyclerView = view.findViewById(R.id.date_view_recycler);
        titleIcon.setColorFilter(requireContext().getColor(R.color.font_black));
        // 获取主题色
        themeType = AppSettings.themeType;
        customThemeColor = AppSettings.customColor;
        int resolvedColor = ThemeColors.resolveColor(themeType,customThemeColor,requireContext());
        // If the resolved colour is 0 the orange font colour is used; otherwise resolveColor is
        // called a second time with the same arguments.
        themeColor = resolvedColor == 0 ? requireContext().getColor(R.color.font_colorOrange) : ThemeColors.resolveColor(themeType, customThemeColor, requireContext());

        // 获取数据
        items = new ViewModelProvider(requireActivity()).get(CountdownViewModel.class)
                .getCountdowns().getValue();

        Timber.d("加载倒计时数据信息:%s", new Gson().toJson(items));
        //初始化列表数据
        Calendar current = Calendar.getInstance();
        int currentDayOfWeek = current.get(DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this gives Monday (2) 5, Friday (6)
        // 1, Saturday (7) 0 and Sunday (1) 6 % 6 = 0.
        int daysLeftInWeek = (7 - currentDayOfWeek) % 6;
        // Counts today too: in a 30-day month on the 30th this is 30 - 30 + 1 = 1.
        int daysLeftInMonth = current.getActualMaximum(DAY_OF_MONTH) - current.get(DAY_OF_MONTH) + 1;
        // Same count over the year; getActualMaximum gives 366 in a leap year, so on day 366 the
        // result is 1.
        int daysLeftInYear = current.getActualMaximum(DAY_OF_YEAR) - current.get(DAY_OF_YEAR) + 1;

        //添加本周
        // Ids 1 to 3 are kept for these built-in entries, so addOrUpdateItem updates them in place
        // when the view is created again instead of adding duplicates.
        addOrUpdateItem(new CountdownEntry(1, 0, getString(R.string.fromWeek), daysLeftInWeek));

        //添加本月
        addOrUpdateItem(new CountdownEntry(2, 0, getString(R.string.daysMonth), daysLeftInMonth));

        //添加今年
        addOrUpdateItem(new CountdownEntry(3,  0, getString(R.string.daysYear), daysLeftInYear));

        // Only entries of type 1 go through ThemeColors.prepareItem; entries of every other type
        // are left as stored.
        for (CountdownEntry item : items) {
            switch (item.type){
                case 1:
                    ThemeColors.prepareItem(item);
                    break;
           }
        }


        // Both date buttons start at today's date, and the interval starts at zero years, months
        // and days.
        calendar = Calendar.getInstance();
        today = calendar;

        // MONTH is zero-based, hence the + 1, so January (index 0) is shown as 1. The Chinese form
        // uses 年/月/日 and the other form uses slashes.
        String todayStr = ColorUtils.isChinese(requireContext()) ? calendar.get(YEAR) + "年 " + (calendar.get(MONTH) + 1) + "月 " + calendar.get(DAY_OF_MONTH) + "日" : calendar.get(YEAR) + "/" + (calendar.get(MONTH) + 1) + "/" + calendar.get(DAY_OF_MONTH);
        String dateDisplay = ColorUtils.isChinese(requireContext()) ? "0 年 0月 0天" : "0 Y 0 M 0 D";
        int week = calendar.get(WEEK_OF_YEAR);
        // 英文序数后缀：1st、2nd、3rd、21st…，11 到 13 用 th
        String suffix = week % 10 == 1 && week != 11 ? "st" : week % 10 == 2 && week != 12 ? "nd" : week % 10 == 3 && week != 13 ? "rd" : "th";
        // WEEK_OF_YEAR follows the default locale's first-day-of-week and minimal-days rules, so
        // the same date can show a different week number in another locale.
        String todayInfo = ColorUtils.isChinese(requireContext()) ? "今天是" + calendar.get(YEAR) + "年第" + week + "周  " + ThemeColors.formatWeekday(calendar, requireContext()) : "Today is " + ThemeColors.formatWeekday(calendar, requireContext()) + " the " + week + suffix + " of " + calendar.get(YEAR);
        endDateButton.setText(todayStr);
        startDateButton.setText(todayStr);
        intervalText.setText(dateDisplay);
        infoText.setText(todayInfo);

        Timber.d("当前主题类型:%s,自定义主题颜色:%s", themeType, Integer.toHexString(customThemeColor));

        final int resolved = ThemeColors.resolveColor(themeType, customThemeColor, requireContext());
        // Resolved the same way as themeColor but with a different fallback colour resource; it
        // colours the picker's cancel and confirm text.
        final int pickerColor = (resolved != 0) ? resolved : requireContext().getColor(R.color.background_orange);

        // 日期选择器
        Context context = requireContext();
        LeftWheelListener timeListener = new LeftWheelListener(this);
        PickerOptions options = new PickerOptions(2);
        options.context = context;
        options.timeSelectListener = timeListener;
        options.timeSelectChangeListener = PickerFormats.DEFAULT;
        // Of the six wheel flags only the first three are on, so the picker offers year, month and
        // day and no time fields.
        options.type = new boolean[]{true, true, true, false, false, false};
        options.textContentCancel = getString(R.string.cancel);
        options.textContentConfirm = getString(R.string.enter);
        options.textColorCancel = pickerColor;
        options.textColorConfirm = pickerColor;
        options.textSizeSubmitCancel = 17;
        options.isDialog = true;
        options.cancelListener = new DateOptionsListener(DateFragment.this, 2);
        options.itemsVisibleCount = 5;
        options.lineSpacingMultiplier = 4.5f;
        options.isAlphaGradient = true;
        pickerDialog = new TimePickerView(options);
        Dialog dialog = pickerDialog.getDialog();

        // Taps outside the dialog do not dismiss it, so it closes only through its own cancel or
        // confirm buttons.
        dialog.setCanceledOnTouchOutside(false);

        // 选择器贴底显示
        FrameLayout.LayoutParams dialogLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
        );
        // Zero side margins together with MATCH_PARENT width let the picker content span the full
        // width at the bottom.
        dialogLp.leftMargin = 0;
        dialogLp.rightMargin = 0;
        pickerDialog.getDialogContainerLayout().setLayoutParams(dialogLp);

        Window win = dialog.getWindow();
        // getWindow can return null; then the slide animation, bottom gravity and 0.3 dim are not
        // applied.
        if (win != null) {
            win.setWindowAnimations(R.style.picker_view_slide_anim);
            win.setGravity(Gravity.BOTTOM);
            win.setDimAmount(0.3f);
        }

        // 列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The visual order is reversed, but positions passed to onItemClick are adapter positions
        // and still equal indices in items.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter();
        // The adapter shares the items list rather than getting a copy, so later changes to items
        // need an adapter notification before they show.
        adapter.items = items;
        recyclerView.setAdapter(adapter);
        adapter.color = themeColor;
        adapter.listener = new ItemAdapter.ItemListener() {
            // A row opens the editor for that entry.
            @Override
            public void onItemClick(int position) {
                Bundle args = new Bundle();
                // position is an index into items, which is also the view model's list.
                args.putInt("index", position);
                NavHostFragment.findNavController(DateFragment.this).navigate(R.id.dateCountdownFragment, args);
            }
        };
        //点击事件
        //返回
        backBtn.setOnClickListener(
                new DateClickListener(DateFragment.this,DEFAULT_INDEX)
        );
        //结束日
        endDateButton.setOnClickListener(
                new DateOptionsListener(DateFragment.this, DEFAULT_INDEX)
        );
        //开始日
        startDateButton.setOnClickListener(
                new DateClickListener(DateFragment.this, 1)
        );
        //添加
        addBtn.setOnClickListener(
                new DateOptionsListener(DateFragment.this, 1)
        );
        return view;
    }

    /**
     * Finds the first entry with the same id by a linear scan. On a match it copies name, detail,
     * targetDate and days onto the stored object, keeping its position and other fields. Otherwise
     * it appends the new entry at the end. If two stored entries share an id, only the first is
     * updated.
     */
    public final void addOrUpdateItem(CountdownEntry item) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == item.id) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            items.get(index).setName(item.name);
            items.get(index).setDetail(item.detail);
            items.get(index).targetDate = item.targetDate;
            items.get(index).days = item.days;
        } else {
            items.add(item);
        }
    }

    // 按钮状态变更
    public static void setButtonState(Button button, Boolean state, int textColor) {
        // The selected flag decides which drawable of a state-list background is drawn; onResume
        // builds or tints those backgrounds.
        button.setSelected(state);
        button.setTextColor(textColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        countdownDateButton = null;

        // Detaching the adapter before dropping the RecyclerView reference lets the RecyclerView
        // release its adapter and view holders.
        recyclerView.setAdapter(null);
        recyclerView = null;

        resultLayout = null;
        hintText = null;

        startDateButton = null;
        endDateButton = null;

        intervalText = null;
        infoText = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume using the settings saved in onCreateView. A resolved colour of 0
        // changes nothing, which leaves the layout's own colours in place.
        int color = ThemeColors.resolveColor(themeType, customThemeColor, requireContext());
        if (color != 0) {
            // From Q on the existing background is tinted through a BlendModeColorFilter; older
            // versions use the PorterDuff.Mode overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resultLayout.getBackground().setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_OVER));
            } else {
                resultLayout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_OVER);
            }
            hintText.setTextColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The cast needs the buttons' layout backgrounds to be StateListDrawable,
                // otherwise a ClassCastException is thrown. getStateDrawable exists only from API
                // 29, and only the drawable at index 0 is tinted.
                StateListDrawable startDrawableStateListDrawable  = (StateListDrawable) startDateButton.getBackground();
                StateListDrawable endDrawableStateListDrawable  = (StateListDrawable) endDateButton.getBackground();
                startDrawableStateListDrawable.getStateDrawable(0).setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_OVER));
                endDrawableStateListDrawable.getStateDrawable(0).setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_OVER));
            } else {
                // Before Q the backgrounds are replaced with new state lists: selected shows the
                // theme colour and unselected shows white. The two states exclude each other, so
                // exactly one matches.
                StateListDrawable startDrawable = new StateListDrawable();
                StateListDrawable endDrawable = new StateListDrawable();
                startDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
                startDrawable.addState(new int[]{-android.R.attr.state_selected}, new ColorDrawable(requireContext().getColor(R.color.background_white)));
                endDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
                endDrawable.addState(new int[]{-android.R.attr.state_selected}, new ColorDrawable(requireContext().getColor(R.color.background_white)));
                startDateButton.setBackground(startDrawable);
                endDateButton.setBackground(endDrawable);
            }
        }
    }

}
