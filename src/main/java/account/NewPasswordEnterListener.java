/*
 * Checks the two typed entries and stores the password as Gson JSON of a PasswordConfig under the
 * preferences key "password". When the fragment is the lock page, it also hands that same config
 * to the fragment. On any error it shows a toast and leaves the dialog open for another try.
 */
package account;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.account.PassWordFragment;
import com.google.gson.Gson;

import app.PasswordConfig;
import app.PasswordLock;

/** Enter of the new-password dialog: six digits, typed twice alike, become the stored password. */
public class NewPasswordEnterListener implements View.OnClickListener {
    private final Fragment fragment;
    private final EditText newPwd;
    private final EditText confirm;
    private final AlertDialog dialog;

    public NewPasswordEnterListener(Fragment fragment, EditText newPwd, EditText confirm, AlertDialog dialog) {
        this.fragment = fragment;
        this.newPwd = newPwd;
        this.confirm = confirm;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String password = newPwd.getText().toString();
        // The format check comes first: "12345" or "12a456" gives pwd_length whatever was
        // confirmed, "123456" against "123465" gives pwd_mismatch, and 0 means no error.
        int error = !password.matches("[0-9]{6}") ? R.string.pwd_length
                : !password.equals(confirm.getText().toString()) ? R.string.pwd_mismatch : 0;
        if (error != 0) {
            Toast.makeText(fragment.requireContext(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh config has attempts and lockUntil at 0, so saving a password also clears any
        // count of failures.
        PasswordConfig config = new PasswordConfig();
        config.password = password;
        PrefsHelper.getInstance(fragment.requireContext()).putString("password", new Gson().toJson(config));
        // Setting the fragment's fields lets the new password be checked at once, without reading
        // it back from preferences.
        if (fragment instanceof PassWordFragment) {
            ((PassWordFragment) fragment).storedPassword = config;
            ((PassWordFragment) fragment).lockState = new PasswordLock(config);
        }
        Toast.makeText(fragment.requireContext(), R.string.pwd_saved, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
