/*
 * Requests market data from the broker API as raw response strings. Every call goes through get,
 * which appends its path to EndPoints.marketBaseUrl rather than to TradierClient.baseUrl and sends
 * it as a GET.
 */
package com.tallevo.rho.Remote.Tradier;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.tallevo.rho.utilities.EndPoints;

import java.util.List;

/**
 * Market data calls under EndPoints.marketBaseUrl. Paths given by callers (time and sales, lookup)
 * are appended to it as they are.
 */
public class MarketClient extends TradierClient {

    public MarketClient(Context context, String token, String contentType) {
        super(context, token, contentType);
    }

    /**
     * The symbols are joined with commas and not encoded; for example, AAPL and MSFT give
     * /quotes?symbols=AAPL,MSFT.
     */
    public void getQuote(List<String> symbols, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get("/quotes?symbols=" + TextUtils.join(",", symbols), listener, errorListener);
    }

    /**
     * greeks=true is always requested, and expiration is appended exactly as given.
     */
    public void getOptionChain(List<String> symbols, String expiration, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get("/options/chains?symbol=" + TextUtils.join(",", symbols) + "&expiration=" + expiration + "&greeks=true", listener, errorListener);
    }

    public void getOptionExpiration(List<String> symbols, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get("/options/expirations?symbol=" + TextUtils.join(",", symbols), listener, errorListener);
    }

    /**
     * Nothing is added to this path, so it must carry its own leading separator and any query.
     */
    public void getTimeAndSales(Response.Listener<String> listener, Response.ErrorListener errorListener, String path) {
        get(path, listener, errorListener);
    }

    public void getIntradayStatus(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get("/clock", listener, errorListener);
    }

    public void lookup(String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get(path, listener, errorListener);
    }

    private void get(String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, EndPoints.marketBaseUrl + path, null, listener, errorListener);
    }
}
