/*
 * Time-unit converter screen. A keypad builds a number in inputBuffer, and each key press shows
 * that number on the selected value button and the converted amount on the other, using
 * AppSettings.timeLeftIndex and timeRightIndex as the two units. convertValue turns a value into
 * seconds with a per-unit factor, then divides by the target unit's factor. The swap button
 * exchanges the two unit labels and indices, and the unit buttons open DataSelectDialog with the
 * unit names and current indices. onCreateView must run before onActivityCreated, because the
 * latter looks up every view in rootView and reads the theme fields stored there.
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
import java.util.List;

import net.objecthunter.exp4j.ExpressionBuilder;
import util.NumberFormatter;
import timber.log.Timber;
import settings.AppSettings;
import util.ThemeColors;

public class TimeConvertFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Inflated layout, set in onCreateView and searched for every view in onActivityCreated.
     */
    public View rootView;
    public Button leftUnitButton;
    public Button rightUnitButton;
    public Button leftValueButton;
    public Button rightValueButton;
    public ImageButton clearButton;
    /**
     * Localized unit labels, at the same positions as the factors in convertValue, so the
     * selector's indices pick both a label and a factor.
     */
    public ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Raw digits and dot typed for the selected side, without separators; key handlers stop
     * appending at 15 characters, and updateConversion keeps it non-empty.
     */
    public StringBuilder inputBuffer = new StringBuilder();
    public NumberFormatter numberFormatter = new NumberFormatter();
    /**
     * Theme choice copied from AppSettings in onCreateView and resolved to the clear button's
     * background colour in onActivityCreated.
     */
    public int themeType;
    public int customColor;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Cleared first so that a second pass over this method on the same instance does not
        // append the eleven labels again.
        if (unitNames.size() > 0) {
            unitNames.clear();
        }
        unitNames.add(getString(R.string.time_year));
        unitNames.add(getString(R.string.time_month));
        unitNames.add(getString(R.string.time_week));
        unitNames.add(getString(R.string.time_day));
        unitNames.add(getString(R.string.time_hours));
        unitNames.add(getString(R.string.time_min));
        unitNames.add(getString(R.string.time_second));
        unitNames.add(getString(R.string.time_ms));
        unitNames.add(getString(R.string.time_us));
        unitNames.add(getString(R.string.time_ns));
        unitNames.add(getString(R.string.time_ps));
        // Every lookup below needs rootView, so onCreateView must already have run.
        this.leftUnitButton = this.rootView.findViewById(R.id.convert_time_left);
        this.rightUnitButton = this.rootView.findViewById(R.id.convert_time_right);
        this.clearButton = this.rootView.findViewById(R.id.button_time_clear);
        Button dotButton = this.rootView.findViewById(R.id.button_time_dot);
        Button button0 = this.rootView.findViewById(R.id.button_time_0);
        Button button1 = this.rootView.findViewById(R.id.button_time_1);
        Button button2 = this.rootView.findViewById(R.id.button_time_2);
        Button button3 = this.rootView.findViewById(R.id.button_time_3);
        Button button4 = this.rootView.findViewById(R.id.button_time_4);
        Button button5 = this.rootView.findViewById(R.id.button_time_5);
        Button button6 = this.rootView.findViewById(R.id.button_time_6);
        Button button7 = this.rootView.findViewById(R.id.button_time_7);
        Button button8 = this.rootView.findViewById(R.id.button_time_8);
        Button button9 = this.rootView.findViewById(R.id.button_time_9);
        ImageButton convertButton = this.rootView.findViewById(R.id.button_convert_time);
        this.leftValueButton = this.rootView.findViewById(R.id.text_time_left);
        this.rightValueButton = this.rootView.findViewById(R.id.text_time_right);
        // Every key, both value buttons, both unit buttons and the swap button share onClick,
        // which dispatches by view id.
        this.clearButton.setOnClickListener(this);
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
        this.leftValueButton.setOnClickListener(this);
        this.rightValueButton.setOnClickListener(this);
        this.leftUnitButton.setOnClickListener(this);
        this.rightUnitButton.setOnClickListener(this);
        convertButton.setOnClickListener(this);
        this.clearButton.setOnLongClickListener(this);
        // The left value starts selected with text "1", so updateUnitButtons shows the right-hand
        // equivalent of one left unit, e.g. 24 with day on the left and hours on the right. The
        // buffer holds "0" rather than "1", so the first digit typed starts a new number instead
        // of extending the displayed 1.
        this.leftValueButton.setSelected(true);
        this.leftValueButton.setText("1");
        this.inputBuffer.replace(0, this.inputBuffer.length(), "0");
        this.updateUnitButtons();
        // A resolved colour of 0 leaves the layout's own background on the clear button.
        int backgroundColor = ThemeColors.resolveColor(this.themeType, this.customColor, requireContext());
        if (backgroundColor != 0) {
            this.clearButton.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Read before inflating; onActivityCreated uses them to colour the clear button.
        this.themeType = AppSettings.themeType;
        this.customColor = AppSettings.customColor;
        // Inflated with attachToRoot false; the fragment manager adds the returned view to its
        // container.
        this.rootView = layoutInflater.inflate(R.layout.fragment_view_convert_time, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearButton = null;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_convert_time: {
                // Equal units are skipped because a swap would change nothing. Labels and indices
                // are exchanged, then the side opposite the selected button is recomputed from the
                // selected button's text. The typed number stays and only its unit changes: 2 with
                // week/day shows 14, and after the swap 2 with day/week shows about 0.2857 (2 *
                // 86400 / 604800).
                if (AppSettings.timeLeftIndex != AppSettings.timeRightIndex) {
                    CharSequence leftUnitText = this.leftUnitButton.getText();
                    int leftIndex = AppSettings.timeLeftIndex;
                    this.leftUnitButton.setText(this.rightUnitButton.getText());
                    this.rightUnitButton.setText(leftUnitText);
                    AppSettings.timeLeftIndex = AppSettings.timeRightIndex;
                    AppSettings.timeRightIndex = leftIndex;
                    if (this.leftValueButton.isSelected()) {
                        this.rightValueButton.setText(NumberFormatter.formatWithSeparator(this.convertValue(this.leftValueButton.getText().toString(), AppSettings.timeLeftIndex, AppSettings.timeRightIndex, true), ",", this.getContext()));
                    } else {
                        this.leftValueButton.setText(NumberFormatter.formatWithSeparator(this.convertValue(this.rightValueButton.getText().toString(), AppSettings.timeLeftIndex, AppSettings.timeRightIndex, false), ",", this.getContext()));
                    }
                }
            } break;
            case R.id.button_time_7: {
                // Past 15 characters the key is ignored, but updateConversion still runs and
                // redraws both sides.
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "7");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_8: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "8");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_9: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "9");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_clear: {
                // Removing the last character may empty the buffer; updateConversion then puts "0"
                // back.
                if (this.inputBuffer.length() != 0) {
                    this.inputBuffer.delete(this.inputBuffer.length() - 1, this.inputBuffer.length());
                }
                this.updateConversion();
            } break;
            case R.id.button_time_dot: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, ".");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_0: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "0");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_1: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "1");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_2: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "2");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_3: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "3");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_4: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "4");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_5: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "5");
                }
                this.updateConversion();
            } break;
            case R.id.button_time_6: {
                if (this.inputBuffer.length() < 15) {
                    this.numberFormatter.appendInput(this.inputBuffer, "6");
                }
                this.updateConversion();
            } break;
            case R.id.convert_time_left:
            case R.id.convert_time_right: {
                Intent intent = new Intent(this.getActivity(), DataSelectDialog.class);
                intent.putStringArrayListExtra("list_data", this.unitNames);
                intent.putExtra("index_Left", AppSettings.timeLeftIndex);
                intent.putExtra("index_Right", AppSettings.timeRightIndex);
                // 8 is the same value TopMenuFragment writes to AppSettings.convertPage for its time button.
                intent.putExtra("index_Pager", 8);
                this.startActivity(intent);
            } break;
            // Tapping a value button makes it the input side and empties the buffer without
            // redrawing, so the next key starts a new number on that side.
            case R.id.text_time_left: {
                this.leftValueButton.setSelected(true);
                this.rightValueButton.setSelected(false);
                this.inputBuffer.delete(0, this.inputBuffer.length());
            } break;
            case R.id.text_time_right: {
                this.leftValueButton.setSelected(false);
                this.rightValueButton.setSelected(true);
                this.inputBuffer.delete(0, this.inputBuffer.length());
            } break;
        }
    }

    /**
     * Normalizes the buffer, then writes it to the selected button and the converted value to the
     * other. An empty buffer becomes "0", and one leading zero before a digit is dropped, e.g.
     * "07" becomes "7" while "0.5" stays. Doing this here covers appended and deleted input alike.
     */
    public void updateConversion() {
        if (this.inputBuffer.length() == 0) {
            this.inputBuffer.append("0");
        } else if (this.inputBuffer.length() > 1 && this.inputBuffer.charAt(0) == '0' && this.inputBuffer.charAt(1) != '.') {
            this.inputBuffer.delete(0, 1);
        }
        // isLeft follows the selection, so convertValue converts from the unit of the side being
        // typed on.
        if (this.leftValueButton.isSelected()) {
            // Separators are added only to the button text, and the buffer itself is not given
            // commas here.
            this.leftValueButton.setText(NumberFormatter.formatWithSeparator(this.inputBuffer.toString(), ",", this.getContext()));
            this.rightValueButton.setText(NumberFormatter.formatWithSeparator(this.convertValue(this.inputBuffer.toString(), AppSettings.timeLeftIndex, AppSettings.timeRightIndex, true), ",", this.getContext()));
        } else {
            this.rightValueButton.setText(NumberFormatter.formatWithSeparator(this.inputBuffer.toString(), ",", this.getContext()));
            this.leftValueButton.setText(NumberFormatter.formatWithSeparator(this.convertValue(this.inputBuffer.toString(), AppSettings.timeLeftIndex, AppSettings.timeRightIndex, false), ",", this.getContext()));
        }
    }

    /**
     * AppSettings.timeLeftIndex and timeRightIndex index unitNames, so both must lie in 0..10 or get() throws.
     */
    public void updateUnitButtons() {
        this.leftUnitButton.setText(this.unitNames.get(AppSettings.timeLeftIndex));
        this.rightUnitButton.setText(this.unitNames.get(AppSettings.timeRightIndex));
        // Recomputes only the unselected side, from the selected button's displayed text;
        // convertValue strips the commas that formatWithSeparator added.
        if (this.leftValueButton.isSelected()) {
            this.rightValueButton.setText(NumberFormatter.formatWithSeparator(this.convertValue(this.leftValueButton.getText().toString(), AppSettings.timeLeftIndex, AppSettings.timeRightIndex, true), ",", this.getContext()));
        } else {
            this.leftValueButton.setText(NumberFormatter.formatWithSeparator(this.convertValue(this.rightValueButton.getText().toString(), AppSettings.timeLeftIndex, AppSettings.timeRightIndex, false), ",", this.getContext()));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Deletes the whole buffer, after which updateConversion shows 0 on the selected side.
        // Returning true consumes the long press, so the normal click that deletes one character
        // is not also delivered.
        if (view.getId() == R.id.button_time_clear) {
            this.inputBuffer.delete(0, this.inputBuffer.length());
            this.updateConversion();
        }
        return true;
    }

    /**
     * Converts input between the units at indices indexLeft and indexRight. With isLeft set the
     * input is the left value, otherwise the right one. Returns the converted text, "0000" for
     * empty input or an index past the table, or "err" when parsing or arithmetic throws.
     */
    public String convertValue(String input, int indexLeft, int indexRight, boolean isLeft) {
        // seconds per unit
        List<Double> secondsPerUnit = new ArrayList<>();
        // Commas are removed before parsing because callers pass button text that was set through
        // formatWithSeparator with a ',' argument.
        String inputText = input.replaceAll(",", "");
        if (inputText.isEmpty()) {
            return "0000";
        }
        // Seconds per unit, in the same order as unitNames in onActivityCreated, so one index picks both label and
        // factor. A year counts 365 days (31536000 = 365 * 86400) and a month 30 days (2592000 =
        // 30 * 86400).
        secondsPerUnit.add(31536000.0d); //年
        secondsPerUnit.add(2592000.0d); //月
        secondsPerUnit.add(604800.0d); //周
        secondsPerUnit.add(86400.0d); //天
        secondsPerUnit.add(3600.0d); //小时
        secondsPerUnit.add(60.0d); //分
        secondsPerUnit.add(1.0d); //秒
        secondsPerUnit.add(0.001d); //毫秒
        secondsPerUnit.add(0.000001d); //微秒
        secondsPerUnit.add(0.000000001d); //纳秒
        secondsPerUnit.add(0.000000000001d); //皮秒
        // Only indices that are too large are caught here; a negative index makes secondsPerUnit.get throw
        // inside the try below and yields "err".
        if ((indexLeft >= secondsPerUnit.size()) || (indexRight >= secondsPerUnit.size())) {
            return "0000";
        }
        double output;
        try {
            // exp4j evaluates the text as an expression; text it cannot parse throws and the
            // method returns "err".
            double number = new ExpressionBuilder(inputText).build().evaluate();
            if (isLeft) {
                // Multiplying by the source unit's factor gives seconds, and dividing by the
                // target's factor gives the target unit, e.g. 1 day to hours is 1 * 86400 / 3600 =
                // 24.
                output = number * secondsPerUnit.get(indexLeft) / secondsPerUnit.get(indexRight);
            } else {
                // Here the right-hand value is the source, so the factors swap roles, e.g. 90 with
                // min on the right and hours on the left gives 90 * 60 / 3600 = 1.5.
                output = (number * secondsPerUnit.get(indexRight)) / secondsPerUnit.get(indexLeft);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged and "err" is returned instead of propagating, so callers
            // always get a string to format.
            Timber.tag("TimeConvert出现计算错误").d("convertTime_ERR");
            return "err";
        }
        // Anything below 1e-11, including zero and negatives, is returned as raw Double.toString
        // text, e.g. 1 ps to seconds gives "1.0E-12"; larger values go through formatResult.
        if (output < 0.00000000001d) {
            Timber.tag("TimeConvert计算结果1").d(Double.toString(output));
            return Double.toString(output);
        } else {
            Timber.tag("TimeConvert计算结果2").d(Double.toString(output));
            return this.numberFormatter.formatResult(Double.toString(output));
        }
    }
}
