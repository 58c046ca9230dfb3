/*
 * Fetches watchlist data from the Tradier API through Volley listeners and publishes the parsed
 * results to LiveData for observers. loadData reads the stored watchlist id, requests that
 * watchlist on a new thread and stores its symbols in watchListSymbol. loadQuotes builds its
 * request from that list, so it only sends anything after a watchlist response has filled
 * watchListSymbol. loadWatchLists fills watchList with every watchlist. Each response listener
 * parses with org.json, converts arrays with Gson, and logs parse failures instead of rethrowing
 * them.
 */
package com.tallevo.rho.ui.fragments.watchlist.viewmodel

import android.app.Activity
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.Tradier.WatchlistClient
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.WatchList
import com.tallevo.rho.ui.Model.WatchListSymbol
import com.tallevo.rho.utilities.Common

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StocksViewModel : ViewModel() {
    /**
     * Written only by loadData's listener and read by loadQuotes as its source of symbols.
     */
    val watchListSymbol = MutableLiveData<List<WatchListSymbol>>()
    val quotes = MutableLiveData<List<Quote>>()


    val watchList = MutableLiveData<List<WatchList>>()

    fun loadData(activity: Activity, client: WatchlistClient) {

        // Create Response Listener for Volley
        val strRequest = Response.Listener<String> { response ->

            try {
                val gson = Gson()
                val json = JSONObject(response)
                val watchList = json.getJSONObject("watchlist")
                var watchListItem = watchList;


                // Only an items object whose item is an array is converted. A single item object,
                // or items of any other type, leaves watchListSymbol at its previous value.
                if (watchListItem.get("items") is JSONObject) {
                    if (watchListItem.getJSONObject("items").get("item") !is JSONObject) {
                        // getJSONArray throws JSONException when item is some other non-array
                        // value, and the catch below only logs it.
                        val tmp_items = watchListItem.getJSONObject("items").getJSONArray("item")
                        this.watchListSymbol.value = gson.fromJson(
                            tmp_items.toString(),
                            Array<WatchListSymbol>::class.java
                        ).asList()
                    }
                }
            } catch (ex: Exception) {
                Log.d("Exception in", "" + ex.message)
            }

        }

        // Create Error Listener for Volley
        val errorRequest = Response.ErrorListener { error ->
            Log.d("Error.Response", "${error.message}")

        }
        // An empty result selects the default watchlist in the request below, and the raw value is
        // shown in the toast.
        val watchListId = Common.sharedInsance.getListPreference(activity, "watchlistid");
        Toast.makeText(
            activity,
            watchListId, Toast.LENGTH_LONG
        ).show()
        // getSpecificWatchlist is invoked on a new thread, not the caller's, and loadData returns
        // without waiting for a response.
        var boBackground = Thread(Runnable {

            // An empty preference falls back to the default watchlist
            client.getSpecificWatchlist(
                id = if (watchListId == "") "default" else watchListId,
                strRequest,
                errorRequest
            )


        })
        boBackground.start()


    }

    /**
     * Resets quotes to an empty list before anything else, so observers see no quotes while the
     * request is pending. If no symbols are loaded, the method returns there and sends no request.
     */
    fun loadQuotes(activity: Activity) {
        val symbols = ArrayList<String>()

        quotes.value = emptyList()


        val symbolList = watchListSymbol.value ?: return
        // Copies each symbol in list order. For example, items AAPL and DIA give the request list
        // ["AAPL", "DIA"].
        for (i in 0..symbolList.count() - 1) {
            symbols.add(symbolList[i].symbol)
        }
        // Response listener for quotes loaded.
        val strRequest = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response)
                val gson = Gson()
                val json = JSONObject(response)
                // A missing key throws here and is caught below, leaving quotes empty. A single
                // quote object is wrapped in an array.
                val quotesObj = json.getJSONObject("quotes")
                val quotesText = quotesObj.optJSONArray("quote")
                    ?: JSONArray().put(quotesObj.getJSONObject("quote"))


                // Gson maps each element of the array to a Quote. A failure here is caught below
                // and leaves quotes at the empty list set earlier.
                var quoteList = gson.fromJson(
                    quotesText.toString(),
                    Array<Quote>::class.java
                ).asList()
                this.quotes.value = quoteList;

            } catch (ex: Exception) {
                Log.d("Exception in", "" + ex.message)
            }

        }
        // Fail listener for th loadQuotes
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", ("" + error.message))
        }
        // Uses the shared Tradier instance, not a client built from the stored token, and is
        // called on the caller's thread.
        Tradier.sharedInstance.market.getQuote(symbols, strRequest, errorListener)

    }

    fun loadTimeAndSales(activity: Activity) {
        val symbols = ArrayList<String>()
        symbols.add("AAPL")


        val client = Tradier(
            activity,
            Common.sharedInsance.getListPreference(activity, "access_token"), Tradier.CONTENT_JSON
        )
        val strRequest = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response)
                val gson = Gson()


            } catch (ex: Exception) {
                Log.d("Exception in", "" + ex.message)
            }

        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", ("" + error.message))
        }
        var bg = Thread(Runnable {

        })
        bg.start()


    }

    /**
     * Builds a WatchlistClient from the stored access_token preference, then fetches all
     * watchlists on a new thread.
     */
    fun loadWatchLists(activity: Activity) {
        val client = WatchlistClient(
            activity,
            Common.sharedInsance.getListPreference(activity, "access_token"), Tradier.CONTENT_JSON
        )
        val strRequest = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response)
                val gson = Gson()
                val json = JSONObject(response)
                // Expects watchlist to be an array. Any other value makes getJSONArray throw,
                // which is only logged, so watchList keeps its previous value.
                val watchList = json.getJSONObject("watchlists").getJSONArray("watchlist")

                this.watchList.value = gson.fromJson(
                    watchList.toString(),
                    Array<WatchList>::class.java
                ).asList()

            } catch (ex: Exception) {
                Log.d("Exception in", "" + ex.message)
            }

        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", ("" + error.message))
        }
        var boBackground = Thread(Runnable {


            client.getAllWatchlists(strRequest, errorListener)

        })
        boBackground.start()


    }

    fun loadTimeSales() {
        val strReq =
            Response.Listener<String> { response ->
                val gson = Gson()
                try {
                    val json = JSONObject(response)
                    var _data: MutableList<Pair<String, String>> = mutableListOf();

                    if (json.getJSONObject("series").get("data") !is JSONObject) {
                    }


                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        val errorListener = Response.ErrorListener { error ->
            Log.d(
                "",
                ""
            )
        }
        var boBackground = Thread(Runnable {


            // Requests time and sales for the fixed path shown. The response listener catches only
            // JSONException.
            Tradier.sharedInstance.market.getTimeAndSales(
                strReq,
                errorListener,
                "/timesales?symbol=AAPL,DIA&interval=5min"
            )
        })

        boBackground.start()
    }
}
