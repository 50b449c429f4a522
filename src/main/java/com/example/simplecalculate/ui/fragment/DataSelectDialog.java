/*
 * Shows a bottom dialog with two wheels over one list of strings and, on OK, saves the chosen left
 * and right positions into one pair of AppSettings fields. The list, the starting positions and a
 * page number come in as Intent extras. The page number picks the pair of fields. The wheel
 * listeners receive this activity, and the public index fields are what the OK button stores.
 * Cancel closes the dialog without writing anything.
 */
package com.example.simplecalculate.ui.fragment;

import adapter.WheelTextAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.contrarywind.view.WheelView;
import com.example.simplecalculate.R;

import settings.AppSettings;

import java.util.List;

import listener.LeftWheelListener;
import listener.RightWheelListener;

import util.ThemeColors;

public class DataSelectDialog extends Activity implements View.OnClickListener {
    /**
     * Start from the Intent extras and are public so the wheel listeners, which are given this
     * activity, can reach them; onClick copies indexLeft and indexRight as they stand.
     */
    public int indexLeft, indexRight, indexPager;
    public int textColor;
    /**
     * Copied from AppSettings once in onCreate, so a theme change made while the dialog is open
     * does not reach the button colours.
     */
    public int themeType,customColor;
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the bottom_out exit animation replaces the default close
        // animation.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window opens with bottom_in.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        super.onCreate(savedInstanceState);
        themeType = AppSettings.themeType;
        customColor = AppSettings.customColor;
        // resolveColor is called twice, and a result of 0 falls back to colorPrimary.
        textColor = ThemeColors.resolveColor(themeType,customColor,this) == 0 ?
                getColor(R.color.colorPrimary) :
                ThemeColors.resolveColor(themeType,customColor,this);
        setContentView(R.layout.activity_data_select_dialog);
        // Taps outside the window do not close it, so only the two buttons end the dialog.
        setFinishOnTouchOutside(false);
        // With a transparent window background only the inflated layout is drawn over the screen
        // behind it.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WheelView wheelviewRight = findViewById(R.id.wheelview2);
        WheelView wheelviewLeft = findViewById(R.id.wheelview1);
        Button buttonOK = findViewById(R.id.button_ok_data);
        Button buttonCancel = findViewById(R.id.button_cancer_data);
        buttonOK.setTextColor(textColor);
        buttonCancel.setTextColor(textColor);
        Intent intent = getIntent();
        List<String> columnsData = intent.getStringArrayListExtra("list_data");
        // A missing extra reads as 0, so without extras both wheels start at the first row and
        // page 0 (area) is targeted.
        indexRight = intent.getIntExtra("index_Right",0);
        indexLeft = intent.getIntExtra("index_Left",0);
        indexPager = intent.getIntExtra("index_Pager",0);

        //初始化滚轮
        getWindow().setGravity(Gravity.BOTTOM);
        wheelviewRight.setTextSize(18);
        wheelviewRight.setCyclic(false);
        wheelviewRight.setLineSpacingMultiplier(2.5F);
        wheelviewRight.setDividerType(WheelView.DividerType.WRAP);
        wheelviewRight.setTextColorCenter(getColor(R.color.font_black));
        //左侧滚轮设置
        wheelviewLeft.setCyclic(false);
        wheelviewLeft.setTextSize(18);
        wheelviewLeft.setLineSpacingMultiplier(2.5F);
        wheelviewLeft.setDividerType(WheelView.DividerType.WRAP);
        wheelviewLeft.setTextColorCenter(getColor(R.color.font_black));
        // With no list the wheels get no adapter and no listeners, but the buttons still work.
        if(columnsData != null) {
            wheelviewRight.setAdapter(new WheelTextAdapter<>(columnsData));
            wheelviewLeft.setAdapter(new WheelTextAdapter<>(columnsData));
            // Both positions must be below the list size, or neither is applied; with 5 entries,
            // indexLeft 2 and indexRight 5 leave both wheels at their default row.
            if (indexRight < columnsData.size() && indexLeft < columnsData.size()) {
                wheelviewLeft.setCurrentItem(indexLeft);
                wheelviewRight.setCurrentItem(indexRight);
            }
            wheelviewLeft.setOnItemSelectedListener(new LeftWheelListener(this));
            wheelviewRight.setOnItemSelectedListener(new RightWheelListener(this));
        }
        buttonOK.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel breaks out to the finish call at the end without touching AppSettings.
            case R.id.button_cancer_data:
                break;
            case R.id.button_ok_data:
                // Each page number owns one left/right pair, for example 1 writes speedLeftIndex
                // and speedRightIndex.
                switch (indexPager){
                    case 0:
                        AppSettings.areaLeftIndex=indexLeft;
                        AppSettings.areaRightIndex=indexRight;
                        break;
                    case 1:
                        AppSettings.speedLeftIndex=indexLeft;
                        AppSettings.speedRightIndex=indexRight;
                        break;
                    case 2:
                        AppSettings.convertTempIndexL=indexLeft;
                        AppSettings.convertTempIndexR=indexRight;
                        break;
                    case 3:
                        AppSettings.lengthLeftIndex=indexLeft;
                        AppSettings.lengthRightIndex=indexRight;
                        break;
                    case 4:
                        AppSettings.memoryLeftIndex=indexLeft;
                        AppSettings.memoryRightIndex=indexRight;
                        break;
                    case 5:
                        AppSettings.powerLeftIndex=indexLeft;
                        AppSettings.powerRightIndex=indexRight;
                        break;
                    case 6:
                        AppSettings.convertVolumeIndexL=indexLeft;
                        AppSettings.convertVolumeIndexR=indexRight;
                        break;
                    case 7:
                        AppSettings.moneyLeftIndex=indexLeft;
                        AppSettings.moneyRightIndex=indexRight;
                        break;
                    case 8:
                        AppSettings.timeLeftIndex=indexLeft;
                        AppSettings.timeRightIndex=indexRight;
                        break;
                    case 9:
                        AppSettings.weightLeftIndex=indexLeft;
                        AppSettings.weightRightIndex=indexRight;
                        break;
                    case 10:
                        AppSettings.convertHeatIndexL=indexLeft;
                        AppSettings.convertHeatIndexR=indexRight;
                        break;
                    case 11:
                        AppSettings.angleLeftIndex=indexLeft;
                        AppSettings.angleRightIndex=indexRight;
                        break;
                    // A page number outside 0 to 11 writes nothing, but the dialog still closes.
                    default:
                        break;
                }
                break;
            default:
                // Clicks from any other view return early and skip finish.
                return;
        }
        this.finish();
    }
}
