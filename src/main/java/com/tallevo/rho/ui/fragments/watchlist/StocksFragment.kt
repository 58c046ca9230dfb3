/*
 * Shows the watchlist quotes in a list, opening a symbol detail screen when a row is tapped and
 * the full watchlist screen from the menu. Each resume subscribes to the shared quotes stream from
 * WatchListManager, builds the adapter from the first emission only, and then asks the manager to
 * load quotes. Pausing clears that subscription and resets the flag, so the next resume builds a
 * fresh adapter. A companion Timer shared by every instance is replaced on resume and cancelled on
 * pause, on detach, before opening the watchlist screen, or when a back-stack change leaves the
 * dashboard fragment in the main frame.
 */
package com.tallevo.rho.ui.fragments.watchlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.R
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.Tradier.WatchlistClient
import com.tallevo.rho.Remote.WatchListManager
import com.tallevo.rho.Theme.MessageEvent
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.activities.WatchListAllActivity
import com.tallevo.rho.ui.adapter.WatchListSymbolAdapter
import com.tallevo.rho.ui.fragments.watchlist.viewmodel.StocksViewModel
import com.tallevo.rho.utilities.Common

import io.reactivex.disposables.CompositeDisposable

import java.util.Timer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StocksFragment : Fragment() {
    //MARK:- Variables
    private var viewModel: StocksViewModel? = null
    lateinit var quoteListView: ListView
    lateinit var stocksMain: LinearLayout
    lateinit var client: WatchlistClient
    lateinit var tradierClient: Tradier
    private val compositeDisposable = CompositeDisposable()
    var adapter: WatchListSymbolAdapter? = null
    /**
     * Makes only the first quote emission after each resume create the adapter; onPause sets it
     * back to false so the next resume rebuilds it.
     */
    var valueLoaded = false
    /**
     * Kept so onDestroyView can remove the exact listener instance that onCreateView added.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    companion object {
        //MARK:- Companion Object

        @JvmStatic
        var timer = Timer()

        /**
         * Cancels whichever Timer is current at the moment of the call.
         */
        @JvmStatic
        fun stopTimers() {
            timer.cancel()
        }
    }

    //MARK:- Override Functions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_stocksfragment_list, container, false)
        setHasOptionsMenu(true)

        //MARK:- Widget Hook UP of each element in the UI
        quoteListView = v.findViewById(R.id.stocksListView)
        stocksMain = v.findViewById(R.id.stocksMain)

        stocksMain.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)

        // Stop refreshing once the dashboard is shown again
        backStackListener = FragmentManager.OnBackStackChangedListener {
            // Runs on every back-stack change and looks at whatever fragment now sits in
            // frame_layout.
            fragmentManager?.let { fragmentManager ->
                fragmentManager.findFragmentById(R.id.frame_layout)?.let {
                    // Matches on a substring of the class name, so any class whose full name
                    // contains this text also cancels the timer.
                    if (it.javaClass.name.contains("com.tallevo.rho.ui.fragments.DashboardFragment")) {
                        timer.cancel()
                    }
                }
            }
        }
        // Added on each view creation and removed in onDestroyView, so recreating the view does
        // not pile up listeners.
        fragmentManager!!.addOnBackStackChangedListener(backStackListener!!)


        quoteListView.setOnItemClickListener { av, v, i, l ->
            //MARK:- Move to Symbol Details on Click of Each Cell
            val intent = Intent(activity, SymbolDetailActivity::class.java)
            // The row position indexes the manager's current quote list directly, so that list
            // must stay in the same order as the rows; the !! throws if the stream holds no value
            // yet.
            intent.putExtra(
                "symbol",
                WatchListManager.getSharedInstance().quotesForSymbols.value!![i].symbol
            )
            startActivity(intent)
        }

        return v
    }


    override fun onResume() {
        super.onResume()
        // Replaces the Timer that onPause cancelled.
        timer = Timer()
        var disposable =
            WatchListManager.getSharedInstance().quotesForSymbols.subscribe { t: List<Quote> ->
                if (!valueLoaded) {
                    // The adapter gets the shared stream too, so later emissions are left to it
                    // rather than to this subscriber.
                    adapter = WatchListSymbolAdapter(
                        activity,
                        t,
                        WatchListManager.getSharedInstance().quotesForSymbols
                    )
                    quoteListView.adapter = adapter
                    valueLoaded = true
                }

            }
        compositeDisposable.add(disposable)
        // Called after subscribing, so the subscriber is already in place when the loaded quotes
        // are emitted.
        WatchListManager.getSharedInstance().loadQuotes()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backStackListener?.let { fragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onDetach() {
        super.onDetach()
        timer.cancel()
        EventBus.getDefault().unregister(this)
    }


    override fun onPause() {
        super.onPause()
        timer.cancel()
        // clear() disposes the current subscriptions but leaves the composite usable for the next
        // onResume, unlike dispose().
        compositeDisposable.clear()
        valueLoaded = false
        // Releases the adapter's own subscriptions to the stream; the adapter is rebuilt on the
        // next resume.
        adapter?.deleteDisposable()
    }


    //MARK:- Call To Implement Code to Set EventBus
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the unregister in onDetach, so the fragment receives events only while
        // attached.
        EventBus.getDefault().register(this)
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        event.message == "marketOpen"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Safe to dereference view here because onActivityCreated runs after onCreateView has
        // returned the view.
        viewModel = ViewModelProviders.of(this).get(StocksViewModel::class.java)
        view!!.findViewById<ListView>(R.id.stocksListView).divider =
            ColorDrawable(ThemeManager.sharedInsance.theme.lineColor)
        view!!.findViewById<ListView>(R.id.stocksListView).dividerHeight = 1
        // Both clients are built with the stored access token and JSON content type.
        client = WatchlistClient(
            activity,
            Common.sharedInsance.getListPreference(activity, "access_token"),
            Tradier.CONTENT_JSON
        )
        tradierClient = Tradier(
            activity,
            Common.sharedInsance.getListPreference(activity, "access_token"),
            Tradier.CONTENT_JSON
        )
    }

    //MARK:- Show the search and watchlist menu items
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The null checks cover menus that do not define these items.
        val item = menu.findItem(R.id.action_search)
        if (item != null) {
            item.isVisible = true
        }
        val itemWatchslit = menu.findItem(R.id.watchlist)
        if (itemWatchslit != null) {
            itemWatchslit.isVisible = true
        }
    }

    //MARK:- Set Menu On Click for particular elements of menu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.watchlist) {
            val intent = Intent(
                activity,
                WatchListAllActivity::class.java
            )
            // The timer is stopped before leaving for the watchlist screen.
            timer.cancel()
            startActivity(Intent(activity, WatchListAllActivity::class.java))
        }
        // Returns true for every item, so every selection counts as handled, including ones this
        // method does not act on.
        return true
    }


    fun loadData() {

    }

    //MARK:- Call To OverRide Attached Activity
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }


}
