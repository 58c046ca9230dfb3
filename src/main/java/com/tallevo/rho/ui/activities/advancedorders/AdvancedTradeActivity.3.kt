package com.tallevo.rho.ui.activities.advancedorders

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Order.AdvancedOrderLeg
import com.tallevo.rho.ui.Model.Order.RequestType
import com.tallevo.rho.ui.activities.advancedorders.viewmodel.AdvancedOrderViewModel
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.utilities.Common
import com.kaopiz.kprogresshud.KProgressHUD
import info.hoang8f.android.segmented.SegmentedGroup

/**
 * Screen for building an oco, oto or otoco order from the symbol, type and class passed in the
 * intent. It holds two legs, or three for otoco, and fills one panel per leg.
 */
class AdvancedTradeActivity : AppCompatActivity() {
    private var textColor: String = ""
    private var advancedOrderLable: TextView? = null
    private var symbol: String = ""
    private var type: String = "STOCK"
    private var optionsSymbol: String = ""
    private var optionSymbolStock: String = ""
    /**
     * This default is always replaced by the required advancedClass extra in onCreate.
     */
    private var advancedClass: String = "oco"

    /**
     * Leg order matches the panels: index 0 is the first order, index 1 the second, and index 2
     * the third, which only exists for otoco. Code that reads legs by index relies on this order.
     */
    private var advancedLegs: ArrayList<AdvancedOrderLeg> = ArrayList<AdvancedOrderLeg>()
    private var selectedAccountNumber: String = ""
    /**
     * Position into both dashboardBalancesAccountSelection and dashboardBalances. It starts at the
     * first account.
     */
    private var selectedAccount = 0

    /**
     * Side given to new plain stock legs.
     */
    private var side: String = com.tallevo.rho.ui.Model.Order.OrderSide.BUY.queryStringValue
    private var side1: String = com.tallevo.rho.ui.Model.Order.OrderSide.BUY.queryStringValue
    private var side2: String = com.tallevo.rho.ui.Model.Order.OrderSide.BUY.queryStringValue


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_trade)

        supportActionBar!!.setCustomView(R.layout.custom_actionbar_advanced_order)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        // The progress HUD can be dismissed by the user and dims the screen to half opacity behind
        // the spinner.
        progress = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)


        val abar = supportActionBar
        val viewActionBar: View = getSupportActionBar()!!.getCustomView()
        abar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.backgroundColor))

        advancedOrderLable = viewActionBar.findViewById<TextView>(R.id.advancedOrderLable)
        advancedOrderLable?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)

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

        mViewModel = ViewModelProviders.of(this).get(AdvancedOrderViewModel::class.java)

        // Saved defaults come back as strings, and an empty string means none was stored.
        var numberofshares =
            Common.sharedInsance.getListPreference(this, "numberofshares")

        var numberofcontracts =
            Common.sharedInsance.getListPreference(this, "numberofcontracts")


        val btnClose = viewActionBar.findViewById<ImageButton>(R.id.btn_close)
        btnClose.setImageDrawable(
            getDrawable(ThemeManager.sharedInsance.theme.cancelIcon)
        )
        btnClose.setOnClickListener {
            finish()
        }

        // These four extras are required: a missing one throws a NullPointerException here, before
        // any leg is built. textColor must also be a string that Color.parseColor accepts, such as
        // "#RRGGBB".
        textColor = intent.getStringExtra("textColor")!!
        type = intent.getStringExtra("type")!!
        symbol = intent.getStringExtra("symbol")!!
        advancedClass = intent.getStringExtra("advancedClass")!!
        // This extra is only present for stock-plus-option orders. Without it the value stays
        // empty.
        if (intent.hasExtra("optionSymbolStock"))
            optionSymbolStock = intent.getStringExtra("optionSymbolStock")!!


        advancedOrderLable?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        // Title is the upper-cased class followed by the parsed type, e.g. "OCO " plus the text
        // OtherParsers gives for the type.
        advancedOrderLable?.text =
            advancedClass.uppercase() + " " + OtherParsers.sharedInstance.getText(type)


        // With only one account, the account button is hidden. The preview button takes its weight
        // and loses its left margin so it fills the row. The cast requires the button's parent to
        // be a LinearLayout.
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
            builder.setSingleChoiceItems(
                DashboardFragment.dashboardBalancesAccountSelection.toTypedArray(),
                selectedAccount
            ) { dialog, which ->
                dialog.dismiss();
                // This is stored so the dialog opens with the same account checked next time.
                selectedAccount = which
                val btnAccount = findViewById<Button>(R.id.btnAccount)


                // The index chosen from dashboardBalancesAccountSelection is used directly in
                // dashboardBalances, so the two lists must stay in the same order and have the
                // same length.
                val balance = DashboardFragment.dashboardBalances[which]
                // The button shows the capitalized classification and the last four characters of
                // account_number, e.g. "margin" and "987654321" give "Margin 4321". A number
                // shorter than four characters is shown whole.
                btnAccount.text =
                    balance.classification.capitalize() + " " + balance.balance.account_number!!.takeLast(
                        4
                    )
                selectedAccountNumber = balance.accountNumber
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()

        }


        // Each GradientDrawable cast assumes the button background is a shape drawable. If any
        // line here throws, the exception is swallowed and every view after it keeps its default
        // colours.
        try {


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



            findViewById<TextView>(R.id.tv_firstorder).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.tv_secondOrder).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )
            findViewById<TextView>(R.id.tv_thirdOrder).setTextColor(
                ThemeManager.sharedInsance.theme.informationValueLabelColor
            )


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

        // Account 0 is preselected, so dashboardBalances must hold at least one entry and its
        // account_number must be non-null, or opening this screen throws.
        selectedAccountNumber =
            DashboardFragment.dashboardBalances[selectedAccount].accountNumber
        findViewById<Button>(R.id.btnAccount).text =
            DashboardFragment.dashboardBalances[selectedAccount].classification.capitalize() + " " + DashboardFragment.dashboardBalances[selectedAccount].balance.account_number!!.takeLast(
                4
            )



        if (intent.hasExtra("optionsSymbol"))
            optionsSymbol = intent.getStringExtra("optionsSymbol")!!




        // Time-and-sales data is always requested for symbol over three ranges. For STOCKOPTION it
        // is also requested for the option symbol below.
        mViewModel.loadTimeSales(symbol, this)
        mViewModel.loadTimeSales5Day(symbol, this)
        mViewModel.loadTimeSales1Month(symbol, this)

        // Stock-plus-option order: leg 0 trades the stock in shares and leg 1 trades
        // optionSymbolStock in contracts. If that extra was not passed, optionSymbolStock stays
        // empty.
        if (type == "STOCKOPTION") {

            findViewById<TextView>(R.id.symbolTitle1).text =
                OptionDecoder.sharedInstance.optionParse(optionSymbolStock)
            findViewById<TextView>(R.id.symbolTitle2).text =
                OptionDecoder.sharedInstance.optionParse(optionSymbolStock)


            mViewModel.loadTimeSales(optionSymbolStock, this)
            mViewModel.loadTimeSales5Day(optionSymbolStock, this)
            mViewModel.loadTimeSales1Month(optionSymbolStock, this)
            findViewById<TextView>(R.id.symbolTitle).text = symbol
            // An empty preference means no saved default, so 100 shares and 1 contract are used. A
            // non-numeric saved value makes toInt throw a NumberFormatException.
            if (numberofshares == "") numberofshares = "100"
            if (numberofcontracts == "") numberofcontracts = "1"
            var leg = AdvancedOrderLeg(
                quantity = numberofshares.toInt(),
                symbol = symbol,
                type = type,
                request = RequestType.LIMIT.queryStringValue,
                side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY.queryStringValue
            )
            var leg1 = AdvancedOrderLeg(
                optionSymbol = optionSymbolStock,
                quantity = numberofcontracts.toInt(),
                type = type,
                request = RequestType.LIMIT.queryStringValue,
                side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue
            )


            advancedLegs.add(leg)
            advancedLegs.add(leg1)


            findViewById<TextView>(R.id.txtShares).text = numberofshares
            advancedLegs.get(1).quantity = numberofcontracts.toInt()
            findViewById<TextView>(R.id.txtShares1).text = numberofcontracts
            findViewById<TextView>(R.id.txtShares2).text = numberofcontracts

            findViewById<TextView>(R.id.txtSharesLabel).text = "Contracts"
            findViewById<TextView>(R.id.txtSharesLabel1).text = "Contracts"

            // Only otoco gets a third leg, and it is another option leg on optionSymbolStock with
            // the contract count.
            if (advancedClass == "otoco") {
                findViewById<TextView>(R.id.txtSharesLabel2).text = "Contracts"

                var leg3 = AdvancedOrderLeg(
                    optionSymbol = optionSymbolStock,
                    quantity = numberofcontracts.toInt(),
                    type = type,
                    request = RequestType.LIMIT.queryStringValue,
                    side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue
                )
                advancedLegs.add(leg3)
                advancedLegs.get(2).quantity = numberofcontracts.toInt()


            }
        } else {

            // If type is not STOCKOPTION, the symbol itself may be an option. It is then traded in
            // contracts, with every leg set to BUY_TO_OPEN.
            var isOption: Boolean = OptionDecoder.sharedInstance.whetherOption(symbol)
            if (isOption) {

                findViewById<TextView>(R.id.symbolTitle).text =
                    OptionDecoder.sharedInstance.optionParse(symbol)
                findViewById<TextView>(R.id.symbolTitle1).text =
                    OptionDecoder.sharedInstance.optionParse(symbol)
                findViewById<TextView>(R.id.symbolTitle2).text =
                    OptionDecoder.sharedInstance.optionParse(symbol)

                // With no saved contract default, one contract is used for every option leg.
                var numberofcontractsString = if (numberofcontracts == "") "1" else numberofcontracts
                var leg = AdvancedOrderLeg(
                    optionSymbol = symbol,
                    type = type,
                    quantity = numberofcontractsString.toInt(),
                    request = RequestType.LIMIT.queryStringValue,
                    side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue
                )
                var leg1 = AdvancedOrderLeg(
                    optionSymbol = symbol,
                    type = type,
                    request = RequestType.LIMIT.queryStringValue,
                    side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue,
                    quantity = numberofcontractsString.toInt(),
                )

                var leg2 = AdvancedOrderLeg(
                    optionSymbol = symbol,
                    type = type,
                    request = RequestType.LIMIT.queryStringValue,
                    side = com.tallevo.rho.ui.Model.Order.OrderSide.BUY_TO_OPEN.queryStringValue,
                    quantity = numberofcontractsString.toInt()
                )
                // Only oco, oto and otoco are handled. Any other advancedClass leaves advancedLegs
                // empty and the share fields unset.
                if (advancedClass == "oco" || advancedClass == "oto") {
                    advancedLegs.add(leg)
                    advancedLegs.add(leg1)

                    findViewById<TextView>(R.id.txtShares).text = numberofcontractsString
                    findViewById<TextView>(R.id.txtShares1).text = numberofcontractsString

                    findViewById<TextView>(R.id.txtSharesLabel).text = "Contracts"
                    findViewById<TextView>(R.id.txtSharesLabel1).text = "Contracts"

                } else if (advancedClass == "otoco") {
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

                findViewById<TextView>(R.id.symbolTitle).text = symbol
                findViewById<TextView>(R.id.symbolTitle1).text = symbol
                findViewById<TextView>(R.id.symbolTitle2).text = symbol
                // Plain stock legs are created with a quantity of 100 and the current side, which
                // starts as BUY.
                var leg = AdvancedOrderLeg(
                    symbol = symbol,
                    type = type,
                    quantity = 100,
                    request = RequestType.LIMIT.queryStringValue,
                    side = side
                )
                var leg1 = AdvancedOrderLeg(
                    symbol = symbol,
                    type = type,
                    quantity = 100,
                    request = RequestType.LIMIT.queryStringValue,
                    side = side

                )

                var leg2 = AdvancedOrderLeg(
                    symbol = symbol,
                    type = type,
                    quantity = 100,
                    request = RequestType.LIMIT.queryStringValue,
                    side = side

                )
                if (advancedClass == "oco" || advancedClass == "oto") {
                    advancedLegs.add(leg)
                    advancedLegs.add(leg1)

                    // The displayed count falls back to 100 when no default share count is saved.
                    var numberofsharesString = if (numberofshares == "") "100" else numberofshares
                    findViewById<TextView>(R.id.txtShares).text = numberofsharesString
                    findViewById<TextView>(R.id.txtShares1).text = numberofsharesString

                } else if (advancedClass == "otoco") {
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

        // The third order panel is hidden unless the class is otoco, which matches the two-leg
        // versus three-leg split above.
        if (advancedClass == "otoco") findViewById<LinearLayout>(R.id.linearLayout3).visibility =
            View.VISIBLE


        findViewById<RelativeLayout>(R.id.advancedTradeMainLayout).setBackgroundColor(
            ThemeManager.sharedInsance.theme.backgroundAccentColor
        )
        findViewById<LinearLayout>(R.id.outerlayout).setBackgroundColor(
            ThemeManager.sharedInsance.theme.navigationColor
        )
        // These calls run only after advancedLegs holds its two or three legs and the share fields
        // have their text.
        initlize()
        buttonListners()
        configureCharts()
        configureCharts1()
        configureCharts2()



        quantityClickListners()
        sideClickListners()
        limitPriceClickListerners()
        stopPriceClickListerners()

        // Every segment is tinted with the caller's textColor. An unparsable string throws an
        // IllegalArgumentException here, after the legs are already built.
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
        findViewById<TextView>(R.id.txtTimeInForceLabel).setTextColor(
            ThemeManager.sharedInsance.theme.informationLabelColor
        )


        findViewById<SegmentedGroup>(R.id.timeInForceSegment).setOnCheckedChangeListener { _, _ ->
        }


        findViewById<Button>(R.id.btnPreview).setOnClickListener {

            Common.sharedInsance.hideKeyboard(this)
        }

        // Observers are attached last, after the time-and-sales loads above were started.
        observers()


    }
}
