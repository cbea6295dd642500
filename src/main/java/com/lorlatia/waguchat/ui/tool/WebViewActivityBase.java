/*
 * Loads the "url" extra in a WebView with JavaScript on, keeps link navigation inside the view,
 * and shows each page's own title in the header. Back steps through the WebView history before it
 * closes the screen.
 */
package com.lorlatia.waguchat.ui.tool;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * In-app browser for the "url" extra; also opened from registration (user agreement).
 */
public class WebViewActivityBase extends ActivityBase {
    private WebView mWebView;

    public WebViewActivityBase() {
        // Called in the constructor, so it takes effect before super.onCreate runs.
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView title = findViewById(R.id.tv_title_center);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        title.setText(R.string.screen_web);
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would go to an external browser; this default
        // client keeps them in the view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Replaces the fixed screen_web title once a page reports its own.
                title.setText(text);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, back returns to the second page, then the first,
        // and only then finishes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
