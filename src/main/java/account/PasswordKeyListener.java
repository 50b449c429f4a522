/*
 * Handles the Back key on the new-password dialog the way DialogEnterListener handles cancel, and
 * leaves all other keys to the dialog.
 */
package account;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.example.simplecalculate.ui.account.PassWordFragment;

/** Back on the new-password dialog: as its cancel button. */
public class PasswordKeyListener implements DialogInterface.OnKeyListener {
    private final PassWordFragment fragment;

    public PasswordKeyListener(PassWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        // Returning true on both the down and up events consumes Back, so the dialog's own cancel
        // does not also run. Acting only on ACTION_UP makes one press act once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            if (fragment.storedPassword == null) fragment.requireActivity().finish();
        }
        return true;
    }
}
