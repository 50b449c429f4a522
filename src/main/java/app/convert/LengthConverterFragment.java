/*
 * Lets the user type a number on a keypad and shows it converted between two of sixteen length
 * units, one per side of the screen. Keypresses edit inputBuffer, and updateDisplay normalizes it
 * and writes it to whichever value button is selected. convertValue fills the other side by
 * scaling through metres. The chosen unit indices live in the static AppSettings.lengthLeftIndex
 * and lengthRightIndex: the swap button exchanges them, and refreshUnits and updateDisplay read
 * them. onActivityCreated binds the buttons, registers the listeners and fills unitNames, and
 * every other method relies on the fields it sets.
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

import net.objecthunter.exp4j.ExpressionBuilder;
import settings.AppSettings;
import util.ThemeColors;
import util.NumberFormatter;
import util.UnitMath;

import java.util.ArrayList;

public class LengthConverterFragment extends Fragment
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Layout inflated in onCreateView; onActivityCreated looks up every button inside it, so it
     * must be set first.
     */
    public View rootView;
    /**
     * Unit label buttons. Their text is unitNames at the shared AppSettings indices, and a tap on
     * either opens the unit picker.
     */
    public Button leftUnitButton = null;
    public Button rightUnitButton = null;
    /**
     * Value buttons. Whichever has the selected state receives keypad input from inputBuffer, and
     * the other shows the converted result.
     */
    public Button leftValueButton = null;
    public Button rightValueButton = null;
    /**
     * A click deletes one character and a long press clears the buffer; onActivityCreated tints it
     * from the theme.
     */
    public ImageButton clearButton = null;
    /**
     * Display names of the sixteen units, in the same order as the ratio table in convertValue, so
     * one index names the same unit in both.
     */
    public ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Digits typed for the selected side, without separators. The keypad stops appending once it
     * reaches 15 characters.
     */
    public StringBuilder inputBuffer = new StringBuilder();
    public NumberFormatter numberFormatter = new NumberFormatter();

    /**
     * Theme settings copied in onCreateView and passed to ThemeColors.resolveColor to tint the
     * clear button.
     */
    public int themeType, customColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        themeType = AppSettings.themeType;
        customColor = AppSettings.customColor;
        rootView = inflater.inflate(R.layout.view_convert_length, container, false);
        return rootView;
    }

    /**
     * Fills the unit list and binds the keypad once the view has been created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Emptied first so that running this again on the same instance does not append a second
        // set of sixteen names.
        if (unitNames.size() > 0)
            unitNames.clear();
        unitNames.add(getString(R.string.Nanometer));
        unitNames.add(getString(R.string.Micrometer));
        unitNames.add(getString(R.string.Millimeter));
        unitNames.add(getString(R.string.Centimeter));
        unitNames.add(getString(R.string.Dectimeter));
        unitNames.add(getString(R.string.Meter));
        unitNames.add(getString(R.string.Kilometer));
        unitNames.add(getString(R.string.inch));
        unitNames.add(getString(R.string.Foot));
        unitNames.add(getString(R.string.Mile));
        unitNames.add(getString(R.string.Nauticalmile));
        unitNames.add(getString(R.string.cun));
        unitNames.add(getString(R.string.ci));
        unitNames.add(getString(R.string.li));
        unitNames.add(getString(R.string.km));
        unitNames.add(getString(R.string.Lightyear));

        // Lookups need rootView from onCreateView. Unit and value buttons go into fields because
        // other methods use them, while the keypad buttons only need the listener.
        leftUnitButton = rootView.findViewById(R.id.convert_length_left);
        rightUnitButton = rootView.findViewById(R.id.convert_length_right);
        clearButton = rootView.findViewById(R.id.button_length_clear);
        Button dotButton = rootView.findViewById(R.id.button_length_dot);
        Button number0Button = rootView.findViewById(R.id.button_length_0);
        Button number1Button = rootView.findViewById(R.id.button_length_1);
        Button number2Button = rootView.findViewById(R.id.button_length_2);
        Button number3Button = rootView.findViewById(R.id.button_length_3);
        Button number4Button = rootView.findViewById(R.id.button_length_4);
        Button number5Button = rootView.findViewById(R.id.button_length_5);
        Button number6Button = rootView.findViewById(R.id.button_length_6);
        Button number7Button = rootView.findViewById(R.id.button_length_7);
        Button number8Button = rootView.findViewById(R.id.button_length_8);
        Button number9Button = rootView.findViewById(R.id.button_length_9);
        ImageButton convertButton = rootView.findViewById(R.id.button_convert_length);
        leftValueButton = rootView.findViewById(R.id.text_length_left);
        rightValueButton = rootView.findViewById(R.id.text_length_right);

        clearButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        number0Button.setOnClickListener(this);
        number1Button.setOnClickListener(this);
        number2Button.setOnClickListener(this);
        number3Button.setOnClickListener(this);
        number4Button.setOnClickListener(this);
        number5Button.setOnClickListener(this);
        number6Button.setOnClickListener(this);
        number7Button.setOnClickListener(this);
        number8Button.setOnClickListener(this);
        number9Button.setOnClickListener(this);
        convertButton.setOnClickListener(this);
        leftValueButton.setOnClickListener(this);
        rightValueButton.setOnClickListener(this);
        leftUnitButton.setOnClickListener(this);
        rightUnitButton.setOnClickListener(this);
        clearButton.setOnLongClickListener(this);
        // The left side starts selected and shows 1 while inputBuffer holds 0, so the first key
        // rebuilds the left text from the buffer rather than extending the shown 1.
        leftValueButton.setSelected(true);
        leftValueButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0");
        // Sets both unit labels and converts the shown 1 from the left unit into the right one.
        refreshUnits();
        // A resolved colour of 0 leaves the clear button's background as laid out.
        int backgroundColor = ThemeColors.resolveColor(themeType, customColor, requireContext());
        if (backgroundColor != 0) {
            clearButton.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Drops the reference to the clear button.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this field is dropped here; the other view fields are reassigned the next time
        // onActivityCreated runs.
        clearButton = null;
    }

    /**
     * Handles clicks on the digit, dot, clear, swap, unit and value buttons.
     *
     * @param v the clicked button view
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            // Both unit buttons open the same picker activity with the name list and both current
            // indices; 3 is the pager index sent along.
            case R.id.convert_length_left:
            case R.id.convert_length_right: {
                Intent intent = new Intent(getActivity(), DataSelectDialog.class);
                intent.putStringArrayListExtra("list_data", unitNames);
                intent.putExtra("index_Left", AppSettings.lengthLeftIndex);
                intent.putExtra("index_Right", AppSettings.lengthRightIndex);
                intent.putExtra("index_Pager", 3);
                startActivity(intent);
                break;
            }
            case R.id.button_length_dot: {
                // At 15 characters the key is ignored, but updateDisplay still runs and redraws
                // both sides.
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, ".");
                updateDisplay();
                break;
            }
            case R.id.button_length_0: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "0");
                updateDisplay();
                break;
            }
            case R.id.button_length_1: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "1");
                updateDisplay();
                break;
            }
            case R.id.button_length_2: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "2");
                updateDisplay();
                break;
            }
            case R.id.button_length_3: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "3");
                updateDisplay();
                break;
            }
            case R.id.button_length_4: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "4");
                updateDisplay();
                break;
            }
            case R.id.button_length_5: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "5");
                updateDisplay();
                break;
            }
            case R.id.button_length_6: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "6");
                updateDisplay();
                break;
            }
            case R.id.button_length_7: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "7");
                updateDisplay();
                break;
            }
            case R.id.button_length_8: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "8");
                updateDisplay();
                break;
            }
            case R.id.button_length_9: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "9");
                updateDisplay();
                break;
            }
            case R.id.button_length_clear: {
                // Removes the last character, and if that empties the buffer, updateDisplay puts 0
                // back. For example, '12' becomes '1', then '', which shows as 0.
                if (inputBuffer.length() != 0)
                    inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
                updateDisplay();
                break;
            }
            case R.id.button_convert_length: {
                // Swapping is skipped when both sides already use the same unit.
                if (AppSettings.lengthLeftIndex != AppSettings.lengthRightIndex) {
                    CharSequence leftUnitText = leftUnitButton.getText();
                    // The old left label and index are saved because both are overwritten before
                    // the right side gets them.
                    int oldLeftIndex = AppSettings.lengthLeftIndex;

                    leftUnitButton.setText(rightUnitButton.getText());
                    rightUnitButton.setText(leftUnitText);

                    AppSettings.lengthLeftIndex = AppSettings.lengthRightIndex;
                    AppSettings.lengthRightIndex = oldLeftIndex;

                    // The selected side keeps its number, and only the other side is recomputed
                    // with the swapped indices. For example, left 1 with metre/kilometre becomes 1
                    // kilometre on the left and 1000 metres on the right.
                    if (leftValueButton.isSelected()) {
                        rightValueButton.setText(NumberFormatter.formatWithSeparator(
                                convertValue(leftValueButton.getText().toString(),
                                        AppSettings.lengthLeftIndex, AppSettings.lengthRightIndex, true),
                                ",", getContext()));
                    } else {
                        leftValueButton.setText(NumberFormatter.formatWithSeparator(
                                convertValue(rightValueButton.getText().toString(),
                                        AppSettings.lengthLeftIndex, AppSettings.lengthRightIndex, false),
                                ",", getContext()));
                    }
                }
                break;
            }
            // Selecting a side empties the buffer without redrawing, so the old number stays
            // visible until the next key starts a new one there.
            case R.id.text_length_left: {
                leftValueButton.setSelected(true);
                rightValueButton.setSelected(false);
                inputBuffer.delete(0, inputBuffer.length());
                break;
            }
            case R.id.text_length_right: {
                leftValueButton.setSelected(false);
                rightValueButton.setSelected(true);
                inputBuffer.delete(0, inputBuffer.length());
                break;
            }
        }

    }

    /**
     * Normalizes inputBuffer and redraws both sides; each digit, dot and clear action ends here.
     */
    public void updateDisplay() {
        // An empty buffer becomes 0, and one leading 0 not followed by a dot is dropped: '07'
        // shows as 7, while '0.7' stays.
        if (inputBuffer.length() == 0) {
            inputBuffer.append(0);
        } else if (inputBuffer.length() > 1) {
            if (inputBuffer.charAt(0) == '0' && inputBuffer.charAt(1) != '.') {
                inputBuffer.delete(0, 1);
            }
        }
        // The selected side shows the buffer with separators, and the other gets the conversion.
        // When the right side holds the input, forward is false, so the value goes from right
        // units to left units.
        if (leftValueButton.isSelected()) {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            rightValueButton.setText(NumberFormatter.formatWithSeparator(
                    convertValue(inputBuffer.toString(), AppSettings.lengthLeftIndex,
                            AppSettings.lengthRightIndex, true), ",", getContext()));
        } else {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            leftValueButton.setText(NumberFormatter.formatWithSeparator(
                    convertValue(inputBuffer.toString(), AppSettings.lengthLeftIndex,
                            AppSettings.lengthRightIndex, false), ",", getContext()));
        }
    }

    /**
     * Relabels both unit buttons from the shared indices, then recomputes the unselected side from
     * the selected side's displayed text rather than inputBuffer, which a side tap may have just
     * emptied. unitNames must be filled first, and an index past its end makes get throw.
     */
    public void refreshUnits() {
        leftUnitButton.setText(unitNames.get(AppSettings.lengthLeftIndex));
        rightUnitButton.setText(unitNames.get(AppSettings.lengthRightIndex));
        if (leftValueButton.isSelected()) {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(
                    convertValue(leftValueButton.getText().toString(),
                            AppSettings.lengthLeftIndex, AppSettings.lengthRightIndex, true),
                    ",", getContext()));
        } else {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(
                    convertValue(rightValueButton.getText().toString(),
                            AppSettings.lengthLeftIndex, AppSettings.lengthRightIndex, false),
                    ",", getContext()));
        }
    }


    /**
     * Returning true marks the long press as handled, so the platform does not also deliver a
     * click that would delete a character.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            // Empties the whole buffer; updateDisplay then shows 0 and recomputes the other side.
            case R.id.button_length_clear: {
                inputBuffer.delete(0, inputBuffer.length());
                updateDisplay();
                break;
            }
        }
        return true;
    }

    /**
     * Converts the expression text in value between two table units. With forward true the value is in
     * fromIndex units and comes out in toIndex units; with forward false it goes the other way. It
     * returns "0000" for empty input or an index past the table, and "err" when parsing or
     * evaluating throws.
     */
    public String convertValue(String value, int fromIndex, int toIndex, boolean forward) {
        // Strips the separators that formatWithSeparator adds to displayed text, so only the
        // number reaches the parser.
        value = value.replaceAll(",", "");
        double result = 0L;
        // Length of each unit in metres, in the order of the unit list
        double[] ratio = {0.000000001, 0.000001, 0.001, 0.01, 0.1, 1,
                1000, 0.0254, 0.3048, 1609.344, 1852, (double) 1 / 30,
                (double) 1 / 3, 500, 1000, 9.4607e+15};
        // Guards the 16-entry table. A negative index passes this check and fails inside the try
        // instead, giving 'err'.
        if (value.isEmpty() || fromIndex >= 16 || toIndex >= 16) return "0000";
        try {
            ExpressionBuilder expression = new ExpressionBuilder(value);
            // Scales through metres: the value times the source unit's length, divided by the
            // target's through UnitMath.divide. For example, 12 inches to feet is 12 * 0.0254 /
            // 0.3048, about 1. Forward false swaps which index is the source.
            if (forward) result = UnitMath.divide(expression.build().evaluate() * ratio[fromIndex], ratio[toIndex]);
            else result = UnitMath.divide(expression.build().evaluate() * ratio[toIndex], ratio[fromIndex]);
        } catch (Exception e) {
            e.printStackTrace();
            return "err";
        }
        // Results under 1e-11, including 0 and any negative value, skip formatResult and come back
        // as plain Double.toString text, such as '0.0' or '1.0E-12'.
        if (result < 0.00000000001)
            return Double.toString(result);
        return numberFormatter.formatResult(Double.toString(result));
    }
}
