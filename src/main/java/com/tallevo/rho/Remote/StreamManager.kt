/*
 * Opens a long-lived HTTP stream for a session and a list of symbols, reads the response body as a
 * sequence of JSON values, and pushes each value, parsed as a Stream, into streamQuotes.
 * streamSymbol and streamSummary build the request with different filter lists and hand the body
 * source to events or eventsSummary on the AsyncTask pool. The resulting subscriptions go into one
 * CompositeDisposable. cancelStream sets the shared isStop flag, which both read loops check
 * before each value, and then disposes and replaces the composite. Consumers get data by
 * subscribing to streamQuotes, not through return values.
 */
package com.tallevo.rho.Remote

import android.os.AsyncTask
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.GsonBuilder
import com.google.gson.JsonStreamParser
import com.tallevo.rho.ui.Model.Streaming.Stream
import com.tallevo.rho.ui.Model.Streaming.StreamSession
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.EndPoints

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

import okio.BufferedSource

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class StreamManager {

    companion object {
        @JvmStatic
        val sharedInstance = StreamManager()
        /**
         * Shared by all instances and read by both read loops before each value.
         */
        var isStop = false
    }

    var disposableStream: Disposable? = null
    var activity : AppCompatActivity? = null
    val session = BehaviorSubject.create<StreamSession>()
    /**
     * Every parsed Stream from either loop is pushed here. As a BehaviorSubject it replays the
     * latest one to a late subscriber.
     */
    val streamQuotes = BehaviorSubject.create<Stream>()
    /**
     * Holds the read-loop subscriptions so that cancelStream can dispose them together.
     */
    var disposable = CompositeDisposable()

    private val coroutineContext: CoroutineDispatcher = Dispatchers.IO

    private val exceptionHandler = CoroutineExceptionHandler { context, exception ->
        Log.d("","")
    }

    /**
     * Token comes from the stored access_token preference, read with activity as context, so
     * activity should be set before this is used.
     */
    fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Accept"] = "application/json"
        headers["Authorization"] = "Bearer " + Common.sharedInsance.getListPreference(
            activity,
            "access_token"
        )
        return headers
    }


    /**
     * Query is built by plain concatenation, so symbols goes in as given. For example, sessionid
     * "abc" and symbols "AAPL,MSFT" end with "&sessionid=abc&symbols=AAPL,MSFT" after the four
     * filters.
     */
    fun streamSymbol(session: StreamSession, symbols: String) {

        Retrofit.Builder()
                .baseUrl(EndPoints.host("https://stream.tradier.com"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(APIInterface::class.java).getStreamData(session.url + "?filter=summary,quote,timesale,trade&sessionid="+session.sessionid+"&symbols="+symbols,"application/json")
                .subscribeOn(Schedulers.newThread())
                .subscribe({

                    // The read loop blocks until the body ends, so it runs on the AsyncTask
                    // thread pool (not the serial executor, which it would hold) and this callback
                    // returns at once.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute {
                        // subscribe() has no observer, so parsed values reach callers only through
                        // streamQuotes.
                        var disposable = events(it.source()).subscribe()
                        this.disposable.add(disposable)
                    }

                    Log.d("","")

                },{
                    Log.d("","")
                }
                )
    }

    /**
     * Same flow as streamSymbol with only the summary filter. Here the request subscription itself
     * is also added to the composite, so cancelStream disposes it too.
     */
    @Throws(Exception::class)
    fun streamSummary(session: StreamSession, symbols: String) {

        val disposable =  Retrofit.Builder()
            .baseUrl(EndPoints.host("https://stream.tradier.com"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(APIInterface::class.java).getStreamData(session.url + "?filter=summary&sessionid="+session.sessionid+"&symbols="+symbols,"application/json")
            .subscribeOn(Schedulers.newThread())
            .subscribe({

                AsyncTask.THREAD_POOL_EXECUTOR.execute {
                    var disposable = eventsSummary(it.source()).subscribe()
                    this.disposable.add(disposable)
                }

                Log.d("","")

            },{
                Log.d("","")
            }
            )

        this.disposable.add(disposable)
    }

    fun cancelStream(){
        isStop = true
        if (disposable != null){
            if (!disposable.isDisposed){
                disposable.clear()
                disposable.dispose()
                // A disposed CompositeDisposable disposes anything added later, so a fresh one is
                // needed for later streams to be tracked.
                disposable = CompositeDisposable()
            }
        }
    }

    fun eventsSummary(source: BufferedSource): Observable<Stream> {
       return Observable.create { emitter: ObservableEmitter<Stream> ->
            try {
                if (source.isOpen) {
                    val parser = JsonStreamParser(source.inputStream().reader())
                    // once the source is closed, hasNext() throws and ends the loop
                    while (parser.hasNext())

                    {
                        try {
                            // Checked once per value, and hasNext() blocks while it waits for
                            // input, so a cancel takes effect only when the next value arrives or
                            // the body ends.
                            if (isStop){
                                source.close()
                            }

                            // Each pass reads the next complete JSON value from the source,
                            // however it was split across reads, and parses it as a Stream.
                            var stream = GsonBuilder().setLenient().create().fromJson<Stream>(parser.next(), Stream::class.java)
                            // This loop never calls emitter.onNext, so its Observable only
                            // completes and emits nothing.
                            streamQuotes.onNext(stream)
                            Log.d("","")
                        }
                        catch (e: Exception) {
                            // Per-value catch: a value that fails to parse is logged and the loop
                            // moves on to the next one.
                            e.printStackTrace()
                        }

                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when the loop ends, through exhaustion or an exception such as
            // hasNext() on a closed source, or at once if the source was not open.
            emitter.onComplete()


        }

    }


    fun events(source: BufferedSource): Observable<Stream> {
        return Observable.create { emitter: ObservableEmitter<Stream> ->
            try {
                if (source.isOpen) {
                    val parser = JsonStreamParser(source.inputStream().reader())
                    // once the source is closed, hasNext() throws and ends the loop
                    while (parser.hasNext())

                    {
                        try {
                            if (isStop){
                                source.close()
                            }

                            var stream = GsonBuilder().setLenient().create().fromJson<Stream>(parser.next(), Stream::class.java)
                            streamQuotes.onNext(stream)
                            Log.d("","")
                            // Unlike eventsSummary, the value also goes to the subscriber.
                            // However, nothing here calls onComplete or onError after the loop.
                            emitter.onNext(stream)
                        }
                        catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }

            } catch (e: Exception) {
                // Any failure outside a single value, such as hasNext() on a closed source, ends
                // the read with only a printed stack trace.
                e.printStackTrace()
            }


        }

    }

}
