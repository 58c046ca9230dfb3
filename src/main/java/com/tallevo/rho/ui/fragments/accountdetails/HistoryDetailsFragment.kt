/*
 * Shows one account history entry as a list of label and value rows. onCreateView reads a
 * parcelled History from the fragment arguments. parseDetails turns it into ItemView rows in
 * itemList, and a HistoryDetailsAdapter binds that list to the ListView. Colours from ThemeManager
 * are then applied to the background and the list dividers. onPrepareOptionsMenu hides three menu
 * items, and onActivityCreated colours the action bar title to suit the stored dark-theme
 * preference.
 */
package com.tallevo.rho.ui.fragments.accountdetails

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.History
import com.tallevo.rho.ui.Model.ItemView
import com.tallevo.rho.ui.adapter.HistoryDetailsAdapter
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants

class HistoryDetailsFragment : Fragment() {
    /**
     * Assigned only when arguments exist, so a fragment created without a "history" parcel fails
     * as soon as parseDetails reads this property.
     */
    lateinit var history: History
    lateinit var historyDetailsListview: ListView
    /**
     * The adapter is built on this same list, and parseDetails clears and refills it in place.
     */
    val itemList = ArrayList<ItemView>()
    lateinit var adapter: HistoryDetailsAdapter
    lateinit var historyDetailsMain: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_history_details, container, false)
        if (arguments != null) {
            // The bundle must hold the entry under the key "history", because the non-null
            // assertion throws if the key is absent.
            history = requireArguments().getParcelable("history")!!
        }
        historyDetailsListview = root.findViewById(R.id.historyDetailsListview)
        setHasOptionsMenu(true)

        // Runs before the adapter is constructed, so the list already holds every row when it is
        // first bound.
        parseDetails()
        adapter = HistoryDetailsAdapter(activity, itemList)
        historyDetailsListview.setAdapter(adapter)
        historyDetailsMain = root.findViewById(R.id.historyDetailsMain)
        historyDetailsMain.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
        val colorDrawable = ColorDrawable(ThemeManager.sharedInsance.theme.lineColor)
        historyDetailsListview.setDivider(colorDrawable)
        historyDetailsListview.setDividerHeight(1)
        return root
    }

    /**
     * Picks the layout from the entry. A "trade" operation gives six rows: Symbol, Quantity,
     * Amount, Commision, Total Price and Date. An entry with a journal or an adjustment gives
     * Description, Amount and Date, checked in that order. Anything else gives the same three rows
     * with "-" as the description.
     */
    fun parseDetails() {
        val formattedAmount = StringParser.sharedInstance.currencyFormatter(history!!.amount)
        // Clearing first keeps a repeated call from appending duplicate rows.
        itemList.clear()
        // A trade operation requires a non-null trade, since every row in this branch asserts it.
        if (history!!.operation == "trade") {
            itemList.add(
                ItemView(
                    "Symbol",
                    OptionDecoder.sharedInstance.parse(history!!.trade!!.symbol),
                    0,
                    false
                )
            )
            itemList.add(ItemView("Quantity", history!!.trade!!.quantity.toString(), 0, false))
            itemList.add(ItemView("Amount", formattedAmount, 0, false))
            // A commission of zero or more is shown as the currency prefix followed by the number.
            // A negative value such as -2.5 is shown with its absolute value 2.5 and a leading
            // "-", so the minus sign sits before the currency prefix.
            if (history!!.trade!!.commission >= 0) {
                itemList.add(
                    ItemView(
                        "Commision",
                        Constants.currency + Common.sharedInsance.formatNumberWithComma(
                            history!!.trade!!.commission
                        ),
                        0,
                        false
                    )
                )
            } else {
                itemList.add(
                    ItemView(
                        "Commision",
                        "-" + Constants.currency + Common.sharedInsance.formatNumberWithComma(
                            Math.abs(history!!.trade!!.commission)
                        ),
                        0,
                        false
                    )
                )
            }
            itemList.add(
                ItemView(
                    "Total Price",
                    Constants.currency + Common.sharedInsance.formatNumberWithComma(
                        history!!.trade!!.price
                    ),
                    0,
                    false
                )
            )
            // Reformats the stored date from Constants.historyDateFormat into an abbreviated
            // month, a two-digit day and a four-digit year.
            itemList.add(
                ItemView(
                    "Date",
                    Common.sharedInsance.parseDate(
                        history!!.date, Constants.historyDateFormat,
                        "MMM dd, yyyy"
                    ),
                    0,
                    false
                )
            )
        } else if (history!!.journal != null) {
            itemList.add(ItemView("Description", history!!.journal!!.description, 0, false))
            itemList.add(ItemView("Amount", formattedAmount, 0, false))
            itemList.add(
                ItemView(
                    "Date",
                    Common.sharedInsance.parseDate(
                        history!!.date, Constants.historyDateFormat,
                        "MMM dd, yyyy"
                    ),
                    0,
                    false
                )
            )
        } else if (history!!.adjustment != null) {
            itemList.add(ItemView("Description", history!!.adjustment!!.description, 0, false))
            itemList.add(ItemView("Amount", formattedAmount, 0, false))
            itemList.add(
                ItemView(
                    "Date",
                    Common.sharedInsance.parseDate(
                        history!!.date, Constants.historyDateFormat,
                        "MMM dd, yyyy"
                    ),
                    0,
                    false
                )
            )
        } else {
            // Entries that are neither trades nor carry a journal or adjustment have no
            // description text, so a dash fills the row.
            itemList.add(ItemView("Description", "-", 0, false))
            itemList.add(ItemView("Amount", formattedAmount, 0, false))
            itemList.add(
                ItemView(
                    "Date",
                    Common.sharedInsance.parseDate(
                        history!!.date, Constants.historyDateFormat,
                        "MMM dd, yyyy"
                    ),
                    0,
                    false
                )
            )
        }
    }

    /**
     * Each lookup is null-checked because the current menu may not contain that item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        var item = menu.findItem(R.id.watchlist)
        if (item != null) item.isVisible = false
        item = menu.findItem(R.id.filterHistory)
        if (item != null) item.isVisible = false
        item = menu.findItem(R.id.filterOrder)
        if (item != null) item.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is wrapped in an HTML font tag: white when the dark theme is on, black
        // otherwise. The preference result is asserted non-null, so a missing value throws here.
        val darkTheme =
            Common.sharedInsance.getBooleanPreference(activity, "darkTheme")
        if (darkTheme!!) {
            (activity as AppCompatActivity).supportActionBar!!
                .setTitle(Html.fromHtml("<font color='#FFFFFF'>" + activity!!.resources.getString(R.string.historydetails) + "</font>"))
        } else {
            (activity as AppCompatActivity).supportActionBar!!
                .setTitle(Html.fromHtml("<font color='#000000'>" + activity!!.resources.getString(R.string.historydetails) + "</font>"))
        }
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        /**
         * Returns a fragment with no arguments, so the caller must attach a bundle holding
         * "history" before the view is created.
         */
        @JvmStatic
        fun newInstance(): HistoryDetailsFragment {
            return HistoryDetailsFragment()
        }
    }
}
