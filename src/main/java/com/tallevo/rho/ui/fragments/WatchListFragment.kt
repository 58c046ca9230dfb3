/*
 * Shows the quotes of the current watch list in a list and opens a detail screen for a tapped
 * symbol. onCreateView inflates and themes the layout, stops the dashboard's timer and wires row
 * taps to the shared quote list. onResume sets the action bar title, subscribes to the shared
 * quotes stream to build the adapter once, and either polls loadQuotes on the shared timer while
 * the stored market state is "Open" or loads once. onPause cancels the timer, clears subscriptions
 * and resets valueLoaded, so the next onResume builds a new adapter.
 */
package com.tallevo.rho.ui.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Remote.WatchListManager
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.activities.WatchListAllActivity
import com.tallevo.rho.ui.adapter.WatchListSymbolAdapter
import com.tallevo.rho.ui.fragments.watchlist.viewmodel.StocksViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants

import io.reactivex.disposables.CompositeDisposable

import java.util.Timer
import java.util.TimerTask

class WatchListFragment : Fragment() {
    private lateinit var viewModel: StocksViewModel
    lateinit var quoteListView: ListView
    lateinit var stocksMain: LinearLayout
    private val compositeDisposable = CompositeDisposable()
    var adapter: WatchListSymbolAdapter? = null
    /**
     * Guards adapter creation: only the first emission after each resume builds and attaches an
     * adapter, and later emissions do not replace it.
     */
    var valueLoaded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setHasOptionsMenu(true)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false)
        }
        val view = inflater.inflate(R.layout.fragment_stocksfragment_list, container, false)

        quoteListView = view.findViewById(R.id.stocksListView)
        stocksMain = view.findViewById(R.id.stocksMain)
        stocksMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())

        // Cancels the dashboard's timer only when its flag says it is running, then clears the
        // flag.
        if (DashboardFragment.timerDataState) {
            DashboardFragment.timerData.cancel()
            DashboardFragment.timerDataState = false
        }

        // Reads the quote list at tap time rather than from the adapter, indexing it by row
        // position; a null or empty list makes taps do nothing.
        quoteListView.setOnItemClickListener { _, _, position, _ ->
            val it = WatchListManager.sharedInstance.quotesForSymbols.value
            if (it != null && it.size > 0) {
                val intent = Intent(activity, SymbolDetailActivity::class.java)
                intent.putExtra("symbol", it[position].symbol)
                startActivity(intent)
            }
        }

        return view
    }

    companion object {
        @JvmStatic
        var timer = Timer()

        @JvmStatic
        fun stopTimers() {
            timer.cancel()
        }

        @JvmStatic
        fun newInstance(): WatchListFragment {
            return WatchListFragment()
        }
    }

    override fun onPause() {
        super.onPause()
        timer.cancel()
        timer.cancel()
        // clear disposes the current subscriptions but leaves the container usable, so onResume
        // can add a new one.
        compositeDisposable.clear()
        valueLoaded = false
        adapter?.deleteDisposable()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops items already in the menu so only this fragment's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.watchlist_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.watchlist)
        if (item != null) {
            item.isVisible = true
        }
        val filterHistory = menu.findItem(R.id.filterHistory)
        if (filterHistory != null) {
            filterHistory.isVisible = false
        }

        menu.findItem(R.id.action_search)?.isVisible = true
        menu.findItem(R.id.filterHistory)?.isVisible = false
        menu.findItem(R.id.filterOrder)?.isVisible = false

        val searchItem = menu.findItem(R.id.action_search)
        val tintColor = ThemeManager.sharedInsance.theme.getTintColor()
        searchItem.iconTintList = ColorStateList.valueOf(tintColor)
        menu.findItem(R.id.watchlist).iconTintList =
            ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor())
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.watchlist) {
            val intent = Intent(activity, WatchListAllActivity::class.java)
            startActivity(intent)
        }
        // Reports every item as handled, including ones other than the watch list item.
        return true
    }

    override fun onResume() {
        super.onResume()
        var currentListName =
            Common.sharedInsance.getListPreference(activity, "watchlistname")
        // An empty stored name falls back to "default" before it is capitalized for the title.
        if (currentListName == "") {
            currentListName = "default"
        }

        val titleName = Common.sharedInsance.capitalizer(currentListName)

        (activity as AppCompatActivity).supportActionBar!!.apply {
            // Wraps the title in a font tag so it is drawn in the theme's navigation text color.
            title = Html.fromHtml(
                "<font color='" + ThemeManager.sharedInsance.theme.getNavigationTextColor() + "'>" + titleName + "</font>"
            )
        }

        // onPause cancelled the previous timer, so a new one is needed each time the screen
        // resumes.
        WatchListFragment.timer = Timer()
        // Subscribes to the same stream that is handed to the adapter; the subscription is
        // disposed through compositeDisposable in onPause.
        val subscription = WatchListManager.sharedInstance.quotesForSymbols.subscribe {
            if (valueLoaded == false) {
                val adapter = WatchListSymbolAdapter(
                    activity,
                    it,
                    WatchListManager.sharedInstance.quotesForSymbols
                )
                quoteListView.adapter = adapter
                this.adapter = adapter
                valueLoaded = true
            }
        }
        compositeDisposable.add(subscription)

        if (Common.sharedInsance.getListPreference(
                activity,
                "marketOpen"
            ) == "Open"
        ) {
            // While the market is open, quotes are refreshed periodically
            timer.cancel()
            // Replaces the timer created above, because it was just cancelled.
            WatchListFragment.timer = Timer()
            // Runs loadQuotes at once and then every Constants.timerCounter milliseconds, on the
            // timer's own background thread.
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        WatchListManager.sharedInstance.loadQuotes()
                    }
                }, 0, Constants.timerCounter
            )

        } else {
            // When the market is not open, quotes are loaded a single time with no polling.
            WatchListManager.sharedInstance.loadQuotes()
        }

        // context!! throws if the fragment is no longer attached when this runs.
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("watchlist")
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it is kept across configuration changes.
        viewModel = ViewModelProviders.of(this).get(StocksViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels the shared timer once more when the fragment leaves its activity.
        timer.cancel()
    }
}
