/*
 * Shows a web page whose URL arrives in the FLAG intent extra. onCreate sets the layout and nav
 * bar title, then inits finds the WebView, configures it through initWebView and loads the URL.
 * The loading indicator is dismissed in onCreate and again when the page finishes.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldania.meichuantai6.R;

public class SRPDetailActivity extends AbstractBaseActivity
{
    public static final String FLAG  = "SRPDetailActivity";  	//传递页面url的 key值 
    
    private WebView photo_webview;										 // 展示页面的webview      
    /**
     * Static, so it is shared by every instance; each call to inits overwrites it.
     */
    private static String url; // 页面url
    

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    		super.onCreate(savedInstanceState);
    		setContentView(R.layout.trade_srp_detail_html);//设置整个页面的布局样式layout     
    		loadingHelp.dismiss();
    		navi.setTitle(R.string.news_detail);//设置标题    		
    		navi.hideRightBtn();//隐藏掉titile上的右侧按钮    		
    		inits();
    }
    
	/**
	 * Method inits 初始化webview并加载url
	 */
	public void inits()
	{	        
        photo_webview = (WebView)findViewById(R.id.webview);//获取展示页面的webview

        url = getIntent().getStringExtra(FLAG);//获得传过来的url	
        
        // Settings and the client are applied before loadUrl so the onPageFinished callback is in
        // place for this load.
        initWebView();
        
        if (photo_webview != null)
        {
        	photo_webview.loadUrl(url);
        }
	}
	
	/**
	 * Method initWebView 初始化webview
	 */
	public void initWebView()
	{
		WebSettings ws = photo_webview.getSettings();
		
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(false);
		ws.setDefaultTextEncodingName("UTF-8");
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setAllowFileAccess(false);
		ws.setPluginsEnabled(true);
		ws.setSaveFormData(true);
		ws.setLoadsImagesAutomatically(true);
		
		photo_webview.setWebViewClient(new WebViewClient()
        {
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Hides the loading indicator once the page has loaded.
				loadingHelp.dismiss();
			}
        });
	}
	
	/**
	 * Method loadingFinished 页面加载完成，取消进度条
	 */
	public void loadingFinished()
	{
		loadingHelp.dismiss();
	}

}
