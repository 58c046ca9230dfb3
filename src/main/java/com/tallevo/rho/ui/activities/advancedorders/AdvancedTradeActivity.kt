package com.tallevo.rho.ui.activities.advancedorders

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.tallevo.rho.CustomChartMarkers.CustomMarkerView
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Order.AdvancedNewOrder
import com.tallevo.rho.ui.Model.Order.AdvancedOrderLeg
import com.tallevo.rho.ui.Model.Order.OrderSide
import com.tallevo.rho.ui.activities.advancedorders.viewmodel.AdvancedOrderViewModel
import com.tallevo.rho.ui.adapter.AdvancedOrderAdapter
import com.tallevo.rho.ui.fragments.advancedorders.AccountSelection
import com.kaopiz.kprogresshud.KProgressHUD
import java.util.Timer

/**
 * Only state fields are declared here. Each lateinit property throws
 * UninitializedPropertyAccessException if it is read before it is assigned.
 */
class AdvancedTradeActivity : AppCompatActivity() {

    lateinit var mViewModel: AdvancedOrderViewModel

    lateinit var progress: KProgressHUD
    lateinit var newOrder: AdvancedNewOrder

    /**
     * Each side value starts as the BUY query string. The suffixed copies get their own values, so
     * changing one leaves the others unchanged.
     */
    private var side : String = OrderSide.BUY.queryStringValue
    private var side1 : String = OrderSide.BUY.queryStringValue
    private var side2 : String = OrderSide.BUY.queryStringValue

    var advancedClass : String = "oco"
    var type: String = "STOCK"
    var symbol: String = ""

    var optionSymbolStock: String = ""

    private var duration: String = "day"

    private var selectedAccountNumber: String = ""

    /**
     * Starts as an empty, mutable list, so legs can be appended without any null check.
     */
    var advancedLegs: ArrayList<AdvancedOrderLeg> = ArrayList()

    lateinit var accountNumberlists: List<String>

    lateinit var listsAccounts: ArrayList<AccountSelection>

    lateinit var lists: List<String>

    var advancedOrderLable: TextView? = null

    var adapter: AdvancedOrderAdapter? = null

    var selectedAccount: Int = 0
    /**
     * All limit and stop update flags start false, one pair per suffix.
     */
    private var limitPriceUpdated: Boolean = false
    private var stopPriceUpdated: Boolean = false

    private var limitPriceUpdated1: Boolean = false
    private var stopPriceUpdated1: Boolean = false

    private var limitPriceUpdated2: Boolean = false
    private var stopPriceUpdated2: Boolean = false
    var textColor: String = ""

    /**
     * A java.util.Timer starts its background thread as soon as it is constructed, here when the
     * activity is created. The thread keeps running until cancel() is called.
     */
    var timer: Timer = Timer()
    var optionsSymbol: String = ""

    // ----------------------------------------------------------
    //                          Charts
    // ----------------------------------------------------------

    // ------------------------  Filter Data ----------------------------
    var btn1Day: Button? = null
    /**
     * The buttons stay null until they are assigned, so calls on them need ?. or a null check.
     */
    var btn5Day: Button? = null
    var btn1Month: Button? = null

    var btn1Day1: Button? = null
    var btn5Day1: Button? = null
    var btn1Month1: Button? = null

    var btn1Day2: Button? = null
    var btn5Day2: Button? = null
    var btn1Month2: Button? = null
    // ------------------------  Chart Data ----------------------------
    lateinit var combinedData1Day: CombinedData
    /**
     * All chart and bar data must be assigned before a chart reads them.
     */
    lateinit var combinedData5Day: CombinedData
    lateinit var combinedData1Month: CombinedData

    lateinit var combinedData1Day1: CombinedData
    lateinit var combinedData5Day1: CombinedData
    lateinit var combinedData1Month1: CombinedData

    lateinit var combinedData1Day2Option: CombinedData
    lateinit var combinedData5Day2Option: CombinedData
    lateinit var combinedData1Month2Option: CombinedData

    lateinit var barData1Day: BarData
    lateinit var barData5Day: BarData
    lateinit var barData1Month: BarData

    lateinit var barData1Day1Option: BarData
    lateinit var barData5Day1Option: BarData
    lateinit var barData1Month1Option: BarData

    lateinit var barData1Day2: BarData
    lateinit var barData5Day2: BarData
    lateinit var barData1Month2: BarData

    lateinit var combinedData1MonthOption: CombinedData
    lateinit var combinedData1DayOption: CombinedData
    lateinit var combinedData5DayOptoin: CombinedData

    lateinit var customSymbolChartDataWithOption1Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption1Month: Array<SymbolChartData>

    lateinit var customSymbolChartDataWithSymbol1Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol1Month: Array<SymbolChartData>
// ------------------------ Marker Data ----------------------------

    lateinit var mv : CustomMarkerView
    /**
     * Each marker is a separate instance, one per suffix.
     */
    lateinit var mv1 : CustomMarkerView
    lateinit var mv2 : CustomMarkerView

    private var resultTradeCode: Int  = 101

}
