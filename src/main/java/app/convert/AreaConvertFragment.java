/*
 * Converts an area typed on an on-screen keypad between two of thirteen units. The typed value
 * shows on whichever of two value buttons is selected, and the converted value shows on the other.
 * Keypad presses edit inputBuffer, and refreshResult then writes the buffer to the selected side
 * and a convertValue result to the opposite side. The unit indexes live in the static AppSettings
 * fields areaLeftIndex and areaRightIndex, which updateUnits, the swap button and the unit-picker
 * intent all read. onCreateView runs before onActivityCreated, which builds unitNames, wires every
 * button and fills both value buttons.
 */
package app.convert;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DataSelectDialog;

import java.util.ArrayList;

import settings.AppSettings;
import net.objecthunter.exp4j.ExpressionBuilder;
import util.NumberFormatter;
import timber.log.Timber;
import util.ThemeColors;

public class AreaConvertFragment extends Fragment implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Unit labels in the same order as the factor table in convertValue, so one index picks both a
     * label and a factor.
     */
    public final ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Digits typed for the selected side; refreshResult puts "0" back whenever it becomes empty,
     * and the keypad only appends while it holds fewer than 15 characters.
     */
    public final StringBuilder inputBuffer = new StringBuilder();
    public final NumberFormatter formatter = new NumberFormatter();

    public Button convertAreaLeft, convertAreaRight;
    public Button leftValueButton, rightValueButton;
    public ImageButton clearButton;
    public int themeType, customColor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Emptied first so that a repeated call on the same instance does not append a second set
        // of labels that would no longer line up with the factor indexes.
        if (unitNames.size() > 0) {
            unitNames.clear();
        }
        unitNames.add(getString(R.string.convert_mm2));
        unitNames.add(getString(R.string.convert_cm2));
        unitNames.add(getString(R.string.convert_dm2));
        unitNames.add(getString(R.string.convert_m2));
        unitNames.add(getString(R.string.convert_a));
        unitNames.add(getString(R.string.convert_ha));
        unitNames.add(getString(R.string.convert_km2));
        unitNames.add(getString(R.string.convert_ft2));
        unitNames.add(getString(R.string.convert_mile2));
        unitNames.add(getString(R.string.convert_in2));
        unitNames.add(getString(R.string.convert_ac));
        unitNames.add(getString(R.string.convert_mu));
        unitNames.add(getString(R.string.convert_qin));

        convertAreaLeft = requireView().findViewById(R.id.convert_area_left);
        convertAreaRight = requireView().findViewById(R.id.convert_area_right);
        clearButton = requireView().findViewById(R.id.button_area_clear);
        Button dotButton = requireView().findViewById(R.id.button_area_dot);
        Button num_0Button = requireView().findViewById(R.id.button_area_0);
        Button num_1Button = requireView().findViewById(R.id.button_area_1);
        Button num_2Button = requireView().findViewById(R.id.button_area_2);
        Button num_3Button = requireView().findViewById(R.id.button_area_3);
        Button num_4Button = requireView().findViewById(R.id.button_area_4);
        Button num_5Button = requireView().findViewById(R.id.button_area_5);
        Button num_6Button = requireView().findViewById(R.id.button_area_6);
        Button num_7Button = requireView().findViewById(R.id.button_area_7);
        Button num_8Button = requireView().findViewById(R.id.button_area_8);
        Button num_9Button = requireView().findViewById(R.id.button_area_9);
        ImageButton convertAreaButton = requireView().findViewById(R.id.button_convert_area);
        leftValueButton = requireView().findViewById(R.id.text_area_left);
        rightValueButton = requireView().findViewById(R.id.text_area_right);

        clearButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        num_0Button.setOnClickListener(this);
        num_1Button.setOnClickListener(this);
        num_2Button.setOnClickListener(this);
        num_3Button.setOnClickListener(this);
        num_4Button.setOnClickListener(this);
        num_5Button.setOnClickListener(this);
        num_6Button.setOnClickListener(this);
        num_7Button.setOnClickListener(this);
        num_8Button.setOnClickListener(this);
        num_9Button.setOnClickListener(this);
        leftValueButton.setOnClickListener(this);
        rightValueButton.setOnClickListener(this);
        convertAreaLeft.setOnClickListener(this);
        convertAreaRight.setOnClickListener(this);
        convertAreaButton.setOnClickListener(this);
        clearButton.setOnLongClickListener(this);

        // Starts with the left side selected and showing 1, so updateUnits below fills the right
        // side with the conversion of 1; the buffer holds "0", not "1", so keypad input starts
        // from 0 rather than extending the shown 1.
        leftValueButton.setSelected(true);
        leftValueButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0");
        // Called only after unitNames is filled and the value buttons are found, because it reads
        // both.
        updateUnits();
        int backColor = ThemeColors.resolveColor(themeType, customColor, requireContext());
        // A resolved color of 0 leaves the clear button's default background in place.
        if (backColor != 0){
            clearButton.setBackgroundColor(backColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Captured here so onActivityCreated can resolve the theme color later.
        themeType = AppSettings.themeType;
        customColor = AppSettings.customColor;
        return inflater.inflate(R.layout.view_convert_area, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearButton = null;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.convert_area_left:
            case R.id.convert_area_right:
                // Both unit labels open the same picker, handing it the full unit list and both
                // current indexes; index_Pager is always 0 here.
                Intent intent = new Intent(getActivity(), DataSelectDialog.class);
                intent.putStringArrayListExtra("list_data", unitNames);
                intent.putExtra("index_Left", AppSettings.areaLeftIndex);
                intent.putExtra("index_Right", AppSettings.areaRightIndex);
                intent.putExtra("index_Pager", 0);
                startActivity(intent);
                break;
            // Tapping a value selects that side for typing and empties the buffer, so the next
            // digit starts a new number; the shown text stays until the next refreshResult.
            case R.id.text_area_left:
                leftValueButton.setSelected(true);
                rightValueButton.setSelected(false);
                inputBuffer.delete(0, inputBuffer.length());
                break;
            case R.id.text_area_right:
                leftValueButton.setSelected(false);
                rightValueButton.setSelected(true);
                inputBuffer.delete(0, inputBuffer.length());
                break;

            case R.id.button_convert_area:
                // Swaps only when the units differ: the labels and both AppSettings indexes trade
                // places, then the side not being typed into is recomputed from the selected
                // side's text. Example: left m² selected showing 1, right cm²; after the swap left
                // is cm² still showing 1, and right becomes m² at 1 * 0.0001 / 1 = 0.0001.
                if (AppSettings.areaLeftIndex != AppSettings.areaRightIndex) {
                    CharSequence leftUnitText = convertAreaLeft.getText();
                    int oldLeftIndex = AppSettings.areaLeftIndex;
                    convertAreaLeft.setText(convertAreaRight.getText());
                    convertAreaRight.setText(leftUnitText);
                    AppSettings.areaLeftIndex = AppSettings.areaRightIndex;
                    AppSettings.areaRightIndex = oldLeftIndex;
                    if (leftValueButton.isSelected())
                        rightValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(
                                String.valueOf(leftValueButton.getText()),
                                AppSettings.areaLeftIndex, AppSettings.areaRightIndex, true), ",", getContext()));
                    else
                        leftValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(
                                String.valueOf(rightValueButton.getText()),
                                AppSettings.areaLeftIndex, AppSettings.areaRightIndex, false), ",", getContext()));
                }
                break;
            case R.id.button_area_dot:
                // Each key appends only while the buffer holds fewer than 15 characters, but
                // refreshResult runs either way, so both sides are redrawn.
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, ".");
                }
                refreshResult();
                break;

            case R.id.button_area_0:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "0");
                }
                refreshResult();
                break;

            case R.id.button_area_1:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "1");
                }
                refreshResult();
                break;

            case R.id.button_area_2:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "2");
                }
                refreshResult();
                break;
            case R.id.button_area_3:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "3");
                }
                refreshResult();
                break;
            case R.id.button_area_4:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "4");
                }
                refreshResult();
                break;
            case R.id.button_area_5:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "5");
                }
                refreshResult();
                break;
            case R.id.button_area_6:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "6");
                }
                refreshResult();
                break;
            case R.id.button_area_7:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "7");
                }
                refreshResult();
                break;
            case R.id.button_area_8:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "8");
                }
                refreshResult();
                break;
            case R.id.button_area_9:
                if (inputBuffer.length() < 15) {
                    formatter.appendInput(inputBuffer, "9");
                }
                refreshResult();
                break;
            case R.id.button_area_clear:
                // Backspace drops the last character; emptying the buffer lets refreshResult put
                // "0" back.
                if (!(0 == inputBuffer.length())) {
                    inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
                }
                refreshResult();
                break;
            default:
                break;
        }
    }

    /**
     * Returns value converted between the units at src and dst as text. With left true the value
     * is in src units and goes to dst; with false it is in dst units and goes to src. Example: m²
     * is index 3 and cm² index 1, so convertValue("1", 3, 1, true) gives 1 * 1 / 0.0001 = 10000,
     * and convertValue("10000", 3, 1, false) gives 10000 * 0.0001 / 1 = 1.
     */
    public String convertValue(String value, int src, int dst, boolean left) {
        // Displayed values carry "," grouping from formatWithSeparator, which has to be stripped before
        // parsing.
        String source = value.replaceAll(",", "");
        Timber.d(src + "," + dst);

        // Square metres per unit, in the order of unitNames
        double[] factors = new double[]{
                0.000001, 0.0001, 0.01, 1, 100, 10000, 1000000,
                0.09290304, 2589988.11, 0.00064516, 4046.8564224,
                666.66666667, 66666.66666667
        };
        // Empty text, or an index past the 13 factors, yields the fixed text "0000" without
        // evaluating anything.
        if (source.isEmpty() || src >= factors.length || dst >= factors.length) {
            return "0000";
        }
        double result;
        try {
            // The text is evaluated as an exp4j expression; any exception in this block returns
            // "err" instead of a number.
            result = new ExpressionBuilder(source).build().evaluate();

            if (left) {
                result = result * factors[src] / factors[dst];
            } else {
                result = result * factors[dst] / factors[src];
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("convertArea_ERR");
            return "err";
        }
        // Results of at least 1e-11 go through formatter.formatResult; smaller ones, including 0
        // and negatives, come back as plain Double.toString text, so an input of 0 gives "0.0".
        if (!(result < 0.00000000001)) {
            Timber.tag("AreaConvert计算结果2").d(Double.toString(result));
            return formatter.formatResult(Double.toString(result));
        } else {
            Timber.tag("AreaConvert计算结果1").d(Double.toString(result));
            return Double.toString(result);
        }
    }

    /**
     * Normalises the buffer and redraws both value buttons: the typed side shows the buffer with
     * "," grouping, and the other side shows its conversion. An empty buffer becomes "0", and a
     * leading zero not followed by '.' is dropped, so "07" becomes "7" while "0.7" stays.
     */
    public void refreshResult() {
        if (inputBuffer.length() == 0) {
            inputBuffer.append(0);
        } else {
            if (inputBuffer.length() > 1 && inputBuffer.charAt(0) == '0'
                    && inputBuffer.charAt(1) != '.')
                inputBuffer.delete(0, 1);
        }
        if (leftValueButton.isSelected()) {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            rightValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(inputBuffer.toString(),
                    AppSettings.areaLeftIndex, AppSettings.areaRightIndex, true), ",", getContext()));
        } else {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            leftValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(inputBuffer.toString(),
                    AppSettings.areaLeftIndex, AppSettings.areaRightIndex, false), ",", getContext()));
        }
    }

    /**
     * Relabels both unit buttons from the AppSettings indexes and recomputes the side not being
     * typed into from the selected side's displayed text, whose grouping convertValue strips. Both
     * indexes must lie within 0 to 12, or unitNames.get throws.
     */
    public void updateUnits() {
        convertAreaLeft.setText(unitNames.get(AppSettings.areaLeftIndex));
        convertAreaRight.setText(unitNames.get(AppSettings.areaRightIndex));
        if (leftValueButton.isSelected()) {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(leftValueButton.getText().toString(),
                    AppSettings.areaLeftIndex, AppSettings.areaRightIndex, true), ",", getContext()));
        } else {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(rightValueButton.getText().toString(),
                    AppSettings.areaLeftIndex, AppSettings.areaRightIndex, false), ",", getContext()));
        }
    }

    /**
     * Long-pressing clear empties the buffer, which refreshResult turns into "0". Returning true
     * consumes the long press, so the ordinary click that deletes one character does not also
     * fire.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.button_area_clear) {
            inputBuffer.delete(0, inputBuffer.length());
            refreshResult();
        }
        return true;
    }
}
