/*
 * Holds the four broker API clients built for one token and content type. setValue replaces all
 * four at once. Each client keeps its own headers and creates its own request queue on its first
 * send.
 */
package com.tallevo.rho.Remote.Tradier;

import android.content.Context;

/**
 * The broker API clients for one access token. sharedInstance has none until setValue is called.
 */
public class Tradier {

    public static final String CONTENT_JSON = "application/json";
    /**
     * The clients of this instance stay null until setValue runs.
     */
    public static Tradier sharedInstance = new Tradier();

    public MarketClient market;
    public UserClient user;
    public WatchlistClient watchlists;
    public OrderClient orderClient;

    public Tradier() {
    }

    public Tradier(Context context, String token, String contentType) {
        setValue(context, token, contentType);
    }

    public void setValue(Context context, String token, String contentType) {
        market = new MarketClient(context, token, contentType);
        user = new UserClient(context, token, contentType);
        watchlists = new WatchlistClient(context, token, contentType);
        orderClient = new OrderClient(null, context, token, contentType);
    }
}
