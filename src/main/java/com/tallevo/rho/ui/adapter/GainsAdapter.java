/*
 * Feeds a list view with realized-gain rows. Each row shows the quantity with the decoded symbol,
 * the cost, the close date, and the total gain with its percent. Each getView call inflates a new
 * row, applies theme colors and colors the gain from its sign through ChangeDirection. A negative
 * amount is written with a minus sign before the currency sign, followed by its absolute value.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevo.rho.Decoder.OptionDecoder;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.Gains;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import java.util.List;

public class GainsAdapter extends BaseAdapter {
    private List<Gains> item;
    private Context context;

    /**
     * This constructor leaves item and context null, so getCount and getView need the two-argument
     * constructor.
     */
    public GainsAdapter() {
    }

    public GainsAdapter(Context context, List<Gains> item) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row.
        LayoutInflater infltr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Common common = Common.sharedInsance;
        View item_gains = infltr.inflate(R.layout.gains_layout_item, parent, false);
        LinearLayout gainItemLayout = item_gains.findViewById(R.id.gainItemLayout);
        TextView symbolName = item_gains.findViewById(R.id.tvItemSymbol);
        TextView cost = item_gains.findViewById(R.id.txtCost);
        final Gains gains = item.get(position);
        final TextView gainDate = item_gains.findViewById(R.id.txtDate);
        TextView totalGain = item_gains.findViewById(R.id.txtTotalGain);


        ///////// color ///////////////////
        symbolName.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        cost.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        gainDate.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        // The total gain is turned into a string and parsed as a float only to pick the color for
        // its sign.
        totalGain.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(gains.getTotalGain()))));


        String str;
        // A whole quantity is printed without decimals: 10.0 % 1 is 0, so it shows "10". A
        // quantity of 2.5 stays "2.5".
        if (gains.getQuantity() % 1 == 0) {
            str = String.valueOf(Math.round(gains.getQuantity()));
        } else {
            str = String.valueOf(gains.getQuantity());
        }


        // The quantity is followed by a space and the symbol as rendered by OptionDecoder.
        symbolName.setText(str + " " + OptionDecoder.sharedInstance.parse(gains.getSymbol()));


        // Zero counts as a gain. For a value of -12.5, the text becomes "-", then the currency
        // sign, then the formatted 12.5. The percent is formatted as given, so it keeps its own
        // sign.
        if (Double.valueOf(gains.getTotalGain()) >= 0) {
            totalGain.setText(Constants.currency + common.formatNumberWithComma(Double.valueOf(gains.getTotalGain())) + " " + "(" + common.formatNumber(Double.valueOf(gains.getTotalGaiPercn())) + "%)");

        } else {
            totalGain.setText("-" + Constants.currency + common.formatNumberWithComma(Double.valueOf(Math.abs(gains.getTotalGain()))) + " " + "(" + common.formatNumber(Double.valueOf(gains.getTotalGaiPercn())) + "%)");
        }

        // Same sign handling as the gain. The minus sign goes before the currency sign, and the
        // amount is shown as its absolute value.
        if (gains.getCost() >= 0) {
            cost.setText(Constants.currency + common.formatNumberWithComma(Double.valueOf(gains.getCost())));
        } else {
            cost.setText("-" + Constants.currency + common.formatNumberWithComma(Double.valueOf(Math.abs(gains.getCost()))));
        }

        // The close date is parsed with Constants.gainDateFormat and shown as a month
        // abbreviation, a day, a comma, a space and a four-digit year.
        gainDate.setText(Common.sharedInsance.parseDate(gains.getCloseDate(), Constants.gainDateFormat, "MMM dd, yyyy"));

        gainItemLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());

        return item_gains;
    }
}
