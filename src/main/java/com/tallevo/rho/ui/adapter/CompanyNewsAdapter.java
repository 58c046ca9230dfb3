/*
 * Lists company news under a live price header. Position 0 shows the last price and the change,
 * and each later position shows one CompanyNews headline with its source and time. The header
 * starts from the price, change and percent given to the constructor, then subscribes to the quote
 * Observable so each emitted Quote rewrites the same labels. News positions map to array index
 * position minus one, and getCount and getItem follow the same shift.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyNews;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.utilities.Common;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;

public class CompanyNewsAdapter extends BaseAdapter
{
    private CompanyNews[] item;
    private Context context;
    /**
     * change, lastprice and changePer are the initial header values, used until the first Quote
     * arrives. They must be non-null when row 0 binds, because the header unboxes them and parses
     * change as text.
     */
    Double change=0.0;

    Double lastprice=0.0;
    Observable<Quote> quoteObserver;
    /**
     * Holds at most one live subscription, the one made by the latest bind of row 0.
     */
    private Disposable quoteSubscription;
    Double changePer =0.0;
    /**
     * Uses a 12-hour pattern with an AM/PM marker. SimpleDateFormat is not thread-safe, and this
     * one instance is shared by all news rows through getView.
     */
    SimpleDateFormat df2 = new SimpleDateFormat("MM/dd/yyyy 'at' hh:mm aa");

    public CompanyNewsAdapter()
    {

    }

    public CompanyNewsAdapter(Context context, CompanyNews[] item,Observable<Quote> quoteObserver,Double lastprice,Double change,Double changePer)
    {
        this.context = context;
        this.item=item;
        this.quoteObserver=quoteObserver;
        this.lastprice=lastprice;
        this.change=change;
        this.changePer=changePer;

    }

    @Override
    public int getCount()
    {
        // Example: three news items give a count of 4. Position 0 is the header, and positions 1
        // to 3 show item[0] to item[2].
        return item.length+1;
    }

    @Override
    public Object getItem(int position)
    {
        return position == 0 ? null : item[position - 1];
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

        View itemView;
        if (position==0)
        {
            itemView = inflater.inflate(R.layout.trade_price, parent, false);

            TextView lblTradPrice=(TextView)itemView.findViewById(R.id.lblTradPrice);
            TextView lblTotalChange=(TextView)itemView.findViewById(R.id.lblTotalChange);
            LinearLayout priceLayout=(LinearLayout) itemView.findViewById(R.id.priceLayout);

            priceLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
            lblTradPrice.setText(StringParser.getSharedInstance().currencyFormatter(lastprice.doubleValue()));

            lblTotalChange.setText( Common.sharedInsance.formatNumber(change)+ "(" + Common.sharedInsance.formatNumber(changePer) + "%)");
            // The Double is turned into text and back into a float because getColor is called with
            // a float.
            lblTotalChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(change))));
            lblTradPrice.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());

            // Each bind of row 0 replaces the previous subscription, and every quote emitted rewrites this
            // row's labels. Because the consumer touches views, the observable must deliver on the
            // main thread.
            if (quoteSubscription != null)
            {
                quoteSubscription.dispose();
            }
            quoteSubscription = quoteObserver.subscribe(new Consumer<Quote>()
            {
                @Override
                public void accept(Quote quote) throws Exception
                {

                    // Each Quote's last price, change and percentage replace the constructor
                    // values. The consumer captures the labels of the row inflated in this bind,
                    // so only those views are updated.
                    lblTradPrice.setText(StringParser.getSharedInstance().currencyFormatter(quote.getLast()));

                    lblTotalChange.setText( Common.sharedInsance.formatNumber(Double.valueOf(quote.getChange())) + " (" + Common.sharedInsance.formatNumber(Double.valueOf(quote.getChange_percentage())) + "%)");
                    lblTotalChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(quote.getChange()))));


                }
            });
        }

        else
        {
            itemView = inflater.inflate(R.layout.trade_news_list_item, parent, false);

            LinearLayout linLayoutMain=(LinearLayout) itemView.findViewById(R.id.newsItemMain);
            TextView txtNewsTitle=(TextView)itemView.findViewById(R.id.newsTitle);
            TextView txtNewsDate=(TextView)itemView.findViewById(R.id.newsDate);

            txtNewsTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            txtNewsDate.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            // Row 0 is the price header, so news rows are shifted by one
            CompanyNews obj=item[position-1];
            txtNewsTitle.setText(obj.getHeadline());
            // The datetime is converted to a Long, which SimpleDateFormat formats as milliseconds
            // since the epoch.
            txtNewsDate.setText(obj.getSource()+" - " + df2.format(Long.valueOf(obj.getDatetime())));
            linLayoutMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());

        }
        return itemView;
    }
}
