/*
 * Shows a list of option positions in a RecyclerView, one row per Position, with the expiry date,
 * the contract count and a decoded title. Each row fills in its gain or loss as quotes arrive on a
 * shared Observable of quote lists. Each bound holder keeps one subscription to that stream.
 * Binding the holder again or recycling it disposes the old subscription, so a row only reacts to
 * quotes for the position it currently shows. Tapping a row hands the Position to
 * PositionDetailPopupActivity through its static setter and starts that activity. getQuoteData
 * does the same gain or loss math from a one-off quote request instead of the stream.
 */
package com.tallevo.rho.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are bound in list order from positionsDataArrayList. The adapter holds the caller's list
 * reference rather than a copy of it, so changes to that list show only after the owner notifies
 * the adapter.
 */
public class ModalListAdapterCondition extends RecyclerView.Adapter<ModalListAdapterCondition.Holder> {

    List<Position> positionsDataArrayList;
    Activity context;
    String optValue = "";
    /**
     * Passed on unchanged as the "balance" extra when a row is tapped, so Balance must be a type
     * that Intent.putExtra accepts.
     */
    Balance totalEquity;

    StringParser stringParser;

    String gainORLose = "0";
    String gainORLosePer = "0";

    /**
     * Shared by every row: each bind subscribes to it, and each emission carries the full quote
     * list, which the row filters down to its own symbol.
     */
    Observable<List<Quote>> quotes;


    public ModalListAdapterCondition(Activity context, List<Position> positionsDataArrayList, Balance totalEquity,
                                     Observable<List<Quote>> quotes) {
        this.context = context;
        this.totalEquity = totalEquity;
        this.positionsDataArrayList = positionsDataArrayList;
        this.quotes = quotes;
        stringParser = StringParser.getSharedInstance();
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.modal_popup_item_layout, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // The holder's plain view takes the theme line color and is hidden only for the last row.
        // Every other row sets it back to VISIBLE because holders are reused across positions.
        holder.view.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
        if (position == positionsDataArrayList.size() - 1)
            holder.view.setVisibility(View.GONE);
        else
            holder.view.setVisibility(View.VISIBLE);

        // Only the title and percentage texts follow the darkTheme preference. The amount text
        // gets its color from the sign of the change when a quote arrives.
        if (Common.sharedInsance.getBooleanPreference(context, "darkTheme")) {
            holder.titleTV.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.updownTV.setTextColor(ContextCompat.getColor(context, R.color.white));


            //Changes color for DarkTheme ...
        } else {
            holder.titleTV.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.updownTV.setTextColor(ContextCompat.getColor(context, R.color.black));
        }


        // current is captured by the quote subscriber and by the click listener below, so both
        // work with the position that was bound here.
        Position current = positionsDataArrayList.get(position);
        try {
            // Quantity is parsed as a double and truncated, so "2.0" shows 2 and "1.5" shows 1. A
            // parse failure jumps to the catch, leaving this row's texts empty.
            Integer quantity = Double.valueOf(Double.parseDouble(String.valueOf(current.getQuantity()))).intValue();

            // Each bind replaces the holder's previous subscriber on the stream. Errors thrown
            // inside the subscriber are not caught by the surrounding try.
            if (holder.disposable != null) holder.disposable.dispose();
            holder.disposable = quotes.subscribe(listQuotes -> {
                // The symbol match ignores case. If several quotes match, only the first is used;
                // if none match, the row keeps whatever it showed before.
                List<Quote> quotes = listQuotes.stream().filter(q -> q.getSymbol().equalsIgnoreCase(current.getSymbol())).collect(Collectors.toList());
                if (quotes.size() > 0) {
                    Quote quote = quotes.get(0);
                    Double last = quote.getLast();
                    // Worked example: a raw cost basis of 500 gives cost_basis 5.0. With last 3.0
                    // and quantity 2, dayChange is 6 - 5 = 1 and the amount is 100. Then d = 100 /
                    // 5 * 100 = 2000, and totalpercen is 20, shown as "20%". The percentage is
                    // therefore the amount over the raw cost basis, times 100. A zero cost basis
                    // makes the double division give infinity or NaN instead of throwing.
                    Double cost_basis =  Double.valueOf(current.getCost_basis()) / 100;
                    Double quantity1 = Double.parseDouble(String.valueOf(current.getQuantity()));
                    Double dayChange = last * quantity1 - cost_basis;
                    Double dayChangeAmount = dayChange * 100;
                    Double d = dayChangeAmount / cost_basis * 100;
                    Double totalpercen = d / 100;
                    // The pattern keeps at most two decimals and drops trailing zeros, so 12.5
                    // shows as "12.5%" and -3.456 as "-3.46%".
                    holder.updownTV.setText(new DecimalFormat("##.##").format(totalpercen) + "%");
                    holder.costBasisTV.setText(StringParser.getSharedInstance().currencyFormatter(dayChangeAmount));
                    // The text color and the arrow both follow the amount's sign. A zero amount
                    // gets the green triangle.
                    holder.costBasisTV.setTextColor(ChangeDirection.COLOR.getColor(dayChangeAmount.floatValue()));
                    if (dayChangeAmount < 0) {
                        holder.updownIMg.setImageResource(R.drawable.trianglered);
                    } else
                        holder.updownIMg.setImageResource(R.drawable.trianglegreen);

                }
                Log.d("","");
            });


            // Both texts decode the full option symbol through OptionDecoder. An exception there
            // lands in the catch, which blanks both texts but still lets the click listener below
            // be attached.
            holder.sharesTV.setText(OptionDecoder.sharedInstance.parseOnlyDate(positionsDataArrayList.get(position).getSymbol()) + " Exp, " + quantity + " Con");
            holder.titleTV.setText(OptionDecoder.sharedInstance.optionPositionParse(positionsDataArrayList.get(position).getSymbol()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.sharesTV.setText("");
            holder.titleTV.setText("");
        }


        // The listener is replaced on every bind. optValue gets the symbol itself when it is six
        // characters or fewer; otherwise it gets the result of parseOnlySymbol on the option
        // symbol.
        holder.rootLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (positionsDataArrayList.get(position).getSymbol().length() <= 6) {
                    optValue = positionsDataArrayList.get(position).getSymbol();
                } else {
                    optValue = OptionDecoder.sharedInstance.parseOnlySymbol(positionsDataArrayList.get(position).getSymbol());
                }
                // The position is handed over through the static setPosition before the activity
                // starts. Only the balance and the symbol travel inside the Intent.
                PositionDetailPopupActivity.setPosition(current);
                Intent newActivity = new Intent(context, PositionDetailPopupActivity.class);
                newActivity.putExtra("balance", totalEquity);
                newActivity.putExtra("symbol", positionsDataArrayList.get(position).getSymbol());
                context.startActivity(newActivity);
            }
        });
    }


    @Override
    public int getItemCount() {

        return positionsDataArrayList.size();
    }

    /**
     * Disposing here stops a recycled holder from receiving quotes for a row it no longer shows.
     * Nulling the field lets the next bind skip the dispose.
     */
    @Override
    public void onViewRecycled(Holder holder) {
        super.onViewRecycled(holder);
        if (holder.disposable != null) {
            holder.disposable.dispose();
            holder.disposable = null;
        }
    }

    /**
     * costBasisTV is the view that receives the gain or loss amount, and updownTV receives the
     * percentage. disposable holds the holder's current quote subscription, or null when none is
     * active.
     */
    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout rootLin;
        ImageView updownIMg;
        TextView updownTV, titleTV, sharesTV, costBasisTV;
        View view;
        Disposable disposable;

        public Holder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            updownIMg = (ImageView) itemView.findViewById(R.id.updownIMg);
            rootLin = (LinearLayout) itemView.findViewById(R.id.rootLin);
            costBasisTV = (TextView) itemView.findViewById(R.id.coasBasisTV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            updownTV = (TextView) itemView.findViewById(R.id.updownTV);
            sharesTV = (TextView) itemView.findViewById(R.id.sharesTV);


        }
    }


    /**
     * Requests a quote for one symbol and writes the percentage, amount, color and arrow into the
     * given views, using the same math as the stream subscriber. Here the cost basis and quantity
     * come from an AccountData.Position. The views are updated in the Volley callback, after this
     * method has already returned.
     */
    public void getQuoteData(String symbol, TextView up, ImageView updownIMg, TextView coasBasisTV, AccountData.Position current) {

        Log.d("", "");
        ArrayList<String> list = new ArrayList<String>();
        list.add(symbol);
        Response.Listener<String> postsCallback = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects "quotes" to hold one "quote" object, otherwise the views are left as
                    // they were. Only JSONException is caught here.
                    JSONObject quoteObject = jsonObject.getJSONObject("quotes").optJSONObject("quote");
                    if (quoteObject == null) return;
                    Quote quote = new Gson().fromJson(quoteObject.toString(), Quote.class);
                    Double last = quote.getLast();
                    // Dividing by 100.0 keeps the division in floating point whatever numeric type
                    // getCostBasis returns. The worked numbers above apply here as well.
                    Double cost_basis = current.getCostBasis() / 100.0;
                    Double quantity1 = Double.parseDouble(current.getQuantity());
                    Double dayChange = last * quantity1 - cost_basis;
                    Double dayChangeAmount = dayChange * 100;
                    Double d = dayChangeAmount / cost_basis * 100;
                    Double totalpercen = d / 100;
                    up.setText(new DecimalFormat("##.##").format(totalpercen) + "%");
                    coasBasisTV.setText(StringParser.getSharedInstance().currencyFormatter(dayChangeAmount));
                    coasBasisTV.setTextColor(ChangeDirection.COLOR.getColor(dayChangeAmount.floatValue()));
                    if (dayChangeAmount < 0) {
                        updownIMg.setImageResource(R.drawable.trianglered);
                    } else
                        updownIMg.setImageResource(R.drawable.trianglegreen);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "");
            }
        };
        // The request goes through the shared Tradier market client. Failures reach only the
        // logging callback and leave the views as they were.
        Tradier.sharedInstance.market.getQuote(list, postsCallback, errorCallback);
    }
}
