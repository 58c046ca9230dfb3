/*
 * Selects each bottom-navigation item in turn on the main screen. For each one, it waits until the
 * fragment in frame_layout is of the paired class, resumed and visibly shown.
 */
package com.tallevo.rho.start;


import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallevo.rho.R;
import com.tallevo.rho.RhoTest;
import com.tallevo.rho.ui.Main3Activity;
import com.tallevo.rho.ui.fragments.DashboardFragment;
import com.tallevo.rho.ui.fragments.SettingsFragment;
import com.tallevo.rho.ui.fragments.WatchListFragment;
import com.tallevo.rho.ui.fragments.advancedorders.AdvancedOrderFragment;
import com.tallevo.rho.ui.fragments.discover.DiscoverFragment;

import org.junit.Test;

/** Each bottom tab of the main screen shows its fragment. */
public class TabsTest extends RhoTest {
    @Test
    public void eachTabShowsItsFragment() {
        Main3Activity main = dashboard();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        // This array and the one below are paired by index. The dashboard comes last, so it is
        // reached by returning from another tab.
        int[] tabs = {R.id.action_advanced_orders, R.id.action_discover, R.id.action_watchlist, R.id.action_settings, R.id.action_dashboard};
        Class<?>[] shown = {AdvancedOrderFragment.class, DiscoverFragment.class, WatchListFragment.class, SettingsFragment.class, DashboardFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            // The class is copied into a local variable so the lambda can capture it.
            Class<?> type = shown[i];
            waitFor(type.getSimpleName(), () -> {
                Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                // Checking the type alone would also pass for a fragment that is still attaching,
                // so the resumed and shown state is required as well.
                return type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isShown();
            });
        }
    }
}
