/*
 * A click listener that holds one AlertDialog and closes it on any click. Both fields are final
 * and set once by the constructor.
 */
package dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** Closes the dialog (type 1, its cancel button). */
public final class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int type;

    public DialogDismissListener(AlertDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
