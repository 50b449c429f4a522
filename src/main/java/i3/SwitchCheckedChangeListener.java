/*
 * Writes the switch state into the settings object held by the view model, saves it, then
 * recolours the switch. getValue must already hold a settings object, or this throws.
 */
package i3;

import android.widget.CompoundButton;

import com.example.simplecalculate.ui.account.ConfigFragment;

/** The settings' forgotten-password switch: stores it and tints the switch. */
public class SwitchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ConfigFragment fragment;

    public SwitchCheckedChangeListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.accountViewModel.getSettings().getValue().forgetPassword = isChecked;
        fragment.accountViewModel.saveSettings();
        fragment.setSwitchColor(fragment.currentColor);
    }
}
