/*
 * Runs the sign-in screen. It shows a tabbed pager of pre-login pages, a link that opens the
 * sign-up page in a browser, and a login button that starts OauthLoginActivity for a result. When
 * that activity returns OK with a code extra, authorize trades the code for tokens through
 * Authorize. parseAndSaveData then stores both tokens and the logged-in flag. The screen moves on
 * to CreatePinActivity when the device has no secure lock screen, otherwise to Main3Activity, and
 * finishes itself.
 */
package com.tallevo.rho.ui

import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.google.android.material.tabs.TabLayoutMediator
import com.tallevo.rho.CreatePinActivity
import com.tallevo.rho.R
import com.tallevo.rho.Remote.OauthLoginActivity
import com.tallevo.rho.Remote.Tradier.Authorize
import com.tallevo.rho.ui.adapter.PreAuthPagerAdapter
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    /**
     * Set in onCreate, and parseAndSaveData dereferences it with !!, so it depends on onCreate
     * having run first.
     */
    private var mKeyguardManager: KeyguardManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mKeyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        
        txtCreateAccount.setOnClickListener {
            val url = getString(R.string.signupurl)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Pinning one package makes startActivity throw ActivityNotFoundException when that
            // package cannot handle the view intent. The catch below is what provides the
            // fallback, and a second failure is ignored silently.
            i.setPackage("com.android.chrome")
            try {
                startActivity(i)
            } catch (ex: ActivityNotFoundException) {
                // Chrome browser presumably not installed so allow user to choose instead
                i.setPackage(null)
                try {
                    startActivity(i)
                } catch (e2: ActivityNotFoundException) {
                }
            }
        }
        btnLogin.setOnClickListener {
            val intent = Intent(this,OauthLoginActivity::class.java)
            // The consumer key and redirect URI travel as extras for OauthLoginActivity to read.
            intent.putExtra("consumer_key",Constants.consumerKey)
            intent.putExtra("redirect_uri",Constants.redirectURI)
            // Request code 1 here must match the check in onActivityResult, or the result is never
            // handled.
            startActivityForResult(intent,1)

        }


        viewPager2.adapter = PreAuthPagerAdapter(this)
        // Attach the tab layout to the view pager
        TabLayoutMediator(tabLayout, viewPager2) {tab, position ->
        }.attach()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 with RESULT_OK is handled, so a cancelled login leaves the user on
        // this screen. A null code starts no token exchange.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                val code = data!!.getStringExtra("code")
                if(code != null)
                authorize(code)
            }
        }
    }


    /**
     * Exchanges the authorization code for tokens. Any exception while parsing is caught, so a
     * malformed response leaves the user here with a message. Request errors only produce a debug
     * log.
     */
    fun authorize(authorizationCode : String){
        Authorize(applicationContext,authorizationCode, Constants.consumerKey, Constants.consumerSecret, Response.Listener<String> { response ->

            try {
                parseAndSaveData(response)
            } catch (e: Exception) {
                Log.d("Error Response", e.message + "")
                Toast.makeText(this, "Login failed. Please try again.", Toast.LENGTH_LONG).show()
            }

        }, Response.ErrorListener { error ->

            var statusCode: Int? = null
            // networkResponse is null when no HTTP response arrived, for example on a timeout, and
            // statusCode stays null in that case.
            statusCode = error.networkResponse?.statusCode

            Log.d("Error Response", error.message + "")

        })
    }

    /**
     * getString throws JSONException if a key is absent. Both tokens are read before either
     * is saved, so nothing is stored when a key is missing.
     */
    fun parseAndSaveData(response : String) {
        var jsonObject = JSONObject(response)
        val accessToken = jsonObject.getString("access_token")
        val refreshToken = jsonObject.getString("refresh_token")
        // The logged-in flag is written only after both tokens, so this method never sets it
        // without them.
        Common.sharedInsance.saveStringPreference(accessToken,this,"access_token")
        Common.sharedInsance.saveStringPreference(refreshToken,this,"refresh_token")
        Common.sharedInsance.saveBooleanPreference(true,this,"loggedin")

        when {
            // isKeyguardSecure is true when a PIN, pattern or password lock is set. Without one,
            // the user is sent to create an app PIN instead of reaching the main screen.
            !mKeyguardManager!!.isKeyguardSecure -> {

                Toast.makeText(this,
                    "Secure lock screen hasn't set up.\n"
                            + "Go to 'Settings -> Security -> Screenlock' to set up a lock screen",
                    Toast.LENGTH_LONG).show()
                startActivity(Intent(this,CreatePinActivity::class.java))
                finish()

            }
            else -> {

                startActivity(Intent(this, Main3Activity::class.java))
                // finish removes this screen in either branch, so back does not return to login.
                finish()
            }
        }
    }

}
