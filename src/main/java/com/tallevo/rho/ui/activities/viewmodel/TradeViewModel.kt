/*
 * Fetches quotes, previews orders and changes existing orders, then hands the results to
 * observers. Quotes go out through the stocksArray BehaviorSubject, which replays its latest list
 * to each new subscriber. Preview and change results go through LiveData, and both order flows
 * report failures through the shared errorLive. The preview builds its own OrderClient from the
 * stored access token. Quote loading and order changes instead go through Tradier.sharedInstance,
 * and changeOrder sets the account id on that shared client before sending.
 */
package com.tallevo.rho.ui.activities.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.Response
import com.google.gson.Gson
import com.tallevo.rho.Decoder.NewOrderOrderType
import com.tallevo.rho.Decoder.NewOrderTimeInForce
import com.tallevo.rho.Remote.Tradier.OrderClient
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.ui.Model.Order.CreateOrder
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.utilities.Common

import io.reactivex.subjects.BehaviorSubject

import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class TradeViewModel : ViewModel() {
    var stocks: BehaviorSubject<Quote> = BehaviorSubject.create()
    var stocksArray: BehaviorSubject<List<Quote>> = BehaviorSubject.create()
    var previewOrderResponse = MutableLiveData<String>()
    var updateOrderResponse = MutableLiveData<String>()
    var errorLive = MutableLiveData<String>()
    var test = ArrayList<String>()

    fun loadQuote(symbol: String, quotesListList: ArrayList<String>) {
        // The quote request below is built from quotesListList, which is also kept in test.
        test = quotesListList
        val respListener = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response)

                val responseObj = JSONObject(response).getJSONObject("quotes")

                val gson = Gson()
                // The "quote" field can be an array or a single object. Both shapes are published
                // as a list, so one quote reaches subscribers as a one-element list.
                if (responseObj.get("quote") is JSONArray) {
                    stocksArray.onNext(
                        gson.fromJson(
                            responseObj.getJSONArray("quote")
                                .toString(), Array<Quote>::class.java
                        ).asList()
                    )
                    Log.d("", "")
                } else {
                    var quote: Quote = gson.fromJson(
                        responseObj.getJSONObject("quote")
                            .toString(), Quote::class.java
                    )
                    stocksArray.onNext(listOf(quote))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Exception in", e.message + "")
            }
        }
        val respErrorListener = Response.ErrorListener {
            Log.d("Error.Response", it.message + "")
        }
        // An exception thrown while starting the request is swallowed here, so no quote list is
        // published and no error is reported.
        try {
            Tradier.sharedInstance.market.getQuote(quotesListList, respListener, respErrorListener)
        } catch (e: Exception) {

        }
    }

    fun preViewOrder(
        account_number: String,
        queryString: String,
        context: Context,
        extraParameters: HashMap<String, String>
    ) {
        val accesstoken = Common.sharedInsance.getListPreference(context, "access_token")
        OrderClient(account_number, context, accesstoken, Tradier.CONTENT_JSON).previewOrderFormParameters({
            try {
                Log.d("", it + "")
                previewOrderResponse.value = it
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Exception in", e.message + "")
            }
        }, {
            // With a network response, the server's error body is decoded as UTF-8 and published
            // as it is. Without one, for example when no reply arrived, there is no body to show,
            // so the fixed text "Unable to load" is used.
            if(it.networkResponse!=null) {
                val body = it.networkResponse.data
                val charset = Charset.forName("UTF-8")
                val str: String = String(body, charset)
                errorLive.value=str
            }else{
                errorLive.value="Unable to load"
            }
            Log.d("Error.Response", it.message + "")

        }, extraParameters, queryString)

    }
    fun changeOrder(order: CreateOrder, orderId:String, account_number:String){
        Log.d("","")
        val respListener = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response)
                updateOrderResponse.value = response
            }
            catch (e: Exception) {
                e.printStackTrace()
                val responseObj = JSONObject(response)
                errorLive.value =responseObj.getJSONObject("errors").getString("error")
                Log.d("Exception in", e.message + "")
            }
        }
        val respErrorListener = Response.ErrorListener {
            // This follows the same rule as the preview: the server body as UTF-8 when present,
            // otherwise "Unable to load".
            errorLive.value = if (it.networkResponse != null) String(it.networkResponse.data, Charset.forName("UTF-8")) else "Unable to load"
            Log.d("Error.Response", it.message + "")
        }
        // The account id is set on the shared client before changeOrder is sent. Because the
        // client is shared, this id stays set for any later user of
        // Tradier.sharedInstance.orderClient.
        Tradier.sharedInstance.orderClient.setId(account_number)
        var params = HashMap<String, String>()
        // The type and duration are sent as the strings that getFromValue maps the order's stored
        // values to. The type string also picks the branch of the when below.
        params.put("type", NewOrderOrderType.getFromValue(order.type))
        params.put("duration", NewOrderTimeInForce.getFromValue(order.duration))
        params.put("account_id", account_number)
        // Only the price fields the order type needs are added. Limit and net debit send price,
        // stop sends stop, and stop-limit sends both. Any other type sends neither field.
        when (NewOrderOrderType.getFromValue(order.type)) {
            NewOrderOrderType.LIMIT.toString() -> {
                params.put("price", order.price)
            }
            NewOrderOrderType.NETDEBIT.toString() -> {
                params.put("price", order.price)
            }
            NewOrderOrderType.STOP.toString() -> {
                params.put("stop", order.stop)
            }
            NewOrderOrderType.STOP_LIMIT.toString() -> {
                params.put("price", order.price)
                params.put("stop", order.stop)
            }
        }
        Tradier.sharedInstance.orderClient.changeOrder(orderId,respListener,respErrorListener,params)
    }
}
