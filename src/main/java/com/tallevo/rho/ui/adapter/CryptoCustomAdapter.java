/*
 * Feeds a list view with one row per crypto entry, showing the row's latest price, a three-letter
 * symbol with a matching icon, a trimmed name and the day's change. Each getView call inflates a
 * new row, paints it in the current theme's colors and fills it from the entry at that position.
 * The row count and content come from the item list, which setData replaces. The change line is
 * colored by ChangeDirection from the sign of the fractional change percent.
 */
package com.tallevo.rho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.Crypto.Crypto;
import com.tallevo.rho.ui.Model.Crypto.CryptoList;
import com.tallevo.rho.utilities.Common;

import java.util.ArrayList;
import java.util.List;

public class CryptoCustomAdapter extends BaseAdapter {

    Activity activity;
    private Context context;
    private List<Crypto> item;
    private ArrayList<CryptoList> list;

    public CryptoCustomAdapter(Context context, List<Crypto> item, ArrayList<CryptoList> list) {
        this.context = context;
        this.item = item;
        this.list = list;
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
        // convertView is not reused, so every call inflates and binds a complete new row.
        LayoutInflater infltr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Common common = Common.sharedInsance;
        View item_crypto = infltr.inflate(R.layout.layout_crypto_item, parent, false);
        TextView txtCryptoValue = item_crypto.findViewById(R.id.txtCryptoValue);
        TextView txtCryptoSymbol = item_crypto.findViewById(R.id.txtCryptoSymbol);
        TextView txtCryptoCompany = item_crypto.findViewById(R.id.txtCryptoCompany);
        TextView txtCryptoChange = item_crypto.findViewById(R.id.txtCryptoChange);
        ImageView imgIcon = item_crypto.findViewById(R.id.imgIcon);


        ///////// color ///////////////////
        txtCryptoValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
        txtCryptoSymbol.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        txtCryptoCompany.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        RelativeLayout cryptoListMain = item_crypto.findViewById(R.id.cryptoListMain);
        cryptoListMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());

        final Crypto perStockData = item.get(position);
            // This text is replaced further down by the formatted latest price, so the row ends up
            // showing the latest price and not the open.
            txtCryptoValue.setText(String.valueOf(perStockData.getOpen()));

            // The name is cut at the first "USD". For example, "Bitcoin USD" becomes "Bitcoin "
            // with its trailing space kept. A name without "USD" is shown whole.
            final int usdIndex = perStockData.getCompanyName().indexOf("USD");
            String cName = perStockData.getCompanyName();
            if (usdIndex != -1) {
                cName = perStockData.getCompanyName().substring(0, usdIndex);
            }

            // The first three characters pick both the icon and the label, so "BTCUSD" gives
            // "BTC". A symbol shorter than three characters throws
            // StringIndexOutOfBoundsException.
            String symbol = perStockData.getSymbol().substring(0, 3);
            imgIcon.setImageResource(common.getCryptoImage(symbol));
            txtCryptoValue.setText(StringParser.getSharedInstance().currencyFormatter(perStockData.getLatestPrice()));
            txtCryptoSymbol.setText(symbol);
            txtCryptoCompany.setText(cName);
            // The change percent is a fraction, so it is multiplied by 100 before formatting. For
            // example, 0.0123 becomes 1.23 and is shown inside parentheses after the formatted
            // absolute change.
            txtCryptoChange.setText(Common.getFormatter().format(perStockData.getChange()) + " " + "(" + (common.formatNumberWithComma(Double.valueOf(perStockData.getChangePercent() * 100))) + "%)");
            // The percent is turned into a string and parsed as a float only to pick the color for
            // its sign.
            txtCryptoChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(perStockData.getChangePercent()))));
        return item_crypto;
    }

    /**
     * Only the list reference is swapped. The list view redraws from the new list only after
     * notifyDataSetChanged is called.
     */
    public void setData(List<Crypto> crypto) {
        this.item = crypto;
    }


}
