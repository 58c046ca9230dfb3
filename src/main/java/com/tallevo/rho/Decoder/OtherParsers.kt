/*
 * Filters account, position, balance, quote and time-sales lists by account number or symbol,
 * turns order legs and sides into strings, and builds MPAndroidChart line, bar, candle and
 * combined data from SymbolChartData arrays. Stocks and options are told apart in two ways:
 * PositionData lists and getSide ask OptionDecoder.whetherOption, while the AccountData checks go
 * by symbol length. Chart builders place each point at its array index and take their colors from
 * ThemeManager's theme or darkTheme palettes, plus list preferences read through Common. The class
 * keeps no state, so callers share one instance through the companion and may call its methods in
 * any order.
 */
package com.tallevo.rho.Decoder

import android.app.Activity
import android.content.Context
import android.graphics.Paint

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.BalanceArray
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.DashboardBalances
import com.tallevo.rho.ui.Model.DashboardChartListGains
import com.tallevo.rho.ui.Model.Order.Leg
import com.tallevo.rho.ui.Model.Order.OrderSide
import com.tallevo.rho.ui.Model.Positions.AccountData
import com.tallevo.rho.ui.Model.Positions.Position
import com.tallevo.rho.ui.Model.Positions.PositionData
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.TimeSales.StocksTimeSales
import com.tallevo.rho.utilities.Common

class OtherParsers {

    fun findPositionWithAccountNumber(values: ArrayList<AccountData>, accountNumber: String) : List<AccountData>{
        return values.filter { it.accountNumber ==accountNumber }
    }
    /**
     * Returns every PositionData for the account. The findStocksInList call runs only when the
     * first match has a position list, and its result is not kept.
     */
    fun findPositionData(values: ArrayList<PositionData>, accountNumber: String) : List<PositionData>{
        val filterData = values.filter { it.account_number ==accountNumber }
        if (filterData.firstOrNull()?.positions?.position != null) {
            findStocksInList(filterData)
        }
        return filterData
    }

    /**
     * Reads only the first PositionData and returns its positions that OptionDecoder does not
     * treat as options. An empty input gives an empty list. A first element with no positions
     * makes the !! throw a NullPointerException.
     */
    fun findStocksInList(values: List<PositionData>) : List<Position>{

        var positionData : PositionData
        var filteredData : List<Position> = emptyList()
        val iterator = values.iterator()
        if (iterator.hasNext()){
            positionData = values.first()
            filteredData = values[0].positions?.position?.filter { !OptionDecoder.sharedInstance.whetherOption(it.symbol) }!!
        }
        return filteredData
    }
    /**
     * Mirror of findStocksInList that keeps only the option positions of the first element, with
     * the same empty-input and null rules.
     */
    fun findOptionsInList(values: List<PositionData>) : List<Position>{

        var positionData : PositionData
        var filteredData : List<Position> = emptyList()
        val iterator = values.iterator()
        if (iterator.hasNext()){
            positionData = values.first()
            filteredData = values[0].positions?.position?.filter { OptionDecoder.sharedInstance.whetherOption(it.symbol) }!!
        }
        return filteredData

    }
    /**
     * True when at least one AccountData has this account number, so duplicates count the same as
     * a single match.
     */
    fun doesExist(data: ArrayList<AccountData>, accountNumber: String): Boolean {

        var result = false
        val list = data.filter { it.accountNumber == accountNumber }
        if (list.size > 0){
            result = true
        }

        return result
    }

    /**
     * Returns true as soon as any account has a symbol shorter than six characters. Accounts whose
     * positions are null are skipped, and a null symbol makes the !! throw. With positions
     * ["AAPL"] in the first account the loop stops there and returns true.
     */
    fun findPositionWithStocks(values: List<AccountData>): Boolean {
        var result = false
        for (i in values.indices){
            val list = values[i].positions?.position?.filter { it.symbol!!.length < 6 }
            if (list != null) {
                if (list.size > 0){
                    result = true
                    break
                } else {
                    result = false
                    continue
                }
            }
        }
        return result
    }
    fun doesItHaveOption(values: ArrayList<AccountData>, accountNumber: String): Boolean{
        val list = ArrayList<AccountData.Position>()

        val filteredList = values.filter { it.accountNumber == accountNumber }

        for (filtered in filteredList){
            // Each matching account must have non-null positions and a non-null position list, or
            // the !! throws.
            for (position in filtered.positions!!.position!!){
                // Symbols of six or more characters are treated as options
                if (position.symbol!!.length >= 6){
                    list.add(position)
                }
            }
        }
        return list.size > 0
    }

    /**
     * Returns the first balance for the account, or null when none match.
     */
    fun findDashboardBalance(value: Array<DashboardBalances>, accountNumber: String): DashboardBalances? {
        val list = value.filter { it.balance.account_number == accountNumber }
        if (list.size > 0) {
            return list[0]
        } else {
            return null
        }
    }
    /**
     * Unlike findDashboardBalance, this indexes [0] directly, so an account number with no match
     * throws IndexOutOfBoundsException.
     */
    fun findDashboardBalanceLineChart(value: ArrayList<DashboardChartListGains>, accountNumber: String): DashboardChartListGains {
        return value.filter { it.accountNumber == accountNumber }[0]
    }
    /**
     * Same rule as above: the account must be present or the [0] lookup throws.
     */
    fun findDashboardBalanceArray(value: Array<BalanceArray>, accountNumber: String): BalanceArray {
        return value.filter { it.balances.account_number == accountNumber }[0]
    }

    fun filterList(timeSales: List<StocksTimeSales>, symbol: String): List<StocksTimeSales> {
        return timeSales.filter { it.symbol == symbol }
    }
    fun filterQuote(quote: List<Quote>, symbol: String): List<Quote> {
        return quote.filter { it.symbol == symbol }
    }
    /**
     * Same exact symbol match as filterQuote. It returns a new list and leaves the input
     * unchanged.
     */
    fun filterCheckedMarkOption(quote: ArrayList<Quote>, symbol: String): List<Quote> {
        return quote.filter {  it.symbol == symbol}
    }
    /**
     * Changes the list passed in and returns that same list. Walking from the last index down
     * keeps the indexes not yet visited from shifting after a removal. For [A, B, A] and symbol A,
     * indexes 2 and 0 are removed, leaving [B].
     */
    fun removeFromArrayList(quote: ArrayList<Quote>, symbol: String): ArrayList<Quote> {
        for (i in quote.size-1 downTo 0){
            if (quote[i].symbol == symbol){
                quote.remove(quote[i])
            }
        }
        return quote
    }

    /**
     * Only the exact string "buy" picks a buy side, and any other value picks sell. Options map to
     * the opening sides BUY_TO_OPEN or SELL_TO_OPEN, and other symbols to plain BUY or SELL.
     */
    fun getSide(symbol: String, choose: String) : String{
        val isOption = OptionDecoder.sharedInstance.whetherOption(symbol)
        return if (isOption){
            if (choose == "buy"){
                OrderSide.BUY_TO_OPEN.queryStringValue!!
            } else {
                OrderSide.SELL_TO_OPEN.queryStringValue!!
            }
        } else {
            if (choose == "buy"){
                OrderSide.BUY.queryStringValue!!
            } else {
                OrderSide.SELL.queryStringValue!!
            }
        }
    }

    /**
     * Class types that are not listed return an empty string.
     */
    fun getText(classType: String): String{
        return when(classType){
            "OPTION" -> "Same Option"
            "STOCKS" -> "Same Stock"
            "STOCKOPTION" -> "Stock or Option"
            else ->  ""
        }
    }

    /**
     * Returns "combo" when any leg has classS "stock", otherwise an empty string. Extra stock legs
     * do not change the result.
     */
    fun whetherMultiLeg(legs: ArrayList<Leg>): String {
        var text = ""
        for (i in legs){
            if (i.classS == "stock"){
                text = "combo"
            }
        }
        return text
    }

    /**
     * Copies the leg quantities in leg order, so index i of the array belongs to legs[i].
     */
    fun loadQuantityFromLegs(legs : ArrayList<Leg>) :  Array<Double>{
        val quantity = ArrayList<Double>()
        for (i in legs){
            quantity.add(i.quantity)
        }
        return quantity.toTypedArray()
    }

    /**
     * The x value is the array index, so points are evenly spaced whatever their timestamps are.
     * Each Entry carries its SymbolChartData so a highlighted point can be traced back to its
     * record.
     */
    fun getLineData(chartData: Array<SymbolChartData>, context: Context): LineData {

        val entries = ArrayList<Entry>()
        for (i in chartData.indices) {
            entries.add(Entry(i.toFloat(), chartData[i].close.toFloat(),chartData[i]))
        }
        val data = LineData()
        val set1 = LineDataSet(entries, "Line DataSet")
        set1.setDrawCircles(false)


        val type: String? = Common.sharedInsance.getListPreference(context, "chartsubtypearea")
        val charttype = Common.sharedInsance.getListPreference(context, "charttype")

        // An empty charttype is handled like type 1. With charttype "1" and a non-empty area
        // subtype the set gets a fill, while charttype "2" gets none. A null charttype makes the
        // !!, and a non-numeric one makes toInt, throw.
        if (charttype == "" || charttype!!.toInt() == 1){
            if (type != "") {
                set1.setDrawFilled(true)

                // The darkTheme preference must be non-null for the !!, and it picks the dark or
                // light gradient drawable.
                val darkTheme = Common.sharedInsance.getBooleanPreference(context, "darkTheme")!!
                if (darkTheme){
                    set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_gradient_dark))
                } else {
                    set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_gradient))
                }

            }
        }

        set1.setDrawValues(false)
        set1.setDrawIcons(false)
        set1.lineWidth = 1.2f
        set1.highLightColor = ThemeManager.sharedInsance.theme.crosshairColor
        set1.color = ThemeManager.sharedInsance.theme.tintColor !!
        set1.axisDependency = YAxis.AxisDependency.LEFT
        data.addDataSet(set1)

        return data
    }
    /**
     * Same points as getLineData, but it never fills and always uses the darkTheme palette,
     * whatever the preferences say.
     */
    fun getLineDataDarkTheme(chartData: Array<SymbolChartData>, context: Context): LineData {

        val entries = ArrayList<Entry>()
        for (i in chartData.indices) {
            entries.add(Entry(i.toFloat(), chartData[i].close.toFloat(),chartData[i]))
        }
        val data = LineData()
        val set1 = LineDataSet(entries, "Line DataSet")
        set1.setDrawCircles(false)

        set1.setDrawFilled(false)

        set1.setDrawValues(false)
        set1.setDrawIcons(false)
        set1.lineWidth = 1.2f
        set1.highLightColor = ThemeManager.sharedInsance.darkTheme.crosshairColor
        set1.color = ThemeManager.sharedInsance.darkTheme.tintColor !!
        set1.axisDependency = YAxis.AxisDependency.LEFT
        data.addDataSet(set1)

        return data
    }

    /**
     * One bar per record, with the volume as the height at the record's index. The colors always
     * come from the darkTheme palette.
     */
    fun getBarData(chartData: Array<SymbolChartData>): BarData {

        val entries = ArrayList<BarEntry>()
        for (i in chartData.indices) {
            entries.add(BarEntry(i.toFloat(), chartData[i].volume.toFloat()))
        }

        val set1 = BarDataSet(entries, "")
        set1.setDrawValues(false)
        set1.setDrawIcons(false)

        set1.color = ThemeManager.sharedInsance.darkTheme.volumeBarColor
        set1.highLightColor =  ThemeManager.sharedInsance.darkTheme.tintColor

        val dataSets: ArrayList<IBarDataSet> = ArrayList<IBarDataSet>()
        dataSets.add(set1)
        val barData = BarData(dataSets)
        return barData
    }

    /**
     * Fills only the line layer of the CombinedData, built through the shared instance with the
     * dark-theme styling.
     */
    fun getChartDataCombined(chartData: Array<SymbolChartData>, activity: Activity): CombinedData {
        val data = CombinedData()
        data.setData(sharedInstance.getLineDataDarkTheme(chartData, activity))
        return data
    }

    /**
     * CandleEntry takes x, high, low, open and close in that order, and the SymbolChartData is
     * attached for highlight lookups. A candle with open 10 and close 12 is drawn in
     * candlePositiveColor, close 8 in candleNegativeColor, and close 10 in candleNeutralColor.
     */
    fun getChartData(chartData: Array<SymbolChartData>): CandleData {

        val values = ArrayList<CandleEntry>()
        for (i in chartData.indices) {
            val entry = CandleEntry(
                i.toFloat(),
                chartData[i].high.toFloat(),
                chartData[i].low.toFloat(),
                chartData[i].open.toFloat(),
                chartData[i].close.toFloat(),
                chartData[i]
            )
            values.add(entry)
        }

        val set = CandleDataSet(values, "")

        set.setAxisDependency(YAxis.AxisDependency.LEFT)
        set.setDrawIcons(false)
        set.shadowColor = ThemeManager.sharedInsance.theme.candleSticksColor
        set.shadowWidth = 1f
        set.decreasingColor = ThemeManager.sharedInsance.theme.candleNegativeColor
        set.decreasingPaintStyle = Paint.Style.FILL
        set.increasingColor = ThemeManager.sharedInsance.theme.candlePositiveColor
        set.increasingPaintStyle = Paint.Style.FILL
        set.neutralColor = ThemeManager.sharedInsance.theme.candleNeutralColor
        set.highLightColor =  ThemeManager.sharedInsance.theme.crosshairColor
        set.showCandleBar = true
        set.setDrawValues(false)

        val data = CandleData(set)
        return data
    }


    /**
     * Builds the JSON Accept header and a Bearer Authorization header from the stored access_token
     * preference. It returns a new HashMap on each call, so callers may add entries freely.
     */
    fun getHeaders(activity: Activity): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Accept"] = "application/json"
        headers["Authorization"] =
            "Bearer " + Common.sharedInsance.getListPreference(activity, "access_token")
        return headers
    }

    companion object{

        /**
         * A var, so the shared instance can be replaced. JvmName gives Java callers a getter named
         * sharedInstance().
         */
        @JvmStatic
        @get:JvmName("sharedInstance")
        var sharedInstance = OtherParsers()

        /**
         * A second static accessor that returns the same shared instance.
         */
        @JvmStatic
        fun getSharedInstance() = sharedInstance
    }

}
