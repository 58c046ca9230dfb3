/*
 * Places an order for an account and publishes the raw response body through orderResponse for its
 * observers. Each call reads the access token from the stored "access_token" preference and builds
 * a new OrderClient with the account number and the JSON content type, so nothing is kept between
 * calls.
 */
package com.tallevo.rho.ui.activities.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tallevo.rho.Remote.Tradier.OrderClient
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.utilities.Common

import java.util.HashMap

class PreviewViewModel : ViewModel() {
    var orderResponse = MutableLiveData<String>()

    fun placeOrder(
        account_number: String,
        queryString: String,
        context: Context,
        extraParameters: HashMap<String, String>
    ) {
        val accesstoken = Common.sharedInsance.getListPreference(context, "access_token")
        OrderClient(account_number, context, accesstoken, Tradier.CONTENT_JSON).createOrderForm({
            try {
                Log.d("", it + "")
                orderResponse.value = it
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Exception in", e.message + "")
            }
        }, {
            // A failed request is only logged, so orderResponse keeps its previous value and
            // observers get no sign of the failure.
            Log.d("Error.Response", it.message + "")
        }, extraParameters, queryString)

    }
}
