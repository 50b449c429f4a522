/*
 * Shows a two-sided currency converter. Digit keys build an amount in a text buffer for whichever
 * side is selected, and the other side is recomputed on every change through a per-currency rate
 * table. Rates arrive as JSON cached in the fragment and are read from shared preferences. A fetch
 * runs on a background thread through RateFetcher when nothing is stored or the stored copy is
 * more than a day old, and RateUpdateHandler later saves the result and hands it back. The
 * built-in table covers missing or incomplete network rates, and onCreateView must run before
 * onActivityCreated, which finds every view inside rootView.
 */
package app.convert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.simplecalculate.R;
import com.example.simplecalculate.ui.fragment.DataSelectDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;
import util.NumberFormatter;
import net.RateFetcher;
import net.objecthunter.exp4j.ExpressionBuilder;
import settings.AppSettings;
import timber.log.Timber;
import util.ColorUtils;
import util.ThemeColors;

/**
 * The fragment is its own click and long-click listener, so every key goes through onClick and the
 * clear key's long press goes through onLongClick.
 */
public class ConvertMoneyFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    public View rootView;

    /**
     * Raw rate JSON; while it is empty, refreshUnitLabels calls loadRates to fill it.
     * RateUpdateHandler overwrites it when a fetch finishes, and convertAmount re-reads it on
     * every conversion.
     */
    public String cachedRates = "";

    public final static int DEFAULT_FLAG = 0;

    //用户变量
    public Button leftUnitButton, rightUnitButton;
    /**
     * The amount buttons double as displays: the selected one receives typed input and the other
     * shows the converted result.
     */
    public Button leftAmountButton, rightAmountButton;
    public ImageButton clearButton;
    public TextView hintTextView;
    /**
     * Currency names in a fixed order; a position here is the same index used by AppSettings and
     * by both rate lists in convertAmount.
     */
    public final ArrayList<String> unitNames = new ArrayList<>();

    /**
     * Typed characters for the selected side, kept without separators and capped at 15 characters
     * by onClick.
     */
    public final StringBuilder inputBuffer = new StringBuilder();
    public final NumberFormatter inputFormatter = new NumberFormatter();

    //主题变量
    public int themeType;
    /**
     * Theme values captured in onCreateView and resolved to a color for the clear key in
     * onActivityCreated.
     */
    public int customColor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing first keeps a repeated call from appending a second copy of every name.
        if (unitNames.size() > 0) {
            unitNames.clear();
        }
        // This add order must match the currency codes read in convertAmount and the order of
        // fallbackRates, since all three are looked up by the same index.
        unitNames.add(getString(R.string.money_cny));
        unitNames.add(getString(R.string.money_usd));
        unitNames.add(getString(R.string.money_eur));
        unitNames.add(getString(R.string.money_jpy));
        unitNames.add(getString(R.string.money_gbp));
        unitNames.add(getString(R.string.money_krw));
        unitNames.add(getString(R.string.money_aud));
        unitNames.add(getString(R.string.money_cad));
        unitNames.add(getString(R.string.money_twd));
        unitNames.add(getString(R.string.money_hkd));
        unitNames.add(getString(R.string.money_aed));
        unitNames.add(getString(R.string.money_inr));
        unitNames.add(getString(R.string.money_thb));
        unitNames.add(getString(R.string.money_chf));
        unitNames.add(getString(R.string.money_sgd));
        leftUnitButton = rootView.findViewById(R.id.convert_money_left);
        rightUnitButton = rootView.findViewById(R.id.convert_money_right);
        clearButton = rootView.findViewById(R.id.button_money_clear);
        //用户按键读取
        Button dotButton = rootView.findViewById(R.id.button_money_dot);
        Button button0 = rootView.findViewById(R.id.button_money_0);
        Button button1 = rootView.findViewById(R.id.button_money_1);
        Button button2 = rootView.findViewById(R.id.button_money_2);
        Button button3 = rootView.findViewById(R.id.button_money_3);
        Button button4 = rootView.findViewById(R.id.button_money_4);
        Button button5 = rootView.findViewById(R.id.button_money_5);
        Button button6 = rootView.findViewById(R.id.button_money_6);
        Button button7 = rootView.findViewById(R.id.button_money_7);
        Button button8 = rootView.findViewById(R.id.button_money_8);
        Button button9 = rootView.findViewById(R.id.button_money_9);
        ImageButton switchButton = rootView.findViewById(R.id.button_convert_money);
        hintTextView = rootView.findViewById(R.id.convert_money_hint_tv);
        leftAmountButton = rootView.findViewById(R.id.text_money_left);
        rightAmountButton = rootView.findViewById(R.id.text_money_right);
        //按钮监听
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
        leftAmountButton.setOnClickListener(this);
        rightAmountButton.setOnClickListener(this);
        leftUnitButton.setOnClickListener(this);
        rightUnitButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        clearButton.setOnLongClickListener(this);
        //初始赋值
        leftAmountButton.setSelected(true);
        // The display shows 1 while the buffer holds "0", so the first key press builds a fresh
        // amount instead of extending the shown 1.
        leftAmountButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0");
        //刷新UI并显示汇率日期
        refreshUnitLabels();
        // getRateDate reads the stored JSON's date field; an empty result hides the hint entirely.
        hintTextView.setText(ColorUtils.isNotEmpty(getRateDate()) ? getString(R.string.exchange_hint) + getRateDate() : "");
        Timber.tag("MoneyConvert接收汇率信息")
                .d("获取时间:%s", getRateDate());
        int color = ThemeColors.resolveColor(themeType, customColor, requireContext());
        // A zero result leaves the layout's own background on the clear key.
        if (color != 0) {
            clearButton.setBackgroundColor(color);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载主题UI模块
        themeType = AppSettings.themeType;
        customColor = AppSettings.customColor;
        //UI布局
        rootView = inflater.inflate(R.layout.view_convert_money, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearButton = null;
    }

    //按键监听
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_convert_money) {
            //交换单位
            if (AppSettings.moneyLeftIndex != AppSettings.moneyRightIndex) {
                CharSequence leftUnitText = leftUnitButton.getText();
                int leftIndex = AppSettings.moneyLeftIndex;
                leftUnitButton.setText(rightUnitButton.getText());
                rightUnitButton.setText(leftUnitText);
                // The AppSettings indices swap along with the labels so every later conversion
                // uses the new order.
                AppSettings.moneyLeftIndex = AppSettings.moneyRightIndex;
                AppSettings.moneyRightIndex = leftIndex;
                //正向转换
                if (leftAmountButton.isSelected()) {
                    rightAmountButton.setText(NumberFormatter.formatWithSeparator(convertAmount(leftAmountButton.getText().toString(), AppSettings.moneyLeftIndex, AppSettings.moneyRightIndex, true), ",", getContext()));
                } else leftAmountButton.setText(NumberFormatter.formatWithSeparator(convertAmount(rightAmountButton.getText().toString(), AppSettings.moneyLeftIndex, AppSettings.moneyRightIndex, false), ",", getContext()));
            }
        } else if (v.getId() == R.id.button_money_clear) {
            //退格
            if (inputBuffer.length() != 0) inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            updateDisplay();
        } else if (v.getId() == R.id.text_money_left) {
            // Choosing a side only empties the buffer, without redrawing, so the old values stay
            // on screen until the next key starts a new amount on that side.
            leftAmountButton.setSelected(true);
            rightAmountButton.setSelected(false);
            inputBuffer.delete(0, inputBuffer.length());
        } else if (v.getId() == R.id.text_money_right) {
            leftAmountButton.setSelected(false);
            rightAmountButton.setSelected(true);
            inputBuffer.delete(0, inputBuffer.length());
        } else if (v.getId() == R.id.convert_money_left || v.getId() == R.id.convert_money_right) {
            // Both unit buttons open the same picker, passing the full name list and both current
            // indices.
            Intent intent = new Intent(this.getActivity(), DataSelectDialog.class);
            intent.putStringArrayListExtra("list_data", unitNames);
            intent.putExtra("index_Left", AppSettings.moneyLeftIndex);
            intent.putExtra("index_Right", AppSettings.moneyRightIndex);
            intent.putExtra("index_Pager", 7);
            startActivity(intent);
        } else {
            //用户输入
            switch (v.getId()) {
                case R.id.button_money_0:
                    // Each key, the dot included, appends only while the buffer is under 15
                    // characters; appendInput decides how the character is added.
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "0");
                    break;
                case R.id.button_money_1:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "1");
                    break;
                case R.id.button_money_2:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "2");
                    break;
                case R.id.button_money_3:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "3");
                    break;
                case R.id.button_money_4:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "4");
                    break;
                case R.id.button_money_5:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "5");
                    break;
                case R.id.button_money_6:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "6");
                    break;
                case R.id.button_money_7:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "7");
                    break;
                case R.id.button_money_8:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "8");
                    break;
                case R.id.button_money_9:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, "9");
                    break;
                case R.id.button_money_dot:
                    if (inputBuffer.length() < 15) inputFormatter.appendInput(inputBuffer, ".");
                    break;
                default:
                    // Any other view id returns before updateDisplay, so an unhandled click
                    // changes nothing.
                    return;
            }
            updateDisplay();
        }
    }

    //单位初始数值加载
    public String loadRates() {
        // Returns whatever is stored right away; any fetch it starts finishes later through
        // RateUpdateHandler, so the caller gets the old value or an empty string.
        SharedPreferences prefs = requireActivity().getSharedPreferences("unitData", Context.MODE_PRIVATE);
        String storedRates = prefs.getString("unit", "");
        if ("".equals(storedRates)) {
            Timber.tag("MoneyConvert接收汇率信息")
                    .d("执行了一次网络汇率更新");
            // Handler(Callback) binds to the calling thread's looper, so the result message is
            // handled on the thread that called loadRates.
            new Thread(new RateFetcher(new Handler(new RateUpdateHandler(this)))).start();
        } else if (Calendar.getInstance().getTimeInMillis() - prefs.getLong("Time", Calendar.getInstance().getTimeInMillis()) > DateUtils.DAY_IN_MILLIS) {
            Timber.tag("MoneyConvert接收汇率信息")
                    .d("执行了一次网络汇率更新");
            new Thread(new RateFetcher(new Handler(new RateUpdateHandler(this)))).start();
        }
        return storedRates;
    }

    //用户输入按键提交
    public void updateDisplay() {
        // Normalises the buffer before showing it: an empty buffer becomes "0", and a leading zero
        // is dropped unless a dot follows, so "05" becomes "5" while "0.5" stays.
        if (inputBuffer.length() == 0) {
            inputBuffer.append(0);
        } else if (inputBuffer.length() > 1 && inputBuffer.charAt(0) == '0' && inputBuffer.charAt(1) != '.') {
            inputBuffer.delete(0, 1);
        }
        //正向转换
        if (leftAmountButton.isSelected()) {
            leftAmountButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            rightAmountButton.setText(NumberFormatter.formatWithSeparator(convertAmount(inputBuffer.toString(), AppSettings.moneyLeftIndex, AppSettings.moneyRightIndex, true), ",", getContext()));
        } else {
            rightAmountButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(), ",", getContext()));
            leftAmountButton.setText(NumberFormatter.formatWithSeparator(convertAmount(inputBuffer.toString(), AppSettings.moneyLeftIndex, AppSettings.moneyRightIndex, false), ",", getContext()));
        }
    }

    //刷新单位与数值字段
    public void refreshUnitLabels() {
        // AppSettings indices must lie in 0..14, the range of unitNames, or get throws.
        leftUnitButton.setText(unitNames.get(AppSettings.moneyLeftIndex));
        rightUnitButton.setText(unitNames.get(AppSettings.moneyRightIndex));
        // Rates load only while the cache is empty; once it is filled, conversions reuse it.
        if (!ColorUtils.isNotEmpty(cachedRates)) {
            Timber.tag("MoneyConvertUI刷新")
                    .d("执行加载数据");
            cachedRates = loadRates();
        }
        //正向转换
        if (leftAmountButton.isSelected()) {
            rightAmountButton.setText(NumberFormatter.formatWithSeparator(convertAmount(leftAmountButton.getText().toString(), AppSettings.moneyLeftIndex, AppSettings.moneyRightIndex, true), ",", getContext()));
        } else {
            leftAmountButton.setText(NumberFormatter.formatWithSeparator(convertAmount(rightAmountButton.getText().toString(), AppSettings.moneyLeftIndex, AppSettings.moneyRightIndex, false), ",", getContext()));
        }
    }

    //转换计算方法
    public String convertAmount(String amountStr, int fromIndex, int toIndex, boolean forward) {
        // Commas from formatted display text are removed so the string can be evaluated as an
        // expression.
        String plainAmount = amountStr.replaceAll(",", "");
        Timber.tag("MoneyConvert左右单位")
                .d(fromIndex + "," + toIndex);
        // Built-in table indexed like unitNames; only ratios between entries matter. Forward
        // conversion of 1 from index 1 to index 0 gives 1 * 1 / 0.1435 ≈ 6.9686.
        double[] fallbackRates = new double[]{0.1435, 1, 1.1788, 0.0094, 1.3051, 0.0008, 0.7158, 0.7471,
                0.03399, 0.1290, 0.2722, 0.01333, 0.03202, 1.0961, 0.7287};
        ArrayList<Double> networkRates = null;
        // The cached JSON is parsed again for each of the fifteen currency codes on every call.
        String ratesJson = cachedRates;
        Timber.d(ratesJson);
        if (ColorUtils.isNotEmpty(ratesJson)) {
            try {
                networkRates = new ArrayList<>();
                // The network values are inverted so they fill the same role as the entries in
                // fallbackRates. parseRate returns 0.0 for a missing code, and 1 / 0.0 gives Infinity
                // rather than throwing, so such data falls back to the built-in table below.
                networkRates.add(1 / parseRate(ratesJson, "CNY"));
                networkRates.add(1 / parseRate(ratesJson, "USD"));
                networkRates.add(1 / parseRate(ratesJson, "EUR"));
                networkRates.add(1 / parseRate(ratesJson, "JPY"));
                networkRates.add(1 / parseRate(ratesJson, "GBP"));
                networkRates.add(1 / parseRate(ratesJson, "KRW"));
                networkRates.add(1 / parseRate(ratesJson, "AUD"));
                networkRates.add(1 / parseRate(ratesJson, "CAD"));
                networkRates.add(1 / parseRate(ratesJson, "TWD"));
                networkRates.add(1 / parseRate(ratesJson, "HKD"));
                networkRates.add(1 / parseRate(ratesJson, "AED"));
                networkRates.add(1 / parseRate(ratesJson, "INR"));
                networkRates.add(1 / parseRate(ratesJson, "THB"));
                networkRates.add(1 / parseRate(ratesJson, "CHF"));
                networkRates.add(1 / parseRate(ratesJson, "SGD"));
                if (networkRates.contains(Double.POSITIVE_INFINITY)) networkRates = null; // 缺少某币种汇率时改用本地汇率
            } catch (Exception e) {
                networkRates = null;
                e.printStackTrace();
            }
            if (networkRates != null) {
                Timber.tag("MoneyConvert加载汇率信息")
                        .d(networkRates.toString());
            }
        }
        // An empty amount, or an index of 15 or more, skips conversion and returns "0000" as the
        // displayed result.
        if (!plainAmount.isEmpty() && fromIndex < 15 && toIndex < 15) {
            double result;
            try {
                plainAmount = plainAmount.replaceAll(",", "");
                // exp4j evaluates the text as an expression; malformed text throws, and the catch
                // below returns "err".
                double amount = new ExpressionBuilder(plainAmount).build().evaluate();
                if (networkRates != null) {
                    Timber.tag("MoneyConvert加载汇率信息")
                            .d("使用的是网络最新汇率");
                    // With forward=false the ratio is flipped: the amount is treated as being in
                    // the toIndex currency and converted into fromIndex.
                    result = forward
                            ? amount * networkRates.get(fromIndex) / networkRates.get(toIndex)
                            : amount * networkRates.get(toIndex) / networkRates.get(fromIndex);
                } else {
                    Timber.tag("MoneyConvert加载汇率信息")
                            .d("使用的本地汇率");
                    result = forward
                            ? amount * fallbackRates[fromIndex] / fallbackRates[toIndex]
                            : amount * fallbackRates[toIndex] / fallbackRates[fromIndex];
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.tag("MoneyConvert出现计算错误")
                        .d("convertMoney_ERR");
                return "err";
            }
            // Rounds half-up to four decimal places, e.g. 6.968641 becomes 6.9686. Converting back
            // to double drops trailing zeros, so 2.5000 shows as 2.5.
            return String.valueOf(BigDecimal.valueOf(result).setScale(4, RoundingMode.HALF_UP).doubleValue());
        } else {
            return "0000";
        }
    }

    //长按事件
    @Override
    public boolean onLongClick(View v) {
        // A long press on the clear key empties the buffer, and updateDisplay then resets it to 0
        // and redraws both sides.
        if (v.getId() == R.id.button_money_clear) {
            inputBuffer.delete(0, inputBuffer.length());
            updateDisplay();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    //解析json
    public double parseRate(String jsonData, String currencyCode) {
        // A malformed document or a missing code is logged and yields 0.0 instead of throwing.
        double rate = 0.0;
        try {
            JSONObject rates = new JSONObject(jsonData).getJSONObject("rates");
            rate = rates.getDouble(currencyCode);
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.tag("MoneyConvert加载汇率信息")
                    .d("解析json发生错误");
        }
        return rate;
    }

    //获取汇率日期
    public String getRateDate() {
        // The date comes through loadRates, so asking for it can also start a background fetch; a
        // missing or unparsable date gives an empty string.
        String jsonData = loadRates();
        try {
            return new JSONObject(jsonData).getString("date");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
