/*
 * Opens a web page in a WebView with JavaScript enabled. The URL comes from a searchResultItem
 * extra when there is one, else from source_url. Each page's title replaces the bar title once it
 * finishes loading, and the back key walks the WebView's history before leaving the screen.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.SearchResultItem;

/**
 * A web page in the app (extras source_url, page_type, or an article's searchResultItem); the title bar shows the page's title.
 */
public class WebSrcViewActivity extends FragmentActivity {

    /**
     * Intent keys; XiaoDanganWebActivity puts PAGE_URL on the intent before this onCreate reads
     * it.
     */
    public static final String PAGE_URL = "source_url";
    public static final String PAGE_TYPE = "page_type";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_src_view);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_src_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps link navigation inside this WebView and lets onPageFinished
        // update the bar title.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (view.getTitle() != null) {
                    ((TextView) findViewById(R.id.activity_bar_title)).setText(view.getTitle());
                }
            }
        });
        SearchResultItem item = (SearchResultItem) getIntent().getSerializableExtra("searchResultItem");
        // The item takes precedence whenever it is present, even if its url is null; then nothing
        // loads.
        String url = item != null ? item.url() : getIntent().getStringExtra(PAGE_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView, and only at the first page does it
        // close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
