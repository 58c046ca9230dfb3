/*
 * Checks long-press actions in Manage watchlists against both the screen and the server. The steps
 * must run in order: the long press on "default" first, then selecting Tech, which makes it the
 * current list so the tab title follows its rename and deletion. row and longPress find lists by
 * visible name among the list's children, and tabTitle reads the action bar title after a forced
 * resume.
 */
package com.tallevo.rho.live;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.WatchListAllActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Manage watchlists: a long press on "default" offers nothing; the chosen list is renamed, then deleted, on the server too, and the tab's title follows. */
public class ManageWatchlistsTest extends RhoTest {
    @Test
    public void renameAndDeleteButNotDefault() throws Exception {
        Main3Activity m = dashboard();
        WatchListAllActivity all = WatchlistTest.manageWatchlists(m);
        ListView lists = all.findViewById(R.id.watchList);
        waitFor("lists", () -> texts(lists).contains("default") && texts(lists).contains("Tech"));

        Dialog before = ShadowDialog.getLatestDialog();
        longPress(lists, "default");
        // No new dialog means the long press on "default" offered no actions.
        assertSame(before, ShadowDialog.getLatestDialog());

        // Clicking Tech first makes it the selected list, which is why the tab title follows the
        // rename below.
        lists.performItemClick(lists.getChildAt(row(lists, "Tech")), row(lists, "Tech"), 0);
        longPress(lists, "Tech");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(rename.getWindow().getDecorView()).setText("Chips");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server keeps the id "tech" while the name changes to "Chips", so the list is fetched
        // under its old id.
        waitFor("renamed list", () -> texts(lists).contains("Chips") && http("GET", "/v1/watchlists/tech", null).contains("\"Chips\""));
        assertEquals("Chips", tabTitle(m));

        longPress(lists, "Chips");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor("list deleted", () -> !texts(lists).contains("Chips") && texts(lists).contains("default"));
        assertFalse(http("GET", "/v1/watchlists", null).contains("\"tech\""));
        // Once the selected list is deleted, the tab falls back to the default list's title.
        assertEquals("Default", tabTitle(m));
    }

    /**
     * Only the ListView's current children are searched, and a child's index equals its adapter
     * position only while the first visible row is position 0.
     */
    private static int row(ListView lists, String name) {
        int row = 0;
        while (!texts(lists.getChildAt(row)).contains(name)) row++;
        return row;
    }

    private static void longPress(ListView lists, String name) {
        int row = row(lists, name);
        // Calls the listener directly, using the row index as both position and id.
        lists.getOnItemLongClickListener().onItemLongClick(lists, lists.getChildAt(row), row, row);
    }

    /** The watchlist tab's title once the main screen is back in front. */
    private static String tabTitle(Main3Activity m) {
        // onResume is called by hand so the fragment sets the title again without a real return to
        // the main screen.
        m.getSupportFragmentManager().findFragmentById(R.id.frame_layout).onResume();
        return m.getSupportActionBar().getTitle().toString();
    }

    /**
     * Searches depth-first and returns the first EditText, or null when the tree has none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (editText(((ViewGroup) v).getChildAt(i)) != null) return editText(((ViewGroup) v).getChildAt(i));
        return null;
    }
}
