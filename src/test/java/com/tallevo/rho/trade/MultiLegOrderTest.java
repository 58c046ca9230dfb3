/*
 * Places a two-leg spread through the UI and confirms it on the server. In spread mode, two chain
 * rows are checked, then Trade, Preview and Place Order are pressed. The test polls the server's
 * orders for the preview's account until a multileg order appears, then checks its leg count and
 * two AAPL call symbols. A second test checks that spread mode shows checkmarks and that one tap
 * records exactly one selected contract.
 */
package com.tallevo.rho.trade;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.PreviewOrderActivity;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.fragments.DashboardFragment;
import com.tallevo.rho.ui.fragments.symboldetails.OptionsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chains tab in spread mode: two contracts picked, traded, previewed and placed reach the server as one multi-leg order. */
public class MultiLegOrderTest extends RhoTest {
    @Test
    public void spreadOrderReachesServerWithItsLegs() throws Exception {
        Main3Activity m = loggedIn();
        // The ticket is opened only after the dashboard has loaded its balances.
        waitFor("balances", () -> DashboardFragment.Companion.getDashboardBalances().size() > 0);
        SymbolDetailActivity d = start(SymbolDetailActivity.class, new Intent(m, SymbolDetailActivity.class).putExtra("symbol", "AAPL"));
        OptionsFragment chains = OptionDetailTest.chains(d);
        ListView list = chains.getChainListView();
        // Row views 1 and 2 are built once, before spread mode is turned on, and their checkmarks
        // are tapped below.
        View first = chains.getChainadapter().getView(1, null, list), second = chains.getChainadapter().getView(2, null, list);
        d.findViewById(R.id.btnSpread).performClick();
        first.findViewById(R.id.btnCheckmark).performClick();
        second.findViewById(R.id.btnCheckmark).performClick();
        // The spread label counts the checked contracts, and the ticket button is pressed only
        // once it reads 2.
        waitFor("two selected", () -> "2 Options Selected".equals(String.valueOf(chains.getLblOptionSpread().getText())));
        chains.requireView().findViewById(R.id.btnTradeBottom).performClick();
        TradeActivity t = next(d, TradeActivity.class);
        waitFor("ticket", () -> ((ListView) t.findViewById(R.id.tradeListView)).getAdapter() != null);
        t.findViewById(R.id.btnPreview).performClick();
        PreviewOrderActivity p = next(t, PreviewOrderActivity.class);
        p.findViewById(R.id.btnPlaceOrder).performClick();
        // The preview screen's intent carries the account the order goes to, and the server's
        // order list is read for that account.
        String account = p.getIntent().getStringExtra("account_number");
        waitFor("order on the server", () -> TradeTicketTest.orders(account).contains("\"class\":\"multileg\""));
        String orders = TradeTicketTest.orders(account);
        // (?s) lets "." cross line breaks. The pattern needs two AAPL call symbols, each with six
        // date digits followed by C.
        assertTrue(orders, orders.contains("\"num_legs\":2") && orders.matches("(?s).*\"option_symbol\":\"AAPL\\d{6}C.*\"option_symbol\":\"AAPL\\d{6}C.*"));
        // another ticket leaves this one's legs as they are
        start(TradeActivity.class, new Intent(m, TradeActivity.class).putExtra("symbol", "MSFT"));
        // Opening a ticket for another symbol must not change the legs held by the first ticket.
        assertEquals(2, t.getLegs().size());
    }

    @Test
    public void spreadModeSelectsTheFirstContract() {
        SymbolDetailActivity d = SymbolDetailTest.open();
        OptionsFragment chains = OptionDetailTest.chains(d);
        Button spread = d.getSupportActionBar().getCustomView().findViewById(R.id.btnSpread);
        spread.performClick();
        // The button's text turning to Cancel marks spread mode as active.
        waitFor("spread mode", () -> "Cancel".contentEquals(spread.getText()));
        ListView list = chains.getChainListView();
        // Checkmarks become visible only in spread mode, so the row is rebuilt until its checkmark
        // shows.
        waitFor("spread rows", () -> chains.getChainadapter().getView(1, null, list).findViewById(R.id.btnCheckmark).getVisibility() == View.VISIBLE);
        chains.getChainadapter().getView(1, null, list).findViewById(R.id.btnCheckmark).performClick();
        // observerList1 holds the selected contracts, and one tap must leave exactly one there.
        waitFor("one contract selected", () -> chains.getChainadapter().observerList1.getValue() != null && chains.getChainadapter().observerList1.getValue().size() == 1);
    }
}
