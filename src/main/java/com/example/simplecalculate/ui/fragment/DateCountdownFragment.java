/*
 * Edits one countdown entry, chosen by an "index" argument, inside the list held by a
 * CountdownViewModel scoped to the activity. onCreate fixes the theme colours, the list and the
 * index. onCreateView builds a date-only picker, loads the entry into the form and hands this
 * fragment to helper listener classes. The options menu item then calls saveCountdown. That method
 * writes the form back into the same entry object, may move the entry to the end of the list, and
 * publishes the list through LiveData before the fragment navigates up.
 */
package com.example.simplecalculate.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import callback.PickerCallbacks;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.DateActivity;

import app.convert.DateCountdownAboutListener;
import app.convert.DateCountdownCallback;
import app.convert.DateCountdownClickListener;

import settings.AppSettings;
import data.CountdownEntry;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import picker.PickerFormats;

import com.bigkoo.pickerview.configure.PickerOptions;

import org.angmarch.views.NiceSpinner;

import com.bigkoo.pickerview.view.TimePickerView;

import util.DateFormatter;
import util.ColorUtils;
import util.ThemeColors;

import viewmodel.CountdownViewModel;

public class DateCountdownFragment extends Fragment {
    /**
     * Used when the arguments lack "index"; with no arguments at all itemIndex keeps its field
     * default, which is also 0.
     */
    public static final int DEFAULT_INDEX = 0;
    public CountdownViewModel viewModel;
    public EditText nameEdit;
    public Button dateButton;
    public Button enterButton;
    public Button deleteButton;
    public EditText numberEdit;
    public EditText remarkEdit;
    public SwitchCompat topSwitch;
    public NiceSpinner typeSpinner;
    /**
     * The list object returned by the LiveData, so saveCountdown changes it in place before
     * handing it back through setValue.
     */
    public List<CountdownEntry> countdowns;
    /**
     * Assigned in onCreateView, which also enables the options menu, so onCreateOptionsMenu reads
     * it only after it is set.
     */
    public CountdownEntry currentItem;
    public Calendar calendar;
    public TimePickerView countdownDialog;
    /**
     * themeColor falls back to colorPrimary when the theme lookup gives 0.
     */
    public int themeColor,themeType,customThemeColor,itemIndex;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeType = AppSettings.themeType;
        customThemeColor = AppSettings.customColor;
        themeColor = ThemeColors.resolveColor(themeType,customThemeColor,requireContext()) == 0 ?
                requireContext().getColor(R.color.colorPrimary) :
                ThemeColors.resolveColor(themeType,customThemeColor,requireContext());
        // Scoping to requireActivity gives this fragment the same CountdownViewModel as other
        // fragments of that activity.
        viewModel = new ViewModelProvider(requireActivity()).get(CountdownViewModel.class);
        countdowns = viewModel.getCountdowns().getValue();
        if(getArguments() != null){
            itemIndex = getArguments().getInt("index",DEFAULT_INDEX);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.account_detail_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.account_detail_enter_menu);
        // The save item is hidden for status 0 entries, the same rule that hides the enter and
        // delete buttons.
        menuItem.setVisible(currentItem.status != 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts at the current time and keeps it if the stored target date can't be parsed.
        calendar = Calendar.getInstance();
        // Unlike themeColor, the picker buttons fall back to background_orange when the theme
        // lookup gives 0.
        int pickerColor = ThemeColors.resolveColor(themeType,customThemeColor,requireContext());
        if (pickerColor == 0) {
            pickerColor = requireContext().getColor(R.color.background_orange);
        }
        PickerOptions config = new PickerOptions(2);
        config.context = requireContext();
        config.timeSelectListener = new DateCountdownCallback(this, 1);
        config.timeSelectChangeListener = PickerFormats.DEFAULT;
        // Only the year, month and day columns are shown.
        config.type = new boolean[]{true, true, true, false, false, false};
        config.textContentCancel = getString(R.string.cancel);
        config.textContentConfirm = getString(R.string.enter);
        config.textColorCancel = pickerColor;
        config.textColorConfirm = pickerColor;
        config.textSizeSubmitCancel = 17;
        config.isDialog = true;
        config.cancelListener = PickerCallbacks.LOG_CANCEL;
        config.itemsVisibleCount = 5;
        config.lineSpacingMultiplier = 4.5F;
        config.isAlphaGradient = true;
        countdownDialog = new TimePickerView(config);
        // The picker can only be closed through its cancel or confirm buttons.
        countdownDialog.getDialog().setCanceledOnTouchOutside(false);
        // A full-width sheet at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.leftMargin = 0;
        params.rightMargin = 0;
        countdownDialog.getDialogContainerLayout().setLayoutParams(params);
        Window win = countdownDialog.getDialog().getWindow();
        // getWindow can be null, so the slide animation, bottom gravity and 0.3 dim are applied
        // only when a window exists.
        if (win != null) {
            win.setWindowAnimations(R.style.picker_view_slide_anim);
            win.setGravity(Gravity.BOTTOM);
            win.setDimAmount(0.3f);
        }
        // itemIndex must be inside the list, or get throws IndexOutOfBoundsException before the
        // view is inflated.
        currentItem = countdowns.get(itemIndex);
        Date currentDate = DateFormatter.parse(currentItem.targetDate, "yyyy-MM-dd HH:mm:ss");
        if (currentDate != null) {
            calendar.setTime(currentDate);
        }
        View view = inflater.inflate(R.layout.fragment_date_countdown, container, false);
        enterButton = view.findViewById(R.id.countdown_detail_enter_btn);
        deleteButton = view.findViewById(R.id.countdown_detail_delete_btn);
        toolbar = view.findViewById(R.id.countdown_detail_bar);
        nameEdit = view.findViewById(R.id.countdown_detail_name_et);
        numberEdit = view.findViewById(R.id.countdown_detail_number_et);
        remarkEdit = view.findViewById(R.id.countdown_detail_remark_et);
        topSwitch = view.findViewById(R.id.countdown_detail_top_sw);
        dateButton = view.findViewById(R.id.countdown_detail_date_btn);
        typeSpinner = view.findViewById(R.id.countdown_detail_type_sp2);
        // The switch starts on only when the entry is last in the list, for example itemIndex 3 in
        // a list of 4.
        topSwitch.setChecked(countdowns.size() == (itemIndex + 1));
        if (topSwitch.isChecked()) {
            ((GradientDrawable)((StateListDrawable)topSwitch.getTrackDrawable()).getCurrent()).setColor(themeColor);
        }
        nameEdit.setText(currentItem.name);
        numberEdit.setText(currentItem.remark);
        dateButton.setText(ThemeColors.formatDate(requireContext(),calendar));
        typeSpinner.setSelectedIndex(currentItem.type);
        // The day count is shown as decimal text; this field is visible only for type 1 (see the
        // visibility set below).
        numberEdit.setText(String.valueOf(currentItem.dayCount));
        remarkEdit.setText(currentItem.remark);
        enterButton.setVisibility(currentItem.status == 0 ? View.GONE : View.VISIBLE);
        // Read-only entries can't be deleted either: MainActivity reads index 0 as its install date.
        deleteButton.setVisibility(enterButton.getVisibility());
        ((DateActivity)requireActivity()).setToolbar(toolbar);
        toolbar.setTitle(requireContext().getString(R.string.countdown_hint_details));
        // Each helper class receives this fragment and an int code, and the same class is reused
        // on different views with different codes.
        toolbar.setNavigationOnClickListener(new DateCountdownAboutListener(this, 0));
        this.setHasOptionsMenu(true);
        enterButton.setOnClickListener(new DateCountdownClickListener(this, 0));
        deleteButton.setOnClickListener(new DateCountdownAboutListener(this, 1));
        dateButton.setOnClickListener(new DateCountdownClickListener(this, 1));
        // This sets the visibility once, from the type loaded out of the entry.
        numberEdit.setVisibility(typeSpinner.getSelectedIndex() == 1 ? View.VISIBLE : View.GONE);
        typeSpinner.setOnSpinnerItemSelectedListener(new DateCountdownCallback(this, 0));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This local shadows the field and has no fallback, so with a theme result of 0 the
        // widgets keep their layout colours.
        int themeColor = ThemeColors.resolveColor(themeType,customThemeColor,requireContext());
        if (themeColor != 0) {
            enterButton.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC_OVER);
            deleteButton.setTextColor(themeColor);
            nameEdit.setTextColor(themeColor);
            dateButton.setTextColor(themeColor);
            numberEdit.setTextColor(themeColor);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard while the view still exists, so it does not stay open after
        // leaving the screen.
        ColorUtils.hideKeyboard(requireContext(),requireView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((DateActivity)requireActivity()).setToolbar(null);
        // The toolbar is removed from the activity and every view reference is dropped, because
        // the fragment can outlive its view.
        toolbar = null;
        typeSpinner = null;
        enterButton = null;
        deleteButton = null;
        nameEdit = null;
        dateButton = null;
        numberEdit = null;
        remarkEdit = null;
        topSwitch = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item acts, yet true is returned for every item, so all menu clicks count
        // as handled here.
        if (item.getItemId() == R.id.account_detail_enter_menu) {
            // Navigation happens only after a successful save; on failure the fragment stays open
            // with the toast shown.
            if (saveCountdown())
                navigateBack(requireView());
        }
        return true;
    }

    /**
     * Looks up the NavController from the given view and pops this destination.
     */
    public final void navigateBack(View view) {
        Navigation.findNavController(view).navigateUp();
    }

    /**
     * A non-empty name is required. Type 1 also needs a day count, and a missing one only shows a
     * toast, as does one that is not an int; the entry is then left unchanged. Returns whether the
     * entry was saved.
     */
    public final boolean saveCountdown() {
        String name = nameEdit.getText().toString();
        if (ColorUtils.isNotEmpty(name)) {
            if (typeSpinner.getSelectedIndex() == 1) {
                try {
                    // parseInt throws on an empty text and on text that is not an int, for example
                    // 2147483648.
                    currentItem.dayCount = Integer.parseInt(numberEdit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(requireContext().getApplicationContext(), requireContext().getString(R.string.fox_day_npt_empty), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // The fields are written only after the day count has parsed.
            currentItem.name = name;
            // The date comes from calendar, which onCreateView set from the entry and which the
            // picker callback is given access to; it is stored in the same pattern used to parse
            // it.
            String targetDate = DateFormatter.format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            currentItem.setTargetDate(targetDate);
            // passed is true exactly when diffFromNow gives a negative value for the new target
            // date.
            currentItem.passed = ThemeColors.diffFromNow(targetDate) < 0;
            topSwitch.isChecked();
            currentItem.type = typeSpinner.getSelectedIndex();
            String remark = remarkEdit.getText().toString();
            // Text that isNotEmpty rejects is stored as "".
            currentItem.remark = !ColorUtils.isNotEmpty(remark) ? "" : remark;

            if(topSwitch.isChecked()){
                // Appending before removing keeps itemIndex on the old slot: with [A,B,C] and
                // itemIndex 0, add gives [A,B,C,A] and remove(0) gives [B,C,A]; if the entry is
                // already last, [A,B,C] becomes [A,B,C,C] and then [A,B,C].
                countdowns.add(currentItem);
                countdowns.remove(itemIndex);
            } else {
                // currentItem is the object already stored at itemIndex, so set leaves the list
                // order unchanged.
                countdowns.set(itemIndex,currentItem);
            }
            // setValue must run on the main thread and notifies observers even though the list
            // instance is unchanged.
            viewModel.getCountdowns().setValue(countdowns);
            return true;
        } else {
            // An empty name leaves the entry and list untouched and returns false.
            Toast.makeText(requireContext().getApplicationContext(), requireContext().getString(R.string.name_not_empty), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
