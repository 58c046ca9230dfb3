/*
 * Loads and submits funding data: each public method starts a coroutine in viewModelScope that
 * gets request headers from OtherParsers for the given Activity, calls one Repository endpoint
 * under Constants.dashBaseUrl, and publishes the result into its own MutableLiveData for the UI to
 * observe. The two read calls run on Dispatchers.IO and use postValue, while the others start on
 * the main dispatcher and assign value directly. Failures are reported through errorResponse,
 * either by handler or by catch blocks. The exception is HTTP errors from newTransaction and
 * newACHProfile, whose error bodies are parsed into the normal result type and published like a
 * success.
 */
package com.tallevo.rho.ui.fragments.funding.viewmodel

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Remote.repository.Repository
import com.tallevo.rho.ui.Model.Funding.ACHProfile
import com.tallevo.rho.ui.Model.Funding.NewAchProfile
import com.tallevo.rho.ui.Model.Funding.PlaidLink
import com.tallevo.rho.ui.Model.Funding.PlaidTradierTokenExchange
import com.tallevo.rho.ui.Model.Funding.TransactionResponse
import com.tallevo.rho.ui.Model.Funding.Transactions
import com.tallevo.rho.utilities.Constants
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

class FundingViewModel : ViewModel() {

    /**
     * Used only by the two read calls, always combined with handler so that a failure on an IO
     * thread still sets errorResponse.
     */
    private val coroutineContext = Dispatchers.IO
    var achProfiles = MutableLiveData<List<ACHProfile>>()
    var plaidLinkID = MutableLiveData<PlaidLink>()
    var newAchProfile = MutableLiveData<NewAchProfile>()
    var plaidTradierToken = MutableLiveData<PlaidTradierTokenExchange>()
    var transactions = MutableLiveData<List<Transactions>>()
    /**
     * Set by handler and by the failure branches of newTransaction, getPlaidLink,
     * plaidTradierTokenExchange and newACHProfile.
     */
    var errorResponse = MutableLiveData<Boolean>()
    var transactionResponse = MutableLiveData<TransactionResponse>()

    fun getACHProfiles(accountNumber: String, activity: Activity) {
        try {
            // Because this runs on IO, achProfiles is updated with postValue; an exception thrown
            // inside the coroutine is delivered to handler, which sets errorResponse and leaves
            // achProfiles at its last value.
            viewModelScope.launch(coroutineContext + handler) {
                val url = Constants.dashBaseUrl + "accounts/"
                val headers = OtherParsers.sharedInstance.getHeaders(activity)
                val profiles = Repository.getACHProfile(url, accountNumber, headers)
                achProfiles.postValue(profiles)
                Log.d("", "")
            }
        } catch (ex: Exception) {
            Log.d("", "")
        }
    }

    fun getTransactionList(accountNumber: String, limit: Int, activity: Activity) {
        try {
            viewModelScope.launch(coroutineContext + handler) {
                val url = Constants.dashBaseUrl + "accounts/"
                val headers = OtherParsers.sharedInstance.getHeaders(activity)
                val transactions = Repository.getTransactionsList(url, accountNumber, headers, limit)
                // The qualifier is required because the local val transactions shadows the
                // LiveData field of the same name.
                this@FundingViewModel.transactions.postValue(transactions)
                Log.d("", "")
            }
        } catch (ex: Exception) {
            Log.d("", "")
        }
    }

    fun newTransaction(
        accountNumber: String, activity: Activity,
        action: String,
        type: String,
        amount: Double,
        achProfileId: Int
    ) {
        // Failures the catch below does not turn into a response reach handler, which sets
        // errorResponse.
        viewModelScope.launch(handler) {
            try {
                val body = HashMap<String, Any>()
                body["account"] = accountNumber
                body["achProfile"] = achProfileId
                body["type"] = type
                body["action"] = action
                body["amount"] = amount
                val url = Constants.dashBaseUrl + "accounts/"
                val headers = OtherParsers.sharedInstance.getHeaders(activity)
                val result =
                    Repository.newTransaction1(url, accountNumber, headers, body)
                transactionResponse.postValue(result)
                Log.d("", "")
            } catch (ex: Exception) {
                // The switch to Main is what makes the direct errorResponse.value assignment below
                // legal, since LiveData.setValue must run on the main thread.
                withContext(Dispatchers.Main) {
                    when (ex) {
                        is HttpException -> {
                            // A server error is not flagged as a failure: its error body is parsed
                            // as a TransactionResponse and published on transactionResponse, so
                            // observers must inspect that object to tell an accepted transaction
                            // from a rejected one.
                            val gson = Gson()
                            val errorBody = ex.response()?.errorBody()
                            val obj = gson.fromJson(
                                errorBody?.string().toString(),
                                TransactionResponse::class.java
                            )
                            transactionResponse.postValue(obj)
                            Log.d("Body", obj.toString())
                            Log.d("Body", errorBody?.string()!!)
                        }

                        is SocketTimeoutException -> Log.d("", "")
                        is IOException -> Log.d(
                            "",
                            ""
                        )

                        else -> Log.d(
                            "",
                            ""
                        )
                    }
                    // Only timeouts, other IO errors and unexpected exceptions flag errorResponse;
                    // for example, a 400 reply yields a parsed TransactionResponse and leaves
                    // errorResponse untouched.
                    if (ex !is HttpException) errorResponse.value = true
                }
            }
        }
    }

    fun getPlaidLink(activity: Activity) {
        // No handler is attached here, so the catch below is the only place a failure of this
        // request is flagged.
        viewModelScope.launch {
            val body = HashMap<String, Any>()
            body["androidPackageName"] = "com.tallevo.rho"
            // Unlike the account calls, this request uses the base URL without the accounts/
            // suffix.
            val url = Constants.dashBaseUrl
            try {
                val headers = OtherParsers.sharedInstance.getHeaders(activity)
                val plaidLink = Repository.plaidLink(url, headers, body)

                // A direct value assignment is allowed because this launch runs on the main
                // thread. On failure, plaidLinkID keeps its previous value and errorResponse is
                // set.
                plaidLinkID.value = plaidLink
            } catch (exception: Exception) {
                errorResponse.value = true
            }
        }
    }

    fun plaidTradierTokenExchange(public_token: String, activity: Activity) {
        viewModelScope.launch {
            val body = HashMap<String, Any>()
            // The token supplied by the caller is forwarded under the publicToken key; the
            // exchange result lands in plaidTradierToken, and a failure only sets errorResponse,
            // leaving plaidTradierToken at its previous value.
            body["publicToken"] = public_token
            val url = Constants.dashBaseUrl
            try {
                val headers = OtherParsers.sharedInstance.getHeaders(activity)
                val plaidLink = Repository.plaidTokenExchange(url, headers, body)
                plaidTradierToken.value = plaidLink
                Log.d("", "plaidLink ${plaidLink}")
            } catch (e: Exception) {
                e.localizedMessage
                errorResponse.value = true
                Log.d("", "")
            }
        }
    }

    /**
     * Unlike newTransaction, the caller builds the whole request body, and this method only adds
     * the URL and headers.
     */
    fun newACHProfile(accountNumber: String, body: HashMap<String, Any>, activity: Activity) {
        viewModelScope.launch {
            val url = Constants.dashBaseUrl + "accounts/"
            try {
                val headers = OtherParsers.sharedInstance.getHeaders(activity)
                val response =
                    Repository.newAchProfile(url, accountNumber, headers, body)
                newAchProfile.value = response
                Log.d("", "")
            } catch (ex: Exception) {
                ex.localizedMessage
                // The coroutine already runs on the main dispatcher, so this switch keeps the
                // value assignments below on the main thread as LiveData requires.
                withContext(Dispatchers.Main) {
                    when (ex) {
                        is HttpException -> {
                            val gson = Gson()
                            val errorBody = ex.response()?.errorBody()
                            // As in newTransaction, an HTTP error body is decoded as a
                            // NewAchProfile and delivered through newAchProfile, so success and
                            // rejection share one LiveData; errorResponse is set only for non-HTTP
                            // failures.
                            val obj = gson.fromJson(
                                errorBody?.string().toString(),
                                NewAchProfile::class.java
                            )
                            newAchProfile.value = obj
                            Log.d("Body", obj.toString())
                            Log.d("Body", errorBody?.string()!!)
                        }

                        is SocketTimeoutException -> Log.d("", "")
                        is IOException -> Log.d(
                            "",
                            ""
                        )

                        else -> Log.d(
                            "",
                            ""
                        )
                    }
                    if (ex !is HttpException) errorResponse.value = true
                }
                Log.d("", "")
            }
        }
    }

    // Flags an error for any uncaught failure in the launched coroutines.
    val handler: CoroutineExceptionHandler =
        object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable
            ) {
                val responseText = exception?.localizedMessage
                // postValue is used because this can run on a Dispatchers.IO thread, where
                // assigning value directly would throw; the flag therefore reaches observers on a
                // later main-thread pass.
                errorResponse?.postValue(true)
                println("CoroutineExceptionHandler got $exception")
            }
        }
}
