/*
 * ListView adapter over an array of per-venue volume records, one layout_trade_volume_venue_item
 * row each, showing the venue name and a "volume (percent%)" label. getCount and getView
 * dereference context and item, so only the two-argument constructor yields a working adapter; the
 * no-argument one leaves both null.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyVolumeByVenue;
import com.tallevo.rho.utilities.Common;

public class VolumeAdapter extends BaseAdapter {
    private Context context;
    CompanyVolumeByVenue[] item;

    public VolumeAdapter(){}
    public VolumeAdapter(Context context, CompanyVolumeByVenue[] item){
        this.context = context;
        int len = item.length;
        this.item = item;
    }

    @Override
    public int getCount() {
        return this.item.length;
    }

    @Override
    public Object getItem(int position) {
        return this.item[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.layout_trade_volume_venue_item, parent, false);
        CompanyVolumeByVenue rowItem =  this.item[position];

        TextView txtVenueName = rowView.findViewById(R.id.venueName);
        TextView txtPercentage = rowView.findViewById(R.id.percentage);

        txtVenueName.setText(rowItem.getVenueName());
        txtVenueName.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        // Volume is rounded to a whole number before withSuffix. marketPercent is treated as a
        // fraction: 0.125 times 100 gives 12.5, which goes through String.valueOf and
        // Double.parseDouble, is formatted, and gets a "%" suffix.
        txtPercentage.setText(Common.sharedInsance.withSuffix(Math.round(rowItem.getVolume())) + " (" + Common.sharedInsance.formatNumber(Double.parseDouble(String.valueOf(rowItem.getMarketPercent() * 100))) + "%)");
        txtPercentage.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

        return rowView;
    }
}
