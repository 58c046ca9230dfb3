/*
 * Renders each string of an array as a rounded, theme-colored button in a RecyclerView, using
 * TagsViewHolder for the row views.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.adapter.viewholders.TagsViewHolder;

public class PeersAdapter extends RecyclerView.Adapter<TagsViewHolder> {

    private  Context context;
    String[] item;
    /**
     * Leaves item null. getItemCount needs the array, so only the two-argument constructor gives a
     * working adapter.
     */
    public PeersAdapter(){}
    @Override
    public TagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trade_chart_tags, parent, false);
        return new TagsViewHolder(view);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public void onBindViewHolder(TagsViewHolder holder, int position) {
        holder.getBtn().setText(item[position]);

        // A new drawable per bind gives each button its own background. setCornerRadius takes
        // pixels, so 45 is a pixel radius whatever the screen density.
        GradientDrawable gr=new GradientDrawable();
        gr.setCornerRadius(45);
        gr.setColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());
        holder.getBtn().setBackground(gr);

        holder.getBtn().setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

    }



    /**
     * The caller's array is stored rather than a copy, so later changes to its entries show on the
     * next bind.
     */
    public PeersAdapter(Context context, String[] item ){
        this.context = context;
        int length = item.length;
        this.item = item;
    }


    /**
     * The count is the array length, so an empty array shows no buttons.
     */
    @Override
    public int getItemCount() {
        return item.length;
    }
}
