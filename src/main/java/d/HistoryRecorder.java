/*
 * Fills a calculation row from the given texts and saves it through LitePal.
 */
package d;

import com.example.simplecalculate.data.DataBaseCalculate;

/** Stores a finished calculation as a history row. */
public class HistoryRecorder {

    public static void save(DataBaseCalculate row, String expression, String display, String result, String time) {
        // The calc text comes with the "=" of the finished display; it is kept without it, as
        // restoreExpression trims the display, so that both stay in step when the row is edited.
        row.setCalculateExpression(expression.endsWith("=") ? expression.substring(0, expression.length() - 1) : expression);
        row.setCalculateDisplay(display);
        row.setCalculateResult(result);
        row.setCalculateTime(time);
        // save inserts a new row, or updates the row this object was loaded from.
        row.save();
    }
}
