/*
 * Shows the three order choices (same stock, same option, stock or option) as tappable rows and
 * opens the advanced-order details screen for the row the user picks. onCreateView inflates the
 * layout, looks up each row's icon, title, description and container, and colours the text and
 * icons from the shared ThemeManager theme. It then gives each container a click listener that
 * starts AdvancedOrderDetailsActivity. Each listener sends the same "advancedClass" and
 * "textcolor" extras and a "type" extra that differs per row.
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

class OTOFragment : Fragment() {
    /**
     * The view fields stay null until onCreateView fills them, so nothing else should read them
     * before the view exists.
     */
    var iv_samestock: ImageView? = null
    var tv_samestock: TextView? = null
    var tv_samestockDesc: TextView? = null
    var iv_sameoption: ImageView? = null
    var tv_sameoption: TextView? = null
    var tv_sameoptionDesc: TextView? = null
    var iv_samestockoption: ImageView? = null
    var tv_samestockoption: TextView? = null
    var tv_samestockoptionDesc: TextView? = null
    var topView: RelativeLayout? = null
    var middleLayout: RelativeLayout? = null
    var bottomLayout: RelativeLayout? = null
    /**
     * This hex string is never applied to a view here; it is only passed unchanged as the
     * "textcolor" extra with every launch.
     */
    var textColor = "#279CD3"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_o_t_o, container, false)
        iv_samestock = view.findViewById(R.id.samestock)
        tv_samestock = view.findViewById(R.id.tv_oto_same_stock)
        tv_samestockDesc = view.findViewById(R.id.tv_stock_description)
        iv_sameoption = view.findViewById(R.id.sameoptions)
        tv_sameoption = view.findViewById(R.id.tv_oto_same_option)
        tv_sameoptionDesc = view.findViewById(R.id.tv_same_option_description)
        iv_samestockoption = view.findViewById(R.id.samestockoptions)
        tv_samestockoption = view.findViewById(R.id.tv_oto_stock_or_option)
        tv_samestockoptionDesc = view.findViewById(R.id.tv_stock_or_option_description)
        topView = view.findViewById(R.id.topView)
        middleLayout = view.findViewById(R.id.middleLayout)
        bottomLayout = view.findViewById(R.id.bottomLayout)
        // findViewById returns null when the id is missing from the layout, so each view is
        // checked and styled on its own, and a missing view only skips its own styling.
        if (tv_samestock != null) {
            tv_samestock!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }
        if (tv_samestockDesc != null) {
            tv_samestockDesc!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }
        if (iv_samestock != null) {
            iv_samestock!!.setBackgroundColor(ThemeManager.sharedInsance.theme.imageBackground)
            // The icon is tinted with R.color.tintColor, resolved against the activity's theme,
            // while its background comes from the ThemeManager theme; requireActivity throws if
            // the fragment is not attached.
            iv_samestock!!.setColorFilter(
                requireActivity().getResources().getColor(
                    R.color.tintColor,
                    requireActivity().getTheme()
                )
            )
        }
        if (tv_sameoption != null) {
            tv_sameoption!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }
        if (tv_sameoptionDesc != null) {
            tv_sameoptionDesc!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }
        if (iv_sameoption != null) {
            iv_sameoption!!.setBackgroundColor(ThemeManager.sharedInsance.theme.imageBackground)
            iv_sameoption!!.setColorFilter(
                requireActivity().getResources().getColor(
                    R.color.tintColor,
                    requireActivity().getTheme()
                )
            )
        }
        if (tv_samestockoption != null) {
            tv_samestockoption!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }
        if (tv_samestockoptionDesc != null) {
            tv_samestockoptionDesc!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        }
        if (iv_samestockoption != null) {
            iv_samestockoption!!.setBackgroundColor(ThemeManager.sharedInsance.theme.imageBackground)
            iv_samestockoption!!.setColorFilter(
                requireActivity().getResources().getColor(
                    R.color.tintColor,
                    requireActivity().getTheme()
                )
            )
        }
        // Containers map to "type" values: bottom to "STOCKOPTION", middle to "OPTION", top to
        // "STOCKS". All three also send "advancedClass" as "oto" and the same textColor.
        if (bottomLayout != null) {
            bottomLayout!!.setOnClickListener(View.OnClickListener { v: View? ->
                val intent =
                    Intent(requireActivity(), AdvancedOrderDetailsActivity::class.java)
                // These key and value strings must match exactly what the receiving activity
                // reads, since the extras are looked up by spelling.
                intent.putExtra("type", "STOCKOPTION")
                intent.putExtra("textcolor", textColor)
                intent.putExtra("advancedClass", "oto")
                startActivity(intent)
            })
        }
        if (middleLayout != null) {
            middleLayout!!.setOnClickListener(View.OnClickListener { v: View? ->
                val intent =
                    Intent(requireActivity(), AdvancedOrderDetailsActivity::class.java)
                intent.putExtra("type", "OPTION")
                intent.putExtra("textcolor", textColor)
                intent.putExtra("advancedClass", "oto")
                startActivity(intent)
            })
        }
        if (topView != null) {
            topView!!.setOnClickListener(View.OnClickListener { v: View? ->
                val intent =
                    Intent(requireActivity(), AdvancedOrderDetailsActivity::class.java)
                // The order of putExtra calls does not matter; only the keys and values reach the
                // activity.
                intent.putExtra("type", "STOCKS")
                intent.putExtra("advancedClass", "oto")
                intent.putExtra("textcolor", textColor)
                startActivity(intent)
            })
        }
        return view
    }
}
