/*
 * Draws the themed pop-up box for a highlighted point on a symbol chart. refreshContent reads the
 * point from the entry's own data object and fills a time text and a price text. getOffset places
 * the box centred above the point. setShouldDisplayDate chooses, for intraday points only, whether
 * the date or the time of day is shown.
 */
package com.tallevo.rho.CustomChartMarkers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.CompanyInfo.MarketHistory;
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

/**
 * Marker for the symbol charts. Unlike CustomStreamMarkerView it keeps no list: the highlighted
 * entry carries its SymbolChartData (intraday) or MarketHistory (daily) as entry data, and the
 * marker shows that point's date (or time of day) and close.
 */
@SuppressLint("ViewConstructor")
public class CustomMarkerView extends MarkerView {
    /**
     * This is a boxed Boolean that refreshContent unboxes, so setShouldDisplayDate must not be
     * given null.
     */
    Boolean shouldDisplayDate = false;
    private TextView txtTimeLabel;
    private TextView txtTime;
    private TextView txtSaleLabel;
    private TextView txtSale;
    LinearLayout chartDetailsBox;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        chartDetailsBox = (LinearLayout)findViewById(R.id.chartDetailsBox);
        txtTimeLabel = (TextView)findViewById(R.id.txtTimeLabel);
        txtTime = (TextView)findViewById(R.id.txtTime);
        txtSaleLabel = (TextView)findViewById(R.id.txtSaleLabel);
        txtSale = (TextView)findViewById(R.id.txtSale);
        int labelColor = ThemeManager.sharedInsance.theme.getDetailsBoxLabelColor();
        txtTimeLabel.setTextColor(labelColor);
        txtTime.setTextColor(labelColor);
        txtSaleLabel.setTextColor(labelColor);
        txtSale.setTextColor(labelColor);
        chartDetailsBox.setBackgroundColor(ThemeManager.sharedInsance.theme.getDetailsBoxColor());
        // The dark theme preference adds half opacity on top of the theme's box colour.
        if (Common.sharedInsance.getBooleanPreference(context, "darkTheme")) {
            chartDetailsBox.setAlpha(0.5f);
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries without chart data (the volume bars) leave the texts as they were.
        if (e.getData() instanceof SymbolChartData) {
            SymbolChartData data = (SymbolChartData) e.getData();
            // true shows the day as month/day/year, parsed with Constants.chartDateFormat. false
            // shows the clock time with AM/PM, parsed with Constants.chartTimeFormat through
            // parseDateWithoutLocal.
            if (shouldDisplayDate) {
                txtTime.setText(Common.sharedInsance.parseDate(data.getTime(), Constants.chartDateFormat, "MM/dd/yyyy"));
            } else {
                txtTime.setText(Common.sharedInsance.parseDateWithoutLocal(data.getTime(), Constants.chartTimeFormat, "hh:mm a"));
            }
            txtSale.setText(Common.sharedInsance.formatNumber(Double.valueOf(data.getClose())));
        } else if (e.getData() instanceof MarketHistory) {
            // Daily history points always show a date, whatever shouldDisplayDate holds. Their
            // dates are read in year-month-day form.
            MarketHistory day = (MarketHistory) e.getData();
            txtTime.setText(Common.sharedInsance.parseDate(day.getDate(), "yyyy-MM-dd", "MM/dd/yyyy"));
            txtSale.setText(Common.sharedInsance.formatNumber(Double.valueOf(day.getClose())));
        }
        // The texts are set before super, so the box is measured and laid out with their new
        // widths.
        super.refreshContent(e, highlight);
    }

    private MPPointF mOffset;
    @Override
    public MPPointF getOffset() {
        // The offset is cached from the size at the first draw: half the width to the left and the
        // full height up.
        if (mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    public void setShouldDisplayDate(Boolean shouldDisplayDate) {
        this.shouldDisplayDate = shouldDisplayDate;
    }
}
