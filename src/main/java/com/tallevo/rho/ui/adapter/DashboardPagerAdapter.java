/*
 * Builds the single dashboard page for one brokerage account inside a ViewPager. It inflates the
 * layout, colors it from ThemeManager, and wires a pie chart of cash, stocks and options, a
 * flip-over line chart of cumulative gains, and stock and option position lists. The page
 * subscribes to the injected dashboard, positions and option-position observables and to the view
 * model's gain-list subject, and keeps every subscription in one CompositeDisposable that
 * destroyItem clears. The line chart reads gain lists gathered in dashbaorsData, picks this
 * account's list when the chart is flipped, and turns it into a running total per close date
 * through prepareArrayForLineChart and getData. Taps on the account, funding and statements rows
 * replace the activity's frame_layout with a fragment that receives the account number.
 */
package com.tallevo.rho.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.tallevo.rho.CustomChartMarkers.CustomGainMarkerView;
import com.tallevo.rho.Decoder.OtherParsers;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Remote.CryptoWebActivity;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.ChartGainItems;
import com.tallevo.rho.ui.Model.DashboardBalances;
import com.tallevo.rho.ui.Model.DashboardChartListGains;
import com.tallevo.rho.ui.Model.GainLossItem;
import com.tallevo.rho.ui.Model.Gains;
import com.tallevo.rho.ui.Model.Positions.Position;
import com.tallevo.rho.ui.Model.Positions.PositionData;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.ui.fragments.AccountDetailsFragment;
import com.tallevo.rho.ui.fragments.SettingsFragment;
import com.tallevo.rho.ui.fragments.funding.FundingFragment;
import com.tallevo.rho.ui.fragments.statement.StatementFragment;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Each page object is the inflated view itself, and getCount is fixed at one. Per-page state
 * therefore lives in fields that the click, scroll and subscription handlers created in
 * instantiateItem all share.
 */
public class DashboardPagerAdapter extends PagerAdapter {

    private final Random random = new Random();
    /**
     * True only while the portfolio value label is fully scrolled out of view. The dashboard
     * subscription reads it to decide whether to rewrite the activity title on each emission.
     */
    private Boolean displayOnTop = false;
    /**
     * Line-chart source for this page's account. It stays null until the switch-chart button looks
     * it up in dashbaorsData, and until then the period buttons only restyle themselves.
     */
    DashboardChartListGains balance;
    /**
     * Gain lists collected from the view model's subject, appended without duplicates by the
     * subscription in instantiateItem and searched by account number when the chart is flipped to
     * the line side.
     */
    ArrayList<DashboardChartListGains> dashbaorsData = new ArrayList<>();

    ArrayList<RecyclerView> adapters = new ArrayList<>();
    /**
     * True while the pie side of the flip view is showing. The switch-chart handler toggles it on
     * every tap that does not throw.
     */
    Boolean visibile = true;

    ModalListAdapter adapter = null;
    ModalListAdapterCondition optionsAdapter = null;
    /**
     * Sum of the signed gains for one close date. It is a field rather than a local because the
     * forEach lambdas in prepareArrayForLineChart cannot assign to a captured local variable.
     */
    Double dataSum = 0.0;
    /**
     * Running total across the date-sorted groups. prepareArrayForLineChart resets it to zero on
     * each call, so ranges never carry totals into one another.
     */
    Double cummilativeValue = 0.0;
    /**
     * Balances given by the constructor or setBalance. instantiateItem copies them into balance1
     * and reads the account number from them, so they and their getBalance() must be non-null
     * before a page is built.
     */
    DashboardBalances balances;
    public DashboardBalances balance1;
    /**
     * Page count reported to the ViewPager. It is set to 1 in the constructor and not changed
     * afterwards.
     */
    private int mSize;

    /**
     * Marker shown when a line-chart point is highlighted. instantiateItem replaces it, and each
     * period handler reattaches it with that range's items.
     */
    private CustomGainMarkerView markerView;

    Observable<DashboardBalances[]> dashboardObservable;
    /**
     * Holds every subscription made while building a page. clear() disposes them but leaves the
     * container usable, so a later instantiateItem can add new ones.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    FragmentManager fragmentManager;
    Common shared;
    StringParser stringParser;
    Activity context;

    Observable<List<Quote>> quotesObservable;
    Observable<ArrayList<PositionData>> positionsStocks;
    Observable<ArrayList<PositionData>> positionsOptionsStocks;

    /**
     * Only stores the collaborators and streams. Nothing is subscribed until instantiateItem
     * builds the page, so the observables may emit before then without reaching this adapter.
     */
    public DashboardPagerAdapter(Activity context, DashboardBalances balances, Observable<DashboardBalances[]> dashboardObservable, FragmentManager fragmentManager, Observable<List<Quote>> quotesObservable, Observable<ArrayList<PositionData>> positionsStocks, Observable<ArrayList<PositionData>> positionsOptionsStocks) {
        this.balances = balances;
        mSize = 1;
        this.dashboardObservable = dashboardObservable;
        displayOnTop = false;
        this.fragmentManager = fragmentManager;
        shared = Common.sharedInsance;
        stringParser = StringParser.getSharedInstance();
        this.context = context;
        this.quotesObservable = quotesObservable;

        this.positionsStocks = positionsStocks;
        this.positionsOptionsStocks = positionsOptionsStocks;

        // RecyclerView Adapters
        adapters.clear();

    }

    @Override
    public int getCount() {

        // Always 1, because the constructor sets mSize once and nothing else assigns it.
        return mSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view as the page key, so identity comparison is
        // enough to match a view to its page.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Clears every subscription before detaching the view, so later emissions no longer write
        // into views of a page that is gone.
        disposables.clear();
        container.removeView((View) object);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "ClickableViewAccessibility"})
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The view is inflated with attachToRoot false because it is added to the container
        // explicitly just before returning.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dashboard_pager_item,
                container, false);

        // Account Details
        ImageButton btnAccountDetails = itemView.findViewById(R.id.btnAccountDetails);
        View cashView = itemView.findViewById(R.id.cashView);
        // Snapshots the current balances for this page. A later setBalance call does not reach
        // handlers already built here, because they read balance1 or the captured account number.
        balance1 = this.balances;

        // Asks the shared view model to load data for this account. The results come back through
        // the observables and the gain-list subject subscribed below.
        loadData(balance1.getBalance().getAccount_number());

        TextView pastDifferenceLabel = itemView.findViewById(R.id.pastDifferenceLabel);
        TextView gainLossLabel = itemView.findViewById(R.id.gainLossLabel);
        View divider = itemView.findViewById(R.id.divider);
        divider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
        View divider1 = itemView.findViewById(R.id.divider1);
        divider1.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());

        ConstraintLayout accountDetails = itemView.findViewById(R.id.accountDetails);
        ImageView imgAccount = itemView.findViewById(R.id.imgAccount);
        ImageView rightArrow = itemView.findViewById(R.id.rightArrow);
        TextView lblAccountDetails = itemView.findViewById(R.id.lblAccountDetails);

        ConstraintLayout fundingLayout = itemView.findViewById(R.id.fundingLayout);
        ImageView imgFunding = itemView.findViewById(R.id.imgFunding);
        ImageView rightArrow1 = itemView.findViewById(R.id.rightArrow1);
        TextView lblFunding = itemView.findViewById(R.id.lblFunding);

        ConstraintLayout statementsLayout = itemView.findViewById(R.id.statementsLayout);
        ImageView imgStatements = itemView.findViewById(R.id.imgStatements);
        ImageView rightArrow2 = itemView.findViewById(R.id.rightArrow2);
        TextView lblStatements = itemView.findViewById(R.id.lblStatements);


        // Theme
        rightArrow2.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getInformationLabelColor()));

        imgStatements.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
        statementsLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        lblStatements.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        rightArrow1.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getInformationLabelColor()));

        imgFunding.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
        fundingLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        lblFunding.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        rightArrow.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getInformationLabelColor()));

        imgAccount.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
        accountDetails.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        lblAccountDetails.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

        pastDifferenceLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

        // Captured by every handler below. It filters balances, positions and gain lists, and it
        // is passed to the fragments opened from this page.
        String accountNumber = balance1.getBalance().getAccount_number();

        View stocksView = itemView.findViewById(R.id.stocksView);

        // Chart
        ImageButton btnSwitchChart = itemView.findViewById(R.id.btnSwitchChart);
        btnSwitchChart.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
        stocksView.setTag(balance1);
        LineChart lineChart = itemView.findViewById(R.id.lineChart1);
        View optionsView = itemView.findViewById(R.id.optionsView);
        View cryptoView = itemView.findViewById(R.id.cryptoView);
        TextView tv_Join_Crypto_Waitlist = itemView.findViewById(R.id.tv_Join_Crypto_Waitlist);

        // Opens CryptoWebActivity on top of the current activity. No account data is passed.
        tv_Join_Crypto_Waitlist.setOnClickListener(view -> {
            Intent intent = new Intent(context, CryptoWebActivity.class);
            context.startActivity(intent);
        });

        TextView txtCashLabel = itemView.findViewById(R.id.txtCashLabel);
        TextView txtStocksLabel = itemView.findViewById(R.id.txtStocksLabel);
        TextView txtOptionsLabel = itemView.findViewById(R.id.txtOptionsLabel);

        TextView txtPortfolioValue = itemView.findViewById(R.id.txtPortfolioValue);
        TextView txtCash = itemView.findViewById(R.id.txtCash);
        TextView txtStocks = itemView.findViewById(R.id.txtStocks);
        TextView txtOptions = itemView.findViewById(R.id.txtOptions);

        RelativeLayout mainLayoutChart = itemView.findViewById(R.id.mainLayoutChart);
        RelativeLayout mainSubView = itemView.findViewById(R.id.mainSubView);
        RelativeLayout mainSubViewChart = itemView.findViewById(R.id.mainSubViewChart);


        LinearLayout listChart = itemView.findViewById(R.id.listChart);

        Button btn1Day = itemView.findViewById(R.id.btn1Day);
        Button btn1Month = itemView.findViewById(R.id.btn1Month);
        Button btn3Month = itemView.findViewById(R.id.btn3Month);

        Button btn6Month = itemView.findViewById(R.id.btn6Month);
        Button btn1Year = itemView.findViewById(R.id.btn1Year);
        Button btnAll = itemView.findViewById(R.id.btnAll);

        // Casting assumes each period button's background is a GradientDrawable. A different
        // background drawable in the layout would throw ClassCastException here.
        GradientDrawable btn1DayGradient = (GradientDrawable) btn1Day.getBackground();
        GradientDrawable btn1MonthGradient = (GradientDrawable) btn1Month.getBackground();
        GradientDrawable btn3MonthGradient = (GradientDrawable) btn3Month.getBackground();
        GradientDrawable btn6MonthGradient = (GradientDrawable) btn6Month.getBackground();
        GradientDrawable btn1YearGradient = (GradientDrawable) btn1Year.getBackground();
        GradientDrawable btnAllGradient = (GradientDrawable) btnAll.getBackground();

        // Initial selection: the 1-day button is filled with the tint color and uses the
        // button-title text color, while the other five are transparent with tint-colored text.
        // Every period handler repeats this pattern for its own button.
        btn1DayGradient.setColor(ThemeManager.sharedInsance.theme.getTintColor());
        btn1MonthGradient.setColor(Color.TRANSPARENT);
        btn1MonthGradient.setColor(Color.TRANSPARENT);
        btn3MonthGradient.setColor(Color.TRANSPARENT);
        btn6MonthGradient.setColor(Color.TRANSPARENT);
        btn1YearGradient.setColor(Color.TRANSPARENT);
        btnAllGradient.setColor(Color.TRANSPARENT);

        btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
        btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
        btn3Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
        btn6Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

        btn1Year.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
        btnAll.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

        // Strips the grid, zoom, legend, description and all axes so that only the gain line
        // shows.
        lineChart.setDrawGridBackground(false);

        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setPinchZoom(false);

        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);

        lineChart.getAxisLeft().setEnabled(false);

        lineChart.getXAxis().setEnabled(false);
        lineChart.setNoDataText("");
        // Zero offsets let the line span the whole chart area with no room kept for axes.
        lineChart.setViewPortOffsets(0f, 0f, 0f, 0f);
        markerView = new CustomGainMarkerView(context, R.layout.custom_gain_marker_view_layout);

        // Charts the "1 week" range and labels it "Past Week". Like the other period handlers, it
        // restyles the buttons first, then rebuilds the chart data, the gain label and the marker.
        btn1Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn1DayGradient.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1MonthGradient.setColor(Color.TRANSPARENT);
                btn1MonthGradient.setColor(Color.TRANSPARENT);
                btn3MonthGradient.setColor(Color.TRANSPARENT);
                btn6MonthGradient.setColor(Color.TRANSPARENT);
                btn1YearGradient.setColor(Color.TRANSPARENT);
                btnAllGradient.setColor(Color.TRANSPARENT);

                btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn3Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn6Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                btn1Year.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btnAll.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                // balance is only set by the switch-chart handler, so before the first flip this
                // tap just changes the button colors.
                if (balance == null) return;
                // The range string must match a case in prepareArrayForLineChart exactly, or it
                // returns an empty list.
                List<GainLossItem> data = prepareArrayForLineChart(balance.gains, "1 week");

                LineData results = getData(data);
                lineChart.setData(results);
                lineChart.invalidate();
                // The label shows the last cumulative value, which is the total gain over the
                // range. If the range has no data, it shows 0.
                Double gainLossText = 0.0;
                if (data.size() > 0) {
                    gainLossText = data.get(data.size() - 1).dataSum;
                }
                gainLossLabel.setText(StringParser.getSharedInstance().currencyFormatter(gainLossText));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                pastDifferenceLabel.setText("Past Week");

                // Reattaching the marker with this range's list keeps the marker text in step with
                // the entry indexes that getData assigns.
                markerView.setChartView(lineChart);
                lineChart.setMarker(markerView);
                markerView.setData(data);
                // Clears any highlight left from the previous range so no stale marker stays on
                // screen.
                lineChart.highlightValue(null);
            }

        });

        // Selects the one-month range ("1 month", "Past Month"), with the same rebuild steps as
        // the 1-day handler.
        btn1Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                btn1DayGradient.setColor(Color.TRANSPARENT);
                btn1MonthGradient.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn3MonthGradient.setColor(Color.TRANSPARENT);
                btn6MonthGradient.setColor(Color.TRANSPARENT);
                btn1YearGradient.setColor(Color.TRANSPARENT);
                btnAllGradient.setColor(Color.TRANSPARENT);

                btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                btn3Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn6Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                btn1Year.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btnAll.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                // Nothing is charted until a chart flip has looked up this account's gain list.
                if (balance == null) return;

                List<GainLossItem> data = prepareArrayForLineChart(balance.gains, "1 month");

                LineData results = getData(data);
                lineChart.setData(results);
                lineChart.invalidate();
                Double gainLossText = 0.0;
                if (data.size() > 0) {
                    gainLossText = data.get(data.size() - 1).dataSum;
                }
                gainLossLabel.setText(StringParser.getSharedInstance().currencyFormatter(gainLossText));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                pastDifferenceLabel.setText("Past Month");

                markerView.setChartView(lineChart);
                lineChart.setMarker(markerView);
                markerView.setData(data);
                lineChart.highlightValue(null);

            }
        });

        // Selects the three-month range ("3 month", "Past 3 Months").
        btn3Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                btn1DayGradient.setColor(Color.TRANSPARENT);
                btn1MonthGradient.setColor(Color.TRANSPARENT);
                btn3MonthGradient.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn6MonthGradient.setColor(Color.TRANSPARENT);
                btn1YearGradient.setColor(Color.TRANSPARENT);
                btnAllGradient.setColor(Color.TRANSPARENT);

                btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn3Month.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                btn6Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1Year.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                btnAll.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                if (balance == null) return;

                // The filter keeps gains whose close date plus three calendar months is still in
                // the future.
                List<GainLossItem> data = prepareArrayForLineChart(balance.gains, "3 month");

                LineData results = getData(data);
                lineChart.setData(results);
                lineChart.invalidate();
                Double gainLossText = 0.0;
                if (data.size() > 0) {
                    gainLossText = data.get(data.size() - 1).dataSum;
                }
                gainLossLabel.setText(StringParser.getSharedInstance().currencyFormatter(gainLossText));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                pastDifferenceLabel.setText("Past 3 Months");
                markerView.setChartView(lineChart);
                lineChart.setMarker(markerView);
                markerView.setData(data);
                lineChart.highlightValue(null);
            }
        });

        // Selects the six-month range ("6 month", "Past 6 Months").
        btn6Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                btn1DayGradient.setColor(Color.TRANSPARENT);
                btn1MonthGradient.setColor(Color.TRANSPARENT);
                btn3MonthGradient.setColor(Color.TRANSPARENT);
                btn6MonthGradient.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1YearGradient.setColor(Color.TRANSPARENT);
                btnAllGradient.setColor(Color.TRANSPARENT);

                btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn3Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn6Month.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());

                btn1Year.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btnAll.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                if (balance == null) return;

                List<GainLossItem> data = prepareArrayForLineChart(balance.gains, "6 month");

                LineData results = getData(data);
                lineChart.setData(results);
                lineChart.invalidate();

                Double gainLossText = 0.0;
                if (data.size() > 0) {
                    gainLossText = data.get(data.size() - 1).dataSum;
                }
                gainLossLabel.setText(StringParser.getSharedInstance().currencyFormatter(gainLossText));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                pastDifferenceLabel.setText("Past 6 Months");
                markerView.setChartView(lineChart);
                lineChart.setMarker(markerView);
                markerView.setData(data);
                lineChart.highlightValue(null);
            }
        });


        // Selects the one-year range ("1 year", "Past Year"). It is filtered as 365 days rather
        // than as a calendar year.
        btn1Year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                btn1DayGradient.setColor(Color.TRANSPARENT);
                btn1MonthGradient.setColor(Color.TRANSPARENT);
                btn3MonthGradient.setColor(Color.TRANSPARENT);
                btn6MonthGradient.setColor(Color.TRANSPARENT);
                btn1YearGradient.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                btnAllGradient.setColor(Color.TRANSPARENT);

                btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn3Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn6Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                btn1Year.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                btnAll.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                if (balance == null) return;

                List<GainLossItem> data = prepareArrayForLineChart(balance.gains, "1 year");

                LineData results = getData(data);
                lineChart.setData(results);
                lineChart.invalidate();

                Double gainLossText = 0.0;
                if (data.size() > 0) {
                    gainLossText = data.get(data.size() - 1).dataSum;
                }
                gainLossLabel.setText(StringParser.getSharedInstance().currencyFormatter(gainLossText));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                pastDifferenceLabel.setText("Past Year");

                markerView.setChartView(lineChart);
                lineChart.setMarker(markerView);
                markerView.setData(data);
                lineChart.highlightValue(null);
            }
        });

        // Selects every gain with no date filter ("all", "All Time").
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btn1DayGradient.setColor(Color.TRANSPARENT);
                btn1MonthGradient.setColor(Color.TRANSPARENT);
                btn3MonthGradient.setColor(Color.TRANSPARENT);
                btn6MonthGradient.setColor(Color.TRANSPARENT);
                btn1YearGradient.setColor(Color.TRANSPARENT);
                btnAllGradient.setColor(ThemeManager.sharedInsance.theme.getTintColor());

                btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn3Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btn6Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                btn1Year.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                btnAll.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                if (balance == null) return;

                // With "all", the total shown is the sum of every gain in the list.
                List<GainLossItem> data = prepareArrayForLineChart(balance.gains, "all");

                LineData results = getData(data);
                lineChart.setData(results);
                lineChart.invalidate();

                Double gainLossText = 0.0;
                if (data.size() > 0) {
                    gainLossText = data.get(data.size() - 1).dataSum;
                }
                gainLossLabel.setText(StringParser.getSharedInstance().currencyFormatter(gainLossText));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                pastDifferenceLabel.setText("All Time");

                markerView.setChartView(lineChart);
                lineChart.setMarker(markerView);
                markerView.setData(data);
                lineChart.highlightValue(null);
            }


        });


        // A one-second horizontal flip from the left switches between the pie side and the
        // line-chart side.
        EasyFlipView easyFlipView2 = itemView.findViewById(R.id.easyFlipView2);
        easyFlipView2.setFlipDuration(1000);
        easyFlipView2.setToHorizontalType();
        easyFlipView2.setFlipTypeFromLeft();

        // Toggles between the two chart sides. Moving to the line side also resets the range to
        // the 1-day button and fetches this account's gain list.
        btnSwitchChart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    // Flips first, so the visible side changes even when the line chart has no
                    // data yet.
                    easyFlipView2.flipTheView();
                    // visibile still true means the pie was showing, so this tap reveals the line
                    // chart.
                    if (visibile) {
                        visibile = false;
                        btnSwitchChart.setImageDrawable(context.getDrawable(R.drawable.piechartswitch));
                        // The pie-switch drawable is shown with its own colors, so the tint is
                        // removed. The else branch puts the tint back for the line-chart icon.
                        btnSwitchChart.setImageTintList(null);

                        btn1DayGradient.setColor(ThemeManager.sharedInsance.theme.getTintColor());
                        btn1MonthGradient.setColor(Color.TRANSPARENT);
                        btn1MonthGradient.setColor(Color.TRANSPARENT);
                        btn3MonthGradient.setColor(Color.TRANSPARENT);
                        btn6MonthGradient.setColor(Color.TRANSPARENT);
                        btn1YearGradient.setColor(Color.TRANSPARENT);
                        btnAllGradient.setColor(Color.TRANSPARENT);

                        btn1Day.setTextColor(ThemeManager.sharedInsance.theme.getButtonTitleColor());
                        btn1Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                        btn3Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                        btn6Month.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

                        btn1Year.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                        btnAll.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
                        // Looked up fresh on every flip, so gain lists that reached dashbaorsData
                        // after the page was built are used. If none matches the account, balance
                        // stays null and the period buttons do nothing.
                        balance = OtherParsers.getSharedInstance().findDashboardBalanceLineChart(dashbaorsData, accountNumber);

                        if (balance == null) return;

                        // The default line-chart view matches the 1-day button handler: the "1
                        // week" range with a "Past Week" label.
                        List<GainLossItem> data = prepareArrayForLineChart(balance.gains, "1 week");
                        LineData results = getData(data);
                        lineChart.setData(results);
                        lineChart.invalidate();
                        Double gainLossText = 0.0;
                        if (data.size() > 0) {
                            gainLossText = data.get(data.size() - 1).dataSum;
                        }
                        gainLossLabel.setText(StringParser.getSharedInstance().currencyFormatter(gainLossText));
                        gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                        gainLossLabel.setTextColor(ChangeDirection.COLOR.getColor(gainLossText.floatValue()));
                        pastDifferenceLabel.setText("Past Week");

                        markerView.setChartView(lineChart);
                        lineChart.setMarker(markerView);
                        markerView.setData(data);
                        lineChart.highlightValue(null);
                    } else {
                        // Returning to the pie only swaps the icon. The line chart keeps its data
                        // for the next flip.
                        visibile = true;
                        btnSwitchChart.setImageDrawable(context.getDrawable(R.drawable.linechartswitch));
                        btnSwitchChart.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
                    }
                } catch (Exception ex) {

                }

            }
        });
        PieChart pieChart = itemView.findViewById(R.id.pieChart);
        // The hole radius is a percentage of the pie radius, so 92 leaves a thin ring with room
        // for the center text.
        pieChart.setHoleRadius(92);
        // Filled by the dashboard subscription, which clears it on every emission so that the pie
        // always holds exactly the latest three slices.
        List<PieEntry> pieEntries = new ArrayList<>();
        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        pieChart.setCenterTextSize(16);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setTransparentCircleRadius(0.5f);
        pieChart.setHoleColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);

        // Hero
        NestedScrollView scroller = itemView.findViewById(R.id.scroller);
        // Reused as the output rectangle for getLocalVisibleRect on every scroll event.
        Rect scrollBounds = new Rect();
        scroller.getHitRect(scrollBounds);
        displayOnTop = false;
        // Puts the portfolio value into the activity title while that label is scrolled out of
        // view. The context must be a Main3Activity, or the cast throws.
        scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (txtPortfolioValue != null) {

                    // getLocalVisibleRect returns false only when no part of the label is visible.
                    // Both inner branches clear the title, so a partly visible label still counts
                    // as on screen.
                    if (txtPortfolioValue.getLocalVisibleRect(scrollBounds)) {
                        if (!txtPortfolioValue.getLocalVisibleRect(scrollBounds)
                                || scrollBounds.height() < txtPortfolioValue.getHeight()) {
                            // not fully visible
                            displayOnTop = false;
                            ((Main3Activity) context).setTitle("");
                        } else {
                            // fully visible
                            displayOnTop = false;
                            ((Main3Activity) context).setTitle("");

                        }
                    } else {
                        ((Main3Activity) context).setTitle(txtPortfolioValue.getText().toString());
                        // Recording this lets dashboard emissions keep the title current while the
                        // label stays hidden.
                        displayOnTop = true;
                    }
                }
            }

        });

        // Rebuilds the totals and the pie chart from each dashboard emission for this page's
        // account. Null or empty arrays are ignored and leave the last values on screen.
        disposables.add(dashboardObservable.subscribe(balancess -> {
            pieEntries.clear();

            Double optionsShortPDT = 0.0;
            if (balancess != null && balancess.length > 0) {
                // This local balance shadows the field of the same name. It is this account's
                // entry in the emitted array.
                DashboardBalances balance = OtherParsers.getSharedInstance().findDashboardBalance(balancess, accountNumber);
                // While the hero label is hidden, the title is refreshed on each emission. It
                // shows "Menu" when the selected fragment is the settings screen, and otherwise
                // shows the label's current text.
                if (displayOnTop && Main3Activity.selectedFragment != null) {
                    if (Main3Activity.selectedFragment instanceof SettingsFragment) {
                        ((Main3Activity) context).setTitle("Menu");
                    } else {
                        ((Main3Activity) context).setTitle(txtPortfolioValue.getText().toString());
                    }
                }
                // Short stock value comes from the margin block for margin accounts and from the
                // pdt block for pdt accounts. Other account types, or a missing block, count it as
                // 0.
                if (balance.getBalance().getAccount_type().equalsIgnoreCase("margin")) {
                    optionsShortPDT = balance.getBalance().getMargin() != null ? balance.getBalance().getMargin().getStock_short_value() : 0.0;

                } else if (balance.getBalance().getAccount_type().equalsIgnoreCase("pdt")) {
                    optionsShortPDT = balance.getBalance().getPdt() != null ? balance.getBalance().getPdt().getStock_short_value() : 0.0;

                }

                // Any exception while filling the views is caught here, so it does not reach the
                // subscription as an error and later emissions are still received.
                try {
                    txtPortfolioValue.setText(Constants.currency + shared.formatNumberWithComma(balance.getBalance().getTotal_equity()));
                    txtCash.setText(stringParser.currencyFormatter(balance.getBalance().getTotal_cash().doubleValue()));
                    // The stocks figure is the long stock value plus the short value chosen above.
                    // For example, 1,000 long and -200 short show as 800.
                    txtStocks.setText(stringParser.currencyFormatter(
                            Double.parseDouble(String.valueOf(balance.getBalance().getStock_long_value().doubleValue() + optionsShortPDT.doubleValue())))
                    );

                    // The options figure is the option long value plus the option short value.
                    txtOptions.setText(stringParser.currencyFormatter(
                            Double.parseDouble(String.valueOf((balance.getBalance().getOption_long_value().doubleValue()) + balance.getBalance().getOption_short_value().doubleValue())))
                    );

                    // Chart
                    String cash = shared.formatNumber(balance.getBalance().getTotal_cash());

                    // Slices are built from shared.formatNumber text parsed back to float. The
                    // cash slice is 0 when that text is empty.
                    pieEntries.add(new PieEntry(cash != null && cash.equalsIgnoreCase("") ? 0.0f : Float.parseFloat(cash), 0));

                    String stock = shared.formatNumber(Double.parseDouble(String.valueOf(balance.getBalance().getStock_long_value().doubleValue() + optionsShortPDT.doubleValue())));
                    pieEntries.add(new PieEntry(Float.parseFloat(stock), 1));

                    String option = shared.formatNumber(Double.parseDouble(String.valueOf((balance.getBalance().getOption_long_value().doubleValue()) + balance.getBalance().getOption_short_value().doubleValue())));
                    pieEntries.add(new PieEntry(Float.parseFloat(option), 2));


                    PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
                    // The colors apply in entry order, so cash, stocks and options match the
                    // legend swatches colored below.
                    pieDataSet.setColors(ThemeManager.sharedInsance.theme.getCashColor(), ThemeManager.sharedInsance.theme.getStocksColor(), ThemeManager.sharedInsance.theme.getOptionsColor());

                    String classification = balance.getClassification();
                    // Capitalizes only the first letter, so "cash" becomes "Cash". An empty
                    // classification makes substring throw, and the catch above leaves the pie
                    // unchanged.
                    classification = classification.substring(0, 1).toUpperCase()
                            + classification.substring(1);
                    String centerText = classification + "\n";
                    centerText += balance.getBalance().getAccount_number();

                    // The center text shows the classification on one line and the account number
                    // on the next.
                    PieData pieData = new PieData(pieDataSet);
                    pieChart.setCenterText(centerText);
                    pieChart.setData(pieData);
                    pieData.setDrawValues(false);
                    pieChart.invalidate();
                } catch (Exception exception) {

                }
            }
        }));
        // The legend swatches use the same theme colors as the pie slices, with rounded corners.
        // The crypto swatch uses a fixed resource color instead.
        GradientDrawable gradiantCashView = new GradientDrawable();
        gradiantCashView.setColor(ThemeManager.sharedInsance.theme.getCashColor());
        gradiantCashView.setCornerRadius(25);
        cashView.setBackground(gradiantCashView);

        GradientDrawable gradiantStocksView = new GradientDrawable();
        gradiantStocksView.setCornerRadius(25);
        gradiantStocksView.setColor(ThemeManager.sharedInsance.theme.getStocksColor());
        stocksView.setBackground(gradiantStocksView);

        GradientDrawable gradientOptionsView = new GradientDrawable();
        gradientOptionsView.setColor(ThemeManager.sharedInsance.theme.getOptionsColor());
        gradientOptionsView.setCornerRadius(25);
        optionsView.setBackground(gradientOptionsView);

        GradientDrawable gradientCryptoView = new GradientDrawable();
        gradientCryptoView.setColor(context.getResources().getColor(R.color.crypto_text_color));
        gradientCryptoView.setCornerRadius(25);
        cryptoView.setBackground(gradientCryptoView);

        txtPortfolioValue.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        txtCash.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        txtStocks.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        txtOptions.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

        txtCashLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        txtStocksLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        txtOptionsLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

        btnAccountDetails.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));

        // Opens FundingFragment for this account and keeps the dashboard on the back stack.
        fundingLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                // With no FragmentManager, the tap does nothing.
                if (fragmentManager != null) {
                    try {
                        // A transaction commits only once, so each tap begins its own.
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("account", accountNumber);
                        transaction.addToBackStack(null);
                        Fragment fragment = new FundingFragment();
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.frame_layout, fragment);
                        // commitAllowingStateLoss lets the tap go through even after the activity
                        // has saved its state, at the cost of that transaction not being restored.
                        transaction.commitAllowingStateLoss();
                    } catch (Exception ex) {

                    }
                }
            }
        });

        // Opens StatementFragment for this account in the same way as the funding row.
        statementsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                if (fragmentManager != null) {
                    try {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("account", accountNumber);
                        transaction.addToBackStack(null);
                        Fragment fragment = new StatementFragment();
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.frame_layout, fragment);
                        transaction.commitAllowingStateLoss();
                    } catch (Exception ex) {

                    }
                }
            }
        });

        // Opens AccountDetailsFragment. Besides the account argument, it receives the dashboard
        // stream and this page's balance snapshot through direct field assignment.
        accountDetails.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                if (fragmentManager != null) {
                    try {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("account", accountNumber);
                        transaction.addToBackStack(null);
                        AccountDetailsFragment fragment = AccountDetailsFragment.newInstance();
                        fragment.dashboardObservable = dashboardObservable;
                        fragment.dashboardBalances = balance1;
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.frame_layout, fragment);
                        // Plain commit throws IllegalStateException once state is saved. The catch
                        // below then drops the tap.
                        transaction.commit();

                    } catch (Exception ex) {

                    }
                }

            }
        });

        // Does the same as tapping the account details row: it opens AccountDetailsFragment with
        // the same stream and balance snapshot.
        btnAccountDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentManager != null) {
                    try {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        Fragment fragment = null;
                        Bundle bundle = new Bundle();
                        bundle.putString("account", accountNumber);
                        transaction.addToBackStack(null);
                        fragment = AccountDetailsFragment.newInstance();
                        ((AccountDetailsFragment) fragment).dashboardObservable = dashboardObservable;
                        ((AccountDetailsFragment) fragment).dashboardBalances = balance1;

                        fragment.setArguments(bundle);
                        transaction.replace(R.id.frame_layout, fragment);
                        transaction.commit();
                    } catch (Exception ex) {

                    }
                }
            }
        });



        // Stocks section.
        RecyclerView modalListView = itemView.findViewById(R.id.modalListView);
        // The stock list and the option list each get their own vertical LinearLayoutManager,
        // because one manager cannot be shared by two RecyclerViews.
        RecyclerView modalOptionsRecyclerView = itemView.findViewById(R.id.modaloptionsRecyclerView);
        LinearLayout linForRecyclerViews = itemView.findViewById(R.id.linForrecyclerviews);
        TextView accountSection = itemView.findViewById(R.id.accountSection);
        TextView stocksSection = itemView.findViewById(R.id.stocksSection);
        TextView optionsTV = itemView.findViewById(R.id.optionsTV);

        RelativeLayout sectionMainLayout = itemView.findViewById(R.id.sectionMainLayout);
        sectionMainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());
        RelativeLayout sectionMainLayoutAccount = itemView.findViewById(R.id.sectionMainLayoutAccount);
        sectionMainLayoutAccount.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());

        RelativeLayout sectionMainOptionLayout = itemView.findViewById(R.id.sectionMainOptionLayout);
        sectionMainOptionLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());

        LinearLayoutManager modalRecyclerviesmanager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        stocksSection.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        accountSection.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        optionsTV.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        modalOptionsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        modalListView.setLayoutManager(modalRecyclerviesmanager);
        // The stock list starts empty. Its adapter arrives with the first positions emission.
        modalListView.setAdapter(null);

        // Shows this account's stock positions on each emission, or hides the whole stocks section
        // when the account has none.
        disposables.add(positionsStocks.subscribe(positions -> {
            positions.size();

            stocksSection.setVisibility(View.VISIBLE);
            sectionMainLayout.setVisibility(View.VISIBLE);

            // Drops entries that PositionData's equals and hashCode treat as equal. Writing the
            // result back into the emitted list changes that shared list and loses its original
            // order.
            Set<PositionData> finalArray = new HashSet<PositionData>();
            finalArray.addAll(positions);

            positions.clear();
            positions.addAll(finalArray);
            // Keeps only the positions for this page's account before stocks are picked out.
            List<PositionData> data = OtherParsers.getSharedInstance().findPositionData(positions, accountNumber);
            if (data.size() > 0) {
                List<Position> stockPositions = OtherParsers.getSharedInstance().findStocksInList(data);
                stocksSection.setVisibility(View.VISIBLE);
                sectionMainLayout.setVisibility(View.VISIBLE);
                adapter = null;
                // A new adapter is built on every emission. It gets the quotes stream so that rows
                // can update from live quotes.
                adapter = new ModalListAdapter(context, stockPositions, balance1.getBalance(), quotesObservable);
                modalListView.setAdapter(adapter);

                modalListView.setVisibility(View.VISIBLE);

            } else {
                // Hiding the header, its layout and the list together removes the empty section
                // from the page.
                stocksSection.setVisibility(View.GONE);
                sectionMainLayout.setVisibility(View.GONE);
                modalListView.setVisibility(View.GONE);
            }
        }));

        // Collects every gain list the view model publishes, skipping ones already present by
        // equals. The switch-chart handler searches this list by account number.
        disposables.add(Main3Activity.viewModel.getGainListBehaviorSubject().subscribe(data -> {
            if (!dashbaorsData.contains(data)) {
                dashbaorsData.add(data);

            }
        }));

        // Handles option positions like stock positions, but without the dedupe step. The section
        // is hidden when this account has no option positions.
        disposables.add(positionsOptionsStocks.subscribe(positions -> {
            List<PositionData> data = OtherParsers.getSharedInstance().findPositionData(positions, accountNumber);
            sectionMainOptionLayout.setVisibility(View.VISIBLE);
            optionsTV.setVisibility(View.VISIBLE);
            if (data.size() > 0) {
                sectionMainOptionLayout.setVisibility(View.VISIBLE);
                optionsTV.setVisibility(View.VISIBLE);
                List<Position> optionsStockPositions = OtherParsers.getSharedInstance().findOptionsInList(data);
                // Each emission replaces the option adapter, which also receives the quotes stream
                // and this page's balance.
                optionsAdapter = new ModalListAdapterCondition(context, optionsStockPositions, balance1.getBalance(), quotesObservable);
                modalOptionsRecyclerView.setAdapter(optionsAdapter);
                modalOptionsRecyclerView.setVisibility(View.VISIBLE);

            } else {
                sectionMainOptionLayout.setVisibility(View.GONE);
                optionsTV.setVisibility(View.GONE);
                modalOptionsRecyclerView.setVisibility(View.GONE);
            }
        }));

        // The page is added here because inflation did not attach it. The same view is returned as
        // the key that isViewFromObject compares.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Detaches the adapter from each RecyclerView held in adapters and removes it from the list.
     * Any exception is swallowed.
     */
    public void setDataNull() {
        try {
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).setAdapter(null);
                adapters.remove(i);
            }
        } catch (Exception ex) {


        }
    }


    /**
     * Resets the hero flag so that dashboard emissions stop rewriting the title until a scroll
     * hides the label again.
     */
    public void setBoolean() {
        displayOnTop = null;
        displayOnTop = false;
    }

    /**
     * Filters the gains to a range, groups them by exact close-date string, sums each group, sorts
     * by date and accumulates a running total. For example, day A with +10 and -4 and day B with
     * +3 gives A=6 and B=9.
     */
    List<GainLossItem> prepareArrayForLineChart(List<Gains> dasboardGains, String for_) {
        // Both shared accumulators start at zero so that a previous range's totals do not leak
        // into this one.
        cummilativeValue = 0.0;
        dataSum = 0.0;
        List<GainLossItem> finalResult = new ArrayList<>();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(new Date());

        Double todayGainLoss = 0.0;
        List<Gains> distinctGains = dasboardGains.stream()
                .distinct().collect(Collectors.toList());

        // Matching is by exact string. Any other value falls through every case and returns an
        // empty list.
        switch (for_) {
            case "1 week": {
                Log.d("", "");
                // Keeps a gain when its close date plus 7 days is still after now. For example, a
                // gain closed 3 days ago is kept, and one closed 8 days ago is dropped.
                List<Gains> newGains = dasboardGains.stream().filter(p -> {


                    startCal.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    int startDay = startCal.get(Calendar.DAY_OF_YEAR);
                    int toDay = endCal.get(Calendar.DAY_OF_YEAR);
                    Calendar lastWeek = Calendar.getInstance();
                    lastWeek.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    int weekDate = 7;
                    lastWeek.add(Calendar.DAY_OF_MONTH, weekDate);
                    lastWeek.getTime().compareTo(new Date());

                    return lastWeek.getTime().compareTo(new Date()) > 0;
                }).collect(Collectors.toList());

                List<GainLossItem> tempArray = new ArrayList<>();
                finalResult.clear();

                // Grouping map keyed by the raw close-date string. put overwrites repeats, so the
                // map ends with one key per distinct close date.
                Map<String, ChartGainItems> myHash = new HashMap<String, ChartGainItems>();
                newGains.forEach((newItem) -> {
                    if (!myHash.containsValue(newItem.getCloseDate())) {
                        myHash.put(newItem.getCloseDate(), new ChartGainItems(Common.fromISO8601UTC(newItem.getCloseDate()), newItem.getSignedGainLoss(), newItem.getCloseDate()));
                    }
                });

                // HashMap iteration order is arbitrary, which is why tempArray is sorted before
                // the running total is built.
                myHash.forEach((key, value) -> {
                    dataSum = 0.0;
                    newGains.forEach((item) -> {
                        if (key.equals(item.getCloseDate())) {
                            // Every gain whose close-date string equals the key adds its signed
                            // amount to that day's sum.
                            dataSum += (item.getSignedGainLoss());
                        }
                    });
                    tempArray.add(new GainLossItem(key, dataSum, Common.fromISO8601UTC(key)));
                });
                // Sorts the daily sums by closeDate, earliest first, so that the running total
                // grows in time order.
                Collections.sort(tempArray, new Comparator<GainLossItem>() {
                    @Override
                    public int compare(GainLossItem gainLossItem, GainLossItem t1) {
                        return gainLossItem.closeDate.compareTo(t1.closeDate);
                    }
                });
                // Each point holds the total up to and including that day. The last point is the
                // range total that the gain label shows.
                tempArray.forEach((item) -> {
                    cummilativeValue = cummilativeValue + item.dataSum;
                    finalResult.add(new GainLossItem(item.date, cummilativeValue, item.closeDate));

                });

                break;
            }
            case "1 month": {
                // Keeps gains whose close date plus one calendar month is still in the future.
                // Calendar handles the different month lengths.
                List<Gains> newGains = dasboardGains.stream().filter(p -> {
                    startCal.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    int startDay = startCal.get(Calendar.DAY_OF_YEAR);
                    int toDay = endCal.get(Calendar.DAY_OF_YEAR);

                    Calendar lastWeek = Calendar.getInstance();
                    lastWeek.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    lastWeek.add(Calendar.MONTH, 1);
                    lastWeek.getTime().compareTo(new Date());
                    return lastWeek.getTime().compareTo(new Date()) > 0;
                }).collect(Collectors.toList());
                List<GainLossItem> tempArray = new ArrayList<>();
                finalResult.clear();
                tempArray.clear();
                Map<String, ChartGainItems> myHash = new HashMap<String, ChartGainItems>();
                newGains.forEach((newItem) -> {
                    if (!myHash.containsValue(newItem.getCloseDate())) {
                        myHash.put(newItem.getCloseDate(), new ChartGainItems(Common.fromISO8601UTC(newItem.getCloseDate()), newItem.getSignedGainLoss(), newItem.getCloseDate()));
                    }
                });

                // Same per-day summing as the weekly case, repeated for the month filter.
                myHash.forEach((key, value) -> {
                    dataSum = 0.0;
                    newGains.forEach((item) -> {
                        if (key.equals(item.getCloseDate())) {
                            dataSum += (item.getSignedGainLoss());
                        }
                    });
                    tempArray.add(new GainLossItem(key, dataSum, Common.fromISO8601UTC(key)));
                });
                Collections.sort(tempArray, new Comparator<GainLossItem>() {
                    @Override
                    public int compare(GainLossItem gainLossItem, GainLossItem t1) {
                        return gainLossItem.closeDate.compareTo(t1.closeDate);
                    }
                });
                tempArray.forEach((item) -> {
                    cummilativeValue = cummilativeValue + item.dataSum;
                    finalResult.add(new GainLossItem(item.date, cummilativeValue, item.closeDate));


                });
                break;
            }
            case "3 month": {
                // Keeps gains whose close date plus three calendar months is still in the future.
                List<Gains> newGains = dasboardGains.stream().filter(p -> {
                    startCal.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    int startDay = startCal.get(Calendar.DAY_OF_YEAR);
                    int toDay = endCal.get(Calendar.DAY_OF_YEAR);
                    Calendar lastWeek = Calendar.getInstance();
                    lastWeek.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    lastWeek.add(Calendar.MONTH, 3);
                    lastWeek.getTime().compareTo(new Date());
                    return lastWeek.getTime().compareTo(new Date()) > 0;
                }).collect(Collectors.toList());
                List<GainLossItem> tempArray = new ArrayList<>();
                finalResult.clear();
                tempArray.clear();
                Map<String, ChartGainItems> myHash = new HashMap<String, ChartGainItems>();
                newGains.forEach((newItem) -> {
                    if (!myHash.containsValue(newItem.getCloseDate())) {
                        myHash.put(newItem.getCloseDate(), new ChartGainItems(Common.fromISO8601UTC(newItem.getCloseDate()), newItem.getSignedGainLoss(), newItem.getCloseDate()));
                    }
                });

                // One summed entry per distinct close date, in map order until the sort below.
                myHash.forEach((key, value) -> {
                    dataSum = 0.0;
                    newGains.forEach((item) -> {
                        if (key.equals(item.getCloseDate())) {
                            dataSum += (item.getSignedGainLoss());
                        }
                    });
                    tempArray.add(new GainLossItem(key, dataSum, Common.fromISO8601UTC(key)));
                });
                Collections.sort(tempArray, new Comparator<GainLossItem>() {
                    @Override
                    public int compare(GainLossItem gainLossItem, GainLossItem t1) {
                        return gainLossItem.closeDate.compareTo(t1.closeDate);
                    }
                });
                tempArray.forEach((item) -> {
                    cummilativeValue = cummilativeValue + item.dataSum;
                    finalResult.add(new GainLossItem(item.date, cummilativeValue, item.closeDate));


                });
                break;
            }
            case "6 month": {

                // Keeps gains whose close date plus six calendar months is still in the future.
                List<Gains> newGains = dasboardGains.stream().filter(p -> {
                    startCal.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    Calendar lastWeek = Calendar.getInstance();
                    lastWeek.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    lastWeek.add(Calendar.MONTH, 6);
                    lastWeek.getTime().compareTo(new Date());
                    return lastWeek.getTime().compareTo(new Date()) > 0;
                }).collect(Collectors.toList());
                List<GainLossItem> tempArray = new ArrayList<>();
                finalResult.clear();
                tempArray.clear();
                Map<String, ChartGainItems> myHash = new HashMap<String, ChartGainItems>();
                newGains.forEach((newItem) -> {
                    if (!myHash.containsValue(newItem.getCloseDate())) {
                        myHash.put(newItem.getCloseDate(), new ChartGainItems(Common.fromISO8601UTC(newItem.getCloseDate()), newItem.getSignedGainLoss(), newItem.getCloseDate()));
                    }
                });

                // Per-day sums for the six-month range.
                myHash.forEach((key, value) -> {
                    dataSum = 0.0;
                    newGains.forEach((item) -> {
                        if (key.equals(item.getCloseDate())) {
                            dataSum += (item.getSignedGainLoss());
                        }
                    });
                    tempArray.add(new GainLossItem(key, dataSum, Common.fromISO8601UTC(key)));
                });
                Collections.sort(tempArray, new Comparator<GainLossItem>() {
                    @Override
                    public int compare(GainLossItem gainLossItem, GainLossItem t1) {
                        return gainLossItem.closeDate.compareTo(t1.closeDate);
                    }
                });
                tempArray.forEach((item) -> {
                    cummilativeValue = cummilativeValue + item.dataSum;
                    finalResult.add(new GainLossItem(item.date, cummilativeValue, item.closeDate));


                });
                break;
            }
            case "1 year": {
                // Keeps gains closed less than 365 days ago.
                List<Gains> newGains = dasboardGains.stream().filter(p -> {
                    startCal.setTime(Common.fromISO8601UTC(p.getCloseDate()));
                    Calendar lastWeek = Calendar.getInstance();
                    lastWeek.setTime(Common.fromISO8601UTC(p.getCloseDate()));

                    int day = 365;
                    // Adding 365 to DAY_OF_MONTH carries into the month and year fields, so this
                    // moves the date forward by 365 whole days.
                    lastWeek.add(Calendar.DAY_OF_MONTH, day);
                    lastWeek.getTime().compareTo(new Date());

                    return lastWeek.getTime().compareTo(new Date()) > 0;
                }).collect(Collectors.toList());
                List<GainLossItem> tempArray = new ArrayList<>();
                finalResult.clear();
                tempArray.clear();
                Map<String, ChartGainItems> myHash = new HashMap<String, ChartGainItems>();
                newGains.forEach((newItem) -> {
                    if (!myHash.containsValue(newItem.getCloseDate())) {
                        myHash.put(newItem.getCloseDate(), new ChartGainItems(Common.fromISO8601UTC(newItem.getCloseDate()), newItem.getSignedGainLoss(), newItem.getCloseDate()));
                    }
                });

                // Per-day sums for the one-year range.
                myHash.forEach((key, value) -> {
                    dataSum = 0.0;
                    newGains.forEach((item) -> {
                        if (key.equals(item.getCloseDate())) {
                            dataSum += (item.getSignedGainLoss());
                        }
                    });
                    tempArray.add(new GainLossItem(key, dataSum, Common.fromISO8601UTC(key)));
                });
                Collections.sort(tempArray, new Comparator<GainLossItem>() {
                    @Override
                    public int compare(GainLossItem gainLossItem, GainLossItem t1) {
                        return gainLossItem.closeDate.compareTo(t1.closeDate);
                    }
                });
                tempArray.forEach((item) -> {
                    cummilativeValue = cummilativeValue + item.dataSum;
                    finalResult.add(new GainLossItem(item.date, cummilativeValue, item.closeDate));


                });
                break;
            }
            case "all": {
                // No filter: every gain is copied, so the result covers the full history in the
                // list.
                List<Gains> newGains = dasboardGains.stream().collect(Collectors.toList());
                List<GainLossItem> tempArray = new ArrayList<>();
                finalResult.clear();
                tempArray.clear();
                Map<String, ChartGainItems> myHash = new HashMap<String, ChartGainItems>();
                newGains.forEach((newItem) -> {
                    if (!myHash.containsValue(newItem.getCloseDate())) {
                        myHash.put(newItem.getCloseDate(), new ChartGainItems(Common.fromISO8601UTC(newItem.getCloseDate()), newItem.getSignedGainLoss(), newItem.getCloseDate()));
                    }
                });

                // Per-day sums over the full history.
                myHash.forEach((key, value) -> {
                    dataSum = 0.0;
                    newGains.forEach((item) -> {
                        if (key.equals(item.getCloseDate())) {
                            dataSum += (item.getSignedGainLoss());
                        }
                    });
                    tempArray.add(new GainLossItem(key, dataSum, Common.fromISO8601UTC(key)));
                });
                Collections.sort(tempArray, new Comparator<GainLossItem>() {
                    @Override
                    public int compare(GainLossItem gainLossItem, GainLossItem t1) {
                        return gainLossItem.closeDate.compareTo(t1.closeDate);
                    }
                });
                // The running total here ends at the sum of all gains.
                tempArray.forEach((item) -> {
                    cummilativeValue = cummilativeValue + item.dataSum;
                    finalResult.add(new GainLossItem(item.date, cummilativeValue, item.closeDate));
                });
                break;
            }
        }

        // Returns an empty list when the input has no gains in range or when for_ matches no case.
        return finalResult;
    }


    /**
     * Turns the cumulative items into chart entries with the list index as x and the running total
     * as y. Points are therefore evenly spaced whatever the gaps between dates. For example,
     * totals 6, 9 and 5 become (0,6), (1,9) and (2,5).
     */
    LineData getData(List<GainLossItem> dataArray) {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < dataArray.size(); i++) {
            values.add(new Entry(
                    i,
                    dataArray.get(i).dataSum.floatValue()
            ));
        }
        // The empty label matches the disabled legend.
        LineDataSet set = new LineDataSet(values, "");

        set.setDrawIcons(false);

        set.setLineWidth(1.2f);  //  Line width...

        set.setDrawFilled(false);
        // Values, circles and fill are off, so only the line is drawn. The marker view shows the
        // details for a highlighted point.
        set.setDrawValues(false);
        set.setDrawCircles(false);

        //  Hightlight just from VERTICAL drag/selection...
        set.setDrawHorizontalHighlightIndicator(false);  //  Let's turn that off...
        // The line and its vertical highlight share the theme tint color.
        set.setColor(ThemeManager.sharedInsance.theme.getTintColor());

        set.setHighLightColor(ThemeManager.sharedInsance.theme.getTintColor());

        return new LineData(set);
    }

    /**
     * Affects only pages built after this call, because instantiateItem copies the value into
     * balance1 when it builds a page.
     */
    public void setBalance(DashboardBalances balances) {
        this.balances = balances;
    }

    void loadData(String accountNumber) {

        // Delegates to the shared view model, which needs the activity context and this account
        // number. The results arrive through the subscribed streams.
        Main3Activity.viewModel.loadData(context, accountNumber);
    }


}
