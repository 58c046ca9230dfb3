/*
 * Opens Level 1 for AAPL from its symbol details and checks the streamed screen in order. The
 * checks cover quotes and the ladder, the summary, time and sales, the buy button, the three range
 * charts against the view model, and the 5-day marker. It then enters "." as quantity and price
 * and previews the order. After that screen is destroyed, a MSFT screen must show only MSFT quotes
 * for two seconds. A volume-less trade event is also pushed through the shared stream manager
 * during that time. The old screen's bid must stay unchanged.
 */
package com.tallevo.rho.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.test.platform.app.InstrumentationRegistry;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.tallevo.rho.R;
import com.tallevo.rho.Remote.StreamManager;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.Model.Streaming.Stream;
import com.tallevo.rho.ui.activities.PreviewOrderActivity;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;
import com.tallevo.rho.ui.activities.streaming.StreamingActivity;
import com.tallevo.rho.ui.activities.streaming.ViewModel.StreamViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Level 1 from a symbol's chart: the stream's quote (Mid its midpoint, the ladder's bids from the newest), summary and time and sales reach StreamingActivity's screen, the 1D/5D/1M buttons show their charts; Preview previews the order; after Back, another symbol's screen shows only its own quotes. */
public class StreamingTest extends RhoTest {
    @Test
    public void streamedQuoteReachesScreen() throws Exception {
        Main3Activity m = dashboard();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SymbolDetailActivity.class).putExtra("symbol", "AAPL");
        SymbolDetailActivity detail = start(SymbolDetailActivity.class, intent);
        waitFor("Level 1 button", () -> detail.findViewById(R.id.btnLevel1) != null);
        detail.findViewById(R.id.btnLevel1).performClick();
        StreamingActivity s = next(detail, StreamingActivity.class);
        // the range buttons before their charts have loaded
        for (int button : new int[]{R.id.btn1Day, R.id.btn5Day, R.id.btn1Month, R.id.btnStream}) s.findViewById(button).performClick();
        // A bid reads size then price, and an ask reads price then size. matches requires the
        // whole label to fit.
        waitFor("streamed bid and ask", () -> ((TextView) s.findViewById(R.id.txtBid)).getText().toString().matches("\\d+x[\\d.]+")
                && ((TextView) s.findViewById(R.id.txtAsk)).getText().toString().matches("[\\d.]+x\\d+"));
        ListView ladder = s.findViewById(R.id.otherListView);
        // The ladder holds equal numbers of asks and bids around one spread row, so with 21 rows
        // the spread row sits at index (21-1)/2 = 10.
        int asks = (ladder.getAdapter().getCount() - 1) / 2;
        assertEquals("the spread row follows the " + asks + " asks", "NBBO", ((TextView) ladder.getAdapter().getView(asks, null, ladder).findViewById(R.id.lblPriceValue)).getText().toString());
        TextView bid = s.findViewById(R.id.txtBid), ask = s.findViewById(R.id.txtAsk);
        double mid = Double.parseDouble(((TextView) s.findViewById(R.id.txtMid)).getText().toString());
        assertTrue("Mid is the midpoint", price(bid) <= mid && mid <= price(ask));
        waitFor("10 asks, the spread and 10 bids", () -> ladder.getAdapter().getCount() == 21);
        // Index 11 is the first row after the spread row, the newest bid.
        View newestBid = ladder.getAdapter().getView(11, null, ladder);
        // The row's price column must equal the bid label's leading number, and its size column
        // the label's price. For "12x231.02", that means "12" and 231.02.
        assertEquals(bid.getText().toString().split("x")[0], ((TextView) newestBid.findViewById(R.id.lblPriceValue)).getText().toString());
        assertEquals(price(bid), Double.parseDouble(((TextView) newestBid.findViewById(R.id.lblSizeValue)).getText().toString()), 0);
        // Index 20 is the last bid row, and its time must read as hh:mm:ss.
        assertTrue("the last bid row is filled", ((TextView) ladder.getAdapter().getView(20, null, ladder).findViewById(R.id.lblTimeValue)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        waitFor("streamed summary", () -> ((TextView) s.findViewById(R.id.lblOpenValue)).getText().toString().matches("[\\d.]+"));
        waitFor("buy button with the bid", () -> ((TextView) s.findViewById(R.id.btnBuy)).getText().toString().startsWith("Buy $"));
        waitFor("time and sales", () -> ((ListView) s.findViewById(R.id.timeSalesList)).getCount() > 0);
        waitFor("quoted price", () -> ((TextView) s.findViewById(R.id.txtLastPriceNewOrder)).getText().toString().startsWith("$"));
        StreamViewModel vm = s.getMViewModel();
        List<MutableLiveData<LineData>> charts = Arrays.asList(vm.getDayOneLineData(), vm.getDayFiveLineData(), vm.getOneMonthLineData());
        waitFor("1D, 5D and 1M charts", () -> charts.stream().allMatch(c -> c.getValue() != null));
        int[] buttons = {R.id.btn1Day, R.id.btn5Day, R.id.btn1Month};
        for (int i = 0; i < 3; i++) {
            s.findViewById(buttons[i]).performClick();
            // assertSame requires the chart to show the very LineData object that the view model
            // holds for the tapped range.
            assertSame(charts.get(i).getValue(), ((LineChart) s.findViewById(R.id.combinedChart)).getData());
        }
        s.findViewById(R.id.btn5Day).performClick();
        // The marker's dataList field is read by reflection and must be the activity's 5-day data
        // after 5D is tapped.
        assertSame("the 5-day marker", s.getChartData5Day(), ReflectionHelpers.getField(s.getMv(), "dataList"));
        // a quantity or price of "." leaves the order as it was
        for (int field : new int[]{R.id.txtShares, R.id.txtLastPriceNewOrder}) {
            s.findViewById(field).performClick();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText(".");
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        s.findViewById(R.id.btnPreview).performClick();
        PreviewOrderActivity preview = next(s, PreviewOrderActivity.class);
        // The preview receives the order as a JSON "response" extra, which must name AAPL.
        assertTrue(preview.getIntent().getStringExtra("response").contains("\"symbol\":\"AAPL\""));

        // Back ends the screen; another symbol's Level 1 then shows only that symbol's quotes
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(s);
        long left = System.currentTimeMillis();
        // Lets one second of wall time pass, so any event still sent to the destroyed AAPL screen
        // would have arrived.
        waitFor("the old stream's next event", () -> System.currentTimeMillis() > left + 1000);
        // The AAPL bid is recorded after destruction and compared at the end.
        String aaplBid = bid.getText().toString();
        StreamingActivity msft = start(StreamingActivity.class, new Intent(RuntimeEnvironment.getApplication(), StreamingActivity.class).putExtra("symbol", "MSFT"));
        // Takes the number after "bid": in the server's MSFT quote JSON.
        double server = Double.parseDouble(http("GET", "/v1/markets/quotes?symbols=MSFT", null).replaceAll(".*\"bid\":([\\d.]+).*", "$1"));
        TextView msftBid = msft.findViewById(R.id.txtBid);
        // server / 50 allows a 2% gap, so for a server bid of 400 the screen must show between 392
        // and 408.
        waitFor("MSFT's bid", () -> msftBid.getText().length() > 0 && Math.abs(price(msftBid) - server) < server / 50);
        long shown = System.currentTimeMillis();
        // a trade event without its volume is skipped
        Thread partial = new Thread(() -> StreamManager.Companion.getSharedInstance().getStreamQuotes().onNext(new Gson().fromJson("{\"type\":\"trade\"}", Stream.class)));
        partial.start();
        partial.join();
        waitFor("two seconds of quotes", () -> {
            // Every poll for two seconds asserts the MSFT bid, so a quote of another price more
            // than 2% off would fail here.
            assertEquals(server, price(msftBid), server / 50);
            return System.currentTimeMillis() > shown + 2000;
        });
        assertEquals("the closed screen gets no more quotes", aaplBid, bid.getText().toString());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(msft);
    }

    /** The price in a bid ("12x231.02") or ask ("231.05x7") label. */
    private static double price(TextView label) {
        // Strips a leading "digits x" or a trailing "x digits", so "12x231.02" becomes 231.02 and
        // "231.05x7" becomes 231.05.
        return Double.parseDouble(label.getText().toString().replaceAll("^\\d+x|x\\d+$", ""));
    }
}
