/*
 * Feeds an AdapterView from items, building each position's row on the first getView and returning
 * that same view afterwards. Index rows listen to the quotes Observable only while attached to a
 * window: they subscribe on attach and dispose on detach. The sector and movers rows observe
 * LiveData tied to the fragment's view lifecycle, so those observers end with that view. Tapping a
 * movers tab changes selectedMovers, and showMovers then recolours the tabs and installs a new
 * MarketDetailsAdapter for the chosen list.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.Decoder.OtherParsers;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.Discover.MarketDetails;
import com.tallevo.rho.ui.Model.Discover.MarketDetailsParent;
import com.tallevo.rho.ui.Model.Discover.SectorPerformance;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.ui.fragments.Item;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Discover list. Entry rows are index symbols whose price and change follow the quotes stream.
 * The "Sector_Performance" section lists each sector's performance; the other section shows the
 * MOST ACTIVE / GAINERS / LOSERS lists, one at a time, picked by tapping its title. Each row is
 * built once and kept, so its subscriptions are made only once.
 */
public class DiscoverAdapter extends BaseAdapter {
    /**
     * Read by tab index and passed to MarketDetailsAdapter, so its order must match movers and the
     * tab list built in moversRow.
     */
    private static final String[] MOVER_TYPES = {"mostactive", "gainers", "losers"};
    private Fragment fragment;
    private Context context;
    private Observable<List<Quote>> quotes;
    private List<Item> items;
    /**
     * In tab order, from the constructor: 0 most active, 1 gainers, 2 losers. It is indexed by
     * selectedMovers.
     */
    private List<LiveData<List<MarketDetails>>> movers;
    /**
     * Kept on its own because every movers adapter also gets the current gainers list, whichever
     * tab is shown.
     */
    private LiveData<List<MarketDetails>> gainers;
    private LiveData<List<SectorPerformance>> sectorPerformance;
    /**
     * One cached row per item position, sized from items at construction.
     */
    private View[] rows;
    /**
     * Index of the highlighted movers tab. It starts at 0 (most active) and is shared by every
     * movers row this adapter builds.
     */
    private int selectedMovers = 0;

    public DiscoverAdapter(Fragment fragment, Context context, Observable<List<Quote>> quotes, List<Item> items,
                           Observable<List<MarketDetails>> marketDetails, Observable<MarketDetailsParent> marketDetailsParent,
                           LiveData<List<MarketDetails>> mostActive, LiveData<List<MarketDetails>> gainers,
                           LiveData<List<MarketDetails>> losers, LiveData<List<SectorPerformance>> sectorPerformance) {
        this.fragment = fragment;
        this.context = context;
        this.quotes = quotes;
        this.items = items;
        // The order here fixes which LiveData each tab index and MOVER_TYPES entry refers to.
        this.movers = Arrays.asList(mostActive, gainers, losers);
        this.gainers = gainers;
        this.sectorPerformance = sectorPerformance;
        this.rows = new View[items.size()];
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are kept per position, never recycled into another position.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored. A position's row is built only when its slot is empty, and the
        // cached view is returned on every later call. Non-section items become index rows with
        // their title as the symbol. The "Sector_Performance" section becomes the sector list, and
        // any other section becomes the movers switcher.
        if (rows[position] == null) {
            Item item = items.get(position);
            if (!item.isSection()) {
                rows[position] = indexRow(item.getTitle(), parent);
            } else if (item.getTitle().equals("Sector_Performance")) {
                rows[position] = sectorRow(parent);
            } else {
                rows[position] = moversRow(parent);
            }
        }
        return rows[position];
    }

    /**
     * A cached row that scrolls off screen detaches and stops getting quotes. It subscribes again
     * when it is shown.
     */
    private View indexRow(String symbol, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.row_discover_index, parent, false);
        row.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        TextView lblName = row.findViewById(R.id.lblName);
        TextView lblPrice = row.findViewById(R.id.lblPrice);
        TextView lblChange = row.findViewById(R.id.lblChange);
        lblName.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        lblPrice.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        lblName.setText(symbol);
        row.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private Disposable subscription;

            @Override
            public void onViewAttachedToWindow(View view) {
                // Updates are moved to the main thread because the labels are set inside. Each
                // emitted list is filtered to this symbol, and the first match is shown.
                subscription = quotes.observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                    List<Quote> quote = OtherParsers.getSharedInstance().filterQuote(list, symbol);
                    // A quote list without this symbol leaves the last shown price and change in
                    // place.
                    if (quote.size() <= 0) {
                        return;
                    }
                    Quote quote1 = quote.get(0);
                    lblPrice.setText(Constants.currency + Common.sharedInsance.formatNumberWithComma(quote1.getLast()));
                    lblChange.setText(Common.sharedInsance.formatNumber(quote1.getChange()) + " (" + Common.sharedInsance.formatNumber(quote1.getChange_percentage()) + "%)");
                    lblChange.setTextColor(ChangeDirection.COLOR.getColor((float) quote1.getChange()));
                }, Throwable::printStackTrace);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // The null check and reset make a detach without a prior attach harmless, and they
                // keep a second detach from disposing twice.
                if (subscription != null) {
                    subscription.dispose();
                    subscription = null;
                }
            }
        });
        return row;
    }

    private View sectorRow(ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.row_discover_sectors, parent, false);
        row.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        ((TextView) row.findViewById(R.id.lblSectionTitle)).setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        LinearLayout sectorList = row.findViewById(R.id.sectorList);
        // getViewLifecycleOwner throws when the fragment has no view, so this row must be built
        // while the view exists. Each new sector list replaces all child views.
        sectorPerformance.observe(fragment.getViewLifecycleOwner(), sectors -> {
            sectorList.removeAllViews();
            for (SectorPerformance sector : sectors) {
                // Performance arrives as a fraction: 0.0123 is shown as 1.23%.
                View sectorView = LayoutInflater.from(context).inflate(R.layout.row_discover_index, sectorList, false);
                TextView lblName = sectorView.findViewById(R.id.lblName);
                TextView lblChange = sectorView.findViewById(R.id.lblChange);
                lblName.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                lblName.setText(sector.getName());
                lblChange.setText(Common.sharedInsance.formatNumber(sector.getPerformance() * 100) + "%");
                // The colour comes from the unscaled fraction, while the text shows it multiplied
                // by 100.
                lblChange.setTextColor(ChangeDirection.COLOR.getColor((float) sector.getPerformance()));
                sectorList.addView(sectorView);
            }
        });
        return row;
    }

    private View moversRow(ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.row_discover_movers, parent, false);
        row.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        List<TextView> tabs = Arrays.asList(row.findViewById(R.id.tabMostActive), row.findViewById(R.id.tabGainers), row.findViewById(R.id.tabLosers));
        RecyclerView moversList = row.findViewById(R.id.moversList);
        moversList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Each tab index is captured in index so its click selects that list. Each of the three
        // LiveData gets an observer that redraws the selected tab, so an update to a hidden list
        // also rebuilds the adapter from the selected one.
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            tabs.get(i).setOnClickListener(view -> {
                selectedMovers = index;
                showMovers(tabs, moversList);
            });
            movers.get(i).observe(fragment.getViewLifecycleOwner(), list -> showMovers(tabs, moversList));
        }
        // Drawn once right away so the tab colours are set before any LiveData delivers a value.
        showMovers(tabs, moversList);
        return row;
    }

    /**
     * Tints the selected tab and gives the others the label colour, then sets a new adapter over
     * the selected list. While that LiveData has no value, the RecyclerView gets no adapter.
     */
    private void showMovers(List<TextView> tabs, RecyclerView moversList) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == selectedMovers ? ThemeManager.sharedInsance.theme.getTintColor() : ThemeManager.sharedInsance.theme.getInformationLabelColor());
        }
        List<MarketDetails> list = movers.get(selectedMovers).getValue();
        // MOVER_TYPES[selectedMovers] tells the adapter which list it shows; for example, tab 2
        // passes "losers".
        moversList.setAdapter(list == null ? null : new MarketDetailsAdapter(context, MOVER_TYPES[selectedMovers], quotes, list, gainers.getValue()));
    }
}
