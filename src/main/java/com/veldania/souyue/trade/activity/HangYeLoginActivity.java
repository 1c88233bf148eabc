/*
 * Shows a web login form and waits for the page to call back through a JavaScript interface. When
 * that call reports type "4", the activity returns the user fields to its caller with result code
 * 24 and finishes. Links load inside the same web view, and the last requested URL is remembered
 * for refresh. The progress helper switches between the loading, content and network-error views.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.utils.StringUtils;

public class HangYeLoginActivity extends BaseActivity implements ProgressBarHelper.ProgressBarClickListener,DontObfuscateInterface {

    private TextView activity_bar_title;
    private ProgressBarHelper pbHelp;
    private CustomWebView mWebView;
    private String urlNow;
    private TextView text_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_china_login);

        activity_bar_title = (TextView) findView(R.id.activity_bar_title);
        activity_bar_title.setText(R.string.hangye_login);

        text_btn = (TextView) findView(R.id.text_btn);
        text_btn.setVisibility(View.INVISIBLE);
        
        initWebView();
        mWebView.loadUrl("http://www.login-portal.example/space/indexn.php?op=syh_loginform");
    }
    
    private void initWebView()
    {
        pbHelp = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        
        mWebView = (CustomWebView) findViewById(R.id.hangye_login_webView);
        pbHelp.showLoading();
        pbHelp.setProgressBarClickListener(this);
        // Registers this activity under the JavaScript name "syh" so page scripts can call
        // hyzglogin. On recent Android versions, only methods annotated with JavascriptInterface
        // can be reached this way.
        mWebView.addJavascriptInterface(this, "syh");
        
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Records every requested URL, blank ones included, so clickRefresh reloads the
                // last page. Returning true keeps navigation inside this web view, and URLs
                // starting with about:blank are not loaded.
                urlNow = url;
                if (!TextUtils.isEmpty(url) && !url.startsWith("about:blank"))
                {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stopping and clearing the view leaves no partial page behind the network-error
                // view.
                view.stopLoading();
                view.clearView();
                pbHelp.showNetError();
            }
        });
        
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                if (newProgress > 70)
                {
                    // The loader is hidden only while a network is available, so when offline the
                    // loading view stays shown.
                    if (Http.isNetworkAvailable())
                    {
                        pbHelp.goneLoading();
                    }
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        // Back walks the web history first; only when there is no history does the default
        // handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
        {
            mWebView.goBack();
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }    

    @Override
    public void clickRefresh()
    {
        pbHelp.showLoading();
        // Falls back to the login form when no link has been requested yet.
        if (StringUtils.isEmpty(urlNow))
        {
            mWebView.loadUrl("http://www.login-portal.example/space/indexn.php?op=syh_loginform");
        }
        else
        {
            mWebView.loadUrl(urlNow);
        }
    }

    @JavascriptInterface
    public void hyzglogin(String uid, String nick, String logo, String syuid, String type)
    {
        // Any other type value is ignored and the page stays open. On type "4", uid, nick, logo,
        // syuid and type are passed back as extras with result code 24.
        if(type.equals("4"))
        {
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            intent.putExtra("nick", nick);
            intent.putExtra("logo", logo);
            intent.putExtra("syuid", syuid);
            intent.putExtra("type", type);
            setResult(24, intent);
            finish();
        }
    }

    
}
