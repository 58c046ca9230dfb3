/*
 * Fetches market quotes and publishes them through RxJava BehaviorSubjects, so observers always
 * receive the latest value first. Each of the three fetch methods checks the "marketOpen" list
 * preference. If it reads "Open", the method polls on a fresh Timer, starting immediately and
 * repeating every Constants.timerCounter milliseconds; otherwise it fetches once. getQuoteData
 * goes through Tradier with Volley callbacks and parses raw JSON into symbolquote1. loadQuoteData
 * and getQuotes call Repository with headers from OtherParsers and emit into quote and quotes. All
 * three methods assign the same timer field.
 */
package com.tallevo.rho.Remote

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.android.volley.Response
import com.google.gson.Gson
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.repository.Repository
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.Quotes.QuotesWrapper
import com.tallevo.rho.ui.Model.Quotes.QuotesWrapper1
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class QuoteManager {
    /**
     * Receives each quote parsed by getQuoteData.
     */
    var symbolquote1: BehaviorSubject<Quote> = BehaviorSubject.create()
    /**
     * Set only after a response parses successfully, so reading it before then throws.
     */
    lateinit var stock: Quote
    /**
     * Each fetch method replaces this with a new Timer, so stopTimer cancels only the one assigned
     * last.
     */
    var timer: Timer = Timer()
    var quotes: BehaviorSubject<List<Quote>> = BehaviorSubject.create()
    var quote: BehaviorSubject<Quote> = BehaviorSubject.create()

    companion object {
        // One shared instance, so every caller observes the same subjects and timer.
        @JvmStatic
        var sharedInstance = QuoteManager()
    }

    fun startQuoteData(context: Context, symbol: String) {
        timer = Timer()
        // Polling starts only when the stored value equals exactly "Open"; any other value
        // triggers a single immediate fetch.
        if (Common.sharedInsance.getListPreference(context, "marketOpen") == "Open") {
            // A delay of 0 runs the first fetch at once on the timer thread, then repeats every
            // Constants.timerCounter milliseconds.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    getQuoteData(symbol)

                }
            }, 0, Constants.timerCounter)
        } else {
            getQuoteData(symbol)

        }
    }

    fun stopTimer() {
        if (timer != null) {
            timer?.cancel()
        }
    }


    fun getQuoteData(symbol: String) {
        val symbols: MutableList<String> = mutableListOf()
        // Weekly index symbols are quoted under their underlying index
        if (symbol == "SPXW") {
            symbols.add("SPX")

        } else if (symbol == "RUTW") {
            symbols.add("RUT")

        } else {
            symbols.add(symbol)
        }
        val listener = Response.Listener<String> { response ->
            try {
                Log.d("", response + "")

                var jsonObject: JSONObject? = null
                jsonObject = JSONObject(response)
                val stockObject = jsonObject.getJSONObject("quotes")
                val quote = stockObject.getJSONObject("quote")
                stock = Gson().fromJson<Quote>(quote.toString(), Quote::class.java)
                symbolquote1.onNext(stock)
            } catch (E: Exception) {
                E.printStackTrace()
                Log.d("Exception in", E.message + "")

            }
        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message + "")

        }
        // Runs the request off the calling thread, so getQuoteData returns before any quote
        // arrives.
        AsyncTask.execute {
            Tradier.sharedInstance.market.getQuote(symbols, listener, errorListener)

        }
    }

    /**
     * In the open-market branch, each tick launches its own IO coroutine, so this function returns
     * right after scheduling. Otherwise it suspends for the single request.
     */
    suspend fun loadQuoteData(activity: Activity, symbols: String) {
        try {
            timer = Timer()
            if (Common.sharedInsance.getListPreference(activity, "marketOpen") == "Open") {
                timer.schedule(object : TimerTask() {
                    override fun run() {


                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                // Headers are rebuilt on every tick rather than captured once.
                                val headers = OtherParsers.getSharedInstance().getHeaders(activity)
                                var wrapper = Repository.getQuotesData(symbols, headers)
                                quote.onNext(wrapper.quotes.quote)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }, 0, Constants.timerCounter)
            } else {
                val headers = OtherParsers.getSharedInstance().getHeaders(activity)
                var wrapper = Repository.getQuotesData(symbols, headers)
                try {
                    quote.onNext(wrapper.quotes.quote)
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same flow as loadQuoteData, but it calls Repository.getQuotes and emits a whole list into
     * quotes.
     */
    suspend fun getQuotes(activity: Activity, symbols: String) {
        try {
            timer = Timer()
            if (Common.sharedInsance.getListPreference(activity, "marketOpen") == "Open") {
                timer.schedule(object : TimerTask() {
                    override fun run() {


                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                val headers = OtherParsers.getSharedInstance().getHeaders(activity)
                                var wrapper = Repository.getQuotes(symbols, headers)
                                quotes.onNext(wrapper.quotes.quote)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }, 0, Constants.timerCounter)
            } else {
                val headers = OtherParsers.getSharedInstance().getHeaders(activity)
                var wrapper = Repository.getQuotes(symbols, headers)
                try {
                    quotes.onNext(wrapper.quotes.quote)
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }
}
