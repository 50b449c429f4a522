package util;

import android.content.Context;

/** Colours of the app's themes. */
public class ThemeColors {
    /** Theme types 0-6: blue, yellow, green, orange, violet, red, gray. */
    private static final int[] PALETTE = {0xFF2196F3, 0xFFFFB300, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA,
            0xFFE53935, 0xFF757575};

    /** The theme's colour: a palette colour, the custom colour (type 9), or 0 for none. */
    public static int resolveColor(int themeType, int customColor, Context context) {
        if (themeType >= 0 && themeType < PALETTE.length) {
            return PALETTE[themeType];
        }
        return themeType == 9 ? 0xFF000000 | customColor : 0;
    }
}
