/*
 * Renders a balance list of section headers and label/value entries, picking a layout per Item by
 * isSection() and taking all colors from the shared ThemeManager theme. Entries titled Unrealized
 * P/L or Realized P/L (case ignored) get their value parsed back into a number, reformatted as
 * currency and colored by ChangeDirection. All other values are shown as given, in the value label
 * color.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevo.rho.Decoder.StringParser;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.ChangeDirection;
import com.tallevo.rho.ui.fragments.accountdetails.EntryItem;
import com.tallevo.rho.ui.fragments.accountdetails.Item;
import com.tallevo.rho.ui.fragments.accountdetails.SectionItem;

import java.util.ArrayList;

public class BalanceAdapter extends BaseAdapter
{
    /**
     * The backing list is held by reference; getCount and getView read it directly, so changes to
     * it appear on the next rebind.
     */
    private ArrayList<Item> item;
    private Context context;
   private ArrayList<Item> originalItem;
   public BalanceAdapter()
    {

    }

    public BalanceAdapter(Context context,ArrayList<Item> item)
    {
        this.context = context;
        this.item=item;
    }

    @Override
    public int getCount()
    {
        return item.size();
    }

    @Override
    public Object getItem(int position)
    {
        return item.get(position);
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


        // A fresh view is inflated on every call and convertView is ignored, so section and entry
        // layouts never get mixed up when rows are recycled.
        View itemView;


        if (item.get(position).isSection())
        {
            itemView = inflater.inflate(R.layout.balance_layout_section, parent, false);

            TextView tvSectionTitle = (TextView) itemView.findViewById(R.id.tvSectionTitle);
            RelativeLayout sectionMainLayout=(RelativeLayout) itemView.findViewById(R.id.sectionMainLayout);

            tvSectionTitle.setText(((SectionItem) item.get(position)).getTitle());
            tvSectionTitle.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            sectionMainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
            itemView.findViewById(R.id.sectionTopView).setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());

        }

        else
        {
            itemView = inflater.inflate(R.layout.balance_layout_item, parent, false);

            TextView tvItemTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);
            TextView txtValue=  (TextView) itemView.findViewById(R.id.txtValue);

            tvItemTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            String mTitleText=((EntryItem) item.get(position)).getTitle();
            tvItemTitle.setText(mTitleText);


           itemView.findViewById(R.id.rowDivider).setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            RelativeLayout itemMainLayout=(RelativeLayout) itemView.findViewById(R.id.itemMainLayout);
            itemMainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
            txtValue.setText(((EntryItem) item.get(position)).getValue());

            if(mTitleText.equalsIgnoreCase("Unrealized P/L")||mTitleText.equalsIgnoreCase("Realized P/L"))
            {
                // Drop the leading currency symbol and the thousands separators
                String mAmt =((EntryItem) item.get(position)).getValue().substring(1);
                if(mAmt!=null)
                {
                    // Example: "$1,234.50" loses its first character and becomes "1,234.50".
                    // Splitting on commas gives "1" and "234.50", which join to "1234.50" and
                    // parse to 1234.5f. Text that is still not numeric after this makes
                    // Float.parseFloat throw NumberFormatException.
                    String valueArray[] = mAmt.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (String value : valueArray) {
                        sb.append(value);
                    }
                    mAmt = sb.toString();

                    // The same parsed float feeds both the currency text and the ChangeDirection
                    // color, so a P/L label and its color always come from one number.
                    String app_currency_format = StringParser.getSharedInstance().currencyFormatter(Float.parseFloat(mAmt));
                    txtValue.setText(app_currency_format);
                    txtValue.setTextColor(ChangeDirection.COLOR.getColor(Float.parseFloat(mAmt)));
                }
            }


            else
            {
                // Only the two P/L rows take a change-based color; every other entry uses the
                // theme's value label color.
                txtValue.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor());
            }
        }
        return itemView;
    }


}
