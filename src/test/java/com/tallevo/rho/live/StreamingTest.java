package com.tallevo.rho.live;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.Remote.StreamManager;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.activities.PreviewOrderActivity;
import com.tallevo.rho.ui.activities.SymbolDetailActivity;
import com.tallevo.rho.ui.activities.streaming.StreamingActivity;
import com.tallevo.rho.ui.activities.streaming.ViewModel.StreamViewModel;
import com.tallevo.rho.utilities.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Level 1 from a symbol's chart: the stream's quote, summary and time and sales reach StreamingActivity's screen, the 1D/5D/1M buttons show their charts; Preview previews the order. */
public class StreamingTest extends RhoTest {
    @Test
    public void streamedQuoteReachesScreen() {
        Common.sharedInsance.saveStringPreference("t", RuntimeEnvironment.getApplication(), "access_token");
        Common.sharedInsance.saveBooleanPreference(true, RuntimeEnvironment.getApplication(), "loggedin");
        Main3Activity m = start(Main3Activity.class, null);
        waitFor("dashboard", () -> texts(m.getWindow().getDecorView()).contains("AAPL"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SymbolDetailActivity.class).putExtra("symbol", "AAPL");
        SymbolDetailActivity detail = start(SymbolDetailActivity.class, intent);
        waitFor("Level 1 button", () -> detail.findViewById(R.id.btnLevel1) != null);
        detail.findViewById(R.id.btnLevel1).performClick();
        StreamingActivity s = next(detail, StreamingActivity.class);
        waitFor("streamed bid and ask", () -> ((TextView) s.findViewById(R.id.txtBid)).getText().toString().matches("\\d+x[\\d.]+")
                && ((TextView) s.findViewById(R.id.txtAsk)).getText().toString().matches("[\\d.]+x\\d+"));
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
            assertSame(charts.get(i).getValue(), ((LineChart) s.findViewById(R.id.combinedChart)).getData());
        }
        s.findViewById(R.id.btnPreview).performClick();
        PreviewOrderActivity preview = next(s, PreviewOrderActivity.class);
        assertTrue(preview.getIntent().getStringExtra("response").contains("\"symbol\":\"AAPL\""));
        StreamManager.getSharedInstance().cancelStream();
    }
}
