/*
 * Exercises the PIN gate. The test first gets a genuine refresh token from the server's authorize
 * page and the app's Authorize call. It then seeds the stored preferences so SplashActivity takes
 * the logged-in path to PinActivity. A wrong PIN must show a refusal and leave the refresh token
 * untouched. The right PIN must renew the tokens and open the main screen, and Log Out must clear
 * the logged-in flag and return to login.
 */
package com.tallevo.rho.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.tallevo.rho.R;
import com.tallevo.rho.Remote.Tradier.Authorize;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.LoginActivity;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.PinActivity;
import com.tallevo.rho.ui.SplashActivity;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** PIN: a logged-in start asks for the PIN; a wrong one is refused, the right one renews the tokens and opens the main screen; log out leads to login. */
public class PinTest extends RhoTest {
    @Test
    public void wrongPinRefusedRightPinReachesMain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A refresh token the server issued: its authorize page's code, exchanged by the app's Authorize.
        HttpURLConnection page = (HttpURLConnection) new URL(SERVER.url() + "/v1/oauth/authorize?client_id=" + Constants.consumerKey).openConnection();
        // Redirects are not followed, so the Location header carrying the code can be read.
        page.setInstanceFollowRedirects(false);
        String code = page.getHeaderField("Location").replaceAll(".*code=([^&]*).*", "$1");
        String[] answer = new String[1];
        // Authorize answers asynchronously. Success stores the raw response and failure stores a
        // "failed " message, so the wait below ends either way. On failure, the JSON parse that
        // follows throws.
        new Authorize(ctx, code, Constants.consumerKey, Constants.consumerSecret, r -> answer[0] = r, e -> answer[0] = "failed " + e);
        waitFor("tokens", () -> answer[0] != null);
        String refresh = new JSONObject(answer[0]).getString("refresh_token");
        // These three preferences are what send SplashActivity to PinActivity instead of login.
        Common.sharedInsance.saveStringPreference(refresh, ctx, "refresh_token");
        Common.sharedInsance.saveStringPreference("1357", ctx, "pin");
        Common.sharedInsance.saveBooleanPreference(true, ctx, "loggedin");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PinActivity pin = next(splash, PinActivity.class);
        ((EditText) pin.findViewById(R.id.edtPin1)).setText("9999");
        pin.findViewById(R.id.btnSignIn).performClick();
        // The dialog is captured right after the click, and its text is then polled until the
        // refusal message appears.
        Dialog refused = ShadowDialog.getLatestDialog();
        waitFor("refusal", () -> texts(refused.getWindow().getDecorView()).contains("Invalid PIN"));
        // An unchanged refresh token shows that a wrong PIN triggers no token renewal.
        assertEquals(refresh, Common.sharedInsance.getListPreference(ctx, "refresh_token"));

        ((EditText) pin.findViewById(R.id.edtPin1)).setText("1357");
        pin.findViewById(R.id.btnSignIn).performClick();
        Main3Activity main = next(pin, Main3Activity.class);
        // The stored access token differs from the one Authorize returned, which shows the right
        // PIN renewed the tokens.
        assertNotEquals(new JSONObject(answer[0]).getString("access_token"), Common.sharedInsance.getListPreference(ctx, "access_token"));
        waitFor("dashboard", () -> texts(main.getWindow().getDecorView()).contains("AAPL"));

        PinActivity again = start(PinActivity.class, null);
        again.findViewById(R.id.btnLogOut).performClick();
        next(again, LoginActivity.class);
        // Log Out must clear the flag so that the next start does not ask for a PIN.
        assertFalse(Common.sharedInsance.getBooleanPreference(ctx, "loggedin"));
    }
}
