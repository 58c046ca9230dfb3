/*
 * Supplies title and value rows to a list, inflating a new row on each getView call instead of
 * reusing the recycled view. All colors come from the shared theme except one case: a row whose
 * title matches "Total gain", ignoring case, takes its value color from the item itself.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ItemView;

import java.util.ArrayList;

public class GainsDetailsAdapter extends BaseAdapter {
    private ArrayList<ItemView> item;
    private Context context;

    /**
     * The list and context stay null here, so getCount and getView need the two-argument
     * constructor.
     */
    public GainsDetailsAdapter() {

    }

    public GainsDetailsAdapter(Context context, ArrayList<ItemView> item) {
        this.context = context;
        this.item = item;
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
        // The row position doubles as the id, so ids follow the list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = mInflater.inflate(R.layout.gain_details_layout_item, parent, false);
        ItemView obj = item.get(position);
        TextView title = (TextView) view1.findViewById(R.id.tvItemTitle);
        TextView txtValue = (TextView) view1.findViewById(R.id.txtValue);
        RelativeLayout gainDetailsLayoutItem = view1.findViewById(R.id.gainDetailsLayoutItem);
        txtValue.setText(obj.getValue());
        title.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        title.setText(obj.getTitle());
        // The title test is text-based, so "TOTAL GAIN" also matches, while a title with extra
        // spaces falls back to the theme color.
        if (obj.getTitle().equalsIgnoreCase("Total gain")) {
            txtValue.setTextColor(obj.getColor());
        } else {
            txtValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        }
        gainDetailsLayoutItem.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
        return view1;
    }
}
