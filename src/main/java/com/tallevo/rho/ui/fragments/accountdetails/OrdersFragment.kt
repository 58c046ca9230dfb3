/*
 * Shows an account's orders in a list that reloads on a timer and can be narrowed by status and by
 * standard versus advanced order class. onResume schedules a task that asks OrdersViewModel to
 * load data, and the view model's orderList LiveData, observed from onActivityCreated, fills the
 * shared adapter and then reapplies the current filter through filterBy. The list view, view
 * model, adapter, filter index, class flag and account number are static in the companion object,
 * so the dialog and segment handlers act on whichever fragment bound them last. Pausing, hiding,
 * destroying or returning to the dashboard cancels the timer.
 */
package com.tallevo.rho.ui.fragments.accountdetails

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.AccountManager
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Order.Order
import com.tallevo.rho.ui.adapter.OrdersAdapter
import com.tallevo.rho.ui.fragments.accountdetails.viewmodel.OrdersViewModel
import com.tallevo.rho.utilities.Constants

import info.hoang8f.android.segmented.SegmentedGroup

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class OrdersFragment : Fragment() {

    var dialogLoaded = false
    lateinit var ordersMain: RelativeLayout
    var orderOptionSegment: SegmentedGroup?=null
    /**
     * Cancelled on pause, hide, detach, destroy and dashboard return; onResume assigns a fresh
     * instance before scheduling.
     */
    var timer = Timer()
    /**
     * Kept so onDestroyView can remove the same listener instance that onCreateView registered.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null
    /**
     * These fields are shared by every instance, and onCreateView resets adapter and
     * isAdvancedOrder so a new view does not reuse the previous one's state.
     */
    companion object{
        lateinit var orderListView: ListView
        private lateinit var viewModel: OrdersViewModel
        /**
         * Must be assigned before onResume reads it, since it is lateinit.
         */
        lateinit var accountNumber: String
        var isAdvancedOrder = false
        var dataLoaded = false
        /**
         * Index of the status filter: 0 All, 1 Active, 2 Filled, 3 Canceled, matching the option
         * order in showFilterDialog.
         */
        var filterBy: Int = 0
        var adapter: OrdersAdapter? = null
        /**
         * The list currently handed to the adapter; item clicks index into it by position, so it
         * must stay in step with the adapter's data.
         */
        lateinit var orderList:List<Order>

        fun newInstance(): OrdersFragment {
            return OrdersFragment()
        }

        /**
         * Rebuilds orderList from the view model's full list: newest create_date first, then only
         * oto/oco/otoco orders when isAdvancedOrder is set or only the others when it is not, then
         * the status test for the chosen index. Example: an open equity order and a filled oco
         * order with index 1 in standard mode leave only the equity order. Does nothing until the
         * view model holds a value, and throws if viewModel has not been assigned yet.
         */
        fun filterBy(selectedIndex: Int) {
            if (viewModel.orderList.value != null) {
                // Any index outside 0..3 falls to the empty else branch, leaving orderList empty
                // and the adapter's data unchanged.
                orderList = listOf()
                when (selectedIndex) {
                    0 -> {
                        filterBy = 0
                        // sortedByDescending returns a new list, so the LiveData's own value is
                        // not reordered.
                        orderList = viewModel.orderList.value!!.sortedByDescending { it.create_date }

                        // An order whose orderclass is null counts as standard, since null differs
                        // from all three strings.
                        if (!isAdvancedOrder) {
                            orderList = orderList.filter {
                                it.orderclass != "oto" && it.orderclass != "oco" &&
                                        it.orderclass != "otoco"
                            }

                        } else {
                            orderList = orderList.filter {
                                it.orderclass == "oto" || it.orderclass == "oco" ||
                                        it.orderclass == "otoco"
                            }
                        }
                        adapter?.setData(orderList)
                        adapter?.notifyDataSetChanged()
                    }
                    1 -> {
                        orderList = viewModel.orderList.value!!.sortedByDescending { it.create_date }
                        filterBy = 1
                        if (!isAdvancedOrder) {
                            orderList = orderList.filter {
                                it.orderclass != "oto" && it.orderclass != "oco" &&
                                        it.orderclass != "otoco"
                            }

                        } else {
                            orderList = orderList.filter {
                                it.orderclass == "oto" || it.orderclass == "oco" ||
                                        it.orderclass == "otoco"
                            }
                        }

                        // Active covers submitted, open, pending and partially_filled, compared in
                        // lowercase with the default locale; the !! throws if any remaining order
                        // has a null status.
                        orderList = orderList
                            .filter {
                            it.status!!.lowercase(Locale.getDefault()) == "submitted" || it.status!!.lowercase(
                                Locale.getDefault()
                            ) == "open" || it.status!!.lowercase(
                                    Locale.getDefault()
                                ) == "pending" || it.status!!.lowercase(
                                    Locale.getDefault()
                                ) == "partially_filled"
                        }
                        adapter?.setData(orderList)
                        adapter?.notifyDataSetChanged()
                    }
                    2 -> {
                        filterBy = 2
                        orderList = viewModel.orderList.value!!.sortedByDescending { it.create_date }
                        if (!isAdvancedOrder) {
                            orderList = orderList.filter {
                                it.orderclass != "oto" && it.orderclass != "oco" &&
                                        it.orderclass != "otoco"
                            }

                        } else {
                            orderList = orderList.filter {
                                it.orderclass == "oto" || it.orderclass == "oco" ||
                                        it.orderclass == "otoco"
                            }
                        }
                        orderList = orderList
                            .filter { it.status!!.lowercase(Locale.getDefault()).trim() == "filled" }
                        adapter?.setData(orderList)
                        adapter?.notifyDataSetChanged()
                    }
                    3 -> {
                        filterBy = 3
                        orderList = viewModel.orderList.value!!.sortedByDescending { it.create_date }
                        if (!isAdvancedOrder) {
                            orderList = orderList.filter {
                                it.orderclass != "oto" && it.orderclass != "oco" &&
                                        it.orderclass != "otoco"
                            }

                        } else {
                            orderList = orderList.filter {
                                it.orderclass == "oto" || it.orderclass == "oco" ||
                                        it.orderclass == "otoco"
                            }
                        }
                        orderList = orderList
                            .filter {
                            // Rejected orders are grouped with canceled ones under the Canceled
                            // option.
                            it.status!!.lowercase(Locale.getDefault()).trim() == "canceled" || it.status!!.lowercase(
                                Locale.getDefault()
                            )
                                .trim() == "rejected"
                        }
                        adapter?.setData(orderList)
                        adapter?.notifyDataSetChanged()
                    }
                    else -> {
                    }
                }
                // The detail screen reads the tapped order by position from this subject.
                if (orderList.isNotEmpty()) AccountManager.sharedInstance.orderListSubject.onNext(orderList)
            }

        }

        /**
         * JvmStatic lets Java callers invoke it on the class; the dialog starts with no item
         * checked (-1), and a choice calls filterBy with its index and closes the dialog.
         */
        @JvmStatic
        fun showFilterDialog(activity: Activity){
            val options = arrayOf(
                "All", "Active", "Filled",
                "Canceled",
            )
            val builder : AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle("Filter")
            builder.setSingleChoiceItems(options, -1) { dialogInterface, i ->
                filterBy(i)
                dialogInterface.dismiss()
            }
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * Rebinds the static list view to this view and clears the adapter so the next LiveData
     * emission builds a new adapter for it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.orders_fragment, container, false)
        ordersMain = view.findViewById(R.id.ordersMain)
        orderListView = view.findViewById(R.id.ordersListView)
        adapter = null
        orderOptionSegment = view.findViewById(R.id.orderOptionSegment)
        orderOptionSegment?.setTintColor(ThemeManager.sharedInsance.theme.tintColor)
        isAdvancedOrder = false
        orderOptionSegment?.setTintColor(ThemeManager.sharedInsance.theme.tintColor,
            ThemeManager.sharedInsance.theme.backgroundColor)
        // Switching the segment keeps the current status filter and reapplies it with the new
        // class filter.
        orderOptionSegment?.setOnCheckedChangeListener { radioGroup, checkId ->
            if (checkId==R.id.btnAdvanced) {
                isAdvancedOrder =true
                filterBy(filterBy)
            } else if (checkId==R.id.btnStandard) {
                isAdvancedOrder=false
                filterBy(filterBy)
            }
        }
        ordersMain.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
        // After any back stack change, if the frame now shows a fragment whose class name contains
        // the dashboard's, the adapter is dropped and polling stops.
        backStackListener = FragmentManager.OnBackStackChangedListener {
            if (fragmentManager != null) {
                val currentFragment: Fragment? = fragmentManager!!
                    .findFragmentById(R.id.frame_layout)
                if (currentFragment != null) {
                    if (currentFragment.javaClass.name.contains("com.tallevo.rho.ui.fragments.DashboardFragment")) {
                        adapter = null
                        timer.cancel()
                    }
                }
            }
        }
        // Requires the fragment to be attached here; the !! throws otherwise.
        fragmentManager!!.addOnBackStackChangedListener(backStackListener!!)
        // Orders with a null orderclass do nothing on tap; advanced classes open
        // AdvancedOrderDetailsFragment and all others OrderDetailsFragment, each given the order,
        // account number and list position.
        orderListView.setOnItemClickListener { _, _, postion, _ ->
            val order = orderList[postion]
            if (order.orderclass != null) {
                if (order.orderclass == "oco" || order.orderclass == "oto" || order.orderclass == "otoco") {
                    val bundle = Bundle()
                    bundle.putParcelable("order", order)
                    bundle.putString("accountNumber", accountNumber)
                    bundle.putInt("position", postion)
                    val orderFragment = AdvancedOrderDetailsFragment.newInstance()
                    orderFragment.arguments = bundle
                    val fragmentManager =
                        this@OrdersFragment.fragmentManager!!
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // Adding and hiding, rather than replacing, keeps this fragment and its list
                    // alive beneath the detail screen, and the back stack entry lets Back reveal
                    // it again.
                    fragmentTransaction.add(R.id.frame_layout, orderFragment)
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.hide(this@OrdersFragment)
                    fragmentTransaction.commit()
                } else {
                    val bundle = Bundle()
                    bundle.putParcelable("order", order)
                    bundle.putString("accountNumber", accountNumber)
                    bundle.putInt("position", postion)
                    val orderFragment = OrderDetailsFragment.newInstance()
                    orderFragment.arguments = bundle
                    val fragmentManager =
                        this@OrdersFragment.fragmentManager!!
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.add(R.id.frame_layout, orderFragment)
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.hide(this@OrdersFragment)
                    fragmentTransaction.commit()
                }
            }
        }
        setHasOptionsMenu(true)
        val color = ColorDrawable(ThemeManager.sharedInsance.theme.lineColor)
        orderListView.setDivider(color)
        orderListView.dividerHeight = 1
        // Makes the activity rebuild its menu so this fragment's onCreateOptionsMenu and
        // onPrepareOptionsMenu run.
        ActivityCompat.invalidateOptionsMenu(activity)
        return view
    }

    /**
     * Clears the menu first so earlier items are not kept, then wraps each title in a span
     * coloured with the theme tint.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.order_menu, menu)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val spanString = SpannableString(menu.getItem(i).title.toString())
            spanString.setSpan(ForegroundColorSpan(ThemeManager.sharedInsance.theme.tintColor), 0, spanString.length, 0)
            item.title = spanString
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val orderListView = requireView().findViewById<ListView>(R.id.ordersListView)
        orderListView.isAnimationCacheEnabled = false
        orderListView.isScrollingCacheEnabled = false
        orderListView.isAnimationCacheEnabled = false
        // The view model is scoped to this fragment but stored statically so filterBy can reach
        // it.
        viewModel = ViewModelProviders.of(this).get(OrdersViewModel::class.java)
        val txtNoOrder = requireView().findViewById<TextView>(R.id.txtNoOrder)
        txtNoOrder.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        // The emitted string is ignored; any emission hides the list and shows the no-orders
        // label.
        viewModel.noOrders.observe(this, Observer<String> { _: String? ->
            requireView().findViewById<ListView>(R.id.ordersListView)
                .visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtNoOrder)
                .visibility = View.VISIBLE
        })
        // An empty emission changes no visibility. A non-empty one first sets a standard-only
        // list, then filterBy rebuilds it with the current class and status filter; e.g. with
        // filterBy 2 in advanced mode, the adapter ends up holding only filled advanced orders.
        viewModel.orderList.observe(this, Observer<List<Order>> {
            if (it.size>0) {
                requireView().findViewById<ListView>(R.id.ordersListView)
                    .visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtNoOrder)
                    .visibility = View.GONE
                if(viewModel.orderList!=null){
                    orderList = it.sortedByDescending {order -> order.create_date }
                    if (!isAdvancedOrder) {
                        orderList = orderList.filter { filterOrder ->
                            filterOrder.orderclass != "oto" && filterOrder.orderclass != "oco" &&
                                    filterOrder.orderclass != "otoco"
                        }
                    }
                    if (adapter == null) {
                        // The adapter is created once per view; later emissions only replace its
                        // data.
                        adapter = OrdersAdapter(activity, orderList)
                        OrdersFragment.orderListView.setAdapter(adapter)
                    } else {
                        adapter?.setData(orderList)
                        adapter?.notifyDataSetChanged()
                    }
                    filterBy(filterBy)
                    if (orderList.size > 0) {
                        AccountManager.sharedInstance.orderListSubject.onNext(orderList)
                    }
                }
            }
        })
        ActivityCompat.invalidateOptionsMenu(activity)
    }

    override fun onResume() {
        super.onResume()
        // If accountNumber was never assigned, reading it throws and the catch below skips
        // polling.
        try {
            if (accountNumber != "") {
                // Periodically reload the account's orders
                val task = object : TimerTask() {
                    override fun run() {
                        activity?.let {
                            viewModel.loadData(
                                it,
                                accountNumber
                            )
                        }
                    }
                }
                timer = Timer()
                // The first load runs immediately, then every Constants.timerCounter milliseconds
                // on the timer's own thread; the activity check skips a run once the fragment is
                // detached.
                timer.schedule(task, 0, Constants.timerCounter)
                // Each resume starts the status filter back at All.
                filterBy = 0
            }
        } catch (e: Exception) {
        }
        // The page visit is logged on every resume, whether or not polling started.
        MixPanelAnaylyticsLogger.getInstance(requireContext()).logPageVisitEvent("account_details_orders")

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Shows and enables the order filter item and hides the history filter item; items the menu
     * lacks are skipped.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        var filterMenu = menu.findItem(R.id.filterOrder)
        if (filterMenu != null) {
            filterMenu.isVisible = true
        }
        filterMenu = menu.findItem(R.id.filterOrder)
        if (filterMenu != null) {
            filterMenu.isEnabled = true
        }
        filterMenu = menu.findItem(R.id.filterHistory)
        if (filterMenu != null) {
            filterMenu.setVisible(false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Only replaces the timer when not resumed; polling itself is scheduled in onResume. The
            // old timer must be replaced because a cancelled one cannot be reused.
            if (!isResumed) timer = Timer()
        } else {
            // Dropping the adapter makes the next emission build a new one for the current list
            // view.
            adapter = null
            timer.cancel()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timer.cancel()
        // Removes the listener from the fragment manager it was added to, so a destroyed view no
        // longer reacts to back stack changes.
        backStackListener?.let { fragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while paused; onResume creates a new timer rather than reusing this
        // cancelled one.
        timer.cancel()
    }

    override fun onDetach() {
        super.onDetach()
        timer.cancel()
    }
}
