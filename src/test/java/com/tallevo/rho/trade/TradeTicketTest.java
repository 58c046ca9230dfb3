/*
 * Robolectric tests drive the trade ticket for a symbol through its row dialogs and buttons, then
 * check the next screen or dialog and, for a placed order, the order list the server returns over
 * HTTP. Each test begins with ticket, which logs in, waits for the dashboard balances, opens
 * TradeActivity and types a quantity through enter. enter clicks a row's view, takes the newest
 * dialog and presses its positive button, so it relies on that dialog being the latest one shown.
 * The dashboard balances live on DashboardFragment's companion and outlast a single test, so a
 * test that checks their contents clears them first.
 */
package com.tallevo.rho.trade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.BalanceActivity;
import com.tallevo.rho.ui.activities.PreviewOrderActivity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.fragments.DashboardFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Trade ticket for a stock: quantity entered, previewed, placed; a preview the server refuses shows its error; the info button shows the account's balances. */
public class TradeTicketTest extends RhoTest {
    @Test
    public void stockOrderPreviewedAndPlacedReachesServer() throws Exception {
        TradeActivity t = ticket("MSFT", "7");
        // a quantity, limit or stop price of "." leaves the ticket as it was
        enter(t, 0, R.id.txtShares, ".");
        enter(t, 1, R.id.relativeLayoutLimitPrice, ".");
        enter(t, 1, R.id.relativeLayoutStopPrice, ".");
        t.findViewById(R.id.btnPreview).performClick();
        PreviewOrderActivity p = next(t, PreviewOrderActivity.class);
        ListView rows = p.findViewById(R.id.previewListView);
        List<String> shown = new ArrayList<>();
        // Each row view is built fresh from the adapter with a null convertView, and all the
        // strings it shows are gathered into one flat list.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) shown.addAll(texts(rows.getAdapter().getView(i, null, rows)));
        // The quantity typed as "7" comes back as a double, 7.0, both in the preview rows and in
        // the server's order JSON.
        assertTrue(shown.toString(), shown.contains("7.0"));
        p.findViewById(R.id.btnPlaceOrder).performClick();
        // The account number is taken from the extra the preview screen was started with, so the
        // order lookup asks for the same account the ticket used.
        String account = p.getIntent().getStringExtra("account_number");
        // Placing the order is asynchronous, so the test polls until an MSFT order shows up before
        // it checks the quantity.
        waitFor("order on the server", () -> orders(account).contains("\"symbol\":\"MSFT\""));
        assertTrue(orders(account), orders(account).contains("\"quantity\":7.0"));
    }

    @Test
    public void refusedPreviewShowsServerError() {
        // A quantity of 0 is expected to get through the ticket but be refused by the server when
        // it previews the order.
        TradeActivity t = ticket("MSFT", "0");
        t.findViewById(R.id.btnPreview).performClick();
        // The newest dialog must be showing and must contain the server's message; an older dialog
        // that is still open does not satisfy the wait.
        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Quantity must be greater than zero"));
    }

    @Test
    public void infoButtonShowsAccountBalances() throws Exception {
        DashboardFragment.Companion.getDashboardBalances().clear(); // an earlier test's balances, from before its order filled
        TradeActivity t = ticket("MSFT", "7");
        t.findViewById(R.id.btnInfo).performClick();
        BalanceActivity b = next(t, BalanceActivity.class);
        ListView rows = b.findViewById(R.id.balanceList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) shown.addAll(texts(rows.getAdapter().getView(i, null, rows)));
        // The regex keeps only the total_cash value of account 6YA10001 from the balances JSON,
        // and the test formats it the way the list shows it, with US digits, a dollar sign and two
        // decimals. For example, 1234.5 becomes "$1234.50".
        String cash = String.format(java.util.Locale.US, "$%.2f", Double.parseDouble(http("GET", "/v1/user/balances", null).replaceAll("(?s).*?\"6YA10001\".*?\"total_cash\":([0-9.]+).*", "$1")));
        // containsAll ignores the order of the rows, so this checks only that each label and value
        // is present somewhere in the list.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Account Type", "Individual Margin", "Cash", cash, "MARGIN STATS", "Stock Buying Power")));
    }

    /** Opens the ticket (as the chart's Trade button does, once the dashboard holds the balances) and enters the quantity. */
    private TradeActivity ticket(String symbol, String quantity) {
        Main3Activity m = loggedIn();
        // The ticket is opened only after the dashboard holds balances, as it is when the user
        // reaches it through the chart.
        waitFor("balances", () -> DashboardFragment.Companion.getDashboardBalances().size() > 0);
        TradeActivity t = start(TradeActivity.class, new Intent(m, TradeActivity.class).putExtra("symbol", symbol));
        ListView list = t.findViewById(R.id.tradeListView);
        // The adapter is set asynchronously, so entering a value before it exists would fail on a
        // null adapter.
        waitFor("ticket", () -> list.getAdapter() != null);
        enter(t, 0, R.id.txtShares, quantity);
        return t;
    }

    /** Taps the view of the ticket's row that opens a value dialog, types text and presses OK. */
    private static void enter(TradeActivity t, int row, int view, String text) {
        ListView list = t.findViewById(R.id.tradeListView);
        // The click goes to a freshly built row view, so it depends on the adapter attaching the
        // dialog-opening listener in getView.
        list.getAdapter().getView(row, null, list).findViewById(view).performClick();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the dialog is dismissed makes sure the ticket has taken the value before
        // the next step.
        waitFor("value entered", () -> !d.isShowing());
    }

    /**
     * Returns the raw JSON body, and the tests search it as plain text.
     */
    static String orders(String account) throws Exception {
        return http("GET", "/v1/accounts/" + account + "/orders", null);
    }
}
