package com.veldania.souyue.ui.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.veldania.souyue.net.UrlConfig;

/**
 * The app's WebView: JavaScript on, with the app's bridge (JavascriptInterface) under the name
 * "JavascriptInterface"; the screen sets a listener for each bridge call it handles. Only the app's own
 * pages (see showsOwnPage) reach the listeners.
 */
public class CustomWebView extends WebView {

    /** The hosts of the app's own pages (UrlConfig's API, web and search hosts). */
    private static final String[] OWN_HOSTS = {Uri.parse(UrlConfig.HOST).getHost(),
            Uri.parse(UrlConfig.HOMP_PAGE_URL).getHost(), Uri.parse(UrlConfig.search2x).getHost()};

    private final JavascriptInterface bridge = new JavascriptInterface();
    private boolean loading;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        bridge.web = this;
        addJavascriptInterface(bridge, "JavascriptInterface");
    }

    /**
     * Whether the page shown is one of the app's own: from one of its hosts, or the HTML a screen loads
     * itself (no address of its own). Asked on the main thread.
     */
    boolean showsOwnPage() {
        String url = getUrl();
        if (url == null || "about:blank".equals(url)) return true;
        String host = Uri.parse(url).getHost();
        for (String own : OWN_HOSTS) {
            if (own.equals(host)) return true;
        }
        return false;
    }

    /** Whether a page is being loaded (from loadUrl until the page client hears it finished). */
    public boolean isLoading() {
        return loading && getProgress() < 100;
    }

    @Override
    public void loadUrl(String url) {
        loading = true;
        super.loadUrl(url);
    }

    @Override
    public void stopLoading() {
        loading = false;
        super.stopLoading();
    }

    public void setButtonListener(JavascriptInterface.ButtonListener l) {
        bridge.buttonListener = l;
    }

    public void setImagesListener(JavascriptInterface.ImagesListener l) {
        bridge.imagesListener = l;
    }

    public void setGotoSrpListener(JavascriptInterface.GotoSrpListener l) {
        bridge.gotoSrpListener = l;
    }

    public void setGotoShareListener(JavascriptInterface.GotoShareListener l) {
        bridge.gotoShareListener = l;
    }

    public void setOpenAdListener(JavascriptInterface.OpenAdListener l) {
        bridge.openAdListener = l;
    }

    public void setOnJSClickListener(JavascriptInterface.OnJSClickListener l) {
        bridge.onJSClickListener = l;
    }

    public void setCookeiListener(JavascriptInterface.SetLocalCookieListener l) {
        bridge.setLocalCookieListener = l;
    }

    public void getCookeiListener(JavascriptInterface.GetLocalCookieListener l) {
        bridge.getLocalCookieListener = l;
    }

    public void setReadNovelDictionaryListener(JavascriptInterface.ReadNovelDictionaryListener l) {
        bridge.readNovelDictionaryListener = l;
    }

    public void setReadNovelContentListener(JavascriptInterface.ReadNovelContentListener l) {
        bridge.readNovelContentListener = l;
    }

    public void setDownLoadNoverListener(JavascriptInterface.DownloadNovelListener l) {
        bridge.downloadNovelListener = l;
    }

    public void setDownLoadRadioListener(JavascriptInterface.DownloadRadioListener l) {
        bridge.downloadRadioListener = l;
    }
}
