/*
 * Builds the same kind of three-row screen from its own layout, and every row starts
 * AdvancedOrderDetailsActivity with "advancedClass" set to "otoco". Theme colors are applied to
 * the labels and icon backgrounds, and tintColor is laid over each icon. No icon drawable is set
 * in code, so each ImageView keeps the image its layout gives it before being tinted. The top,
 * middle and bottom rows send "type" values STOCKS, OPTION and STOCKOPTION.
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

class OTOCOFragment : Fragment() {
    /**
     * These views stay null until onCreateView finds them, and the ?. calls skip any view whose id
     * the layout lacks.
     */
    var iv_samestock: ImageView? = null
    var iv_sameoption: ImageView? = null
    var iv_samestockoption: ImageView? = null
    var tv_samestock: TextView? = null
    var tv_samestockDesc: TextView? = null
    var tv_sameoption: TextView? = null
    var tv_sameoptionDesc: TextView? = null
    var tv_samestockoption: TextView? = null
    var tv_samestockoptionDesc: TextView? = null
    var topView: RelativeLayout? = null
    var middleLayout: RelativeLayout? = null
    var bottomLayout: RelativeLayout? = null
    /**
     * Sent unchanged as the "textcolor" extra by all three handlers.
     */
    var textColor: String = "#279CD3"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        val rootView: View = inflater.inflate(R.layout.fragment_o_t_o_c_o, container, false)
        iv_samestock = rootView.findViewById(R.id.samestock)
        // The text ids here carry an otoco prefix, while the image and row ids share names with
        // the OCO layout. Each lookup searches only this fragment's inflated view, so the shared
        // names cannot pick up views from the other screen.
        tv_samestock = rootView.findViewById(R.id.tv_otoco_same_stock)
        tv_samestockDesc = rootView.findViewById(R.id.tv_otoco_stock_description)
        iv_sameoption = rootView.findViewById(R.id.sameoptions)
        tv_sameoption = rootView.findViewById(R.id.tv_otoco_same_option)
        tv_sameoptionDesc = rootView.findViewById(R.id.tv_otoco_same_option_description)
        iv_samestockoption = rootView.findViewById(R.id.samestockoptions)
        tv_samestockoption = rootView.findViewById(R.id.tv_otoco_stock_or_option)
        tv_samestockoptionDesc = rootView.findViewById(R.id.tv_otoco_stock_or_option_description)
        topView = rootView.findViewById(R.id.topView)
        middleLayout = rootView.findViewById(R.id.middleLayout)
        bottomLayout = rootView.findViewById(R.id.bottomLayout)
        tv_samestock?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        tv_samestockDesc?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        iv_samestock?.setBackgroundColor(ThemeManager.sharedInsance.theme.getImageBackground())
        // The single-color filter recolors whatever drawable the layout put in the ImageView.
        // activity!! needs the fragment attached, which holds during onCreateView.
        iv_samestock?.setColorFilter(this.activity!!.resources.getColor(R.color.tintColor, getActivity()!!.getTheme()))
        tv_sameoption?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        tv_sameoptionDesc?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        iv_sameoption?.setBackgroundColor(ThemeManager.sharedInsance.theme.getImageBackground())

        iv_sameoption?.setColorFilter(this.activity!!.resources.getColor(R.color.tintColor, getActivity()!!.getTheme()))
        tv_samestockoption?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        tv_samestockoptionDesc?.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
        iv_samestockoption?.setBackgroundColor(ThemeManager.sharedInsance.theme.getImageBackground())
        iv_samestockoption?.setColorFilter(this.activity!!.resources.getColor(R.color.tintColor, getActivity()!!.getTheme()))
        // activity is read when the row is tapped, so the fragment must still be attached then, or
        // activity!! throws.
        bottomLayout?.setOnClickListener {
            val intent = Intent(activity!!, AdvancedOrderDetailsActivity::class.java)
            // The "type" value is the only extra that differs between the three rows. Changing a
            // key or value string changes what the receiving activity is given.
            intent.putExtra("type", "STOCKOPTION")
            intent.putExtra("textcolor", textColor)
            intent.putExtra("advancedClass", "otoco")
            startActivity(intent)
        }
        middleLayout?.setOnClickListener{
            val intent = Intent(activity!!, AdvancedOrderDetailsActivity::class.java)
            intent.putExtra("type", "OPTION")
            intent.putExtra("textcolor", textColor)
            intent.putExtra("advancedClass", "otoco")
            startActivity(intent)
        }

        topView?.setOnClickListener{
            val intent = Intent(activity!!, AdvancedOrderDetailsActivity::class.java)
            intent.putExtra("type", "STOCKS")
            intent.putExtra("textcolor", textColor)
            intent.putExtra("advancedClass", "otoco")
            startActivity(intent)
        }

        return rootView
    }
}
