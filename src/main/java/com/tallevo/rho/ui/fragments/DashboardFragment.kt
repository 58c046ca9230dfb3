/*
 * Builds a trading dashboard screen with two parts: a horizontally auto-scrolling strip of four
 * index quotes, each with an intraday chart, and a pager with one page per brokerage account
 * balance. onCreate prepares the access token, request queue, progress spinner and watch lists,
 * and onCreateView binds views, applies the theme, loads the quotes and attaches observers to the
 * host activity's shared view model. onResume starts timers that poll market status and, while the
 * stored status is "Open", account profiles. Each profiles emission triggers a balance load, and
 * the balance observer builds, orders and publishes the account list and creates the pager once
 * per load cycle. onPause cancels the timers and the scroll loop, and companion fields carry state
 * shared across instances.
 */
package com.tallevo.rho.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.github.mikephil.charting.data.Entry
import com.google.gson.Gson
import me.relex.circleindicator.CircleIndicator
import com.tallevo.rho.CustomViews.WrapContentViewPager
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.WatchListManager
import com.tallevo.rho.Theme.MessageEvent
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Main3Activity
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.DashboardBalances
import com.tallevo.rho.ui.Model.Stocks
import com.tallevo.rho.ui.Model.UserProfile
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.adapter.DashboardPagerAdapter
import com.tallevo.rho.ui.adapter.DashboardSymbolsAdapter
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.tallevo.rho.utilities.EndPoints
import com.kaopiz.kprogresshud.KProgressHUD
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements SymbolItemClickListener so the quotes adapter can hand taps back through onItemClick.
 */
class DashboardFragment : Fragment(), SymbolItemClickListener {
    var chartLayout: LinearLayout? = null
    var mainLayout: RelativeLayout? = null
    var marketLayout: RelativeLayout? = null
    var txtMarket: TextView? = null
    var txtMarketStatus: TextView? = null
    lateinit var accountMenuItem: MenuItem
    private var mAdapter: DashboardPagerAdapter? = null
    var adapter: DashboardSymbolsAdapter? = null
    var indicator: CircleIndicator? = null
    var viewpager: WrapContentViewPager? = null
    var recyclerView: RecyclerView? = null
    var quoteListView: RecyclerView? = null
    lateinit var progress: KProgressHUD
    lateinit var lists: List<String>
    lateinit var client: Tradier
    lateinit var queue: RequestQueue
    /**
     * Array snapshot of the ordered balances that the balance observer last published to
     * balanceSubject; it is reassigned on every balance emission.
     */
    lateinit var DashboardBalances: Array<DashboardBalances>
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; it drives the
     * auto-scroll runnable.
     */
    var handler = Handler()
    lateinit var stocks: Array<Stocks>
    lateinit var btnAccount: Button
    /**
     * Index into lists and dashboardBalances. onResume resets it to 0, and the stored
     * "selectedaccount" preference overrides it when the pager or dialog is built.
     */
    var selectedAccount = 0
    internal val duration = 0
    internal val pixelsToMove = 2
    /**
     * Scrolls the quotes strip pixelsToMove (2) pixels to the right, then reposts itself after
     * duration ms. With duration 0 it is queued again right away, so the loop runs until onPause
     * removes it with removeCallbacks.
     */
    private val SCROLLING_RUNNABLE: Runnable = object : Runnable {
        override fun run() {
            recyclerView!!.scrollBy(pixelsToMove, 0)
            handler.postDelayed(this, duration.toLong())
        }
    }
    /**
     * Guards pager creation: the balance observer builds the pager only while this is false and
     * then sets it true. onResume, onPause, onDetach, observers() and the balance error observer
     * reset it so the next balance emission rebuilds the pager.
     */
    var dashboardLoaded = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create access token parameter
        Tradier.sharedInstance.setValue(activity, Common.sharedInsance.getListPreference(activity, "access_token"), Tradier.CONTENT_JSON)

        // Instantiate the RequestQueue
        queue = Volley.newRequestQueue(activity!!)
        // Cancellable spinner; loadQuotes dismisses it on both the success and the error path.
        progress = KProgressHUD.create(activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu, where the
        // account button is found and wired.
        setHasOptionsMenu(true)
        // Watch lists are loaded before the symbols of the current list; both calls take the host
        // activity, so this must run while attached.
        WatchListManager.sharedInstance.loadAllWatchList(activity!!)
        WatchListManager.sharedInstance.loadAllSymbolsForCurrentWatchList(activity!!)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dashboard_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    /**
     * Companion fields are static and shared by every instance, so they outlive a single fragment
     * and are overwritten by whichever instance runs next.
     */
    companion object {
        @JvmStatic
        var allowRefresh = false
        /**
         * True while the fragment is paused or detached. The data timer skips profile polling
         * while it is set, and onResume reads its previous value to decide whether to do a one-off
         * profile load.
         */
        @JvmStatic
        var goneAway: Boolean = false
        /**
         * Set to true on every tick of the data timer.
         */
        @JvmStatic
        var timerDataState: Boolean = false
        /**
         * One timer shared by all instances; onResume replaces the reference and onPause cancels
         * it.
         */
        @JvmStatic
        var timerData = Timer()

        @JvmStatic
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }

        /**
         * Built by the balance observer from the balances and profiles, then possibly replaced by
         * a reordered list; the account button and dialog read it.
         */
        var dashboardBalances: ArrayList<DashboardBalances> = ArrayList<DashboardBalances>()
        /**
         * Set to the same list reference when the pager is built; the account dialog matches
         * labels against this list.
         */
        var dashboardBalancesAccountSelection: ArrayList<DashboardBalances> = ArrayList<DashboardBalances>()
        var dashboardBalancesSubject = ArrayList<MutableLiveData<DashboardBalances>>()
        @JvmStatic
        var balanceSubject: BehaviorSubject<Array<DashboardBalances>> = BehaviorSubject.create()
    }

    override fun onResume() {
        super.onResume()
        // The account dialog and the pager later overwrite this from the saved preference when one
        // is stored.
        selectedAccount = 0
        setHasOptionsMenu(true)
        dashboardLoaded = false
        // Captured before goneAway is cleared, because the market-closed check below needs to know
        // whether the fragment was away.
        val wasGoneAway = goneAway
        goneAway = false
        loadDashboardData()

        // Loading market status
        timer = Timer()
        // onPause cancels the previous timer, and a cancelled java.util.Timer rejects new tasks,
        // so a fresh one is created just above. This task polls market status at once and then
        // every Constants.timerCounter ms on the timer's own thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                Main3Activity.viewModel.loadIntraDayStatus()
            }
        }, 0, Constants.timerCounter.toLong())

        // Call API periodically while the market is open
        timerData = Timer()
        // Runs on the timer thread. Profiles load only when the stored status equals exactly
        // "Open" and the fragment is not away. requireContext() throws if a tick fires after
        // detach.
        timerData.schedule(object : TimerTask() {
            override fun run() {
                val marketStatus = Common.sharedInsance.getListPreference(requireContext(), "marketOpen")
                timerDataState = true
                if (marketStatus == "Open" && !goneAway) {
                    Main3Activity.viewModel.loadProfiles(context!!)
                }
            }
        }, 0, Constants.timerCounter.toLong())

        // Auto scroll quotes list.
        autoScroll()
        // When the market is closed the data timer never loads profiles, so returning from away
        // triggers one load here. For example, with status "Closed" and wasGoneAway true,
        // loadProfiles runs once.
        val marketStatus = Common.sharedInsance.getListPreference(activity, "marketOpen")
        if (marketStatus != "Open" && wasGoneAway) {
            Main3Activity.viewModel.loadProfiles(context!!)
        }
        // Positions are refreshed on every resume, whatever the market status.
        Main3Activity.viewModel.getPositionsData()
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("dashboard")
    }

    /*
    Apply dynamics theme to UI components.
     */
    fun applyTheme() {
        // Requires all five views to be bound already; each is dereferenced with !!, so calling
        // this before onCreateView throws.
        txtMarket!!.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor())
        txtMarketStatus!!.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor())
        marketLayout!!.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
        mainLayout!!.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())
        chartLayout!!.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
    }

    /*
        Load quote by using SPY,DIA,QQQ and IWM
     */
    var stocksList = ArrayList<Stocks>()
    /**
     * Emits the whole current list as an array each time one symbol's chart data arrives.
     */
    var stocksSubject: BehaviorSubject<Array<Stocks>> = BehaviorSubject.create()
    /**
     * The market-status timer; it is cancelled in onPause and recreated in onResume.
     */
    var timer = Timer()

    fun loadQuotes() {
        val list = ArrayList<String>()
        list.add("DIA")
        list.add("SPY")
        list.add("QQQ")
        list.add("IWM")
        // Requests quotes for the four fixed symbols in a single call; the listener below parses
        // the reply.
        Tradier.sharedInstance.market.getQuote(list, Response.Listener<String?> { response ->
            try {
                Log.d("", "" + response)
                // The list is cleared and a new adapter is attached before parsing, so a repeat
                // call does not append to the previous results.
                stocks = arrayOf()
                stocksList.clear()
                adapter = DashboardSymbolsAdapter(activity, stocksList, this);
                recyclerView!!.adapter = adapter;
                // Expects quotes.quote to be an array. A missing key or a non-numeric field throws
                // and is caught below, where it is only logged.
                val jsonArr = JSONObject(response).getJSONObject("quotes").getJSONArray("quote")
                stocks = arrayOfNulls<Stocks>(jsonArr.length()) as Array<Stocks>
                // Iterates from 0 to length - 1; for an empty array the range is empty and no
                // chart requests are sent.
                for (i in 0..(jsonArr.length() - 1)) {
                    val symbol = jsonArr.getJSONObject(i)
                    val changePersentage =
                        symbol.getString("change_percentage").toDouble()
                    val last = symbol.getString("last").toDouble()
                    val symbolDescription = symbol.getString("symbol")
                    val formattedLastBigInt = Common.sharedInsance.formatNumber(last)
                    val formattedChangePercentage =
                        Common.sharedInsance.formatNumber(changePersentage)

                    // Sends one time-sales request per symbol. Items are appended in the order
                    // their responses arrive, not in quote order: if QQQ's chart returns first, it
                    // is shown first. A symbol whose chart request fails never appears.
                    loadTimeSales(symbolDescription, object : CallBackListner {
                        override fun onResponse(data: java.util.ArrayList<Entry>) {
                            stocksList.add(
                                Stocks(
                                    symbolDescription, formattedLastBigInt,
                                    formattedChangePercentage, data
                                )
                            )
                            // The whole list is handed to the adapter again on each arrival,
                            // followed by a full refresh.
                            adapter!!.setData(stocksList);
                            adapter!!.notifyDataSetChanged();
                            stocksSubject.onNext(stocksList.toTypedArray())
                        }
                    })
                }
                // Runs once all chart requests are queued, before their responses return.
                progress.dismiss()
            } catch (e: Exception) {
                Log.d("Exception in", e.message + "")
            }
        }, Response.ErrorListener { error ->
            progress.dismiss()
            Log.d("Error.Response", error.message + "")
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_dashboard, container, false)
        viewpager = root.findViewById(R.id.pager) as WrapContentViewPager?
        viewpager?.addOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // The host title is cleared, and the current page is re-measured so the wrap-content
            // pager takes the new page's height.
            override fun onPageSelected(pos: Int) {
                (activity as Main3Activity).setTitle("")
                viewpager?.let { viewpager!!.reMeasureCurrentPage(current = viewpager!!.currentItem) }
            }
        })
        // The indicator starts hidden; the balance observer attaches it to the pager only when
        // there is more than one account.
        indicator = root.findViewById(R.id.indicator) as CircleIndicator?
        indicator?.setVisibility(View.GONE)
        recyclerView = root.findViewById(R.id.quotes) as RecyclerView?
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal layout so the strip scrolls sideways, matching the x-only scrollBy in the
        // runnable.
        recyclerView!!.setLayoutManager(layoutManager)
        marketLayout = root.findViewById(R.id.marketLayout)
        mainLayout = root.findViewById(R.id.mainLayout)
        txtMarket = root.findViewById(R.id.txtMarket)
        txtMarketStatus = root.findViewById(R.id.txtMarketStatus)
        chartLayout = root.findViewById(R.id.chartLayout)
        // Must follow the findViewById calls above, since applyTheme dereferences each of these
        // views.
        applyTheme()
        goneAway = false
        // loadQuotes assigns an adapter to recyclerView, so it must come after recyclerView is
        // bound.
        loadQuotes()
        // observers() uses viewLifecycleOwner, which is only available from onCreateView onward.
        observers()


        // Assumes the host is an AppCompatActivity with an action bar; the cast and the !! throw
        // otherwise.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar!!
        supportActionBar.setHomeAsUpIndicator(null)

        // Gives the strip a looping feel: once the first visible position is a nonzero multiple of
        // the list size, it jumps back to 0. With 4 stocks, reaching position 4 scrolls to 0.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = layoutManager.findFirstVisibleItemPosition()
                if (position != 0 && position % stocksList.size == 0) {
                    recyclerView.layoutManager!!.scrollToPosition(0)
                }
            }
        })
        return root;

    }

    fun autoScroll() {
        // Each call posts another copy of the runnable. onPause's removeCallbacks clears every
        // pending post of it.
        handler?.postDelayed(SCROLLING_RUNNABLE, duration.toLong())
    }


    /**
     * Callback that receives a symbol's chart entries once its time-sales request succeeds.
     */
    interface CallBackListner {
        fun onResponse(data: java.util.ArrayList<Entry>)
    }

    /*
        timesales or chart data
     */
    fun loadTimeSales(symbol: String, delegate: CallBackListner) {
        // The symbol is appended to the URL as is, and the interval is fixed at 5-minute bars.
        val url =
            EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=") + symbol + "&interval=5min"
        // An anonymous StringRequest subclass is used so getHeaders can be overridden.
        val stringRequest: StringRequest = object : StringRequest(Method.GET, url, Response.Listener { response ->
            try {

                // Create JSONObject from response
                val jsonObject = JSONObject(response)
                // Each entry's x is the bar index and its y is the close. Closes 10.1, 10.3, 10.2
                // become (0,10.1), (1,10.3), (2,10.2).
                var cnv_data = ArrayList<Entry>()
                var chartdata = Gson().fromJson<Array<SymbolChartData>>(
                    jsonObject.getJSONObject("series").getJSONArray("data")
                        .toString(), Array<SymbolChartData>::class.java
                )
                for (i in 0 until chartdata.size) {
                    cnv_data.add(Entry(i.toFloat(), chartdata.get(i).close.toFloat()))

                }


                // Reached only on a successful parse; on any error the delegate is never called
                // and the symbol is left out of the strip.
                delegate.onResponse(cnv_data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error -> Log.e("Error.Response", error.toString()) }) {
            /**
             * Passing some request headers
             */
            override fun getHeaders(): MutableMap<String, String> {
                // The token is read from preferences each time a request sends its headers, so a
                // new token takes effect on the next request.
                val headers: HashMap<String, String> = HashMap()
                headers.put("Accept", "application/json")
                headers.put("Authorization", "Bearer " + Common.sharedInsance.getListPreference(activity, "access_token"))
                return headers
            }
        }
        // Volley's DefaultRetryPolicy arguments are the initial timeout in ms, the maximum retries
        // and the backoff multiplier. Here that is 1000000 ms (about 16.7 minutes) and one retry
        // at the same timeout.
        val retryPolicy = DefaultRetryPolicy(1000000, 1, 1.0f)
        stringRequest.setRetryPolicy(retryPolicy)
        // Uses the queue created in onCreate; onDestroy stops it.
        queue.add(stringRequest)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onAttach.
        EventBus.getDefault().unregister(this)
        // A cancelled timer cannot be reused, which is why onResume creates new ones.
        timer.cancel()
        // Stops the auto-scroll loop started by autoScroll.
        handler?.removeCallbacks(SCROLLING_RUNNABLE)
        dashboardLoaded = false
        mAdapter?.setBoolean()
        positiontimer.cancel()
        timerData.cancel()
        // Makes any later data-timer tick skip profile loading, and tells the next onResume that
        // the fragment was away.
        goneAway = true
        allowRefresh = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // EventBus requires the registered class to declare at least one @Subscribe method;
        // onEvent at the end provides one.
        EventBus.getDefault().register(this)

        System.gc()
        goneAway = false
        // Profiles start loading before the views exist. The balance observer is attached later in
        // onCreateView, and LiveData delivers its latest value once the observer becomes active.
        Main3Activity.viewModel.loadProfiles(context)
        Main3Activity.viewModel.getPositionsData()
    }


    fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = activity!!.menuInflater
        inflater.inflate(R.menu.dashboard_menu, menu)
        return true
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        // Each item is checked for null because this menu may not contain every id.
        if (menu.findItem(R.id.action_search) != null) {
            menu.findItem(R.id.action_search).isVisible = true
        }
        if (menu.findItem(R.id.watchlist) != null) {
            menu.findItem(R.id.watchlist).isVisible = false
        }
        if (menu.findItem(R.id.filterHistory) != null) {
            menu.findItem(R.id.filterHistory).isVisible = false
        }
        if (menu.findItem(R.id.filterOrder) != null) {
            menu.findItem(R.id.filterOrder).isVisible = false
        }
        if (menu.findItem(R.id.action_search) != null) {
            menu.findItem(R.id.action_search).setIconTintList(
                ColorStateList.valueOf(
                    ThemeManager.sharedInsance.theme.getTintColor()
                )
            )
        }
        // action_btn_menu must have a Button action view with a GradientDrawable background;
        // otherwise these casts throw.
        btnAccount = (menu.findItem(R.id.action_btn_menu).actionView as Button)
        val drawable = btnAccount.background as GradientDrawable
        drawable.setStroke(2, ThemeManager.sharedInsance.theme.getTintColor())
        drawable.setColor(ThemeManager.sharedInsance.theme.getNavigationColor())
        btnAccount.setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
        accountMenuItem = menu.findItem(R.id.action_btn_menu)
        accountMenuItem.setVisible(true)
        // The selection dialog opens only when there are at least two accounts.
        btnAccount.setOnClickListener {
            if (dashboardBalances.size > 1) {
                accountSelection()
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    fun accountSelection() {
        // Each label is the capitalised classification plus the last four characters of the
        // account number; classification "margin" with an account ending 5678 gives "Margin 5678".
        lists = dashboardBalances.map { it ->
            "${it.classification.capitalize()} ${
                it.accountNumber!!.takeLast(4)
            }"
        }
        var selectedClassification = arrayOfNulls<String>(lists.size)
        selectedClassification = lists.toTypedArray()
        val dialogBuilder: AlertDialog.Builder =
            AlertDialog.Builder(activity!!)
        dialogBuilder.setTitle("Account Selection")
        //Check selectedAccount from Preference
        val savedAccountIndex = Common.sharedInsance.getIntPreference(context, "selectedaccount")
        if (savedAccountIndex != -1) {
            selectedAccount = savedAccountIndex
        }
        dialogBuilder.setSingleChoiceItems(
            selectedClassification, selectedAccount
        ) { dialog, selectedIndex ->
            selectedAccount = selectedIndex
            val dataArr = ArrayList<DashboardBalances>()

            // Finds the chosen balance by rebuilding the same label from
            // dashboardBalancesAccountSelection and comparing it to the picked label. Two accounts
            // with the same classification and last four digits would both match, and the first
            // one is used.
            for (item in dashboardBalancesAccountSelection) {
                if ("${item.classification.capitalize()}${
                        " " + item.balance.account_number!!.takeLast(4)
                    }" == lists[selectedAccount]
                ) {
                    dataArr.add(item)
                }
            }

            if (dataArr.size > 0) {
                mAdapter?.setBalance(dataArr[0])
                mAdapter?.notifyDataSetChanged()

            }
            // Updates the button text and saves the new index.
            loadAccount()
            dialog.dismiss()
        }
        val mDialog = dialogBuilder.create()
        mDialog.show()
    }

    /**
     * Shows the last four characters of the chosen label, so "Margin 5678" becomes "5678", and
     * saves the index under "selectedaccount" for the pager and the dialog.
     */
    fun loadAccount() {
        //Set PreSelected Account
        if (lists != null && lists
                .size >= 1
        ) {
            btnAccount.text = lists[selectedAccount]
                .takeLast(4)
            Common.sharedInsance.saveIntPreference(
                selectedAccount,
                context,
                "selectedaccount"
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /*
Observer for ViewModel
*/
    var positiontimer = Timer()
    /**
     * Disposed in onDestroyView, because observers() subscribes again each time the view is
     * created.
     */
    private var profilesDisposable: Disposable? = null
    private fun observers() {
        dashboardLoaded = false
        // When the market is open, the previous timer is cancelled and a new one reloads every
        // watch-list quote each timerCounter ms, so each emission leaves only one running timer.
        // When it is closed, the quotes are loaded once.
        Main3Activity.viewModel.quotesListListLiveData.observe(
            viewLifecycleOwner
        ) { watchSymbolsList ->
            val marketStatus = Common.sharedInsance.getListPreference(context, "marketOpen")
            if (marketStatus.equals("Open")) {
                positiontimer.cancel()
                positiontimer = Timer()
                positiontimer.schedule(object : TimerTask() {
                    override fun run() {
                        Main3Activity.viewModel.loadAllQuotes(watchSymbolsList)
                    }
                }, 0, Constants.timerCounter.toLong())
            } else {
                Main3Activity.viewModel.loadAllQuotes(watchSymbolsList)
            }
        }
        //Observer for market status
        Main3Activity.viewModel.intradayStatus.observe(
            viewLifecycleOwner
        ) { value ->
            Common.sharedInsance.saveStringPreference(value, activity, "marketOpen")
            // The status is saved to preferences before this check; the timers and the quote
            // observer read it from there. The sticky post reaches subscribers that register
            // later.
            if (value == "Open") {
                txtMarketStatus!!.text = value.uppercase()
                EventBus.getDefault().postSticky(MessageEvent("marketOpen"))
            } else {
                // Any value other than exactly "Open" is shown as CLOSED.
                txtMarketStatus!!.setText("CLOSED")
            }
        }


        Main3Activity.viewModel.balanceData.observe(
            viewLifecycleOwner
        ) { balances ->
            dashboardBalances.clear()
            // Each balance is paired with its profile by account number. This assumes
            // profilesDataRx has a value and holds a matching account; otherwise dataArr[0]
            // throws.
            for (item in balances) {
                val dataArr = Main3Activity.viewModel.profilesDataRx.value!!.filter {
                    it.account_number.equals(
                        item.balances.account_number
                    )
                }
                val dashItem = DashboardBalances(
                    dataArr[0].account_number,
                    UserProfile.sharedInstance.displayString(dataArr[0].classification),
                    item.balances,
                    Main3Activity.viewModel.gainList
                )
                dashboardBalances.add(dashItem)
            }

            // Reorders the accounts to follow accountOrder, and accounts not listed there are
            // dropped. With order [B, A] and balances A, B, C, the result is [B, A]; if nothing
            // matches, the original order is kept.
            if (Main3Activity.viewModel.accountOrder.size > 0) {
                var newAccountOrder = ArrayList<DashboardBalances>()
                for (accountNumber in Main3Activity.viewModel.accountOrder) {
                    for (balanceItem in dashboardBalances) {
                        if (accountNumber == balanceItem.accountNumber) {
                            newAccountOrder.add(balanceItem)
                            break
                        }
                    }
                }
                if (newAccountOrder.size > 0) {
                    // Replaces the companion list reference, so dashboardBalancesAccountSelection
                    // keeps the earlier list until the pager is built again.
                    dashboardBalances = newAccountOrder
                }
            }
            // The menu item exists only after onPrepareOptionsMenu has run, hence the
            // isInitialized check.
            if (dashboardBalances.size > 1 && this::accountMenuItem.isInitialized) {
                accountMenuItem.setVisible(true)
            }

            DashboardBalances = dashboardBalances.toTypedArray()
            balanceSubject.onNext(DashboardBalances)


            // Builds the pager only once per load cycle; later emissions reach the pages through
            // balanceSubject.
            if (!dashboardLoaded) {
                (activity as Main3Activity).setTitle("")
                if (dashboardBalances.size > 0) {
                    dashboardBalancesAccountSelection = dashboardBalances
                    //Getting Preferrence data
                    val index: Int =
                        Common.sharedInsance.getIntPreference(context, "selectedaccount")

                    var data = dashboardBalances[0]

                    // The saved index is used only when it is within range; otherwise the first
                    // account is shown.
                    if (index != -1 && index < dashboardBalances.size) {
                        data = dashboardBalances[index]
                    }
                    // Returning POSITION_NONE makes the pager recreate every page on each
                    // notifyDataSetChanged.
                    mAdapter = object : DashboardPagerAdapter(
                        activity!!,
                        data,
                        balanceSubject,
                        fragmentManager!!,
                        Main3Activity.viewModel.stocksArray,
                        Main3Activity.viewModel.positionsArray1,
                        Main3Activity.viewModel.positionsOptionsArray1
                    ) {
                        override fun getItemPosition(`object`: Any): Int {
                            return POSITION_NONE
                        }
                    }


                    viewpager!!.adapter = mAdapter
                    if (dashboardBalances.size > 1) {
                        indicator!!.setViewPager(viewpager)
                    }
                    dashboardLoaded = true
                    // Keeps every account page alive, because the limit equals the number of
                    // accounts.
                    viewpager!!.offscreenPageLimit = dashboardBalances.size
                    viewpager!!.setClipChildren(false)
                    mAdapter!!.notifyDataSetChanged()
                    // btnAccount is set only once onPrepareOptionsMenu has run.
                    if (this::btnAccount.isInitialized) {
                        val selectedIndex = Common.sharedInsance.getIntPreference(
                            context,
                            "selectedaccount"
                        )
                        if (selectedIndex != -1 && selectedIndex < dashboardBalances.size) {
                            selectedAccount =
                                selectedIndex
                        }
                        btnAccount.text =
                            dashboardBalances[selectedAccount].balance.account_number!!.takeLast(4)
                    }
                    mAdapter!!.setBoolean()
                }
            }
            if (dashboardBalances.size > 1 && this::accountMenuItem.isInitialized) {
                accountMenuItem.setVisible(true)
            }
        }
        // Every profiles emission triggers a balance reload, which feeds the balance observer
        // above.
        profilesDisposable = Main3Activity.viewModel.profilesDataRx.subscribe {
            Main3Activity.viewModel.loadBalance()
        }

        // On a balance error, profiles are reloaded and dashboardLoaded is cleared, so the next
        // successful balance emission rebuilds the pager.
        Main3Activity.viewModel.balanceDataError.observe(
            viewLifecycleOwner
        ) {
            //Retry
            if (activity != null) {
                Main3Activity.viewModel.loadProfiles(activity!!)
                dashboardLoaded = false
            }
        }
    }

    fun loadDashboardData() {
        // Only the market status is requested here; the timers in onResume take care of the
        // repeating loads.
        Main3Activity.viewModel.loadIntraDayStatus()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the profiles subscription together with the view, because observers() subscribes
        // again on the next onCreateView.
        profilesDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the dispatchers of the queue created in onCreate.
        queue.stop()
    }

    override fun onDetach() {
        super.onDetach()
        dashboardLoaded = false
        goneAway = true
        try {
            // The pager's adapter is detached when the fragment leaves, and any exception this
            // raises is ignored.
            if (viewpager != null) viewpager!!.adapter = null
        } catch (ex: Exception) {
        }
    }

    /*
        Move on symbol details activity
     */
    override fun onItemClick(stockPosition: Stocks?) {
        // If stockPosition is null, the "symbol" extra is null.
        val i = Intent(activity, SymbolDetailActivity::class.java)
        i.putExtra("symbol", stockPosition?.stockname)
        startActivity(i)
    }


    /**
     * Receives sticky MessageEvents on the main thread and does nothing with them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {

    }
}
