/*
 * Shows a web page in a WebView that is created in code, with the action bar styled from the
 * current theme. onCreate builds and shows a progress spinner. Each onResume builds a fresh
 * WebView, clears cookies, enables JavaScript and loads the page. When loading finishes, a script
 * hides the element with id 'header' and the spinner is dismissed. The spinner is also dismissed
 * on back, and the menu's cancel item dismisses it and closes the activity.
 */
package com.tallevo.rho.Remote;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.utilities.Common;
import com.kaopiz.kprogresshud.KProgressHUD;

public class CryptoWebActivity extends AppCompatActivity {

    /**
     * Created in onCreate, and shared by the page-finished callback, back handling and the cancel
     * item, each of which checks it for null.
     */
    private KProgressHUD mProgressView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Spins indefinitely, can be cancelled by the user, and dims the screen behind it by half.
        mProgressView = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // getSupportActionBar is used without a null check, so the activity theme must provide an
        // action bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()));

        if(Common.sharedInsance.getBooleanPreference(this, "darkTheme")){
            // The title colour is inserted as the theme's hex string inside an HTML font tag;
            // Html.fromHtml turns it into styled text.
            getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ThemeManager.sharedInsance.theme.getNavigationTextColor()+"'>Tradier Crypto</font>"));
        }else  {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ThemeManager.sharedInsance.theme.getNavigationTextColor()+"'>Tradier Crypto</font>"));
        }


        // The spinner stays visible until onPageFinished, the back button or the cancel item
        // dismisses it.
        if(mProgressView != null){
            mProgressView.show();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new WebView is built and set as the content view on every resume, replacing the
        // previous one, so returning to the activity reloads the page.
        final WebView mWebView = new WebView(this);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates to WebViewClient's default, so link navigation stays inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Running this after each finished load hides the page element with id 'header';
                // pages without that element would throw inside the script, not in the app.
                String js = "javascript:(function() { document.getElementById('header').style.display='none';})()";
                mWebView.loadUrl(js);
                if(mProgressView != null){
                    mProgressView.dismiss();
                }

            }
        });

        // Clearing all cookies before loading means every resume starts the page without a stored
        // session.
        CookieManager.getInstance().removeAllCookies(null);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.loadUrl("https://tradier.com/products/crypto");
        // The content view is set after loadUrl; loading proceeds asynchronously either way.
        setContentView(mWebView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismissing after super still runs, because super.onBackPressed only schedules the
        // finish.
        if(mProgressView != null){
            mProgressView.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.login_menu, menu);
        // The "Done" label is white on the dark theme and black otherwise, chosen by the same
        // "darkTheme" preference key.
        if(Common.sharedInsance.getBooleanPreference(this, "darkTheme")){
            menu.findItem(R.id.cancel).setTitle(Html.fromHtml("<font color='#FFFFFF'>Done</font>"));
        }
        else {
            menu.findItem(R.id.cancel).setTitle(Html.fromHtml("<font color='#000000'>Done</font>"));
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the cancel item; any other item goes to the default handling.
        if (item.getItemId() == R.id.cancel) {
            if(mProgressView != null){
                mProgressView.dismiss();
            }
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
