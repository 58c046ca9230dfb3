/*
 * Drives the account details pager of a logged-in dashboard against the stub server, then checks
 * results through the server's own HTTP answers rather than only the screen. Each test starts from
 * a fresh dashboard on which the details fragment is already open, and can reach the pager field.
 * Orders are placed directly on the server with placeLimitBuy, and openNewOrderDetails opens one
 * from the Orders tab. Tests then poll with waitFor until the server state or the view matches.
 */
package com.tallevo.rho.account;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.Model.History;
import com.tallevo.rho.ui.Model.Order.Order;
import com.tallevo.rho.ui.fragments.AccountDetailsFragment;
import com.tallevo.rho.ui.fragments.accountdetails.OrdersFragment;
import com.tallevo.rho.ui.fragments.accountdetails.viewmodel.OrdersViewModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account details from the dashboard pager: an order canceled from its details is canceled on the server; Modify changes its limit price on the server (no new order); a row tapped after a filter opens that row's order; History's Trade filter. */
public class AccountDetailsTest extends RhoTest {
    Main3Activity m;
    ViewPager pager;

    /**
     * Runs before every test, so each test starts on the details screen with the pager already
     * found.
     */
    @Before
    public void openAccountDetails() {
        m = dashboard();
        m.findViewById(R.id.accountDetails).performClick();
        // Waits for both the fragment and its view: the fragment can be in the frame before its
        // view exists, and the pager lookup below needs that view.
        waitFor("account details", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof AccountDetailsFragment
                && m.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView() != null);
        pager = m.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView().findViewById(R.id.pager);
    }

    @Test
    public void cancelOrderCancelsOnServer() throws Exception {
        String id = openNewOrderDetails();
        m.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The server is polled until the order reports canceled, because the cancel request
        // finishes asynchronously after the confirm button.
        waitFor("canceled on server", () -> http("GET", "/v1/accounts/6YA10001/orders/" + id, null).contains("\"status\":\"canceled\""));
    }

    @Test
    public void modifyOrderChangesItOnServer() throws Exception {
        String id = openNewOrderDetails();
        // Splitting on the id key gives one piece more than the number of orders (3 orders give 4
        // pieces). Only equality with a later count is checked, so the extra piece cancels out.
        int count = http("GET", "/v1/accounts/6YA10001/orders", null).split("\"id\":").length;
        m.findViewById(R.id.btnUpdate).performClick();
        TradeActivity t = next(m, TradeActivity.class);
        ListView rows = t.findViewById(R.id.tradeListView);
        waitFor("ticket", () -> rows.getAdapter() != null);
        // Row 1 of the ticket adapter holds the limit price cell; clicking it opens the entry
        // dialog read on the next line.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.relativeLayoutLimitPrice).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText("95.5");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog must be gone before the order is placed, so that the entered limit has been
        // applied to the ticket.
        waitFor("limit entered", () -> !d.isShowing());
        t.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor("changed on server", () -> http("GET", "/v1/accounts/6YA10001/orders/" + id, null).contains("\"price\":95.5"));
        // An unchanged order count shows that Modify changed the existing order rather than adding
        // a new one.
        assertEquals(count, http("GET", "/v1/accounts/6YA10001/orders", null).split("\"id\":").length);
        // a change the server refuses shows its reason
        http("DELETE", "/v1/accounts/6YA10001/orders/" + id, null);
        // The order was deleted just above, so submitting the same ticket again must fail and show
        // the server's message.
        t.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor("refusal shown", () -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(s -> s.contains("cannot be changed")));
    }

    @Test
    public void filteredRowOpensThatOrder() throws Exception {
        // The JPM order is canceled at once and the AMZN order stays open, so the filter below has
        // both kinds of order to choose between.
        String canceled = placeLimitBuy("JPM", 1);
        http("DELETE", "/v1/accounts/6YA10001/orders/" + canceled, null);
        String open = placeLimitBuy("AMZN", 1);
        pager.setCurrentItem(1);
        // the tab's own list, not one a screen of an earlier test still polls
        waitFor("orders loaded", () -> m.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrdersFragment && f.getView() != null).anyMatch(f -> {
            // Reads the list the tab's own view model holds, and waits until it includes the newly
            // placed open order.
            List<Order> loaded = ViewModelProviders.of(f).get(OrdersViewModel.class).getOrderList().getValue();
            return loaded != null && loaded.stream().anyMatch(o -> o.getId().toString().equals(open));
        }));
        // Opens the order filter and picks entry 3. The assertion below requires that this filter
        // leaves the canceled JPM order as the first row.
        shadowOf(m).clickMenuItem(R.id.filterOrder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        ListView list = m.findViewById(R.id.ordersListView);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("JPM"));
        // Taps row 0 of the filtered adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor("order details", () -> m.findViewById(R.id.orderDetailsListview) != null && ((ListView) m.findViewById(R.id.orderDetailsListview)).getCount() > 0);
        ListView details = m.findViewById(R.id.orderDetailsListview);
        // Showing JPM in the details proves the tap opened the filtered row's order rather than
        // the order at the same position in the unfiltered list.
        assertTrue(texts(details.getAdapter().getView(0, null, details)).contains("JPM"));
    }

    /** Places an open limit buy at 100 on the server; returns its id. */
    private static String placeLimitBuy(String symbol, int quantity) throws Exception {
        // Because the leading .* is greedy, the regex keeps the digits after the last "id": key.
        // For example, a body ending in "id":42} becomes "42". Every order is a day limit buy at
        // price 100.
        return http("POST", "/v1/accounts/6YA10001/orders", "class=equity&symbol=" + symbol + "&side=buy&quantity=" + quantity + "&type=limit&price=100&duration=day").replaceAll(".*\"id\":(\\d+).*", "$1");
    }

    /** Places an open limit order on the server, then opens its details from the Orders tab; returns its id. */
    private String openNewOrderDetails() throws Exception {
        String id = placeLimitBuy("MSFT", 3);
        pager.setCurrentItem(1);
        // Uses the Orders tab's static adapter and list, and waits until the new order is first,
        // so row 0 below is the order just placed.
        waitFor("order listed", () -> OrdersFragment.Companion.getAdapter() != null && OrdersFragment.orderList.get(0).getId().toString().equals(id));
        ListView list = m.findViewById(R.id.ordersListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A visible delete button marks the details screen as ready for the cancel and modify
        // steps.
        waitFor("order details", () -> m.findViewById(R.id.btnDelete) != null && m.findViewById(R.id.btnDelete).isShown());
        return id;
    }

    @Test
    public void historyTradeFilterShowsOnlyTrades() {
        // Page 3 of the pager is the History tab.
        pager.setCurrentItem(3);
        waitFor("history", () -> m.findViewById(R.id.historyListView) != null && ((ListView) m.findViewById(R.id.historyListView)).getAdapter() != null);
        ListView list = m.findViewById(R.id.historyListView);
        // The total is taken before filtering, so the count after filtering can be compared with
        // it.
        int all = list.getAdapter().getCount();
        shadowOf(m).clickMenuItem(R.id.filterHistory);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        int trades = list.getAdapter().getCount();
        // The filtered count must be greater than zero and less than the total, which shows the
        // filter removed some rows but not all.
        assertTrue(trades > 0 && trades < all);
        for (int i = 0; i < trades; i++) {
            // Checks each remaining row twice: the model's operation and the label the row
            // actually draws.
            assertTrue(((History) list.getAdapter().getItem(i)).getOperation().equals("trade"));
            assertTrue(texts(list.getAdapter().getView(i, null, list)).contains("Trade"));
        }
    }
}
