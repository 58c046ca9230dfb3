package com.tallevo.rho.ui.activities.advancedorders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData
import com.tallevo.rho.Decoder.QuartAxisValueFormatter
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import kotlin.jvm.internal.Ref

// Click handlers that restyle the period buttons and reload the charts for the stock and option views.
class AdvancedTradeActivity : AppCompatActivity() {
    /**
     * Each lateinit field stays unassigned until its period is loaded. The handlers test
     * isInitialized first because reading a field before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var combinedData1Day: CombinedData
    lateinit var combinedData5Day: CombinedData

    lateinit var combinedData1Month: CombinedData
    lateinit var combinedData1DayOption: CombinedData
    lateinit var combinedData5DayOptoin: CombinedData

    lateinit var combinedData1MonthOption: CombinedData
    /**
     * Each label array is paired with the CombinedData of the same period and source, because the
     * formatter built from it labels that data's x axis.
     */
    lateinit var customSymbolChartDataWithSymbol1Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol1Month: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption1Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption1Month: Array<SymbolChartData>

    /**
     * The drawables arrive in Ref.ObjectRef holders, so this colors whatever drawable the caller
     * currently keeps in element. The activity parameter comes before gd1Month here but after it
     * in onOneMonthClicked, so callers must match each handler's own order.
     */
    private fun onFiveDayClicked(
        gd: Ref.ObjectRef<GradientDrawable>,
        gd5Day: Ref.ObjectRef<GradientDrawable>,
        activity: AdvancedTradeActivity,
        gd1Month: Ref.ObjectRef<GradientDrawable>,
        view: View
    ) {
        // Exactly one of the three backgrounds is filled. textColor must be a string
        // Color.parseColor accepts, or this throws IllegalArgumentException before any chart is
        // touched.
        gd.element.setColor(Color.TRANSPARENT)
        gd5Day.element.setColor(Color.parseColor(textColor))
        gd1Month.element.setColor(Color.TRANSPARENT)

        // The selected button takes the theme background color so its text reads against the
        // filled background. The safe calls skip any button that is null.
        btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        // The formatter is cleared before the check, so a period without labels does not keep
        // formatting the axis with the previous period's array.
        activity.findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
            .setValueFormatter(null)

        // The label array gates the whole period. Without it, both charts are emptied instead of
        // drawing values under stale labels.
        if (this::customSymbolChartDataWithSymbol5Day.isInitialized) {
            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setValueFormatter(
                    QuartAxisValueFormatter(customSymbolChartDataWithSymbol5Day, null, true)
                )

            // Line and bar data are swapped together so both charts show one period. If this
            // CombinedData was never assigned, both charts keep the data they already hold while
            // the new formatter applies.
            if (this::combinedData5Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData5Day
                findViewById<BarChart>(R.id.barChart).data = barData5Day
            }

            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()

            // Highlights are cleared after the new data is set, so a selection made on the earlier
            // period does not refer to an entry in the new dataset.
            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)

            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(true)
        }
        else {
            // Null data keeps the previous period's series from staying on screen under the newly
            // selected button. The invalidate calls force the empty redraw.
            findViewById<CombinedChart>(R.id.combinedChart).data = null
            findViewById<BarChart>(R.id.barChart).data = null
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
        }
    }

    /**
     * This mirrors onFiveDayClicked for the one-month series on combinedChart and barChart.
     */
    private fun onOneMonthClicked(
        gd: Ref.ObjectRef<GradientDrawable>,
        gd5Day: Ref.ObjectRef<GradientDrawable>,
        gd1Month: Ref.ObjectRef<GradientDrawable>,
        activity: AdvancedTradeActivity,
        view: View
    ) {
        gd.element.setColor(Color.TRANSPARENT)
        gd5Day.element.setColor(Color.TRANSPARENT)
        gd1Month.element.setColor(Color.parseColor(textColor))

        btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)

        activity.findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
            .setValueFormatter(null)

        // The one-month label array gates this branch in the same way the five-day array does.
        if (this::customSymbolChartDataWithSymbol1Month.isInitialized) {

            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setValueFormatter(
                    QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Month, null, true)
                )

            if (this::combinedData1Month.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Month
                findViewById<BarChart>(R.id.barChart).data = barData1Month
            }

            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()

            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)

            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(true)
        }
        else {
            findViewById<CombinedChart>(R.id.combinedChart).data = null
            findViewById<BarChart>(R.id.barChart).data = null
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
        }
    }

    /**
     * The option handlers drive combinedChart1, barChart1 and the btn…1 buttons, leaving
     * combinedChart and barChart to the handlers above. Parameter order again differs per handler,
     * with activity in second, third or fourth place.
     */
    private fun onOneDayOptionClicked(
        gd1: Ref.ObjectRef<GradientDrawable>,
        activity: AdvancedTradeActivity,
        gd5Day1: Ref.ObjectRef<GradientDrawable>,
        gd1Month1: Ref.ObjectRef<GradientDrawable>,
        view: View
    ) {
        gd1.element.setColor(Color.parseColor(textColor))
        gd5Day1.element.setColor(Color.TRANSPARENT)
        gd1Month1.element.setColor(Color.TRANSPARENT)

        btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        // Only an exact, case-sensitive "STOCKOPTION" selects the option series. Any other type
        // shows the symbol series on the second chart pair instead.
        if(type == "STOCKOPTION") {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            // The option label array gates this branch. When it is missing, the second pair is
            // emptied even if symbol data is loaded.
            if (this::customSymbolChartDataWithOption1Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithOption1Day, null, true)
                    )

                if (this::combinedData1DayOption.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1DayOption
                    findViewById<BarChart>(R.id.barChart1).data = barData1Day1Option
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                // Both highlights are cleared on the second pair as well, so a marker from the
                // earlier series is not left on the new one.
                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
        else {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            // This branch reuses the stock one-day fields, so it depends on the same loading as
            // the first chart pair.
            if (this::customSymbolChartDataWithSymbol1Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Day, null, true)
                    )

                if (this::combinedData1Day.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1Day
                    findViewById<BarChart>(R.id.barChart1).data = barData1Day
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
    }

    private fun onFiveDayOptionClicked(
        gd1: Ref.ObjectRef<GradientDrawable>,
        gd5Day1: Ref.ObjectRef<GradientDrawable>,
        activity: AdvancedTradeActivity,
        gd1Month1: Ref.ObjectRef<GradientDrawable>,
        view: View
    ) {
        gd1.element.setColor(Color.TRANSPARENT)
        gd5Day1.element.setColor(Color.parseColor(textColor))
        gd1Month1.element.setColor(Color.TRANSPARENT)

        btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        // The same type test as in onOneDayOptionClicked picks between the option and symbol
        // series for five days.
        if(type == "STOCKOPTION") {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithOption5Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithOption5Day, null, true)
                    )

                // The five-day option data is read from combinedData5DayOptoin, not from a field
                // spelled "Option".
                if (this::combinedData5DayOptoin.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData5DayOptoin
                    findViewById<BarChart>(R.id.barChart1).data = barData5Day1Option
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
        else {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithSymbol5Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithSymbol5Day, null, true)
                    )

                if (this::combinedData5Day.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData5Day
                    findViewById<BarChart>(R.id.barChart1).data = barData5Day
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
    }

    private fun onOneMonthOptionClicked(
        gd1: Ref.ObjectRef<GradientDrawable>,
        gd5Day1: Ref.ObjectRef<GradientDrawable>,
        gd1Month1: Ref.ObjectRef<GradientDrawable>,
        activity: AdvancedTradeActivity,
        view: View
    ) {
        gd1.element.setColor(Color.TRANSPARENT)
        gd5Day1.element.setColor(Color.TRANSPARENT)
        gd1Month1.element.setColor(Color.parseColor(textColor))

        btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)

        // The same type test as in onOneDayOptionClicked picks between the option and symbol
        // series for one month.
        if(type == "STOCKOPTION") {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithOption1Month.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithOption1Month, null, true)
                    )

                if (this::combinedData1MonthOption.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1MonthOption
                    findViewById<BarChart>(R.id.barChart1).data = barData1Month1Option
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
        else {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            // When the type is not "STOCKOPTION", the second pair shows the same one-month symbol
            // data as onOneMonthClicked shows on the first pair.
            if (this::customSymbolChartDataWithSymbol1Month.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Month, null, true)
                    )

                if (this::combinedData1Month.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1Month
                    findViewById<BarChart>(R.id.barChart1).data = barData1Month
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
    }

}
