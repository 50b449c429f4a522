/*
 * Wraps SimpleDateFormat and creates a new formatter on each call, so no formatter instance is
 * shared between threads. Every method works in the device's default time zone.
 */
package util;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date text in a given pattern. */
public class DateFormatter {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The date in text, or null when the text is null or not in the pattern. */
    public static Date parse(String text, String pattern) {
        try {
            // parse reads from the start of the text and leniently by default. Trailing text after
            // a match is ignored, and out-of-range fields roll over into the next unit.
            return text == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** In local time, as the editor and the lists show the date, so months and years group by the user's calendar. */
    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String fragmentName(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    public static String currentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
