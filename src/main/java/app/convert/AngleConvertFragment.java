/*
 * Runs a two-sided angle converter. The user types into whichever of two text buttons is selected,
 * and the other button shows the same angle in its own unit. Key presses edit inputBuffer in
 * onClick. normalizeInput then trims the buffer, and updateDisplay passes it to updateButtonTexts
 * with the active side's unit first. updateButtonTexts picks a display branch and calls
 * convertValue, which uses toDecimalAngle to turn °′″ or π text into a plain number and scales it
 * through a table of degrees per unit. Unit indices are read from and written back to AppSettings;
 * index 0 switches the dot key to °′″ entry and index 4 shows the π key, on the selected side.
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
import timber.log.Timber;
import util.ThemeColors;
import util.NumberFormatter;
import util.UnitMath;

/**
 * Acts as its own click and long-click listener for every key, so all input handling goes through
 * the view id switch in onClick.
 */
public class AngleConvertFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Filled in onCreateView in the same order as the factor table in convertValue, so one index
     * selects both a unit's label and its factor.
     */
    public final ArrayList<String> unitNames = new ArrayList<>(); // 存储角度单位
    /**
     * Read from AppSettings in loadSettings and swapped by the convert key; it indexes unitNames,
     * so it must stay within 0..8.
     */
    public int leftUnitIndex; // 左侧单位索引
    public int rightUnitIndex; // 右侧单位索引
    /**
     * Holds the raw typed text of the selected side, without separators; normalizeInput keeps it
     * non-empty except right after a side switch.
     */
    public final StringBuilder inputBuffer = new StringBuilder(); // 当前输入内容
    /**
     * Recomputed only in loadSettings; the swap in onClick keeps the same pair of indices, so the
     * value still holds. updateDisplay passes it to updateButtonTexts as the noSeparator flag.
     */
    public boolean hasSpecialUnit; // 任一侧为度分秒或弧度单位
    public Button leftUnitButton, rightUnitButton, dotButton, piButton, leftTextButton, rightTextButton;
    public ImageButton clearButton;
    /**
     * Copied from AppSettings by loadSettings and given to ThemeColors to pick the clear key's
     * background.
     */
    public int themeType, customColor;
    /**
     * Shared instance used to append keys and to trim results; the separator helpers are called
     * statically.
     */
    public final NumberFormatter formatter = new NumberFormatter();

    // 根据输入更新两侧的显示文本
    public final void updateButtonTexts(Button activeButton, Button targetButton, String input, int leftIndex, int rightIndex, boolean noSeparator) {
        // 确定源单位和目标单位
        int sourceIndex = activeButton.isSelected() ? leftIndex : rightIndex;
        // updateDisplay always passes the selected button as activeButton and its own unit first,
        // so the first choice is taken each time. Here leftIndex and rightIndex therefore mean the
        // active and target units, not the screen sides.
        int targetIndex = activeButton.isSelected() ? rightIndex : leftIndex;

        // 更新输入按钮的文本
        activeButton.setText(NumberFormatter.formatWithSeparator(input, noSeparator ? "" : ",", requireContext()));

        // 根据单位选择进行不同的转换，更新目标按钮的文本
        if (leftIndex == 0 && rightIndex == 0) {
            // 默认角度转换
            targetButton.setText(NumberFormatter.formatWithSeparator(input, noSeparator ? "" : ",", requireContext()));
        } else if (leftIndex != 0 && rightIndex == 0) {
            // 其它角度单位到度分秒角度单位的转换
            if (activeButton.getText().toString().matches(".*[°′″].*")) {
                // If the typed text still holds °′″ marks while the active unit is not the
                // degree-symbol unit, the active side is redrawn as its plain decimal value, e.g.
                // 30°15′ becomes 30.25.
                activeButton.setText(NumberFormatter.formatWithSeparator(toDecimalAngle(input), ",", requireContext()));
            }
            // Converts to plain decimal degrees first; the unit-0 factor is 1.0, so this is the
            // degree value that the rest of the branch splits.
            String decimalAngle = convertValue(input, sourceIndex, targetIndex, true);
            String result = decimalAngle; // 结果角度，默认十进制角度
            double[] unitSteps = {0.0002777777777777778, 0.016666666666666666}; // 一秒、一分对应的度数
            int[] unitCounts = {0, 0}; // {秒，分}

            try {
                // Only text with exactly one dot is split into minutes and seconds; a whole
                // number, or "err" from a failed conversion, goes to the else branch and just gets
                // a degree sign.
                if (decimalAngle.matches("^[^.]*" + "\\." + "[^.]*$")) {
                    // Rounding to the nearest 1/3600 degree makes the seconds count whole. For
                    // 30.5125, times 3600 is 109845, so the value stays 30.5125.
                    double degrees = Math.round(Double.parseDouble(decimalAngle) * 3600) / 3600.0; // 十进制角度，先四舍五入到整秒
                    int wholeDegrees = (int) degrees; // 整数度

                    degrees = degrees - wholeDegrees + 1e-9; // 剩余的小数部分，另加极小量，免得下面逐步相减时因舍入少算一分
                    // Tracing 30.5125: the remainder 0.5125 loses 30 minute steps to leave 0.0125,
                    // then 45 second steps, giving 30°30′45″.
                    while (degrees >= unitSteps[1]) {
                        degrees -= unitSteps[1];
                        unitCounts[1]++; // 累计分
                    }
                    while (degrees >= unitSteps[0]) {
                        degrees -= unitSteps[0];
                        unitCounts[0]++; // 累计秒
                    }
                    // Zero seconds drop the seconds field, so 30.5 shows as 30°30′ and 30.0 as
                    // 30°.
                    if (unitCounts[1] != 0) {
                        if (unitCounts[0] == 0) { // 如果秒为0，则只显示分
                            result = wholeDegrees + "°" + unitCounts[1] + "′"; // 度分显示
                        } else { // 秒不为0，则显示度分秒
                            result = wholeDegrees + "°" + unitCounts[1] + "′" + unitCounts[0] + "″"; // 显示度分秒
                        }
                    } else {
                        result = wholeDegrees + "°"; // 只使用度
                    }

                } else {
                    result = decimalAngle + "°";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Timber.e("把数字转角度制符号出现错误"); // 记录错误信息
            }
            result = NumberFormatter.formatWithSeparator(result, noSeparator ? "" : ",", requireContext());
            targetButton.setText(result); // 更新目标按钮文本
        } else if (leftIndex == 4 || rightIndex != 4) {
            // 其它单位之间的转换
            targetButton.setText(NumberFormatter.formatWithSeparator(convertValue(input, sourceIndex, targetIndex, true), ",", requireContext()));
        } else {
            // 其它角度单位到弧度单位的转换
            String activeText = activeButton.getText().toString();
            // 判定输入是否以π结尾，如果是转换为小数
            if (activeText.endsWith("π")) {
                // Reached only when the target unit is radians (index 4) and the active unit is
                // not. Every other pair, including active radians, took the previous branch, where
                // convertValue expands π or °′″ itself. A π suffix left in the buffer is shown
                // here as its decimal value.
                activeButton.setText(NumberFormatter.formatWithSeparator(toDecimalAngle(input), ",", requireContext())); // 更新按钮文本
            }
            // convertValue expands π again from input itself, so the result does not depend on the
            // text just shown.
            String result = convertValue(input, sourceIndex, targetIndex, true); // 结果角度
            result = NumberFormatter.formatWithSeparator(result, noSeparator ? "" : ",", requireContext());
            targetButton.setText(result); // 更新目标按钮文本
        }
    }

    // 输入框中的角度转换为10进制一般的角度制角度
    public final String toDecimalAngle(String angleStr) {
        // "err" is what remains when parsing fails; convertValue cannot evaluate it and so returns
        // "err" as well.
        String result = "err"; // 结果变量，初始化为"err"，表示可能出现错误
        // 检查输入字符串是否不包含"°"、"′"、"″"
        if (!angleStr.matches(".*[°′″].*")) { // 判断是否为度分秒格式
            // 检查是否以"π"结尾
            if (angleStr.endsWith("π")) {
                try {
                    // 如果以π结尾，移除π并乘以π
                    if (angleStr.endsWith("π")) {
                        // A bare π gives Math.PI; otherwise the prefix is the multiplier, e.g. 2π
                        // gives 2 × π = 6.283185307179586.
                        result = angleStr.length() > 1 ? String.valueOf(Double.parseDouble(angleStr.substring(0, angleStr.length() - 1)) * Math.PI) : String.valueOf(Math.PI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 捕获异常，记录错误日志
                    Timber.e("弧度制转换出现错误");
                }
            } else {
                // 如果输入角度为十进制角度，直接赋值给result（这是默认情况）
                result = angleStr;
            }
        } else {
            // 检查输入字符串是否包含"°"、"′"、"″"符号
            if (angleStr.matches(".*[°′″].*")) {
                try {
                    // 按度分秒分割输入字符串并计算结果
                    String[] parts = angleStr.split("[°′″]"); // 按符号分割
                    if (parts.length == 1) {
                        // 仅有度的情况
                        result = parts[0];
                    } else if (parts.length == 2) {
                        // 度和分的情况
                        double degrees = Double.parseDouble(parts[0]); // 度
                        double minutes = Double.parseDouble(parts[1]); // 分
                        // e.g. 30°15′ gives 30 + 15/60 = 30.25.
                        result = String.valueOf(degrees + minutes / 60.0); // 计算十进制角度
                    } else if (parts.length == 3) {
                        // 度、分、秒都有的情况
                        double degrees = Double.parseDouble(parts[0]); // 度
                        double minutes = Double.parseDouble(parts[1]); // 分
                        double seconds = Double.parseDouble(parts[2]); // 秒
                        // e.g. 30°15′36″ gives 30 + 0.25 + 0.01, about 30.26.
                        result = String.valueOf(degrees + minutes / 60.0 + seconds / 3600.0); // 计算十进制角度
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 捕获异常，记录错误日志
                    Timber.e("角度制转换出现错误");
                }
            }
        }
        return result; // 返回转换结果
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadSettings(); // 加载设置
        View root = inflater.inflate(R.layout.fragment_angle_convert, container, false);
        // The list is cleared first so that a recreated view does not append the nine names a
        // second time.
        if (unitNames.size() > 0) unitNames.clear(); // 清空单位列表
        // This order defines the unit indices: it must match conversionFactors in convertValue and
        // the special indices 0 and 4 used elsewhere.
        unitNames.add(getString(R.string.angle_deg)); // 添加单位
        unitNames.add(getString(R.string.angle_deg1));
        unitNames.add(getString(R.string.angle_deg2));
        unitNames.add(getString(R.string.angle_deg3));
        unitNames.add(getString(R.string.angle_rad));
        unitNames.add(getString(R.string.angle_mrad));
        unitNames.add(getString(R.string.angle_grad));
        unitNames.add(getString(R.string.angle_turn));
        unitNames.add(getString(R.string.angle_right));
        leftUnitButton = root.findViewById(R.id.convert_angle_left);
        rightUnitButton = root.findViewById(R.id.convert_angle_right);
        clearButton = root.findViewById(R.id.button_angle_clear);
        dotButton = root.findViewById(R.id.button_angle_dot);
        Button button0 = root.findViewById(R.id.button_angle_0);
        Button button1 = root.findViewById(R.id.button_angle_1);
        Button button2 = root.findViewById(R.id.button_angle_2);
        Button button3 = root.findViewById(R.id.button_angle_3);
        Button button4 = root.findViewById(R.id.button_angle_4);
        Button button5 = root.findViewById(R.id.button_angle_5);
        Button button6 = root.findViewById(R.id.button_angle_6);
        Button button7 = root.findViewById(R.id.button_angle_7);
        Button button8 = root.findViewById(R.id.button_angle_8);
        Button button9 = root.findViewById(R.id.button_angle_9);
        piButton = root.findViewById(R.id.button_angle_pi);
        Button convertButton = root.findViewById(R.id.button_convert_angle);
        leftTextButton = root.findViewById(R.id.text_angle_left);
        rightTextButton = root.findViewById(R.id.text_angle_right);

        // 设置点击事件监听器
        clearButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);

        // 设置数字按钮和特殊按钮的点击事件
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
        piButton.setOnClickListener(this);

        leftTextButton.setOnClickListener(this);
        rightTextButton.setOnClickListener(this);

        leftUnitButton.setOnClickListener(this);
        rightUnitButton.setOnClickListener(this);

        convertButton.setOnClickListener(this); // 设置转换按钮的点击事件

        clearButton.setOnLongClickListener(this); // 设置清除按钮的长按事件
        // The left side starts as the input side with a buffer of 0; the "1" text is replaced once
        // refreshUi runs updateDisplay.
        leftTextButton.setSelected(true); // 默认选中“1”左边是输入框
        leftTextButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0"); // 设置初始输入值为 0
        refreshUi(); // 刷新UI界面

        // 获取自定义主题颜色，设置清除按钮的背景颜色
        int backColor = ThemeColors.resolveColor(themeType, customColor, requireActivity());
        // A zero colour leaves the layout's own background on the clear key.
        if (backColor != 0) {
            clearButton.setBackgroundColor(backColor); // 设置按钮背景颜色
        }

        return root; // 返回视图
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清理资源
        clearButton = null;
        dotButton = null;
        piButton = null;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId(); // 获取点击按钮的ID
        switch (id) {
            // Switching the input side empties the buffer and returns without normalizing, so the
            // old texts stay on screen until the next key. updateViewStates relabels the dot key
            // and shows or hides π for the new side.
            case R.id.text_angle_left:
                leftTextButton.setSelected(true); // 输入框只能有一个
                rightTextButton.setSelected(false);
                updateViewStates(); // 更新视图状态
                inputBuffer.delete(0, inputBuffer.length()); // 清空输入
                return;
            case R.id.text_angle_right:
                leftTextButton.setSelected(false); // 输入框只能有一个
                rightTextButton.setSelected(true);
                updateViewStates(); // 更新视图状态
                inputBuffer.delete(0, inputBuffer.length()); // 清空输入
                return;
            case R.id.button_angle_0:
                // Digits are refused once the buffer holds 15 characters; the π key below has no
                // such cap but allows only one π.
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "0"); // 添加 0
                break;
            case R.id.button_angle_1:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "1"); // 添加 1
                break;
            case R.id.button_angle_2:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "2"); // 添加 2
                break;
            case R.id.button_angle_3:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "3"); // 添加 3
                break;
            case R.id.button_angle_4:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "4"); // 添加 4
                break;
            case R.id.button_angle_5:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "5"); // 添加 5
                break;
            case R.id.button_angle_6:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "6"); // 添加 6
                break;
            case R.id.button_angle_7:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "7"); // 添加 7
                break;
            case R.id.button_angle_8:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "8"); // 添加 8
                break;
            case R.id.button_angle_9:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer, "9"); // 添加 9
                break;
            case R.id.button_angle_dot:
                if (inputBuffer.length() < 15) {
                    // The dot key's label decides its mode. "." appends a decimal point, while the
                    // "° ′ ″" label set by updateViewStates appends the next missing mark after a
                    // digit, e.g. 30 becomes 30°, then 30°15 becomes 30°15′.
                    if (".".equals(dotButton.getText().toString())) {
                        formatter.appendInput(inputBuffer, ".");
                    } else {
                        String value = inputBuffer.toString(); // 获取当前输入框内容
                        if (NumberFormatter.endsWithDigit(value)) {
                            // 判断是否可以添加度分秒符号
                            if (!value.contains("°")) {
                                inputBuffer.append("°"); // 添加度符号
                            } else if (!value.contains("′")) {
                                inputBuffer.append("′"); // 添加分符号
                            } else if (!value.contains("″")) {
                                inputBuffer.append("″"); // 添加秒符号
                            }
                        }
                    }
                }
                break;
            case R.id.button_angle_pi:
                if (!inputBuffer.toString().contains("π")) {
                    inputBuffer.append("π"); // 添加 π
                }
                break;
            case R.id.button_angle_clear:
                // Deleting the last character may empty the buffer; the normalizeInput call after
                // the switch puts 0 back.
                if (inputBuffer.length() != 0)
                    inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length()); // 删除最后一个字符
                break;
            case R.id.button_convert_angle:
                // Swapping the two units keeps the typed text and the selected side, so the same
                // number is reread in the other unit; the new indices are also stored in
                // AppSettings.
                if (leftUnitIndex != rightUnitIndex) { // 如果左右面板不是选中同样的单位
                    CharSequence leftUnitText = leftUnitButton.getText(); // 记录左单位文字，以免下一步值的丢失
                    int oldLeftIndex = leftUnitIndex; // 记录左单位索引，以免下一步值的丢失
                    leftUnitButton.setText(rightUnitButton.getText()); // 将右边的值赋给左边
                    rightUnitButton.setText(leftUnitText); // 将左边的值赋给右边
                    leftUnitIndex = AppSettings.angleLeftIndex = rightUnitIndex; // 保存颠倒的值
                    rightUnitIndex = AppSettings.angleRightIndex = oldLeftIndex;
                    updateViewStates(); // 更新视图状态
                    normalizeInput(); // 更新输入值，空输入先补 0
                }
                return;
            case R.id.convert_angle_left:
            case R.id.convert_angle_right:
                // Opens the picker with the current labels and both indices; nothing in this
                // method reads the choice back.
                Intent intent = new Intent(getContext(), DataSelectDialog.class); // 创建意向
                intent.putStringArrayListExtra("list_data", unitNames); // 将角度单位列表放入意向
                intent.putExtra("index_Left", leftUnitIndex); // 存入旧的值的左索引
                intent.putExtra("index_Right", rightUnitIndex); // 存入旧的值的右索引
                intent.putExtra("index_Pager", 11); // 数字11为角度选区界面
                startActivity(intent); // 跳转到目标 Activity
                return;
            default:
                return;
        }
        // Reached only by the digit, dot, π and clear keys; every other case returns above.
        normalizeInput(); // 规范化输入
    }

    public void loadSettings() {
        themeType = AppSettings.themeType; // 获取主题类型
        customColor = AppSettings.customColor; // 获取自定义颜色
        leftUnitIndex = AppSettings.angleLeftIndex; // 获取左侧单位索引
        rightUnitIndex = AppSettings.angleRightIndex; // 获取右侧单位索引
        // Must be recomputed whenever the indices are reloaded; it is true when either side uses
        // unit 0 or 4.
        hasSpecialUnit = (leftUnitIndex == 0) || (rightUnitIndex == 0) || (leftUnitIndex == 4) || (rightUnitIndex == 4);
        Timber.d("测试选择输入%s_%s", leftUnitIndex, rightUnitIndex);
    }

    public void refreshUi() {
        // Rereads both indices from AppSettings, relabels both unit buttons and redraws, so the
        // views must already exist when this is called.
        loadSettings(); // 加载设置
        leftUnitButton.setText(unitNames.get(leftUnitIndex)); // 设置左单位为本地持久标记的值
        rightUnitButton.setText(unitNames.get(rightUnitIndex)); // 设置右单位为本地持久标记的值
        updateDisplay();
        updateViewStates(); // 更新视图状态
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the clear key empties the buffer, which normalizeInput turns into 0; any
        // other view does nothing but is still reported as handled.
        if (v.getId() == R.id.button_angle_clear) {
            inputBuffer.delete(0, inputBuffer.length()); // 清空输入框
            normalizeInput(); // 规范化输入
        }
        return true; // 返回 true 表示事件已处理
    }

    public void normalizeInput() {
        // Keeps at least 0 in the buffer and strips a single leading zero unless it starts a
        // decimal or degree value, e.g. 05 becomes 5 and 0π becomes π, while 0. and 0° stay.
        if (inputBuffer.length() == 0) {
            inputBuffer.append(0); // 输入框空了，补 0
        } else if (inputBuffer.length() > 1 && inputBuffer.charAt(0) == '0') {
            // 移除前导零
            if (inputBuffer.charAt(1) != '.' && inputBuffer.charAt(1) != '°') {
                inputBuffer.delete(0, 1); // 移除第一个字符
            }
        }
        updateDisplay(); // 更新显示
    }

    public final void updateDisplay() {
        // Passes the selected button and its unit first, which updateButtonTexts relies on to tell
        // source from target.
        if (leftTextButton.isSelected()) {
            updateButtonTexts(leftTextButton, rightTextButton, inputBuffer.toString(), leftUnitIndex, rightUnitIndex, hasSpecialUnit);
        } else {
            updateButtonTexts(rightTextButton, leftTextButton, inputBuffer.toString(), rightUnitIndex, leftUnitIndex, hasSpecialUnit);
        }
    }

    public final void updateViewStates() {
        // 根据选择状态动态调整界面
        boolean useDegrees = (leftUnitIndex == 0 && leftTextButton.isSelected()) || (rightUnitIndex == 0 && rightTextButton.isSelected());
        boolean hasPiInput = (leftUnitIndex == 4 && leftTextButton.isSelected()) || (rightUnitIndex == 4 && rightTextButton.isSelected());

        // onClick compares this label with ".", so changing either text changes the dot key's
        // behaviour.
        dotButton.setText(useDegrees ? "° ′ ″" : ".");
        piButton.setVisibility(hasPiInput ? View.VISIBLE : View.GONE);
    }

    // 封装的角度计算核心方法
    public String convertValue(String input, int fromUnit, int toUnit, boolean forward) {
        // Commas are stripped before °′″ or π forms become plain numbers, so input may be raw
        // buffer text or formatted button text.
        input = toDecimalAngle(input.replaceAll(",", ""));// 转为十进制输入
        Timber.tag("HeatConvert左右单位").d(fromUnit + "," + toUnit);
        // 各单位换算为度的系数
        double[] conversionFactors = {
                1.0,  //度符号
                1.0,  //度
                0.016666666666666666,  //分
                0.0002777777777777778,  //秒
                57.29577951308232,  //rad弧度
                0.05729577951308232,  //mrad
                0.9,  //grad百分度
                360.0,  //turn
                90.0 //right直角
        };
        // Each factor is degrees per unit, indexed like unitNames; indices 0 and 1 share 1.0
        // because both are degrees and differ only in how they are shown.
        if (!input.isEmpty() && fromUnit < 9 && toUnit < 9) {
            double result;
            try {
                // Text that is not a valid expression, such as "err" from toDecimalAngle, throws
                // here, and the method returns "err".
                double inputValue = new ExpressionBuilder(input).build().evaluate(); // 表达式计算，可能有多项乘法
                double baseValue;
                double divisor;
                // Every call in this file passes forward as true; the false branch swaps which
                // factor multiplies and which divides. Example: 2 rad to grad is 2 ×
                // 57.29577951308232 / 0.9, about 127.324.
                if (forward) {
                    // 根据输入单位转换为基准单位，再除以目标单位系数
                    baseValue = inputValue * conversionFactors[fromUnit];
                    divisor = conversionFactors[toUnit];
                } else {
                    // 反向转换
                    baseValue = inputValue * conversionFactors[toUnit];
                    divisor = conversionFactors[fromUnit];
                }
                result = UnitMath.divide(baseValue, divisor);
            } catch (Exception e) {
                e.printStackTrace();
                Timber.tag("HeatConvert出现计算错误").d("convertHeat_ERR");
                return "err";
            }
            // 返回结果，可以按精度去掉多余的0
            if (result < 0.00000000001) {
                Timber.tag("HeatConvert计算结果1").d(Double.toString(result));
                return Double.toString(result);
            }
            Timber.tag("HeatConvert计算结果2").d(Double.toString(result));
            return formatter.formatResult(Double.toString(result));
        }
        // Empty input or an index of 9 or more gives this fixed text instead of a converted value.
        return "0000";
    }
}
