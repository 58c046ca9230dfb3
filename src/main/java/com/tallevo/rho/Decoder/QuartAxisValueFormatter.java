/*
 * Builds x-axis labels for a chart by rounding each label position to an index into one of two
 * arrays and reformatting the date stored at that index. Market history wins whenever it is
 * non-null; only when it is null are the symbol chart points used, with displayDate choosing a day
 * label or a time-of-day label. setSymbolData replaces the points and the mode but leaves market
 * history as it is, so a formatter built with history keeps using history.
 */
package com.tallevo.rho.Decoder;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.tallevo.rho.ui.Model.CompanyInfo.MarketHistory;
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import java.text.DecimalFormat;

public class QuartAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private SymbolChartData[] symbolData = null;
    private MarketHistory[] marketHistory = null;

    Boolean displayDate = false;

    public QuartAxisValueFormatter(SymbolChartData[] value, MarketHistory[] historyValues, Boolean displayDate) {
        this.symbolData = value;
        this.displayDate = displayDate;
        this.marketHistory = historyValues;

    }

    public void setSymbolData(SymbolChartData[] value, Boolean displayDate) {
        this.symbolData = value;
        this.displayDate = displayDate;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // "value" represents the position of the label on the axis (x or y)
        if(this.marketHistory != null){
            // The position is rounded to the nearest index, so 2.6 reads entry 3; an index at or
            // past the end falls through to the empty label.
            if(this.marketHistory.length > Math.round(value)) {
                String date = this.marketHistory[Math.round(value)].getDate();
                return Common.sharedInsance.parseDateWithoutLocal(date, "yyyy-MM-dd", "MMM dd");
            }
        } else {
            if(this.symbolData != null){
                if(this.symbolData.length > Math.round(value)) {
                    String date = "";
                    // Day mode gives labels such as "Mar 05"; the other branch uses "hh", a
                    // 12-hour clock, so a 13:05 point shows as "01:05".
                    if (displayDate) {
                        date = this.symbolData[Math.round(value)].getTime();
                        return Common.sharedInsance.parseDateOption(date, Constants.chartDateFormat, "MMM dd");
                    }
                    date = this.symbolData[Math.round(value)].getTime();
                    return Common.sharedInsance.parseDateOption(date, Constants.chartDateFormat, "hh:mm");
                }
            }
        }
        // Also reached when both arrays are null.
        return "";
    }
}
