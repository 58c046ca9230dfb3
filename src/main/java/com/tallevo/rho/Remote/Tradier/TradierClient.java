package com.tallevo.rho.Remote.Tradier;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tallevo.rho.utilities.EndPoints;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the broker API requests of the clients below through Volley, with the Bearer token and
 * Accept headers. Answers and errors go to the caller's listeners on the main thread.
 */
public class TradierClient {

    public static String baseUrl = EndPoints.host("https://api.tradier.com/v1");

    protected final Map<String, String> headers = new HashMap<>();
    private final Context context;
    private RequestQueue queue;

    public TradierClient(Context context, String token, String contentType) {
        this.context = context;
        headers.put("Authorization", "Bearer " + token);
        headers.put("Accept", contentType);
    }

    /**
     * params, when not null, go out as the form body of a POST or PUT.
     */
    protected void send(int method, String url, final Map<String, String> params,
                        Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (queue == null)
            queue = Volley.newRequestQueue(context);
        queue.add(new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
