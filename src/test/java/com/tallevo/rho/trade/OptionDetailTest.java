/*
 * Covers the option details reached from the symbol's chains tab. Tapping a chain row opens
 * OptionDetailsActivity, whose greeks row must show the quote's delta and whose chart must get
 * data. Trade then opens a ticket for that option. A second test picks the third expiration,
 * cycles the activity through pause and resume, and checks that a tapped contract opens with the
 * first expiration's date. The shared chains() helper selects the chains tab and waits until it
 * lists more than two contracts.
 */
package com.tallevo.rho.trade;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.tabs.TabLayout;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.activities.OptionDetailsActivity;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.fragments.symboldetails.OptionsFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** A chains-tab row opens the option's details (greeks from the server's chain, a chart); Trade opens the ticket for that option. */
public class OptionDetailTest extends RhoTest {
    @Test
    public void chainRowOpensDetailsWithGreeksAndTrade() {
        SymbolDetailActivity d = SymbolDetailTest.open();
        OptionsFragment chains = chains(d);
        ListView list = chains.getChainListView();
        // The second row is clicked; chains() has already waited for more than two rows.
        list.performItemClick(chains.getChainadapter().getView(1, null, list), 1, 1);
        OptionDetailsActivity o = next(d, OptionDetailsActivity.class);
        // The opened quote is read from OptionDetailsActivity's companion, and its delta is
        // formatted to seven decimals to match the shown text.
        String option = OptionDetailsActivity.Companion.getQuote().getSymbol();
        String delta = String.format("%.7f", OptionDetailsActivity.Companion.getQuote().getGreeks().getDelta());
        ListView details = o.findViewById(R.id.optionsDetailsListview);
        // Row 1 of the details list holds the greeks and row 0 holds the chart.
        TextView shown = details.getAdapter().getView(1, null, details).findViewById(R.id.txtDelta);
        waitFor("greeks", () -> delta.equals(String.valueOf(shown.getText())));
        CombinedChart chart = details.getAdapter().getView(0, null, details).findViewById(R.id.stockChartData);
        waitFor("chart", () -> chart.getData() != null && chart.getData().getDataSets().stream().anyMatch(x -> x.getEntryCount() > 0));
        o.findViewById(R.id.btnTrade).performClick();
        TradeActivity t = next(o, TradeActivity.class);
        // The ticket is opened for the option's symbol, not the underlying stock's.
        assertEquals(option, t.getIntent().getStringExtra("symbol"));
        waitFor("ticket", () -> ((ListView) t.findViewById(R.id.tradeListView)).getAdapter() != null);
    }

    @Test
    public void afterResumeAContractOpensWithTheHighlightedFirstExpiration() throws Exception {
        // The lazy .*? captures the first date in the response. For example, a body listing
        // 2025-01-17 before 2025-01-24 yields "2025-01-17".
        String first = http("GET", "/v1/markets/options/expirations?symbol=AAPL", null).replaceAll(".*?(\\d{4}-\\d{2}-\\d{2}).*", "$1");
        SymbolDetailActivity d = SymbolDetailTest.open();
        OptionsFragment chains = chains(d);
        RecyclerView expirations = chains.getExpirationView();
        waitFor("expirations", () -> expirations.getChildCount() > 2);
        // The third expiration is chosen so that a later return to the first one can be told
        // apart.
        expirations.getChildAt(2).findViewById(R.id.btnExpiration).performClick();
        // The adapter object is remembered so that a reload can be detected by a change in
        // identity.
        Object shown = chains.getAdapter();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(d);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(d);
        // onPostResume is protected and is not run by callActivityOnResume, so it is called by
        // reflection to finish the resume.
        ReflectionHelpers.callInstanceMethod(d, "onPostResume");
        waitFor("expirations reloaded, the first highlighted", () -> chains.getAdapter() != shown);
        ListView list = chains.getChainListView();
        list.performItemClick(chains.getChainadapter().getView(1, null, list), 1, 1);
        // The tapped contract must carry the first expiration's date, not the third one picked
        // before the pause.
        assertEquals(first, next(d, OptionDetailsActivity.class).getIntent().getStringExtra("date"));
    }

    /** The details' chains page, once it lists at least two contracts. */
    static OptionsFragment chains(SymbolDetailActivity d) {
        ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(1).select();
        // The fragment appears asynchronously after the tab is selected, so the manager is polled
        // before the lookup below.
        waitFor("chains page", () -> d.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OptionsFragment));
        OptionsFragment chains = (OptionsFragment) d.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OptionsFragment).findFirst().get();
        // More than two rows ensures that positions 1 and 2, which the tests use, exist.
        waitFor("chain rows", () -> chains.getChainadapter().getCount() > 2);
        return chains;
    }
}
