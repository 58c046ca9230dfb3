/*
 * Shows the details of a single gain record as a themed, divided list of label/value rows. The
 * record arrives as a Parcelable under the "gain" argument key, the key GainsFragment writes
 * before it opens this screen. onCreateView builds the rows and the adapter. onActivityCreated
 * sets the action-bar title colour from the dark-theme preference. onPrepareOptionsMenu hides two
 * filter items that do not apply to this screen.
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
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.Gains
import com.tallevo.rho.ui.Model.ItemView
import com.tallevo.rho.ui.adapter.GainsDetailsAdapter
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants

class GainsDetailsFragment : Fragment() {
    lateinit var gainDetailsListview: ListView
    lateinit var adapter: GainsDetailsAdapter
    /**
     * Row data handed to GainsDetailsAdapter; it is cleared before each build so a recreated view
     * does not duplicate rows.
     */
    val itemList = ArrayList<ItemView>()
    lateinit var gains: Gains
    lateinit var gainDetailsMain: LinearLayout

    companion object {
        @JvmStatic
        fun newInstance(): GainsDetailsFragment = GainsDetailsFragment()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val thisView =  inflater.inflate(
            R.layout.fragment_gains_list, container,
            false)
        // Precondition: the arguments must hold a non-null "gain" Parcelable. Without arguments,
        // gains stays uninitialized and reading it on the next lines throws.
        arguments?.let {
            gains = it.getParcelable("gain")!!
        }
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
        val common = Common.sharedInsance
        // The raw value drives the row colour, while the formatted string below is what gets
        // displayed.
        val totalGain = gains.totalGain
        val totalgain = StringParser.sharedInstance.currencyFormatter(gains.totalGain)
        gainDetailsListview = thisView.findViewById<ListView>(R.id.gainDetailsListview)
        itemList.clear()
        itemList.add(ItemView(
            "Symbol",
            OptionDecoder.sharedInstance.parse(gains.symbol),
            0,
            false
        ))
        // Math.round rounds to the nearest whole number, so a quantity of 10.5 is shown as 11 and
        // 10.4 as 10.
        itemList.add(ItemView(
            "Quantity",
            Math.round(gains.quantity).toString(),
            0,
            false
        ))
        // Cost and proceeds get the currency prefix plus comma grouping from Common, unlike total
        // gain, which uses StringParser's currency formatter.
        itemList.add(ItemView("Cost","${Constants.currency}${common.formatNumberWithComma(gains.cost)}",0,false))
        itemList.add(ItemView("Proceeds","${Constants.currency}${common.formatNumberWithComma(gains.proceeds)}",0,false))
        // Only this row passes a non-zero third argument, a colour chosen by ChangeDirection from
        // the total gain's value. The percentage is appended in parentheses.
        itemList.add(ItemView("Total Gain","$totalgain (${Common.sharedInsance.formatNumber(gains.totalGaiPercn)}%)",ChangeDirection.COLOR.getColor(totalGain.toFloat()),false))
        // Both dates are converted from Constants.gainDateFormat to an abbreviated month,
        // two-digit day and four-digit year.
        itemList.add(ItemView("Open Date",common.parseDate(gains.openData,Constants.gainDateFormat,"MMM dd, yyyy"),0,false))
        itemList.add(ItemView("Close Date",common.parseDate(gains.closeDate,Constants.gainDateFormat,"MMM dd, yyyy"),0,false))
        adapter = GainsDetailsAdapter(
            activity,
            itemList
        )
        gainDetailsListview.adapter = adapter
        gainDetailsMain = thisView.findViewById(R.id.gainDetailsMain)
        gainDetailsMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())
        val color = ThemeManager.sharedInsance.theme.getLineColor()
        val colorDrawable = ColorDrawable(color)
        gainDetailsListview.divider = colorDrawable
        // A one-pixel divider in the theme's line colour.
        gainDetailsListview.dividerHeight = 1
        return thisView
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val darkTheme = Common.sharedInsance.getBooleanPreference(activity, "darkTheme")
        // The preference is read as nullable and forced non-null, so a missing value throws here.
        // The title text is wrapped in a white font tag for the dark theme and a black one
        // otherwise.
        if (darkTheme!!){
            (activity as AppCompatActivity).supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+activity!!.getResources().getString(R.string.gaindetails)  + "</font>"))
        }else{
            (activity as AppCompatActivity).supportActionBar!!.setTitle(Html.fromHtml("<font color='#000000'>"+activity!!.getResources().getString(R.string.gaindetails)  + "</font>"))
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // findItem returns null when the current menu lacks the item, hence the checks.
        val filterTransaction = menu.findItem(R.id.filterOrder)
        if (filterTransaction != null) {
            filterTransaction.isVisible = false
        }
        val filterHistory = menu.findItem(R.id.filterHistory)
        if (filterHistory != null) {
            filterHistory.isVisible = false

        }

    }


}
