/*
 * Opens search from the main screen's menu and types a partial company name. It checks that
 * exactly one result, MSFT, appears, then taps it and checks that MSFT's details open.
 */
package com.tallevo.rho.trade;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;
import com.tallevo.rho.ui.activities.SymbolSearchActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Menu search: a partial name lists the matching symbol, and its row opens the symbol's details. */
public class SymbolSearchTest extends RhoTest {
    @Test
    public void searchListsAMatch() {
        Main3Activity m = loggedIn();
        // Robolectric clicks the menu item directly, which runs the activity's menu-item handling.
        Shadows.shadowOf(m).clickMenuItem(R.id.action_search);
        SymbolSearchActivity s = next(m, SymbolSearchActivity.class);
        ((SearchView) s.findViewById(R.id.searchView)).setQuery("micros", false);
        ListView list = s.findViewById(R.id.searchResultListview);
        waitFor("a match", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // "micros" must match exactly one symbol.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).toString(), texts(row).contains("MSFT"));
        // The tap goes to the row's layout, which opens the details screen, instead of through the
        // list's item click.
        row.findViewById(R.id.searchResultLayout).performClick();
        SymbolDetailActivity d = next(s, SymbolDetailActivity.class);
        assertEquals("MSFT", d.getIntent().getStringExtra("symbol"));
    }
}
