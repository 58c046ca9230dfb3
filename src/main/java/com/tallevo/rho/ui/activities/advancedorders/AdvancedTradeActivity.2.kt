package com.tallevo.rho.ui.activities.advancedorders

import androidx.appcompat.app.AppCompatActivity
import com.tallevo.rho.CustomChartMarkers.CustomMarkerView
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData
import com.tallevo.rho.ui.Model.Order.AdvancedNewOrder
import com.tallevo.rho.ui.Model.Order.OrderSide
import com.tallevo.rho.ui.fragments.advancedorders.AccountSelection

class AdvancedTradeActivity : AppCompatActivity() {

    /**
     * Every lateinit property here must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var newOrder: AdvancedNewOrder
    lateinit var mv: CustomMarkerView
    lateinit var mv1: CustomMarkerView
    lateinit var mv2: CustomMarkerView

    lateinit var customSymbolChartDataWithSymbol5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithSymbol1Month: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption5Day: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption1Month: Array<SymbolChartData>
    lateinit var customSymbolChartDataWithOption1Day: Array<SymbolChartData>

    lateinit var listsAccounts: ArrayList<AccountSelection>
    lateinit var lists: List<String>
    lateinit var accountNumberlists: List<String>
    var duration = "day"
    var selectedAccountNumber = ""
    /**
     * All three sides start as the buy query-string value, so any side never changed stays buy.
     */
    var side = OrderSide.BUY.queryStringValue
    var side1 = OrderSide.BUY.queryStringValue
    var side2 = OrderSide.BUY.queryStringValue
    /**
     * Each limit/stop flag pair starts false and is separate from the other pairs.
     */
    var limitPriceUpdated = false
    var stopPriceUpdated = false
    var limitPriceUpdated1 = false
    var stopPriceUpdated1 = false

    var limitPriceUpdated2 = false
    var stopPriceUpdated2 = false
    var resultTradeCode = 101
}
