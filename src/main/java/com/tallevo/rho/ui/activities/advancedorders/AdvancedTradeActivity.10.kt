package com.tallevo.rho.ui.activities.advancedorders

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tallevo.rho.CustomChartMarkers.CustomMarkerView
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.utilities.Common
import org.json.JSONObject

/**
 * A screen with three price/volume chart pairs (combinedChart/barChart, combinedChart1/barChart1,
 * combinedChart2/barChart2), each with 1-day, 5-day and 1-month buttons. It also hands a previewed
 * order to AdvancedTradeDetailsActivity.
 */
class AdvancedTradeActivity : AppCompatActivity() {
    /**
     * This is filled only for "STOCKOPTION" and holds the option symbol's 1-day series.
     */
    lateinit var customSymbolChartDataWithOption1Day: Array<SymbolChartData>

    /**
     * This holds the 1-day series for symbol, the underlying.
     */
    lateinit var customSymbolChartDataWithSymbol1Day: Array<SymbolChartData>

    private lateinit var btn1Day: Button

    private lateinit var btn5Day: Button

    private lateinit var btn1Month: Button

    private lateinit var btn1Day1: Button

    private lateinit var btn5Day1: Button

    private lateinit var btn1Month1: Button
    private lateinit var btn1Day2: Button

    private lateinit var btn5Day2: Button

    private lateinit var btn1Month2: Button
    /**
     * Incoming chart series are matched against this, so with the empty default no underlying
     * series is accepted until it is set.
     */
    var symbol = ""


    fun configureCharts2() {
        // Fixed offsets (left, top, right, bottom) replace the chart's automatic sizing. The 2 px
        // sides match barChart2 so the price and volume charts span the same width.
        findViewById<CombinedChart>(R.id.combinedChart2).setViewPortOffsets(2F, 80F, 2F, 0F)

        findViewById<CombinedChart>(R.id.combinedChart2).setTouchEnabled(true)
        findViewById<CombinedChart>(R.id.combinedChart2).setDragEnabled(true)

        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setDrawGridLines(true)
        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setDrawAxisLine(true)
        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setAvoidFirstLastClipping(true)
        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.labelCount = 5
        // Theme colours are applied only when a theme is set; otherwise the library defaults
        // remain.
        if (ThemeManager.sharedInsance.theme != null) {
            findViewById<CombinedChart>(R.id.combinedChart2).xAxis.textColor =
                ThemeManager.sharedInsance.theme.sectionHeaderLabelColor
            findViewById<CombinedChart>(R.id.combinedChart2).xAxis.gridColor =
                ThemeManager.sharedInsance.theme.lineColor
            findViewById<CombinedChart>(R.id.combinedChart2).xAxis.axisLineColor =
                ThemeManager.sharedInsance.theme.lineColor
            findViewById<CombinedChart>(R.id.combinedChart2).axisRight.gridColor =
                ThemeManager.sharedInsance.theme.lineColor
            findViewById<CombinedChart>(R.id.combinedChart2).axisRight.axisLineColor =
                ThemeManager.sharedInsance.theme.lineColor
            findViewById<CombinedChart>(R.id.combinedChart2).axisRight.textColor =
                ThemeManager.sharedInsance.theme.sectionHeaderLabelColor
        }
        findViewById<CombinedChart>(R.id.combinedChart2).axisLeft.setDrawGridLines(false)

        findViewById<CombinedChart>(R.id.combinedChart2).axisRight.setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart2).axisRight.setDrawGridLines(true)
        // Right-axis labels are drawn inside the plot because the 2 px side offset leaves no room
        // outside it.
        findViewById<CombinedChart>(R.id.combinedChart2).axisRight.position =
            YAxis.YAxisLabelPosition.INSIDE_CHART
        findViewById<CombinedChart>(R.id.combinedChart2).description.isEnabled = false
        findViewById<CombinedChart>(R.id.combinedChart2).axisLeft.setDrawLabels(false)
        findViewById<CombinedChart>(R.id.combinedChart2).axisLeft.setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart2).setDrawBorders(false)
        findViewById<CombinedChart>(R.id.combinedChart2).setScaleEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart2).axisRight.setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart2).legend.isEnabled = false

        // Volume bars follow the price chart's highlight rather than handling touches themselves.
        findViewById<BarChart>(R.id.barChart2).setTouchEnabled(false)

        // A marker shows the touched value on combinedChart2, with the date hidden.
        mv2 = CustomMarkerView(this, R.layout.custom_marker_view_layout)

        mv2.setChartView(findViewById<CombinedChart>(R.id.combinedChart2))

        mv2.setShouldDisplayDate(false)

        findViewById<CombinedChart>(R.id.combinedChart2).setMarkerView(mv2)
        // Keep the volume bars highlighted in step with the price chart
        findViewById<CombinedChart>(R.id.combinedChart2).setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // The bar chart takes no touches, so its highlight is driven only from here. The same
            // Highlight is applied to both charts, which assumes their x positions match. The
            // one-argument highlightValue does not call the listener again, so this does not
            // recurse.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                findViewById<BarChart>(R.id.barChart2).highlightValue(h)
                findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(h)
            }

            override fun onNothingSelected() {

            }
        })


        findViewById<BarChart>(R.id.barChart2).setTouchEnabled(false)

        // An empty no-data text leaves a chart blank until data arrives instead of showing the
        // library's default message.
        findViewById<CombinedChart>(R.id.combinedChart2).setNoDataText("")
        findViewById<BarChart>(R.id.barChart2).setNoDataText("")

        // The bottom offset of 15 reserves a strip below the bars; its left and right edges match
        // combinedChart2.
        findViewById<BarChart>(R.id.barChart2).setViewPortOffsets(2F, 0F, 2F, 15F)

        findViewById<BarChart>(R.id.barChart2).xAxis.setDrawGridLines(false)

        findViewById<BarChart>(R.id.barChart2).xAxis.setDrawAxisLine(false)

        findViewById<BarChart>(R.id.barChart2).axisLeft.setDrawGridLines(false)

        findViewById<BarChart>(R.id.barChart2).axisRight.setDrawAxisLine(false)
        findViewById<BarChart>(R.id.barChart2).axisRight.setDrawGridLines(false)

        findViewById<BarChart>(R.id.barChart2).description.isEnabled = false
        findViewById<BarChart>(R.id.barChart2).axisLeft.setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart2).axisLeft.setDrawAxisLine(false)


        findViewById<BarChart>(R.id.barChart2).setDrawBorders(false)


        findViewById<BarChart>(R.id.barChart2).setScaleEnabled(false)
        findViewById<BarChart>(R.id.barChart2).axisRight.setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart2).xAxis.setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart2).legend.isEnabled = false
    }

    /**
     * This must run after the layout is set. Each of these ids must exist in it, or the non-null
     * assignment fails.
     */
    fun initlize() {
        btn1Day = findViewById<Button>(R.id.btn1Day)
        btn5Day = findViewById<Button>(R.id.btn5Day)
        btn1Month = findViewById<Button>(R.id.btn1Month)

        btn1Day1 = findViewById<Button>(R.id.btn1Day1)
        btn5Day1 = findViewById<Button>(R.id.btn5Day1)
        btn1Month1 = findViewById<Button>(R.id.btn1Month1)
        btn1Day2 = findViewById<Button>(R.id.btn1Day2)
        btn5Day2 = findViewById<Button>(R.id.btn5Day2)
        btn1Month2 = findViewById<Button>(R.id.btn1Month2)
    }

    fun observers() {
        mViewModel.previewOrderResponse.observe(this, Observer {

            // A reply with an "errors" object is shown as a dialog using its "error" string; any
            // other reply counts as a successful preview.
            val obj = JSONObject(it)
            progress.dismiss()
            if (obj.has("errors")) {
                Common.sharedInsance.showDialogTitle(
                    this,
                    obj.getJSONObject("errors").getString("error")
                )
            } else {
                val intent = Intent(this, AdvancedTradeDetailsActivity::class.java)
                intent.putExtra("account_number", selectedAccountNumber)
                intent.putExtra("advancedClass", advancedClass)
                val bundle = Bundle()
                bundle.putSerializable("advancedLegs", advancedLegs)
                intent.putExtra("newOrder", newOrder)
                // The raw preview reply is passed on as a string along with the order details.
                intent.putExtra("response", it);
                // resultTradeCode identifies this screen's result when the details activity
                // returns.
                startActivityForResult(intent, resultTradeCode)
            }

        })

        // Any error reported by the view model closes the progress dialog and shows the message as
        // given.
        mViewModel.errorLive.observe(this, Observer {
            progress.dismiss()
            Common.sharedInsance.showDialogTitle(
                this,
                it
            )
        })

        // Routes each 1-day series by its symbol. For "STOCKOPTION", the option's series fills
        // chart pairs 1 and 2 and the underlying's fills pair 0. Otherwise the underlying's series
        // fills all three pairs. Series for any other symbol are ignored.
        mViewModel.customSymbolChartDataWithSymbol1Day.subscribe {
            if (type == "STOCKOPTION") {
                // The option symbol is checked first, so if it equals symbol, only the option
                // branch runs.
                if (it.symbol == optionSymbolStock) {
                    customSymbolChartDataWithOption1Day = it.symbolChartData
                    combinedData1DayOption =
                        OtherParsers.sharedInstance.getChartDataCombined(
                            customSymbolChartDataWithOption1Day,
                            this
                        )
                    // combinedChart1 and combinedChart2 are given the same CombinedData object,
                    // and barChart1 and barChart2 the same BarData, so the charts in each pair
                    // show identical series.
                    findViewById<CombinedChart>(R.id.combinedChart1).data =
                        combinedData1DayOption
                    mv1.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithOption1Day,
                        findViewById<CombinedChart>(R.id.combinedChart1)
                    )
                    barData1Day1Option =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithOption1Day)

                    findViewById<BarChart>(R.id.barChart1).data = barData1Day1Option
                    findViewById<BarChart>(R.id.barChart1).invalidate()

                    findViewById<CombinedChart>(R.id.combinedChart2).data =
                        combinedData1DayOption
                    mv2.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithOption1Day,
                        findViewById<CombinedChart>(R.id.combinedChart2)
                    )

                    findViewById<BarChart>(R.id.barChart2).data = barData1Day1Option
                    findViewById<BarChart>(R.id.barChart2).invalidate()
                } else if (it.symbol == symbol) {
                    customSymbolChartDataWithSymbol1Day = it.symbolChartData
                    combinedData1Day = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol1Day,
                        this
                    )
                    findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Day
                    mv.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithSymbol1Day,
                        findViewById<CombinedChart>(R.id.combinedChart)
                    )
                    barData1Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol1Day)

                    findViewById<BarChart>(R.id.barChart).data = barData1Day

                    findViewById<BarChart>(R.id.barChart).invalidate()

                }
            } else {
                if (it.symbol == symbol) {
                    customSymbolChartDataWithSymbol1Day = it.symbolChartData
                    combinedData1Day = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol1Day,
                        this
                    )
                    findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Day
                    mv.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithSymbol1Day,
                        findViewById<CombinedChart>(R.id.combinedChart)
                    )
                    barData1Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol1Day)

                    findViewById<BarChart>(R.id.barChart).data = barData1Day

                    findViewById<BarChart>(R.id.barChart).invalidate()


                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1Day
                    mv1.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithSymbol1Day,
                        findViewById<CombinedChart>(R.id.combinedChart1)
                    )
                    barData1Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol1Day)

                    findViewById<BarChart>(R.id.barChart1).data = barData1Day

                    findViewById<BarChart>(R.id.barChart1).invalidate()


                    findViewById<CombinedChart>(R.id.combinedChart2).data = combinedData1Day
                    mv2.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithSymbol1Day,
                        findViewById<CombinedChart>(R.id.combinedChart2)
                    )
                    barData1Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol1Day)

                    findViewById<BarChart>(R.id.barChart2).data = barData1Day

                    findViewById<BarChart>(R.id.barChart2).invalidate()

                }
            }
        }



        // This only caches the parsed 5-day series and bar data under the same symbol routing as
        // the 1-day case; no chart is assigned data here.
        mViewModel.customSymbolChartDataWithSymbol5Day.subscribe {
            if (type == "STOCKOPTION") {
                if (it.symbol == optionSymbolStock) {
                    customSymbolChartDataWithOption5Day = it.symbolChartData
                    combinedData5DayOptoin =
                        OtherParsers.sharedInstance.getChartDataCombined(
                            customSymbolChartDataWithOption5Day,
                            this
                        )
                    barData5Day1Option =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithOption5Day)
                } else if (it.symbol == symbol) {
                    customSymbolChartDataWithSymbol5Day = it.symbolChartData
                    combinedData5Day = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol5Day,
                        this
                    )
                    barData5Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol5Day)
                }
            } else {
                if (it.symbol == symbol) {
                    customSymbolChartDataWithSymbol5Day = it.symbolChartData
                    combinedData5Day = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol5Day,
                        this
                    )
                    barData5Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol5Day)
                }
            }


        }



        // The 1-month series are handled in onSymbolChartData1Month rather than inline.
        mViewModel.customSymbolChartDataWithSymbol1Month.subscribe {
            onSymbolChartData1Month(this, it)
        }

        mViewModel.quotes.subscribe {
            onQuotes(this, it)
        }

        mViewModel.quote.subscribe {
            onQuote(this, it)
        }
    }
}
