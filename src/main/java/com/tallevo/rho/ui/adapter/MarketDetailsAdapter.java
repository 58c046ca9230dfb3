/*
 * Shows market symbols with their latest price in a RecyclerView and keeps each row's change
 * percentage, background color and arrow up to date from a shared quote stream. Binding a row
 * disposes its old subscription and subscribes again for the row's symbol. Each emission filters
 * the quotes down to that symbol and posts the view updates to the main thread. Recycling disposes
 * the subscription, so only bound rows listen for updates. The static text (symbol and latest
 * price) comes from data, and the live fields come only from the observable.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.Decoder.OtherParsers;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.Discover.MarketDetails;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.utilities.Common;
import com.tallevo.rho.utilities.Constants;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MarketDetailsAdapter extends RecyclerView.Adapter<MarketDetailsAdapter.MarketDetailsAdapterHolder> {
    /**
     * Every bound row subscribes to this same observable, so one emission reaches all visible
     * rows.
     */
    Observable<List<Quote>> quotesWrapperObservable;
    private List<MarketDetails> gainerlist;
    private Context context;
    /**
     * Drives both the row count and the symbol and price bound at each position.
     */
    List<MarketDetails> data;
    List<MarketDetails> gainers;
    private String type;
    public MarketDetailsAdapter(Context context, String type, Observable<List<Quote>> obj, List<MarketDetails> data, List<MarketDetails> gainers) {
     this.context = context;
    this.quotesWrapperObservable = obj;
    this.type = type;
    this.data = data;
    this.gainers = gainers;
    }

    @NonNull
    @Override
    public MarketDetailsAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gainers_loser, parent, false);
        return new MarketDetailsAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketDetailsAdapterHolder marketDetailsViewHolder, int i) {
        marketDetailsViewHolder.tvName.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
        marketDetailsViewHolder.tvLatestPrice.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
     marketDetailsViewHolder.tvName.setText(data.get(i).getSymbol());
        marketDetailsViewHolder.tvLatestPrice.setText(String.valueOf(Constants.currency + Common.sharedInsance.formatNumberWithComma(data.get(i).getLatestPrice())));
        // The row layout's background must be a GradientDrawable or this cast throws. The stroke
        // is two pixels wide and uses the theme line color.
        GradientDrawable drawable = (GradientDrawable)marketDetailsViewHolder.gainerlayout.getBackground();
        drawable.setStroke(2,ThemeManager.sharedInsance.theme.getLineColor());

        // Captured so the subscription can filter by it and later check that the row still shows
        // the same symbol.
        final String symbol = data.get(i).getSymbol();
        // Rebinding a reused holder must stop updates meant for its previous symbol before a new
        // subscription takes over.
        if (marketDetailsViewHolder.quoteSubscription != null) {
            marketDetailsViewHolder.quoteSubscription.dispose();
        }
        marketDetailsViewHolder.quoteSubscription = quotesWrapperObservable.subscribe(quotes -> {
            List<Quote> quote = OtherParsers.getSharedInstance().filterQuote(quotes, symbol);
            // An emission that has no quote for this symbol leaves the row's live fields as they
            // were.
            if(quote.size() <= 0) {
                return;
            }
            Quote quote1 = quote.get(0);
            // views are updated on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Between the emission and this posted run, the holder may have been rebound
                    // to another symbol. Comparing it with the name text keeps a stale quote out
                    // of the new row.
                    if (!TextUtils.equals(symbol, marketDetailsViewHolder.tvName.getText())) {
                        return;
                    }
                    marketDetailsViewHolder.tvGainPercent.setText(String.valueOf(Common.sharedInsance.formatNumber(quote1.getChange_percentage()) + "%"));
                    // The change value is turned into a float through its string form.
                    // ChangeDirection.COLOR then maps that one number to both the background color
                    // and the arrow icon.
                    marketDetailsViewHolder.relativeLayoutBottom.setBackgroundColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(quote1.getChange()))));
                    marketDetailsViewHolder.imgArrow.setImageResource(ChangeDirection.COLOR.getIcon(Float.parseFloat(String.valueOf(quote1.getChange()))));
                }
            });
        });



    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Disposing here and clearing the reference stops updates to a row that is off screen and
     * avoids a second dispose at the next bind.
     */
    @Override
    public void onViewRecycled(@NonNull MarketDetailsAdapterHolder holder) {
        super.onViewRecycled(holder);
        if (holder.quoteSubscription != null) {
            holder.quoteSubscription.dispose();
            holder.quoteSubscription = null;
        }
    }

    class MarketDetailsAdapterHolder extends RecyclerView.ViewHolder {
        LinearLayout relativeLayoutBottom;
        TextView tvName,tvLatestPrice;
        TextView tvGainPercent;
        ImageView imgArrow;
        RelativeLayout gainerlayout;
        Disposable quoteSubscription;

        public MarketDetailsAdapterHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvLatestPrice = itemView.findViewById(R.id.tvLatestPrice);
            tvGainPercent = itemView.findViewById(R.id.tvGainPercent);
            imgArrow = itemView.findViewById(R.id.imgarrow);
            relativeLayoutBottom = itemView.findViewById(R.id.relativeLayoutBottom);
            gainerlayout = itemView.findViewById(R.id.gainerlayout);
        }
    }

}
