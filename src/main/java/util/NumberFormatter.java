package util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

import settings.AppSettings;

/** Input and display rules of numbers. */
public class NumberFormatter {

    /** Appends a digit or "." to a typed number: a second "." is refused, a first one on nothing gives "0.". */
    public void appendInput(StringBuilder buffer, String key) {
        if (".".equals(key)) {
            if (buffer.indexOf(".") >= 0) {
                return;
            }
            if (buffer.length() == 0) {
                buffer.append('0');
            }
        }
        buffer.append(key);
    }

    /** Groups the integer digits of a plain number by three with sep; any other text comes back as it is. */
    public static String formatWithSeparator(String value, String sep, Context context) {
        if (sep.isEmpty() || !value.matches("-?\\d+(\\.\\d*)?")) {
            return value;
        }
        int start = value.startsWith("-") ? 1 : 0;
        int end = value.indexOf('.') < 0 ? value.length() : value.indexOf('.');
        StringBuilder grouped = new StringBuilder(value);
        for (int i = end - 3; i > start; i -= 3) {
            grouped.insert(i, sep);
        }
        return grouped.toString();
    }

    /** A double's text as a plain decimal, rounded to AppSettings.scale places, without trailing zeros. */
    public String formatResult(String value) {
        return new BigDecimal(value).setScale(AppSettings.scale, RoundingMode.HALF_UP).stripTrailingZeros()
                .toPlainString();
    }

    /** True when the text ends with a digit, so a degree, minute or second sign may follow it. */
    public static boolean isNumeric(String value) {
        return !value.isEmpty() && Character.isDigit(value.charAt(value.length() - 1));
    }
}
