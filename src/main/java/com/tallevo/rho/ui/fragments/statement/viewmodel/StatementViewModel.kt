/*
 * Fetches account documents for a date range on a background IO coroutine and posts each result to
 * one of three LiveData lists: confirms, statements or tax. All three fetch methods follow the
 * same path. Each builds the accounts URL, gets headers for the activity from OtherParsers, calls
 * Repository.getDocument and posts the returned list. An exception thrown inside any fetch
 * coroutine goes to the shared handler, which posts true to error instead of a list. Observers
 * should therefore watch both their list and error.
 */
package com.tallevo.rho.ui.fragments.statement.viewmodel

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Remote.repository.Repository
import com.tallevo.rho.ui.Model.Statements.Documents
import com.tallevo.rho.utilities.Constants
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StatementViewModel : ViewModel() {
    /**
     * Running on the IO dispatcher keeps the repository call off the main thread; every launch
     * adds handler to it.
     */
    private val coroutineContext = Dispatchers.IO
    var confirmData: MutableLiveData<List<Documents>> = MutableLiveData()
    var taxData: MutableLiveData<List<Documents>> = MutableLiveData()
    var statementData: MutableLiveData<List<Documents>> = MutableLiveData()
    /**
     * Becomes true when any of the three fetches fails; nothing in this class sets it back to
     * false.
     */
    var error: MutableLiveData<Boolean> = MutableLiveData()

    fun getConfirms(accountNumber: String, startDate: String, endDate: String, type: String, activity: Activity) {
        try {
            // viewModelScope cancels this request if the ViewModel is cleared before it returns.
            viewModelScope.launch(coroutineContext+handler) {

                    var url = Constants.dashBaseUrl + "accounts/"
                    val headers = OtherParsers.getSharedInstance().getHeaders(activity)
                    val result = Repository.getDocument(url, accountNumber, headers, type, startDate, endDate)
                        // postValue is needed because this runs on an IO thread, and LiveData
                        // allows setting value only on the main thread.
                        confirmData.postValue(result)
                    Log.d("", "")
                
            }
        } catch (e: Exception) {
            Log.d("", "")
        }
    }

    fun getStatement(accountNumber: String, startDate: String, endDate: String, type: String, activity: Activity) {
        try {
            viewModelScope.launch(coroutineContext+handler) {

                    var url = Constants.dashBaseUrl + "accounts/"
                    val headers = OtherParsers.getSharedInstance().getHeaders(activity)
                    val result = Repository.getDocument(url, accountNumber, headers, type, startDate, endDate)
                        statementData.postValue(result)
                    Log.d("", "")
                
            }
        } catch (e: Exception) {
            Log.d("", "")
        }
    }

    fun getTax(accountNumber: String, startDate: String, endDate: String, type: String, activity: Activity) {
        try {
            viewModelScope.launch(coroutineContext+handler) {

                    var url = Constants.dashBaseUrl + "accounts/"
                    val headers = OtherParsers.getSharedInstance().getHeaders(activity)
                    val result = Repository.getDocument(url, accountNumber, headers, type, startDate, endDate)
                        taxData.postValue(result)
                    Log.d("", "")
                
            }
        } catch (e: Exception) {
            Log.d("", "")
        }
    }
    /**
     * Initialized with the instance, so it exists before any fetch launches; because all three
     * fetches share it, error does not tell which one failed.
     */
    val handler = CoroutineExceptionHandler { _, exception ->
        println("CoroutineExceptionHandler got $exception")
        error.postValue(true)
    }

}
