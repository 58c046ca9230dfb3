/*
 * Shows one account in a four-tab pager for balances, orders, gains and history, whose pages the
 * inner PagerAdapter builds on demand and hands the account number to. The host must set
 * dashboardBalances and dashboardObservable, and pass an "account" argument, before the balances
 * page is built; reading an unset lateinit field throws. A back-stack listener, added in
 * onCreateView and removed in onDestroyView, sets the action bar title to the account number
 * whenever this fragment is the one in frame_layout. onResume logs a page visit.
 */
package com.tallevo.rho.ui.fragments

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.DashboardBalances
import com.tallevo.rho.ui.fragments.accountdetails.BalanceFragment
import com.tallevo.rho.ui.fragments.accountdetails.GainsFragment
import com.tallevo.rho.ui.fragments.accountdetails.HistoryFragment
import com.tallevo.rho.ui.fragments.accountdetails.OrdersFragment
import com.tallevo.rho.utilities.Common

import io.reactivex.Observable

class AccountDetailsFragment : Fragment() {

    /**
     * Set by the host before the view is built; only the balances page reads it, and it is passed
     * by reference.
     */
    lateinit var dashboardBalances: DashboardBalances
    lateinit var accountNumber : String
    lateinit var dashboardObservable : Observable<Array<DashboardBalances>>

    /**
     * The orders page gets a new OrdersFragment on each getItem call; this instance is not
     * returned by the pager.
     */
    val ordersfragment = OrdersFragment()

    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_watch_list, container, false)


        if(arguments != null)
            // If arguments exist but hold no "account" string, the second !! throws; if there are
            // no arguments, accountNumber stays unset and the first getItem call throws.
            accountNumber = arguments!!.getString("account")!!

        setHasOptionsMenu(true)
        val upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        // SRC_ATOP replaces the drawable's colour with the theme colour and keeps its alpha, so
        // the back arrow matches the navigation text.
        upArrow.setColorFilter(ThemeManager.sharedInsance.theme.navigationTextColorInt, PorterDuff.Mode.SRC_ATOP)
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(upArrow)

        val tabLayout = view.findViewById(R.id.tabLayout) as TabLayout
        tabLayout.addTab(tabLayout.newTab().setText("BALANCES"))
        tabLayout.addTab(tabLayout.newTab().setText("ORDERS"))
        tabLayout.addTab(tabLayout.newTab().setText("GAINS"))
        tabLayout.addTab(tabLayout.newTab().setText("HISTORY"))

        backStackListener = FragmentManager.OnBackStackChangedListener {
            if(fragmentManager != null) {
                val currentFragment = fragmentManager!!.findFragmentById(R.id.frame_layout)
                if (currentFragment !== null) {
                    val currentFragmentName = currentFragment::class.java.name
                    // Matched by fully qualified class name, so the title changes only when this
                    // fragment type is on top of frame_layout again.
                    if (currentFragmentName.contains("com.tallevo.rho.ui.fragments.AccountDetailsFragment")) {
                        // The preference getter returns a nullable Boolean, so !! throws if no
                        // value comes back; white text is used for the dark theme and black
                        // otherwise.
                        if (Common.sharedInsance.getBooleanPreference(activity, "darkTheme")!!)
                            (activity as AppCompatActivity).supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + accountNumber + "</font>"))
                        else
                            (activity as AppCompatActivity).supportActionBar!!.setTitle(Html.fromHtml("<font color='#000000'>" + accountNumber + "</font>"))
                    }
                    Log.d("", "")
                }
            }
        }
        // Registered on the fragment manager, which outlives this view, so onDestroyView must
        // remove it.
        fragmentManager!!.addOnBackStackChangedListener(backStackListener!!)

        val viewPager = view.findViewById(R.id.pager) as ViewPager

        viewPager.setOffscreenPageLimit(1)
        tabLayout.setSelectedTabIndicatorColor(ThemeManager.sharedInsance.theme.tintColor)
        tabLayout.setTabTextColors(ThemeManager.sharedInsance.theme.sectionHeaderLabelColor , ThemeManager.sharedInsance.theme.tintColor)
        tabLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.navigationColor)

        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        
        // The page count comes from the tab count, which is 4 here, so positions 0 to 3 reach real
        // pages.
        val adapter = PagerAdapter(fragmentManager!!, tabLayout.tabCount)
        viewPager.adapter = adapter

        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        // setupWithViewPager rebuilds the tabs from the adapter, which gives no page titles, so
        // the labels are set again below.
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.getTabAt(0)!!.text = "BALANCES"
        tabLayout.getTabAt(1)!!.text = "ORDERS"
        tabLayout.getTabAt(2)!!.text = "GAINS"
        tabLayout.getTabAt(3)!!.text = "HISTORY"

        // Replaces the selection listener that setupWithViewPager installed, so selecting a tab
        // only moves the pager to that position.
        tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        backStackListener?.let { fragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    /**
     * FragmentStatePagerAdapter may destroy pages and call getItem again, so each call builds a
     * new fragment and copies the current fields into it.
     */
    inner class PagerAdapter(fragmentManager: FragmentManager, internal var mNumOfTabs: Int) : FragmentStatePagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {

            when (position) {
                0 -> {
                    val balanceFragment = BalanceFragment()
                    balanceFragment.accountNumber = accountNumber
                    balanceFragment.dashboardBordBalances = dashboardBalances
                    balanceFragment.dashboardObservable = dashboardObservable
                    return balanceFragment
                }
                1 -> {
                    // Set on the OrdersFragment class rather than on one instance, so every
                    // OrdersFragment reads the last value written here.
                    OrdersFragment.accountNumber = accountNumber
                    return OrdersFragment()
                }
                2 -> {
                    val gainsFragment = GainsFragment()
                    gainsFragment.accountNumber = accountNumber
                    return gainsFragment
                }
                3 -> {
                    val historyFragment = HistoryFragment()
                    historyFragment.accountNumber = accountNumber
                    return historyFragment

                }
                else -> return Fragment()
            }
        }

        override fun getCount(): Int {
            // Any position from 4 upward falls to the else branch and gets an empty Fragment.
            return mNumOfTabs
        }

    }



    companion object {

        /**
         * Factory method to create a new instance of this fragment.

         * @return A new instance of fragment AccountDetailsFragment.
         */

        @JvmStatic
        fun newInstance(): AccountDetailsFragment {
            val fragment = AccountDetailsFragment()
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // The !! on context throws if the fragment is detached; while attached, every resume logs
        // one "account_details" visit.
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("account_details")
    }
}
