/*
 * Lists history entries as themed rows showing the operation name, a signed currency amount and a
 * reformatted date. The list reference can be swapped through setData, and getView inflates a new
 * row on every call.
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
import com.tallevo.rho.ui.Model.History;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private List<History> item;
    private Context context;

    public HistoryAdapter() {

    }
    public HistoryAdapter(Context context, List<History> item) {
        this.context = context;
        this.item = item;
    }


    /**
     * Only the reference is replaced, so the caller must call notifyDataSetChanged afterwards or
     * the list keeps showing the old rows.
     */
    public void setData(List<History> item) {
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
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = mInflater.inflate(R.layout.history_layout_item, parent, false);
        RelativeLayout historyItemLayout = view1.findViewById(R.id.historyItemLayout);
        TextView title = (TextView) view1.findViewById(R.id.tvItemOperation);
        History obj = item.get(position);
        TextView date = (TextView) view1.findViewById(R.id.txtDate);
        TextView price = (TextView) view1.findViewById(R.id.txtAmount);
        price.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        title.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        date.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        // Capitalizes the first character and lowercases the rest, so "SELL" and "sell" both
        // become "Sell". An empty operation string throws at charAt(0).
        title.setText(Character.toUpperCase(obj.getOperation().charAt(0)) +
                obj.getOperation().substring(1).toLowerCase());

        // Zero counts as non-negative. For a negative amount the minus sign goes before the
        // currency symbol, so -12.5 becomes "-" + currency + the comma-formatted 12.5, not
        // currency + "-12.5".
        if (obj.getAmount() >= 0) {
        price.setText(Constants.currency+"" + Common.sharedInsance.formatNumberWithComma(obj.getAmount()));
        } else {
            price.setText("-" + Constants.currency+"" + Common.sharedInsance.formatNumberWithComma(Math.abs(obj.getAmount())));
        }
        // Reads the stored date with Constants.historyDateFormat and writes it as an abbreviated
        // month, a two-digit day and a four-digit year.
        date.setText(Common.sharedInsance.parseDate(obj.getDate(), Constants.historyDateFormat, "MMM dd, yyyy"));
        historyItemLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
        return view1;
    }


}
