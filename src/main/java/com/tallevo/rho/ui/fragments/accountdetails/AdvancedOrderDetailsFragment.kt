/*
 * Shows the legs of one order as a flat list of label/value rows in a ListView, and lets the user
 * cancel the order when its status is open or pending. onCreateView inflates the views, binds the
 * adapter to itemList, applies theme colours, reads the order and account from the arguments and
 * fills the list through loadItemList. onActivityCreated then gets the view model and subscribes
 * to its delete and error streams. The cancel button opens a confirmation dialog that calls
 * deleteOrder, and a delete response pops this fragment off the back stack.
 */
package com.tallevo.rho.ui.fragments.accountdetails

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.Decoder.NewOrderTimeInForce
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.OrderType
import com.tallevo.rho.Decoder.Side
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.ItemView
import com.tallevo.rho.ui.Model.Order.Order
import com.tallevo.rho.ui.Model.Order.OrderLeg
import com.tallevo.rho.ui.adapter.OrderDetailsAdapter
import com.tallevo.rho.ui.fragments.accountdetails.viewmodel.OrderDetailsViewModel
import com.tallevo.rho.utilities.Common

import io.reactivex.disposables.CompositeDisposable

class AdvancedOrderDetailsFragment : Fragment() {

    /**
     * The adapter holds this same list instance, so loadItemList clears and refills it in place
     * instead of assigning a new list.
     */
    val itemList = ArrayList<ItemView>()
    private lateinit var viewModel: OrderDetailsViewModel
    private val compositeDisposable = CompositeDisposable()
    lateinit var accountNumber: String
    var position = 0
    /**
     * Set only when arguments are present; loadItemList and the cancel dialog read it without
     * checking that it was initialised.
     */
    lateinit var order : Order

    lateinit var orderDetailsListview: ListView
    lateinit var orderDetailsMain: RelativeLayout
    lateinit var btnDelete: Button
    lateinit var linearLayout : LinearLayout
    lateinit var adapter : OrderDetailsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_advanced_order_details, container, false)
        // Needed so that onCreateOptionsMenu is called, which clears the menu.
        setHasOptionsMenu(true)
        orderDetailsListview = view.findViewById(R.id.orderDetailsListview)
        // The adapter is built before the arguments are read, so it sees an empty list until
        // loadItemList fills it.
        adapter = OrderDetailsAdapter(activity as Context, itemList)
        orderDetailsListview.adapter = adapter
        orderDetailsMain = view.findViewById(R.id.orderDetailsMain)
        btnDelete = view.findViewById(R.id.btnDelete)
        linearLayout = view.findViewById(R.id.linearLayout)
        // Must run after the views above are looked up, because it writes to btnDelete,
        // orderDetailsMain and the list view.
        applyTheme()
        setTitle()
        btnDelete.setOnClickListener {
            showConfirmDialog()
        }
        // The !! calls throw if the "order" or "accountNumber" argument is missing.
        arguments?.let {
            this.order = it.getParcelable("order")!!
            this.accountNumber = it.getString("accountNumber")!!
            this.position = it.getInt("position")

            loadItemList()
            if(::adapter.isInitialized){
                adapter.notifyDataSetChanged()
            }
        }
        setTitle()

        // The cancel bar is made visible only for open or pending orders; otherwise it keeps the
        // visibility the layout declares.
        if((::order.isInitialized && order.status== "open") || (::order.isInitialized && order.status== "pending"))
        {
            linearLayout.visibility = View.VISIBLE
        }

        return view
    }

    fun applyTheme() {
        // The cast requires the button background to be a GradientDrawable. Stroke and fill share
        // the tint colour, so the border blends into the fill, and the text uses the navigation
        // colour.
        val drawable = btnDelete.background as GradientDrawable
        drawable.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
        drawable.setColor(ThemeManager.sharedInsance.theme.tintColor)
        btnDelete.setTextColor(ThemeManager.sharedInsance.theme.navigationColor)

        orderDetailsMain.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)

        val colorDrawable = ColorDrawable(ThemeManager.sharedInsance.theme.lineColor)
        orderDetailsListview.divider = colorDrawable
        // The divider between rows is one pixel tall and uses the theme's line colour.
        orderDetailsListview.dividerHeight = 1
    }

    fun setTitle() {
        // The !! throws if the preference lookup returns null.
        val darkTheme = Common.sharedInsance.getBooleanPreference(activity as Context, "darkTheme")
        // The title is wrapped in a font tag, white in the dark theme and black otherwise, and
        // Html.fromHtml turns that tag into a coloured span.
        if(darkTheme!!){
            (activity as AppCompatActivity).supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>" + activity!!.resources.getString(R.string.orderdetails) + "</font>")

        }
        else{
            (activity as AppCompatActivity).supportActionBar!!.title = Html.fromHtml("<font color='#000000'>" + activity!!.resources.getString(R.string.orderdetails) + "</font>")

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment. observers and deleteOrder both need it, so it
        // must be assigned before the user can confirm a cancel.
        viewModel = ViewModelProviders.of(this).get(OrderDetailsViewModel::class.java)
        observers()
    }

    /**
     * Each leg adds a header row (flag true) and then its detail rows. For example, an equity
     * limit leg with a quantity and a time in force but no average price gives Header, Stock,
     * Side, Quantity, Order Type, Limit Price, Time In Force and Status. A Remaining Quantity row
     * follows if the order has one.
     */
    fun loadItemList() {
        itemList.clear()

        for (x in 0..order!!.legs!!.size - 1) {
            val leg = order!!.legs!![x]

            // The header is numbered from 1 by passing x + 1 to Common.ordinal.
            itemList.add(
                ItemView(
                    Common.ordinal(x + 1) + " Order", ""
                    , 0, true
                )
            )
            // Any orderclass other than "equity" is treated as an option and decoded from
            // option_symbol, which must be non-null.
            if (leg.orderclass == "equity") {
                itemList.add(
                    ItemView(
                        "Stock", leg.symbol!!
                        , 0, false
                    )
                )
            } else {
                itemList.add(
                    ItemView(
                        "Option", OptionDecoder.sharedInstance.parse(leg.option_symbol!!)
                        , 0, false
                    )
                )
            }
            itemList.add(
                ItemView(
                    "Side", Side.getFromValue(leg.side!!)
                    , 0, false
                )
            )
            // Quantity, order type, time in force and average price are optional and skipped when
            // null. Side and status are required through !!.
            if (leg.quantity != null) {
                itemList.add(
                    ItemView(
                        "Quantity", leg.quantity!!
                        , 0, false
                    )
                )
            }
            if (leg.ordertype != null) {
                itemList.add(
                    ItemView(
                        "Order Type",OrderType.getFromValue(leg.ordertype!!)
                        , 0, false
                    )
                )
                // The price rows depend on the order type; a type not listed here, such as a
                // market order, adds no price row.
                when (leg.ordertype) {
                    "limit" -> {
                        itemList.add(
                            ItemView(
                                "Limit Price", Common.sharedInsance.formatNumber(leg.price!!.toDouble())
                                , 0, false
                            )
                        )
                    }
                    "credit" -> {
                        itemList.add(
                            ItemView(
                                "Net Credit", Common.sharedInsance.formatNumber(leg.price!!.toDouble())
                                , 0, false
                            )
                        )
                    }
                    "debit" -> {
                        itemList.add(
                            ItemView(
                                "Net Debit", Common.sharedInsance.formatNumber(leg.price!!.toDouble())
                                , 0, false
                            )
                        )
                    }
                    "stop" -> {
                        // An open stop order shows its stop_price. In any other status, avgprice
                        // is shown under the Stop Price label.
                        if (order.status == "open") {
                            itemList.add(
                                ItemView(
                                    "Stop Price", Common.sharedInsance.formatNumber(leg.stop_price!!.toDouble())
                                    , 0, false
                                )
                            )
                        } else {
                            itemList.add(
                                ItemView(
                                    "Stop Price", Common.sharedInsance.formatNumber(leg.avgprice)
                                    , 0, false
                                )
                            )
                        }
                    }
                    "stop_limit" -> {
                        // A stop-limit leg adds two rows, stop first and then limit, and both
                        // prices must be non-null.
                        itemList.add(
                            ItemView(
                                "Stop Price",
                                Common.sharedInsance.formatNumber(leg.stop_price!!.toDouble())
                                , 0, false
                            )
                        )
                        itemList.add(
                            ItemView(
                                "Limit Price",
                                Common.sharedInsance.formatNumber(leg.price!!.toDouble())
                                , 0, false
                            )
                        )
                    }
                }
            }
            if (leg.timeinforce != null) {
                itemList.add(
                    ItemView(
                        "Time In Force", NewOrderTimeInForce.getFromValue(leg.timeinforce!!)
                        , 0, false
                    )
                )
            }

            itemList.add(
                ItemView(
                    "Status", StringParser.sharedInstance.capitalize(leg.status!!)
                    , 0, false
                )
            )
            if (leg.avgprice != null) {
                itemList.add(
                    ItemView(
                        "Average Price", Common.sharedInsance.formatNumberWithComma(leg.avgprice)
                        , 0, false
                    )
                )
            }
            // remainingQuantity belongs to the order, not the leg, so the same row is repeated
            // under every leg.
            if (order.remainingQuantity != null) {
                itemList.add(
                    ItemView(
                        "Remaining Quantity", order.remainingQuantity.toString()
                        , 0, false
                    )
                )
            }
        }
    }
    fun observers() {
        // Any delete response closes this screen; the emitted value itself is ignored. Using this
        // fragment as the lifecycle owner stops delivery once the fragment is destroyed.
        viewModel.deleteResponse.observe(this, Observer {

            fragmentManager!!.popBackStack()

        })
        viewModel.errorLive.observe(this, Observer {
            // Errors from the view model are shown in a titled dialog rather than closing the
            // screen.
            Common.sharedInsance.showDialogTitle(activity, it)
        })


    }



    /**
     * Confirming sends the order id as a string, plus the account number, to deleteOrder. The
     * outcome comes back only through the deleteResponse or errorLive observers.
     */
    fun showConfirmDialog() {
        AlertDialog.Builder(activity!!)
            .setTitle("Cancel Order?")
            .setMessage("Are you sure you want to Cancel this order?")
            .setPositiveButton("Cancel Order", DialogInterface.OnClickListener { dialog, which ->

                viewModel.deleteOrder(order.id.toString(), accountNumber)

            })
            .setNegativeButton("Go Back", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
            .show()
            .also {
                // getButton returns null until the dialog is shown, so the red colour is applied
                // inside also, after show().
                it.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(Color.RED)
            }

    }

    /**
     * Clearing removes menu items already added by earlier contributors, so this screen shows none
     * of them.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    companion object {
        /**
         * Creates the fragment with no arguments. The caller must supply "order", "accountNumber"
         * and "position" before the view is created, or the order stays uninitialised.
         */
        @JvmStatic
        fun newInstance() =
            AdvancedOrderDetailsFragment()
    }
}
