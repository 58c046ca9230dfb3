/*
 * Lists ask entries, then a single spread row, then bid entries, each as price, size and time
 * columns. getCount adds one for the spread row, and getView and getItem map a position into the
 * two lists by comparing it with the ask count: with 3 asks and 2 bids there are 6 rows, positions
 * 0 to 2 are asks, 3 is the spread, and 4 and 5 map to bids 0 and 1. Time cells turn
 * epoch-millisecond strings into HH:mm:ss in the device's time zone.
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
import com.tallevo.rho.ui.Model.Streaming.Stream;
import com.tallevo.rho.utilities.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class StreamOtherTimeAdapter extends BaseAdapter {

	private ArrayList<Stream> askStreams;
	private ArrayList<Stream> bidStreams;
	private Context context;

	public StreamOtherTimeAdapter(Context context, ArrayList<Stream> askStreams, ArrayList<Stream> bidStreams) {
		this.context = context;
		this.askStreams = askStreams;
		this.bidStreams = bidStreams;
	}

	@Override
	public int getCount() {
		return askStreams.size() + bidStreams.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		// Positions past the ask count skip the spread row, hence the extra minus one.
		if (i > askStreams.size()) {
			return bidStreams.get(i - askStreams.size() - 1);
		} else {
			return askStreams.get(i);
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the XML layout file for the list item
		View rowView = inflater.inflate(R.layout.stream_other_time_sales_row, viewGroup, false);

		TextView lblPriceValue = (TextView) rowView.findViewById(R.id.lblPriceValue);
		TextView lblSizeValue = (TextView) rowView.findViewById(R.id.lblSizeValue);
		TextView lblTimeValue = (TextView) rowView.findViewById(R.id.lblTimeValue);

		// The spread row follows the asks. It uses the last ask entry and shows its ask minus bid:
		// ask 1.25 and bid 1.20 give 0.05.
		if (i == askStreams.size()) {
			// With no asks, position 0 is the spread row and askStreams.get(-1) throws; the catch
			// leaves the row showing NBBO with empty size and time.
			try {

				lblPriceValue.setText("NBBO");
				lblPriceValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());

				Stream askStream = askStreams.get(i - 1);
				double spread = askStream.getAsk() - askStream.getBid();
				lblSizeValue.setText(Common.sharedInsance.formatNumber(spread));
				lblSizeValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

				lblTimeValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
				lblTimeValue.setText("Spread");

			} catch (Exception ignored) {
			}
		} else {

			try {

				lblTimeValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
				lblPriceValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());

				String date = "";
				Integer size = 0;
				Double price = 0d;

				if (i > askStreams.size()) {
					Stream bidStream = this.bidStreams.get(i - askStreams.size() - 1);
					size = bidStream.getBidsz();
					price = bidStream.getBid();
					date = bidStream.getBiddate();
					// Bid sizes use the positive color and ask sizes, below, the negative one.
					lblSizeValue.setTextColor(ThemeManager.sharedInsance.theme.getPositiveInformationLabelColor());
				} else if (i < askStreams.size()) {
					Stream askStream = this.askStreams.get(i);
					size = askStream.getAsksz();
					price = askStream.getAsk();
					date = askStream.getAskdate();
					lblSizeValue.setTextColor(ThemeManager.sharedInsance.theme.getNegativeInformationLabelColor());
				}

				// The view named lblPriceValue gets the size and lblSizeValue gets the formatted
				// price.
				lblPriceValue.setText(size + "");
				lblSizeValue.setText(Common.sharedInsance.formatNumber(price));

				// Formatting Time.
				Calendar timestamp = Calendar.getInstance();
				// Long.valueOf throws on an empty or non-numeric date; the catch prints it and the
				// time label stays unset, while price and size are already shown.
				timestamp.setTimeInMillis(Long.valueOf(date));
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				lblTimeValue.setText(sdf.format(timestamp.getTime()));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return rowView;

	}
}
