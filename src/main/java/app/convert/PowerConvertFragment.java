/*
 * Converts a power value typed on an on-screen keypad between two of eight units, showing the
 * typed value on the selected side and the converted value on the other. The keypad edits
 * inputBuffer, refreshDisplay normalizes that buffer and writes both value buttons, and
 * convertValue does the arithmetic by scaling through a shared base unit. The unit indexes are
 * held in AppSettings.powerLeftIndex and powerRightIndex; refreshUnitLabels and the swap button
 * read them, and the swap button also rewrites them. onCreateView must run before
 * onActivityCreated, because the view lookups depend on rootView being inflated.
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
import timber.log.Timber;
import settings.AppSettings;
import util.ThemeColors;
import util.NumberFormatter;

import java.util.ArrayList;

/**
 * The fragment is both the click and the long-click listener for its own views, so every action is
 * chosen by switching on the view ID.
 */
public class PowerConvertFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    //综合
    public View rootView;
    /**
     * Display names in the same order as the factor array in convertValue, so an AppSettings index
     * picks both a name here and a factor there.
     */
    public ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Instance used for appendInput and formatResult; formatWithSeparator is called statically on
     * the class instead.
     */
    public NumberFormatter formatter = new NumberFormatter();

    //主题
    public int themeType, customColor;
    //布局声明
    public Button leftUnitButton;
    public Button rightUnitButton;
    public Button leftValueButton;
    public Button rightValueButton;
    public ImageButton clearButton;
    /**
     * Raw text typed for the currently selected side, with no separators; each key handler checks
     * its length against 15 before appending.
     */
    public StringBuilder inputBuffer = new StringBuilder();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is emptied before refilling so that running onActivityCreated again on the same
        // instance does not duplicate the eight entries.
        if (unitNames.size() > 0) unitNames.clear();
        unitNames.add(getString(R.string.waat));
        unitNames.add(getString(R.string.Kwaat));
        unitNames.add(getString(R.string.power_mhp));
        unitNames.add(getString(R.string.power_hp));
        unitNames.add(getString(R.string.power_footpound));
        unitNames.add(getString(R.string.power_btu));
        unitNames.add(getString(R.string.power_kks));
        unitNames.add(getString(R.string.power_nms));

        leftUnitButton = rootView.findViewById(R.id.convert_power_left);
        rightUnitButton = rootView.findViewById(R.id.convert_power_right);
        ImageButton convertButton = rootView.findViewById(R.id.button_convert_power);
        clearButton = rootView.findViewById(R.id.button_power_clear);
        Button dotButton = rootView.findViewById(R.id.button_power_dot);
        Button button0 = rootView.findViewById(R.id.button_power_0);
        Button button1 = rootView.findViewById(R.id.button_power_1);
        Button button2 = rootView.findViewById(R.id.button_power_2);
        Button button3 = rootView.findViewById(R.id.button_power_3);
        Button button4 = rootView.findViewById(R.id.button_power_4);
        Button button5 = rootView.findViewById(R.id.button_power_5);
        Button button6 = rootView.findViewById(R.id.button_power_6);
        Button button7 = rootView.findViewById(R.id.button_power_7);
        Button button8 = rootView.findViewById(R.id.button_power_8);
        Button button9 = rootView.findViewById(R.id.button_power_9);
        leftValueButton = rootView.findViewById(R.id.text_power_left);
        rightValueButton = rootView.findViewById(R.id.text_power_right);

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
        leftValueButton.setOnClickListener(this);
        rightValueButton.setOnClickListener(this);
        leftUnitButton.setOnClickListener(this);
        rightUnitButton.setOnClickListener(this);
        convertButton.setOnClickListener(this);
        clearButton.setOnLongClickListener(this);

        // The left side starts selected and showing "1" while the buffer holds "0", so the first
        // digit press produces something like "07", which refreshDisplay trims to "7" and shows in
        // place of the 1.
        leftValueButton.setSelected(true);
        leftValueButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0");

        // Must run after the buttons are looked up and the left side is selected, since it
        // converts the left text "1" using the stored indexes.
        refreshUnitLabels();

        // A result of 0 is treated as "no theme color", and the layout's own background for the
        // clear button is kept.
        int backGroundColor = ThemeColors.resolveColor(themeType, customColor, requireContext());
        if (backGroundColor != 0) {
            clearButton.setBackgroundColor(backGroundColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme values are read here and used later for the clear button's color.
        themeType = AppSettings.themeType;
        customColor = AppSettings.customColor;
        rootView = inflater.inflate(R.layout.view_convert_power, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearButton = null;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The first switch changes state for the pressed view; the second switch, below, redraws
        // only for keypad keys.
        switch (view.getId()) {
            // Choosing a side empties the buffer without redrawing, so both values stay on screen
            // until the next key press; refreshDisplay then starts the new entry from scratch.
            case R.id.text_power_left:
                leftValueButton.setSelected(true);
                rightValueButton.setSelected(false);
                inputBuffer.delete(0, inputBuffer.length());
                break;

            case R.id.text_power_right:
                leftValueButton.setSelected(false);
                rightValueButton.setSelected(true);
                inputBuffer.delete(0, inputBuffer.length());
                break;

            case R.id.convert_power_left:
            case R.id.convert_power_right:
                // Opens DataSelectDialog with the unit names and both current indexes, plus a
                // pager value of 5 passed through unchanged; the labels are not refreshed by this
                // handler.
                Intent intent = new Intent(getActivity(), DataSelectDialog.class);
                intent.putStringArrayListExtra("list_data", unitNames);
                intent.putExtra("index_Left", AppSettings.powerLeftIndex);
                intent.putExtra("index_Right", AppSettings.powerRightIndex);
                intent.putExtra("index_Pager", 5);
                startActivity(intent);
                break;

            case R.id.button_convert_power:
                // Swapping is skipped when both sides use the same unit. Example: left kilowatt
                // (index 1) showing 2 and right watt (index 0); after the swap, left is watt and
                // right is kilowatt, and right becomes 2 × 1 / 1000 = 0.002.
                if (AppSettings.powerLeftIndex != AppSettings.powerRightIndex) {
                    CharSequence text = leftUnitButton.getText();
                    int index = AppSettings.powerLeftIndex;
                    leftUnitButton.setText(rightUnitButton.getText());
                    rightUnitButton.setText(text);
                    AppSettings.powerLeftIndex = AppSettings.powerRightIndex;
                    AppSettings.powerRightIndex = index;
                    // Only the unselected side is recomputed, from the selected side's displayed
                    // text, which keeps its digits but now counts in the swapped-in unit.
                    if (leftValueButton.isSelected()) {
                        rightValueButton.setText(NumberFormatter.formatWithSeparator(convertValue
                                (leftValueButton.getText().toString(), AppSettings.powerLeftIndex, AppSettings.powerRightIndex, true), ",", getContext()));
                    } else leftValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(rightValueButton.getText().toString(),
                            AppSettings.powerLeftIndex, AppSettings.powerRightIndex, false), ",", getContext()));
                }
                break;

            case R.id.button_power_clear:
                // Backspace removes the last character; an empty buffer is left alone and
                // refreshDisplay then turns it into "0".
                if (inputBuffer.length() != 0) {
                    inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
                }
                break;

            case R.id.button_power_0:
                // Input stops at 15 characters; what appendInput accepts or rejects beyond that is
                // decided by NumberFormatter.
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "0");
                break;

            case R.id.button_power_1:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "1");
                break;

            case R.id.button_power_2:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "2");
                break;

            case R.id.button_power_3:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "3");
                break;

            case R.id.button_power_4:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "4");
                break;

            case R.id.button_power_5:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "5");
                break;

            case R.id.button_power_6:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "6");
                break;

            case R.id.button_power_7:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "7");
                break;

            case R.id.button_power_8:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "8");
                break;

            case R.id.button_power_9:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "9");
                break;

            // This is the last case, so the missing break has no effect.
            case R.id.button_power_dot:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, ".");

        }

        // Selecting a side, unit buttons and the swap button are left out because they either draw
        // their own output or draw nothing.
        switch (view.getId()) {
            case R.id.button_power_clear:
            case R.id.button_power_1:
            case R.id.button_power_2:
            case R.id.button_power_3:
            case R.id.button_power_4:
            case R.id.button_power_5:
            case R.id.button_power_6:
            case R.id.button_power_7:
            case R.id.button_power_8:
            case R.id.button_power_9:
            case R.id.button_power_dot:
            case R.id.button_power_0:
                refreshDisplay();
        }
    }


    public void refreshDisplay() {

        // Empty becomes "0", and a single leading zero is dropped unless a dot follows: "05"
        // becomes "5", while "0.5" stays unchanged.
        if (inputBuffer.length() == 0) inputBuffer.append(0);
        else if (inputBuffer.length() > 1 && inputBuffer.charAt(0) == '0' && inputBuffer.charAt(1) != '.') {
            inputBuffer.delete(0, 1);
        }

        // The selected side shows the typed text; the other side shows it converted, with isLeft
        // telling convertValue which index is the source unit.
        if (leftValueButton.isSelected()) {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));

            rightValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(inputBuffer.toString(), AppSettings.powerLeftIndex,
                    AppSettings.powerRightIndex, true), ",", getContext()));
        } else {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));

            leftValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(inputBuffer.toString(), AppSettings.powerLeftIndex,
                    AppSettings.powerRightIndex, false), ",", getContext()));
        }
    }


    public void refreshUnitLabels() {
        // Both indexes must be in 0–7, or ArrayList.get throws before any conversion runs.
        leftUnitButton.setText(unitNames.get(AppSettings.powerLeftIndex));
        rightUnitButton.setText(unitNames.get(AppSettings.powerRightIndex));

        // Recomputes the unselected side from the selected side's text; that text may contain
        // separators, which convertValue strips out.
        if (leftValueButton.isSelected()) {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(leftValueButton.getText().toString(),
                    AppSettings.powerLeftIndex, AppSettings.powerRightIndex, true), ",", getContext()));
        } else {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(rightValueButton.getText().toString(),
                    AppSettings.powerLeftIndex, AppSettings.powerRightIndex, false), ",", getContext()));
        }
    }


    @Override
    public boolean onLongClick(View view) {
        // A long press on clear empties the whole buffer and redraws it as "0"; returning true
        // consumes the press, so onClick does not also delete a character.
        if (view.getId() == R.id.button_power_clear) {
            inputBuffer.delete(0, inputBuffer.length());
            refreshDisplay();
        }
        return true;
    }

    public String convertValue(String value, int indexLeft, int indexRight, boolean isLeft) {
        // Removes the "," separators that formatWithSeparator puts into displayed text, so values
        // read back from the buttons can be evaluated.
        String inputText = value.replaceAll(",", "");
        String result;
        Timber.tag("PowerConvert左右单位").d(indexLeft + "," + indexRight);
        //待换算的数据
        double input;
        //换算系数
        double baseValue, targetFactor;
        /** waat、Kwaat、mhp、hp、ft.lbf/s、Btu/s、kks、nms*/
        double[] factor = {1, 1000, 735.49875, 745.699872, 1.3558179, 1055.05585, 4184.1004, 1};


        // Only the upper bound of the indexes is checked. A negative index throws inside the try
        // below and yields "err"; empty text or an index of 8 or more returns "0000" directly.
        if (!inputText.isEmpty() && indexLeft < 8 && indexRight < 8) {
            try {
                // exp4j parses and evaluates the text as an expression, so a lone "." or other
                // unparsable text throws and is caught, returning "err".
                input = new ExpressionBuilder(inputText).build().evaluate();

                // The value is scaled into base units with the source factor and later divided by
                // the target factor. Example: isLeft, left Btu/s (index 5) and right watt (index
                // 0), input 2 → 2 × 1055.05585 / 1 = 2110.1117.
                if (isLeft) {
                    baseValue = factor[indexLeft] * input;
                    targetFactor = factor[indexRight];
                } else {
                    baseValue = factor[indexRight] * input;
                    targetFactor = factor[indexLeft];
                }

            } catch (Exception e) {
                e.printStackTrace();
                Timber.tag("PowerConvert出现计算错误").d("convertpower_ERR");
                return "err";
            }

            // This stays outside the try; every factor is nonzero, so no step here divides by
            // zero.
            double converted = baseValue / targetFactor;

            // Zero and negative results also fall below the threshold and skip formatResult, so 0
            // is returned as "0.0".
            if (converted < 1e-11) {
                Timber.tag("PowerConvert计算结果1").d(Double.toString(converted));
                result = Double.toString(converted);
            } else {
                Timber.tag("PowerConvert计算结果2").d(Double.toString(converted));
                result = formatter.formatResult(Double.toString(converted));
            }
            return result;
        } else return "0000";
    }
}
