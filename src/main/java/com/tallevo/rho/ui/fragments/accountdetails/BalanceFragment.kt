/*
 * Shows one account's balance breakdown as a sectioned list that is rebuilt whenever the main
 * activity's shared view model publishes new balance data. onCreateView creates a single row list
 * shared with a BalanceAdapter, then registers two listeners: a LiveData observer tied to the view
 * lifecycle, and an Rx subscription. Each listener finds this account's entry by accountNumber,
 * clears the list, appends section headers and formatted entries, and notifies the adapter. The Rx
 * subscription is held in balanceDisposable and released in onDestroyView. The fragment also tints
 * the action bar back arrow from the theme, hides filter menu items, and logs a page visit on each
 * resume.
 */
package com.tallevo.rho.ui.fragments.accountdetails

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Main3Activity
import com.tallevo.rho.ui.Model.DashboardBalances
import com.tallevo.rho.ui.adapter.BalanceAdapter
import com.tallevo.rho.ui.fragments.accountdetails.viewmodel.BalanceViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class BalanceFragment: Fragment() {
    private lateinit var viewModel: BalanceViewModel
    /**
     * Bound to the balanceList view in onCreateView, where the adapter is attached to it.
     */
    lateinit var balanceListView: ListView
    /**
     * Supplies the classification half of the Account Type row and must be assigned before the
     * first balance update, otherwise reading it throws UninitializedPropertyAccessException.
     */
    lateinit var dashboardBordBalances: DashboardBalances
    lateinit var dashboardObservable: Observable<Array<DashboardBalances>>
    lateinit var adapter: BalanceAdapter
    lateinit var balanceMain: LinearLayout
    /**
     * Must be set by whoever creates the fragment before balance data arrives, because both
     * listeners use it to pick this account out of the payload.
     */
    lateinit var accountNumber: String
    /**
     * Held only so onDestroyView can end the Rx subscription, and null when no subscription is
     * active.
     */
    private var balanceDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.balance_fragment, container, false)
        balanceListView = view.findViewById(R.id.balanceList)

        // Without this call the host does not call onPrepareOptionsMenu for this fragment, so the
        // filter items would stay visible.
        setHasOptionsMenu(true)
        // This is the only backing list for the adapter; both listeners clear and refill this same
        // instance and then call notifyDataSetChanged rather than creating a new adapter.
        val list = ArrayList<Item>()
        adapter = BalanceAdapter(activity as Context, list)
        balanceListView.adapter = adapter

        // An exception while registering either listener is logged and the view is still returned,
        // showing an empty list.
        try {
            // Observing with viewLifecycleOwner ties delivery to the view: LiveData delivers only
            // while the view is at least started and removes the observer when the view is
            // destroyed, so no manual cleanup is needed for this listener.
            Main3Activity.viewModel.balanceData.observe(viewLifecycleOwner){
                // Updates that arrive before accountNumber is set are dropped, and the list keeps
                // its previous rows.
                if(this::accountNumber.isInitialized){
                    // findDashboardBalanceArray picks this account's entry out of the dashboard
                    // balance payload, and only its balances are used below.
                    val balancesObj = OtherParsers.sharedInstance.findDashboardBalanceArray(it, accountNumber).balances
                    // Clearing first makes each update replace all rows instead of appending a
                    // second copy after the old ones.
                    list.clear()

                    list.add(SectionItem("ACCOUNT STATS", ""))

                    // total_equity may be null, in which case let yields null and the !! on the
                    // next line throws before the row is added.
                    val portfolioValue = balancesObj.total_equity?.let { it1 -> StringParser.sharedInstance.currencyFormatter(it1) }
                    list.add(EntryItem("Portfolio Value", portfolioValue!!))

                    // The P/L rows prefix Constants.currency to formatNumber's output instead of
                    // going through currencyFormatter like the other money rows.
                    val unrealizedPnl =
                        Constants.currency + Common.sharedInsance.formatNumber(balancesObj.open_pl)
                    list.add(EntryItem("Unrealized P/L", unrealizedPnl))

                    val realizedPnl =
                        Constants.currency + Common.sharedInsance.formatNumber(balancesObj.close_pl)
                    list.add(EntryItem("Realized P/L", realizedPnl))

                    // The !! fields here and below are required. A null in any of them throws
                    // partway through the build, leaving the list holding only the rows added so
                    // far, with the adapter not notified.
                    list.add(EntryItem("Cash", StringParser.sharedInstance.currencyFormatter(balancesObj.total_cash!!)))

                    list.add(EntryItem("Pending Cash", StringParser.sharedInstance.currencyFormatter(balancesObj.pending_cash!!)))

                    list.add(EntryItem("Uncleared Funds", StringParser.sharedInstance.currencyFormatter(balancesObj.uncleared_funds!!)))

                    // Joins both values with their first letters uppercased, so classification
                    // "individual" and account_type "margin" give "Individual Margin".
                    val type = dashboardBordBalances.classification.capitalize() + " " + balancesObj.account_type!!.capitalize()
                    list.add(EntryItem("Account Type", type))

                    // Branches on the exact lowercase account_type: "cash" and "pdt" get their own
                    // sections, and every other value falls through to the margin section.
                    if(balancesObj.account_type == "cash"){
                        list.add(SectionItem("CASH STATS", ""))
                        // Settled funds are derived as total cash minus unsettled funds, so 1000.0
                        // of total cash with 250.0 unsettled shows 750.0.
                        list.add(EntryItem("Funds Available (Settled)", StringParser.sharedInstance.currencyFormatter(balancesObj.total_cash!! - balancesObj.cash!!.unsettled_funds)))
                        list.add(EntryItem("Unsettled Funds", StringParser.sharedInstance.currencyFormatter(balancesObj.cash!!.unsettled_funds)))
                        list.add(EntryItem("Sweep", StringParser.sharedInstance.currencyFormatter(balancesObj.cash!!.sweep)))
                    }else if (balancesObj.account_type == "pdt"){
                        list.add(SectionItem("PDT STATS", ""))
                        list.add(EntryItem("Stock Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.stock_buying_power)))
                        list.add(EntryItem("Option Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.option_buying_power)))
                        list.add(EntryItem("Maintenance Call", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.maintenance_call)))
                        list.add(EntryItem("Fed Call", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.fed_call)))
                        list.add(EntryItem("Day Trade Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.day_trade_buying_power)))
                    }else{
                        // The margin header is added even when the margin block is absent, so such
                        // accounts show an empty MARGIN STATS section.
                        list.add(SectionItem("MARGIN STATS", ""))

                        if(balancesObj.margin != null){
                            list.add(EntryItem("Stock Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.stock_buying_power)))
                            list.add(EntryItem("Option Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.option_buying_power)))
                            list.add(EntryItem("Maintenance Call", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.maintenance_call)))
                            list.add(EntryItem("Fed Call", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.fed_call)))
                            list.add(EntryItem("Sweep", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.sweep)))
                        }
                    }
                    // The position and requirement sections are appended for every account type,
                    // after the type-specific section.
                    list.add(SectionItem("POSITION STATS", ""))

                    list.add(EntryItem("Long Stock Value", StringParser.sharedInstance.currencyFormatter(balancesObj.stock_long_value!!)))
                    list.add(EntryItem("Long Option Value", StringParser.sharedInstance.currencyFormatter(balancesObj.option_long_value!!)))
                    list.add(EntryItem("Long Market Value", StringParser.sharedInstance.currencyFormatter(balancesObj.long_market_value!!)))

                    // Short stock value is read from margin only for "margin" accounts, and 0.0
                    // without a margin block; every other type shows 0.0.
                    list.add(EntryItem("Short Stock Value", StringParser.sharedInstance.currencyFormatter(if (balancesObj.account_type == "margin") balancesObj.margin?.stock_short_value ?: 0.0 else 0.0)))
                    list.add(EntryItem("Short Option Value", StringParser.sharedInstance.currencyFormatter(balancesObj.option_short_value!!)))
                    list.add(EntryItem("Short Market Value", StringParser.sharedInstance.currencyFormatter(balancesObj.short_market_value!!)))

                    // toInt drops any fractional part, so a count received as 3.0 is shown as 3.
                    list.add(EntryItem("Pending Orders Count", balancesObj.pending_orders_count!!.toInt().toString()))

                    list.add(SectionItem("REQUIREMENTS", ""))

                    list.add(EntryItem("Option Requirement", StringParser.sharedInstance.currencyFormatter(balancesObj.option_requirement!!)))
                    list.add(EntryItem("Current Requirement", StringParser.sharedInstance.currencyFormatter(balancesObj.current_requirement!!)))


                    // The adapter is told to redraw only once, after the whole list has been
                    // rebuilt.
                    adapter.notifyDataSetChanged()
                    Log.d("", "")
                }
            }

            // This builds the same rows as the LiveData observer.
            balanceDisposable = Main3Activity.viewModel.balanceDataRx.subscribe{
                // Unlike the LiveData path, accountNumber is read here with no initialization
                // check, so an emission that arrives before it is set throws at this line.
                val balancesObj = OtherParsers.sharedInstance.findDashboardBalanceArray(it, accountNumber).balances
                // Both listeners clear the same list, so whichever one delivers last decides the
                // rows shown.
                list.clear()

                list.add(SectionItem("ACCOUNT STATS", ""))

                val portfolioValue = balancesObj.total_equity?.let { it1 -> StringParser.sharedInstance.currencyFormatter(it1) }
                list.add(EntryItem("Portfolio Value", portfolioValue!!))

                val unrealizedPnl =
                    Constants.currency + Common.sharedInsance.formatNumber(balancesObj.open_pl)
                list.add(EntryItem("Unrealized P/L", unrealizedPnl))

                val realizedPnl =
                    Constants.currency + Common.sharedInsance.formatNumber(balancesObj.close_pl)
                list.add(EntryItem("Realized P/L", realizedPnl))

                list.add(EntryItem("Cash", StringParser.sharedInstance.currencyFormatter(balancesObj.total_cash!!)))

                list.add(EntryItem("Pending Cash", StringParser.sharedInstance.currencyFormatter(balancesObj.pending_cash!!)))

                list.add(EntryItem("Uncleared Funds", StringParser.sharedInstance.currencyFormatter(balancesObj.uncleared_funds!!)))

                val type = dashboardBordBalances.classification.capitalize() + " " + balancesObj.account_type!!.capitalize()
                list.add(EntryItem("Account Type", type))

                if(balancesObj.account_type == "cash"){
                    list.add(SectionItem("CASH STATS", ""))
                    list.add(EntryItem("Funds Available (Settled)", StringParser.sharedInstance.currencyFormatter(balancesObj.total_cash!! - balancesObj.cash!!.unsettled_funds)))
                    list.add(EntryItem("Unsettled Funds", StringParser.sharedInstance.currencyFormatter(balancesObj.cash!!.unsettled_funds)))
                    list.add(EntryItem("Sweep", StringParser.sharedInstance.currencyFormatter(balancesObj.cash!!.sweep)))
                }else if (balancesObj.account_type == "pdt"){
                    list.add(SectionItem("PDT STATS", ""))
                    list.add(EntryItem("Stock Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.stock_buying_power)))
                    list.add(EntryItem("Option Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.option_buying_power)))
                    list.add(EntryItem("Maintenance Call", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.maintenance_call)))
                    list.add(EntryItem("Fed Call", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.fed_call)))
                    list.add(EntryItem("Day Trade Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.pdt!!.day_trade_buying_power)))
                }else{
                    list.add(SectionItem("MARGIN STATS", ""))

                    if(balancesObj.margin != null){
                        list.add(EntryItem("Stock Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.stock_buying_power)))
                        list.add(EntryItem("Option Buying Power", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.option_buying_power)))
                        list.add(EntryItem("Maintenance Call", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.maintenance_call)))
                        list.add(EntryItem("Fed Call", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.fed_call)))
                        list.add(EntryItem("Sweep", StringParser.sharedInstance.currencyFormatter(balancesObj.margin!!.sweep)))
                    }
                }
                list.add(SectionItem("POSITION STATS", ""))

                list.add(EntryItem("Long Stock Value", StringParser.sharedInstance.currencyFormatter(balancesObj.stock_long_value!!)))
                list.add(EntryItem("Long Option Value", StringParser.sharedInstance.currencyFormatter(balancesObj.option_long_value!!)))
                list.add(EntryItem("Long Market Value", StringParser.sharedInstance.currencyFormatter(balancesObj.long_market_value!!)))

                list.add(EntryItem("Short Stock Value", StringParser.sharedInstance.currencyFormatter(if (balancesObj.account_type == "margin") balancesObj.margin?.stock_short_value ?: 0.0 else 0.0)))
                list.add(EntryItem("Short Option Value", StringParser.sharedInstance.currencyFormatter(balancesObj.option_short_value!!)))
                list.add(EntryItem("Short Market Value", StringParser.sharedInstance.currencyFormatter(balancesObj.short_market_value!!)))

                list.add(EntryItem("Pending Orders Count", balancesObj.pending_orders_count!!.toInt().toString()))

                list.add(SectionItem("REQUIREMENTS", ""))

                list.add(EntryItem("Option Requirement", StringParser.sharedInstance.currencyFormatter(balancesObj.option_requirement!!)))
                list.add(EntryItem("Current Requirement", StringParser.sharedInstance.currencyFormatter(balancesObj.current_requirement!!)))


                // This runs on whatever thread balanceDataRx emits on, because no scheduler is
                // applied to the subscription.
                adapter.notifyDataSetChanged()
                Log.d("", "")
            }
        } catch (ex:Exception){
            Log.d("", "")

        }

        balanceMain = view.findViewById(R.id.balanceMain)

        // Recolors the back arrow with the theme's navigation text color; SRC_ATOP keeps the
        // drawable's shape and alpha and replaces only its color.
        val upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        upArrow.setColorFilter(ThemeManager.sharedInsance.theme.navigationTextColorInt, PorterDuff.Mode.SRC_ATOP)
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(upArrow)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Gets a BalanceViewModel scoped to this fragment, so the same instance is returned across
        // configuration changes while the fragment lives.
        viewModel = ViewModelProviders.of(this)[BalanceViewModel::class.java]
    }

    // Hide the order and history filters on this page
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs each time the menu is about to be shown, and each lookup is null-checked so a menu
        // without these items is left unchanged.
        val filterOrders = menu.findItem(R.id.filterOrder)
        if(filterOrders != null) {
            filterOrders.isVisible = false
        }
        val filterOption = menu.findItem(R.id.filterOrder)
        if(filterOption != null) {
            filterOption.isEnabled = false
        }

        val filterHistory = menu.findItem(R.id.filterHistory)
        if(filterHistory != null) {
            filterHistory.isVisible = false
        }


    }

    override fun onDestroyView() {
        // The Rx subscription is not lifecycle-aware, so disposing it here stops its callback from
        // refilling the list of a destroyed view. A new subscription is made on the next
        // onCreateView.
        balanceDisposable?.dispose()
        balanceDisposable = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // context!! requires the fragment to be attached, which holds during onResume. The event
        // name is fixed, so every resume logs another visit.
        val logger = MixPanelAnaylyticsLogger.getInstance(context!!)
        logger.logPageVisitEvent("account_details_balances")
    }

}
