/*
 * Builds a screen of three tappable rows, each with an icon, a title and a description.
 * onCreateView inflates the layout, finds each row's views, colors them from the shared theme and
 * attaches a click handler to each row container. Every handler starts
 * AdvancedOrderDetailsActivity with "advancedClass" set to "oco" and the same "textcolor". The
 * rows differ only in the "type" extra: the top row sends STOCKS, the middle OPTION and the bottom
 * STOCKOPTION.
 */
package com.tallevo.rho.ui.fragments.advancedorders

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.activities.advancedorders.AdvancedOrderDetailsActivity

class OCOFragment : Fragment() {
    /**
     * Row containers and their child views stay null until onCreateView looks them up. A view
     * whose id is missing from the layout also stays null, and the ?. calls below then skip it.
     */
    var topView: RelativeLayout? = null
    var middleLayout: RelativeLayout? = null
    var bottomLayout: RelativeLayout? = null
    var iv_samestock: ImageView? = null
    var iv_sameoption: ImageView? = null
    var iv_samestockoption: ImageView? = null
    var tv_samestock: TextView? = null
    var tv_samestockDesc: TextView? = null
    var tv_sameoption: TextView? = null
    var tv_sameoptionDesc: TextView? = null
    var tv_samestockoption: TextView? = null
    var tv_samestockoptionDesc: TextView? = null
    /**
     * Every row's click handler sends this as the "textcolor" string extra, and nothing in this
     * class changes it.
     */
    var textColor: String = "#279CD3"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself; attaching here would add it twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_o_c_o, container, false)
        iv_samestock = rootView.findViewById(R.id.samestock)
        tv_samestock = rootView.findViewById(R.id.tv_same_stock)
        tv_samestockDesc = rootView.findViewById(R.id.tv_same_stock_description)
        iv_sameoption = rootView.findViewById(R.id.sameoptions)
        tv_sameoption = rootView.findViewById(R.id.tv_same_option)
        tv_sameoptionDesc = rootView.findViewById(R.id.tv_same_option_description)
        iv_samestockoption = rootView.findViewById(R.id.samestockoptions)
        tv_samestockoption = rootView.findViewById(R.id.tv_stock_or_option)
        tv_samestockoptionDesc = rootView.findViewById(R.id.tv_stock_or_option_description)
        topView = rootView.findViewById(R.id.topView)
        middleLayout = rootView.findViewById(R.id.middleLayout)
        bottomLayout = rootView.findViewById(R.id.bottomLayout)
        // Both text views in a row get the same theme label color, and the middle and bottom rows
        // below repeat this pattern.
        tv_samestock?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        tv_samestockDesc?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        iv_samestock?.setBackgroundColor(ThemeManager.sharedInsance.theme.getImageBackground())
        // The icon resource comes from the current theme, so each theme can supply its own picture
        // for each row. activity!! requires the fragment to be attached, which holds while
        // onCreateView runs.
        iv_samestock?.setImageDrawable(
            this.activity!!.resources.getDrawable(ThemeManager.sharedInsance.theme.getOCOStockIcon(), getActivity()!!.getTheme())
        )

        // A single-color filter paints the icon's visible pixels in tintColor. The shape comes
        // from the theme icon and the color from this resource.
        iv_samestock?.setColorFilter(this.activity!!.resources.getColor(R.color.tintColor, getActivity()!!.getTheme()))

        tv_sameoption?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        tv_sameoptionDesc?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        iv_sameoption?.setBackgroundColor(ThemeManager.sharedInsance.theme.getImageBackground())

        iv_sameoption?.setImageDrawable(
            this.activity!!.resources.getDrawable(ThemeManager.sharedInsance.theme.getOCOOptionIcon(), getActivity()!!.getTheme())
        )

        iv_sameoption?.setColorFilter(this.activity!!.resources.getColor(R.color.tintColor, getActivity()!!.getTheme()))
        tv_samestockoption?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        tv_samestockoptionDesc?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        iv_samestockoption?.setBackgroundColor(ThemeManager.sharedInsance.theme.getImageBackground())
        iv_samestockoption?.setImageDrawable(
            this.activity!!.resources.getDrawable(ThemeManager.sharedInsance.theme.getOCOStockOptionIcon(), getActivity()!!.getTheme())
        )

        iv_samestockoption?.setColorFilter(this.activity!!.resources.getColor(R.color.tintColor, getActivity()!!.getTheme()))
        // activity is read when the row is tapped, so the fragment must still be attached then,
        // because activity!! throws on null.
        bottomLayout?.setOnClickListener{
            val intent = Intent(activity!!, AdvancedOrderDetailsActivity::class.java)
            // The key strings and values form what the receiving activity gets. Changing any of
            // them here changes that activity's input for this row.
            intent.putExtra("type", "STOCKOPTION")
            intent.putExtra("advancedClass", "oco")
            intent.putExtra("textcolor", textColor)
            startActivity(intent)
        }

        middleLayout?.setOnClickListener {
            val intent = Intent(activity!!, AdvancedOrderDetailsActivity::class.java)
            intent.putExtra("type", "OPTION")
            intent.putExtra("textcolor", textColor)
            intent.putExtra("advancedClass", "oco")
            startActivity(intent)
        }

        topView?.setOnClickListener{
            val intent = Intent(activity!!, AdvancedOrderDetailsActivity::class.java)
            intent.putExtra("type", "STOCKS")
            intent.putExtra("advancedClass", "oco")
            intent.putExtra("textcolor", textColor)
            startActivity(intent)
        }

        return rootView
    }
}
