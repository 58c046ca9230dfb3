/*
 * Fetches time-and-sales price series for a symbol over three ranges, plus the user's holding in
 * that symbol, and turns them into chart data and position state for observers. Each load method
 * sends a request through the shared Tradier market client and parses the "series"/"data" array
 * with Gson. It then builds a volume bar chart with one bar per point and a price chart whose
 * layers follow the "charttype" and "chartsubtypeline" preferences, and publishes both. Each range
 * has its own outputs, so the three loads can run in any order without overwriting each other. A
 * parse error is printed, and nothing from the failing step onward is published for that response.
 */
package com.tallevo.rho.ui.activities.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.Response
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.gson.Gson
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Positions.Position
import com.tallevo.rho.ui.Model.Positions.PositionData
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.EndPoints

import io.reactivex.subjects.BehaviorSubject

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * BehaviorSubjects replay their most recent value to each new subscriber, so a subscriber that
 * arrives after a response was handled still receives it; before the first response they hold
 * nothing.
 */
class PositionDetailsViewModel : ViewModel() {

    /**
     * Volume bars for the intraday range, published by loadTimeSales; the 5-day and 1-month
     * subjects below are fed only by their own load methods.
     */
    var barDataBehavior: BehaviorSubject<BarData> = BehaviorSubject.create()
    var barData5DayBehavior: BehaviorSubject<BarData> = BehaviorSubject.create()
    var barData1MonthBehavior: BehaviorSubject<BarData> = BehaviorSubject.create()

    /**
     * The same intraday volume data as barDataBehavior, for LiveData observers; setting value here
     * requires the main thread.
     */
    var barData: MutableLiveData<BarData> = MutableLiveData()
    var combinedData: MutableLiveData<CombinedData> = MutableLiveData()

    /**
     * Price charts per range (line, candles, or both), paired with the volume subjects above.
     */
    var candleStickDataBehavior: BehaviorSubject<CombinedData> = BehaviorSubject.create()
    var candleStickData5DayBehavior: BehaviorSubject<CombinedData> = BehaviorSubject.create()
    var candleStickData1MonthBehavior: BehaviorSubject<CombinedData> = BehaviorSubject.create()

    /**
     * Parsed intraday series from the latest loadTimeSales response; its indices match the x
     * values of the published volume bars.
     */
    var symbolData: MutableLiveData<Array<SymbolChartData>> = MutableLiveData()
    /**
     * Latest parsed five-day series. It is a plain array, so nothing is notified when it changes,
     * and it stays empty until loadTime5DaySales has handled a response.
     */
    var fiveDsymbolData: Array<SymbolChartData> = arrayOf()
    /**
     * Latest parsed one-month series, posted by loadTime1MonthSales.
     */
    var oneMonthSymbolData: MutableLiveData<Array<SymbolChartData>> = MutableLiveData()

    /**
     * The position matching the symbol given to getPositionsData; it is emitted only when a match
     * is found.
     */
    var positionData: BehaviorSubject<Position> = BehaviorSubject.create()
    /**
     * False when getPositionsData finds a matching position, true when the examined account holds
     * none of that symbol.
     */
    var positionSoldOffData: BehaviorSubject<Boolean> = BehaviorSubject.create()


    /**
     * Requests intraday time-and-sales for withSymbol. The context is used only inside the
     * response handler, to read chart preferences and build line data, so it is kept until the
     * response arrives.
     */
    fun loadTimeSales(withSymbol: String, context: Context){
        val responseListener =  Response.Listener<String> { response ->
            try {
                Log.i("Response", response)
                val jsonResponse = JSONObject(response)

                // A response missing "series" or "data" throws here, and the catch drops the whole
                // response.
                val series: JSONObject = jsonResponse.getJSONObject("series")
                val seriesDataJsonArray: JSONArray = series.getJSONArray("data")

                /* Converting data encoded in json response into the object*/
                val gson = Gson()
                val fromJson: Array<SymbolChartData> =
                    gson.fromJson(seriesDataJsonArray.toString(), Array<SymbolChartData>::class.java)
                symbolData.value = fromJson

                val entries = ArrayList<BarEntry>()
                val seriesLength: Int = fromJson.size
                // The x value is the point's index, not its time, so bars are evenly spaced: three
                // points give bars at 0, 1 and 2. An empty array gives the range 0..-1, which is
                // empty, so no entries are added.
                for (currentIndex in 0..(seriesLength - 1)) {
                    entries.add(
                        BarEntry(
                            currentIndex.toFloat(),
                            fromJson.get(currentIndex).volume
                        )
                    )
                }

                // Despite its name this holds the price chart. The local name hides the barData
                // field, which is why the volume data below is assigned through
                // this@PositionDetailsViewModel.
                val barData = CombinedData()
                val chartType: String =
                    Common.sharedInsance.getListPreference(context, "charttype")
                // An empty "charttype" (never set) means a line chart, as in the other charts. Any
                // other value that is not an integer throws here. The catch below then swallows
                // it, so nothing is emitted for this response, including the volume bars further
                // down.
                if (chartType == "" || Integer.parseInt(chartType) == 1) {
                        // Line mode fills only the line slot of the CombinedData, so this price
                        // chart carries no candles.
                        barData.setData(OtherParsers.sharedInstance.getLineData(fromJson, context))
                } else {
                    var candleData: CandleData = OtherParsers.sharedInstance.getChartData(fromJson)
                    // In candle mode a non-empty "chartsubtypeline" adds a line layer as well.
                    // CombinedData keeps line and candle data in separate slots, so the later
                    // setData(candleData) does not replace the line, and both are drawn.
                    if (Common.sharedInsance.getListPreference(
                            context,
                            "chartsubtypeline"
                        ) != ""
                    )
                    {
                            barData.setData(
                                OtherParsers.sharedInstance.getLineData(
                                    fromJson,
                                    context
                                )
                            )
                    }
                    barData.setData(candleData)
                }
                // Here the price chart is published before the volume bars; the 5-day and 1-month
                // loaders publish in the opposite order.
                candleStickDataBehavior.onNext(barData)

                // The empty label and hidden values and icons leave only the bars. Colours are
                // read from the theme when the response is handled, so data already published
                // keeps the colours of that moment.
                val barDataSet = BarDataSet(entries, "")
                barDataSet.setDrawValues(false)
                barDataSet.setDrawIcons(false)
                barDataSet.setColor(ThemeManager.sharedInsance.theme.volumeBarColor)
                barDataSet.setHighLightColor(ThemeManager.sharedInsance.theme.tintColor)
                val sets: ArrayList<IBarDataSet> = ArrayList()
                sets.add(barDataSet)
                val VolumeData = BarData(sets)
                // The qualifier must stay, because an unqualified barData would resolve to the
                // local CombinedData above.
                this@PositionDetailsViewModel.barData.value = VolumeData

                barDataBehavior.onNext(VolumeData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Request failures are only logged, and no subject or LiveData is updated, so observers
        // keep whatever they last received. A null message is logged as "null".
        val failureListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message.toString() + "")
        }

        // The URL comes from EndPoints.timeSalesURL for the symbol; results go only to the
        // intraday fields.
        Tradier.sharedInstance.market?.getTimeAndSales(responseListener, failureListener, EndPoints.timeSalesURL(withSymbol))

    }


    /**
     * Parses the five-day URL's response the same way as loadTimeSales. The raw series goes into
     * the plain fiveDsymbolData array and the charts go to the 5-day subjects; no LiveData is set.
     */
    fun loadTime5DaySales(withSymbol: String, context: Context){
        val responseListener =  Response.Listener<String> { response ->
            try {
                Log.i("Response", response)
                val jsonResponse = JSONObject(response)

                val series: JSONObject = jsonResponse.getJSONObject("series")
                val seriesDataJsonArray: JSONArray = series.getJSONArray("data")

                /* Converting data encoded in json response into the object*/
                val gson = Gson()
                val fromJson: Array<SymbolChartData> =
                    gson.fromJson(seriesDataJsonArray.toString(), Array<SymbolChartData>::class.java)
                fiveDsymbolData = fromJson

                val entries = ArrayList<BarEntry>()
                val seriesLength: Int = fromJson.size
                for (currentIndex in 0..(seriesLength - 1)) {
                    entries.add(
                        BarEntry(
                            currentIndex.toFloat(),
                            fromJson.get(currentIndex).volume
                        )
                    )
                }

                val barDataSet = BarDataSet(entries, "")
                barDataSet.setDrawValues(false)
                barDataSet.setDrawIcons(false)
                barDataSet.setColor(ThemeManager.sharedInsance.theme.volumeBarColor)
                barDataSet.setHighLightColor(ThemeManager.sharedInsance.theme.tintColor)
                val sets: ArrayList<IBarDataSet> = ArrayList()
                sets.add(barDataSet)
                val VolumeData = BarData(sets)
                // Volume is published before the price chart is built. A "charttype" that is not
                // an integer therefore still lets the bars through here, unlike in the intraday
                // loader.
                barData5DayBehavior.onNext(VolumeData)

                val barData = CombinedData()
                val chartType: String =
                    Common.sharedInsance.getListPreference(context, "charttype")
                if (chartType == "" || Integer.parseInt(chartType) == 1) {
                    barData.setData(OtherParsers.sharedInstance.getLineData(fromJson, context))
                } else {
                    var candleData: CandleData = OtherParsers.sharedInstance.getChartData(fromJson)
                    // As in the intraday loader, a non-empty value adds a line layer under the
                    // candles.
                    if (Common.sharedInsance.getListPreference(context, "chartsubtypeline") != "")
                        barData.setData(OtherParsers.sharedInstance.getLineData(fromJson, context))
                    barData.setData(candleData)
                }
                candleStickData5DayBehavior.onNext(barData)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val failureListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message.toString() + "")
        }

        // Results of this request go only to the 5-day fields.
        Tradier.sharedInstance.market.getTimeAndSales(responseListener, failureListener, EndPoints.fiveDayTimeSalesURL(withSymbol))

    }


    /**
     * Same flow as the five-day loader, but for one month; the raw series is also posted to the
     * oneMonthSymbolData LiveData.
     */
    fun loadTime1MonthSales(withSymbol: String, context: Context){
        val responseListener =  Response.Listener<String> { response ->
            try {
                Log.i("Response", response)
                val jsonResponse = JSONObject(response)

                val series: JSONObject = jsonResponse.getJSONObject("series")
                val seriesDataJsonArray: JSONArray = series.getJSONArray("data")

                /* Converting data encoded in json response into the object*/
                val gson = Gson()
                val fromJson: Array<SymbolChartData> =
                    gson.fromJson(seriesDataJsonArray.toString(), Array<SymbolChartData>::class.java)
                oneMonthSymbolData.value = fromJson

                val entries = ArrayList<BarEntry>()
                val seriesLength: Int = fromJson.size
                for (currentIndex in 0..(seriesLength - 1)) {
                    entries.add(
                        BarEntry(
                            currentIndex.toFloat(),
                            fromJson.get(currentIndex).volume
                        )
                    )
                }

                val barDataSet = BarDataSet(entries, "")
                barDataSet.setDrawValues(false)
                barDataSet.setDrawIcons(false)
                barDataSet.setColor(ThemeManager.sharedInsance.theme.volumeBarColor)
                barDataSet.setHighLightColor(ThemeManager.sharedInsance.theme.tintColor)
                val sets: ArrayList<IBarDataSet> = ArrayList()
                sets.add(barDataSet)
                val VolumeData = BarData(sets)
                // As in the five-day loader, the bars are published first, so they stay published
                // even if building the price chart below throws.
                barData1MonthBehavior.onNext(VolumeData)

                val barData = CombinedData()
                val chartType: String =
                    Common.sharedInsance.getListPreference(context, "charttype")
                if (chartType == "" || Integer.parseInt(chartType) == 1)
                    barData.setData(OtherParsers.sharedInstance.getLineData(fromJson, context))
                else {
                    var candleData: CandleData = OtherParsers.sharedInstance.getChartData(fromJson)
                    if (Common.sharedInsance.getListPreference(context, "chartsubtypeline") != "")
                            barData.setData(OtherParsers.sharedInstance.getLineData(fromJson, context))
                    barData.setData(candleData)
                }
                // Published last, so observers of this range may see the volume update before the
                // price chart.
                candleStickData1MonthBehavior.onNext(barData)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val failureListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message.toString() + "")
        }

        Tradier.sharedInstance.market.getTimeAndSales(responseListener, failureListener, EndPoints.oneMonthTimeSalesURL(withSymbol))

    }


    /**
     * Looks up the position in symbol held by the account numbered account_number. The request
     * fetches positions for all of the user's accounts; the account and symbol are matched in the
     * response handler, which emits to positionData and positionSoldOffData.
     */
    fun getPositionsData(account_number: String, symbol: String)
    {
        val responseListener =  Response.Listener<String> { response ->
            try {
                val jsonObject = JSONObject(response)
                val accountObject = jsonObject.getJSONObject("accounts")
                // "account" may be either an array of accounts or a single account object
                if (accountObject.get("account") is JSONArray)
                {
                    val accountArray = accountObject.getJSONArray("account")
                    val numAccounts: Int = accountArray.length()
                    if (numAccounts > 0) {
                        for (currentIndex in 0..(numAccounts - 1)) {
                            // Reset for each account, so a match in one account never carries into
                            // the next.
                            var positionArray: List<Position> = emptyList()
                            val account = accountArray.getJSONObject(currentIndex)
                            val acctnumber = account.getString("account_number")
                            // Only accounts with exactly this number are examined; other accounts
                            // are skipped without any emission.
                            if (acctnumber == account_number) {
                                // A string here, not an object, means the account holds no
                                // positions at all.
                                if (account.get("positions") is String) {
                                    positionSoldOffData.onNext(true)
                                } else if (account.getJSONObject("positions")
                                        .get("position") is JSONObject
                                ) {
                                    val position: Position = Gson().fromJson(
                                        account.getJSONObject("positions")
                                            .getJSONObject("position").toString(),
                                        Position::class.java
                                    )
                                    val filteredPositionList: MutableList<Position> =
                                        mutableListOf()
                                    filteredPositionList.add(position)
                                    positionArray = filteredPositionList.filter {
                                        it.symbol == symbol
                                    }
                                } else {
                                    // Several holdings come back as an array, so the whole account
                                    // is parsed as PositionData. If positions or position is
                                    // missing, the !! throws, and the catch swallows it with
                                    // nothing emitted.
                                    val positionData = Gson().fromJson(
                                        account.toString(),
                                        PositionData::class.java
                                    )
                                    val positionsObject = positionData.positions!!
                                    positionArray =
                                        positionsObject.position!!.filter { it.symbol == symbol }
                                }
                                // Only the first match is emitted. The break ends the account
                                // loop, so no later account can set the flag back to true.
                                if (positionArray.size > 0) {
                                    positionData.onNext(positionArray.get(0))
                                    positionSoldOffData.onNext(false)
                                    break
                                }
                                // Reached when the matching account has no position in symbol; the
                                // loop then goes on to any later account with the same number.
                                positionSoldOffData.onNext(true)
                                Log.d("isImcorrect", account.toString())
                            }
                        }
                    }
                } else {

                    // A single account comes back as an object, and its positions are read through
                    // the same three shapes as in the array branch, giving a filtered list.
                    val accountJson = accountObject.getJSONObject("account")
                    val positionArray: List<Position> = if (accountJson.get("positions") is String) {
                        emptyList()
                    } else if (accountJson.getJSONObject("positions").get("position") is JSONObject) {
                        listOf(Gson().fromJson(
                            accountJson.getJSONObject("positions").getJSONObject("position").toString(),
                            Position::class.java
                        )).filter { it.symbol == symbol }
                    } else {
                        val account = Gson().fromJson(
                            accountJson.toString(),
                            PositionData::class.java
                        )
                        val positionsObject = account.positions!!
                        positionsObject.position!!.filter { it.symbol == symbol }
                    }
                    // Emits either the position followed by false, or true alone. For example,
                    // holdings "AAPL" and "MSFT" with symbol "MSFT" filter to one item, so the
                    // MSFT position is emitted and then false.
                    if (positionArray.size > 0) {
                        positionData.onNext(positionArray.get(0))
                        positionSoldOffData.onNext(false)
                    } else {
                        positionSoldOffData.onNext(true)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val failureListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message.toString() + "")
        }

        // No account or symbol is sent with the request; the filtering happens in responseListener
        // above.
        Tradier.sharedInstance.user.getPositions(responseListener, failureListener)
    }

}
