/*
 * Lists a company's products page by page and loads further pages as the user scrolls to the end.
 * loadData sets the company id and asks for the current page. Requests go through AQueryHelper and
 * come back in onloadOrHistoryDataCallback, which ignores every URL except the last one built.
 * isIdel keeps a single request in flight, pageIndex holds the next page to ask for, and hasMore
 * together with the footer tells onScroll whether to fetch again. Tapping an item opens the supply
 * detail screen with the id kept in that row's ViewHolder.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.model.ProductCenter;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.ViewHolder;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @文件名：CompanySupplyFragment.java  
 * @功能描述： 公司产品
 */
public class CompanySupplyFragment extends Fragment implements
		LoadingHelp.LoadingClickListener, ILoadData, AbsListView.OnScrollListener {
	private AQuery aquery;
	/**
	 * Guards against overlapping requests; it stays false until initView runs, so loadData before
	 * onCreateView sends nothing.
	 */
	private boolean isIdel = false;
	private boolean hasMore = true;
	private ListView supplyList;

	private CompanySupplyAdapter mAdapter;
	private Context mContext;
	private String igid;

	/**
	 * Total item count reported by the server, used to decide when paging stops.
	 */
	private int totalnum = 0;

	/**
	 * Next page to request; it goes up by one only after a page that had products.
	 */
	private int pageIndex;
	/**
	 * URL of the latest request, compared in the callback to drop other responses.
	 */
	private String prodUrl;

	private View loadMoreView;
	private LoadingHelp loadingHelp;

	private View root;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		aquery = new AQuery(mContext);
		root = inflater.inflate(R.layout.trade_common_list, null);
		View lhroot = root.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this);
		loadingHelp.dismiss();
		initView(root);
		return root;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View root) {
		pageIndex = 1;
		hasMore = true;
		isIdel = true;
		// Needs the fragment to be attached, since it inflates with the activity's inflater.
		loadMoreView = getActivity().getLayoutInflater().inflate(
				R.layout.trade_load_more, null);
		supplyList = (ListView) root.findViewById(R.id.lv_common_list);
		if (mAdapter != null) {
			mAdapter.clearData();
		}
		mAdapter = new CompanySupplyAdapter(getActivity());
		// The footer is added before setAdapter, which older ListView versions require.
		supplyList.addFooterView(loadMoreView);
		supplyList.setAdapter(mAdapter);

		supplyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int arg2, long arg3) {
				ViewHolder holder = (ViewHolder) view.getTag();
				// Rows without a ViewHolder or without an id, such as the footer, open nothing.
				if (holder != null && holder.id != null) {
					Intent i = new Intent(getActivity(),
							SupplyDetailActivity.class);
					i.putExtra("id", holder.id);
					IntentHelper.startActivityWithAnim(getActivity(), i);
				}
			}
		});

		supplyList.setOnScrollListener(this);
	}

	public void loadData(String igid) {
		this.igid = igid;
		// An empty or null id sends no request.
		if (!TextUtils.isEmpty(igid)) {
			loadOrHistoryData(pageIndex, false);
		}
	}

	private void loadOrHistoryData(int pageIndex, boolean updateCache) {
		if (isIdel) {
			// The full-screen loading view appears only for an empty list; later pages load behind
			// the footer.
			if (mAdapter.getCount() <= 0) {
				loadingHelp.onLoading();
			}
			isIdel = false;
			Map<String, String> params = new HashMap<String, String>();
			// Page number, company id, a page size of ten and two fixed flags go into the query
			// string.
			params.put("pnum", pageIndex + "");
			params.put("ig", igid);
			params.put("psize", "10");
			params.put("super", "1");
			params.put("memonly", "1");
			prodUrl = TradeUrlConfig.buildUrl(TradeUrlConfig.PRODUCTS_URL,params);
			AQueryHelper.loadOrHistoryData(aquery, prodUrl,
					this, updateCache);
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (url.equals(prodUrl)) {
			isIdel = true;
			if (status.getCode() != 200) // 说明出错
			{
				// An error replaces the screen only when nothing is listed yet; rows already shown
				// stay.
				if (mAdapter.getCount() <= 0) {
					loadingHelp.onError();

				}
			} else {
				loadingHelp.dismiss();
				try {
					String dataStr = TradeFileUtils
							.readDataFromFile(cacheFile);
					JSONObject root = new JSONObject(dataStr);
					if (root.has("totalnum")) {
						totalnum = Integer
								.parseInt(root.getString("totalnum"));
						if (totalnum == 0) {
							hasMore = false;
							loadingHelp
									.showOtherTipNoProgress(R.string.no_products);
						} else {
							JSONArray jsonArray = root.getJSONArray("products");
							List<ProductCenter> datas = new ArrayList<ProductCenter>();
							for (int index = 0, len = jsonArray.length(); index < len; index++) {
								JSONObject info_json = jsonArray
										.getJSONObject(index);
								ProductCenter product = ProductCenter
										.newInstanceWithStr(info_json);
								datas.add(product);
							}
							if (datas.size() > 0) {
								// The first page that has products clears the old rows, so a retry
								// from page one replaces the list instead of appending to it.
								if (pageIndex == 1) {
									mAdapter.clearData();
								}
								pageIndex++;
							}
							// After a non-empty first page, pageIndex is already 2, so its rows go
							// through addToEnd onto the cleared adapter; setDatas runs only when
							// page one comes back empty.
							if (pageIndex == 1)
								mAdapter.setDatas(datas);
							else
								mAdapter.addToEnd(datas);

							// Paging stops when the total is below PAGE_SIZE or every item is
							// loaded. For example, with totalnum 25 and pages of ten, counts of 10
							// and 20 keep going, and 25 stops paging and drops the footer.
							if (totalnum < TradeUrlConfig.PAGE_SIZE
									|| totalnum <= mAdapter.getCount()) {
								hasMore = false;
								supplyList.removeFooterView(loadMoreView);
							} else {
								hasMore = true;
							}
						}
					} else {
						hasMore = false;
						loadingHelp.showOtherTipNoProgress(R.string.no_products);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error shows the error view only when the list is empty.
					if (mAdapter.getCount() <= 0) {
						loadingHelp.onError();
					}
				}
			}
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// A retry after an error starts again from page one.
		pageIndex = 1;
		loadOrHistoryData(pageIndex, false);
	}

	/**
	 * Paging goes through the two-argument overload; this one sends nothing.
	 */
	@Override
	public void loadOrHistoryData() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isIdel && hasMore) {
			// totalItemCount includes the footer, so a request fires once the footer scrolls into
			// view. For example, a first visible item of 5 plus 6 visible items equals a total of
			// 11.
			if ((totalItemCount > 0)
					&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
				loadMoreView.setVisibility(View.VISIBLE);
				loadOrHistoryData(pageIndex, false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Binds each product to a row showing its title and intro, and stores its infoid on the row's
	 * holder for the click handler.
	 */
	class CompanySupplyAdapter extends CommonBaseAdapter<ProductCenter> {

		public static final int TOTAL_LINES = 4;
		private LayoutInflater mInflate;
		protected AQuery query;

		public CompanySupplyAdapter(Context ctx) {
			mInflate = LayoutInflater.from(ctx);
			query = new AQuery(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the holder keeps the two TextViews so they
			// are not looked up again.
			if (convertView == null) {
				convertView = mInflate.inflate(
						R.layout.trade_company_supply_item, parent, false);

				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.tv_supply_title);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.tv_supply_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductCenter info = (ProductCenter) getItem(position);
			holder.textView1.setText(info.title);
			holder.textView2.setText(info.intro);
			holder.id = info.infoid;
			return convertView;
		}
	}
}
