/*
 * Binds stocks into recycler rows that show a name, a price, a percent change and a small filled
 * line chart of each stock's time-sale points. The change text, the line and the fill are all
 * colored from the sign of the change. getItemCount reports twice the list size, and
 * onBindViewHolder wraps the position with a modulo, so the list repeats once: three stocks A, B,
 * C give six rows A, B, C, A, B, C. A row click hands the bound stock to the listener given at
 * construction.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.Stocks;
import com.tallevo.rho.ui.adapter.viewholders.SymbolViewHolder;
import com.tallevo.rho.ui.fragments.SymbolItemClickListener;
import com.tallevo.rho.utilities.Constants;

import java.util.ArrayList;

public class DashboardSymbolsAdapter extends RecyclerView.Adapter<SymbolViewHolder> {

    SymbolItemClickListener mItemClickListener;
    ArrayList<Stocks> item;
    private Context context;

    public DashboardSymbolsAdapter(Context context, ArrayList<Stocks> listItem, SymbolItemClickListener itemClickListener) {
        this.context = context;
        int size = listItem.size();
        this.item = listItem;
        mItemClickListener = itemClickListener;
    }

    /**
     * This constructor leaves item null. getItemCount then returns 0, so no row is bound until
     * setData supplies a list.
     */
    public DashboardSymbolsAdapter() {
    }

    @NonNull
    @Override
    public SymbolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_symbols_item, parent, false);
        return new SymbolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SymbolViewHolder holder, int position) {
        // The modulo maps the second copy back onto the list. For example, position 4 with three
        // stocks binds stock index 1.
        final Stocks stock = item.get(position % item.size());
        holder.getSymbol().setText(stock.getStockname());
        holder.getSymbol().setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

        holder.getPrice().setText(Constants.currency + stock.getPrice());
        holder.getPrice().setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

        // The change string is shown as it arrives with "%" appended. Only its color depends on
        // parsing it.
        holder.getChange().setText(stock.getPriceChange() + "%");
        try {
            // The listener is set before any parsing inside the try, so the row stays clickable
            // even when the chart setup fails.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(stock);
                }
            });

            // Commas are removed so that thousands separators parse: "-1,020.50" becomes -1020.5.
            // A value that still can't be parsed throws NumberFormatException, which is caught
            // below.
            if (!stock.getPriceChange().equalsIgnoreCase("")) {
                String cg = stock.getPriceChange().replace(",","");
                holder.getChange().setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(cg)));
            }

            LineDataSet set1;

            // The chart data is the stock's time-sale entries. The label is never shown, because
            // the legend is disabled below.
            set1 = new LineDataSet(stock.getDataTimesale(), "DataSet 1");
            // Unlike the color step above, this parse has no empty check. An empty change throws
            // here, and the catch below clears the chart.
            String cg = stock.getPriceChange().replace(",","");
            set1.setFillColor(ChangeDirection.COLOR.getColor(Float.parseFloat(cg)));
            set1.setColor(ChangeDirection.COLOR.getColor(Float.parseFloat(cg)));
            set1.setDrawCircles(false);
            set1.setDrawFilled(true);
            set1.setDrawValues(false);
            set1.setDrawIcons(false);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData lineData = new LineData(dataSets);
            // Grid lines, axis lines, labels, the legend, the description and zoom are all turned
            // off, so the chart shows only the filled line.
            holder.getChart().getXAxis().setDrawGridLines(false);
            holder.getChart().getXAxis().setDrawAxisLine(false);
            holder.getChart().getAxisLeft().setDrawGridLines(false);
            holder.getChart().getAxisRight().setDrawAxisLine(false);
            holder.getChart().getAxisRight().setDrawGridLines(false);
            holder.getChart().getDescription().setEnabled(false);
            holder.getChart().getAxisLeft().setDrawLabels(false);
            holder.getChart().getAxisLeft().setDrawAxisLine(false);
            holder.getChart().setDrawBorders(false);
            holder.getChart().setScaleEnabled(false);
            holder.getChart().getAxisRight().setDrawLabels(false);
            holder.getChart().getXAxis().setDrawLabels(false);
            holder.getChart().getLegend().setEnabled(false);
            holder.getChart().setData(lineData);
            lineData.setHighlightEnabled(false);
        } catch (Exception e) {
            holder.getChange().setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            holder.getChart().clear();
        }

    }

    @Override
    public int getItemCount() {
        // Doubling the count is what makes every stock appear twice. A null list gives zero rows.
        return item == null ? 0 : item.size() * 2;
    }

    /**
     * Replaces only the reference. The caller must notify the adapter for the rows to rebind.
     */
    public void setData(ArrayList<Stocks> stocksResponse) {
        this.item = stocksResponse;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
