/*
 * Fetches cost-basis data for one account and publishes its closed positions as Gains objects, or
 * signals that there are none. loadData builds an AccountClient from the account number and an
 * access token read from stored preferences, then passes it a success listener and an error
 * listener. The success listener uses org.json to find out how the payload is shaped and Gson to
 * map the entries. Observers get data from gainList and the "nothing to show" case from noGains,
 * whose empty-string value carries no content, so only the fact that it was set matters.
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
import com.tallevo.rho.ui.Model.Gains
import com.tallevo.rho.utilities.Common
import org.json.JSONArray
import org.json.JSONObject

class GainsViewModel : ViewModel() {

    /**
     * Replaced wholesale on each successful load, never appended to.
     */
    var gainList = MutableLiveData<List<Gains>>()
    var noGains = MutableLiveData<String>()

    fun loadData(activity: Activity, accountNumber: String) {
        val accountClient = AccountClient(accountNumber, activity, Common.sharedInsance.getListPreference(activity, "access_token"), Tradier.CONTENT_JSON)
        accountClient.getCostBasis(
            Response.Listener<String> { response ->
                val gson = Gson()
                val parentObject = JSONObject(response)
                val historyObject: JSONObject
                // Any value of gainloss other than a JSON object is treated the same as an empty
                // result.
                if (parentObject.get("gainloss") is JSONObject) {
                    historyObject = parentObject.getJSONObject("gainloss")
                    // Closed positions are parsed whether sent as an array or as a lone object;
                    // anything else reports no gains.
                    if (historyObject.get("closed_position") is JSONArray) {
                        // Gson re-reads the array's JSON text; for example, two closed_position
                        // entries become a two-element list.
                        val gainPos = gson.fromJson(
                            historyObject.getJSONArray("closed_position").toString(),
                            Array<Gains>::class.java
                        )
                        gainList.value = gainPos.asList()
                    } else if (historyObject.get("closed_position") is JSONObject) {
                        val gainPos = gson.fromJson(
                            historyObject.getJSONObject("closed_position").toString(),
                            Gains::class.java
                        )
                        // A lone position is wrapped so observers always receive a list.
                        gainList.value = listOf(gainPos)
                    } else {
                        noGains.value = ""
                    }
                }
                else{
                    noGains.value = ""
                }
            },
            Response.ErrorListener { error ->
                Log.d("Error.Response", error.message + "")
                // Failures raise the same signal as an empty result, so observers cannot tell a
                // network error from an account with no gains.
                noGains.value = ""
            })
    }

}
