/*
 * A dialog button listener that closes its dialog and then acts on the fragment that opened it,
 * branching on that fragment's class. All deleting and navigating is done through the fragment's
 * own public fields and methods.
 */
package dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.simplecalculate.ui.fragment.DateCountdownFragment;

import util.ColorUtils;

/**
 * From DateCountdownFragment's delete confirmation: deletes the countdown being edited, stores the
 * list and goes back. From DateFragment's new-countdown dialog (its cancel button): hides the
 * keyboard. Both close the dialog.
 */
public final class DialogEnterListener implements View.OnClickListener {
    public final Fragment fragment;
    public final AlertDialog dialog;

    public DialogEnterListener(Fragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is gone before the fragment navigates away.
        dialog.dismiss();
        if (fragment instanceof DateCountdownFragment) {
            DateCountdownFragment countdownFragment = (DateCountdownFragment) fragment;
            // itemIndex is the position of the entry being edited, so it must still point at that
            // entry in countdowns.
            countdownFragment.countdowns.remove(countdownFragment.itemIndex);
            // The same list object, now without the entry, is set back on the view model so that
            // its observers see the removal.
            countdownFragment.viewModel.getCountdowns().setValue(countdownFragment.countdowns);
            countdownFragment.navigateBack(countdownFragment.requireView());
        } else {
            // Any fragment other than DateCountdownFragment takes this path; v is the clicked
            // button, passed along with the context.
            ColorUtils.hideKeyboard(fragment.requireContext(), v);
        }
    }
}
