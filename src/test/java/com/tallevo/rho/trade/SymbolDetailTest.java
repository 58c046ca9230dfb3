/*
 * Checks AAPL's symbol details screen against the server's data. It covers the quote header with
 * the company name, the price chart with data, candles after Candlestick is chosen in chart
 * settings, and the News and Profile tabs' list contents. The open() helper logs in and starts the
 * details screen, and the other trade tests reuse it.
 */
package com.tallevo.rho.trade;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;

import org.junit.Test;
import android.widget.ListView;
import android.widget.ListAdapter;
import com.google.android.material.tabs.TabLayout;
import com.tallevo.rho.ui.activities.ChartSettingsActivity;
import com.github.mikephil.charting.data.CandleDataSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Symbol details: the quote header and the chart page's price chart, from the server's quote and time and sales. */
public class SymbolDetailTest extends RhoTest {
    @Test
    public void showsQuoteAndChart() {
        SymbolDetailActivity d = open();
        View root = d.getWindow().getDecorView();
        // The whole window's text is polled until the company name from the quote appears.
        waitFor("quote", () -> texts(root).contains("Apple Inc"));
        // The chart view exists only once its page has been inflated, so the test waits for it
        // before looking it up.
        waitFor("chart page", () -> d.findViewById(R.id.combinedChart) != null);
        CombinedChart chart = d.findViewById(R.id.combinedChart);
        // The chart counts as drawn once its first data set has at least one entry.
        waitFor("chart", () -> chart.getData() != null && !chart.getData().getDataSets().isEmpty() && chart.getData().getDataSets().get(0).getEntryCount() > 0);
    }

    /** Chart settings: choosing Candlestick is saved, and the symbol-details chart then draws candles. */
    @Test
    public void chartSettingsCandlestickDrawsCandles() {
        ChartSettingsActivity s = start(ChartSettingsActivity.class, null);
        ListView rows = s.findViewById(R.id.chartSettings);
        // Row 2 of the chart settings list is the Candlestick choice, and it is saved before the
        // details screen opens.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        SymbolDetailActivity d = open();
        // Candles are recognised by a CandleDataSet with entries among the chart's data sets.
        waitFor("candles", () -> d.findViewById(R.id.combinedChart) != null && ((CombinedChart) d.findViewById(R.id.combinedChart)).getData() != null
                && ((CombinedChart) d.findViewById(R.id.combinedChart)).getData().getDataSets().stream().anyMatch(x -> x instanceof CandleDataSet && x.getEntryCount() > 0));
    }

    /** News and Profile tabs list the server's company news headlines and the profile's description. */
    @Test
    public void newsAndProfileTabs() {
        SymbolDetailActivity d = open();
        ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(2).select();
        // The news fragment's view and its adapter arrive asynchronously, so both are polled.
        waitFor("news", () -> d.getNewsfragment().getView() != null && ((ListView) d.getNewsfragment().getView().findViewById(R.id.newsListView)).getAdapter() != null);
        // Headlines are matched by pattern, because the server words them with either rises or
        // falls.
        assertTrue(rows(d.getNewsfragment().getView().findViewById(R.id.newsListView)).stream().anyMatch(t -> t.matches("Apple Inc (rises|falls) .*")));
        ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(3).select();
        waitFor("profile", () -> d.getProfileFragment().getView() != null && ((ListView) d.getProfileFragment().getView().findViewById(R.id.profileListView)).getAdapter() != null);
        assertTrue(rows(d.getProfileFragment().getView().findViewById(R.id.profileListView)).stream().anyMatch(t -> t.startsWith("Apple Inc is a company in the")));
    }

    /** Logged in, the app's main screen (which sets up the market clients), then AAPL's details. */
    static SymbolDetailActivity open() {
        Main3Activity m = loggedIn();
        return start(SymbolDetailActivity.class, new Intent(m, SymbolDetailActivity.class).putExtra("symbol", "AAPL"));
    }

    /**
     * Collects the text of every row, built fresh from the adapter; a list with no adapter yields
     * an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) out.addAll(texts(a.getView(i, null, list)));
        return out;
    }
}
