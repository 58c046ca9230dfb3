/*
 * Fetches option data for a symbol from Tradier and publishes it. loadData requests the expiration
 * dates and posts them to expirationList. loadChains requests the chain for one date and posts the
 * quotes both to chainList and to chainListtBehaviorSubject. Each request starts on a new thread.
 * Parse errors and request errors are only logged, and the published values stay as they were.
 */
package com.tallevo.rho.ui.fragments.symboldetails.viewmodel

import android.app.Activity
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.Response
import com.google.gson.Gson
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.utilities.Common

import io.reactivex.subjects.BehaviorSubject

import org.json.JSONObject

class OptionsViewModel : ViewModel() {
    var expirationList: MutableLiveData<List<String>> = MutableLiveData()
    var chainList: MutableLiveData<List<Quote>> = MutableLiveData()
    /**
     * A BehaviorSubject keeps the latest chain and replays it to each new subscriber.
     */
    var chainListtBehaviorSubject: BehaviorSubject<List<Quote>> = BehaviorSubject.create<List<Quote>>()

    fun loadData(activity: Activity, symbol: String) {
        val list: MutableList<String> = mutableListOf()
        list.add(symbol)
        // Unlike loadChains, this builds its own client from the stored access_token preference.
        val service = Tradier(activity, Common.sharedInsance.getListPreference(activity, "access_token"), Tradier.CONTENT_JSON)
        val responseListener = Response.Listener<String> { response ->
            try {
                val jsonObject = JSONObject(response)

                val gson = Gson()

                //region Option Expiration
                if (!jsonObject.isNull("expirations") && jsonObject.getJSONObject("expirations") != null) {
                    // The date field may be a single string or an array. One date becomes a
                    // one-element list, and an array of three dates becomes a three-element list.
                    if (jsonObject.getJSONObject("expirations")["date"] is String) {
                        val expiration = gson.fromJson(
                            jsonObject.getJSONObject("expirations").getString("date"),
                            String::class.java
                        )
                        expirationList.value = listOf(expiration)
                    } else {
                        expirationList.value = gson.fromJson(
                            jsonObject.getJSONObject("expirations").getJSONArray("date").toString(),
                            Array<String>::class.java
                        ).asList()
                    }
                }
                //endregion


            } catch (e: Exception) {
                Log.d("Error.Response", e.message.toString() + "")
            }
        }

        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message.toString() + "")
        }
        Thread { service.market.getOptionExpiration(list, responseListener, errorListener) }.start()
    }

    fun loadChains(activity: Activity, symbol: String, date: String) {
        val arrayList: MutableList<String> = mutableListOf()
        // SPXW and RUTW are requested as spx and RUT; every other symbol is sent as given.
        if (symbol == "SPXW") {
            arrayList.add("spx")
        } else if (symbol == "RUTW") {
            arrayList.add("RUT")
        } else {
            arrayList.add(symbol)
        }
        val responseListener = Response.Listener<String> { response ->
            Log.d("", response)
            try {
                val jsonObject = JSONObject(response)
                val gson = Gson()
                // Only an options object yields quotes; any other value there, such as JSON null,
                // publishes an empty list to both outputs. A missing options key makes the lookup
                // throw, so nothing is published.
                if (jsonObject["options"] is JSONObject) {
                    chainList.value = gson.fromJson(
                        jsonObject.getJSONObject("options").getJSONArray("option").toString(),
                        Array<Quote>::class.java
                    ).asList()
                    // The array is parsed a second time, so the subject receives a separate list
                    // from the one in chainList.
                    chainListtBehaviorSubject.onNext(gson.fromJson(jsonObject.getJSONObject("options").getJSONArray("option").toString(), Array<Quote>::class.java).asList())
                } else {
                    chainList.value = emptyList<Quote>()
                    chainListtBehaviorSubject.onNext(emptyList<Quote>())
                }
                Log.d("", "")
            } catch (e: Exception) {
                Log.d("Error.Response", e.message.toString() + "")
            }
        }
        val errorListener  = Response.ErrorListener { error -> Log.d("Error.Response", error.message.toString() + "") }
        Thread { Tradier.sharedInstance.market.getOptionChain(arrayList, date, responseListener, errorListener) }.start()
    }

}
