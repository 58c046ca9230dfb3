package com.tallevo.rho.ui.activities.advancedorders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData
import com.tallevo.rho.Decoder.NewOrderOrderType
import com.tallevo.rho.Decoder.QuartAxisValueFormatter
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData

class AdvancedTradeActivity : AppCompatActivity() {
    /**
     * The six arrays are checked with isInitialized before every use. A range whose array was
     * never assigned shows an empty chart and does not throw.
     */
    lateinit var customSymbolChartDataWithSymbol1Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol1Month: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption1Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption1Month: Array<SymbolChartData>
    /**
     * These are set separately from the arrays. A range's chart data is only applied when its
     * array and its CombinedData are both initialized.
     */
    lateinit var combinedData1Day: CombinedData
    lateinit var combinedData5Day: CombinedData
    lateinit var combinedData1Month: CombinedData
    lateinit var combinedData1DayOption: CombinedData
    lateinit var combinedData5DayOptoin: CombinedData
    lateinit var combinedData1MonthOption: CombinedData
    /**
     * Selecting the 1-day range highlights its button and shows the 1-day data, taking option data
     * when type is "STOCKOPTION" and symbol data otherwise. The 5-day and 1-month handlers follow
     * the same steps for their own range.
     */
    private fun buttonListnersLambda46(gd2: GradientDrawable, activity: AdvancedTradeActivity, gd5Day2: GradientDrawable, gd1Month2: GradientDrawable, view: View) {
        // Color.parseColor throws IllegalArgumentException when textColor is not a valid color
        // string, so the handler stops before any chart is touched.
        gd2.setColor(Color.parseColor(textColor))
        gd5Day2.setColor(Color.TRANSPARENT)
        gd1Month2.setColor(Color.TRANSPARENT)
        // The buttons are nullable. A null button keeps its old text color, while its background
        // drawable is still updated.
        btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
        btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        // This is an exact string match. Any other value of type takes the symbol branch.
        when (type) {
            "STOCKOPTION" -> {
                // The formatter is cleared before the check so that no labels from the previous
                // range stay on the axis when this range has no data yet.
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithOption1Day.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithOption1Day, null, true))
                    // The bar chart is only swapped together with the combined chart, so the two
                    // charts never show different ranges from this handler.
                    if (this::combinedData1DayOption.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData1DayOption

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData1Day1Option
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    // Clearing the highlight stops the marker from staying on an entry picked in
                    // the range shown before.
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    // Without chart data for this range, both charts are emptied rather than left
                    // showing the previous range.
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
            else -> {
                if (this::customSymbolChartDataWithSymbol1Day.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithSymbol1Day, null, true))
                    if (this::combinedData1Day.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData1Day

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData1Day
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
        }
    }

    /**
     * Selecting the 5-day range makes the 5-day button the only filled button and shows the 5-day
     * data for the current type.
     */
    private fun buttonListnersLambda47(gd2: GradientDrawable, gd5Day2: GradientDrawable, activity: AdvancedTradeActivity, gd1Month2: GradientDrawable, view: View) {
        gd2.setColor(Color.TRANSPARENT)
        gd5Day2.setColor(Color.parseColor(textColor))
        gd1Month2.setColor(Color.TRANSPARENT)
        btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
        btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        when (type) {
            "STOCKOPTION" -> {
                // Cleared first for the same reason as in the 1-day handler, so no old labels stay
                // on the axis.
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithOption5Day.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithOption5Day, null, true))
                    if (this::combinedData5DayOptoin.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData5DayOptoin

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData5Day1Option
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
            else -> {
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithSymbol5Day.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithSymbol5Day, null, true))
                    if (this::combinedData5Day.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData5Day

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData5Day
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
        }
    }

    /**
     * Selecting the 1-month range makes the 1-month button the only filled button and shows the
     * 1-month data for the current type.
     */
    private fun buttonListnersLambda48(gd2: GradientDrawable, gd5Day2: GradientDrawable, gd1Month2: GradientDrawable, activity: AdvancedTradeActivity, view: View) {
        gd2.setColor(Color.TRANSPARENT)
        gd5Day2.setColor(Color.TRANSPARENT)
        gd1Month2.setColor(Color.parseColor(textColor))
        btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
        when (type) {
            "STOCKOPTION" -> {
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithOption1Month.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithOption1Month, null, true))
                    if (this::combinedData1MonthOption.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData1MonthOption

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData1Month1Option
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
            else -> {
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithSymbol1Month.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithSymbol1Month, null, true))
                    if (this::combinedData1Month.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData1Month

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData1Month
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
        }
    }

    /**
     * This opens the order type picker. A choice sets the type and the limit and stop flags on the
     * first leg, and shows only the price fields that type needs.
     */
    private fun buttonListnersLambda50(activity: AdvancedTradeActivity, view: View) {
        // The when below relies on this order: 0 is Limit, 1 is Stop and 2 is Stop Limit.
        // Reordering these labels without changing the cases would set the wrong type.
        val ss = arrayOf("Limit", "Stop", "Stop Limit")


        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Order Type") // Set  title

        // Set single-choice items with a listener for selection
        builder.setSingleChoiceItems(ss, -1) { di, i ->  // Handle item selection here
            activity.findViewById<TextView>(R.id.txtOrderType).setText(
                ss[i]
            )
            // After each case, setLimit matches whether the limit price layout is visible and
            // setStop matches whether the stop price layout is visible. Keep the flags and the
            // layouts in step.
            when (i) {
                0 -> {
                    // Only the first leg changes. This throws if advancedLegs is empty.
                    this.advancedLegs[0].setType(NewOrderOrderType.LIMIT.toString())
                    this.advancedLegs[0].setLimit(true)
                    this.advancedLegs[0].setStop(false)
                    // Each choice resets the updated flag only for the price fields it shows. Here
                    // stopPriceUpdated keeps its old value.
                    limitPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.GONE

                }
                1 -> {
                    this.advancedLegs[0].setType(NewOrderOrderType.STOP.toString())
                    this.advancedLegs[0].setLimit(false)
                    this.advancedLegs[0].setStop(true)
                    // limitPriceUpdated keeps its old value here, even though the limit price
                    // layout is hidden.
                    stopPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.VISIBLE

                }
                2 -> {

                    this.advancedLegs[0].setType(NewOrderOrderType.STOP_LIMIT.toString())
                    this.advancedLegs[0].setLimit(true)
                    this.advancedLegs[0].setStop(true)
                    stopPriceUpdated = false
                    limitPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.VISIBLE

                }
            }
            // Dismiss the dialog after selection
            di.dismiss()
        }

        // Passing -1 above opens the list with no item preselected. The listener dismisses the
        // dialog after a single pick.
        val dialog = builder.create()

        dialog.show()
    }

    /**
     * This handles the order type pick the same way as buttonListnersLambda50. A change to one
     * picker has to be made in the other for the two to behave alike.
     */
    private fun buttonListnersLambda52(activity: AdvancedTradeActivity, view: View) {
        val ss = arrayOf("Limit", "Stop", "Stop Limit")
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Order Type") // Set  title

        // Set single-choice items with a listener for selection
        builder.setSingleChoiceItems(ss, -1) { di, i -> run {  // Handle item selection here
            activity.findViewById<TextView>(R.id.txtOrderType).setText(ss[i])
            when (i) {
                0 -> {
                    this.advancedLegs[0].setType(NewOrderOrderType.LIMIT.toString())
                    this.advancedLegs[0].setLimit(true)
                    this.advancedLegs[0].setStop(false)
                    limitPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.GONE

                }
                1 -> {
                    this.advancedLegs[0].setType(NewOrderOrderType.STOP.toString())
                    this.advancedLegs[0].setLimit(false)
                    this.advancedLegs[0].setStop(true)
                    stopPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.VISIBLE

                }
                2 -> {



                    this.advancedLegs[0].setType(NewOrderOrderType.STOP_LIMIT.toString())
                    this.advancedLegs[0].setLimit(true)
                    this.advancedLegs[0].setStop(true)
                    stopPriceUpdated = false
                    limitPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.VISIBLE

                }
            }


            // Dismiss the dialog after selection
            di.dismiss()
        } }

        // Show the dialog
        val dialog = builder.create()
        dialog.show()
    }


}
