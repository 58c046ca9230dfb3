/*
 * Shows a themed tooltip over a touched point on an MPAndroidChart chart, filling a time label and
 * a closing-price label from a list of chart records. The caller hands over the records through
 * setDataList and picks date or clock formatting through setShouldDisplayDate. refreshContent then
 * rounds the entry's x value and uses it as an index into that list. Colours are read from the
 * shared theme once, at construction, and the box is drawn centred above the touched point.
 */
package com.tallevo.rho.CustomChartMarkers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import java.util.List;

@SuppressLint("ViewConstructor")
public class CustomStreamMarkerView extends MarkerView implements IMarker {
    /**
     * Indexed by the rounded x value of a highlighted entry; while it is null the labels keep
     * whatever text they last showed.
     */
    List<SymbolChartData> dataList;
    Context context;

    /**
     * When true the point's time is shown as a date (MM/dd/yyyy), otherwise as a clock time (hh:mm
     * a).
     */
    Boolean shouldDisplayDate = false;
    private TextView txtTimeLabel;
    private TextView txtTime;
    private TextView txtSaleLabel;
    private TextView txtSale;
    LinearLayout chartDetailsBox;
    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public CustomStreamMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        Log.d("XYMarkerView", "Constructor called");
        chartDetailsBox = (LinearLayout)findViewById(R.id.chartDetailsBox);
        txtTimeLabel = (TextView)findViewById(R.id.txtTimeLabel);
        txtTime = (TextView)findViewById(R.id.txtTime);
        txtSaleLabel = (TextView)findViewById(R.id.txtSaleLabel);
        txtSale = (TextView)findViewById(R.id.txtSale);
        applyThemes();
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Rounding turns x into a list position, e.g. x 3.6 gives index 4; the size check below
        // skips any index at or past the list end, leaving the old text in place.
        int i = Math.round(e.getX());
        if (dataList != null && dataList.size() > i) {
            SymbolChartData data = dataList.get(i);
            if (shouldDisplayDate) {
                txtTime.setText(Common.sharedInsance.parseDate(data.getTime(), Constants.chartDateFormat, "MM/dd/yyyy"));
            }else {
                txtTime.setText(Common.sharedInsance.parseDateWithoutLocal(data.getTime(), Constants.chartTimeFormat, "hh:mm a"));
            }
            txtSale.setText(Common.sharedInsance.formatNumber(Double.valueOf(data.getClose())) + "");
        }
        // Called after the text changes so the superclass measures and lays out the view with the
        // new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        getOffsetForDrawingAtPoint(posX, posY);
        super.draw(canvas, posX, posY);
    }

    /**
     * Built on the first call from the view's size at that moment, then reused for every later
     * draw.
     */
    private MPPointF mOffset;
    @Override
    public MPPointF getOffset() {

        if(mOffset == null) {
            // Shifting left by half the width and up by the full height places the box centred
            // horizontally, directly above the point.
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }

    void applyThemes() {
        if(txtTimeLabel != null) {
            txtTimeLabel.setTextColor(ThemeManager.sharedInsance.theme.getDetailsBoxLabelColor());
        }
        if(txtTime != null) {
            txtTime.setTextColor(ThemeManager.sharedInsance.theme.getDetailsBoxLabelColor());
        }
        if(txtSaleLabel != null) {
            txtSaleLabel.setTextColor(ThemeManager.sharedInsance.theme.getDetailsBoxLabelColor());
        }
        if(txtSale != null) {
            txtSale.setTextColor(ThemeManager.sharedInsance.theme.getDetailsBoxLabelColor());
        }
        if(chartDetailsBox != null) {
            chartDetailsBox.setBackgroundColor(ThemeManager.sharedInsance.theme.getDetailsBoxColor());
        }

        // In dark theme the box is made half transparent, on top of the themed background colour
        // set above.
        if (Common.sharedInsance.getBooleanPreference(context, "darkTheme")) {
            if (chartDetailsBox != null) {
                chartDetailsBox.setAlpha(0.5f);
            }
        }
    }

    public void setShouldDisplayDate(Boolean shouldDisplayDate) {
        this.shouldDisplayDate = shouldDisplayDate;
    }

    /**
     * Should match the entries plotted on the chart, since refreshContent looks records up by x
     * position.
     */
    public void setDataList(List<SymbolChartData> dataList) {
        this.dataList = dataList;
    }
}
