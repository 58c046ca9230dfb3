/*
 * RecyclerView adapter that shows funding transactions, one custom_item_transaction row each,
 * through RecentTransactionsViewHolder. onCreateViewHolder only inflates the layout.
 * onBindViewHolder applies theme colors, then fills in type and action, the amount with the
 * currency prefix, the status and the reformatted creation date. The list is held by reference,
 * and setData replaces it without notifying, so the caller triggers the refresh.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.Funding.Transactions;
import com.tallevo.rho.ui.adapter.viewholders.RecentTransactionsViewHolder;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<RecentTransactionsViewHolder> {
    List<Transactions> data;
    Context context;

    public TransactionListAdapter(Context context, List<Transactions> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecentTransactionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_transaction, parent, false);
        return new RecentTransactionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentTransactionsViewHolder holder, int position) {
        // Colors are set on every bind rather than at creation, so a recycled holder picks up
        // whatever ThemeManager holds at bind time.
        holder.getListMain().setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        holder.getDivider().setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
        holder.getLblAmount().setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        holder.getLblTransactionType().setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        holder.getLblDate().setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        holder.getLblStatus().setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

        Transactions transactions = data.get(position);

        // Type and action are joined with a single space.
        holder.getLblTransactionType().setText(transactions.getType() + " " + transactions.getAction());
        holder.getLblAmount().setText(String.valueOf(Constants.currency + Common.sharedInsance.formatNumberWithComma(transactions.getAmount())));
        holder.getLblStatus().setText(transactions.getStatus());
        // createdAt is parsed with Constants.achProfileFormat and rewritten as an abbreviated
        // month, a two-digit day and a four-digit year.
        holder.getLblDate().setText(Common.sharedInsance.parseDateOrder(transactions.getCreatedAt(), Constants.achProfileFormat, "MMM dd, yyyy"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the live list, so changes made through it alter what later binds show.
     */
    public List<Transactions> getData() {
        return data;
    }

    public void setData(List<Transactions> data) {
        this.data = data;
    }
}
