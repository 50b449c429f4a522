/*
 * Opens the change-password dialog from the settings screen. It inflates the new-password layout,
 * gives it the change title, asks for number keyboards on both fields and tints Enter with the
 * fragment's current colour. Both fields and the dialog go to NewPasswordEnterListener for the
 * Enter click, while Cancel only dismisses the dialog.
 */
package f3;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.account.ConfigFragment;

import account.NewPasswordEnterListener;
import util.ColorUtils;

/** The settings' password button: the new-password dialog stores a new password. */
public class ThemeGuideEnterListener implements View.OnClickListener {
    private final ConfigFragment fragment;

    public ThemeGuideEnterListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_new_password_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(fragment.requireContext()).setView(view).create();
        ((TextView) view.findViewById(R.id.new_pwd_title_tv)).setText(R.string.pwd_change);
        EditText newPwd = view.findViewById(R.id.new_pwd_update_et);
        EditText confirm = view.findViewById(R.id.dialog_new_account_enter_psd_tv);
        // setRawInputType asks for a number keyboard without replacing the field's other input
        // settings.
        newPwd.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        confirm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        Button enter = view.findViewById(R.id.new_pwd_enter_btn);
        enter.setTextColor(fragment.currentColor);
        view.findViewById(R.id.new_pwd_cancel_btn).setOnClickListener(b -> dialog.dismiss());
        enter.setOnClickListener(new NewPasswordEnterListener(fragment, newPwd, confirm, dialog));
        ColorUtils.showKeyboard(dialog, newPwd);
        dialog.show();
    }
}
