/*
 * Holds one row of the statistics list, and toValues turns the results of the selected rows into
 * doubles for the statistics.
 */
package l3;

import java.util.ArrayList;
import java.util.List;

/** A row of the statistics list. */
public class HistoryItem {

    public String text;
    public String result;
    public String note;
    public boolean selected;

    public HistoryItem(String text, String result, String note, boolean selected) {
        this.text = text;
        this.result = result;
        this.note = note;
        this.selected = selected;
    }

    /** The results of the selected items; throws when one is no number. */
    public static double[] toValues(List<HistoryItem> items) {
        List<Double> values = new ArrayList<>();
        for (HistoryItem item : items) {
            if (item.selected) {
                // Commas are dropped first so grouped results parse: "1,234.5" gives 1234.5. Any
                // other non-numeric text throws NumberFormatException, and a null result throws
                // NullPointerException.
                values.add(Double.parseDouble(item.result.replace(",", "")));
            }
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
