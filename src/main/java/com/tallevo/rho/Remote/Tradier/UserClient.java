/*
 * Reads the signed-in user's data from the broker API as raw strings, sending each request through
 * TradierClient.send as a GET with no body.
 */
package com.tallevo.rho.Remote.Tradier;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.tallevo.rho.utilities.Constants;

/**
 * The signed-in user's accounts: profile, balances and positions of every account, and the
 * dashboard's preferences (account order).
 */
public class UserClient extends TradierClient {

    public UserClient(Context context, String token, String contentType) {
        super(context, token, contentType);
    }

    public void getProfile(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, baseUrl + "/user/profile", null, listener, errorListener);
    }

    public void getBalances(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, baseUrl + "/user/balances", null, listener, errorListener);
    }

    public void getPositions(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, baseUrl + "/user/positions", null, listener, errorListener);
    }

    public void getDashPreferences(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // This request goes to Constants.dashBaseUrl, not to the broker's baseUrl, but it carries
        // the same Bearer and Accept headers. "preferences" is appended with no separator, so that
        // base must end in one.
        send(Request.Method.GET, Constants.dashBaseUrl + "preferences", null, listener, errorListener);
    }
}
