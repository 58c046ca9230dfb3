/*
 * Looks up symbols at the given URL and publishes the matches as a list of Lookup objects through
 * lookUpResult. The request starts on a new thread, and the success listener turns the response
 * JSON into the list. A failed request or a response that can't be parsed is only logged.
 */
package com.tallevo.rho.ui.activities.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.Response
import com.google.gson.Gson
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.ui.Model.SymbolSearch.Lookup

import org.json.JSONObject

class SymbolSearchViewModel : ViewModel() {
    var lookUpResult = MutableLiveData<List<Lookup>>()

    fun loadSearch(url: String, client: Tradier) {
        Log.d("", url + "")
        val respListener = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response)
                val responseObj = JSONObject(response)
                val gson = Gson()
                // The "security" field can be either a single object or an array, and both shapes
                // end up as a list. For example, one object gives a one-element list, and an array
                // of three gives three entries.
                if (responseObj.getJSONObject("securities").get("security") is JSONObject) {
                    val security = gson.fromJson(
                        responseObj.getJSONObject("securities").getJSONObject("security")
                            .toString(), Lookup::class.java
                    )
                    lookUpResult.value = listOf(security)
                } else {
                    lookUpResult.value =
                        gson.fromJson(
                            responseObj.getJSONObject("securities").getJSONArray("security")
                                .toString(), Array<Lookup>::class.java
                        ).asList()
                }
            } catch (e: Exception) {
                // A missing "securities" object, or a "security" field that is neither shape,
                // lands here and leaves lookUpResult unchanged.
                Log.d("Exception in", e.message + "")
            }
        }

        val respErrorListener = Response.ErrorListener {
            Log.d("Error.Response", it.message + "")
        }

        // The lookup call runs on a new thread rather than on the caller's thread, and the
        // listeners above receive its result.
        Thread(Runnable {
            client.market.lookup(url, respListener, respErrorListener)
        }).start()
    }
}
