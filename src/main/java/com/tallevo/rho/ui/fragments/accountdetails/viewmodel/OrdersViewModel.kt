/*
 * Loads an account's orders and publishes them as Order objects, or signals that there are none.
 * loadData builds an AccountClient with the stored access token and handles three payload shapes.
 * A string orders value means no orders, a single order object becomes a one-element list, and an
 * order array becomes a full list. Observers watch orderList for data and noOrders for the empty
 * case.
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
import com.tallevo.rho.ui.Model.Order.Order
import com.tallevo.rho.utilities.Common
import org.json.JSONArray
import org.json.JSONObject

class OrdersViewModel : ViewModel() {

    /**
     * Assigned only when the response holds exactly one order. Reading it before that branch has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var listOfOrders: List<Order>
    var orderList = MutableLiveData<List<Order>>()
    /**
     * Set to "n" for an empty account, unlike the empty string the other view models use.
     */
    var noOrders = MutableLiveData<String>()

    fun loadData(activity: Activity, accountNumber: String) {

        val accountClient = AccountClient(accountNumber, activity, Common.sharedInsance.getListPreference(activity, "access_token"), Tradier.CONTENT_JSON)
        // Failures are only logged, and no LiveData is updated, so observers see no change on
        // error.
        accountClient.getOrders(
            Response.Listener<String> { response ->
                val gson = Gson()
                val parentObject = JSONObject(response)

                // A string in place of an object marks an account with no orders.
                if (parentObject.get("orders") is String) {
                    noOrders.value = "n"

                } else if (parentObject.getJSONObject("orders").get("order") is JSONObject) {
                     val  order = gson.fromJson(
                        parentObject.getJSONObject("orders").getJSONObject("order").toString(),
                        Order::class.java
                    )
                    listOfOrders = listOf(order)
                    orderList.value = listOfOrders


                } else if (parentObject.getJSONObject("orders").get("order") is JSONArray) {
                    val orders = gson.fromJson(
                        parentObject.getJSONObject("orders").getJSONArray("order").toString(),
                        Array<Order>::class.java
                    )
                    // Unlike the single-order branch, this one leaves listOfOrders untouched.
                    orderList.value = orders.asList()
                }

            },
            Response.ErrorListener { error -> Log.d("Error.Response", error.message + "") })
    }

}
