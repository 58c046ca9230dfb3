package com.tallevo.rho.trade;

import android.content.Intent;
import android.widget.ListView;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.OptionsActivity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.fragments.DashboardFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Ticket legs through OptionsActivity: a picked contract is added as a leg; the leg's swap button replaces it with another contract. */
public class TicketLegsTest extends RhoTest {
    @Test
    public void addAndSwapLeg() {
        Main3Activity m = loggedIn();
        waitFor("balances", () -> DashboardFragment.Companion.getDashboardBalances().size() > 0);
        TradeActivity t = start(TradeActivity.class, new Intent(m, TradeActivity.class).putExtra("symbol", "AAPL"));
        ListView list = t.findViewById(R.id.tradeListView);
        waitFor("ticket", () -> list.getAdapter() != null);
        t.findViewById(R.id.btnFile).performClick();
        String added = pick(t, 2);
        assertEquals(Arrays.asList("AAPL", added), t.getSymbols());
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnReload).performClick();
        String swapped = pick(t, 5);
        assertEquals(Arrays.asList("AAPL", swapped), t.getSymbols());
    }

    /** Taps a row of the contract list the ticket opened and hands its answer back to the ticket. */
    private static String pick(TradeActivity t, int row) {
        Intent request = Shadows.shadowOf(t).peekNextStartedActivityForResult().intent;
        OptionsActivity o = next(t, OptionsActivity.class);
        ListView contracts = o.findViewById(R.id.chainListView);
        waitFor("contracts", () -> contracts.getAdapter() != null && contracts.getAdapter().getCount() > row);
        contracts.performItemClick(null, row, row);
        Shadows.shadowOf(t).receiveResult(request, Shadows.shadowOf(o).getResultCode(), Shadows.shadowOf(o).getResultIntent());
        return Shadows.shadowOf(o).getResultIntent().getStringExtra("symbol");
    }
}
