/*
 * A LitePal model: extending LitePalSupport lets a row be saved and queried, with the private
 * fields as its columns. The accessors pair up for the expression, display, result and time texts,
 * while noteStr can only be read.
 */
package com.example.simplecalculate.data;

import org.litepal.crud.LitePalSupport;

/** A history row: the evaluated text, the text shown, the result, the date and time, and a note. */
public class DataBaseCalculate extends LitePalSupport {

    private int id;
    private String calculateExpression;
    private String calculateDisplay;
    private String calculateResult;
    /**
     * The date and time are kept as text, not as a number.
     */
    private String calculateTime;
    private String noteStr;

    public String getCalculateExpression() {
        return calculateExpression;
    }

    public void setCalculateExpression(String calculateExpression) {
        this.calculateExpression = calculateExpression;
    }

    public String getCalculateDisplay() {
        return calculateDisplay;
    }

    public void setCalculateDisplay(String calculateDisplay) {
        this.calculateDisplay = calculateDisplay;
    }

    public String getCalculateResult() {
        return calculateResult;
    }

    public void setCalculateResult(String calculateResult) {
        this.calculateResult = calculateResult;
    }

    public String getCalculateTime() {
        return calculateTime;
    }

    public void setCalculateTime(String calculateTime) {
        this.calculateTime = calculateTime;
    }

    public String getNoteStr() {
        return noteStr;
    }
}
