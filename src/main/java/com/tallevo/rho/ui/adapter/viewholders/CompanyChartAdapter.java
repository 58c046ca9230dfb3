/*
 * Adapts a string array for a list view, but each row it returns is an empty FrameLayout that
 * fills its parent and gets a newly generated view id, so other code can place content into that
 * container by id. Only the array's length and entries feed getCount and getItem, and the activity
 * serves as the container's context. Ids come from generateViewId, which uses the platform
 * generator on API 17 and above and otherwise a static atomic counter shared by every instance.
 */
package com.tallevo.rho.ui.adapter.viewholders;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import java.util.concurrent.atomic.AtomicInteger;

public class CompanyChartAdapter extends BaseAdapter {

    private Context context;
    private String[] items;
    /**
     * -1 is MATCH_PARENT for both width and height; one params object is shared by every row this
     * adapter builds.
     */
    private AbsListView.LayoutParams frameLayoutParams = new AbsListView.LayoutParams(-1, -1);
    FragmentTransaction transaction;
    Activity activity;
    public CompanyChartAdapter(Context context, Activity activity, String[] items, FragmentTransaction transaction) {
        this.context = context;
        this.items = items;
        this.transaction = transaction;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Each row is an empty container with a unique id
        FrameLayout frameLayout = new FrameLayout(this.activity);
        frameLayout.setLayoutParams(frameLayoutParams);
        // Every getView call draws a new id, so a row rebuilt for the same position gets a
        // different id than before.
        frameLayout.setId(generateViewId());

        return frameLayout;
    }

    /**
     * Starts at 1 and is used only on API levels below 17.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17) {
            // Compare-and-set loop: read the counter, compute its successor, and retry if another
            // thread changed it in between, so no two callers get the same id.
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                // Example: result 0x00FFFFFF gives newValue 0x01000000, which is over the limit,
                // so the counter becomes 1 while 0x00FFFFFF is returned.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
