/*
 * Drives the advanced-order ticket from the main screen to a placed order, then checks what the
 * app shows and what the server lists. open walks a logged-in main screen through the Trade tab, a
 * kind row and the symbol pickers to AdvancedTradeActivity. enter and place then act on the ticket
 * that open returns, so open must run first. place reads the preview's texts before tapping Place,
 * and each test compares them, and the server's order list for account 6YA10001, with literal
 * strings.
 */
package com.tallevo.rho.advanced;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.advancedorders.AdvancedOrderDetailsActivity;
import com.tallevo.rho.ui.activities.advancedorders.AdvancedTradeActivity;
import com.tallevo.rho.ui.activities.advancedorders.AdvancedTradeDetailsActivity;
import com.tallevo.rho.ui.fragments.DashboardFragment;
import com.tallevo.rho.ui.fragments.advancedorders.OCOFragment;
import com.tallevo.rho.ui.fragments.advancedorders.OTOCOFragment;
import com.tallevo.rho.utilities.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Trade tab → OCO/OTOCO kind → symbol (and contract) → AdvancedTradeActivity → Preview → details per leg → Place → the order is on the server. */
public class AdvancedOrderTest extends RhoTest {
    /** Opens the Trade tab, picks the class tab and kind row, answers the symbol (and contract) pickers: the advanced ticket with its quotes. */
    AdvancedTradeActivity open(int classButton, Class<?> kinds, int row, String symbol, String option) {
        Main3Activity m = loggedIn();
        // The Trade tab is chosen only once the dashboard fragment fills the frame and has
        // balances, so navigation starts from a loaded main screen.
        waitFor("dashboard", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashboardFragment
                && DashboardFragment.Companion.getDashboardBalances().size() > 0);
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_advanced_orders);
        // btnOTOCO appearing marks the Trade tab's layout as ready, and classButton is one of its
        // buttons.
        waitFor("trade tab", () -> m.findViewById(R.id.btnOTOCO) != null);
        m.findViewById(classButton).performClick();
        // The class button puts a child fragment into mainFrameLayout. Waiting until it is of type
        // kinds keeps the row lookup below from running before that fragment's layout exists.
        waitFor("kinds", () -> kinds.isInstance(((Fragment) m.getSupportFragmentManager().findFragmentById(R.id.frame_layout))
                .getChildFragmentManager().findFragmentById(R.id.mainFrameLayout)));
        // Searching under mainFrameLayout limits the row id to the kind fragment's layout.
        m.findViewById(R.id.mainFrameLayout).findViewById(row).performClick();
        AdvancedOrderDetailsActivity d = next(m, AdvancedOrderDetailsActivity.class);
        d.findViewById(R.id.btnChooseSymbol).performClick();
        // The picker started by the symbol button is answered by handing its own intent back with
        // RESULT_OK and the symbol under the "symbol" extra.
        Shadows.shadowOf(d).receiveResult(Shadows.shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("symbol", symbol));
        // For an option, the details screen starts a second picker, which is answered the same way
        // with the contract symbol.
        if (option != null)
            Shadows.shadowOf(d).receiveResult(Shadows.shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("symbol", option));
        AdvancedTradeActivity t = next(d, AdvancedTradeActivity.class);
        // A non-empty bid shows that quotes have arrived, and data on both charts shows that the
        // 1D loads have finished.
        waitFor("quotes", () -> ((TextView) t.findViewById(R.id.txtBid)).getText().length() > 0);
        waitFor("1D charts", () -> ((CombinedChart) t.findViewById(R.id.combinedChart)).getData() != null && ((CombinedChart) t.findViewById(R.id.combinedChart1)).getData() != null);
        return t;
    }

    /** Taps a leg's value and enters text in its dialog. */
    static void enter(Activity t, int field, String text) {
        t.findViewById(field).performClick();
        // The tap opens the latest dialog, and the first child of its custom view is taken as the
        // input.
        AlertDialog q = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) q.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        q.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The field must show exactly text, so a value the ticket rewrites on entry would never
        // satisfy this wait.
        waitFor("entered", () -> ((TextView) t.findViewById(field)).getText().toString().equals(text));
    }

    /** Preview → the details screen's texts; Place → the success dialog. */
    List<String> place(AdvancedTradeActivity t) {
        t.findViewById(R.id.btnPreview).performClick();
        AdvancedTradeDetailsActivity p = next(t, AdvancedTradeDetailsActivity.class);
        // The preview's texts are read before Place, which brings up the success dialog.
        List<String> shown = texts(p.getWindow().getDecorView());
        p.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor("order placed", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        return shown;
    }

    @Test
    public void ocoStockOrderReachesServerWithLegs() throws Exception {
        AdvancedTradeActivity t = open(R.id.btnOCO, OCOFragment.class, R.id.topView, "AAPL", null);
        // These taps set up what the checks expect: a Limit Sell leg beside the Limit Buy, and a
        // GTC duration.
        for (int id : new int[]{R.id.btnSell1, R.id.btnClose1, R.id.btnGts}) t.findViewById(id).performClick();
        List<String> shown = place(t);
        assertTrue(shown.toString(), shown.containsAll(List.of("100 AAPL", "Limit Buy", "Limit Sell", "GTC")));
        // Orders are matched as raw JSON text, so the keys must appear in this order and the
        // quantity must read 100.0.
        String orders = http("GET", "/v1/accounts/6YA10001/orders", null);
        assertTrue(orders, orders.contains("\"class\":\"oco\",\"num_legs\":2") && orders.contains("\"side\":\"sell\",\"quantity\":100.0,\"status\":\"open\",\"duration\":\"gtc\""));
    }

    @Test
    public void stockLegsTakeTheSavedShareCount() {
        Common.sharedInsance.saveStringPreference("37", RuntimeEnvironment.getApplication(), "numberofshares");
        AdvancedTradeActivity t = open(R.id.btnOCO, OCOFragment.class, R.id.topView, "AAPL", null);
        t.findViewById(R.id.txtShares).performClick();
        AlertDialog q = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) q.findViewById(R.id.custom)).getChildAt(0)).setText("2.5");
        q.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The 2.5 typed into the dialog is not kept. The field still shows the saved 37, and the
        // preview's leg line uses it.
        assertEquals("37", ((TextView) t.findViewById(R.id.txtShares)).getText().toString());
        t.findViewById(R.id.btnPreview).performClick();
        assertTrue(texts(next(t, AdvancedTradeDetailsActivity.class).getWindow().getDecorView()).contains("37 AAPL"));
    }

    @Test
    public void otocoStockAndOptionOrderReachesServerWithLegs() throws Exception {
        // Keeps only the first yyyy-MM-dd match in the expirations response, which becomes the
        // expiration requested for the chain.
        String exp = http("GET", "/v1/markets/options/expirations?symbol=AAPL", null).replaceAll(".*?(\\d{4}-\\d{2}-\\d{2}).*", "$1");
        // Finds a call contract symbol in the chain: AAPL, six digits, C, then eight digits.
        Matcher c = Pattern.compile("AAPL\\d{6}C\\d{8}").matcher(http("GET", "/v1/markets/options/chains?symbol=AAPL&expiration=" + exp, null));
        assertTrue(c.find());
        // Passing the contract makes open answer the second picker, giving one stock leg and
        // option legs.
        AdvancedTradeActivity t = open(R.id.btnOTOCO, OTOCOFragment.class, R.id.bottomLayout, "AAPL", c.group());
        enter(t, R.id.txtShares, "10");
        t.findViewById(R.id.txtOrderType2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        List<String> shown = place(t);
        // Besides the named lines, exactly two lines must each read as one AAPL call, one line per
        // option leg.
        assertTrue(shown.toString(), shown.containsAll(List.of("10 AAPL", "Limit Buy", "Limit Buy to open", "Stop Buy to open"))
                && shown.stream().filter(x -> x.matches("1 AAPL .* Call")).count() == 2);
        String orders = http("GET", "/v1/accounts/6YA10001/orders", null);
        assertTrue(orders, orders.contains("\"class\":\"otoco\",\"num_legs\":3") && orders.contains("\"type\":\"stop\"")
                && orders.contains("\"option_symbol\":\"" + c.group() + "\""));
    }

    @Test
    public void previewOnCashAccountShowsServerRefusal() {
        AdvancedTradeActivity t = open(R.id.btnOCO, OCOFragment.class, R.id.topView, "AAPL", null);
        t.findViewById(R.id.btnAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor("cash account", () -> ((TextView) t.findViewById(R.id.btnAccount)).getText().toString().endsWith("0002"));
        t.findViewById(R.id.btnPreview).performClick();
        waitFor("refusal", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(x -> x.contains("exceeds buying power")));
        // After the refusal, no details screen may have been started.
        assertNull(Shadows.shadowOf(t).peekNextStartedActivity());
    }
}
