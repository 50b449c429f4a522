/*
 * Converts a speed value typed on an on-screen keypad between eight units, showing the typed value
 * on the selected side and the converted value on the other. Key presses edit inputBuffer,
 * refreshDisplay normalizes it and updates both value buttons, and convertValue scales the value
 * into metres per second and back out through a factor table. The selected unit pair lives in
 * AppSettings.speedLeftIndex and speedRightIndex; refreshUnitLabels reads them, and the swap
 * button exchanges them. The view lookups in onActivityCreated need the rootView inflated in
 * onCreateView.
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
import util.UnitMath;

import java.util.ArrayList;

/**
 * Both click and long-click events from the fragment's own views arrive here and are sorted by
 * view ID.
 */
public class SpeedConvertFragment extends Fragment implements View.OnClickListener,View.OnLongClickListener {

    //综合
    public View rootView;
    /**
     * Unit names whose order matches the factor array in convertValue; the AppSettings speed
     * indexes select from both.
     */
    public ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Used for appendInput while typing and for formatResult on computed values.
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
     * Unseparated text the user is typing for whichever side is selected; each key handler appends
     * only while the length is under 15.
     */
    public StringBuilder inputBuffer = new StringBuilder();


    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Cleared first so that a repeated onActivityCreated on this instance does not leave
        // sixteen names with shifted indexes.
        if(unitNames.size()>0) unitNames.clear();
        unitNames.add(getString(R.string.convert_ms));
        unitNames.add(getString(R.string.convert_kms));
        unitNames.add(getString(R.string.convert_kmh));
        unitNames.add(getString(R.string.convert_ips));
        unitNames.add(getString(R.string.convert_mph));
        unitNames.add(getString(R.string.convert_kn));
        unitNames.add(getString(R.string.convert_ma));
        unitNames.add(getString(R.string.convert_c));

        leftUnitButton=rootView.findViewById(R.id.convert_speed_left);
        rightUnitButton=rootView.findViewById(R.id.convert_speed_right);
        leftValueButton=rootView.findViewById(R.id.text_speed_left);
        rightValueButton=rootView.findViewById(R.id.text_speed_right);
        clearButton=rootView.findViewById(R.id.button_speed_clear);
        Button dotButton=rootView.findViewById(R.id.button_speed_dot);
        Button button0=rootView.findViewById(R.id.button_speed_0);
        Button button1=rootView.findViewById(R.id.button_speed_1);
        Button button2=rootView.findViewById(R.id.button_speed_2);
        Button button3=rootView.findViewById(R.id.button_speed_3);
        Button button4=rootView.findViewById(R.id.button_speed_4);
        Button button5=rootView.findViewById(R.id.button_speed_5);
        Button button6=rootView.findViewById(R.id.button_speed_6);
        Button button7=rootView.findViewById(R.id.button_speed_7);
        Button button8=rootView.findViewById(R.id.button_speed_8);
        Button button9=rootView.findViewById(R.id.button_speed_9);
        ImageButton convertButton=rootView.findViewById(R.id.button_convert_speed);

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

        // The left side starts selected with "1" shown while the buffer holds "0"; the first key
        // press, for example 3, makes "03", which refreshDisplay trims to "3".
        leftValueButton.setSelected(true);
        leftValueButton.setText("1");
        inputBuffer.replace(0, inputBuffer.length(), "0");

        // Runs once the views exist and the left side is selected, filling both unit labels and
        // converting the left "1" into the right unit.
        refreshUnitLabels();

        // Zero from resolveColor means no theme color to apply, so the clear button keeps its
        // layout background.
        int backGroundColor = ThemeColors.resolveColor(themeType, customColor,requireContext());
        if(backGroundColor != 0) {
            clearButton.setBackgroundColor(backGroundColor);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The theme values are read here and used later for the clear button's color.
        themeType = AppSettings.themeType;
        customColor = AppSettings.customColor;
        rootView=inflater.inflate(R.layout.view_convert_speed,container,false);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearButton=null;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // State changes happen in this switch; redrawing after keypad keys happens in the second
        // switch.
        switch (view.getId()){
            // Switching sides empties the buffer but redraws nothing, so the old numbers remain
            // visible until a key is pressed.
            case R.id.text_speed_left:
                leftValueButton.setSelected(true);
                rightValueButton.setSelected(false);
                inputBuffer.delete(0,inputBuffer.length());
                break;

            case R.id.text_speed_right:
                leftValueButton.setSelected(false);
                rightValueButton.setSelected(true);
                inputBuffer.delete(0,inputBuffer.length());
                break;

            case R.id.convert_speed_left:
            case R.id.convert_speed_right:
                // Launches DataSelectDialog with the names, both current indexes and a pager value
                // of 1, passed as is; this handler does not update the labels.
                Intent intent=new Intent(getActivity(), DataSelectDialog.class);
                intent.putStringArrayListExtra("list_data",unitNames);
                intent.putExtra("index_Left", AppSettings.speedLeftIndex);
                intent.putExtra("index_Right",AppSettings.speedRightIndex);
                intent.putExtra("index_Pager",1);
                startActivity(intent);
                break;

            case R.id.button_convert_speed:
                // Nothing happens when both units match. Example: left km/s (index 1) showing 1
                // and right m/s (index 0); after the swap, right is km/s and becomes 1 × 1 / 1000
                // = 0.001.
                if(AppSettings.speedLeftIndex!=AppSettings.speedRightIndex){
                    CharSequence text=leftUnitButton.getText();
                    int index=AppSettings.speedLeftIndex;
                    leftUnitButton.setText(rightUnitButton.getText());
                    rightUnitButton.setText(text);
                    AppSettings.speedLeftIndex =AppSettings.speedRightIndex;
                    AppSettings.speedRightIndex =index;
                    // Only the side that is not selected is rewritten, from the selected side's
                    // displayed text, which is now read in the swapped unit.
                    if(leftValueButton.isSelected()){
                        rightValueButton.setText(NumberFormatter.formatWithSeparator(convertValue
                                (leftValueButton.getText().toString(), AppSettings.speedLeftIndex, AppSettings.speedRightIndex,true),",",getContext()));
                    }else leftValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(rightValueButton.getText().toString(),
                            AppSettings.speedLeftIndex, AppSettings.speedRightIndex,false),",",getContext()));
                }
                break;

            case R.id.button_speed_clear:
                // Deletes the last typed character if there is one; refreshDisplay then replaces
                // an empty buffer with "0".
                if(inputBuffer.length() != 0){
                    inputBuffer.delete(inputBuffer.length()-1,inputBuffer.length());
                }
                break;

            case R.id.button_speed_0:
                // The 15-character cap is checked here; any further rules for the digit or dot
                // live in appendInput.
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"0");
                break;

            case R.id.button_speed_1:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"1");
                break;

            case R.id.button_speed_2:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"2");
                break;

            case R.id.button_speed_3:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"3");
                break;

            case R.id.button_speed_4:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"4");
                break;

            case R.id.button_speed_5:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"5");
                break;

            case R.id.button_speed_6:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"6");
                break;

            case R.id.button_speed_7:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"7");
                break;

            case R.id.button_speed_8:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"8");
                break;

            case R.id.button_speed_9:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,"9");
                break;

            // No break is needed because no case follows.
            case R.id.button_speed_dot:
                if (inputBuffer.length() < 15) formatter.appendInput(inputBuffer,".");

        }

        // Only keypad keys redraw here; the side, unit and swap buttons are excluded.
        switch (view.getId()){
            case R.id.button_speed_clear:
            case R.id.button_speed_1:
            case R.id.button_speed_2:
            case R.id.button_speed_3:
            case R.id.button_speed_4:
            case R.id.button_speed_5:
            case R.id.button_speed_6:
            case R.id.button_speed_7:
            case R.id.button_speed_8:
            case R.id.button_speed_9:
            case R.id.button_speed_dot:
            case R.id.button_speed_0:
                refreshDisplay();
        }
    }


    public void refreshDisplay() {

        // Guarantees at least "0" and drops one leading zero before a digit: "08" becomes "8", and
        // "0.8" is kept.
        if (inputBuffer.length() == 0) inputBuffer.append(0);
        else if(inputBuffer.length()>1&& inputBuffer.charAt(0)=='0'&& inputBuffer.charAt(1)!='.'){
            inputBuffer.delete(0,1);
        }

        // The selected side shows the buffer as typed; the opposite side shows the converted
        // value, with isLeft marking the left unit as the source.
        if(leftValueButton.isSelected()){
            leftValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(),",",getContext()));

            rightValueButton.setText( NumberFormatter.formatWithSeparator(convertValue(inputBuffer.toString(), AppSettings.speedLeftIndex,
                    AppSettings.speedRightIndex,true),",",getContext()));
        }else {
            rightValueButton.setText(NumberFormatter.formatWithSeparator(inputBuffer.toString(),",",getContext()));

            leftValueButton.setText( NumberFormatter.formatWithSeparator(convertValue(inputBuffer.toString(), AppSettings.speedLeftIndex,
                    AppSettings.speedRightIndex,false),",",getContext()));
        }
    }


    public void refreshUnitLabels(){
        // Indexes outside 0–7 make ArrayList.get throw here.
        leftUnitButton.setText(unitNames.get(AppSettings.speedLeftIndex));
        rightUnitButton.setText(unitNames.get(AppSettings.speedRightIndex));

        // The opposite side is recalculated from the selected side's displayed, comma-separated
        // text.
        if(leftValueButton.isSelected()){
            rightValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(leftValueButton.getText().toString(),
                    AppSettings.speedLeftIndex, AppSettings.speedRightIndex,true),",",getContext()));
        }else {
            leftValueButton.setText(NumberFormatter.formatWithSeparator(convertValue(rightValueButton.getText().toString(),
                    AppSettings.speedLeftIndex, AppSettings.speedRightIndex,false),",",getContext()));
        }
    }


    @Override
    public boolean onLongClick(View view) {
        // A long press on clear wipes the buffer and shows "0"; returning true consumes the press,
        // so no click event follows it.
        if (view.getId() == R.id.button_speed_clear) {
            inputBuffer.delete(0, inputBuffer.length());
            refreshDisplay();
        }
        return true;
    }

    public String convertValue(String value, int indexLeft, int indexRight, boolean isLeft) {
        // Strips the "," separators added for display, so text taken from the buttons can be
        // evaluated.
        String inputText = value.replaceAll(",", "");
        String result;
        Timber.tag("SpeedConvert左右单位").d(indexLeft+","+indexRight);
        //待换算的数据
        double input;
        //换算系数
        double baseValue, targetFactor;
        /** 换算系数 ms、km/s、km/h、ips(inches per second)、mph(miles per hour)、knots、ma、c*/
        double[] factor = {1, 1000, 0.27777778, 0.0254, 0.44704, 0.51444444, 340.3, 299792458};


        // Empty text or an index of 8 or more gives "0000"; a negative index throws inside the try
        // and gives "err".
        if(!inputText.isEmpty()&&indexLeft < 8&&indexRight < 8){
            double converted;
            try{
                // exp4j evaluates the text as an expression; unparsable input such as a bare "."
                // throws and ends in "err".
                input = new ExpressionBuilder(inputText).build().evaluate();
                // Converts the source value into m/s, then divides by the target factor. Example:
                // isLeft, left mph (index 4) and right m/s (index 0), input 10 → 10 × 0.44704 / 1
                // = 4.4704.
                if(isLeft){
                    baseValue=factor[indexLeft] * input;
                    targetFactor=factor[indexRight];
                } else {
                    baseValue=factor[indexRight] * input;
                    targetFactor=factor[indexLeft];
                }

                // The division sits inside the try, so any exception from UnitMath.divide is also
                // reported as "err".
                converted= UnitMath.divide(baseValue,targetFactor);

            }catch (Exception e){
                e.printStackTrace();
                Timber.tag("SpeedConvert出现计算错误").d("convertSpeed_ERR");
                return "err";
            }

            // Results below 1e-11, including 0 and negatives, skip formatResult and use
            // Double.toString, so 0 comes back as "0.0".
            if(converted < 1e-11){
                Timber.tag("SpeedConvert计算结果1").d(Double.toString(converted));
                result=Double.toString(converted);
            }else {
                Timber.tag("SpeedConvert计算结果2").d(Double.toString(converted));
                result=formatter.formatResult(Double.toString(converted));
            }
            return result;

        }else return "0000";
    }

}
