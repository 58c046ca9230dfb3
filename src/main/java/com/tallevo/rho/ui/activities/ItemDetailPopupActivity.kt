/*
 * Opens a popup screen for item details that has a custom action bar with a themed cancel button
 * and a pie chart. Tapping cancel finishes the activity, and the chart's center hole is enlarged
 * so that it draws as a thin ring.
 */
package com.tallevo.rho.ui.activities

import android.os.Bundle
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.github.mikephil.charting.charts.PieChart
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager

class ItemDetailPopupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_detail_popup)

        // The custom view has to be set and shown before customView can return it for the button
        // lookup.
        supportActionBar!!.setCustomView(R.layout.custom_actionbar_symbol_details)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        val custom = supportActionBar!!.customView
        val backButton = custom.findViewById<ImageButton>(R.id.btnCancel)
        backButton.setImageResource(ThemeManager.sharedInsance.theme.getCancelIcon())
        // Captures the activity so that the click lambda can finish it.
        var activityParent = this

        backButton.setOnClickListener {
            activityParent.finish()
        }

        // In MPAndroidChart, holeRadius is a percentage of the chart radius, so 92 leaves only the
        // outer 8 percent as the visible ring.
        findViewById<PieChart>(R.id.categoryChart).holeRadius = 92f
    }
}
