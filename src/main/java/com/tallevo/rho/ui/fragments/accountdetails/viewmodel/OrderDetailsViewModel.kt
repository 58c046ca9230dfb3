/*
 * Cancels an order through the shared Tradier order client. It publishes the raw response text to
 * deleteResponse, or an error message to errorLive.
 */
package com.tallevo.rho.ui.fragments.accountdetails.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.Response
import com.tallevo.rho.Remote.Tradier.Tradier
import java.nio.charset.Charset

class OrderDetailsViewModel : ViewModel() {

    val deleteResponse = MutableLiveData<String>()
    val errorLive = MutableLiveData<String>()


    fun deleteOrder(id: String, accountNumber: String){
        val response = Response.Listener<String> { response ->
           deleteResponse.value = response
        }

        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", error.message + "")
            // Uses the server's response body, decoded as UTF-8, when one exists. Otherwise it
            // falls back to the fixed text "Unable to load".
            errorLive.value = if (error.networkResponse != null) String(error.networkResponse.data, Charset.forName("UTF-8")) else "Unable to load"
        }

        // The shared client must be pointed at the account before deleteOrder runs. The account
        // stays set on the shared instance for later callers.
        Tradier.sharedInstance.orderClient.setId(accountNumber)
        Tradier.sharedInstance.orderClient.deleteOrder(id,response,errorListener)
    }

}
