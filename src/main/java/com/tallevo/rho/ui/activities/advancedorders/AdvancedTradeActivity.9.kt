package com.tallevo.rho.ui.activities.advancedorders

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tallevo.rho.CustomChartMarkers.CustomMarkerView
import com.tallevo.rho.Decoder.NewOrderOrderType
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager

class AdvancedTradeActivity : AppCompatActivity() {
    /**
     * Shows the order-type picker for leg 1 with nothing preselected. A tap applies the choice and
     * closes the dialog, so there is no confirm button.
     */
    private fun showOrderType1Dialog(view: View) {
        val listItems = arrayOf("Limit", "Stop", "Stop Limit")

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Order Type")
        builder.setSingleChoiceItems(
            listItems, -1
        ) { di, i ->
            onOrderType1Selected(this, listItems, di, i) }
        val dialog = builder.create()
        dialog.show()
    }

    // The chosen index follows the order of listItems: Limit, Stop, Stop Limit.
    private fun onOrderType1Selected(activity: AdvancedTradeActivity, listItems: Array<out String>, di: DialogInterface, i: Int) {
        activity.findViewById<TextView>(R.id.txtOrderType1).text = listItems[i];
        when (i) {
            0 -> {
                // Leg 1 of advancedLegs belongs to this dialog and leg 2 to showOrderType2Dialog.
                // Stop Limit sets both isLimit and isStop; Limit and Stop set exactly one.
                activity.advancedLegs[1].type = NewOrderOrderType.LIMIT.toString();
                activity.advancedLegs[1].isLimit = true;
                activity.advancedLegs[1].isStop = false;
                // Only the flag for a price field that stays visible is reset. The hidden stop
                // field keeps its stopPriceUpdated1 value.
                activity.limitPriceUpdated1 = false;
                activity.findViewById<LinearLayout>(R.id.layoutLimitPrice1).visibility = View.VISIBLE;
                activity.findViewById<LinearLayout>(R.id.layoutStopPrice1).visibility = View.GONE;
            }
            1 -> {
                activity.advancedLegs[1].type = NewOrderOrderType.STOP.toString();
                activity.advancedLegs[1].isLimit = false;
                activity.advancedLegs[1].isStop = true;
                // The hidden limit field keeps its limitPriceUpdated1 value; only the stop flag is
                // reset.
                activity.stopPriceUpdated1 = false;
                activity.findViewById<LinearLayout>(R.id.layoutLimitPrice1).visibility = View.GONE;
                activity.findViewById<LinearLayout>(R.id.layoutStopPrice1).visibility = View.VISIBLE;
            }
            2 -> {
                activity.advancedLegs[1].type = NewOrderOrderType.STOP_LIMIT.toString();
                activity.advancedLegs[1].isLimit = true;
                activity.advancedLegs[1].isStop = true;
                activity.stopPriceUpdated1 = false;
                activity.limitPriceUpdated1 = false;
                activity.findViewById<LinearLayout>(R.id.layoutLimitPrice1).visibility = View.VISIBLE;
                activity.findViewById<LinearLayout>(R.id.layoutStopPrice1).visibility = View.VISIBLE;
            }
        }
        // Dismissing here is what closes the list on the first tap.
        di.dismiss();
    }

    /**
     * This mirrors onOrderType1Selected for leg 2 and the views ending in 2. Keep the index order
     * Limit, Stop, Stop Limit and the flag resets in step with it.
     */
    private fun showOrderType2Dialog(activity: AdvancedTradeActivity, view: View) {
        val listItems: Array<String> = arrayOf("Limit", "Stop", "Stop Limit")
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle("Order Type")
        // Passing -1 leaves every item unchecked, so reopening never shows the previous choice.
        builder.setSingleChoiceItems(listItems, -1) { di, i ->
            activity.findViewById<TextView>(R.id.txtOrderType2).text = listItems[i];
            when (i) {
                0 -> {
                    activity.advancedLegs[2].type = NewOrderOrderType.LIMIT.toString();
                    activity.advancedLegs[2].isLimit = true;
                    activity.advancedLegs[2].isStop = false;
                    activity.limitPriceUpdated2 = false;
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice2).visibility = View.VISIBLE;
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice2).visibility = View.GONE;
                }
                1 -> {
                    activity.advancedLegs[2].type = NewOrderOrderType.STOP.toString();
                    activity.advancedLegs[2].isLimit = false;
                    activity.advancedLegs[2].isStop = true;
                    activity.stopPriceUpdated2 = false;
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice2).visibility = View.GONE;
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice2).visibility = View.VISIBLE;
                }
                2 -> {
                    activity.advancedLegs[2].type = NewOrderOrderType.STOP_LIMIT.toString();
                    activity.advancedLegs[2].isLimit = true;
                    activity.advancedLegs[2].isStop = true;
                    activity.stopPriceUpdated2 = false;
                    activity.limitPriceUpdated2 = false;
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice2).visibility = View.VISIBLE;
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice2).visibility = View.VISIBLE;
                }
            }
            di.dismiss();
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * This sets up the upper combined chart and the bar chart beneath it. Selections on the upper
     * chart are copied down to the bar chart, which never takes touches itself.
     */
    fun configureCharts() {
        // Offsets are left, top, right, bottom. The bar chart uses the same 2F side offsets, so
        // both plots span the same width and x positions line up between them.
        findViewById<CombinedChart>(R.id.combinedChart).setViewPortOffsets(2F, 80F, 2F, 0F);
        findViewById<CombinedChart>(R.id.combinedChart).setTouchEnabled(true);
        findViewById<CombinedChart>(R.id.combinedChart).setDragEnabled(true);
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setDrawGridLines(true)
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setDrawAxisLine(true)
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setAvoidFirstLastClipping(true);
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setLabelCount(5);
        // Without a theme, the x axis and right axis keep the chart library's default colours.
        if (ThemeManager.sharedInsance.theme != null) {
            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());

            // Y Axis
            findViewById<CombinedChart>(R.id.combinedChart).getAxisRight()
                .setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart).getAxisRight()
                .setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart).getAxisRight()
                .setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        }

        findViewById<CombinedChart>(R.id.combinedChart).getAxisLeft().setDrawGridLines(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisRight().setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisRight().setDrawGridLines(true)
        // With the left axis hidden and only 2F side offsets, the right axis labels are drawn
        // inside the plot, since there is no margin to hold them.
        findViewById<CombinedChart>(R.id.combinedChart).getAxisRight()
            .setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        findViewById<CombinedChart>(R.id.combinedChart).getDescription().setEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisLeft().setDrawLabels(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisLeft().setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart).setDrawBorders(false)
        findViewById<CombinedChart>(R.id.combinedChart).setScaleEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisRight().setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart).getLegend().setEnabled(false)


        // Touch is off so the bar chart's highlight changes only through the listener below.
        findViewById<BarChart>(R.id.barChart).setTouchEnabled(false);
        // The marker is tied to the chart so it can read the chart's size when placing itself. The
        // date is turned off, so only the value is shown.
        mv = CustomMarkerView(this, R.layout.custom_marker_view_layout);
        mv.setChartView(findViewById<CombinedChart>(R.id.combinedChart));
        mv.setShouldDisplayDate(false);
        findViewById<CombinedChart>(R.id.combinedChart).setMarkerView(mv);
        findViewById<CombinedChart>(R.id.combinedChart).setOnChartValueSelectedListener(
            object : OnChartValueSelectedListener {
                // Mirror the selection onto the bar chart below.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // highlightValue(Highlight) does not call the selection listener again, so
                    // this cannot loop. The Highlight comes from the combined chart's data, so the
                    // bar chart needs matching x positions and data set indexes to mark the same
                    // point.
                    findViewById<BarChart>(R.id.barChart).highlightValue(h);
                    // The same highlight is applied to the combined chart itself, so both charts
                    // hold an identical selection.
                    findViewById<CombinedChart>(R.id.combinedChart).highlightValue(h);
                }

                // When the selection is cleared, the bar chart's highlight is left as it is.
                override fun onNothingSelected() {
                }
            })
        findViewById<BarChart>(R.id.barChart).setTouchEnabled(false);

        // An empty no-data text keeps both charts blank until data is set.
        findViewById<CombinedChart>(R.id.combinedChart).setNoDataText("");
        findViewById<BarChart>(R.id.barChart).setNoDataText("");

        // A zero top offset and the combined chart's zero bottom offset let the two charts sit
        // flush. The 15F bottom offset leaves space under the bars.
        findViewById<BarChart>(R.id.barChart).setViewPortOffsets(2F, 0F, 2F, 15F);
        findViewById<BarChart>(R.id.barChart).getXAxis().setDrawGridLines(false)
        findViewById<BarChart>(R.id.barChart).getXAxis().setDrawAxisLine(false)
        findViewById<BarChart>(R.id.barChart).getAxisLeft().setDrawGridLines(false)
        findViewById<BarChart>(R.id.barChart).getAxisRight().setDrawAxisLine(false)
        findViewById<BarChart>(R.id.barChart).getAxisRight().setDrawGridLines(false)
        findViewById<BarChart>(R.id.barChart).getDescription().setEnabled(false)
        findViewById<BarChart>(R.id.barChart).getAxisLeft().setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart).getAxisLeft().setDrawAxisLine(false)
        findViewById<BarChart>(R.id.barChart).setDrawBorders(false)
        findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        findViewById<BarChart>(R.id.barChart).getAxisRight().setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart).getXAxis().setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart).getLegend().setEnabled(false)
    }

    /**
     * Same setup as configureCharts, applied to combinedChart1, barChart1 and marker mv1. Changes
     * to one pair usually need the same change in the other.
     */
    fun configureCharts1() {
        findViewById<CombinedChart>(R.id.combinedChart1).setViewPortOffsets(2F, 80F, 2F, 0F);
        findViewById<CombinedChart>(R.id.combinedChart1).setTouchEnabled(true);
        findViewById<CombinedChart>(R.id.combinedChart1).setDragEnabled(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setDrawGridLines(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setDrawAxisLine(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setDrawLabels(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setAvoidFirstLastClipping(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setLabelCount(5);
        if (ThemeManager.sharedInsance.theme != null) {
            findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor())
            findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());

            // Y Axis
            findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight()
                .setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight()
                .setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight()
                .setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        }

        findViewById<CombinedChart>(R.id.combinedChart1).getAxisLeft().setDrawGridLines(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight().setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight().setDrawGridLines(true)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight()
            .setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        findViewById<CombinedChart>(R.id.combinedChart1).getDescription().setEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisLeft().setDrawLabels(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisLeft().setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart1).setDrawBorders(false)
        findViewById<CombinedChart>(R.id.combinedChart1).setScaleEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight().setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart1).getLegend().setEnabled(false)


        findViewById<BarChart>(R.id.barChart1).setTouchEnabled(false);
        mv1 = CustomMarkerView(this, R.layout.custom_marker_view_layout);
        mv1.setChartView(findViewById<CombinedChart>(R.id.combinedChart1));
        mv1.setShouldDisplayDate(false);
        findViewById<CombinedChart>(R.id.combinedChart1).setMarkerView(mv1);
        findViewById<CombinedChart>(R.id.combinedChart1).setOnChartValueSelectedListener(
            object : OnChartValueSelectedListener {
                // Mirror the selection onto the bar chart below.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Mirrors the combined chart's selection onto barChart1. The same match of x
                    // positions and data set indexes applies here.
                    findViewById<BarChart>(R.id.barChart1).highlightValue(h);
                    findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(h);
                }

                override fun onNothingSelected() {
                }
            });
        findViewById<BarChart>(R.id.barChart1).setTouchEnabled(false);

        findViewById<CombinedChart>(R.id.combinedChart1).setNoDataText("");
        findViewById<BarChart>(R.id.barChart1).setNoDataText("");

        findViewById<BarChart>(R.id.barChart1).setViewPortOffsets(2F, 0F, 2F, 15F);
        findViewById<BarChart>(R.id.barChart1).getXAxis().setDrawGridLines(false);
        findViewById<BarChart>(R.id.barChart1).getXAxis().setDrawAxisLine(false);
        findViewById<BarChart>(R.id.barChart1).getAxisLeft().setDrawGridLines(false);
        findViewById<BarChart>(R.id.barChart1).getAxisRight().setDrawAxisLine(false);
        findViewById<BarChart>(R.id.barChart1).getAxisRight().setDrawGridLines(false);
        findViewById<BarChart>(R.id.barChart1).getDescription().setEnabled(false);
        findViewById<BarChart>(R.id.barChart1).getAxisLeft().setDrawLabels(false);
        findViewById<BarChart>(R.id.barChart1).getAxisLeft().setDrawAxisLine(false);
        findViewById<BarChart>(R.id.barChart1).setDrawBorders(false);
        findViewById<BarChart>(R.id.barChart1).setScaleEnabled(false);
        findViewById<BarChart>(R.id.barChart1).getAxisRight().setDrawLabels(false);
        findViewById<BarChart>(R.id.barChart1).getXAxis().setDrawLabels(false);
        findViewById<BarChart>(R.id.barChart1).getLegend().setEnabled(false);
    }
}
