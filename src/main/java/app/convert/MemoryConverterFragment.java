/*
 * Keypad-driven converter between ten memory-size units, showing the typed number on the selected
 * side and its conversion on the other. Digit, dot and clear presses edit inputBuffer and go
 * through updateDisplay, which normalizes the buffer and calls convertValue for the opposite side.
 * The unit choice lives in the static AppSettings.memoryLeftIndex and memoryRightIndex: the swap
 * button exchanges them, and refreshUnits and updateDisplay read them. onActivityCreated binds the
 * buttons, registers the listeners and fills unitNames, and refreshUnits and updateDisplay depend
 * on what it sets.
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

import util.NumberFormatter;
import util.ThemeColors;
import settings.AppSettings;
import net.objecthunter.exp4j.ExpressionBuilder;

import java.util.ArrayList;

public class MemoryConverterFragment extends Fragment
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set by onCreateView; every findViewById in onActivityCreated searches it.
     */
    public View rootView;
    /**
     * Unit labels, filled from unitNames at memoryLeftIndex and memoryRightIndex; tapping either
     * opens the unit picker.
     */
    public Button leftUnitButton = null;
    public Button rightUnitButton = null;
    /**
     * The selected one of these shows what is typed, and the other shows convertValue's result.
     */
    public Button leftValueButton = null;
    public Button rightValueButton = null;
    /**
     * A tap deletes one character and a long press clears everything; its background takes the
     * theme colour when one resolves.
     */
    public ImageButton clearButton = null;

    /**
     * Ten unit names whose positions match the ratio table in convertValue.
     */
    public ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Unformatted text of the number being typed; the keypad appends only while it is under 15
     * characters.
     */
    public StringBuilder inputBuffer = new StringBuilder();
    public NumberFormatter numberFormatter = new NumberFormatter();

    /**
     * Copied from AppSettings when the view is inflated and used for the clear button's tint.
     */
    public int themeType, customColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        themeType = AppSettings.themeType;
        customColor = AppSettings.customColor;

        rootView = inflater.inflate(R.layout.view_convert_memory, container, false);
        return rootView;
    }

    /**
     * Fills the unit list and binds the keypad once the view has been created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared so that a repeated call on the same instance rebuilds the list instead of
        // doubling it to twenty entries.
        if (unitNames.size() > 0)
            unitNames.clear();
        // Index order matters: position 4, KByte, is the entry whose ratio is 1.
        unitNames.add(getString(R.string.bit));
        unitNames.add(getString(R.string.Byte));
        unitNames.add(getString(R.string.word));
        unitNames.add(getString(R.string.Dword));
        unitNames.add(getString(R.string.KByte));
        unitNames.add(getString(R.string.MByte));
        unitNames.add(getString(R.string.GByte));
        unitNames.add(getString(R.string.TByte));
        unitNames.add(getString(R.string.PByte));
        unitNames.add(getString(R.string.EByte));

        leftUnitButton = rootView.findViewById(R.id.convert_memory_left);
        rightUnitButton = rootView.findViewById(R.id.convert_memory_right);
        clearButton = rootView.findViewById(R.id.button_memory_clear);
        Button dotButton = rootView.findViewById(R.id.button_memory_dot);
        Button number0Button = rootView.findViewById(R.id.button_memory_0);
        Button number1Button = rootView.findViewById(R.id.button_memory_1);
        Button number2Button = rootView.findViewById(R.id.button_memory_2);
        Button number3Button = rootView.findViewById(R.id.button_memory_3);
        Button number4Button = rootView.findViewById(R.id.button_memory_4);
        Button number5Button = rootView.findViewById(R.id.button_memory_5);
        Button number6Button = rootView.findViewById(R.id.button_memory_6);
        Button number7Button = rootView.findViewById(R.id.button_memory_7);
        Button number8Button = rootView.findViewById(R.id.button_memory_8);
        Button number9Button = rootView.findViewById(R.id.button_memory_9);
        ImageButton convertButton = rootView.findViewById(R.id.button_convert_memory);
        leftValueButton = rootView.findViewById(R.id.text_memory_left);
        rightValueButton = rootView.findViewById(R.id.text_memory_right);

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
        // The left side starts selected with 1 displayed but 0 in the buffer, so the first key
        // replaces the shown 1 with text built from the buffer.
        leftValueButton.setSelected(true);
        leftValueButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0");
        // Labels both units and fills the right side with the shown 1 converted.
        refreshUnits();
        int backgroundColor = ThemeColors.resolveColor(themeType, customColor, requireContext());
        // Zero from resolveColor means no tint, and the laid-out background stays.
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
        // Drops only the clear button; the remaining view fields are rebound when
        // onActivityCreated next runs.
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
            // Either unit label starts the picker with the names, both current indices and pager
            // index 4.
            case R.id.convert_memory_left:
            case R.id.convert_memory_right: {
                Intent intent = new Intent(getActivity(), DataSelectDialog.class);
                intent.putStringArrayListExtra("list_data", unitNames);
                intent.putExtra("index_Left", AppSettings.memoryLeftIndex);
                intent.putExtra("index_Right", AppSettings.memoryRightIndex);
                intent.putExtra("index_Pager", 4);
                startActivity(intent);
                break;
            }
            case R.id.button_memory_dot: {
                // Keys past 15 characters are ignored, and the display is redrawn either way.
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, ".");
                updateDisplay();
                break;
            }
            case R.id.button_memory_0: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "0");
                updateDisplay();
                break;
            }
            case R.id.button_memory_1: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "1");
                updateDisplay();
                break;
            }
            case R.id.button_memory_2: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "2");
                updateDisplay();
                break;
            }
            case R.id.button_memory_3: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "3");
                updateDisplay();
                break;
            }
            case R.id.button_memory_4: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "4");
                updateDisplay();
                break;
            }
            case R.id.button_memory_5: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "5");
                updateDisplay();
                break;
            }
            case R.id.button_memory_6: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "6");
                updateDisplay();
                break;
            }
            case R.id.button_memory_7: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "7");
                updateDisplay();
                break;
            }
            case R.id.button_memory_8: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "8");
                updateDisplay();
                break;
            }
            case R.id.button_memory_9: {
                if (inputBuffer.length() < 15)
                    numberFormatter.appendInput(inputBuffer, "9");
                updateDisplay();
                break;
            }
            case R.id.button_memory_clear: {
                // Backspace removes one character, and updateDisplay turns an emptied buffer into
                // 0, so backspacing '5' shows 0.
                if (inputBuffer.length() != 0)
                    inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
                updateDisplay();
                break;
            }
            case R.id.button_convert_memory: {
                // Nothing changes when both sides share a unit.
                if (AppSettings.memoryLeftIndex != AppSettings.memoryRightIndex) {
                    CharSequence leftUnitText = leftUnitButton.getText();
                    // Saved before the overwrite below, since the right side needs the old left
                    // values.
                    int leftIndex = AppSettings.memoryLeftIndex;

                    leftUnitButton.setText(rightUnitButton.getText());
                    rightUnitButton.setText(leftUnitText);

                    AppSettings.memoryLeftIndex = AppSettings.memoryRightIndex;
                    AppSettings.memoryRightIndex = leftIndex;

                    // The selected number stays put, and the other side is recomputed with the
                    // swapped indices. For example, left 1 with Byte/bit becomes 1 bit on the
                    // left, and the right side gets 0.125 Byte.
                    if (leftValueButton.isSelected()) {
                        rightValueButton.setText(NumberFormatter.formatWithSeparator(
                                convertValue(leftValueButton.getText().toString(),
                                        AppSettings.memoryLeftIndex, AppSettings.memoryRightIndex, true),
                                ",", getContext()));
                    } else {
                        leftValueButton.setText(NumberFormatter.formatWithSeparator(
                                convertValue(rightValueButton.getText().toString(),
                                        AppSettings.memoryLeftIndex, AppSettings.memoryRightIndex, false),
                                ",", getContext()));
                    }
                }
                break;
            }
            // Choosing a side empties the buffer but leaves both texts, so the next key starts a
            // fresh number on that side.
            case R.id.text_memory_left: {
                leftValueButton.setSelected(true);
                rightValueButton.setSelected(false);
                inputBuffer.delete(0, inputBuffer.length());
                break;
            }
            case R.id.text_memory_right: {
                leftValueButton.setSelected(false);
                rightValueButton.setSelected(true);
                inputBuffer.delete(0, inputBuffer.length());
                break;
            }
        }
    }

    /**
     * Only the digit, dot and clear actions call this; it adjusts the buffer before drawing.
     */
    public void updateDisplay() {
        // An empty buffer becomes 0, and a single leading 0 before anything but a dot is removed:
        // '09' becomes '9', and '0.9' is unchanged.
        if (inputBuffer.length() == 0) {
            inputBuffer.append(0);
        } else if (inputBuffer.length() > 1) {
            if (inputBuffer.charAt(0) == '0' && inputBuffer.charAt(1) != '.') {
                inputBuffer.delete(0, 1);
            }
        }
        // Right-side input converts with isLeft false, so the typed value is read in right units
        // and the left side shows it in left units.
        if (leftValueButton.isSelected()) {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            rightValueButton.setText(NumberFormatter.formatWithSeparator(
                    convertValue(inputBuffer.toString(), AppSettings.memoryLeftIndex,
                            AppSettings.memoryRightIndex, true), ",", getContext()));
        } else {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            leftValueButton.setText(NumberFormatter.formatWithSeparator(
                    convertValue(inputBuffer.toString(), AppSettings.memoryLeftIndex,
                            AppSettings.memoryRightIndex, false), ",", getContext()));
        }
    }

    /**
     * Puts the unit names for the current indices on the labels and recomputes the unselected side
     * from the selected side's shown text. That text still holds a number even when a side tap has
     * just emptied inputBuffer. unitNames must be filled, and an out-of-range index throws from
     * get.
     */
    public void refreshUnits() {
        leftUnitButton.setText(unitNames.get(AppSettings.memoryLeftIndex));
        rightUnitButton.setText(unitNames.get(AppSettings.memoryRightIndex));
        if (leftValueButton.isSelected()) {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(
                    convertValue(leftValueButton.getText().toString(),
                            AppSettings.memoryLeftIndex, AppSettings.memoryRightIndex, true),
                    ",", getContext()));
        } else {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(
                    convertValue(rightValueButton.getText().toString(),
                            AppSettings.memoryLeftIndex, AppSettings.memoryRightIndex, false),
                    ",", getContext()));
        }
    }


    /**
     * Consuming the long press with true keeps the platform from also firing onClick, which would
     * delete one more character.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            // Wipes the whole buffer; updateDisplay redraws it as 0.
            case R.id.button_memory_clear: {
                inputBuffer.delete(0, inputBuffer.length());
                updateDisplay();
                break;
            }
        }
        return true;
    }

    /**
     * Gives the value of input, read in indexLeft units, in indexRight units when isLeft is true,
     * and the reverse when isLeft is false. It returns "0000" for empty input or an index of 10 or
     * more, and "err" if the expression fails.
     */
    public String convertValue(String input, int indexLeft, int indexRight, boolean isLeft) {
        // Removes the commas that formatWithSeparator puts into displayed text before the
        // expression is parsed.
        input = input.replaceAll(",", "");
        // The table below builds its last two entries as long products, because in int arithmetic
        // 1024^4 would overflow to 0.
        double result = 0L;
        // Size of each unit in bytes, in the order of the unit list
        double[] ratio = {1 / 8192.0, 1 / 1024.0, 1 / 512.0, 1 / 256.0, 1, 1024,
                1024 * 1024, 1024 * 1024 * 1024, (long) 1024 * 1024 * 1024 * 1024,
                (long) 1024 * 1024 * 1024 * 1024 * 1024};
        // Indices past the ten-entry table return early. A negative index reaches the array inside
        // the try and yields 'err'.
        if (input.isEmpty() || indexLeft >= 10 || indexRight >= 10) return "0000";
        try {
            ExpressionBuilder parser = new ExpressionBuilder(input);
            // Multiplies by the source unit's ratio and divides by the target's with plain
            // division; every entry is non-zero. For example, 2 GByte to MByte is 2 * 1073741824 /
            // 1048576 = 2048, and 1 Byte to bit is (1/1024) / (1/8192) = 8.
            if (isLeft) result = parser.build().evaluate() * ratio[indexLeft] / ratio[indexRight];
            else result = parser.build().evaluate() * ratio[indexRight] / ratio[indexLeft];
        } catch (Exception e) {
            e.printStackTrace();
            return "err";
        }
        // Anything under 1e-11, 0 included, comes back as raw Double.toString output such as
        // '0.0'; larger results go through formatResult.
        if (result < 0.00000000001)
            return Double.toString(result);
        return numberFormatter.formatResult(Double.toString(result));
    }
}
