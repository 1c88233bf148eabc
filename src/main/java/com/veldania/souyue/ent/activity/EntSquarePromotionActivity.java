/*
 * Shows a web page whose address and optional title come from the launching intent, with a loading
 * indicator until the page finishes. onCreate sets up the indicator, then initWebView wires the
 * back button and settings and calls loadUrl; the indicator's refresh action calls loadUrl again.
 * Page scripts call back through the bridge object registered as "ent", which opens native screens
 * or hides the indicator.
 */
package com.veldania.souyue.ent.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ui.ProgressBarHelper;

public class EntSquarePromotionActivity extends BaseFragmentActivity {

	private Button goBack;
	private TextView titleView;
	private WebView webView;
	private String url;
	private String title;
	private ProgressBarHelper progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_square);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		progress = new ProgressBarHelper(this, null);
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				loadUrl();
			}
		});
		// The indicator is shown before initWebView starts the first load, so it is visible for
		// the whole initial fetch.
		progress.showLoading();
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.ent_square_web);
		goBack = (Button) findViewById(R.id.btn_goback);
		titleView = (TextView) findViewById(R.id.ent_square_title);
		if (title != null) {
			titleView.setText(title);
		}
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back steps through the web view's history first and only closes the activity
				// when there is no earlier page.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		final WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setPluginsEnabled(true);
		settings.setSaveFormData(true);
		settings.setLoadsImagesAutomatically(true);
		// Network images are held back during loading so text renders first; onPageFinished lifts
		// this block.
		settings.setBlockNetworkImage(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) { // 页面加载完毕
				// Once the page is done, images are allowed again, the indicator is hidden and the
				// web view is made visible.
				settings.setBlockNetworkImage(false);
				progress.goneLoading();
				webView.setVisibility(View.VISIBLE);
			}
		});
		loadUrl();
	}

	private void loadUrl() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The bridge is added before loadUrl so scripts on the page can find "ent" as soon as they
		// run.
		webView.addJavascriptInterface(new JsInterface(), "ent");
		webView.loadUrl(url);
	}

	/**
	 * 
	 * 提供给H5的js接口
	 * 
	 */
	class JsInterface implements DontObfuscateInterface {

		/**
		 * Each annotated method is callable from page JavaScript as ent.methodName, and most hand
		 * their arguments straight to a UIHelper screen launcher.
		 */
		@JavascriptInterface
		public void redirectEnt(long mall_id, String word) {
			// 商铺
			UIHelper.showEntHomeFromSouyue(EntSquarePromotionActivity.this,
					word, mall_id, false);
		}

		@JavascriptInterface
		public void redirectNewsCate(long cate_id) {
			// 行业频道
			UIHelper.showEntNews(EntSquarePromotionActivity.this);
		}

		@JavascriptInterface
		public void redirectGoodsCate(long cate_id, String cate_name) {
			// 频道商品列表
			UIHelper.showProductListRedirect(EntSquarePromotionActivity.this,
					cate_id, cate_name);
		}

		@JavascriptInterface
		public void redirectCommentList(int type) {
			// 点评列表
		}

		@JavascriptInterface
		public void subscribe() {
			// 领取会员卡
			UIHelper.showCard(EntSquarePromotionActivity.this,
					Card.CardColor.DEFAULT, "");
		}

		@JavascriptInterface
		public void redirectProduct(long gd_id) {
			// 商品详情
			UIHelper.showProductRedirect(EntSquarePromotionActivity.this,
					gd_id, "");
		}

		@JavascriptInterface
		public void callTelephone(String tel_num) {
			// 打电话
			UIHelper.openTelephone(EntSquarePromotionActivity.this, tel_num);
		}

		@JavascriptInterface
		public void mapLocation(double lng, double lat) {
			// 进行地图定位
			UIHelper.goToMapLocation(EntSquarePromotionActivity.this, "", "",
					lng, lat, "");
		}

		@JavascriptInterface
		public void loadingFinished() {
			// 页面数据加载完成，隐藏进度条
			runOnUiThread(new Runnable() {
				public void run() {
					progress.goneLoading();
				}
			});
		}
	}

}
