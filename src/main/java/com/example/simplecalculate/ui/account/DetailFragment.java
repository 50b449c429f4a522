/*
 * Edits one account entry taken from the activity-scoped AccountViewModel's accountLiveData,
 * creating an empty AccountEntry when none exists. onActivityCreated loads the entry into the
 * money field, date button, type and sub-type spinners, remark text and eight color buttons. It
 * then wires listeners that receive this fragment, plus a time picker dialog anchored to the
 * bottom. A leading minus sign in the money field marks an expense and swaps the type lists.
 * saveAccount folds the form back into the entry, encoding the type as a numeric code, and updates
 * the database on the IO scheduler. onResume tints the buttons with the theme color, and onPause
 * passes the view to ColorUtils.hideKeyboard.
 */
package com.example.simplecalculate.ui.account;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AccountsActivity;

import com.google.gson.Gson;

import f3.AccountSaveObserver;
import viewmodel.AccountViewModel;
import f3.ColorButtonListener;
import f3.DetailActionListener;
import f3.DetailClickListener;

import timber.log.Timber;

import util.ColorUtils;
import util.DateFormatter;
import util.ThemeColors;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.angmarch.views.NiceSpinner;

import com.bigkoo.pickerview.configure.PickerOptions;

import com.bigkoo.pickerview.view.TimePickerView;

import callback.PickerCallbacks;
import picker.PickerFormats;

import y0.DateSelectListener;
import y0.LeftWheelListener;
import y0.RightWheelListener;

import data.AccountEntry;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

public class DetailFragment extends Fragment {
    public AccountViewModel accountViewModel;
    public AccountEntry accountEntry;
    public Toolbar toolbar;
    public NiceSpinner typeSpinner;
    public NiceSpinner subTypeSpinner;
    public EditText moneyEditText;
    public TextView remarkTextView;
    public Button enterButton;
    public Button deleteButton;
    /**
     * Holds the date shown on the date button and stored on save. onActivityCreated replaces it
     * with the entry's date.
     */
    public Date selectedDate;
    public TimePickerView pickerDialog;
    public ImageButton blueButton;
    public ImageButton yellowButton;
    public ImageButton greenButton;
    public ImageButton orangeButton;
    public ImageButton violetButton;
    public ImageButton redButton;
    public ImageButton cyanButton;
    public ImageButton grayButton;
    public int themeType;
    public int customColor;
    /**
     * Index into colorPalette and into the color button array. saveAccount maps values outside
     * 0..7 to 0.
     */
    public int selectedColorIndex;
    public int displayColor;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds eight RGB values without an alpha byte, in the same order as the color buttons (blue
     * first, gray last). Readers OR in 0xFF000000 to make them opaque when used as text colors.
     */
    public final int[] colorPalette = new int[]{
            0x297FF9, 0xE9BF00,
            0x32BD30, 0xE78C00,
            0xA65BD0, 0xE60000,
            0x00BCD4, 0x7B7B80,
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //第1步：软键盘弹出顶起界面
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //第2步：初始化其余变量
        toolbar = requireView().findViewById(R.id.account_check_detail_bar);
        setHasOptionsMenu(true);
        enterButton = requireView().findViewById(R.id.account_check_detail_enter_btn);
        deleteButton = requireView().findViewById(R.id.account_check_detail_delete_btn);
        moneyEditText = requireView().findViewById(R.id.account_check_detail_money_et);
        Button dateButton = requireView().findViewById(R.id.account_check_detail_date_btn);
        typeSpinner = requireView().findViewById(R.id.account_check_detail_type_sp2);
        subTypeSpinner = requireView().findViewById(R.id.account_check_detail_type2_sp);
        remarkTextView = requireView().findViewById(R.id.account_check_detail_remark_tv);
        blueButton = requireView().findViewById(R.id.account_check_detail_color_blue_btn1);
        yellowButton = requireView().findViewById(R.id.account_check_detail_color_yellow_btn2);
        greenButton = requireView().findViewById(R.id.account_check_detail_color_green_btn3);
        orangeButton = requireView().findViewById(R.id.account_check_detail_color_orange_btn4);
        violetButton = requireView().findViewById(R.id.account_check_detail_color_violet_btn5);
        redButton = requireView().findViewById(R.id.account_check_detail_color_red_btn6);
        cyanButton = requireView().findViewById(R.id.account_check_detail_color_cyan_btn7);
        grayButton = requireView().findViewById(R.id.account_check_detail_color_gary_btn8);
        // This order must match colorPalette and the index given to each ColorButtonListener,
        // because updateColorButtons and saveAccount use one index for both.
        ImageButton[] btnColors = new ImageButton[]{blueButton, yellowButton, greenButton, orangeButton,
                violetButton, redButton, cyanButton, grayButton};

        //colorButton设置内容和响应事件
        blueButton.setOnClickListener(new ColorButtonListener(this, btnColors, 0));
        yellowButton.setOnClickListener(new ColorButtonListener(this, btnColors, 1));
        greenButton.setOnClickListener(new ColorButtonListener(this, btnColors, 2));
        orangeButton.setOnClickListener(new ColorButtonListener(this, btnColors, 3));
        violetButton.setOnClickListener(new ColorButtonListener(this, btnColors, 4));
        redButton.setOnClickListener(new ColorButtonListener(this, btnColors, 5));
        cyanButton.setOnClickListener(new ColorButtonListener(this, btnColors, 6));
        grayButton.setOnClickListener(new ColorButtonListener(this, btnColors, 7));

        selectedDate = new Date();

        //第3步：设置toolbar
        ((AccountsActivity) requireActivity()).setToolbar(toolbar);
        //设置退出监听
        toolbar.setNavigationOnClickListener(new DetailActionListener(this, 1));
        //设置菜单
        toolbar.inflateMenu(R.menu.account_detail_menu);
        //设置响应BTN
        toolbar.setOnMenuItemClickListener(new RightWheelListener(this));

        //第4步：从viewModel获取账单数据
        accountViewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        // The shared LiveData may not exist yet. In that case a fresh AccountEntry is installed,
        // so the rest of this method always has an entry to display.
        if (accountViewModel.accountLiveData == null) {
            accountViewModel.accountLiveData = new MutableLiveData<>();
            accountViewModel.accountLiveData.setValue(new AccountEntry());
        }
        accountEntry = accountViewModel.accountLiveData.getValue();

        //第5步：显示账单数据
        moneyEditText.setText((accountEntry.isExpense ? "-" : "") + BigDecimal.valueOf(accountEntry.amount, 2).toPlainString());
        // The amount is stored in cents, and BigDecimal.valueOf(amount, 2) places the decimal
        // point: 12345 shows as 123.45, or -123.45 for an expense. OR-ing 0xFF000000 forces full
        // alpha onto the stored RGB color.
        moneyEditText.setTextColor(accountEntry.colorValue | 0xFF000000);
        subTypeSpinner.setTextColor(accountEntry.colorValue | 0xFF000000);
        selectedDate = new Date(accountEntry.date);
        // The pattern is chosen by ColorUtils.isChinese: year, month and day with Chinese
        // characters when it returns true, dash-separated otherwise.
        dateButton.setText(DateFormatter.format(selectedDate,
                ColorUtils.isChinese(requireContext()) ? "yyyy年MM月dd日 HH:mm" : "yyyy-MM-dd HH:mm"));
        //根据type码确定type
        int code = Integer.parseInt(accountEntry.typeCode);
        String[] typeArray;
        // Codes of 100 and above select the expense type list, lower codes the income list.
        // typeCode must parse as an integer, or parseInt throws NumberFormatException.
        if (code >= 100) {
            typeArray = getResources().getStringArray(R.array.expense_type);
        } else
            typeArray = getResources().getStringArray(R.array.income_type);
        typeSpinner.attachDataSource(Arrays.asList(typeArray));
        // Expense codes are 100 + type*10 + sub, so 123 gives type (123-100)/10 = 2. Income codes
        // are 10 + type, so 13 gives type 13 % 10 = 3.
        typeSpinner.setSelectedIndex(accountEntry.isExpense ? (code - 100) / 10 : (code) % 10);
        //根据主种类index数值更新子种类
        updateSubTypeSpinner(typeSpinner.getSelectedIndex());
        //subType根据type来设置
        typeSpinner.setOnSpinnerItemSelectedListener(new LeftWheelListener(this));

        //设置子种类
        int subIndex;
        // Expense sub-types are stored one-based, so code 123 selects sub index 2. Type 4 is saved
        // without that offset, and a last digit of 0 maps to index 0. Income entries always use
        // index 0.
        if (accountEntry.isExpense)
            subIndex = code % 10 != 0 ? (code % 10) - 1 : 0;
        else
            subIndex = 0;
        subTypeSpinner.setSelectedIndex(subIndex);
        //设置备注文字
        remarkTextView.setText(accountEntry.remark);
        //设置colorIndex
        selectedColorIndex = accountEntry.colorIndex;
        // Marks the entry's saved color button as selected and clears the others.
        updateColorButtons(btnColors, selectedColorIndex);

        //第6步：利用TextWatcher保证输入的金额最多2位小数
        moneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Timber.d("beforeTextChanged-start:%s,after:%s,输入：%s", start, after, s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Timber.d("onTextChanged-start:%s,before:%s：输入%s", start, before, s);
                // 正负号没有变化时保留已选的种类和子种类
                if (start != 0 || s.toString().startsWith("-") == accountEntry.isExpense) return;
                //下面实现的功能是切换支出和收入，并且更新subTypeSpinner
                if (start == 0 && s.toString().startsWith("-")) {
                    accountEntry.isExpense = true;
                    typeSpinner.attachDataSource(Arrays.asList(getResources().
                            getStringArray(R.array.expense_type)));
                } else if (start == 0 && !s.toString().startsWith("-")) {
                    accountEntry.isExpense = false;
                    typeSpinner.attachDataSource(Arrays.asList(getResources().
                            getStringArray(R.array.income_type)));
                }
                // The sub-type list must follow the new type list; updateSubTypeSpinner also hides
                // it for income.
                updateSubTypeSpinner(typeSpinner.getSelectedIndex());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Timber.d("afterTextChanged输入：%s", s);
                String text = s.toString();
                int position = text.indexOf(".");
                //没有小数点或小数点在首位时不处理
                if (position <= 0) return;
                // More than two digits after the point removes the third decimal digit. Deleting
                // from the Editable fires this watcher again, so a pasted '1.2345' becomes '1.235'
                // and then '1.23'. Text such as '.123', with the point first, is left alone by the
                // check above.
                if (text.length() - position - 1 > 2) {
                    s.delete(position + 3, position + 4);
                }
            }
        });
        enterButton.setOnClickListener(new DetailClickListener(this, 0));
        deleteButton.setOnClickListener(new DetailActionListener(this, 0));
        PickerOptions pickerBuilder = new PickerOptions(2);
        pickerBuilder.context = requireContext();
        // The picked date is delivered to DateSelectListener together with the date button it
        // should update.
        pickerBuilder.timeSelectListener = new DateSelectListener(this, dateButton);
        pickerBuilder.timeSelectChangeListener = PickerFormats.DEFAULT;
        // Enables the year, month, day, hour and minute wheels and leaves out seconds.
        pickerBuilder.type = new boolean[]{true, true, true, true, true, false};
        pickerBuilder.textContentCancel = getString(R.string.cancel);
        pickerBuilder.textContentConfirm = getString(R.string.enter);
        pickerBuilder.textColorCancel = requireContext().getColor(R.color.background_orange);
        pickerBuilder.textColorConfirm = requireContext().getColor(R.color.background_orange);
        pickerBuilder.textSizeSubmitCancel = 17;
        // Makes the picker show inside a Dialog, which the getDialog call below relies on.
        pickerBuilder.isDialog = true;
        pickerBuilder.cancelListener = PickerCallbacks.LOG_CANCEL;
        pickerBuilder.itemsVisibleCount = 5;
        pickerBuilder.lineSpacingMultiplier = 4.5f;
        pickerBuilder.isAlphaGradient = true;
        pickerDialog = new TimePickerView(pickerBuilder);

        //初始化pickerView的布局
        Dialog dialog = pickerDialog.getDialog();
        // The dialog can be closed only through its cancel and confirm buttons, not by tapping
        // outside it.
        dialog.setCanceledOnTouchOutside(false);
        // The content spans the full width, is pinned to the bottom and has zero side margins, so
        // the picker sits along the bottom edge of the screen.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        contentParams.leftMargin = 0;
        contentParams.rightMargin = 0;
        pickerDialog.getDialogContainerLayout().setLayoutParams(contentParams);
        Window window = dialog.getWindow();
        // getWindow can return null; the animation, gravity and dimming are then skipped.
        if (window != null) {
            window.setWindowAnimations(R.style.picker_view_slide_anim);
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.3f); /*设置背景透明度 0为透明*/
        }
        dateButton.setOnClickListener(new DetailClickListener(this, 1));

        //从viewModel获取配色
        themeType = accountViewModel.getThemeType();
        customColor = accountViewModel.getCustomColor();
        //设置当前主题色
        displayColor = ThemeColors.resolveColor(themeType, customColor, requireContext());
        // As on the settings screen, a resolved value of 0 falls back to colorPrimary.
        if (displayColor == 0)
            displayColor = requireContext().getColor(R.color.colorPrimary);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AccountsActivity) requireActivity()).setToolbar(null);
        toolbar = null;
        typeSpinner = null;
        enterButton = null;
        deleteButton = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置enterButton和deleteButton的颜色
        int color = ThemeColors.resolveColor(themeType, customColor, requireContext());
        if (color != 0) {
            enterButton.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_OVER);
            deleteButton.setTextColor(color);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ColorUtils.hideKeyboard(requireContext(), requireView());
    }

    public final void navigateBack(View view) {
        // navigateUp returns to the previous destination of the NavController that owns the given
        // view.
        Navigation.findNavController(view).navigateUp();
    }

    /**
     * Copies the form into the entry and updates it on the IO scheduler; AccountSaveObserver gets
     * the result. An amount without a digit shows a toast and leaves the entry unchanged.
     */
    public final void saveAccount() {
        if (accountEntry != null) {
            AccountEntry entry = accountEntry;
            // The sign is dropped because it is kept in isExpense, which the text watcher sets as
            // the minus sign is typed or removed.
            String text = moneyEditText.getText().toString().replace("-", "");
            if (!text.matches(".*\\d.*")) { // 空的或只有小数点时没有金额
                Toast.makeText(requireContext().getApplicationContext(),
                        "金额不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Commas are removed and the value is scaled to cents, so '12.5' becomes 1250 and
            // longValue cuts anything beyond two decimals. Text like '1.2.3' passes the digit
            // check but makes the BigDecimal constructor throw NumberFormatException.
            BigDecimal amount = new BigDecimal(text.replaceAll("[,]", "")).multiply(new BigDecimal("100"));
            entry.amount = amount.longValue();
            entry.date = selectedDate.getTime();
            entry.dateString = DateFormatter.formatMillis(selectedDate.getTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            int typeCode;
            // An expense code is 100 + type*10 + (sub+1), except that type 4 adds the sub index
            // without the +1. So type 2 sub 0 gives 121, and type 4 sub 0 gives 140. An income
            // code is 10 + type, so type 3 gives 13. These are the codes onActivityCreated
            // decodes.
            if (entry.isExpense)
                //typeCode为101.。。
                typeCode = 100 + typeSpinner.getSelectedIndex() * 10 +
                        (typeSpinner.getSelectedIndex() != 4 ? subTypeSpinner.getSelectedIndex() + 1 :
                                subTypeSpinner.getSelectedIndex());
            else
                //typeCode为10.。。
                typeCode = 10 + typeSpinner.getSelectedIndex();
            entry.typeCode = String.valueOf(typeCode);
            entry.iconColor = ThemeColors.getTypeColor(typeCode, requireContext());
            // An empty remark is stored as an empty string.
            entry.remark = (ColorUtils.isNotEmpty(remarkTextView.getText().toString()) ? remarkTextView.getText().toString() : "");
            entry.colorIndex = selectedColorIndex;
            // An index outside the palette falls back to the first color.
            entry.colorValue = colorPalette[
                    selectedColorIndex >= colorPalette.length ||
                            selectedColorIndex < 0 ? 0 : selectedColorIndex];
            Timber.d("修改后的dataAccount账单信息：%s", new Gson().toJson(accountEntry));
            // subscribeOn moves the update to the IO scheduler. With no observeOn,
            // AccountSaveObserver's callbacks arrive on that IO thread too.
            accountViewModel.database.dao.update(entry)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new AccountSaveObserver(accountViewModel, entry));
        }

    }

    /**
     * Expects at least eight buttons in colorPalette order. Only the button at selectedIndex shows
     * a white check icon; an index outside 0..7 leaves every button without one.
     */
    public final void updateColorButtons(ImageButton[] buttons, int selectedIndex) {
        for (int i = 0; i < 8; i++) {
            boolean isSelected = i == selectedIndex;
            buttons[i].setSelected(isSelected);
            if (isSelected) {
                buttons[i].setImageResource(R.drawable.ic_baseline_check_24);
                //设置为白色
                buttons[i].setColorFilter(requireContext().getColor(R.color.font_white));
            }
            else {
                buttons[i].setImageResource(R.color.transparent);
            }
        }
    }

    /**
     * position picks which list to load, but visibility reads typeSpinner's current index. Income
     * and type 4 hide the sub-type spinner. For income, only the selection is reset. Types 0 to 3
     * attach their own list, and any other type keeps the old list with index 0 selected.
     */
    public final void updateSubTypeSpinner(int position) {
        subTypeSpinner.setVisibility((accountEntry.isExpense && typeSpinner.getSelectedIndex() != 4) ?
                View.VISIBLE : View.GONE);
        if (!accountEntry.isExpense) {
            subTypeSpinner.setSelectedIndex(0);
            return;
        }
        switch (position) {
            case 0:
                subTypeSpinner.attachDataSource(Arrays.asList(getResources().
                        getStringArray(R.array.expense_daily)));
                break;
            case 1:
                subTypeSpinner.attachDataSource(Arrays.asList(getResources().
                        getStringArray(R.array.expense_social)));
                break;
            case 2:
                subTypeSpinner.attachDataSource(Arrays.asList(getResources().
                        getStringArray(R.array.expense_fix)));
                break;
            case 3:
                subTypeSpinner.attachDataSource(Arrays.asList(getResources().
                        getStringArray(R.array.expense_work)));
                break;
            default:
                subTypeSpinner.setSelectedIndex(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        //添加右上角工具栏 已在OnActivityCreate处理
        inflater.inflate(R.menu.account_detail_menu, menu);
    }


}
