/*
 * Lists order detail rows for a ListView-style adapter, where each ItemView is either a titled
 * value row or a section header, chosen by its section flag. Colors come from the current
 * ThemeManager theme at the moment each row is built.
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

public class OrderDetailsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ItemView> item;

    /**
     * Sets no context or list. getCount and getView need both, so only the two-argument
     * constructor gives a working adapter.
     */
    public OrderDetailsAdapter(){}

    public OrderDetailsAdapter(Context context, ArrayList<ItemView> item ){
        this.context = context;
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int index) {
        return item.get(index);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id, so ids follow positions rather than items.
        return i;
    }

    @Override
    public View getView(int currentRow, View convertView, ViewGroup parent) {

        // Every call inflates a new row and never reuses convertView, so each row's layout always
        // matches its own section flag.
        LayoutInflater sInfle = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;

        // Non-section rows show a title and a value on the navigation color. Section rows show
        // only the title, on the background color, with the top strip in the accent color.
        if (item.get(currentRow).getSection() == false){
            view = sInfle.inflate(R.layout.order_details_layout_item, parent, false);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.orderDetailsItemMain);
            TextView tvItemTitle = (TextView) view.findViewById(R.id.tvItemTitle);
            TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
            txtValue.setText(item.get(currentRow).getValue());

            tvItemTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

            tvItemTitle.setText(item.get(currentRow).getTitle());
            txtValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

            rl.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
        } else  {
            view = sInfle.inflate(R.layout.settings_layout_section, parent, false);
            TextView tvSectionTitle =(TextView) view.findViewById(R.id.tvSectionTitle);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.sectionMainLayout);
            tvSectionTitle.setText(item.get(currentRow).getTitle());
            tvSectionTitle.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            rl.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());

            View vLi = view.findViewById(R.id.sectionTopView);
            vLi.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());

        }
        return view;
    }
}
