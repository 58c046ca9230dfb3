/*
 * Hosts the advanced-order screen: a themed header with stock and option search entries, above a
 * frame that shows one of OCOFragment, OTOFragment or OTOCOFragment. The user switches between
 * them with three buttons or with horizontal swipes. The buttons and the swipe listener share
 * currentSelected and previousSelected, numbered 1 to 3 for OCO, OTO and OTOCO, which decide the
 * next child and which way its animation slides. Tapping a search header starts
 * SymbolSearchActivity with a request code, and onActivityResult routes the returned symbol either
 * straight to TradeActivity or first through OptionsActivity and then to TradeActivity.
 * onCreateSlideView builds a separate card selector over the same three children, tracking the
 * choice in selectedAdvancedOrder against listArray.
 */
package com.tallevo.rho.ui.fragments.advancedorders

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.card.MaterialCardView
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.activities.OptionsActivity
import com.tallevo.rho.ui.activities.SymbolSearchActivity
import com.tallevo.rho.ui.activities.TradeActivity
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.OnSwipeTouchListener

/**
 * Key under which setArguments looks up a nested Bundle inside the arguments it receives.
 */
private const val ARG_OBJECT = "object"

/**
 * Fragment that owns the order-type switcher and the search-to-trade flow. Its view fields start
 * null and are filled by onCreateView or onCreateSlideView. The listeners call activity!! or cast
 * activity to Context, so they expect the fragment to be attached when they run.
 */
@SuppressLint("Registered")
class AdvancedOrderFragment : Fragment() {
    /**
     * Index of the child on screen: 1 for OCO, 2 for OTO, 3 for OTOCO. Buttons set it directly;
     * swipes step it by one and pull it back into 1..3 when it runs past either end.
     */
    var currentSelected = 1
    /**
     * Index of the child shown before the last button press or swipe. Only the OCO and OTO buttons
     * read it, to choose whether the incoming child slides in from the left or from the right.
     */
    var previousSelected = 1
    /**
     * Request codes are matched again in onActivityResult, so they must stay distinct: 101 is the
     * stock search, 103 the option-side symbol search, and 104 the option contract pick that
     * follows it.
     */
    val optionResult = 102
    var symbolResult = 101
    var searchSymbolStockOption = 103
    val optionResultStockOption = 104

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    var tv_oco: TextView? = null
    var tv_oto: TextView? = null
    var tv_otoco: TextView? = null

    var mat_oco: MaterialCardView? = null
    var mat_oto: MaterialCardView? = null
    var mat_otoco: MaterialCardView? = null

    var cv_oco: LinearLayout? = null
    var cv_oto: LinearLayout? = null
    var cv_otoco: LinearLayout? = null

    var relativeLayout: RelativeLayout? = null
    /**
     * Name of the card selected in the slide UI. Each card is repainted by comparing this string
     * with the literal OCO, OTO or OTOCO, so it must hold one of the listArray entries exactly.
     */
    var selectedAdvancedOrder: String? = null
    /**
     * Colour string the card labels are checked against in onCreateSlideView; nothing in this
     * class assigns it after construction.
     */
    var textColor: String = "#279CD3"

    /**
     * Default selection before any view exists. onCreateSlideView sets it to listArray[0] again, so a
     * recreated view always starts on OCO.
     */
    init {
        selectedAdvancedOrder = listArray[0]
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * Passes the bundle to the base class, which stores it for later getArguments calls.
     */
    public override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        args?.getParcelable<Bundle>(ARG_OBJECT)
    }


    /**
     * Inflates fragment_advanced_order, themes its header, wires the search entries, the three
     * order buttons and the swipe gestures, and commits OCOFragment as the first child. Each view
     * lookup is null-checked or used through ?., so a layout without one of these ids skips that
     * step instead of throwing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_advanced_order, container, false)
        // Makes the fragment take part in the options menu, which is what gets
        // onPrepareOptionsMenu called so it can hide the host's items.
        setHasOptionsMenu(true);


        this.mainLayout = view.findViewById(R.id.mainLayout)
        tv_quickTrade = view.findViewById(R.id.tv_quicktrade) as TextView?
        if (tv_quickTrade != null) {
            tv_quickTrade!!.setTextColor(ThemeManager.sharedInsance.theme.tradeTextColor)
        }

        // Theme colours are read from the shared ThemeManager instance once, here; a theme change
        // later only shows after the view is inflated again.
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
            // The drawable id comes from the theme and is resolved against the activity's theme,
            // so activity must be attached at this point.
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

        // The buttons and header rows are kept in fields because the click and swipe listeners
        // below recolour the buttons after onCreateView has returned.
        btnOCO = view.findViewById(R.id.btnOCO)
        btnOTO = view.findViewById(R.id.btnOTO)
        btnOTOCO = view.findViewById(R.id.btnOTOCO)
        topView = view.findViewById(R.id.topView)
        topView1 = view.findViewById(R.id.topView1)
        // Stock search: SymbolSearchActivity answers under symbolResult (101), and
        // onActivityResult sends that symbol straight to TradeActivity. A page-visit event is
        // logged before the launch.
        topView?.setOnClickListener {
            val intent = Intent(activity!!, SymbolSearchActivity::class.java)
            MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("quick_trade_stock")
            startActivityForResult(intent, this.symbolResult)
        }

        // Option search: the same SymbolSearchActivity, told apart only by request code 103, whose
        // result goes on to OptionsActivity for a contract choice.
        topView1?.setOnClickListener {
            val intent = Intent(activity!!, SymbolSearchActivity::class.java)
            MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("quick_trade_option")
            startActivityForResult(intent, searchSymbolStockOption)

        }
        // Shows OCO. The slide direction depends on the tab the user came from: with
        // previousSelected 2 (OTO) the new child enters from the left. In every other case it
        // enters from the right, so coming from OTOCO (3) it also enters from the right.
        btnOCO?.setOnClickListener {
            currentSelected = 1
            btnOTO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            btnOTOCO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            btnOCO?.setTextColor(Color.parseColor("#498CBE"))

            // A new child is built on every press and replace removes the old one. Nothing is
            // added to the back stack, so Back does not step between order types.
            val fragmentB = OCOFragment()
            val fragmentManagerB = childFragmentManager
            val fragmentTransactionB = fragmentManagerB.beginTransaction()

            if (previousSelected == 2)
                // Only the enter and exit animations play here; the pop pair would need a back
                // stack entry, which these transactions never add.
                fragmentTransactionB.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
            else
                fragmentTransactionB.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            // Set only after the animation is chosen, because that choice reads the old value.
            previousSelected = 1
            fragmentTransactionB.replace(R.id.mainFrameLayout, fragmentB)
            fragmentTransactionB.commit()

        }
        // Shows OTO, sliding in from the left only when coming back from OTOCO (previousSelected
        // 3); from OCO, or on a repeat press, it enters from the right.
        btnOTO?.setOnClickListener {
            currentSelected = 2
            btnOTO?.setTextColor(Color.parseColor("#498CBE"))
            btnOTOCO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            btnOCO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            val fragmentB = OTOFragment()
            val fragmentManagerB = childFragmentManager
            val fragmentTransactionB = fragmentManagerB.beginTransaction()

            if (previousSelected == 3)
                fragmentTransactionB.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
            else
                fragmentTransactionB.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            previousSelected = 2
            fragmentTransactionB.replace(R.id.mainFrameLayout, fragmentB)
            fragmentTransactionB.commit()

        }
        // Shows OTOCO. It is the last tab, so this child always enters from the right and
        // previousSelected is not consulted.
        btnOTOCO?.setOnClickListener {
            currentSelected = 3
            btnOTOCO?.setTextColor(Color.parseColor("#498CBE"))
            btnOTO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            btnOCO?.setTextColor(this.activity!!.resources.getColor(R.color.informationLabelColor))
            val fragmentB = OTOCOFragment()
            val fragmentManagerB = childFragmentManager
            val fragmentTransactionB = fragmentManagerB.beginTransaction()
            fragmentTransactionB.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            fragmentTransactionB.replace(R.id.mainFrameLayout, fragmentB)
            fragmentTransactionB.commit()
            previousSelected = 3
        }

        // Must be assigned before the swipe listener is attached below; that call goes through
        // mainFrameLayout?. and would silently do nothing on null.
        this.mainFrameLayout = view.findViewById(R.id.mainFrameLayout)
        //now select the OCO fragment
        val fragmentB = OCOFragment()
        val fragmentManagerB = childFragmentManager
        val fragmentTransactionB = fragmentManagerB.beginTransaction()

        // Committed without animations so the first child simply appears, matching the initial
        // value 1 of currentSelected and previousSelected.
        fragmentTransactionB.replace(R.id.mainFrameLayout, fragmentB)
        fragmentTransactionB.commit()

        // Swipes on the frame step through the order types in tab order: left moves forward, right
        // moves back. The listener is built with the fragment's context, which requires the
        // fragment to be attached.
        this@AdvancedOrderFragment.mainFrameLayout?.setOnTouchListener(object : OnSwipeTouchListener(this@AdvancedOrderFragment.context!!) {
            override fun onSwipeLeft() {
                super.onSwipeLeft()
                // Example: on OTO (2), a left swipe makes 3 and shows OTOCO entering from the
                // right. On OTOCO, a left swipe makes 4, which fails the check and is reset to 3
                // with no transaction.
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
                            // Swipes highlight each order type with its own literal colour, while
                            // the buttons all use one colour, so the active button's colour
                            // depends on how it was reached.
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
                    // Clamping back to 3 means the next right swipe yields 2 and moves to OTO,
                    // instead of stopping at 3 and showing OTOCO again.
                    currentSelected = 3
                }
            }

            override fun onSwipeRight() {
                super.onSwipeRight()
                // Mirror of onSwipeLeft: steps back one tab and slides the new child in from the
                // left. Example: from OTO (2), a right swipe makes 1 and shows OCO; from OCO, a
                // right swipe makes 0, which is reset to 1.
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
                    // Pulls the index back to the first tab, so a following left swipe makes 2 and
                    // goes to OTO.
                    currentSelected = 1
                }
            }
        })


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    /**
     * Chains the search flows: code 103 opens OptionsActivity with the picked symbol, while 101
     * and 104 end in TradeActivity. Results other than RESULT_OK, such as a cancelled search, are
     * ignored and leave the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            //call a start the option activity for selection the option contract
            if (requestCode == searchSymbolStockOption) {
                // With a null data intent the symbol stays null, and OptionsActivity is still
                // started with a null symbol extra.
                var stringExtra: String? = null
                if (data != null) {
                    stringExtra = data.getStringExtra("symbol")
                }
                // Second step of the option flow. Only the symbol is read from the search result,
                // so the price, change and percentage extras are sent as Int zeros.
                val optionsActivity = Intent(activity!!, OptionsActivity::class.java)
                optionsActivity.putExtra("symbol", stringExtra)
                optionsActivity.putExtra("lastPrice", 0)
                optionsActivity.putExtra("change", 0)
                optionsActivity.putExtra("changePer", 0)
                // The request code is also sent as an extra; the activity's result must come back
                // under code 104 to reach the last branch below.
                optionsActivity.putExtra("resultCode", optionResultStockOption)
                startActivityForResult(optionsActivity, optionResultStockOption)
            } else if (requestCode == symbolResult) {
                var symbol: String? = null
                if (data != null) {
                    symbol = data.getStringExtra("symbol")
                }

                // Trading opens only once DashboardFragment's balance list has at least one entry.
                // With an empty list the user gets a dialog and nothing is launched.
                if (DashboardFragment.dashboardBalances.size > 0) {
                    val i = Intent(activity, TradeActivity::class.java)
                    i.putExtra("symbol", symbol)
                    startActivity(i)

                } else
                    Common.sharedInsance
                        .showDialog(activity, "Accounts data not available")

            } else if (requestCode == optionResultStockOption) {
                val symbol = data!!.getStringExtra("symbol")
                val i = Intent(activity!!, TradeActivity::class.java)
                i.putExtra("symbol", symbol)
                startActivity(i)

            }
        }
    }

    /**
     * Hides the host's watchlist, search and filter items while this fragment is shown. Each
     * lookup is null-checked because the menu in use may not contain that item.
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
     * Logs a "trade" page visit on every resume, including returns from the search, options and
     * trade activities this fragment starts.
     */
    override fun onResume() {
        super.onResume()
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("trade")
    }

    /**
     * View references filled in onCreateView; they stay null until then, and the listeners read
     * them through ?..
     */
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

    /**
     * Holds the current order child and receives the swipe gestures.
     */
    var mainFrameLayout: FrameLayout? = null
    var btnOCO: Button? = null
    var btnOTO: Button? = null
    var btnOTOCO: Button? = null
    private var viewPager: ViewPager? = null

    /**
     * The card UI of fragment_screen_slide: OCO, OTO and OTOCO cards that put the chosen order's
     * fragment into child_fragment_container.
     */
    fun onCreateSlideView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // fragment_screen_slide holds each order type as a MaterialCardView wrapping a
        // LinearLayout and a label, and the three views of one card are coloured together.
        val rootView = inflater.inflate(
            R.layout.fragment_screen_slide,
            container, false
        ) as ViewGroup
        mat_oco = rootView.findViewById(R.id.mat_oco)
        mat_oto = rootView.findViewById(R.id.mat_oto)
        mat_otoco = rootView.findViewById(R.id.mat_otoco)

        tv_oco = rootView.findViewById(R.id.tv_oco)
        tv_oto = rootView.findViewById(R.id.tv_oto)
        tv_otoco = rootView.findViewById(R.id.tv_otoco)
        cv_oco = rootView.findViewById(R.id.cv_oco)
        cv_oto = rootView.findViewById(R.id.cv_oto)
        cv_otoco = rootView.findViewById(R.id.cv_otoco)

        // Root area whose touch listener below clears the highlight from every card.
        relativeLayout = rootView.findViewById(R.id.relativeLayout)
        selectedAdvancedOrder = listArray[0];

        // Each card is painted from selectedAdvancedOrder. The matching card's MaterialCardView
        // and inner layout get rho_light_blue_color and its label gets rho_color_white; the other
        // cards get rho_light_white_color with rho_color_black labels. With the default OCO, only
        // the first card is highlighted.
        mat_oco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OCO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
        // `activity as Context` throws when the fragment is not attached. This code only runs from
        // onCreateSlideView and view callbacks, while an activity is present.
        cv_oco?.setBackgroundColor(if (selectedAdvancedOrder == "OCO") ContextCompat.getColor(
            activity as Context, R.color.rho_light_blue_color
        ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
        // Both arms of this textColor check pick the same resource, so the label colour depends
        // only on whether its card is the selected one.
        tv_oco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
        ) else ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
        ))

        // The OTO and OTOCO cards follow the same rule as OCO, each keyed on its own name.
        mat_oto?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OTO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
        cv_oto?.setBackgroundColor(if (selectedAdvancedOrder == "OTO") ContextCompat.getColor(
            activity as Context, R.color.rho_light_blue_color
        ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
        tv_oto?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
        ) else ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
        ))

        mat_otoco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OTOCO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
        cv_otoco?.setBackgroundColor(if (selectedAdvancedOrder == "OTOCO") ContextCompat.getColor(
            activity as Context, R.color.rho_light_blue_color
        ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
        tv_otoco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
        ) else ContextCompat.getColor(
            activity as Context,
            if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
        ))

        // A tap sets selectedAdvancedOrder and then repaints all three cards, not just the tapped
        // one, so the card picked before loses its highlight. Example: after OTO was picked,
        // tapping here sets OCO, returns the OTO card to rho_light_white_color with black text and
        // highlights OCO.
        cv_oco?.setOnClickListener {
            selectedAdvancedOrder = listArray[0];
            mat_oco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OCO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_oco?.setBackgroundColor(if (selectedAdvancedOrder == "OCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_oto?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OTO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_oto?.setBackgroundColor(if (selectedAdvancedOrder == "OTO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oto?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_otoco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OTOCO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_otoco?.setBackgroundColor(if (selectedAdvancedOrder == "OTOCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_otoco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            // Shows the chosen order type in child_fragment_container through
            // parentFragmentManager, so the container is looked up in the host's view hierarchy
            // rather than among this fragment's own children. No animation or back stack entry is
            // used.
            val fragment: Fragment = OCOFragment()
            val fragmentManager: FragmentManager = parentFragmentManager

            fragmentManager.beginTransaction().replace(R.id.child_fragment_container, fragment)
                .commit()

        }

        // Same repaint as the OCO card, with selectedAdvancedOrder set to OTO and OTOFragment
        // placed in the container.
        cv_oto?.setOnClickListener {
            selectedAdvancedOrder = listArray[1];
            mat_oco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OCO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_oco?.setBackgroundColor(if (selectedAdvancedOrder == "OCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_oto?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OTO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_oto?.setBackgroundColor(if (selectedAdvancedOrder == "OTO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oto?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_otoco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OTOCO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_otoco?.setBackgroundColor(if (selectedAdvancedOrder == "OTOCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_otoco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            val fragment: Fragment = OTOFragment()
            val fragmentManager: FragmentManager = parentFragmentManager

            fragmentManager.beginTransaction().replace(R.id.child_fragment_container, fragment)
                .commit()
        }

        // Same pattern for OTOCO, the third entry of listArray.
        cv_otoco?.setOnClickListener {
            selectedAdvancedOrder = listArray[2];
            mat_oco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OCO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_oco?.setBackgroundColor(if (selectedAdvancedOrder == "OCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_oto?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OTO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_oto?.setBackgroundColor(if (selectedAdvancedOrder == "OTO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oto?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTO") R.color.rho_color_white else R.color.rho_color_black
            ))

            mat_otoco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, if (selectedAdvancedOrder == "OTOCO") R.color.rho_light_blue_color else R.color.rho_light_white_color))
            cv_otoco?.setBackgroundColor(if (selectedAdvancedOrder == "OTOCO") ContextCompat.getColor(
                activity as Context, R.color.rho_light_blue_color
            ) else ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_otoco?.setTextColor(if (textColor.equals("#DEE1E6")) ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ) else ContextCompat.getColor(
                activity as Context,
                if (selectedAdvancedOrder == "OTOCO") R.color.rho_color_white else R.color.rho_color_black
            ))

            val fragment: Fragment = OTOCOFragment()
            val fragmentManager: FragmentManager = parentFragmentManager

            fragmentManager.beginTransaction().replace(R.id.child_fragment_container, fragment)
                .commit()

        }
        // Every touch event that reaches the root layout, whether down, move or up, paints all
        // cards white and all labels colorPrimary. selectedAdvancedOrder is left unchanged, so the
        // next card tap repaints from that string.
        relativeLayout?.setOnTouchListener { v: View?, event: MotionEvent? ->
            cv_oco?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            cv_oto?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            cv_otoco?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            mat_oco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            mat_oto?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            mat_otoco?.setCardBackgroundColor(ContextCompat.getColor(activity as Context, R.color.rho_light_white_color))
            tv_oco?.setTextColor(
                if (textColor.equals(
                        "#DEE1E6"
                    )
                ) ContextCompat.getColor(
                    activity as Context,
                    R.color.colorPrimary
                ) else ContextCompat.getColor(activity as Context, R.color.colorPrimary)
            )
            tv_oto?.setTextColor(
                if (textColor.equals(
                        "#DEE1E6"
                    )
                ) ContextCompat.getColor(
                    activity as Context,
                    R.color.colorPrimary
                ) else ContextCompat.getColor(activity as Context, R.color.colorPrimary)
            )
            tv_otoco?.setTextColor(
                if (textColor.equals(
                        "#DEE1E6"
                    )
                ) ContextCompat.getColor(
                    activity as Context, R.color.colorPrimary
                ) else ContextCompat.getColor(activity as Context, R.color.colorPrimary)
            )
            // Returning false marks the event as not consumed, so the layout's own touch handling
            // still runs after this listener.
            false
        }
        // The first child matches the default selection listArray[0]. This runs on every
        // onCreateSlideView, so a recreated view shows OCOFragment even if another card was picked
        // before.
        val fragment: Fragment = OCOFragment()
        // Uses the same manager and container as the card taps, so a later tap replaces this
        // initial child.
        val fragmentManager: FragmentManager = parentFragmentManager
        fragmentManager.beginTransaction().replace(R.id.child_fragment_container, fragment).commit()


        return rootView
    }

}

/**
 * Order names in tab order. The slide cards use indexes 0, 1 and 2, and the string comparisons in
 * onCreateSlideView depend on these exact spellings.
 */
private val listArray: Array<String> =
    arrayOf<String>("OCO", "OTO", "OTOCO")
