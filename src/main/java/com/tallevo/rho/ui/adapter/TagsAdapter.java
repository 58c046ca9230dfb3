/*
 * Binds an array of tag strings to buttons in a RecyclerView, giving each a rounded background in
 * the theme's accent color and text in its tint color.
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

public class TagsAdapter extends RecyclerView.Adapter<TagsViewHolder> {
	String[] item;
	private Context context;
	public TagsAdapter() {

	}

	@Override
	public TagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.layout_trade_chart_tags, parent, false);

		return new TagsViewHolder(view);
	}

	@Override
	public void onBindViewHolder(TagsViewHolder holder, int position) {
		holder.getBtn().setText(item[position]);
		// A new GradientDrawable per bind keeps buttons from sharing one drawable; the 45f radius
		// is in pixels, so the rounding does not scale with screen density.
		GradientDrawable backBtn = new GradientDrawable();
		backBtn.setCornerRadius(45f);
		backBtn.setColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());
		holder.getBtn().setBackground(backBtn);
		holder.getBtn().setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

	}
	
	public TagsAdapter(Context mContext, String[] items) {
		this.context = mContext;
		this.item = items;
	}
	

	@Override
	public int getItemCount() {
		// The item array must be set first, which only the two-argument constructor does.
		return item.length;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

}
