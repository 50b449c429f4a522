/*
 * Handles the editor's two bottom actions by type. Type 1 only navigates back. Any other value
 * asks for confirmation; on Enter it deletes the current record in the background and navigates
 * back without waiting for the delete to finish.
 */
package f3;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.account.DetailFragment;

import data.AccountEntry;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The editor's actions: 0 deletes the record once confirmed and goes back, 1 goes back. */
public class DetailActionListener implements View.OnClickListener {
    private final DetailFragment fragment;
    private final int type;

    public DetailActionListener(DetailFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 1) {
            fragment.navigateBack(v);
            return;
        }
        new AlertDialog.Builder(fragment.requireContext())
                .setMessage(R.string.account_delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.enter, (dialog, which) -> {
                    AccountEntry entry = fragment.accountEntry;
                    // Dropped before the delete starts; AccountSaveObserver checks this field for
                    // null before posting.
                    fragment.accountViewModel.accountLiveData = null;
                    // With an id of 0 no delete is issued, but the screen still goes back.
                    if (entry.id != 0) {
                        // Runs on the io scheduler. The observer gets a null entry, so it posts
                        // nothing and only triggers the reload.
                        fragment.accountViewModel.database.dao.delete(entry)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new AccountSaveObserver(fragment.accountViewModel, null));
                    }
                    fragment.navigateBack(v);
                })
                .show();
    }
}
