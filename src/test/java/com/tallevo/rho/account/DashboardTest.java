/*
 * Checks the logged-in dashboard against the stub server's seeded data. It compares the equity
 * shown with the server's balances, lists the positions, opens a position's detail screen and
 * follows the crypto waitlist link. Every test starts from a dashboard that already lists its
 * positions.
 */
package com.tallevo.rho.account;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tallevo.rho.R;
import com.tallevo.rho.Remote.CryptoWebActivity;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.PositionDetailPopupActivity;
import com.tallevo.rho.utilities.Common;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard shows the seeded accounts' equity and positions; a position row opens its detail; Join crypto waitlist opens the crypto page. */
public class DashboardTest extends RhoTest {
    Main3Activity m;

    @Before
    public void logIn() {
        m = dashboard();
    }

    @Test
    public void showsEquityAndPositions() throws Exception {
        String body = http("GET", "/v1/user/balances", null);
        // With (?s) the lazy prefix may span lines, so the first total_equity number in the body
        // is captured.
        double server = Double.parseDouble(body.replaceAll("(?s).*?\"total_equity\":([0-9.]+).*", "$1"));
        // Strips the dollar sign and commas, so "$48,250.75" parses as 48250.75.
        double shown = Double.parseDouble(((android.widget.TextView) m.findViewById(R.id.txtPortfolioValue)).getText().toString().replaceAll("[$,]", ""));
        List<String> texts = texts(m.getWindow().getDecorView());
        // Allows a 1% difference: for 48250.75, the shown value must be within about 482.5.
        assertTrue(shown + " vs " + server, Math.abs(shown - server) < server * 0.01);
        assertTrue(texts.containsAll(Arrays.asList("$48,250.75", "AAPL", "50 Shares", "MSFT", "20 Shares", "SPY", "15 Shares", "SPY 600.0C", "TSLA 340.0P")));
    }

    @Test
    public void savedAccountPastTheListShowsTheFirst() {
        // Saves index 2, which is past the account list. The dashboard started next must fall back
        // to the first account, whose equity text is checked.
        Common.sharedInsance.saveIntPreference(2, RuntimeEnvironment.getApplication(), "selectedaccount");
        assertTrue(texts(dashboard().getWindow().getDecorView()).contains("$48,250.75"));
    }

    @Test
    public void positionOpensDetail() {
        ViewGroup list = m.findViewById(R.id.modalListView);
        View row = null;
        // Searches only the rows laid out as children, and keeps the last one whose texts include
        // AAPL.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains("AAPL")) row = list.getChildAt(i);
        row.findViewById(R.id.rootLin).performClick();
        PositionDetailPopupActivity d = next(m, PositionDetailPopupActivity.class);
        // The detail screen fills in after loading, so the test waits for the equity text, the
        // average price and the chart data together.
        waitFor("market value and average price", () -> !((android.widget.TextView) d.findViewById(R.id.equityTV)).getText().toString().isEmpty()
                && texts(d.getWindow().getDecorView()).contains("$197.50")
                && ((com.github.mikephil.charting.charts.CombinedChart) d.findViewById(R.id.combinedChart)).getData() != null);
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("Market Value", "50", "$197.50")));
    }

    @Test
    public void cryptoWaitlistLoadsItsPage() {
        m.findViewById(R.id.tv_Join_Crypto_Waitlist).performClick();
        CryptoWebActivity c = next(m, CryptoWebActivity.class);
        // The web view is the first child of the activity's content frame.
        WebView web = (WebView) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow records the URL passed to the web view, so the check needs no network.
        assertEquals("https://tradier.com/products/crypto", shadowOf(web).getLastLoadedUrl());
    }
}
