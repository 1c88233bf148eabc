package com.veldania.souyue.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldania.souyue.activity.VerticalSearchActivity;

/**
 * The search screen's page client: tells the screen when a page starts, ends or fails, and hands
 * it the links it opens itself (showimage://).
 */
public class VerticalWebViewClient extends WebViewClient {

    private final VerticalSearchActivity activity;

    public VerticalWebViewClient(VerticalSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.toLowerCase().startsWith("showimage")) {
            activity.shouldOverrideUrlLoading(view, url);
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.onReceivedError();
    }
}
