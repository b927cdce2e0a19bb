/*
 * Builds its WebView in code instead of from a layout, loads R.string.news_url with JavaScript on,
 * and turns up-arrow taps into back.
 */
package com.zalranix.guatemala.ui.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalranix.guatemala.R;

/**
 * Shows the news page in a WebView; links open inside it.
 */
public class NewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient a clicked link would be handed to another app; the plain client
        // keeps navigation in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.news_url));
        setContentView(webView);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The call still falls through to super after going back.
        if (android.R.id.home == item.getItemId())
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
