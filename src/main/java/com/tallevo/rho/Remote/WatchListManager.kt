/*
 * Caches the user's watchlists, the symbols of the selected watchlist and quotes for those symbols
 * in one process-wide instance, and publishes each through an RxJava BehaviorSubject. Each Volley
 * listener parses the JSON response and turns a key that may hold either one object or an array
 * into a list before emitting it. The symbol list is held both in a plain field and in its
 * subject, and every writer assigns the field before emitting. loadQuotes subscribes quote
 * fetching to symbol changes, and loadQuotesData reads the field directly, so that assignment
 * order matters.
 */
package com.tallevo.rho.Remote

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.volley.Response
import com.google.gson.Gson
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.Tradier.WatchlistClient
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.WatchList
import com.tallevo.rho.ui.Model.WatchListSymbol
import com.tallevo.rho.utilities.Common
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONArray
import org.json.JSONObject

class WatchListManager {

    companion object {
        @get:JvmName("sharedInstance")
        val sharedInstance = WatchListManager()
        @JvmStatic
        fun getSharedInstance() = sharedInstance
    }

    /**
     * Being a BehaviorSubject, a subscriber that arrives after loadAllWatchList has finished still
     * receives the last list at once.
     */
    val watchlists: BehaviorSubject<List<WatchList>> = BehaviorSubject.create()
    /**
     * Synchronous copy of the last list sent on symbolsForCurrentWatchlistBehaviour, read by
     * symbolExistsInList, loadQuotes and loadQuotesData; init assigns it, so it is never left
     * uninitialized.
     */
    lateinit var symbolsForCurrentWatchlist: List<WatchListSymbol>
    val symbolsForCurrentWatchlistBehaviour: BehaviorSubject<List<WatchListSymbol>> = BehaviorSubject.create()
    val quotesForSymbols: BehaviorSubject<List<Quote>> = BehaviorSubject.create()
    /**
     * Both success subjects only ever emit true, after a parsed response; request errors are only
     * logged.
     */
    val deleteSuccess: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val addSuccess: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Synchronous copy of the last list sent on quotesForSymbols.
     */
    var quotesForSymbols1: List<Quote> = emptyList()

    init {
        symbolsForCurrentWatchlist = emptyList()
    }

    fun loadAllWatchList(activity: Activity) {

        val listener = Response.Listener<String> {
            try {
                Log.d("", "" + it)
                val json = JSONObject(it)
                val watchlistJS = json.getJSONObject("watchlists")
                // A single entry arrives as an object, several as an array
                if (watchlistJS.get("watchlist") is JSONArray) {
                    val watchlist = watchlistJS.getJSONArray("watchlist")
                    watchlists.onNext(Gson().fromJson(watchlist.toString(), Array<WatchList>::class.java).asList())
                } else {
                    val watchlist = watchlistJS.getJSONObject("watchlist")
                    watchlists.onNext(listOf(Gson().fromJson(watchlist.toString(), WatchList::class.java)))
                }
            }catch ( e: Exception) {
                // A parse failure, such as a missing "watchlists" key, emits nothing, so
                // subscribers keep the previous list.
                Log.d("Exception in", "${e.message}")
            }
        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message + "")
        }

        // With a null watchlists client no request is sent and nothing is emitted.
        Tradier.sharedInstance.watchlists?.getAllWatchlists(
                listener, errorListener
        )
    }

    fun loadAllSymbolsForCurrentWatchList(activity: Context) {

        val listener = Response.Listener<String> { response ->
            val gson = Gson()
            try {

                val json = JSONObject(response)

                // Expected shape is {"watchlist":{"items":{"item":…}}}, where "item" is an object
                // for one symbol and an array for several.
                if (json.has("watchlist")) {
                    val watchListJSON = json.getJSONObject("watchlist")
                    if (watchListJSON.get("items") is JSONObject) {
                        val witems = watchListJSON.getJSONObject("items")
                        if (witems["item"] is JSONObject) {
                            symbolsForCurrentWatchlist = listOf(gson.fromJson(witems.getJSONObject("item").toString(), WatchListSymbol::class.java))
                            symbolsForCurrentWatchlistBehaviour.onNext(symbolsForCurrentWatchlist)
                        } else {
                            symbolsForCurrentWatchlist = gson.fromJson(witems.getJSONArray("item").toString(), Array<WatchListSymbol>::class.java).asList()
                            symbolsForCurrentWatchlistBehaviour.onNext(symbolsForCurrentWatchlist)
                        }
                    } else {
                        symbolsForCurrentWatchlist = emptyList()
                        symbolsForCurrentWatchlistBehaviour.onNext(symbolsForCurrentWatchlist)
                    }
                } else {
                    symbolsForCurrentWatchlist = emptyList()
                    symbolsForCurrentWatchlistBehaviour.onNext(symbolsForCurrentWatchlist)
                }

            } catch (e: Exception) {
                Log.d("Exception in", "${e.message}")
            }
        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message + "")
        }
        var watchList = Common.sharedInsance.getListPreference(activity, "watchlistid")
        // Only an empty stored id falls back to "default"; a null id is passed through unchanged.
        if (watchList != null && watchList == "")
            watchList = "default"

        if (Tradier.sharedInstance.watchlists != null)
            Tradier.sharedInstance.watchlists.getSpecificWatchlist(
                    watchList,
                    listener, errorListener
            )
    }

    /**
     * Matches the symbol exactly, so the comparison is case-sensitive; an empty cache returns
     * false.
     */
    fun symbolExistsInList(symbol: String): Boolean {
        if (symbolsForCurrentWatchlist.count() > 0) {
            val matching = symbolsForCurrentWatchlist.filter { it.symbol == symbol }
            return matching.count() > 0
        }
        return false
    }

    fun addSymbol(symbol: String, context: Context) {
        // Builds its own WatchlistClient from the stored access token, while the other requests go
        // through Tradier.sharedInstance.
        val client = WatchlistClient(context,Common.sharedInsance.getListPreference(context, "access_token"),
                Tradier.CONTENT_JSON)
        val listener = Response.Listener<String> { response ->
            val gson = Gson()
            // The response carries the whole updated watchlist, so the cache is replaced with it
            // and the added symbol is not appended locally.
            val wlitems = JSONObject(response).getJSONObject("watchlist").getJSONObject("items")
            if (wlitems.get("item") is JSONObject) {
                val item = wlitems.getJSONObject("item")
                symbolsForCurrentWatchlist = listOf(gson.fromJson(item.toString(), WatchListSymbol::class.java))
                addSuccess.onNext(true)
            } else {
                val item = wlitems.getJSONArray("item")
                symbolsForCurrentWatchlist = gson.fromJson(item.toString(), Array<WatchListSymbol>::class.java).asList()
                addSuccess.onNext(true)
            }
            // This emission fires the loadQuotes subscription, which refetches quotes for the new
            // list.
            symbolsForCurrentWatchlistBehaviour.onNext(symbolsForCurrentWatchlist)
        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message + "")
        }
        var watchList = Common.sharedInsance.getListPreference(context, "watchlistid")
        // A null id compares unequal to "" and is passed through, the same as in
        // loadAllSymbolsForCurrentWatchList.
        if (watchList == "")
            watchList = "default"

        client.addSymbols(watchList, symbol, listener, errorListener)

    }

    fun deleteSymbol(symbol: String, context: Context) {
        val listener = Response.Listener<String> { response ->
            val gson = Gson()
            val wlitems = JSONObject(response).getJSONObject("watchlist")
            // An "items" value that is not an object means the delete left the list empty.
            // deleteSuccess still emits true, followed by an empty list.
            if (wlitems.get("items") is JSONObject) {
                val wi = wlitems.getJSONObject("items")
                if (wi.get("item") is JSONObject) {
                    val item = wi.getJSONObject("item")
                    symbolsForCurrentWatchlist = listOf(gson.fromJson(item.toString(), WatchListSymbol::class.java))
                    deleteSuccess.onNext(true)
                } else {
                    val item = wi.getJSONArray("item")
                    symbolsForCurrentWatchlist = gson.fromJson(item.toString(), Array<WatchListSymbol>::class.java).asList()
                    deleteSuccess.onNext(true)
                }
                symbolsForCurrentWatchlistBehaviour.onNext(symbolsForCurrentWatchlist)
            } else {
                symbolsForCurrentWatchlist = emptyList()
                deleteSuccess.onNext(true)
                symbolsForCurrentWatchlistBehaviour.onNext(symbolsForCurrentWatchlist)
            }

        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message + "")
        }
        var watchList = Common.sharedInsance.getListPreference(context, "watchlistid")
        if (watchList == "")
            watchList = "default"
        Tradier.sharedInstance.watchlists.deleteSymbol(watchList, symbol, listener, errorListener)
    }


    /**
     * Each call adds another subscription, and the subject replays its latest list right away. So
     * a fetch can start at once, and calling this twice sends two quote requests for every
     * emission.
     */
    fun loadQuotes() {
        symbolsForCurrentWatchlistBehaviour.subscribe {
            // Reads the field rather than the emitted value; they agree because every emitter
            // assigns the field first.
            if (symbolsForCurrentWatchlist.count() == 0)
                quotesForSymbols.onNext(emptyList())
            else
                loadQuotesData()
        }
    }

    fun loadQuotesData(){
        val symbols = mutableListOf<String>()
        // Collects the symbol strings in list order, e.g. items AAPL and MSFT give
        // ["AAPL","MSFT"].
        symbolsForCurrentWatchlist
                .indices
                .forEach { symbols.add(symbolsForCurrentWatchlist[it].symbol) }


        val listener = Response.Listener<String> {
            try {
                Log.d("", "" + it)
                val json = JSONObject(it)
                val quotesJS = json.getJSONObject("quotes")
                // With one symbol requested, "quote" comes back as a single object, e.g. ["AAPL"]
                // yields a one-element list; several symbols yield an array.
                if (quotesJS.get("quote") is JSONObject) {
                    val quotes = quotesJS.getJSONObject("quote")
                    quotesForSymbols1 = listOf(Gson().fromJson(quotes.toString(), Quote::class.java))
                    quotesForSymbols.onNext(quotesForSymbols1)
                } else {
                    val quotes = quotesJS.getJSONArray("quote")
                    quotesForSymbols1 = Gson().fromJson(quotes.toString(), Array<Quote>::class.java).asList()
                    quotesForSymbols.onNext(quotesForSymbols1)
                }
            }catch ( e: Exception) {
                Log.d("Exception in", "${e.message}")
            }
        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message + "")
        }
        // All symbols go out in a single quote request, and the parsed result replaces the
        // previous quote list as a whole.
        Tradier.sharedInstance.market.getQuote(
                symbols, listener, errorListener
        )
    }

}
