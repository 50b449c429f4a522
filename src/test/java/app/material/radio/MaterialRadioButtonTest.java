/*
 * Checks under Robolectric that a MaterialRadioButton created with useMaterialThemeColors set gets
 * a button tint from the theme once attached, and that turning the option off removes that tint
 * again.
 */
package app.material.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;

import androidx.appcompat.app.AppCompatActivity;

import com.example.simplecalculate.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialRadioButtonTest {

    @Test
    public void themeColorsTintTheButtonOnAttachAndCanBeCleared() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MaterialRadioButton button = new MaterialRadioButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build());
        // The tint is read only after the button is attached to the activity's window, since the
        // test expects it to be applied on attach.
        activity.setContentView(button);

        ColorStateList tint = button.getButtonTintList();
        int checked = tint.getColorForState(MaterialRadioButton.CHECK_STATES[0], 0);
        // The colour for the first of CHECK_STATES must equal the theme's colorControlActivated.
        assertEquals(MaterialColors.getColor(button, R.attr.colorControlActivated), checked);
        button.setUseMaterialThemeColors(false);
        assertNull(button.getButtonTintList());
    }
}
