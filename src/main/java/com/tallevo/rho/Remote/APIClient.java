package com.tallevo.rho.Remote;

import com.tallevo.rho.utilities.EndPoints;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit APIInterface for a base URL; all share one OkHttpClient.
 */
public class APIClient {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Market data: market lists and sector performance.
     */
    public static APIInterface getGetClient() {
        return getAPIInterface(EndPoints.host("https://cloud.iexapis.com/v1/"));
    }

    /**
     * The broker's markets calls: quotes, time and sales, stream sessions.
     */
    public static APIInterface getGetClientTradier() {
        return getAPIInterface(EndPoints.marketBaseUrl + "/");
    }

    public static APIInterface getAPIInterface(String baseURL) {
        return new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIInterface.class);
    }
}
