/*
 * Builds x-axis chart labels from either daily market history or a list of streamed points, picked
 * by rounding the label position to an index. History is used whenever it is non-null; otherwise
 * each stream's date string is read as a number of milliseconds, turned into a Calendar in the
 * device's default time zone, and formatted as "MMM dd" or "hh:mm" according to displayDate.
 * setSymbolData swaps the stream list and mode without touching history. Any exception yields an
 * empty label instead of reaching the chart.
 */
package com.tallevo.rho.Decoder;

import android.util.Log;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.tallevo.rho.ui.Model.CompanyInfo.MarketHistory;
import com.tallevo.rho.ui.Model.Streaming.Stream;
import com.tallevo.rho.utilities.Common;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class QuartAxisValueFormatterStream implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private ArrayList<Stream> streams = null;
    private MarketHistory[] marketHistory = null;

    Boolean displayDate = false;

    public QuartAxisValueFormatterStream(ArrayList<Stream> value, MarketHistory[] historyValues, Boolean displayDate) {
        this.streams = value;
        this.displayDate = displayDate;
        this.marketHistory = historyValues;

    }

    public void setSymbolData(ArrayList<Stream> value, Boolean displayDate) {
        this.streams = value;
        this.displayDate = displayDate;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Stays empty unless a branch succeeds, so out-of-range indexes, null data and failures
        // all give "".
        String stringFormatted = "";
        try {
            // "value" represents the position of the label on the axis (x or y)
            if (this.marketHistory != null) {
                // Rounding picks the nearest entry: a position of 4.4 reads index 4.
                if (this.marketHistory.length > Math.round(value)) {
                    String date = this.marketHistory[Math.round(value)].getDate();
                    stringFormatted = Common.sharedInsance.parseDateWithoutLocal(date, "yyyy-MM-dd", "MMM dd");
                }
            } else {
                if (this.streams != null) {
                    if (this.streams.size() > Math.round(value)) {
                        String date = "";
                        if (displayDate) {
                            date = this.streams.get(Math.round(value)).getDate();
                            Calendar calendar = Calendar.getInstance();
                            // A non-numeric date makes Long.valueOf throw; the outer catch then
                            // returns the empty label.
                            calendar.setTimeInMillis(Long.valueOf(date));
                            // A new formatter per call uses the default locale, so month names
                            // follow the device language.
                            stringFormatted = new SimpleDateFormat("MMM dd").format(calendar.getTime());
                            Log.d("","");

                        } else {
                            date = this.streams.get(Math.round(value)).getDate();
                            // The inner catch handles time-label parse failures here, printing the
                            // trace and leaving the label empty.
                            try {
                                // the stream date holds epoch milliseconds
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(Long.valueOf(date));
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
                                // "hh" is a 12-hour clock, so 13:05 and 01:05 give the same label.
                                stringFormatted = simpleDateFormat.format(calendar.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        } catch (Exception e){
            Log.d("","");
        }
        return stringFormatted;

    }
}
