/*
 * Runs the PIN unlock screen for a user who already holds tokens. Sign-in compares the entered
 * text with the stored pin. On a match, refreshToken shows a spinner and asks Authorize for new
 * tokens using the stored refresh token. A successful response is saved by parseAndSaveData, which
 * opens Main3Activity as a fresh task. A failed response sends the user back to LoginActivity. Log
 * out overwrites the stored pin, clears the logged-in flag and returns to login.
 */
package com.tallevo.rho.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.tallevo.rho.R
import com.tallevo.rho.Remote.Tradier.Authorize
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.kaopiz.kprogresshud.KProgressHUD

import kotlinx.android.synthetic.main.activity_pin.*

import org.json.JSONObject

class PinActivity : AppCompatActivity() {

     /**
      * Created in onCreate; the show and dismiss calls elsewhere assume that has already happened.
      */
     private lateinit var progress : KProgressHUD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin)
        // setCancellable(true) lets the user dismiss the spinner with back, and a dim amount of
        // 0.5 half-darkens the screen behind it.
        progress = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        btnLogOut.setOnClickListener {
            Common.sharedInsance.saveStringPreference("",this,"pin")
            Common.sharedInsance.saveBooleanPreference(false,this,"loggedin")
            startActivity(Intent(this,LoginActivity::class.java))
            finish()
        }

        btnSignIn.setOnClickListener {
            // The only check before comparing is that the field is not empty; any non-empty text
            // is then compared in full with the stored pin.
            if(edtPin1.text.toString() != ""){
                var pin = edtPin1.text.toString()
                if(Common.sharedInsance.getListPreference(this,"pin").equals(pin)){
                    refreshToken()
                }else{
                    Common.sharedInsance.showDialog(this,"Invalid PIN")
                }
            }else{
                Common.sharedInsance.showDialog(this,"Please enter a valid 4-digit PIN")
            }
        }
    }
    fun parseAndSaveData(response : String) {
        var jsonObject = JSONObject(response)
        Common.sharedInsance.saveStringPreference(jsonObject.getString("access_token"),this,"access_token")
        Common.sharedInsance.saveStringPreference(jsonObject.getString("refresh_token"),this,"refresh_token")
        Common.sharedInsance.saveBooleanPreference(true,this,"loggedin")

        Intent(this, Main3Activity::class.java).apply {
            // CLEAR_TASK combined with NEW_TASK empties the whole task, so this screen needs no
            // finish and back cannot return to it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
        }
    }

    fun refreshToken(){
        progress.show()
        val refreshToken = Common.sharedInsance.getListPreference(this,"refresh_token")
        // This Authorize overload takes the refresh token last instead of an authorization code.
        // The spinner is dismissed in both callbacks.
        Authorize(applicationContext, Constants.consumerKey, Constants.consumerSecret, Response.Listener<String> { response ->
            parseAndSaveData(response)
            progress.dismiss()


        }, Response.ErrorListener { error ->
            progress.dismiss()
            // Any refresh failure ends at the login screen, and finish keeps back from returning
            // here.
            startActivity(Intent(this,LoginActivity::class.java))
            finish()

            Log.d("Error Response", error.message + "")

        },refreshToken)
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause keeps the spinner from being left on screen while the activity is
        // out of the foreground.
        progress.dismiss()
    }

}
