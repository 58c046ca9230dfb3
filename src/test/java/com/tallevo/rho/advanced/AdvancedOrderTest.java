package com.tallevo.rho.advanced;

import android.app.Activity;
import android.content.Intent;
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

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/** Trade tab → OCO/OTOCO kind → symbol (and contract) → AdvancedTradeActivity → Preview → details per leg → Place → the order is on the server. */
public class AdvancedOrderTest extends RhoTest {
    static String get(String path) throws Exception {
        URLConnection c = new URL(SERVER.url() + path).openConnection();
        c.setRequestProperty("Accept", "application/json");
        try (InputStream in = c.getInputStream()) { return new Scanner(in).useDelimiter("\\A").next(); }
    }

    /** Opens the Trade tab, picks the class tab and kind row, answers the symbol (and contract) pickers: the advanced ticket with its quotes. */
    AdvancedTradeActivity open(int classButton, Class<?> kinds, int row, String symbol, String option) {
        Common.sharedInsance.saveStringPreference("t", RuntimeEnvironment.getApplication(), "access_token");
        Common.sharedInsance.saveBooleanPreference(true, RuntimeEnvironment.getApplication(), "loggedin");
        Main3Activity m = start(Main3Activity.class, null);
        waitFor("dashboard", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashboardFragment
                && DashboardFragment.Companion.getDashboardBalances().size() > 0);
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_advanced_orders);
        waitFor("trade tab", () -> m.findViewById(R.id.btnOTOCO) != null);
        m.findViewById(classButton).performClick();
        waitFor("kinds", () -> kinds.isInstance(((Fragment) m.getSupportFragmentManager().findFragmentById(R.id.frame_layout))
                .getChildFragmentManager().findFragmentById(R.id.mainFrameLayout)));
        m.findViewById(R.id.mainFrameLayout).findViewById(row).performClick();
        AdvancedOrderDetailsActivity d = next(m, AdvancedOrderDetailsActivity.class);
        d.findViewById(R.id.btnChooseSymbol).performClick();
        Shadows.shadowOf(d).receiveResult(Shadows.shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("symbol", symbol));
        if (option != null)
            Shadows.shadowOf(d).receiveResult(Shadows.shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("symbol", option));
        AdvancedTradeActivity t = next(d, AdvancedTradeActivity.class);
        waitFor("quotes", () -> ((TextView) t.findViewById(R.id.txtBid)).getText().length() > 0);
        waitFor("1M chart", () -> t.findViewById(R.id.btn1Month).performClick() && ((CombinedChart) t.findViewById(R.id.combinedChart)).getData() != null);
        return t;
    }

    /** Preview → the details screen's texts; Place → the success dialog. */
    List<String> place(AdvancedTradeActivity t) {
        t.findViewById(R.id.btnPreview).performClick();
        AdvancedTradeDetailsActivity p = next(t, AdvancedTradeDetailsActivity.class);
        List<String> shown = texts(p.getWindow().getDecorView());
        p.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor("order placed", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        return shown;
    }

    @Test
    public void ocoStockOrderReachesServerWithLegs() throws Exception {
        List<String> shown = place(open(R.id.btnOCO, OCOFragment.class, R.id.topView, "AAPL", null));
        System.out.println("Preview: " + shown);
        assertTrue(shown.contains("100 AAPL"));
        String orders = get("/v1/accounts/6YA10001/orders");
        System.out.println("Orders: " + orders);
        assertTrue(orders.contains("\"class\":\"oco\""));
    }

    @Test
    public void otocoStockAndOptionOrderReachesServerWithLegs() throws Exception {
        String exp = get("/v1/markets/options/expirations?symbol=AAPL").replaceAll(".*?(\\d{4}-\\d{2}-\\d{2}).*", "$1");
        Matcher c = Pattern.compile("AAPL\\d{6}C\\d{8}").matcher(get("/v1/markets/options/chains?symbol=AAPL&expiration=" + exp));
        assertTrue(c.find());
        AdvancedTradeActivity t = open(R.id.btnOTOCO, OTOCOFragment.class, R.id.bottomLayout, "AAPL", c.group());
        t.findViewById(R.id.txtShares).performClick();
        AlertDialog q = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) q.findViewById(R.id.custom)).getChildAt(0)).setText("10");
        q.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        t.findViewById(R.id.txtOrderType2).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 1, 1);
        List<String> shown = place(t);
        System.out.println("Preview: " + shown);
        assertTrue(shown.contains("10 AAPL"));
        String orders = get("/v1/accounts/6YA10001/orders");
        System.out.println("Orders: " + orders);
        assertTrue(orders.contains("\"class\":\"otoco\",\"num_legs\":3"));
        assertTrue(orders.contains("\"option_symbol\":\"" + c.group() + "\""));
        assertTrue(orders.contains("\"type\":\"stop\""));
    }
}
