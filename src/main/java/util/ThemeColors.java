/*
 * Turns stored settings and account or countdown data into what the screens show: colours from
 * theme and type codes, date texts, day counts, list rows, and balances per year or per month.
 * Amounts arrive as whole hundredths and leave as yuan floats or two-decimal text. startOfDay cuts
 * dates to local midnight before days are counted, so the time of day never shifts a count.
 */
package util;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatDelegate;

import com.example.simplecalculate.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import data.AccountEntry;
import data.CountdownEntry;
import entity.AccountRecord;
import model.AccountItem;
import model.AccountRow;

/** Theme colours of the app: theme types 0-6 are the palette, 9 the custom colour, others none. */
public class ThemeColors {

    /** Blue, yellow, green, orange, violet, red and gray, in the order of the theme tags. */
    private static final int[] PALETTE = {0xFF297FF9, 0xFFE9BF00, 0xFF32BD30, 0xFFE78C00, 0xFFA65BD0, 0xFFE60000, 0xFF7B7B80};

    /** The theme colour, or 0 when the theme has none. */
    public static int resolveColor(int themeType, int customColor, Context context) {
        // Types 0 to 6 index the palette. Type 9 sets full alpha on customColor, whatever its top
        // byte; 7, 8, negatives and all others give 0.
        if (themeType >= 0 && themeType < PALETTE.length) {
            return PALETTE[themeType];
        }
        return themeType == 9 ? 0xFF000000 | customColor : 0;
    }

    /** A readable text colour on the given background. */
    public static int getTextColor(int background, Context context) {
        // Palette blue 0x297FF9 scores 115.2 and takes white text; palette yellow 0xE9BF00 scores
        // 181.8 and takes black.
        return ColorUtils.isDark(background) ? Color.WHITE : Color.BLACK;
    }

    /** A darker tone of the colour, for the system bars. */
    public static int getSecondaryColor(int color, Context context) {
        // Each channel is cut to 80%, so blue 0x297FF9 becomes (32, 101, 199).
        return ColorUtils.blend(color, Color.BLACK, 0.8);
    }

    /** Theme mode 0 is light, 1 dark, any other follows the system. */
    public static void applyThemeMode(int themeMode) {
        AppCompatDelegate.setDefaultNightMode(themeMode == 0 ? AppCompatDelegate.MODE_NIGHT_NO
                : themeMode == 1 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The day's date as the date buttons show it, e.g. "2025年 3月 20日" or "2025/3/20". */
    public static String formatDate(Context context, Calendar c) {
        // MONTH is zero-based, hence the +1; neither day nor month is zero-padded.
        return ColorUtils.isChinese(context) ? c.get(YEAR) + "年 " + (c.get(MONTH) + 1) + "月 " + c.get(DAY_OF_MONTH) + "日"
                : c.get(YEAR) + "/" + (c.get(MONTH) + 1) + "/" + c.get(DAY_OF_MONTH);
    }

    /** The weekday's name in the app's language. */
    public static String formatWeekday(Calendar c, Context context) {
        // Uses the first configuration locale, the same one isChinese checks.
        return new SimpleDateFormat("EEEE", context.getResources().getConfiguration().getLocales().get(0)).format(c.getTime());
    }

    /** Milliseconds from now to the date ("yyyy-MM-dd HH:mm:ss"); negative once it has passed. */
    public static long diffFromNow(String date) {
        // The text is read in the default time zone, so the difference is taken against local
        // clock time.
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
        // Both ends are cut to local midnight, so hours never count.
        Calendar day = startOfDay(target), today = startOfDay(new Date());
        // The dayCount > 0 test stops an endless loop. Example: target 2024-01-01, dayCount 30,
        // today 2024-03-05 steps to Jan 31, then Mar 1, then Mar 31, so days is 26. A date equal
        // to today stays and gives 0. Only the local copy moves; targetDate is left as stored.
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
        // The six-field set leaves milliseconds alone, so they are cleared here; otherwise two
        // midnights could differ by up to 999 ms.
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Colour of a type: income green, expense by its main type. */
    public static int getTypeColor(int typeCode, Context context) {
        int[] expense = {R.color.tag_red, R.color.tag_yellow, R.color.tag_red_press, R.color.background_orange, R.color.tag_violet};
        // Codes below 100 are income. The expense index is the tens digit of code − 100, capped at
        // 4, so 123 gives tag_red_press and 175 gives tag_violet.
        return context.getColor(typeCode < 100 ? R.color.tag_green : expense[Math.min((typeCode - 100) / 10, 4)]);
    }

    /** Name of a type code: the income type, or the expense sub-type (its main type when it has none). */
    public static String getCategoryName(int code, Context context) {
        // Income codes start at 10, which maps to the first name.
        if (code < 100) return context.getResources().getStringArray(R.array.income_type)[code - 10];
        int type = (code - 100) / 10;
        int[] subs = {R.array.expense_daily, R.array.expense_social, R.array.expense_fix, R.array.expense_work};
        // A code ending in 0, or a main type with no sub-type array (4 and up), takes the main
        // type name. 130 gives expense_type[3] and 145 gives expense_type[4], while 123 gives
        // expense_fix[2].
        if (type >= subs.length || code % 10 == 0) return context.getResources().getStringArray(R.array.expense_type)[type];
        return context.getResources().getStringArray(subs[type])[code % 10 - 1];
    }

    /** Income rows: type name, date and remark, amount. */
    public static List<AccountRow> buildCategoryItems(List<AccountEntry> entries, Context context) {
        return rows(entries, context, false);
    }

    /** Expense rows: main type and sub-type, date and remark, amount. */
    public static List<AccountRow> buildDetailItems(List<AccountEntry> entries, Context context) {
        return rows(entries, context, true);
    }

    private static List<AccountRow> rows(List<AccountEntry> entries, Context context, boolean withType) {
        List<AccountRow> rows = new ArrayList<>();
        String[] types = context.getResources().getStringArray(R.array.expense_type);
        for (AccountEntry e : entries) {
            int code = Integer.parseInt(e.typeCode);
            String name = getCategoryName(code, context);
            // Expense rows with a sub-type get the main type in front, as "main · sub"; income and
            // main-type codes keep the bare name.
            if (withType && code >= 100 && code % 10 != 0) name = types[(code - 100) / 10] + " · " + name;
            // The entry's date is in milliseconds and is formatted in the default time zone.
            String note = DateFormatter.format(new Date(e.date), "yyyy-MM-dd HH:mm") + "  " + e.remark;
            // The amount is in hundredths, so 1250 as an expense shows "-12.50", keeping two
            // decimals.
            String amount = (e.isExpense ? "-" : "+") + BigDecimal.valueOf(e.amount, 2).toPlainString();
            // The colour gets full alpha.
            rows.add(new AccountRow(name, note, amount, 0xFF000000 | e.colorValue));
        }
        return rows;
    }

    /** Balance (yuan) per year from the yearly income and expense totals; either list may be null. */
    public static TreeMap<String, Float> computeYearTotals(List<AccountItem> income, List<AccountItem> expense) {
        TreeMap<String, Float> totals = new TreeMap<>();
        // Income adds and expense subtracts under the same key, so a year found in only one list
        // still appears, and TreeMap keeps the keys in string order. Example: 500000 income and
        // 120050 expense for "2024" give 3799.5.
        addAll(totals, income, 1);
        addAll(totals, expense, -1);
        return totals;
    }

    /** Balance (yuan) per month from the monthly income and expense totals; either list may be null. */
    public static TreeMap<Integer, Float> computeMonthlyBalance(List<AccountRecord> income, List<AccountRecord> expense) {
        TreeMap<Integer, Float> balance = new TreeMap<>();
        // sign runs 1 and then −1, stopping at −3, so income is merged before expense; the keys
        // are months in ascending order.
        for (int sign = 1; sign >= -1; sign -= 2) {
            List<AccountRecord> records = sign > 0 ? income : expense;
            if (records == null) continue;
            for (AccountRecord r : records) balance.merge(r.month, sign * r.amount / 100f, Float::sum);
        }
        return balance;
    }

    /** Sum (yuan) of the totals; 0 for null. */
    public static float sumAmounts(List<AccountItem> items) {
        // Summed as a long and divided once, so float rounding happens only at the end: 10, 20 and
        // 30 hundredths give 0.6.
        long sum = 0;
        if (items != null) {
            for (AccountItem item : items) sum += item.amount;
        }
        return sum / 100f;
    }

    private static void addAll(TreeMap<String, Float> totals, List<AccountItem> items, int sign) {
        if (items == null) return;
        // Each amount is turned from hundredths into yuan with its sign and summed per category.
        for (AccountItem item : items) totals.merge(item.category, sign * item.amount / 100f, Float::sum);
    }
}
