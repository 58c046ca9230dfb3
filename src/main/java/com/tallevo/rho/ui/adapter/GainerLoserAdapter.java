/*
 * Shows market movers, one row each with the symbol, the latest price and the percent change
 * rounded to two decimals. The type string picks the styling. Exactly "loser", ignoring case,
 * gives red backgrounds and an arrow rotated 180 degrees. Any other value gives green. The nested
 * view holder finds the row's views once, when the row is created.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.R;
import com.tallevo.rho.ui.Model.Discover.MarketDetails;

import java.util.List;

public class GainerLoserAdapter extends RecyclerView.Adapter<GainerLoserAdapter.GainerViewHolder> {

    private Context context;
    private List<MarketDetails> gainerlist;
    /**
     * Compared only with "loser". Because the type is fixed for the adapter, every row takes the
     * same branch.
     */
    private String type;

    public GainerLoserAdapter(Context context, List<MarketDetails> gainerlist, String type) {
        this.context = context;
        this.gainerlist = gainerlist;
        this.type = type;
    }

    @NonNull
    @Override
    public GainerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gainers_loser, parent, false);
        return new GainerViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull GainerViewHolder holder, int position) {
        holder.tvName.setText(gainerlist.get(position).getSymbol());
        // Concatenating with "" turns the numeric price into text with no formatting.
        holder.tvLatestPrice.setText("" + gainerlist.get(position).getLatestPrice());
        // Rounds the percent to two decimals. For example, 0.012345 times 100 is 1.2345, times 100
        // again is 123.45, and Math.round gives 123. Dividing by 100 then gives 1.23, which is
        // shown as "1.23%".
        int i = Math.round(Float.valueOf(gainerlist.get(position).getChangePercent() * 100) * 100);
        double percent = (double) i / 100;
        holder.tvGainPercent.setText(percent + "%");

        if (type.equalsIgnoreCase("loser")) {
            // The layout's background drawable is cleared before the solid color is applied. Both
            // branches set the colors on every bind, so recycled rows show the right color.
            holder.tvGainPercent.setBackground(null);
            holder.tvGainPercent.setBackgroundColor(context.getResources().getColor(R.color.red));
            holder.imgArrow.setBackgroundColor(context.getResources().getColor(R.color.red));
            // The rotation is never reset in the other branch. That is only sound because one
            // adapter never mixes the two types.
            holder.imgArrow.setRotation(180);
        } else {
            holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.tvGainPercent.setBackground(null);
            holder.tvGainPercent.setBackgroundColor(context.getResources().getColor(R.color.greencolor));
            holder.imgArrow.setBackgroundColor(context.getResources().getColor(R.color.greencolor));
        }
    }

    @Override
    public int getItemCount() {
        return gainerlist.size();
    }


    /**
     * Inner view holder that looks up the five views once per row, so binding doesn't repeat
     * findViewById.
     */
    class GainerViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvLatestPrice, tvGainPercent;
        ImageView imgArrow;
        ConstraintLayout constraintLayout;

        public GainerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvLatestPrice = itemView.findViewById(R.id.tvLatestPrice);
            tvGainPercent = itemView.findViewById(R.id.tvGainPercent);
            imgArrow = itemView.findViewById(R.id.imgarrow);
            constraintLayout = itemView.findViewById(R.id.gainerlayout);
        }
    }

}
