/*
 * Watches the pin switch of the new countdown. When it turns on, the track's current drawable is
 * painted with the fragment's theme colour; turning it off leaves the colour as it is.
 */
package history;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.example.simplecalculate.ui.fragment.DateFragment;

/** The new countdown's pin switch: when on, its track takes the theme colour. */
public final class HistoryCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final DateFragment fragment;
    public final SwitchCompat topSwitch;

    public HistoryCheckedListener(DateFragment fragment, SwitchCompat topSwitch) {
        this.fragment = fragment;
        this.topSwitch = topSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ((GradientDrawable) ((StateListDrawable) topSwitch.getTrackDrawable()).getCurrent()).setColor(fragment.themeColor);
        }
    }
}
