/*
 * Opens the Documents screen from the dashboard and checks statements against the stub server. One
 * test picks last month in the calendar dialog, lists that month's statement and waits until its
 * PDF is downloaded into the cache and shown. The other calls the fragment's click handler with a
 * document path that fails and waits for the error dialog.
 */
package com.tallevo.rho.account;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.fragments.statement.StatementFragment;
import com.tallevo.rho.ui.fragments.statement.StatementWebViewFragment1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents from the dashboard pager: last month's statement is listed and its PDF downloaded and shown; a failed download shows the error. */
public class StatementTest extends RhoTest {
    Main3Activity m;
    StatementFragment statements;

    @Before
    public void openDocuments() {
        m = dashboard();
        m.findViewById(R.id.statementsLayout).performClick();
        // Waits until the view model has statement data, so the screen is loaded before the
        // calendar menu is used.
        waitFor("documents", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof StatementFragment
                && ((StatementFragment) m.getSupportFragmentManager().findFragmentById(R.id.frame_layout)).getViewModel().getStatementData().getValue() != null);
        statements = (StatementFragment) m.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * Collects NumberPickers depth first in child order, so the month picker comes before the year
     * picker in this dialog.
     */
    static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void monthStatementOpensPdf() throws Exception {
        LocalDate month = LocalDate.now().minusMonths(1);
        shadowOf(m).clickMenuItem(R.id.calendar);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> p = new ArrayList<>();
        pickers(picker.getWindow().getDecorView(), p);
        // The month picker counts from 0, so the month value minus 1 is set; March, for example,
        // becomes 2.
        p.get(0).setValue(month.getMonthValue() - 1);
        p.get(1).setValue(month.getYear());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        m.findViewById(R.id.btnStatements).performClick();
        // The list shows the month's last day as a US short month name, a two-digit day, then a
        // comma and the year with no space.
        String shown = month.withDayOfMonth(month.lengthOfMonth()).format(DateTimeFormatter.ofPattern("MMM dd,yyyy", Locale.US));
        RecyclerView list = m.findViewById(R.id.documentListView);
        // Exactly one row must be listed, and it must carry the expected date.
        waitFor("statement " + shown, () -> list.getChildCount() == 1 && texts(list).contains(shown));
        list.getChildAt(0).findViewById(R.id.listMain).performClick();
        // The download target is Statement.pdf in the activity's cache directory.
        File pdf = new File(m.getCacheDir(), "Statement.pdf");
        waitFor("pdf shown", () -> m.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof StatementWebViewFragment1
                && m.findViewById(R.id.statementView).isShown() && pdf.length() > 0);
        // The file must start with the PDF header and contain the statement's title text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF") && new String(Files.readAllBytes(pdf.toPath())).contains("Monthly Statement"));
    }

    @Test
    public void failedDownloadShowsError() {
        // Calls the click handler directly with a document URL on the stub server that the test
        // expects to fail, so the error path runs without the list.
        statements.onClick(SERVER.url() + "/documents/NOACCOUNT/STATEMENT/2026-01-31.pdf");
        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("There was an error downloading your document. Please try again."));
    }
}
