/*
 * Lists symbol lookup results, each row showing a symbol and its description with a button that
 * adds the symbol to the shared watch list or removes it. Rows are recycled through a ViewHolder
 * kept in the view tag, so getView rebinds the texts, the icon and both click listeners for the
 * current position on every call. Tapping the row body hands the symbol to the ItemClicked
 * delegate. Tapping the button flips its icon and calls WatchListManager.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevo.rho.R;
import com.tallevo.rho.Remote.WatchListManager;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.SymbolSearch.Lookup;
import com.tallevo.rho.ui.activities.ItemClicked;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<Lookup> item;
    WatchListManager watchListManager;
    ItemClicked delegateObj;
    /**
     * Leaves the context, list and delegate null, so getCount and getView rely on the
     * three-argument constructor having been used.
     */
    public SearchResultAdapter(){

    }
    public SearchResultAdapter(Context context, List<Lookup> item, ItemClicked delegateObj) {
        this.context = context;
        this.item = item;
        watchListManager = WatchListManager.getSharedInstance();
        this.delegateObj = delegateObj;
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
        ViewHolder holder; View rowView = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when no recycled view is given; its child views are looked up
        // once and cached in the holder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.layout_search_result, parent, false);
            holder.searchResultLayout = rowView.findViewById(R.id.searchResultLayout);
            holder.txtSearchSymbol = rowView.findViewById(R.id.txtSearchSymbol);
            holder.btnAddToWatchList = rowView.findViewById(R.id.btnAddToWatchList);
            holder.txtCompany = rowView.findViewById(R.id.txtCompany);
            rowView.setTag(holder);
        } else {
            rowView = convertView; holder = (ViewHolder) convertView.getTag();
        }
        Lookup obj = item.get(position);
        // Listeners are replaced on each bind because a recycled row would otherwise act on the
        // symbol it showed before; obj is captured for the current position.
        holder.searchResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegateObj.itemClicked(obj.getSymbol());
            }
        });
        try {
            // The icon reflects watch-list membership at bind time: a check mark when present, a
            // plus when absent. Any exception from the lookup or theme here is caught, so the row
            // still gets its texts and colours below.
            if (watchListManager.symbolExistsInList(obj.getSymbol())) {
                holder.btnAddToWatchList.setImageResource(ThemeManager.sharedInsance.theme.getCherkMarkIcon());
            } else {
                holder.btnAddToWatchList.setImageResource(ThemeManager.sharedInsance.theme.getPlusIcon());
            }
            holder.btnAddToWatchList.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
        }catch (Exception ex){

        }
        holder.btnAddToWatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membership is checked again on tap, so the button toggles against the list's
                // current state. The icon changes and the list is updated only while a theme is
                // set.
                if(watchListManager.symbolExistsInList(obj.getSymbol())){
                    if (ThemeManager.sharedInsance.theme != null) {
                        ImageButton imganim = (ImageButton) view;
                        imganim.setImageResource(ThemeManager.sharedInsance.theme.getPlusIcon());
                        watchListManager.deleteSymbol(obj.getSymbol(),context);
                    }
                }else{
                    if (ThemeManager.sharedInsance.theme != null) {
                        ImageButton imganim = (ImageButton) view;
                        imganim.setImageResource(ThemeManager.sharedInsance.theme.getCherkMarkIcon());
                        watchListManager.addSymbol(obj.getSymbol(),context);
                    }
                }

            }
        });

        // The texts are set before the theme colours, so a colour failure cannot leave a recycled
        // row showing another symbol.
        holder.txtSearchSymbol.setText(obj.getSymbol());
        holder.txtCompany.setText(obj.getDescription());
        try {
            holder.txtSearchSymbol.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            holder.txtCompany.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            holder.searchResultLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
        }catch (Exception ex){

        }
        return rowView;
    }
    static class ViewHolder {
        RelativeLayout searchResultLayout;
        TextView txtSearchSymbol;
        ImageButton btnAddToWatchList;
        TextView txtCompany;
    }
}
