/*
 * Runs the login flow end to end under Robolectric. The login button starts the OAuth screen for a
 * result, and the test plays the browser's part: it fetches the page and hands the redirect to the
 * WebView client. It then feeds the OAuth screen's result back to login, checks that the tokens
 * were saved, creates a PIN and waits for the dashboard. A second test moves the intro carousel to
 * its second page and follows that page's button to the details and subscription screens.
 */
package com.tallevo.rho.start;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;
import android.widget.EditText;

import com.tallevo.rho.CreatePinActivity;
import com.tallevo.rho.R;
import com.tallevo.rho.Remote.OauthLoginActivity;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.LoginActivity;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.preauth.AccountSpecificActivity;
import com.tallevo.rho.ui.activities.preauth.SubscriptionDetailsActivity;
import com.tallevo.rho.utilities.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in: the login page's redirect carries the code back, the app exchanges it, a PIN is created, the main screen opens. */
public class LoginTest extends RhoTest {
    @Test
    public void loginThroughRedirectReachesMain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.btnLogin).performClick();
        // The intent login started is used twice: to launch OauthLoginActivity and to match the
        // result back to login at the receiveResult step.
        Intent forResult = shadowOf(login).getNextStartedActivity();
        OauthLoginActivity oauth = start(OauthLoginActivity.class, forResult);

        // The browser's part: load the page the WebView was given and follow its redirect into the WebView client.
        WebView web = (WebView) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView does not fetch pages, so the test opens the last URL the WebView
        // was asked to load itself.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String location = page.getHeaderField("Location");
        assertTrue(location, location.startsWith("rho://authentication?code="));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
        assertTrue(oauth.isFinishing());
        // Robolectric does not pass activity results back on its own; this hands the OAuth
        // screen's result code and intent to login, matched by the original intent.
        shadowOf(login).receiveResult(forResult, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());

        // By the time CreatePinActivity starts, the code has been exchanged, so the logged-in flag
        // and both tokens must already be stored.
        CreatePinActivity createPin = next(login, CreatePinActivity.class);
        assertTrue(Common.sharedInsance.getBooleanPreference(ctx, "loggedin"));
        assertFalse(Common.sharedInsance.getListPreference(ctx, "access_token").isEmpty());
        assertFalse(Common.sharedInsance.getListPreference(ctx, "refresh_token").isEmpty());

        ((EditText) createPin.findViewById(R.id.edtPin1)).setText("2468");
        // Signing in stores the PIN typed into the first field under the "pin" key.
        createPin.findViewById(R.id.btnSignIn).performClick();
        assertEquals("2468", Common.sharedInsance.getListPreference(ctx, "pin"));
        Main3Activity main = next(createPin, Main3Activity.class);
        // The dashboard is polled until a symbol from the server's data appears anywhere in the
        // window's text.
        waitFor("dashboard", () -> texts(main.getWindow().getDecorView()).contains("AAPL"));
    }

    @Test
    public void carouselPageOpensItsDetails() {
        LoginActivity login = start(LoginActivity.class, null);
        ((ViewPager2) login.findViewById(R.id.viewPager2)).setCurrentItem(1, false);
        // The button exists only once the second page has been bound, so it is checked for null
        // before isShown; the page change is made without animation.
        waitFor("second page", () -> login.findViewById(R.id.btnCommisionFree) != null && login.findViewById(R.id.btnCommisionFree).isShown());
        login.findViewById(R.id.btnCommisionFree).performClick();
        AccountSpecificActivity details = next(login, AccountSpecificActivity.class);
        // The details screen is filled from the page it was opened from: it has a non-empty title
        // and an image.
        assertTrue(((TextView) details.findViewById(R.id.lblTitle)).getText().length() > 0);
        assertTrue(((ImageView) details.findViewById(R.id.accountSpecificImage)).getDrawable() != null);
        details.findViewById(R.id.bottomButton).performClick();
        next(details, SubscriptionDetailsActivity.class);
    }
}
