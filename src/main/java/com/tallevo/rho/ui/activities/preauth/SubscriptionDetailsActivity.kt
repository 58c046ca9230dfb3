/*
 * Shows the subscription details screen that the commission-free pre-auth path opens. onCreate
 * fills both the sign-up and subscribe buttons with the theme's pre-auth colour. Both buttons call
 * openSignup, which opens the sign-up URL the same way AccountSpecificActivity.loadSignUp does.
 * The back button only finishes the screen.
 */
package com.tallevo.rho.ui.activities.preauth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager

class SubscriptionDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_details)
        findViewById<ImageButton>(R.id.backButton).setOnClickListener { finish() }


        val btnSignUp: Button = findViewById<Button>(R.id.btnSignup)
        // The cast needs the button background in the layout to be a GradientDrawable, or it
        // throws ClassCastException.
        val signupDrawable = btnSignUp.background as GradientDrawable
        // The stroke is 2 pixels wide and uses the same colour as the fill, so the border blends
        // into the button.
        signupDrawable.setStroke(2, ThemeManager.sharedInsance.theme.getPreAuthColor())
        signupDrawable.setColor(ThemeManager.sharedInsance.theme.getPreAuthColor())
        findViewById<Button>(R.id.btnSignup).setOnClickListener { openSignup() }

        val btnSubscribe: Button = findViewById<Button>(R.id.btnSubscribe)
        val subscribeDrawable = btnSubscribe.background as GradientDrawable
        subscribeDrawable.setStroke(2, ThemeManager.sharedInsance.theme.getPreAuthColor())
        subscribeDrawable.setColor(ThemeManager.sharedInsance.theme.getPreAuthColor())
        // Subscribe leads to the same sign-up page as the sign-up button.
        findViewById<Button>(R.id.btnSubscribe).setOnClickListener { openSignup() }
    }

    /**
     * Tries Chrome first, then clears the package so the system can pick any app that handles the
     * URL.
     */
    fun openSignup() {
        val url = this@SubscriptionDetailsActivity.getString(R.string.signupurl)
        var i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.setPackage("com.android.chrome")
        try {
            this@SubscriptionDetailsActivity.startActivity(i)
        } catch (e: ActivityNotFoundException) {
            // Chrome browser presumably not installed so allow user to choose instead
            i.setPackage(null)
            // A failure here is ignored, so the tap then has no effect.
            try {
                startActivity(i)
            } catch (e2: ActivityNotFoundException) {
            }
        }
    }
}
