/*
 * Exercises the password gate in front of the bookkeeping: creating the first password through its
 * dialog, cancelling it, the lockout after too many wrong entries with the screen-lock way out,
 * and PasswordLock on its own. The UI tests drive the keypad through type() and check where the
 * NavController landed. lockCountsAttemptsAndEnds shows that the attempt count and the lock's end
 * live in the PasswordConfig the lock is given.
 */
package com.example.simplecalculate.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.activity.AccountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.PrefsHelper;
import app.PasswordConfig;
import app.PasswordLock;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest extends AccountsTestBase {

    @Test
    public void newPasswordIsAskedTwiceThenUnlocks() {
        // Prefs were cleared in setup, so no password is stored and the newest dialog is the
        // new-password one.
        AccountsActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText first = dialog.findViewById(R.id.new_pwd_update_et);
        EditText second = dialog.findViewById(R.id.dialog_new_account_enter_psd_tv);
        Button enter = dialog.findViewById(R.id.new_pwd_enter_btn);
        // Five digits are refused for length before the two fields are compared.
        first.setText("12345");
        second.setText("12345");
        enter.performClick();
        assertEquals(activity.getString(R.string.pwd_length), ShadowToast.getTextOfLatestToast());
        first.setText("123456");
        second.setText("123457");
        enter.performClick();
        assertEquals(activity.getString(R.string.pwd_mismatch), ShadowToast.getTextOfLatestToast());
        // Only equal six-digit entries close the dialog and store the config as JSON containing
        // the password.
        second.setText("123456");
        enter.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(PrefsHelper.getInstance(activity).prefs.getString("password", "").contains("123456"));
        type(activity, "123456");
        assertEquals(R.id.navigation_income, page(activity));
    }

    @Test
    public void cancellingTheFirstPasswordClosesTheBookkeeping() {
        AccountsActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_pwd_cancel_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongEntriesLockInputForAWhile() {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).prefs.edit()
                .putBoolean("account_forget_password", true).commit();
        storePassword("123456");
        AccountsActivity activity = start();
        TextView hint = activity.findViewById(R.id.pwd_hint_tv);
        // ALLOWED_ATTEMPTS misses only show the wrong-password hint; the next miss starts the
        // lockout.
        for (int i = 0; i < PasswordLock.ALLOWED_ATTEMPTS; i++) type(activity, "111111");
        assertEquals(activity.getString(R.string.pwd_wrong), hint.getText().toString());
        type(activity, "111111");
        assertEquals("Too many wrong entries: try again in 60 s", hint.getText().toString());
        // While locked even the right password is refused, and the screen-lock link shows.
        type(activity, "123456");
        assertEquals(R.id.navigation_password, page(activity));
        View forget = activity.findViewById(R.id.pwd_hint_forget_pwd_tv);
        assertEquals(View.VISIBLE, forget.getVisibility());
        // The confirmed screen lock opens the page.
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        forget.performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, null);
        idle();
        assertEquals(R.id.navigation_income, page(activity));
        // It clears the lockout as the right password does: reopened, the password opens the tally at once.
        activity.finish();
        activity = start();
        type(activity, "123456");
        assertEquals(R.id.navigation_income, page(activity));
    }

    @Test
    public void lockCountsAttemptsAndEnds() {
        PasswordConfig config = new PasswordConfig();
        config.password = "654321";
        PasswordLock lock = new PasswordLock(config);
        // Exactly ALLOWED_ATTEMPTS misses leave the countdown at 0; the right password then resets
        // config.attempts.
        for (int i = 0; i < PasswordLock.ALLOWED_ATTEMPTS; i++) assertFalse(lock.verify("000000"));
        assertEquals(0, lock.getLockCountdown());
        assertTrue(lock.verify("654321"));
        assertEquals(0, config.attempts);
        // With i <= the loop makes ALLOWED_ATTEMPTS + 1 misses, one past the limit. The countdown
        // is then within a second of LOCK_MILLIS, and getRemainingTime reports 60.
        for (int i = 0; i <= PasswordLock.ALLOWED_ATTEMPTS; i++) lock.verify("000000");
        assertTrue(lock.getLockCountdown() > PasswordLock.LOCK_MILLIS - 1000);
        assertEquals(60, lock.getRemainingTime());
        // The lock reads config.lockUntil on each call, so moving it one millisecond into the past
        // ends the lock.
        config.lockUntil = System.currentTimeMillis() - 1;
        assertEquals(0, lock.getLockCountdown());
    }
}
