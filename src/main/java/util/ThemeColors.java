package util;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Date;

import data.CountdownEntry;

/** Theme colours of the app: theme types 0-6 are the palette, 9 the custom colour, others none. */
public class ThemeColors {

    /** Blue, yellow, green, orange, violet, red and gray, in the order of the theme tags. */
    private static final int[] PALETTE = {0xFF297FF9, 0xFFF5B800, 0xFF2EAD5B, 0xFFFF8A00, 0xFF8A4FE0, 0xFFE84040, 0xFF7A7A7A};

    /** The theme colour, or 0 when the theme has none. */
    public static int resolveColor(int themeType, int customColor, Context context) {
        if (themeType >= 0 && themeType < PALETTE.length) {
            return PALETTE[themeType];
        }
        return themeType == 9 ? 0xFF000000 | customColor : 0;
    }

    /** A readable text colour on the given background. */
    public static int getTextColor(int background, Context context) {
        return ColorUtils.isDark(background) ? Color.WHITE : Color.BLACK;
    }

    /** A darker tone of the colour, for the system bars. */
    public static int getSecondaryColor(int color, Context context) {
        return ColorUtils.blend(color, Color.BLACK, 0.8);
    }

    /** Theme mode 0 is light, 1 dark, any other follows the system. */
    public static void applyThemeMode(int themeMode) {
        AppCompatDelegate.setDefaultNightMode(themeMode == 0 ? AppCompatDelegate.MODE_NIGHT_NO
                : themeMode == 1 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Sets the entry's days from today to its date: negative for a past date. */
    public static void prepareItem(CountdownEntry entry) {
        String today = DateFormatter.format(new Date(), "yyyy-MM-dd");
        long millis = DateFormatter.parse(entry.date.substring(0, 10), "yyyy-MM-dd").getTime() - DateFormatter.parse(today, "yyyy-MM-dd").getTime();
        entry.days = (int) Math.round(millis / (24.0 * 60 * 60 * 1000));
    }
}
