package com.tallevo.rho.trade;

import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.tabs.TabLayout;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.activities.OptionDetailsActivity;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.fragments.symboldetails.OptionsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A chains-tab row opens the option's details (greeks from the server's chain, a chart); Trade opens the ticket for that option. */
public class OptionDetailTest extends RhoTest {
    @Test
    public void chainRowOpensDetailsWithGreeksAndTrade() {
        SymbolDetailActivity d = SymbolDetailTest.open();
        OptionsFragment chains = chains(d);
        ListView list = chains.getChainListView();
        list.performItemClick(chains.getChainadapter().getView(1, null, list), 1, 1);
        OptionDetailsActivity o = next(d, OptionDetailsActivity.class);
        String option = OptionDetailsActivity.Companion.getQuote().getSymbol();
        String delta = String.format("%.7f", OptionDetailsActivity.Companion.getQuote().getGreeks().getDelta());
        ListView details = o.findViewById(R.id.optionsDetailsListview);
        TextView shown = details.getAdapter().getView(1, null, details).findViewById(R.id.txtDelta);
        waitFor("greeks", () -> delta.equals(String.valueOf(shown.getText())));
        CombinedChart chart = details.getAdapter().getView(0, null, details).findViewById(R.id.stockChartData);
        waitFor("chart", () -> chart.getData() != null && chart.getData().getDataSets().stream().anyMatch(x -> x.getEntryCount() > 0));
        o.findViewById(R.id.btnTrade).performClick();
        TradeActivity t = next(o, TradeActivity.class);
        assertEquals(option, t.getIntent().getStringExtra("symbol"));
        waitFor("ticket", () -> ((ListView) t.findViewById(R.id.tradeListView)).getAdapter() != null);
    }

    /** The details' chains page, once it lists at least two contracts. */
    static OptionsFragment chains(SymbolDetailActivity d) {
        ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor("chains page", () -> d.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OptionsFragment));
        OptionsFragment chains = (OptionsFragment) d.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OptionsFragment).findFirst().get();
        waitFor("chain rows", () -> chains.getChainadapter().getCount() > 2);
        return chains;
    }
}
