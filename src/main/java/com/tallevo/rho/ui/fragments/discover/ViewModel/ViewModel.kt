/*
 * Holds the discover screen's market data and exposes it to observers through RxJava subjects and
 * LiveData. getMarketData fetches one market list on the IO dispatcher and pushes it into the
 * subjects, while mostActive, gainers, losers and sectorPerformance are lazy LiveData that each
 * load once when first observed. getZipData and zipLiveData merge those LiveData sources for the
 * UI. Background work runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.tallevo.rho.ui.fragments.discover.ViewModel

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.tallevo.rho.Remote.QuoteManager
import com.tallevo.rho.Remote.repository.Repository
import com.tallevo.rho.ui.Model.Discover.MarketDetails
import com.tallevo.rho.ui.Model.Discover.MarketDetailsParent
import com.tallevo.rho.ui.Model.Discover.SectorPerformance
import com.tallevo.rho.ui.Model.Quote
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ViewModel : androidx.lifecycle.ViewModel() {
    /**
     * BehaviorSubject replays its latest value to each new subscriber, so late subscribers still
     * get the last fetched data.
     */
    var quotes: BehaviorSubject<List<Quote>> = BehaviorSubject.create()
    var marketDetails: BehaviorSubject<List<MarketDetails>> = BehaviorSubject.create()
    /**
     * Filled only by getMarketData, which pairs the requested list key with its fetched details.
     */
    var marketDetailsParent: BehaviorSubject<MarketDetailsParent> = BehaviorSubject.create()
    var marketDetailsParentLiveData = MutableLiveData<MarketDetailsParent>()
    private var marketData: BehaviorSubject<String> = BehaviorSubject.create()
    /**
     * All launched coroutines and liveData builders here run on the IO dispatcher, off the main
     * thread.
     */
    private val coroutineContext = Dispatchers.IO
    /**
     * Added to getMarketData's launch and to each liveData builder; it receives exceptions that
     * escape those coroutines and prints them.
     */
    val handler = CoroutineExceptionHandler { _, exception ->
        println("CoroutineExceptionHandler got $exception")
    }

    /**
     * Fire-and-forget: the call returns at once and failures are only logged.
     */
    fun getQuotes(activity: Activity, symbols: String) :Unit {
        viewModelScope.launch(coroutineContext) {
            try{
                QuoteManager.sharedInstance.getQuotes(activity,symbols)
            }catch (e:Exception){
                Log.e("ViewModel", "getQuotes failed", e)
            }
        }
    }

    fun getTimeSales(activity: Activity, symbols: String) {
        viewModelScope.launch(coroutineContext) {
            Log.d("","")
        }
    }

    fun getMarketData(list: String){
        try {
            viewModelScope.launch(coroutineContext+handler) {
                val data= Repository.getMarketDeatils1(list)
                val details= MarketDetailsParent(list,data)
                // The wrapper with its key is emitted before the bare list, so marketDetailsParent
                // subscribers see a fetch first.
                marketDetailsParent.onNext(details)
                marketDetails.onNext(data)
            }
        }catch (e:Exception){
            Log.d("","")
        }

    }

    // Forwards the latest value of any of the four market sources
    fun getZipData(): MediatorLiveData<List<Any>> {
        val mediatorLiveData = MediatorLiveData<List<Any>>()
        // Each source overwrites the value, so observers get whichever list arrived last, not a
        // combination; elements must be inspected to tell which source it was.
        mediatorLiveData.addSource(mostActive) { list -> mediatorLiveData.value = list }
        mediatorLiveData.addSource(gainers) { list -> mediatorLiveData.value = list }
        mediatorLiveData.addSource(losers) { list -> mediatorLiveData.value = list }
        mediatorLiveData.addSource(sectorPerformance) { list -> mediatorLiveData.value = list }
        return mediatorLiveData
    }

    // Emits a pair once both sources have produced a value
    fun <A, B> zipLiveData(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
        return MediatorLiveData<Pair<A, B>>().apply {
            // Null means a source has not emitted yet, so a source that emits null never produces
            // a pair.
            var lastA: A? = null
            var lastB: B? = null

            fun update() {
                val localLastA = lastA
                val localLastB = lastB
                // If a emits 1 and b has not emitted, nothing is sent; b emitting "x" sends (1,
                // "x"); a then emitting 2 sends (2, "x").
                if (localLastA != null && localLastB != null)
                    this.value = Pair(localLastA, localLastB)
            }

            addSource(a) { lastA = it; update() }
            addSource(b) { lastB = it; update() }
        }
    }

    /**
     * The block runs when the LiveData first gains an active observer; on failure nothing is
     * emitted, so observers keep no value.
     */
    val mostActive = liveData(Dispatchers.IO +handler) {
        try {
            val list=Repository.getMarketDeatils1("mostactive")
            emit(list)
        }catch (e:Exception){
            Log.d("","")

        }
    }

    val gainers = liveData(Dispatchers.IO +handler) {
        try {
            val list=Repository.getMarketDeatils1("gainers")
            emit(list)
        }catch (e:Exception){
            Log.d("","")

        }
    }

    val losers = liveData(Dispatchers.IO +handler) {
        try {
            val list=Repository.getMarketDeatils1("losers")
            emit(list)
        }catch (e:Exception){
            Log.d("","")

        }
    }

    /**
     * Same one-shot pattern, but it calls the sector performance request, which takes no list key.
     */
    val sectorPerformance = liveData(Dispatchers.IO +handler) {
        try {
            val list=Repository.getSectorPerformance()
            emit(list)
        }catch (e:Exception){
            Log.d("","")
        }
    }

}
