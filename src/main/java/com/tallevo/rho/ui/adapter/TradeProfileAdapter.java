/*
 * Backs a ListView with a company profile built from the CompanyDetailsProfile's items list, which
 * also sets the row count. Position 0 is always the price row: it first shows the constructor's
 * price values, then live quotes from quoteObserver. Every later row picks one of three layouts
 * from the ItemList flags: a description block, a title/value pair, or a section header with the
 * company logo. Only one quote subscription is held at a time. setData swaps the profile without
 * notifying the list, so new items appear only after a refresh.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyDetailsProfile;
import com.tallevo.rho.ui.Model.ItemList;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.utilities.Common;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class TradeProfileAdapter extends BaseAdapter {
    private Context context;
    private CompanyDetailsProfile item;
    /**
     * Quote stream for this symbol; it is subscribed again every time row 0 is built.
     */
    Observable<Quote> quoteObserver;
    /**
     * Subscription feeding the most recently built row 0 views; the next build of row 0 disposes
     * it.
     */
    private Disposable quoteDisposable;
    /**
     * Starting values shown in row 0; incoming quotes update the views but never these fields.
     */
    Double change = 0.0;
    Double lastprice = 0.0;
    Double changePer = 0.0;

    /**
     * The three numbers are only shown in row 0 until the first quote is emitted.
     */
    public TradeProfileAdapter(Context context, CompanyDetailsProfile item, Observable<Quote> quoteObserver, Double lastprice, Double change, Double changePer) {
        this.context = context;
        this.item = item;
        this.quoteObserver = quoteObserver;
        this.lastprice = lastprice;
        this.change = change;
        this.changePer = changePer;
    }

    @Override
    public int getCount() {
        return item.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return item.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ItemList rowItem = (ItemList) getItem(position);

        if (position == 0) {
            row = inflater.inflate(R.layout.trade_price, parent, false);
            TextView txtPrice = row.findViewById(R.id.txtPrice);
            TextView txtPriceChange = row.findViewById(R.id.txtPriceChange);
            LinearLayout priceLayout = row.findViewById(R.id.priceLayout);
            priceLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
            txtPrice.setText(StringParser.getSharedInstance().currencyFormatter(lastprice));
            txtPriceChange.setText(Common.sharedInsance.formatNumber(change) + " (" + Common.sharedInsance.formatNumber(changePer) + "%)");
            // The Double goes through String.valueOf and Float.parseFloat to become the float that
            // ChangeDirection.COLOR.getColor takes; for example, -1.25 becomes -1.25f.
            txtPriceChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(change))));
            txtPrice.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            // The subscription is kept, and the one from the previous build of row 0 is disposed
            // before a new one is added. Emitted quotes overwrite the constructor's lastprice/change
            // values.
            if (quoteDisposable != null) {
                quoteDisposable.dispose();
            }
            // The lambda captures this build's txtPrice and txtPriceChange, so quotes land only in
            // the newest row 0 views.
            quoteDisposable = quoteObserver.subscribe((q) -> {
                txtPrice.setText(StringParser.getSharedInstance().currencyFormatter(q.getLast()));
                txtPriceChange.setText(Common.sharedInsance.formatNumber(q.getChange()) + " (" + Common.sharedInsance.formatNumber(q.getChange_percentage()) + "%)");
                txtPriceChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(q.getChange()))));
            });
        } else {
            // A non-section row marked as a description gets the free-text layout and returns at
            // once.
            if (!rowItem.isSection() && rowItem.isDescription()) {
                row = inflater.inflate(R.layout.trade_profile_description_item, parent, false);
                TextView txtDescription = row.findViewById(R.id.txtDescription);
                RelativeLayout descriptionMain = row.findViewById(R.id.descriptionMain);
                txtDescription.setText(rowItem.getText());
                txtDescription.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
                descriptionMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
                return row;
            } else {
                // A title/value row is used only when none of the section, description, dividend
                // or split flags is set. Sections, dividend entries and split entries all fall
                // through to the header layout.
                if (!rowItem.isSection() && !rowItem.isDescription() && !rowItem.isDescription() && !rowItem.isDividend() && !rowItem.isSplit()) {
                    row = inflater.inflate(R.layout.trade_profile_layout_item, parent, false);
                    TextView txtItemTitle = row.findViewById(R.id.tvItemTitle);
                    TextView txtValue = row.findViewById(R.id.txtValue);
                    RelativeLayout layout = row.findViewById(R.id.tradeItemMain);
                    txtItemTitle.setText(rowItem.getTitle());
                    txtValue.setText(rowItem.getText());
                    txtItemTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
                    txtValue.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
                    layout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
                } else {
                    row = inflater.inflate(R.layout.trade_profile_header_item, parent, false);
                    TextView tvTitle = row.findViewById(R.id.tvTitle);
                    RelativeLayout main = row.findViewById(R.id.profileHeaderMain);
                    tvTitle.setText(rowItem.getTitle());
                    View top_line = row.findViewById(R.id.top_line);
                    top_line.setBackgroundColor(ThemeManager.sharedInsance.theme.getTintColor());
                    tvTitle.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
                    ImageView imgLogo = row.findViewById(R.id.imgLogo);
                    // The logo is loaded only for headers without description, dividend or split
                    // flags, that is, plain section headers. Dividend and split headers keep
                    // imgLogo as inflated.
                    if (!rowItem.isDescription() && !rowItem.isDescription() && !rowItem.isDividend() && !rowItem.isSplit()) {
                        Glide.with(context)
                                .load(item.getLogoUrl())
                                .into(imgLogo);
                    }

                    main.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
                }
            }
        }


        return row;
    }


    /**
     * This does not call notifyDataSetChanged, and getCount reads the new items list on its next
     * call.
     */
    public void setData(CompanyDetailsProfile item) {
        this.item = item;
    }

}
