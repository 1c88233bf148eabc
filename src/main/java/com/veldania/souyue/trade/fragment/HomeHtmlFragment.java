/*
 * Shows the web page at the navigation bar's address and lets that page's script open native
 * screens through a bridge object. The inflated view is wired up first: the WebView gets its
 * settings, the bridge and a page client, and a loading helper is created. Then onViewCreated
 * starts the load. The page client records each address where a page starts. Each redirect method
 * checks that address against the home host before it puts the given id into an Intent and starts
 * the screen with an animation.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.trade.activity.ADDetailActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.activity.NewsListActivity;
import com.veldania.souyue.trade.activity.ProductsListActivity;
import com.veldania.souyue.trade.activity.SRPDetailActivity;
import com.veldania.souyue.trade.activity.ShareNewsDetailActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.common.HomeFragmentFactory;
import com.veldania.souyue.trade.net.HomeJSInterface;
import com.veldania.souyue.trade.ui.helper.IntentHelper;

import java.util.List;

@SuppressLint("ValidFragment")
public class HomeHtmlFragment extends SRPFragment implements HomeJSInterface {

	/**
	 * Assigned in inits from the inflated layout, so it stays null until onCreateView has run.
	 */
	private WebView photo_webview;

	/** The address of the page shown, as the page client heard it start (read on the bridge's thread). */
	private volatile String pageUrl;

	public List<String> imageUrls;

	public HomeHtmlFragment(Context context, NavigationBar nav) {
		super(context, nav);
	}

	public HomeHtmlFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On recreation, nav is replaced by the one saved under "nav", so the address loaded in
		// onViewCreated comes from saved state.
		if (savedInstanceState != null) {
			nav = (NavigationBar) savedInstanceState
					.getSerializable("nav");
		}
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		View root = inflater.inflate(R.layout.trade_home_html, container, false);
		// Runs before onViewCreated, so the settings, bridge and page client are in place before
		// any page starts loading.
		inits(root);
		return root;
	}

	/**
	 * Left empty because content arrives through the WebView load started in onViewCreated, not
	 * through this hook.
	 */
	@Override
	public void loadData() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (this.photo_webview != null) {
			// Starting this load fires onPageStarted, which sets the first pageUrl that ownPage
			// compares against.
			photo_webview.loadUrl(nav.url());
		}
	}

	@Override
	protected void inits(View view) {
		photo_webview = (WebView) view.findViewById(R.id.webview);
		initWebView();
		createPBHelper(view.findViewById(R.id.ll_data_loading), nav);
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus as) {
		// Any failed request for this screen switches the loading area to its network-error state.
		pbHelper.showNetError();
	}

	private void initWebView() {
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

		// 页面通过 "syh" 对象回调本类的跳转方法
		photo_webview.addJavascriptInterface(this, "syh");
		// Page client for the load: it tracks the page address and hides the loading view once a
		// page finishes.
		photo_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Overwritten on every navigation, including links that leave the home host, so
				// ownPage always judges the page currently starting.
				pageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pbHelper.goneLoading();
			}
		});
	}

	/** Whether the page shown comes from the host of the page this screen loads: only its script may open screens. */
	private boolean ownPage() {
		// Before any page has started, pageUrl is null and the check passes. Otherwise the hosts
		// must match: if nav.url() has host h and the page moved to host g, this returns false.
		// TextUtils.equals also counts two null hosts as equal.
		return pageUrl == null || TextUtils.equals(Uri.parse(nav.url()).getHost(), Uri.parse(pageUrl).getHost());
	}

	@Override
	@JavascriptInterface
	public void redirectAd(String igid, String ad_id) {
		// Every redirect method begins with this guard, so a call from a foreign page returns
		// without starting anything.
		if (!ownPage()) return;
		Intent i = new Intent(getActivity(), ADDetailActivity.class);
		i.putExtra("id", ad_id);
		IntentHelper.startActivityWithAnim(getActivity(), i);
	}

	@Override
	@JavascriptInterface
	public void redirectProduct(String igid, String pro_id) {
		if (!ownPage()) return;
		Intent prodDetail = new Intent(getActivity(), SupplyDetailActivity.class);
		prodDetail.putExtra("id", pro_id);
		IntentHelper.startActivityWithAnim(getActivity(), prodDetail);
	}

	@Override
	@JavascriptInterface
	public void redirectProductCate(String igid, String cate_id) {
		if (!ownPage()) return;

		Intent intent = new Intent(getActivity(), ProductsListActivity.class);
		intent.putExtra("CID", cate_id);
		intent.putExtra("ProductsListActivity", 0);
		IntentHelper.startActivityWithAnim(getActivity(), intent);

	}

	@Override
	@JavascriptInterface
	public void redirectNews(String igid, String news_id) {
		if (!ownPage()) return;

		if (HomeFragmentFactory.isTeaHome()) {
			Intent newsDetail = new Intent(getActivity(),
					ShareNewsDetailActivity.class);
			newsDetail.putExtra("id", news_id);
			IntentHelper.startActivityWithAnim(getActivity(), newsDetail);
		} else {
			Intent newsDetail = new Intent(getActivity(),
					ShareNewsDetailActivity.class);
			newsDetail.putExtra("id", news_id);
			IntentHelper.startActivityWithAnim(getActivity(), newsDetail);
		}
	}

	@Override
	@JavascriptInterface
	public void redirectNewsSec(String igid, String sec_id) {
		if (!ownPage()) return;
		Intent news = new Intent(getActivity(), NewsListActivity.class);
		news.putExtra("FLAG", sec_id);
		IntentHelper.startActivityWithAnim(getActivity(), news);
	}

	@Override
	@JavascriptInterface
	public void loadingFinished() {
		// Bridge calls arrive on a WebView background thread, so the view change is posted to the
		// UI thread instead of being made here.
		photo_webview.post(new Runnable() {
			@Override
			public void run() {
				pbHelper.goneLoading();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void redirectSrpNews(String igid, String url) {
		if (!ownPage()) return;
		Intent srpIntent = new Intent(getActivity(),SRPDetailActivity.class);
    	// This passes the page-supplied URL, not an id, to the detail screen under the
    	// "SRPDetailActivity" key.
    	srpIntent.putExtra("SRPDetailActivity", url);
    	IntentHelper.startActivityWithAnim(getActivity(), srpIntent);
	}

	@Override
	@JavascriptInterface
	public void redirectMembers(String kw, String igid) {
		if (!ownPage()) return;
		// Only igid reaches the contact screen; kw is not forwarded.
		Intent i = new Intent(getActivity(), ContactDetailActivity.class);
		i.putExtra("igid", igid);
		IntentHelper.startActivityWithAnim(getActivity(), i);
	}

}
