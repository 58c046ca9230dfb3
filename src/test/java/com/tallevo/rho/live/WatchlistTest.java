/*
 * Creates a watchlist named "Movers" in Manage watchlists, selects it, and toggles AMZN into and
 * out of it from the symbol's details page. The checks use the server, the shared
 * WatchListManager's symbols and quotes, and the watchlist tab's rows and sparkline. Selecting the
 * row stores the list's id in the "watchlistid" preference, which is later used to fetch the list
 * from the server. manageWatchlists is shared with ManageWatchlistsTest.
 */
package com.tallevo.rho.live;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.Remote.WatchListManager;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;
import com.tallevo.rho.ui.activities.WatchListAllActivity;
import com.tallevo.rho.utilities.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertTrue;

/** A watchlist created and selected in Manage watchlists, then a symbol added from its details page: the server holds it and the tab shows it with its sparkline. */
public class WatchlistTest extends RhoTest {
    @Test
    public void createSelectAndAddSymbol() throws Exception {
        Main3Activity m = dashboard();
        WatchListAllActivity all = manageWatchlists(m);
        ListView lists = all.findViewById(R.id.watchList);
        waitFor("lists", () -> texts(lists).size() > 0);
        // The add menu item opens a dialog whose EditText names the new list.
        Shadows.shadowOf(all).clickMenuItem(R.id.add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("Movers");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("new list shown", () -> texts(lists).contains("Movers"));
        int row = 0;
        while (!texts(lists.getChildAt(row)).contains("Movers")) row++;
        // Clicking the new row makes it the current watchlist.
        lists.performItemClick(lists.getChildAt(row), row, row);
        String id = Common.sharedInsance.getListPreference(all, "watchlistid");
        // A new list has no symbols, so an empty symbol set shows the manager has switched to it.
        waitFor("symbols of the selected list", () -> WatchListManager.getSharedInstance().getSymbolsForCurrentWatchlist().isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SymbolDetailActivity.class).putExtra("symbol", "AMZN");
        SymbolDetailActivity detail = start(SymbolDetailActivity.class, intent);
        // The action bar's watchlist button toggles the symbol in the current list: this tap adds
        // AMZN, and the later tap removes it.
        detail.getSupportActionBar().getCustomView().findViewById(R.id.btnWatchList).performClick();
        // Matches on the quotes value's string form, which must include "symbol=AMZN".
        waitFor("AMZN quoted for the list", () -> String.valueOf(WatchListManager.getSharedInstance().getQuotesForSymbols().getValue()).contains("symbol=AMZN"));
        assertTrue(http("GET", "/v1/watchlists/" + id, null).contains("\"AMZN\""));
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_watchlist);
        waitFor("watchlist tab shows AMZN", () -> m.findViewById(R.id.stocksListView) != null && texts(m.findViewById(R.id.stocksListView)).contains("AMZN"));
        // findViewById on the list returns the chart of the first row that has one, which is the
        // row checked for data.
        waitFor("its sparkline", () -> ((LineChart) m.findViewById(R.id.stocksListView).findViewById(R.id.linechart)).getData() != null);
        detail.getSupportActionBar().getCustomView().findViewById(R.id.btnWatchList).performClick();
        // With AMZN removed, the list is empty, so the quotes value must become empty too.
        waitFor("no quotes once the list's only symbol is removed", () -> WatchListManager.getSharedInstance().getQuotesForSymbols().getValue().isEmpty());
    }

    /**
     * Searches depth-first and returns the first EditText found, or null when there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** The watchlist tab's menu opens Manage watchlists. */
    static WatchListAllActivity manageWatchlists(Main3Activity m) {
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_watchlist);
        // stocksListView appearing shows that the watchlist tab is in front, so its menu item can
        // be clicked.
        waitFor("watchlist tab", () -> m.findViewById(R.id.stocksListView) != null);
        Shadows.shadowOf(m).clickMenuItem(R.id.watchlist);
        return next(m, WatchListAllActivity.class);
    }
}
