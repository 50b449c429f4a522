/*
 * Radio button that can take a Material-style tint. The constructor wraps its context in the
 * Material theme overlay, applies any buttonTint attribute and records the useMaterialThemeColors
 * flag. When the flag is set and no tint list exists, onAttachedToWindow applies a tint list built
 * from the theme's colorControlActivated, colorOnSurface and colorSurface. That list is built once
 * and cached in materialTintList.
 */
package app.material.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;

import com.example.simplecalculate.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * Cached theme tint list, built on first use by getMaterialThemeColorsTintList and reused
     * afterwards.
     */
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;
    /**
     * State sets in the same order as the colors array in getMaterialThemeColorsTintList;
     * ColorStateList uses the first set that matches.
     */
    public static final int[][] CHECK_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        // getContext then returns the overlay-wrapped context, so the attribute reads below and
        // the later colour lookups resolve against it.
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, com.example.simplecalculate.R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs, R.attr.radioButtonStyle);
        Context materialContext = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(materialContext, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, com.example.simplecalculate.R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // The TypedArray is recycled after both reads.
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            setButtonTintList(MaterialResources.getColorStateList(materialContext, attributes, R.styleable.MaterialRadioButton_buttonTint));
        }

        this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        attributes.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicit buttonTint from XML takes precedence; the theme tint is applied only when no
        // tint list is set.
        if (this.useMaterialThemeColors && this.getButtonTintList() == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint to null; it does not restore an XML buttonTint.
        this.setButtonTintList(useMaterialThemeColors ? this.getMaterialThemeColorsTintList() : null);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int controlActivatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int onSurfaceColor = MaterialColors.getColor(this, com.example.simplecalculate.R.attr.colorOnSurface);
            int surfaceColor = MaterialColors.getColor(this, com.example.simplecalculate.R.attr.colorSurface);
            int[][] states = CHECK_STATES;
            int[] colors = new int[states.length];
            // Checked and enabled uses the activated colour at full strength; unchecked and
            // enabled layers onSurface over surface at 0.54, and both disabled states at 0.38.
            colors[0] = MaterialColors.layer(surfaceColor, controlActivatedColor, 1.0F);
            colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54F);
            colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38F);
            colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38F);
            this.materialTintList = new ColorStateList(states, colors);
        }

        return this.materialTintList;
    }
}
