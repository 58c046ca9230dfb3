/*
 * Builds a ticket's legs through the contract picker. The pick() helper plays OptionsActivity's
 * part and delivers its result back to the ticket. The test adds a contract as a leg and swaps it
 * for another through the leg's reload button, then sets a net-credit order type and a limit
 * price. It opens the preview and finally checks that a leg's Close choice survives redrawing the
 * row.
 */
package com.tallevo.rho.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.OptionsActivity;
import com.tallevo.rho.ui.activities.PreviewOrderActivity;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.ui.fragments.DashboardFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ticket legs through OptionsActivity: a picked contract is added as a leg; the leg's swap button replaces it with another contract. */
public class TicketLegsTest extends RhoTest {
    @Test
    public void addAndSwapLeg() {
        Main3Activity m = loggedIn();
        waitFor("balances", () -> DashboardFragment.Companion.getDashboardBalances().size() > 0);
        TradeActivity t = start(TradeActivity.class, new Intent(m, TradeActivity.class).putExtra("symbol", "AAPL"));
        ListView list = t.findViewById(R.id.tradeListView);
        waitFor("ticket", () -> list.getAdapter() != null);
        // This button starts OptionsActivity for a result; pick() completes that exchange.
        t.findViewById(R.id.btnFile).performClick();
        String added = pick(t, 2);
        // The ticket's symbols are the stock first, then the picked contract.
        assertEquals(Arrays.asList("AAPL", added), t.getSymbols());
        // The reload button on leg row 1 opens the picker again, and the picked contract replaces
        // that leg instead of being added.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnReload).performClick();
        String swapped = pick(t, 5);
        assertEquals(Arrays.asList("AAPL", swapped), t.getSymbols());
        // a net credit order of the stock and the contract at a credit price goes to the preview
        View order = list.getAdapter().getView(2, null, list);
        order.findViewById(R.id.txtOrderType).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The summary row is rebuilt after the type change, so the fresh view shows the new price
        // fields.
        View credit = list.getAdapter().getView(2, null, list);
        assertEquals("the credit starts at the summary's bid", ((TextView) credit.findViewById(R.id.txtDebitBid)).getText().toString(),
                ((TextView) credit.findViewById(R.id.txtLimitPriceValue)).getText().toString());
        // The starting credit is a plain number with two decimals.
        assertTrue(((TextView) credit.findViewById(R.id.txtLimitPriceValue)).getText().toString().matches("\\d+\\.\\d\\d"));
        order.findViewById(R.id.relativeLayoutLimitPrice).performClick();
        AlertDialog price = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) price.findViewById(R.id.custom)).getChildAt(0)).setText("1.25");
        // Confirming the dialog sets the limit price to 1.25 before the preview opens.
        price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        t.findViewById(R.id.btnPreview).performClick();
        next(t, PreviewOrderActivity.class);
        // the contract's leg keeps Close when it is drawn again
        ((RadioGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.btnGroupPositionGroup)).check(R.id.btnClose);
        // The leg row is built again to check that the Close choice is kept in the data and not
        // only in the earlier view.
        assertEquals(R.id.btnClose, ((RadioGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.btnGroupPositionGroup)).getCheckedRadioButtonId());
    }

    /** Taps a row of the contract list the ticket opened and hands its answer back to the ticket. */
    private static String pick(TradeActivity t, int row) {
        // peek leaves the started intent in the queue so next() can still find it; the intent is
        // kept to match the result back.
        Intent request = Shadows.shadowOf(t).peekNextStartedActivityForResult().intent;
        OptionsActivity o = next(t, OptionsActivity.class);
        ListView contracts = o.findViewById(R.id.chainListView);
        waitFor("contracts", () -> contracts.getAdapter() != null && contracts.getAdapter().getCount() > row);
        // The click passes a null view, so the picker chooses by position alone.
        contracts.performItemClick(null, row, row);
        Shadows.shadowOf(t).receiveResult(request, Shadows.shadowOf(o).getResultCode(), Shadows.shadowOf(o).getResultIntent());
        // The returned symbol is what the ticket received, so callers can compare it with the
        // ticket's legs.
        return Shadows.shadowOf(o).getResultIntent().getStringExtra("symbol");
    }
}
