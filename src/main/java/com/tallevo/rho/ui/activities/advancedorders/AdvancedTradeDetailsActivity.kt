/*
 * Shows a review screen for an advanced order of two or three legs that arrives as the "newOrder"
 * intent extra, and places that order when the user taps the place-order button. onCreate fills
 * one summary row per leg from the shared newOrder and leg fields, then wires the collapsible rows
 * and the view-model observers. The tap sends a request body through AdvancedOrderViewModel, and
 * the result comes back on its LiveData. A progress HUD stays up until that result arrives. When
 * the order status is "ok", a success dialog ends the activity with RESULT_OK.
 */
package com.tallevo.rho.ui.activities.advancedorders

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.tallevo.rho.Decoder.NewOrderOrderType
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Order.AdvancedNewOrder
import com.tallevo.rho.ui.Model.Order.AdvancedOrder
import com.tallevo.rho.ui.Model.Order.AdvancedOrderLeg
import com.tallevo.rho.ui.activities.advancedorders.viewmodel.AdvancedOrderViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.kaopiz.kprogresshud.KProgressHUD
import kotlinx.android.synthetic.main.activity_advanced_trade_details.*
import org.json.JSONObject
import java.util.Locale

class AdvancedTradeDetailsActivity: AppCompatActivity() {

    /**
     * Both strings are replaced in onCreate by required intent extras; the empty defaults are
     * never used for a request.
     */
    var accountNumber: String = ""
    var advancedClass: String = ""
    lateinit var mViewModel: AdvancedOrderViewModel
    lateinit var progress: KProgressHUD
    /**
     * Read once in onCreate and reused by the place-order click, so every tap sends the same
     * order.
     */
    lateinit var newOrder: AdvancedNewOrder
    lateinit var leg: AdvancedOrderLeg
    lateinit var leg1: AdvancedOrderLeg
    /**
     * Assigned only when the order has more than two legs; otherwise layout2 is GONE, so its click
     * handler, the only other reader, cannot fire.
     */
    lateinit var leg2: AdvancedOrderLeg
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_trade_details)
        if (supportActionBar != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setBackgroundDrawable(
                ColorDrawable(
                    ThemeManager.sharedInsance.darkTheme.backgroundColor
                )
            )
        }
        // Cancellable, so the user can dismiss the spinner before the response arrives; both
        // observers dismiss it again, which is harmless.
        progress = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        val upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        upArrow.setColorFilter(resources.getColor(R.color.NavigationTextColorDark), PorterDuff.Mode.SRC_ATOP)
        if (supportActionBar != null) {
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
        }
        setTitle("")
        // A missing "account_number" or "advancedClass" extra makes the !! throw a
        // NullPointerException before any view is filled.
        accountNumber = intent.getStringExtra("account_number")!!
        advancedClass = intent.getStringExtra("advancedClass")!!
        mViewModel = ViewModelProviders.of(this).get(AdvancedOrderViewModel::class.java)
        btnPlaceOrder.setTextColor(
            ThemeManager.sharedInsance.darkTheme.backgroundColor
        )
        (btnPlaceOrder.background as GradientDrawable).setStroke(
            2,
            ThemeManager.sharedInsance.darkTheme.tintColor
        )
        (btnPlaceOrder.background as GradientDrawable).setColor(
            ThemeManager.sharedInsance.darkTheme.tintColor
        )
        newOrder = intent.getParcelableExtra("newOrder")!!
        // Legs 0 and 1 are read unconditionally, so an order with fewer than two legs throws
        // IndexOutOfBoundsException here.
        leg = newOrder.legs[0]
        leg1 = newOrder.legs[1]
        if(newOrder.legs.size>2){
            leg2 = newOrder.legs[2]
            OptionDecoder.sharedInstance.whetherOption(leg2.symbol)
            // An empty symbol marks an option leg, so the label uses the parsed option_symbol;
            // otherwise it shows quantity and symbol.
            if(leg2.symbol == ""){
                symbolPriceLabel2.text = leg2.quantity.toString() +" "+ OptionDecoder.sharedInstance.parse(leg2.option_symbol)
            }
            else{
                symbolPriceLabel2.text = leg2.quantity.toString() +" "+ leg2.symbol
            }
            limitPrice2.setText(Constants.currency +Common.sharedInsance.formatNumberWithComma(leg2.limitPrice))
            stopPrice2.setText(Constants.currency +Common.sharedInsance.formatNumberWithComma(leg2.stopPrice))
            // The side is made readable by swapping underscores for spaces and upper-casing the
            // first letter, e.g. "buy_to_open" becomes "Buy to open", while "SELL_SHORT" becomes
            // "SELL SHORT".
            orderTypeLabel2.text = NewOrderOrderType.getFromValue(leg2.type) + " "+ leg2.side.replace("_", " ").capitalize()
            // Locale.ROOT keeps the upper-casing independent of the device language, e.g. "day"
            // always becomes "DAY"; all legs show the same order-wide duration.
            timeInForce2.text = newOrder.duration.uppercase(Locale.ROOT)

        } else{
            layout2.visibility = View.GONE
        }
        // The first leg shows its plain symbol for STOCKOPTION, whereas the second leg parses
        // option_symbol for that type; an unrecognised orderType leaves the label as laid out.
        if(leg.orderType == "STOCKS"){
            symbolPriceLabel.text = leg.quantity.toString() +" "+ leg.symbol
        } else if(leg.orderType == "OPTION"){
            symbolPriceLabel.text = leg.quantity.toString() +" "+ OptionDecoder.sharedInstance.parse(leg.option_symbol)
        } else if(leg.orderType == "STOCKOPTION"){
            symbolPriceLabel.text = leg.quantity.toString() +" "+ leg.symbol
        }

        if(leg1.orderType == "STOCKS"){
            symbolPriceLabel1.text = leg1.quantity.toString() +" "+ leg1.symbol
        } else if(leg1.orderType == "OPTION"){
            symbolPriceLabel1.text = leg1.quantity.toString() +" "+ OptionDecoder.sharedInstance.parse(leg1.option_symbol)
        } else if(leg1.orderType == "STOCKOPTION"){
            symbolPriceLabel1.text = leg1.quantity.toString() +" "+ OptionDecoder.sharedInstance.parse(leg1.option_symbol)
        }
        limitPrice.setText(Constants.currency +Common.sharedInsance.formatNumberWithComma(leg.limitPrice))
        stopPrice.setText(Constants.currency +Common.sharedInsance.formatNumberWithComma(leg.stopPrice))
        orderTypeLabel.text = NewOrderOrderType.getFromValue(leg.type) + " "+ leg.side.replace("_", " ").capitalize()
        timeInForce.text = newOrder.duration.uppercase(Locale.ROOT)

        limitPrice1.setText(Constants.currency +Common.sharedInsance.formatNumberWithComma(leg1.limitPrice))
        stopPrice1.setText(Constants.currency +Common.sharedInsance.formatNumberWithComma(leg1.stopPrice))
        orderTypeLabel1.text = NewOrderOrderType.getFromValue(leg1.type) + " "+ leg1.side.replace("_", " ").capitalize()
        timeInForce1.text = newOrder.duration.uppercase(Locale.ROOT)
        Log.d("", "")
        // Each tap shows the spinner and sends a fresh request; the outcome is handled only by the
        // observers registered in observers().
        btnPlaceOrder.setOnClickListener {
            progress.show()
            val body = AdvancedOrder().getAdvancedQueryString(newOrder, advancedClass, false)
            mViewModel.placeOrder(accountNumber, "", this, body )
        }
        // Both are set up after every view and leg field is assigned, because their lambdas read
        // them.
        expandableLayout()
        observers()
    }

    /**
     * Registered with the activity as lifecycle owner, so updates stop after it is destroyed and
     * are delivered again to a recreated activity.
     */
    fun observers(){
        mViewModel.errorLive.observe(this){
            progress.dismiss()
            Common.sharedInsance.showDialogTitle(this, it)
        }
        mViewModel.orderResponse.observe(this@AdvancedTradeDetailsActivity) {
            // The response must be valid JSON text, or the JSONObject constructor throws
            // JSONException inside the observer.
            val json = JSONObject(it)
            progress.dismiss()
            if (json.has("errors")) {
                val errorObj = json.getJSONObject("errors")
                // getString throws JSONException if the "errors" object has no "error" key.
                Common.sharedInsance.showDialog(this, errorObj.getString("error"))
            } else {
                // A response without "errors" carries "order"; without it nothing more happens.
                val order = json.opt("order")
                if (order is JSONObject) {
                    // A missing "status" throws; any status other than "ok" only dismisses the
                    // spinner, with no message.
                    val status = order.getString("status")
                    if (status == "ok") {
                        showDialog()
                    }
                }
            }
        }
    }
    /**
     * Every menu item, not only the home arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
    /**
     * The three expansion flags are locals captured by the click lambdas, so each row keeps its
     * own state for as long as its listener exists.
     */
    fun expandableLayout(){
        var isLabelExpand = false
        var isLabelExpand1 = false
        var isLabelExpand2 = false
        layout.setOnClickListener {
            if (!isLabelExpand) {
                isLabelExpand = true
                imgArrow.setImageDrawable(resources.getDrawable(R.drawable.downindicator))
                // expanded height depends on which price rows are shown
                var multipleHeigth = 200
                // Heights are raw pixels, because layoutParams.height is in pixels: limit and stop
                // give 250, limit only gives 180 and hides the stop row, stop only gives 180 and
                // hides the limit row, and neither gives 200. Hidden rows are never made visible
                // again.
                if(leg.isLimit && leg.isStop){
                    multipleHeigth = 250
                }
                else if(leg.isLimit){
                    stopPriceLayout.visibility = View.GONE
                    multipleHeigth = 180
                } else if(leg.isStop){
                    limitPriceLayout.visibility = View.GONE
                    multipleHeigth = 180
                }
                // The animation starts from the current height, so a tap during a running
                // animation continues from the partial height.
                slideView(layoutExpand, layoutExpand.layoutParams.height, multipleHeigth)
            } else {
                //collapse with animation
                slideView(layoutExpand, layoutExpand.layoutParams.height, 0)
                // The flag flips as soon as the animation starts, not when it ends.
                isLabelExpand = false
                imgArrow.setImageDrawable(resources.getDrawable(R.drawable.upindicator))
            }

        }

        // Same rules as the first row, applied to the second leg's views.
        layout1.setOnClickListener {
            if (!isLabelExpand1) {
                isLabelExpand1 = true
                imgArrow1.setImageDrawable(resources.getDrawable(R.drawable.downindicator))
                var multipleHeigth = 200
                if(leg1.isLimit && leg1.isStop){
                    multipleHeigth = 250
                }
                else if(leg1.isLimit){
                    stopPriceLayout1.visibility = View.GONE
                    multipleHeigth = 180
                } else if(leg1.isStop){
                    limitPriceLayout1.visibility = View.GONE
                    multipleHeigth = 180
                }
                slideView(layoutExpand1, layoutExpand1.layoutParams.height, multipleHeigth)
            } else {
                //collapse with animation
                slideView(layoutExpand1, layoutExpand1.layoutParams.height, 0)
                isLabelExpand1 = false
                imgArrow1.setImageDrawable(resources.getDrawable(R.drawable.upindicator))
            }

        }

        // Same rules again for the third leg, reachable only when layout2 is visible.
        layout2.setOnClickListener {
            if (!isLabelExpand2) {
                isLabelExpand2 = true
                imgArrow2.setImageDrawable(resources.getDrawable(R.drawable.downindicator))
                var multipleHeigth = 200
                if(leg2.isLimit && leg2.isStop){
                    multipleHeigth = 250
                }
                else if(leg2.isLimit){
                    stopPriceLayout2.visibility = View.GONE
                    multipleHeigth = 180
                } else if(leg2.isStop){
                    limitPriceLayout2.visibility = View.GONE
                    multipleHeigth = 180
                }
                slideView(layoutExpand2, layoutExpand2.layoutParams.height, multipleHeigth)
            } else {
                //collapse with animation
                slideView(layoutExpand2, layoutExpand2.layoutParams.height, 0)
                isLabelExpand2 = false
                imgArrow2.setImageDrawable(resources.getDrawable(R.drawable.upindicator))
            }

        }
    }
    /**
     * Drives the view's height frame by frame: each animated integer is written into layoutParams
     * and followed by requestLayout so the parent re-measures. For example, 0 to 250 over 500 ms
     * passes roughly 125 at the midpoint under the symmetric accelerate-decelerate curve.
     */
    fun slideView(view:View, currentHeight: Int, newHeight:Int) {

        val slideAnimator = ValueAnimator
            .ofInt(currentHeight, newHeight)
            .setDuration(500)

        slideAnimator.addUpdateListener { animation1 ->
            val value = animation1.animatedValue as Int
            view.layoutParams.height = value
            view.requestLayout()
        }

        val animationSet = AnimatorSet()
        // An interpolator set on the AnimatorSet is applied to the animators it plays, here the
        // single slide animator.
        animationSet.interpolator = AccelerateDecelerateInterpolator()
        animationSet.play(slideAnimator)
        animationSet.start()
    }
    /**
     * The dialog cannot be cancelled by back press or an outside touch, so the Done button is the
     * only way out of it.
     */
    private fun showDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_order_success)

        val imgReceipt=dialog.findViewById(R.id.imgReceipt)as ImageView
        val button=dialog.findViewById(R.id.btnDone)as Button

        val txtOrderPlace=dialog.findViewById(R.id.txtOrderPlace)as TextView
        val txtOrderReceived=dialog.findViewById(R.id.txtOrderReceived)as TextView

        txtOrderPlace.setTextColor(
            ThemeManager.sharedInsance.darkTheme.navigationColor
        )
        txtOrderReceived.setTextColor(
            ThemeManager.sharedInsance.darkTheme.navigationColor
        )
        button.setTextColor(
            ThemeManager.sharedInsance.darkTheme.navigationTextColorInt
        )
        // Each view gets its own new GradientDrawable, so theming one does not change the drawable
        // of the other.
        val shape = GradientDrawable()
        shape.setColor(ThemeManager.sharedInsance.darkTheme.navigationColor)
        shape.cornerRadius = 8f
        button.background = shape

        val container=dialog.findViewById(R.id.layout)as RelativeLayout
        val shape1 = GradientDrawable()
        shape1.setColor(ThemeManager.sharedInsance.darkTheme.tintColor)
        shape1.cornerRadius = 8f
        container.background = shape1

        imgReceipt.setImageResource( ThemeManager.sharedInsance.darkTheme.receiptIcon)
        button.setOnClickListener {
            dialog.dismiss()
            // Returns the launching intent unchanged as result data, so the caller receives the
            // extras it sent in.
            setResult(RESULT_OK, intent)
            finish()
        }
        dialog.show()
    }
}
