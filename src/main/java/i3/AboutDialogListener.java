/*
 * Handles both buttons of the rating prompt, and in either case saves the countdown and closes the
 * dialog afterwards.
 */
package i3;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.simplecalculate.ui.activity.MainActivity;

/** The rating prompt's buttons. 0 (cancel) counts the days from now, so it asks again 7 to 36 days later; 1 opens the store page and asks no more. */
public class AboutDialogListener implements View.OnClickListener {

    private final MainActivity activity;
    private final AlertDialog dialog;
    private final int type;

    public AboutDialogListener(MainActivity activity, AlertDialog dialog, int type) {
        this.activity = activity;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            activity.countdown.offsetDays -= activity.countdown.days;
        } else {
            // Half of Integer.MAX_VALUE is far beyond any real day count, yet it leaves room to
            // add to it without int overflow.
            activity.countdown.offsetDays = Integer.MAX_VALUE / 2;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.saveCountdown(activity.countdown);
        dialog.dismiss();
    }
}
