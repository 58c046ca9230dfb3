/*
 * Runs the broker's OAuth sign-in in a WebView and returns the authorization code to the calling
 * activity. The sign-in URL is built from the intent extras, a fixed scope and a new random state.
 * The WebView client checks each navigation for the redirect URI.
 */
package com.tallevo.rho.Remote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.rho.Remote.Tradier.TradierOperations;
import com.tallevo.rho.utilities.EndPoints;

import java.util.UUID;

/**
 * Shows the broker's sign-in page for the extras consumer_key and redirect_uri. When the page
 * sends the WebView to the redirect URI, the activity finishes with RESULT_OK and the extra
 * "code" taken from that URL.
 */
public class OauthLoginActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TradierOperations operations = new TradierOperations();
        operations.setAuthorizeURI(EndPoints.host("https://api.tradier.com/v1/oauth/authorize"));
        operations.setClientId(getIntent().getStringExtra("consumer_key"));
        operations.setScope("read,write,market,trade,stream");
        operations.setState(UUID.randomUUID().toString());
        final String redirectURI = getIntent().getStringExtra("redirect_uri");

        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix match, so any path or query after the redirect URI still
                // counts. Returning true stops the WebView from loading that URL.
                if (url.startsWith(redirectURI)) {
                    // getQueryParameter gives null when the URL has no code, and the result is
                    // still RESULT_OK.
                    setResult(RESULT_OK, new Intent().putExtra("code", Uri.parse(url).getQueryParameter("code")));
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The values are joined into the query without any URL encoding.
        webView.loadUrl(operations.getAuthorizeURI() + "?client_id=" + operations.getClientId()
                + "&scope=" + operations.getScope() + "&state=" + operations.getState());
        // If the user leaves before the redirect is reached, the caller gets Activity's default
        // RESULT_CANCELED with no data.
        setContentView(webView);
    }
}
