/*
 * Shows a pull-to-refresh list of supply products that is loaded page by page through
 * AQueryHelper, which returns each response as a cache file through onloadOrHistoryDataCallback.
 * The category id, keyword and list type come from the host activity's intent. The category id
 * falls back to the fragment arguments when the intent has none. The search type requests one
 * keyword URL, and every other type builds a paged product URL. The callback matches the returned
 * url against the stored request URLs, parses the JSON and updates pageIndex, hasMore and isIdel,
 * which decide whether a pull-down or pull-up starts a new request.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.adapter.SupplyAdapter;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.model.ProductCenter;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.ViewHolder;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TradeSupplyFragment1 extends PullToRefreshListFragment implements ILoadData {

	/**
	 * Total product count reported by the server, compared against the adapter's row count to
	 * decide hasMore.
	 */
	private int totalnum;
	public static final String TAG = "TradeSupplyFragment";
	public static final int TYPE_DEFAULT = -1;
	// <!--首页跳转 -->
	public static final int TYPE_INDEX = 0;
	// <!--搜索跳转-->
	public static final int TYPE_SEARCH = 1;

	private SupplyAdapter mAdapter;

	private AQuery aquery;
	/**
	 * Next page to request; starts at 1 and advances only after a page that contained products.
	 */
	private int pageIndex;
	private boolean hasMore;
	/**
	 * True when no paged request is pending: cleared before a paged request and set again when its
	 * response arrives. The search path neither checks nor changes it.
	 */
	private boolean isIdel;

	/**
	 * The most recently built URLs; the callback ignores any response whose url matches neither,
	 * so a response to a URL that has since been replaced is dropped.
	 */
	private String searchUrl;
	private String prodUrl;

	private int type = TYPE_DEFAULT;

	private String cid = "";
	private String key = "";

	/**
	 * The bundle may carry "CID", which is used only when the host activity's intent has no CID
	 * extra.
	 */
	public static TradeSupplyFragment1 newInstance(Bundle bundle) {
		TradeSupplyFragment1 f = new TradeSupplyFragment1();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aquery = new AQuery(getActivity());
		cid = getActivity().getIntent().getStringExtra("CID");
		key = getActivity().getIntent().getStringExtra("TITLE");
		// Without this extra, type stays TYPE_DEFAULT and the paged product URL is used.
		type = getActivity().getIntent().getIntExtra("ProductsListActivity",
				TYPE_DEFAULT);

		// After this fallback cid is never null, so the paged request always sends a non-null cid
		// or ptids value.
		if (TextUtils.isEmpty(cid)) {
			cid = getArguments() != null ? getArguments().getString("CID")
					: "";
			if (TextUtils.isEmpty(cid)) {
				cid = "";
			}
		}
		initFromCache();
	}

	/**
	 * Resets paging state and installs a fresh adapter before the first load, so aquery, cid, key
	 * and type must already be set.
	 */
	private void initFromCache() {
		pageIndex = 1;
		hasMore = true;
		isIdel = true;
		if (mAdapter != null) {
			mAdapter.clearData();
		}
		mAdapter = new SupplyAdapter(getActivity());
		mPullToRefreshListView.setAdapter(mAdapter);

		if (type == TYPE_SEARCH) {
			loadOrHistoryData(key);
		} else {
			loadOrHistoryData(pageIndex, false);
		}
	}

	private void loadOrHistoryData(String key) {
		if (mAdapter.getCount() <= 0) {
			loadingHelp.onLoading();
		}
		// The keyword is URI-encoded before it is appended, e.g. "a b" becomes "a%20b".
		searchUrl = TradeUrlConfig.SEARCH_PRODUCT + Uri.encode(key);
		AQueryHelper.loadOrHistoryData(aquery, searchUrl, TradeSupplyFragment1.this, false);
	}

	/**
	 * Does nothing while another paged request is pending; e.g. pageIndex 2 sends pnum="2"
	 * together with the configured page size.
	 */
	private void loadOrHistoryData(int pageIndex, boolean isForce) {
		if (isIdel) {
			if (mAdapter.getCount() <= 0) {
				loadingHelp.onLoading();
			}
			isIdel = false;
			Map<String,String> params = new HashMap<String,String>();
			params.put("pnum", "" + pageIndex);
			params.put("hy", "1");
			params.put("psize", String.valueOf(TradeUrlConfig.PRODUCT_PAGE_SIZE));
			params.put("ig",TradeUrlConfig.IGID);
			// The same cid value is sent under "cid" or "ptids", depending on the home
			// configuration.
			if(TradeUrlConfig.isHomeSuperA()){
				params.put("cid", cid);
			} else {
				params.put("ptids", cid);
			}
			params.put("qw", key);
			prodUrl = TradeUrlConfig.buildUrl(TradeUrlConfig.PRODUCTS_URL, params);
			AQueryHelper.loadOrHistoryData(aquery, prodUrl, TradeSupplyFragment1.this, isForce);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null && holder.id != null) {
			Intent i = new Intent(getActivity(), SupplyDetailActivity.class);
			i.putExtra("id", holder.id);
			IntentHelper.startActivityWithAnim(getActivity(), i);
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {

		// Category responses fill the menu adapter with one LeftMenuCate per entry of "cates".
		if (TradeUrlConfig.CATEGORY_PROD_URL.equals(url)) {
			if (status.getCode() != 200) {
				loadingHelp.onError();
			} else {
				loadingHelp.dismiss();
				JSONObject jsonObject;
				try {
					String prod = TradeFileUtils.readDataFromFile(cacheFile);
					jsonObject = new JSONObject(prod);
					JSONArray jsonArray = jsonObject.getJSONArray("cates");
					List<LeftMenuCate> prodCate = new ArrayList<LeftMenuCate>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject cateObj = jsonArray.getJSONObject(i);
						LeftMenuCate category = LeftMenuCate
								.newInstanceWithStr(cateObj);
						prodCate.add(category);
					}
					menuAdapter.setData(prodCate, null);
					menuAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		if (url.equals(prodUrl) || url.equals(searchUrl)) {
			mPullToRefreshListView.onRefreshComplete();
			// Each matching response closes the refresh indicator and re-enables pulling in both
			// directions.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			isIdel = true;
			if (status.getCode() != 200) {
				if (mAdapter.getCount() <= 0) {
					loadingHelp.onError();
				}
			} else {
				loadingHelp.dismiss();
				String dataStr;
				JSONObject root;
				try {
					dataStr = TradeFileUtils.readDataFromFile(cacheFile);
					root = new JSONObject(dataStr);
					if (root.has("totalnum")) {
						totalnum = Integer.parseInt(root.getString("totalnum"));
						if(totalnum == 0) {
							hasMore = false;
							loadingHelp.showOtherTipNoProgress(R.string.no_products);
						} else {
							JSONArray jsonArray = root.getJSONArray("products");
							ArrayList<ProductCenter> datas = new ArrayList<ProductCenter>();
							int len = jsonArray.length();
							for (int index = 0; index < len; index++) {
								ProductCenter product = ProductCenter.newInstanceWithStr(jsonArray.getJSONObject(index));
								datas.add(product);
							}
							// hasMore is cleared and then restored only when totalnum is at least
							// PAGE_SIZE and more rows remain; e.g. totalnum 45 with 20 rows gives
							// true, while totalnum 20 with 20 rows gives false.
							hasMore = false;
							if (datas.size() > 0) {
								// Page 1 clears the old rows so that a refresh replaces the list
								// instead of extending it.
								if (pageIndex == 1) {
									mAdapter.clearData();
								}
								pageIndex++;
							}
							mAdapter.addToEnd(datas);
							if (totalnum >= TradeUrlConfig.PAGE_SIZE && totalnum > mAdapter.getCount()) {
								hasMore = true;
							}
						}
					} else {
						hasMore = false;
						loadingHelp.showOtherTipNoProgress(R.string.no_products);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows the error view only when the list is empty, so rows
					// already shown stay visible.
					if (mAdapter.getCount() <= 0) {
						loadingHelp.onError();
					}

				}
			}
		}
	}

	@Override
	public void loadOrHistoryData() {
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// Retrying after an error restarts from page 1 with a forced request.
		mAdapter.clearData();
		pageIndex = 1;
		if (type == TYPE_SEARCH) {
			loadOrHistoryData(key);
		} else {
			loadOrHistoryData(pageIndex, true);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down while a paged request is pending only closes the indicator.
		if (!isIdel) {
			mPullToRefreshListView.onRefreshComplete();
		} else {
			pageIndex = 1;
			if (type == TYPE_SEARCH) {
				loadOrHistoryData(key);
			} else {
				loadOrHistoryData(pageIndex, true);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads more only when idle and hasMore is true; both branches request the next paged URL.
		if (!isIdel || !hasMore) {
			mPullToRefreshListView.onRefreshComplete();
			return;
		}
		if (type == TYPE_SEARCH) {
			loadOrHistoryData(pageIndex, false);
		} else {
			loadOrHistoryData(pageIndex, false);
		}
	}
}
