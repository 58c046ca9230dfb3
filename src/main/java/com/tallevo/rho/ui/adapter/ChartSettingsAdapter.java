/*
 * Backs a chart-settings list of section headers and checkable entries, picking the layout per
 * Item by isSection() and painting all colors from the shared ThemeManager theme. Entry rows show
 * a tinted check mark only when the EntryItem reports isCheckMark(). The checked state therefore
 * lives in the items, and a change to it shows once the row is bound again.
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
import com.tallevo.rho.ui.fragments.EntryItem;
import com.tallevo.rho.ui.fragments.Item;
import com.tallevo.rho.ui.fragments.SectionItem;

import java.util.ArrayList;

public class ChartSettingsAdapter extends BaseAdapter
{
    private ArrayList<Item> item;
    private Context context;



    public ChartSettingsAdapter(Context context,ArrayList<Item> item)
    {
        this.context = context;
        this.item=item;
    }

    @Override
    public int getCount()
    {
        return item.size();
    }

    @Override
    public Object getItem(int position)
    {
        return item.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an id stays tied to the same item only while the list order does
        // not change.
        return position;
    }

    public void setSelection(String selectedId)
    {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);


        // A new view is inflated on every call without reusing convertView, so a recycled section
        // view is never handed an entry row, or the reverse.
        View itemView;

        if (item.get(position).isSection())
        {
            itemView = inflater.inflate(R.layout.chart_settings_section, parent, false);

            TextView tvSectionTitle = (TextView) itemView.findViewById(R.id.tvSectionTitle);
            RelativeLayout sectionMainLayout=(RelativeLayout) itemView.findViewById(R.id.sectionMainLayout);
            tvSectionTitle.setText(((SectionItem) item.get(position)).getTitle());
            tvSectionTitle.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

            // Section rows use the accent background, while entry rows use the plain background
            // color.
            sectionMainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());

        }
        else
        {
            itemView = inflater.inflate(R.layout.chart_settings_layout_item, parent, false);

            TextView tvItemTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);
            tvItemTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

            RelativeLayout itemMainLayout=(RelativeLayout) itemView.findViewById(R.id.itemMainLayout);
            itemMainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
            itemView.findViewById(R.id.rowDivider).setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            ImageView imgCheckMark=(ImageView)itemView.findViewById(R.id.imgCheckMark);
            // setImageTintList needs API level 21 or newer. The tint recolors the check-mark image
            // to the theme's tint color.
            imgCheckMark.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));


            EntryItem obj=(EntryItem)item.get(position);
            if(obj.isCheckMark())
            {
                imgCheckMark.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE, unlike GONE, keeps the check mark's space in the layout, so a row has
                // the same geometry whether it is checked or not.
                imgCheckMark.setVisibility(View.INVISIBLE);
            }

            tvItemTitle.setText(((EntryItem) item.get(position)).getTitle());
        }
        return itemView;
    }
}
