/*
 * Shows each title and value pair as a themed row, inflating a fresh row for every position.
 * Unlike the gains list, the value color always comes from the theme and never from the item.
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

public class HistoryDetailsAdapter extends BaseAdapter {
    private ArrayList<ItemView> item;
    private Context context;

    /**
     * The list and context stay null here, so only the two-argument constructor yields a usable
     * adapter.
     */
    public HistoryDetailsAdapter() {

    }

    public HistoryDetailsAdapter(Context context, ArrayList<ItemView> item) {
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
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = mInflater.inflate(R.layout.history_details_layout_item, parent, false);
        TextView title = (TextView) view1.findViewById(R.id.tvItemTitle);
        TextView txtValue = (TextView) view1.findViewById(R.id.txtValue);
        RelativeLayout historyDetailsItemMain = view1.findViewById(R.id.historyDetailsItemMain);

        // item.get(position) is read twice, once for the value and once for the title, so both
        // calls must see the same list.
        txtValue.setText(item.get(position).getValue());
        title.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        title.setText(item.get(position).getTitle());
        txtValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        historyDetailsItemMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
        return view1;
    }
}
