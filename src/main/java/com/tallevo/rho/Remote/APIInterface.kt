/*
 * Declares the HTTP calls that APIClient turns into a Retrofit service. Most are suspend functions
 * that return Gson-parsed bodies. One time and sales overload returns a plain Call, and
 * getStreamData returns an RxJava Observable. Every call except the two market data calls and the
 * stream takes its headers as a map on each call, so authorization comes from the caller.
 */
package com.tallevo.rho.Remote

import com.tallevo.rho.ui.Model.Discover.MarketDetails
import com.tallevo.rho.ui.Model.Discover.SectorPerformance
import com.tallevo.rho.ui.Model.Funding.ACHProfile
import com.tallevo.rho.ui.Model.Funding.NewAchProfile
import com.tallevo.rho.ui.Model.Funding.PlaidLink
import com.tallevo.rho.ui.Model.Funding.PlaidTradierTokenExchange
import com.tallevo.rho.ui.Model.Funding.TransactionResponse
import com.tallevo.rho.ui.Model.Funding.Transactions
import com.tallevo.rho.ui.Model.Quotes.QuotesWrapper
import com.tallevo.rho.ui.Model.Quotes.QuotesWrapper1
import com.tallevo.rho.ui.Model.Statements.Documents
import com.tallevo.rho.ui.Model.Streaming.StreamRoot

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The Retrofit calls of APIClient. Market data paths are relative to APIClient.getGetClient(),
 * quotes, time and sales and the stream session to getGetClientTradier() (the markets base),
 * and the dashboard paths to the base the caller gives (Constants.dashBaseUrl, or its "accounts/"
 * for the calls that take an account id).
 */
interface APIInterface {

    @GET("stock/market/sector-performance?token=YOUR_IEX_CLOUD_TOKEN")
    suspend fun getSectorPerformance(): List<SectorPerformance>

    @GET("stock/market/list/{list}?token=YOUR_IEX_CLOUD_TOKEN")
    suspend fun getMarketDetails(@Path("list") list: String): List<MarketDetails>

    /**
     * A POST with no body, sent on the markets base.
     */
    @POST("events/session")
    suspend fun createSession(@HeaderMap headers: Map<String, String>): StreamRoot

    @GET("quotes")
    suspend fun getQuotes(@HeaderMap headers: Map<String, String>, @Query("symbols") symbols: String): QuotesWrapper

    /**
     * Sends the same request as getQuotes, but the answer is parsed into QuotesWrapper1 instead.
     */
    @GET("quotes")
    suspend fun getQuoteData(@HeaderMap headers: Map<String, String>, @Query("symbols") symbol: String): QuotesWrapper1

    @GET
    suspend fun getTimeSales(@HeaderMap headers: Map<String, String>, @Url url: String): ResponseBody

    /**
     * This overload uses the fixed path with no query and returns a Call, which the caller must
     * execute or enqueue itself.
     */
    @GET("timesales")
    fun getTimeSales(@HeaderMap headers: Map<String, String>): Call<ResponseBody>

    @GET("{accountId}/documents")
    suspend fun getDocument(
        @Path("accountId") accountId: String, @HeaderMap headers: Map<String, String>, @Query("type") type: String,
        @Query("start_date") startDate: String, @Query("end_date") endDate: String
    ): List<Documents>

    @GET("{accountId}/ach-profiles")
    suspend fun getACHProfiles(@Path("accountId") accountId: String, @HeaderMap headers: Map<String, String>): MutableList<ACHProfile>

    /**
     * limit is sent as a query parameter and caps how many transactions are asked for.
     */
    @GET("{accountId}/transactions")
    suspend fun getTransactionsList(
        @Path("accountId") accountId: String, @Query("limit") limit: Int, @HeaderMap headers: Map<String, String>
    ): List<Transactions>

    /**
     * The Gson converter turns the map into the JSON body.
     */
    @POST("{accountId}/transactions")
    suspend fun newtransaction(
        @Path("accountId") accountId: String, @HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>
    ): TransactionResponse

    /**
     * This path sits on the dashboard base itself, not under accounts/, because it takes no
     * account id.
     */
    @POST("plaid/link-token")
    suspend fun plaidLink(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>): PlaidLink

    @POST("plaid/token-exchange")
    suspend fun plaidTokenExchange(@HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>): PlaidTradierTokenExchange

    @POST("{accountId}/ach-profiles")
    suspend fun newAhProfile(
        @Path("accountId") accountId: String, @HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>
    ): NewAchProfile

    @Streaming
    @GET
    fun getStreamData(@Url url: String, @Header("Accept") accept: String): Observable<ResponseBody>
}
