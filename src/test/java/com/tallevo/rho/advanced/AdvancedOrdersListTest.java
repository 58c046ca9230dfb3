/*
 * Creates an OCO order through the server API, then checks that the account's Orders tab lists it
 * and that its details show both legs. The order has two GTC legs: a limit sell of 5 AAPL at 400
 * and a stop sell of 5 at 150. The UI path runs from the account details button to pager page 1,
 * the Advanced toggle, the first row and the details fragment.
 */
package com.tallevo.rho.advanced;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.fragments.AccountDetailsFragment;
import com.tallevo.rho.ui.fragments.accountdetails.AdvancedOrderDetailsFragment;

import org.junit.Test;


import static org.junit.Assert.assertTrue;

/** An OCO order on the server is listed under the account's Orders tab with the Advanced toggle, and its details show both legs. */
public class AdvancedOrdersListTest extends RhoTest {
    @Test
    public void advancedToggleListsOcoWithLegs() throws Exception {
        // Legs are sent as indexed form fields, [0] and [1], and the server must answer with
        // "status":"ok" before the UI is checked.
        assertTrue(http("POST", "/v1/accounts/6YA10001/orders", "class=oco&side[0]=sell&quantity[0]=5&type[0]=limit&price[0]=400&symbol[0]=AAPL&duration[0]=gtc"
                + "&side[1]=sell&quantity[1]=5&type[1]=stop&stop[1]=150&symbol[1]=AAPL&duration[1]=gtc").contains("\"status\":\"ok\""));

        Main3Activity m = dashboard();
        m.findViewById(R.id.accountDetails).performClick();
        waitFor("account details", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof AccountDetailsFragment
                && m.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView() != null);
        ((ViewPager) m.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView().findViewById(R.id.pager)).setCurrentItem(1);
        waitFor("orders", () -> m.findViewById(R.id.btnAdvanced) != null && ((ListView) m.findViewById(R.id.ordersListView)).getAdapter() != null);
        m.findViewById(R.id.btnAdvanced).performClick();
        ListView list = m.findViewById(R.id.ordersListView);
        // Rows are built through the adapter with no recycled view, so their texts can be read
        // whether or not they are on screen.
        waitFor("advanced row", () -> list.getAdapter().getCount() > 0 && texts(list.getAdapter().getView(0, null, list)).contains("Advanced OCO"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor("details", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof AdvancedOrderDetailsFragment);
        ListView legs = m.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView().findViewById(R.id.orderDetailsListview);
        StringBuilder shown = new StringBuilder();
        // Every leg row's texts are joined, so the check can find both leg headers and the symbol
        // in any row.
        for (int i = 0; i < legs.getAdapter().getCount(); i++) shown.append(texts(legs.getAdapter().getView(i, null, legs)));
        assertTrue(shown.toString(), shown.toString().contains("1st Order") && shown.toString().contains("2nd Order") && shown.toString().contains("AAPL"));
    }
}
