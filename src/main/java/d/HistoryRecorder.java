package d;

import com.example.simplecalculate.data.DataBaseCalculate;

/** Stores a finished calculation as a history row. */
public class HistoryRecorder {

    public static void save(DataBaseCalculate row, String expression, String display, String result, String time) {
        row.setCalculateExpression(expression);
        row.setCalculateDisplay(display);
        row.setCalculateResult(result);
        row.setCalculateTime(time);
        row.save();
    }
}
