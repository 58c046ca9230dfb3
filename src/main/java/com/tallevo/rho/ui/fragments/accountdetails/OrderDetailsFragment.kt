/*
 * Shows one order from the shared account order stream as a list of label/value rows, with buttons
 * to cancel or edit it and a menu entry that opens the symbol's detail screen. onCreateView reads
 * the account number and list position from the arguments and subscribes to AccountManager's
 * orderListSubject. On each emission it takes the order at that position, rebuilds itemList
 * through loadItemList and refreshes the adapter. Cancelling goes through a confirm dialog to
 * OrderDetailsViewModel.deleteOrder, whose deleteResponse and errorLive are observed once the view
 * model is created in onActivityCreated. Editing packs the order's fields into an Intent for
 * TradeActivity, and the subscription lives in compositeDisposable until onDestroyView.
 */
package com.tallevo.rho.ui.fragments.accountdetails

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.tallevo.rho.AccountManager
import com.tallevo.rho.Decoder.NewOrderTimeInForce
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.OrderType
import com.tallevo.rho.Decoder.Side
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.ItemView
import com.tallevo.rho.ui.Model.Order.Order
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.activities.TradeActivity
import com.tallevo.rho.ui.adapter.OrderDetailsAdapter
import com.tallevo.rho.ui.fragments.accountdetails.viewmodel.OrderDetailsViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants

import io.reactivex.disposables.CompositeDisposable

class OrderDetailsFragment : Fragment() {

    /**
     * Assigned only inside the orderListSubject callback, so it stays uninitialized until a
     * non-empty list is emitted; reading it earlier throws UninitializedPropertyAccessException,
     * which is why onCreateView checks isInitialized first.
     */
    lateinit var order: Order
    /**
     * Holds the order-list subscription, so clearing it in onDestroyView stops the callback from
     * touching views of a destroyed layout.
     */
    private val compositeDisposable = CompositeDisposable()
    lateinit var btnDelete: Button
    lateinit var btnUpdate: Button
    /**
     * Made visible only for orders that are open or pending when the view is created; otherwise it
     * keeps the visibility set by the layout.
     */
    lateinit var linearLayout: LinearLayout
    private lateinit var viewModel: OrderDetailsViewModel
    lateinit var accountNumber: String
    lateinit var orderDetailsMain: RelativeLayout
    /**
     * The same list instance is handed to OrderDetailsAdapter, so loadItemList mutates it in place
     * and notifyDataSetChanged is all the adapter needs.
     */
    val itemList = ArrayList<ItemView>()
    lateinit var adapter: OrderDetailsAdapter
    lateinit var orderDetailsListview: ListView
    /**
     * Index into each emitted order list, taken from the "position" argument; it stays 0 when
     * there are no arguments, and getInt also gives 0 for a missing key.
     */
    var position = 0

    companion object {
        @JvmStatic
        fun newInstance()=
                OrderDetailsFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_order_details, container, false)
        // With no arguments this block is skipped and accountNumber stays uninitialized; with
        // arguments, a missing "accountNumber" makes the !! throw.
        arguments?.let {
            accountNumber =
                it.getString("accountNumber")!!
            position = it.getInt("position")
        }

        setHasOptionsMenu(true)
        // If the subject emits on subscribe, this callback runs before the adapter below exists;
        // the isInitialized check covers that, and the adapter built afterwards still reads the
        // filled itemList.
        val ordersDisposable = AccountManager.sharedInstance.orderListSubject.subscribe{
            setTitle()
            // An empty list leaves the previous order and rows unchanged; a non-empty list must
            // hold more than position entries or it[position] throws.
            if(it.size > 0) {
                order = it[position]
                loadItemList()
                if(this::adapter.isInitialized)
                    adapter.notifyDataSetChanged()
            }

        }
        compositeDisposable.add(ordersDisposable)
        orderDetailsListview = view.findViewById(R.id.orderDetailsListview)
        adapter = OrderDetailsAdapter(activity as Context,itemList)
        orderDetailsListview.adapter = adapter

        orderDetailsMain = view.findViewById(R.id.orderDetailsMain)
        btnDelete = view.findViewById(R.id.btnDelete)
        btnUpdate = view.findViewById(R.id.btnUpdate)
        linearLayout = view.findViewById(R.id.linearLayout);

        // Evaluated once, from whatever order was loaded during subscription; later emissions do
        // not change this visibility.
        if(this::order.isInitialized && (order.status == "open" || order.status == "pending"))
            linearLayout.visibility = View.VISIBLE

        applyTheme()
        setTitle()
        // Tapping only asks for confirmation; the cancel request is sent from the dialog's
        // positive button.
        btnDelete.setOnClickListener {

                showConfirmDialog()


        }

        btnUpdate.setOnClickListener {
            // Every order field TradeActivity needs goes in as an extra, and the "update" extra
            // uses the same string as key and value.
            val intent = Intent(activity as Context, TradeActivity::class.java)
            intent.putExtra("update","update")
            intent.putExtra("ordertype", order.ordertype)
            intent.putExtra("orderclass", order.orderclass)
            intent.putExtra("side", order.side)
            intent.putExtra("id", order.id.toString())
            intent.putExtra("accountNumber",accountNumber)
            intent.putExtra("quantity", order.quantity)

            if(order.price != null)
                intent.putExtra("price",order.price)

            // timeinforce must be non-null or the !! throws; the extra holds
            // NewOrderTimeInForce.getFromValue's result, not the raw field.
            intent.putExtra("timeinforce",NewOrderTimeInForce.getFromValue(order.timeinforce!!))
            if(order.option_symbol != null){

            }

            // Multi-leg orders also carry their legs serialized to JSON with Gson, so the list
            // fits in a single string extra.
            if(order.num_legs != null && order.num_legs!! > 0){
                intent.putExtra("num_legs",order.num_legs)
                intent.putExtra("legs",Gson().toJson(order.legs))

            }
            // For option orders both "symbol" and "root_symbol" carry option_symbol; every other
            // class sends the plain symbol.
            if(order.orderclass == "option"){
                intent.putExtra("symbol",order.option_symbol)
                intent.putExtra("options",true)
                intent.putExtra("root_symbol",order.option_symbol)
            }
            else{
                intent.putExtra("symbol",order.symbol)
            }

            // Price extras are doubles with 0.0 for a null field; for example a "stop_limit" order
            // with price 12.5 and no stop price sends limit 12.5 and stop 0.0. Any other order
            // type adds no extra here beyond the "price" set above.
            when(order.ordertype) {
                "stop" -> intent.putExtra("stop", if(order.stop_price != null) order.stop_price!!.toDouble() else 0.toDouble())
                "limit"-> intent.putExtra("limit", if(order.price != null) order.price!!.toDouble() else 0.toDouble())
                "stop_limit"-> {
                    intent.putExtra("limit",if(order.price != null) order.price!!.toDouble() else 0.toDouble())
                    intent.putExtra("stop",if(order.stop_price != null) order.stop_price!!.toDouble() else 0.toDouble())
                }
                else-> {

                }
            }

            startActivity(intent)
        }

        return view


    }

    //adding observers
    fun observers(){
        // Needs viewModel, so it is called only from onActivityCreated. A successful cancel pops
        // this fragment off the back stack, and fragmentManager!! throws if the fragment is no
        // longer attached.
        viewModel.deleteResponse.observe(this) {

                fragmentManager!!.popBackStack()

        }
        // A failed cancel keeps the screen and shows the error.
        viewModel.errorLive.observe(this) {
            Common.sharedInsance.showDialogTitle(activity, it)
        }
    }

    /**
     * Both button backgrounds are cast to GradientDrawable, so the layout must give them shape
     * drawables; stroke and fill share the theme tint while the text uses navigationColor.
     */
    fun applyTheme(){
        val answerShape = btnDelete.background as GradientDrawable
        answerShape.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
        answerShape.setColor(ThemeManager.sharedInsance.theme.tintColor)
        btnDelete.setTextColor(ThemeManager.sharedInsance.theme.navigationColor)

        btnUpdate.setTextColor(ThemeManager.sharedInsance.theme.navigationColor)

        val updatebtn = btnUpdate.background as GradientDrawable
        updatebtn.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
        updatebtn.setColor(ThemeManager.sharedInsance.theme.tintColor)
        orderDetailsMain.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)

        val colorDrawable =  ColorDrawable(ThemeManager.sharedInsance.theme.lineColor)
        orderDetailsListview.divider = colorDrawable
        orderDetailsListview.dividerHeight = 1

    }

    /**
     * Wraps the title in a white font when the "darkTheme" preference is set and a black one
     * otherwise. The !! requires the preference call to return non-null, and the host must be an
     * AppCompatActivity with a support action bar.
     */
    fun setTitle(){
        val isdarkTheme = Common.sharedInsance.getBooleanPreference(
            activity as Context,
            "darkTheme"
        )
        if(isdarkTheme!! ){
            (activity as AppCompatActivity).supportActionBar!!.setTitle(
                Html.fromHtml("<font color='" + "#FFFFFF" + "'>" + activity!!.resources.getString(
                    R.string.orderdetails
                )+ "</font>")
            )
        }
        else{
            (activity as AppCompatActivity).supportActionBar!!.setTitle(
                Html.fromHtml("<font color='" + "#000000" + "'>" + activity!!.resources.getString(
                    R.string.orderdetails
                )+ "</font>")
            )
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment; observers() runs
        // right after because it dereferences viewModel.
        viewModel = ViewModelProviders.of(this).get(OrderDetailsViewModel::class.java)
        observers()
    }


    override fun onPause() {
        super.onPause()

    }

    /**
     * The menu is rebuilt only when the order has a symbol, and every item gets the title "View "
     * plus parseOnlySymbol's result. order must already be initialized here, or reading it throws.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if(order.symbol != null) {
            menu.clear()
            inflater.inflate(R.menu.order_details_menu, menu)
            val menuSize = menu?.size()
            menuSize?.let { size->
                order.let{ order->
                    for (i in 0 until size) {
                        val item = menu?.getItem(i)
                        val spanString = SpannableString(
                            "View " + OptionDecoder.sharedInstance.parseOnlySymbol(order.symbol)
                        )
                        // The span covers the whole title, so the entire text takes the theme
                        // tint.
                        spanString.setSpan(ForegroundColorSpan(ThemeManager.sharedInsance.theme.tintColor), 0, spanString.length, 0)
                        item?.title = spanString
                    }
                }

            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Any selected item opens SymbolDetailActivity for the parsed symbol and reports the selection
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val intent = Intent(activity as Context, SymbolDetailActivity::class.java)
        intent.putExtra("symbol", OptionDecoder.sharedInstance.parseOnlySymbol(order.symbol))
        startActivity(intent)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Builds and shows a two-button confirmation; the positive button is restyled after show()
     * because AlertDialog.getButton returns null before the dialog is shown.
     */
    fun showConfirmDialog() {
        // Late initialize an alert dialog object
        lateinit var dialog: AlertDialog


        // Initialize a new instance of alert dialog builder object
        val builder = AlertDialog.Builder(activity as Context)

        // Set a title for alert dialog
        builder.setTitle("Cancel Order?")

        // Set a message for alert dialog
        builder.setMessage("Are you sure you want to Cancel this order?")


        // On click listener for dialog buttons
        val dialogClickListener = DialogInterface.OnClickListener{di,which->
            when(which){
                // The id goes to the view model as a string; success and failure come back through
                // the LiveData watched in observers().
                DialogInterface.BUTTON_POSITIVE -> viewModel.deleteOrder(order.id.toString(),accountNumber)
                DialogInterface.BUTTON_NEGATIVE -> di.dismiss()
            }
        }

        // Set the alert dialog positive/yes button
        builder.setPositiveButton("Cancel Order",dialogClickListener)

        // Set the alert dialog negative/no button
        builder.setNegativeButton("Go Back",dialogClickListener)

        // Initialize the AlertDialog using builder object
        dialog = builder.create()

        // Finally, display the alert dialog
        dialog.show()

        // Get the alert dialog buttons reference
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

        // Change the alert dialog button text color
        positiveButton.setTextColor(Color.parseColor("#FFFF0000"))
    }


    /**
     * Clears and rebuilds every row so repeated emissions do not duplicate entries, and the add
     * order is the display order. Top-level rows come first, then one block per leg opened by a
     * header row.
     */
    fun loadItemList(){
        itemList.clear()

        // Option orders show the decoded option_symbol; other orders show symbol only when it is
        // non-null.
        if(order.orderclass == "option") {
            itemList.add(ItemView("Symbol",OptionDecoder.sharedInstance.parse(order.option_symbol),0,false))
        }
        else{
            order.symbol?.let {
                itemList.add(ItemView("Symbol",it,0,false))
            }
        }

        // Side and quantity appear only when num_legs is exactly 0; a null num_legs hides them as
        // well.
        if(order.side != null && order.num_legs != null && order.num_legs == 0) {
            itemList.add(ItemView("Side",Side.getFromValue(order.side!!),0,false))
        }



        if(order.quantity != null && order.num_legs != null && order.num_legs == 0) {
            itemList.add(ItemView("Quantity",order.quantity!!,0,false))
        }



        // Price rows depend on the type: "stop_limit" adds Stop Price then Limit Price, and "stop"
        // shows stop_price while open but avgprice under the same label otherwise. Unlisted types
        // add only the Order Type row, and the listed ones need their price fields non-null or the
        // !! throws.
        order.ordertype?.let {
            itemList.add(ItemView("Order Type",OrderType.getFromValue(it),0,false))
            when(it){
                "limit" ->{
                    itemList.add(ItemView("Limit Price",Common.sharedInsance.formatNumber(order.price!!.toDouble()),0,false))
                }
                "stop_limit" -> {
                    itemList.add(ItemView("Stop Price",Common.sharedInsance.formatNumber(order.stop_price!!.toDouble()),0,false))
                    itemList.add(ItemView("Limit Price",Common.sharedInsance.formatNumber(order.price!!.toDouble()),0,false))
                }
                "stop" -> {
                    if(order.status == "open")
                        itemList.add(ItemView("Stop Price",Common.sharedInsance.formatNumber(order.stop_price!!.toDouble()),0,false))
                    else
                        itemList.add(ItemView("Stop Price",Common.sharedInsance.formatNumber(order.avgprice),0,false))
                }
                "credit" -> {
                    itemList.add(ItemView("Net Credit",Common.sharedInsance.formatNumber(order.price!!.toDouble()),0,false))

                }
                "debit" -> {
                    itemList.add(ItemView("Net Debit",Common.sharedInsance.formatNumber(order.price!!.toDouble()),0,false))
                }
            }
        }

        // The value is parsed with Constants.orderDateFormat and rewritten as month, day, year and
        // a 12-hour time.
        if(order.create_date != null) {
            itemList.add(ItemView("Order Submitted",
                Common.sharedInsance.parseDateOrder(order.ordersubmitted,Constants.orderDateFormat,"MMM dd, yyyy hh:mm a"),0,false))
        }

        if(order.timeinforce != null){
            itemList.add(ItemView("Time In Force", NewOrderTimeInForce.getFromValue(order.timeinforce!!),0,false))
        }



        // status must be non-null; it is shown with the first letter capitalized by StringParser.
        itemList.add(ItemView("Status",StringParser.sharedInstance.capitalize(order.status!!),0,false))


        if(order.avgprice != null)
            itemList.add(ItemView("Average Price",Common.sharedInsance.formatNumberWithComma(order.avgprice),0,false))



        // Shown with its toString form, without number formatting.
        if(order.remainingQuantity != null)
            itemList.add(ItemView("Remaining Quantity",order.remainingQuantity.toString(),0,false))


        //multi legs options
        if(order.num_legs != null){
            // Walks indices 0 through num_legs - 1, so num_legs 0 gives an empty range; with
            // num_legs 2 the headers read "LEG 1" and "LEG 2". legs must hold at least num_legs
            // entries or the lookup throws.
            for( item in 0..(order.num_legs!! -1)) {
                val leg = order.legs!![item]
                // A header row: empty value and the last flag set to true, unlike every detail
                // row.
                itemList.add(ItemView("LEG ${item + 1}","",0,true))
                // Only orderclass "equity" shows a Stock row; every other class is decoded as an
                // option from option_symbol, which must be non-null.
                if(leg.orderclass == "equity"){
                    itemList.add(ItemView("Stock",leg.symbol!!,0,false))
                }
                else{
                    itemList.add(ItemView("Option",OptionDecoder.sharedInstance.parse(leg.option_symbol!!),0,false))
                }

                itemList.add(ItemView("Side",Side.getFromValue(leg.side!!),0,false))
                leg.quantity?.let {
                    itemList.add(ItemView("Quantity",it,0,false))
                }

                leg.ordertype?.let {
                    itemList.add(ItemView("Order Type",OrderType.getFromValue(it),0,false))
                    when(it){
                        "limit" ->{
                            itemList.add(ItemView("Limit Price",Common.sharedInsance.formatNumber(leg.price!!.toDouble()),0,false))
                        }
                        "stop_limit" -> {
                            itemList.add(ItemView("Stop Price",Common.sharedInsance.formatNumber(leg.stop_price!!.toDouble()),0,false))
                            itemList.add(ItemView("Limit Price",Common.sharedInsance.formatNumber(leg.price!!.toDouble()),0,false))
                        }
                        "stop" -> {
                            // The open-or-not choice for a stop leg uses the parent order's
                            // status, not the leg's.
                            if(order.status == "open")
                                itemList.add(ItemView("Stop Price",Common.sharedInsance.formatNumber(leg.stop_price!!.toDouble()),0,false))
                            else
                                itemList.add(ItemView("Stop Price",Common.sharedInsance.formatNumber(leg.avgprice),0,false))
                        }
                        "credit" -> {
                            itemList.add(ItemView("Net Credit",Common.sharedInsance.formatNumber(leg.price!!.toDouble()),0,false))

                        }
                        "debit" -> {
                            itemList.add(ItemView("Net Debit",Common.sharedInsance.formatNumber(leg.price!!.toDouble()),0,false))
                        }
                    }
                }

                // Time in force, average price and remaining quantity in each leg block come from
                // the parent order, so they repeat unchanged for every leg; only the Status row
                // reads the leg.
                if(order.timeinforce != null)
                    itemList.add(ItemView("Time In Force", NewOrderTimeInForce.getFromValue(order.timeinforce!!),0,false))


                itemList.add(ItemView("Status",StringParser.sharedInstance.capitalize(leg.status!!),0,false))

                if(order.avgprice != null)
                    itemList.add(ItemView("Average Price",Common.sharedInsance.formatNumberWithComma(order.avgprice),0,false))


                if(order.remainingQuantity != null)
                    itemList.add(ItemView("Remaining Quantity",order.remainingQuantity.toString(),0,false))
            }
        }


    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Refreshes the action-bar title as soon as the fragment attaches to its host.
        setTitle()
    }

    override fun onDetach() {
        super.onDetach()
        setTitle()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the subscription but keeps the container usable, so a later
        // onCreateView can add a new one.
        compositeDisposable.clear()




    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Re-applies the title whenever the fragment is marked visible to the user.
        if(isVisibleToUser){
            setTitle()
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Both branches only log; hiding or showing changes no state.
        if (hidden) {
            Log.d("", " is NOT on screen")
        } else {
            Log.d("", " is NOT on screen")
        }
    }




}
