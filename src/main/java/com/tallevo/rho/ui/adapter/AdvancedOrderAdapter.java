/*
 * Feeds a list with three identical advanced-order rows, each inflated from one layout that
 * carries 1 Day, 5 Day and 1 Month buttons. getView makes those buttons a single-choice group: the
 * chosen button is filled with the constructor's color and gets background-colored text, and the
 * other two turn transparent with label-colored text. Each bind resets the choice to 1 Day and
 * attaches new click listeners that repeat the same three-way restyle. The selection therefore
 * lives only in the button drawables, not in adapter state.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;

import info.hoang8f.android.segmented.SegmentedGroup;

public class AdvancedOrderAdapter extends BaseAdapter
{
    Context context;
    /**
     * Passed to Color.parseColor on every bind and every click, so it must be a string that method
     * accepts, such as "#RRGGBB"; otherwise IllegalArgumentException is thrown.
     */
    String  color="";
    public AdvancedOrderAdapter(Context context,String color)
    {
        this.context=context;
        this.color=color;
    }
    @Override
    public int getCount()
    {
        // The row count is fixed at three and no data backs the rows, which is why getItem returns
        // null and every id is 0.
        return 3;
    }
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder ;
        // Only a newly inflated row looks up its buttons; a recycled row gets them back from the
        // ViewHolder stored as its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.custom_advance_order_item, parent, false);
            TextView lblPrevioudregular=(TextView) convertView.findViewById(R.id.lblPrevioudregular);
            TextView lblTitle=(TextView) convertView.findViewById(R.id.lblTitle);
            TextView lblMinMax=(TextView) convertView.findViewById(R.id.lblMinMax);
            CombinedChart chartDashboard =(CombinedChart) convertView.findViewById(R.id.chartDashboard);
            BarChart barchart=(BarChart)convertView.findViewById(R.id.barchart);
            holder.btn1Day=(Button)convertView.findViewById(R.id.btn1Day);
            holder.btn5Day=(Button)convertView.findViewById(R.id.btn5Day);
            holder.btn1Month=(Button)convertView.findViewById(R.id.btn1Month);
            SegmentedGroup segmentedPriceAdvancedOrder=(SegmentedGroup)convertView.findViewById(R.id.segmentedPriceAdvancedOrder);
            SegmentedGroup segmentedTrailiingAdvancedOrder=(SegmentedGroup)convertView.findViewById(R.id.segmentedTrailiingAdvancedOrder);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The button backgrounds must be GradientDrawable instances, or these casts throw
        // ClassCastException. setColor changes only the fill, so the drawable's shape from the
        // layout is kept.
        GradientDrawable btn1DayDrawable=(GradientDrawable) holder.btn1Day.getBackground();
        GradientDrawable btn5DayDrawable=(GradientDrawable) holder.btn5Day.getBackground();
        GradientDrawable btn1MonthDrawable=(GradientDrawable) holder.btn1Month.getBackground();

        // This is the default state on every bind, recycled or not: 1 Day is selected, so a reused
        // row does not keep the choice made during its previous use.
        btn1DayDrawable.setColor(Color.parseColor(color));
        // Text colors come from getDarkTheme() rather than from the theme field that the other
        // adapters read.
        holder.btn1Day.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getBackgroundColor());
        btn5DayDrawable.setColor(Color.TRANSPARENT);
        holder.btn5Day.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getInformationValueLabelColor());
        btn1MonthDrawable.setColor(Color.TRANSPARENT);
        holder.btn1Month.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getInformationValueLabelColor());



        // Listeners are set again on each bind and replace the earlier ones. Each listener closes
        // over this bind's holder and drawables, so a click restyles the row as it is bound now.
        holder.btn1Day.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btn1DayDrawable.setColor(Color.parseColor(color));
                holder.btn1Day.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getBackgroundColor());
                btn5DayDrawable.setColor(Color.TRANSPARENT);
                holder.btn5Day.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getInformationValueLabelColor());
                btn1MonthDrawable.setColor(Color.TRANSPARENT);
                holder.btn1Month.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getInformationValueLabelColor());

            }
        });

        holder.btn5Day.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btn5DayDrawable.setColor(Color.parseColor(color));
                holder.btn5Day.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getBackgroundColor());
                btn1DayDrawable.setColor(Color.TRANSPARENT);
                holder.btn1Day.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getInformationValueLabelColor());
                btn1MonthDrawable.setColor(Color.TRANSPARENT);
                holder.btn1Month.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getInformationValueLabelColor());

            }
        });

        holder.btn1Month.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btn1MonthDrawable.setColor(Color.parseColor(color));
                holder.btn1Month.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getBackgroundColor());
                btn1DayDrawable.setColor(Color.TRANSPARENT);
                holder.btn1Day.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getInformationValueLabelColor());
                btn5DayDrawable.setColor(Color.TRANSPARENT);
                holder.btn5Day.setTextColor(ThemeManager.sharedInsance.getDarkTheme().getInformationValueLabelColor());

            }
        });

        return convertView;
    }
    /**
     * Caches the three period buttons per row view, so rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder
    {
        Button btn1Day,btn5Day,btn1Month;

    }
}
