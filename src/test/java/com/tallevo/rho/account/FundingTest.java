/*
 * Runs the whole ACH funding flow for the second seeded account. A faked Plaid Link success is
 * delivered as an activity result. The test then chooses a bank account, sees the profile approved
 * and listed, and checks it on the server. It makes one invalid, one accepted and one refused
 * deposit, then opens the profile view. Each step waits for a dialog or view before it clicks.
 */
package com.tallevo.rho.account;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.plaid.link.result.LinkInstitution;
import com.plaid.link.result.LinkSuccess;
import com.plaid.link.result.LinkSuccessMetadata;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.fragments.funding.FundingFragment;
import com.tallevo.rho.utilities.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Funding for the account without an ACH profile: Plaid Link result → profile created and listed; a deposit, and a second one the server refuses; the profile view shows it. */
public class FundingTest extends RhoTest {
    Main3Activity m;

    /**
     * Waits until the newest dialog is a showing AlertDialog and has a text view equal to the
     * given text, then returns it so the caller can press a button.
     */
    AlertDialog dialogShowing(String text) {
        waitFor(text, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void plaidLinkCreatesProfileThenDeposit() throws Exception {
        // Index 1 selects the account the next wait checks for, which holds the AMZN position.
        Common.sharedInsance.saveIntPreference(1, RuntimeEnvironment.getApplication(), "selectedaccount");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT, true);
        m = loggedIn();
        waitFor("dashboard of 6YA10002", () -> texts(m.getWindow().getDecorView()).contains("AMZN"));
        m.findViewById(R.id.fundingLayout).performClick();
        // Get Started is pressed only once the funding fragment holds a link token.
        waitFor("link token", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof FundingFragment
                && ((FundingFragment) m.getSupportFragmentManager().findFragmentById(R.id.frame_layout)).getPlaidLinkToken() != null);
        m.findViewById(R.id.btnGetStarted).performClick();
        // The intent is only recorded, not run, so the test can answer it with a result of its
        // own.
        Intent plaid = shadowOf(m).getNextStartedActivityForResult().intent;
        assertTrue(plaid.getComponent().getClassName().startsWith("com.plaid."));
        // A fixed success result stands in for a completed Link session; both rounds below reuse
        // it.
        LinkSuccess success = new LinkSuccess("public-sandbox-7f3a", new LinkSuccessMetadata(new LinkInstitution("ins_109508", "First Platypus Bank"), Collections.emptyList(), "session-1", "{}"));
        // The same request code and extra key are used again in the second round.
        shadowOf(m).receiveResult(plaid, 96171, new Intent().putExtra("link_result", success));
        AlertDialog choose = dialogShowing("Choose Account Number To Link");
        // OK with no account chosen keeps the menu, and the link can start again
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(m.findViewById(R.id.btnGetStarted).isShown());
        m.findViewById(R.id.btnGetStarted).performClick();
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, 96171, new Intent().putExtra("link_result", success));
        choose = dialogShowing("Choose Account Number To Link");
        // Picks the first bank account in the choice list before confirming.
        choose.getListView().performItemClick(null, 0, 0);
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogShowing("ACH Profile is APPROVED").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView options = m.findViewById(R.id.list);
        // The options list must be shown and have rows before the profile check on the server.
        waitFor("profile listed", () -> options.isShown() && options.getChildCount() > 0);
        assertTrue(http("GET", "/api/accounts/6YA10002/ach-profiles", null).contains("11112222330000"));

        options.getChildAt(0).findViewById(R.id.listMain).performClick();
        waitFor("deposit form", () -> m.findViewById(R.id.btnSubmit) != null && m.findViewById(R.id.btnSubmit).isShown());
        ((EditText) m.findViewById(R.id.amount)).setText(".");
        m.findViewById(R.id.btnSubmit).performClick();
        dialogShowing("Please enter a valid amount.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) m.findViewById(R.id.amount)).setText("250");
        m.findViewById(R.id.btnSubmit).performClick();
        dialogShowing("Your transaction was successfully submitted.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The accepted deposit must be recorded on the server with amount 250.0.
        assertTrue(http("GET", "/api/accounts/6YA10002/transactions", null).contains("\"amount\":250.0"));
        ((EditText) m.findViewById(R.id.amount)).setText("100");
        m.findViewById(R.id.btnSubmit).performClick();
        // A second deposit on the same day is refused with the server's message.
        dialogShowing("Only one deposit per account per day is allowed").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        m.getSupportFragmentManager().popBackStack();
        // Going back must show the funding menu with 4 rows; row 3 opens the profile view.
        waitFor("funding menu", () -> m.findViewById(R.id.list) != null && m.findViewById(R.id.list).isShown() && ((RecyclerView) m.findViewById(R.id.list)).getChildCount() == 4);
        ((RecyclerView) m.findViewById(R.id.list)).getChildAt(3).findViewById(R.id.listMain).performClick();
        waitFor("profile shown", () -> texts(m.getWindow().getDecorView()).containsAll(Collections.singletonList("11112222330000")));
    }
}
