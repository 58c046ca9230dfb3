/*
 * Shows a list of orders, one row per Order. Each row has a symbol line, an order type or price
 * line, a date line and a capitalized status, all colored from the current theme. getView reuses
 * rows through a ViewHolder stored in the view's tag. It picks the symbol text from the leg count,
 * the order class and the option symbol, then fills the date and price texts from the order type.
 * setData swaps the list that getCount, getItem and getView read.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevo.rho.Decoder.OptionDecoder;
import com.tallevo.rho.Decoder.OrderType;
import com.tallevo.rho.Decoder.OrderValuesParser;
import com.tallevo.rho.Decoder.Side;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.Order.Order;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * getCount and getItem read item rather than the list held by ArrayAdapter itself, so the two
 * lists can differ after setData.
 */
public class OrdersAdapter extends ArrayAdapter<Order> {

    private Context context;
    private List<Order> item;
    ArrayList<Order> lists;
    /**
     * Kept as a field, so it carries the last computed symbol text from one getView call to the
     * next.
     */
    String symbolString = "";

    public OrdersAdapter(Context context, List<Order> item ){
        super(context, R.layout.orders_layout_item, item);
        this.context = context;
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Order getItem(int index) {
        return item.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int currentRow, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;


        // A new row looks up its views once and saves them in the tag. A recycled row takes them
        // back from the tag, so every row view must have been created by this method.
        if (convertView == null) {
            /*Initialize the Holder Object*/
            holder = new ViewHolder();

            /*Inflate the custom view*/
            view = LayoutInflater.from(getContext()).inflate(R.layout.orders_layout_item, parent, false);

            holder.orderItemLayout = (LinearLayout)view.findViewById(R.id.orderItemLayout);
            holder.tvItemSymbol = (TextView)view.findViewById(R.id.tvItemSymbol);
            holder.txtOrderType = (TextView)view.findViewById(R.id.txtOrderType);
            holder.txtDate = (TextView)view.findViewById(R.id.txtDate);
            holder.txtStatus = (TextView)view.findViewById(R.id.txtStatus);

            view.setTag(holder);

        } else {
            /*Reuse the holder of the recycled view*/
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }

        holder.tvItemSymbol.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        holder.txtOrderType.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        holder.txtDate.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        holder.txtStatus.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

        /*Set the details to the TextViews*/
        Order order = item.get(currentRow);
        // Leg count takes precedence. An order with 2 legs shows "2 Legs" followed by the symbol,
        // even when it is an option order. A single option order shows its decoded option symbol,
        // and any other order shows the plain symbol.
        if (order != null) {
            if (order.getNum_legs() != null && order.getNum_legs() > 0) {
                symbolString = order.getNum_legs() + " Legs " + order.getSymbol();
            } else if (order.getOrderclass() != null && order.getOrderclass().equalsIgnoreCase("option")) {
                symbolString = OptionDecoder.sharedInstance.parse(order.getOption_symbol());
            } else {
                symbolString = order.getSymbol();
            }
        }
        holder.tvItemSymbol.setText(symbolString);

        // For the oco, oto and otoco classes the symbol line is replaced, so class "oto" shows
        // "Advanced OTO". The date line shows only the formatted create date, and the type line is
        // cleared. A non-null order type below still overwrites the date and type lines.
        if(order.getOrderclass() != null && (order.getOrderclass().equalsIgnoreCase("oco") || order.getOrderclass().equalsIgnoreCase("oto") || order.getOrderclass().equalsIgnoreCase("otoco"))) {
            holder.tvItemSymbol.setText("Advanced " + order.getOrderclass().toUpperCase());
            holder.txtDate.setText(Common.sharedInsance.parseDate(order.getCreate_date(), Constants.orderDateFormat, "MMM dd, yyyy"));
            holder.txtOrderType.setText("");

        }

        if(order.getOrdertype() != null) {
            // The date line joins the order type text, the side text and the reformatted create
            // date with single spaces.
            holder.txtDate.setText(OrderType.getFromValue(order.getOrdertype()) + " " + Side.valueOf(order.getSide()) + " " + Common.sharedInsance.parseDate(order.getCreate_date(), Constants.orderDateFormat, "MMM dd, yyyy"));
            // Credit and debit orders show the price through string concatenation, so a null price
            // prints "null". Every other type uses the display text from OrderValuesParser.
            if (order.getOrdertype().equalsIgnoreCase("credit") || order.getOrdertype().equalsIgnoreCase("debit")) {
                holder.txtOrderType.setText("" + order.getPrice());
            } else {
                holder.txtOrderType.setText(OrderValuesParser.getSharedInstance().parseOrderToDisplay(order));
            }
        }
        // The status is shown through StringParser's capitalize, whatever the order type or class.
        holder.txtStatus.setText(StringParser.getSharedInstance().capitalize(order.getStatus()));
        holder.orderItemLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());

        return view;
    }

    /**
     * Only the reference changes. The caller has to call notifyDataSetChanged for the list to
     * redraw, and ArrayAdapter's own list stays the one passed to the constructor.
     */
    public void setData(List<Order> items) {
        int listLength = items.size();
        item = items;
    }

    /*Create a Holder Class to contain inflated xml file elements*/
    private class ViewHolder{

        LinearLayout orderItemLayout;
        TextView tvItemSymbol;
        TextView txtOrderType;
        TextView txtDate;
        TextView txtStatus;
    }
}
