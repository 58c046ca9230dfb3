/*
 * Shows a market summary screen: four symbol quotes with price and change labels, a small intraday
 * line chart for each symbol, and a strip for the days of the current week. Once the host activity
 * exists, onActivityCreated finds every view through the activity, colours them from the shared
 * theme, fills the weekday strip and starts two background threads. The quotes request fills the
 * labels, and only when parsing succeeds does it queue one time-sales request per symbol, each
 * drawing its chart in a colour chosen from that symbol's change. Every request goes through one
 * lazily built Volley queue shared across the process and carries a bearer token read from stored
 * preferences. A nested pager adapter turns a news list into themed cards that open a web view
 * when tapped.
 */
package com.tallevo.rho.ui.fragments.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.Theme;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.Discover.MarketDetails;
import com.tallevo.rho.restclient.Responses.News;
import com.tallevo.rho.ui.Model.Discover.SectorPerformance;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.adapter.GainerLoserAdapter;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.EndPoints;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with no arguments, and newInstance only calls the empty constructor. The view fields stay
 * null until onActivityCreated assigns them, so every method that touches a view must run after
 * that point.
 */
public class DiscoverFragment1 extends Fragment {

    /**
     * Log tag constant. The request callbacks below log under the literal tags "Response" and
     * "Error.Response" instead.
     */
    private final String TAG = "DISCOVERFRAGMENT";

    /**
     * Static, so every instance of this fragment shares one queue and the queue outlives any
     * single instance. getRequestQueue creates it on first use.
     */
    private static RequestQueue requestQueue;

    /**
     * The fields ending in 1 hold each symbol's price and the fields ending in 2 hold its change.
     * getDataForQuotes fills both.
     */
    private TextView tvdia1;
    private TextView tvdia2;
    private TextView tvSp1;
    private TextView tvsp2;
    private TextView tviwa1;
    private TextView tviwa2;
    private TextView tvqqq1;
    private TextView tvqqq2;
    /**
     * Symbol name labels. Only configureTheme touches them, to set their colour.
     */
    private TextView txtDiaLabel;
    private TextView txtSpyLabel;
    private TextView txtQQQLabel;
    private TextView txtIWMLabel;
    private TextView textView20;
    /**
     * Container and row for the weekday strip. configureEarningsToday expects each child of the
     * row to contain a weekdayLabel and a weekdayNumber view.
     */
    private View earningsContainer;
    private LinearLayout earningsWeekdays;

    /**
     * One sparkline per symbol, each filled by the matching time-sales request after the quotes
     * arrive.
     */
    private LineChart chartdia;
    private  LineChart chartspy;
    private LineChart chartqqq;
    private LineChart chartiwm;


    /**
     * News pager and the three horizontal lists. setDataNewsPager, setGainerData and setLoserData
     * bind data to them.
     */
    private ViewPager vpagerMarket;
    private RecyclerView rcGainers;
    private RecyclerView rcLosers;
    private RecyclerView rcSector;
    /**
     * Package-private, unlike the other view fields. In this fragment both views only get a
     * background colour in onActivityCreated.
     */
    ConstraintLayout discoverMainLayout;
    CardView crdViewMarket;

    private TextView textView14;

    public DiscoverFragment1() {
        // Required empty public constructor
    }

    public static DiscoverFragment1 newInstance() {
        return new DiscoverFragment1();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates through data binding but keeps only the root view. No binding variables are set,
     * and the views are found later by id through the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewDataBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_discover1, container, false);
        View root = dataBinding.getRoot();
        return root;
    }


    /**
     * Views are found with getActivity().findViewById, which searches the whole activity hierarchy
     * and returns the first match. These ids must therefore not appear more than once in the
     * activity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        vpagerMarket = getActivity().findViewById(R.id.vpagerMarket);
        rcGainers = getActivity().findViewById(R.id.recgainer);
        rcLosers = getActivity().findViewById(R.id.rcLosers);
        rcSector = getActivity().findViewById(R.id.rcSector);

        discoverMainLayout = getActivity().findViewById(R.id.discoverMainLayout);
        crdViewMarket = getActivity().findViewById(R.id.crdViewMarket);
        // The theme is read once here as plain colour ints. A later theme change does not recolour
        // these views unless this method runs again.
        crdViewMarket.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());

        discoverMainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());

        chartdia = getActivity().findViewById(R.id.diachart);
        chartspy = getActivity().findViewById(R.id.spychart);
        chartqqq = getActivity().findViewById(R.id.qqqchart);
        chartiwm = getActivity().findViewById(R.id.iwmchart);

        // An empty no-data text keeps each chart blank, instead of showing the chart library's
        // placeholder message, until its time-sales data arrives.
        chartdia.setNoDataText("");
        chartspy.setNoDataText("");
        chartqqq.setNoDataText("");
        chartiwm.setNoDataText("");



        textView14 = getActivity().findViewById(R.id.textView14);
        textView14.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

        tvSp1 = getActivity().findViewById(R.id.tvspy1);
        tvsp2 = getActivity().findViewById(R.id.tvspy2);

        tvdia1 = getActivity().findViewById(R.id.tvdia1);
        tvdia2 = getActivity().findViewById(R.id.tvdia2);

        tvqqq1 = getActivity().findViewById(R.id.tvqqq1);
        tvqqq2 = getActivity().findViewById(R.id.tvqqq2);

        tviwa1 = getActivity().findViewById(R.id.tviwm1);
        tviwa2 = getActivity().findViewById(R.id.tviwm2);

        txtDiaLabel = getActivity().findViewById(R.id.textView);
        txtSpyLabel = getActivity().findViewById(R.id.textView2);
        txtQQQLabel = getActivity().findViewById(R.id.textView3);
        txtIWMLabel = getActivity().findViewById(R.id.textView4);
        textView20 = getActivity().findViewById(R.id.textView20);
        earningsContainer = getActivity().findViewById(R.id.earningsContainer);
        earningsWeekdays = getActivity().findViewById(R.id.earningsWeekdays);

        // Both calls dereference the view fields assigned above, so they must stay after the
        // lookups.
        configureTheme();
        configureEarningsToday();

        // The work starts on plain threads, but getDataForQuotes only builds a request and adds it
        // to the queue. Volley delivers responses on the main thread, which is what lets the
        // callbacks update views.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()  {
                getServerData();
            }
        });
        thread.start();

        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run()  {
                getDataForQuotes();
            }
        });
        thread1.start();

    }


    /**
     * Fetches intraday time-sales for IWM and draws them into chartiwm, using the given colour for
     * both the line and the fill. It is called from the quotes success callback. The four
     * time-sales methods have the same shape and differ only in the symbol, the target chart and
     * whether a retry policy is set.
     */
    private void getIWMTimeSales(int color) {
        RequestQueue queue = getRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.GET, EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=IWM"), response -> {
            Log.i("Response", response);
            // Parse your data here
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(response);
                Gson gson = new Gson();

                Type type = new TypeToken<List<com.tallevo.rho.restclient.Responses.graphresponse.Data>>() {
                }.getType();
                // Only series.data is read. If either key is missing, a JSONException is thrown
                // and caught below, which leaves the chart empty. Gson maps each array element to
                // a Data object, and its price becomes the point's y value.
                List<com.tallevo.rho.restclient.Responses.graphresponse.Data> datalist = gson.fromJson(jsonObj.getJSONObject("series").getJSONArray("data").toString(), type);

                List<Entry> dataList = new ArrayList<>();

                // X is the sample's position in the array, not its timestamp, so points are spaced
                // evenly. Prices 10.5, 10.7 and 10.6 give the entries (0,10.5), (1,10.7) and
                // (2,10.6).
                for (int i = 0; i < datalist.size(); i++) {
                    dataList.add(new Entry(i, datalist.get(i).getPrice().floatValue()));
                }

                LineDataSet lineDataSet = new LineDataSet(dataList, "");
                LineData linedata = new LineData(lineDataSet);

                // With no circles, no value labels and a smoothed cubic curve, the chart shows a
                // bare line.
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

                // invalidate only schedules a redraw. The styling set after it in this same
                // callback is therefore in place when the chart actually draws.
                chartiwm.setData(linedata);
                chartiwm.invalidate();

                lineDataSet.setDrawFilled(true);
                lineDataSet.setColor(color);
                lineDataSet.setFillColor(color);

                // Clears any zoom or pan left from an earlier load so the whole series is visible.
                chartiwm.fitScreen();

                chartiwm.getAxisLeft().setDrawLabels(false);
                chartiwm.getAxisRight().setDrawLabels(false);
                chartiwm.getXAxis().setDrawLabels(false);

                chartiwm.getAxisLeft().setDrawGridLines(false);
                chartiwm.getXAxis().setDrawGridLines(false);
                chartiwm.getAxisRight().setDrawGridLines(false);

                // All three axes are turned off, so labels and grid lines are hidden twice over.
                // The chart shows only the filled line.
                chartiwm.getXAxis().setEnabled(false);
                chartiwm.getAxisLeft().setEnabled(false);
                chartiwm.getAxisRight().setEnabled(false);

                chartiwm.setDrawBorders(false);
                chartiwm.setDrawGridBackground(false);

                chartiwm.getLegend().setEnabled(false);
                chartiwm.getDescription().setEnabled(false);

                // Touch, drag and pinch zoom stay on even without axes, so the user can still zoom
                // into the line.
                chartiwm.setTouchEnabled(true);
                chartiwm.setDragEnabled(true);
                chartiwm.setScaleEnabled(true);
                chartiwm.setPinchZoom(true);

                // With auto-scaling off, the y range does not follow the visible x window while
                // zooming or dragging.
                chartiwm.setAutoScaleMinMaxEnabled(false);

                Legend l = chartiwm.getLegend();
                l.setEnabled(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("Error.Response", error.toString());
            NetworkResponse response = error.networkResponse;
            if (error instanceof ServerError && response != null) {
                try {
                    String res = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    JSONObject obj = new JSONObject(res);
                } catch (UnsupportedEncodingException e1) {
                    // Couldn't properly decode data to string
                    e1.printStackTrace();
                } catch (JSONException e2) {
                    // returned data is not JSONObject?
                    e2.printStackTrace();
                }
            }
        }) {
            // Volley calls this when it sends the request. The access_token preference is
            // therefore read at send time, not when the request is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + Common.sharedInsance.getListPreference(getActivity(), "access_token"));
                return headers;
            }
        };
        // The arguments are timeout, retries and backoff. 1000 seconds converts to 1,000,000 ms
        // for the first attempt and one retry is allowed. A multiplier of 1 adds timeout × 1, so
        // the retry waits up to 2,000,000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(1000),
                1,
                1));
        queue.add(postRequest);
    }

    /**
     * Same flow as the IWM method, for QQQ into chartqqq, with the same headers and retry policy.
     */
    private void getQQQtimeSales(int color) {
        RequestQueue queue = getRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.GET, EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=QQQ"), response -> {
            Log.i("Response", response);
            // Parse your data here
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(response);
                Gson gson = new Gson();

                Type type = new TypeToken<List<com.tallevo.rho.restclient.Responses.graphresponse.Data>>() {
                }.getType();
                List<com.tallevo.rho.restclient.Responses.graphresponse.Data> datalist = gson.fromJson(jsonObj.getJSONObject("series").getJSONArray("data").toString(), type);

                List<Entry> dataList = new ArrayList<>();

                for (int i = 0; i < datalist.size(); i++) {
                    dataList.add(new Entry(i, datalist.get(i).getPrice().floatValue()));
                }

                LineDataSet lineDataSet = new LineDataSet(dataList, "");
                LineData linedata = new LineData(lineDataSet);

                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

                chartqqq.setData(linedata);
                chartqqq.invalidate();

                lineDataSet.setDrawFilled(true);
                lineDataSet.setColor(color);
                lineDataSet.setFillColor(color);

                chartqqq.fitScreen();

                chartqqq.getAxisLeft().setDrawLabels(false);
                chartqqq.getAxisRight().setDrawLabels(false);
                chartqqq.getXAxis().setDrawLabels(false);

                chartqqq.getAxisLeft().setDrawGridLines(false);
                chartqqq.getXAxis().setDrawGridLines(false);
                chartqqq.getAxisRight().setDrawGridLines(false);

                chartqqq.getXAxis().setEnabled(false);
                chartqqq.getAxisLeft().setEnabled(false);
                chartqqq.getAxisRight().setEnabled(false);

                chartqqq.setDrawBorders(false);
                chartqqq.setDrawGridBackground(false);

                chartqqq.getLegend().setEnabled(false);
                chartqqq.getDescription().setEnabled(false);

                chartqqq.setTouchEnabled(true);
                chartqqq.setDragEnabled(true);
                chartqqq.setScaleEnabled(true);
                chartqqq.setPinchZoom(true);

                chartqqq.setAutoScaleMinMaxEnabled(false);

                Legend l = chartqqq.getLegend();
                l.setEnabled(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("Error.Response", error.toString());
            NetworkResponse response = error.networkResponse;
            if (error instanceof ServerError && response != null) {
                try {
                    String res = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    JSONObject obj = new JSONObject(res);
                } catch (UnsupportedEncodingException e1) {
                    // Couldn't properly decode data to string
                    e1.printStackTrace();
                } catch (JSONException e2) {
                    // returned data is not JSONObject?
                    e2.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + Common.sharedInsance.getListPreference(getActivity(), "access_token"));
                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(1000),
                1,
                1));
        queue.add(postRequest);
    }

    /**
     * Same flow for SPY into chartspy. No retry policy is set on this request, so Volley's default
     * policy applies.
     */
    private void getSPYTimesales(int color) {
        RequestQueue queue = getRequestQueue(getActivity());
        // The request is built here and added to the queue at the end.
        StringRequest postRequest = new StringRequest(Request.Method.GET, EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=SPY"), response -> {
            Log.i("Response", response);
            // Parse your data here
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(response);
                Gson gson = new Gson();

                Type type = new TypeToken<List<com.tallevo.rho.restclient.Responses.graphresponse.Data>>() {
                }.getType();
                List<com.tallevo.rho.restclient.Responses.graphresponse.Data> datalist = gson.fromJson(jsonObj.getJSONObject("series").getJSONArray("data").toString(), type);

                List<Entry> dataList = new ArrayList<>();

                for (int i = 0; i < datalist.size(); i++) {
                    dataList.add(new Entry(i, datalist.get(i).getPrice().floatValue()));
                }

                LineDataSet lineDataSet = new LineDataSet(dataList, "");
                LineData linedata = new LineData(lineDataSet);

                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

                chartspy.setData(linedata);
                chartspy.invalidate();

                lineDataSet.setDrawFilled(true);
                lineDataSet.setColor(color);
                lineDataSet.setFillColor(color);

                chartspy.fitScreen();

                chartspy.getAxisLeft().setDrawLabels(false);
                chartspy.getAxisRight().setDrawLabels(false);
                chartspy.getXAxis().setDrawLabels(false);

                chartspy.getAxisLeft().setDrawGridLines(false);
                chartspy.getXAxis().setDrawGridLines(false);
                chartspy.getAxisRight().setDrawGridLines(false);

                chartspy.getXAxis().setEnabled(false);
                chartspy.getAxisLeft().setEnabled(false);
                chartspy.getAxisRight().setEnabled(false);

                chartspy.setDrawBorders(false);
                chartspy.setDrawGridBackground(false);

                chartspy.getLegend().setEnabled(false);
                chartspy.getDescription().setEnabled(false);

                chartspy.setTouchEnabled(true);
                chartspy.setDragEnabled(true);
                chartspy.setScaleEnabled(true);
                chartspy.setPinchZoom(true);

                chartspy.setAutoScaleMinMaxEnabled(false);

                Legend l = chartspy.getLegend();
                l.setEnabled(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("Error.Response", error.toString());
            NetworkResponse response = error.networkResponse;
            if (error instanceof ServerError && response != null) {
                try {
                    String res = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    JSONObject obj = new JSONObject(res);
                } catch (UnsupportedEncodingException e1) {
                    // Couldn't properly decode data to string
                    e1.printStackTrace();
                } catch (JSONException e2) {
                    // returned data is not JSONObject?
                    e2.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + Common.sharedInsance.getListPreference(getActivity(), "access_token"));
                return headers;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Same flow for DIA into chartdia, with the same headers and retry policy as the IWM request.
     */
    private void getDIATimeSales(int color) {
        RequestQueue queue = getRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.GET, EndPoints.host("https://api.tradier.com/v1/markets/timesales?symbol=DIA"), response -> {
            Log.i("Response", response);
            // Parse your data here
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(response);
                Gson gson = new Gson();

                Type type = new TypeToken<List<com.tallevo.rho.restclient.Responses.graphresponse.Data>>() {
                }.getType();
                List<com.tallevo.rho.restclient.Responses.graphresponse.Data> datalist = gson.fromJson(jsonObj.getJSONObject("series").getJSONArray("data").toString(), type);

                List<Entry> dataList = new ArrayList<>();

                for (int i = 0; i < datalist.size(); i++) {
                    dataList.add(new Entry(i, datalist.get(i).getPrice().floatValue()));
                }

                LineDataSet lineDataSet = new LineDataSet(dataList, "");
                LineData linedata = new LineData(lineDataSet);

                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

                chartdia.setData(linedata);
                chartdia.invalidate();

                lineDataSet.setDrawFilled(true);
                lineDataSet.setColor(color);
                lineDataSet.setFillColor(color);
                chartdia.fitScreen();

                chartdia.getAxisLeft().setDrawLabels(false);
                chartdia.getAxisRight().setDrawLabels(false);
                chartdia.getXAxis().setDrawLabels(false);

                chartdia.getAxisLeft().setDrawGridLines(false);
                chartdia.getXAxis().setDrawGridLines(false);
                chartdia.getAxisRight().setDrawGridLines(false);

                chartdia.getXAxis().setEnabled(false);
                chartdia.getAxisLeft().setEnabled(false);
                chartdia.getAxisRight().setEnabled(false);

                chartdia.setDrawBorders(false);
                chartdia.setDrawGridBackground(false);

                chartdia.getLegend().setEnabled(false);
                chartdia.getDescription().setEnabled(false);

                chartdia.setTouchEnabled(true);
                chartdia.setDragEnabled(true);
                chartdia.setScaleEnabled(true);
                chartdia.setPinchZoom(true);

                chartdia.setAutoScaleMinMaxEnabled(false);

                Legend l = chartdia.getLegend();
                l.setEnabled(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("Error.Response", error.toString());
            NetworkResponse response = error.networkResponse;
            if (error instanceof ServerError && response != null) {
                try {
                    String res = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    JSONObject obj = new JSONObject(res);
                } catch (UnsupportedEncodingException e1) {
                    // Couldn't properly decode data to string
                    e1.printStackTrace();
                } catch (JSONException e2) {
                    // returned data is not JSONObject?
                    e2.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + Common.sharedInsance.getListPreference(getActivity(), "access_token"));
                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(1000),
                1,
                1));
        queue.add(postRequest);
    }

    /**
     * Builds a new adapter in "loser" mode and a horizontal layout manager on each call.
     * setHasFixedSize tells the list that its own size does not depend on the adapter's contents.
     */
    private void setLoserData(List<MarketDetails> gainersLosers) {
        GainerLoserAdapter gainerLoserAdapter = new GainerLoserAdapter(getActivity(), gainersLosers, "loser");
        rcLosers.setHasFixedSize(true);
        rcLosers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcLosers.setItemAnimator(new DefaultItemAnimator());
        rcLosers.setAdapter(gainerLoserAdapter);
    }

    /**
     * Mirrors setLoserData for rcGainers, passing "gainer" as the adapter mode.
     */
    private void setGainerData(List<MarketDetails> gainersLosers) {
        GainerLoserAdapter gainerLoserAdapter = new GainerLoserAdapter(getActivity(), gainersLosers, "gainer");
        rcGainers.setHasFixedSize(true);
        rcGainers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcGainers.setItemAnimator(new DefaultItemAnimator());
        rcGainers.setAdapter(gainerLoserAdapter);
    }

    private void getServerData() {
    }

    /**
     * Builds a Pager over the news list and sets it on vpagerMarket first, then binds the circle
     * indicator to that pager so its dots follow the current page. The indicator is found here,
     * not in onActivityCreated.
     */
    private void setDataNewsPager(List<News> newsResponseList) {
        CircleIndicator indicator = getActivity().findViewById(R.id.circleindicater);
        Pager adapter = new Pager(newsResponseList, getActivity());
        vpagerMarket.setAdapter(adapter);
        indicator.setViewPager(vpagerMarket);
    }

    private void setSectorData(List<SectorPerformance> sectorPerformances) {
    }

    /**
     * Fills a Monday-first strip for the current week and highlights today. On weekends the strip
     * is hidden.
     */
    private void configureEarningsToday() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). On those two days the
        // container is hidden and the method returns before any child is set.
        if (isWeekendDay(dayOfWeek)) {
            earningsContainer.setVisibility(View.GONE);
            return;
        }

        earningsContainer.setVisibility(View.VISIBLE);
        // MONDAY is 2, so index is 0 on Monday and 4 on Friday. This is today's child position in
        // the strip.
        int index = dayOfWeek - Calendar.MONDAY;
        Theme theme = ThemeManager.sharedInsance.theme;
        // Moves the calendar back to this week's Monday. On Wednesday the 15th, for example, index
        // is 2 and the calendar lands on Monday the 13th.
        calendar.add(Calendar.DAY_OF_YEAR, -index);
        // Each child shows one consecutive day, starting from Monday. Today's label is tinted and
        // the others get the information colour. In the example the children read 13, 14, 15 and
        // onward, and child 2 is tinted. Adding one day per child lets Calendar roll over a
        // month's end, so Monday the 30th of a 31-day month gives 30, 31, 1.
        for (int i = 0; i < earningsWeekdays.getChildCount(); i++) {
            View childView = earningsWeekdays.getChildAt(i);
            TextView dayLabel = childView.findViewById(R.id.weekdayLabel);
            TextView dayValue = childView.findViewById(R.id.weekdayNumber);
            int background = i == index ? theme.getTintColor() : theme.getInformationLabelColor();
            dayLabel.setBackgroundColor(background);
            dayLabel.setTextColor(theme.getBackgroundAccentColor());
            dayValue.setTextColor(theme.getInformationValueLabelColor());
            dayValue.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    private boolean isWeekendDay(int dayOfWeek) {
        return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY;
    }

    /**
     * Colours only the prices, the symbol names, one header and the strip background. The change
     * labels are coloured later in getDataForQuotes from each quote's direction, and the theme
     * does not touch them.
     */
    private void configureTheme() {

        tvdia1.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        tvSp1.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        tviwa1.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        tvqqq1.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        txtDiaLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        txtSpyLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        txtQQQLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        txtIWMLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        textView20.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        earningsContainer.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
    }

    /**
     * Synchronized because it is reached both from the background thread started in
     * onActivityCreated and from main-thread callbacks. Without it, two threads could each build a
     * queue. It uses the application context so the shared static queue does not hold an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Requests quotes for all four symbols in one call. On success it fills the price and change
     * labels, colours the change labels, and then starts the four time-sales requests, passing
     * each one the colour for its symbol's change.
     */
    private void getDataForQuotes() {

        RequestQueue queue = getRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.GET, EndPoints.host("https://api.tradier.com/v1/markets/quotes?symbols=SPY,DIA,QQQ,IWM"), response -> {
            Log.i("Response", response);
            // Parse your data here
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(response);
                Gson gson = new Gson();
                Type type = new TypeToken<List<com.tallevo.rho.restclient.Responses.Quotes.Quote>>() {
                }.getType();
                // Reads quotes.quote as an array. Index 0 feeds the SPY views, 1 DIA, 2 QQQ and 3
                // IWM, matching the order of the symbols in the URL, so the response needs at
                // least four quotes.
                List<com.tallevo.rho.restclient.Responses.Quotes.Quote> quotelist = gson.fromJson(jsonObj.getJSONObject("quotes").getJSONArray("quote").toString(), type);

                // The price text is "$" followed by the string form of the last value, with no
                // number formatting applied.
                tvdia1.setText("$" + quotelist.get(1).getLast());
                // Change and percentage arrive as strings and go through Double.parseDouble. A
                // non-numeric value throws NumberFormatException, which the catch below handles. The
                // label takes the form change(percent%).
                tvdia2.setText(Common.sharedInsance.formatNumber(Double.parseDouble(quotelist.get(1).getChange())) + "(" + Common.sharedInsance.formatNumber(Double.parseDouble (quotelist.get(1).getChange_percentage())) + "%)");

                tvSp1.setText("$" + quotelist.get(0).getLast());
                tvsp2.setText(Common.sharedInsance.formatNumber(Double.parseDouble (quotelist.get(0).getChange())) + "(" + Common.sharedInsance.formatNumber(Double.parseDouble (quotelist.get(0).getChange_percentage())) + "%)");

                tviwa1.setText("$" + quotelist.get(3).getLast());
                tviwa2.setText(Common.sharedInsance.formatNumber(Double.parseDouble (quotelist.get(3).getChange())) + "(" + Common.sharedInsance.formatNumber(Double.parseDouble (quotelist.get(3).getChange_percentage())) + "%)");

                tvqqq1.setText("$" + quotelist.get(2).getLast());
                tvqqq2.setText(Common.sharedInsance.formatNumber(Double.parseDouble (quotelist.get(2).getChange())) + "(" + Common.sharedInsance.formatNumber(Double.parseDouble (quotelist.get(2).getChange_percentage())) + "%)");

                // The change is parsed again, this time as a float, for colouring.
                // ChangeDirection.COLOR picks the colour from that value.
                tvdia2.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(quotelist.get(1).getChange())));
                tvsp2.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(quotelist.get(0).getChange())));

                tvqqq2.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(quotelist.get(2).getChange())));
                tviwa2.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(quotelist.get(3).getChange())));

                // The chart requests go out only if every label line above succeeded. An exception
                // earlier in the block skips all four, while labels already set keep their new
                // text.
                getDIATimeSales(ChangeDirection.COLOR.getColor(Float.parseFloat(quotelist.get(1).getChange())));
                getSPYTimesales(ChangeDirection.COLOR.getColor(Float.parseFloat(quotelist.get(0).getChange())));
                getQQQtimeSales(ChangeDirection.COLOR.getColor(Float.parseFloat(quotelist.get(2).getChange())));
                getIWMTimeSales(ChangeDirection.COLOR.getColor(Float.parseFloat(quotelist.get(3).getChange())));

            } catch (JSONException | NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("Error.Response", error.toString());
            NetworkResponse response = error.networkResponse;
            if (error instanceof ServerError && response != null) {
                try {
                    String res = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    JSONObject obj = new JSONObject(res);
                } catch (UnsupportedEncodingException e1) {
                    // Couldn't properly decode data to string
                    e1.printStackTrace();
                } catch (JSONException e2) {
                    // returned data is not JSONObject?
                    e2.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + Common.sharedInsance.getListPreference(getActivity(), "access_token"));
                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(1000),
                1,
                1));
        queue.add(postRequest);
    }

    /**
     * Hides the search action while this fragment prepares the options menu. The menu must contain
     * action_search, because findItem returns null otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.action_search).setVisible(false);
    }

    /**
     * PagerAdapter over a news list. Each page is a themed CardView that also serves as the page
     * key, so isViewFromObject is an identity check and destroyItem removes that same card. As an
     * inner class, it reaches the fragment's getActivity for clicks.
     */
    private class Pager extends PagerAdapter  {

        Context context;
        List<News> views;
        LayoutInflater mLayoutInflater;

        Pager (List<News> views, Context context) {


            this.views = views;
            this.context = context;


            // The stored context is used here only to get the layout inflater service.
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The page count follows the list size, read live. The list must not change without
            // telling the adapter.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((CardView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated with a null parent and then added to the container at index 0. The returned
            // card is the object the ViewPager passes back to destroyItem.
            CardView itemView = (CardView) mLayoutInflater.inflate(R.layout.market_news_pager, null);

            TextView text1 = itemView.findViewById(R.id.tvDateTime);
            TextView text2 = itemView.findViewById(R.id.tvHeadline);
            TextView text3 = itemView.findViewById(R.id.tvRead);

            CardView crdViewNP = itemView.findViewById(R.id.crdViewNP);
            crdViewNP.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());

            text1.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            text2.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            text3.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

            container.addView(itemView, 0);

            text2.setText(views.get(position).getHeadline());

            // The datetime must start with the form yyyy-MM-dd'T'HH:mm:ss. parse ignores any text
            // after the seconds and uses the device time zone, and text that does not match leaves
            // text1 with its layout text.
            String dateString = views.get(position).getDatetime();

// Custom date format
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                Date d = format.parse(dateString);
                System.out.println(d);

                // hh is a 12-hour clock with no AM/PM marker, so 14:05 and 02:05 both show as
                // 02:05. text1 reads source, the date as MM/dd/yy, then "at" and the time.
                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
                DateFormat timeFormat = new SimpleDateFormat("hh:mm");

                System.out.println("Date: " + dateFormat.format(d));

                System.out.println("Time: " + timeFormat.format(d));

                text1.setText(views.get(position).getSource() + " "+dateFormat.format(d) + " at " + timeFormat.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Tapping a card opens WebViewActivity with the item's url in the "url" extra. The
            // position captured when the page was built picks the item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url",views.get(position).getUrl()));
                }
            });
            return itemView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles count from 1, so position 0 gives "View 1".
            return "View " + (position + 1);
        }
    }


}
