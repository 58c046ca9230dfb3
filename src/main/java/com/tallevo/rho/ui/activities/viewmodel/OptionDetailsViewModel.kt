/*
 * Fetches intraday, five-day and one-month time-and-sales series, a single quote and an option
 * chain for a symbol through the Tradier market client, and publishes the parsed results on RxJava
 * BehaviorSubjects, so a view that subscribes late still receives the latest value. Each load
 * method builds a Volley success listener and an error listener, then issues the request, and all
 * the parsing happens inside the success callback. Time-and-sales responses are read from
 * series.data into SymbolChartData arrays, which are republished raw and then turned into a volume
 * bar chart and a price chart whose style depends on the charttype and chartsubtypeline
 * preferences. The three range methods write to separate subjects, so they can run together or in
 * any order.
 */
package com.tallevo.rho.ui.activities.viewmodel

import android.content.Context
import android.graphics.Paint
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.Response
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.gson.Gson
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.EndPoints

import io.reactivex.subjects.BehaviorSubject

import org.json.JSONObject

/**
 * Holds one subject per chart per time range; nothing is cleared between loads, so each successful
 * load replaces the value the subject replays.
 */
class OptionDetailsViewModel : ViewModel() {
    /**
     * The raw intraday series, emitted before any chart is built, so subscribers get it even if a
     * later step throws.
     */
    var symbolData : BehaviorSubject<Array<SymbolChartData>> = BehaviorSubject.create()
    var fiveDsymbolData : BehaviorSubject<Array<SymbolChartData>> = BehaviorSubject.create()
    var oneMonthSymbolData : BehaviorSubject<Array<SymbolChartData>> = BehaviorSubject.create()
    /**
     * The option chain entries from loadChains, which are parsed into the same Quote type as
     * single quotes.
     */
    var quotesBehavior : BehaviorSubject<List<Quote>> = BehaviorSubject.create()
    var barDataBehavior : BehaviorSubject<BarData> = BehaviorSubject.create<BarData>()
    var barData5DayBehavior : BehaviorSubject<BarData> = BehaviorSubject.create<BarData>()
    var barData1MonthBehavior : BehaviorSubject<BarData> = BehaviorSubject.create<BarData>()
    /**
     * A LiveData copy of the intraday volume bars; only loadTimeSales sets it, at the same moment
     * as barDataBehavior.
     */
    var barData= MutableLiveData<BarData>()
    /**
     * The price chart for each range; despite the name, it holds only line data when the chart
     * type resolves to a line chart.
     */
    var candleStickDataBehavior : BehaviorSubject<CombinedData> = BehaviorSubject.create<CombinedData>()
    var candleStickData5DayBehavior : BehaviorSubject<CombinedData> = BehaviorSubject.create<CombinedData>()
    var candleStickData1MonthBehavior : BehaviorSubject<CombinedData> = BehaviorSubject.create<CombinedData>()
    /**
     * The latest single quote from loadQuote.
     */
    var quote = BehaviorSubject.create<Quote>()


    /**
     * Requests the intraday series. On success it emits to symbolData, then
     * candleStickDataBehavior, then barData and barDataBehavior, in that order, so an exception
     * partway through leaves the earlier outputs updated and the later ones stale.
     */
    fun loadTimeSales(withSymbol : String,context : Context) {

        var successListener : Response.Listener<String> = com.android.volley.Response.Listener<String>() {
            try {
                Log.i("Response", it)
                var jsonOBject = JSONObject(it)
                val gson = Gson()
                // Only series.data is read; if either key is missing, a JSONException is thrown
                // and the catch below drops the whole response.
                var jsonArray = jsonOBject.getJSONObject("series").getJSONArray("data").toString()
                val SymbolChartDataList = gson.fromJson(jsonArray,Array<SymbolChartData>::class.java)
                symbolData.onNext(SymbolChartDataList)


                // Close prices keyed by array position, with the source record attached as entry
                // data so that highlight handlers can get it back.
                val yVals1 = ArrayList<Entry>()

                var index = 0
                SymbolChartDataList.forEach {
                    yVals1.add(Entry(index++.toFloat(), (it.close).toFloat(),it))
                }

                // Volume bars use array position, not time, as x: volumes 100, 250 and 80 become
                // (0,100), (1,250) and (2,80), so time gaps between records collapse. The
                // conversion to Float keeps whole numbers exact only up to 16,777,216.
                val entries = ArrayList<BarEntry>()
                var tempIndex = 0
                SymbolChartDataList.forEach {
                    entries.add(BarEntry(
                        tempIndex.toFloat(), (it.volume).toFloat()))
                    tempIndex++
                }

                val combinedData = CombinedData()

                // An empty preference or "1" gives a line chart. Any other number gives
                // OtherParsers chart data, with a line added when chartsubtypeline is set. A value
                // that is not a number makes parseInt throw, and the catch then skips both the
                // price and volume emissions.
                val chartType = Common.sharedInsance.getListPreference(context,"charttype")
                when {
                    chartType != "" -> when {
                        Integer.parseInt (chartType!!) == 1 -> {
                            val lineData = OtherParsers.sharedInstance.getLineData(SymbolChartDataList,context)
                            combinedData.setData(lineData)
                        }
                        else -> {
                            var chartData = OtherParsers.sharedInstance.getChartData(SymbolChartDataList)
                            when {
                                // Only whether chartsubtypeline has a value matters here; its
                                // content is never read.
                                Common.sharedInsance.getListPreference(context,"chartsubtypeline") != "" -> combinedData.setData(OtherParsers.sharedInstance.getLineData(SymbolChartDataList,context))
                            }
                            combinedData.setData(chartData)
                        }
                    }
                    else -> {
                        val lineData = OtherParsers.sharedInstance.getLineData(SymbolChartDataList,context)
                        combinedData.setData(lineData)
                    }
                }

                candleStickDataBehavior.onNext(combinedData)


                val dataLineCharts = LineData()
                val lineDataSet = LineDataSet(yVals1, "Line DataSet")
                lineDataSet.setDrawCircles(false)
                lineDataSet.setDrawFilled(false)
                lineDataSet.setDrawValues(false)
                lineDataSet.setDrawIcons(false)
                lineDataSet.highLightColor = ThemeManager.sharedInsance.theme.crosshairColor
                lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
                lineDataSet.color = ThemeManager.sharedInsance.theme.tintColor
                lineDataSet.axisDependency = YAxis.AxisDependency.LEFT

                dataLineCharts.addDataSet(lineDataSet)



                // With an empty label and values and icons switched off, the volume bars are drawn
                // unlabeled. Colours are copied from the theme when this runs, so bars already
                // emitted keep the old colours after a theme change.
                val set1 = BarDataSet(entries, "")

                set1.setDrawValues(false)
                set1.setDrawIcons(false)
                set1.color = ThemeManager.sharedInsance.theme.volumeBarColor
                set1.highLightColor = ThemeManager.sharedInsance.theme.tintColor

                var dataSets = ArrayList<IBarDataSet>()
                dataSets.add(set1)

                val data = BarData(dataSets)


                // The LiveData and the subject receive the same BarData instance.
                barData.value = data
                barDataBehavior.onNext(data)

            } catch (e : Exception) {
                // Any parse or preference failure ends here: nothing is retried, and no subject
                // receives an error signal.
                e.printStackTrace()
            }
        }



        var errorListener : Response.ErrorListener = Response.ErrorListener() {

            // Network failures are only logged, and subscribers keep whatever value they last had,
            // if any.
            Log.d("Error.Response", it?.message + "")
        }



        // The URL comes from EndPoints; the listeners above run when the request completes.
        Tradier.sharedInstance.market.getTimeAndSales(successListener, errorListener, EndPoints.timeSalesURL(withSymbol))

    }


    /**
     * Parses the five-day range the same way as loadTimeSales, but it emits the volume bars before
     * the price chart and builds neither the close-price line entries nor the LiveData.
     */
    fun loadTime5DaySales(withSymbol: String,context : Context) {

        val successListener = Response.Listener<String>() {
            try {

                Log.i("Response", it)
                val jsonOBject = JSONObject(it)
                val gson = Gson()
                val jsonArray = jsonOBject.getJSONObject("series").getJSONArray("data").toString()
                val symbolChartDataList = gson.fromJson(jsonArray,Array<SymbolChartData>::class.java)
                fiveDsymbolData.onNext(symbolChartDataList)


                val entries = java.util.ArrayList<BarEntry>()
                var tempIndex = 0
                symbolChartDataList.forEach {
                    entries.add(BarEntry(tempIndex.toFloat(),
                        (it.volume).toFloat()))
                    tempIndex++
                }

                val set1 = BarDataSet(entries, "")
                set1.setDrawValues(false)
                set1.setDrawIcons(false)
                set1.color = ThemeManager.sharedInsance.theme.volumeBarColor
                set1.highLightColor = ThemeManager.sharedInsance.theme.tintColor

                val dataSets = java.util.ArrayList<IBarDataSet>()
                dataSets.add(set1)

                val data = BarData(dataSets)

                // Emitted before the chart type is handled, so a bad charttype preference still
                // leaves the five-day bars updated.
                barData5DayBehavior.onNext(data)

                val combinedData = CombinedData()
                val chartType = Common.sharedInsance.getListPreference(context,"charttype")
                when {
                    chartType != "" -> when {
                        Integer.parseInt (chartType!!) == 1 -> {
                            val lineData = OtherParsers.sharedInstance.getLineData(symbolChartDataList,context)
                            combinedData.setData(lineData)
                        }
                        else -> {
                            var chartData = OtherParsers.sharedInstance.getChartData(symbolChartDataList)
                            when {
                                Common.sharedInsance.getListPreference(context,"chartsubtypeline") != "" -> combinedData.setData(OtherParsers.sharedInstance.getLineData(symbolChartDataList,context))
                            }
                            combinedData.setData(chartData)
                        }
                    }
                    else -> {
                        val lineData = OtherParsers.sharedInstance.getLineData(symbolChartDataList,context)
                        combinedData.setData(lineData)
                    }
                }

                candleStickData5DayBehavior.onNext(combinedData)




            } catch (e : Exception) {
                e.printStackTrace()
            }
        }



        val errorListener = Response.ErrorListener {

            android.util.Log.d("Error.Response", it?.message + "")
        }


        Tradier.sharedInstance.market.getTimeAndSales(successListener, errorListener, EndPoints.fiveDayTimeSalesURL(withSymbol))

    }


    /**
     * The one-month counterpart of loadTime5DaySales; the two differ only in the URL and in which
     * subjects they write.
     */
    fun loadTime1MonthSales(withSymbol : String,context: Context) {

        val successListener = Response.Listener<String>() {
            try {

                Log.i("Response", it)
                val jsonOBject = JSONObject(it)
                val gson = Gson()
                val jsonArray = jsonOBject.getJSONObject("series").getJSONArray("data").toString()
                val symbolChartDataList = gson.fromJson(jsonArray,Array<SymbolChartData>::class.java)
                oneMonthSymbolData.onNext(symbolChartDataList)

                val entries = java.util.ArrayList<BarEntry>()
                var tempIndex = 0
                symbolChartDataList.forEach {
                    entries.add(BarEntry(tempIndex.toFloat(),
                        (it.volume).toFloat()))
                    tempIndex++
                }

                val set1 = BarDataSet(entries, "")
                set1.setDrawValues(false)
                set1.setDrawIcons(false)
                set1.color = ThemeManager.sharedInsance.theme.volumeBarColor
                set1.highLightColor = ThemeManager.sharedInsance.theme.tintColor


                val dataSets = java.util.ArrayList<IBarDataSet>()
                dataSets.add(set1)

                val data = BarData(dataSets)

                barData1MonthBehavior.onNext(data)

                val combinedData = CombinedData()
                val chartType = Common.sharedInsance.getListPreference(context,"charttype")
                when {
                    chartType != "" -> when {
                        Integer.parseInt (chartType!!) == 1 -> {
                            val lineData = OtherParsers.sharedInstance.getLineData(symbolChartDataList,context)
                            combinedData.setData(lineData)
                        }
                        else -> {
                            var chartData = OtherParsers.sharedInstance.getChartData(symbolChartDataList)
                            when {
                                Common.sharedInsance.getListPreference(context,"chartsubtypeline") != "" -> combinedData.setData(OtherParsers.sharedInstance.getLineData(symbolChartDataList,context))
                            }
                            combinedData.setData(chartData)
                        }
                    }
                    else -> {
                        val lineData = OtherParsers.sharedInstance.getLineData(symbolChartDataList,context)
                        combinedData.setData(lineData)
                    }
                }

                candleStickData1MonthBehavior.onNext(combinedData)

            } catch (e : Exception) {
                e.printStackTrace()
            }
        }



        val errorListener = Response.ErrorListener {

            android.util.Log.d("Error.Response", it?.message + "")
        }


        Tradier.sharedInstance.market.getTimeAndSales(successListener, errorListener, EndPoints.oneMonthTimeSalesURL(withSymbol))

    }

    /**
     * Builds a candlestick set in array order: record i becomes a candle at x = i from its high,
     * low, open and close. For example, a third record with open 10 and close 12 sits at x = 2 and
     * is drawn in the increasing colour, while an equal open and close uses the neutral colour.
     * Each record is attached to its candle as entry data.
     */
    fun getChartData(chartData: Array<SymbolChartData>) : CandleData {
        val entries1 = ArrayList<CandleEntry>()
        var index = 0
        chartData.forEach {
            entries1.add(CandleEntry(index++.toFloat(), (it.high).toFloat(), (it.low).toFloat(), (it.open).toFloat(), (it.close).toFloat(),it))
        }
        val set1: CandleDataSet
        // create a dataset
        set1 = CandleDataSet(entries1, "")
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.setDrawIcons(false)
        set1.shadowColor = ThemeManager.sharedInsance.theme.candleSticksColor
        // The shadow is the high-to-low wick line drawn through each candle.
        set1.shadowWidth = 1f
        set1.decreasingColor = ThemeManager.sharedInsance.theme.candleNegativeColor
        set1.decreasingPaintStyle = Paint.Style.FILL
        set1.increasingColor = ThemeManager.sharedInsance.theme.candlePositiveColor
        set1.increasingPaintStyle = Paint.Style.FILL
        set1.neutralColor =  ThemeManager.sharedInsance.theme.candleNeutralColor
        set1.highLightColor = ThemeManager.sharedInsance.theme.crosshairColor
        set1.setShowCandleBar(true)
        set1.setDrawValues(false)

        // create a data object with the data sets
        return CandleData(set1)
    }

    /**
     * Requests a quote for one symbol, wrapped in a single-element list because the market client
     * takes a list. Only quotes.quote is handled, read as a single object; if that value is not a
     * JSON object, getJSONObject throws and the catch logs the message.
     */
    fun loadQuote(symbol : String) {
        val symbolList = ArrayList<String>()
        symbolList.add(symbol)

        val successListener = Response.Listener<String>() {
            try {
                Log.d("", "" + it)

                val gson = Gson()

                val jsonOBject = JSONObject(it)

                val jsonQuoteSymbol = jsonOBject.getJSONObject("quotes").getJSONObject("quote")

                val  quoteSymbol = gson.fromJson(jsonQuoteSymbol.toString(), Quote::class.java)

                quote.onNext(quoteSymbol)
            } catch (e : Exception) {
                Log.d("Exception in", e.message + "")
            }
        }



        val errorListener = Response.ErrorListener {

            android.util.Log.d("Error.Response", it?.message + "")
        }


        Tradier.sharedInstance.market.getQuote(symbolList, successListener, errorListener)

    }



    /**
     * Requests the option chain for one expiry date. SPXW is sent as SPX and RUTW as RUT; every
     * other symbol is sent unchanged, and the date is forwarded as given.
     */
    fun loadChains(symbol: String, date: String) {
        var symbolList =ArrayList<String>()
        when {
            symbol == "SPXW" -> symbolList.add("SPX")
            symbol == "RUTW" -> symbolList.add("RUT")
            else -> symbolList.add(symbol)
        }

        var successListener : Response.Listener<String> = com.android.volley.Response.Listener<String>() {
            Log.d("", it)

            try {
                val json = JSONObject(it)
                val gson = Gson()
                // options.option is parsed as an array. If the key is missing, the resulting
                // exception lands in the catch below and quotesBehavior keeps its previous list.
                var quotesObject : Array<Quote>? = gson.fromJson(json.getJSONObject("options").getJSONArray("option").toString(),Array<Quote>::class.java)
                quotesBehavior.onNext(quotesObject!!.asList())
            } catch (e : Exception) {
                // an unparsable chain response is ignored
            }
        }



        var errorListener : Response.ErrorListener = com.android.volley.Response.ErrorListener() {

            Log.d("Error.Response", "" + it?.message + "")
        }

        Tradier.sharedInstance.market.getOptionChain(symbolList, date, successListener, errorListener)
    }


}
