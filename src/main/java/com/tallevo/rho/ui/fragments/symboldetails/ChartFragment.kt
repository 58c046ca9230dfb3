/*
 * Shows one stock symbol's detail tab: a price CombinedChart above a volume BarChart, live quote
 * fields, a row of seven time-range buttons, and tag, peer and volume-by-venue lists. Chart data
 * comes from ChartViewModel LiveData observers, and each observer caches its range's data in a
 * field. The shared selectedDay and loaded flags decide whether an arriving emission is drawn or
 * only cached, and the range buttons draw from those caches. Quotes come from the externally
 * assigned observer Observable; each quote refreshes the quote fields and asks the view model to
 * reload one-day, five-day and two-year time sales. The fragment also writes
 * SymbolDetailActivity.txtSymbol: the bare symbol, or the symbol plus the last price while
 * txtChange is scrolled out of sight.
 */
package com.tallevo.rho.ui.fragments.symboldetails

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tallevo.rho.CustomChartMarkers.CustomMarkerView
import com.tallevo.rho.Decoder.QuartAxisValueFormatter
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyVolumeByVenue
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.activities.ChartSettingsActivity
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.activities.TradeActivity
import com.tallevo.rho.ui.activities.streaming.StreamingActivity
import com.tallevo.rho.ui.adapter.PeersAdapter
import com.tallevo.rho.ui.adapter.TagsAdapter
import com.tallevo.rho.ui.adapter.VolumeAdapter
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.ui.fragments.symboldetails.viewmodel.ChartViewModel
import com.tallevo.rho.utilities.Common

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Nothing is passed through arguments, so this fragment gets its state only through public
 * members. symbol, observer and setValue are all filled from outside.
 */
class ChartFragment : Fragment() {

    /**
     * Obtained with ViewModelProviders.of(this), so it is scoped to this fragment and kept across
     * configuration changes. Every observer registration and range-button handler below reads from
     * this one instance.
     */
    private lateinit var viewModel: ChartViewModel
    companion object {

        /**
         * Returns an instance with no Bundle. symbol must still be assigned before any handler
         * runs, and observer must be assigned before onActivityCreated.
         */
        fun newInstance(): ChartFragment {

            return ChartFragment()
        }
    }
    /**
     * A lateinit field read by the Trade and Level 1 handlers, the scroll listener and
     * setUserVisibleHint. It must be assigned before any of them run, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var symbol:String
    /**
     * Holds the last array given to setValue; the TagsAdapter is built from this stored field.
     */
    lateinit var tags:Array<String>
    /**
     * These seven fields cache the price-chart data for each range. The matching view model
     * observer overwrites its field on every emission, and the range button draws from it only
     * after checking isInitialized.
     */
    lateinit var dayOneCommonData:CombinedData
    lateinit var dayFiveCommonData:CombinedData
    lateinit var oneMonthCommonData:CombinedData
    lateinit var threeMonthCommonData:CombinedData
    lateinit var sixMonthCommonData:CombinedData
    lateinit var oneYearCommonData:CombinedData
    lateinit var twoYearCommonData:CombinedData
    /**
     * These seven fields cache the volume data for each range. The range observers check
     * isInitialized before drawing them, while the range buttons read them inside their
     * combined-data check.
     */
    lateinit var dayOneBarData:BarData
    lateinit var dayFiveBarData:BarData
    lateinit var oneMonthBarData:BarData
    lateinit var threeMonthBarData:BarData
    lateinit var sixMonthBarData:BarData
    lateinit var oneYearBarData:BarData
    lateinit var twoYearBarData:BarData
    /**
     * One flag is shared by all seven combined-data observers. An emission is drawn only while
     * this flag is false and its range equals selectedDay, and the observer that draws sets it to
     * true. Range buttons and onResume set it back to false. Example: pressing 1M before any
     * one-month data exists sets it false, the first oneMonthCombinedData emission then draws and
     * sets it true, and later one-month emissions are only cached.
     */
    var loaded = false
    /**
     * Gates only the top-bar write inside the quote handler. setUserVisibleHint flips it, so
     * quotes reaching a hidden tab leave SymbolDetailActivity.txtSymbol alone.
     */
    var isVisibleFrag = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout. All lookups wait for onActivityCreated, which runs after this
        // view exists, so requireView() returns it there.
        return inflater.inflate(R.layout.fragment_trade_chart, container, false)
    }

    /**
     * The marker is drawn at the highlighted point of the combined chart. The range handlers pass
     * true to setShouldDisplayDate for five days and false for the one-day, one-, three-,
     * six-month and one-year ranges.
     */
    lateinit var mv: CustomMarkerView
    /**
     * Sets up the view in this order: view model, list layouts, button handlers, fixed chart
     * styling, observers, theme, range buttons, then the quote subscription and scroll listener.
     * configurObservers has to come after the view model lookup because it calls observe on
     * viewModel's LiveData members.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ChartViewModel::class.java)
        // Two separate managers are needed because a RecyclerView LayoutManager can be attached to
        // only one RecyclerView at a time. Both lists scroll horizontally, not reversed.
        val mLayoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        val mLayoutManager1 = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // tagsList and peersList get their layout managers here. Their adapters are set later by
        // setValue.
        requireView().findViewById<RecyclerView>(R.id.tagsList).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.peersList).layoutManager = mLayoutManager1
        // The theme can be null. In that case the volume list keeps the divider from its layout.
        if(ThemeManager.sharedInsance.theme!=null) {
            var divider = ColorDrawable(ThemeManager.sharedInsance.theme.getLineColor())
            requireView().findViewById<ListView>(R.id.volumeList).setDivider(divider)
            // Has to follow setDivider, because ListView.setDivider resets the divider height to
            // the drawable's intrinsic height, which a ColorDrawable does not define. The
            // one-pixel height is set afterwards.
            requireView().findViewById<ListView>(R.id.volumeList).setDividerHeight(1)
        }
        // TradeActivity is started only when DashboardFragment.dashboardBalances holds at least
        // one entry. With an empty collection a dialog is shown instead and nothing is launched.
        requireView().findViewById<Button>(R.id.btnTrade).setOnClickListener(){
            if (DashboardFragment.dashboardBalances.size>0)
            {
                val intent = Intent(activity, TradeActivity::class.java)
                // The symbol is passed under the "symbol" extra key, the same key the Level 1
                // handler uses.
                intent.putExtra("symbol",symbol)
                startActivity(intent)
            }
            else
            {
                Common.sharedInsance.showDialog(activity,"Accounts data not available")
            }
        }
        // Opens StreamingActivity for the current symbol. Unlike Trade, it has no check on account
        // data.
        requireView().findViewById<Button>(R.id.btnLevel1).setOnClickListener(){
                val intent = Intent(activity, StreamingActivity::class.java)
                intent.putExtra("symbol",symbol)
                startActivity(intent)

        }
        // Fixed pixel offsets replace MPAndroidChart's automatic ones, and 80 px is reserved above
        // the plot. The 2 px left and right insets match the bar chart's, so two charts of equal
        // width plot the same horizontal span and mirrored highlights line up.
        requireView().findViewById<CombinedChart>(R.id.combinedChart)
            .setViewPortOffsets(2f, 80f, 2f, 0f)
        // Touch and drag stay enabled so the user can pick points for the marker.
        // setScaleEnabled(false) further down turns off pinch scaling on both axes.
        requireView().findViewById<CombinedChart>(R.id.combinedChart).setTouchEnabled(true)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).setDragEnabled(true)
        // The x axis draws grid lines, its axis line and labels, unlike the bar chart's x axis,
        // which hides all three.
        requireView().findViewById<CombinedChart>(R.id.combinedChart).xAxis.setDrawGridLines(true)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).xAxis.setDrawAxisLine(true)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).xAxis.setDrawLabels(true)
        // Keeps the first and last x labels inside the chart edges instead of clipping them.
        requireView().findViewById<CombinedChart>(R.id.combinedChart).xAxis.setAvoidFirstLastClipping(true)
        // MPAndroidChart treats this count as a target rather than a forced number, so the axis
        // shows about five labels.
        requireView().findViewById<CombinedChart>(R.id.combinedChart).xAxis.setLabelCount(5)
        // Axis text, grid and line colors come from the theme only when one exists. Otherwise the
        // library defaults remain.
        if(ThemeManager.sharedInsance.theme!=null) {
            requireView().findViewById<CombinedChart>(R.id.combinedChart).xAxis.textColor = ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor()
            requireView().findViewById<CombinedChart>(R.id.combinedChart).xAxis.setGridColor(ThemeManager.sharedInsance.theme.getLineColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart).xAxis.setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor())

            requireView().findViewById<CombinedChart>(R.id.combinedChart).axisRight.setGridColor(ThemeManager.sharedInsance.theme.getLineColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart).axisRight.setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart).axisRight.textColor = ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor()
        }
        // Only the right axis is used for values: its labels sit inside the plot, its grid lines
        // are on and its axis line is off. The left axis draws no labels, line or grid.
        requireView().findViewById<CombinedChart>(R.id.combinedChart).axisLeft.setDrawGridLines(false)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).axisRight.setDrawAxisLine(false)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).axisRight.setDrawGridLines(true)
        // INSIDE_CHART draws the price labels over the plot area, so no horizontal space is
        // reserved for them beyond the 2 px offsets.
        requireView().findViewById<CombinedChart>(R.id.combinedChart).axisRight.setPosition(
            YAxis.YAxisLabelPosition.INSIDE_CHART)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).description.isEnabled = false
        requireView().findViewById<CombinedChart>(R.id.combinedChart).axisLeft.setDrawLabels(false)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).axisLeft.setDrawAxisLine(false)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).setDrawBorders(false)
        // Scaling is off for both axes, so the visible range is always the whole data set given to
        // setData.
        requireView().findViewById<CombinedChart>(R.id.combinedChart).setScaleEnabled(false)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).axisRight.setDrawLabels(true)
        requireView().findViewById<CombinedChart>(R.id.combinedChart).legend.isEnabled = false
        // The bar chart ignores touches, so its highlight changes only through the combined
        // chart's listener and the highlightValue(null) resets below.
        requireView().findViewById<BarChart>(R.id.barChart).setTouchEnabled(false)

        // Built with the fragment's context. setChartView gives the marker the chart it belongs
        // to, which MPAndroidChart uses to keep the marker within the chart's bounds.
        mv = CustomMarkerView(this.context, R.layout.custom_marker_view_layout)
        mv.setChartView(requireView().findViewById<CombinedChart>(R.id.combinedChart))
        // Starts as false to match the one-day range, which is selected by default.
        mv.setShouldDisplayDate(false)

        requireView().findViewById<CombinedChart>(R.id.combinedChart).setMarkerView(mv)

        requireView().findViewById<CombinedChart>(R.id.combinedChart)
            .setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // Passes the same Highlight to the bar chart, so price and volume at one x
                    // position are marked together.
                    requireView().findViewById<BarChart>(R.id.barChart).highlightValue(h)
                    // The one-argument highlightValue does not call the selection listener in
                    // MPAndroidChart, so this call does not re-enter onValueSelected.
                    requireView().findViewById<CombinedChart>(R.id.combinedChart)
                        .highlightValue(h)
                }

                // Deselecting leaves both charts unchanged. Only the range handlers and observers
                // clear highlights.
                override fun onNothingSelected() {

                }
            })
        // The empty no-data text keeps both charts blank until their first setData, instead of
        // showing the library's placeholder message.
        requireView().findViewById<CombinedChart>(R.id.combinedChart).setNoDataText("")
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText("")

        // The bar chart has no top inset and a 15 px bottom inset, with the same 2 px sides as the
        // combined chart. The calls below switch off everything but the bars: grid, axis lines,
        // labels, description and legend.
        requireView().findViewById<BarChart>(R.id.barChart)
            .setViewPortOffsets(2f, 0f, 2f, 15f)
        requireView().findViewById<BarChart>(R.id.barChart).xAxis.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.barChart).xAxis.setDrawAxisLine(false)
        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.barChart).axisRight.setDrawAxisLine(false)
        requireView().findViewById<BarChart>(R.id.barChart).axisRight.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.setDrawLabels(false)
        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.setDrawAxisLine(false)
        requireView().findViewById<BarChart>(R.id.barChart).setDrawBorders(false)
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        requireView().findViewById<BarChart>(R.id.barChart).axisRight.setDrawLabels(false)
        requireView().findViewById<BarChart>(R.id.barChart).xAxis.setDrawLabels(false)
        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and registered again for each new view through this call.
        configurObservers()
        // Applies the theme colors and attaches the chart-settings button handler.
        configureTheme()
        // Sets the initial 1D highlight and attaches the seven range handlers, which share the
        // button drawables captured in that call.
        configureTimeButtons()
        // Scrolls the content back to its top each time the view is set up.
        requireView().findViewById<ScrollView>(R.id.scroll).fullScroll(ScrollView.FOCUS_UP);

        // Quotes flow only if observer was assigned before this runs. Otherwise no quote
        // subscription exists, so the quote fields are not updated and no reload of one-day,
        // five-day or two-year time sales is requested.
        if(this::observer.isInitialized) {
            // Subscription work runs on a new thread, and each quote is handed to the main thread,
            // where the views are changed. The Disposable is kept so onDestroyView can stop
            // delivery.
            quoteDisposable = observer.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { quote ->


                if(view?.findViewById<View>(R.id.txtLastPrice)!=null) {
                    // The txtLastPrice lookup above skips quotes that arrive when no view exists.
                    // Bid and ask read "price x size": a bid of 10.5 with size 200 becomes
                    // formatNumber(10.5) + " x " + formatNumber(200).
                    requireView().findViewById<TextView>(R.id.txtBid).setText(
                        com.tallevo.rho.utilities.Common.sharedInsance.formatNumber(quote.bid) + " x " + com.tallevo.rho.utilities.Common.sharedInsance.formatNumber(
                            quote.bidsize
                        )
                    )
                    requireView().findViewById<TextView>(R.id.txtAsk).setText(
                        com.tallevo.rho.utilities.Common.sharedInsance.formatNumber(quote.ask) + " x " + com.tallevo.rho.utilities.Common.sharedInsance.formatNumber(
                            quote.asksize
                        )
                    )
                    // Last, high and low use StringParser's currencyFormatter, while sizes and the
                    // change fields use Common's formatNumber.
                    requireView().findViewById<TextView>(R.id.txtLastPrice)
                        .setText(StringParser.sharedInstance.currencyFormatter(quote.last))
                    requireView().findViewById<TextView>(R.id.txtHigh)
                        .setText(StringParser.sharedInstance.currencyFormatter(quote.high))
                    requireView().findViewById<TextView>(R.id.txtLow)
                        .setText(StringParser.sharedInstance.currencyFormatter(quote.low))
                    // Shows the change followed by its percentage in parentheses: change 1.2 and
                    // change_percentage 0.8 give formatNumber(1.2) + " (" + formatNumber(0.8) +
                    // "%)".
                    requireView().findViewById<TextView>(R.id.txtChange).setText(
                        com.tallevo.rho.utilities.Common.sharedInsance.formatNumber(quote.change) + " (" + com.tallevo.rho.utilities.Common.sharedInsance.formatNumber(
                            quote.change_percentage
                        ) + "%)"
                    )
                    // The formatted last price is kept so the scroll listener and
                    // setUserVisibleHint can build "symbol - price" without waiting for the next
                    // quote.
                    lastValue =
                        StringParser.sharedInstance.currencyFormatter(quote.last)
                    // The top bar is written only while this tab is visible. toDisplayInTopBar,
                    // kept up to date by the scroll listener, chooses between "SYMBOL - price" and
                    // the bare symbol.
                    if (isVisibleFrag) {
                        if (toDisplayInTopBar) {
                            // This uses quote.symbol, while the scroll listener and
                            // setUserVisibleHint use the symbol field.
                            SymbolDetailActivity.txtSymbol.text =
                                quote.symbol + " - " + StringParser.sharedInstance.currencyFormatter(
                                    quote.last
                                )
                        } else {
                            SymbolDetailActivity.txtSymbol.text = quote.symbol
                        }
                    }
                    // The change text color is chosen by ChangeDirection.COLOR from the change
                    // value converted to Float.
                    requireView().findViewById<TextView>(R.id.txtChange).setTextColor(
                        ChangeDirection.COLOR.getColor(
                            quote.change.toFloat()
                        )
                    )
                    // Every quote asks the view model to load one-day, five-day and two-year time
                    // sales for quote.symbol. Whether their results redraw anything is decided by
                    // loaded and selectedDay in the observers.
                    viewModel!!.loadTimeSales(quote.symbol, activity!!.applicationContext)
                    viewModel!!.load5DayTimeSales(quote.symbol, activity!!.applicationContext)
                    viewModel!!.load2YearTimeSales(quote.symbol, activity!!.applicationContext)
                }


            }
        }

        // Runs on every scroll step. When txtChange is out of the visible rectangle, the top bar
        // shows "symbol - lastValue" and toDisplayInTopBar becomes true; otherwise it shows the
        // symbol alone and the flag becomes false.
        requireView().findViewById<ScrollView>(R.id.scroll).setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Example: at scrollY 300, with txtChange at content y 200, the field lies above
                // the visible area. isViewVisible returns false and the price moves into the top
                // bar.
                if(!requireView().findViewById<ScrollView>(R.id.scroll).isViewVisible(requireView().findViewById<TextView>(R.id.txtChange))){

                    toDisplayInTopBar = true
                    SymbolDetailActivity.txtSymbol.text = symbol + " - " +lastValue
                }
                else
                {
                    SymbolDetailActivity.txtSymbol.text = symbol
                    toDisplayInTopBar = false
                }
                Log.d("", "")
            }
        })
    }
    /**
     * Colors the trade buttons, quote fields, section headers, dividers and placeholders when a
     * theme is set. The chart-settings click handler is attached whether or not a theme exists.
     */
    fun configureTheme() {
        val theme = ThemeManager.sharedInsance.theme
        if (theme != null) {
            requireView().findViewById<Button>(R.id.btnTrade).setTextColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
            requireView().findViewById<Button>(R.id.btnLevel1).setTextColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
            // The last price uses the section-header color, while high, low, bid and ask use the
            // information-value color.
            requireView().findViewById<TextView>(R.id.txtLastPrice).setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor())
            requireView().findViewById<TextView>(R.id.txtHigh).setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
            requireView().findViewById<TextView>(R.id.txtLow).setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
            // The root layout takes the navigation color, so the whole tab is painted behind the
            // charts.
            requireView().findViewById<RelativeLayout>(R.id.tradeChartMain).setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor())
            requireView().findViewById<TextView>(R.id.txtBid).setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
            requireView().findViewById<TextView>(R.id.txtAsk).setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
            requireView().findViewById<View>(R.id.placeHolderView).setBackgroundColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<TextView>(R.id.txtSectionHeader).setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor())
            // The four section dividers all take the background accent color.
            requireView().findViewById<View>(R.id.sectionDivider0).setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())
            requireView().findViewById<View>(R.id.sectionDivider1).setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())
            requireView().findViewById<View>(R.id.sectionDivider2).setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())
            requireView().findViewById<View>(R.id.sectionDivider3).setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())
            requireView().findViewById<View>(R.id.placeHolderViewPeers).setBackgroundColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<TextView>(R.id.txtSectionHeaderPeers).setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor())
            requireView().findViewById<View>(R.id.placeHolderViewVenus).setBackgroundColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<TextView>(R.id.txtSectionHeaderVolume).setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor())
            // btnTrade and bottomView receive the same GradientDrawable instance, so its tint
            // color and 10 px corner radius apply to both and a later change to it shows on both.
            // btnLevel1 gets its own drawable with the same settings.
            var drawable = GradientDrawable()
            drawable.cornerRadius = 10.toFloat()
            drawable.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btnTrade).setBackground(drawable)
            requireView().findViewById<LinearLayout>(R.id.bottomView).setBackground(drawable)
            var drawable1 = GradientDrawable()
            drawable1.cornerRadius = 10.toFloat()
            drawable1.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btnLevel1).setBackground(drawable1)
            // The icon resource comes from the theme. With no theme, the layout's own image stays.
            requireView().findViewById<ImageButton>(R.id.chartsettings).setImageResource(ThemeManager.sharedInsance.theme.getChartSettingsIcon());
        }

        // Opens ChartSettingsActivity with no extras.
        requireView().findViewById<ImageButton>(R.id.chartsettings).setOnClickListener(){

            var intent =  Intent(activity,ChartSettingsActivity::class.java)
            startActivity(intent);
        }
    }

    private val count = 12
    /**
     * Registers one observer for each view model LiveData. The combined-data observers cache each
     * emission and draw it only when their range is selected and loaded is false, then set loaded.
     * The bar observers for five days through two years only cache.
     */
    fun configurObservers() {
        // The one-day bar observer is the only bar observer that draws, and it is gated by
        // barLoaded rather than loaded.
        viewModel.barData.observe(viewLifecycleOwner, Observer<BarData> { barData ->
            dayOneBarData = barData
            // Only the first one-day bar emission is pushed to the bar chart automatically, and only
            // while "one" is selected. Later one-day emissions are only cached in dayOneBarData,
            // which the 1-day button reads.
            if (!barLoaded && selectedDay.equals("one")) {
                // Only the bar chart gets new data here. The price chart is handled by the
                // combinedData1 observer.
                requireView().findViewById<BarChart>(R.id.barChart).setData(barData)
                // Each background is cast to GradientDrawable, so the layout must give every range
                // button a shape drawable. Any other drawable type throws ClassCastException here.
                var btn1Day =
                    requireView().findViewById<Button>(R.id.btn1Day).getBackground() as GradientDrawable
                var btn5Day =
                    requireView().findViewById<Button>(R.id.btn5Day).getBackground() as GradientDrawable
                var btn1Month =
                    requireView().findViewById<Button>(R.id.btn1Month).getBackground() as GradientDrawable
                var btn3Month =
                    requireView().findViewById<Button>(R.id.btn3Month).getBackground() as GradientDrawable
                var btn6Month =
                    requireView().findViewById<Button>(R.id.btn6Month).getBackground() as GradientDrawable
                var btn1Year =
                    requireView().findViewById<Button>(R.id.btn1Year).getBackground() as GradientDrawable
                var btn2Year =
                    requireView().findViewById<Button>(R.id.btn2Year).getBackground() as GradientDrawable
                // Restyles the range row as if 1D were pressed: a tint background with
                // button-title text on 1D, and transparent backgrounds with tint text on the other
                // six.
                btn1Day.setColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn5Day.setColor(Color.TRANSPARENT)
                btn1Month.setColor(Color.TRANSPARENT)
                btn3Month.setColor(Color.TRANSPARENT)
                btn6Month.setColor(Color.TRANSPARENT)
                btn1Year.setColor(Color.TRANSPARENT)
                btn2Year.setColor(Color.TRANSPARENT)
                btn5Day.setColor(Color.TRANSPARENT)
                // getBackground returns the button's existing drawable, so setColor has already
                // changed it. Passing it back to setBackground keeps the same object.
                requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
                requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn1Day.setColor(ThemeManager.sharedInsance.theme.getTintColor())
                requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
                requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
                btn1Month.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
                requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn3Month.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
                requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn6Month.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
                requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn1Year.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
                requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn2Year.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
                requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                // barLoaded is a field that neither onResume nor the range buttons reset, so a
                // recreated view does not get this automatic push again.
                requireView().findViewById<BarChart>(R.id.barChart).invalidate()
                barLoaded = true
            }

        })
        // Handles the one-day price data.
        viewModel.combinedData1.observe(viewLifecycleOwner, Observer<CombinedData> { combinedData ->
            dayOneCommonData = combinedData
            // The one-day data is drawn only while "one" is selected and loaded is still false.
            // selectedDay starts as "one", so the first emission is drawn unless another range
            // was chosen first.
            if (selectedDay.equals("one") && !loaded ) {
                loaded = true;
                // The x formatter is cleared before setData and a QuartAxisValueFormatter built
                // from viewModel.symbolData.value is installed after it. Passing null makes
                // MPAndroidChart fall back to its default numeric formatter.
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(null)
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .setData(combinedData)
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(
                        QuartAxisValueFormatter(
                            viewModel.symbolData.value,
                                                    null,false
                        )
                    )
                // Uses the same button restyle as the one-day bar observer.
                var btn1Day =
                    requireView().findViewById<Button>(R.id.btn1Day).getBackground() as GradientDrawable
                var btn5Day =
                    requireView().findViewById<Button>(R.id.btn5Day).getBackground() as GradientDrawable
                var btn1Month =
                    requireView().findViewById<Button>(R.id.btn1Month).getBackground() as GradientDrawable
                var btn3Month =
                    requireView().findViewById<Button>(R.id.btn3Month).getBackground() as GradientDrawable
                var btn6Month =
                    requireView().findViewById<Button>(R.id.btn6Month).getBackground() as GradientDrawable
                var btn1Year =
                    requireView().findViewById<Button>(R.id.btn1Year).getBackground() as GradientDrawable
                var btn2Year =
                    requireView().findViewById<Button>(R.id.btn2Year).getBackground() as GradientDrawable
                btn1Day.setColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn5Day.setColor(Color.TRANSPARENT)
                btn1Month.setColor(Color.TRANSPARENT)
                btn3Month.setColor(Color.TRANSPARENT)
                btn6Month.setColor(Color.TRANSPARENT)
                btn1Year.setColor(Color.TRANSPARENT)
                btn2Year.setColor(Color.TRANSPARENT)
                btn5Day.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
                requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn1Day.setColor(ThemeManager.sharedInsance.theme.getTintColor())
                requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
                requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
                btn1Month.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
                requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn3Month.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
                requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn6Month.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
                requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn1Year.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
                requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                btn2Year.setColor(Color.TRANSPARENT)
                requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
                requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
                // The formatter is replaced twice more below with new instances built from the
                // same arguments. The chart keeps the last one, set after the highlights are
                // cleared.
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(null)
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(
                        QuartAxisValueFormatter(
                            viewModel.symbolData.value,
                            null,false
                        )
                    )
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                // Clearing highlights on both charts removes any marker left from the previous
                // data.
                requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(QuartAxisValueFormatter(viewModel.symbolData.value,null,false))
            }

        })

        // Five-day bars are only cached here. They reach the bar chart through the five-day
        // combined observer or the 5D button.
        viewModel.fiveDayBarData.observe(viewLifecycleOwner, Observer<BarData> { barData ->

            dayFiveBarData = barData
        })
        // Handles the five-day price data.
        viewModel.fiveCombinedData.observe(viewLifecycleOwner, Observer<CombinedData> { combinedData ->

            dayFiveCommonData = combinedData
            // Drawn only when "day5" is selected and loaded is still false.
            if (selectedDay.equals("day5") && !loaded  ) {
                loaded = true;
                // Unlike the month-based ranges, this formatter takes viewModel.fiveDsymbolData
                // directly (no .value) as its first argument, with true as its third. Here it is
                // installed before setData.
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(QuartAxisValueFormatter(viewModel.fiveDsymbolData,null,true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .setData(dayFiveCommonData)
                // The bar chart changes only if five-day bars have already arrived. Otherwise it
                // keeps the bars it had until 5D is pressed again.
                if (this::dayFiveBarData.isInitialized) {
                    requireView().findViewById<BarChart>(R.id.barChart).setData(dayFiveBarData)
                    requireView().findViewById<BarChart>(R.id.barChart).invalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
                // Five days is the only range that passes true to setShouldDisplayDate.
                mv.setShouldDisplayDate(true)
            }

        })

        // Handles the one-month price data.
        viewModel.oneMonthCombinedData.observe(viewLifecycleOwner, Observer<CombinedData> { combinedData ->

            oneMonthCommonData = combinedData
            // Drawn only when "1month" is selected and loaded is still false.
            if (selectedDay.equals("1month") && !loaded  ) {
                loaded = true;
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(oneMonthCommonData)
                if (this::oneMonthBarData.isInitialized) {
                    requireView().findViewById<BarChart>(R.id.barChart).setData(oneMonthBarData)
                    requireView().findViewById<BarChart>(R.id.barChart).invalidate()
                }
                // For the month-based ranges, the symbol data goes in the second argument of
                // QuartAxisValueFormatter and the first is null. The one-day and five-day handlers
                // do the reverse.
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.oneMonthSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
                // The marker's date flag is set back to false, undoing the five-day setting if
                // that range was shown before.
                mv.setShouldDisplayDate(false)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            }

        })

        // One-month bars are only cached here.
        viewModel.oneMonthBarData.observe(viewLifecycleOwner, Observer<BarData> { barData ->

            oneMonthBarData = barData
        })

        // Handles the three-month price data. The Log call records selectedDay on each emission.
        viewModel.threeMonthCombinedData.observe(viewLifecycleOwner, Observer<CombinedData> { combinedData ->

            Log.d("",""+selectedDay)
            threeMonthCommonData = combinedData
            // Drawn only when "3month" is selected and loaded is still false.
            if (selectedDay.equals("3month") && !loaded ) {
                // Here the formatter is cleared before loaded is set and before setData. The
                // replacement below is built from viewModel.threeMonthSymbolData.value.
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                                    .getXAxis().setValueFormatter(null)
                loaded = true;
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(threeMonthCommonData)
                if (this::threeMonthBarData.isInitialized) {
                    // Three-month bars are set only if their observer has already emitted.
                    requireView().findViewById<BarChart>(R.id.barChart).setData(threeMonthBarData)
                    requireView().findViewById<BarChart>(R.id.barChart).invalidate()
                }
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.threeMonthSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
                mv.setShouldDisplayDate(false)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            }

        })

        // Three-month bars are only cached here.
        viewModel.threeMonthBarData.observe(viewLifecycleOwner, Observer<BarData> { barData ->

            threeMonthBarData = barData
        })

        // Handles the six-month price data.
        viewModel.sixMonthCombinedData.observe(viewLifecycleOwner, Observer<CombinedData> { combinedData ->

            sixMonthCommonData = combinedData
            // Drawn only when "6month" is selected and loaded is still false.
            if (selectedDay.equals("6month") && !loaded ) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(null)
                loaded = true;
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(sixMonthCommonData)
                // Six-month bars are set only when cached, but the bar chart is invalidated below
                // in either case.
                if (this::sixMonthBarData.isInitialized) {
                    requireView().findViewById<BarChart>(R.id.barChart).setData(sixMonthBarData)
                }
                // The formatter takes viewModel.sixeMonthSymbolData.value as its second argument,
                // with null first and true third.
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.sixeMonthSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<BarChart>(R.id.barChart).invalidate()
                requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
                mv.setShouldDisplayDate(false)

            }

        })

        // Six-month bars are only cached here.
        viewModel.sixMonthBarData.observe(viewLifecycleOwner, Observer<BarData> { barData ->

            sixMonthBarData = barData
        })

        // Handles the one-year price data.
        viewModel.oneYearCombinedData.observe(viewLifecycleOwner, Observer<CombinedData> { combinedData ->

            oneYearCommonData = combinedData
            // Drawn only when "1year" is selected and loaded is still false.
            if (selectedDay.equals("1year") && !loaded ) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(null)
                loaded = true;
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(oneYearCommonData)
                if (this::oneYearBarData.isInitialized) {
                    requireView().findViewById<BarChart>(R.id.barChart).setData(oneYearBarData)
                    requireView().findViewById<BarChart>(R.id.barChart).invalidate()
                }
                // The formatter takes viewModel.oneYearSymbolData.value as its second argument.
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.oneYearSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
                mv.setShouldDisplayDate(false)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            }

        })

        // One-year bars are only cached here.
        viewModel.oneYearBarData.observe(viewLifecycleOwner, Observer<BarData> { barData ->

            oneYearBarData = barData
        })

        // Handles the two-year price data.
        viewModel.twoYearCombinedData.observe(viewLifecycleOwner, Observer<CombinedData> { combinedData ->

            twoYearCommonData = combinedData
            // Each quote requests two-year time sales again. Setting loaded keeps those later
            // emissions from replacing the chart data and clearing the highlights.
            if (selectedDay.equals("2year") && !loaded ) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart)
                    .getXAxis().setValueFormatter(null)
                loaded = true
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(twoYearCommonData)
                if (this::twoYearBarData.isInitialized) {
                    requireView().findViewById<BarChart>(R.id.barChart).setData(twoYearBarData)
                    requireView().findViewById<BarChart>(R.id.barChart).invalidate()
                }
                // The formatter takes viewModel.twoYearSymbolData.value as its second argument.
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(
                    QuartAxisValueFormatter(null,viewModel.twoYearSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                // Clearing both highlights keeps the charts from marking an index taken from the
                // data they showed before.
                requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)


            }

        })

        // Two-year bars are only cached here.
        viewModel.twoYearBarData.observe(viewLifecycleOwner, Observer<BarData> { barData ->

            twoYearBarData = barData
        })
    }
    /**
     * Set once the first one-day bar emission has been drawn. Nothing in this file clears it.
     */
    var barLoaded = false
    /**
     * The range key shared by the buttons and observers. Its values are "one", "day5", "1month",
     * "3month", "6month", "1year" and "2year". Each button's string must match its observer's
     * exactly, or that range's emissions are never drawn.
     */
    var selectedDay = "one"
    /**
     * Captures each button's GradientDrawable once; the handlers below change and reassign these
     * same objects. Each handler marks its own button as the only selected one, sets selectedDay,
     * resets loaded and draws the cached data if there is any. Without cached data, that range's
     * observer draws it when it arrives.
     */
    fun configureTimeButtons(){
        var btn1Day =
            requireView().findViewById<Button>(R.id.btn1Day).getBackground() as GradientDrawable
        // The initial state shows 1D as selected, matching the default selectedDay of "one".
        if(ThemeManager.sharedInsance.theme!=null) {
            btn1Day.setColor(ThemeManager.sharedInsance.theme.getTintColor())
        }
        var btn5Day =
            requireView().findViewById<Button>(R.id.btn5Day).getBackground() as GradientDrawable
        var btn1Month =
            requireView().findViewById<Button>(R.id.btn1Month).getBackground() as GradientDrawable
        var btn3Month =
            requireView().findViewById<Button>(R.id.btn3Month).getBackground() as GradientDrawable
        var btn6Month =
            requireView().findViewById<Button>(R.id.btn6Month).getBackground() as GradientDrawable
        var btn1Year =
            requireView().findViewById<Button>(R.id.btn1Year).getBackground() as GradientDrawable
        var btn2Year =
            requireView().findViewById<Button>(R.id.btn2Year).getBackground() as GradientDrawable

        // The other six buttons start with transparent backgrounds.
        btn5Day.setColor(Color.TRANSPARENT)
        btn1Month.setColor(Color.TRANSPARENT)
        btn3Month.setColor(Color.TRANSPARENT)
        btn6Month.setColor(Color.TRANSPARENT)
        btn1Year.setColor(Color.TRANSPARENT)
        btn2Year.setColor(Color.TRANSPARENT)
        // The selected button gets button-title text and the rest tint text, so selection shows in
        // both background and text color.
        requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
        requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
        requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
        requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
        requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
        requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
        requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
        requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
        requireView().findViewById<Button>(R.id.btn1Day).setOnClickListener{

            selectedDay = "one"
            // Resetting loaded lets the one-day observer draw the next one-day emission even when
            // the cache is drawn below. Example: pressing 1D with cached data shows that cache
            // now; the next combinedData1 emission replaces it and clears the highlights, after
            // which loaded is true again.
            loaded = false;
            btn5Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
            requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Day.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
            requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
            btn1Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
            requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn3Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
            requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn6Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
            requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
            requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn2Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
            requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            // The formatter built from viewModel.symbolData.value is installed even when no
            // one-day data is cached, and installed again further down.
            requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(null)
            requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(viewModel.symbolData.value,null, false))
            // Cached one-day data is drawn only if present. Otherwise the chart keeps its previous
            // data until combinedData1 emits.
            if (this::dayOneCommonData.isInitialized) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(dayOneCommonData)
                // The bar chart gets range data from a button press or from the range's
                // combined-data observer. For ranges other than one-day, the bar observers only
                // cache their value, so a bar emission that arrives after both is not drawn until
                // the range is pressed again.
                requireView().findViewById<BarChart>(R.id.barChart).setData(dayOneBarData)
            }
            // Highlights are cleared on every press, whether or not new data was set.
            requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
            mv.setShouldDisplayDate(false)
            requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(viewModel.symbolData.value,null,false))
            requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            requireView().findViewById<BarChart>(R.id.barChart).invalidate()
        }

        // Selects the five-day range. Its formatter is built from viewModel.fiveDsymbolData with
        // true as the third argument.
        requireView().findViewById<Button>(R.id.btn5Day).setOnClickListener{
            selectedDay = "day5"
            loaded = false;
            // The pressed button gets the tint background and button-title text, and the other six
            // are reset to transparent with tint text.
            btn5Day.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
            requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
            btn1Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
            requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
            requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn3Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
            requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn6Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
            requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
            requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn2Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
            requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(null)
            requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(viewModel.fiveDsymbolData,null,true))
            // With cached five-day data both charts switch now. Without it, only the formatter and
            // highlights change until fiveCombinedData emits.
            if (this::dayFiveCommonData.isInitialized) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(dayFiveCommonData)
                requireView().findViewById<BarChart>(R.id.barChart).setData(dayFiveBarData)
            }
            requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            requireView().findViewById<BarChart>(R.id.barChart).invalidate()
            requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
            // Matches the flag the five-day observer sets.
            mv.setShouldDisplayDate(true)

        }

        // Selects the one-month range.
        requireView().findViewById<Button>(R.id.btn1Month).setOnClickListener{
            selectedDay =  "1month"
            loaded = false
            // The formatter is cleared here and again before the cache check. It is set again only
            // inside the block, so without cached data the axis uses the library's default
            // formatter until the one-month observer draws.
            requireView().findViewById<CombinedChart>(R.id.combinedChart)
                .getXAxis().setValueFormatter(null)
            btn5Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
            requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
            requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Month.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
            requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
            btn3Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
            requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn6Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
            requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
            requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn2Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
            requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart)
                .getXAxis().setValueFormatter(null)
            // With cached data, both charts and the month formatter are set and redrawn at once.
            if (this::oneMonthCommonData.isInitialized) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(oneMonthCommonData)
                requireView().findViewById<BarChart>(R.id.barChart).setData(oneMonthBarData)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.oneMonthSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<BarChart>(R.id.barChart).invalidate()
            }
            // Highlights are cleared in every case, so no marker points into the previous range's
            // data.
            requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
            mv.setShouldDisplayDate(false)
        }

        // Selects the three-month range. Setting selectedDay and loaded after the first restyle
        // changes nothing, because the handler runs straight through on the main thread.
        requireView().findViewById<Button>(R.id.btn3Month).setOnClickListener{
            requireView().findViewById<CombinedChart>(R.id.combinedChart)
                .getXAxis().setValueFormatter(null)
            btn5Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
            requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            selectedDay =  "3month"
            loaded = false;
            btn1Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
            requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
            requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn3Month.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
            requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
            btn6Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
            requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
            requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn2Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
            requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart)
                .getXAxis().setValueFormatter(null)
            // The bar data is set before the combined data here. The two charts hold separate
            // data, so this order does not change what is drawn.
            if (this::threeMonthCommonData.isInitialized) {
                requireView().findViewById<BarChart>(R.id.barChart).setData(threeMonthBarData)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(threeMonthCommonData)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.threeMonthSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<BarChart>(R.id.barChart).invalidate()
            }
            requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
            mv.setShouldDisplayDate(false)
        }

        // Selects the six-month range.
        requireView().findViewById<Button>(R.id.btn6Month).setOnClickListener{
            selectedDay =  "6month"
            requireView().findViewById<CombinedChart>(R.id.combinedChart)
                .getXAxis().setValueFormatter(null)
            btn5Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
            requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            loaded = false
            btn1Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
            requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
            requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn3Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
            requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn6Month.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
            requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
            btn1Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
            requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn2Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
            requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart)
                .getXAxis().setValueFormatter(null)
            // Draws the cached six-month data with the formatter built from
            // viewModel.sixeMonthSymbolData.value.
            if (this::sixMonthCommonData.isInitialized) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(sixMonthCommonData)
                requireView().findViewById<BarChart>(R.id.barChart).setData(sixMonthBarData)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.sixeMonthSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<BarChart>(R.id.barChart).invalidate()
            }
            requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
            mv.setShouldDisplayDate(false)
        }

        // Selects the one-year range.
        requireView().findViewById<Button>(R.id.btn1Year).setOnClickListener{
            selectedDay = "1year"
            loaded = false
            btn5Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
            requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
            requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
            requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn3Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
            requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn6Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
            requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Year.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
            requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
            btn2Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
            requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart)
                .getXAxis().setValueFormatter(null)
            // Draws the cached one-year data with the formatter built from
            // viewModel.oneYearSymbolData.value.
            if (this::oneYearCommonData.isInitialized) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(oneYearCommonData)
                requireView().findViewById<BarChart>(R.id.barChart).setData(oneYearBarData)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.oneYearSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<BarChart>(R.id.barChart).invalidate()
            }
            requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)
            mv.setShouldDisplayDate(false)
        }

        // Selects the two-year range.
        requireView().findViewById<Button>(R.id.btn2Year).setOnClickListener{
            selectedDay = "2year"
            btn5Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn5Day).setBackground(btn5Day)
            requireView().findViewById<Button>(R.id.btn5Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            loaded = false
            btn1Day.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Day).setBackground(btn1Day)
            requireView().findViewById<Button>(R.id.btn1Day).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Month).setBackground(btn1Month)
            requireView().findViewById<Button>(R.id.btn1Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn3Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn3Month).setBackground(btn3Month)
            requireView().findViewById<Button>(R.id.btn3Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn6Month.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn6Month).setBackground(btn6Month)
            requireView().findViewById<Button>(R.id.btn6Month).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn1Year.setColor(Color.TRANSPARENT)
            requireView().findViewById<Button>(R.id.btn1Year).setBackground(btn1Year)
            requireView().findViewById<Button>(R.id.btn1Year).setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            btn2Year.setColor(ThemeManager.sharedInsance.theme.getTintColor())
            requireView().findViewById<Button>(R.id.btn2Year).setBackground(btn2Year)
            requireView().findViewById<Button>(R.id.btn2Year).setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor())
            requireView().findViewById<CombinedChart>(R.id.combinedChart)
                .getXAxis().setValueFormatter(null)
            // Draws the cached two-year data with the formatter built from
            // viewModel.twoYearSymbolData.value.
            if (this::twoYearCommonData.isInitialized) {
                requireView().findViewById<CombinedChart>(R.id.combinedChart).setData(twoYearCommonData)
                requireView().findViewById<BarChart>(R.id.barChart).setData(twoYearBarData)
                requireView().findViewById<CombinedChart>(R.id.combinedChart).getXAxis().setValueFormatter(QuartAxisValueFormatter(null,viewModel.twoYearSymbolData.value, true))
                requireView().findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                requireView().findViewById<BarChart>(R.id.barChart).invalidate()
            }
            requireView().findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            requireView().findViewById<BarChart>(R.id.barChart).highlightValue(null)


        }
    }
    /**
     * Set by the scroll listener and setUserVisibleHint according to whether txtChange is on
     * screen. The quote handler reads it to decide whether the top bar also shows the price.
     */
    var toDisplayInTopBar = false
    /**
     * The last formatted price from the quote stream, used by the scroll listener and
     * setUserVisibleHint to build the top-bar text.
     */
    var lastValue = ""
    /**
     * Fills the tags, peers and volume-by-venue sections. Before the view exists only tags is
     * stored, because every view access is guarded by a view check. Each section is shown when its
     * array is non-empty, but only the volume section is hidden again for an empty array.
     */
    fun setValue(
        tags: Array<String>,
        peers: Array<String>,
        volume: Array<CompanyVolumeByVenue>,
    ) {

        // Stored even when no view exists yet.
        this.tags = tags
        // requireView() would throw when no view exists, so the view?. lookup is checked first.
        if(view?.findViewById<View>(R.id.tagsList)!=null) {
            requireView().findViewById<RecyclerView>(R.id.tagsList)
                .setAdapter(TagsAdapter(activity, this.tags))
        }
        // The tags header, divider, list and layout become visible for a non-empty array. An empty
        // array leaves their visibility as it was.
        if(tags.size>0)
        {
            view?.findViewById<View>(R.id.placeHolderView)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.txtSectionHeader)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.sectionDivider1)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.tagsList)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.tagsLayout)?.visibility = View.VISIBLE
        }
        // The peers adapter is built straight from the argument; peers is not stored in a field.
        if(view?.findViewById<View>(R.id.peersList)!=null) {
            view?.findViewById<RecyclerView>(R.id.peersList)
                ?.setAdapter(PeersAdapter(activity, peers))
        }
        // The peers section is shown only when the array has at least one entry.
        if(peers.size>0) {
            view?.findViewById<View>(R.id.placeHolderViewPeers)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.txtSectionHeaderPeers)?.visibility =
                View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.peersList)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.peersLayout)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.sectionDivider2)?.visibility = View.VISIBLE
        }
        if(view?.findViewById<View>(R.id.volumeList)!=null) {
            // A non-empty volume array shows the venue layout and header and fills the list
            // through VolumeAdapter. An empty array sets both to GONE.
            if (volume.size > 0) {
                requireView().findViewById<RelativeLayout>(R.id.viewByVenueLayout).setVisibility(
                    View.VISIBLE
                )
                requireView().findViewById<TextView>(R.id.txtSectionHeaderVolume)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<ListView>(R.id.volumeList)
                    .setAdapter(VolumeAdapter(activity, volume))
            } else {
                requireView().findViewById<RelativeLayout>(R.id.viewByVenueLayout).setVisibility(
                    View.GONE
                )
                requireView().findViewById<TextView>(R.id.txtSectionHeaderVolume)
                    .setVisibility(View.GONE)
            }
        }

    }
    /**
     * The quote stream, assigned from outside. onActivityCreated subscribes to it only if it is
     * initialized by then.
     */
    lateinit var observer:Observable<Quote>
    /**
     * Holds the active quote subscription. It stays null when observer was never assigned.
     */
    private var quoteDisposable: Disposable? = null
    override fun onResume() {
        super.onResume()
        // Cleared on every resume, so the next emission for the current selectedDay redraws the
        // price chart.
        loaded = false
    }

    override fun onDestroyView() {
        // Disposed before super so no quote reaches a view that is going away. A new subscription
        // is created in the next onActivityCreated.
        quoteDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Declared inside the fragment, so this extension is available only here. It reports whether
     * view lies strictly inside the ScrollView's visible rectangle, in content coordinates. view
     * must be a descendant of this ScrollView, because the walk climbs parents until it reaches a
     * ScrollView.
     */
    fun ScrollView.isViewVisible(view: View): Boolean {
        val scrollBounds = Rect()
        // getDrawingRect gives the visible area in scrolled coordinates: top is scrollY and bottom
        // is scrollY plus the ScrollView's height.
        this.getDrawingRect(scrollBounds)

        var top = 0F
        var currentView = view
        // Adds each view's y, which is its position in its parent with translation included, up to
        // but not including the ScrollView. The result is view's top inside the scrolled content.
        while (currentView !is ScrollView) {

            top += currentView.y
            currentView = currentView.parent as View
        }

        // Bottom is the top plus the view's own height, for example 200 + 40 = 240.
        val bottom = top + view.height

        // Both comparisons are strict, so a view touching an edge counts as hidden. Example:
        // scrollY 300 and height 800 give a visible range of 300 to 1100. A view with top 350 and
        // height 40 (bottom 390) is visible, while one with top 200 is not.
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }
    /**
     * Pager adapters call this with the tab's visibility, possibly before the view exists, so the
     * scroll view lookup is checked first. On becoming visible, the top bar is set at once from
     * the current scroll position, by the same rule as the scroll listener.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (view?.findViewById<View>(R.id.scroll) != null) {
                if (!requireView().findViewById<ScrollView>(R.id.scroll).isViewVisible(
                        requireView().findViewById<TextView>(
                            R.id.txtChange
                        )
                    )
                ) {

                    // txtChange is off screen, so the top bar shows the symbol with the cached
                    // lastValue.
                    toDisplayInTopBar = true
                    SymbolDetailActivity.txtSymbol.text = symbol + " - " + lastValue
                } else {
                    SymbolDetailActivity.txtSymbol.text = symbol
                    toDisplayInTopBar = false
                }
            }
            // Lets quote updates write the top bar again.
            isVisibleFrag = true
        } else {
            // Stops quote updates from writing the top bar while this tab is hidden.
            isVisibleFrag = false
        }
    }

}
