package util;

import android.content.Context;

import com.example.simplecalculate.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import data.AccountEntry;
import model.AccountRow;

public class ThemeColors {
    /** Theme types 0..6: blue, yellow, green, orange, violet, red, gray. */
    private static final int[] TAG_COLORS = {0x297FF9, 0xE9BF00, 0x32BD30, 0xE78C00, 0xA65BD0, 0xE60000, 0x7B7B80};

    /** The theme colour of a theme type (9: the custom colour), 0 when the type has none. */
    public static int resolveColor(int themeType, int customColor, Context context) {
        if (themeType >= 0 && themeType < TAG_COLORS.length) return 0xFF000000 | TAG_COLORS[themeType];
        return themeType == 9 ? 0xFF000000 | customColor : 0;
    }

    /** Colour of a type: income green, expense by its main type. */
    public static int getTypeColor(int typeCode, Context context) {
        int[] expense = {R.color.tag_red, R.color.tag_yellow, R.color.tag_red_press, R.color.background_orange, R.color.tag_violet};
        return context.getColor(typeCode < 100 ? R.color.tag_green : expense[Math.min((typeCode - 100) / 10, 4)]);
    }

    /** Name of a type code: the income type, or the expense sub-type (its main type when it has none). */
    public static String getCategoryName(int code, Context context) {
        if (code < 100) return context.getResources().getStringArray(R.array.income_type)[code - 10];
        int type = (code - 100) / 10;
        int[] subs = {R.array.expense_daily, R.array.expense_social, R.array.expense_fix, R.array.expense_work};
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
            if (withType && code >= 100 && code % 10 != 0) name = types[(code - 100) / 10] + " · " + name;
            String note = DateFormatter.format(new Date(e.date), "yyyy-MM-dd HH:mm") + "  " + e.remark;
            String amount = (e.isExpense ? "-" : "+") + BigDecimal.valueOf(e.amount, 2).toPlainString();
            rows.add(new AccountRow(name, note, amount, 0xFF000000 | e.colorValue));
        }
        return rows;
    }
}
