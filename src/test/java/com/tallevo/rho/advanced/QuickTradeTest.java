/*
 * Checks both quick-trade rows on the Trade tab by answering each screen they start, as the real
 * pickers would. answer waits for the next started intent, checks its target class and feeds a
 * RESULT_OK result carrying a symbol back to the main activity. The option row needs two answers
 * in order: the symbol search first, then the chain picker. After that, TradeActivity opens with
 * the chosen contract.
 */
package com.tallevo.rho.advanced;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.OptionsActivity;
import com.tallevo.rho.ui.activities.SymbolSearchActivity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.fragments.DashboardFragment;
import com.tallevo.rho.ui.fragments.advancedorders.AdvancedOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Trade tab quick trade: the stock row → symbol search → TradeActivity; the option row → search → OptionsActivity → TradeActivity for the contract. */
public class QuickTradeTest extends RhoTest {
    /** Answers the next started screen (which must be of type) with symbol, as the search and the chain picker do. */
    static void answer(Main3Activity m, Class<?> type, String symbol) {
        // The screen may be started after asynchronous work, so peek only waits for it without
        // consuming the intent.
        waitFor(type.getSimpleName(), () -> shadowOf(m).peekNextStartedActivity() != null);
        Intent started = shadowOf(m).getNextStartedActivity();
        // The started intent is compared by class name, so the wrong screen fails here before any
        // result is sent.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The result goes to the main activity, which started the screen on behalf of the
        // fragment's row.
        shadowOf(m).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("symbol", symbol));
    }

    @Test
    public void quickTradeRowsOpenTheTicket() {
        Main3Activity m = loggedIn();
        waitFor("dashboard", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashboardFragment
                && DashboardFragment.Companion.getDashboardBalances().size() > 0);
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_advanced_orders);
        waitFor("trade tab", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof AdvancedOrderFragment);
        AdvancedOrderFragment f = (AdvancedOrderFragment) m.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // The rows are read through the fragment's getters, which return null until its view is
        // bound.
        waitFor("rows", () -> f.getTopView() != null);

        f.getTopView().performClick();
        answer(m, SymbolSearchActivity.class, "MSFT");
        assertEquals("MSFT", next(m, TradeActivity.class).getIntent().getStringExtra("symbol"));

        f.getTopView1().performClick();
        answer(m, SymbolSearchActivity.class, "AAPL");
        // After the search answer, the option row starts the chain picker, which is peeked so that
        // answer can still take it.
        waitFor("chain picker", () -> shadowOf(m).peekNextStartedActivity() != null);
        Intent chain = shadowOf(m).peekNextStartedActivity();
        // The chain picker receives the underlying symbol that the search returned.
        assertEquals("AAPL", chain.getStringExtra("symbol"));
        answer(m, OptionsActivity.class, "AAPL261218C00170000");
        TradeActivity t = next(m, TradeActivity.class);
        // The TradeActivity opened for the contract carries the contract symbol, not the
        // underlying.
        assertEquals("AAPL261218C00170000", t.getIntent().getStringExtra("symbol"));
    }
}
