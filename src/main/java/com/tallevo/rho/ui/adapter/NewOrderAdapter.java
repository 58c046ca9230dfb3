/*
 * Drives the trade-entry list for TradeActivity: each leg row edits that leg's side, position
 * effect and quantity and shows its live quote, and the last row edits order type, limit and stop
 * prices and time in force. Choices made on screen go straight to TradeActivity through its
 * setters. The activity pushes values back through the adapter's set methods; setValueOrderType,
 * setLimitPrice, setStopPrice and setTimeInForce also overwrite the first leg's side and position
 * effect. bidCalculate and askCalculate read each leg's quote stream once, and
 * calculateDebitCreditBid writes the result into the summary views kept from the last bound
 * options row. Fields such as side, marketstatus, total and the txtDebit views are shared by all
 * rows, so a change made on one row carries into the next binding of any row.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tallevo.rho.Decoder.OptionDecoder;
import com.tallevo.rho.Decoder.OtherParsers;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.Order.Leg;
import com.tallevo.rho.ui.Model.Order.NewOrder;
import com.tallevo.rho.ui.Model.Order.OrderSide;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.ui.activities.TradeActivity;
import com.tallevo.rho.utilities.Common;

import info.hoang8f.android.segmented.SegmentedGroup;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * List adapter for placing or updating an order. Rows 0 to legs.size()-1 show one leg each. The
 * final row holds order type, limit and stop prices, time in force and the net debit/credit
 * summary. getView inflates every row anew, so listeners and quote subscriptions are attached on
 * each binding; a leg row's subscription ends when its row view is replaced.
 */
public class NewOrderAdapter extends BaseAdapter {

    /**
     * Context used to inflate rows and build dialogs, and cast to TradeActivity to report every
     * change; only the side listener checks the type before casting, so the other listeners need
     * this to be a TradeActivity.
     */
    Context c;

    /**
     * Leg count plus one for the final options row; set only in the constructor and in setLegs.
     */
    int mSize = 0;
    /**
     * Summary views of the most recently bound options row. They stay null until that row is first
     * bound, and calculateDebitCreditBid checks txtDebitBid for that before writing.
     */
    TextView txtDebitBid;
    TextView txtDebitBidLabel;
    TextView txtDebitAsk;
    TextView txtDebitAskLabel;
    TextView txtDebitMid;
    TextView txtDebitMidLabel;
    /**
     * Both prices are shown with toString when the options row binds, so they must be non-null by
     * then.
     */
    Double limitPrice;
    Double stopPrice;
    String type;
    String timeInForce;
    String numberofshares;
    ArrayList<String> symbol;
    String symbolSe = "";
    /**
     * Assigned only in setLegs; the constructor takes legs and prices from its argument but leaves
     * this field null.
     */
    NewOrder newOrder;
    ArrayList<Leg> legs;
    /**
     * Side string last chosen on any leg row. Because it is shared, a row whose toggle matches
     * neither case keeps the value another row left behind.
     */
    String side = "buy";
    /**
     * Either open or close, as last set by a position-effect toggle on any row; the side toggles
     * read it to pick the opening or closing variant of a side.
     */
    String marketstatus = "open";
    /**
     * The value update locks side, position effect and leg removal; only the exact value new makes
     * the quantity editable.
     */
    String updateOrNew = "new";
    /**
     * Title of the limit-price dialog. Picking Net Debit or Net Credit changes it, and any other
     * order type leaves the last title in place.
     */
    String dialogTitle = "Limit Price";
    /**
     * Running sums written from inside quote lambdas. A Java lambda cannot assign a captured
     * local, so these and the symbol holders live in fields.
     */
    Double total = 0.0;
    Double askTotal = 0.0;
    /**
     * When true, the swap and remove buttons are hidden on every leg row.
     */
    Boolean isSpreadable;

    String askSymbol = "";
    /**
     * Set only through setLimitPrice. While false, a Net Credit or Net Debit row takes its limit
     * from the computed summary instead of limitPrice.
     */
    Boolean multiLegUpdated = false;

    public NewOrderAdapter(Context c, NewOrder newOrder, String type, String timeInForce, ArrayList<String> symbol, String updateOrNew, String marketStatus, Boolean isSpreadable) {
        this.c = c;
        this.legs = newOrder.getLegs();
        // The extra position is the options row that follows the legs.
        this.mSize = newOrder.getLegs().size() + 1;
        this.limitPrice = newOrder.getLimitPrice();
        this.stopPrice = newOrder.getStopPrice();
        this.type = type;
        this.timeInForce = timeInForce;
        this.symbol = symbol;
        this.updateOrNew = updateOrNew;
        this.marketstatus = marketStatus;
        this.isSpreadable = isSpreadable;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Object getItem(int position) {
        return newOrder.getLegs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        // Leg count at bind time; it decides button visibility and whether the net summary is
        // shown.
        int size = legs.size();
        // Both branches below always inflate a fresh row, so a recycled view is never reused; it
        // is only used here to end the quote subscription stored in its tag. The options row sets
        // no tag, so this check skips it.
        if (convertView != null && convertView.getTag() instanceof Disposable) {
            ((Disposable) convertView.getTag()).dispose();
        }

        // Positions 0 to size-1 are leg rows; the last position falls through to the options row.
        if(position < legs.size())
        {
            row = inflater.inflate(R.layout.layout_trade_leg, parent, false);

            TextView price = row.findViewById(R.id.txtPrice);
            TextView priceTitle = row.findViewById(R.id.txtPriceTitle);
            TextView bidText = row.findViewById(R.id.txtBid);
            TextView bidTitle = row.findViewById(R.id.txtBidTitle);
            TextView askText = row.findViewById(R.id.txtAsk);
            TextView askTitle = row.findViewById(R.id.txtAskTitle);
            TextView midText = row.findViewById(R.id.txtMid);
            TextView midTitle = row.findViewById(R.id.txtMidTitle);
            TextView units = row.findViewById(R.id.txtUnits);
            TextView shares = row.findViewById(R.id.txtShares);
            TextView optionText = row.findViewById(R.id.txtLegDescription);
            LinearLayout legMain = row.findViewById(R.id.legMain);
            View view = row.findViewById(R.id.viewDivider);
            View bidDivider = row.findViewById(R.id.viewBidDivider);
            View verticalOne = row.findViewById(R.id.verticalLineOne);
            View verticalTwo = row.findViewById(R.id.verticalLineTwo);
            View verticalThree = row.findViewById(R.id.verticalLineThree);
            View verticalFour= row.findViewById(R.id.verticalLineFour);
            ImageView reloadView = row.findViewById(R.id.btnReload);
            ImageView closeView = row.findViewById(R.id.btnRemove);
            View optionsDivider = row.findViewById(R.id.viewOptionsDivider);
            RelativeLayout sharedRelative = row.findViewById(R.id.relativeLayoutShares);

            sharedRelative.setClickable(true);
            // Each button carries its row index in its tag, so the listener can tell which leg to
            // act on when tapped.
            closeView.setTag(new Integer(position));
            reloadView.setTag(position);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    showAlert(c, index);
                }
            });

            // Asks TradeActivity to swap the leg at the index captured when this row was bound.
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    ((TradeActivity)c).swapLeg(index);
                }
            });

            // A tap anywhere in the shares area is forwarded to the shares text. That text has a
            // listener only in new mode, so in update mode the forward does nothing.
            sharedRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shares.callOnClick();
                }
            });

            // A single-leg order never shows swap or remove. With more legs, new mode shows them
            // only for option symbols, and update mode hides them.
            if (size == 1)
            {
                reloadView.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
            }
            else
            {
                if (!updateOrNew.equalsIgnoreCase("update")) {

                    if (symbol.size() > position) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol.get(position)))
                        {
                            closeView.setVisibility(View.VISIBLE);
                            reloadView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            closeView.setVisibility(View.GONE);
                            reloadView.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    reloadView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                }
            }

            // Runs after the checks above and settles multi-leg rows: hidden when spreadable,
            // shown otherwise, whatever those checks chose. Single-leg rows stay as set above.
            if (isSpreadable) {
                closeView.setVisibility(View.GONE);
                reloadView.setVisibility(View.GONE);
            } else {
                if (size != 1) {
                    reloadView.setVisibility(View.VISIBLE);
                    closeView.setVisibility(View.VISIBLE);
                }
            }

            reloadView.setImageResource(ThemeManager.sharedInsance.theme.getSwapIcon());
            view.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            verticalOne.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            verticalTwo.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            verticalThree.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            verticalFour.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            bidDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            optionsDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            legMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());

            SegmentedGroup sideGroup = row.findViewById(R.id.segmentedGroupOrder);
            SegmentedGroup positionEffectGroup = row.findViewById(R.id.btnGroupPositionGroup);
            sideGroup.setTintColor(ThemeManager.sharedInsance.theme.getTintColor());
            // The second call sets both the tint and the unchecked color from the theme.
            sideGroup.setTintColor(ThemeManager.sharedInsance.theme.getTintColor(), ThemeManager.sharedInsance.theme.getBackgroundColor());

            // Any side string containing buy checks Buy; every other side checks Sell. This runs
            // before the listener is attached, so setting the initial state does not report a
            // change.
            if(legs.get(position).getSide().contains("buy"))
            {
                sideGroup.check(R.id.btnBuy);

            }
            else
            {
                sideGroup.check(R.id.btnSell);
            }

            legs.get(position).getSymbol();
            // Maps the toggle and the shared marketstatus to an order side. For example, Buy on an
            // option leg while marketstatus is close gives BUY_TO_CLOSE, and Sell on a non-option
            // leg while open gives SELL_SHORT.
            sideGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (c instanceof TradeActivity)
                    {
                        if (checkedId == R.id.btnBuy) {

                            // Closing variants: options get BUY_TO_CLOSE, other symbols get
                            // BUY_TO_COVER.
                            if (marketstatus.equalsIgnoreCase("close"))
                            {
                                if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                                    side = OrderSide.BUY_TO_CLOSE.getQueryStringValue();
                                else
                                    side = OrderSide.BUY_TO_COVER.getQueryStringValue();
                            }
                            else
                            {
                                if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                                    side = OrderSide.BUY_TO_OPEN.getQueryStringValue();
                                else
                                    side = OrderSide.BUY.getQueryStringValue();
                            }
                        } else if (checkedId == R.id.btnSell) {

                            // Closing sells: options get SELL_TO_CLOSE, other symbols plain SELL.
                            // Opening sells get SELL_TO_OPEN or SELL_SHORT.
                            if (marketstatus.equalsIgnoreCase("close"))
                            {
                                if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                                    side = OrderSide.SELL_TO_CLOSE.getQueryStringValue();
                                else
                                    side = OrderSide.SELL.getQueryStringValue();
                            }
                            else
                            {
                                if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                                    side = OrderSide.SELL_TO_OPEN.getQueryStringValue();
                                else
                                    side = OrderSide.SELL_SHORT.getQueryStringValue();
                            }
                        }

                        // The leg is updated before the totals are recalculated, because
                        // bidCalculate and askCalculate branch on each leg's side.
                        legs.get(position).setSide(side);
                        ((TradeActivity) c).setSide(side);
                        calculateDebitCreditBid();
                    }

                }
            });

            positionEffectGroup.setTintColor(ThemeManager.sharedInsance.theme.getTintColor());
            positionEffectGroup.setTintColor(ThemeManager.sharedInsance.theme.getTintColor(), ThemeManager.sharedInsance.theme.getBackgroundColor());

            // Only the exact value open checks Open; any other position effect, including
            // different letter case, checks Close.
            if (legs.get(position).getPositionEffect().equals("open"))
                positionEffectGroup.check(R.id.btnOpen);
            else
                positionEffectGroup.check(R.id.btnClose);

            // In update mode both segmented groups keep their current choice and cannot be
            // changed.
            if (updateOrNew.equalsIgnoreCase("update"))
            {
                for (int i=0; i<sideGroup.getChildCount();i++)
                {
                    sideGroup.getChildAt(i).setEnabled(false);
                }
                for (int i=0; i<positionEffectGroup.getChildCount();i++)
                {
                    positionEffectGroup.getChildAt(i).setEnabled(false);
                }
            }

            // Rebuilds the side from the leg's current buy or sell direction and the chosen open
            // or close effect. For example, a sell option leg switched to Close becomes
            // SELL_TO_CLOSE.
            positionEffectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.btnOpen)
                    {
                            // Writes the adapter-wide marketstatus, so later side toggles on any
                            // row follow this choice.
                            marketstatus = "open";
                            if(legs.get(position).getSide().contains("buy"))
                            {
                                if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                                    side = OrderSide.BUY_TO_OPEN.getQueryStringValue();
                                else
                                    side = OrderSide.BUY.getQueryStringValue();
                            }
                            else if (legs.get(position).getSide().contains("sell"))
                            {
                                if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                                    side = OrderSide.SELL_TO_OPEN.getQueryStringValue();
                                else
                                    side = OrderSide.SELL_SHORT.getQueryStringValue();
                            }
                    }
                    else if (checkedId == R.id.btnClose)
                    {
                            marketstatus = "close";
                            if(legs.get(position).getSide().contains("buy"))
                            {
                                if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                                    side = OrderSide.BUY_TO_CLOSE.getQueryStringValue();
                                else
                                    side = OrderSide.BUY_TO_COVER.getQueryStringValue();
                            }
                            else if (legs.get(position).getSide().contains("sell"))
                            {
                                if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                                    side = OrderSide.SELL_TO_CLOSE.getQueryStringValue();
                                else
                                    side = OrderSide.SELL.getQueryStringValue();
                            }
                    }
                    // If the leg's side contains neither buy nor sell, the shared side field is
                    // written back unchanged from whatever it last held.
                    legs.get(position).setSide(side);
                    legs.get(position).setPositionEffect(marketstatus);
                    ((TradeActivity)c).setPositionEffect(marketstatus);
                    ((TradeActivity)c).setSide(side);
                }
            });

            price.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            priceTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

            // Option legs are labelled Contracts; other legs keep the label text from the layout.
            if (symbol.size() > position)
            {
                if (OptionDecoder.sharedInstance.whetherOption(symbol.get(position)))
                    units.setText("Contracts");
            }

            units.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            shares.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
            // Whole quantities are shown without a decimal part: 3.0 shows as 3 and 2.5 stays 2.5.
            if (legs.get(position).getQuantity() % 1 == 0)
                shares.setText(String.valueOf((int) Math.round(legs.get(position).getQuantity())));
            else
                shares.setText(String.valueOf(legs.get(position).getQuantity()));

            // Setting a click listener below makes the view clickable again, so this only takes
            // effect in update mode, where no listener is added.
            shares.setClickable(false);

            if (updateOrNew.equalsIgnoreCase("new")) {

                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(c);
                        alert.setTitle("Quantity");

                        final EditText input = new EditText(c);
                        // Option quantities accept whole numbers only; other symbols also allow a
                        // decimal point and a sign.
                        if (OptionDecoder.sharedInstance.whetherOption(legs.get(position).getSymbol()))
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        else
                            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

                        // Pre-fills the current quantity with the same whole-number formatting as
                        // the row text.
                        if (legs.get(position).getQuantity()%1 == 0)
                            input.setText(String.valueOf((int)Math.round(legs.get(position).getQuantity())));
                        else
                            input.setText(String.valueOf(legs.get(position).getQuantity()));

                        // Puts the cursor after the pre-filled text so typing appends to it.
                        input.setSelection(input.getText().length());
                        alert.setView(input);
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (!input.getText().toString().equalsIgnoreCase("")) {
                                    // Text that is not a number, such as "-" or ".", leaves the
                                    // quantity unchanged. Otherwise the leg, the static
                                    // TradeActivity.quantity and the activity's setter are all
                                    // updated before the list is redrawn.
                                    try {
                                        legs.get(position).setQuantity(Double.parseDouble(input.getText().toString()));
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    TradeActivity.quantity = input.getText().toString();
                                    numberofshares = input.getText().toString();
                                    if (numberofshares.equalsIgnoreCase("")) {
                                        numberofshares = "1";
                                    }

                                    ((TradeActivity) c).setQuantity(numberofshares);
                                    dialog.dismiss();
                                    // Rebinding every row redraws this quantity and refreshes the
                                    // totals, which use leg quantities.
                                    notifyDataSetChanged();
                                }
                            }
                        });

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });

                        alert.show();
                    }
                });
            }
            else
            {
                shares.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            }

            bidText.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            bidTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            midText.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            midTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            optionText.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            askText.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            askTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

            // The binding of this row drops the subscription of the row view it replaces.
            row.setTag(this.legs.get(position).getQuote().subscribe(quotes -> {
                    // With several quotes in the list, the totals are recalculated and this row
                    // shows the quote whose symbol matches the row's entry in symbol, ignoring
                    // case. With a single quote, that quote is shown directly and the totals are
                    // not recalculated here.
                    if (quotes.size()> 1)
                    {
                        calculateDebitCreditBid();

                        if (symbol.size() > position)
                        {
                            // Rows with no matching quote, or with no entry in symbol, keep their
                            // previous text.
                            List<Quote> filteredQuote = quotes.stream().filter(quote -> {
                                return quote.getSymbol().equalsIgnoreCase(symbol.get(position));
                            }).collect(Collectors.toList());

                            if (filteredQuote.size() > 0) {
                                Quote currentQuote = filteredQuote.get(0);
                                price.setText(StringParser.getSharedInstance().currencyFormatter(currentQuote.getLast()) + "");
                                bidText.setText(Common.sharedInsance.formatNumber(currentQuote.getBid()));
                                // Mid is the plain average of bid and ask: bid 1.20 and ask 1.30
                                // show 1.25.
                                midText.setText(Common.sharedInsance.formatNumber((currentQuote.getBid() + currentQuote.getAsk()) / 2.0));
                                askText.setText(Common.sharedInsance.formatNumber(currentQuote.getAsk()));
                                optionText.setText(OptionDecoder.sharedInstance.parse(currentQuote.getSymbol()));
                            }
                        }
                    }
                    else
                    {
                        Quote currentQuote = quotes.get(0);
                        price.setText(StringParser.getSharedInstance().currencyFormatter(currentQuote.getLast()) + "");
                        bidText.setText(Common.sharedInsance.formatNumber(currentQuote.getBid()));
                        midText.setText(Common.sharedInsance.formatNumber((currentQuote.getBid() + currentQuote.getAsk()) / 2.0));
                        askText.setText(Common.sharedInsance.formatNumber(currentQuote.getAsk()));
                        optionText.setText(OptionDecoder.sharedInstance.parse(currentQuote.getSymbol()));
                    }
            }));

        }
        else
        {
            // Options row: order type, limit and stop prices, time in force and the net summary.
            row = inflater.inflate(R.layout.layout_trade_options, parent, false);

            View bidDivider = row.findViewById(R.id.viewBidDivider);

            View orderTypeDivider = row.findViewById(R.id.viewOrderTypeDivider);
            View stopPriceDivider = row.findViewById(R.id.viewStopPriceDivider);
            View limitPriceDivider = row.findViewById(R.id.viewLimitPriceDivider);
            RelativeLayout timeinforceLayout = row.findViewById(R.id.layoutTimeInForce);
            RelativeLayout orderTypeRelative = row.findViewById(R.id.relativeLayoutOrderType);
            RelativeLayout limitPriceRelative = row.findViewById(R.id.relativeLayoutLimitPrice);
            RelativeLayout stopPriceRelative = row.findViewById(R.id.relativeLayoutStopPrice);
            // Writing these fields makes this row the target of every later
            // calculateDebitCreditBid call, including calls triggered by leg-row quotes and
            // toggles.
            txtDebitBidLabel = row.findViewById(R.id.txtDebitBidLabel);
            txtDebitBid = row.findViewById(R.id.txtDebitBid);
            txtDebitAskLabel = row.findViewById(R.id.txtDebitAskLabel);
            txtDebitAsk = row.findViewById(R.id.txtDebitAsk);
            txtDebitMidLabel = row.findViewById(R.id.txtDebitMidLabel);
            txtDebitMid = row.findViewById(R.id.txtDebitMid);
            TextView orderTypeText = row.findViewById(R.id.txtOrderTypeTitle);
            TextView debitType = row.findViewById(R.id.txtOrderType);
            TextView stopPriceText = row.findViewById(R.id.txtStopPriceTitle);
            TextView stopValue = row.findViewById(R.id.txtStopValue);
            View orderDivider = row.findViewById(R.id.optionVerticalOne);
            View stopPriceDivider2 = row.findViewById(R.id.optionVerticalTwo);
            View debitTypeDivider = row.findViewById(R.id.optionVerticalThree);
            View debitValueDivider = row.findViewById(R.id.optionVerticalFour);
            TextView limitPriceText = row.findViewById(R.id.txtLimitPriceTitle);
            TextView limitPriceValue = row.findViewById(R.id.txtLimitPriceValue);

            orderDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            stopPriceDivider2.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            debitTypeDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            debitValueDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());

            TextView timeInForceText = row.findViewById(R.id.txtTimeInForceTitle);
            TextView timeInForceValue = row.findViewById(R.id.txtTimeInForce);
            LinearLayout debitLayout = row.findViewById(R.id.debitLayout);

            orderTypeRelative.setClickable(true);
            limitPriceRelative.setClickable(true);
            timeinforceLayout.setClickable(true);

            bidDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            // The texts start from the adapter's stored values; the branches below may replace the
            // limit text.
            debitType.setText(this.type);
            timeInForceValue.setText(this.timeInForce);
            // Both prices must be non-null here, or toString fails while the row binds.
            limitPriceValue.setText(this.limitPrice.toString());
            stopValue.setText(this.stopPrice.toString());

            // Runs after the txtDebit views of this row are assigned, so the summary is written
            // into this row before Net Credit and Net Debit copy its bid below.
            calculateDebitCreditBid();

            // Until setLimitPrice marks a multi-leg update, the limit is the lower of the two
            // computed totals (txtDebitBid shows the minimum) and is also pushed to TradeActivity.
            // After that, the stored limitPrice is shown.
            if (type.equalsIgnoreCase("Net Credit")) {
                limitPriceRelative.setVisibility(View.VISIBLE);
                limitPriceText.setText("Net Credit");
                stopPriceRelative.setVisibility(View.GONE);
                if (multiLegUpdated == false) {
                    ((TradeActivity) c).setLimit(txtDebitBid.getText().toString());
                    limitPriceValue.setText(txtDebitBid.getText());
                }
                else
                {
                    limitPriceValue.setText(limitPrice.toString());
                }
                limitPriceDivider.setVisibility(View.VISIBLE);
                stopPriceDivider.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("Net Debit")) {
                limitPriceRelative.setVisibility(View.VISIBLE);
                limitPriceText.setText("Net Debit");
                stopPriceRelative.setVisibility(View.GONE);

                // The computed limit applies only once setLegs has supplied an order with more
                // than one leg; otherwise the limit text set above stays.
                if (newOrder != null && newOrder.getLegs() != null && newOrder.getLegs().size() > 1) {
                    if (multiLegUpdated == false) {
                        ((TradeActivity) c).setLimit(txtDebitBid.getText().toString());
                        limitPriceValue.setText(txtDebitBid.getText());
                    } else {
                        limitPriceValue.setText(limitPrice.toString());
                    }
                }
                limitPriceDivider.setVisibility(View.VISIBLE);
                stopPriceDivider.setVisibility(View.GONE);

            } else if (type.equalsIgnoreCase("market") || type.equalsIgnoreCase("even")) {
                limitPriceRelative.setVisibility(View.GONE);
                stopPriceRelative.setVisibility(View.GONE);
                limitPriceDivider.setVisibility(View.GONE);
                stopPriceDivider.setVisibility(View.GONE);

            } else if (type.equalsIgnoreCase("limit")) {
                limitPriceRelative.setVisibility(View.VISIBLE);
                stopPriceRelative.setVisibility(View.GONE);
                limitPriceDivider.setVisibility(View.VISIBLE);
                stopPriceDivider.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("stop")) {
                limitPriceRelative.setVisibility(View.GONE);
                stopPriceRelative.setVisibility(View.VISIBLE);
                limitPriceDivider.setVisibility(View.GONE);
                stopPriceDivider.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("stoplimit")) {
                limitPriceRelative.setVisibility(View.VISIBLE);
                stopPriceRelative.setVisibility(View.VISIBLE);
                limitPriceDivider.setVisibility(View.VISIBLE);
                stopPriceDivider.setVisibility(View.VISIBLE);
            }

            orderTypeDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            stopPriceDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            limitPriceDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());

            txtDebitBid.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            txtDebitBidLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            txtDebitMid.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            txtDebitMidLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

            // The net summary is only meaningful across legs, so a single-leg order hides it.
            if (size > 1) {
                debitLayout.setVisibility(View.VISIBLE);
            } else {
                debitLayout.setVisibility(View.GONE);
            }

            txtDebitAsk.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            txtDebitAskLabel.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

            debitType.setClickable(true);
            debitType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Multi-leg orders replace the three priced types with Net Debit, Net Credit
                    // and Even, so the list is always four entries long.
                    final String[] listItems = {"Market", "Limit", "Stop", "Stop Limit"};
                    if (legs.size() > 1) {
                        listItems[1] = "Net Debit";
                        listItems[2] = "Net Credit";
                        listItems[3] = "Even";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(c);
                    builder.setTitle("Order Type");
                    // The value -1 leaves no item preselected; the first tap both chooses and
                    // closes.
                    builder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (listItems[i].equalsIgnoreCase("Net Debit")) {
                                dialogTitle = "Debit Price";
                            } else if (listItems[i].equalsIgnoreCase("Net Credit")) {
                                dialogTitle = "Credit Price";
                            }

                            ((TradeActivity) c).setOrderType(listItems[i]);
                            // The adapter's own type is not changed here. The redraw uses whatever
                            // type has been set through setOrderType or setValueOrderType by then.
                            notifyDataSetChanged();
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            // Edits the limit price, titled by dialogTitle so that net orders read Debit Price or
            // Credit Price.
            limitPriceRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(c);
                    alert.setTitle(dialogTitle);

                    final EditText input = new EditText(c);
                    // No signed flag, so a negative price cannot be typed.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    // Pre-filled from limitPrice, which must be non-null here.
                    input.setText(limitPrice.toString());
                    input.setSelection(input.getText().length());

                    alert.setView(input);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // An empty field, or text that is not a number such as ".", leaves the
                            // current price unchanged
                            if (input.getText().toString().equalsIgnoreCase("")) {
                                return;
                            }
                            try {
                                limitPrice = Double.parseDouble(input.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            ((TradeActivity) c).setLimit(limitPrice.toString());
                            // Redraws so the options row shows the new price.
                            notifyDataSetChanged();
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    alert.show();
                }
            });

            // Same flow as the limit dialog, but for stopPrice, which is reported with setStop.
            stopPriceRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(c);
                    alert.setTitle("Stop Price");

                    final EditText input = new EditText(c);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    input.setText(stopPrice.toString());
                    input.setSelection(input.getText().length());

                    alert.setView(input);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // An empty field, or text that is not a number such as ".", leaves the
                            // current price unchanged
                            if (input.getText().toString().equalsIgnoreCase("")) {
                                return;
                            }
                            try {
                                stopPrice = Double.parseDouble(input.getText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            ((TradeActivity) c).setStop(stopPrice.toString());
                            notifyDataSetChanged();
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    alert.show();
                }
            });

            // A tap on the stop value text runs nothing.
            stopValue.setClickable(true);
            stopValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            timeInForceValue.setClickable(true);
            // Offers four fixed choices. The pick is sent to TradeActivity and also stored
            // locally, so the redraw shows it at once.
            timeInForceValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String[] listItems = {"Day", "Good Till Canceled", "Pre Market", "Post Market"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(c);
                    builder.setTitle("Time in Force");
                    builder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((TradeActivity) c).setTimeInForce(listItems[i]);
                            timeInForce = listItems[i];
                            notifyDataSetChanged();
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            // Taps on the order-type and time-in-force rows reuse the dialogs attached to their
            // value texts.
            orderTypeRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    debitType.callOnClick();
                }
            });

            timeinforceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeInForceValue.callOnClick();
                }
            });

            orderTypeText.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            debitType.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

            stopPriceText.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            stopValue.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

            limitPriceText.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            limitPriceValue.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

            timeInForceText.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            timeInForceValue.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());

            LinearLayout mainLayout = row.findViewById(R.id.tradeOptionMain);
            mainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());

        }

        return row;
    }

    /**
     * Replaces the order, the per-row symbols and the legs, and recomputes the row count. The list
     * is not redrawn here.
     */
    public void setLegs(NewOrder newOrder, ArrayList<String> symbol) {
        this.newOrder = newOrder;
        this.symbol = symbol;
        this.legs = newOrder.getLegs();
        this.mSize = newOrder.getLegs().size() + 1;
        Log.d("", "");
    }

    /**
     * Changes only the stored type; the next bind of the options row uses it.
     */
    public void setOrderType(String type) {
        this.type = type;
    }

    /**
     * This and the three setters below also write the given side and position effect to the first
     * leg, so they need at least one leg.
     */
    public void setValueOrderType(String type, String side, String marketstatus) {
        this.type = type;
        legs.get(0).setSide(side);
        legs.get(0).setPositionEffect(marketstatus);
    }

    /**
     * Passing true for multilegupdate makes net orders show this price instead of the computed
     * summary.
     */
    public void setLimitPrice(Double limitPrice, String side, String marketstatus, Boolean multilegupdate) {
        this.limitPrice = limitPrice;
        legs.get(0).setSide(side);
        multiLegUpdated = multilegupdate;
        legs.get(0).setPositionEffect(marketstatus);
    }

    public void setStopPrice(Double stopPrice, String side, String marketstatus) {
        this.stopPrice = stopPrice;
        legs.get(0).setSide(side);
        legs.get(0).setPositionEffect(marketstatus);
    }

    public void setTimeInForce(String timeInForce, String side, String marketstatus) {
        this.timeInForce = timeInForce;
        legs.get(0).setSide(side);
        legs.get(0).setPositionEffect(marketstatus);
    }

    /**
     * Stores the quantity text only; no leg quantity is changed.
     */
    public void setQuantity(String qty, String side, String marketstatus) {
        this.numberofshares = qty;
    }

    /**
     * Sums a signed bid-side value over all legs. Buy legs add their bid and sell legs subtract
     * their ask, each times quantity and divided by the value findGCD returns for the leg
     * quantities. The absolute value of the sum is returned.
     */
    Double bidCalculate() {

        total = 0.0;
        symbolSe = "";

        // Quantities come from the same legs, in the order the loop below walks them.
        Double[] array = OtherParsers.getSharedInstance().loadQuantityFromLegs(legs);

        Double result = Common.sharedInsance.findGCD(array, array.length);

        for (int i=0; i < legs.size(); i++)
        {
            String side = legs.get(i).getSide();
            Double qty = legs.get(i).getQuantity();

            // Option legs are priced by their option symbol, or by the plain symbol when the
            // option symbol is empty; other legs always use the plain symbol.
            if (legs.get(i).getClassS().equalsIgnoreCase("option"))
            {
                symbolSe = legs.get(i).getOption_symbol();

                if (symbolSe.equalsIgnoreCase("")){
                    symbolSe = legs.get(i).getSymbol();
                }
            }
            else {
                symbolSe = legs.get(i).getSymbol();
            }

            // Quotes are filtered by exact, case-sensitive symbol match. The subscription is
            // disposed as soon as subscribe returns, so only quotes delivered during that call are
            // counted.
            legs.get(i).getQuote().map(list -> list.stream().filter(item-> item.getSymbol().equals(symbolSe)).collect(Collectors.toList())).subscribe(foundQuotes -> {
                // A leg with no matching quote adds nothing to the sum.
                if (side.contains("buy"))
                {
                    if (foundQuotes.size()> 0)
                    {
                        Quote quote = foundQuotes.get(0);
                        Double bid = 0.0;
                        Double total_option = 0.0;

                        bid = quote.getBid();

                        // Non-option prices are scaled down by 100
                        if (!OptionDecoder.sharedInstance.whetherOption(symbolSe))
                            bid /= 100;

                        // Example: with result 1, a buy option leg with bid 2.00 and quantity 1
                        // adds 2.00; a sell option leg with ask 0.80 then subtracts 0.80, leaving
                        // 1.20.
                        total_option = (bid * qty)/result;
                        total += total_option;
                    }
                }
                else
                {
                    if (foundQuotes.size()> 0) {
                        Quote quote = foundQuotes.get(0);

                        Double ask = 0.0;

                        ask = quote.getAsk();

                        if (!OptionDecoder.sharedInstance.whetherOption(symbolSe))
                            ask /= 100;

                        Double total_option = (ask * qty)/result;
                        total -= total_option;
                    }
                }

            }).dispose();
        }

        // The sign is dropped, so calculateDebitCreditBid sees only magnitudes, never negative
        // values.
        return Math.abs(total);
    }

    /**
     * Mirror of bidCalculate: buy legs add their ask and sell legs subtract their bid, with the
     * same symbol choice, divisor and one-shot quote read, and the absolute value is returned.
     */
    Double askCalculate() {

        askTotal = 0.0;

        Double[] array = OtherParsers.getSharedInstance().loadQuantityFromLegs(legs);

        Double result = Common.sharedInsance.findGCD(array, array.length);


        for (int i=0; i < legs.size(); i++)
        {
            String side = legs.get(i).getSide();
            // Same rule as in bidCalculate: option legs fall back to the plain symbol when the
            // option symbol is empty.
            askSymbol = legs.get(i).getSymbol();
            if (legs.get(i).getClassS().equalsIgnoreCase("option")) {

                askSymbol = legs.get(i).getOption_symbol();

                if (askSymbol.equalsIgnoreCase("")){
                    askSymbol = legs.get(i).getSymbol();
                }
            }
            else
            {
                askSymbol = legs.get(i).getSymbol();
            }

            Double qty = legs.get(i).getQuantity();


            legs.get(i).getQuote().map(list -> list.stream().filter(item-> item.getSymbol().equals(askSymbol)).collect(Collectors.toList())).subscribe(foundQuotes -> {
                if (side.contains("buy"))
                {
                    if (foundQuotes.size()> 0)
                    {
                        Quote quote = foundQuotes.get(0);
                        Double ask = 0.0;
                        Double total_option = 0.0;

                        ask = quote.getAsk();

                        if (!OptionDecoder.sharedInstance.whetherOption(askSymbol))
                            ask /= 100;

                        // Example for a non-option leg: ask 150.00 becomes 1.50, and with quantity
                        // 10 and result 10 the leg adds 1.50 * 10 / 10 = 1.50.
                        total_option = (ask * qty)/result;
                        askTotal += total_option;
                    }
                }
                else
                {
                    if (foundQuotes.size() > 0) {
                        Quote quote = foundQuotes.get(0);

                        Double bid = 0.0;

                        bid = quote.getBid();

                        if (!OptionDecoder.sharedInstance.whetherOption(askSymbol))
                            bid /= 100;

                        Double total_option = (bid * qty)/result;
                        // Continuing the earlier pair: buy ask 2.10 minus sell bid 0.70 gives
                        // 1.40, against 1.20 from bidCalculate.
                        askTotal = askTotal - total_option;
                    }
                }

            }).dispose();
        }

        return Math.abs(askTotal);
    }


    /**
     * Asks for confirmation, then removes the leg by symbol through TradeActivity; the index is
     * the one stored in the button tag when the row was bound.
     */
    void showAlert(Context c, final int index) {
        new AlertDialog.Builder(c)
                .setMessage("Are you sure you want to remove this leg?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((TradeActivity)c).removeLeg(legs.get(index).getSymbol());
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Both totals are computed even before any options row exists; only writing the results needs
     * the summary views.
     */
    void calculateDebitCreditBid() {

        Double bid = bidCalculate();
        Double ask = askCalculate();

        // Lower total goes to the bid view and higher to the ask view. With bid 1.20 and ask 1.40
        // the row shows 1.20, 1.40 and mid 1.30.
        Double minValue = Math.min(bid, ask);
        Double maxValue = Math.max(bid, ask);
        Double midValue = (bid + ask) / 2.0;

        // Null until the options row has been bound at least once.
        if (txtDebitBid == null) {
            return;
        }

        txtDebitBid.setText(Common.sharedInsance.formatNumber(minValue));
        txtDebitAsk.setText(Common.sharedInsance.formatNumber(maxValue));
        txtDebitMid.setText(Common.sharedInsance.formatNumber(midValue));

        // Totals are never negative, so Credit labels appear when bid is above ask, and Debit
        // labels when ask is at least bid. Zero is the exception: with both totals 0 the else
        // branch gives Credit Bid, Credit Ask and Credit Mid. For example, 1.20 against 1.40 gives
        // Debit Bid, Debit Ask and Debit Mid.
        if (bid > ask) {
            txtDebitBidLabel.setText(ask > 0 ? "Credit Bid" : "Debit Bid");
            txtDebitAskLabel.setText(bid > 0 ? "Credit Ask" : "Debit Ask");
            txtDebitMidLabel.setText(midValue > 0 ? "Credit Mid" : "Debit Mid");
        } else {
            txtDebitBidLabel.setText(bid > 0 ? "Debit Bid" : "Credit Bid");
            txtDebitAskLabel.setText(ask > 0 ? "Debit Ask" : "Credit Ask");
            txtDebitMidLabel.setText(midValue > 0 ? "Debit Mid" : "Credit Mid");
        }
    }

    public void setSide(String side) {
    }
}
