/*
 * Shows one news article, fetched by the id passed in the launching intent. onCreate builds the
 * request address and calls loadOrHistoryData, which shows a loading state and passes the request
 * to AQueryHelper. The response comes back in onloadOrHistoryDataCallback as a cached file, which
 * is parsed into a News object. refreshUI then renders that object as HTML in a WebView. Failures
 * show an error or a deleted-news tip, and onLoadFromError repeats the load.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.model.News;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.LogDebugUtil;

import java.io.File;

import org.json.JSONObject;

/** 资讯内容 */
public class NewsDetailActivity extends AbstractBaseActivity implements ILoadData {
	public static final String EXP = "exp";
	/**
	 * Key for both the intent extra and the saved state that carry the news id.
	 */
	public static final String ID = "id";

	private WebView info_webview_text = null; // 文本
	private AQuery aquery;
	/**
	 * Parsed article; it is null until a load succeeds, and refreshUI draws nothing while it is
	 * null.
	 */
	private News information;
	private String id;
	/**
	 * Request address: INFO_URL followed by the id, so id 42 gives INFO_URL + "42".
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id = getIntent().getStringExtra(ID);
		// Without an id there is nothing to request, so the activity closes before inflating its
		// layout; the return also skips initViews and the load.
		if (TextUtils.isEmpty(id)) {
			finish();
			return;
		}
		setContentView(R.layout.trade_news_web);
		initViews();

		navi.setTitle(R.string.news_detail);

		aquery = new AQuery(this);

		url = TradeUrlConfig.INFO_URL + id;
		loadOrHistoryData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the id from the launching intent rather than the field, so the key holds whatever
		// extra started the activity.
		outState.putString(ID, getIntent().getStringExtra(ID));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate has already run by now and rebuilt url from the intent extra, so this only
		// overwrites the id field.
		id = savedInstanceState.getString(ID);
	}

	@Override
	public void loadOrHistoryData() {
		// Shows the loading state first; the callback below replaces it with the content, an
		// error, or a tip.
		loadingHelp.onLoading();
		AQueryHelper.loadOrHistoryData(aquery, url, this, false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cache,
			AjaxStatus status) {
		// Any HTTP code other than 200 shows the error state; onLoadFromError retries by calling
		// loadOrHistoryData again.
		if (status.getCode() != 200) {
			loadingHelp.onError();
			return;
		}

		try {
			// The body is read from the cache file, and the body's own status string then decides
			// the outcome: "200" means a real article, and anything else shows the deleted-news
			// tip.
			String json = TradeFileUtils.readDataFromFile(cache);
			JSONObject jsonObject = new JSONObject(json);
			String statusStr = jsonObject.getString("status");
			if ("200".equals(statusStr)) {
				loadingHelp.dismiss();

				information = News.newInstance(jsonObject);
				refreshUI();
			} else {
				loadingHelp.showOtherTipNoProgress(R.string.news_delete);
			}

		} catch (Exception e) {
			// Any read or parse failure, including a missing status field, is logged and treated
			// like a deleted article.
			LogDebugUtil.v("JSON", e.toString());
			loadingHelp.showOtherTipNoProgress(R.string.news_delete);
		}
	}

	protected void refreshUI() {
		if (information != null) {
			info_webview_text.getSettings().setDefaultTextEncodingName("UTF-8");
			info_webview_text.getSettings().setDefaultFontSize(16);
			// The base URL is null, so the page is loaded from a string with no address of its own
			// to resolve relative links against.
			info_webview_text.loadDataWithBaseURL(null, rebuildHtml(information), "text/html", "UTF-8", null);

		}
	}


	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void initViews() {
		info_webview_text = (WebView) findViewById(R.id.news_webview_text);
		// Every tapped link is sent out as an ACTION_VIEW chooser instead of loading here;
		// returning true keeps this WebView on the article.
		info_webview_text.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				Intent mIntent = Intent.createChooser(i, ""); // 从应用选择框 有没有合适的应用
				IntentHelper.startActivityWithAnim(NewsDetailActivity.this, mIntent);
				LogDebugUtil.v("FAN", url);
				return true;
			}
		});
	}

	/**
	 * Fills a fixed template by plain text replacement, with no escaping, so markup inside the
	 * article text is rendered as HTML.
	 */
	public String rebuildHtml(News information) {
		String res = "<!DOCTYPE html><html><head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<meta name=\"viewport\" content=\"width=device-width,inital-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no;\" />"
				+ "<style>"
				+ "body{background:#fff;width:100%;overflow-x:hidden;"
				+ "font-size:14px;"
				+ "margin: 0;"
				+ "padding: 0;"
				+ "}"
				+ " .layout{left:0;overflow:hidden;position:relative;top:0;width:100%;z-index:10;background:#E0DFD7;}"
				+ ".lay-main{margin:0 auto;padding:0;background:#e0dfd7;}"
				+ "section{display: block;margin: 0;padding: 0;}"
				+ ".pageNews{padding-top: 0px;}"
				+ ".lay-c{ background:#fff;}"
				+ ".Detail{padding:1em 20px;word-break: break-all;word-wrap: break-word;}"
				+ ".Detail p{padding: 0;margin:10px auto;line-height:1em;"
				+ "font-size:14px;"
				+ " line-height:1.5em;"
				+ "color:#636363;}"
				+ ".Detail h2{font-size:22px;text-align:left;margin: 0;padding: 0;}"
				+ ".Detail .time{color:#999;font-size:12px;}"
				+ ".Detailbox{overflow:hidden;zoom:1;}"
				+ "img{max-width: 100%; border: medium none;}"
				+ "</style></head><body><div id=\"warp\" class=\"layout\"><div class=\"lay-main pageNews\">"
				+ "<section>"
				+ "<div class=\"lay-c\">"
				+ "<div class=\"Detail\">"
				+ "<h2>%title%</h2>"
				+ "<div class=\"time\">%time%</div>"
				+ "<div class=\"Detailbox\"><p>%text%</p></div>"
				+ "</div>"
				+ "</div>"
				+ "</section>"
				+ "</div></div>"
				+ "</body></html>";

		// Replacements run in order, so a title that contains the literal %time% or %text% is
		// itself filled by the later steps.
		res = res.replace("%title%", information.tit);
		res = res.replace("%time%", information.ctime);
		res = res.replace("%text%", information.text);

		return res;
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadOrHistoryData();
	}
}
