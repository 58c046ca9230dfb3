/*
 * Sends order requests for one account to the broker API. Each call builds its URL through
 * ordersUrl, so whichever account id is set at send time is the one used. Changes and cancels
 * address a single order by its id.
 */
package com.tallevo.rho.Remote.Tradier;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * Places, previews, changes and cancels orders of one account. The order fields go out as form
 * parameters; a preview is an order whose parameters hold preview=true.
 */
public class OrderClient extends TradierClient {

    /**
     * This field is not final, so setId can swap the account. Tradier creates this client with
     * null, so setId must run before any send, or the URL holds the text "null".
     */
    private String accountId;

    public OrderClient(String accountId, Context context, String token, String contentType) {
        super(context, token, contentType);
        this.accountId = accountId;
    }

    public void setId(String accountId) {
        this.accountId = accountId;
    }

    public void createOrderForm(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                Map<String, String> params, String queryString) {
        // queryString is appended to the orders URL as it is, so it must begin with its own
        // separator or be empty.
        send(Request.Method.POST, ordersUrl() + queryString, params, listener, errorListener);
    }

    public void previewOrderFormParameters(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                           Map<String, String> params, String queryString) {
        // Sends the same request as createOrderForm; only the params make it a preview.
        createOrderForm(listener, errorListener, params, queryString);
    }

    public void changeOrder(String orderId, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            Map<String, String> params) {
        send(Request.Method.PUT, ordersUrl() + "/" + orderId, params, listener, errorListener);
    }

    public void deleteOrder(String orderId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The DELETE carries no form body.
        send(Request.Method.DELETE, ordersUrl() + "/" + orderId, null, listener, errorListener);
    }

    private String ordersUrl() {
        return baseUrl + "/accounts/" + accountId + "/orders";
    }
}
