/*
 * Builds the rows of an order preview list from a PreviewOrder: one row per leg, then a summary
 * row with order type, time in force, prices and costs, then a row showing the day-trades text.
 * The kind of row is chosen only by position, so getCount reports the leg count plus two and
 * getView branches on the index. Every row is inflated fresh and coloured from the shared
 * ThemeManager theme. Its text comes from the leg or the order, passed through the decoder and
 * currency-formatter singletons.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevo.rho.Decoder.NewOrderOrderType;
import com.tallevo.rho.Decoder.NewOrderTimeInForce;
import com.tallevo.rho.Decoder.OptionDecoder;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.Order.PreviewLeg;
import com.tallevo.rho.ui.Model.Order.PreviewOrder;

import java.util.ArrayList;

public class PreviewOrderAdapter extends BaseAdapter {

    Context context;
    PreviewOrder previewOrder;
    /**
     * The leg list is read from previewOrder once here, while getItem reads previewOrder.getLegs()
     * again, so both assume the order's legs stay the same after construction.
     */
    ArrayList<PreviewLeg> legs;
    String symbol;
    /**
     * The row count is fixed at construction, so later changes to the leg list do not change how
     * many rows the list asks for.
     */
    int mSize = 0;
    /**
     * Shown unformatted in the last row.
     */
    String dayTrades = "";
    public PreviewOrderAdapter(Context context, PreviewOrder previewOrder, String symbol,String dayTrades) {
        this.context = context;
        this.previewOrder = previewOrder;
        this.legs = previewOrder.getLegs();
        // The two extra rows are the summary row and the day-trades row that follow the legs.
        this.mSize = this.previewOrder.getLegs().size() + 2;
        this.symbol = symbol;
        this.dayTrades = dayTrades;
        Log.d("","");
    }
    public int getCount() {
        return mSize;
    }

    public Object getItem(int i) {
        // Indexes straight into the leg list, which matches the leg rows that occupy the first
        // positions.
        return previewOrder.getLegs().get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * The recycled view is not used and a layout is inflated on every call, so each position gets
     * whichever of the three layouts its index selects without any view-type bookkeeping.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // The last index, legs.size() + 1, is the day-trades row: with 3 legs the count is 5,
        // indices 0 to 2 take the leg branch, index 3 falls to the final else as the summary row,
        // and index 4 lands here.
        if (i == this.legs.size() + 1) {
            rowView = inflater.inflate(R.layout.layout_preview_single, viewGroup, false);
            LinearLayout previewOption = rowView.findViewById(R.id.previewOptionMain);
            previewOption.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());

            TextView txtDayTradesLabel = rowView.findViewById(R.id.txtDayTradesLabel);
            TextView txtDayTrades = rowView.findViewById(R.id.txtDayTrades);

            txtDayTradesLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            txtDayTrades.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

            txtDayTrades.setText(dayTrades);
        }else if (i < this.legs.size()) {

            // Leg row: quantity, leg order type and decoded symbol, all taken from legs.get(i).
            rowView = inflater.inflate(R.layout.layout_preview_leg, viewGroup, false);

            TextView quantityLabelTxtView = rowView.findViewById(R.id.txtQuantityLabel);
            TextView quantityTxtView = rowView.findViewById(R.id.txtQuantity);
            TextView orderTypeLabelTxtView = rowView.findViewById(R.id.txtOrderTypeLabel);
            TextView orderTypeTxtView = rowView.findViewById(R.id.txtOrderType);
            TextView symbolTxtView = rowView.findViewById(R.id.txtSymbol);
            LinearLayout priviewLeg  = rowView.findViewById(R.id.legMain);
            View view4 = rowView.findViewById(R.id.viewDivider);

            view4.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            priviewLeg.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());



            // The option check uses the adapter's symbol, not the leg's own symbol, so every leg
            // row gets the same label. When the check fails, the label keeps the layout's text.
            if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                quantityLabelTxtView.setText("Contracts");
            }
            quantityLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            quantityTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

            orderTypeLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            orderTypeTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

            quantityTxtView.setText(this.legs.get(i).getShares());
            orderTypeTxtView.setText(this.legs.get(i).getOrderType());
            symbolTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            // Only the leg symbol is passed through OptionDecoder.parse before display; quantity
            // and order type are shown as the leg returns them.
            symbolTxtView.setText(OptionDecoder.sharedInstance.parse(this.legs.get(i).getSymbol()));

        }
        else{
            // Summary row, at index legs.size(), showing order-level fields from previewOrder
            // rather than from a leg.
            rowView = inflater.inflate(R.layout.layout_preview_options, viewGroup, false);

            View orderTypeDeLineView = rowView.findViewById(R.id.viewOrderTypeDivider);
            View stopPriceDeLineView = rowView.findViewById(R.id.viewStopPriceDivider);
            View limitPriceDeLineView = rowView.findViewById(R.id.viewLimitPriceDivider);
            View timeInForceDeLineView = rowView.findViewById(R.id.viewTimeInForceDivider);
            View orderCostDeLineView = rowView.findViewById(R.id.viewOrderCostDivider);
            View commissionDeLineView = rowView.findViewById(R.id.viewCommissionDivider);

            RelativeLayout viewLimitPrice = rowView.findViewById(R.id.viewLimitPrice);
            RelativeLayout viewStopPrice = rowView.findViewById(R.id.viewStopPrice);

            TextView stopPriceLabelTxtView = rowView.findViewById(R.id.txtStopPriceLabel);
            TextView stopPriceTxtView = rowView.findViewById(R.id.txtStopPrice);

            TextView orderTypeLabelTxtView = rowView.findViewById(R.id.txtOrderTypeLabel);
            TextView orderTypeTxtView = rowView.findViewById(R.id.txtOrderType);

            TextView timeinForceLabelTxtView = rowView.findViewById(R.id.txtTimeInForceLabel);
            TextView timeinForceTxtView = rowView.findViewById(R.id.txtTimeInForce);

            TextView orderCostLabelTxtView = rowView.findViewById(R.id.txtOrderCostLabel);
            TextView orderCostTxtView = rowView.findViewById(R.id.txtOrderCost);

            TextView commissionLabelTxtView = rowView.findViewById(R.id.txtCommissionLabel);
            TextView commissionTxtView = rowView.findViewById(R.id.txtCommission);

            TextView tradeCostLabelTxtView = rowView.findViewById(R.id.txtTradeCostLabel);
            TextView tradeCostTxtView = rowView.findViewById(R.id.txtTradeCost);

            TextView limitPriceLabelTxtView = rowView.findViewById(R.id.txtLimitPriceLabel);
            TextView limitPriceTxtView = rowView.findViewById(R.id.txtLimitPrice);

            // The raw value is kept to choose which price rows to show below, while the displayed
            // text comes from NewOrderOrderType.getFromValue.
            String orderType = previewOrder.getOrderType();

            orderTypeTxtView.setText(NewOrderOrderType.getFromValue(previewOrder.getOrderType()));
            timeinForceTxtView.setText(NewOrderTimeInForce.getFromValue(previewOrder.getTimeInForce()));
            // Stop and limit prices are filled in for every order type. The credit and debit
            // branches then overwrite the limit text, and rows hidden below keep their text but
            // are not shown.
            stopPriceTxtView.setText(StringParser.getSharedInstance().currencyFormatter(previewOrder.getStopPrice()));
            limitPriceTxtView.setText(StringParser.getSharedInstance().currencyFormatter(previewOrder.getLimitPrice()));
            orderCostTxtView.setText(StringParser.getSharedInstance().currencyFormatter(previewOrder.getOrderCost()));
            commissionTxtView.setText(StringParser.getSharedInstance().currencyFormatter(previewOrder.getCommission()));
            tradeCostTxtView.setText(StringParser.getSharedInstance().currencyFormatter(previewOrder.getTradeCost()));
            // Matching ignores case. Any value outside these names leaves the limit and stop rows
            // and their dividers as the layout inflated them.
            if(orderType.equalsIgnoreCase("credit")) {
                viewLimitPrice.setVisibility(View.VISIBLE);
                limitPriceLabelTxtView.setText("Net Credit Price");
                viewStopPrice.setVisibility(View.GONE);
                // The net price shown is the order cost divided by 100.0, not the order's limit
                // price; an order cost of 250 reaches the formatter as 2.5.
                limitPriceTxtView.setText(StringParser.getSharedInstance().currencyFormatter(previewOrder.getOrderCost()/100.0));
                limitPriceDeLineView.setVisibility(View.VISIBLE);
                stopPriceDeLineView.setVisibility(View.GONE);
            }
            else if (orderType.equalsIgnoreCase("debit")){
                viewLimitPrice.setVisibility(View.VISIBLE);
                limitPriceLabelTxtView.setText("Net Debit Price");
                limitPriceTxtView.setText(StringParser.getSharedInstance().currencyFormatter(previewOrder.getOrderCost()/100.0));
                viewStopPrice.setVisibility(View.GONE);
                limitPriceDeLineView.setVisibility(View.VISIBLE);
                stopPriceDeLineView.setVisibility(View.GONE);
            }
            else if(orderType.equalsIgnoreCase("market") || orderType.equalsIgnoreCase("even")) {
                viewLimitPrice.setVisibility(View.GONE);
                viewStopPrice.setVisibility(View.GONE);
                limitPriceDeLineView.setVisibility(View.GONE);
                stopPriceDeLineView.setVisibility(View.GONE);
            }
            else if (orderType.equalsIgnoreCase("limit")){
                viewLimitPrice.setVisibility(View.VISIBLE);
                viewStopPrice.setVisibility(View.GONE);
                limitPriceDeLineView.setVisibility(View.VISIBLE);
                stopPriceDeLineView.setVisibility(View.GONE);
            }
            else if (orderType.equalsIgnoreCase("stop")){
                viewLimitPrice.setVisibility(View.GONE);
                viewStopPrice.setVisibility(View.VISIBLE);
                limitPriceDeLineView.setVisibility(View.GONE);
                stopPriceDeLineView.setVisibility(View.VISIBLE);
            }
            else if (orderType.equalsIgnoreCase("stoplimit")){
                // Stop-limit is the only case that shows both price rows together.
                viewLimitPrice.setVisibility(View.VISIBLE);
                viewStopPrice.setVisibility(View.VISIBLE);
                limitPriceDeLineView.setVisibility(View.VISIBLE);
                stopPriceDeLineView.setVisibility(View.VISIBLE);
            }

            // Every divider is coloured whatever its visibility, so a hidden one is already themed
            // if the layout shows it.
            orderTypeDeLineView.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            stopPriceDeLineView.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            limitPriceDeLineView.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            timeInForceDeLineView.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            orderCostDeLineView.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            commissionDeLineView.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());

            orderTypeLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            orderTypeTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            stopPriceLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            stopPriceTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

            limitPriceLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            limitPriceTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            timeinForceLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            timeinForceTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            orderCostLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            orderCostTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

            commissionLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            commissionTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            tradeCostLabelTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            tradeCostTxtView.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

            LinearLayout previewOption = rowView.findViewById(R.id.previewOptionMain);
            previewOption.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
        }
        return rowView;
    }
}
