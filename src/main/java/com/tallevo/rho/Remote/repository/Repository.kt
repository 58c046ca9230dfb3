/*
 * Gathers the app's network calls in one singleton object. Each suspend method hands its arguments
 * to a service interface from APIClient and returns that result directly. Market and sector calls
 * use getGetClient. Quote, session and time-sales calls use getGetClientTradier. Account,
 * statement and funding calls use getAPIInterface, built for the caller's baseURL on every call.
 * Several methods pass their arguments in a different order from their own signature. The job
 * field and the BehaviorSubject are mutable state shared by every caller of the object.
 */
package com.tallevo.rho.Remote.repository

import com.tallevo.rho.Remote.APIClient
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

import io.reactivex.subjects.BehaviorSubject

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

import okhttp3.ResponseBody

import retrofit2.Call

object Repository {

    /**
     * Nullable, and replaced with a fresh Job on every getMarketDeatils call, so it only ever
     * refers to the most recent one.
     */
    var job : CompletableJob?= null
    /**
     * A BehaviorSubject replays its latest value to each new subscriber; until onNext is first
     * called, subscribers receive nothing.
     */
    var marketData = BehaviorSubject.create<String>()


    fun getMarketDeatils(list: String) {
        job = Job()

        fun cancelJob() {
            job?.cancel()
        }
    }

    suspend fun getSectorPerformance():List<SectorPerformance> {
            return APIClient.getGetClient().getSectorPerformance()
    }


    /**
     * Headers are passed through unmodified and nothing is added here, so callers must build the
     * complete header map themselves.
     */
    suspend fun createSession(headers: MutableMap<String, String>):StreamRoot {
        return APIClient.getGetClientTradier().createSession(headers)
    }

    suspend fun getMarketDeatils1(symbol: String):List<MarketDetails> {
        return APIClient.getGetClient().getMarketDetails(symbol)
    }


    /**
     * The service takes headers before symbol, the reverse of this signature's order.
     */
    suspend fun getQuotes(symbol :String,headers: MutableMap<String, String>):QuotesWrapper {
        return APIClient.getGetClientTradier().getQuotes(headers,symbol)
    }


    /**
     * Same argument reordering as getQuotes: headers go first, then symbol.
     */
    suspend fun getQuotesData(symbol :String,headers: MutableMap<String, String>):QuotesWrapper1 {
        return APIClient.getGetClientTradier().getQuoteData(headers,symbol)
    }


    /**
     * The service takes headers first and url second.
     */
    suspend fun getTimeSales(url: String,headers: MutableMap<String, String>):ResponseBody {
        return APIClient.getGetClientTradier().getTimeSales(headers,url)
    }


    /**
     * Unlike getTimeSales, this takes no url and returns an unexecuted Retrofit Call, so the
     * caller must run it with execute or enqueue to obtain the body.
     */
    suspend fun getTimeSalesMultiple(headers: MutableMap<String, String>):Call<ResponseBody> {
        return APIClient.getGetClientTradier().getTimeSales(headers)
    }


    /**
     * The argument order matches the service's, and the date range and type strings are forwarded
     * exactly as given.
     */
    suspend fun getDocument(baseURL:String,accountId: String,headers: MutableMap<String, String>,type :String,start_date :String,end_date: String): List<Documents> {
        return APIClient.getAPIInterface(baseURL).getDocument(accountId, headers,type,start_date,end_date)
    }


    suspend fun getACHProfile(baseURL:String,accountId: String,headers: MutableMap<String, String>): MutableList<ACHProfile> {
        return APIClient.getAPIInterface(baseURL).getACHProfiles(accountId, headers)
    }

    /**
     * The service takes limit before headers, unlike this signature.
     */
    suspend fun getTransactionsList(baseURL:String,accountId: String,headers: MutableMap<String, String>,limit : Int): List<Transactions> {
        return  APIClient.getAPIInterface(baseURL).getTransactionsList(accountId,limit,headers)
    }



    /**
     * body is a loosely typed map that is sent as given; nothing here checks its keys or value
     * types.
     */
    suspend fun newTransaction1(baseURL:String,accountId: String,headers: MutableMap<String, String>,body: HashMap<String, Any>): TransactionResponse {
        return  APIClient.getAPIInterface(baseURL).newtransaction(accountId,headers,body)
    }

    suspend fun plaidLink(baseURL:String,headers: MutableMap<String, String>,body: HashMap<String, Any>): PlaidLink {
        return  APIClient.getAPIInterface(baseURL).plaidLink(headers,body)
    }

    /**
     * Like plaidLink, this takes no accountId; only headers and body reach the service.
     */
    suspend fun plaidTokenExchange(baseURL:String,headers: MutableMap<String, String>,body: HashMap<String, Any>): PlaidTradierTokenExchange {
        return  APIClient.getAPIInterface(baseURL).plaidTokenExchange(headers,body)
    }


    suspend fun newAchProfile(baseURL:String,accountId: String, headers: MutableMap<String, String>, body: HashMap<String, Any>): NewAchProfile {
        return  APIClient.getAPIInterface(baseURL).newAhProfile(accountId, headers, body)
    }


}
