/*
 * Draws the pop-up box for the highlighted point of the gain/loss chart. setData must be given the
 * same list the chart entries were built from, because refreshContent reads the item at the
 * entry's rounded x. The box is themed once in the constructor and is drawn centred above the
 * point through getOffset.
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
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.GainLossItem;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Marker for the dashboard gain/loss line. Entry x values are positions in the list given to
 * setData; the marker shows that item's close date and cumulative gain/loss.
 */
@SuppressLint("ViewConstructor")
public class CustomGainMarkerView extends MarkerView {
    List<GainLossItem> data;
    private TextView txtDate;
    private TextView txtGainLoss;
    LinearLayout chartDetailsBox;

    public CustomGainMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        chartDetailsBox = (LinearLayout)findViewById(R.id.chartDetailsBox);
        txtDate = (TextView)findViewById(R.id.txtDate);
        txtGainLoss = (TextView)findViewById(R.id.txtGainLoss);
        txtDate.setTextColor(ThemeManager.sharedInsance.theme.getDetailsBoxLabelColor());
        txtGainLoss.setTextColor(ThemeManager.sharedInsance.theme.getDetailsBoxLabelColor());
        chartDetailsBox.setBackgroundColor(ThemeManager.sharedInsance.theme.getDetailsBoxColor());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x is rounded, not cast, so an x of 2.6 reads item 3 rather than item 2.
        int i = Math.round(e.getX());
        // With no list, or with an x past the list's end, the texts keep whatever the previous
        // highlight put there.
        if (data != null && data.size() > i) {
            GainLossItem item = data.get(i);
            // The pattern puts month, day and year in that order whatever the locale, and a new
            // formatter is made on each call.
            txtDate.setText(new SimpleDateFormat("MM/dd/yyyy").format(item.closeDate));
            txtGainLoss.setText(StringParser.getSharedInstance().currencyFormatter(item.dataSum));
        }
        // super is called after the texts are set, so MarkerView measures and lays out the box
        // with the new text widths.
        super.refreshContent(e, highlight);
    }

    private MPPointF mOffset;
    @Override
    public MPPointF getOffset() {
        // The offset is computed once, from the marker's size at its first draw. It moves the box
        // half its width to the left and its full height up, which centres it above the point.
        // Later size changes don't move it.
        if (mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    public void setData(List<GainLossItem> data) {
        this.data = data;
    }
}
