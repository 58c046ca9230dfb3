/*
 * Fetches price and volume series for one symbol from a market data API and turns them into chart
 * data that observers read through LiveData. Each load method builds a Volley GET request with
 * JSON and bearer-token headers, then parses the JSON body with Gson in the response listener.
 * From the parsed records it makes a volume bar data set and a combined line-or-candle chart,
 * chosen by the "charttype" and "chartsubtypeline" preferences. load2YearTimeSales makes one
 * daily-history call and cuts it into one-month, three-month, six-month, one-year and two-year
 * windows. All requests go through one lazily created queue that onCleared stops.
 */
package com.tallevo.rho.ui.fragments.symboldetails.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.gson.Gson
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.MarketHistory
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.EndPoints

import java.text.SimpleDateFormat

import org.json.JSONException
import org.json.JSONObject

class ChartViewModel: ViewModel() {
    /**
     * Created on first use by sharedQueue and set back to null in onCleared, so each view model
     * owns at most one live queue.
     */
    private var requestQueue: RequestQueue? = null
    /**
     * Raw intraday records from loadTimeSales, published before the bar and combined data built
     * from them.
     */
    var symbolData: MutableLiveData<Array<SymbolChartData>> = MutableLiveData()
    var barData: MutableLiveData<BarData> = MutableLiveData()
    /**
     * Plain array, not LiveData, so observers are not told when it changes; it starts empty and is
     * replaced on each successful five-day response, before fiveDayBarData and fiveCombinedData
     * are set.
     */
    var fiveDsymbolData: Array<SymbolChartData> = Array(0){SymbolChartData()}
    var fiveDayBarData: MutableLiveData<BarData> = MutableLiveData()
    var fiveCombinedData: MutableLiveData<CombinedData> = MutableLiveData()
    /**
     * The history LiveData fields below are filled only by load2YearTimeSales, each holding the
     * daily records that pass that window's date cutoff.
     */
    var oneMonthSymbolData: MutableLiveData<Array<MarketHistory>> = MutableLiveData()
    var threeMonthSymbolData: MutableLiveData<Array<MarketHistory>> = MutableLiveData()
    var sixeMonthSymbolData: MutableLiveData<Array<MarketHistory>> = MutableLiveData()
    var oneYearSymbolData: MutableLiveData<Array<MarketHistory>> = MutableLiveData()
    var twoYearSymbolData: MutableLiveData<Array<MarketHistory>> = MutableLiveData()
    /**
     * Combined chart for the intraday series that loadTimeSales builds.
     */
    var combinedData1: MutableLiveData<CombinedData> = MutableLiveData()
    var oneMonthBarData: MutableLiveData<BarData> = MutableLiveData()
    var oneMonthCombinedData: MutableLiveData<CombinedData> = MutableLiveData()
    var threeMonthBarData: MutableLiveData<BarData> = MutableLiveData()
    var threeMonthCombinedData: MutableLiveData<CombinedData> = MutableLiveData()
    var sixMonthBarData: MutableLiveData<BarData> = MutableLiveData()
    var sixMonthCombinedData: MutableLiveData<CombinedData> = MutableLiveData()
    var oneYearBarData: MutableLiveData<BarData> = MutableLiveData()
    var oneYearCombinedData: MutableLiveData<CombinedData> = MutableLiveData()
    var twoYearBarData: MutableLiveData<BarData> = MutableLiveData()
    var twoYearCombinedData: MutableLiveData<CombinedData> = MutableLiveData()

    /**
     * Requests the intraday series at 5-minute intervals and publishes, in order, the raw records,
     * the volume bars and the combined chart; nothing is published if the request fails or the
     * body cannot be parsed.
     */
    fun loadTimeSales(symbol: String, context: Context) {
        // One queue is shared by all loads of this view model and stopped when it is cleared.
        val queue: RequestQueue= sharedQueue(context)
        // Only the symbol sent in the query is remapped; the caller's symbol is not changed.
        var querySymbol = symbol

        // weekly index symbols are looked up under their base index
        if(symbol == "SPXW")
            querySymbol = "SPX"
        else if (symbol == "RUTW")
            querySymbol  = "RUT"

        // The full URL is passed through EndPoints.host before use, so the final host comes from
        // there.
        val url = EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=$querySymbol&interval=5min")
        val request: StringRequest
                = object : StringRequest(Request.Method.GET, url,
                Response.Listener<String> { response ->
                    try {
                        val obj = JSONObject(response)

                        val gson = Gson()
                        // Reads the array at series.data; if either key is missing or the body is
                        // not JSON, a JSONException skips the rest of the listener.
                        val symData = gson.fromJson(obj.getJSONObject("series").getJSONArray("data").toString(), Array<SymbolChartData>::class.java)
                        // Set first so an observer reacting to barData or combinedData1 can
                        // already read the matching records.
                        symbolData.value = symData
                        val yVals1 = ArrayList<BarEntry>()

                        // The x value is the record's position, not its time, so the third record
                        // becomes an entry at x = 2.0 with that record's volume.
                        for (i in symData.indices)
                            yVals1.add(BarEntry(i.toFloat(), symData[i].volume))

                        val set1: BarDataSet
                        set1 = BarDataSet(yVals1, "")
                        // Values and icons are hidden on the bars, and both colors are read from
                        // the theme at response time, so a theme change applies to the next load.
                        set1.setDrawValues(false)
                        set1.setDrawIcons(false)
                        set1.color = ThemeManager.sharedInsance.theme.volumeBarColor
                        set1.highLightColor = ThemeManager.sharedInsance.theme.tintColor
                        val dataSets = ArrayList<IBarDataSet>()
                        dataSets.add(set1)

                        val data = BarData(dataSets)

                        barData.value = data

                        val combinedData = CombinedData()


                        // An empty preference gives a line chart; a stored "1" also gives a line
                        // chart; any other number, such as "2", gives the chart data plus, when
                        // "chartsubtypeline" is non-empty, a line overlay.
                        val typePref = Common.sharedInsance.getListPreference(context, "charttype")
                        if(typePref != "") {
                            when (typePref.toInt()) {
                                1 -> {
                                    combinedData.setData(OtherParsers.sharedInstance.getLineData(symData, context))
                                }
                                else -> {
                                    // Built before the optional line so that both data kinds can
                                    // be set on the same combined object.
                                    val chartData = OtherParsers.sharedInstance.getChartData(symData)
                                    if (Common.sharedInsance.getListPreference(
                                            context,
                                            "chartsubtypeline"
                                        ) != ""
                                    ) combinedData.setData(
                                        OtherParsers.sharedInstance.getLineData(
                                            symData,
                                            context
                                        )
                                    )
                                    // CombinedData keeps separate slots per data kind, so this
                                    // call adds the chart data next to any line data set just
                                    // above.
                                    combinedData.setData(chartData)
                                }
                            }
                        }else{
                            combinedData.setData(OtherParsers.sharedInstance.getLineData(symData, context))
                        }


                        combinedData1.value = combinedData
                    } catch (e: JSONException) {
                        // A parse failure is only printed; the LiveData fields keep their earlier
                        // values.
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener{ error ->
                    Log.e("Error.Response", error.toString())
                })
            {
                // Called by Volley when the request is sent, so the headers are built again for
                // each attempt.
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()

                    headers["Accept"] = "application/json"
                    // The token is read from preferences at send time; an empty stored value still
                    // yields a "Bearer " header.
                    val access_token = Common.sharedInsance.getListPreference(context, "access_token")
                    headers["Authorization"] = "Bearer $access_token"

                    return headers
                }
            }
        // Volley retry policy with a 1,000,000 ms initial timeout, at most one retry and a backoff
        // multiplier of 1.
        request.retryPolicy = DefaultRetryPolicy(1000000, 1, 1f)
        queue.add(request)
    }


    /**
     * Requests a 15-minute series limited to the open session over the range given by fiveDayUrl,
     * then builds the volume bars and combined chart the same way as loadTimeSales.
     */
    fun load5DayTimeSales(symbol: String, context: Context){
        val queue: RequestQueue= sharedQueue(context)
        // No weekly-index remapping here, so the symbol is sent exactly as given.
        val url = EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=$symbol&interval=15min&session_filter=open&${Common.sharedInsance.fiveDayUrl()}")
        val request: StringRequest
                = object : StringRequest(Request.Method.GET, url,
                Response.Listener <String>{ response ->
                    try {
                        Log.i("Response", response)
                        val obj = JSONObject(response)

                        val gson = Gson()
                        val symData = gson.fromJson(obj.getJSONObject("series").getJSONArray("data").toString(), Array<SymbolChartData>::class.java)
                        val length = symData.size
                        // Stored before the LiveData below are set, so their observers can read
                        // the records from this field.
                        fiveDsymbolData = symData

                        val yVals1 = ArrayList<BarEntry>()

                        for (i in symData.indices)
                            yVals1.add(BarEntry(i.toFloat(), symData[i].volume))

                        val set1: BarDataSet
                        set1 = BarDataSet(yVals1, "tttt")
                        set1.setDrawValues(false)
                        set1.setDrawIcons(false)
                        set1.color = ThemeManager.sharedInsance.theme.volumeBarColor
                        set1.highLightColor = ThemeManager.sharedInsance.theme.tintColor
                        val dataSets = ArrayList<IBarDataSet>()
                        dataSets.add(set1)

                        val data = BarData(dataSets)

                        fiveDayBarData.value = data

                        val combinedData = CombinedData()
                        // Same chart-type choice as in loadTimeSales: empty or "1" gives lines
                        // only, any other number gives the chart data with an optional line
                        // overlay.
                        val typePref = Common.sharedInsance.getListPreference(context, "charttype")
                        if(typePref != "") {
                            when (typePref.toInt()) {
                                1 -> {
                                    combinedData.setData(OtherParsers.sharedInstance.getLineData(symData, context))
                                }
                                else -> {
                                    if (Common.sharedInsance.getListPreference(context, "chartsubtypeline") != "") combinedData.setData(
                                        OtherParsers.sharedInstance.getLineData(symData, context)
                                    )
                                    combinedData.setData(OtherParsers.sharedInstance.getChartData(symData))
                                }
                            }
                        }else{
                            combinedData.setData(OtherParsers.sharedInstance.getLineData(symData, context))
                        }
                        // Only the combined chart is published here; the raw records are in
                        // fiveDsymbolData.
                        fiveCombinedData.value = combinedData
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
            Log.e("Error.Response", error.toString())
        })
        {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()

                headers["Accept"] = "application/json"
                val access_token = Common.sharedInsance.getListPreference(context, "access_token")
                headers["Authorization"] = "Bearer $access_token"

                return headers
            }
        }
        request.retryPolicy = DefaultRetryPolicy(1000000, 1, 1f)
        queue.add(request)
    }


    /**
     * Loads daily history for the range given by twoYearUrl in one request and derives all
     * longer-range windows from it, so the one-month to two-year charts share a single download.
     */
    fun load2YearTimeSales(symbol: String, context: Context){
        val queue: RequestQueue= sharedQueue(context)
        // The "history.day" array is read below, unlike the "series.data" array of the time-sales
        // calls.
        val url = EndPoints.host("https://api.tradier.com/v1/markets/history?symbol=$symbol&interval=daily&${Common.sharedInsance.twoYearUrl()}")
        val request: StringRequest
                = object : StringRequest(Request.Method.GET, url,
                Response.Listener<String> { response ->
                    try {
                        Log.i("Response", response)
                        val obj = JSONObject(response)

                        val gson = Gson()
                        val length: Int
                        // Each record's date is parsed as year-month-day text so it can be
                        // compared with the cutoff dates from Common.
                        val format = SimpleDateFormat("yyyy-MM-dd")
                        // A missing history or day key throws JSONException and nothing from this
                        // response is published.
                        val symData = gson.fromJson(obj.getJSONObject("history").getJSONArray("day").toString(), Array<MarketHistory>::class.java)
                        length = symData.size
                        // Each filter scans the whole array and keeps records on or after its
                        // cutoff, so each window keeps the records' original order.
                        val newSymbolData = symData.filter {
                            format.parse(it.date) >=  Common.sharedInsance.oneMonthDate()
                        }.toList()

                        val newSymbolDaTata = symData.filter {
                            format.parse(it.date) >=  Common.sharedInsance.threeMonthDate()
                        }.toList()

                        val newSymbolData2 = symData.filter {
                            format.parse(it.date) >=  Common.sharedInsance.sixMonthDate()
                        }.toList()

                        val newSymbolData3 = symData.filter {
                            format.parse(it.date) >=  Common.sharedInsance.oneYearDate()
                        }.toList()

                        // All five record windows are set before any chart data, so chart
                        // observers can read the matching records.
                        oneMonthSymbolData.value = newSymbolData.toTypedArray()
                        threeMonthSymbolData.value = newSymbolDaTata.toTypedArray()
                        sixeMonthSymbolData.value = newSymbolData2.toTypedArray()
                        oneYearSymbolData.value = newSymbolData3.toTypedArray()
                        // The two-year window is the unfiltered response.
                        twoYearSymbolData.value = symData


                        // Each window gets bar data, candle data and line data from Common, then a
                        // combined chart built with the same preference rules as the intraday
                        // loads.
                        oneMonthBarData.value = Common.sharedInsance.parseBarData(newSymbolData)
                        val oneMonthCandleData = Common.sharedInsance.parseCandleData(newSymbolData)
                        val oneLineData = Common.sharedInsance.parseLineData(newSymbolData, context)
                        val combinedData2 = CombinedData()
                        // Read once and reused for all five windows, while "chartsubtypeline" is
                        // read again for each window.
                        val typePref = Common.sharedInsance.getListPreference(context, "charttype")
                        if(typePref != "") {
                            when (typePref.toInt()) {
                                1 -> {
                                    combinedData2.setData(oneLineData)
                                }
                                else -> {
                                    // For chart types other than 1, the line data is set only when
                                    // the subtype preference is non-empty, and the candle data is
                                    // always set after it.
                                    if (Common.sharedInsance.getListPreference(context, "chartsubtypeline") != "") combinedData2.setData(oneLineData)
                                    combinedData2.setData(oneMonthCandleData)
                                }
                            }
                        }else{
                            combinedData2.setData(oneLineData)
                        }
                        oneMonthCombinedData.value = combinedData2

                        //threemonth
                        threeMonthBarData.value = Common.sharedInsance.parseBarData(newSymbolDaTata)
                        // Three-month window from the records that pass threeMonthDate.
                        val threeMonthCandleData = Common.sharedInsance.parseCandleData(newSymbolDaTata)
                        val threeLineData = Common.sharedInsance.parseLineData(newSymbolDaTata, context)
                        val combinedData3 = CombinedData()
                        if(typePref != "") {
                            when (typePref.toInt()) {
                                1 -> {
                                    combinedData3.setData(threeLineData)
                                }
                                else -> {
                                    if (Common.sharedInsance.getListPreference(context, "chartsubtypeline") != "") combinedData3.setData(threeLineData)
                                    combinedData3.setData(threeMonthCandleData)
                                }
                            }
                        }else{
                            combinedData3.setData(threeLineData)
                        }
                        threeMonthCombinedData.value = combinedData3

                        //sixMonth
                        sixMonthBarData.value = Common.sharedInsance.parseBarData(newSymbolData2)
                        // Six-month window from the records that pass sixMonthDate.
                        val sixMonthCandleData = Common.sharedInsance.parseCandleData(newSymbolData2)
                        val sixLineData = Common.sharedInsance.parseLineData(newSymbolData2, context)
                        val combinedData4 = CombinedData()
                        if(typePref != "") {
                            when (typePref.toInt()) {
                                1 -> {
                                    combinedData4.setData(sixLineData)
                                }
                                else -> {
                                    if (Common.sharedInsance.getListPreference(context, "chartsubtypeline") != "") combinedData4.setData(sixLineData)
                                    combinedData4.setData(sixMonthCandleData)
                                }
                            }
                        }else{
                            combinedData4.setData(sixLineData)
                        }
                        sixMonthCombinedData.value = combinedData4
                        //oneYear
                        oneYearBarData.value = Common.sharedInsance.parseBarData(newSymbolData3)
                        // One-year window from the records that pass oneYearDate.
                        val oneYearCandleData = Common.sharedInsance.parseCandleData(newSymbolData3)
                        val oneYearLineData = Common.sharedInsance.parseLineData(newSymbolData3, context)
                        val combinedData5 = CombinedData()

                        if(typePref != "") {
                            when (typePref.toInt()) {
                                1 -> {
                                    combinedData5.setData(oneYearLineData)
                                }
                                else -> {
                                    if (Common.sharedInsance.getListPreference(context, "chartsubtypeline") != "") combinedData5.setData(oneYearLineData)
                                    combinedData5.setData(oneYearCandleData)
                                }
                            }
                        }else{
                            combinedData5.setData(oneYearLineData)
                        }

                        oneYearCombinedData.value = combinedData5
                        //twoYear
                        twoYearBarData.value = Common.sharedInsance.parseBarData(symData.toList())
                        // Two-year window uses every record, converted to a list for the Common
                        // parsers.
                        val twoYearCandleData = Common.sharedInsance.parseCandleData(symData.toList())
                        val twoYearLineData = Common.sharedInsance.parseLineData(symData.toList(), context)
                        val combinedData15 = CombinedData()

                        if(typePref != "") {
                            when (typePref.toInt()) {
                                1 -> {
                                    combinedData15.setData(twoYearLineData)
                                }
                                else -> {
                                    if (Common.sharedInsance.getListPreference(context, "chartsubtypeline") != "") combinedData15.setData(twoYearLineData)
                                    combinedData15.setData(twoYearCandleData)
                                }
                            }
                        }else{
                            combinedData15.setData(twoYearLineData)
                        }

                        // Last value published; an observer of this field can rely on every other
                        // window from this response already being set.
                        twoYearCombinedData.value = combinedData15
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
            Log.e("Error.Response", error.toString())
        })
        {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()

                headers["Accept"] = "application/json"
                val access_token = Common.sharedInsance.getListPreference(context, "access_token")
                headers["Authorization"] = "Bearer $access_token"

                return headers
            }
        }
        // Same timeout and retry settings as the other two loads.
        request.retryPolicy = DefaultRetryPolicy(1000000, 1, 1f)
        queue.add(request)
    }

    /**
     * Returns the stored queue or creates one, so repeated loads share one queue until onCleared.
     */
    private fun sharedQueue(context: Context): RequestQueue {
        val existing = requestQueue
        if (existing != null) return existing
        // The application context is used so the queue does not hold the context passed in by the
        // caller.
        val created = Volley.newRequestQueue(context.applicationContext)
        requestQueue = created
        return created
    }

    /**
     * Stops the shared queue when the view model is discarded.
     */
    override fun onCleared() {
        requestQueue?.stop()
        // Cleared so that any later load call would create a fresh queue instead of using the
        // stopped one.
        requestQueue = null
        super.onCleared()
    }
}
