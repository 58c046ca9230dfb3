/*
 * Shows a Disclosures screen whose text view can open links, with an action bar and background
 * colored by the current ThemeManager theme. All theming is done inside a try block, so a failure
 * there leaves default styling but the screen still opens. The home button closes the activity.
 */
package com.tallevo.rho.ui.activities

import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager

class DisclosureWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclosure_web_view)

        // Any exception thrown while theming is swallowed, so the link handling set after the
        // block is still applied.
        try {
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()))

            //To change color for back button
            val upArrow =
                resources.getDrawable(R.drawable.abc_ic_ab_back_material)
            upArrow.setColorFilter(
                ThemeManager.sharedInsance.theme.getNavigationTextColorInt(),
                PorterDuff.Mode.SRC_ATOP
            )
            supportActionBar!!.setHomeAsUpIndicator(upArrow)

            // The title text uses the information value label color rather than the navigation
            // text color.
            supportActionBar!!.title =
                Html.fromHtml("<font color='" + (ThemeManager.sharedInsance.theme.getInformationValueLabelColor()) + "'>Disclosures</font>")
            findViewById<LinearLayout>(R.id.layoutMain).setBackgroundColor(
                ThemeManager.sharedInsance.theme.getBackgroundColor()
            )
            findViewById<TextView>(R.id.webView).setTextColor(
                ThemeManager.sharedInsance.theme.getInformationValueLabelColor()
            )
        } catch (e: Exception) {

        }
        // LinkMovementMethod lets links inside this TextView respond to taps.
        findViewById<TextView>(R.id.webView).setMovementMethod(LinkMovementMethod.getInstance());
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the home press as handled without passing it to super.
            return true;
        }
        return super.onOptionsItemSelected(item)
    }
}
