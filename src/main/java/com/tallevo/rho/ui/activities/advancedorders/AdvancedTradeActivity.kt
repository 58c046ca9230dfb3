/*
 * Builds a conditional multi-leg order (oco, oto or otoco) from intent extras, lets the user edit
 * each leg in its own panel and sends the result for preview. onCreate reads the extras, fills
 * advancedLegs with two or three legs, wires the panel listeners, then calls observers() to
 * subscribe to the view model's preview, error, chart and quote streams. Quotes polled by a Timer
 * started in onResume copy bid and ask into each leg's limit and stop price until the user
 * confirms a price, which the limitPriceUpdated and stopPriceUpdated flags record. Chart series
 * for three periods arrive asynchronously and are cached as CombinedData and BarData, and the
 * period buttons swap the cached data into the chart pairs. A preview with no errors opens
 * AdvancedTradeDetailsActivity, and an OK result from it closes this screen.
 */
package com.tallevo.rho.ui.activities.advancedorders

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tallevo.rho.CustomChartMarkers.CustomMarkerView
import com.tallevo.rho.Decoder.NewOrderOrderType
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Decoder.QuartAxisValueFormatter
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.CompanyInfo.CustomSymbolChartDataWithSymbol
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Order.AdvancedNewOrder
import com.tallevo.rho.ui.Model.Order.AdvancedOrder
import com.tallevo.rho.ui.Model.Order.AdvancedOrderLeg
import com.tallevo.rho.ui.Model.Order.OrderSide
import com.tallevo.rho.ui.Model.Order.RequestType
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.Quotes.Quotes1
import com.tallevo.rho.ui.activities.advancedorders.viewmodel.AdvancedOrderViewModel
import com.tallevo.rho.ui.adapter.AdvancedOrderAdapter
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.ui.fragments.advancedorders.AccountSelection
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.kaopiz.kprogresshud.KProgressHUD
import info.hoang8f.android.segmented.SegmentedGroup
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * Screen for building an oco, oto or otoco order from the symbol, type and class passed in the
 * intent. It holds two legs, or three for otoco, and fills one panel per leg.
 * A screen with three price/volume chart pairs (combinedChart/barChart, combinedChart1/barChart1,
 * combinedChart2/barChart2), each with 1-day, 5-day and 1-month buttons. It also hands a previewed
 * order to AdvancedTradeDetailsActivity.
 */
class AdvancedTradeActivity : AppCompatActivity() {
    /**
     * Each lateinit property throws
     * UninitializedPropertyAccessException if it is read before it is assigned.
     */
    lateinit var mViewModel: AdvancedOrderViewModel

    /**
     * Spinner shown by onPreviewClick; both the preview observer and the error observer dismiss
     * it, so whichever answer arrives hides it.
     */
    lateinit var progress: KProgressHUD
    /**
     * Assigned only in onPreviewClick and read in the preview observer, which forwards it to the
     * details screen; a preview answer arriving before any preview click would hit the lateinit
     * before assignment and throw.
     */
    lateinit var newOrder: AdvancedNewOrder

    /**
     * Side given to every plain stock leg when onCreate builds it. The segment listeners later
     * write sides straight into the legs, so this field keeps its BUY value and is never consulted
     * again after creation.
     */
    private var side : String = OrderSide.BUY.queryStringValue
    private var side1 : String = OrderSide.BUY.queryStringValue
    private var side2 : String = OrderSide.BUY.queryStringValue

    /**
     * Replaced by the advancedClass extra in onCreate. It decides how many legs are built (three
     * only for otoco), whether linearLayout3 is shown, whether quote handlers touch leg 2, and it
     * is passed with the legs to AdvancedOrder and to the details screen.
     */
    var advancedClass : String = "oco"
    /**
     * Replaced by the type extra in onCreate. The value STOCKOPTION gives a stock first leg plus
     * option legs on optionSymbolStock, switches quote polling to the two-symbol request, and
     * makes the second and third chart pairs show the option series.
     */
    var type: String = "STOCK"
    /**
     * Checked against OptionDecoder to choose between option sides and equity sides for the first
     * leg, and for the second leg unless type is STOCKOPTION.
     * Incoming chart series are matched against this, so with the empty default no underlying
     * series is accepted until it is set.
     */
    var symbol: String = ""

    /**
     * Filled only when the optionSymbolStock extra is present. It matters only when type is
     * STOCKOPTION: it is the option_symbol of legs 1 and 2, the symbol whose chart series feed
     * chart pairs 1 and 2, and the second symbol in the polled quote request.
     */
    var optionSymbolStock: String = ""

    /**
     * Time in force sent with the order. onDurationChanged switches it between day and gtc, and
     * onPreviewClick copies whatever value it holds at that moment into the AdvancedNewOrder.
     */
    private var duration: String = "day"

    /**
     * Account number the preview is requested for and the one handed to the details screen.
     * onCreate sets it from dashboardBalances at index selectedAccount, and either account dialog
     * replaces it afterwards.
     */
    private var selectedAccountNumber: String = ""

    /**
     * Starts as an empty, mutable list, so legs can be appended without any null check.
     * Leg order matches the panels: index 0 is the first order, index 1 the second, and index 2
     * the third, which only exists for otoco. Code that reads legs by index relies on this order.
     */
    var advancedLegs: ArrayList<AdvancedOrderLeg> = ArrayList()

    lateinit var accountNumberlists: List<String>

    /**
     * Rebuilt on every accountSelection call and sorted by label, so its indices follow the sorted
     * order rather than the dashboard order; the dialog click handler and loadAccount both index
     * it with selectedAccount.
     */
    lateinit var listsAccounts: ArrayList<AccountSelection>

    /**
     * Display labels for the accountSelection dialog, one per listsAccounts entry and in the same
     * sorted order, so dialog row i is listsAccounts[i].
     */
    lateinit var lists: List<String>

    /**
     * Title view found inside the custom action bar layout; onCreate fills it with the upper-cased
     * advancedClass followed by the text OtherParsers returns for type.
     */
    var advancedOrderLable: TextView? = null

    var adapter: AdvancedOrderAdapter? = null

    /**
     * Index of the chosen account. onCreate reads dashboardBalances at this index, the btnAccount
     * dialog uses it as the checked row, and accountSelection stores its own row index here. It
     * starts at 0, the first entry.
     */
    var selectedAccount: Int = 0
    /**
     * False until the user confirms a limit price for leg 0, and reset to false whenever a new
     * order type is picked for leg 0. While false, each quote update overwrites leg 0's limit
     * price and label with the current bid.
     */
    private var limitPriceUpdated: Boolean = false
    /**
     * Counterpart for leg 0's stop price: while false, each quote update writes the current ask
     * into leg 0's stop price and label.
     */
    private var stopPriceUpdated: Boolean = false

    /**
     * Same pair of flags for leg 1, set by its price dialogs, cleared by its order type dialog and
     * read by both quote handlers.
     */
    private var limitPriceUpdated1: Boolean = false
    private var stopPriceUpdated1: Boolean = false

    /**
     * Same pair of flags for leg 2, which only the otoco class creates.
     */
    private var limitPriceUpdated2: Boolean = false
    private var stopPriceUpdated2: Boolean = false
    /**
     * Color string from the textcolor extra. Color.parseColor turns it into the segment tint and
     * the fill of the selected period button, and throws IllegalArgumentException for a string it
     * cannot read.
     */
    var textColor: String = ""

    /**
     * Polling timer for quotes. startQuoteData and startMultipleQuoteData cancel it and create a
     * new instance each time, because a cancelled java.util.Timer refuses new tasks; onPause and
     * onDestroy cancel it.
     */
    var timer: Timer = Timer()
    /**
     * Filled only when the optionsSymbol extra is present and otherwise stays empty.
     */
    var optionsSymbol: String = ""

    // ----------------------------------------------------------
    //                          Charts
    // ----------------------------------------------------------

    // ------------------------  Filter Data ----------------------------
    var btn1Day: Button? = null
    /**
     * Period buttons of the first chart pair, looked up in initlize(). buttonListners casts their
     * backgrounds to GradientDrawable, so initlize has to run before it, as onCreate does.
     */
    var btn5Day: Button? = null
    var btn1Month: Button? = null

    /**
     * Period buttons of the second chart pair (combinedChart1 with barChart1), styled and wired
     * the same way.
     */
    var btn1Day1: Button? = null
    var btn5Day1: Button? = null
    var btn1Month1: Button? = null

    /**
     * Period buttons of the third chart pair (combinedChart2 with barChart2).
     */
    var btn1Day2: Button? = null
    var btn5Day2: Button? = null
    var btn1Month2: Button? = null
    // ------------------------  Chart Data ----------------------------
    lateinit var combinedData1Day: CombinedData
    /**
     * Cached price data for the underlying symbol, one per period, built by OtherParsers when the
     * matching series arrives. The 1-day data is drawn on arrival; the 5-day and 1-month data wait
     * until their buttons are pressed.
     */
    lateinit var combinedData5Day: CombinedData
    lateinit var combinedData1Month: CombinedData

    lateinit var combinedData1Day1: CombinedData
    lateinit var combinedData5Day1: CombinedData
    lateinit var combinedData1Month1: CombinedData

    lateinit var combinedData1Day2Option: CombinedData
    lateinit var combinedData5Day2Option: CombinedData
    lateinit var combinedData1Month2Option: CombinedData

    /**
     * Volume bars for the underlying symbol. Every place that assigns a combinedData field for a
     * period assigns the matching barData in the same step, and the period handlers show the two
     * together.
     */
    lateinit var barData1Day: BarData
    lateinit var barData5Day: BarData
    lateinit var barData1Month: BarData

    /**
     * Volume bars for the option symbol in STOCKOPTION mode, shown under both combinedChart1 and
     * combinedChart2.
     */
    lateinit var barData1Day1Option: BarData
    lateinit var barData5Day1Option: BarData
    lateinit var barData1Month1Option: BarData

    lateinit var barData1Day2: BarData
    lateinit var barData5Day2: BarData
    lateinit var barData1Month2: BarData

    /**
     * Option-symbol price data in STOCKOPTION mode. The same object is attached to both
     * combinedChart1 and combinedChart2, so anything that changes one of them changes what both
     * charts draw.
     */
    lateinit var combinedData1MonthOption: CombinedData
    lateinit var combinedData1DayOption: CombinedData
    lateinit var combinedData5DayOptoin: CombinedData

    /**
     * Each label array is paired with the CombinedData of the same period and source, because the
     * formatter built from it labels that data's x axis.
     * This is filled only for "STOCKOPTION" and holds the option symbol's 1-day series.
     */
    lateinit var customSymbolChartDataWithOption1Day: Array<SymbolChartData>
    /**
     * Option series for 5 days and 1 month, kept so the period buttons of the second and third
     * pairs can build x-axis formatters that match the option data.
     */
    lateinit var customSymbolChartDataWithOption5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption1Month: Array<SymbolChartData>

    /**
     * Underlying-symbol series per period, assigned by the chart subscriptions only when the
     * incoming symbol equals symbol. Period handlers test isInitialized on these before touching
     * the matching CombinedData and BarData.
     */
    lateinit var customSymbolChartDataWithSymbol1Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol1Month: Array<SymbolChartData>
// ------------------------ Marker Data ----------------------------

    lateinit var mv : CustomMarkerView
    /**
     * mv, mv1 and mv2 are created in configureCharts, configureCharts1 and configureCharts2. Code
     * sets setShouldDisplayDate(false) on them for 1-day data and true for 5-day and 1-month data,
     * so the marker matches the range shown.
     */
    lateinit var mv1 : CustomMarkerView
    lateinit var mv2 : CustomMarkerView

    /**
     * Request code for the details screen; onActivityResult finishes this activity only when this
     * code returns together with RESULT_OK.
     */
    private var resultTradeCode: Int  = 101

    /**
     * Step order matters: views are themed, the view model is created, extras are read, legs are
     * added to advancedLegs, listeners are wired and observers() runs last. The listeners index
     * advancedLegs and the observers draw into charts and markers, so both depend on the earlier
     * steps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_trade)

        // The custom layout must be set before getCustomView is read a few lines below, since the
        // title and close button are looked up inside that view.
        supportActionBar!!.setCustomView(R.layout.custom_actionbar_advanced_order)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        // The spinner can be cancelled by the user, which hides it without stopping the preview
        // request already sent.
        progress = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)


        val abar = supportActionBar
        val viewActionBar: View = getSupportActionBar()!!.getCustomView()
        // The action bar gets the theme background color; the title first takes the same color and
        // is recolored once the extras have been read.
        abar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.backgroundColor))

        advancedOrderLable = viewActionBar.findViewById<TextView>(R.id.advancedOrderLable)
        advancedOrderLable?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)

        // Symbol titles and last-price labels in all three panels use the theme's value color.
        findViewById<TextView>(R.id.symbolTitle).setTextColor(
            ThemeManager.sharedInsance.theme.informationValueLabelColor
        )
        findViewById<TextView>(R.id.symbolTitle1).setTextColor(
            ThemeManager.sharedInsance.theme.informationValueLabelColor
        )
        findViewById<TextView>(R.id.symbolTitle2).setTextColor(
            ThemeManager.sharedInsance.theme.informationValueLabelColor
        )

        findViewById<TextView>(R.id.lastPrice).setTextColor(
            ThemeManager.sharedInsance.theme.informationValueLabelColor
        )
        findViewById<TextView>(R.id.lastPrice1).setTextColor(
            ThemeManager.sharedInsance.theme.informationValueLabelColor
        )
        findViewById<TextView>(R.id.lastPrice2).setTextColor(
            ThemeManager.sharedInsance.theme.informationValueLabelColor
        )

        // ViewModelProviders.of(this) returns the AdvancedOrderViewModel scoped to this activity,
        // so the same instance survives configuration changes.
        mViewModel = ViewModelProviders.of(this).get(AdvancedOrderViewModel::class.java)

        // Saved default quantities read as strings. An empty string means none is saved, and each
        // leg-building branch below replaces it with 100 shares or 1 contract before calling
        // toInt.
        var numberofshares =
            Common.sharedInsance.getListPreference(this, "numberofshares")

        // toInt on a saved value that is not a whole number throws NumberFormatException while the
        // legs are built.
        var numberofcontracts =
            Common.sharedInsance.getListPreference(this, "numberofcontracts")


        // The close button lives in the custom action bar view, not in the activity layout, so it
        // is found through viewActionBar.
        val btnClose = viewActionBar.findViewById<ImageButton>(R.id.btn_close)
        btnClose.setImageDrawable(
            getDrawable(ThemeManager.sharedInsance.theme.cancelIcon)
        )
        btnClose.setOnClickListener {
            finish()
        }

        // The textcolor, type, symbol and advancedClass extras are required: the !! throws
        // NullPointerException when one is absent, before any leg exists. optionSymbolStock stays
        // empty when its extra is missing.
        textColor = intent.getStringExtra("textcolor")!!
        type = intent.getStringExtra("type")!!
        symbol = intent.getStringExtra("symbol")!!
        advancedClass = intent.getStringExtra("advancedClass")!!
        if (intent.hasExtra("optionSymbolStock"))
            optionSymbolStock = intent.getStringExtra("optionSymbolStock")!!


        advancedOrderLable?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        // Example: advancedClass otoco and type STOCK give OTOCO followed by the text OtherParsers
        // returns for STOCK.
        advancedOrderLable?.text =
            advancedClass.uppercase() + " " + OtherParsers.sharedInstance.getText(type)


        // With exactly one account there is nothing to pick, so btnAccount is removed and
        // btnPreview takes its share: weight 2 and no left margin, then the params are set back so
        // the layout is measured again.
        if (DashboardFragment.dashboardBalancesAccountSelection.size == 1) {
            findViewById<Button>(R.id.btnAccount).visibility = View.GONE

            val param = findViewById<Button>(R.id.btnPreview).layoutParams

            (param as LinearLayout.LayoutParams).weight = 2.0f
            param.leftMargin = 0


            findViewById<Button>(R.id.btnPreview).layoutParams = param


        }


        findViewById<Button>(R.id.btnAccount).setOnClickListener {

            val builder = AlertDialog.Builder(this@AdvancedTradeActivity, R.style.AppTheme_AlertDialog)
            builder.setTitle("Select Account")
            // Rows are built from dashboardBalancesAccountSelection, each the capitalized
            // classification plus the last four characters of account_number; selectedAccount is
            // the checked row when the dialog opens.
            builder.setSingleChoiceItems(
                DashboardFragment.dashboardBalancesAccountSelection.map { "${it.classification.capitalize()} ${it.balance.account_number!!.takeLast(4)}" }.toTypedArray(),
                selectedAccount
            ) { dialog, which ->
                dialog.dismiss();
                // The tapped index is applied to dashboardBalances, so the label and account
                // number shown only match the tapped row while both dashboard lists hold the same
                // accounts in the same order.
                selectedAccount = which
                val btnAccount = findViewById<Button>(R.id.btnAccount)


                val balance = DashboardFragment.dashboardBalances[which]
                btnAccount.text =
                    balance.classification.capitalize() + " " + balance.balance.account_number!!.takeLast(
                        4
                    )
                // onPreviewClick sends this account number, not the label shown on the button.
                selectedAccountNumber = balance.accountNumber
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()

        }


        // All button and label theming sits in one try block: if any cast to GradientDrawable or
        // lookup throws, the rest of the block is skipped and onCreate carries on with default
        // styling for the remaining views.
        try {


            // Place Order is filled with the tint color and uses the background color for text,
            // the reverse of Preview and Account, which are tint outlines on the navigation color.
            findViewById<Button>(R.id.btnPlaceOrder).setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            (findViewById<Button>(R.id.btnPlaceOrder).background as GradientDrawable).setStroke(
                2,
                ThemeManager.sharedInsance.theme.tintColor
            )
            (findViewById<Button>(R.id.btnPlaceOrder).background as GradientDrawable).setColor(
                ThemeManager.sharedInsance.theme.tintColor
            )


            (findViewById<Button>(R.id.btnPreview).background as GradientDrawable).setStroke(
                2,
                ThemeManager.sharedInsance.theme.tintColor
            )
            (findViewById<Button>(R.id.btnPreview).background as GradientDrawable).setColor(
                ThemeManager.sharedInsance.theme.navigationColor
            )
            findViewById<Button>(R.id.btnPreview).setTextColor(ThemeManager.sharedInsance.theme.tintColor)


            (findViewById<Button>(R.id.btnAccount).background as GradientDrawable).setStroke(
                2,
                ThemeManager.sharedInsance.theme.tintColor
            )
            (findViewById<Button>(R.id.btnAccount).background as GradientDrawable).setColor(
                ThemeManager.sharedInsance.theme.navigationColor
            )
            findViewById<Button>(R.id.btnAccount).setTextColor(ThemeManager.sharedInsance.theme.tintColor)



            // Headings of the three order panels share the value color.
            findViewById<TextView>(R.id.tv_firstorder).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.tv_secondOrder).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.tv_thirdOrder).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )


            // Bid, mid and ask rows use the label color for captions and the value color for
            // numbers, repeated for panels 0, 1 and 2 by suffix.
            findViewById<TextView>(R.id.txtBidLabel).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtBid).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.txtBidLabel1).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtBid1).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.txtBidLabel2).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtBid2).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )

            findViewById<TextView>(R.id.txtMidLabel).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtMid).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.txtMidLabel1).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtMid1).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.txtMidLabel2).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtMid2).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )

            findViewById<TextView>(R.id.txtAskLabel).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtAsk).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.txtAskLabel1).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtAsk1).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.txtAskLabel2).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtAsk2).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )

            // Quantity, order type, limit and stop captions in all three panels use the label
            // color.
            findViewById<TextView>(R.id.txtSharesLabel).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtSharesLabel1).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtSharesLabel2).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )

            findViewById<TextView>(R.id.txtOrderTypeLabel).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtOrderTypeLabel1).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtOrderTypeLabel2).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )

            findViewById<TextView>(R.id.txtLimitPriceLabel).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtLimitPriceLabel1).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtLimitPriceLabel2).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )

            findViewById<TextView>(R.id.txtStopPriceLabel).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtStopPriceLabel1).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
            findViewById<TextView>(R.id.txtStopPriceLabel2).setTextColor(
                ThemeManager.sharedInsance.theme.informationLabelColor
            )
        } catch (e: Exception) {

        }

        // The starting account is dashboardBalances at selectedAccount, which is still 0 here, so
        // this needs at least one balance entry or indexing throws.
        selectedAccountNumber =
            DashboardFragment.dashboardBalances[selectedAccount].accountNumber
        findViewById<Button>(R.id.btnAccount).text =
            DashboardFragment.dashboardBalances[selectedAccount].classification.capitalize() + " " + DashboardFragment.dashboardBalances[selectedAccount].balance.account_number!!.takeLast(
                4
            )



        // Read after theming and before any leg is built.
        if (intent.hasExtra("optionsSymbol"))
            optionsSymbol = intent.getStringExtra("optionsSymbol")!!




        // Series for symbol are requested for all three periods on every start; answers come back
        // asynchronously through the subscriptions in observers(), which match them by symbol.
        mViewModel.loadTimeSales(symbol, this)
        mViewModel.loadTimeSales5Day(symbol, this)
        mViewModel.loadTimeSales1Month(symbol, this)

        // STOCKOPTION mixes instruments: leg 0 is the stock in shares, legs 1 and 2 are
        // optionSymbolStock in contracts, and chart series for both symbols are requested.
        if (type == "STOCKOPTION") {

            // Panels 1 and 2 show the option name as OptionDecoder formats it, while panel 0 shows
            // the plain stock symbol.
            findViewById<TextView>(R.id.symbolTitle1).text =
                OptionDecoder.sharedInstance.optionParse(optionSymbolStock)
            findViewById<TextView>(R.id.symbolTitle2).text =
                OptionDecoder.sharedInstance.optionParse(optionSymbolStock)


            mViewModel.loadTimeSales(optionSymbolStock, this)
            mViewModel.loadTimeSales5Day(optionSymbolStock, this)
            mViewModel.loadTimeSales1Month(optionSymbolStock, this)
            findViewById<TextView>(R.id.symbolTitle).text = symbol
            // Example: nothing saved gives 100 shares for the stock leg and 1 contract for each
            // option leg.
            if (numberofshares == "") numberofshares = "100"
            if (numberofcontracts == "") numberofcontracts = "1"
            // Stock leg: default share count, LIMIT request type and BUY side, with symbol set and
            // no option_symbol.
            var leg = AdvancedOrderLeg(
                quantity = numberofshares.toInt(),
                symbol = symbol,
                orderType = type,
                type = RequestType.LIMIT.queryStringValue,
                side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY.queryStringValue
            )
            // Option leg: option_symbol set instead of symbol, default contract count, LIMIT
            // request type and BUY_TO_OPEN side.
            var leg1 = AdvancedOrderLeg(
                option_symbol = optionSymbolStock,
                quantity = numberofcontracts.toInt(),
                orderType = type,
                type = RequestType.LIMIT.queryStringValue,
                side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue
            )


            // Order of adding fixes the indices every panel handler uses: stock at 0, option at 1,
            // and the otoco leg at 2.
            advancedLegs.add(leg)
            advancedLegs.add(leg1)


            // Quantity labels are filled to match the legs; txtShares2 is set to the contract
            // count in every STOCKOPTION case.
            findViewById<TextView>(R.id.txtShares).text = numberofshares
            advancedLegs.get(1).quantity = numberofcontracts.toInt()
            findViewById<TextView>(R.id.txtShares1).text = numberofcontracts
            findViewById<TextView>(R.id.txtShares2).text = numberofcontracts

            // Captions tell shares from contracts, since leg 0 counts shares and the option legs
            // count contracts.
            findViewById<TextView>(R.id.txtSharesLabel).text = "Shares"
            findViewById<TextView>(R.id.txtSharesLabel1).text = "Contracts"

            // Only otoco gets a third option leg, built like the second and appended at index 2.
            if (advancedClass == "otoco") {
                findViewById<TextView>(R.id.txtSharesLabel2).text = "Contracts"

                var leg3 = AdvancedOrderLeg(
                    option_symbol = optionSymbolStock,
                    quantity = numberofcontracts.toInt(),
                    orderType = type,
                    type = RequestType.LIMIT.queryStringValue,
                    side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue
                )
                advancedLegs.add(leg3)
                advancedLegs.get(2).quantity = numberofcontracts.toInt()


            }
        } else {

            // Outside STOCKOPTION every leg uses the same instrument, and OptionDecoder's verdict
            // on symbol decides between option legs in contracts and stock legs in shares.
            var isOption: Boolean = OptionDecoder.sharedInstance.whetherOption(symbol)
            if (isOption) {

                // An option symbol is shown in OptionDecoder's parsed form in all three panel
                // titles.
                findViewById<TextView>(R.id.symbolTitle).text =
                    OptionDecoder.sharedInstance.optionParse(symbol)
                findViewById<TextView>(R.id.symbolTitle1).text =
                    OptionDecoder.sharedInstance.optionParse(symbol)
                findViewById<TextView>(R.id.symbolTitle2).text =
                    OptionDecoder.sharedInstance.optionParse(symbol)

                // Example: no saved contract count makes numberofcontractsString 1, so each option
                // leg gets quantity 1.
                var numberofcontractsString = if (numberofcontracts == "") "1" else numberofcontracts
                // Three option legs are built up front; oco and oto add only the first two, and
                // the third is discarded.
                var leg = AdvancedOrderLeg(
                    option_symbol = symbol,
                    orderType = type,
                    quantity = numberofcontractsString.toInt(),
                    type = RequestType.LIMIT.queryStringValue,
                    side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue
                )
                var leg1 = AdvancedOrderLeg(
                    option_symbol = symbol,
                    orderType = type,
                    type = RequestType.LIMIT.queryStringValue,
                    side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue,
                    quantity = numberofcontractsString.toInt(),
                )

                var leg2 = AdvancedOrderLeg(
                    option_symbol = symbol,
                    orderType = type,
                    type = RequestType.LIMIT.queryStringValue,
                    side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue,
                    quantity = numberofcontractsString.toInt()
                )
                // Only oco, oto and otoco add legs; for any other advancedClass advancedLegs stays
                // empty and every handler that indexes it throws.
                if (advancedClass == "oco" || advancedClass == "oto") {
                    advancedLegs.add(leg)
                    advancedLegs.add(leg1)

                    findViewById<TextView>(R.id.txtShares).text = numberofcontractsString
                    findViewById<TextView>(R.id.txtShares1).text = numberofcontractsString

                    findViewById<TextView>(R.id.txtSharesLabel).text = "Contracts"
                    findViewById<TextView>(R.id.txtSharesLabel1).text = "Contracts"

                } else if (advancedClass == "otoco") {
                    // otoco uses all three legs, matching the third panel shown below.
                    advancedLegs.add(leg)
                    advancedLegs.add(leg1)
                    advancedLegs.add(leg2)

                    var numberofcontractsnew =
                        if (numberofcontracts == "") "1" else numberofcontracts

                    findViewById<TextView>(R.id.txtShares).text = numberofcontractsnew
                    findViewById<TextView>(R.id.txtShares1).text = numberofcontractsnew
                    findViewById<TextView>(R.id.txtShares2).text = numberofcontractsnew

                    findViewById<TextView>(R.id.txtSharesLabel).text = "Contracts"
                    findViewById<TextView>(R.id.txtSharesLabel1).text = "Contracts"
                    findViewById<TextView>(R.id.txtSharesLabel2).text = "Contracts"
                }


            } else {

                // Plain stock: all three titles show the raw symbol.
                findViewById<TextView>(R.id.symbolTitle).text = symbol
                findViewById<TextView>(R.id.symbolTitle1).text = symbol
                findViewById<TextView>(R.id.symbolTitle2).text = symbol
                // Plain stock legs are created with the saved default share count, or 100 when
                // none is saved, and the current side, which starts as BUY.
                if (numberofshares == "") numberofshares = "100"
                // All three stock legs carry the same quantity, LIMIT request type and side; only
                // the ones the class needs are added.
                var leg = AdvancedOrderLeg(
                    symbol = symbol,
                    orderType = type,
                    quantity = numberofshares.toInt(),
                    type = RequestType.LIMIT.queryStringValue,
                    side = side
                )
                var leg1 = AdvancedOrderLeg(
                    symbol = symbol,
                    orderType = type,
                    quantity = numberofshares.toInt(),
                    type = RequestType.LIMIT.queryStringValue,
                    side = side

                )

                var leg2 = AdvancedOrderLeg(
                    symbol = symbol,
                    orderType = type,
                    quantity = numberofshares.toInt(),
                    type = RequestType.LIMIT.queryStringValue,
                    side = side

                )
                // Example: a saved default of 50 gives both oco legs quantity 50 and both labels
                // the text 50.
                if (advancedClass == "oco" || advancedClass == "oto") {
                    advancedLegs.add(leg)
                    advancedLegs.add(leg1)

                    var numberofsharesString = if (numberofshares == "") "100" else numberofshares
                    findViewById<TextView>(R.id.txtShares).text = numberofsharesString
                    findViewById<TextView>(R.id.txtShares1).text = numberofsharesString

                } else if (advancedClass == "otoco") {
                    // otoco adds the third stock leg at index 2 and fills all three quantity
                    // labels with the same count.
                    advancedLegs.add(leg)
                    advancedLegs.add(leg1)
                    advancedLegs.add(leg2)
                    var numberofsharesOCO = if (numberofshares == "") "100" else numberofshares
                    findViewById<TextView>(R.id.txtShares2).text = numberofsharesOCO
                    findViewById<TextView>(R.id.txtShares).text = numberofsharesOCO
                    findViewById<TextView>(R.id.txtShares1).text = numberofsharesOCO
                }
            }
        }

        // Only otoco makes linearLayout3 visible.
        if (advancedClass == "otoco") findViewById<LinearLayout>(R.id.linearLayout3).visibility =
            View.VISIBLE


        // Outer and main layouts take the theme's accent and navigation colors.
        findViewById<RelativeLayout>(R.id.advancedTradeMainLayout).setBackgroundColor(
            ThemeManager.sharedInsance.theme.backgroundAccentColor
        )
        findViewById<LinearLayout>(R.id.outerlayout).setBackgroundColor(
            ThemeManager.sharedInsance.theme.navigationColor
        )
        // initlize must come before buttonListners, which reads the buttons it finds, and
        // configureCharts, configureCharts1 and configureCharts2 must come before observers(),
        // whose chart subscriptions use mv, mv1 and mv2.
        initlize()
        buttonListners()
        configureCharts()
        configureCharts1()
        configureCharts2()



        // These four wire panel listeners that index advancedLegs directly, so they rely on the
        // legs added above.
        quantityClickListners()
        sideClickListners()
        limitPriceClickListerners()
        stopPriceClickListerners()

        // Buy/sell and open/close segments in each panel are tinted with the caller's textColor.
        findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).setTintColor(
            Color.parseColor(
                textColor
            )
        )
        findViewById<SegmentedGroup>(R.id.sessionOptionsSegment).setTintColor(
            Color.parseColor(
                textColor
            )
        )

        findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).setTintColor(
            Color.parseColor(
                textColor
            )
        )
        findViewById<SegmentedGroup>(R.id.sessionOptionsSegment1).setTintColor(
            Color.parseColor(
                textColor
            )
        )

        findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).setTintColor(
            Color.parseColor(
                textColor
            )
        )
        findViewById<SegmentedGroup>(R.id.sessionOptionsSegment2).setTintColor(
            Color.parseColor(
                textColor
            )
        )
        // Only the first time-in-force segment is wired, and the duration it sets applies to the
        // whole order.
        findViewById<TextView>(R.id.txtTimeInForceLabel).setTextColor(
            ThemeManager.sharedInsance.theme.informationLabelColor
        )


        // onDurationChanged maps the checked button id to the duration string.
        findViewById<SegmentedGroup>(R.id.timeInForceSegment).setOnCheckedChangeListener { group, checkedId ->
            onDurationChanged(group, checkedId)
        }


        // Hides the keyboard, then builds and sends the preview request.
        findViewById<Button>(R.id.btnPreview).setOnClickListener {

            Common.sharedInsance.hideKeyboard(this)
            onPreviewClick(it)
        }

        // observers() runs last, after every chart, marker and leg it updates exists.
        observers()


    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Opens the sorted account dialog only when more than one account exists.
     */
    private fun onAccountClick(view: View) {
        if (DashboardFragment.dashboardBalancesAccountSelection.size > 1) {
            accountSelection()
        }
    }

    /**
     * Any other checked id leaves duration unchanged.
     */
    private fun onDurationChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.btnDay -> duration = "day"
            R.id.btnGts -> duration = "gtc"
        }
    }

    /**
     * Wraps the current legs and duration in a new AdvancedNewOrder, turns it into a query string
     * for advancedClass, and asks the view model for a preview on selectedAccountNumber. The
     * answer arrives in the previewOrderResponse observer, which needs newOrder to hold this same
     * order.
     */
    private fun onPreviewClick(view: View) {
        progress.show()
        // The legs list is handed over as it is, so later edits on this screen act on the same leg
        // objects that newOrder holds.
        newOrder = AdvancedNewOrder(advancedLegs, duration)
        val advancedQueryString = AdvancedOrder().getAdvancedQueryString(newOrder, advancedClass, true)
        // The second argument is passed as an empty string.
        mViewModel.preViewOrder(selectedAccountNumber, "", this, advancedQueryString)
        Log.d("", "")
    }

    /**
     * Builds labels from dashboardBalancesAccountSelection, sorts them by label when there is more
     * than one, and shows a dialog with no row checked. Picking a row stores its index into the
     * sorted list and that entry's account number, updates btnAccount through loadAccount, and
     * closes the dialog.
     */
    fun accountSelection() {
        listsAccounts = ArrayList()

        for (account in DashboardFragment.dashboardBalancesAccountSelection) {

            // Example: classification margin with an account number ending in 4321 gives the label
            // Margin 4321.
            val classification = "${account.classification.capitalize()} ${account.balance.account_number!!.takeLast(4)}"
            val description = AccountSelection(classification, account.accountNumber)
            listsAccounts.add(description)

        }
        // Sorting reorders listsAccounts itself, so dialog row i and listsAccounts[i] stay the
        // same entry.
        if (listsAccounts.size > 1) {
            listsAccounts.sortWith(compareBy<AccountSelection> { it.classification })
        }
        //Create an array of the account classifications
        lists = listsAccounts.map { it.classification.capitalize() }

        val listItems = lists.toTypedArray()
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle("Account Selection")
        // -1 means no row is checked when the dialog opens.
        mBuilder.setSingleChoiceItems(listItems, -1) { dialogInterface, i ->

            selectedAccount = i
            // selectedAccount here is an index into the sorted listsAccounts.
            selectedAccountNumber = listsAccounts[selectedAccount].accountNumber

            loadAccount()

            dialogInterface.dismiss()
        }
        val mDialog = mBuilder.create()
        mDialog.show()

    }
    /**
     * Puts the label of the chosen entry on btnAccount; it runs after accountSelection has filled
     * lists and listsAccounts with matching entries.
     */
    fun loadAccount(){

        if ((lists?.size ?: 0) >= 1){
            val btnAccount: Button = findViewById(R.id.btnAccount)
            btnAccount.text = listsAccounts[selectedAccount].classification
        }

    }
    /**
     * Each panel has a buy/sell segment and an open/close segment, and a change in either one
     * recomputes that leg's side from both. Buy with open gives BUY_TO_OPEN for options or BUY for
     * stock, buy with close gives BUY_TO_CLOSE or BUY_TO_COVER, sell with open gives SELL_TO_OPEN
     * or SELL_SHORT, and sell with close gives SELL_TO_CLOSE or SELL.
     */
    fun sideClickListners(){

        val tradeOptionSegment: SegmentedGroup = findViewById(R.id.tradeOptionsSegment)
        tradeOptionSegment.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnBuy ->{

                    // In the buy/sell listener anything other than btnClose counts as open, so
                    // with the session segment unset a buy becomes BUY or BUY_TO_OPEN.
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment).checkedRadioButtonId == R.id.btnClose){

                        // Panel 0 always checks symbol, which in STOCKOPTION is the stock, so leg
                        // 0 then gets equity sides.
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.BUY_TO_COVER.queryStringValue }

                    }else{
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.BUY.queryStringValue }
                    }
                }
                // Example: sell with close checked on a stock symbol makes leg 0 a SELL, while
                // sell with open makes it SELL_SHORT.
                R.id.btnSell ->{
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment).checkedRadioButtonId == R.id.btnClose){
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else{advancedLegs[0].side = OrderSide.SELL.queryStringValue}
                    }else{
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else{advancedLegs[0].side = OrderSide.SELL_SHORT.queryStringValue}
                    }
                }
            }
        }

        // The open/close listener recomputes leg 0's side from the buy/sell segment's current
        // choice.
        val sessionOptionSegment: SegmentedGroup = findViewById(R.id.sessionOptionsSegment)
        sessionOptionSegment.setOnCheckedChangeListener { _, id ->

            when(id){

                // Here the side changes only when buy or sell is checked; with neither checked the
                // leg keeps its side.
                R.id.btnOpen ->{

                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).checkedRadioButtonId == R.id.btnBuy){
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.BUY.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).checkedRadioButtonId == R.id.btnSell){
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.SELL_SHORT.queryStringValue }
                    }
                }
                R.id.btnClose ->{
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).checkedRadioButtonId == R.id.btnBuy){
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.BUY_TO_COVER.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).checkedRadioButtonId == R.id.btnSell){

                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.SELL.queryStringValue }
                    }
                }
            }
        }
        // Panel 1 listeners check optionSymbolStock instead of symbol in STOCKOPTION mode, because
        // leg 1 is the option there.
        val tradeOptionSegment1: SegmentedGroup = findViewById(R.id.tradeOptionsSegment1)
        tradeOptionSegment1.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnBuy1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }

                    // Same mapping as panel 0, applied to advancedLegs[1].
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment1).checkedRadioButtonId == R.id.btnClose1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY_TO_COVER.queryStringValue }

                    }else{
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY.queryStringValue }
                    }
                }
                R.id.btnSell1 ->{
                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment1).checkedRadioButtonId == R.id.btnClose1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else{ advancedLegs[1].side = OrderSide.SELL.queryStringValue }
                    }else{
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else{ advancedLegs[1].side = OrderSide.SELL_SHORT.queryStringValue }
                    }
                }
            }
        }

        // Open/close listener for panel 1, reading tradeOptionsSegment1 for the buy/sell choice.
        val sessionOptionSegment1: SegmentedGroup = findViewById(R.id.sessionOptionsSegment1)
        sessionOptionSegment1.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnOpen1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnBuy1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnSell1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.SELL_SHORT.queryStringValue }
                    }
                }
                // Close with buy gives BUY_TO_CLOSE for an option and BUY_TO_COVER for stock; with
                // sell it gives SELL_TO_CLOSE or SELL.
                R.id.btnClose1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnBuy1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY_TO_COVER.queryStringValue }
                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnSell1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.SELL.queryStringValue }
                    }
                }
            }
        }
        // Panel 2 follows the same mapping on advancedLegs[2], comparing type with the
        // STOCK_OPTION constant, which equals the STOCKOPTION literal used by the other panels.
        findViewById<RadioGroup>(R.id.tradeOptionsSegment2).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.btnBuy2 -> {
                    // The local symbol hides the field inside this block, so OptionDecoder sees
                    // optionSymbolStock in STOCK_OPTION mode and the field value otherwise.
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment2).checkedRadioButtonId == R.id.btnClose2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].side =
                                OrderSide.BUY_TO_CLOSE.queryStringValue
                        } else {
                            advancedLegs[2].side =
                                OrderSide.BUY_TO_COVER.queryStringValue
                        }
                    } else {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        } else {
                            advancedLegs[2].side = OrderSide.BUY.queryStringValue
                        }
                    }
                }
                R.id.btnSell2 -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment2).checkedRadioButtonId == R.id.btnClose2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        } else {
                            advancedLegs[2].side = OrderSide.SELL.queryStringValue
                        }
                    } else {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        } else {
                            advancedLegs[2].side = OrderSide.SELL_SHORT.queryStringValue
                        }
                    }
                }
            }
        }
        // Open/close listener for panel 2, reading tradeOptionsSegment2 for the buy/sell choice.
        findViewById<RadioGroup>(R.id.sessionOptionsSegment2).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.btnClose2 -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).checkedRadioButtonId == R.id.btnBuy2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        } else {
                            advancedLegs[2].side = OrderSide.BUY_TO_COVER.queryStringValue
                        }
                    } else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).checkedRadioButtonId == R.id.btnSell2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        } else {
                            advancedLegs[2].side = OrderSide.SELL.queryStringValue
                        }
                    }
                }
                // Open with buy gives BUY_TO_OPEN or BUY, open with sell gives SELL_TO_OPEN or
                // SELL_SHORT.
                R.id.btnOpen2 -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).checkedRadioButtonId == R.id.btnBuy2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        } else {
                            advancedLegs[2].side = OrderSide.BUY.queryStringValue
                        }
                    } else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).checkedRadioButtonId == R.id.btnSell2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        } else {
                            advancedLegs[2].side = OrderSide.SELL_SHORT.queryStringValue
                        }
                    }
                }
            }
        }
    }


    /**
     * One dialog per leg's stop price label. It opens prefilled with the leg's current stopPrice
     * and takes decimal input; OK with non-empty text stores the parsed value in the leg, shows
     * the typed text and sets that leg's stopPriceUpdated flag so quotes stop overwriting it. OK
     * with empty text, or Cancel, changes nothing.
     */
    fun stopPriceClickListerners() {
        findViewById<TextView>(R.id.txtStopPrice).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Stop Price")

            val input =
                EditText(this)
            // The number class with only the decimal flag allows digits and a point but no minus
            // sign, so a negative price cannot be typed.
            input.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Prefill uses Double.toString, so 12.5 appears as 12.5 and an unset 0 as 0.0.
            input.setText(
                advancedLegs[0].stopPrice.toString()
            )
            // Cursor goes to the end of the prefilled text so typing appends.
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[0].stopPrice =
                            inputVal.toDouble()
                    // The label shows the raw typed text, so 12.50 stays 12.50 on screen while the
                    // leg holds 12.5.
                    findViewById<TextView>(R.id.txtStopPrice).text =
                        inputVal
                    // From now on the quote handlers leave leg 0's stop price alone until a new
                    // order type is chosen for it.
                    stopPriceUpdated = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Same dialog for txtStopPrice1 and advancedLegs[1], setting stopPriceUpdated1.
        findViewById<TextView>(R.id.txtStopPrice1).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Stop Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            input.setText(
                advancedLegs[1].stopPrice.toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[1].stopPrice =
                            inputVal.toDouble()
                    findViewById<TextView>(R.id.txtStopPrice1).text =
                        inputVal
                    stopPriceUpdated1 = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Leg 2 version, indexing advancedLegs[2], which exists only when otoco added three legs.
        findViewById<TextView>(R.id.txtStopPrice2).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Stop Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            input.setText(
                advancedLegs[2].stopPrice.toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[2].stopPrice =
                            inputVal.toDouble()
                    findViewById<TextView>(R.id.txtStopPrice2).text =
                        inputVal
                    stopPriceUpdated2 = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
    }

    /**
     * Limit price dialogs work like the stop price ones: one per leg, with prefill from the leg,
     * decimal input, and no change on empty OK. Each sets the matching limitPriceUpdated flag.
     */
    fun limitPriceClickListerners() {
        findViewById<TextView>(R.id.txtLimitPrice).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Limit Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Prefill is the leg's current limitPrice, which the quote handlers keep setting to
            // the bid until a value is confirmed here.
            input.setText(
                advancedLegs[0].limitPrice.toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    // Parsing follows the stop price dialogs, so text that is not a number throws
                    // NumberFormatException here too.
                    advancedLegs[0].limitPrice =
                            inputVal.toDouble()
                    findViewById<TextView>(R.id.txtLimitPrice).text =
                        inputVal
                    // Freezes leg 0's limit price against quote updates until the order type
                    // dialog clears the flag.
                    limitPriceUpdated = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Leg 1 version, writing txtLimitPrice1 and limitPriceUpdated1.
        findViewById<TextView>(R.id.txtLimitPrice1).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Limit Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            input.setText(
                advancedLegs[1].limitPrice.toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[1].limitPrice =
                            inputVal.toDouble()
                    findViewById<TextView>(R.id.txtLimitPrice1).text =
                        inputVal
                    limitPriceUpdated1 = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Leg 2 version, writing txtLimitPrice2 and limitPriceUpdated2.
        findViewById<TextView>(R.id.txtLimitPrice2).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Limit Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            input.setText(
                advancedLegs[2].limitPrice.toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[2].limitPrice =
                            inputVal.toDouble()
                    findViewById<TextView>(R.id.txtLimitPrice2).text =
                        inputVal
                    limitPriceUpdated2 = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
    }

    /**
     * Quantity dialog for each leg, opened from its quantity label and prefilled with the leg's
     * current quantity.
     */
    fun quantityClickListners() {
        findViewById<TextView>(R.id.txtShares).setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Quantity")

            // Set up the input
            val input = EditText(this)
            val decoder = OptionDecoder.sharedInstance
            // A leg whose symbol OptionDecoder treats as an option gets a digits-only keyboard;
            // other legs may also type a point and a sign, but OK still drops anything toIntOrNull
            // cannot parse.
            if(decoder.whetherOption(advancedLegs.get(0).symbol)){
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }else{
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            // The prefill is the whole number, e.g. 100 for the default share count.
            input.setText(advancedLegs.get(0).quantity.toString())
            input.setSelection(input.text.length)
            builder.setView(input)

            // Set up the buttons
            builder.setPositiveButton("OK"
            ) { dialog, which ->
                if((input.text.toString()) != "" && input.text.toString().toIntOrNull() != null){
                    // Blank input, or text that is not a whole number, leaves both the leg and
                    // the label untouched.
                    val quantity = input.text.toString()

                    findViewById<TextView>(R.id.txtShares).text = (if(quantity == "") "1" else quantity)
                    // Example: typing 25 sets both the label and the leg quantity to 25, while
                    // typing 2.5 fails toIntOrNull and leaves both as they were.
                    advancedLegs.get(0).quantity = (if(quantity == "") 1 else quantity.toInt())

                    Log.d("","")
                }
            }
            builder.setNegativeButton("Cancel"
            ) { dialog, which -> dialog.dismiss() }

            builder.show()
        }

        // Leg 1 version, writing txtShares1 and advancedLegs[1].
        findViewById<TextView>(R.id.txtShares1).setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Quantity")

            // Set up the input
            val input = EditText(this)
            val decoder = OptionDecoder.sharedInstance
            if(decoder.whetherOption(advancedLegs.get(1).symbol)){
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }else{
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            input.setText(advancedLegs.get(1).quantity.toString())
            input.setSelection(input.text.length)
            builder.setView(input)

            // Set up the buttons
            builder.setPositiveButton("OK"
            ) { dialog, which ->
                if((input.text.toString()) != "" && input.text.toString().toIntOrNull() != null){
                    val quantity = input.text.toString()

                    findViewById<TextView>(R.id.txtShares1).text = (if(quantity == "") "1" else quantity)
                    advancedLegs.get(1).quantity = (if(quantity == "") 1 else quantity.toInt())

                    Log.d("","")
                }
            }
            builder.setNegativeButton("Cancel"
            ) { dialog, which -> dialog.dismiss() }

            builder.show()
        }

        // Leg 2 version, writing txtShares2 and advancedLegs[2].
        findViewById<TextView>(R.id.txtShares2).setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Quantity")

            // Set up the input
            val input = EditText(this)
            val decoder = OptionDecoder.sharedInstance
            if(decoder.whetherOption(advancedLegs.get(2).symbol)){
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }else{
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            input.setText(advancedLegs.get(2).quantity.toString())
            input.setSelection(input.text.length)
            builder.setView(input)

            // Set up the buttons
            builder.setPositiveButton("OK"
            ) { dialog, which ->
                if((input.text.toString()) != "" && input.text.toString().toIntOrNull() != null){
                    val quantity = input.text.toString()

                    findViewById<TextView>(R.id.txtShares2).text = (if(quantity == "") "1" else quantity)
                    advancedLegs.get(2).quantity = (if(quantity == "") 1 else quantity.toInt())

                    Log.d("","")
                }
            }
            builder.setNegativeButton("Cancel"
            ) { dialog, which -> dialog.dismiss() }

            builder.show()
        }
    }

    //Action listeners
    fun buttonListners() {
        //Initiate
        var gd = btn1Day?.background as GradientDrawable
        // The same drawable objects are captured by the click lambdas below, so the handlers
        // recolor the real button backgrounds rather than copies.
        var gd5Day = btn5Day?.background as GradientDrawable
        var gd1Month = btn1Month?.background as GradientDrawable

        // 1-day starts selected in every pair: filled with textColor and using the background
        // color for text, while the other two are transparent with the value color.
        gd.setColor(Color.parseColor(textColor))
        gd5Day.setColor(Color.TRANSPARENT)
        gd1Month.setColor(Color.TRANSPARENT)

        btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        //Initiate 2
        var gd1 = btn1Day1?.background as GradientDrawable
        // Same initial selection for the second pair.
        var gd5Day1 = btn5Day1?.background as GradientDrawable
        var gd1Month1 = btn1Month1?.background as GradientDrawable

        gd1.setColor(Color.parseColor(textColor))
        gd5Day1.setColor(Color.TRANSPARENT)
        gd1Month1.setColor(Color.TRANSPARENT)

        btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        //Initiate 3
        var gd2 = btn1Day2?.background as GradientDrawable
        // Same initial selection for the third pair.
        var gd5Day2 = btn5Day2?.background as GradientDrawable
        var gd1Month2 = btn1Month2?.background as GradientDrawable

        gd2.setColor(Color.parseColor(textColor))
        gd5Day2.setColor(Color.TRANSPARENT)
        gd1Month2.setColor(Color.TRANSPARENT)

        btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)


        //Initiate
        btn1Day?.setOnClickListener { view ->
            gd.setColor(Color.parseColor(textColor))
            // Clicking 1-day reselects it visually before the data swap, even if no 1-day data
            // exists yet.
            gd5Day.setColor(Color.TRANSPARENT)
            gd1Month.setColor(Color.TRANSPARENT)

            btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            // This 1-day handler checks that the 1-day series exists. When it does not, both
            // charts are emptied instead of keeping the previous range.
            if (this::customSymbolChartDataWithSymbol1Day.isInitialized) {
                // Clearing the formatter first and then installing one built from the 1-day series
                // keeps the x labels in step with the points about to be shown.
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Day, null, false)

                // Charts are switched only when combinedData1Day exists; if the series is set but
                // its data is not, the charts keep their current content.
                if (this::combinedData1Day.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Day
                    findViewById<BarChart>(R.id.barChart).data = barData1Day
                }
                findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                findViewById<BarChart>(R.id.barChart).invalidate()
                // Clearing highlights removes the marker left from the previous range.
                findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                findViewById<BarChart>(R.id.barChart).highlightValue(null)

                // The 1-day handlers pass false here, and the 5-day and 1-month handlers pass
                // true. Keep the three groups matching.
                mv.setShouldDisplayDate(false)
            } else {
                // With no 1-day series yet both charts are emptied and redrawn, so the empty
                // no-data text set in configureCharts shows.
                findViewById<CombinedChart>(R.id.combinedChart).data = null
                findViewById<BarChart>(R.id.barChart).data = null
                findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                findViewById<BarChart>(R.id.barChart).invalidate()
            }
        }
        // The period handlers take the drawables and this activity in their own parameter orders,
        // so each call matches its target's signature.
        btn5Day?.setOnClickListener { view -> onFiveDayClicked(gd, gd5Day, this, gd1Month, view) }
        btn1Month?.setOnClickListener { view -> onOneMonthClicked(gd, gd5Day, gd1Month, this, view) }

        //Initiate 2
        btn1Day1?.setOnClickListener { view -> onOneDayOptionClicked(gd1, this, gd5Day1, gd1Month1, view) }
        btn5Day1?.setOnClickListener { view -> onFiveDayOptionClicked(gd1, gd5Day1, this, gd1Month1, view) }
        btn1Month1?.setOnClickListener { view -> onOneMonthOptionClicked(gd1, gd5Day1, gd1Month1, this, view) }

        //Initiate 3
        btn1Day2?.setOnClickListener { view -> onOneDayOption2Clicked(gd2, this, gd5Day2, gd1Month2, view) }
        btn5Day2?.setOnClickListener { view -> onFiveDayOption2Clicked(gd2, gd5Day2, this, gd1Month2, view) }
        btn1Month2?.setOnClickListener { view -> onOneMonthOption2Clicked(gd2, gd5Day2, gd1Month2, this, view) }

        //Order Limit
        (findViewById<View>(R.id.txtOrderType) as TextView).setOnClickListener { view -> showOrderTypeDialog(this, view) }
        (findViewById<View>(R.id.txtOrderType1) as TextView).setOnClickListener { view -> showOrderType1Dialog(view) }
        (findViewById<View>(R.id.txtOrderType2) as TextView).setOnClickListener { view -> showOrderType2Dialog(this, view) }
    }

    // Click handlers that restyle the period buttons and reload the charts for the stock and option views.
    /**
     * The activity parameter comes before gd1Month here but after it
     * in onOneMonthClicked, so callers must match each handler's own order.
     */
    private fun onFiveDayClicked(
        gd: GradientDrawable,
        gd5Day: GradientDrawable,
        activity: AdvancedTradeActivity,
        gd1Month: GradientDrawable,
        view: View
    ) {
        // 5-day becomes the filled button, the other two transparent.
        gd.setColor(Color.TRANSPARENT)
        gd5Day.setColor(Color.parseColor(textColor))
        gd1Month.setColor(Color.TRANSPARENT)

        btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        // The formatter is cleared before the data check, so with no 5-day series the chart is
        // emptied and left without a formatter.
        activity.findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
            .setValueFormatter(null)

        // The formatter is built from the 5-day series with true as the third argument, the value
        // the 5-day and 1-month paths use.
        if (this::customSymbolChartDataWithSymbol5Day.isInitialized) {
            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setValueFormatter(
                    QuartAxisValueFormatter(customSymbolChartDataWithSymbol5Day, null, true)
                )

            // combinedData5Day exists only after the 5-day subscription has delivered the symbol's
            // series.
            if (this::combinedData5Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData5Day
                findViewById<BarChart>(R.id.barChart).data = barData5Day
            }

            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()

            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)

            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            // Markers on 5-day data are set to show the date as well.
            mv.setShouldDisplayDate(true)
        }
        else {
            // With no 5-day series both charts are emptied and redrawn.
            findViewById<CombinedChart>(R.id.combinedChart).data = null
            findViewById<BarChart>(R.id.barChart).data = null
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
        }
    }

    /**
     * Same steps as onFiveDayClicked on the first chart pair, for the 1-month series; the activity
     * is the fourth parameter here.
     */
    private fun onOneMonthClicked(
        gd: GradientDrawable,
        gd5Day: GradientDrawable,
        gd1Month: GradientDrawable,
        activity: AdvancedTradeActivity,
        view: View
    ) {
        // 1-month becomes the filled button.
        gd.setColor(Color.TRANSPARENT)
        gd5Day.setColor(Color.TRANSPARENT)
        gd1Month.setColor(Color.parseColor(textColor))

        btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)

        activity.findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
            .setValueFormatter(null)

        // Nothing is drawn until the 1-month subscription has stored the series.
        if (this::customSymbolChartDataWithSymbol1Month.isInitialized) {

            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setValueFormatter(
                    QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Month, null, true)
                )

            if (this::combinedData1Month.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Month
                findViewById<BarChart>(R.id.barChart).data = barData1Month
            }

            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()

            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)

            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(true)
        }
        else {
            findViewById<CombinedChart>(R.id.combinedChart).data = null
            findViewById<BarChart>(R.id.barChart).data = null
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
        }
    }

    /**
     * Second-pair 1-day handler: in STOCKOPTION mode it shows the option's 1-day series, otherwise
     * the underlying symbol's, because then every leg is the same instrument.
     */
    private fun onOneDayOptionClicked(
        gd1: GradientDrawable,
        activity: AdvancedTradeActivity,
        gd5Day1: GradientDrawable,
        gd1Month1: GradientDrawable,
        view: View
    ) {
        // Button styling is set before the type check, so it changes even when no data follows.
        gd1.setColor(Color.parseColor(textColor))
        gd5Day1.setColor(Color.TRANSPARENT)
        gd1Month1.setColor(Color.TRANSPARENT)

        btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        // STOCKOPTION reads the option fields, filled only when the incoming series symbol equals
        // optionSymbolStock.
        if(type == "STOCKOPTION") {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithOption1Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithOption1Day, null, false)
                    )

                // combinedData1DayOption and barData1Day1Option are assigned together in the 1-day
                // subscription, so checking one covers both.
                if (this::combinedData1DayOption.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1DayOption
                    findViewById<BarChart>(R.id.barChart1).data = barData1Day1Option
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                // mv1 hides the date for intraday data.
                mv1.setShouldDisplayDate(false)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
        else {
            // Other types reuse the underlying symbol's cached 1-day data, the same objects shown
            // in the first pair.
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithSymbol1Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Day, null, false)
                    )

                if (this::combinedData1Day.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1Day
                    findViewById<BarChart>(R.id.barChart1).data = barData1Day
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(false)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
    }

    /**
     * Second-pair 5-day handler, choosing option or stock 5-day data by type.
     */
    private fun onFiveDayOptionClicked(
        gd1: GradientDrawable,
        gd5Day1: GradientDrawable,
        activity: AdvancedTradeActivity,
        gd1Month1: GradientDrawable,
        view: View
    ) {
        gd1.setColor(Color.TRANSPARENT)
        gd5Day1.setColor(Color.parseColor(textColor))
        gd1Month1.setColor(Color.TRANSPARENT)

        btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        // In STOCKOPTION mode the 5-day option data comes from combinedData5DayOptoin and
        // barData5Day1Option.
        if(type == "STOCKOPTION") {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithOption5Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithOption5Day, null, true)
                    )

                if (this::combinedData5DayOptoin.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData5DayOptoin
                    findViewById<BarChart>(R.id.barChart1).data = barData5Day1Option
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
        else {
            // Other types show the underlying symbol's 5-day data, the same objects as the first
            // pair.
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithSymbol5Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithSymbol5Day, null, true)
                    )

                if (this::combinedData5Day.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData5Day
                    findViewById<BarChart>(R.id.barChart1).data = barData5Day
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
    }

    /**
     * Second-pair 1-month handler, choosing option or stock 1-month data by type.
     */
    private fun onOneMonthOptionClicked(
        gd1: GradientDrawable,
        gd5Day1: GradientDrawable,
        gd1Month1: GradientDrawable,
        activity: AdvancedTradeActivity,
        view: View
    ) {
        gd1.setColor(Color.TRANSPARENT)
        gd5Day1.setColor(Color.TRANSPARENT)
        gd1Month1.setColor(Color.parseColor(textColor))

        btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)

        // STOCKOPTION shows the option's 1-month series.
        if(type == "STOCKOPTION") {
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithOption1Month.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithOption1Month, null, true)
                    )

                if (this::combinedData1MonthOption.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1MonthOption
                    findViewById<BarChart>(R.id.barChart1).data = barData1Month1Option
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
        else {
            // Other types show the underlying symbol's 1-month data.
            activity.findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setValueFormatter(null)

            if (this::customSymbolChartDataWithSymbol1Month.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                    .setValueFormatter(
                        QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Month, null, true)
                    )

                if (this::combinedData1Month.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1Month
                    findViewById<BarChart>(R.id.barChart1).data = barData1Month
                }

                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(null)

                findViewById<BarChart>(R.id.barChart1).highlightValue(null)

                mv1.setShouldDisplayDate(true)
            }
            else {
                findViewById<CombinedChart>(R.id.combinedChart1).data = null
                findViewById<BarChart>(R.id.barChart1).data = null
                findViewById<CombinedChart>(R.id.combinedChart1).invalidate()
                findViewById<BarChart>(R.id.barChart1).invalidate()
            }
        }
    }

    /**
     * Third-pair 1-day handler, using the same type rule as the second pair but drawing into
     * combinedChart2 and barChart2.
     */
    private fun onOneDayOption2Clicked(gd2: GradientDrawable, activity: AdvancedTradeActivity, gd5Day2: GradientDrawable, gd1Month2: GradientDrawable, view: View) {
        gd2.setColor(Color.parseColor(textColor))
        gd5Day2.setColor(Color.TRANSPARENT)
        gd1Month2.setColor(Color.TRANSPARENT)
        btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
        btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        // Only the exact value STOCKOPTION takes the option branch; every other type falls to
        // else.
        when (type) {
            "STOCKOPTION" -> {
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithOption1Day.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithOption1Day, null, false))
                    if (this::combinedData1DayOption.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData1DayOption

                        // The bar data object is the same one barChart1 uses in STOCKOPTION mode.
                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData1Day1Option
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(false)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
            else -> {
                // Non-option types reuse the underlying symbol's 1-day series and data.
                if (this::customSymbolChartDataWithSymbol1Day.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithSymbol1Day, null, false))
                    if (this::combinedData1Day.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData1Day

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData1Day
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(false)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
        }
    }

    /**
     * Third-pair 5-day handler, same rule as onFiveDayOptionClicked on combinedChart2.
     */
    private fun onFiveDayOption2Clicked(gd2: GradientDrawable, gd5Day2: GradientDrawable, activity: AdvancedTradeActivity, gd1Month2: GradientDrawable, view: View) {
        gd2.setColor(Color.TRANSPARENT)
        gd5Day2.setColor(Color.parseColor(textColor))
        gd1Month2.setColor(Color.TRANSPARENT)
        btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
        btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        // STOCKOPTION picks the option's 5-day data, any other type the stock's.
        when (type) {
            "STOCKOPTION" -> {
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithOption5Day.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithOption5Day, null, true))
                    if (this::combinedData5DayOptoin.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData5DayOptoin

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData5Day1Option
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
            else -> {
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithSymbol5Day.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithSymbol5Day, null, true))
                    if (this::combinedData5Day.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData5Day

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData5Day
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
        }
    }

    /**
     * Third-pair 1-month handler, same rule as onOneMonthOptionClicked on combinedChart2.
     */
    private fun onOneMonthOption2Clicked(gd2: GradientDrawable, gd5Day2: GradientDrawable, gd1Month2: GradientDrawable, activity: AdvancedTradeActivity, view: View) {
        gd2.setColor(Color.TRANSPARENT)
        gd5Day2.setColor(Color.TRANSPARENT)
        gd1Month2.setColor(Color.parseColor(textColor))
        btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
        // STOCKOPTION picks the option's 1-month data, any other type the stock's.
        when (type) {
            "STOCKOPTION" -> {
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithOption1Month.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithOption1Month, null, true))
                    if (this::combinedData1MonthOption.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData1MonthOption

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData1Month1Option
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
            else -> {
                activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(null)
                if (this::customSymbolChartDataWithSymbol1Month.isInitialized) {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setValueFormatter(QuartAxisValueFormatter(this.customSymbolChartDataWithSymbol1Month, null, true))
                    if (this::combinedData1Month.isInitialized) {
                        activity.findViewById<CombinedChart>(R.id.combinedChart2).data = this.combinedData1Month

                        activity.findViewById<BarChart>(R.id.barChart2).data = this.barData1Month
                    }
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(null)
                    activity.findViewById<BarChart>(R.id.barChart2).highlightValue(null)
                    mv2.setShouldDisplayDate(true)
                } else {
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).data = null
                    activity.findViewById<BarChart>(R.id.barChart2).data = null
                    activity.findViewById<CombinedChart>(R.id.combinedChart2).invalidate()
                    activity.findViewById<BarChart>(R.id.barChart2).invalidate()
                }
            }
        }
    }

    /**
     * Order type picker for leg 0. Row indices map to types in array order, 0 Limit, 1 Stop, 2
     * Stop Limit, and no row is checked on opening. A pick sets leg 0's type and its isLimit and
     * isStop flags, shows only the price rows that type needs, and clears the matching updated
     * flags so quotes refill those prices.
     */
    private fun showOrderTypeDialog(activity: AdvancedTradeActivity, view: View) {
        val ss = arrayOf("Limit", "Stop", "Stop Limit")


        // The builder uses the activity passed in, which is this activity at the only call site.
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Order Type") // Set  title

        // Set single-choice items with a listener for selection
        builder.setSingleChoiceItems(ss, -1) { di, i ->  // Handle item selection here
            activity.findViewById<TextView>(R.id.txtOrderType).setText(
                ss[i]
            )
            // After each case, isLimit matches whether the limit price layout is visible and
            // isStop matches whether the stop price layout is visible. Keep the flags and the
            // layouts in step.
            when (i) {
                // Limit: only the limit price row is shown, and leg 0's stop price is left as it
                // was.
                0 -> {
                    this.advancedLegs[0].type = NewOrderOrderType.LIMIT.toString()
                    this.advancedLegs[0].isLimit = true
                    this.advancedLegs[0].isStop = false
                    // Clearing the flag lets the next quote put the bid back into leg 0's limit
                    // price, dropping any price the user entered.
                    limitPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.GONE

                }
                // Stop: only the stop price row is shown.
                1 -> {
                    this.advancedLegs[0].type = NewOrderOrderType.STOP.toString()
                    this.advancedLegs[0].isLimit = false
                    this.advancedLegs[0].isStop = true
                    // The next quote writes the ask into the stop price again.
                    stopPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.VISIBLE

                }
                // Stop Limit needs both prices, so both rows are shown and both flags cleared.
                2 -> {

                    this.advancedLegs[0].type = NewOrderOrderType.STOP_LIMIT.toString()
                    this.advancedLegs[0].isLimit = true
                    this.advancedLegs[0].isStop = true
                    stopPriceUpdated = false
                    limitPriceUpdated = false
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice).visibility = View.VISIBLE

                }
            }
            // Dismiss the dialog after selection
            di.dismiss()
        }

        // The dialog is built and shown on each click, so earlier picks are never pre-checked.
        val dialog = builder.create()

        dialog.show()
    }

    /**
     * Order type picker for leg 1, with the same three rows in the same order; the pick is handled
     * by onOrderType1Selected.
     */
    private fun showOrderType1Dialog(view: View) {
        val listItems = arrayOf("Limit", "Stop", "Stop Limit")

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Order Type")
        builder.setSingleChoiceItems(
            listItems, -1
        ) { di, i ->
            onOrderType1Selected(this, listItems, di, i) }
        val dialog = builder.create()
        dialog.show()
    }

    // The chosen index follows the order of listItems: Limit, Stop, Stop Limit.
    private fun onOrderType1Selected(activity: AdvancedTradeActivity, listItems: Array<out String>, di: DialogInterface, i: Int) {
        // The label shows the chosen row's text, e.g. Stop Limit for row 2.
        activity.findViewById<TextView>(R.id.txtOrderType1).text = listItems[i];
        // Same mapping as for leg 0, applied to advancedLegs[1], limitPriceUpdated1,
        // stopPriceUpdated1 and the layouts with suffix 1.
        when (i) {
            0 -> {
                activity.advancedLegs[1].type = NewOrderOrderType.LIMIT.toString();
                activity.advancedLegs[1].isLimit = true;
                activity.advancedLegs[1].isStop = false;
                activity.limitPriceUpdated1 = false;
                activity.findViewById<LinearLayout>(R.id.layoutLimitPrice1).visibility = View.VISIBLE;
                activity.findViewById<LinearLayout>(R.id.layoutStopPrice1).visibility = View.GONE;
            }
            1 -> {
                activity.advancedLegs[1].type = NewOrderOrderType.STOP.toString();
                activity.advancedLegs[1].isLimit = false;
                activity.advancedLegs[1].isStop = true;
                activity.stopPriceUpdated1 = false;
                activity.findViewById<LinearLayout>(R.id.layoutLimitPrice1).visibility = View.GONE;
                activity.findViewById<LinearLayout>(R.id.layoutStopPrice1).visibility = View.VISIBLE;
            }
            2 -> {
                activity.advancedLegs[1].type = NewOrderOrderType.STOP_LIMIT.toString();
                activity.advancedLegs[1].isLimit = true;
                activity.advancedLegs[1].isStop = true;
                activity.stopPriceUpdated1 = false;
                activity.limitPriceUpdated1 = false;
                activity.findViewById<LinearLayout>(R.id.layoutLimitPrice1).visibility = View.VISIBLE;
                activity.findViewById<LinearLayout>(R.id.layoutStopPrice1).visibility = View.VISIBLE;
            }
        }
        // Dismissing here closes the picker right after one choice.
        di.dismiss();
    }

    /**
     * Order type picker for leg 2, with the same mapping applied to advancedLegs[2] and the
     * layouts with suffix 2; it indexes leg 2, which exists only for otoco.
     */
    private fun showOrderType2Dialog(activity: AdvancedTradeActivity, view: View) {
        val listItems: Array<String> = arrayOf("Limit", "Stop", "Stop Limit")
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle("Order Type")
        builder.setSingleChoiceItems(listItems, -1) { di, i ->
            activity.findViewById<TextView>(R.id.txtOrderType2).text = listItems[i];
            when (i) {
                0 -> {
                    activity.advancedLegs[2].type = NewOrderOrderType.LIMIT.toString();
                    activity.advancedLegs[2].isLimit = true;
                    activity.advancedLegs[2].isStop = false;
                    activity.limitPriceUpdated2 = false;
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice2).visibility = View.VISIBLE;
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice2).visibility = View.GONE;
                }
                1 -> {
                    activity.advancedLegs[2].type = NewOrderOrderType.STOP.toString();
                    activity.advancedLegs[2].isLimit = false;
                    activity.advancedLegs[2].isStop = true;
                    activity.stopPriceUpdated2 = false;
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice2).visibility = View.GONE;
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice2).visibility = View.VISIBLE;
                }
                2 -> {
                    activity.advancedLegs[2].type = NewOrderOrderType.STOP_LIMIT.toString();
                    activity.advancedLegs[2].isLimit = true;
                    activity.advancedLegs[2].isStop = true;
                    activity.stopPriceUpdated2 = false;
                    activity.limitPriceUpdated2 = false;
                    activity.findViewById<LinearLayout>(R.id.layoutLimitPrice2).visibility = View.VISIBLE;
                    activity.findViewById<LinearLayout>(R.id.layoutStopPrice2).visibility = View.VISIBLE;
                }
            }
            di.dismiss();
        }

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Sets up the first price chart and the volume chart under it: no zoom, drag enabled, five x
     * labels, right-axis labels inside the chart, left axis hidden, and theme colors when a theme
     * exists. It also creates mv, and since the bar chart takes no touches, its highlight only
     * changes through the price chart's selection listener.
     */
    fun configureCharts() {
        findViewById<CombinedChart>(R.id.combinedChart).setViewPortOffsets(2F, 80F, 2F, 0F);
        findViewById<CombinedChart>(R.id.combinedChart).setTouchEnabled(true);
        findViewById<CombinedChart>(R.id.combinedChart).setDragEnabled(true);
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setDrawGridLines(true)
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setDrawAxisLine(true)
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setAvoidFirstLastClipping(true);
        findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setLabelCount(5);
        // Axis and grid colors are applied only when a theme object exists; otherwise the library
        // defaults stay.
        if (ThemeManager.sharedInsance.theme != null) {
            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart).getXAxis()
                .setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());

            // Y Axis
            findViewById<CombinedChart>(R.id.combinedChart).getAxisRight()
                .setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart).getAxisRight()
                .setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart).getAxisRight()
                .setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        }

        // Only the right axis shows labels and grid lines, placed inside the chart area.
        findViewById<CombinedChart>(R.id.combinedChart).getAxisLeft().setDrawGridLines(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisRight().setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisRight().setDrawGridLines(true)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisRight()
            .setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        findViewById<CombinedChart>(R.id.combinedChart).getDescription().setEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisLeft().setDrawLabels(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisLeft().setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart).setDrawBorders(false)
        // Scaling is disabled, so users can drag but not pinch-zoom.
        findViewById<CombinedChart>(R.id.combinedChart).setScaleEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart).getAxisRight().setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart).getLegend().setEnabled(false)


        findViewById<BarChart>(R.id.barChart).setTouchEnabled(false);
        // mv is created here, so anything calling mv.setShouldDisplayDate has to run after
        // configureCharts; it starts with the date hidden, matching the 1-day data drawn first.
        mv = CustomMarkerView(this, R.layout.custom_marker_view_layout);
        mv.setChartView(findViewById<CombinedChart>(R.id.combinedChart));
        mv.setShouldDisplayDate(false);
        findViewById<CombinedChart>(R.id.combinedChart).setMarkerView(mv);
        // A selection on the price chart is applied to both charts with the same Highlight, so the
        // volume bar under the touched point is highlighted too.
        findViewById<CombinedChart>(R.id.combinedChart).setOnChartValueSelectedListener(
            object : OnChartValueSelectedListener {
                // Mirror the selection onto the bar chart below.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    findViewById<BarChart>(R.id.barChart).highlightValue(h);
                    findViewById<CombinedChart>(R.id.combinedChart).highlightValue(h);
                }

                // Deselecting clears neither chart's highlight.
                override fun onNothingSelected() {
                }
            })
        findViewById<BarChart>(R.id.barChart).setTouchEnabled(false);

        // An empty no-data text leaves charts blank instead of showing the library's default
        // message.
        findViewById<CombinedChart>(R.id.combinedChart).setNoDataText("");
        findViewById<BarChart>(R.id.barChart).setNoDataText("");

        // The bar chart hides all axes, labels, grids, borders and legend, so it shows only the
        // bars.
        findViewById<BarChart>(R.id.barChart).setViewPortOffsets(2F, 0F, 2F, 15F);
        findViewById<BarChart>(R.id.barChart).getXAxis().setDrawGridLines(false)
        findViewById<BarChart>(R.id.barChart).getXAxis().setDrawAxisLine(false)
        findViewById<BarChart>(R.id.barChart).getAxisLeft().setDrawGridLines(false)
        findViewById<BarChart>(R.id.barChart).getAxisRight().setDrawAxisLine(false)
        findViewById<BarChart>(R.id.barChart).getAxisRight().setDrawGridLines(false)
        findViewById<BarChart>(R.id.barChart).getDescription().setEnabled(false)
        findViewById<BarChart>(R.id.barChart).getAxisLeft().setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart).getAxisLeft().setDrawAxisLine(false)
        findViewById<BarChart>(R.id.barChart).setDrawBorders(false)
        findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        findViewById<BarChart>(R.id.barChart).getAxisRight().setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart).getXAxis().setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart).getLegend().setEnabled(false)
    }

    /**
     * Same setup for combinedChart1 and barChart1, creating mv1 and mirroring selection onto
     * barChart1.
     */
    fun configureCharts1() {
        findViewById<CombinedChart>(R.id.combinedChart1).setViewPortOffsets(2F, 80F, 2F, 0F);
        findViewById<CombinedChart>(R.id.combinedChart1).setTouchEnabled(true);
        findViewById<CombinedChart>(R.id.combinedChart1).setDragEnabled(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setDrawGridLines(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setDrawAxisLine(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setDrawLabels(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setAvoidFirstLastClipping(true);
        findViewById<CombinedChart>(R.id.combinedChart1).getXAxis().setLabelCount(5);
        if (ThemeManager.sharedInsance.theme != null) {
            findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor())
            findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart1).getXAxis()
                .setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());

            // Y Axis
            findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight()
                .setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight()
                .setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());
            findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight()
                .setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        }

        findViewById<CombinedChart>(R.id.combinedChart1).getAxisLeft().setDrawGridLines(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight().setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight().setDrawGridLines(true)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight()
            .setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        findViewById<CombinedChart>(R.id.combinedChart1).getDescription().setEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisLeft().setDrawLabels(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisLeft().setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart1).setDrawBorders(false)
        findViewById<CombinedChart>(R.id.combinedChart1).setScaleEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart1).getAxisRight().setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart1).getLegend().setEnabled(false)


        findViewById<BarChart>(R.id.barChart1).setTouchEnabled(false);
        mv1 = CustomMarkerView(this, R.layout.custom_marker_view_layout);
        mv1.setChartView(findViewById<CombinedChart>(R.id.combinedChart1));
        mv1.setShouldDisplayDate(false);
        findViewById<CombinedChart>(R.id.combinedChart1).setMarkerView(mv1);
        // Selections on combinedChart1 highlight the same entry on barChart1.
        findViewById<CombinedChart>(R.id.combinedChart1).setOnChartValueSelectedListener(
            object : OnChartValueSelectedListener {
                // Mirror the selection onto the bar chart below.
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    findViewById<BarChart>(R.id.barChart1).highlightValue(h);
                    findViewById<CombinedChart>(R.id.combinedChart1).highlightValue(h);
                }

                override fun onNothingSelected() {
                }
            });
        findViewById<BarChart>(R.id.barChart1).setTouchEnabled(false);

        findViewById<CombinedChart>(R.id.combinedChart1).setNoDataText("");
        findViewById<BarChart>(R.id.barChart1).setNoDataText("");

        findViewById<BarChart>(R.id.barChart1).setViewPortOffsets(2F, 0F, 2F, 15F);
        findViewById<BarChart>(R.id.barChart1).getXAxis().setDrawGridLines(false);
        findViewById<BarChart>(R.id.barChart1).getXAxis().setDrawAxisLine(false);
        findViewById<BarChart>(R.id.barChart1).getAxisLeft().setDrawGridLines(false);
        findViewById<BarChart>(R.id.barChart1).getAxisRight().setDrawAxisLine(false);
        findViewById<BarChart>(R.id.barChart1).getAxisRight().setDrawGridLines(false);
        findViewById<BarChart>(R.id.barChart1).getDescription().setEnabled(false);
        findViewById<BarChart>(R.id.barChart1).getAxisLeft().setDrawLabels(false);
        findViewById<BarChart>(R.id.barChart1).getAxisLeft().setDrawAxisLine(false);
        findViewById<BarChart>(R.id.barChart1).setDrawBorders(false);
        findViewById<BarChart>(R.id.barChart1).setScaleEnabled(false);
        findViewById<BarChart>(R.id.barChart1).getAxisRight().setDrawLabels(false);
        findViewById<BarChart>(R.id.barChart1).getXAxis().setDrawLabels(false);
        findViewById<BarChart>(R.id.barChart1).getLegend().setEnabled(false);
    }

    /**
     * Same setup for combinedChart2 and barChart2 through Kotlin property syntax, creating mv2.
     */
    fun configureCharts2() {
        findViewById<CombinedChart>(R.id.combinedChart2).setViewPortOffsets(2F, 80F, 2F, 0F)

        findViewById<CombinedChart>(R.id.combinedChart2).setTouchEnabled(true)
        findViewById<CombinedChart>(R.id.combinedChart2).setDragEnabled(true)

        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setDrawGridLines(true)
        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setDrawAxisLine(true)
        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.setAvoidFirstLastClipping(true)
        findViewById<CombinedChart>(R.id.combinedChart2).xAxis.labelCount = 5
        if (ThemeManager.sharedInsance.theme != null) {
            findViewById<CombinedChart>(R.id.combinedChart2).xAxis.textColor =
                ThemeManager.sharedInsance.theme.sectionHeaderLabelColor
            findViewById<CombinedChart>(R.id.combinedChart2).xAxis.gridColor =
                ThemeManager.sharedInsance.theme.lineColor
            findViewById<CombinedChart>(R.id.combinedChart2).xAxis.axisLineColor =
                ThemeManager.sharedInsance.theme.lineColor
            findViewById<CombinedChart>(R.id.combinedChart2).axisRight.gridColor =
                ThemeManager.sharedInsance.theme.lineColor
            findViewById<CombinedChart>(R.id.combinedChart2).axisRight.axisLineColor =
                ThemeManager.sharedInsance.theme.lineColor
            findViewById<CombinedChart>(R.id.combinedChart2).axisRight.textColor =
                ThemeManager.sharedInsance.theme.sectionHeaderLabelColor
        }
        findViewById<CombinedChart>(R.id.combinedChart2).axisLeft.setDrawGridLines(false)

        findViewById<CombinedChart>(R.id.combinedChart2).axisRight.setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart2).axisRight.setDrawGridLines(true)
        findViewById<CombinedChart>(R.id.combinedChart2).axisRight.position =
            YAxis.YAxisLabelPosition.INSIDE_CHART
        findViewById<CombinedChart>(R.id.combinedChart2).description.isEnabled = false
        findViewById<CombinedChart>(R.id.combinedChart2).axisLeft.setDrawLabels(false)
        findViewById<CombinedChart>(R.id.combinedChart2).axisLeft.setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.combinedChart2).setDrawBorders(false)
        findViewById<CombinedChart>(R.id.combinedChart2).setScaleEnabled(false)
        findViewById<CombinedChart>(R.id.combinedChart2).axisRight.setDrawLabels(true)
        findViewById<CombinedChart>(R.id.combinedChart2).legend.isEnabled = false

        findViewById<BarChart>(R.id.barChart2).setTouchEnabled(false)

        // mv2 has to exist before the 1-day subscription calls setShouldDisplayDate on it.
        mv2 = CustomMarkerView(this, R.layout.custom_marker_view_layout)

        mv2.setChartView(findViewById<CombinedChart>(R.id.combinedChart2))

        mv2.setShouldDisplayDate(false)

        findViewById<CombinedChart>(R.id.combinedChart2).setMarkerView(mv2)
        // Keep the volume bars highlighted in step with the price chart
        findViewById<CombinedChart>(R.id.combinedChart2).setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                findViewById<BarChart>(R.id.barChart2).highlightValue(h)
                findViewById<CombinedChart>(R.id.combinedChart2).highlightValue(h)
            }

            override fun onNothingSelected() {

            }
        })


        findViewById<BarChart>(R.id.barChart2).setTouchEnabled(false)

        findViewById<CombinedChart>(R.id.combinedChart2).setNoDataText("")
        findViewById<BarChart>(R.id.barChart2).setNoDataText("")

        // Bottom offset 15 and top 0, the reverse of the price chart's top 80 and bottom 0.
        findViewById<BarChart>(R.id.barChart2).setViewPortOffsets(2F, 0F, 2F, 15F)

        findViewById<BarChart>(R.id.barChart2).xAxis.setDrawGridLines(false)

        findViewById<BarChart>(R.id.barChart2).xAxis.setDrawAxisLine(false)

        findViewById<BarChart>(R.id.barChart2).axisLeft.setDrawGridLines(false)

        findViewById<BarChart>(R.id.barChart2).axisRight.setDrawAxisLine(false)
        findViewById<BarChart>(R.id.barChart2).axisRight.setDrawGridLines(false)

        findViewById<BarChart>(R.id.barChart2).description.isEnabled = false
        findViewById<BarChart>(R.id.barChart2).axisLeft.setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart2).axisLeft.setDrawAxisLine(false)


        findViewById<BarChart>(R.id.barChart2).setDrawBorders(false)


        findViewById<BarChart>(R.id.barChart2).setScaleEnabled(false)
        findViewById<BarChart>(R.id.barChart2).axisRight.setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart2).xAxis.setDrawLabels(false)
        findViewById<BarChart>(R.id.barChart2).legend.isEnabled = false
    }

    /**
     * Looks up the nine period buttons; buttonListners and the period handlers read them through
     * these fields.
     */
    fun initlize() {
        btn1Day = findViewById<Button>(R.id.btn1Day)
        btn5Day = findViewById<Button>(R.id.btn5Day)
        btn1Month = findViewById<Button>(R.id.btn1Month)

        btn1Day1 = findViewById<Button>(R.id.btn1Day1)
        btn5Day1 = findViewById<Button>(R.id.btn5Day1)
        btn1Month1 = findViewById<Button>(R.id.btn1Month1)
        btn1Day2 = findViewById<Button>(R.id.btn1Day2)
        btn5Day2 = findViewById<Button>(R.id.btn5Day2)
        btn1Month2 = findViewById<Button>(R.id.btn1Month2)
    }

    /**
     * Registers every result path from the view model. previewOrderResponse and errorLive are
     * LiveData observed with this activity as lifecycle owner; the chart and quote streams are
     * attached with subscribe, and their handlers run whenever those streams deliver.
     */
    fun observers() {
        mViewModel.previewOrderResponse.observe(this, Observer {

            // The preview answer is a JSON string; JSONObject throws JSONException if it is not
            // one.
            val obj = JSONObject(it)
            progress.dismiss()
            // An errors object means the preview failed: its error text is shown in a dialog and
            // the screen stays as it is.
            if (obj.has("errors")) {
                Common.sharedInsance.showDialogTitle(
                    this,
                    obj.getJSONObject("errors").getString("error")
                )
            } else {
                // On success the details screen receives the account number, the class, the order
                // and the raw response text.
                val intent = Intent(this, AdvancedTradeDetailsActivity::class.java)
                intent.putExtra("account_number", selectedAccountNumber)
                intent.putExtra("advancedClass", advancedClass)
                // putExtra with an object compiles only when AdvancedNewOrder is Serializable or
                // Parcelable, so the details screen receives its own copy rather than this list.
                intent.putExtra("newOrder", newOrder)
                intent.putExtra("response", it);
                // The outcome returns to onActivityResult under resultTradeCode.
                startActivityForResult(intent, resultTradeCode)
            }

        })

        // Errors both hide the spinner and show the message.
        mViewModel.errorLive.observe(this, Observer {
            progress.dismiss()
            Common.sharedInsance.showDialogTitle(
                this,
                it
            )
        })

        // 1-day series: in STOCKOPTION mode the option series feeds chart pairs 1 and 2 and the
        // stock series feeds pair 0; otherwise the one stock series is drawn on all three pairs.
        // Each branch caches the raw series, builds CombinedData and BarData through OtherParsers,
        // attaches them, and resets formatter and highlights through loadDataInChartData.
        mViewModel.customSymbolChartDataWithSymbol1Day.subscribe {
            if (type == "STOCKOPTION") {
                // optionSymbolStock is checked first; a series for any symbol matching neither
                // value is ignored.
                if (it.symbol == optionSymbolStock) {
                    customSymbolChartDataWithOption1Day = it.symbolChartData
                    // Building the data before attaching it keeps combinedData1DayOption and the
                    // chart in step for later period switches.
                    combinedData1DayOption =
                        OtherParsers.sharedInstance.getChartDataCombined(
                            customSymbolChartDataWithOption1Day,
                            this
                        )
                    findViewById<CombinedChart>(R.id.combinedChart1).data =
                        combinedData1DayOption
                    mv1.setShouldDisplayDate(false)

                    // loadDataInChartData installs the formatter from the same series, so x labels
                    // match the points.
                    loadDataInChartData(
                        customSymbolChartDataWithOption1Day,
                        findViewById<CombinedChart>(R.id.combinedChart1)
                    )
                    barData1Day1Option =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithOption1Day)

                    findViewById<BarChart>(R.id.barChart1).data = barData1Day1Option
                    findViewById<BarChart>(R.id.barChart1).invalidate()

                    // combinedChart2 gets the very same combinedData1DayOption object as
                    // combinedChart1.
                    findViewById<CombinedChart>(R.id.combinedChart2).data =
                        combinedData1DayOption
                    mv2.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithOption1Day,
                        findViewById<CombinedChart>(R.id.combinedChart2)
                    )

                    findViewById<BarChart>(R.id.barChart2).data = barData1Day1Option
                    findViewById<BarChart>(R.id.barChart2).invalidate()
                } else if (it.symbol == symbol) {
                    // In STOCKOPTION mode the stock series only goes to the first pair.
                    customSymbolChartDataWithSymbol1Day = it.symbolChartData
                    combinedData1Day = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol1Day,
                        this
                    )
                    findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Day
                    mv.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithSymbol1Day,
                        findViewById<CombinedChart>(R.id.combinedChart)
                    )
                    barData1Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol1Day)

                    findViewById<BarChart>(R.id.barChart).data = barData1Day

                    findViewById<BarChart>(R.id.barChart).invalidate()

                }
            } else {
                // Outside STOCKOPTION only a series for symbol is accepted.
                if (it.symbol == symbol) {
                    customSymbolChartDataWithSymbol1Day = it.symbolChartData
                    combinedData1Day = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol1Day,
                        this
                    )
                    findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Day
                    mv.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithSymbol1Day,
                        findViewById<CombinedChart>(R.id.combinedChart)
                    )
                    barData1Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol1Day)

                    findViewById<BarChart>(R.id.barChart).data = barData1Day

                    findViewById<BarChart>(R.id.barChart).invalidate()


                    // The same combinedData1Day object is attached to the second and third price
                    // charts as well.
                    findViewById<CombinedChart>(R.id.combinedChart1).data = combinedData1Day
                    mv1.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithSymbol1Day,
                        findViewById<CombinedChart>(R.id.combinedChart1)
                    )
                    // BarData is rebuilt for each pair, so each bar chart gets its own object, and
                    // barData1Day ends up holding the one on barChart2.
                    barData1Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol1Day)

                    findViewById<BarChart>(R.id.barChart1).data = barData1Day

                    findViewById<BarChart>(R.id.barChart1).invalidate()


                    findViewById<CombinedChart>(R.id.combinedChart2).data = combinedData1Day
                    mv2.setShouldDisplayDate(false)

                    loadDataInChartData(
                        customSymbolChartDataWithSymbol1Day,
                        findViewById<CombinedChart>(R.id.combinedChart2)
                    )
                    barData1Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol1Day)

                    findViewById<BarChart>(R.id.barChart2).data = barData1Day

                    findViewById<BarChart>(R.id.barChart2).invalidate()

                }
            }
        }



        // 5-day series are only cached here; nothing is drawn until a 5-day button is pressed.
        mViewModel.customSymbolChartDataWithSymbol5Day.subscribe {
            if (type == "STOCKOPTION") {
                // The option series fills the option fields, the stock series the stock fields,
                // and any other symbol is ignored.
                if (it.symbol == optionSymbolStock) {
                    customSymbolChartDataWithOption5Day = it.symbolChartData
                    combinedData5DayOptoin =
                        OtherParsers.sharedInstance.getChartDataCombined(
                            customSymbolChartDataWithOption5Day,
                            this
                        )
                    barData5Day1Option =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithOption5Day)
                } else if (it.symbol == symbol) {
                    // Stock 5-day data in STOCKOPTION mode, used by the first pair's 5-day button.
                    customSymbolChartDataWithSymbol5Day = it.symbolChartData
                    combinedData5Day = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol5Day,
                        this
                    )
                    barData5Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol5Day)
                }
            } else {
                // Outside STOCKOPTION only a series for symbol is stored.
                if (it.symbol == symbol) {
                    customSymbolChartDataWithSymbol5Day = it.symbolChartData
                    combinedData5Day = OtherParsers.sharedInstance.getChartDataCombined(
                        customSymbolChartDataWithSymbol5Day,
                        this
                    )
                    barData5Day =
                        OtherParsers.sharedInstance.getBarData(customSymbolChartDataWithSymbol5Day)
                }
            }


        }



        // 1-month series are cached by onSymbolChartData1Month without drawing.
        mViewModel.customSymbolChartDataWithSymbol1Month.subscribe {
            onSymbolChartData1Month(this, it)
        }

        // onQuotes expects a list with the stock quote first and the option quote second.
        mViewModel.quotes.subscribe {
            onQuotes(this, it)
        }

        // onQuote handles a single quote wrapped in Quotes1.
        mViewModel.quote.subscribe {
            onQuote(this, it)
        }
    }

    /**
     * Caches 1-month series like the 5-day subscription: a matching option or stock series is
     * stored with its CombinedData and BarData, and nothing is drawn. The parameter named symbol
     * hides the field, so the field is read as this.symbol.
     */
    private fun onSymbolChartData1Month(activity: AdvancedTradeActivity, symbol: CustomSymbolChartDataWithSymbol) {
        // In STOCKOPTION mode the option symbol is compared first, as in the other subscriptions.
        if (type == "STOCKOPTION") {
            if (symbol.symbol == optionSymbolStock) {
                customSymbolChartDataWithOption1Month = symbol.symbolChartData
                combinedData1MonthOption = OtherParsers.sharedInstance.getChartDataCombined(
                    customSymbolChartDataWithOption1Month, this
                )
                barData1Month1Option = OtherParsers.sharedInstance.getBarData(
                    customSymbolChartDataWithOption1Month
                )
            } else if (symbol.symbol == this.symbol) {
                // Stock 1-month data for the first pair's 1-month button.
                customSymbolChartDataWithSymbol1Month = symbol.symbolChartData
                combinedData1Month = OtherParsers.sharedInstance.getChartDataCombined(
                    customSymbolChartDataWithSymbol1Month, this
                )
                barData1Month = OtherParsers.sharedInstance.getBarData(
                    customSymbolChartDataWithSymbol1Month
                )
            }
        } else {
            // Outside STOCKOPTION only a series for symbol is stored.
            if (symbol.symbol == this.symbol) {
                customSymbolChartDataWithSymbol1Month = symbol.symbolChartData
                combinedData1Month = OtherParsers.sharedInstance.getChartDataCombined(
                    customSymbolChartDataWithSymbol1Month, this
                )
                barData1Month = OtherParsers.sharedInstance.getBarData(
                    customSymbolChartDataWithSymbol1Month
                )
            }
        }
    }

    /**
     * Expects at least two quotes, index 0 the stock and index 1 the option, or get throws. The
     * stock quote fills panel 0, the option quote fills panels 1 and 2, and leg prices follow the
     * rule set by the updated flags.
     */
    private fun onQuotes(activity: AdvancedTradeActivity, i: List<Quote>) {

        // Posting with runOnUiThread keeps view changes on the main thread whatever thread
        // delivers the quotes.
        runOnUiThread {
            val stock = i.get(0)
            val option = i.get(1)
            // Last price is the currency symbol plus the comma-formatted number.
            findViewById<TextView>(R.id.lastPrice).text = "${Constants.currency}${
                Common.sharedInsance.formatNumberWithComma(stock.last)
            }"
            // Example: with bid 10.20, ask 10.30 and no user edits, leg 0 gets limit 10.2 and stop
            // 10.3; after the user confirms a limit price, only the stop keeps following the ask.
            if (!limitPriceUpdated) {
                findViewById<TextView>(R.id.txtLimitPrice).text =
                    "${Common.sharedInsance.formatNumber(stock.bid)}"
                advancedLegs[0].limitPrice = stock.bid

            }
            if (!stopPriceUpdated) {
                findViewById<TextView>(R.id.txtStopPrice).text =
                    "${Common.sharedInsance.formatNumber(stock.ask)}"
                advancedLegs[0].stopPrice = stock.ask

            }
            // Panel 1 prices follow the option quote: its bid into the limit price and its ask
            // into the stop price.
            findViewById<TextView>(R.id.lastPrice1).text = "${Constants.currency}${
                Common.sharedInsance.formatNumberWithComma(option.last)
            }"
            if (!limitPriceUpdated1) {
                findViewById<TextView>(R.id.txtLimitPrice1).text =
                    "${Common.sharedInsance.formatNumber(option.bid)}"
                advancedLegs[1].limitPrice = option.bid

            }
            if (!stopPriceUpdated1) {
                findViewById<TextView>(R.id.txtStopPrice1).text =
                    "${Common.sharedInsance.formatNumber(option.ask)}"
                advancedLegs[1].stopPrice = option.ask
            }
            // lastPrice2 shows the option's last price in every class, while leg 2's prices below
            // change only for otoco.
            findViewById<TextView>(R.id.lastPrice2).text = "${Constants.currency}${
                Common.sharedInsance.formatNumberWithComma(option.last)
            }"
            // The third leg exists only for otoco.
            if (advancedClass == "otoco") {
                if (!stopPriceUpdated2) {
                    advancedLegs[2].stopPrice = option.ask
                    findViewById<TextView>(R.id.txtStopPrice2).text =
                        "${Common.sharedInsance.formatNumber(option.ask)}"
                }
                // The size check protects the leg 2 limit price lookup.
                if (advancedLegs.size > 2) {
                    if (!limitPriceUpdated2) {
                        findViewById<TextView>(R.id.txtLimitPrice2).text =
                            "${Common.sharedInsance.formatNumber(option.bid)}"
                        advancedLegs[2].limitPrice = option.bid

                    }

                }
            }
            // Change text is the amount followed by the percentage in brackets, e.g. 1.25 (2.50%),
            // colored by its sign through ChangeDirection.
            findViewById<TextView>(R.id.changeValueLabel).text =
                "${Common.sharedInsance.formatNumberWithComma(stock.change)} (${Common.sharedInsance.formatNumber(stock.change_percentage)}%)"
            findViewById<TextView>(R.id.changeValueLabel).setTextColor(
                ChangeDirection.COLOR.getColor(
                    stock.change.toFloat()
                )
            )
            findViewById<TextView>(R.id.changeValueLabel1).text =
                "${Common.sharedInsance.formatNumberWithComma(option.change)} (${Common.sharedInsance.formatNumber(option.change_percentage)}%)"
            findViewById<TextView>(R.id.changeValueLabel1).setTextColor(
                ChangeDirection.COLOR.getColor(
                    option.change.toFloat()
                )
            )
            findViewById<TextView>(R.id.changeValueLabel2).text =
                "${Common.sharedInsance.formatNumberWithComma(option.change)} (${Common.sharedInsance.formatNumber(option.change_percentage)}%)"
            findViewById<TextView>(R.id.changeValueLabel2).setTextColor(
                ChangeDirection.COLOR.getColor(
                    option.change.toFloat()
                )
            )
            // Bid, ask and mid are refreshed on every quote, whatever the updated flags say.
            findViewById<TextView>(R.id.txtBid).text =
                Common.sharedInsance.formatNumber(stock.bid)
            findViewById<TextView>(R.id.txtAsk).text =
                Common.sharedInsance.formatNumber(stock.ask)
            // Mid is the average of bid and ask, e.g. bid 1.00 and ask 1.10 give 1.05.
            findViewById<TextView>(R.id.txtMid).text =
                "${Common.sharedInsance.formatNumber((stock.bid + stock.ask) / 2)}"

            // Panel 1 quote figures come from the option quote.
            findViewById<TextView>(R.id.txtBid1).text =
                "${Common.sharedInsance.formatNumber(option.bid)}"
            findViewById<TextView>(R.id.txtAsk1).text =
                "${Common.sharedInsance.formatNumber(option.ask)}"
            findViewById<TextView>(R.id.txtMid1).text =
                "${Common.sharedInsance.formatNumber((option.bid + option.ask) / 2)}"

            // Panel 2 shows the same option figures as panel 1.
            findViewById<TextView>(R.id.txtBid2).text =
                "${Common.sharedInsance.formatNumber(option.bid)}"
            findViewById<TextView>(R.id.txtAsk2).text =
                "${Common.sharedInsance.formatNumber(option.ask)}"
            findViewById<TextView>(R.id.txtMid2).text =
                "${Common.sharedInsance.formatNumber((option.bid + option.ask) / 2)}"
        }
    }
    /**
     * Single-quote path: the quote always fills panel 0 and all three last-price labels. Panels 1
     * and 2 get its change, bid, ask and prices only when type is not STOCKOPTION, and panel 2
     * only for otoco, since then every leg trades the same instrument.
     */
    private fun onQuote(activity: AdvancedTradeActivity, i: Quotes1) {
        runOnUiThread {

            // The one quote is treated as the stock.
            val stock = i.quote
            findViewById<TextView>(R.id.lastPrice).text = "${Constants.currency}${
                Common.sharedInsance.formatNumberWithComma(stock.last)
            }"
            // All three last-price labels show this quote's last price.
            findViewById<TextView>(R.id.lastPrice1).text = "${Constants.currency}${
                Common.sharedInsance.formatNumberWithComma(stock.last)
            }"
            findViewById<TextView>(R.id.lastPrice2).text = "${Constants.currency}${
                Common.sharedInsance.formatNumberWithComma(stock.last)
            }"
            findViewById<TextView>(R.id.changeValueLabel).text =
                "${Common.sharedInsance.formatNumberWithComma(stock.change)} (${Common.sharedInsance.formatNumber(stock.change_percentage)}%)"
            findViewById<TextView>(R.id.changeValueLabel).setTextColor(
                ChangeDirection.COLOR.getColor(
                    stock.change.toFloat()
                )
            )


            findViewById<TextView>(R.id.txtBid).text =
                Common.sharedInsance.formatNumber(stock.bid)
            findViewById<TextView>(R.id.txtAsk).text =
                Common.sharedInsance.formatNumber(stock.ask)
            findViewById<TextView>(R.id.txtMid).text =
                "${Common.sharedInsance.formatNumber((stock.bid + stock.ask) / 2)}"


            // Leg 0 prices follow the bid and ask unless the user has confirmed them.
            if (!limitPriceUpdated) {
                findViewById<TextView>(R.id.txtLimitPrice).text =
                    "${Common.sharedInsance.formatNumber(stock.bid)}"
                advancedLegs[0].limitPrice = stock.bid

            }
            if (!stopPriceUpdated) {
                findViewById<TextView>(R.id.txtStopPrice).text =
                    "${Common.sharedInsance.formatNumber(stock.ask)}"
                advancedLegs[0].stopPrice = stock.ask

            }
            // Outside STOCKOPTION leg 1 is the same instrument, so it takes this quote's figures
            // and, unless edited, its prices.
            if (type != "STOCKOPTION") {
                findViewById<TextView>(R.id.changeValueLabel1).text =
                    "${Common.sharedInsance.formatNumberWithComma(stock.change)} (${Common.sharedInsance.formatNumber(stock.change_percentage)}%)"
                findViewById<TextView>(R.id.changeValueLabel1).setTextColor(
                    ChangeDirection.COLOR.getColor(
                        stock.change.toFloat()
                    )
                )

                findViewById<TextView>(R.id.txtMid1).text =
                    "${Common.sharedInsance.formatNumber((stock.bid + stock.ask) / 2)}"
                findViewById<TextView>(R.id.txtAsk1).text =
                    "${Common.sharedInsance.formatNumber(stock.ask)}"
                findViewById<TextView>(R.id.txtBid1).text =
                    "${Common.sharedInsance.formatNumber(stock.bid)}"
                // Leg 1 stop follows the ask and limit follows the bid, each until its own flag is
                // set.
                if (!stopPriceUpdated1) {
                    findViewById<TextView>(R.id.txtStopPrice1).text =
                        "${Common.sharedInsance.formatNumber(stock.ask)}"
                    advancedLegs[1].stopPrice = stock.ask

                }
                if (!limitPriceUpdated1) {
                    findViewById<TextView>(R.id.txtLimitPrice1).text =
                        "${Common.sharedInsance.formatNumber(stock.bid)}"
                    advancedLegs[1].limitPrice = stock.bid
                }
            }
            // Panel 2 updates need otoco and a non-STOCKOPTION type.
            if (advancedClass == "otoco" && type != "STOCKOPTION") {
                findViewById<TextView>(R.id.changeValueLabel2).text =
                    "${Common.sharedInsance.formatNumberWithComma(stock.change)} (${Common.sharedInsance.formatNumber(stock.change_percentage)}%)"
                findViewById<TextView>(R.id.changeValueLabel2).setTextColor(
                    ChangeDirection.COLOR.getColor(
                        stock.change.toFloat()
                    )
                )

                findViewById<TextView>(R.id.txtMid2).text =
                    "${Common.sharedInsance.formatNumber((stock.bid + stock.ask) / 2)}"
                findViewById<TextView>(R.id.txtAsk2).text =
                    "${Common.sharedInsance.formatNumber(stock.ask)}"
                findViewById<TextView>(R.id.txtBid2).text =
                    "${Common.sharedInsance.formatNumber(stock.bid)}"
                // The size checks keep leg 2 lookups from throwing when fewer than three legs
                // exist.
                if (advancedLegs.size > 2) {
                    if (!stopPriceUpdated2) {
                        findViewById<TextView>(R.id.txtStopPrice2).text =
                            "${Common.sharedInsance.formatNumber(stock.ask)}"
                        advancedLegs[2].stopPrice = stock.ask

                    }
                }
                if (advancedLegs.size > 2) {
                    if (!limitPriceUpdated2) {
                        findViewById<TextView>(R.id.txtLimitPrice2).text =
                            "${Common.sharedInsance.formatNumber(stock.bid)}"
                        advancedLegs[2].limitPrice = stock.bid

                    }
                }
            }
        }
    }

     /**
      * Polling starts here and is cancelled in onPause, so quotes refresh only while the screen is
      * in the foreground. STOCKOPTION asks for both symbols in one comma-joined string, stock
      * first and option second, the order onQuotes reads them in.
      */
     override fun onResume() {
        super.onResume()
        if (type == "STOCKOPTION") {
            startMultipleQuoteData(this, "${symbol},${optionSymbolStock}")
        } else {
            startQuoteData(this, symbol)

        }
    }

    /**
     * Cancelling stops further polls; onResume creates a fresh timer.
     */
    override fun onPause() {
        super.onPause()
        timer?.cancel()
    }
    /**
     * Also cancels on destroy, covering any path that skipped onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    /**
     * Replaces the timer, then polls every Constants.timerCounter milliseconds starting at once
     * when the saved marketOpen preference is Open, or loads once otherwise. The symbol parameter
     * is the comma-joined list, not the field.
     */
    fun startMultipleQuoteData(activity: Activity, symbol: String) {

        // The old timer is cancelled first so only one schedule polls at a time.
        timer.cancel()
        timer = Timer()
        // Any preference value other than Open, including an empty one, gives a single load.
        if (Common.sharedInsance.getListPreference(
                activity, "marketOpen"
            ) == "Open"
        ) {
            // The task runs on the Timer's own background thread, so the view model call happens
            // off the main thread.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    mViewModel.loadMultipleQuotes(activity, symbol)
                }
            }, 0, Constants.timerCounter)
        } else {
            // With the market not open, one request fills the quote figures without polling.
            mViewModel.loadMultipleQuotes(activity, symbol)
        }
    }

    /**
     * Same as startMultipleQuoteData for one symbol, calling loadQuotes.
     */
    fun startQuoteData(activity: Activity, symbol: String) {
        // Cancel and replace, so resuming never leaves two schedules polling.
        timer.cancel()
        timer = Timer()
        if (Common.sharedInsance.getListPreference(
                activity, "marketOpen"
            ) == "Open"
        ) {
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    mViewModel.loadQuotes(activity, symbol)
                }
            }, 0, Constants.timerCounter)
        } else {
            // One-time load when the market is not marked open.
            mViewModel.loadQuotes(activity, symbol)
        }
    }
    /**
     * Installs an x-axis formatter built from data, redraws the chart, and clears highlights on it
     * and on its paired bar chart. The pair is chosen by chart id: combinedChart1 pairs with
     * barChart1, combinedChart2 with barChart2, and any other chart with barChart.
     */
    fun loadDataInChartData(data: Array<SymbolChartData>, combinedChart: CombinedChart) {
        // Reset the x-axis formatter and clear highlights on both charts
        combinedChart.xAxis.valueFormatter = null
        // The third argument is false, the value used for 1-day data, which is the only data the
        // subscriptions pass here.
        combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(data, null, false)
        combinedChart.invalidate()
        combinedChart.highlightValue(null)
        // Clearing the bar highlight too keeps the two charts of a pair in step after new data
        // arrives.
        findViewById<BarChart>(when (combinedChart.id) { R.id.combinedChart1 -> R.id.barChart1; R.id.combinedChart2 -> R.id.barChart2; else -> R.id.barChart }).highlightValue(null)
        combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(data, null, false)


    }

    /**
     * Only a RESULT_OK answer to the details request closes this screen; canceling or any other
     * code leaves the order editable.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Other request codes are ignored.
            if (requestCode == resultTradeCode){
                finish()
            }
        }
    }

    companion object {
        /**
         * Same value as the STOCKOPTION literal compared elsewhere; the panel 2 listeners use this
         * constant.
         */
        const val STOCK_OPTION = "STOCKOPTION"
    }
}
