/*
 * Shows a pre-auth account screen filled from a PreAuthEnum passed in the launching intent under
 * "accountSpecific". onCreate copies the enum's text fields into the labels and button, turns its
 * displayImage name into a drawable, and wires the two buttons. The bottom button opens
 * SubscriptionDetailsActivity for CommisionFree and opens the sign-up URL through loadSignUp for
 * any other value. Dismiss only finishes the screen.
 */
package com.tallevo.rho.ui.activities.preauth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tallevo.rho.R
import com.tallevo.rho.ui.Model.preauth.PreAuthEnum

class AccountSpecificActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_specific)
        // The cast is nullable, so a missing extra gives null here and every safe-call field read
        // below then yields null.
        val accountSpecific = intent.getSerializableExtra("accountSpecific") as PreAuthEnum?
        findViewById<TextView>(R.id.lblTitle).setText(accountSpecific?.title)
        findViewById<TextView>(R.id.lblSubTitle).setText(accountSpecific?.subTitle)
        findViewById<TextView>(R.id.lblDescription)
                .setText(accountSpecific?.specificationDescription)
        findViewById<Button>(R.id.bottomButton)
                .text = accountSpecific?.primaryActionButtonTitle
        findViewById<TextView>(R.id.lblMoreInfo).text = accountSpecific?.moreInformation
        // No default type is passed, so displayImage must include the resource type, such as
        // "drawable/name". A name that matches nothing gives id 0.
        val imageResId = resources.getIdentifier(accountSpecific?.displayImage, null, packageName)
        val image = resources.getDrawable(imageResId)
        findViewById<ImageView>(R.id.accountSpecificImage).setImageDrawable(image)
        findViewById<Button>(R.id.bottomButton).setOnClickListener {
            // Identity comparison works because enum constants are single instances. A null extra
            // falls through to the sign-up branch.
            if (accountSpecific === PreAuthEnum.CommisionFree) startActivity(Intent(this@AccountSpecificActivity, SubscriptionDetailsActivity::class.java)) else loadSignUp()
        }
        findViewById<Button>(R.id.btnDismiss).setOnClickListener { finish() }
    }

    /**
     * Builds a VIEW intent for the signupurl string and tries Chrome first. If Chrome cannot
     * handle it, the package is cleared so any app that handles the URL can open it.
     */
    fun loadSignUp() {
        val url = this@AccountSpecificActivity.getString(R.string.signupurl)
        var i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK starts the browser in a task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.setPackage("com.android.chrome")
        try {
            this@AccountSpecificActivity.startActivity(i)
        } catch (e: ActivityNotFoundException) {
            // Chrome browser presumably not installed so allow user to choose instead
            i.setPackage(null)
            // A second failure is swallowed, so with no app that handles the URL the tap does
            // nothing.
            try {
                startActivity(i)
            } catch (e2: ActivityNotFoundException) {
            }
        }
    }
}
