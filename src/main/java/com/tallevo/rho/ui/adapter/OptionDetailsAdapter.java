/*
 * Builds a two-row list for one option. Row 0 shows the option's decoded symbol, last price and
 * change, a combined price chart with a bar chart under it, 1-day/5-day/1-month range buttons, and
 * a grid of bid, ask, open, close, high, low, open interest, volume and previous close. Row 1
 * shows delta, vega, gamma, rho, theta, phi, bid/mid/ask IV and SMV vol. All values arrive through
 * RxJava Observables given to the constructor; getView subscribes to them afresh each time it
 * builds a row, after clearing that row's CompositeDisposable. The chart subscriptions and the
 * range buttons share the selected field and the cached data fields: a subscription stores each
 * emission and draws it only if its range is selected, and a button click changes selected and
 * redraws from the cache.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.tallevo.rho.CustomChartMarkers.CustomMarkerView;
import com.tallevo.rho.Decoder.OptionDecoder;
import com.tallevo.rho.Decoder.OtherParsers;
import com.tallevo.rho.Decoder.QuartAxisValueFormatter;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.ui.activities.ChartSettingsActivity;
import com.tallevo.rho.utilities.Common;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * A fixed-size adapter: the number of rows, and what each row shows, depend only on the position
 * passed to getView, not on any backing list.
 */
public class OptionDetailsAdapter extends BaseAdapter {
    /**
     * Used to get the LayoutInflater, to start ChartSettingsActivity and to build the chart's
     * marker view.
     */
    Context context;
    /**
     * The option this screen is for; its symbol is the key used to pick matching quotes out of the
     * symbols stream in both rows.
     */
    Quote quote;
    /**
     * Emits whole lists of quotes; each row keeps only the first quote that filterQuote returns
     * for this option's symbol and ignores emissions with no match.
     */
    Observable<List<Quote>> symbols;
    /**
     * Bar-chart data, one stream per range; only the 1-day stream draws directly, the others are
     * cached for the buttons.
     */
    Observable<BarData> barData;
    Observable<BarData> fiveDayBarData;
    Observable<BarData> oneMonthBarData;
    /**
     * Combined-chart data per range; each stream draws on arrival, but only when its own range is
     * selected.
     */
    Observable<CombinedData> candleData;
    Observable<CombinedData> fiveDayCandleData;
    Observable<CombinedData> oneMonthCandleData;
    /**
     * Feeds the bid/ask/open/close/high/low/volume grid in row 0 directly, without filtering by
     * symbol.
     */
    Observable<Quote> quoteObservable;
    /**
     * Symbol arrays per range, handed to QuartAxisValueFormatter to label the combined chart's
     * x-axis.
     */
    Observable<SymbolChartData[]> symbolData;
    Observable<SymbolChartData[]> FiveDaySymbolData;
    Observable<SymbolChartData[]> OneMonthSymbolData;
    /**
     * Currently shown range. It must be exactly "1day", "5day" or "1month" (compared ignoring
     * case), because both the subscriptions and the click handlers branch on those strings; it
     * starts as "1day".
     */
    String selected = "1day";
    /**
     * Latest x-axis arrays per range; they stay null until their stream first emits, and a button
     * click uses whatever is stored at that moment.
     */
    SymbolChartData[] symbolDataArray;
    SymbolChartData[] fiveDaySymbolDataArray;
    SymbolChartData[] oneMonthSymbolDataArray;
    /**
     * Latest bar and combined data per range, written by the subscriptions and read by the button
     * handlers; each stays null until its stream emits.
     */
    BarData barDataDaily;
    BarData fiveDayBarDataDaily;
    BarData oneMonthBarDataDaily;
    CombinedData candleDataDaily;
    CombinedData fiveDayCandleDataDaily;
    CombinedData oneMonthCandleDataDaily;
    /**
     * Shape backgrounds of the three range buttons. The selected one is filled with the theme
     * tint; setColor(0) fills the others with ARGB 0, i.e. fully transparent.
     */
    GradientDrawable btn1, btnDay5, btnMonth1;
    /**
     * These hold the subscriptions made for each row, so they are dropped when the row is built
     * again.
     */
    CompositeDisposable headerDisposables = new CompositeDisposable();
    CompositeDisposable greeksDisposables = new CompositeDisposable();

    /**
     * Only stores the streams; nothing is subscribed until getView builds a row, so no data flows
     * before the list asks for views.
     */
    public
    OptionDetailsAdapter(Context context, Quote quote, Observable<Quote> quoteObservable, Observable<BarData> barData, Observable<BarData> fiveDayBarData, Observable<BarData> oneMonthBarData, Observable<CombinedData> candleData, Observable<CombinedData> fiveDayCandleData, Observable<CombinedData> oneMonthCandleData, Observable<SymbolChartData[]> symbolData, Observable<SymbolChartData[]> FiveDaysymbolData, Observable<SymbolChartData[]> OneMonthSymbolData, Observable<List<Quote>> symbol) {
        this.context = context;
        this.quote = quote;
        this.barData = barData;
        this.fiveDayBarData = fiveDayBarData;
        this.oneMonthBarData = oneMonthBarData;
        this.candleData = candleData;
        this.fiveDayCandleData = fiveDayCandleData;
        this.oneMonthCandleData = oneMonthCandleData;
        this.quoteObservable = quoteObservable;
        this.symbolData = symbolData;
        this.FiveDaySymbolData = FiveDaysymbolData;
        this.OneMonthSymbolData = OneMonthSymbolData;
        this.symbols = symbol;
    }

    @Override
    public int getCount() {
        // Always two rows: position 0 is the symbol/chart/quote row, position 1 the greeks row.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        // Both positions return the same Quote, since each row is a different view of one option
        // rather than a list item.
        return quote;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // Position 0: header with symbol, price, both charts, range buttons and quote statistics.
        if (i == 0) {
            rowView = inflater.inflate(R.layout.item_option_details_symbol_layout, viewGroup, false);
            // Disposes every subscription from the previous header row before the new ones below
            // are added through doOnSubscribe.
            headerDisposables.clear();

            TextView txtSymbol = rowView.findViewById(R.id.txtSymbol);
            ImageButton chartSettingsBtn = rowView.findViewById(R.id.chartSettingsBtn);
            TextView txtPrice = rowView.findViewById(R.id.txtPrice);
            TextView txtChange = rowView.findViewById(R.id.txtChange);
            // Any exception from the theme lookups ends this block early and is swallowed, so the
            // rest of the row is still built; the symbol text may then stay unset.
            try {
                chartSettingsBtn.setImageResource(ThemeManager.sharedInsance.theme.getChartSettingsIcon());
                chartSettingsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the chart settings screen; the row does not wait for a result from
                        // it.
                        context.startActivity(new Intent(context,ChartSettingsActivity.class));
                    }
                });
                // The symbol text is set only when both the quote and its symbol are non-null;
                // otherwise the layout's default text remains.
                if(quote != null && quote.getSymbol() != null)
                    txtSymbol.setText(OptionDecoder.sharedInstance.parse(quote.getSymbol()));
                txtSymbol.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                txtPrice.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            } catch (Exception e) {

            }
            // Updates the price and change from the first quote matching this option's symbol. An
            // emission with no match leaves the previous text in place.
            symbols.doOnSubscribe(headerDisposables::add).subscribe(quotes -> {
                List<Quote> list = OtherParsers.getSharedInstance().filterQuote(quotes, quote.getSymbol());

                if (list.size() > 0) {
                    Quote quote = list.get(0);
                    txtPrice.setText(StringParser.getSharedInstance().currencyFormatter(quote.getLast()));
                    // The change shows as the number, a space, then the percentage in parentheses
                    // with a percent sign, both formatted by formatNumberWithComma.
                    txtChange.setText(Common.sharedInsance.formatNumberWithComma(quote.getChange()) + " (" + Common.sharedInsance.formatNumberWithComma(quote.getChange_percentage()) + "%)");

                    // The change is turned into a float through its string form and
                    // ChangeDirection picks the text colour from that value.
                    txtChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(quote.getChange()))));
                }
            });
            BarChart barChart = rowView.findViewById(R.id.stockChartBar);
            CombinedChart combinedChart = (CombinedChart) rowView.findViewById(R.id.stockChartData);
            Button btn1Day = rowView.findViewById(R.id.btn1Day);
            // getBackground is cast to GradientDrawable, so each range button's layout background
            // must be a shape drawable or this line throws outside any try block.
            btn1 = (GradientDrawable) btn1Day.getBackground();
            Button btn5Day = rowView.findViewById(R.id.btn5Day);
            btnDay5 = (GradientDrawable) btn5Day.getBackground();
            // The 5-day and 1-month backgrounds start transparent and the 1-day one gets the tint
            // below, matching the initial selected value of "1day".
            btnDay5.setColor(0);
            Button btn1Month = rowView.findViewById(R.id.btn1Month);
            btnMonth1 = (GradientDrawable) btn1Month.getBackground();
            btnMonth1.setColor(0);
            try {
                // The selected button gets the tint fill with the button-title text colour; the
                // others keep tint-coloured text on a transparent fill.
                btn1.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                btn5Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
            } catch (Exception e) {

            }
            // The 1-day bars go on the chart as they arrive while the 1-day range is selected.
            // The 5-day and 1-month bars below are only cached for the button handlers.
            barData.doOnSubscribe(headerDisposables::add).subscribe(barData1 -> {
                        barDataDaily = barData1;
                        if (selected.equalsIgnoreCase("1day")) {
                            barChart.setData(barData1);
                            barChart.invalidate();
                        }
                    }
            );
            // Stored only; the 5-day and 1-month button handlers build an x-axis formatter from
            // these arrays when pressed.
            FiveDaySymbolData.doOnSubscribe(headerDisposables::add).subscribe(symbolDataArray -> {
                fiveDaySymbolDataArray = symbolDataArray;
            });
            OneMonthSymbolData.doOnSubscribe(headerDisposables::add).subscribe(symbolDataArray -> {
                oneMonthSymbolDataArray = symbolDataArray;
            });
            fiveDayBarData.doOnSubscribe(headerDisposables::add).subscribe(barData1 -> {
                        fiveDayBarDataDaily = barData1;
                    }
            );
            oneMonthBarData.doOnSubscribe(headerDisposables::add).subscribe(barData1 -> {
                        oneMonthBarDataDaily = barData1;
                    }
            );
            // The 1-day x-axis formatter is rebuilt from each new symbol array while the 1-day
            // range is selected. The 5-day and 1-month arrays get a formatter only when their
            // button is pressed.
            symbolData.doOnSubscribe(headerDisposables::add).subscribe(symbolDataArray -> {
                this.symbolDataArray = symbolDataArray;
                if (selected.equalsIgnoreCase("1day"))
                    combinedChart.getXAxis().setValueFormatter(new QuartAxisValueFormatter(this.symbolDataArray, null, false));
            });
            candleData.doOnSubscribe(headerDisposables::add).subscribe(combinedData1 -> {
                candleDataDaily = combinedData1;
                if (selected.equalsIgnoreCase("1day")) {
                    combinedChart.setData(candleDataDaily);
                    combinedChart.invalidate();
                }
            });
            // Unlike the 5-day and 1-month bars, the 5-day and 1-month candles are drawn as soon
            // as they arrive if their range is already selected, so a late emission still appears
            // after the button press.
            fiveDayCandleData.doOnSubscribe(headerDisposables::add).subscribe(combinedData1 -> {
                fiveDayCandleDataDaily = combinedData1;
                if (selected.equalsIgnoreCase("5day")) {
                    combinedChart.setData(fiveDayCandleDataDaily);
                    combinedChart.invalidate();
                }
            });
            oneMonthCandleData.doOnSubscribe(headerDisposables::add).subscribe(combinedData1 -> {
                oneMonthCandleDataDaily = combinedData1;
                if (selected.equalsIgnoreCase("1month")) {
                    combinedChart.setData(oneMonthCandleDataDaily);
                    combinedChart.invalidate();
                }
            });


            // The marker is created once per header row and shared by the three button handlers,
            // which switch its date display on and off.
            CustomMarkerView mv = new CustomMarkerView(context,
                    R.layout.custom_marker_view_layout);

            combinedChart.setMarkerView(mv);
            mv.setChartView(combinedChart); // For bounds control
            // Fixed pixel offsets for left, top, right and bottom, replacing the chart's automatic
            // padding around the plot area.
            combinedChart.setViewPortOffsets(2, 80, 2, 0);
            combinedChart.setTouchEnabled(true);
            combinedChart.setDragEnabled(true);

            combinedChart.getXAxis().setDrawGridLines(true);
            combinedChart.getXAxis().setDrawAxisLine(true);
            combinedChart.getXAxis().setDrawLabels(true);
            combinedChart.getXAxis().setAvoidFirstLastClipping(true);
            combinedChart.getXAxis().setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            combinedChart.getXAxis().setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());
            combinedChart.getXAxis().setLabelCount(5);
            combinedChart.getXAxis().setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

            // Only the right axis is visible, with labels drawn inside the plot and horizontal
            // grid lines; the left axis is hidden entirely.
            combinedChart.getAxisLeft().setDrawGridLines(false);
            combinedChart.getAxisRight().setDrawAxisLine(false);
            combinedChart.getAxisRight().setDrawGridLines(true);
            combinedChart.getAxisRight().setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

            combinedChart.getAxisRight().setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            combinedChart.getAxisRight().setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());

            combinedChart.getAxisRight().setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            combinedChart.getDescription().setEnabled(false);
            combinedChart.getAxisLeft().setDrawLabels(false);
            combinedChart.getAxisLeft().setDrawAxisLine(false);
            combinedChart.setDrawBorders(false);
            // Zooming is off while dragging stays on, so touches move the highlight across values
            // instead of rescaling.
            combinedChart.setScaleEnabled(false);
            combinedChart.getAxisRight().setDrawLabels(true);
            combinedChart.getLegend().setEnabled(false);
            combinedChart.getXAxis().setDrawGridLines(true);
            combinedChart.getXAxis().setDrawAxisLine(true);
            combinedChart.getXAxis().setDrawLabels(true);
            combinedChart.getXAxis().setLabelCount(5);
            combinedChart.getXAxis().setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            combinedChart.getXAxis().setGridColor(ThemeManager.sharedInsance.theme.getLineColor());
            combinedChart.getXAxis().setAxisLineColor(ThemeManager.sharedInsance.theme.getLineColor());


            // Sends the same Highlight to both charts so the bar under the touched point is
            // highlighted too; the bar chart cannot be touched itself.
            combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    combinedChart.highlightValue(h);
                    barChart.highlightValue(h);
                }

                @Override
                public void onNothingSelected() {
                }
            });

            // An empty no-data text leaves the chart blank, instead of showing a placeholder,
            // until its first data arrives.
            combinedChart.setNoDataText("");

            // Switches to the 5-day range. Setting selected first makes later 1-day emissions stop
            // drawing. Bars that arrive after this click are only cached, so the bar chart shows
            // whatever was cached at the moment of the click.
            btn5Day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = "5day";
                    // After this sequence only the 5-day background keeps the tint; the 1-day and
                    // 1-month backgrounds end transparent.
                    btn1 = (GradientDrawable) btn1Day.getBackground();
                    btn1.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btnDay5 = (GradientDrawable) btn5Day.getBackground();
                    btnDay5.setColor(0);
                    btnMonth1 = (GradientDrawable) btn1Month.getBackground();
                    btnMonth1.setColor(0);
                    btn1.setColor(0);
                    btnDay5.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btnMonth1.setColor(0);

                    btn5Day.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                    btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                    barChart.setData(fiveDayBarDataDaily);
                    barChart.invalidate();

                    // The 5-day and 1-month formatters pass true where the 1-day formatter passes
                    // false, in step with the marker's date flag set below.
                    combinedChart.getXAxis().setValueFormatter(new QuartAxisValueFormatter(fiveDaySymbolDataArray, null, true));
                    combinedChart.setData(fiveDayCandleDataDaily);
                    combinedChart.invalidate();
                    // Clears highlights from the previous range, whose entry positions need not
                    // exist in the new data.
                    combinedChart.highlightValue(null);
                    barChart.highlightValue(null);
                    // Multi-day ranges show the date in the marker; the 1-day handler turns it off
                    // again.
                    mv.setShouldDisplayDate(true);
                }
            });
            // Switches to the 1-month range, following the same steps as the 5-day handler with
            // the 1-month caches.
            btn1Month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = "1month";
                    btn1 = (GradientDrawable) btn1Day.getBackground();
                    btnDay5 = (GradientDrawable) btn5Day.getBackground();
                    btnMonth1 = (GradientDrawable) btn1Month.getBackground();
                    btn1.setColor(0);
                    btnMonth1.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btnDay5.setColor(0);
                    btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                    btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btn5Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                    barChart.setData(oneMonthBarDataDaily);
                    barChart.invalidate();
                    combinedChart.setData(oneMonthCandleDataDaily);
                    combinedChart.invalidate();
                    combinedChart.highlightValue(null);
                    barChart.highlightValue(null);
                    // Here the formatter is set after setData, while the 5-day handler sets it
                    // before; invalidate has already queued the redraw.
                    combinedChart.getXAxis().setValueFormatter(new QuartAxisValueFormatter(oneMonthSymbolDataArray, null, true));
                    mv.setShouldDisplayDate(true);

                    btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                    btn5Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                }
            });

            // Returns to the 1-day range, restoring the cached 1-day data and a formatter built
            // with false, and turning off the marker date.
            btn1Day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = "1day";
                    btn1 = (GradientDrawable) btn1Day.getBackground();
                    btnDay5 = (GradientDrawable) btn5Day.getBackground();
                    btnMonth1 = (GradientDrawable) btn1Month.getBackground();
                    btnDay5.setColor(0);
                    btn1.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btnMonth1.setColor(0);
                    btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                    btn5Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                    barChart.setData(barDataDaily);
                    barChart.invalidate();

                    combinedChart.setData(candleDataDaily);
                    combinedChart.invalidate();
                    // Uses the most recent 1-day array, which the symbolData subscription keeps
                    // refreshing while "1day" is selected.
                    combinedChart.getXAxis().setValueFormatter(new QuartAxisValueFormatter(symbolDataArray, null, false));
                    combinedChart.highlightValue(null);
                    barChart.highlightValue(null);
                    mv.setShouldDisplayDate(false);

                    btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                    btn5Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                    btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                }
            });

            combinedChart.setNoDataText("");
            barChart.setNoDataText("");
            // The bar chart gets its own fixed offsets and hides every axis, label, grid line and
            // legend, leaving only the bars.
            barChart.setViewPortOffsets(0f, 0f, 9f, 15f);
            barChart.getXAxis().setDrawGridLines(false);
            barChart.getXAxis().setDrawAxisLine(false);


            barChart.getAxisLeft().setDrawGridLines(false);
            barChart.getAxisLeft().setDrawAxisLine(false);

            barChart.getAxisRight().setDrawGridLines(false);
            barChart.getDescription().setEnabled(false);
            barChart.getAxisLeft().setDrawLabels(false);
            barChart.getAxisLeft().setDrawAxisLine(false);
            barChart.setDrawBorders(false);
            barChart.setScaleEnabled(false);
            barChart.getAxisRight().setDrawLabels(false);
            barChart.getXAxis().setDrawLabels(false);
            barChart.getLegend().setEnabled(false);

            // Touch is off, so the bar chart is highlighted only through the combined chart's
            // selection listener.
            barChart.setTouchEnabled(false);

            View dividerTop = rowView.findViewById(R.id.dividerTop);
            View dividerBid = rowView.findViewById(R.id.dividerBid);
            View dividerAsk = rowView.findViewById(R.id.dividerAsk);
            View dividerOpen = rowView.findViewById(R.id.dividerOpen);
            View dividerClose = rowView.findViewById(R.id.dividerClose);
            View dividerHigh = rowView.findViewById(R.id.dividerHigh);
            View dividerLow = rowView.findViewById(R.id.dividerLow);
            View dividerPrevious = rowView.findViewById(R.id.dividerPrevious);
            View dividerVolume = rowView.findViewById(R.id.dividerVolume);
            View dividerOpenInterest = rowView.findViewById(R.id.dividerOpenInterest);


            TextView textViewBidLbl = rowView.findViewById(R.id.txtBidLabel);
            TextView textViewBid = rowView.findViewById(R.id.txtBid);
            TextView textViewAskLbl = rowView.findViewById(R.id.txtAskLabel);
            TextView textViewAsk = rowView.findViewById(R.id.txtAsk);
            TextView textViewOpen = rowView.findViewById(R.id.txtOpen);
            TextView textViewOpenLbl = rowView.findViewById(R.id.txtOpenLabel);
            TextView textViewCloseLbl = rowView.findViewById(R.id.txtCloseLabel);
            TextView textViewClose = rowView.findViewById(R.id.txtClose);
            TextView textViewHighLbl = rowView.findViewById(R.id.txtHighLabel);
            TextView textViewHigh = rowView.findViewById(R.id.txtHigh);
            TextView textViewLowLbl = rowView.findViewById(R.id.txtLowLabel);
            TextView textViewLow = rowView.findViewById(R.id.txtLow);
            TextView textViewOpenInterestLbl = rowView.findViewById(R.id.txtOpenInterestLabel);
            TextView textViewOpenInterest = rowView.findViewById(R.id.txtOpenInterest);
            TextView textViewVolumeLbl = rowView.findViewById(R.id.txtVolumeLabel);
            TextView textViewVolume = rowView.findViewById(R.id.txtVolume);
            TextView textViewPreviousLbl = rowView.findViewById(R.id.txtPreviousLabel);
            TextView textViewPrevious = rowView.findViewById(R.id.txtPrevious);

            // Fills the statistics grid from every quote this stream emits; unlike the symbols
            // stream, these quotes are not filtered by symbol.
            quoteObservable.doOnSubscribe(headerDisposables::add).subscribe(quote1 -> {
                // Bid and ask show as the formatted price, then " x ", then the size as emitted.
                textViewBid.setText(Common.sharedInsance.formatNumber(quote1.getBid()) + " x " + quote1.getBidsize());
                textViewAsk.setText(Common.sharedInsance.formatNumber(quote1.getAsk()) + " x " + quote1.getAsksize());
                textViewOpen.setText(Common.sharedInsance.formatNumberWithComma(quote1.getOpen()));
                // A close of exactly 0.0 shows "-" instead of a number; open, high, low and
                // previous close have no such check, so a zero there prints as a formatted zero.
                textViewClose.setText(quote1.getClose() == 0.0 ? "-" : Common.sharedInsance.formatNumberWithComma(quote1.getClose()));
                textViewHigh.setText(Common.sharedInsance.formatNumberWithComma(quote1.getHigh()));
                textViewLow.setText(Common.sharedInsance.formatNumberWithComma(quote1.getLow()));
                // Open interest is printed with String.valueOf, without the comma formatting used
                // for the prices.
                textViewOpenInterest.setText(String.valueOf(quote1.getOpen_interest()));
                // Volume goes through withSuffix, unlike the other values, which use formatNumber
                // or formatNumberWithComma.
                textViewVolume.setText(Common.sharedInsance.withSuffix(quote1.getVolume()));
                textViewPrevious.setText(Common.sharedInsance.formatNumberWithComma(quote1.getPrevclose()));


            });

            // As with the header theming, any exception here stops the remaining colour calls and
            // is ignored.
            try {

                dividerTop.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerBid.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerAsk.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerOpen.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerClose.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerHigh.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerLow.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerOpenInterest.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerVolume.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerPrevious.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());

                textViewBidLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewAskLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewOpenLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewCloseLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewHighLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewLowLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewOpenInterestLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewVolumeLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewPreviousLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

                textViewBid.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewAsk.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewOpen.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewClose.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewHigh.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewLow.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewOpenInterest.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewPrevious.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewVolume.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

            } catch (Exception e) {

            }

        } else if (i == 1) {
            // Position 1: greeks row, rebuilt and re-subscribed on every call just like the
            // header.
            rowView = inflater.inflate(R.layout.item_option_detail_greeks, viewGroup, false);
            // Disposes the previous greeks row's symbols subscription before this row adds its
            // own.
            greeksDisposables.clear();
            TextView greeksTV = rowView.findViewById(R.id.greeksTV);
            RelativeLayout sectionMainLayout = rowView.findViewById(R.id.sectionMainLayout);
            // These two theme calls sit outside the try below, so an exception from them is not
            // caught here.
            sectionMainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());
            greeksTV.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

            View dividerTop = rowView.findViewById(R.id.dividerTop);
            View dividerDelta = rowView.findViewById(R.id.dividerDelta);
            View dividerVega = rowView.findViewById(R.id.dividerVega);
            View dividerGamma = rowView.findViewById(R.id.dividerGamma);
            View dividerRho = rowView.findViewById(R.id.dividerRho);
            View dividerTheta = rowView.findViewById(R.id.dividerTheta);
            View dividerPhi = rowView.findViewById(R.id.dividerPhi);
            View dividerBidIV = rowView.findViewById(R.id.dividerBidIV);
            View dividerMidIV = rowView.findViewById(R.id.dividerMidIV);
            View dividerAskIV = rowView.findViewById(R.id.dividerAskIV);
            View dividerSMVVol = rowView.findViewById(R.id.dividerSMVVol);


            TextView textViewDeltaLbl = rowView.findViewById(R.id.txtDeltaLabel);
            TextView textViewDelta = rowView.findViewById(R.id.txtDelta);
            TextView textViewVegaLbl = rowView.findViewById(R.id.txtVegaLabel);
            TextView textViewVega = rowView.findViewById(R.id.txtVega);
            TextView textViewGammaLbl = rowView.findViewById(R.id.txtGammaLabel);
            TextView textViewGamma = rowView.findViewById(R.id.txtGamma);
            TextView textViewRhooLbl = rowView.findViewById(R.id.txtRhoLabel);
            TextView textViewRho = rowView.findViewById(R.id.txtRho);
            TextView textViewThetaLbl = rowView.findViewById(R.id.txtThetaLabel);
            TextView textViewTheta = rowView.findViewById(R.id.txtTheta);
            TextView textViewPhiLbl = rowView.findViewById(R.id.txtPhiLabel);
            TextView textViewPhi = rowView.findViewById(R.id.txtPhi);
            TextView textViewBidIVLbl = rowView.findViewById(R.id.txtBidIVLabel);
            TextView textViewBidIV = rowView.findViewById(R.id.txtBidIV);
            TextView textViewMidIVLbl = rowView.findViewById(R.id.txtMidIVLabel);
            TextView textViewMidIV = rowView.findViewById(R.id.txtMidIV);
            TextView textViewAskIVLbl = rowView.findViewById(R.id.txtAskIVLabel);
            TextView textViewAskIV = rowView.findViewById(R.id.txtAskIV);
            TextView textViewSMVVolLbl = rowView.findViewById(R.id.txtSMVVolLabel);
            TextView textViewSMVVol = rowView.findViewById(R.id.txtSMVVol);

            // The subscription sits inside the same try as the theme colours, so an exception from
            // any colour call skips the subscription and the values stay as the layout left them.
            try {

                dividerTop.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerDelta.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerVega.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerGamma.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerRho.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerTheta.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerPhi.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerBidIV.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerMidIV.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
                dividerAskIV.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());

                dividerSMVVol.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());


                textViewDeltaLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewVegaLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewGammaLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewRhooLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewThetaLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewPhiLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewBidIVLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewMidIVLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewAskIVLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                textViewSMVVolLbl.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

                textViewDelta.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewVega.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewGamma.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewRho.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewTheta.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewPhi.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewBidIV.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewMidIV.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewAskIV.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
                textViewSMVVol.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

                // Uses the same symbols stream as the header, filtered by this option's symbol,
                // and fills the greeks from the first match; a list with no match changes nothing.
                symbols.doOnSubscribe(greeksDisposables::add).subscribe(quotes -> {
                    List<Quote> quoteList = OtherParsers.getSharedInstance().filterQuote(quotes, quote.getSymbol());

                    if (quoteList.size() > 0) {
                        Quote quote1 = quoteList.get(0);

                        // Each value is printed with seven decimals in the default locale, e.g.
                        // 0.5 becomes "0.5000000" and -0.0123 becomes "-0.0123000".
                        textViewDelta.setText(String.format("%.7f", quote1.getGreeks().getDelta()));
                        textViewVega.setText(String.format("%.7f", quote1.getGreeks().getVega()));
                        textViewGamma.setText(String.format("%.7f", quote1.getGreeks().getGamma()));
                        textViewRho.setText(String.format("%.7f", quote1.getGreeks().getRho()));
                        textViewTheta.setText(String.format("%.7f", quote1.getGreeks().getTheta()));
                        textViewPhi.setText(String.format("%.7f", quote1.getGreeks().getPhi()));
                        textViewBidIV.setText(String.format("%.7f", quote1.getGreeks().getBid_iv()));
                        textViewMidIV.setText(String.format("%.7f", quote1.getGreeks().getMid_iv()));
                        textViewAskIV.setText(String.format("%.7f", quote1.getGreeks().getAsk_iv()));
                        textViewSMVVol.setText(String.format("%.7f", quote1.getGreeks().getSmv_vol()));


                    }
                });

            } catch (Exception e) {
                // Any exception in the theming or subscribing above ends here with no visible
                // effect.
                Log.d("", "");
            }

        } else {
            // Any position other than 0 or 1 returns the recycled view unchanged, which may be
            // null when the list has none to offer.
            rowView = view;
        }


        return rowView;
    }

    class ViewHolder {
        BarChart barChart;
        CombinedChart combinedChart;
        Button btn1Month;
        Button btn5Day;
        Button btn1Day;
    }
}
