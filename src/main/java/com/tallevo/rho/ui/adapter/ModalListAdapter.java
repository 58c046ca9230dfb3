/*
 * Lists account positions in a RecyclerView, where each row shows the symbol, a share count label
 * and a gain or loss figure computed from a shared quote observable. Binding subscribes the row to
 * that observable and filters it by the position's symbol. The row holds the Disposable and
 * disposes it on rebind or recycle. Tapping a row hands the position to
 * PositionDetailPopupActivity through a static setter and starts it with the balance and a display
 * symbol. getQuoteData computes the same figures from a one-off quote request, and the other
 * helpers convert numbers and dates.
 */
package com.tallevo.rho.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tallevo.rho.Decoder.OptionDecoder;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Remote.Tradier.Tradier;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.Balance;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.Positions.AccountData;
import com.tallevo.rho.ui.Model.Positions.Position;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.ui.activities.PositionDetailPopupActivity;
import com.tallevo.rho.utilities.Common;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class ModalListAdapter extends RecyclerView.Adapter<ModalListAdapter.Holder> {
    Activity context;
    ArrayList<AccountData.Position> positionsDataArrayList2 = new ArrayList<>();
    /**
     * Supplies both the row count and the position bound at each index.
     */
    List<Position> positionsDataArrayList;
    /**
     * Shared by all rows and overwritten on each tap just before it is put into the intent.
     */
    String optValue = "";
    Balance totalEquity;
    StringParser stringParser;
    Boolean dataLoaded = false;
    Observable<List<Quote>> obj;
    Timer timer;
    Handler handler;
    /**
     * Holds the last result of getProfitOrLoss.
     */
    Double value;
    public ModalListAdapter(Activity context, List<Position> positionsDataArrayList, Balance totalEquity, Observable<List<Quote>> obj) {
        this.context = context;
        this.totalEquity = totalEquity;
        this.positionsDataArrayList = positionsDataArrayList;
        this.stringParser = StringParser.getSharedInstance();
        this.obj = obj;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ModalListAdapter.Holder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.modal_popup_item_layout, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The divider takes the theme line color, while the title and change texts below follow
        // the "darkTheme" preference. This overrides the theme color the holder constructor gave
        // the title.
        holder.view.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
        if (Common.sharedInsance.getBooleanPreference(context, "darkTheme")) {
            holder.titleTV.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.updownTV.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.titleTV.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.updownTV.setTextColor(ContextCompat.getColor(context, R.color.black));

        }
        Position pos = positionsDataArrayList.get(position);
        try {
            // The quantity goes through its string form, so any numeric type works. A value that
            // does not parse jumps to the catch below, and the row then gets no subscription,
            // share label or title.
            Double qty = Double.parseDouble(String.valueOf(pos.getQuantity()));
            Log.d("", "");
            // intValue truncates toward zero, so 2.7 gives 2 and 0.5 gives 0.
            Integer wholeQuantity = qty.intValue();
            String symbol = pos.getSymbol();
            // A reused holder must drop its previous position's subscription first, or two symbols
            // would write into the same row.
            if (holder.quoteDisposable != null) {
                holder.quoteDisposable.dispose();
            }
            holder.quoteDisposable = obj.subscribe(list -> {
                // Symbols are matched ignoring case, and only the first match is used. If no quote
                // matches, the row's figures stay unchanged.
                List<Quote> filtered = list.stream().filter(quote -> quote.getSymbol().equalsIgnoreCase(pos.getSymbol())).collect(Collectors.toList());
                if(filtered.size() > 0) {
                    Quote finalQuote = filtered.get(0);
                    Double previousPrice = finalQuote.getLast();
                    Double costBasis = pos.getCost_basis();
                    Double qty_option = Double.parseDouble(String.valueOf(pos.getQuantity()));
                    // Gain is the market value minus the cost basis, and the percentage is
                    // relative to the cost basis. For example, last 12.0, quantity 10 and cost
                    // basis 100 give 120 - 100 = 20, which shows as "20%". Last 8.0 gives -20 and
                    // "-20%".
                    Double costBasisPositions = previousPrice * qty_option - costBasis;
                    Double costPercentage = costBasisPositions / costBasis * 100;
                    // The pattern keeps at most two decimals, so 33.3333 shows as "33.33".
                    String tt = new DecimalFormat("##.##").format(costPercentage) + "%";
                    holder.updownTV.setText(tt);
                    holder.costBasisTV.setText(StringParser.getSharedInstance().currencyFormatter(costBasisPositions));
                    holder.costBasisTV.setTextColor(ChangeDirection.COLOR.getColor(costBasisPositions.floatValue()));
                    // A gain of exactly zero gets the green triangle.
                    if (costBasisPositions < 0) {
                        holder.updownIMg.setImageResource(R.drawable.trianglered);
                    } else {
                        holder.updownIMg.setImageResource(R.drawable.trianglegreen);
                    }
                }
            });

        // A quantity of 2.5 truncates to 2 and shows as "2 Shares", so the fraction is dropped in
        // the plural case. Negative counts such as -3 show as "-3 Shares".
        if (wholeQuantity != 1 && wholeQuantity != 0) {
            // plural label unless the whole count is 0 or 1
            holder.sharesTV.setText(wholeQuantity + " " +"Shares");
        } else {
            if (qty % 1 == 0) { // no decimal value
                holder.sharesTV.setText(String.valueOf(qty.intValue()) + " " +"Share");
            } else {
                // Fractional quantities below 2, such as 0.5 or 1.5, keep their decimals, as in
                // "1.5 Share".
                holder.sharesTV.setText(qty + " " +"Share");
            }

        }

            holder.titleTV.setText(symbol);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new vertical layout manager is attached to the nested list on every bind. No adapter
        // for that list is set here.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.modaloptionsRecyclerView.setLayoutManager(manager);

        holder.rootLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Symbols of six characters or fewer are passed through as they are. Longer ones
                // go through OptionDecoder.parseOnlySymbol first.
                if(pos.getSymbol().length() <= 6) {
                    optValue = pos.getSymbol();
                } else {
                    optValue = OptionDecoder.sharedInstance.parseOnlySymbol(pos.getSymbol());
                }
                // The position is passed through a static setter rather than the intent, so it
                // must be set before startActivity.
                PositionDetailPopupActivity.setPosition(pos);
                Intent new1 = new Intent(context, PositionDetailPopupActivity.class);
                // This putExtra call requires Balance to be Serializable or Parcelable.
                new1.putExtra("balance",totalEquity);
                new1.putExtra("symbol", optValue);
                context.startActivity(new1);
            }
        });

    }

    @Override
    public int getItemCount() {
        return positionsDataArrayList.size();
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        super.onViewRecycled(holder);
        // Disposing on recycle stops quote updates for rows that are no longer shown.
        if (holder.quoteDisposable != null) {
            holder.quoteDisposable.dispose();
            holder.quoteDisposable = null;
        }
    }

    /**
     * The constructor sets the title and share label colors from the theme, but onBindViewHolder
     * later replaces the title color.
     */
    public class Holder extends RecyclerView.ViewHolder {
        RecyclerView modaloptionsRecyclerView;
        ImageView updownIMg;
        TextView stocksTV, sharesTV;
        View view;
        LinearLayout rootLin;
        TextView costBasisTV;
        TextView titleTV;
        TextView updownTV;
        Disposable quoteDisposable;

        public Holder(@NonNull View itemView) {
            super(itemView);

            modaloptionsRecyclerView = itemView.findViewById(R.id.modaloptionsRecyclerView);
            updownIMg = itemView.findViewById(R.id.updownIMg);
            stocksTV = itemView.findViewById(R.id.stocksTV);
            view = itemView.findViewById(R.id.view);
            rootLin = itemView.findViewById(R.id.rootLin);
            costBasisTV = itemView.findViewById(R.id.coasBasisTV);
            titleTV = itemView.findViewById(R.id.titleTV);
            updownTV = itemView.findViewById(R.id.updownTV);
            sharesTV = itemView.findViewById(R.id.sharesTV);
            titleTV.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            sharesTV.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

        }
    }

    /**
     * Computes costBasis × contracts × 100 / total and also stores the result in the value field.
     * For example, cost basis 1.5, 2 contracts and total 600 give 300 / 600 = 0.5. A total of zero
     * yields an infinite or NaN result.
     */
    public Double getProfitOrLoss(Double total,int numberOfContracts,Double costBasis) {
        value = (costBasis * numberOfContracts * 100.0) / total;
        return value;
    }



    /**
     * Rewrites the input as month/day/two-digit year with no leading zeros. Input that does not
     * match the input pattern is logged and gives null.
     */
    public String parseDateToddMMyyyy(String time) {
        SimpleDateFormat inputPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:SSS");
        SimpleDateFormat outputPattern = new SimpleDateFormat("M/d/yy");
        Date date = null;
        String str = null;

        try {
            date = inputPattern.parse(time);
            str = outputPattern.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Requests a quote for one symbol and expects "quotes.quote" to be a single object. The gain
     * text, color and arrow use the same formula as onBindViewHolder. Only JSONException and
     * NullPointerException are caught.
     */
    public void getQuoteData(String symbol, TextView up, ImageView updownIMg, TextView coasBasisTV, AccountData.Position pos) {
        Log.d("", "");
        // The quote request takes a list, so the single symbol is wrapped in one.
        ArrayList<String> quotearray = new ArrayList<>();
        quotearray.add(symbol);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Quote quote;
                Gson gson = new Gson();
                JSONObject object01 = null;
                try {
                    object01 = new JSONObject(response);
                    // optJSONObject returns null when "quote" is missing or is not an object. The
                    // toString call then throws a NullPointerException, which the catch below
                    // handles, and the views stay unchanged.
                    String json = object01.getJSONObject("quotes").optJSONObject("quote").toString();
                    quote = gson.fromJson(json, Quote.class);
                    Double previousPrice = quote.getLast();
                    Double costBasis = pos.getCostBasis();
                    // Here the quantity is already a string and is parsed directly. A non-numeric
                    // value throws NumberFormatException, which this catch does not handle.
                    Double qty = Double.parseDouble(pos.getQuantity());
                    Double costBasisPositions = previousPrice * qty - costBasis;
                    Double costPercentage = costBasisPositions / costBasis * 100;
                    String tt = new DecimalFormat("##.##").format(costPercentage) + "%";
                    up.setText(tt);
                    coasBasisTV.setText(StringParser.getSharedInstance().currencyFormatter(costBasisPositions));
                    coasBasisTV.setTextColor(ChangeDirection.COLOR.getColor(costBasisPositions.floatValue()));
                    if (costBasisPositions < 0) {
                        updownIMg.setImageResource(R.drawable.trianglered);
                    } else {
                        updownIMg.setImageResource(R.drawable.trianglegreen);
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

            }
        };
        // On a failed request only a log line is written, and the views keep their previous
        // values.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "");
            }
        };
        // The call is asynchronous, so the views passed in are updated later from the listeners,
        // not before this method returns.
        Tradier.sharedInstance.market.getQuote(quotearray, responseListener, errorListener);
    }

    public void setData(ArrayList<AccountData> newCommanListOption, Observer<List<Quote>> obj) {
    }
}
