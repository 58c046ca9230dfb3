/*
 * Checks that the Discover tab shows the server's data. It compares the movers list with the
 * server's gainers and the sector rows with the server's sector performance. Both lists are
 * fetched from the server separately and then awaited on screen.
 */
package com.tallevo.rho.live;

import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The Discover tab lists the server's gainers with their prices once the gainers tab is tapped, and the sectors' performance. */
public class DiscoverTest extends RhoTest {
    @Test
    public void discoverListsGainers() throws Exception {
        Main3Activity m = dashboard();
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_discover);
        // SPY among the discover list's texts shows that the index rows have loaded.
        waitFor("index rows", () -> m.findViewById(R.id.discoverList) != null && texts(m.findViewById(R.id.discoverList)).contains("SPY"));
        List<String> gainers = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(http("GET", "/v1/stock/market/list/gainers", null)).getAsJsonArray())
            gainers.add(e.getAsJsonObject().get("symbol").getAsString());
        waitFor("movers row", () -> m.findViewById(R.id.tabGainers) != null);
        m.findViewById(R.id.tabGainers).performClick();
        waitFor("a gainer of " + gainers + " with its price", () -> {
            List<String> shown = texts(m.findViewById(R.id.moversList));
            // The first text must be one of the server's gainers, and the next one must be a
            // dollar price, for example "AAPL" then "$231.02".
            return shown.size() > 1 && gainers.contains(shown.get(0)) && shown.get(1).startsWith("$");
        });
        ((ListView) m.findViewById(R.id.discoverList)).setSelection(5);
        // Only the first sector the server returns is looked for on screen.
        String sector = JsonParser.parseString(http("GET", "/v1/stock/market/sector-performance", null)).getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString();
        waitFor("sector " + sector, () -> texts(m.findViewById(R.id.discoverList)).contains(sector));
    }
}
