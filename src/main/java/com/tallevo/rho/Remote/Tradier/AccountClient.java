/*
 * Reads one account's data from the broker API as raw response strings. Each public call names a
 * path under the account, and get builds the full URL and passes it to TradierClient.send.
 */
package com.tallevo.rho.Remote.Tradier;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * One account's closed positions (gain/loss), orders and history.
 */
public class AccountClient extends TradierClient {

    private final String accountId;

    public AccountClient(String accountId, Context context, String token, String contentType) {
        super(context, token, contentType);
        this.accountId = accountId;
    }

    public void getCostBasis(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get("/gainloss", listener, errorListener);
    }

    public void getOrders(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get("/orders", listener, errorListener);
    }

    public void getHistory(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get("/history", listener, errorListener);
    }

    private void get(String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // baseUrl is the static field, read at call time. For example, account X and /orders give
        // baseUrl/accounts/X/orders. A GET sends no form body.
        send(Request.Method.GET, baseUrl + "/accounts/" + accountId + path, null, listener, errorListener);
    }
}
