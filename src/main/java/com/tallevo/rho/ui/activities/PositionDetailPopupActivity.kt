/*
 * Shows one held position in a popup screen: its quote, quantity, average cost, gain, share of
 * account equity as a pie chart, and price and volume charts for intraday, five-day and one-month
 * ranges. onCreate reads the symbol and balance from the intent, derives the option flag and root
 * symbol from the symbol, wires the buttons and subscribes to the quote subject; configurObservers
 * wires the chart and position streams from PositionDetailsViewModel. onResume starts loading:
 * chart series through the view model, and quotes either once or on a repeating shared timer when
 * the stored market state is "Open". Each fetched quote goes into symbolquote1, whose subscriber
 * recomputes equity, gain and allocation. Position and balance live in the companion, so position
 * must already be set when onCreate runs.
 */
package com.tallevo.rho.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.android.volley.Response
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.tallevo.rho.CustomChartMarkers.CustomMarkerView
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Decoder.QuartAxisValueFormatter
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Balance
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Positions.Position
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.activities.viewmodel.PositionDetailsViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_item_detail_popup.*

import org.json.JSONObject

/**
 * Deprecation is suppressed for ViewModelProviders and setBackgroundDrawable, both used below.
 */
@Suppress("DEPRECATION")
class PositionDetailPopupActivity : AppCompatActivity() {
    /**
     * Raw symbol from the "symbol" intent extra. OptionDecoder turns it into the display text, the
     * option flag and rootSymbol.
     */
    lateinit var symbol : String
    /**
     * Marker on the combined chart. configureChart creates it, and that must happen before a range
     * switch or 5-day/1-month data calls setShouldDisplayDate on it.
     */
    lateinit var mv : CustomMarkerView
    var loaded = false
    /**
     * Companion fields are shared by every instance of this activity. position is read in onCreate
     * and in the buy/sell handlers, and is replaced each time the view model emits position data.
     */
    companion object {
        @JvmStatic
        lateinit var position: Position
        lateinit var balance: Balance
        /**
         * Shared polling timer. onResume replaces it, and onPause and onDestroy cancel it.
         */
        var timer = Timer()
    }
    /**
     * Built in onCreate with the stored access token; used by loadRootSymbolQuoteData.
     */
    lateinit var client : Tradier
    /**
     * Last parsed quote. Both quote loaders write it, so for an option it holds whichever response
     * was parsed last.
     */
    lateinit var stock : Quote
    var lastPrice : Double = 0.0
    lateinit var observer : Observable<Quote>
    /**
     * True when OptionDecoder treats symbol as an option. It turns on the per-100 scaling of cost
     * basis and value and the underlying share-price section.
     */
    var whetherSymbolOption : Boolean = false
    var rootSymbol: String = ""
    private lateinit var viewModel: PositionDetailsViewModel
    private val disposables = CompositeDisposable()
    /**
     * BehaviorSubject keeps the latest quote and passes it to the subscriber set up in onCreate;
     * loadQuoteData feeds it.
     */
    var symbolquote1 = BehaviorSubject.create<Quote>()
    /**
     * Selected chart range: "one" (intraday), "day5" or "1month". Streams draw at once only when
     * their range matches; otherwise they only store data for the range buttons.
     */
    var selectedDay: String = "one"


    // chart data holders
    internal var candleDataDaily: CombinedData? = null
    /**
     * Intraday bars. They are drawn as they arrive and restored by the 1D button.
     */
    internal var barDataDaily: BarData? = null

    /**
     * Five-day series, stored by their subscriptions. The candles are drawn on arrival only while
     * "day5" is selected; the bars appear only when the 5D button is pressed.
     */
    internal var fiveDayCandleDataDaily: CombinedData? = null
    internal var fiveDayBarDataDaily: BarData? = null

    /**
     * One-month series, handled the same way as five days but under "1month".
     */
    internal var oneMonthCandleDataDaily: CombinedData? = null
    internal var oneMonthBarDataDaily: BarData? = null

    internal var btn1: GradientDrawable? = null
    internal var btnDay5: GradientDrawable? = null
    internal var btnMonth1: GradientDrawable? = null



    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_detail_popup)

        // supportActionBar is required: the custom top bar holds the back button, title and
        // root-symbol link.
        val actionBar = supportActionBar!!
        actionBar.setCustomView(R.layout.topbarlayout)
        actionBar.setDisplayShowCustomEnabled(true)


        // The client reads the access token from stored preferences; it must exist before onResume
        // asks for quotes.
        client = Tradier(this@PositionDetailPopupActivity, Common.sharedInsance.getListPreference(this@PositionDetailPopupActivity, "access_token"), Tradier.CONTENT_JSON)

        // The back button, title and symbol link sit in the custom action-bar view, so they are
        // looked up there rather than in the content layout.
        val whitebacker : ImageButton = actionBar.customView.findViewById<ImageButton>(R.id.Whitebacker)
        val titleTV : TextView = actionBar.customView.findViewById<TextView>(R.id.titleTV)
        val symbolTV : TextView = actionBar.customView.findViewById(R.id.symbolTV)
        val rootRel : RelativeLayout = findViewById(R.id.rootRel) as RelativeLayout
        val bottomLin : LinearLayout = findViewById(R.id.bottomLin) as LinearLayout
        val quantityTV : TextView = findViewById(R.id.quantityTV)
        val costBasisTV : TextView = findViewById(R.id.coasBasisTV)
        val avgTV : TextView = findViewById(R.id.avgTV)
        val buyButton : Button = findViewById(R.id.buyButton)
        val sellButton : Button = findViewById(R.id.sellButton)

        // Each theme call dereferences the theme with !!. With no theme, the first such line
        // throws, the catch swallows it and the remaining styling in this block is skipped.
        try {
            val pieChart: PieChart = findViewById(R.id.chart1) as PieChart

            pieChart.setHoleRadius(92f)
            pieChart.setNoDataText("")
            quantityTV.setTextColor(ThemeManager.sharedInsance.theme!!.getSectionHeaderLabelColor())
            avgTV.setTextColor(ThemeManager.sharedInsance.theme!!.getSectionHeaderLabelColor())
            sellButton.setBackgroundColor(ThemeManager.sharedInsance.theme!!.getTintColor())
            sellButton.setTextColor(ThemeManager.sharedInsance.theme!!.getBackgroundColor())
            buyButton.setBackgroundColor(ThemeManager.sharedInsance.theme!!.getTintColor())
            buyButton.setTextColor(ThemeManager.sharedInsance.theme!!.getBackgroundColor())
            whitebacker.setImageResource(ThemeManager.sharedInsance.theme!!.getCancelIcon())
            titleTV.setTextColor(ThemeManager.sharedInsance.theme!!.getSectionHeaderLabelColor())
            symbolTV.setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())
            actionBar.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme!!.getNavigationColor()))
            rootRel.setBackgroundColor(ThemeManager.sharedInsance.theme!!.getNavigationColor())
            bottomLin.setBackgroundColor(ThemeManager.sharedInsance.theme!!.getNavigationColor())
            findViewById<ImageView>(R.id.chartsettings).setImageResource(ThemeManager.sharedInsance.theme!!.getChartSettingsIcon())
        } catch (e:Exception) {

        }

        val chartSettings : ImageView = findViewById(R.id.chartsettings) as ImageView

        chartSettings.setOnClickListener(View.OnClickListener {
            val intent = Intent(this, ChartSettingsActivity::class.java)
            startActivity(intent)
        })
        val extras = intent.extras
        if (extras != null) {
            extras.containsKey("balance")
        }


        val intent = intent; // gets the previously created intent
        if (intent != null ) {
            // symbol is lateinit and is only set when this extra is present. Without it, the parse of
            // symbol below throws UninitializedPropertyAccessException.
            val intentText = intent.getStringExtra("symbol")
            if (intentText != null) {
                symbol = intentText
            }
        }

        // The "balance" extra is required; a missing one throws here. balance goes into the
        // companion and is read by the trade buttons, the allocation pie and polling.
        balance = intent.getParcelableExtra<Balance>("balance")!!

        // The display text, option flag and root symbol all come from the raw symbol, so symbol
        // must be set by this point.
        txtSymbol.text = OptionDecoder.sharedInstance.parse(symbol)
        whetherSymbolOption = OptionDecoder.sharedInstance.whetherOption(symbol)
        rootSymbol = OptionDecoder.sharedInstance.parseOnlySymbol(symbol)
        // The click handler at the end of onCreate opens SymbolDetailActivity for rootSymbol.
        symbolTV.text = getString(R.string.view) + " " + rootSymbol
        // The view model must exist before configurObservers subscribes to its streams and before
        // onResume asks it to load.
        viewModel = ViewModelProviders.of(this).get(PositionDetailsViewModel::class.java)
        // configureChart runs before configurObservers because the 5-day and 1-month handlers call
        // setShouldDisplayDate on mv, which configureChart creates.
        configureChart()
        configurObservers()
        configureTheme()
        configureTimeButtons()
        // Buy and sell open TradeActivity with the same extras except side, which OtherParsers
        // derives from the symbol and the action. Quantity is sent as text.
        buyButton.setOnClickListener(View.OnClickListener {
            val tradeIntent : Intent = Intent(this@PositionDetailPopupActivity, TradeActivity::class.java)
            tradeIntent.putExtra("symbol", symbol)
            tradeIntent.putExtra("position", "position")
            tradeIntent.putExtra("side", OtherParsers.sharedInstance.getSide(symbol, "buy"))
            tradeIntent.putExtra("accountNumber", balance.account_number)
            tradeIntent.putExtra("quantity", position.quantity.toString())
            startActivity(tradeIntent)
        })


        sellButton.setOnClickListener {
            val intent = Intent(this@PositionDetailPopupActivity, TradeActivity::class.java)
            intent.putExtra("symbol", symbol)
            intent.putExtra("position", "position")
            intent.putExtra("accountNumber", balance.account_number)
            intent.putExtra("quantity", position.quantity.toString())
            intent.putExtra("side", OtherParsers.sharedInstance.getSide(symbol, "sell"))
            startActivity(intent)
        }

        // Whole quantities drop the decimal: 10.0 % 1 is 0, so it shows "10"; 2.5 shows "2.5".
        val quant: Double = position.quantity
        if( quant % 1 == 0.toDouble()) {
            quantityTV.text = position.quantity.toInt().toString()
        } else {
            quantityTV.text = position.quantity.toString()
        }
        // For options the cost basis is divided by 100, so 350 becomes 3.5. Until positionData
        // arrives, avgTV shows this scaled total; the positionData handler later replaces it with
        // a per-unit figure.
        var cost_Basis = position.cost_basis
        if(whetherSymbolOption) {
            cost_Basis /= 100
        }
        avgTV.text = cost_Basis.toString()

        // Runs for each quote pushed by loadQuoteData and recomputes every quote-dependent value.
        // Take a stock with quantity 10, last 50 and cost basis 400: equity is 500, gain is
        // 50*10-400 = 100, and percentage is 100/400*100 = 25.
        symbolquote1.subscribe() {
            val lastvalue = it.last
            val pricey = position.quantity.toString()
            var totalVal = pricey.toDouble()*it.last
            // Options are valued per 100 units: quantity 2 at last 1.80 gives 2*1.80*100 = 360.
            if(whetherSymbolOption) {
                totalVal = pricey.toDouble()*it.last*100
            }
            findViewById<TextView>(R.id.equityTV).text = StringParser.sharedInstance.currencyFormatter(totalVal)
            findViewById<TextView>(R.id.LastPrice).text = StringParser.sharedInstance.currencyFormatter(it.last)
            findViewById<TextView>(R.id.change).text = StringParser.sharedInstance.currencyFormatter(it.change) + " (" + Common.sharedInsance.formatNumberWithComma(it.change_percentage) + "%)"
            findViewById<TextView>(R.id.change).setTextColor(ChangeDirection.COLOR.getColor(it.change.toFloat()))
            findViewById<TextView>(R.id.txtBid).text = Common.sharedInsance.formatNumber(it.bid) + " x " + it.bidsize

            findViewById<TextView>(R.id.txtAsk).text = Common.sharedInsance.formatNumber(it.ask) + " x " + it.asksize
            var cost_Basis = position.cost_basis
            if(whetherSymbolOption) {
                cost_Basis /= 100
            }
            // Option trace with quantity 2, last 1.80 and cost basis 350: scaled cost is 3.5,
            // totalNum is 3.6-3.5 = 0.1, adjusted is 10, and percentage is 10/3.5*100 ≈ 285.7,
            // then divided by 100 to about 2.86.
            val totalNum : Double = ((lastvalue * position.quantity) - cost_Basis)
            var adjustedtotalNum : Double = totalNum
            if(whetherSymbolOption) {
                adjustedtotalNum *= 100
            }
            var percentage: Double = ((adjustedtotalNum/cost_Basis)*100)
            if(whetherSymbolOption) {
                percentage /= 100
            }
            costBasisTV.text = StringParser.sharedInstance.currencyFormatter(adjustedtotalNum) + " (" + Common.sharedInsance.formatNumberWithComma(percentage) + "%)"
            costBasisTV.setTextColor(ChangeDirection.COLOR.getColor(adjustedtotalNum.toFloat()))
            // total_equity must be non-null. Allocation is position value over total equity as a
            // percentage, so 500 of 10000 gives 5.
            val total_equity : Double = balance.total_equity!!
            val share : Double = totalVal/total_equity
            chartData(share*100)
        }

        whitebacker.setOnClickListener {
            finish()
        }
        // Opens detail for the root symbol, so an option links to its underlying.
        symbolTV.setOnClickListener {
          val  intent = Intent(this, SymbolDetailActivity::class.java)
            intent.putExtra("symbol", rootSymbol)
            startActivity(intent)
        }
    }

    /**
     * Draws the allocation pie as two slices: the position's percentage and the rest of 100. The
     * percentage also goes in the center text. Both slice values go through formatNumber, have
     * commas removed and are parsed back to Float, so the slices follow that formatted text; an
     * input of 5 gives slices 5 and 95.
     */
    fun chartData(positionData: Double) {
        val entries: ArrayList<PieEntry> = ArrayList()
        entries.add(PieEntry(Common.sharedInsance.formatNumber(positionData).replace(",", "").toFloat(), 0));
        entries.add(PieEntry(Common.sharedInsance.formatNumber((100 - positionData)).replace(",", "").toFloat(), 0));


        val dataSet = PieDataSet(entries, "")
        // The first slice, in the tint color, is the position; the second, in the accent color, is
        // the remainder.
        dataSet.setColors(
            ThemeManager.sharedInsance.theme!!.getTintColor(),
            ThemeManager.sharedInsance.theme!!.getBackgroundAccentColor()
        )
        dataSet.setDrawValues(false)
        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 0f


        val data = PieData(dataSet)

        val description = Description()
        description.text = ""
        // Slice labels, values and legend are off, so the center text is the only place the figure
        // appears. The hole radius of 92 leaves a thin ring around it.
        chart1.setHoleRadius(92f)
        chart1.setNoDataText("tessst")
        chart1.description.isEnabled = false
        chart1.setDrawSliceText(false)
        chart1.setHoleColor(ThemeManager.sharedInsance.theme!!.getBackgroundColor())
        val str : String = Common.sharedInsance.formatNumber(positionData) + "%" + "\nAllocation"
        chart1.setTransparentCircleRadius(0.5f)
        chart1.legend.isEnabled = false
        chart1.description = description
        chart1.setCenterText(str)
        chart1.setCenterTextSize(16f)
        chart1.setHoleColor(ThemeManager.sharedInsance.theme!!.getBackgroundColor())
        chart1.setCenterTextColor(
            ThemeManager.sharedInsance.theme!!.getSectionHeaderLabelColor()
        )
        // Setting data and then invalidating redraws the chart; this happens on every quote.
        chart1.data = data
        chart1.invalidate()
    }

   @SuppressLint("UseCompatLoadingForDrawables")
    fun configureTheme() {
        // Unlike the block in onCreate, this checks for a theme first and does nothing without
        // one.
        if (ThemeManager.sharedInsance.theme != null) {
            findViewById<TextView>(R.id.txtTotalGainLabel).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationLabelColor())
            findViewById<TextView>(R.id.txtEquityLabel).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationLabelColor())
            findViewById<TextView>(R.id.txtQuantityLabel).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationLabelColor())
            findViewById<TextView>(R.id.txtAvgLabel).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationLabelColor())
            findViewById<TextView>(R.id.quantityTV).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationValueLabelColor())
            findViewById<TextView>(R.id.equityTV).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationValueLabelColor())
            findViewById<TextView>(R.id.avgTV).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationValueLabelColor())
            findViewById<TextView>(R.id.txtBidLabel).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationLabelColor())
            findViewById<TextView>(R.id.txtAskLabel).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationLabelColor())
            findViewById<TextView>(R.id.txtSharePriceLabel).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationLabelColor())
            findViewById<TextView>(R.id.txtSymbol).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationValueLabelColor())
            findViewById<TextView>(R.id.txtSharePrice).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationValueLabelColor())
            findViewById<TextView>(R.id.txtBid).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationValueLabelColor())
            findViewById<TextView>(R.id.txtAsk).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationValueLabelColor())
            findViewById<TextView>(R.id.LastPrice).setTextColor(ThemeManager.sharedInsance.theme!!.getInformationValueLabelColor())
            findViewById<Button>(R.id.buyButton).setTextColor(ThemeManager.sharedInsance.theme!!.getBackgroundColor())
            findViewById<Button>(R.id.sellButton).setTextColor(ThemeManager.sharedInsance.theme!!.getBackgroundColor())
            findViewById<View>(R.id.listDivider).setBackgroundColor(
                ThemeManager.sharedInsance.theme!!.getBackgroundAccentColor()
            )
            findViewById<View>(R.id.quantityView).setBackgroundColor(ThemeManager.sharedInsance.theme!!.getLineColor())
            findViewById<View>(R.id.avgView).setBackgroundColor(ThemeManager.sharedInsance.theme!!.getLineColor())
            findViewById<View>(R.id.sectionDivider1).setBackgroundColor(
                ThemeManager.sharedInsance.theme!!.getBackgroundAccentColor()
            )
            findViewById<View>(R.id.sectionDivider0).setBackgroundColor(
                ThemeManager.sharedInsance.theme!!.getBackgroundAccentColor()
            )
            findViewById<View>(R.id.sectionDivider2).setBackgroundColor(
                ThemeManager.sharedInsance.theme!!.getBackgroundAccentColor()
            )
            findViewById<TextView>(R.id.stocksTV).setTextColor(
                ThemeManager.sharedInsance.theme!!.getSectionHeaderLabelColor()
            )
            // One rounded shape with radius 10 is set on both trade buttons, so any color change
            // to it shows on both. It replaces the plain background color set in onCreate.
            val shape = GradientDrawable()
            shape.cornerRadius = 10f
            shape.setColor(ThemeManager.sharedInsance.theme!!.getTintColor())
            findViewById<Button>(R.id.buyButton).setBackgroundDrawable(shape)
            findViewById<Button>(R.id.sellButton).setBackgroundDrawable(shape)
        }
    }


    /**
     * Subscribes to each view-model stream and adds every subscription to disposables, which
     * onDestroy clears. Candle streams draw only for the selected range, while the 5-day and
     * 1-month bar streams only store their data. Position data refreshes quantity and average, and
     * a sold-off flag closes the screen.
     */
    fun configurObservers() {

        // Intraday candles are always stored but drawn only while "one" is selected. The x-axis
        // formatter is built from symbolData with its flag false.
        disposables.add(viewModel.candleStickDataBehavior.subscribe {
            candleDataDaily = it
            if (selectedDay == "one") {
                findViewById<CombinedChart>(R.id.combinedChart).data = candleDataDaily
                // symbolData's value is cast to a nullable array of SymbolChartData for the
                // formatter, so a null value passes through as null.
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartAxisValueFormatter(viewModel.symbolData.value as Array<SymbolChartData>?, null, false)
                combinedChart.invalidate()
            }
        })

        // Intraday bars are drawn as soon as they arrive, whatever range is selected.
        disposables.add(viewModel.barDataBehavior.subscribe {
            barDataDaily = it
            findViewById<BarChart>(R.id.barChart).data = barDataDaily
            findViewById<BarChart>(R.id.barChart).invalidate()
        })

        disposables.add(viewModel.barData5DayBehavior.subscribe{
            fiveDayBarDataDaily = it
        })

        disposables.add(viewModel.barData1MonthBehavior.subscribe{oneMonthBarDataDaily = it})


        // Five-day candles use the formatter flag true, clear any highlight and switch the marker
        // to showing dates.
        disposables.add(viewModel.candleStickData5DayBehavior.subscribe{
            fiveDayCandleDataDaily = it
            if (selectedDay == "day5") {
                combinedChart.data = fiveDayCandleDataDaily
                combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(viewModel.fiveDsymbolData, null, true)
                combinedChart.invalidate()
                combinedChart.highlightValue(null)
                mv.setShouldDisplayDate(true)
            }
        })
        disposables.add(viewModel.candleStickData1MonthBehavior.subscribe{
            oneMonthCandleDataDaily = it
            if (selectedDay == "1month") {
                combinedChart.data = oneMonthCandleDataDaily
                combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(viewModel.oneMonthSymbolData.value as Array<SymbolChartData>?, null, true)
                combinedChart.invalidate()
                combinedChart.highlightValue(null)

                barChart.highlightValue(null)
                mv.setShouldDisplayDate(true)
            }
        })

        // New position data replaces the companion position, then updates quantity and average
        // cost. Average is scaled cost over quantity: 400/10 = 40 for a stock, and 350/100/2 =
        // 1.75 for an option.
        disposables.add(viewModel.positionData.subscribe{
            position = it
            if( it.quantity % 1 == 0.toDouble()) {
                findViewById<TextView>(R.id.quantityTV).text = position.quantity.toInt().toString()
            } else {
                findViewById<TextView>(R.id.quantityTV).text = position.quantity.toString()
            }
            var cost_Basis = position.cost_basis
            if(whetherSymbolOption) {
                cost_Basis /= 100
            }
            val value : Double = (cost_Basis/position.quantity)
            findViewById<TextView>(R.id.avgTV).text = StringParser.sharedInstance.currencyFormatter(value)
        })

        // A true value means the position is gone, so the screen closes.
        disposables.add(viewModel.positionSoldOffData.subscribe{
            if(it) {
                finish()
            }
        })
    }



    /**
     * Sets up the marker and both charts. The combined chart accepts touch and drag but has
     * scaling off. The bar chart accepts no touch and shows only bars, with no labels, grid or
     * legend.
     */
    fun configureChart() {
        mv = CustomMarkerView(this, R.layout.custom_marker_view_layout)


        combinedChart.setMarkerView(mv)
        mv.setChartView(combinedChart)

        combinedChart.setViewPortOffsets(2f, 80f, 2f, 0f)
        combinedChart.setTouchEnabled(true)
        combinedChart.setDragEnabled(true)
        combinedChart.xAxis.setDrawGridLines(true)
        combinedChart.xAxis.setDrawAxisLine(true)
        combinedChart.xAxis.setDrawLabels(true)
        combinedChart.xAxis.setAvoidFirstLastClipping(true)


        // Theme colors use !!, so without a theme the rest of this block is skipped, including the
        // label count and the right-axis placement.
        try {
            combinedChart.xAxis.gridColor = ThemeManager.sharedInsance.theme!!.getLineColor()
            combinedChart.xAxis.axisLineColor = ThemeManager.sharedInsance.theme!!.getLineColor()
            combinedChart.xAxis.labelCount = 5
            combinedChart.xAxis.textColor = ThemeManager.sharedInsance.theme!!.getSectionHeaderLabelColor()
            combinedChart.axisLeft.setDrawGridLines(false)
            combinedChart.axisRight.setDrawAxisLine(false)
            combinedChart.axisRight.setDrawGridLines(true)
            combinedChart.axisRight.position = YAxis.YAxisLabelPosition.INSIDE_CHART
            combinedChart.axisRight.gridColor = ThemeManager.sharedInsance.theme!!.getLineColor()
            combinedChart.axisRight.axisLineColor = ThemeManager.sharedInsance.theme!!.getLineColor()
            combinedChart.axisRight.textColor = ThemeManager.sharedInsance.theme!!.getSectionHeaderLabelColor()

        } catch (e: Exception) {

        }
        combinedChart.description.isEnabled = false

        combinedChart.axisLeft.setDrawLabels(false)
        combinedChart.axisLeft.setDrawAxisLine(false)
        combinedChart.setDrawBorders(false)
        combinedChart.setScaleEnabled(false)
        combinedChart.axisRight.setDrawLabels(true)
        combinedChart.legend.isEnabled = false
        combinedChart.setNoDataText("")
        barChart.setNoDataText("")
        barChart.setViewPortOffsets(2f, 0f, 2f, 15f)
        barChart.xAxis.setDrawGridLines(false)
        barChart.xAxis.setDrawAxisLine(false)
        barChart.axisLeft.setDrawGridLines(false)
        barChart.axisLeft.setDrawAxisLine(false)
        barChart.axisRight.setDrawGridLines(false)
        barChart.description.isEnabled = false
        barChart.axisLeft.setDrawLabels(false)
        barChart.axisLeft.setDrawAxisLine(false)
        barChart.setDrawBorders(false)
        barChart.setScaleEnabled(false)
        barChart.axisRight.setDrawLabels(false)
        barChart.xAxis.setDrawLabels(false)
        barChart.legend.isEnabled = false
        barChart.setTouchEnabled(false)


        // Selecting a value on the combined chart applies the same Highlight to both charts,
        // keeping the price and volume views aligned; the bar chart itself ignores touch.
        combinedChart.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                (findViewById<View>(R.id.combinedChart) as CombinedChart).highlightValue(h)
                (findViewById<View>(R.id.barChart) as BarChart).highlightValue(h)
            }

            override fun onNothingSelected() {}
        })

    }

    /**
     * Styles the three range buttons with 1D selected and sets their click handlers. Each handler
     * sets selectedDay, fills its own button with the tint color, clears the other two, swaps in
     * the stored data for that range, rebuilds the x-axis formatter, redraws and clears
     * highlights. gd, gdDay5 and gdMonth1 are the buttons' own backgrounds cast to
     * GradientDrawable, so the layout must give each button a shape background.
     */
    fun configureTimeButtons() {
        val gd = findViewById<Button>(R.id.btn1D).getBackground() as GradientDrawable
        gd.setColor(ThemeManager.sharedInsance.theme!!.getTintColor())

        val gdDay5 = findViewById<Button>(R.id.btn5D).getBackground() as GradientDrawable
        gdDay5.setColor(Color.TRANSPARENT)

        val gdMonth1 = findViewById<Button>(R.id.btn1Month).getBackground() as GradientDrawable
        gdMonth1.setColor(Color.TRANSPARENT)

        findViewById<Button>(R.id.btn1D).setTextColor(ThemeManager.sharedInsance.theme!!.getButtonTitleColor())
        findViewById<Button>(R.id.btn5D).setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())
        findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())


        // 5 day
        findViewById<Button>(R.id.btn5D).setOnClickListener {
            // If the five-day candles have not arrived yet, the charts get null data. The candle
            // subscription draws them when they come, since selectedDay is now "day5".
            selectedDay = "day5"

            gdDay5.setColor(ThemeManager.sharedInsance.theme!!.getTintColor())
            findViewById<Button>(R.id.btn5D).setBackground(gdDay5)
            findViewById<Button>(R.id.btn5D).setTextColor(ThemeManager.sharedInsance.theme!!.getButtonTitleColor())

            gd.setColor(Color.TRANSPARENT)
            findViewById<Button>(R.id.btn1D).setBackground(gd)
            findViewById<Button>(R.id.btn1D).setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())

            gdMonth1.setColor(Color.TRANSPARENT)
            findViewById<Button>(R.id.btn1Month).setBackground(gdMonth1)
            findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())
            combinedChart.data = fiveDayCandleDataDaily
            barChart.data = fiveDayBarDataDaily

            combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(viewModel.fiveDsymbolData, null, true)

            combinedChart.invalidate()
            barChart.invalidate()

            combinedChart.highlightValue(null)
            barChart.highlightValue(null)
            mv.setShouldDisplayDate(true)


        }

        // 1 MOnth daily
        findViewById<Button>(R.id.btn1Month).setOnClickListener {
            // One month mirrors five days, using its own stored data and the oneMonthSymbolData
            // formatter; the marker shows dates.
            selectedDay = "1month"
            gdDay5.setColor(Color.TRANSPARENT)
            findViewById<Button>(R.id.btn5D).setBackground(gdDay5)
            findViewById<Button>(R.id.btn5D).setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())

            gd.setColor(Color.TRANSPARENT)
            findViewById<Button>(R.id.btn1D).setBackground(gd)
            findViewById<Button>(R.id.btn1D).setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())

            gdMonth1.setColor(ThemeManager.sharedInsance.theme!!.getTintColor())
            findViewById<Button>(R.id.btn1Month).setBackground(gdMonth1)
            findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme!!.getButtonTitleColor())

            combinedChart.data = oneMonthCandleDataDaily
            barChart.data = oneMonthBarDataDaily

            combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(viewModel.oneMonthSymbolData.value as Array<SymbolChartData>?, null, true)

            combinedChart.invalidate()
            barChart.invalidate()
            combinedChart.highlightValue(null)
            barChart.highlightValue(null)
            mv.setShouldDisplayDate(true)

        }


        // Intraday
        findViewById<Button>(R.id.btn1D).setOnClickListener {
            // Back to intraday: the formatter flag is false and the marker stops showing dates,
            // the reverse of the other two ranges.
            selectedDay = "one"
            gdDay5.setColor(Color.TRANSPARENT)
            findViewById<Button>(R.id.btn5D).setBackground(gdDay5)
            findViewById<Button>(R.id.btn5D).setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())

            gd.setColor(ThemeManager.sharedInsance.theme!!.getTintColor())
            findViewById<Button>(R.id.btn1D).setBackground(gd)
            findViewById<Button>(R.id.btn1D).setTextColor(ThemeManager.sharedInsance.theme!!.getButtonTitleColor())

            gdMonth1.setColor(Color.TRANSPARENT)
            findViewById<Button>(R.id.btn1Month).setBackground(gdMonth1)
            findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme!!.getTintColor())


            combinedChart.data = candleDataDaily
            barChart.data = barDataDaily
            combinedChart.xAxis.valueFormatter = QuartAxisValueFormatter(viewModel.symbolData.value as Array<SymbolChartData>?, null, false)
            combinedChart.invalidate()
            barChart.invalidate()

            combinedChart.highlightValue(null)
            barChart.highlightValue(null)
            mv.setShouldDisplayDate(false)

        }


    }

    /**
     * Fetches a quote for symbol on a new thread through the shared Tradier instance. The listener
     * takes the quotes.quote object, maps it to Quote with Gson and pushes it into symbolquote1,
     * which drives the figures computed in onCreate. Parse failures are logged and dropped, so the
     * screen keeps its last values.
     */
    fun loadQuoteData() {
        val symbols: ArrayList<String> = ArrayList()
        symbols.add(symbol)
        val listener = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response);
                val quotesObject: JSONObject = JSONObject(response).getJSONObject("quotes")
                val quoteObject: JSONObject = quotesObject.getJSONObject("quote")
                val gson = Gson()
                stock = gson.fromJson(quoteObject.toString(), Quote::class.java)

                symbolquote1.onNext(stock)
                lastPrice = stock.last
                observer = symbolquote1


            } catch (e: Exception) {
                e.printStackTrace();
                Log.d("Exception in", e.message + "");
            }
        }
        // Network errors are only logged; nothing on screen changes.
        val errorListener = Response.ErrorListener { response ->
            Log.d("Error.Response", response.message + "");
        }
        val thread = Thread {
            Tradier.sharedInstance.market.getQuote(symbols, listener, errorListener);
        }
        thread.start()
    }

    /**
     * Fetches the underlying's quote for an option and writes its last price to the share-price
     * text. It shares stock and lastPrice with loadQuoteData, so those fields hold whichever quote
     * was parsed last. It calls client on the caller's thread, unlike loadQuoteData.
     */
    fun loadRootSymbolQuoteData() {
        val symbols: ArrayList<String> = ArrayList()
        symbols.add(rootSymbol)
        val listener = Response.Listener<String> { response ->
            try {
                Log.d("", "" + response);
                val quotesObject: JSONObject = JSONObject(response).getJSONObject("quotes")
                val quoteObject: JSONObject = quotesObject.getJSONObject("quote")
                val gson = Gson()
                stock = gson.fromJson(quoteObject.toString(), Quote::class.java)
                lastPrice = stock.last
                findViewById<TextView>(R.id.txtSharePrice).text = StringParser.sharedInstance.currencyFormatter(lastPrice)

            } catch (e: Exception) {
                e.printStackTrace();
                Log.d("Exception in", e.message + "");
            }
        }
        val errorListener = Response.ErrorListener { response ->
            Log.d("Error.Response", response.message + "");
        }
        client.market.getQuote(symbols, listener, errorListener);
    }


    /**
     * Each resume reloads the three chart ranges and refreshes the position and quotes. A failure
     * starting the chart loads, such as an unset symbol, is caught so the rest still runs.
     */
    override fun onResume() {
        super.onResume()
        try {
            viewModel.loadTimeSales(symbol, this)
            viewModel.loadTime5DaySales(symbol, this)
            viewModel.loadTime1MonthSales(symbol, this)
        } catch (e: Exception) {

        }
        // Only options show the underlying share-price section and its dividers, labelled with the
        // root symbol.
        if (whetherSymbolOption) {
            findViewById<RelativeLayout>(R.id.relativeLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.sectionDivider1).visibility = View.VISIBLE
            findViewById<View>(R.id.sectionDivider0).visibility = View.VISIBLE
            findViewById<View>(R.id.sectionDivider2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtSharePriceLabel).text = rootSymbol + " Share Price"
        }
        // When the stored market state is "Open", polling starts at once and repeats every
        // Constants.timerCounter milliseconds; otherwise everything loads once.
        if (Common.sharedInsance.getListPreference(this, "marketOpen") == "Open") {
            // A cancelled java.util.Timer cannot schedule new tasks, so the old shared timer is
            // cancelled and a fresh one takes its place. This also stops any task another instance
            // started.
            val timer = java.util.Timer()
            PositionDetailPopupActivity.timer.cancel()
            PositionDetailPopupActivity.timer = timer
            val task: TimerTask = object : TimerTask() {
                override fun run() {
                    try {
                        // Runs on the timer's thread. If position or another lateinit field is not
                        // yet set, UninitializedPropertyAccessException skips this tick and the
                        // next tick tries again.
                        viewModel.getPositionsData(balance.account_number!!, position.symbol!!)
                        loadQuoteData()
                        if(whetherSymbolOption) {
                            loadRootSymbolQuoteData()
                        }
                    } catch (e: UninitializedPropertyAccessException) {
                        println("ups");
                    }
                }
            }
            timer.schedule(task, 0, Constants.timerCounter);
        } else {
            // With the market closed there is one refresh, guarded against unset fields in the
            // same way.
            try {
                viewModel.getPositionsData(balance.account_number!!, position.symbol!!)
                loadQuoteData()
                if(whetherSymbolOption) {
                    loadRootSymbolQuoteData()
                }
            } catch (e: UninitializedPropertyAccessException) {
                println("ups");
            }
        }
    }



    /**
     * Stops polling while the screen is hidden; onResume creates a new timer.
     */
    override fun onPause() {
        super.onPause()
        timer.cancel()
    }

    /**
     * Also clears the view-model subscriptions so their handlers stop updating this screen's
     * views.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        disposables.clear()
    }
}
