/*
 * Obtains or renews an OAuth access token, and each constructor sends its POST at once. The two
 * constructors differ only in grant type, parameters and path. Both use send, which builds the
 * Basic header from the consumer key and secret.
 */
package com.tallevo.rho.Remote.Tradier;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Exchanges an authorization code, or a refresh token, for an access token; the answer (JSON with
 * access_token and refresh_token) goes to listener. The consumer key and secret are sent as Basic
 * authorization.
 */
public class Authorize extends TradierClient {

    public Authorize(Context context, String code, String consumerKey, String consumerSecret,
                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // There is no token here. The Bearer entry that TradierClient writes is overwritten by the
        // Basic entry in send.
        super(context, null, Tradier.CONTENT_JSON);
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        send("/oauth/accesstoken", consumerKey, consumerSecret, params, listener, errorListener);
    }

    /**
     * The refresh token comes last in the arguments, which is what sets this overload apart from
     * the one taking a code.
     */
    public Authorize(Context context, String consumerKey, String consumerSecret,
                     Response.Listener<String> listener, Response.ErrorListener errorListener, String refreshToken) {
        super(context, null, Tradier.CONTENT_JSON);
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        send("/oauth/refreshtoken", consumerKey, consumerSecret, params, listener, errorListener);
    }

    private void send(String path, String consumerKey, String consumerSecret, Map<String, String> params,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String credentials = consumerKey + ":" + consumerSecret;
        // NO_WRAP keeps the Base64 text on one line, since a line break would end the header.
        headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        // params go out as the form body of the POST.
        send(Request.Method.POST, baseUrl + path, params, listener, errorListener);
    }
}
