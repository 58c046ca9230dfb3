package com.tallevo.rho.trade;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;
import com.tallevo.rho.utilities.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Symbol details: the quote header and the chart page's price chart, from the server's quote and time and sales. */
public class SymbolDetailTest extends RhoTest {
    @Test
    public void showsQuoteAndChart() {
        Common.sharedInsance.saveStringPreference("t", RuntimeEnvironment.getApplication(), "access_token");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SymbolDetailActivity.class).putExtra("symbol", "AAPL");
        SymbolDetailActivity d = start(SymbolDetailActivity.class, i);
        View root = d.getWindow().getDecorView();
        waitFor("quote", () -> texts(root).contains("Apple Inc"));
        CombinedChart chart = d.findViewById(R.id.combinedChart);
        waitFor("chart", () -> chart.getData() != null && !chart.getData().getDataSets().isEmpty() && chart.getData().getDataSets().get(0).getEntryCount() > 0);
    }
}
