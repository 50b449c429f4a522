/*
 * Converts energy amounts between two chosen units by way of joules. Digit keys build the number
 * in inputBuffer, the selected value button shows it, and showConversion writes the converted
 * value into the other button. The unit indices live in AppSettings, which the unit picker also
 * receives, and updateUnits must run after they change. Every key press ends in updateDisplay,
 * which normalizes the buffer before showing and converting it.
 */
package app.convert;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DataSelectDialog;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import settings.AppSettings;
import timber.log.Timber;
import util.NumberFormatter;
import util.ThemeColors;

/**
 * Heat (energy) converter, page 10, on the pattern of the other pages: the selected value field takes
 * the typed number and the other shows it converted. AppSettings.convertHeatIndexL and
 * convertHeatIndexR index both unitNames and JOULES.
 */
public class HeatConvertFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /** Joules per unit, in the order of R.array.heat_units: J, kJ, cal, kcal, W·h, kW·h, Btu (cal as 4.184 J). */
    public static final double[] JOULES = {1, 1000, 4.184, 4184, 3600, 3600000, 1055.05585};
    /**
     * Unit labels from R.array.heat_units, refilled on each view creation and sent to the unit
     * picker.
     */
    public final ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Key presses append to it only while it is shorter than 15 characters.
     */
    public final StringBuilder inputBuffer = new StringBuilder();
    public final NumberFormatter formatter = new NumberFormatter();
    public Button leftUnitButton, rightUnitButton, leftValueButton, rightValueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_convert_heat, container, false);
        unitNames.clear();
        unitNames.addAll(Arrays.asList(getResources().getStringArray(R.array.heat_units)));
        leftUnitButton = root.findViewById(R.id.convert_heat_left);
        rightUnitButton = root.findViewById(R.id.convert_heat_right);
        leftValueButton = root.findViewById(R.id.text_heat_left);
        rightValueButton = root.findViewById(R.id.text_heat_right);
        // Digits, dot, clear and swap keys, the two unit buttons and both value fields all go
        // through onClick.
        for (int id : new int[]{R.id.button_heat_0, R.id.button_heat_1, R.id.button_heat_2, R.id.button_heat_3,
                R.id.button_heat_4, R.id.button_heat_5, R.id.button_heat_6, R.id.button_heat_7, R.id.button_heat_8,
                R.id.button_heat_9, R.id.button_heat_dot, R.id.button_heat_clear, R.id.button_convert_heat,
                R.id.convert_heat_left, R.id.convert_heat_right, R.id.text_heat_left, R.id.text_heat_right}) {
            root.findViewById(id).setOnClickListener(this);
        }
        View clearButton = root.findViewById(R.id.button_heat_clear);
        clearButton.setOnLongClickListener(this);
        // A color of 0 leaves the clear key's own background.
        int color = ThemeColors.resolveColor(AppSettings.themeType, AppSettings.customColor, requireContext());
        if (color != 0) {
            clearButton.setBackgroundColor(color);
        }
        // As on the other pages the field shows "1" and the buffer holds "0".
        leftValueButton.setSelected(true);
        leftValueButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0");
        // updateUnits also converts the shown "1", so the page opens with the conversion of one
        // unit.
        updateUnits();
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.convert_heat_left || id == R.id.convert_heat_right) {
            // Either unit button opens the picker with the unit list, both current indices and
            // this page's number 10.
            Intent intent = new Intent(getActivity(), DataSelectDialog.class);
            intent.putStringArrayListExtra("list_data", unitNames);
            intent.putExtra("index_Left", AppSettings.convertHeatIndexL);
            intent.putExtra("index_Right", AppSettings.convertHeatIndexR);
            intent.putExtra("index_Pager", 10);
            startActivity(intent);
        } else if (id == R.id.text_heat_left || id == R.id.text_heat_right) {
            // Selecting a field empties the buffer without redrawing, so the next key starts a new
            // number in that field while the old texts stay shown.
            leftValueButton.setSelected(id == R.id.text_heat_left);
            rightValueButton.setSelected(id == R.id.text_heat_right);
            inputBuffer.setLength(0);
        } else if (id == R.id.button_convert_heat) {
            // Swapping the indices and redrawing converts the selected field's number again
            // between the exchanged units.
            int left = AppSettings.convertHeatIndexL;
            AppSettings.convertHeatIndexL = AppSettings.convertHeatIndexR;
            AppSettings.convertHeatIndexR = left;
            updateUnits();
        } else {
            if (id == R.id.button_heat_clear) {
                // Clear removes one character; an emptied buffer becomes "0" again in
                // updateDisplay.
                if (inputBuffer.length() != 0) {
                    inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                }
            } else if (inputBuffer.length() < 15) {
                formatter.appendInput(inputBuffer, ((Button) v).getText().toString());
            }
            updateDisplay();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on clear empties the whole buffer, which updateDisplay shows as "0".
        // Returning true keeps the click from also firing.
        inputBuffer.setLength(0);
        updateDisplay();
        return true;
    }

    /** Shows the typed number ("0" when empty, one leading zero dropped) and its conversion. */
    public void updateDisplay() {
        // Example: "05" becomes "5", while "0.5" keeps its zero.
        if (inputBuffer.length() == 0) {
            inputBuffer.append('0');
        } else if (inputBuffer.length() > 1 && inputBuffer.charAt(0) == '0' && inputBuffer.charAt(1) != '.') {
            inputBuffer.deleteCharAt(0);
        }
        Button input = leftValueButton.isSelected() ? leftValueButton : rightValueButton;
        // The shown text gets "," separators, which convertValue strips again before evaluating.
        input.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
        showConversion();
    }

    /** Shows both units and the selected field's number converted into the other. */
    public void updateUnits() {
        leftUnitButton.setText(unitNames.get(AppSettings.convertHeatIndexL));
        rightUnitButton.setText(unitNames.get(AppSettings.convertHeatIndexR));
        showConversion();
    }

    private void showConversion() {
        boolean left = leftValueButton.isSelected();
        // The source number is read back from the selected button's text, not from the buffer, so
        // updateUnits can convert without a key press.
        String value = (left ? leftValueButton : rightValueButton).getText().toString();
        String result = convertValue(value, AppSettings.convertHeatIndexL, AppSettings.convertHeatIndexR, left);
        (left ? rightValueButton : leftValueButton).setText(NumberFormatter.formatWithSeparator(result, ",", getContext()));
    }

    /**
     * Converts value from the left unit to the right one (fromLeft) or back. Returns "0000" for empty
     * input or an index past the table and "err" when the number does not parse.
     */
    public String convertValue(String value, int left, int right, boolean fromLeft) {
        String source = value.replaceAll(",", "");
        if (source.isEmpty() || left >= JOULES.length || right >= JOULES.length) {
            return "0000";
        }
        double result;
        try {
            // exp4j evaluates the text as an expression; text it cannot parse throws, and the
            // method then returns "err".
            double number = new ExpressionBuilder(source).build().evaluate();
            // Both ways go through joules: 2 from kJ (index 1) to kcal (index 3) is 2 × 1000 /
            // 4184 ≈ 0.478. Converting from the right side swaps the two factors.
            result = fromLeft ? number * JOULES[left] / JOULES[right] : number * JOULES[right] / JOULES[left];
        } catch (Exception e) {
            Timber.tag("HeatConvert出现计算错误").e(e);
            return "err";
        }
        // Results under 1e-11, zero and negatives included, skip formatResult and keep
        // Double.toString's form, so 0 shows as "0.0".
        return result < 1e-11 ? Double.toString(result) : formatter.formatResult(Double.toString(result));
    }
}
