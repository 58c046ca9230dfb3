/*
 * Loads stock quotes and intraday chart series for an advanced-order screen, and sends order
 * previews and placements for an account. Each loader starts a coroutine on the IO dispatcher with
 * the shared handler, builds request headers from the activity, calls Repository and pushes the
 * decoded result into an Rx subject that screens subscribe to. The three chart loaders differ only
 * in their query string and the subject they feed. Order calls build an OrderClient and get their
 * result through success and error callbacks, which write LiveData fields instead of subjects.
 */
package com.tallevo.rho.ui.activities.advancedorders.viewmodel

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Remote.Tradier.OrderClient
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.repository.Repository
import com.tallevo.rho.ui.Model.CompanyInfo.CustomSymbolChartDataWithSymbol
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Order.AdvancedNewOrder
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.Quotes.Quotes1
import com.tallevo.rho.utilities.Common

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.ReplaySubject

import java.nio.charset.Charset
import java.util.HashMap

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class AdvancedOrderViewModel : ViewModel() {
    /**
     * Every loader runs its request on this dispatcher together with handler. An exception thrown
     * inside a loader's coroutine goes to handler, and no subject receives a new value.
     */
    private val coroutineContext = Dispatchers.IO
    /**
     * BehaviorSubject replays its latest value to new subscribers, so a screen that subscribes
     * late still gets the last result. The chart subjects carry one series per symbol, so they
     * replay every series: a stock and option screen gets both legs' charts.
     */
    var quote: BehaviorSubject<Quotes1> = BehaviorSubject.create()
    /**
     * Holds the plain quote list from loadMultipleQuotes, while quote holds the whole wrapper from
     * loadQuotes.
     */
    var quotes: BehaviorSubject<List<Quote>> = BehaviorSubject.create()
    var customSymbolChartDataWithSymbol1Day: ReplaySubject<CustomSymbolChartDataWithSymbol> =
        ReplaySubject.create()
    var customSymbolChartDataWithSymbol5Day: ReplaySubject<CustomSymbolChartDataWithSymbol> =
        ReplaySubject.create()
    var customSymbolChartDataWithSymbol1Month: ReplaySubject<CustomSymbolChartDataWithSymbol> =
        ReplaySubject.create()
    /**
     * These three fields are written with value. LiveData only allows that on the main thread, so
     * the OrderClient callbacks that write them must run there.
     */
    var previewOrderResponse: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * Preview and place failures share this field, so an observer cannot tell from the value alone
     * which call failed.
     */
    var errorLive: MutableLiveData<String> = MutableLiveData<String>()
    var orderResponse: MutableLiveData<String> = MutableLiveData<String>()


    /**
     * Emits on quotes only when the request and decoding succeed. On failure the exception reaches
     * handler, nothing is emitted, and subscribers keep the previous list.
     */
    fun loadMultipleQuotes(activity: Activity, symbols: String) {
        try {
            viewModelScope.launch(coroutineContext + handler) {
                val header =
                    OtherParsers.getSharedInstance().getHeaders(activity)

                val quotesWrapper = Repository.getQuotes(symbols, header)

                this@AdvancedOrderViewModel.quotes.onNext(quotesWrapper.quotes.quote)

            }
        } catch (e: java.lang.Exception) {
            Log.d("","")
        }
    }

    fun loadTimeSales(symbol: String, activity: Activity) {
        try {

            viewModelScope.launch(coroutineContext + handler) {
                // Asks for 5-minute bars with no session filter and no date parameters, unlike the
                // 5-day and 1-month loaders.
                val chartUrl = "timesales?symbol=$symbol&interval=5min"

                val header =
                    OtherParsers.getSharedInstance().getHeaders(activity)

                val timeSales = Repository.getTimeSales(chartUrl, header)
                val apidata = timeSales.string()
                // Expects a body shaped like {"series":{"data":[...]}}. If "series" is missing or
                // is not an object, getJSONObject throws. The exception then goes to handler, and
                // nothing reaches the subject.
                val jsonobj5 = JSONObject(apidata)

                // Turns the data array back into a string so that Gson can map each element onto
                // SymbolChartData.
                val mainDataClass: Array<SymbolChartData> =
                    Gson().fromJson(
                        jsonobj5.getJSONObject("series").getJSONArray("data").toString(),
                        Array<SymbolChartData>::class.java
                    )
                // Series for several symbols arrive on the same subject, so tagging each one with
                // its symbol lets a subscriber match a series to its leg.
                val customSym = CustomSymbolChartDataWithSymbol(symbol , mainDataClass)
                // ReplaySubject keeps every emission. Loading the same symbol twice therefore
                // replays both series to later subscribers.
                customSymbolChartDataWithSymbol1Day.onNext(customSym)
            }
        } catch (e: Exception) {

        }
    }

    fun loadTimeSales5Day(symbol: String, activity: Activity) {
        try {

            viewModelScope.launch(coroutineContext + handler) {

                // Asks for 15-minute bars within the open session. The text from fiveDayUrl is
                // appended after '&', so it has to be query parameters without a leading '&'.
                val chartUrl =
                    "timesales?symbol=$symbol&interval=15min&session_filter=open&${Common.sharedInsance.fiveDayUrl()}"

                val header =
                    OtherParsers.getSharedInstance().getHeaders(activity)

                val timeSales = Repository.getTimeSales(chartUrl, header)
                val apidata = timeSales.string()
                val jsonobj5 = JSONObject(apidata)

                val mainDataClass: Array<SymbolChartData> =
                    Gson().fromJson(
                        jsonobj5.getJSONObject("series").getJSONArray("data").toString(),
                        Array<SymbolChartData>::class.java
                    )
                val customSym = CustomSymbolChartDataWithSymbol(symbol , mainDataClass)
                customSymbolChartDataWithSymbol5Day.onNext(customSym)

                Log.d("","")
            }
        } catch (e: Exception) {

        }
    }

    fun loadTimeSales1Month(symbol: String, activity: Activity) {
        try {

            viewModelScope.launch(coroutineContext + handler) {
                // Same request as the 5-day loader, except that the date parameters come from
                // OneMonthUrl.
                val chartUrl =
                    "timesales?symbol=$symbol&interval=15min&session_filter=open&${Common.sharedInsance.OneMonthUrl()}"

                val header =
                    OtherParsers.getSharedInstance().getHeaders(activity)

                val timeSales = Repository.getTimeSales(chartUrl, header)
                val apidata = timeSales.string()
                val jsonobj5 = JSONObject(apidata)

                val mainDataClass: Array<SymbolChartData> =
                    Gson().fromJson(
                        jsonobj5.getJSONObject("series").getJSONArray("data").toString(),
                        Array<SymbolChartData>::class.java
                    )
                val customSym = CustomSymbolChartDataWithSymbol(symbol , mainDataClass)
                customSymbolChartDataWithSymbol1Month.onNext(customSym)
                Log.d("","")

            }
        } catch (e: Exception) {

        }
    }


    fun loadQuotes(activity: Activity, symbols: String) {
        try {

            viewModelScope.launch(coroutineContext + handler) {
                val header =
                    OtherParsers.getSharedInstance().getHeaders(activity)

                // Unlike loadMultipleQuotes, this keeps the whole quotes wrapper and not just its
                // quote list.
                val quoteResponse = Repository.getQuotesData(symbols , header)
                quote.onNext(quoteResponse.quotes)
                Log.d("","")
            }
        } catch (e: java.lang.Exception) {
            Log.d("","")
        }
    }

    /**
     * Sends a preview of an order. The query string and the extra form parameters describe the
     * order. The outcome arrives in previewOrderResponse on success or in errorLive on failure.
     */
    fun preViewOrder(
        account_number: String,
        queryString: String,
        context: Context,
        extraParameters: HashMap<String, String>,
    ) {

        // A new client is built on each call, with the "access_token" preference read at that
        // moment. A token saved between calls is therefore used by the next call.
        val orderClient = OrderClient(
            account_number,
            context,
            Common.sharedInsance.getListPreference(context, "access_token"),
            Tradier.CONTENT_JSON
        )


        // The last argument is queryString, as in placeOrder.
        orderClient.previewOrderFormParameters(
            { response: String? ->
                try {

                    Log.d("", "" + response)
                    // The response text is stored as it arrives, including null, so observers must
                    // handle a null value.
                    previewOrderResponse.value = response

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Log.d("Exception in", "" + e.message)
                }
            },
            { error ->

                if ((error.networkResponse != null)) {
                    // The server's error body is decoded as UTF-8 so the screen can show the
                    // server's own message.
                    val stringdata = error.networkResponse.data
                    val string = String(stringdata, Charset.forName("UTF-8"))
                    Log.d("","")
                    errorLive.value = string

                } else {

                    // With no network response there is no body to show, so a fixed message is
                    // used.
                    errorLive.value = "Unable to load"
                }

                Log.d("Error.Response", "" + error.message)
            }, extraParameters, queryString
        )


    }

    /**
     * Mirrors preViewOrder but calls createOrderForm. On success the result goes to orderResponse
     * instead of previewOrderResponse.
     */
    fun placeOrder(
        account_number: String,
        queryString: String,
        context: Context,
        extraParameters: HashMap<String, String>,
    ) {

        val orderClient = OrderClient(
            account_number,
            context,
            Common.sharedInsance.getListPreference(context, "access_token"),
            Tradier.CONTENT_JSON
        )
        try {
            orderClient.createOrderForm(
                { response: String? ->
                    try {

                        Log.d("", "" + response)
                        orderResponse.value= response

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Log.d("Exception in", "" + e.message)
                    }
                },
                {

                    // On failure the message is logged and errorLive is updated.
                    errorLive.value = if (it.networkResponse != null) String(it.networkResponse.data, Charset.forName("UTF-8")) else "Unable to load"
                    Log.d("Error.Response", "" + it.message)
                }, extraParameters, queryString
            )

        } catch (e: java.lang.Exception) {

        }
    }


    fun placeOrder(newOrder: AdvancedNewOrder) {

    }





     /**
      * Shared by every loader launch. It only prints the exception, so subscribers get no error
      * event and see no new value after a failed load.
      */
     val handler = CoroutineExceptionHandler { _, exception ->
        println("CoroutineExceptionHandler got $exception")
    }


}
