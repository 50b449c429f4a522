package util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatter {

    /** A number with at most two decimals and a magnitude word for large ones (万/亿, M/B); "0" for zero. */
    public static String formatWithUnit(String number, Context context) {
        BigDecimal value = new BigDecimal(number);
        boolean chinese = ColorUtils.isChinese(context);
        BigDecimal[] steps = chinese ? new BigDecimal[]{BigDecimal.valueOf(100_000_000L), BigDecimal.valueOf(10_000L)}
                : new BigDecimal[]{BigDecimal.valueOf(1_000_000_000L), BigDecimal.valueOf(1_000_000L)};
        String[] words = chinese ? new String[]{"亿", "万"} : new String[]{"B", "M"};
        for (int i = 0; i < steps.length; i++) {
            if (value.abs().compareTo(steps[i]) >= 0) {
                return plain(value.divide(steps[i], 2, RoundingMode.HALF_UP)) + words[i];
            }
        }
        return plain(value.setScale(2, RoundingMode.HALF_UP));
    }

    /** An amount in hundredths, as formatWithUnit shows it. */
    public static String formatAmount(Context context, long hundredths) {
        return formatWithUnit(BigDecimal.valueOf(hundredths, 2).toPlainString(), context);
    }

    public static String formatFloat(float value) {
        return plain(new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP));
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
