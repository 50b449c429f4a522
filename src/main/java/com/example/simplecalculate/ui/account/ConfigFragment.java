/*
 * Builds the account settings screen. onActivityCreated looks up the views, hands the toolbar to
 * the hosting AccountsActivity, attaches listeners that each receive this fragment, and caches the
 * theme values read from the activity-scoped AccountViewModel. onResume pushes the view model's
 * unit index and settings back into the spinner and switch each time the screen returns, then
 * tints the switch track. onDestroyView clears the activity's toolbar and nulls the view fields,
 * so those fields are usable only between onActivityCreated and onDestroyView. A back press
 * finishes the whole activity instead of popping this fragment.
 */
package com.example.simplecalculate.ui.account;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AccountsActivity;

import viewmodel.AccountViewModel;
import f3.ThemeGuideCancelListener;
import f3.ThemeGuideEnterListener;

import i3.SwitchCheckedChangeListener;

import util.ThemeColors;

import org.angmarch.views.NiceSpinner;

import y0.RightWheelListener;

import z2.AccountSettings;

public class ConfigFragment extends Fragment {
    public AccountViewModel accountViewModel;
    public Toolbar toolbar;
    public NiceSpinner unitSpinner;
    public SwitchCompat forgetPwdSwitch;
    /**
     * themeType and customColor are cached once in onActivityCreated and reused by onResume.
     * currentColor is the resolved theme color, or colorPrimary when resolution yields 0.
     */
    public int themeType;
    public int customColor;
    public int currentColor;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //第1步：初始化变量
        accountViewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        toolbar = requireView().findViewById(R.id.account_config_bar);
        Button password = requireView().findViewById(R.id.account_config_password_btn);
        Button output = requireView().findViewById(R.id.account_config_output_btn);
        forgetPwdSwitch = requireView().findViewById(R.id.account_config_forget_pwd_sw);

        //第2步：设置toolbar
        ((AccountsActivity) requireActivity()).setToolbar(toolbar);
        toolbar.setTitle(R.string.Account_setting);

        //第3步：设置spinner响应事件
        unitSpinner = requireView().findViewById(R.id.account_config_unit_sp);
        unitSpinner.setOnSpinnerItemSelectedListener(new RightWheelListener(this));

        //第4步：设置BTN响应事件
        password.setOnClickListener(new ThemeGuideEnterListener(this));
        output.setOnClickListener(new ThemeGuideCancelListener(this));

        //设置forgetPwdSwitch开关监听
        forgetPwdSwitch.setOnCheckedChangeListener(new SwitchCheckedChangeListener(this));

        //从viewModel获取配色
        themeType = accountViewModel.getThemeType();
        customColor = accountViewModel.getCustomColor();
        //设置当前主题色
        currentColor = ThemeColors.resolveColor(themeType, customColor, requireContext());
        // A resolved value of 0 counts as no theme color, so the app's primary color is used
        // instead.
        if (currentColor == 0)
            currentColor = requireContext().getColor(R.color.colorPrimary);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AccountsActivity) requireActivity()).setToolbar(null);
        toolbar = null;
        unitSpinner = null;
        forgetPwdSwitch = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置选项位置
        unitSpinner.setSelectedIndex(accountViewModel.getUnitIndex());
        //更新开关
        AccountSettings settings = accountViewModel.getSettings().getValue();
        forgetPwdSwitch.setChecked(settings.forgetPassword);
        // The switch is set first so that setSwitchColor sees the current checked state. When
        // resolution yields 0, the track keeps its own color, with no colorPrimary fallback here.
        int color = ThemeColors.resolveColor(themeType, customColor, requireContext());
        if (color != 0)
            setSwitchColor(color);
    }

    //设置开关颜色
    public final void setSwitchColor(int color) {
        if (forgetPwdSwitch.isChecked()) {
            StateListDrawable drawable = (StateListDrawable) forgetPwdSwitch.getTrackDrawable();
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.getCurrent();
            gradientDrawable.setColor(color);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered with this fragment as lifecycle owner. It is therefore active
        // only while the fragment is at least started, and it is removed when the fragment is
        // destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                requireActivity().finish();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
