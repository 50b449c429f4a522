/*
 * Formats bar chart labels: type 0 prints the bar's value as a number, and any other type turns an
 * x position into the month key at that rank in the sorted map, with a 月 suffix when the context
 * is Chinese.
 */
package viewmodel;

import com.example.simplecalculate.ui.account.SummaryFragment;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.TreeMap;

import util.ColorUtils;
import util.NumberFormatter;

/** The month bars' labels: 0 a bar's value, 1 the month under the bar at x (the x-th key of the map). */
public class BarValueFormatter extends ValueFormatter {
    private final SummaryFragment fragment;
    private final TreeMap<Integer, Float> months;
    private final int type;

    public BarValueFormatter(SummaryFragment fragment, TreeMap<Integer, Float> months, int type) {
        this.fragment = fragment;
        this.months = months;
        this.type = type;
    }

    @Override
    public String getFormattedValue(float value) {
        if (type == 0) return NumberFormatter.formatFloat(value);
        ArrayList<Integer> keys = new ArrayList<>(months.keySet());
        int index = (int) value;
        // The float is truncated to an index, e.g. keys {3, 5, 9} and x 1.0 give 5; positions
        // outside the keys print nothing.
        if (index < 0 || index >= keys.size()) return "";
        return keys.get(index) + (ColorUtils.isChinese(fragment.requireContext()) ? "月" : "");
    }
}
