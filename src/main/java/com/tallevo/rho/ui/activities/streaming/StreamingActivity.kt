/*
 * Shows a live trading screen for the one symbol named in the launching intent: a price chart with
 * volume bars beneath it, quote and time-and-sales lists, and a slide-up panel for building and
 * previewing an order. onCreate themes the views, builds createOrder and its single leg from
 * preferences, and wires the buttons, dialogs and data subscribers. onResume starts two timers
 * that ask the view models for chart and quote data; onPause cancels them, and onDestroy also ends
 * the stream and drops the subscriptions. Data comes in from view model LiveData and subjects,
 * from app-wide QuoteManager quotes and from StreamManager events, and is written into fields and
 * views. The range buttons choose which stored dataset, marker and axis formatter the charts show.
 * Panel and dialog choices flow into createOrder, which Preview sends off and then hands to
 * PreviewOrderActivity.
 */
package com.tallevo.rho.ui.activities.streaming

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tallevo.rho.CustomChartMarkers.CustomStreamMarkerView
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.QuartAxisValueFormatter
import com.tallevo.rho.Decoder.QuartAxisValueFormatterStream
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Remote.QuoteManager
import com.tallevo.rho.Remote.StreamManager
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Order.CreateOrder
import com.tallevo.rho.ui.Model.Order.Leg
import com.tallevo.rho.ui.Model.Order.OrderType
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.Streaming.Stream
import com.tallevo.rho.ui.Model.Streaming.StreamTimeSales
import com.tallevo.rho.ui.activities.BalanceActivity
import com.tallevo.rho.ui.activities.PreviewOrderActivity
import com.tallevo.rho.ui.activities.TradeActivity
import com.tallevo.rho.ui.activities.streaming.ViewModel.StreamViewModel
import com.tallevo.rho.ui.activities.viewmodel.TradeViewModel
import com.tallevo.rho.ui.adapter.StreamOtherTimeAdapter
import com.tallevo.rho.ui.adapter.StreamTimeSalesAdapter
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.tallevo.rho.utilities.OnSwipeTouchListener
import com.tallevo.rho.utilities.animation.ResizeAnimation
import com.kaopiz.kprogresshud.KProgressHUD
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_streaming.*

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * State lives in fields shared by the lifecycle methods, click listeners and data subscribers.
 * onCreate must run first, because the listeners and stream handlers expect createOrder, legs, the
 * adapters and the panel to exist.
 */
class StreamingActivity : AppCompatActivity() {
    /**
     * Rebuilt in every onResume with the saved access token, then read by the quote timer task, so
     * it is only set once the screen has resumed at least once.
     */
    lateinit var client: Tradier
    lateinit var mViewModel: StreamViewModel

    lateinit var chartData: List<SymbolChartData>
    lateinit var chartData5Day: List<SymbolChartData>
    lateinit var chartData1Month: List<SymbolChartData>
    lateinit var stock: Quote
    /**
     * Order quantity as text. onCreate replaces it with the shares or contracts preference and
     * falls back to "100" when that preference is empty; the quantity dialog replaces it again.
     */
    var quantity: String = "100"
    /**
     * Index into DashboardFragment.dashboardBalances. A saved value of -1 means none was stored
     * and becomes 0; loadAccount writes the index back to the preference.
     */
    var selectedAccount: Int = 0
    /**
     * The order being built. Its fields follow the panel segments and the two dialogs, and after a
     * successful preview this same object is passed to PreviewOrderActivity through a static
     * field.
     */
    var createOrder: CreateOrder = CreateOrder()
    lateinit var progress: KProgressHUD
    private var isPanelShown: Boolean = false
    /**
     * The slide-up order panel. slideUpDown grows its height by 990 and a downward swipe shrinks
     * it by 990, so one of each brings it back to its starting height.
     */
    private var hiddenPanel:ViewGroup? = null
    /**
     * Chart range in use: "Stream", "btn1Day", "btn5Day" or "btn1Month". Timesale events draw
     * points only while it is "Stream", and the candle observer checks for "btn1Day".
     */
    var selectedButton: String = "Stream"
    /**
     * Volume bars of the live stream chart. Each timesale adds one bar whose x is the list size
     * before the add, so bars sit at 0, 1, 2 and so on.
     */
    var streamBarEntries: ArrayList<BarEntry> = arrayListOf()
    /**
     * Price points of the live stream chart, indexed the same way as streamBarEntries, so point n
     * and bar n come from the same timesale.
     */
    var streamLine: ArrayList<Entry> = arrayListOf()
    val values = ArrayList<Entry>()
    lateinit var mTradeViewModel: TradeViewModel
    /**
     * Each timesale drawn in Stream mode, in arrival order, one per streamLine entry. Every
     * QuartAxisValueFormatterStream gets this same list object, which is why it is a val changed
     * in place rather than replaced.
     */
    val stream = arrayListOf<Stream>()
    var symbol: String = ""
    /**
     * Time-and-sales rows with the newest at index 0. The list is capped at 500 by dropping the
     * oldest row from the end.
     */
    var timeSalesItems = ArrayList<StreamTimeSales>()
    /**
     * Recent quote events for the ask column, oldest first, at most 10 entries.
     */
    var timeSalesAskItems = ArrayList<Stream>()
    /**
     * The same quote events for the bid column, newest first, at most 10 entries.
     */
    var timeSalesBidItems = ArrayList<Stream>()
    var data: Float = 0.0f
    /**
     * Latest last price after rounding by nf. It is the order price until the user types one in
     * the price dialog.
     */
    var lastPrice: Double = 0.0
    /**
     * Rounds to at most two decimals and does not limit the integer digits. For example, 123.456
     * formats as "123.46" and 1234.5 as "1234.5". The output always uses a decimal point, so it
     * parses back with toDouble in every locale.
     */
    val nf: NumberFormat = DecimalFormat("##.##", DecimalFormatSymbols(Locale.US))
    /**
     * True once the price dialog sets a price. The view model quote subscriber then keeps that
     * price rather than the live one; choosing the Market session sets it back to false.
     */
    var priceUpdated: Boolean = false
    /**
     * Order type, "Limit" or "Market". While it is "Market", taps on the order price text open no
     * dialog.
     */
    var marketStatus: String = "Limit"
    var side: String = "buy"
    var timeinforce: String = "Day"
    var account_number: String = ""
    var orderid: String = ""
    /**
     * Legs of the order. onCreate adds exactly one, and the panel edits legs[0], so any code that
     * indexes legs[0] needs onCreate to have reached the add.
     */
    var legs: ArrayList<Leg> = arrayListOf()
    var num_legs: Int = 0
    /**
     * Set once the candle observer has installed the 1-day axis formatter, so later candle updates
     * leave the formatter alone.
     */
    var combinedLoaded: Boolean = false
    /**
     * While false, every 1-day bar update from the view model also replaces the bar chart's data.
     */
    var barLoaded: Boolean = false
    /**
     * Marker for the 1 Day, 5 Day and 1 Month ranges. It is created in onResume, so the range
     * buttons need onResume to have run.
     */
    lateinit var mv: CustomStreamMarkerView
    /**
     * Per-range chart data filled by the view model observers. The range buttons check
     * isInitialized on the line data before they show a range.
     */
    lateinit var dayOneLineData: LineData
    lateinit var dayFiveLineData: LineData
    lateinit var oneMonthBarData: BarData
    lateinit var oneMonthLineData: LineData
    lateinit var streamCommonData: CandleData
    lateinit var streamBarData: BarData
    lateinit var dayFiveCommonData: CandleData
    lateinit var dayFiveBarData: BarData
    lateinit var dayOneCommonData: CandleData
    lateinit var dayOneBarData: BarData
    lateinit var oneMonthCommonData: CandleData
    lateinit var adapter: StreamTimeSalesAdapter
    lateinit var otherAdapter: StreamOtherTimeAdapter
    /**
     * Each timer is replaced in onResume rather than reused, because a cancelled java.util.Timer
     * cannot schedule new tasks; onPause and onDestroy cancel both.
     */
    var chartTimer = Timer()
    var timer = Timer()
    /**
     * The subscriptions to the app-wide quote and stream subjects, released in onDestroy.
     */
    private val subscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_streaming)
        try {
            // The preference returns -1 when no account has been saved, and the first account is
            // used then.
            val account = Common.sharedInsance.getIntPreference(this, "selectedaccount")
            if (account != -1) {
                selectedAccount = account
            } else {
                selectedAccount = 0
            }
            StreamManager.sharedInstance.activity = this
            // This spinner appears when Preview is tapped and is dismissed by the error observer
            // and the preview-response observer.
            progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
            hiddenPanel = this.findViewById<View>(R.id.hidden_panel) as ViewGroup
            isPanelShown = false
            configureTheme()
            // Both adapters wrap the live lists, so the stream handler only changes those lists
            // and then calls notifyDataSetChanged.
            otherAdapter =
                StreamOtherTimeAdapter(this, timeSalesAskItems, timeSalesBidItems)
            otherListView.adapter = otherAdapter
            adapter = StreamTimeSalesAdapter(this, timeSalesItems)
            timeSalesList.adapter = adapter

            lblTimeAndSales.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblPrice.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblSize.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblTime.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblOtherPrize.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblOtherSize.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblOtherTime.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)

            txtLastPrice.setTextColor(ThemeManager.sharedInsance.theme.sectionHeaderLabelColor)
            lblcVol.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblcVolValue.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            lblOpen.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblOpenValue.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            lblHigh.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblHighValue.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            lblLow.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblLowValue.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            lblPRClose.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            lblPRCloseValue.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            btnSell.setBackgroundColor(ThemeManager.sharedInsance.theme.tintColor)
            btnSell.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)

            btnBuy.setBackgroundColor(ThemeManager.sharedInsance.theme.tintColor)
            btnBuy.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btnTrade.setBackgroundColor(ThemeManager.sharedInsance.theme.tintColor)
            btnTrade.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)

            txtBid.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            txtMid.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            txtAsk.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            txtBidLabel.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            txtMidLabel.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            txtAskLabel.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            txtLastPriceLabel.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)

            txtShares.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
            txtLastPriceNewOrder.setTextColor(ThemeManager.sharedInsance.theme.tintColor)

            tradeOptionsSegment.setTintColor(ThemeManager.sharedInsance.theme.tintColor)
            tradeOptionsSegment.setTintColor(
                ThemeManager.sharedInsance.theme.tintColor,
                ThemeManager.sharedInsance.theme.backgroundColor
            )

            brokageText.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)

            sessionOptionsSegment.setTintColor(ThemeManager.sharedInsance.theme.tintColor)
            sessionOptionsSegment.setTintColor(
                ThemeManager.sharedInsance.theme.tintColor,
                ThemeManager.sharedInsance.theme.backgroundColor
            )


            // The layout must give the account and preview buttons a GradientDrawable background;
            // any other drawable makes this cast throw, and the catch then ends setup at this
            // step.
            val drawAccount = btnAccount.background as GradientDrawable
            drawAccount.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
            drawAccount.setColor(ThemeManager.sharedInsance.theme.navigationColor)
            btnAccount.setTextColor(ThemeManager.sharedInsance.theme.tintColor)

            btnPreview.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            val drawPreview = btnPreview.background as GradientDrawable
            drawPreview.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
            drawPreview.setColor(ThemeManager.sharedInsance.theme.tintColor)

            // The custom header holds the cancel button, which ends the stream before closing the
            // screen, and the title showing the decoded symbol.
            supportActionBar!!.setCustomView(R.layout.custom_stream_header)
            supportActionBar!!.setDisplayShowCustomEnabled(true)
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.navigationColor))
            val customView = supportActionBar!!.customView
            val cancelButton = customView.findViewById<ImageButton>(R.id.cancelBtn)
            cancelButton.setImageResource(ThemeManager.sharedInsance.theme.cancelIcon)
            cancelButton.setOnClickListener {
                StreamManager.sharedInstance.cancelStream()
                finish()
            }
            val title = customView.findViewById<TextView>(R.id.titleTxt)
            title.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
            // The launching intent must carry a "symbol" extra. Without it this line throws and
            // the catch skips every later setup step.
            symbol = intent.getStringExtra("symbol")!!
            title.text = OptionDecoder.sharedInstance.parse(symbol)
            // An option symbol reads its default size from the contracts preference; any other
            // symbol reads it from the shares preference.
            val isOption: Boolean = OptionDecoder.sharedInstance.whetherOption(symbol)
            if (isOption) {
                quantity =
                    Common.sharedInsance.getListPreference(this, "numberofcontracts")
            } else {
                quantity =
                    Common.sharedInsance.getListPreference(this, "numberofshares")
            }
            // The order starts as an equity order built from the current fields: the preference
            // quantity, Day duration, Limit type, this symbol and buy.
            createOrder.classString = OrderType.EQUITY.queryStringValue
            createOrder.quantity = quantity
            createOrder.duration = timeinforce
            createOrder.type = marketStatus
            createOrder.symbol = symbol
            createOrder.side = side

            mViewModel = ViewModelProviders.of(this).get(StreamViewModel::class.java)
            mTradeViewModel = ViewModelProviders.of(this).get(TradeViewModel::class.java)
            // An empty preference falls back to "100", and createOrder.quantity is set again below
            // so it picks up that fallback.
            if (quantity == "") {
                quantity = "100"
            }
            createOrder.quantity = quantity
            val legOne = Leg(
                createOrder.side, marketStatus, mTradeViewModel.stocksArray,
                quantity.toDouble(),
                timeinforce, symbol, "", "stock"
            )
            txtShares.text = quantity
            legs.add(legOne)
            mViewModel.createSession1(symbol, this)
            streamingLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.navigationColor)
            hiddenPanel!!.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
            btnInfo.setImageResource(ThemeManager.sharedInsance.theme.informationIcon)
            // Buy and sell open the full trade screen for this symbol with the streamTrade flag;
            // the sell button passes the side sell_to_close.
            btnSell.setOnClickListener {
                val intent = Intent(this, TradeActivity::class.java)
                intent.putExtra("symbol", symbol)
                intent.putExtra("side", "sell_to_close")
                intent.putExtra("streamTrade", true)
                startActivity(intent)
            }
            btnBuy.setOnClickListener {
                val intent = Intent(this, TradeActivity::class.java)
                intent.putExtra("symbol", symbol)
                intent.putExtra("side", "buy")
                intent.putExtra("streamTrade", true)
                startActivity(intent)
            }

            txtShares.setOnClickListener { showDialog() }
            // Only limit orders take a typed price; for market orders the tap does nothing.
            txtLastPriceNewOrder.setOnClickListener {
                if (marketStatus != "Market") {
                    showPriceDialog()
                }
            }
            observers()
            configureTimeButtons()
            // With a single account there is nothing to choose, so the account button is hidden
            // and Preview takes its space with weight 2 and no left margin.
            if (DashboardFragment.dashboardBalances.size == 1) {
                btnAccount.visibility = View.GONE
                (btnPreview.layoutParams as LinearLayout.LayoutParams).weight = 2f
                val param = btnPreview.layoutParams as LinearLayout.LayoutParams
                param.leftMargin = 0
                btnPreview.layoutParams = param
            }
            btnAccount.setOnClickListener {
                if (DashboardFragment.dashboardBalances.size > 1) {
                    accountSelection()
                }
            }
            btnInfo.setOnClickListener {
                val intent = Intent(this, BalanceActivity::class.java)
                // The balance screen reads the selected account from a static field, so the field
                // is set before the activity starts.
                BalanceActivity.dashboardBordBalances =
                    DashboardFragment.dashboardBalances[selectedAccount]
                startActivity(intent)
            }
            loadAccount()
            val preview: Button = findViewById(R.id.btnPreview)
            // Shows the spinner, builds the request map from createOrder and asks for a preview on
            // the selected account; the answer arrives through previewOrderResponse or errorLive.
            // If legs holds anything other than one leg, the map is sent empty.
            preview.setOnClickListener {
                progress.show()
                var map = hashMapOf<String, String>()
                map.clear()
                if (legs.size == 1) {
                    createOrder.classString = OrderType.EQUITY.queryStringValue
                    map = createOrder.getHashMapData(true)
                }
                val account_number =
                    DashboardFragment.dashboardBalances[selectedAccount].balance.account_number!!
                mTradeViewModel.preViewOrder(account_number, "", this, map)
            }
            // setValues indexes legs[0], so it must stay after the leg is added above.
            setValues()
            // One rounded shape with radius 13 and the tint color replaces the backgrounds set on
            // these three buttons earlier.
            val shape = GradientDrawable()
            shape.cornerRadius = 13F
            shape.setColor(ThemeManager.sharedInsance.theme.tintColor)
            btnBuy.background = shape
            btnSell.background = shape
            btnTrade.background = shape
        } catch (ex: Exception) {
            Log.d("", "")
        }
        // Swiping down collapses the panel and hides it once the animation ends
        hiddenPanel?.setOnTouchListener(object : OnSwipeTouchListener(applicationContext) {
            override fun onSwipeBottom() {
                super.onSwipeBottom()
                val a = ResizeAnimation(hiddenPanel )
                a.duration = 500
                // For example, a height of 1200 animates down to 210 over 500 ms, undoing the 990
                // that slideUpDown adds.
                a.setParams(hiddenPanel!!.layoutParams.height, hiddenPanel!!.layoutParams.height - 990)
                val handler = Handler()
                // The delay matches the 500 ms animation, so the panel is hidden just as the
                // shrink finishes.
                handler.postDelayed({
                    hiddenPanel?.visibility = View.INVISIBLE
                }, 500)
                hiddenPanel!!.startAnimation(a)


            }
        })


    }
    override fun onResume() {
        super.onResume()
        // The client uses the saved access token and is rebuilt each time the screen resumes, so
        // it picks up a changed token.
        client = Tradier(
            this,
            Common.sharedInsance.getListPreference(this, "access_token"),
            Tradier.CONTENT_JSON
        )
        // The marker is created fresh on each resume and tied to the price chart; the range
        // buttons turn its date display on or off.
        mv = CustomStreamMarkerView(this, R.layout.custom_stream_marker_view_layout)
        mv.chartView = combinedChart
        mv.setShouldDisplayDate(false)
        chartTimer.cancel()
        chartTimer = Timer()
        // Runs at once and then every Constants.timerCounter milliseconds on the timer's own
        // thread, calling the three chart reloads. Results come back through the LiveData observed
        // in observers.
        chartTimer.schedule(object : TimerTask() {
            override fun run() {
                mViewModel.loadTimeSales(symbol, this@StreamingActivity)
                mViewModel.load5DayTimeSales(symbol, this@StreamingActivity)
                mViewModel.load2YearTimeSales(symbol, this@StreamingActivity)
            }
        }, 0, Constants.timerCounter)
        timer.cancel()
        timer = Timer()
        // Quotes are polled on the same period only while the saved market flag is "Open";
        // otherwise a single quote load runs now.
        if (Common.sharedInsance.getListPreference(
                this,
                "marketOpen"
            ) == "Open"
        ) {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mViewModel.loadQuoteData(
                        symbol,
                        this@StreamingActivity.client
                    )
                }
            }, 0, Constants.timerCounter)
        } else {
            mViewModel.loadQuoteData(symbol, client)
        }
    }

    /**
     * Besides stopping the timers, ending the stream and clearing the QuoteManager and
     * StreamManager subscriptions stops them from updating this activity's views after it is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        chartTimer.cancel()
        combinedChart.highlightValue(null)
        barChart.highlightValue(null)
        QuoteManager.sharedInstance.stopTimer()
        timer.cancel()
        StreamManager.sharedInstance.cancelStream()
        subscriptions.clear()
    }

    /**
     * Stops polling while the screen is hidden, and onResume creates new timers. The stream and
     * the subscriptions stay active until onDestroy.
     */
    override fun onPause() {
        super.onPause()
        QuoteManager.sharedInstance.stopTimer()
        timer.cancel()
        combinedChart.highlightValue(null)
        barChart.highlightValue(null)
        chartTimer.cancel()
    }

    fun observers() {
         // Each view model quote shows the last price and the change with its percentage, colored
         // by ChangeDirection from the change value. The order price follows the rounded last
         // price unless priceUpdated is set; then the user's price is kept and shown instead.
         mViewModel.symbolquote1.subscribe{quote->
            run {
                txtLastPrice.text =
                    StringParser.sharedInstance.currencyFormatter(quote.last!!)
                lastPrice = quote.last!!
                try {
                    // If rounding fails, lastPrice keeps the raw last value.
                    lastPrice = nf.format(lastPrice).toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                txtChange.text = Common.sharedInsance.formatNumber(quote.change) + " (" +
                        Common.sharedInsance.formatNumber(quote.change_percentage) + "%)"
                txtChange.setTextColor(ChangeDirection.COLOR.getColor(quote.change.toFloat()))
                if (!priceUpdated) {
                    createOrder.price = lastPrice.toString()
                    txtLastPriceNewOrder.text =
                        StringParser.sharedInstance.currencyFormatter(quote.last!!)
                } else {
                    createOrder.price = price
                    txtLastPriceNewOrder.text =
                        StringParser.sharedInstance.currencyFormatter(price.toDouble())
                }
                // Overwrites the currency text set at the top, so the label ends as the rounded
                // plain number, for example 123.46.
                txtLastPrice.text = lastPrice.toString()
            }
        }
        // These lists are handed to the marker view when the matching range button is pressed.
        mViewModel.chartData5DayLive.observe(this, Observer<List<SymbolChartData>> { list ->
            chartData5Day = list
        })
        mViewModel.chartData1MonthLive.observe(this, Observer<List<SymbolChartData>> { list ->
            chartData1Month = list
        })
        mViewModel.chartDataLive.observe(this, Observer<List<SymbolChartData>> { list ->
            chartData = list
        })
        // The 1-day bar data is always stored, and it goes on screen only while barLoaded is
        // false.
        mViewModel.barData.observe(this, Observer<BarData> { it ->
            run {
                dayOneBarData = it
                if (!barLoaded)
                    barChart.data = it
            }
        })
        mViewModel.combinedData.observe(this, Observer<CandleData> { it ->
            run {
                dayOneCommonData = it
                // The 1-day axis formatter is installed only on the first candle update while the
                // 1 Day range is selected. Later updates only refresh dayOneCommonData.
                if (!combinedLoaded && selectedButton == "btn1Day") {
                    combinedLoaded = true
                    combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(
                        mViewModel.symbolData.value as Array<SymbolChartData?>,
                        null,
                        false
                    )
                }
            }
        })
        mViewModel.dayOneLineData.observe(this, Observer<LineData> { it ->
            run {
                dayOneLineData = it
            }
        })
        mViewModel.fiveDayBarData.observe(this, Observer<BarData> { it ->
            run {
                dayFiveBarData = it
            }
        })
        mViewModel.dayFiveLineData.observe(this, Observer<LineData> { it ->
            run {
                dayFiveLineData = it
            }
        })
        mViewModel.oneMonthLineData.observe(this, Observer<LineData> { it ->
            run {
                oneMonthLineData = it
            }
        })
        mViewModel.oneMonthBarData.observe(this, Observer<BarData> { it ->
            run {
                oneMonthBarData = it
            }
        })
        // Both order observers dismiss the spinner shown by Preview; errors appear in a dialog.
        mTradeViewModel.errorLive.observe(this, Observer { it ->
            progress.dismiss()
            Common.sharedInsance.showDialog(this, it)
        })
        // The response is JSON text. An "errors" object shows its "error" string; otherwise the
        // raw response and the selected account number go to the preview screen.
        mTradeViewModel.previewOrderResponse.observe(this, Observer { it ->
            val resObj = JSONObject(it)
            progress.dismiss()
            if (resObj.has("errors")) {
                Common.sharedInsance.showDialog(this, resObj.getJSONObject("errors").getString("error"))
            } else {
                val intent =
                    Intent(this, PreviewOrderActivity::class.java)
                intent.putExtra(
                    "account_number",
                    DashboardFragment.dashboardBalances[selectedAccount].balance.account_number
                )
                intent.putExtra("response", it)
                intent.putExtra("queryString","")
                // The preview screen receives the order through static fields. Legs are passed
                // only when there is more than one, so a single-leg order relies on createOrder
                // alone.
                PreviewOrderActivity.createOrder = createOrder
                if (legs.size > 1) {
                    PreviewOrderActivity.orderLegs = legs
                }
                startActivityForResult(intent, 100)
            }
        })
        // Quotes from the app-wide QuoteManager update the same labels. This subscriber writes the
        // rounded last price into createOrder.price and the order price text on every quote.
        subscriptions.add(QuoteManager.sharedInstance.symbolquote1.subscribe { quote ->
            run {
                txtLastPrice.text =
                    StringParser.sharedInstance.currencyFormatter(quote.last!!)
                lastPrice = quote.last!!
                lastPrice = nf.format(lastPrice).toDouble()
                createOrder.price = lastPrice.toString()
                txtChange.text = Common.sharedInsance.formatNumber(quote.change) + " (" +
                        Common.sharedInsance.formatNumber(quote.change_percentage) + "%)"
                txtChange.setTextColor(ChangeDirection.COLOR.getColor(quote.change.toFloat()))
                txtLastPriceNewOrder.text =
                    StringParser.sharedInstance.currencyFormatter(quote.last!!)
                txtLastPrice.text = lastPrice.toString()
            }
        })
        // Stream events are handed to the main thread, so each runOnUiThread below runs its view
        // update at once, inside the try. The handled types are trade, summary, quote and timesale.
        subscriptions.add(StreamManager.sharedInstance.streamQuotes.observeOn(AndroidSchedulers.mainThread()).subscribe{stream ->
            try {
                // Trade events update only the cumulative volume.
                if (stream.type == "trade") {
                    runOnUiThread {
                        lblcVolValue.text= stream.cvol!!
                    }
                } else if (stream.type == "summary") {
                    runOnUiThread {
                        lblOpenValue.text = stream.open!!
                        lblHighValue.text = stream.high
                        lblLowValue.text = stream.low
                        lblPRCloseValue.text = stream.prevClose
                    }
                } else if (stream.type == "quote") {
                        // Sell shows the ask and Buy the bid. The bid text is the size with "x"
                        // followed by the price, and the ask text is the price followed by "x" and
                        // the size.
                        runOnUiThread {
                            btnSell.text = "Sell $" + stream.ask
                            btnBuy.text = "Buy $" + stream.bid
                            val bidValue =
                                Common.getColoredString(
                                    this, "${stream?.bidsz}x",
                                    ThemeManager.sharedInsance.theme.informationValueLabelColor
                                )
                            val bid = Common.getColoredString(
                                this, stream?.bid.toString(),
                                ThemeManager.sharedInsance.theme.positiveInformationLabelColor
                            )
                            val allValue: CharSequence = TextUtils.concat(bidValue, bid)
                            txtBid.text = allValue
                            val ask = Common.getColoredString(
                                this, stream?.ask.toString(),
                                ThemeManager.sharedInsance.theme.negativeInformationLabelColor
                            )
                            val askValue =
                                Common.getColoredString(
                                    this, "x" + stream.asksz,
                                    ThemeManager.sharedInsance.theme.informationValueLabelColor
                                )
                            val askALlValue: CharSequence = TextUtils.concat(ask, askValue)
                            txtAsk.text = askALlValue
                            // The midpoint of ask and bid. If either is null this throws, and the
                            // outer catch drops the rest of the event.
                            val mid = (stream.ask!! + stream.bid!!) / 2
                            txtMid.text = Common.sharedInsance.formatNumber(mid)

                            // Asks append new events at the end and drop the oldest from the
                            // front; bids insert at the front and drop the oldest from the end.
                            // Both lists therefore stay at 10 entries or fewer.
                            if (timeSalesAskItems.size == 10) {
                                timeSalesAskItems.removeAt(0)
                            }
                            if (timeSalesBidItems.size == 10) {
                                timeSalesBidItems.removeAt(timeSalesBidItems.size - 1)
                            }
                            timeSalesAskItems.add(stream)
                            timeSalesBidItems.add(0, stream)
                            otherAdapter.notifyDataSetChanged()
                        }
                }else if (stream.type == "timesale") {
                    runOnUiThread {
                        // Each timesale appends one price point and one size bar at the next
                        // index, then rebuilds both chart datasets from the full lists. For
                        // example, the third timesale lands at x = 2 on both charts.
                        if (selectedButton == "Stream") {
                            streamLine!!.add(Entry(streamLine.size.toFloat(), stream.last!!.toFloat()))
                            // Keeps stream in step with streamLine for the stream axis formatter,
                            // which holds this same list.
                            this.stream.add(stream)
                            val set1: LineDataSet
                            set1 = LineDataSet(streamLine, "DataSet 1")
                            set1.setDrawIcons(false)
                            set1.lineWidth = 1.2f
                            set1.setDrawFilled(false)
                            set1.setDrawValues(false)
                            set1.setDrawCircles(false)

                            set1.color = ThemeManager.sharedInsance.theme.tintColor
                            set1.highLightColor = ThemeManager.sharedInsance.theme.crosshairColor

                            val dataSets = ArrayList<ILineDataSet>()
                            dataSets.add(set1)
                            val data = LineData(dataSets)
                            combinedChart.data = data
                            combinedChart.invalidate()
                            streamBarEntries.add(
                                BarEntry(
                                    streamBarEntries.size.toFloat(),
                                    stream.size!!.toFloat())
                                )
                            val set: BarDataSet
                            set = BarDataSet(streamBarEntries, "")
                            set.setDrawValues(false)
                            set.setDrawIcons(false)
                            set.color = ThemeManager.sharedInsance.theme.volumeBarColor
                            set.highLightColor = ThemeManager.sharedInsance.theme.tintColor
                            val dataSets1 = ArrayList<IBarDataSet>()
                            dataSets1.add(set)
                            val data1 = BarData(dataSets1)
                            barChart.data = data1
                            barChart.invalidate()
                        }
                        // Caps the list at 500 by dropping the oldest row from the end before the
                        // new row goes to the front.
                        if (timeSalesItems.size == 500) {
                            timeSalesItems.removeAt(timeSalesItems.size - 1)
                        }
                        // Uses the positive color when this price is at least the price of the
                        // newest existing row, and the negative color otherwise. With no rows yet
                        // the comparison is against 0.
                        val color =
                            if ((if (stream.last != null) stream.last!!.toFloat() else 0.0f) >= (if (timeSalesItems.size != 0) timeSalesItems[0].price.toFloat() else 0f)) (
                                    ThemeManager.sharedInsance.theme.positiveInformationLabelColor)
                            else (
                                    ThemeManager.sharedInsance.theme.negativeInformationLabelColor)
                        // Each row stores the trade price, size and date along with the current
                        // lastPrice.
                        timeSalesItems.add(
                            0,
                            StreamTimeSales(
                                stream.last!!,
                                stream.size!!, stream.date!!, lastPrice, color
                            )
                        )
                        adapter.notifyDataSetChanged()
                    }
                    Log.d("", "")
                }
            }catch(ex: Exception){
                ex.printStackTrace()
            }
        })
    }

    /**
     * Sets up both charts once from onCreate: combinedChart draws prices above and barChart draws
     * volume below, with the grid and label colors taken from the theme.
     */
    fun configureTheme(){

        // The top offset of 80 leaves room above the price line; the bar chart below keeps 15 at
        // its bottom.
        combinedChart.setViewPortOffsets(2f, 80f, 2f, 0f)
        // enable touch gestures
        combinedChart.setTouchEnabled(true)
        // enable dragging
        combinedChart.setDragEnabled(true)
        combinedChart.xAxis.setDrawGridLines(true)
        combinedChart.xAxis.setDrawAxisLine(true)
        combinedChart.xAxis.setDrawLabels(true)

        combinedChart.xAxis.setAvoidFirstLastClipping(true)
        combinedChart.xAxis.setLabelCount(4)
        if (ThemeManager.sharedInsance.theme != null) {
            combinedChart.xAxis.setTextColor(ThemeManager.sharedInsance.theme.sectionHeaderLabelColor)
            combinedChart.xAxis.setGridColor(ThemeManager.sharedInsance.theme.lineColor)
            combinedChart.xAxis.setAxisLineColor(ThemeManager.sharedInsance.theme.lineColor)
            combinedChart.axisLeft.setGridColor(ThemeManager.sharedInsance.theme.lineColor)
            combinedChart.axisLeft.setAxisLineColor(ThemeManager.sharedInsance.theme.lineColor)
            combinedChart.axisLeft.setTextColor(ThemeManager.sharedInsance.theme.sectionHeaderLabelColor)

        }
        combinedChart.axisRight.setDrawGridLines(false)
        combinedChart.axisLeft.setDrawAxisLine(false)
        combinedChart.axisLeft.setDrawGridLines(true)
        combinedChart.axisLeft.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        combinedChart.description.isEnabled = false
        combinedChart.axisRight.setDrawLabels(false)
        combinedChart.axisRight.setDrawAxisLine(false)
        combinedChart.setDrawBorders(false)
        combinedChart.setScaleEnabled(false)
        combinedChart.axisLeft.setDrawLabels(true)
        combinedChart.getLegend().isEnabled = false
        barChart.setTouchEnabled(false)
        // Selecting a point copies its highlight onto the bar chart, so price and volume at the
        // same index are marked together. The bar chart ignores touch, so only the price chart
        // drives selection.
        combinedChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(e: Entry, h: Highlight) {
                barChart.highlightValue(h)
                combinedChart.highlightValue(h)
            }

            override fun onNothingSelected() {
            }
        })
        combinedChart.setNoDataText("")
        // Stream is the starting range, so the x axis begins with the stream formatter over the
        // live stream list.
        combinedChart.xAxis.valueFormatter = QuartAxisValueFormatterStream(
            stream,
            null, false
        )


        barChart.setNoDataText("")
        barChart.setViewPortOffsets(2f, 0f, 2f, 15f)
        barChart.xAxis.setDrawGridLines(false)
        barChart.xAxis.setDrawAxisLine(false)
        barChart.axisLeft.setDrawGridLines(false)
        barChart.axisRight.setDrawAxisLine(false)
        barChart.axisRight.setDrawGridLines(false)
        barChart.description.isEnabled = false
        barChart.axisLeft.setDrawLabels(false)
        barChart.axisLeft.setDrawAxisLine(false)
        barChart.setDrawBorders(false)
        barChart.setScaleEnabled(false)
        barChart.axisRight.setDrawLabels(false)
        barChart.xAxis.setDrawLabels(false)
        barChart.getLegend().isEnabled = false
    }

    /**
     * Each range button sets selectedButton, moves the tint to itself, clears highlights, installs
     * the marker and formatter for its range, and swaps in the stored data once that data has
     * arrived. Data not yet loaded leaves the charts showing their previous content.
     */
    fun configureTimeButtons(){
        btnStream.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
        btn1Day.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn5Day.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btnStream.setOnClickListener {
            selectedButton = "Stream"
            btnStream.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
            btn1Day.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn5Day.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            // Stream mode has no marker. Its live data returns with the next timesale event, which
            // redraws both charts.
            combinedChart.xAxis.valueFormatter = QuartAxisValueFormatterStream(
                stream,
                null, false
            )
            combinedChart.axisLeft.labelCount = 5
            combinedChart.setMarkerView(null)
            combinedChart.invalidate()
            barChart.invalidate()

        }
        btn1Day.setOnClickListener {
            selectedButton = "btn1Day"
            btnStream.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Day.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
            btn5Day.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            combinedChart.xAxis.labelCount = 4
            combinedChart.highlightValue(null)
            barChart.highlightValue(null)
            // Shows the stored 1-day line and bar data once the line data has arrived.
            if (this::dayOneLineData.isInitialized) {
                // set data
                combinedChart.data = dayOneLineData
                barChart.data = dayOneBarData
            }
            combinedChart.highlightValue(null)
            barChart.highlightValue(null)
            combinedChart.setMarkerView(this.mv)
            // 1-day markers show the time only; the 5 Day and 1 Month markers also show the date.
            mv.setShouldDisplayDate(false)
            if (this::chartData.isInitialized) {
                mv.setDataList(chartData)
            }
            combinedChart.xAxis.valueFormatter =
                QuartAxisValueFormatter(
                    mViewModel?.symbolData!!.value as Array<SymbolChartData?>?,
                    null, false
                )

            combinedChart.invalidate()
            barChart.invalidate()
        }
        btn5Day.setOnClickListener {
            selectedButton = "btn5Day"
            btnStream.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Day.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn5Day.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
            btn1Month.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            combinedChart.highlightValue(null)
            barChart.highlightValue(null)
            combinedChart.setMarkerView(this.mv)
            mv.setShouldDisplayDate(true)
            if (this::chartData5Day.isInitialized) {
                mv.setDataList(chartData5Day)
            }
            // The 5-day formatter reads fiveDsymbolData and passes true as its last argument, as 1
            // Month does; 1 Day and Stream pass false.
            combinedChart.xAxis.valueFormatter =
                QuartAxisValueFormatter(
                    mViewModel?.fiveDsymbolData!!,
                    null, true
                )
            if (this::dayFiveLineData.isInitialized) {
                combinedChart.data = dayFiveLineData
                barChart.data = dayFiveBarData
                barChart.invalidate()
            }
            combinedChart.axisLeft.labelCount = 3
            combinedChart.invalidate()
            barChart.invalidate()
        }
        // The month view shows dates in the marker and ends with an x-axis formatter built from
        // oneMonthSymbolData.
        btn1Month.setOnClickListener {
            combinedChart.xAxis.valueFormatter = null
            combinedChart.highlightValue(null)
            barChart.highlightValue(null)
            selectedButton = "btn1Month"
            btnStream.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Day.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn5Day.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
            combinedChart.setMarkerView(this.mv)
            combinedChart.xAxis.valueFormatter = null
            combinedChart.xAxis.labelCount = 3
            if (this::oneMonthLineData.isInitialized) {
                combinedChart.data = oneMonthLineData
                barChart.data = oneMonthBarData
            }
            combinedChart.highlightValue(null)
            barChart.highlightValue(null)
            mv.setShouldDisplayDate(true)
            if (this::chartData1Month.isInitialized) {
                mv.setDataList(chartData1Month)
            }
            mv.setShouldDisplayDate(true)
            combinedChart.xAxis.valueFormatter =
                QuartAxisValueFormatter(mViewModel.oneMonthSymbolData.value as Array<SymbolChartData?>?, null, true)
        }
        // Starting axis setup for the Stream range, applied once when the buttons are wired.
        combinedChart.axisLeft.labelCount = 3
        combinedChart.invalidate()
        barChart.invalidate()
    }

    /**
     * Shows the order panel and grows its height by 990 over 500 ms; the downward swipe set up in
     * onCreate reverses it.
     */
    fun slideUpDown(view: View) {
        hiddenPanel?.visibility = View.VISIBLE

        val a = ResizeAnimation(hiddenPanel)
        a.duration = 500
        a.setParams(this.hiddenPanel!!.layoutParams.height, this.hiddenPanel!!.layoutParams.height + 990)
        hiddenPanel!!.startAnimation(a)
    }

    /**
     * Lists each balance as its capitalized classification followed by the last four digits of its
     * account number. It preselects the saved account, and a choice is stored through loadAccount
     * before the dialog closes.
     */
    fun accountSelection() {

        val items: ArrayList<String> = ArrayList()
        for (balance in DashboardFragment.dashboardBalances) {
            items.add(
                balance.classification.capitalize() + " " + balance.balance.account_number!!.takeLast(
                    4
                )
            )
        }
        val list: Array<String> = items.toTypedArray()
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Account Selection")
        // The saved preference takes precedence over the in-memory index for the preselected item.
        val account: Int = Common.sharedInsance.getIntPreference(this, "selectedaccount")
        if (account != -1) {
            selectedAccount = account
        }
        alertDialog.setSingleChoiceItems(list, selectedAccount) { dialog, which ->
            this.selectedAccount = which
            loadAccount()
            dialog.dismiss()
        }
        val dialog = alertDialog.create()
        dialog.show()
    }

    /**
     * Labels the account button with the selected account; for example, classification "cash" and
     * an account number ending 6789 give "Cash 6789". The index is saved even when it is past the
     * list end, which leaves the label unchanged, and any failure is ignored.
     */
    fun loadAccount() {
        try {
            if (DashboardFragment.dashboardBalances != null) {
                if (DashboardFragment.dashboardBalances.size > selectedAccount) {
                    val btnAccount: Button = findViewById(R.id.btnAccount)
                    btnAccount.setText(
                        DashboardFragment.dashboardBalances[selectedAccount].classification.capitalize() + " " +
                                DashboardFragment.dashboardBalances[selectedAccount].balance.account_number!!.takeLast(
                                    4
                                )
                    )
                }
            }
            Common.sharedInsance.saveIntPreference(
                this.selectedAccount,
                this,
                "selectedaccount"
            )
        } catch (ex: Exception) {
        }
    }

    /**
     * The session segment picks Limit or Market, and Market also clears priceUpdated so live
     * quotes set the price again. The trade segment picks buy or sell and copies the side to
     * createOrder and the first leg.
     */
    fun setValues() {
        sessionOptionsSegment.setOnCheckedChangeListener { group, checkedId ->
            run {
                when (checkedId) {
                    R.id.btnOpen -> {
                        marketStatus = "Limit"
                        createOrder.type = marketStatus
                    }

                    R.id.btnClose -> {
                        marketStatus = "Market"
                        createOrder.type = marketStatus
                        priceUpdated = false
                    }
                }
                // Reapplies the current side to the leg after each session change.
                legs[0].side =
                    side
            }
        }
        tradeOptionsSegment.setOnCheckedChangeListener { group, checkedId ->
            run {
                when (checkedId) {
                    R.id.btnBuySegment -> {
                        side = "buy"
                    }
                    R.id.btnSellSegment -> {
                        side = "sell"
                    }
                }
                createOrder.side = side
                legs[0].side = side
                Log.d("", "")
            }
        }
    }

    /**
     * Edits legs[0].quantity and createOrder.quantity together. The field starts with the absolute
     * leg quantity, so -3.0 shows as "3.0". Entering "5" stores "5" in createOrder and 5.0 in the
     * leg, and the label then shows "5.0".
     */
    fun showDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Quantity")
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        input.setText(Math.abs(legs[0].quantity).toString())
        input.setSelection(input.text.length)
        builder.setView(input)
        // Text that is not a number, such as "-" or ".", leaves the quantity unchanged.
        builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
            if (input.text.toString().toDoubleOrNull() != null) {
                if (input.text.toString() == "") {
                    quantity = "1.0"
                    legs[0].quantity = 1.0
                } else {
                    quantity = input.text.toString()
                    legs[0].quantity = quantity.toDouble()
                }
                createOrder.quantity = quantity
                txtShares.text = legs[0].quantity.toString()
                dialog.dismiss()
            }

        })
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    /**
     * Limit price typed by the user, as text. The view model quote observer shows and uses it
     * while priceUpdated is true.
     */
    var price: String = ""
    /**
     * Opens with the current order price. A numeric entry such as "12.5" becomes the order price
     * and sets priceUpdated so live quotes stop replacing it, and the label shows it in currency
     * format. Cancel changes nothing.
     */
    fun showPriceDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Price")
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        price = createOrder.price
        input.setText(createOrder.price)
        input.setSelection(input.text.length)
        builder.setView(input)
        // Text that is not a number, such as "-" or ".", leaves the price unchanged.
        builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
            if (input.text.toString().toDoubleOrNull() != null) {
                if (input.text.toString() != "") {
                    price = input.text.toString()
                    priceUpdated = true
                }
                createOrder.price = price
                txtLastPriceNewOrder.text =
                    StringParser.sharedInstance.currencyFormatter(price.toDouble())
                dialog.dismiss()
            }
        })
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }


}
