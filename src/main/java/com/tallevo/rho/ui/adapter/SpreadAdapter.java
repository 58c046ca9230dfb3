/*
 * Builds one row per quote in spreadableList, showing the option name and expiration decoded from
 * its symbol, then subscribes the row to liveData so its change label updates whenever a list
 * holding the same symbol arrives. Each row keeps its own subscription as its view tag, and that
 * subscription is disposed if the view is later passed back as convertView.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.rho.Decoder.OptionDecoder;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.Model.Quote;
import com.tallevo.rho.utilities.Common;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SpreadAdapter extends BaseAdapter {
	ArrayList<Quote> spreadableList;
	Context context;
	Observable<List<Quote>> liveData;

	public SpreadAdapter(Context context, ArrayList<Quote> spreadableList, Observable<List<Quote>> liveData) {
		this.context = context;
		this.spreadableList = spreadableList;
		this.liveData = liveData;
	}

	/**
	 * Replaces the list that getCount and getView read; it does not call notifyDataSetChanged, so
	 * the caller must do that for the list to redraw.
	 */
	public void setSpreadableList(ArrayList<Quote> spreadableList) {
		this.spreadableList = spreadableList;
	}

	@Override
	public int getCount() {
		return spreadableList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled view still carries the subscription of its earlier row; disposing it stops
		// that subscription from writing into labels of a row no longer shown. A fresh row is
		// inflated below either way.
		if (convertView != null && convertView.getTag() instanceof Disposable) {
			((Disposable) convertView.getTag()).dispose();
		}

		// Inflate the XML layout file for the list item
		View rowView = inflater.inflate(R.layout.custom_spread_list_item, parent, false);

		// Set the text for the list item
		TextView lblOptionName = (TextView) rowView.findViewById(R.id.lblOptionName);
		TextView lblExpirationDate = (TextView) rowView.findViewById(R.id.lblExpirationDate);
		TextView lblChangeLabel = (TextView) rowView.findViewById(R.id.lblChangeLabel);

		lblOptionName.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
		lblExpirationDate.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

		Quote spreadable = spreadableList.get(position);

		lblOptionName.setText(OptionDecoder.sharedInstance.optionParseWithoutDate(spreadable.getSymbol()));
		lblExpirationDate
				.setText(OptionDecoder.sharedInstance.parseOnlyDate(spreadable.getSymbol()) + " Exp");
		rowView.setTag(liveData.subscribe(quotes -> {
			List<Quote> matchingSpreadables = quotes.stream()
					.filter(spd -> spd.getSymbol().equalsIgnoreCase(spreadable.getSymbol())).collect(Collectors.toList());
			// Only the first quote whose symbol matches ignoring case is used; an emission without
			// a match leaves the label as it was, so it stays blank until a match arrives.
			if (matchingSpreadables.size() > 0) {
				Quote spd = matchingSpreadables.get(0);
				lblChangeLabel.setText(Common.sharedInsance.formatNumberWithComma(spd.getChange()) + " ("
						+ Common.sharedInsance.formatNumberWithComma(spd.getChange_percentage()) + "%" + ")");
				// The color follows the sign of the change, read through its string form as a
				// float.
				lblChangeLabel.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(spd.getChange() + "")));
			}

		}));
		return rowView;
	}
}
