/*
 * Fetches the full crypto list from EndPoints.crypto with Volley and keeps it in symbols. It then
 * pushes the first entry whose symbol matches the requested one into the crypto subject. Observers
 * get each match, and late subscribers get the latest one replayed. The request queue is created
 * on first load and stopped in onCleared.
 */
package com.tallevo.rho.ui.activities.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.tallevo.rho.ui.Model.Crypto.Crypto
import com.tallevo.rho.utilities.EndPoints

import io.reactivex.subjects.BehaviorSubject

import org.json.JSONArray
import org.json.JSONException

class CryptoDetailViewModel : ViewModel() {

    /**
     * Reading this before the first successful response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var symbols: Array<Crypto>

    /**
     * If no entry matches, nothing is emitted and the previous value stays.
     */
    var crypto: BehaviorSubject<Crypto> = BehaviorSubject.create()

    private var requestQueue: RequestQueue? = null


    fun loadCryptos(activity: Context, symbol: String) {
        // Uses the application context so the queue does not hold on to the activity.
        val queue = requestQueue ?: Volley.newRequestQueue(activity.applicationContext).also { requestQueue = it }
        val targetUrl = EndPoints.crypto

        val stringRequest: StringRequest = object : StringRequest(
                Request.Method.GET,
                targetUrl,
                Response.Listener<String?> {
                    response ->
                    try {
                        // JSONArray parses the body first, so a non-array response throws
                        // JSONException and is caught below.
                        symbols = Gson().fromJson(JSONArray(response).toString(), Array<Crypto>::class.java)

                        // With several matches only the first is emitted, and with none the
                        // subject is left unchanged.
                        var crypto = symbols.filter { it.symbol == symbol  }

                        crypto.firstOrNull()?.let { this.crypto.onNext(it) }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    Log.e("Error.Response", error.toString())
                }) {


        }
        // The timeout is 1,000,000 ms, about 16.7 minutes per attempt, with Volley's default retry
        // count and backoff.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(1000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        queue.add(stringRequest)
    }

    override fun onCleared() {
        // Stops the queue's dispatchers. Nulling the field makes any later load build a new queue.
        requestQueue?.stop()
        requestQueue = null
        super.onCleared()
    }
}
