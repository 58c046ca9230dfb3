/*
 * Main screen that swaps one tab fragment at a time into frame_layout through a bottom navigation
 * bar. onCreate starts a Play flexible-update check and sets up the shared Tradier client with the
 * stored access token. It then applies the saved light or dark theme, wires the navigation bar,
 * shows a spinner and asks the static view model to load dashboard data. When that load calls
 * onDataAvailable, the dashboard is shown and the spinner dismissed. Theme changes arrive over
 * EventBus, but only between onStart and onStop. The static selectedFragment is written by tab
 * taps and the load callback, read in onResume and cleared in onDestroy.
 */
package com.tallevo.rho.ui;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.tallevo.rho.R;
import com.tallevo.rho.Remote.Tradier.Tradier;
import com.tallevo.rho.Theme.MessageEvent;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.interfaces.IDataCallback;
import com.tallevo.rho.ui.activities.SymbolSearchActivity;
import com.tallevo.rho.ui.fragments.DashboardFragment;
import com.tallevo.rho.ui.fragments.SettingsFragment;
import com.tallevo.rho.ui.fragments.ViewModel.DashboardViewModel;
import com.tallevo.rho.ui.fragments.WatchListFragment;
import com.tallevo.rho.ui.fragments.accountdetails.OrdersFragment;
import com.tallevo.rho.ui.fragments.advancedorders.AdvancedOrderFragment;
import com.tallevo.rho.ui.fragments.discover.DiscoverFragment;
import com.tallevo.rho.ui.fragments.watchlist.StocksFragment;
import com.tallevo.rho.utilities.Common;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main3Activity extends AppCompatActivity implements InstallStateUpdatedListener, IDataCallback {
    /**
     * Created in onCreate, which registers this activity as its install-state listener; onDestroy
     * unregisters it.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Passed to startUpdateFlowForResult; onActivityResult only forwards to super and never checks
     * it.
     */
    private int REQUEST_CODE_FLEXI_UPDATE = 17362;

    BottomNavigationView bottomNavigationView;
    /**
     * Static, so every instance of this activity shares it and it outlives recreation; each
     * onCreate calls loadDashBoardPreferences on it again.
     */
    public static DashboardViewModel viewModel = new DashboardViewModel();
    /**
     * A single dashboard instance is created with the activity and reused by both the dashboard
     * tab and onDataAvailable; onResume checks whether this exact instance is added.
     */
    DashboardFragment dashboardFragment = DashboardFragment.newInstance();
    private KProgressHUD mProgressView = null;

    /**
     * Static, so it holds the fragment chosen by any instance until onDestroy sets it back to
     * null.
     */
    public static Fragment selectedFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The info request is asynchronous, and its result is handled only in the success listener
        // below.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        mProgressView = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        // The listener is registered before any update flow starts, so onStateUpdate sees every
        // install status change, including DOWNLOADED.
        appUpdateManager.registerListener(this);
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Both conditions are required; if an update is available but only the immediate type
            // is allowed, nothing is started.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    updateApp(appUpdateInfo);
                } catch (IntentSender.SendIntentException e) {
                    // If the update flow cannot be launched, the error is only logged and the
                    // screen carries on normally.
                    e.printStackTrace();
                }
            }
        });

        // The shared client gets its token and JSON content type here, before any tab fragment is
        // attached and able to issue requests.
        Tradier.sharedInstance.setValue(this, Common.sharedInsance.getListPreference(this, "access_token"), Tradier.CONTENT_JSON);
        MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");

        // The up arrow shows while the support back stack has at least one entry and hides once it
        // is empty; pressing it pops an entry in onOptionsItemSelected.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportActionBar().setHomeButtonEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setHomeButtonEnabled(false);
                }
            }
        });

        bottomNavigationView = findViewById(R.id.navigation);
        // ThemeManager must be set here, before theme.getNavigationColor() is read below, or the
        // bar and action bar would take colours from whatever theme was set earlier.
        if (Common.sharedInsance.getBooleanPreference(this, "darkTheme")) {
            ThemeManager.sharedInsance.setDarkTheme();
            bottomNavigationView.setItemIconTintList(getResources().getColorStateList(R.color.nav_item_state_list_dark));
            bottomNavigationView.setItemTextColor(getResources().getColorStateList(R.color.nav_item_state_list_dark));
        } else {
            bottomNavigationView.setItemIconTintList(getResources().getColorStateList(R.color.nav_item_state_list));
            bottomNavigationView.setItemTextColor(getResources().getColorStateList(R.color.nav_item_state_list));
            ThemeManager.sharedInsance.setTheme();
        }
        bottomNavigationView.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()));
        getSupportActionBar().setTitle("");

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each branch reapplies the tints from the stored preference and the colours from
                // the current theme, then picks selectedFragment. The shared replace below commits
                // that choice. An id not listed here leaves selectedFragment as it was, so the
                // previous fragment is replaced again.
                switch (item.getItemId()) {

                    case R.id.action_dashboard:
                        getSupportActionBar().show();
                        setBottomBarTheme();
                        bottomNavigationView.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()));
                        // Only the dashboard and settings tabs stop the stock timers; the other
                        // tabs leave them running.
                        StocksFragment.stopTimers();

                        if (Common.sharedInsance.getBooleanPreference(Main3Activity.this, "darkTheme")) {
                            // The font tag has no text inside it, so the dashboard title is blank
                            // in either theme.
                            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'></font>"));
                        } else {
                            getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'></font>"));
                        }
                        // The dashboard reuses the same instance each time, while every other tab
                        // gets a freshly created fragment.
                        selectedFragment = dashboardFragment;

                        break;
                    case R.id.action_advanced_orders:

                        // The theme's text colour is inserted as-is into the font tag's color
                        // attribute, and Html.fromHtml then styles the title text with it.
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='"  + ThemeManager.sharedInsance.theme.getNavigationTextColor() + "'>Trade</font>"));

                        setBottomBarTheme();
                        bottomNavigationView.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()));
                        getSupportActionBar().show();
                        selectedFragment = new AdvancedOrderFragment();
                        break;
                    case R.id.action_discover:

                        setBottomBarTheme();
                        bottomNavigationView.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()));
                        getSupportActionBar().show();
                        // Rebuilding the options menu makes onPrepareOptionsMenu run again, so the
                        // search icon is recoloured for the current theme.
                        supportInvalidateOptionsMenu();
                        selectedFragment = new DiscoverFragment();
                        if (Common.sharedInsance.getBooleanPreference(Main3Activity.this, "darkTheme")) {
                            getSupportActionBar().setTitle(Html.fromHtml("<font color='"  + ThemeManager.sharedInsance.theme.getNavigationTextColor() + "'>Discover</font>"));
                        } else {
                            getSupportActionBar().setTitle(Html.fromHtml("<font color='"  + ThemeManager.sharedInsance.theme.getNavigationTextColor() + "'>Discover</font>"));
                        }
                        break;

                    case R.id.action_watchlist:
                        setBottomBarTheme();
                        bottomNavigationView.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()));
                        selectedFragment = WatchListFragment.newInstance();
                        getSupportActionBar().show();
                        break;
                    case R.id.action_settings:
                        setBottomBarTheme();
                        bottomNavigationView.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()));
                        getSupportActionBar().show();
                        StocksFragment.stopTimers();
                        selectedFragment = SettingsFragment.newInstance();
                        if (Common.sharedInsance.getBooleanPreference(Main3Activity.this, "darkTheme")) {
                            getSupportActionBar().setTitle(Html.fromHtml("<font color='"  + ThemeManager.sharedInsance.theme.getNavigationTextColor() + "'>Menu</font>"));
                        } else {
                            // In light mode the Menu title uses a fixed black instead of the
                            // theme's text colour.
                            getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>Menu</font>"));
                        }
                        break;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Without addToBackStack, switching tabs never adds back stack entries, so the up
                // arrow stays hidden after plain tab switches.
                transaction.replace(R.id.frame_layout, selectedFragment);
                // A plain commit is used here because taps only arrive while the activity is
                // running, before its state is saved.
                transaction.commit();

                // Returning true makes the bar show the tapped item as selected.
                return true;
            }
        });

        if (mProgressView != null) {
            mProgressView.show();
        }
        // The activity is passed for both arguments; as an IDataCallback it receives
        // onDataAvailable once the load has finished.
        viewModel.loadDashBoardPreferences(this, this);

        if (mProgressView != null && !mProgressView.isShowing()) {
            mProgressView.show();
        }

    }

    @Override
    public void onDataAvailable() {
        // The callback may come from a background thread, so the fragment swap and the spinner
        // dismissal are posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedFragment = dashboardFragment;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_layout, selectedFragment);
                // The callback can arrive after the activity has saved its state; a plain commit
                // would throw IllegalStateException then, while this accepts that the change may
                // be lost.
                transaction.commitAllowingStateLoss();

                if (mProgressView != null) {
                    mProgressView.dismiss();
                }
            }
        });

    }

    /**
     * EventBus delivers these events on the main thread, and only while the activity is registered
     * between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        // A marketOpen message is ignored here. Any other message is read as a dark-theme flag:
        // "true" selects dark, and every other text selects light.
        if (!messageEvent.getMessage().equals("marketOpen")) {

            if (messageEvent.getMessage().equals("true")) {
                bottomNavigationView.setItemTextColor(getResources().getColorStateList(R.color.nav_item_state_list_dark));
                bottomNavigationView.setItemIconTintList(getResources().getColorStateList(R.color.nav_item_state_list_dark));
                // Only ThemeManager and the bar change here; the darkTheme preference is left
                // untouched, and setBottomBarTheme reads that preference on the next tab tap.
                ThemeManager.sharedInsance.setDarkTheme();
            } else {
                bottomNavigationView.setItemTextColor(getResources().getColorStateList(R.color.nav_item_state_list));
                bottomNavigationView.setItemIconTintList(getResources().getColorStateList(R.color.nav_item_state_list));
                ThemeManager.sharedInsance.setTheme();
            }

            bottomNavigationView.setBackgroundColor(ThemeManager.sharedInsance.theme.getNavigationColor());
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()));

        }
    }

    /**
     * Sets only the item text and icon tints from the stored preference; callers set the
     * background colours themselves.
     */
    void setBottomBarTheme() {
        if (Common.sharedInsance.getBooleanPreference(this, "darkTheme")) {
            bottomNavigationView.setItemTextColor(getResources().getColorStateList(R.color.nav_item_state_list_dark));
            bottomNavigationView.setItemIconTintList(getResources().getColorStateList(R.color.nav_item_state_list_dark));
        } else {
            bottomNavigationView.setItemTextColor(getResources().getColorStateList(R.color.nav_item_state_list));
            bottomNavigationView.setItemIconTintList(getResources().getColorStateList(R.color.nav_item_state_list));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop are paired; any theme events sent while the
        // activity is stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The null check covers menus that do not contain a search item.
        if (menu.findItem(R.id.action_search) != null) {
            menu.findItem(R.id.action_search).setIcon(ThemeManager.sharedInsance.theme.getSearchIcon());
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pops the support back stack; the listener set up in onCreate hides the arrow
                // once the stack is empty.
                getSupportFragmentManager().popBackStack();
                return true;
            case R.id.action_search:
                Intent intent = new Intent(this, SymbolSearchActivity.class);
                startActivity(intent);
                return true;

            case R.id.filterOrder:
                OrdersFragment.showFilterDialog(this);
                return true;

            case R.id.viewSymbol:
                // Returning false lets the framework go on to offer this item to the fragments'
                // own onOptionsItemSelected.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed()

    {
        try {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Checks what actually sits in the container right now, which may differ from the static
        // selectedFragment.
        Boolean isDashboardShown = getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof DashboardFragment;

        if (selectedFragment instanceof DashboardFragment) {

            if (DashboardFragment.getAllowRefresh() && isDashboardShown) {
                // This only runs when the container holds a DashboardFragment other than the field
                // instance, for example one created by an earlier refresh here. A fresh instance
                // then replaces it, and the flag is cleared so each refresh request is handled
                // once.
                if (!dashboardFragment.isAdded()) {

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame_layout, DashboardFragment.newInstance());
                    transaction.commit();
                    DashboardFragment.setAllowRefresh(false);
                }
            }
        }
    }

    // start the flexible update flow
    void updateApp(AppUpdateInfo appUpdateInfo) throws IntentSender.SendIntentException {
        // Starts Play's flexible update UI; the download continues while the app is in use, and
        // its progress reaches onStateUpdate.
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQUEST_CODE_FLEXI_UPDATE);
    }

    @Override
    public void onStateUpdate(@NonNull InstallState installState) {
        // Statuses other than DOWNLOADED are ignored; a finished download triggers the restart
        // prompt.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    }

    public void setTitle(String title) {
        // The title is inserted into the HTML without escaping, so any markup characters in it are
        // parsed as tags.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + ThemeManager.sharedInsance.theme.getNavigationTextColor() + "'>" + title + "</font>"));
    }

    private void popupSnackbarForCompleteUpdate() {
        // LENGTH_INDEFINITE keeps the prompt on screen until its action is tapped or it is
        // dismissed.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        // completeUpdate installs the downloaded update, which restarts the app.
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops install-state callbacks to a destroyed activity. The static field is
        // cleared so it no longer holds the fragment, and through it this activity.
        appUpdateManager.unregisterListener(this);
        selectedFragment = null;
        super.onDestroy();
    }

}
