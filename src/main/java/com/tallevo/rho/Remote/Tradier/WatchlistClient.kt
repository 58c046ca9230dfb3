/*
 * Wraps the watchlist endpoints. Each method builds a URL under the inherited baseUrl and passes
 * the HTTP verb, the URL, an optional form map and both Volley listeners to the inherited send.
 * Reads and deletes pass no body. Create and rename share one form builder, and adding symbols
 * sends its own one-key map. Results reach the caller through the two listeners.
 */
package com.tallevo.rho.Remote.Tradier

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response

/**
 * The user's watchlists: list, create, rename and delete them, add and remove symbols. symbols are
 * comma-separated; null sends none.
 */
class WatchlistClient(context: Context?, token: String?, contentType: String?) :
    TradierClient(context, token, contentType) {

    fun getAllWatchlists(listener: Response.Listener<String>, errorListener: Response.ErrorListener) {
        send(Request.Method.GET, "$baseUrl/watchlists", null, listener, errorListener)
    }

    fun getSpecificWatchlist(id: String?, listener: Response.Listener<String>, errorListener: Response.ErrorListener) {
        send(Request.Method.GET, "$baseUrl/watchlists/$id", null, listener, errorListener)
    }

    fun createWatchlist(name: String, symbols: String?, listener: Response.Listener<String>, errorListener: Response.ErrorListener) {
        send(Request.Method.POST, "$baseUrl/watchlists", form(name, symbols), listener, errorListener)
    }

    /**
     * Sends the name and, when given, the symbols in one PUT, so a rename can carry symbols as
     * well.
     */
    fun renameWatchlist(id: String, name: String, symbols: String?, listener: Response.Listener<String>, errorListener: Response.ErrorListener) {
        send(Request.Method.PUT, "$baseUrl/watchlists/$id", form(name, symbols), listener, errorListener)
    }

    fun deleteWatchlist(id: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) {
        send(Request.Method.DELETE, "$baseUrl/watchlists/$id", null, listener, errorListener)
    }

    /**
     * Sends only the symbols key, with no name.
     */
    fun addSymbols(id: String?, symbols: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) {
        send(Request.Method.POST, "$baseUrl/watchlists/$id/symbols", mapOf("symbols" to symbols), listener, errorListener)
    }

    /**
     * Removes one symbol per call, and the symbol goes in the path rather than a body.
     */
    fun deleteSymbol(id: String?, symbol: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) {
        send(Request.Method.DELETE, "$baseUrl/watchlists/$id/symbols/$symbol", null, listener, errorListener)
    }

    private fun form(name: String, symbols: String?): Map<String, String> {
        // Starts with the name only. A null symbols leaves the key out, e.g. form("Tech", null)
        // gives {name=Tech} and form("Tech", "A,B") gives {name=Tech, symbols=A,B}.
        val params = hashMapOf("name" to name)
        if (symbols != null) params["symbols"] = symbols
        return params
    }
}
