/*
 * Shows a company's statistics from a CompanyStats, one row per ProfileItem in its list. getView
 * picks one of four layouts per item, testing in this order: section header, line chart,
 * two-column pair, then a single title/value row. An item that flags several kinds is drawn as the
 * first match. Text and chart colors come from the shared ThemeManager theme.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyStats;
import com.tallevo.rho.ui.Model.CompanyInfo.ProfileItem;

import java.util.ArrayList;

public class CompanyStatsAdapter extends BaseAdapter
{

    /**
     * getCount, getItem and getView each call getItemList(), so it must be non-null and return the
     * same list on every call for positions to stay valid.
     */
    private CompanyStats item;
    private Context context;




    public CompanyStatsAdapter(Context context,CompanyStats item)
    {
        this.context = context;
        this.item=item;

    }

    @Override
    public int getCount()
    {
        return item.getItemList().size();
    }

    @Override
    public Object getItem(int position)
    {
        return item.getItemList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);


        // A new view is inflated per call and convertView is never reused, which keeps recycling
        // from mixing the four layouts.
        View itemView;
        ProfileItem obj=item.getItemList().get(position);


        if (obj.isSection())
        {
            itemView = inflater.inflate(R.layout.trade_profile_header_item, parent, false);

            TextView lblSectionTitle=(TextView)itemView.findViewById(R.id.lblSectionTitle);
            RelativeLayout profileHeaderMain=(RelativeLayout)itemView.findViewById(R.id.profileHeaderMain) ;

            lblSectionTitle.setText(obj.getTitle());
            View divider=itemView.findViewById(R.id.divider) ;
            divider.setBackgroundColor(ThemeManager.sharedInsance.theme.getTintColor());

            lblSectionTitle.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

            ImageView imgLogo=(ImageView)itemView.findViewById(R.id.imgLogo);
            // Section rows reuse the profile header layout; its logo is hidden with GONE so it
            // takes no space.
            imgLogo.setVisibility(View.GONE);
        }
        else if (obj.isLineChart())
        {
            itemView = inflater.inflate(R.layout.trade_stats_line_chart, parent, false);
            LineChart lineChart=(LineChart)itemView.findViewById(R.id.linechart) ;


            // Both series are fixed in code, five points each, and nothing is read from obj, so
            // every line-chart row draws the same Expected and Actual lines.
            ArrayList<Entry> expecteditems = new ArrayList<Entry>();
            expecteditems.add(new Entry(60f, 0));
            expecteditems.add(new Entry(48f, 1));
            expecteditems.add(new Entry(70.5f, 2));
            expecteditems.add(new Entry(100f, 3));
            expecteditems.add(new Entry(180.9f, 4));

            ArrayList<Entry> actualitems = new ArrayList<Entry>();
            actualitems.add(new Entry(80f, 0));
            actualitems.add(new Entry(48f, 1));
            actualitems.add(new Entry(76.5f, 2));
            actualitems.add(new Entry(104f, 3));
            actualitems.add(new Entry(189.9f, 4));

            LineDataSet dataExpected = new LineDataSet(expecteditems, "Expected");
            // The Expected series gets explicit styling: a thin line, radius-5 dots with no hole,
            // no value labels, and theme colors for the dots and the highlight. The Actual series
            // keeps the library defaults.
            dataExpected.setLineWidth(1f);

            dataExpected.setCircleRadius(5f);
            dataExpected.setCircleHoleRadius(0f);
            dataExpected.setDrawValues(false);
            dataExpected.setCircleColor(ThemeManager.sharedInsance.theme.getExpectedColor());
            dataExpected.setCircleColor(ThemeManager.sharedInsance.theme.getExpectedColor());
            dataExpected.setHighLightColor(ThemeManager.sharedInsance.theme.getCrosshairColor());


            LineDataSet dataActual = new LineDataSet(actualitems, "Actual");

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(dataExpected);
            dataSets.add(dataActual);

            // Expected is added first, so it comes before Actual in the data and in the legend.
            LineData data = new LineData(dataSets);

            lineChart.setData(data);
            lineChart.setNoDataText("No earnings data available");


            Legend legen=lineChart.getLegend();

            legen.setForm(Legend.LegendForm.CIRCLE);
            // Dragging stays on while every zoom path is off, so the user can pan the chart but
            // not rescale it.
            lineChart.setDragEnabled(true);
            lineChart.setScaleXEnabled(false);
            lineChart.setScaleYEnabled(false);

            lineChart.setPinchZoom(false);
            lineChart.setDrawGridBackground(false);

            // Only the left y axis is kept. The x axis shows labels alone, without grid lines or
            // an axis line.
            lineChart.getAxisRight().setEnabled(false);
            lineChart.getXAxis().setDrawGridLines(false);
            lineChart.getXAxis().setDrawAxisLine(false);



            lineChart.setNoDataTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            lineChart.getAxisLeft().setGridColor(ThemeManager.sharedInsance.theme.getLineColor());



            // Granularity 1 keeps x labels at whole-unit steps. The 0.5 of padding at each end
            // keeps the first and last points off the chart edges.
            lineChart.getXAxis().setGranularity(1f);
            lineChart.getXAxis().setSpaceMin(0.5f);
            lineChart.getXAxis().setSpaceMax(0.5f);
            lineChart.getXAxis().setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

        }
        else if (obj.getDoubleItems())
        {
            // A two-column row: getTitle and getText fill the left pair, and getTitle1 and
            // getText1 fill the right pair.
            itemView = inflater.inflate(R.layout.trade_stats_dual_item, parent, false);

            TextView txtItemTitle = (TextView) itemView.findViewById(R.id.txtTitle1);
            TextView txtValue = (TextView) itemView.findViewById(R.id.txtValue1);


            TextView txtItemTitle2 = (TextView) itemView.findViewById(R.id.txtTitle2);
            TextView txtValue2 = (TextView) itemView.findViewById(R.id.txtValue2);

            txtItemTitle.setText(obj.getTitle());
            txtItemTitle2.setText(obj.getTitle1());
            txtValue.setText(obj.getText());
            txtValue2.setText(obj.getText1());


            txtItemTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            txtItemTitle2.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());


            txtValue.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            txtValue2.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());


        }
        else
        {

            // Fallback for any item that matches none of the earlier kinds: one title and one
            // value.
            itemView = inflater.inflate(R.layout.trade_profile_layout_item, parent, false);

            TextView tvItemTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);

            TextView txtValue = (TextView) itemView.findViewById(R.id.txtValue);

            RelativeLayout tradeItemMain = (RelativeLayout) itemView.findViewById(R.id.tradeItemMain);


            tvItemTitle.setText(obj.getTitle());
            txtValue.setText(obj.getText());


            tvItemTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

            txtValue.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

        }
        return itemView;
    }





}
