package com.tallevo.rho.ui.activities.advancedorders

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Decoder.QuartAxisValueFormatter
import com.tallevo.rho.R
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import java.util.Timer
import java.util.TimerTask

class AdvancedTradeActivity : AppCompatActivity() {

    var symbol = ""
    private var timer = Timer()
    var type = "STOCK"
    var optionSymbolStock = ""
    private var resultTradeCode = 101

    private fun observers() {
        // In STOCKOPTION mode the underlying and the option deliver chart data through this same
        // stream, so each update is routed by its symbol. Any other symbol is ignored.
        mViewModel.symbolData.observe(this) { symbol ->
            if (type == "STOCKOPTION") {
                if (symbol.symbol == optionSymbolStock) {
                    customSymbolChartDataWithOption1Month = symbol.symbolChartData
                    combinedData1MonthOption = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithOption1Month, this
                    )
                    barData1Month1Option = OtherParsers.sharedInstance.getBarData(
                        customSymbolChartDataWithOption1Month
                    )
                } else if (symbol.symbol == this.symbol) {
                    customSymbolChartDataWithSymbol1Month = symbol.symbolChartData
                    combinedData1Month = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol1Month, this
                    )
                    barData1Month = OtherParsers.sharedInstance.getBarData(
                        customSymbolChartDataWithSymbol1Month
                    )
                }
            } else {
                if (symbol.symbol == this.symbol) {
                    customSymbolChartDataWithSymbol1Month = symbol.symbolChartData
                    combinedData1Month = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol1Month, this
                    )
                    barData1Month = OtherParsers.sharedInstance.getBarData(
                        customSymbolChartDataWithSymbol1Month
                    )
                }
            }
        }


        // The list order follows the "symbol,optionSymbolStock" string built in onResume: index 0
        // is the underlying and index 1 is the option. At least two quotes are expected.
        mViewModel.multipleQuoteList.observe(this) { i ->

            runOnUiThread {
                val stock = i.get(0)
                val option = i.get(1)
                findViewById<TextView>(R.id.lastPrice).text = "${Constants.currency}${
                    Common.sharedInsance.formatNumberWithComma(stock.last)
                }"
                // While the limit flag is false, the price follows the live bid on every refresh.
                // Once the flag is set, refreshes stop overwriting the entered value. The stop
                // price is handled the same way but tracks the ask.
                if (!limitPriceUpdated) {
                    findViewById<TextView>(R.id.txtLimitPrice).text =
                        "${Common.sharedInsance.formatNumber(stock.bid)}"
                    advancedLegs[0].limitPrice = stock.bid

                }
                if (!stopPriceUpdated) {
                    findViewById<TextView>(R.id.txtStopPrice).text =
                        "${Common.sharedInsance.formatNumber(stock.ask)}"
                    advancedLegs[0].stopPrice = stock.ask

                }
                findViewById<TextView>(R.id.lastPrice1).text = "${Constants.currency}${
                    Common.sharedInsance.formatNumberWithComma(option.last)
                }"
                // Legs 1 and 2 are priced from the option quote, while leg 0 stays on the
                // underlying.
                if (!limitPriceUpdated1) {
                    findViewById<TextView>(R.id.txtLimitPrice1).text =
                        "${Common.sharedInsance.formatNumber(option.bid)}"
                    advancedLegs[1].limitPrice = option.bid

                }
                if (!stopPriceUpdated1) {
                    findViewById<TextView>(R.id.txtStopPrice1).text =
                        "${Common.sharedInsance.formatNumber(option.ask)}"
                    advancedLegs[1].stopPrice = option.ask
                }
                findViewById<TextView>(R.id.lastPrice2).text = "${Constants.currency}${
                    Common.sharedInsance.formatNumberWithComma(option.last)
                }"
                // Only "otoco" orders have a third leg, so leg 2 is refreshed only in that class.
                if (advancedClass == "otoco") {
                    if (!stopPriceUpdated2) {
                        advancedLegs[2].stopPrice = option.ask
                        findViewById<TextView>(R.id.txtStopPrice2).text =
                            "${Common.sharedInsance.formatNumber(option.ask)}"
                    }
                    if (advancedLegs.size > 2) {
                        if (!limitPriceUpdated2) {
                            findViewById<TextView>(R.id.txtLimitPrice2).text =
                                "${Common.sharedInsance.formatNumber(option.bid)}"
                            advancedLegs[2].limitPrice = option.bid

                        }

                    }
                }
                findViewById<TextView>(R.id.changeValueLabel).text =
                    "${Common.sharedInsance.formatNumberWithComma(stock.change)} (${Common.sharedInsance.formatNumber(stock.change_percentage)}%)"
                findViewById<TextView>(R.id.changeValueLabel).setTextColor(
                    ChangeDirection.COLOR.getColor(
                        stock.change.toFloat()
                    )
                )
                findViewById<TextView>(R.id.changeValueLabel1).text =
                    "${Common.sharedInsance.formatNumberWithComma(option.change)} (${Common.sharedInsance.formatNumber(option.change_percentage)}%)"
                findViewById<TextView>(R.id.changeValueLabel1).setTextColor(
                    ChangeDirection.COLOR.getColor(
                        option.change.toFloat()
                    )
                )
                findViewById<TextView>(R.id.changeValueLabel2).text =
                    "${Common.sharedInsance.formatNumberWithComma(option.change)} (${Common.sharedInsance.formatNumber(option.change_percentage)}%)"
                findViewById<TextView>(R.id.changeValueLabel2).setTextColor(
                    ChangeDirection.COLOR.getColor(
                        option.change.toFloat()
                    )
                )
                findViewById<TextView>(R.id.txtBid).text =
                    Common.sharedInsance.formatNumber(stock.bid)
                findViewById<TextView>(R.id.txtAsk).text =
                    Common.sharedInsance.formatNumber(stock.ask)
                // The mid is the plain average of bid and ask. For example, a bid of 10.00 and an
                // ask of 10.50 show 10.25.
                findViewById<TextView>(R.id.txtMid).text =
                    "${Common.sharedInsance.formatNumber((stock.bid + stock.ask) / 2)}"

                findViewById<TextView>(R.id.txtBid1).text =
                    "${Common.sharedInsance.formatNumber(option.bid)}"
                findViewById<TextView>(R.id.txtAsk1).text =
                    "${Common.sharedInsance.formatNumber(option.ask)}"
                findViewById<TextView>(R.id.txtMid1).text =
                    "${Common.sharedInsance.formatNumber((option.bid + option.ask) / 2)}"

                findViewById<TextView>(R.id.txtBid2).text =
                    "${Common.sharedInsance.formatNumber(option.bid)}"
                findViewById<TextView>(R.id.txtAsk2).text =
                    "${Common.sharedInsance.formatNumber(option.ask)}"
                findViewById<TextView>(R.id.txtMid2).text =
                    "${Common.sharedInsance.formatNumber((option.bid + option.ask) / 2)}"
            }
        }
        // A single-symbol quote fills the last price of all three panels, because every leg trades
        // the same symbol here.
        mViewModel.quoteData.observe(this) { i ->
            runOnUiThread {

                val stock = i.quote
                findViewById<TextView>(R.id.lastPrice).text = "${Constants.currency}${
                    Common.sharedInsance.formatNumberWithComma(stock.last)
                }"
                findViewById<TextView>(R.id.lastPrice1).text = "${Constants.currency}${
                    Common.sharedInsance.formatNumberWithComma(stock.last)
                }"
                findViewById<TextView>(R.id.lastPrice2).text = "${Constants.currency}${
                    Common.sharedInsance.formatNumberWithComma(stock.last)
                }"
                findViewById<TextView>(R.id.changeValueLabel).text =
                    "${Common.sharedInsance.formatNumberWithComma(stock.change)} (${Common.sharedInsance.formatNumber(stock.change_percentage)}%)"
                findViewById<TextView>(R.id.changeValueLabel).setTextColor(
                    ChangeDirection.COLOR.getColor(
                        stock.change.toFloat()
                    )
                )


                findViewById<TextView>(R.id.txtBid).text =
                    Common.sharedInsance.formatNumber(stock.bid)
                findViewById<TextView>(R.id.txtAsk).text =
                    Common.sharedInsance.formatNumber(stock.ask)
                findViewById<TextView>(R.id.txtMid).text =
                    "${Common.sharedInsance.formatNumber((stock.bid + stock.ask) / 2)}"


                if (!limitPriceUpdated) {
                    findViewById<TextView>(R.id.txtLimitPrice).text =
                        "${Common.sharedInsance.formatNumber(stock.bid)}"
                    advancedLegs[0].limitPrice = stock.bid

                }
                if (!stopPriceUpdated) {
                    findViewById<TextView>(R.id.txtStopPrice).text =
                        "${Common.sharedInsance.formatNumber(stock.ask)}"
                    advancedLegs[0].stopPrice = stock.ask

                }
                // Outside STOCKOPTION mode, leg 1 mirrors the single quote. In that mode its
                // fields are left to the multiple-quote observer.
                if (type != "STOCKOPTION") {
                    findViewById<TextView>(R.id.changeValueLabel1).text =
                        "${Common.sharedInsance.formatNumberWithComma(stock.change)} (${Common.sharedInsance.formatNumber(stock.change_percentage)}%)"
                    findViewById<TextView>(R.id.changeValueLabel1).setTextColor(
                        ChangeDirection.COLOR.getColor(
                            stock.change.toFloat()
                        )
                    )

                    findViewById<TextView>(R.id.txtMid1).text =
                        "${Common.sharedInsance.formatNumber((stock.bid + stock.ask) / 2)}"
                    findViewById<TextView>(R.id.txtAsk1).text =
                        "${Common.sharedInsance.formatNumber(stock.ask)}"
                    findViewById<TextView>(R.id.txtBid1).text =
                        "${Common.sharedInsance.formatNumber(stock.bid)}"
                    if (!stopPriceUpdated1) {
                        findViewById<TextView>(R.id.txtStopPrice1).text =
                            "${Common.sharedInsance.formatNumber(stock.ask)}"
                        advancedLegs[1].stopPrice = stock.ask

                    }
                    if (!limitPriceUpdated1) {
                        findViewById<TextView>(R.id.txtLimitPrice1).text =
                            "${Common.sharedInsance.formatNumber(stock.bid)}"
                        advancedLegs[1].limitPrice = stock.bid
                    }
                }
                // Leg 2 is updated from this quote only for "otoco" orders on a single symbol.
                if (advancedClass == "otoco" && type != "STOCKOPTION") {
                    findViewById<TextView>(R.id.changeValueLabel2).text =
                        "${Common.sharedInsance.formatNumberWithComma(stock.change)} (${Common.sharedInsance.formatNumber(stock.change_percentage)}%)"
                    findViewById<TextView>(R.id.changeValueLabel2).setTextColor(
                        ChangeDirection.COLOR.getColor(
                            stock.change.toFloat()
                        )
                    )

                    findViewById<TextView>(R.id.txtMid2).text =
                        "${Common.sharedInsance.formatNumber((stock.bid + stock.ask) / 2)}"
                    findViewById<TextView>(R.id.txtAsk2).text =
                        "${Common.sharedInsance.formatNumber(stock.ask)}"
                    findViewById<TextView>(R.id.txtBid2).text =
                        "${Common.sharedInsance.formatNumber(stock.bid)}"
                    if (advancedLegs.size > 2) {
                        if (!stopPriceUpdated2) {
                            findViewById<TextView>(R.id.txtStopPrice2).text =
                                "${Common.sharedInsance.formatNumber(stock.ask)}"
                            advancedLegs[2].stopPrice = stock.ask

                        }
                    }
                    if (advancedLegs.size > 2) {
                        if (!limitPriceUpdated2) {
                            findViewById<TextView>(R.id.txtLimitPrice2).text =
                                "${Common.sharedInsance.formatNumber(stock.bid)}"
                            advancedLegs[2].limitPrice = stock.bid

                        }
                    }
                }
            }
        }}

     /**
      * Polling restarts on every resume and is cancelled in onPause, so quotes are fetched only
      * while the screen is visible. The symbol order in the joined string fixes which list index
      * is stock and which is option.
      */
     override fun onResume() {
        super.onResume()
        if (type == "STOCKOPTION") {
            startMultipleQuoteData(this, "${symbol},${optionSymbolStock}")
        } else {
            startQuoteData(this, symbol)

        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops the repeating task from running while the activity is not in the
        // foreground.
        timer?.cancel()
    }
    override fun onDestroy() {
        super.onDestroy()
        // A second cancel is harmless: java.util.Timer.cancel has no effect on a timer that is
        // already cancelled.
        timer?.cancel()
    }

    fun startMultipleQuoteData(activity: Activity, symbol: String) {

        // A cancelled java.util.Timer cannot schedule again and throws IllegalStateException. A
        // fresh Timer is therefore made on each start.
        timer = Timer()
        // When the market is open, quotes are polled every Constants.timerCounter milliseconds,
        // starting with no delay. Otherwise they are loaded once, since prices are not expected to
        // move.
        if (Common.sharedInsance.getListPreference(
                activity, "marketOpen"
            ) == "Open"
        ) {
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // This runs on the Timer's background thread, not the main thread. The
                    // observers switch back with runOnUiThread before touching views.
                    mViewModel.loadMultipleQuotes(activity, symbol)
                }
            }, 0, Constants.timerCounter)
        } else {
            mViewModel.loadMultipleQuotes(activity, symbol)
        }
    }

    fun startQuoteData(activity: Activity, symbol: String) {
        // A new Timer is created here for the same reason as in startMultipleQuoteData.
        timer = Timer()
        if (Common.sharedInsance.getListPreference(
                activity, "marketOpen"
            ) == "Open"
        ) {
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    mViewModel.loadQuotes(activity, symbol)
                }
            }, 0, Constants.timerCounter)
        } else {
            mViewModel.loadQuotes(activity, symbol)
        }
    }
    /**
     * The x-axis labels come from the given chart data, so this must be called whenever that data
     * is replaced.
     */
    fun loadDataInChartData(data: Array<SymbolChartData>, combinedChart: CombinedChart) {
        // Reset the x-axis formatter and clear highlights on both charts
        combinedChart.xAxis.valueFormatter = null
        combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(data, null, false)
        combinedChart.invalidate()
        // Highlights are cleared on both the combined chart and the bar chart. Otherwise a
        // selection made on the old data would remain shown against the new entries.
        combinedChart.highlightValue(null)
        findViewById<BarChart>(R.id.barChart).highlightValue(null)
        combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(data, null, false)


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // When the trade screen started with resultTradeCode reports RESULT_OK, this screen
            // closes too. Its request code must match the value used to launch that screen.
            if (requestCode == resultTradeCode){
                finish()
            }
        }
    }
}
