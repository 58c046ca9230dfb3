/*
 * Shows a preview of an order built elsewhere and then submits it. onCreate needs three string
 * extras and parses the "order" object of the response extra into createOrderResponse. loadData
 * turns either that response or the shared orderLegs into list rows. Tapping the place-order
 * button fills the companion's createOrder and sends its hash map through PreviewViewModel. The
 * observed orderResponse then either shows an error or, when status is "ok", shows a success
 * dialog that ends the activity with result code 10.
 */
package com.tallevo.rho.ui.activities

import android.app.Dialog
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.tallevo.rho.CustomViews.HtmlTextView
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.Decoder.Side
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Order.CreateOrder
import com.tallevo.rho.ui.Model.Order.CreateOrderResponse
import com.tallevo.rho.ui.Model.Order.Leg
import com.tallevo.rho.ui.Model.Order.OrderType
import com.tallevo.rho.ui.Model.Order.PreviewLeg
import com.tallevo.rho.ui.Model.Order.PreviewOrder
import com.tallevo.rho.ui.activities.viewmodel.PreviewViewModel
import com.tallevo.rho.ui.adapter.PreviewOrderAdapter
import com.tallevo.rho.utilities.Common
import com.kaopiz.kprogresshud.KProgressHUD

import org.json.JSONObject

class PreviewOrderActivity : AppCompatActivity() {

    lateinit var adapter : PreviewOrderAdapter
    lateinit var response : String
    lateinit var createOrderResponse: CreateOrderResponse
    lateinit var mViewModel : PreviewViewModel
    /**
     * Starts empty and is overwritten from the "queryString" extra in onCreate, then passed
     * unchanged to placeOrder.
     */
    var queryString = ""
    lateinit var account_number : String
    lateinit var progress : KProgressHUD

    /**
     * Companion state is shared by every instance and outlives a single launch. createOrder is
     * lateinit, so it must be assigned before the button is tapped or the click throws. An empty
     * orderLegs selects the single-leg paths in both loadData and the click handler.
     */
    companion object{
        lateinit var createOrder: CreateOrder
        var orderLegs  = arrayListOf<Leg>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_order)
        // Shown when the order is sent and dismissed on every orderResponse emission. Because it
        // is cancellable, the user can hide it before the reply arrives.
        progress = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // Any exception while styling the action bar, including a null supportActionBar, is
        // swallowed, so theming failures leave the default bar.
        try {
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.navigationColor))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.navigationColor))
            val upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
            upArrow.setColorFilter(
                ThemeManager.sharedInsance.theme.navigationTextColorInt,
                PorterDuff.Mode.SRC_ATOP
            )
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            supportActionBar!!.setTitle("")
        }catch (e : Exception){}
        // Each extra is force-unwrapped, so launching without queryString, response or
        // account_number crashes onCreate.
        queryString = intent.getStringExtra("queryString")!!
        response  = intent.getStringExtra("response")!!
        account_number = intent.getStringExtra("account_number")!!
        // The response must be a JSON object holding an "order" object; otherwise JSONException is
        // thrown here.
        val obj = JSONObject(response)
        val orderModel = obj.getJSONObject("order")
        createOrderResponse = Gson().fromJson(orderModel.toString(),
            CreateOrderResponse::class.java)
        // Both calls read views and createOrderResponse, so they must come after setContentView
        // and the parsing above.
        applyTheme()
        loadData()
        mViewModel = ViewModelProviders.of(this).get(PreviewViewModel::class.java)
        // An "errors" key takes precedence over "order". An order whose status is anything but
        // "ok" only dismisses the progress HUD and shows nothing.
        mViewModel.orderResponse.observe(this, Observer {it ->
            val jsonObj = JSONObject(it);
            progress.dismiss()
            if(jsonObj.has("errors")){
                val errors = jsonObj.getJSONObject("errors")
                val error = errors.getString("error")
                Common.sharedInsance.showDialog(this, error)
            }else if(jsonObj.opt("order") is JSONObject){
                val order = jsonObj.getJSONObject("order")
                val status = order.getString("status")
                if(status == "ok"){
                    showDialog()
                }
            }
        })


        findViewById<Button>(R.id.btnPlaceOrder)!!.setOnClickListener {
            progress.show()
            val hashMapData: HashMap<String, String>
            // For a single leg, option_symbol is preferred and symbol is used only when
            // option_symbol is null.
            if(orderLegs.size == 0){
                val symbol = createOrderResponse.option_symbol ?: createOrderResponse.symbol

                // The order class depends only on whether OptionDecoder recognises the symbol as
                // an option.
                val whetherOption = OptionDecoder.sharedInstance.whetherOption(symbol)
                if(whetherOption){
                    createOrder.classString = OrderType.OPTION.queryStringValue
                }else{
                    createOrder.classString = OrderType.EQUITY.queryStringValue
                }

                hashMapData = createOrder.getHashMapData(false)

            }else{
                val whetherMultiLeg =
                    OtherParsers.sharedInstance.whetherMultiLeg(orderLegs)
                // An empty string from whetherMultiLeg selects MULTILEG with
                // multiLegOptionHashMapData. Any other result selects COMBO with
                // multiLegHashMapData.
                if(whetherMultiLeg == ""){
                    createOrder.classString = OrderType.MULTILEG.queryStringValue
                    hashMapData = createOrder.multiLegOptionHashMapData(orderLegs,  false)
                }else{
                    createOrder.classString = OrderType.COMBO.queryStringValue
                    hashMapData = createOrder.multiLegHashMapData(orderLegs,false)
                }
            }
            // Nothing is returned here; the outcome arrives later through the orderResponse
            // observer registered above.
            mViewModel.placeOrder(account_number,queryString, this, hashMapData)
        }
        val lineColor = ColorDrawable(ThemeManager.sharedInsance.theme.backgroundAccentColor)
        findViewById<ListView>(R.id.previewListView)!!.divider = lineColor
        // The divider height is set in raw pixels and is not scaled for screen density.
        findViewById<ListView>(R.id.previewListView)!!.dividerHeight = 50
    }
    /**
     * Builds one PreviewLeg per leg, but type, price, stop, costs, commission and duration always
     * come from createOrderResponse. For example, two orderLegs give two rows that share one set
     * of totals.
     */
    fun loadData(){
        val legs = arrayListOf<PreviewLeg>()
        if(orderLegs.size == 0 ){
            val symbol = createOrderResponse.option_symbol ?: createOrderResponse.symbol
            legs.add(PreviewLeg(symbol,Side.fromValue(createOrderResponse.side),createOrderResponse.quantity.toString()))
        }else{
            // The inclusive range 0..size-1 visits every index; this branch only runs when size is
            // at least 1.
            for( i in 0..orderLegs.size-1){
                legs.add(PreviewLeg(orderLegs[i].symbol,Side.fromValue(orderLegs[i].side),orderLegs[i].quantity.toString()))
            }
        }
        val model = PreviewOrder(legs,createOrderResponse.type, createOrderResponse.price,
            createOrderResponse.stop, createOrderResponse.order_cost, createOrderResponse.commission,
            createOrderResponse.cost,createOrderResponse.duration)
        // The adapter receives createOrderResponse.symbol even when option_symbol was used for the
        // single row.
        adapter = PreviewOrderAdapter(this, model,createOrderResponse.symbol, createOrderResponse.day_trades)
        findViewById<ListView>(R.id.previewListView)!!.adapter = adapter
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the preview without setting a result.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
    fun applyTheme(){
        findViewById<HtmlTextView>(R.id.brokageText)!!.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        findViewById<Button>(R.id.btnPlaceOrder)!!.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        // The cast requires the button's layout background to be a GradientDrawable; any other
        // drawable throws ClassCastException.
        var draw = findViewById<Button>(R.id.btnPlaceOrder)!!.getBackground() as GradientDrawable

        draw.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
        draw.setColor(ThemeManager.sharedInsance.theme.tintColor)

        findViewById<RelativeLayout>(R.id.previewMain).setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
        findViewById<ListView>(R.id.previewListView).setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
    }

    /**
     * The dialog is not cancelable, so Done is the only way out of it. Done dismisses the dialog,
     * sets result code 10 and finishes, letting the caller tell a placed order apart from a back
     * or up exit.
     */
    private fun showDialog(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_order_success)
        val imgReceipt = dialog.findViewById<ImageView>(R.id.imgReceipt)
        val btnDone = dialog.findViewById<Button>(R.id.btnDone)
        val txtOrderPlace = dialog.findViewById<TextView>(R.id.txtOrderPlace)
        val txtOrderReceived = dialog.findViewById<TextView>(R.id.txtOrderReceived)
        txtOrderPlace.setTextColor(ThemeManager.sharedInsance.theme.navigationColor)
        txtOrderReceived.setTextColor(ThemeManager.sharedInsance.theme.navigationColor)
        btnDone.setTextColor(ThemeManager.sharedInsance.theme.navigationTextColorInt)
        val gd = GradientDrawable()
        gd.setColor(ThemeManager.sharedInsance.theme.navigationColor)
        gd.cornerRadius = 8.0F
        btnDone?.setBackground(gd)
        val mainLayout = dialog.findViewById<RelativeLayout>(R.id.layout)
        val gdMain = GradientDrawable()
        gdMain.setColor(ThemeManager.sharedInsance.theme.tintColor)
        gdMain.cornerRadius = 8.0F
        mainLayout.background = gdMain
        imgReceipt.setImageResource(ThemeManager.sharedInsance.theme.receiptIcon)
        btnDone.setOnClickListener {
            dialog.dismiss()
            setResult(10)
            finish()
        }
        dialog.show()
    }
}
