package com.veldania.souyue.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links in the WebView; tel:, sms: and mailto: links go to the phone's own apps.
 */
public class CustomWebViewClient extends WebViewClient {

    private final Activity activity;

    public CustomWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These schemes go to other apps and are never loaded in the WebView.
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no app on this device can handle the link
            }
            // True: the WebView does not try the link itself, even when no app took it.
            return true;
        }
        // Every other link is loaded here, so it stays in this WebView.
        view.loadUrl(url);
        return true;
    }
}
