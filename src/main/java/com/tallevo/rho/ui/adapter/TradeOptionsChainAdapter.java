/*
 * Renders an option chain as rows of last price, percent change, bid, ask and strike, shading each
 * row by whether the contract is in or out of the money against lastPrice. In spread mode each row
 * shows a check button whose tag holds 0 or 1; tapping it adds or removes that quote in spreadData
 * and posts the list through observerList1 for observers to react to. Rows are recycled through
 * the ViewHolder kept as the view tag, so checkmark state and colors are rewritten on each bind.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.tallevo.rho.Decoder.OtherParsers;
import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.utilities.Common;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class TradeOptionsChainAdapter extends BaseAdapter {
	
	private Context context;
	private List<Quote> item;
	/**
	 * The underlying price compared with each strike; it is unboxed in those comparisons, so it
	 * must be non-null before rows of type call or put are bound.
	 */
	private Double lastPrice;
	private Boolean isSpread = false;
	/**
	 * Quotes the user has checked for a spread; this same list object is what gets posted to
	 * observerList1.
	 */
	private ArrayList<Quote> spreadData = new ArrayList<>();
	/**
	 * Carries the checked quotes to observers; postValue delivers on the main thread, so getValue
	 * may lag a click by one post.
	 */
	public MutableLiveData<ArrayList<Quote>> observerList1 = new MutableLiveData();
	public PublishSubject<ArrayList<Quote>> data = PublishSubject.create();
	
	public TradeOptionsChainAdapter() {
	
	}
	public TradeOptionsChainAdapter(Context context, List<Quote> items, Double lastPrice) {
		
		this.context = context;
		this.item = items;
		this.lastPrice = lastPrice;
	}
	
	public void setIsSpread(Boolean isSpread) {
		this.isSpread = isSpread;
	}
	/**
	 * @return The number of items in the list
	 */
	public int getCount() {
		return item.size();
	}
	
	/**
	 * @param position the position of the item
	 *
	 * @return The data at the specified position
	 */
	public Object getItem(int position) {
		return item.get(position);
	}
	
	/**
	 * @param position the position of the item
	 *
	 * @return The id of the item at the specified position
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means nothing to recycle, so the row is inflated and its child views cached
		// in a ViewHolder; otherwise the cached holder is read back from the tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.trade_chain_list_item, parent, false);
			holder = new ViewHolder();
			holder.chainMain = (LinearLayout) view.findViewById(R.id.chainMain);
			holder.btnCheckmark = (ImageButton) view.findViewById(R.id.btnCheckmark);
			holder.txtLast = (TextView) view.findViewById(R.id.txtLast);
			holder.txtPerChange = (TextView) view.findViewById(R.id.txtPerChange);
			holder.txtBid = (TextView) view.findViewById(R.id.txtBid);
			holder.txtAsk = (TextView) view.findViewById(R.id.txtAsk);
			holder.txtStrike = (TextView) view.findViewById(R.id.txtStrike);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Setting the values for our list item views.
		Quote deal = item.get(position);
		// holder is assigned in two branches, so it is not effectively final and cannot be
		// captured by the click listener; this copy can.
		ViewHolder finalHolder = holder;
		holder.btnCheckmark.setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
		if (isSpread) {
			holder.btnCheckmark.setVisibility(View.VISIBLE);
			
			// With an empty spreadData, the button is shown unchecked.
			if (spreadData != null && spreadData.size() > 0) {
				// A non-empty result from filtering spreadData by this row's symbol marks the row
				// as checked, so a recycled row shows the state of its new contract rather than
				// its old one.
				List<Quote> list = OtherParsers.getSharedInstance().filterCheckedMarkOption(spreadData, deal.getSymbol());
				if (list.size() > 0) {
					holder.btnCheckmark.setImageResource(R.drawable.yellowcheck);
					holder.btnCheckmark.setTag(R.drawable.yellowcheck);
					// The click handler reads this tag as text, so 1 means checked and 0
					// unchecked.
					holder.btnCheckmark.setTag(1);
				} else {
					holder.btnCheckmark.setImageResource(R.drawable.spreadoptoin);
					holder.btnCheckmark.setTag(0);
				}
			} else {
				holder.btnCheckmark.setImageResource(R.drawable.spreadoptoin);
				holder.btnCheckmark.setTag(0);
			}
		} else {
			holder.btnCheckmark.setImageResource(R.drawable.spreadoptoin);
			holder.btnCheckmark.setTag(0);
			holder.btnCheckmark.setVisibility(View.GONE);
			// Once a post has been delivered, observerList1 holds the spreadData list itself, so
			// clearing it also empties spreadData when spread mode is off.
			if(observerList1.getValue()!=null)
			observerList1.getValue().clear();
		}
		
		holder.btnCheckmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalHolder != null && finalHolder.btnCheckmark != null && finalHolder.btnCheckmark.getTag() != null) {
					if (finalHolder.btnCheckmark.getTag().toString().equals("0")) {
						// when tag is 0 then add contract to list
						if (spreadData.size() > 3) {
							// do nothing
						} else {
							// This branch runs only while spreadData holds at most 3 quotes, so at
							// most 4 can be checked; a further tap does nothing and the button
							// stays unchecked.
							finalHolder.btnCheckmark.setImageResource(R.drawable.yellowcheck);
							finalHolder.btnCheckmark.setTag(R.drawable.yellowcheck);
							finalHolder.btnCheckmark.setTag(1);
							spreadData.add(item.get(position));
							observerList1.postValue(spreadData);
						}
						
					} else {
						// when tag is 1 then remove contract from list
						finalHolder.btnCheckmark.setImageResource(R.drawable.spreadoptoin);
						finalHolder.btnCheckmark.setTag(R.drawable.spreadoptoin);
						finalHolder.btnCheckmark.setTag(0);
						// Removal matches by symbol, and spreadData is replaced with the returned
						// list, which is then posted.
						spreadData = OtherParsers.getSharedInstance().removeFromArrayList(spreadData, item.get(position).getSymbol());
						observerList1.postValue(spreadData);
					}
				}
			}
		});
		
		// Setting the text for the TextViews.
		if (Double.valueOf(deal.getLast()) != 0) {
			holder.txtLast.setText(Common.sharedInsance.formatNumber(deal.getLast()));
			holder.txtPerChange.setText(Common.sharedInsance.formatNumber(deal.getChange_percentage()) + "%");
		} else {
			holder.txtLast.setText("");
			holder.txtPerChange.setText("");
		}
		
		
		// A call is in the money when its strike is at or below lastPrice: with lastPrice 100,
		// strike 95 is in and 105 is out. Types other than call or put keep whatever colors the
		// recycled row had.
		if (deal.getOption_type().equalsIgnoreCase("call")) {
			if (deal.getStrike() <= lastPrice) {
				holder.chainMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getInTheMoneyColor());
				holder.txtLast.setTextColor(ThemeManager.sharedInsance.theme.getInTheMoneyValueColor());
				holder.txtBid.setTextColor(ThemeManager.sharedInsance.theme.getInTheMoneyValueColor());
				holder.txtAsk.setTextColor(ThemeManager.sharedInsance.theme.getInTheMoneyValueColor());
				holder.txtStrike.setTextColor(ThemeManager.sharedInsance.theme.getInTheMoneyValueColor());
				
			} else {
				holder.chainMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getOutOfTheMoneyColor());
				holder.txtLast.setTextColor(ThemeManager.sharedInsance.theme.getOutTheMoneyValueColor());
				holder.txtBid.setTextColor(ThemeManager.sharedInsance.theme.getOutTheMoneyValueColor());
				holder.txtAsk.setTextColor(ThemeManager.sharedInsance.theme.getOutTheMoneyValueColor());
				holder.txtStrike.setTextColor(ThemeManager.sharedInsance.theme.getOutTheMoneyValueColor());
			}
			
		}
		
		if (deal.getOption_type().equalsIgnoreCase("put")) {
			// A put is the reverse, in the money at or above lastPrice: with lastPrice 100, strike
			// 105 is in and 95 is out.
			if (deal.getStrike() >= lastPrice) {
				holder.chainMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getInTheMoneyColor());
				holder.txtLast.setTextColor(ThemeManager.sharedInsance.theme.getInTheMoneyValueColor());
				holder.txtBid.setTextColor(ThemeManager.sharedInsance.theme.getInTheMoneyValueColor());
				holder.txtAsk.setTextColor(ThemeManager.sharedInsance.theme.getInTheMoneyValueColor());
				holder.txtStrike.setTextColor(ThemeManager.sharedInsance.theme.getInTheMoneyValueColor());
			} else {
				holder.chainMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getOutOfTheMoneyColor());
				holder.txtLast.setTextColor(ThemeManager.sharedInsance.theme.getOutTheMoneyValueColor());
				holder.txtBid.setTextColor(ThemeManager.sharedInsance.theme.getOutTheMoneyValueColor());
				holder.txtAsk.setTextColor(ThemeManager.sharedInsance.theme.getOutTheMoneyValueColor());
				holder.txtStrike.setTextColor(ThemeManager.sharedInsance.theme.getOutTheMoneyValueColor());
			}
		}
		
		holder.txtBid.setText(Common.sharedInsance.formatNumber(deal.getBid()));
		holder.txtAsk.setText(Common.sharedInsance.formatNumber(deal.getAsk()));
		holder.txtStrike.setText(StringParser.getSharedInstance().currencyFormatterOption(deal.getStrike()));
		// Setting the color.
		holder.txtPerChange.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(String.valueOf(deal.getChange_percentage()))));
		
		if (deal.getOption_type().equalsIgnoreCase("call")) {
		}
		
		return view;
	}
	
	// Creating the ViewHolder pattern.
	static class ViewHolder {
		TextView txtLast;
		TextView txtPerChange;
		TextView txtBid;
		TextView txtAsk;
		TextView txtStrike;
		LinearLayout chainMain;
		ImageButton btnCheckmark;
	}
	
	
	/**
	 * Replaces the quotes and the price compared with strikes; the caller must call
	 * notifyDataSetChanged for rows to redraw.
	 */
	public void setValue(List<Quote> items, Double currentPrice) {
		this.item = items;
		this.lastPrice = currentPrice;
	}
}
