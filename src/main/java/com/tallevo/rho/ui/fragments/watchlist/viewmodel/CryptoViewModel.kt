/*
 * Fetches the crypto list from the crypto endpoint with Volley and publishes the parsed list
 * through the cryptoSymbol LiveData. The request queue is created on the first call and reused
 * after that.
 */
package com.tallevo.rho.ui.fragments.watchlist.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.tallevo.rho.ui.Model.Crypto.Crypto
import com.tallevo.rho.ui.Model.Crypto.CryptoList
import com.tallevo.rho.utilities.EndPoints

import io.reactivex.subjects.BehaviorSubject

import org.json.JSONArray
import org.json.JSONException

class CryptoViewModel : ViewModel() {
    lateinit var queue: RequestQueue
    val cryptoSymbol = MutableLiveData<List<Crypto>>()
    val cryptoListSymbol = ArrayList<CryptoList>()
    val cryptoSymbolSubjects: BehaviorSubject<Array<CryptoList>> = BehaviorSubject.create()

    fun loadCryptos(activity: Context) {
        Thread {
            // The queue is built once, on the first call, and later calls reuse it.
            if (!this::queue.isInitialized) {
                queue = Volley.newRequestQueue(activity)
            }
            val url = EndPoints.crypto
            val stringRequest: StringRequest =
                object : StringRequest(
                    Method.GET, url, Response.Listener { response ->
                        try {
                            val gson = Gson()
                            // The text is parsed as a JSONArray first, so a response that is not
                            // an array throws JSONException, which is logged, and cryptoSymbol
                            // keeps its old value.
                            val jsonArray = JSONArray(response)
                            // Volley delivers responses on the main thread by default, which
                            // allows setting value directly here.
                            cryptoSymbol.value = gson.fromJson(jsonArray.toString(), Array<Crypto>::class.java).toList()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }, Response.ErrorListener { error ->
                        Log.e("Error.Response", error.toString())
                    }) {}
            // Each attempt may wait up to 1,000,000 ms (about 16.7 minutes), with Volley's default
            // retry count and backoff multiplier.
            stringRequest.retryPolicy = DefaultRetryPolicy(
                1000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            // The thread only queues the request; Volley's own threads do the network work.
            queue.add(stringRequest)
        }.start()
    }
}
