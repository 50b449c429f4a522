/*
 * Shows a six-digit keypad that guards the account pages behind a stored password, with the
 * device's screen lock as a fallback. onCreate registers the screen-lock launcher, onCreateView
 * binds the keys and dots, and onActivityCreated reads the password config from shared preferences
 * as JSON, wraps it in a PasswordLock and either shows the lockout hint or, when no config exists,
 * skips ahead or opens the create-password dialog. Each digit flows onClick → appendInput →
 * updateIndicators, which lights the dots and checks a full six-digit entry through
 * PasswordLock.verify, opening the page chosen in settings on success. onPause writes the lock's
 * config back under the same key, so attempts and lock time outlast the fragment.
 */
package com.example.simplecalculate.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.example.simplecalculate.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import viewmodel.AccountViewModel;
import account.DialogEnterListener;
import account.NewPasswordEnterListener;
import account.PasswordKeyListener;
import account.PrefsHelper;

import anim.ShakeRunnable;

import settings.AppSettings;
import app.PasswordConfig;
import app.PasswordLock;

import java.util.Objects;

import timber.log.Timber;

import text.StringFormatter;

import util.ThemeColors;
import util.ColorUtils;

/**
 * One OnClickListener serves every key, the clear and exit buttons and the forget-password link;
 * onClick tells them apart by view id.
 */
public class PassWordFragment extends Fragment
        implements View.OnClickListener {
    /**
     * 密码锁定状态
     */
    public PasswordLock lockState;

    /**
     * 按键输入的字符串
     */
    public final StringBuilder inputBuffer = new StringBuilder();

    /**
     * 输入受限时提示文字的抖动动画
     */
    public Animation shakeAnim;

    /**
     * Six indicator dots whose selected state shows how many digits are in inputBuffer;
     * updateIndicators sets them all on every change.
     */
    public Button num1Btn;
    public Button num2Btn;
    public Button num3Btn;
    public Button num4Btn;
    public Button num5Btn;
    public Button num6Btn;

    /**
     * Shows the input hint or, while locked, the remaining lock time; it is shaken when a key is
     * pressed during a lock.
     */
    public TextView hintText;
    public TextView forgetPwdText;

    /**
     * Shared with the hosting activity, so settings such as accountPage and forgetPassword come
     * from the activity-scoped model.
     */
    public AccountViewModel accountViewModel;

    /**
     * 存放的密码
     */
    public PasswordConfig storedPassword;

    public static final int REQUEST_CODE = 0;

    /**
     * Theme inputs saved in onActivityCreated and reused in onResume to tint the clear key and the
     * forget link.
     */
    public int themeType;
    public int customColor;
    public int themeColor;
    public ImageButton clearBtn;
    /**
     * Launches the system screen-lock check; its result callback is set up in onCreate.
     */
    public ActivityResultLauncher<Intent> confirmLauncher;
    /**
     * Whether the forget-password link may be shown while input is locked, copied from the
     * settings' forgetPassword flag.
     */
    public boolean forgetPwdVisible;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountViewModel =
                new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        // The same "password" key is written in onPause, so this reads the attempts and lock time
        // saved by the last pause.
        final String pwdStr = PrefsHelper.getInstance(requireContext()).prefs.getString(
                "password", ""
        );
        shakeAnim =
                AnimationUtils.loadAnimation(requireContext().getApplicationContext(), R.anim.shake);
        // With no saved config, storedPassword and lockState stay null and the later null check
        // decides where to go.
        if (ColorUtils.isNotEmpty(pwdStr)) {
            storedPassword = new Gson().fromJson(pwdStr,
                    new TypeToken<PasswordConfig>() {
                    }.getType());
            lockState = new PasswordLock(storedPassword);
            // A non-zero countdown means a lock from earlier failed attempts is still running, so
            // the wait hint replaces the normal prompt right away.
            if (lockState.getLockCountdown() != 0) {
                hintText.setText(
                        StringFormatter.format(
                                requireContext().getString(R.string.pwd_await_input),
                                lockState.getRemainingTime()
                        )
                );
                // forgetPwdVisible is assigned again at the end of this method; the link needs the
                // setting already here.
                forgetPwdVisible = Objects.requireNonNull(accountViewModel.getSettings().getValue()).forgetPassword;
                forgetPwdText.setVisibility(forgetPwdVisible ? View.VISIBLE : View.GONE);
            }
            Timber.tag("PassWordFragment").d("已读取密码配置");
        }
        themeType = accountViewModel.getThemeType();
        customColor = accountViewModel.getCustomColor();
        // A transparent result from ThemeColors falls back to the app's primary color, so the
        // dialog's confirm button always gets a visible tint.
        themeColor = ThemeColors.resolveColor(themeType, customColor, requireContext());
        if (themeColor == Color.TRANSPARENT) {
            themeColor = requireContext().getColor(R.color.colorPrimary);
        } else {
            themeColor = ThemeColors.resolveColor(themeType, customColor, requireContext());
        }
        // Without a stored password, pTag sends the user straight to the first page (INCOME, index
        // 0) and returns early; otherwise the dialog to create a password opens.
        if (storedPassword == null) {
            if (AppSettings.pTag) {
                navigateToPage(requireView(), 0);
                return;
            } else showNewPasswordDialog();
        }
        forgetPwdVisible =
                Objects.requireNonNull(accountViewModel
                        .getSettings()
                        .getValue()).forgetPassword;
    }

    /**
     * 注册系统锁屏密码验证的回调
     *
     * @param savedInstanceState 如果不为空，这是fragment之前的实例状态
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered here, during creation, because the Activity Result API
        // accepts registration only before the fragment is started.
        ActivityResultContracts.StartActivityForResult contract =
                new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> callback =
                result -> {
                    // Changes made to lockState.config here are saved to preferences at the next
                    // onPause, like those from typed attempts.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // 设备凭据验证成功
                        Timber.d("手机锁屏密码验证成功");
                        // The device's screen lock stands in for the password: as a right password does, it
                        // clears the attempts and the lock, then opens the stored page.
                        lockState.config.attempts = 0;
                        lockState.config.lockUntil = 0;
                        navigateToPage(requireView(), Objects.requireNonNull(accountViewModel.getSettings().getValue()).accountPage);
                    } else {
                        // 设备凭据验证失败
                        Timber.d("手机锁屏密码不正确");
                    }
                };
        confirmLauncher =
                registerForActivityResult(contract, callback);
    }

    /**
     * 释放视图的引用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shakeAnim = null;
        // The fragment can outlive its view, so view references are dropped here and bound again
        // in onCreateView; lockState and inputBuffer are kept.
        num1Btn = num2Btn = num3Btn = num4Btn = null;
        num5Btn = num6Btn = null;
        hintText = null;
        forgetPwdText = null;
        clearBtn = null;
    }

    /**
     * 暂停时保存密码的锁定状态
     */
    @Override
    public void onPause() {
        super.onPause();
        // Saves the whole config as JSON so that a wrong-attempt count or running lock survives
        // leaving and reopening the screen.
        if (lockState != null && lockState.config != null)
            PrefsHelper.getInstance(requireContext()).putString(
                    "password",
                    new Gson()
                            .toJson(lockState.config)
            );
    }

    /**
     * 按主题颜色着色清除键和忘记密码提示
     */
    @Override
    public void onResume() {
        int color = ThemeColors.resolveColor(themeType, customColor, requireContext());
        // Color.TRANSPARENT is 0, so with no theme color the keys keep the colors from the layout.
        if (color != 0) {
            clearBtn.setBackgroundColor(color);
            forgetPwdText.setTextColor(color);
        }
        super.onResume();
    }

    /**
     * 用于处理输入密码字符输入时闪动提示动画
     *
     * @param sequence 输入的按键
     * @param view     当前fragment view
     */
    public void appendInput(CharSequence sequence, View view) {
        // While locked, key presses are rejected: the hint is refreshed with the remaining time
        // and shaken, and nothing is appended.
        if (lockState.getLockCountdown() != 0) {
            forgetPwdText.setVisibility(forgetPwdVisible ? View.VISIBLE : View.GONE);
            hintText.setText(
                    StringFormatter.format(
                            requireContext().getString(R.string.pwd_await_input),
                            lockState.getRemainingTime()
                    )
            );
            hintText.startAnimation(shakeAnim);
            return;
        }
        // After more than the allowed attempts the default hint text is restored before the next
        // digit is added.
        if (lockState.config.attempts > PasswordLock.ALLOWED_ATTEMPTS) {
            hintText.setText(getResources().getString(R.string.pwd_input_hint));
        }
        // The digit is appended before updateIndicators runs, so the sixth press makes the length
        // 6 and starts verification.
        inputBuffer.append(sequence);
        Timber.tag("PassWordFragment")
                .d("当前正在第%s次输入密码", lockState.config.attempts + 1);
        updateIndicators(view);
    }

    /**
     * 根据页面序号跳转到对应的页面
     *
     * @param view   当前fragment的view
     * @param pageId 页面序号
     */
    public final void navigateToPage(View view, int pageId) {
        final NavController controller = Navigation.findNavController(view);
        // From the password screen the graph action leading out of it is used; from any other
        // destination the target destination id is navigated to directly.
        final boolean onLogin =
                controller.getCurrentDestination() != null &&
                        controller.getCurrentDestination().getId() == R.id.navigation_password;
        // pageId indexes the enum by ordinal: 0 INCOME, 1 EXPENSE, 2 SUMMARY, 3 CONFIG; for
        // example pageId 2 on the password screen uses
        // action_navigation_password_to_navigation_summary, and a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        final AccountPager accountPage =
                AccountPager.values()[pageId];
        final int actionId;
        switch (accountPage) {
            case EXPENSE:
                actionId = onLogin ? R.id.action_navigation_password_to_navigation_expense : R.id.navigation_expense;
                break;
            case SUMMARY:
                actionId = onLogin ? R.id.action_navigation_password_to_navigation_summary : R.id.navigation_summary;
                break;
            case CONFIG:
                actionId = onLogin ? R.id.action_navigation_password_to_navigation_config : R.id.navigation_config;
                break;
            default:
                actionId = onLogin ? R.id.action_passWordFragment_to_navigation_income : R.id.navigation_income;
        }
        controller.navigate(actionId);
    }

    /**
     * 更新提示
     *
     * @param view 当前fragment的view
     */
    public void updateIndicators(View view) {
        // The buffer length picks how many dots are lit from the left, e.g. length 3 selects num1
        // to num3 and clears num4 to num6.
        switch (inputBuffer.length()) {
            case 6:
                num1Btn.setSelected(true);
                num2Btn.setSelected(true);
                num3Btn.setSelected(true);
                num4Btn.setSelected(true);
                num5Btn.setSelected(true);
                num6Btn.setSelected(true);
                // A correct code opens the page stored in settings' accountPage and returns, so
                // the failure feedback below runs only for a wrong code.
                if (lockState.verify(inputBuffer.toString())) {
                    // 密码正确
                    navigateToPage(
                            view,
                            Objects.requireNonNull(accountViewModel
                                    .getSettings()
                                    .getValue()).accountPage
                    );
                    return;
                }
                // The vibrator service may be missing on the device, so a null result just skips
                // the 100 ms buzz.
                Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100L);
                }
                // Posting queues the ShakeRunnable on the UI thread to run after this click has
                // been handled and the sixth dot drawn.
                num6Btn.post(new ShakeRunnable(this, view));
                break;
            case 1:
                num1Btn.setSelected(true);
                num2Btn.setSelected(false);
                num3Btn.setSelected(false);
                num4Btn.setSelected(false);
                num5Btn.setSelected(false);
                num6Btn.setSelected(false);
                break;
            case 2:
                num1Btn.setSelected(true);
                num2Btn.setSelected(true);
                num3Btn.setSelected(false);
                num4Btn.setSelected(false);
                num5Btn.setSelected(false);
                num6Btn.setSelected(false);
                break;
            case 3:
                num1Btn.setSelected(true);
                num2Btn.setSelected(true);
                num3Btn.setSelected(true);
                num4Btn.setSelected(false);
                num5Btn.setSelected(false);
                num6Btn.setSelected(false);
                break;
            case 4:
                num1Btn.setSelected(true);
                num2Btn.setSelected(true);
                num3Btn.setSelected(true);
                num4Btn.setSelected(true);
                num5Btn.setSelected(false);
                num6Btn.setSelected(false);
                break;
            case 5:
                num1Btn.setSelected(true);
                num2Btn.setSelected(true);
                num3Btn.setSelected(true);
                num4Btn.setSelected(true);
                num5Btn.setSelected(true);
                num6Btn.setSelected(false);
                break;
            default:
                // Reached for length 0 (after clearing the last digit) and for any length above
                // six; it unlights every dot and empties the buffer.
                num1Btn.setSelected(false);
                num2Btn.setSelected(false);
                num3Btn.setSelected(false);
                num4Btn.setSelected(false);
                num5Btn.setSelected(false);
                num6Btn.setSelected(false);
                inputBuffer.delete(0, inputBuffer.length());
        }
    }

    /**
     * 显示新建密码弹窗
     */
    public void showNewPasswordDialog() {
        // Inflated with a null parent because the AlertDialog becomes its container through
        // setView.
        @SuppressLint("InflateParams")
        final View view =
                LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_new_password_layout, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView title = view.findViewById(R.id.new_pwd_title_tv);
        EditText newPwd = view.findViewById(R.id.new_pwd_update_et);
        EditText newPwdConfirm = view.findViewById(R.id.dialog_new_account_enter_psd_tv);
        Button cancelBtn = view.findViewById(R.id.new_pwd_cancel_btn);
        Button enterBtn = view.findViewById(R.id.new_pwd_enter_btn);
        Timber.d("设置弹窗主题颜色%s", Integer.toHexString(themeColor));
        enterBtn.setTextColor(themeColor);
        title.setText(getString(R.string.pwd_setting));
        // setRawInputType brings up a numeric keyboard without changing the field's display
        // transformation.
        newPwdConfirm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        newPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        ColorUtils.showKeyboard(dialog, newPwd);
        cancelBtn.setOnClickListener(new DialogEnterListener(this, dialog));
        enterBtn.setOnClickListener(new NewPasswordEnterListener(this, newPwd, newPwdConfirm, dialog));
        dialog.setOnKeyListener(new PasswordKeyListener(this));
        // Touches outside the dialog do not dismiss it; key events go through PasswordKeyListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window is sized after show(), so the layout below is applied to the shown dialog.
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Integer division runs before the multiply, so a 1080 px wide screen gives 1080 / 6 * 5 =
        // 900 px, and 1085 px also gives 900 px.
        window.setLayout(
                requireContext().getResources().getDisplayMetrics().widthPixels / 6 * 5,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog.setCancelable(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_pass_word, container, false);
        // inputBuffer is a field that survives view recreation, so it is emptied here to start
        // each new view with no digits.
        inputBuffer.delete(0, inputBuffer.length());
        ImageButton exitBtn = view.findViewById(R.id.pwd_exit_btn);
        clearBtn = view.findViewById(R.id.pwd_clear_btn);

        Button btn0 = view.findViewById(R.id.pwd_0_btn);
        Button btn1 = view.findViewById(R.id.pwd_1_btn);
        Button btn2 = view.findViewById(R.id.pwd_2_btn);
        Button btn3 = view.findViewById(R.id.pwd_3_btn);
        Button btn4 = view.findViewById(R.id.pwd_4_btn);
        Button btn5 = view.findViewById(R.id.pwd_5_btn);
        Button btn6 = view.findViewById(R.id.pwd_6_btn);
        Button btn7 = view.findViewById(R.id.pwd_7_btn);
        Button btn8 = view.findViewById(R.id.pwd_8_btn);
        Button btn9 = view.findViewById(R.id.pwd_9_btn);
        num1Btn = view.findViewById(R.id.pwd_num1_btn);
        num2Btn = view.findViewById(R.id.pwd_num2_btn);
        num3Btn = view.findViewById(R.id.pwd_num3_btn);
        num4Btn = view.findViewById(R.id.pwd_num4_btn);
        num5Btn = view.findViewById(R.id.pwd_num5_btn);
        num6Btn = view.findViewById(R.id.pwd_num6_btn);
        hintText = view.findViewById(R.id.pwd_hint_tv);
        forgetPwdText = view.findViewById(R.id.pwd_hint_forget_pwd_tv);
        exitBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        return view;
    }

    /**
     * 按键的点击事件：0~9键 清除键 退出键 忘记密码
     *
     * @param v 当前点击的view
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        String digit = null;
        // Digit keys only set digit; the other cases act directly and leave digit null.
        switch (v.getId()) {
            case R.id.pwd_0_btn:
                digit = "0";
                break;
            case R.id.pwd_1_btn:
                digit = "1";
                break;
            case R.id.pwd_2_btn:
                digit = "2";
                break;
            case R.id.pwd_3_btn:
                digit = "3";
                break;
            case R.id.pwd_4_btn:
                digit = "4";
                break;
            case R.id.pwd_5_btn:
                digit = "5";
                break;
            case R.id.pwd_6_btn:
                digit = "6";
                break;
            case R.id.pwd_7_btn:
                digit = "7";
                break;
            case R.id.pwd_8_btn:
                digit = "8";
                break;
            case R.id.pwd_9_btn:
                digit = "9";
                break;
            case R.id.pwd_clear_btn:
                // Clear removes one trailing digit when there is one; when the buffer becomes
                // empty, updateIndicators' default case unlights all dots.
                if (inputBuffer.length() > 0) {
                    inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
                    Timber.tag("PassWordFragment")
                            .d("当前删除后密码长度：%s", inputBuffer.length());
                    updateIndicators(v);
                }
                break;
            case R.id.pwd_exit_btn:
                // Exit finishes the whole hosting activity, not just this fragment.
                requireActivity().finish();
                break;
            case R.id.pwd_hint_forget_pwd_tv:
                KeyguardManager manager =
                        requireActivity().getSystemService(KeyguardManager.class);
                Intent guardScreenIntent =
                        manager.createConfirmDeviceCredentialIntent(null, null);
                if (guardScreenIntent != null) {
                    //需要验证当前锁屏密码
                    confirmLauncher.launch(guardScreenIntent, null);
                } else {
                    //不设置任何锁屏密码，流程自己处理
                    Timber.d("获取手机锁屏密码出现验证错误");
                }
                break;
        }
        // Clear, exit and forget-password leave digit null and append nothing.
        if (digit == null) return;
        appendInput(digit, v);
    }

    /**
     * 验证通过后可跳转的页面
     */
    public enum AccountPager {
        /**
         * The order of the constants is significant because navigateToPage maps a stored integer
         * to a page by ordinal; reordering them changes which page a saved setting opens.
         */
        INCOME, EXPENSE, SUMMARY, CONFIG
    }
}
