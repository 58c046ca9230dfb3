/*
 * Loads an account's history events and publishes them as History objects, or signals that there
 * are none. loadData builds an AccountClient with the stored access token and defines a success
 * listener and an error listener. It then issues the request from a newly started thread. The
 * success listener inspects the history value with org.json and maps the event payload with Gson.
 * It sets historyList when events are present and noHistory otherwise.
 */
package com.tallevo.rho.ui.fragments.accountdetails.viewmodel

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.Response
import com.google.gson.Gson
import com.tallevo.rho.Remote.Tradier.AccountClient
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.ui.Model.History
import com.tallevo.rho.utilities.Common
import org.json.JSONArray
import org.json.JSONObject

class HistoryViewModel : ViewModel() {

    /**
     * Each load overwrites this with a fresh list.
     */
    var historyList = MutableLiveData<List<History>>()
    /**
     * Only the fact that it was set matters; the value is always an empty string.
     */
    var noHistory = MutableLiveData<String>()

    fun loadData(activity: Activity, accountNumber: String) {

        val accountClient: AccountClient =
            AccountClient(
                accountNumber,
                activity,
                Common.sharedInsance.getListPreference(activity, "access_token"),
                Tradier.CONTENT_JSON
            )

        val response = Response.Listener<String> { response ->
            val gson = Gson()
            val parentObject = JSONObject(response)

            // A history value that is not a JSON object counts as having no history.
            if (parentObject.get("history") is JSONObject) {
                // Only an array is parsed as a list. Any other event value is read as a single
                // object.
                if (parentObject.getJSONObject("history").get("event") is JSONArray) {

                    val historyPosition = gson.fromJson(
                        parentObject.getJSONObject("history").getJSONArray("event").toString(),
                        Array<History>::class.java
                    )
                    historyList.value = historyPosition.asList()
                } else {
                    // A single event comes as an object instead of an array
                    val historyPosition = gson.fromJson(
                        parentObject.getJSONObject("history").getJSONObject("event").toString(),
                        History::class.java
                    )
                    var list = listOf(historyPosition)
                    // Wrapped so observers always receive a list, even for one event.
                    historyList.value = list
                }
            }
            else{
                noHistory.value = ""
            }

        }

        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message + "")
            // Errors reuse the empty-history signal after logging the message.
            noHistory.value = ""
        }

        // The request starts on its own thread, so loadData returns at once without waiting for
        // it.
        Thread(Runnable {
            accountClient.getHistory(response, errorListener)
        }).start()
    }

}
