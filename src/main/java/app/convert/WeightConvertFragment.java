/*
 * Weight converter screen with its own keypad. Typed characters go into a shared buffer shown on
 * whichever value button is selected, and the other value button shows the same weight converted
 * into its unit. onCreateView inflates and stores the layout, and onActivityCreated then looks up
 * the buttons, wires their listeners and seeds the left side with 1. Each key press edits
 * inputBuffer and calls updateValues, which tidies the buffer and fills both sides through
 * convertValue, a conversion that passes through grams using an 11-entry factor table. The unit
 * pair is read from AppSettings.weightLeftIndex and weightRightIndex, which the swap key exchanges
 * and the unit picker receives.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DataSelectDialog;

import net.objecthunter.exp4j.ExpressionBuilder;
import util.NumberFormatter;
import settings.AppSettings;
import util.ThemeColors;

import java.util.ArrayList;

public class WeightConvertFragment extends Fragment implements View.OnLongClickListener, View.OnClickListener {

    /**
     * Unit label buttons; clicking either one opens the same unit picker.
     */
    public Button unitLeftButton, unitRightButton;
    /**
     * Value buttons; whichever is selected receives typed input, and isSelected decides the
     * direction of every conversion.
     */
    public Button valueLeftButton, valueRightButton;
    /**
     * Unit names in the same order as the factor table in convertValue, so one index selects both
     * a label and its grams-per-unit factor.
     */
    public ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Raw text for the selected side, without "," separators so convertValue can parse it;
     * selecting a side empties it so the next key starts a new number.
     */
    public StringBuilder inputBuffer = new StringBuilder();
    public ImageButton clearButton;
    /**
     * Theme snapshot taken in onCreateView and used once in onActivityCreated to colour the clear
     * key.
     */
    public int customColor, themeType;
    public NumberFormatter formatter = new NumberFormatter();

    /**
     * Root view from onCreateView; every findViewById in onActivityCreated goes through it, so it
     * must already be inflated.
     */
    public View weightView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing first stops a repeated run on the same fragment instance from appending a
        // second set of 11 names to the list sent to the picker.
        if (unitNames.size() > 0)
            unitNames.clear();

        unitNames.add(getString(R.string.weight_t));         //0
        unitNames.add(getString(R.string.weight_kg));        //1
        unitNames.add(getString(R.string.weight_g));         //2
        unitNames.add(getString(R.string.weight_mg));        //3
        unitNames.add(getString(R.string.weight_ug));        //4
        unitNames.add(getString(R.string.weight_lb));        //5
        unitNames.add(getString(R.string.weight_oz));        //6
        unitNames.add(getString(R.string.weight_ct));        //7
        unitNames.add(getString(R.string.weight_jin));       //8
        unitNames.add(getString(R.string.weight_qian));      //9
        unitNames.add(getString(R.string.weight_liang));     //10

        unitLeftButton = weightView.findViewById(R.id.convert_weight_left);
        unitRightButton = weightView.findViewById(R.id.convert_weight_right);
        clearButton = weightView.findViewById(R.id.button_weight_clear);

        Button dotButton = weightView.findViewById(R.id.button_weight_dot);
        Button button0 = weightView.findViewById(R.id.button_weight_0);
        Button button1 = weightView.findViewById(R.id.button_weight_1);
        Button button2 = weightView.findViewById(R.id.button_weight_2);
        Button button3 = weightView.findViewById(R.id.button_weight_3);
        Button button4 = weightView.findViewById(R.id.button_weight_4);
        Button button5 = weightView.findViewById(R.id.button_weight_5);
        Button button6 = weightView.findViewById(R.id.button_weight_6);
        Button button7 = weightView.findViewById(R.id.button_weight_7);
        Button button8 = weightView.findViewById(R.id.button_weight_8);
        Button button9 = weightView.findViewById(R.id.button_weight_9);

        ImageButton convertButton = weightView.findViewById(R.id.button_convert_weight);

        valueLeftButton = weightView.findViewById(R.id.text_weight_left);
        valueRightButton = weightView.findViewById(R.id.text_weight_right);

        clearButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        valueLeftButton.setOnClickListener(this);
        valueRightButton.setOnClickListener(this);
        unitLeftButton.setOnClickListener(this);
        unitRightButton.setOnClickListener(this);
        convertButton.setOnClickListener(this);

        clearButton.setOnLongClickListener(this);
        // The left side starts selected and shows 1 while the buffer holds "0", so updateUnits
        // converts the displayed 1, not the buffer, into the right unit.
        valueLeftButton.setSelected(true);
        valueLeftButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0");
        updateUnits();

        // Only a non-zero colour is applied; 0 leaves the clear key with its layout background.
        int color = ThemeColors.resolveColor(themeType, customColor, requireContext());
        if (color != 0)
            clearButton.setBackgroundColor(color);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The settings are copied here, before onActivityCreated reads them.
        themeType = AppSettings.themeType;
        customColor = AppSettings.customColor;
        weightView = inflater.inflate(R.layout.fragment_view_convert_weight, container, false);
        return weightView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the clear key reference is dropped; the other view fields keep their references.
        clearButton = null;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_weight_left:
                valueLeftButton.setSelected(true);
                valueRightButton.setSelected(false);
                // The buffer is emptied rather than loaded with the shown value, so the displayed
                // texts stay until the next key replaces this side with a new number.
                inputBuffer.delete(0, inputBuffer.length());
                break;
            case R.id.text_weight_right:
                valueLeftButton.setSelected(false);
                valueRightButton.setSelected(true);
                inputBuffer.delete(0, inputBuffer.length());
                break;
            case R.id.button_weight_clear:
                // Backspace drops the last character; if that empties the buffer, updateValues
                // puts back "0".
                if (inputBuffer.length() != 0)
                    inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
                updateValues();
                break;
            case R.id.button_convert_weight:
                // With both sides on the same unit there is nothing to swap, so the key does
                // nothing.
                if (AppSettings.weightLeftIndex != AppSettings.weightRightIndex) {
                    CharSequence leftUnitText = unitLeftButton.getText();
                    int leftIndex = AppSettings.weightLeftIndex;
                    unitLeftButton.setText(unitRightButton.getText());
                    unitRightButton.setText(leftUnitText);
                    AppSettings.weightLeftIndex = AppSettings.weightRightIndex;
                    AppSettings.weightRightIndex = leftIndex;
                    // The selected side keeps its displayed number and the other side is
                    // recomputed in the swapped units, e.g. left 1 kg and right 1000 g become left
                    // 1 g and right 0.001 kg.
                    if (valueLeftButton.isSelected()) {
                        String text = valueLeftButton.getText().toString();
                        text = convertValue(text, AppSettings.weightLeftIndex, AppSettings.weightRightIndex, true);
                        valueRightButton.setText(NumberFormatter.formatWithSeparator(text, ",", getContext()));
                    } else {
                        String text = valueRightButton.getText().toString();
                        text = convertValue(text, AppSettings.weightLeftIndex, AppSettings.weightRightIndex, false);
                        valueLeftButton.setText(NumberFormatter.formatWithSeparator(text, ",", getContext()));
                    }
                }
                break;
            case R.id.convert_weight_left:
            case R.id.convert_weight_right:
                // The picker gets the names and both current indices, plus the value 9 under
                // "index_Pager".
                Intent intent = new Intent(getActivity(), DataSelectDialog.class);
                intent.putStringArrayListExtra("list_data", unitNames);
                intent.putExtra("index_Left", AppSettings.weightLeftIndex);
                intent.putExtra("index_Right", AppSettings.weightRightIndex);
                intent.putExtra("index_Pager", 9);
                startActivity(intent);
                break;
            case R.id.button_weight_0:
                // Input is capped at 15 characters; at the cap the key is ignored but updateValues
                // still refreshes the display.
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "0");
                updateValues();
                break;
            case R.id.button_weight_1:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "1");
                updateValues();
                break;
            case R.id.button_weight_2:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "2");
                updateValues();
                break;
            case R.id.button_weight_3:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "3");
                updateValues();
                break;
            case R.id.button_weight_4:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "4");
                updateValues();
                break;
            case R.id.button_weight_5:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "5");
                updateValues();
                break;
            case R.id.button_weight_6:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "6");
                updateValues();
                break;
            case R.id.button_weight_7:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "7");
                updateValues();
                break;
            case R.id.button_weight_8:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "8");
                updateValues();
                break;
            case R.id.button_weight_9:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, "9");
                updateValues();
                break;
            case R.id.button_weight_dot:
                if (inputBuffer.length() < 15)
                    formatter.appendInput(inputBuffer, ".");
                updateValues();
                break;
            default:
                break;
        }
    }

    public void updateValues() {
        // The buffer is tidied before display: empty becomes "0", and a leading 0 followed by
        // anything but "." is dropped, so "07" becomes "7" while "0.5" stays.
        if (inputBuffer.length() == 0)
            inputBuffer.append(0);
        else if (inputBuffer.length() > 1) {
            if (inputBuffer.charAt(0) == '0' && inputBuffer.charAt(1) != '.') {
                inputBuffer.delete(0, 1);
            }
        }
        // The selected side shows the buffer as typed and the other side shows its conversion; the
        // isLeft flag tells convertValue which index is the source unit.
        if (valueLeftButton.isSelected()) {
            valueLeftButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            valueRightButton.setText(NumberFormatter.formatWithSeparator(convertValue(inputBuffer.toString(), AppSettings.weightLeftIndex, AppSettings.weightRightIndex, true), ",", getContext()));
        } else {
            valueRightButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            valueLeftButton.setText(NumberFormatter.formatWithSeparator(convertValue(inputBuffer.toString(), AppSettings.weightLeftIndex, AppSettings.weightRightIndex, false), ",", getContext()));
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // Only the clear key registers this listener; a long press empties the whole buffer, and
        // returning true consumes the event so the single-character backspace click does not also
        // run.
        if (view.getId() == R.id.button_weight_clear) {
            inputBuffer.delete(0, inputBuffer.length());
            updateValues();
        }
        return true;
    }

    /**
     * Redisplays after the unit indices change: labels come from unitNames, and the selected
     * side's shown text, separators included, is converted again into the other side. Both indices
     * must lie in 0–10 or unitNames.get throws.
     */
    public void updateUnits() {
        unitLeftButton.setText(unitNames.get(AppSettings.weightLeftIndex));
        unitRightButton.setText(unitNames.get(AppSettings.weightRightIndex));

        if (valueLeftButton.isSelected()) {
            String text = valueLeftButton.getText().toString();
            text = convertValue(text, AppSettings.weightLeftIndex, AppSettings.weightRightIndex, true);
            valueRightButton.setText(NumberFormatter.formatWithSeparator(text, ",", getContext()));
        } else {
            String text = valueRightButton.getText().toString();
            text = convertValue(text, AppSettings.weightLeftIndex, AppSettings.weightRightIndex, false);
            valueLeftButton.setText(NumberFormatter.formatWithSeparator(text, ",", getContext()));
        }
    }

    /**
     * Converts input from one unit to the other through grams. With isLeft, input is in unit
     * indexLeft and the result is in unit indexRight; otherwise input is in unit indexRight and the
     * result is in unit indexLeft. Returns "err" if parsing fails, and "0000" for empty input or an
     * index of 11 or more.
     */
    public String convertValue(String input, int indexLeft, int indexRight, boolean isLeft) {
        // Displayed values carry "," separators from formatWithSeparator, so they are removed before
        // parsing.
        input = input.replaceAll(",", "");
        double value, base/* 基准数值 */;
        // Grams per unit, indexed like unitNames; for example index 1 (weight_kg) is 1E3 and index
        // 5 (weight_lb) is 453.59237.
        double[] BaseGram = new double[]{1E6, 1E3, 1, 1E-3, 1E-6, 453.59237, 28.3495231, 0.2, 500, 5, 50};

        if (!input.isEmpty() && indexLeft < 11 && indexRight < 11) {
            try {
                // exp4j evaluates the text as an expression, so a plain number such as "2.5"
                // evaluates to itself.
                double parsed = new ExpressionBuilder(input).build().evaluate();
                if (isLeft) {
                    value = parsed * BaseGram[indexLeft];
                    base = BaseGram[indexRight];
                } else {
                    value = parsed * BaseGram[indexRight];
                    base = BaseGram[indexLeft];
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "err";
            }
            // Dividing by the target's factor finishes the conversion, e.g. 2 lb to kg: 2 ×
            // 453.59237 = 907.18474 g, then 907.18474 / 1000 = 0.90718474.
            value = value / base;
            // This also catches zero and negative results, so 0 comes back as "0.0" rather than
            // going through formatResult.
            if (value < 1E-11) {
                //极小的数值直接用Double.toString返回，可能以科学计数法显示
                return Double.toString(value);
            }
            // Results of at least 1E-11 go through formatResult for display formatting.
            return formatter.formatResult(Double.toString(value));
        } else {
            return "0000";
        }
    }
}
