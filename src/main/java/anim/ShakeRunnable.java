/*
 * Resets the lock page after a failed entry: it empties the typed digits and their indicators,
 * picks the hint text from the lock state, and shakes the hint with the fragment's animation.
 */
package anim;

import android.view.View;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.account.PassWordFragment;

import text.StringFormatter;

/** After a wrong entry: empties the input and shakes the hint, which tells the wrong entry or the lock time. */
public class ShakeRunnable implements Runnable {
    private final PassWordFragment fragment;
    private final View view;

    public ShakeRunnable(PassWordFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        // With no hint view there is nothing to update, so the buffer is left as it is too.
        if (fragment.hintText == null) return;
        fragment.inputBuffer.setLength(0);
        fragment.updateIndicators(view);
        // A running lock shows the seconds left and lets forgetPwdVisible decide the
        // forget-password link; otherwise only the wrong-entry message shows.
        if (fragment.lockState.getLockCountdown() != 0) {
            fragment.hintText.setText(StringFormatter.format(fragment.getString(R.string.pwd_await_input),
                    fragment.lockState.getRemainingTime()));
            fragment.forgetPwdText.setVisibility(fragment.forgetPwdVisible ? View.VISIBLE : View.GONE);
        } else {
            fragment.hintText.setText(R.string.pwd_wrong);
        }
        fragment.hintText.startAnimation(fragment.shakeAnim);
    }
}
