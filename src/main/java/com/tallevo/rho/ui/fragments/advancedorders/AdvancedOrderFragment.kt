package com.tallevo.rho.ui.fragments.advancedorders

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.activities.OptionsActivity
import com.tallevo.rho.ui.activities.SymbolSearchActivity
import com.tallevo.rho.ui.activities.TradeActivity
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.OnSwipeTouchListener

class AdvancedOrderFragment : Fragment() {
    /**
     * Index of the tab on show: 1 is OCO, 2 is OTO, 3 is OTOCO. It starts at 1 because OCO is the
     * fragment placed when the view is created. Button taps and swipes both update it, so the two
     * stay in step.
     */
    var currentSelected = 1
    /**
     * Tab that was last shown. Button taps use it to choose the slide direction, so it must be set
     * after the direction is picked.
     */
    var previousSelected = 1
    /**
     * Request codes for the screens started from here. onActivityResult tells the flows apart by
     * these values, so all four must stay distinct.
     */
    val optionResult = 102
    var symbolResult = 101
    var searchSymbolStockOption = 103
    val optionResultStockOption = 104

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_advanced_order, container, false)
        // This must be set for onPrepareOptionsMenu to be called, and that method hides the host's
        // menu items while this screen is shown.
        setHasOptionsMenu(true);


        this.mainLayout = view.findViewById(R.id.mainLayout)
        tv_quickTrade = view.findViewById(R.id.tv_quicktrade) as TextView?
        if (tv_quickTrade != null) {
            tv_quickTrade!!.setTextColor(ThemeManager.sharedInsance.theme.tradeTextColor)
        }

        if (mainLayout != null) {
            mainLayout!!.setBackgroundColor(ThemeManager.sharedInsance.theme.navigationColor)
        }
        tv_stock = view.findViewById(R.id.tv_stock) as TextView?
        tv_stockDesc = view.findViewById(R.id.tv_stock_description) as TextView?

        if (tv_stock != null) {
            tv_stock!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }

        if (tv_stockDesc != null) {
            tv_stockDesc!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }

        iv_stock = view.findViewById(R.id.iv_stock) as ImageView?

        if (iv_stock != null) {
            iv_stock!!.setBackgroundColor(ThemeManager.sharedInsance.theme.imageBackground)
        }

        if (iv_stock != null) {
            // The drawable is resolved against the activity theme, so the image follows the active
            // ThemeManager theme.
            iv_stock!!.setImageDrawable(this.activity!!.resources.getDrawable(ThemeManager.sharedInsance.theme.singleStockImage,this.activity!!.theme));
        }

        tv_option = view.findViewById(R.id.tv_option) as TextView?
        tv_optionDesc = view.findViewById(R.id.tv_option_desc) as TextView?

        if (tv_option != null) {
            tv_option!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }

        if (tv_optionDesc != null) {
            tv_optionDesc!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }

        iv_option = view.findViewById(R.id.iv_option) as ImageView?

        if (iv_option != null) {
            iv_option!!.setBackgroundColor(ThemeManager.sharedInsance.theme.imageBackground)
        }

        if (iv_option != null) {
            iv_option!!.setImageDrawable(this.activity!!.resources.getDrawable(ThemeManager.sharedInsance.theme.singleOptionImage,this.activity!!.theme));
        }

        btnOCO = view.findViewById(R.id.btnOCO)
        btnOTO = view.findViewById(R.id.btnOTO)
        btnOTOCO = view.findViewById(R.id.btnOTOCO)
        topView = view.findViewById(R.id.topView)
        topView1 = view.findViewById(R.id.topView1)
        // The top row starts a plain stock search whose result opens TradeActivity.
        topView?.setOnClickListener {
            val intent = Intent(activity!!, SymbolSearchActivity::class.java)
            MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("quick_trade_stock")
            startActivityForResult(intent, this.symbolResult)
        }

        // The second row starts the stock-option search, which continues to OptionsActivity before
        // trading.
        topView1?.setOnClickListener {
            val intent = Intent(activity!!, SymbolSearchActivity::class.java)
            MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("quick_trade_option")
            startActivityForResult(intent, searchSymbolStockOption)

        }
        btnOCO?.setOnClickListener {
            currentSelected = 1
            btnOTO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            btnOTOCO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            btnOCO?.setTextColor(Color.parseColor("#498CBE"))

            val fragmentB = OCOFragment()
            val fragmentManagerB = childFragmentManager
            val fragmentTransactionB = fragmentManagerB.beginTransaction()

            // Coming from OTO, which sits to the right, OCO slides in from the left. From anywhere
            // else it slides in from the right.
            if (previousSelected == 2)
                fragmentTransactionB.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
            else
                fragmentTransactionB.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            previousSelected = 1
            fragmentTransactionB.replace(R.id.mainFrameLayout, fragmentB)
            fragmentTransactionB.commit()

        }
        btnOTO?.setOnClickListener {
            currentSelected = 2
            btnOTO?.setTextColor(Color.parseColor("#498CBE"))
            btnOTOCO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            btnOCO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            val fragmentB = OTOFragment()
            val fragmentManagerB = childFragmentManager
            val fragmentTransactionB = fragmentManagerB.beginTransaction()

            // Coming from OTOCO, which sits to the right, OTO slides in from the left. Otherwise
            // it comes from the right, as when leaving OCO.
            if (previousSelected == 3)
                fragmentTransactionB.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
            else
                fragmentTransactionB.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            previousSelected = 2
            fragmentTransactionB.replace(R.id.mainFrameLayout, fragmentB)
            fragmentTransactionB.commit()

        }
        btnOTOCO?.setOnClickListener {
            currentSelected = 3
            btnOTOCO?.setTextColor(Color.parseColor("#498CBE"))
            btnOTO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            btnOCO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            val fragmentB = OTOCOFragment()
            val fragmentManagerB = childFragmentManager
            val fragmentTransactionB = fragmentManagerB.beginTransaction()
            // OTOCO is the rightmost tab, so it always slides in from the right whatever was shown
            // before.
            fragmentTransactionB.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            fragmentTransactionB.replace(R.id.mainFrameLayout, fragmentB)
            fragmentTransactionB.commit()
            previousSelected = 3
        }

        this.mainFrameLayout = view.findViewById(R.id.mainFrameLayout)
        //now select the OCO fragment
        val fragmentB = OCOFragment()
        val fragmentManagerB = childFragmentManager
        val fragmentTransactionB = fragmentManagerB.beginTransaction()

        fragmentTransactionB.replace(R.id.mainFrameLayout, fragmentB)
        fragmentTransactionB.commit()

        // Swipes are detected on the frame that holds the order fragment, not on the tab buttons.
        this@AdvancedOrderFragment.mainFrameLayout?.setOnTouchListener(object : OnSwipeTouchListener(this.context!!) {
            override fun onSwipeLeft() {
                super.onSwipeLeft()
                // Swiping left moves one tab to the right (1 OCO, 2 OTO, 3 OTOCO). Past the last
                // tab the counter briefly reaches 4, nothing is replaced, and it is clamped back
                // to 3, so a swipe on OTOCO does nothing.
                currentSelected += 1
                if (currentSelected <= 3) {
                    when (currentSelected) {
                        1 -> {
                            previousSelected = 1
                            val fragment = OCOFragment()
                            val fragmentManager = childFragmentManager
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            fragmentTransaction.replace(R.id.mainFrameLayout, fragment)
                            fragmentTransaction.commit()
                            btnOTO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                            btnOTOCO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                            btnOCO?.setTextColor(Color.parseColor("#FF8749"))
                        }

                        2 -> {
                            previousSelected = 2
                            val fragment1 = OTOFragment()
                            val fragmentManager1 = childFragmentManager
                            val fragmentTransaction1 = fragmentManager1.beginTransaction()
                            fragmentTransaction1.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            fragmentTransaction1.replace(R.id.mainFrameLayout, fragment1)
                            fragmentTransaction1.commit()
                            btnOTO?.setTextColor(Color.parseColor("#279CD3"))
                            btnOTOCO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                            btnOCO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                        }

                        3 -> {
                            previousSelected = 3
                            val fragment2 = OTOCOFragment()
                            val fragmentManager2 = childFragmentManager
                            val fragmentTransaction2 = fragmentManager2.beginTransaction()
                            fragmentTransaction2.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            fragmentTransaction2.replace(R.id.mainFrameLayout, fragment2)
                            fragmentTransaction2.commit()
                            btnOTOCO?.setTextColor(Color.parseColor("#ed5454"))
                            btnOTO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                            btnOCO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                        }
                    }
                } else if (currentSelected > 3) {
                    currentSelected = 3
                }
            }

            override fun onSwipeRight() {
                super.onSwipeRight()
                // Swiping right moves one tab to the left. From OCO the counter drops to 0,
                // nothing is replaced, and it is reset to 1, so currentSelected stays within 1..3.
                currentSelected -= 1
                if (currentSelected >= 1) {
                    when (currentSelected) {
                        1 -> {
                            previousSelected = 1
                            val fragment = OCOFragment()
                            val fragmentManager = childFragmentManager
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
                            fragmentTransaction.replace(R.id.mainFrameLayout, fragment)
                            fragmentTransaction.commit()
                            btnOTO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                            btnOTOCO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                            btnOCO?.setTextColor(Color.parseColor("#FF8749"))
                        }

                        2 -> {
                            previousSelected = 2
                            val fragment = OTOFragment()
                            val fragmentManager = childFragmentManager
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
                            fragmentTransaction.replace(R.id.mainFrameLayout, fragment)
                            fragmentTransaction.commit()
                            btnOTO?.setTextColor(Color.parseColor("#279CD3"))
                            btnOTOCO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                            btnOCO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                        }

                        3 -> {
                            previousSelected = 3
                            val fragment1 = OTOCOFragment()
                            val fragmentManager1 = childFragmentManager
                            val fragmentTransaction1 = fragmentManager1.beginTransaction()
                            fragmentTransaction1.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
                            fragmentTransaction1.replace(R.id.mainFrameLayout, fragment1)
                            fragmentTransaction1.commit()
                            btnOTOCO?.setTextColor(Color.parseColor("#ed5454"))
                            btnOTO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                            btnOCO?.setTextColor(this@AdvancedOrderFragment.activity!!.resources.getColor(R.color.informationLabelColor))
                        }
                    }
                } else if (currentSelected <= 0) {
                    currentSelected = 1
                }
            }
        })


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    /**
     * Two flows run through this method. A stock search (101) opens TradeActivity directly. A
     * stock-option search (103) first opens OptionsActivity (104), and its result then opens
     * TradeActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled or failed results are ignored, so backing out of any step leaves this screen
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            //call a start the option activity for selection the option contract
            if (requestCode == searchSymbolStockOption) {
                // With no result intent the symbol stays null and is still forwarded to
                // OptionsActivity.
                var stringExtra: String? = null
                if (data != null) {
                    stringExtra = data.getStringExtra("symbol")
                }
                val optionsActivity = Intent(activity!!, OptionsActivity::class.java)
                optionsActivity.putExtra("symbol", stringExtra)
                // Only the symbol is known at this point, so the price and change fields are sent
                // as zero.
                optionsActivity.putExtra("lastPrice", 0)
                optionsActivity.putExtra("change", 0)
                optionsActivity.putExtra("changePer", 0)
                // The same code used as the request code on the next line is also passed as an
                // extra.
                optionsActivity.putExtra("resultCode", optionResultStockOption)
                startActivityForResult(optionsActivity, optionResultStockOption)
            } else if (requestCode == symbolResult) {
                var symbol: String? = null
                if (data != null) {
                    symbol = data.getStringExtra("symbol")
                }

                // Trading needs at least one loaded account balance. If there are none, the user
                // gets a dialog and TradeActivity is not opened.
                if (DashboardFragment.dashboardBalances.size > 0) {
                    val i = Intent(activity, TradeActivity::class.java)
                    i.putExtra("symbol", symbol)
                    startActivity(i)

                } else
                    Common.sharedInsance
                        .showDialog(activity, "Accounts data not available")

            } else if (requestCode == optionResultStockOption) {
                // This is the second step of the option flow; the symbol comes back from
                // OptionsActivity.
                val symbol = data!!.getStringExtra("symbol")
                val i = Intent(activity!!, TradeActivity::class.java)
                i.putExtra("symbol", symbol)
                startActivity(i)

            }
        }
    }

    /**
     * Hides the host's watchlist, search and filter items. Each lookup may return null when the
     * host menu lacks that item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val item2 = menu.findItem(R.id.watchlist)
        if (item2 != null)
            item2.isVisible = false
        val item1 = menu.findItem(R.id.filterHistory)
        if (item1 != null)
            item1.isVisible = false


        val item = menu.findItem(R.id.action_search)
        if (item != null)
            item.isVisible = false
        val item3 = menu.findItem(R.id.filterHistory)
        if (item3 != null)
            item3.isVisible = false

        val item4 = menu.findItem(R.id.filterOrder)
        if (item4 != null)
            item4.isVisible = false

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Logs a visit each time the screen resumes, not only when it is first created.
     */
    override fun onResume() {
        super.onResume()
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("trade")
    }

    var tv_quickTrade: TextView? = null
    var iv_stock: ImageView? = null
    var tv_stock: TextView? = null
    var tv_stockDesc: TextView? = null
    var iv_option: ImageView? = null
    var tv_option: TextView? = null
    var tv_optionDesc: TextView? = null
    var mainLayout: LinearLayout? = null
    var topView: RelativeLayout? = null
    var topView1: RelativeLayout? = null

    var mainFrameLayout: FrameLayout? = null
    var btnOCO: Button? = null
    var btnOTO: Button? = null
    var btnOTOCO: Button? = null
    private var viewPager: ViewPager? = null

}
