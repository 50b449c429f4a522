/*
 * Dismisses the dialog it was built with, then reads the fragment's storedPassword to decide
 * whether the hosting activity must finish too.
 */
package account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.simplecalculate.ui.account.PassWordFragment;

/** Cancel of the new-password dialog: with no password stored the lock page can't be used, so it closes. */
public class DialogEnterListener implements View.OnClickListener {
    private final PassWordFragment fragment;
    private final AlertDialog dialog;

    public DialogEnterListener(PassWordFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // storedPassword stays null until a password is saved, since NewPasswordEnterListener sets
        // it on saving.
        if (fragment.storedPassword == null) fragment.requireActivity().finish();
    }
}
