/*
 * Runs an order-entry screen. onCreate reads intent extras to choose one of four paths: a spread
 * of option quotes, a position being closed, an existing order being changed, or a fresh order.
 * Each path fills createOrder, legs, symbols and quotesListList. onResume asks TradeViewModel for
 * quotes, repeating on a Timer while the saved market flag is "Open". The first stocksArray
 * emission fixes the default prices and builds NewOrderAdapter, and the public set* methods then
 * keep createOrder and that adapter in step. Preview and change requests go through the view
 * model, whose LiveData replies open PreviewOrderActivity or show dialogs. Picks made in
 * OptionsActivity return through onActivityResult to add or swap legs.
 */
package com.tallevo.rho.ui.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tallevo.rho.CustomViews.HtmlTextView
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Order.CreateOrder
import com.tallevo.rho.ui.Model.Order.Leg
import com.tallevo.rho.ui.Model.Order.NewOrder
import com.tallevo.rho.ui.Model.Order.OrderLeg
import com.tallevo.rho.ui.Model.Order.OrderSide
import com.tallevo.rho.ui.Model.Order.OrderType
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.activities.viewmodel.TradeViewModel
import com.tallevo.rho.ui.adapter.NewOrderAdapter
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.kaopiz.kprogresshud.KProgressHUD

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * Order ticket activity; most of its state is plain mutable fields read by the listeners and
 * observers set up in onCreate.
 */
class TradeActivity : AppCompatActivity() {
    /**
     * Found in the custom action bar in onCreate and shows "SYMBOL - price", refreshed on every
     * quote emission.
     */
    lateinit var txtSymbol: TextView
    /**
     * Taken from the required "symbol" extra and may be an option symbol; observers replaces it
     * with optionSymbol when that one is an option.
     */
    var symbol = ""
    /**
     * Set from "root_symbol" only inside the "isSpreadable" branch, and only when the "options"
     * extra is also present.
     */
    var optionSymbol = ""
    /**
     * When true, a single-leg preview whose side is sell_to_close is sent with side "sell"
     * instead.
     */
    var streamTrade = false
    /**
     * Index into DashboardFragment.dashboardBalances; loadAccount saves it under "selectedaccount"
     * so the next screen starts on the same account.
     */
    var selectedAccount = 0
    lateinit var mViewModel: TradeViewModel
    lateinit var progress: KProgressHUD
    /**
     * Order class of the order being changed, read from "orderclass" in update mode.
     */
    var orderClass = ""
    lateinit var adapter: NewOrderAdapter
    /**
     * lastPrice, change and changePer come from the underlying's quote on the first emission and
     * are forwarded to OptionsActivity.
     */
    var lastPrice = 0.0
    var change = 0.0
    var changePer = 0.0
    /**
     * Replaced on every onResume and cancelled in onPause and onDestroy, so polling runs only
     * while the screen is in the foreground.
     */
    var timer = Timer()
    /**
     * When true, the legs come from the "jsonDataSpread" list, so observers adds no leg for symbol
     * and onResume does not queue symbol for quoting.
     */
    var isSpreadAble = false
    /**
     * The order that is previewed or changed; it is also handed to PreviewOrderActivity through a
     * static field.
     */
    var createOrder = CreateOrder()
    /**
     * Position effect, "open" or "close", derived from sideUpdate after the legs are built. Legs
     * created earlier in onCreate receive the value current at that moment.
     */
    var marketStatus = "open"
    /**
     * Order side: "buy" by default, overwritten by the "side" extra, or set to buy_to_open for an
     * option symbol on a fresh order.
     */
    var sideUpdate = OrderSide.BUY.queryStringValue
    var timeinforce = "Day"
    /**
     * Account of a position or of an order being changed; the change request and the info button
     * in update mode look it up.
     */
    var account_number = ""
    /**
     * Id of the order being changed, passed to changeOrder.
     */
    var orderid = ""
    /**
     * One Leg per instrument in the ticket. Its size selects the preview class: one leg gives a
     * single order, more give multileg or combo.
     */
    var legs: ArrayList<Leg> = arrayListOf()
    /**
     * A value above 0 in update mode means the legs were already rebuilt in onCreate, so observers
     * builds no default leg.
     */
    var num_legs = 0
    /**
     * Default to the quote's ask (stop) and bid (limit) unless customStop or customLimit is set.
     */
    var stopPrice = 0.0
    var limitPrice = 0.0
    var customStop = false
    var customLimit = false
    var customQuantity = false
    /**
     * Legs of the order being changed, decoded from the "legs" JSON extra.
     */
    var legsUpdate = arrayOf<OrderLeg>()
    /**
     * Symbols shown by the adapter; removeLeg deletes the entry at the same index as the removed
     * leg, and a swap replaces the entry at the returned index.
     */
    var symbols: ArrayList<String> = arrayListOf()
    /**
     * Mode flag: "new" or "update"; update mode shows the place-order bar and sends changeOrder
     * instead of a new order.
     */
    var updateOrNew = "new"
    lateinit var observer: Observable<Quote>
    /**
     * Passed to preViewOrder and to PreviewOrderActivity as "queryString".
     */
    var queryString = ""
    /**
     * Request codes for OptionsActivity; onActivityResult tells an added leg from a swapped leg by
     * them. Both are also sent as the "resultCode" extra.
     */
    var newMultiLegResultCode = 101
    var swapResultCode = 102
     /**
      * Every symbol passed to loadQuote, including the underlying of an option so its last price
      * can be shown.
      */
     val quotesListList = arrayListOf<String>()
    var spreadableList = arrayListOf<Quote>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade)
        // Cancellable spinner, shown by Preview and dismissed by the error or preview-response
        // observers.
        progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        // Any failure here, such as a missing action bar, is swallowed. That includes clearing the
        // static PreviewOrderActivity.orderLegs, which keeps a single-leg preview from carrying
        // legs left by an earlier screen.
        try {
            supportActionBar!!.setCustomView(R.layout.custom_actionbar_trade)
            supportActionBar!!.setDisplayShowCustomEnabled(true)
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.navigationColor))
            PreviewOrderActivity.orderLegs = arrayListOf()
        } catch (ex: Exception){

        }
        // Saved order type, with "Market" used when the preference is empty.
        val cachedType = Common.sharedInsance.getListPreference(this,"ordertype")
        orderType = cachedType
        orderType = if(orderType == "") "Market" else cachedType
        // Saved time in force, with "Day" used when empty.
        timeInForce = Common.sharedInsance.getListPreference(this,"timeinforce")
        timeInForce = if(timeInForce == "") "Day" else timeInForce
        // -1 means no account was saved, so the first account is used.
        val selectedIndex = Common.sharedInsance.getIntPreference(this,"selectedaccount")
        selectedAccount = if(selectedIndex != -1) selectedIndex else 0
        // quantity lives in the companion and would otherwise keep the value from a previous
        // ticket; clearing it lets the preference fallback below apply.
        quantity = ""
        // Must be looked up before applyTheme, which colours it.
        txtSymbol =  supportActionBar!!.customView.findViewById<TextView>(R.id.txtSymbol)
        applyTheme()


        // The "symbol" extra is required; the !! throws if it is absent.
        symbol = intent.getStringExtra("symbol")!!

        // Created before the branches below because every Leg takes mViewModel.stocksArray.
        mViewModel = ViewModelProviders.of(this).get(TradeViewModel::class.java)


        // Spread path: each quote in the JSON list becomes a buy_to_open option leg of 1 contract,
        // Day. For an option symbol, the underlying is added for the header price, and quotes are
        // requested at once.
        if(intent.hasExtra("isSpreadable")){
            isSpreadAble = intent.getBooleanExtra("isSpreadable",false)
            if(isSpreadAble == true){
                val returnedList = Gson().fromJson<ArrayList<Quote>>(intent.getStringExtra("jsonDataSpread"),  object : TypeToken<ArrayList<Quote>>() {}.type)
                spreadableList = returnedList
                for (item in spreadableList){
                    val itemSymbol = item.symbol
                    quotesListList.add(itemSymbol)
                    symbols.add(itemSymbol)
                    val leg = Leg(OrderSide.BUY_TO_OPEN.queryStringValue,marketStatus,mViewModel.stocksArray,1.0,"Day",itemSymbol,itemSymbol,"option")
                    legs.add(leg)
                }
                val isOption = OptionDecoder.sharedInstance.whetherOption(symbol)
                if(isOption){
                    val onlyStockSymbol = OptionDecoder.sharedInstance.parseOnlySymbol(symbol)
                    quotesListList.add(onlyStockSymbol)
                }
                mViewModel.loadQuote(symbol,quotesListList)
            }

            if(intent.hasExtra("options") && intent.hasExtra("root_symbol")){
                optionSymbol = intent.getStringExtra("root_symbol")!!
            }

            // Starting class only; Preview overwrites it based on the leg count.
            createOrder.classString = OrderType.EQUITY.queryStringValue

        }

        if(intent.hasExtra("streamTrade")){
            sideUpdate = intent.getStringExtra("side")!!
            streamTrade = intent.getBooleanExtra("streamTrade",false)
        }


        // Closing a position: the side, account and quantity come from extras, and the account
        // index is found by matching the account number.
        if (intent.hasExtra("position")){
            sideUpdate = intent.getStringExtra("side")!!
            account_number = intent.getStringExtra("accountNumber")!!
            quantity = intent.getStringExtra("quantity")!!
            selectedAccount = DashboardFragment.dashboardBalances.indexOfFirst { it.balance.account_number == account_number }
            loadAccount()
            Log.d("","")
        } else if (intent.hasExtra("update")) {
            findViewById<LinearLayout>(R.id.linearLayoutPlaceOrder).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearLayout).visibility = View.GONE
            updateOrNew = "update"
            orderClass = intent.getStringExtra("orderclass")!!
            sideUpdate = intent.getStringExtra("side")!!
            orderType = intent.getStringExtra("ordertype")!!
            account_number = intent.getStringExtra("accountNumber")!!
            orderid = intent.getStringExtra("id")!!
            quantity = intent.getStringExtra("quantity")!!
            timeInForce = intent.getStringExtra("timeinforce")!!
            findViewById<ImageButton>(R.id.btnFile).visibility = View.GONE

            // Anchors the list above the place-order bar so the bar does not cover the last rows.
            val params = findViewById<ListView>(R.id.tradeListView).layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ABOVE, findViewById<LinearLayout>(R.id.linearLayoutPlaceOrder).id)
            findViewById<ListView>(R.id.tradeListView).layoutParams = params
            if (intent.hasExtra("num_legs")) {
                num_legs = intent.getIntExtra("num_legs", 0)
            }
            // The price arrives as a string and is parsed into limitPrice, which later seeds
            // NewOrder.
            if (intent.hasExtra("price")){
                createOrder.price = intent.getStringExtra("price")!!
                limitPrice = createOrder.price.toDouble()
            }
            // The legs of the existing order arrive as a JSON array of OrderLeg.
            if (intent.hasExtra("legs")) {
                val jsObj = intent.getStringExtra("legs")
                val returnedList = Gson().fromJson(jsObj, Array<OrderLeg>::class.java)
                legsUpdate = returnedList
            }

            // Option legs are keyed by option_symbol, which must be non-null, and stock legs by
            // symbol with an empty option symbol. A missing side, symbol or quantity becomes "" or
            // 0.0.
            for (leg in legsUpdate){
                if(leg.orderclass == "option"){
                    quotesListList.add(leg.option_symbol!!)
                    symbols.add(leg.option_symbol!!)
                    val orderLeg = Leg(leg.side ?: "",marketStatus,mViewModel.stocksArray,leg.quantity?.toDouble() ?: 0.0,timeinforce,leg.symbol ?: "",leg.option_symbol!!,"option")
                    legs.add(orderLeg)
                } else {
                    symbols.add(leg.symbol ?: "")
                    quotesListList.add(leg.symbol ?: "")
                    val orderLeg = Leg(leg.side ?: "",marketStatus,mViewModel.stocksArray,leg.quantity?.toDouble() ?: 0.0,timeinforce,leg.symbol ?: "","","stock")
                    legs.add(orderLeg)
                }
                println("")
            }

            if(orderClass == "multileg"){
                createOrder.classString = OrderType.MULTILEG.queryStringValue
            } else if(orderClass == "multileg"){
                createOrder.classString = OrderType.COMBO.queryStringValue
            }

            // Marking the extra prices as custom stops the first quote from overwriting them with
            // bid and ask. Example: a limit order at 2.5 keeps limitPrice 2.5 whatever the bid is.
            if (orderType == "stop_limit"){
                customLimit = true
                customStop = true
                limitPrice = intent.getDoubleExtra("limit", 0.0);
                stopPrice = intent.getDoubleExtra("stop", 0.0)
            } else if (orderType == "limit"){
                customLimit = true
                limitPrice = intent.getDoubleExtra("limit", 0.0)
            } else if (orderType == "stop"){
                stopPrice = intent.getDoubleExtra("stop", 0.0)
                customStop = true
            }


        } else {
            // Fresh order on an option symbol defaults to buy_to_open instead of buy.
            var isOption = OptionDecoder.sharedInstance.whetherOption(symbol)
            if(isOption){
                sideUpdate = OrderSide.BUY_TO_OPEN.queryStringValue
            }
        }

        // An empty quantity falls back to the saved contract count for options or the saved share
        // count for stocks; the catch branch repeats the same lookup.
        try {
            if (quantity == ""){
                var isOption = OptionDecoder.sharedInstance.whetherOption(symbol)
                quantity = if(isOption) Common.sharedInsance.getListPreference(this,"numberofcontracts") else  Common.sharedInsance.getListPreference(this,"numberofshares")
            }
        } catch (ex: java.lang.Exception) {
            var isOption = OptionDecoder.sharedInstance.whetherOption(symbol)
            quantity = if(isOption) Common.sharedInsance.getListPreference(this,"numberofcontracts") else  Common.sharedInsance.getListPreference(this,"numberofshares")
        }

        // Refreshes the account button text and persists the index, which the position branch may
        // have changed.
        loadAccount()

        createOrder.quantity = quantity
        // In update mode the leg picker is disabled and orderType is passed through the Decoder
        // OrderType lookup before it is stored.
        if (updateOrNew == "update") {
            findViewById<ImageButton>(R.id.btnFile).disable()
            val sentType = com.tallevo.rho.Decoder.OrderType.getFromValue(orderType)
            createOrder.type = sentType
        }else {
            createOrder.type = orderType
        }
        createOrder.duration = timeInForce
        createOrder.symbol = symbol
        createOrder.side = sideUpdate


        // Sides not listed here, such as buy_to_open, leave marketStatus at its current value.
        when (sideUpdate) {
            "sell_to_close" -> {
                marketStatus = "close"
            }
            "buy" -> {
                marketStatus = "open"
            }
            "sell" -> {
                marketStatus = "close"
            }
            "buy_to_close" -> {
                marketStatus = "close"
            }
            "buy_to_cover" -> {
                marketStatus = "close"
            }
        }
        // Used only in update mode; the reply arrives in the updateOrderResponse observer.
        findViewById<Button>(R.id.btnPlaceOrder).setOnClickListener {
            mViewModel.changeOrder(createOrder,orderid,account_number)
        }

        // Picks an extra option leg; the result returns under newMultiLegResultCode.
        findViewById<ImageButton>(R.id.btnFile).setOnClickListener {
            val intent = Intent(this, OptionsActivity::class.java)
            intent.putExtra("symbol",symbol)
            intent.putExtra("lastPrice",lastPrice)
            intent.putExtra("change",change)
            intent.putExtra("changePer",changePer)
            intent.putExtra("resultCode",newMultiLegResultCode)
            startActivityForResult(intent,newMultiLegResultCode)
        }




        // Update mode finds the balance by account number, and new mode by selectedAccount. The
        // choice is passed to BalanceActivity through its static field.
        findViewById<ImageButton>(R.id.btnInfo).setOnClickListener {
            val intent = Intent(this, BalanceActivity::class.java)
            if(updateOrNew == "update") {
                val balance =  DashboardFragment.dashboardBalances.filter { it.balance.account_number == account_number }[0]
                BalanceActivity.dashboardBordBalances = balance
                startActivity(intent)
            } else {
                BalanceActivity.dashboardBordBalances = DashboardFragment.dashboardBalances[selectedAccount]
                startActivity(intent)
                BalanceActivity.dashboardBordBalances = DashboardFragment.dashboardBalances[selectedAccount]
            }
        }

        // With a single account the account button is hidden and Preview takes its space (weight
        // 2, no left margin).
        if(DashboardFragment.dashboardBalances.size == 1){
            findViewById<Button>(R.id.btnAccount).visibility = View.GONE
            var params = findViewById<Button>(R.id.btnPreview).layoutParams as LinearLayout.LayoutParams
            params.weight =2f
            params.leftMargin = 0
            findViewById<Button>(R.id.btnPreview).layoutParams = params
        }

        findViewById<Button>(R.id.btnAccount).setOnClickListener {
            if(DashboardFragment.dashboardBalances.size > 1){
                accountSelection()
            }
        }

        // Builds a Tradier client with the saved access token; this class keeps no reference to
        // it.
        val accessToken = Common.sharedInsance.getListPreference(this,"access_token")
        Tradier(this,accessToken,Tradier.CONTENT_JSON)
        // Chooses the request shape from the legs. One leg gives an option or equity order,
        // depending on whether symbol parses as an option. Otherwise an empty result from
        // whetherMultiLeg means multileg and any other result means combo.
        findViewById<Button>(R.id.btnPreview).setOnClickListener {
            progress.show()
            var queryParameters = HashMap<String,String>()
            queryParameters.clear()
            if(legs.size == 1){
                var isOption = OptionDecoder.sharedInstance.whetherOption(symbol)
                createOrder.classString = if(isOption) OrderType.OPTION.queryStringValue else OrderType.EQUITY.queryStringValue
                queryParameters = createOrder.getHashMapData(true)
                if(streamTrade == true && queryParameters["side"].equals("sell_to_close")){
                    queryParameters["side"] = "sell"
                }
            } else if (OtherParsers.sharedInstance.whetherMultiLeg(legs) == ""){
                createOrder.classString = OrderType.MULTILEG.queryStringValue
                queryParameters = createOrder.multiLegOptionHashMapData(legs,true)
            } else {
                createOrder.classString = OrderType.COMBO.queryStringValue
                queryParameters = createOrder.multiLegHashMapData(legs,true)
            }
            // The preview goes to the account at selectedAccount.
            if(DashboardFragment.dashboardBalances.size > 0){
                val accountNumber = DashboardFragment.dashboardBalances[selectedAccount].balance.account_number
                mViewModel.preViewOrder(accountNumber!!,queryString,this,queryParameters)
            }

        }



        // Listeners and observers must be in place before onResume starts the quote requests.
        clickListners()
        observers()
        try {
            // Dividers use the accent colour at 50 px so the legs look like separate cards.
            findViewById<ListView>(R.id.tradeListView).setDivider(ColorDrawable(ThemeManager.sharedInsance.theme.backgroundAccentColor))
            findViewById<ListView>(R.id.tradeListView).dividerHeight = 50
        } catch (ex: Exception){

        }


    }

    /**
     * Wires the quote stream and the three LiveData replies. Only the first quote emission builds
     * the adapter; later ones just refresh the header price.
     */
    fun observers() {
        mViewModel.stocksArray.subscribe {quotes ->
            if (updateOrNew == "update" && num_legs > 0) {
                val firstSymbol = quotes[0].symbol
                txtSymbol.text = "${quotes[0].symbol} - ${StringParser.sharedInstance.currencyFormatter(quotes.filter { it.symbol == firstSymbol }[0].last)}"
            } else if(quotes.size > 1){
                val onlyStockSymbol = OptionDecoder.sharedInstance.parseOnlySymbol(symbol)
                txtSymbol.text = "$onlyStockSymbol - ${StringParser.sharedInstance.currencyFormatter(quotes.filter { it.symbol == onlyStockSymbol }[0].last)}"
            } else {
                txtSymbol.text = "${OptionDecoder.sharedInstance.parseOnlySymbol(symbol)} - ${StringParser.sharedInstance.currencyFormatter(quotes[0].last)}"
            }

            // Guarded so that polling does not rebuild the adapter and discard the user's edits.
            if (!this::adapter.isInitialized){
                if (updateOrNew == "update" && num_legs > 0) {
                    // legs of the order being changed were already built in onCreate
                } else{
                    if(OptionDecoder.sharedInstance.whetherOption(optionSymbol)){
                        symbol = optionSymbol
                    }
                    // Quantity defaults to 100, or 1 for an option, and is overridden by any set
                    // quantity, e.g. "5" gives 5.0.
                    var orderQuantity = 100.0
                    if(quantity != ""){
                        orderQuantity = quantity.toDouble()
                    } else {
                        if(OptionDecoder.sharedInstance.whetherOption(symbol)){
                            orderQuantity = 1.0
                        }
                    }
                    val quote: Quote
                    // With several quotes, the price and change come from the underlying while bid
                    // and ask come from the ticket's own symbol.
                    if(quotes.size > 1) {
                        val onlyStockSymbol = OptionDecoder.sharedInstance.parseOnlySymbol(symbol)
                        lastPrice = quotes.filter { it.symbol == onlyStockSymbol}[0].last
                        quote = quotes.filter { it.symbol == symbol}[0]
                        change = quotes.filter { it.symbol == onlyStockSymbol}[0].change
                        changePer = quotes.filter { it.symbol == onlyStockSymbol}[0].change_percentage

                    } else {
                        lastPrice = quotes[0].last
                        change = quotes[0].change
                        changePer = quotes[0].change_percentage
                        quote = quotes[0]
                    }

                    // Spread legs were built in onCreate, so only a single-symbol ticket adds its
                    // leg here.
                    if(isSpreadAble == false){
                        if(OptionDecoder.sharedInstance.whetherOption(symbol)){
                            val leg = Leg(sideUpdate,marketStatus,mViewModel.stocksArray,orderQuantity,timeinforce,symbol,"","option")
                            legs.add(leg)
                        } else {
                            val leg = Leg(sideUpdate,marketStatus,mViewModel.stocksArray,orderQuantity,timeinforce,symbol,"","stock")
                            legs.add(leg)
                        }
                    }


                    // Example: bid 1.20 and ask 1.25 give limitPrice 1.2, stopPrice 1.25,
                    // createOrder.price "1.2" and createOrder.stop "1.25".
                    if(customStop == false){
                        stopPrice = quote.ask
                    }
                    if(customLimit == false) {
                        limitPrice = quote.bid
                    }

                    createOrder.price = limitPrice.toString()
                    createOrder.stop = stopPrice.toString()
                    createOrder.quantity =  orderQuantity.toString()

                }
                // symbol is appended after the legs are built, and the adapter receives the
                // current type, duration, mode, position effect and spread flag.
                val order = NewOrder(legs,limitPrice,stopPrice)
                symbols.add(symbol)
                adapter = NewOrderAdapter(this,order,createOrder.type, timeInForce,symbols,updateOrNew,marketStatus,isSpreadAble)
                findViewById<ListView>(R.id.tradeListView).adapter = adapter
            }
        }

        // Any view-model error ends the spinner and is shown as a dialog.
        mViewModel.errorLive.observe(this, Observer {
            progress.dismiss()
            Common.sharedInsance.showDialogTitle(this,it)

        })

        // A reply holding "errors" shows its message. Otherwise PreviewOrderActivity opens with
        // request code 100 and receives createOrder, plus the legs when there is more than one
        // (orderLegs was cleared in onCreate).
        mViewModel.previewOrderResponse.observe(this, Observer {
            progress.dismiss()
            val js = JSONObject(it)
            if(js.has("errors")){
                Common.sharedInsance.showDialogTitle(this,js.getJSONObject("errors").getString("error"))
            } else {
                val intent = Intent(this, PreviewOrderActivity::class.java);
                intent.putExtra("account_number", DashboardFragment.dashboardBalances[selectedAccount].balance.account_number)
                intent.putExtra("response",it)
                intent.putExtra("queryString",queryString)
                PreviewOrderActivity.createOrder = createOrder
                if(legs.size > 1) {
                    PreviewOrderActivity.orderLegs = legs
                }
                startActivityForResult(intent, 100)
            }



        })

        // The success dialog appears only when "order" is a JSON object whose status is "ok". An
        // "errors" object shows its message, as for the preview.
        mViewModel.updateOrderResponse.observe(this, Observer {
            val js = JSONObject(it)
            if(js.opt("order") is  JSONObject){
                if(js.getJSONObject("order").getString("status") == "ok"){
                    showDialog()
                }
            } else if(js.has("errors")){
                Common.sharedInsance.showDialogTitle(this,js.getJSONObject("errors").getString("error"))
            }
        })
    }


    /**
     * Non-cancellable themed receipt dialog; Done closes the whole activity, not just the dialog.
     */
    private fun showDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_order_success)
        val imgReceipt = dialog.findViewById(R.id.imgReceipt) as ImageView
        val btnDone = dialog.findViewById(R.id.btnDone) as Button
        val txtOrderPlace = dialog.findViewById(R.id.txtOrderPlace) as TextView
        val txtOrderReceived = dialog.findViewById(R.id.txtOrderReceived) as TextView
        txtOrderPlace.setTextColor(ThemeManager.sharedInsance.theme.navigationColor)
        txtOrderReceived.setTextColor(ThemeManager.sharedInsance.theme.navigationColor)
        btnDone.setTextColor(ThemeManager.sharedInsance.theme.navigationTextColorInt)
        val shape = GradientDrawable()
        shape.setColor(ThemeManager.sharedInsance.theme.navigationColor)
        shape.cornerRadius = 8.0F
        btnDone.background = shape
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(ThemeManager.sharedInsance.theme.tintColor)
        gradientDrawable.cornerRadius = 8.0F
        (dialog.findViewById(R.id.layout) as RelativeLayout).background = gradientDrawable
        imgReceipt.setImageResource(ThemeManager.sharedInsance.theme.receiptIcon)
        btnDone.setOnClickListener {
            finish()
        }
        dialog.show()
    }

    /**
     * Restores full opacity and clicks on the leg-picker button.
     */
    fun ImageButton.enable() {
        this.isEnabled = true;
        this.imageAlpha = 255; // 255 = 100%
    }

    /**
     * 63 of 255 is about 25% opacity, so the disabled button looks greyed out.
     */
    fun ImageButton.disable() {
        this.isEnabled = false;
        this.imageAlpha = 63;
    }

    /**
     * Assumes the button backgrounds are GradientDrawable. A failed cast or a missing view is
     * swallowed, and all styling after that point is skipped.
     */
    fun applyTheme(){
        try {
            findViewById<ImageButton>(R.id.btnInfo).imageTintList = ColorStateList.valueOf(ThemeManager.sharedInsance.theme.tintColor)
            findViewById<ImageButton>(R.id.btnFile).imageTintList = ColorStateList.valueOf(ThemeManager.sharedInsance.theme.tintColor)
            findViewById<ImageButton>(R.id.btnFile).enable()
            findViewById<ImageButton>(R.id.btnCancel).setImageResource(ThemeManager.sharedInsance.theme.cancelIcon)
            findViewById<ImageButton>(R.id.btnCancel).imageTintList = ColorStateList.valueOf(ThemeManager.sharedInsance.theme.tintColor)
            findViewById<RelativeLayout>(R.id.tradeMain).setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
            findViewById<HtmlTextView>(R.id.brokageText).setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            findViewById<Button>(R.id.btnPreview).setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            (findViewById<Button>(R.id.btnPreview).background as GradientDrawable).setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
            (findViewById<Button>(R.id.btnPreview).background as GradientDrawable).setColor(ThemeManager.sharedInsance.theme.tintColor)

            (findViewById<Button>(R.id.btnAccount).background as GradientDrawable).setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
            (findViewById<Button>(R.id.btnAccount).background as GradientDrawable).setColor(ThemeManager.sharedInsance.theme.navigationColor)
              findViewById<Button>(R.id.btnAccount).setTextColor(ThemeManager.sharedInsance.theme.tintColor)
                findViewById<ListView>(R.id.tradeListView).setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)


            txtSymbol.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            findViewById<Button>(R.id.btnPlaceOrder).setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            (findViewById<Button>(R.id.btnPlaceOrder).background as GradientDrawable).setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
            (findViewById<Button>(R.id.btnPlaceOrder).background as GradientDrawable).setColor(ThemeManager.sharedInsance.theme.tintColor)
        } catch (ex: Exception){

        }
    }

    /**
     * Cancel closes the screen without sending anything.
     */
    fun clickListners(){
        findViewById<ImageButton>(R.id.btnCancel).setOnClickListener {
            finish()
        }
    }

    /**
     * Labels read "Classification last4"; for example, a "margin" account ending 1234 shows
     * "Margin 1234". The saved index replaces selectedAccount before the dialog opens, and a pick
     * is saved through loadAccount.
     */
    fun accountSelection() {
        val accounts = DashboardFragment.dashboardBalances.map { "${it.classification.capitalize()} ${it.balance.account_number!!.takeLast(4)}" }.toTypedArray()
        val dialogTypeOrder = AlertDialog.Builder(this)
        dialogTypeOrder.setTitle("Account Selection")
        val selectedIndex = Common.sharedInsance.getIntPreference(this,"selectedaccount")
        if(selectedIndex != -1) {
            selectedAccount =  selectedIndex
        }
        dialogTypeOrder.setSingleChoiceItems(accounts, selectedAccount) { dialogInterface, i ->
            selectedAccount = i
            loadAccount()
            dialogInterface.dismiss()
        }
        val dialog = dialogTypeOrder.create()
        dialog.show()
    }

    /**
     * The button text changes only when the index is within the list, but the index is saved in
     * every case; exceptions are printed, not thrown.
     */
    fun loadAccount(){
        try {
            if (DashboardFragment.dashboardBalances != null) {
                if (DashboardFragment.dashboardBalances.size > selectedAccount){
                    findViewById<Button>(R.id.btnAccount).text = "${DashboardFragment.dashboardBalances[selectedAccount].classification.capitalize()} ${DashboardFragment.dashboardBalances[selectedAccount].balance.account_number!!.takeLast(4)}"
                }

              }
            Common.sharedInsance.saveIntPreference(selectedAccount,this,"selectedaccount")
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }



    /**
     * Like the other set* methods that use adapter, this requires the first quote to have built
     * it; before that the lateinit property throws.
     */
    fun setTimeInForce(duration: String)
    {
        createOrder.duration = duration
        timeInForce = duration
        adapter.setTimeInForce(duration,createOrder.side,marketStatus)
        adapter.notifyDataSetChanged()
    }
    /**
     * Updates the side without notifyDataSetChanged, so the list redraws only on the next change.
     */
    fun setSide(side: String) {
        createOrder.side = side
        adapter.setSide(side)
    }
    /**
     * Writes both createOrder and the companion quantity, so a later ticket in the same process
     * starts from this value until onCreate clears it.
     */
    fun setQuantity(quantity: String) {
        createOrder.quantity = quantity
        Companion.quantity  = quantity
        customQuantity = false
        adapter.setQuantity(quantity,createOrder.side,marketStatus)
        adapter.notifyDataSetChanged()

    }
    /**
     * stop must parse as a double; marking it custom keeps it from being reset to the ask.
     */
    fun setStop(stop: String){
        createOrder.stop = stop
        stopPrice = stop.toDouble()
        customStop = true
        adapter.setStopPrice(stop.toDouble(),createOrder.side,marketStatus)
        adapter.notifyDataSetChanged()
    }
    /**
     * Parse failures are swallowed here. More than one leg tells the adapter to treat the limit as
     * a spread price.
     */
    fun setLimit(limit: String){
        try {
            createOrder.price = limit
            limitPrice = limit.toDouble()
            customLimit = true
            var isSpread = false
            isSpread = if(legs.size > 1) true else false
             adapter.setLimitPrice(limit.toDouble(), createOrder.side, marketStatus,isSpread)
            adapter.notifyDataSetChanged()
        } catch (ex: Exception){

        }

    }
    /**
     * The adapter is updated first, then the companion and the order type.
     */
    fun setOrderType(ordertype: String) {
        adapter.setValueOrderType(ordertype,createOrder.side,marketStatus)
        adapter.notifyDataSetChanged()
        orderType = ordertype
        createOrder.type = ordertype

    }
    /**
     * Only stored; it reaches the adapter through the next setTimeInForce, setQuantity, setStop,
     * setLimit or setOrderType call.
     */
    fun setPositionEffect(positionEffect: String){
        marketStatus = positionEffect
    }

    /**
     * Opens OptionsActivity to replace the leg at index; the result returns under swapResultCode
     * with the index.
     */
    fun swapLeg(index: Int){
        val intent = Intent(this, OptionsActivity::class.java)
        intent.putExtra("symbol",symbol)
        intent.putExtra("lastPrice",lastPrice)
        intent.putExtra("change",change)
        intent.putExtra("index",index)
        intent.putExtra("changePer",changePer)
        intent.putExtra("resultCode",swapResultCode)
        startActivityForResult(intent,swapResultCode)
        Log.d("","$index")
    }

    /**
     * Removes the first leg whose symbol matches, together with the symbols entry at the same
     * index. Example: legs [A,B,C] without B give [A,C]. Inside this method, symbol is the
     * parameter, the removed leg's symbol, not the screen's field.
     */
    fun removeLeg(symbol: String){

        val leg = legs.withIndex().iterator()
        while (leg.hasNext()) {
            val item = leg.next()
            val originalSymbol = item.value.symbol
            if ( originalSymbol == symbol){
                legs.remove(item.value)
                symbols.removeAt(item.index)
                quotesListList.remove(symbol)
                break
            }
        }
        val order = NewOrder(legs,limitPrice,stopPrice)
        adapter.setLegs(order,symbols)
        mViewModel.loadQuote(symbol,quotesListList)
        // A single remaining leg falls back to a Market order.
        if(legs.size == 1){
            adapter.setOrderType("Market")
            createOrder.type = "Market"
        }

        adapter.notifyDataSetChanged()
        findViewById<ImageButton>(R.id.btnFile).enable()



    }

    /**
     * Result code 10 closes this screen whatever the request was; cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode != RESULT_CANCELED){

            if (resultCode == 10){
                finish()
            } else if(requestCode == swapResultCode){
                // The returned index, 0 if absent, selects the leg to replace with a buy_to_open
                // leg of 1 contract, Day.
                val index = data!!.getIntExtra("index",0)
                try {
                    val symbolObj = data.getStringExtra("symbol")
                    data.getStringExtra("date")
                    quotesListList.add(symbolObj!!)
                    symbols.set(index,symbolObj)
                    mViewModel.loadQuote(symbol,quotesListList)
                    val leg = Leg(OrderSide.BUY_TO_OPEN.queryStringValue,marketStatus,mViewModel.stocksArray,1.0,"Day",symbolObj,symbolObj,"option")
                    legs.set(index,leg)
                    val order = NewOrder(legs,limitPrice,stopPrice)
                    adapter.setLegs(order,symbols)
                    adapter.notifyDataSetChanged()

                } catch (ex: Exception){

                }
            } else if(requestCode == newMultiLegResultCode){

                try {
                    // A symbol already in the ticket is ignored, so a leg is never added twice.
                    val symbolObj = data!!.getStringExtra("symbol")
                    val list = symbols.filter { it == symbolObj }
                    if (list.count() == 0){
                        quotesListList.add(symbolObj!!)
                        symbols.add(symbolObj)
                        mViewModel.loadQuote(symbol,quotesListList)
                        val leg = Leg(OrderSide.BUY_TO_OPEN.queryStringValue,marketStatus,mViewModel.stocksArray,1.0,"Day",symbolObj,symbolObj,"option")
                        legs.add(leg)
                        val order = NewOrder(legs,limitPrice,stopPrice)
                        adapter.setLegs(order,symbols)
                        // Limit, Stop and Stop Limit types are reset to Market when a leg is
                        // added.
                        if(createOrder.type == "Limit" || createOrder.type == "Stop" || createOrder.type == "Stop Limit"){
                            adapter.setOrderType("Market")
                            createOrder.type = "Market"
                        }
                        adapter.notifyDataSetChanged()

                        // An empty result allows up to 4 legs before the picker is disabled; any
                        // other result disables it right away. Example: the third leg keeps it
                        // enabled and the fourth disables it.
                        val multiLegAllowed = OtherParsers.sharedInstance.whetherMultiLeg(legs)
                        if(multiLegAllowed == ""){
                            if(legs.count() == 4){
                                findViewById<ImageButton>(R.id.btnFile).disable()
                            }
                        }else {
                            findViewById<ImageButton>(R.id.btnFile).disable()
                        }



                    }
                } catch (ex: Exception){

                }
            }
        }

    }

    /**
     * Stops polling while the screen is hidden; onResume starts a new Timer.
     */
    override fun onPause() {
        super.onPause()
        timer.purge()
        timer.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.purge()
        timer.cancel()
    }

    /**
     * Queues symbol, and its underlying if it is an option, then replaces the Timer. "Open" polls
     * at once and every Constants.timerCounter ms on the Timer thread; any other value loads a
     * single time.
     */
    override fun onResume() {
        super.onResume()
        val marketOpen = Common.sharedInsance.getListPreference(this,"marketOpen")

        if(isSpreadAble == false){
            quotesListList.add(symbol)
            if(OptionDecoder.sharedInstance.whetherOption(symbol))
                 quotesListList.add(OptionDecoder.sharedInstance.parseOnlySymbol(symbol))

        }

        timer.cancel()
        timer = Timer()
        if (marketOpen == "Open") {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mViewModel.loadQuote(symbol,quotesListList)
                }
            },0, Constants.timerCounter)
        } else {
            mViewModel.loadQuote(symbol,quotesListList)
        }
    }

    /**
     * Static state shared by every TradeActivity. onCreate reloads orderType and timeInForce from
     * preferences and clears quantity.
     */
    companion object Companion {
        lateinit var orderType: String
        lateinit var quantity: String
        lateinit var timeInForce: String
    }

    fun onClick(view: View) {
    }
}
