/*
 * Shows time-and-sales entries as rows of price, size and time, inflating a new row for each call.
 * The price text takes the entry's own color, and the time is an epoch-millisecond string rendered
 * as HH:mm:ss in the device's time zone.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.Streaming.StreamTimeSales;
import com.tallevo.rho.utilities.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class StreamTimeSalesAdapter extends BaseAdapter {

	private ArrayList<StreamTimeSales> items;
	private Context context;

	public StreamTimeSalesAdapter(Context context, ArrayList<StreamTimeSales> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the XML layout file for the list item
		View rowView = inflater.inflate(R.layout.stream_time_sales_row, viewGroup, false);

		TextView lblPriceValue = (TextView) rowView.findViewById(R.id.lblPriceValue);
		TextView lblSizeValue = (TextView) rowView.findViewById(R.id.lblSizeValue);
		TextView lblTimeValue = (TextView) rowView.findViewById(R.id.lblTimeValue);
		StreamTimeSales listItem = items.get(i);

		lblTimeValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
		lblPriceValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
		lblSizeValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

		lblPriceValue.setText(Common.sharedInsance.formatNumber(listItem.getPrice()));
		lblSizeValue.setText(listItem.getSize());
		// This overrides the theme color set on the price label above, so the entry's color wins.
		lblPriceValue.setTextColor(listItem.getColor());

		try {
			// Formatting Time.
			Calendar timestamp = Calendar.getInstance();
			// A non-numeric time throws here; the catch prints it and leaves the time label empty
			// while price and size are already set.
			timestamp.setTimeInMillis(Long.valueOf(listItem.getTime()));
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			lblTimeValue.setText(sdf.format(timestamp.getTime()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowView;

	}

	/**
	 * Turns a count of seconds into text: under 60 it is plain, as 45 gives 45s; under an hour it
	 * is zero-padded minutes and seconds, as 75 gives 01m 15s; otherwise hours, minutes and
	 * seconds, as 3725 gives minutes 62 and seconds 5, then hours 1 and minutes 2, so 01h 02m 05s.
	 */
	private String getFormattedTime(int time) {

		String formattedTime;

		if (time < 60) {
			// IF Being less than 1 min

			formattedTime = time + "s";

		} else {

			int minutes = time / 60;
			int seconds = time - (minutes * 60);
			String leadingZeroSecond = "";
			if (seconds < 10) {

				leadingZeroSecond = leadingZeroSecond + "0";
			}

			if (minutes < 60) {
				String leadingZeroLessHour = "";
				if (minutes < 10) {

					leadingZeroLessHour = leadingZeroLessHour + "0";
				}

				formattedTime = leadingZeroLessHour + minutes + "m " + leadingZeroSecond + seconds + "s";
			} else {

				// Hours are padded only below 10 and are not capped, so 100 hours or more print
				// with all their digits.
				int hours = minutes / 60;
				int min = minutes - (hours * 60);
				String leadingZeroHour = "";
				if (hours < 10) {

					leadingZeroHour = leadingZeroHour + "0";
				}

				String leadingZeroLessHour = "";
				if (min < 10) {

					leadingZeroLessHour = leadingZeroLessHour + "0";
				}

				formattedTime = leadingZeroHour + hours + "h " + leadingZeroLessHour + min + "m " + leadingZeroSecond + seconds
						+ "s";
			}

		}

		return formattedTime;
	}

}
