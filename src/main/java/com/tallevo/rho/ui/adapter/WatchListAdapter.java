/*
 * ListView adapter for picking a watch list. Each row shows a list name and a check mark that is
 * visible only on the row whose id equals selectedId, ignoring case. setSelection and setData
 * replace the selected id and the list in place without notifying the view, so the caller
 * refreshes it. The no-argument constructor leaves every field null.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.WatchList;

import java.util.ArrayList;

public class WatchListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null whenever getView runs, because equalsIgnoreCase is called on it.
     */
    String selectedId;
    ArrayList<WatchList> watchListsItem;


    public WatchListAdapter(){}

    public WatchListAdapter(Context context, ArrayList<WatchList> watchListsItem, String selectedId){
        this.context = context;
        this.selectedId = selectedId;
        this.watchListsItem = watchListsItem;
    }

    @Override
    public int getCount() {
        return watchListsItem.size();
    }

    @Override
    public Object getItem(int position) {
        return watchListsItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each call builds the row from scratch and sets both the
        // check mark visibility and the colors again.
        View rowView = inflater.inflate(R.layout.watchlist_all_layout_item, parent, false);
        RelativeLayout layoutMain = rowView.findViewById(R.id.watchListAllItemMain);

        TextView txtItemTitle = rowView.findViewById(R.id.tvItemTitle);
        WatchList rowItem =  watchListsItem.get(position);
        ImageView imgCheckMark = rowView.findViewById(R.id.imgCheckMark);
        // The check mark is tinted with the theme tint color, no matter how the drawable is
        // colored.
        imgCheckMark.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));

        txtItemTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        txtItemTitle.setText(rowItem.getName());

        // Case is ignored, so ids "Ab" and "aB" match; a null id on the row yields false and hides
        // the mark.
        if(selectedId.equalsIgnoreCase(rowItem.getId())){
            imgCheckMark.setVisibility(View.VISIBLE);
        }
        else{
            imgCheckMark.setVisibility(View.GONE);
        }

        // Rows use the navigation color rather than the general background color used by the other
        // adapters.
        layoutMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());

        return rowView;
    }

    public void setSelection(String selectedId){
        this.selectedId = selectedId;
    }

    public void setData(ArrayList<WatchList> watchListsItem) {
        this.watchListsItem = watchListsItem;
    }
}
