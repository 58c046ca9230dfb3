/*
 * ListView adapter for a watch list's quotes. Each row shows the symbol, last price, change and
 * percent change, plus a small intraday line chart. Row text starts from the item list and is then
 * refreshed by a per-row subscription to quotesForSymbols, which reads its quote by row position.
 * Each subscription goes into a shared CompositeDisposable and onto the row view's tag, so it can
 * be removed when that view comes back as convertView; deleteDisposable clears them all. Chart
 * data is fetched once per symbol on a worker thread and cached in timeSales, so later builds of
 * that symbol reuse it.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevo.rho.Decoder.OtherParsers;
import com.tallevo.rho.R;
import com.tallevo.rho.Remote.Tradier.Tradier;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.ui.Model.TimeSales.StocksTimeSales;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchListSymbolAdapter extends BaseAdapter {
    private Context context;
    private List<Quote> item;
    /**
     * Each emission is a whole quote list, and each row reads the entry at its own index.
     */
    Observable<List<Quote>> quotesForSymbols;
    /**
     * Holds every live row subscription; entries are removed when a row view is recycled and all
     * are cleared by deleteDisposable.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Cache of built LineData per symbol. loadTimeSales appends to it, and getView looks entries
     * up with filterList.
     */
    List<StocksTimeSales> timeSales = new ArrayList<>();

    public WatchListSymbolAdapter() {
    }

    public WatchListSymbolAdapter(Context context, List<Quote> item, Observable<List<Quote>> quotesForSymbols) {
        this.context = context;
        this.item = item;
        this.quotesForSymbols = quotesForSymbols;
    }

    /**
     * Existing row subscriptions stay on the old stream until their rows are rebuilt or
     * deleteDisposable is called.
     */
    public void setValues(List<Quote> item, Observable<List<Quote>> quotesForSymbols) {
        this.item = item;
        this.quotesForSymbols = quotesForSymbols;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // CompositeDisposable.remove also disposes the subscription, so the old row's views stop
        // receiving quotes. The recycled view itself is discarded because a new row is inflated
        // below.
        if (convertView != null && convertView.getTag() instanceof Disposable) {
            disposable.remove((Disposable) convertView.getTag());
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        rowView = inflater.inflate(R.layout.fragment_stocksfragment, parent, false);
        RelativeLayout rltmain = rowView.findViewById(R.id.quoteMain);
        TextView txtSymbol = rowView.findViewById(R.id.item_number);
        Quote rowItem = (Quote) getItem(position);
        String symbolString = rowItem.getSymbol();
        TextView txtPrice = rowView.findViewById(R.id.txtPrice);
        LineChart lineChart = rowView.findViewById(R.id.linechart);
        TextView txtPriceChange = rowView.findViewById(R.id.txtPriceChange);
        View line = rowView.findViewById(R.id.divider);
        line.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());


        BehaviorSubject<LineData> dataValues = BehaviorSubject.create();
        // Grid lines, axes, labels, legend, description and scaling are all turned off, so the
        // chart draws only the price line.
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.getAxisLeft().setDrawLabels(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.setDrawBorders(false);
        lineChart.setScaleEnabled(false);
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.getXAxis().setDrawLabels(false);
        // An empty no-data text leaves the chart blank while its data is loading or if loading
        // fails.
        lineChart.setNoDataText("");
        lineChart.getLegend().setEnabled(false);

        // Reuse chart data already loaded for this symbol, otherwise fetch it
        List<StocksTimeSales> salesList = OtherParsers.getSharedInstance().filterList(timeSales, symbolString);
        // Only the first cached match is used; with no match, the fetch fills the chart later from
        // its callback.
        if (salesList.size() == 0) {
            // The change is narrowed to float so loadTimeSales can pick the line color from its
            // sign.
            loadTimeSales(symbolString, dataValues, Float.parseFloat(String.valueOf(rowItem.getChange())), lineChart);
        } else {
            lineChart.setData(salesList.get(0).getLineData());
            // Highlighting is turned off so touches do not mark points on the chart.
            lineChart.getLineData().setHighlightEnabled(false);
            lineChart.invalidate();
        }

        txtSymbol.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        txtPrice.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

        txtSymbol.setText(symbolString);
        txtPrice.setText(String.valueOf(Constants.currency + Common.sharedInsance.formatNumberWithComma(Double.valueOf(rowItem.getLast()))));
        String changeAndPrice = Common.sharedInsance.formatNumberWithComma(Double.valueOf(rowItem.getChange())) + " (" + Common.sharedInsance.formatNumber(Double.valueOf(rowItem.getChange_percentage())) + "%)";
        txtPriceChange.setText(changeAndPrice);
        rltmain.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        txtPriceChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(rowItem.getChange()))));

        // The lambda captures position and this row's views, so each emission rewrites only this
        // row. Any exception while reading or formatting the entry is caught and ignored, leaving
        // the previous text in place.
        Disposable rowSubscription = quotesForSymbols.subscribe(s -> {
            if (position <= s.size()) {
                try {
                    Quote rowItem1 = s.get(position);
                    txtPrice.setText(String.valueOf(Constants.currency + Common.sharedInsance.formatNumberWithComma(Double.valueOf(rowItem1.getLast()))));
                    String changeAndPrice1 = Common.sharedInsance.formatNumberWithComma(Double.valueOf(rowItem1.getChange())) + " (" + Common.sharedInsance.formatNumber(Double.valueOf(rowItem1.getChange_percentage())) + "%)";
                    txtPriceChange.setText(changeAndPrice1);
                    txtPriceChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(rowItem1.getChange()))));
                } catch (Exception ignored) {
                }
            }
        });
        disposable.add(rowSubscription);
        // The tag lets a later getView that receives this view as convertView find and remove its
        // subscription.
        rowView.setTag(rowSubscription);

        return rowView;
    }

    /**
     * Runs the time-and-sales request for symbol at a 5-minute interval on a new Thread. The
     * response listener parses series.data into close-price points and builds a filled line
     * colored by the sign of priceChange. It then caches the result under the symbol and sets it
     * on the given chart.
     */
    void loadTimeSales(String symbol, BehaviorSubject<LineData> dataPublisher, Float priceChange, LineChart chart) {
        Response.Listener<String> result = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson parsedJson = new Gson();
                try {
                    JSONObject obj = new JSONObject(response);
                    List<Entry> dataSet = new ArrayList<>();
                    // "series.data" may be a single object or an array of points
                    if (obj.getJSONObject("series").get("data") instanceof JSONObject == true) {
                        Type type = new TypeToken<SymbolChartData>() {
                        }.getType();
                        SymbolChartData mainData = parsedJson.fromJson(obj.getJSONObject("series").getJSONObject("data").toString(), type);
                        dataSet.add(new Entry(0, Float.parseFloat(String.valueOf(mainData.getClose()))));
                    } else {
                        Type type = new TypeToken<List<SymbolChartData>>() {
                        }.getType();
                        List<SymbolChartData> mainData = parsedJson.fromJson(obj.getJSONObject("series").getJSONArray("data").toString(), type);

                        for (int j = 0; j < mainData.size(); j++) {
                            dataSet.add(new Entry(j, Float.parseFloat(String.valueOf(mainData.get(j).getClose()))));
                        }
                    }

                    LineDataSet dataSe = new LineDataSet(dataSet, "DataSet 1");
                    // Line and fill share one color chosen by ChangeDirection from the price
                    // change, so a falling symbol and a rising one get the colors for their own
                    // direction.
                    dataSe.setFillColor(ChangeDirection.COLOR.getColor(priceChange));
                    dataSe.setColor(ChangeDirection.COLOR.getColor(priceChange));
                    dataSe.setDrawCircles(false);
                    dataSe.setDrawFilled(true);
                    dataSe.setDrawValues(false);
                    dataSe.setDrawIcons(false);
                    ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
                    dataSetList.add(dataSe);
                    LineData data = new LineData(dataSetList);
                    // Cached before the chart is set, so later getView calls for this symbol skip
                    // the network fetch.
                    timeSales.add(new StocksTimeSales(symbol, data));
                    chart.setData(data);
                    chart.getLineData().setHighlightEnabled(false);
                    chart.invalidate();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "");
            }
        };
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // For symbol X the path is "/timesales?symbol=X&interval=5min".
                Tradier.sharedInstance.market.getTimeAndSales(result, error, "/timesales?symbol=" + symbol + "&interval=5min");
            }
        };
        Thread worker = new Thread(task);
        worker.start();
    }

    /**
     * Replaces only the quote list; quotesForSymbols and the existing row subscriptions are kept.
     */
    public void setData(List<Quote> item) {
        this.item = item;
    }

    /**
     * clear disposes every row subscription but leaves the composite usable, so rows built
     * afterwards can still add theirs.
     */
    public void deleteDisposable() {
        disposable.clear();
    }

}
