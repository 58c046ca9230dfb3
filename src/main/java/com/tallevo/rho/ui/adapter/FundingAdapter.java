/*
 * Renders a fixed array of funding option labels as themed rows with a tinted right arrow. Tapping
 * a row reports the row's index to the listener, so the listener's index matches the array order.
 * The row count is the array length.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.adapter.viewholders.FundingViewHolder;
import com.tallevo.rho.ui.fragments.funding.FundingClickListner;

public class FundingAdapter extends RecyclerView.Adapter<FundingViewHolder> {

    Context context;
    String[] values;
    FundingClickListner clickListner;

    public FundingAdapter(Context context, String[] values, FundingClickListner fundingClickListner) {
        this.context = context;
        this.values = values;
        this.clickListner = fundingClickListner;
    }

    @NonNull
    @Override
    public FundingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funding_option_list, parent, false);
        return new FundingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FundingViewHolder holder, final int position) {
        // Theme colors are set again on every bind, so a recycled holder takes the current theme.
        holder.getLblTitle().setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        holder.getRightArrow().setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
        holder.getListMain().setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        holder.getDivider().setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
        holder.getLblTitle().setText(values[position]);
        // The position is captured at bind time. The array has no setter, so row positions never
        // shift after binding.
        holder.getListMain().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListner.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.length;
    }
}
