/*
 * Renders a settings list of section headers and entries, with account switches built from
 * dashboard balances. The constructor takes one snapshot of the current balances and turns it into
 * labels made of the classification plus the last four account digits. getView then chooses each
 * entry row's trailing control from its flags, text and title. Entries with a value show it as
 * text. The dark theme and touch id titles get switches that save boolean preferences, and the
 * dark theme one also posts a sticky event. Titles that match an account label get a disabled
 * switch, checked for the first account.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevo.rho.CustomViews.SwitchButton;
import com.tallevo.rho.R;
import com.tallevo.rho.Theme.MessageEvent;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.DashboardBalances;
import com.tallevo.rho.ui.fragments.DashboardFragment;
import com.tallevo.rho.ui.fragments.EntryItem;
import com.tallevo.rho.ui.fragments.Item;
import com.tallevo.rho.ui.fragments.SectionItem;
import com.tallevo.rho.utilities.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingsAdapter extends BaseAdapter {
    private static final String TAG = "SettingsAdapter";
    private Context context;
    private ArrayList<Item> item;
    private ArrayList<Item> originalItem;
    /**
     * Starts empty so that isAccountInfo finds no match when no balances were available at
     * construction.
     */
    private List<String> accountInfo = new ArrayList<>();

    public SettingsAdapter() {

    }

    public SettingsAdapter(Context context, ArrayList<Item> item) {
        this.context = context;
        this.item = item;
        getAccountInfo();
    }

    private void getAccountInfo() {
        // Reads only the subject's current value; balances that arrive later do not update the
        // labels.
        DashboardBalances[] result = DashboardFragment.getBalanceSubject().getValue();
        if (result != null) {
            if (result.length > 0) {
                accountInfo = Arrays.asList(Arrays.stream(result).map(data -> {
                    // For classification "margin" and account number "12345678" this yields
                    // "MARGIN 5678"; account numbers need at least four characters for the
                    // substring.
                    return data.getClassification().toUpperCase() + " " + data.getAccountNumber().substring(data.getAccountNumber().length() - 4);
                }).toArray(String[]::new));
            }
        }
    }

    @Override
    public int getCount() {
        return item.size();
    }
    @Override
    public Object getItem(int position) {
        return item.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is inflated fresh, so switch visibility and listeners set up for one title
        // never carry over to another row.
        View rowView = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Section rows must be SectionItem instances, since their title is read through that cast.
        if (item.get(position).isSection()) {
            rowView = inflater.inflate(R.layout.settings_layout_section, parent, false);
            TextView txtSectionTitle = rowView.findViewById(R.id.tvSectionTitle);
            RelativeLayout sectionMainLayout = rowView.findViewById(R.id.sectionMainLayout);
            txtSectionTitle.setText(((SectionItem) item.get(position)).getTitle());
            txtSectionTitle.setTextColor(ThemeManager.sharedInsance.theme.getSectionHeaderLabelColor());
            sectionMainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
            View view = rowView.findViewById(R.id.sectionTopView);
            view.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor());
        } else{
            rowView = inflater.inflate(R.layout.settings_layout_item, parent, false);
            TextView txtItemTitle = rowView.findViewById(R.id.tvItemTitle);
            TextView txtValue = rowView.findViewById(R.id.label);
            txtValue.setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
            txtItemTitle.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
            RelativeLayout itemMainLayotut = rowView.findViewById(R.id.itemMainLayout);
            itemMainLayotut.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
            View rawDivider = rowView.findViewById(R.id.rowDivider);
            rawDivider.setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());
            // Branch order matters. Number entries and entries with non-empty text show that text,
            // so a switch row needs empty text and a title matching one of the names below.
            if (item.get(position).isNumber()){
                txtValue.setVisibility(View.VISIBLE);
                txtValue.setText(item.get(position).getText());
            }
            else if (!item.get(position).getText().equals("")) {
                txtValue.setVisibility(View.VISIBLE);
                txtValue.setText(item.get(position).getText());
            }else if(item.get(position).getTitle().equalsIgnoreCase("dark theme")){
                SwitchButton darkThemeSwitchButton = rowView.findViewById(R.id.switch_button);
                // The stored state is applied before the listener is attached, so restoring it
                // does not save the preference or post an event.
                darkThemeSwitchButton.setChecked(Common.sharedInsance.getBooleanPreference(context,"darkTheme"));
                darkThemeSwitchButton.setVisibility(View.VISIBLE);
                txtValue.setVisibility(View.GONE);
                darkThemeSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        Common.sharedInsance.saveBooleanPreference(isChecked,context,"darkTheme");
                        // The event carries the preference read back after saving, as "true" or
                        // "false". It is posted sticky so that subscribers registering later still
                        // receive the latest value.
                        EventBus.getDefault().postSticky(new MessageEvent(Common.sharedInsance.getBooleanPreference(context,"darkTheme").toString()));
                    }
                });
            } else if (item.get(position).getTitle().equalsIgnoreCase("enable touch id")) {
                SwitchButton touchIdSwitchButton = rowView.findViewById(R.id.switch_button_touch_id);
                touchIdSwitchButton.setVisibility(View.VISIBLE);
                touchIdSwitchButton.setChecked(Common.sharedInsance.getBooleanPreference(context,"touch_id"));
                touchIdSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        Log.i(TAG, "Touch Id is " + ((isChecked)? "enabled": "disabled"));
                        Common.sharedInsance.saveBooleanPreference(isChecked,context,"touch_id");
                    }
                });
            } else if (isAccountInfo(item.get(position).getTitle().trim())) {
                SwitchButton touchIdSwitchButton = rowView.findViewById(R.id.switch_button);
                touchIdSwitchButton.setVisibility(View.VISIBLE);
                // Only the label at index 0 of accountInfo, from the first balance entry, starts
                // checked. Reaching this branch means isAccountInfo matched, so the list is
                // non-empty here.
                if (accountInfo.get(0).equalsIgnoreCase(item.get(position).getTitle().trim())){
                    touchIdSwitchButton.setChecked(true);
                }
                touchIdSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        Toast.makeText(context, "To change the default account that shows on the mobile app " +
                                ", please log into the Tradier DASH platform and go to your account settings.", Toast.LENGTH_SHORT).show();
                    }
                });
                // The switch is disabled, so the account state is display-only, and its listener
                // only shows a message.
                touchIdSwitchButton.setEnabled(false);
            }
            // Every non-section item is cast to EntryItem for its title, after the branches above
            // have set up its value or switch.
            txtItemTitle.setText(((EntryItem) item.get(position)).getTitle());
        }
        return rowView;
    }

    /**
     * Tests a title case-insensitively against the account labels, returning false when the list
     * is null or empty.
     */
    private boolean isAccountInfo(String keyWord){
        if (accountInfo != null){
            if (accountInfo.size() > 0){
                for (String str: accountInfo) {
                    if(str.equalsIgnoreCase(keyWord)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
