/*
 * Builds the discover screen: a list of four index rows followed by market-movement and
 * sector-performance sections, filled by a shared ViewModel. onCreateView asks the ViewModel for
 * the most-active, gainers and losers lists and observes each one. Every emission appends that
 * list's symbols to quotesListList, and loadQuotes then requests quotes for the whole comma-joined
 * list. The four default index symbols are added and requested right away, without waiting for
 * market data. The adapter receives the ViewModel's LiveData objects and QuoteManager's quotes.
 * Tapping one of the first four rows opens that symbol's detail screen. The options menu is
 * trimmed to a tinted search action.
 */
package com.tallevo.rho.ui.fragments.discover

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Remote.QuoteManager
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Discover.MarketDetails
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.adapter.DiscoverAdapter
import com.tallevo.rho.ui.fragments.EntryItem
import com.tallevo.rho.ui.fragments.Item
import com.tallevo.rho.ui.fragments.discover.ViewModel.ViewModel

class DiscoverFragment : Fragment() {
    var discoverList: ListView? = null
    /**
     * Only grows in this class: the defaults and each observer emission append to it, and nothing
     * removes entries, so every quote request carries every symbol gathered so far.
     */
    var quotesListList: ArrayList<String> = ArrayList<String>()
    var viewModel: ViewModel? = null
    var mainLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Load the menu options and then inflate layout
        setHasOptionsMenu(true)
        // setHasOptionsMenu(true) above is what makes onCreateOptionsMenu and onPrepareOptionsMenu
        // get called for this fragment.
        val view: View = inflater.inflate(R.layout.fragment_discover, container, false)
        discoverList = view.findViewById<ListView>(R.id.discoverList)
        mainLayout = view.findViewById(R.id.mainLayout)
        if (mainLayout != null) {
            mainLayout!!.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundColor)
        }

        //Load market details
        //Create view models
        viewModel = ViewModelProviders.of(this).get(
            ViewModel::class.java
        )
        // These fetches start before the observers below are registered; LiveData hands its latest
        // value to an observer when it attaches, so results that arrive first are still delivered.
        viewModel?.getMarketData("mostactive")
        viewModel?.getMarketData("gainers")
        viewModel?.getMarketData("losers")
        //Observer data and get the most active data
        viewModel?.mostActive?.observe(viewLifecycleOwner, Observer { movementList: List<MarketDetails?> ->
            //Build the symbols list
            val symbolList: List<String> =
                movementList.map { details: MarketDetails? -> details!!.symbol!! }
            quotesListList.addAll(symbolList)
            loadQuotes()
        })
        //Observer data and get the gainers data
        viewModel?.gainers?.observe(viewLifecycleOwner, Observer { movementList: List<MarketDetails?> ->
            //Build the symbols list
            val symbolList: List<String> =
                movementList.map { details: MarketDetails? -> details!!.symbol!! }
            quotesListList.addAll(symbolList)
            loadQuotes()
        })
        //Observer data and get the losers data
        viewModel?.losers?.observe(viewLifecycleOwner, Observer { movementList: List<MarketDetails?> ->
            //Build the symbols list
            val symbolList: List<String> =
                movementList.map { details: MarketDetails? -> details!!.symbol!! }
            quotesListList.addAll(symbolList)
            loadQuotes()
        })
        //Observe sector performance; nothing to do with it here
        viewModel?.sectorPerformance?.observe(viewLifecycleOwner, Observer { })
        //Add indexes as symbols defaults
        quotesListList.add("DIA")
        quotesListList.add("SPY")
        quotesListList.add("QQQ")
        quotesListList.add("IWM")
        loadQuotes()

        //Setup variables
        val sectionItems: MutableList<Item?> = ArrayList<Item?>()
        // Positions 0–3 must stay the index rows, because the click handler opens detail screens
        // only for i <= 3. The last two entries pass true as their final argument, unlike the
        // index rows.
        sectionItems.add(EntryItem("DIA", false, false, "", false))
        sectionItems.add(EntryItem("SPY", false, false, "", false))
        sectionItems.add(EntryItem("QQQ", false, false, "", false))
        sectionItems.add(EntryItem("IWM", false, false, "", false))
        sectionItems.add(EntryItem("MOST ACTIVE", false, false, "", true))
        sectionItems.add(EntryItem("Sector_Performance", false, false, "", true))

        // The adapter is given the LiveData holders themselves, which are null if viewModel is
        // null, rather than their current values.
        val adapter = DiscoverAdapter(
            this, requireActivity(), QuoteManager.sharedInstance.quotes,
            sectionItems,
            viewModel?.marketDetails,
            viewModel?.marketDetailsParent,
            viewModel?.mostActive,
            viewModel?.gainers,
            viewModel?.losers,
            viewModel?.sectorPerformance
        )
        if (discoverList != null) {
            discoverList!!.setAdapter(adapter)
        }
        if (discoverList != null) {
            // This relies on the adapter placing sectionItems in order, so position i maps to
            // sectionItems[i]. For example, tapping position 1 sends "SPY" as the "symbol" extra,
            // while taps at position 4 or later do nothing.
            discoverList!!.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view1: View?, i: Int, l: Long ->
                if (i <= 3) {
                    //Open symbol page if index is clicked
                    val intent = Intent(requireActivity(), SymbolDetailActivity::class.java)
                    intent.putExtra("symbol", (sectionItems.get(i) as Item).title)
                    startActivity(intent)
                }
            })
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to this screen records another page visit.
        MixPanelAnaylyticsLogger.getInstance(requireContext()).logPageVisitEvent("discover")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dashboard_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Each item is looked up and null-checked because the inflated menu might not contain that
        // id. Every listed item except search is hidden.
        var menuItem = menu.findItem(R.id.watchlist)
        if (menuItem != null) {
            menuItem.setVisible(false)
        }
        menuItem = menu.findItem(R.id.filterHistory)
        if (menuItem != null) {
            menuItem.setVisible(false)
        }
        menuItem = menu.findItem(R.id.action_search)
        if (menuItem != null) {
            menuItem.setVisible(true)
        }
        menuItem = menu.findItem(R.id.filterHistory)
        if (menuItem != null) {
            menuItem.setVisible(false)
        }
        menuItem = menu.findItem(R.id.filterOrder)
        if (menuItem != null) {
            menuItem.setVisible(false)
        }

        menuItem = menu.findItem(R.id.action_btn_menu)
        if (menuItem != null) {
            menuItem.setVisible(false)
        }

        // The search icon is tinted with the theme's tintColor so it matches the current theme.
        if (menu.findItem(R.id.action_search) != null) {
            menu.findItem(R.id.action_search).setIconTintList(
                ColorStateList.valueOf(
                    ThemeManager.sharedInsance.theme.tintColor
                )
            )
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Joins the symbols with commas: for example ["DIA","SPY","QQQ","IWM"] becomes
     * "DIA,SPY,QQQ,IWM". Nothing is requested if viewModel is null, and requireActivity throws if
     * the fragment is detached.
     */
    fun loadQuotes() {
        viewModel?.getQuotes(requireActivity(), TextUtils.join(",", quotesListList))
    }
}
