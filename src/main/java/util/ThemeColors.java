package util;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import android.content.Context;

import data.CountdownEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ThemeColors {
    /** Theme types 0 to 7: blue, yellow, green, orange, violet, red, cyan, gray (RGB). */
    private static final int[] PALETTE = {0x297FF9, 0xE9BF00, 0x32BD30, 0xE78C00, 0xA65BD0, 0xE60000, 0x00BCD4, 0x7B7B80};

    /** The theme colour, or 0 when the theme type has none. */
    public static int resolveColor(int themeType, int customColor, Context context) {
        if (themeType == 9) return 0xFF000000 | customColor;
        return themeType >= 0 && themeType < PALETTE.length ? 0xFF000000 | PALETTE[themeType] : 0;
    }

    /** The day's date as the date buttons show it, e.g. "2025年 3月 20日" or "2025/3/20". */
    public static String formatDate(Context context, Calendar c) {
        return ColorUtils.isChinese(context) ? c.get(YEAR) + "年 " + (c.get(MONTH) + 1) + "月 " + c.get(DAY_OF_MONTH) + "日"
                : c.get(YEAR) + "/" + (c.get(MONTH) + 1) + "/" + c.get(DAY_OF_MONTH);
    }

    /** The weekday's name in the app's language. */
    public static String formatWeekday(Calendar c, Context context) {
        return new SimpleDateFormat("EEEE", context.getResources().getConfiguration().getLocales().get(0)).format(c.getTime());
    }

    /** Milliseconds from now to the date ("yyyy-MM-dd HH:mm:ss"); negative once it has passed. */
    public static long diffFromNow(String date) {
        return DateFormatter.parse(date, "yyyy-MM-dd HH:mm:ss").getTime() - System.currentTimeMillis();
    }

    /**
     * Sets days to the whole days from today to the entry's date, negative for a past date. A type 1
     * entry repeats every dayCount days, so its passed date moves on to the next turn. An entry
     * with no date keeps its days.
     */
    public static void prepareItem(CountdownEntry entry) {
        Date target = DateFormatter.parse(entry.targetDate, "yyyy-MM-dd HH:mm:ss");
        if (target == null) return;
        Calendar day = startOfDay(target), today = startOfDay(new Date());
        while (entry.type == 1 && entry.dayCount > 0 && day.before(today)) {
            day.add(DAY_OF_MONTH, entry.dayCount);
        }
        // Rounded, as a day with a clock change is an hour short or long.
        entry.days = (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    public static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(c.get(YEAR), c.get(MONTH), c.get(DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
