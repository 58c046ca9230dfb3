/*
 * Loads price bars for a symbol over three ranges and turns them into chart data that views
 * observe, and also opens a streaming session and fetches single quotes. Each time-and-sales
 * loader maps the weekly index symbols SPXW and RUTW to SPX and RUT, sends an authorized GET
 * through one lazily created Volley queue, and on success parses the series data array with Gson.
 * The parsed bars are published raw, as volume BarData and as price LineData from getLineData,
 * each through its own LiveData field. Quotes go to a BehaviorSubject instead, and the queue is
 * stopped when the ViewModel is cleared.
 */
package com.tallevo.rho.ui.activities.streaming.ViewModel

import android.content.Context
import android.graphics.Paint
import android.os.AsyncTask
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.gson.Gson
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Remote.StreamManager
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.repository.Repository
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.Streaming.StreamSession
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.EndPoints
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Fields are grouped by range: one-day results land in symbolData, chartDataLive, barData and
 * dayOneLineData, five-day results in fiveDsymbolData, chartData5DayLive, fiveDayBarData and
 * dayFiveLineData, and one-month results in the oneMonth fields and chartData1MonthLive. Each
 * loader overwrites only its own group, so loading one range never clears another.
 */
class StreamViewModel : ViewModel(){
    var barData = MutableLiveData<BarData>()
    /**
     * A BehaviorSubject keeps the most recent quote and replays it to each new subscriber, so an
     * observer that subscribes after loadQuoteData finished still gets the last value; before the
     * first quote there is nothing to replay.
     */
    var symbolquote1: BehaviorSubject<Quote> = BehaviorSubject.create<Quote>()

    var symbolData = MutableLiveData<Array<SymbolChartData>>()
    var fiveDsymbolData = arrayOf<SymbolChartData>()
    var oneMonthSymbolData = MutableLiveData<Array<SymbolChartData>>()


    var fiveDayBarData = MutableLiveData<BarData>()
    var FiveCombinedData = MutableLiveData<CandleData>()
    var dayOneLineData = MutableLiveData<LineData>()
    var dayFiveLineData = MutableLiveData<LineData>()
    var oneMonthLineData = MutableLiveData<LineData>()
    var combinedData = MutableLiveData<CandleData>()

    var oneMonthBarData = MutableLiveData<BarData>()

    var chartDataLive = MutableLiveData<List<SymbolChartData>>()
    var chartData5DayLive = MutableLiveData<List<SymbolChartData>>()
    var chartData1MonthLive = MutableLiveData<List<SymbolChartData>>()
    var OneMonthCombinedData = MutableLiveData<CandleData>()


    var session = MutableLiveData<StreamSession>()
    /**
     * Holds the IO dispatcher that createSession1 combines with handler, so header building,
     * session creation and the stream calls run off the main thread.
     */
    private val coroutineContext: CoroutineDispatcher = Dispatchers.IO

    /**
     * Created on first use by sharedQueue(context) and reused by all three time-and-sales loaders;
     * onCleared stops it and resets it to null, so a later call would build a fresh queue.
     */
    private var sharedQueue: RequestQueue? = null

    /**
     * The queue is built from the application context rather than the one passed in, so the cached
     * queue does not keep an activity alive after it is destroyed.
     */
    private fun sharedQueue(context: Context): RequestQueue {
        return sharedQueue ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }
    }

    /**
     * Stops the queue's dispatcher threads when the ViewModel goes away; requests still waiting in
     * the queue are not sent after this.
     */
    override fun onCleared() {
        sharedQueue?.stop()
        sharedQueue = null
        super.onCleared()
    }

    /**
     * Receives any throwable that escapes createSession1's block, such as one that is not an
     * Exception and so passes its catch, and only prints it.
     */
    val handler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println("CoroutineExceptionHandler got $exception")
        }
    }


    /**
     * Starts a session on the IO dispatcher and streams summary data, then symbol data, over the
     * same session stream. Failures inside the block are logged.
     */
    fun createSession1(symbols:String, activity: AppCompatActivity) {
        // The flag is cleared on the calling thread before launching, so it is already false when
        // the stream calls below run.
        StreamManager.isStop = false
        viewModelScope.launch(coroutineContext+handler) {
            try {
                // Headers, session and both stream calls run in sequence inside one try: if header
                // building or createSession throws, neither stream starts, and if streamSummary
                // throws, streamSymbol is skipped.
                val headers = OtherParsers.sharedInstance.getHeaders(activity)
                val root = Repository.createSession(headers)
                StreamManager.sharedInstance.streamSummary(root.stream, symbols)
                StreamManager.sharedInstance.streamSymbol(root.stream, symbols)
            } catch (e: Exception) {
                Log.e("StreamViewModel", "Session creation failed", e)
            }
        }
    }


    /**
     * Requests 5-minute bars with no range or session filter and fills the one-day fields. The
     * request is only queued here; results arrive later on the response listener, so callers must
     * observe the LiveData fields rather than read them right after this call.
     */
    fun loadTimeSales(symbol: String, context: Context) {
// Instantiate the RequestQueue
        val queue = sharedQueue(context)
        // Weekly index symbols are requested under their index symbol
        val symbol1: String?
        if (symbol == "SPXW"){
            symbol1 = "SPX"
        }
        else if(symbol == "RUTW"){
            symbol1 = "RUT"
        }else {
            symbol1 = symbol
        }
        // Example: SPXW becomes SPX, so the query ends in symbol=SPX&interval=5min after the base
        // that EndPoints.host returns.
        val url = EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=") + symbol1 + "&interval=5min"

        // Volley delivers this listener on the main thread, so the LiveData fields can be set
        // through value. If series or its data array is missing, getJSONObject or getJSONArray
        // throws JSONException, the catch prints it, and no field is updated.
        val responseListener = Response.Listener<String> { response ->
            try {
                Log.i("Response", response)
                val jsonObject = JSONObject(response)

// Parse the chart data using GSON.
                val gson = Gson()

                // The same JSON array is parsed twice so that symbolData and chartDataLive hold
                // separate objects; changing a bar in one does not change the other.
                val chartData = gson.fromJson(
                    jsonObject.getJSONObject("series").getJSONArray("data").toString(),
                    Array<SymbolChartData>::class.java
                )

                //intraday day bar graph
                symbolData.value = chartData
                chartDataLive.value = gson.fromJson(
                    jsonObject.getJSONObject("series").getJSONArray("data").toString(),
                    Array<SymbolChartData>::class.java
                ).toList()

                // Volume bars use the array index as x, not the bar time. Example: three bars with
                // volumes 100, 250 and 80 give entries (0,100), (1,250), (2,80), so time gaps
                // between bars do not show on the axis; an empty array gives an empty set.
                val entries = ArrayList<BarEntry>()
                val limit = chartData.size

                for (i in 0..limit - 1) {
                    entries.add(
                        BarEntry(
                            i.toFloat(),
                            chartData[i].volume
                        )
                    )
                }
                val data = LineData()
                 val barDataSet = BarDataSet(
                    entries,
                    ""
                );
                barDataSet.setDrawValues(false)
                barDataSet.setDrawIcons(false)
                barDataSet.setColor(ThemeManager.sharedInsance.theme.volumeBarColor)
                barDataSet.setHighLightColor(ThemeManager.sharedInsance.theme.tintColor)

                // Add Bar Data Set to Data Array
                val dataSets = ArrayList<IBarDataSet>();
                dataSets.add(barDataSet);
                // Create Bar Data Using Data Set
                 val barData = BarData(dataSets);
                this.barData.value = barData

                combinedData?.let {
                    val combinedData = CombinedData()
                    combinedData.setData(data)
                }

                // The price line is built from the same array with the same index-based x values,
                // so its points line up with the volume bars above.
                dayOneLineData.value = getLineData(chartData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            Log.e(
                "Error.Response",
                error.toString()
            )
        }

        // Volley calls getHeaders when it sends the request, so the access token is read from
        // preferences at that moment, not when loadTimeSales was called.
        val postRequest = object : StringRequest(Request.Method.GET, url, responseListener, errorListener) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Accept"] = "application/json"
                val token =
                   Common.sharedInsance.getListPreference(context, "access_token");
                headers["Authorization"] = "Bearer " + token
                return headers
            }
        }
        // Used as the initial timeout in milliseconds; the policy keeps Volley's default retry
        // count and backoff multiplier.
        val DEFAULT_TIMEOUT_MS = 1000000
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // The add is handed to AsyncTask's shared executor, so loadTimeSales can return before the
        // request is even in the queue.
        AsyncTask.execute(Runnable {
            queue.add(postRequest)
        })
    }

    /**
     * Requests 15-minute bars limited to the open session over the range text that fiveDayUrl
     * appends to the query, and fills the five-day fields; like loadTimeSales it only queues the
     * request.
     */
    fun load5DayTimeSales(symbol: String, context: Context) {
// Instantiate the RequestQueue
        val queue = sharedQueue(context)

        // Weekly index symbols are requested under their index symbol
        val symbol1 = if (symbol == "SPXW") "SPX" else if (symbol == "RUTW") "RUT" else symbol
        val url = EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=") + symbol1 +
                "&interval=15min&session_filter=open&" + Common.sharedInsance.fiveDayUrl()

        val responseListener = Response.Listener<String> { response ->
            try {
                Log.i("Response", response)
                val jsonObject = JSONObject(response)

// Parse the chart data using GSON.
                val gson = Gson()
                val chartData = gson.fromJson(
                    jsonObject.getJSONObject("series").getJSONArray("data").toString(),
                    Array<SymbolChartData>::class.java
                )
                // fiveDsymbolData is a plain array, not LiveData, so it holds the new bars only
                // once this response has arrived.
                fiveDsymbolData = chartData

                // Parsed a second time so the list in chartData5DayLive shares no bar objects with
                // fiveDsymbolData.
                chartData5DayLive.value = gson.fromJson(
                    jsonObject.getJSONObject("series").getJSONArray("data").toString(),
                    Array<SymbolChartData>::class.java
                ).toList()
                //5 day graph based on 15 minutes
                Log.d("","")

                // Index-based x values, as in loadTimeSales, so the bars of all five days sit side
                // by side with no gaps between sessions.
                val entries = ArrayList<BarEntry>()
                val limit = chartData.size

                for (i in 0..limit - 1) {
                    entries.add(
                        BarEntry(
                            i.toFloat(),
                            chartData[i].volume
                        )
                    )
                }
                val barDataSet = BarDataSet(
                  entries,
                    "tttt"
                );
                barDataSet.setDrawValues(false)
                barDataSet.setDrawIcons(false)
                barDataSet.setColor(ThemeManager.sharedInsance.theme.volumeBarColor)
                barDataSet.setHighLightColor(ThemeManager.sharedInsance.theme.tintColor)

                // Add Bar Data Set to Data Array
                val dataSets = ArrayList<IBarDataSet>(); // Initialize the array for Bar Data Set
                dataSets.add(barDataSet); // Add the initialized Bar Data Set to Data Array
                // Create Bar Data Using Data Set
                val barData = BarData(dataSets);
                fiveDayBarData.value = barData

                dayFiveLineData.value = getLineData(chartData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            Log.e(
                "Error.Response",
                error.toString()
            )
        }

        val postRequest = object : StringRequest(Request.Method.GET, url, responseListener, errorListener) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Accept"] = "application/json"
                val token =
                  Common.sharedInsance.getListPreference(context, "access_token");
                headers["Authorization"] = "Bearer " + token
                return headers
            }
        }

        val DEFAULT_TIMEOUT_MS = 1000000
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        AsyncTask.execute(Runnable {
            queue.add(postRequest)
        })
    }

    /**
     * Fills the one-month fields (oneMonthSymbolData, chartData1MonthLive, oneMonthBarData,
     * oneMonthLineData) with 15-minute open-session bars over the range from OneMonthUrl.
     */
    fun load2YearTimeSales(symbol: String, context: Context) {
// Instantiate the RequestQueue
        val queue = sharedQueue(context)

        // Weekly index symbols are requested under their index symbol
        val symbol1 = if (symbol == "SPXW") "SPX" else if (symbol == "RUTW") "RUT" else symbol
        val url = EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=") + symbol1 +
                "&interval=15min&session_filter=open&" + Common.sharedInsance.OneMonthUrl()

        // Only JSONException is caught; on a response without series, nothing in the one-month
        // group changes.
        val responseListener = Response.Listener<String> { response ->
            try {
                Log.i("Response", response)
                val jsonObject = JSONObject(response)

// Parse the chart data using GSON.
                val gson = Gson()
                val myDateFormat = SimpleDateFormat("yyyy-MM-dd");

                val chartData = gson.fromJson(
                    jsonObject.getJSONObject("series").getJSONArray("data").toString(),
                    Array<SymbolChartData>::class.java
                )
                // Here the list is published before the array field, the reverse of loadTimeSales,
                // so observers of chartData1MonthLive are notified first.
                chartData1MonthLive.value = gson.fromJson(
                    jsonObject.getJSONObject("series").getJSONArray("data").toString(),
                    Array<SymbolChartData>::class.java
                ).toList()
                oneMonthSymbolData.value = chartData

                //1 month bar graph
                val entries = ArrayList<BarEntry>()
                val limit = chartData.size

                for (i in 0..limit - 1) {
                    entries.add(
                        BarEntry(
                            i.toFloat(),
                            chartData[i].volume
                        )
                    )
                }
                val data = LineData()
                val barDataSet = BarDataSet(
                     entries,
                    ""
                );
                barDataSet.setDrawValues(false)
                barDataSet.setDrawIcons(false)
                barDataSet.setColor(ThemeManager.sharedInsance.theme.volumeBarColor)
                barDataSet.setHighLightColor(ThemeManager.sharedInsance.theme.tintColor)

                // Add Bar Data Set to Data Array
                val dataSets = ArrayList<IBarDataSet>(); // Initialize the array for Bar Data Set
                dataSets.add(barDataSet); // Add the initialized Bar Data Set to Data Array
                // Create Bar Data Using Data Set
                val barData = BarData(dataSets);
                oneMonthBarData.value = barData
                combinedData?.let {
                    val combinedData = CombinedData()
                     combinedData.setData(data)
                }
                oneMonthLineData.value = getLineData(chartData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            Log.e(
                "Error.Response",
                error.toString()
            )
        }

        val postRequest = object : StringRequest(Request.Method.GET, url, responseListener, errorListener) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Accept"] = "application/json"
                val token =
                    Common.sharedInsance.getListPreference(context, "access_token");
                headers["Authorization"] = "Bearer " + token
                return headers
            }
        }

        val DEFAULT_TIMEOUT_MS = 1000000
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        AsyncTask.execute(Runnable {
            queue.add(postRequest)
        })
    }

    /**
     * Converts bar prices into one line data set with x equal to the array index. limit is size
     * minus one, so an empty array makes the range 0..-1 and yields a set with no entries instead
     * of failing. Example: prices 10.5 and 10.7 give points (0,10.5) and (1,10.7).
     */
    fun getLineData(chartData: Array<SymbolChartData>) : LineData {
        val entries = ArrayList<Entry>()
        val limit = chartData.size -1
        for (i in 0..limit) {
            entries.add(
                Entry(
                    i.toFloat(),
                    chartData[i].price.toFloat()
                )
            )
        }
        val dataSet = LineDataSet(entries, "DataSet 1")

        dataSet.setDrawIcons(false)

        // A thin line with no fill, values or point circles, so only the path and the highlight
        // crosshair are drawn.
        dataSet.lineWidth           = 1.2f
        dataSet.setDrawFilled(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        dataSet.color               = ThemeManager.sharedInsance.theme.tintColor
        dataSet.setHighLightColor(ThemeManager.sharedInsance.theme.crosshairColor)

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(dataSet) // add the data sets

// create a data object with the data sets
        return LineData(dataSets)
    }

    /**
     * Builds candles in the same index-based x scheme as the line and bar data, attaching each bar
     * object as the entry's data so a highlighted candle leads back to its SymbolChartData.
     * CandleEntry takes high, low, open, close in that order; swapping them changes the body and
     * wicks drawn.
     */
    fun getChartData(chartData: Array<SymbolChartData>): CandleData {
        val entries = ArrayList<CandleEntry>()

        val limit = chartData.size -1
        for (i in 0..limit) {
            entries.add(CandleEntry(i.toFloat(),
                    chartData[i].high.toFloat(),
                    chartData[i].low.toFloat(),
                    chartData[i].open.toFloat(),
                    chartData[i].close.toFloat(),
                    chartData[i]))
        }

        val set1 = CandleDataSet(entries, "")

        // Bound to the left Y axis; the theme supplies separate colors for rising, falling and
        // unchanged candles, and both rising and falling bodies are drawn filled.
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.setDrawIcons(false)
        set1.shadowColor = ThemeManager.sharedInsance.theme.candleSticksColor
        set1.shadowWidth = 1f
        set1.decreasingColor = ThemeManager.sharedInsance.theme.candleNegativeColor
        set1.decreasingPaintStyle = Paint.Style.FILL
        set1.increasingColor = ThemeManager.sharedInsance.theme.candlePositiveColor
        set1.increasingPaintStyle = Paint.Style.FILL
        set1.neutralColor = ThemeManager.sharedInsance.theme.candleNeutralColor
        set1.setHighLightColor(ThemeManager.sharedInsance.theme.crosshairColor)
        set1.setShowCandleBar(true)
        set1.setDrawValues(false)

        val candleData = CandleData(set1)
        return candleData
    }

    /**
     * Fetches one quote for the symbol and pushes it to symbolquote1; nothing is returned and
     * failures are only logged, so subscribers see no new value on error.
     */
    fun loadQuoteData(
        symbol: String,
        client: Tradier
    ) {
        // A one-element list, with SPXW and RUTW mapped to SPX and RUT as in the chart loaders.
        val symbols: java.util.ArrayList<String> =
            java.util.ArrayList<String>() // Indicates a collection of Strings
        if (symbol == "SPXW") {
            symbols.add("SPX")
        } else if (symbol == "RUTW") {
            symbols.add("RUT")
        }else {
            symbols.add(symbol)
        }


        val responseListener = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response)
                val jsonObject = JSONObject(response)
                val jsonObjectQuotes = jsonObject.getJSONObject("quotes")
                // The quote is read as a JSON object; if the response holds anything else under
                // quote, getJSONObject throws, the catch logs it, and onNext is not called.
                val jsonObjectQuote = jsonObjectQuotes.getJSONObject("quote")

                val gson = Gson()
                val quote = gson.fromJson(jsonObjectQuote.toString(), Quote::class.java)
                symbolquote1.onNext(quote)

            } catch (e: Exception){
                e.printStackTrace()
                Log.d("Exception in", "${e.message}")
            }

        }

        val errorListener = Response.ErrorListener { error ->
            Log.d(
                "Error.Response",
                "${error.message}"
            )
        }

        // getQuote is started on a new plain thread, so loadQuoteData returns at once and does not
        // wait for either listener.
        val t = Thread {
            client.market.getQuote(
                symbols,
                responseListener,
                errorListener
            )
        }
        t.start()
    }

}
