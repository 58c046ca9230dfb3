/*
 * Drives the Menu tab's settings list through helpers that find rows by title rather than by
 * position. The first test saves a share count and an order type through their dialogs. It then
 * checks that the list rows, the stored preferences and a fresh trade ticket all show those
 * values. Next, Log Out must send both the current screen and a new splash start to login. The
 * second test flips Dark Theme and checks the navigation colour on the current screen and on a
 * newly started main screen. After each test, sticky EventBus events are cleared.
 */
package com.tallevo.rho.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.LoginActivity;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.SplashActivity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.fragments.Item;
import com.tallevo.rho.utilities.Common;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Menu tab: trading defaults are saved and reach the trade ticket, Log Out routes this and the next start to login, Dark Theme is kept. */
public class SettingsTest extends RhoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Opens the dashboard and switches to the settings tab. It returns only once the list is
     * attached and has a Log Out row, so callers can look up rows safely.
     */
    private Main3Activity menu() {
        Main3Activity main = dashboard();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_settings);
        waitFor("menu", () -> main.findViewById(R.id.menuSettings) != null && row(main.findViewById(R.id.menuSettings), "Log Out") >= 0);
        return main;
    }

    /**
     * Scans the adapter and returns the index of the first Item with that title, or -1 if there is
     * none. Entries that are not Item are skipped.
     */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Item && ((Item) list.getAdapter().getItem(i)).getTitle().equals(title)) return i;
        return -1;
    }

    /**
     * Builds a fresh row view from the adapter instead of finding the on-screen child, so its text
     * reflects the data as it is now.
     */
    private static View view(ListView list, String title) { return list.getAdapter().getView(row(list, title), null, list); }

    /**
     * Clicks the titled row as if the user had tapped it, passing 0 as the id.
     */
    private static void click(ListView list, String title) { list.performItemClick(view(list, title), row(list, title), 0); }

    @Test
    public void tradingDefaultsSavedAndLogOutLeadsToLogin() {
        Main3Activity main = menu();
        ListView list = main.findViewById(R.id.menuSettings);
        click(list, "Number of Shares");
        // The latest dialog is the one the Number of Shares row opened; its custom area holds the
        // EditText.
        AlertDialog shares = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shares.findViewById(R.id.custom)).getChildAt(0)).setText("25");
        shares.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // In the Order Type chooser, position 1 is expected to be Limit, as the following checks
        // show.
        click(list, "Order Type");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Rows are rebuilt on each poll until both show the new values.
        waitFor("defaults shown", () -> texts(view(list, "Number of Shares")).contains("25") && texts(view(list, "Order Type")).contains("Limit"));
        assertEquals("25", Common.sharedInsance.getListPreference(ctx, "numberofshares"));
        assertEquals("Limit", Common.sharedInsance.getListPreference(ctx, "ordertype"));
        // A new ticket for a different symbol must start from the saved defaults.
        TradeActivity ticket = start(TradeActivity.class, new Intent(main, TradeActivity.class).putExtra("symbol", "MSFT"));
        ListView legs = ticket.findViewById(R.id.tradeListView);
        waitFor("ticket", () -> legs.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        // Texts from every ticket row are gathered, because the share count and order type may sit
        // on different rows.
        for (int i = 0; i < legs.getAdapter().getCount(); i++) shown.addAll(texts(legs.getAdapter().getView(i, null, legs)));
        assertTrue(shown.toString(), shown.contains("25") && shown.contains("Limit"));

        click(list, "Log Out");
        next(main, LoginActivity.class);
        // A new splash start must also go to login, which shows the logged-out state was stored
        // and not only applied to the current screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, LoginActivity.class);
    }

    @Test
    public void darkThemeSwitchIsKept() {
        Main3Activity main = menu();
        // The switch is taken from a freshly built row view and clicked, which stores the
        // darkTheme preference.
        view(main.findViewById(R.id.menuSettings), "Dark Theme").findViewById(R.id.switch_button).performClick();
        assertTrue(Common.sharedInsance.getBooleanPreference(ctx, "darkTheme"));
        int dark = ctx.getResources().getColor(R.color.NavigationColorDark);
        assertEquals(dark, ((ColorDrawable) main.findViewById(R.id.navigation).getBackground()).getColor());
        // A newly started main screen must read the saved preference and draw the dark navigation
        // colour too.
        Main3Activity again = start(Main3Activity.class, null);
        assertEquals(dark, ((ColorDrawable) again.findViewById(R.id.navigation).getBackground()).getColor());
    }

    /**
     * Sticky events stay on the default bus between tests. Clearing them keeps one test's posted
     * events from reaching the next test's subscribers.
     */
    @After
    public void lightAgain() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
