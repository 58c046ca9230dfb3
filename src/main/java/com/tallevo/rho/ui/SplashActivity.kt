/*
 * Decides, after a three-second splash delay, which screen the app opens on and, for a logged-in
 * user, which unlock step guards it. A delayed Runnable posted in onCreate reads stored
 * preferences and the keyguard state. It then starts the login, PIN, PIN-creation or dashboard
 * screen, or begins biometric or device-credential confirmation. Both confirmation paths lead to
 * refreshToken, which exchanges the stored refresh token through Authorize. On success,
 * parseAndSaveData stores the new tokens and opens the dashboard; any failure falls back to
 * LoginActivity.
 */
package com.tallevo.rho.ui

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.tallevo.rho.BuildConfig
import com.tallevo.rho.CreatePinActivity
import com.tallevo.rho.R
import com.tallevo.rho.Remote.Tradier.Authorize
import com.tallevo.rho.fingerprint.BiometricCallback
import com.tallevo.rho.fingerprint.BiometricManager
import com.tallevo.rho.fingerprint.BiometricUtils
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.kaopiz.kprogresshud.KProgressHUD
import javax.crypto.Cipher
import org.json.JSONObject

/**
 * Acts as its own BiometricCallback, so the outcome of the prompt started in
 * displayBiometricPrompt arrives in the override methods below.
 */
class SplashActivity : AppCompatActivity(),BiometricCallback {
    private val TAG = javaClass.simpleName
    private lateinit var mDelayHandler: Handler
    private val SPLASH_DELAY: Long = 3000 //3 seconds
    private val KEY_NAME = "my_key"
    private val SECRET_BYTE_ARRAY = byteArrayOf(1, 2, 3, 4, 5, 6)
    /**
     * Request code that onActivityResult matches to recognize the result of the device-credential
     * screen.
     */
    private val REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1
    private lateinit var mKeyguardManager: KeyguardManager
    private var cipher: Cipher? = null
    private lateinit var progress: KProgressHUD
    var userResponse = ""

    /**
     * Runs once on the main thread after SPLASH_DELAY; the isFinishing check skips all routing if
     * the activity was already closing, for example after back was pressed during the splash.
     */
    internal val mRunnable: Runnable = Runnable {
        if (!isFinishing) {
            // Resets the stored "selectedaccount" value to -1 on every launch, before any branch
            // is taken.
            Common.sharedInsance.saveIntPreference(-1, this@SplashActivity, "selectedaccount")

            // Sandbox and staging build types, matched case-insensitively, skip every login and
            // unlock check and open Main3Activity directly.
            if(BuildConfig.BUILD_TYPE.equals("sandbox",true)||BuildConfig.BUILD_TYPE.equals("staging",true)){
                val intent = Intent(applicationContext, Main3Activity::class.java)
                startActivity(intent)
                finish()
            }else {
                /*
                    Check if the user has skipeed using a pin
                 */
                val istPinSkipped = Common.sharedInsance.getBooleanPreference(this@SplashActivity, "pin_skipped")
                // A skipped PIN takes precedence over the logged-in state: the user goes to
                // LoginActivity even if "loggedin" is true.
                if(istPinSkipped){
                    val intent = Intent(applicationContext, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                    return@Runnable
                }

                /*
                    Check if the user is logged in...if they are show them the pin screen
                    otherwise send them to the login screen
                 */
                val isLoggedIn = Common.sharedInsance.getBooleanPreference(this@SplashActivity, "loggedin")
                if (isLoggedIn) {
                    // Without a secure lock screen, neither biometrics nor device credentials are
                    // used, so only the app PIN remains: an existing PIN opens PinActivity,
                    // otherwise CreatePinActivity.
                    if (!mKeyguardManager.isKeyguardSecure) {
                        // Show a message that the user hasn't set up a lock screen.
                        Toast.makeText(
                            this@SplashActivity,
                            "Secure lock screen hasn't set up.\n"
                                    + "Go to 'Settings -> Security -> Screenlock' to set up a lock screen",
                            Toast.LENGTH_LONG
                        ).show()
                        if (!Common.sharedInsance.getListPreference(this@SplashActivity, "pin").equals("")) {
                            val intent = Intent(this@SplashActivity, PinActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            val intent = Intent(this@SplashActivity, CreatePinActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        return@Runnable
                    }

                    // Biometrics are used only when the hardware, prompt support and an available
                    // fingerprint are all present and the user enabled "touch_id"; if any is
                    // missing, the flow continues below.
                    if (BiometricUtils.isHardwareSupported(this@SplashActivity) && BiometricUtils.isBiometricPromptEnabled()
                        && BiometricUtils.isFingerprintAvailable(this@SplashActivity)
                    ) {
                        val touchIDAllowed = Common.sharedInsance.getBooleanPreference(this@SplashActivity, "touch_id")

                        if (touchIDAllowed) {
                            /*
                                Use Touch ID
                            */
                            displayBiometricPrompt()
                            // Returns without starting a screen; navigation happens later through
                            // the BiometricCallback overrides.
                            return@Runnable
                        }

                    }

                    // Device-credential confirmation is offered only on devices without biometric
                    // hardware, so a device with the hardware but with touch_id off falls through
                    // to the PIN. The keyguard is always secure at this point, since the insecure
                    // case returned above.
                    if (!BiometricUtils.isHardwareSupported(this@SplashActivity)) {
                        if (mKeyguardManager.isKeyguardSecure()) {
                            showAuthenticationScreen()
                            return@Runnable
                        }
                    }

                    /*
                        Switch from TouchID to user PIN
                    */
                    val existingPin =
                        Common.sharedInsance.getListPreference(this@SplashActivity, "pin")
                    if (!existingPin.equals("")) {
                        val intent = Intent(
                            this@SplashActivity,
                            PinActivity::class.java
                        )
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(
                            this@SplashActivity,
                            CreatePinActivity::class.java
                        )
                        startActivity(intent)
                        finish()
                    }
                } else {
                    val intent = Intent(applicationContext, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Created on the main thread, so the posted Runnable also runs on the UI thread.
        mDelayHandler = Handler()
        // Built here but not shown; refreshToken shows and dismisses it around the token request.
        // Cancellable, so the user can hide it while the request is still pending.
        progress = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        mKeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // Posted last, after mKeyguardManager and progress are initialized, because the Runnable
        // and the paths it starts use both.
        mDelayHandler.postDelayed(mRunnable, SPLASH_DELAY)

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Called after a successful biometric or device-credential check; it always ends on either the
     * dashboard or LoginActivity.
     */
    fun refreshToken() {
        progress.show()
        val refresh_token = Common.sharedInsance.getListPreference(this@SplashActivity,"refresh_token")
        // Authorize receives the consumer key and secret plus the stored refresh token; the two
        // listeners decide where the user goes next.
        Authorize(applicationContext, Constants.consumerKey, Constants.consumerSecret,
            Response.Listener { response ->

                try {
                    parseAndSaveData(response)

                } catch (e: Exception) {
                    val i = Intent(this@SplashActivity, LoginActivity::class.java)
                    startActivity(i)
                    finish()
                }

                // Reached on both the success and exception paths, after the next screen has
                // already been started.
                progress.dismiss()
            }, Response.ErrorListener {
                progress.dismiss()
                val i = Intent(this@SplashActivity, LoginActivity::class.java)
                startActivity(i)
                finish()
                // it may be null here, so it?.message+"" logs the text "null" rather than
                // throwing.
                Log.d("Error Response", it?.message+"")}, refresh_token)


    }

    /**
     * Shows the prompt with the app name as title and "Login to your <app name> account" as
     * subtitle, passing this activity to receive the callbacks.
     */
    fun displayBiometricPrompt() {
        BiometricManager.BiometricBuilder(this)
            .setTitle(getString(R.string.app_name))
            .setSubtitle(StringBuilder().append("Login to your").append(" ").append(getString(R.string.app_name)).append(" ").append("account").toString())
            .setDescription("Unlock your screen with PIN, pattern, password or Fingerprint")
            .setNegativeButtonText("Cancel")
            .build()
            .authenticate(this)
    }

    /**
     * The support and availability callbacks from here through
     * onBiometricAuthenticationInternalError only log and start no screen.
     */
    override fun onSdkVersionNotSupported() {
        Log.d(TAG,"onSdkVersionNotSupported")

    }

    override fun onBiometricAuthenticationNotSupported() {
        Log.d(TAG,"onBiometricAuthenticationNotSupported")

    }

    override fun onBiometricAuthenticationNotAvailable() {
        Log.d(TAG,"onBiometricAuthenticationNotAvailable")

    }

    override fun onBiometricAuthenticationPermissionNotGranted() {
        Log.d(TAG,"onBiometricAuthenticationPermissionNotGranted")

    }

    override fun onBiometricAuthenticationInternalError(error: String?) {
        Log.d(TAG,"onBiometricAuthenticationInternalError:"+error)
    }

    override fun onAuthenticationFailed() {
        Log.d(TAG,"onAuthenticationFailed")

    }

    /**
     * Cancellation falls back to LoginActivity rather than to the PIN screen.
     */
    override fun onAuthenticationCancelled() {
        Log.d(TAG,"onAuthenticationCancelled")
        val intent = Intent(this@SplashActivity, LoginActivity::class.java)
        startActivity(intent)
        finish()

    }

    /**
     * Biometric success alone does not open the dashboard; the stored refresh token must still be
     * exchanged first.
     */
    override fun onAuthenticationSuccessful() {
        Log.d(TAG,"onAuthenticationSuccessful")
        refreshToken()
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {

        Log.d(TAG,"onAuthenticationHelp: helpCode="+helpCode+" helpString="+helpString)
    }

    /**
     * An error finishes the splash without starting another screen. Failures only log, so the
     * splash stays where it is; a cancellation goes to LoginActivity.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
        Log.d(TAG,"onAuthenticationError"+errString)
        finish()
    }


    /**
     * JSONObject and getString throw JSONException on malformed input or a missing key, and
     * refreshToken catches it. The writes run in order, so if "refresh_token" is missing, the new
     * access_token has already been saved before the throw.
     */
    fun parseAndSaveData(response: String){
        val obj = JSONObject(response)


        Common.sharedInsance.saveStringPreference(obj.getString("access_token"), this@SplashActivity, "access_token")
        Common.sharedInsance.saveStringPreference(obj.getString("refresh_token"), this@SplashActivity, "refresh_token")

        // Marks the user as logged in, so the next launch takes the unlock path in mRunnable.
        Common.sharedInsance.saveBooleanPreference(true, this@SplashActivity, "loggedin")

        /*
            Send them to the dashboard
         */
        val i = Intent(this@SplashActivity, Main3Activity::class.java)


        startActivity(i)
        finish()

    }//parse and save data

    /**
     * Launches the system lock-screen confirmation with the same title and subtitle as the
     * biometric prompt. Its result returns through onActivityResult under
     * REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS.
     */
    private fun showAuthenticationScreen() {


        val intent = mKeyguardManager.createConfirmDeviceCredentialIntent(
            getString(R.string.app_name),
            java.lang.StringBuilder().append("Login to your").append(" ").append(getString(
                R.string.app_name)).append(" ").append("account").toString()
        )
        // The intent is null when no secure lock screen is set; in that case nothing starts and
        // the splash stays open.
        if (intent != null)
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS)


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored here.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            // RESULT_OK means the device credential was confirmed, so tokens are refreshed just as
            // after biometric success.
            if (resultCode == RESULT_OK) {
                refreshToken()
            }else{

                /*
                    The user didn't confirm the device credentials...only provide the
                    username and password.
                */
                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }
}
