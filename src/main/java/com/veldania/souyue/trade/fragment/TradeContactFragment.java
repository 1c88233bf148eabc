/*
 * Shows a paged list of contacts for one class id in a pull-to-refresh list, fetching each page
 * from a URL built from the class id and a page number. onActivityCreated calls initFromCache,
 * which resets paging and the adapter. loadOrHistoryData then passes the request to AQueryHelper,
 * with this fragment as the callback. onloadOrHistoryDataCallback parses the JSON reply, appends
 * its rows and decides whether pull-up paging stays enabled. The isIdel flag is cleared when a
 * request starts and set again when its response arrives, so requests never overlap.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.adapter.ContactListAdapter;
import com.veldania.souyue.trade.model.ContactList;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.ViewHolder;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase.Mode;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeContactFragment extends PullToRefreshListFragment implements
		ILoadData {
	private AQuery aquery;
	private int pageIndex;
	/**
	 * True only while no list request is pending.
	 */
	private boolean isIdel = false;
	private boolean hasMore = true;
	/**
	 * URL of the latest list request; the callback compares incoming URLs against it to recognize
	 * its own response.
	 */
	private String infoUrl;
	private FragmentActivity mContext;
	private ContactListAdapter mAdapter;
	private int totalnum = 0;
	public static final String CLASSID = "CLASSID";
	private String classId = "0";
	private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();
	private ArrayList<ContactList> datas= new ArrayList<ContactList>();
	 public static final String TAG="TradeContactFragment";
	 private View footer_parent;
	public static TradeContactFragment newInstance(Bundle bundle) {
		TradeContactFragment fragment = new TradeContactFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aquery = new AQuery(getActivity());
		mContext = (FragmentActivity) getActivity();
		// With no arguments the class id becomes an empty string, not the "0" field default.
		classId = getArguments() != null ? getArguments().getString(CLASSID)
				: "";
		// The footer is inflated against the list without attaching, starts hidden, and is then
		// added as a list footer.
		View footer = LayoutInflater.from(mContext).inflate(
				R.layout.load_more, mPullToRefreshListView.getRefreshableView(), false);
		footer_parent=footer.findViewById(R.id.load_more_parent);
		footer_parent.setVisibility(View.GONE);
		mPullToRefreshListView.getRefreshableView().addFooterView(footer);
		initFromCache();
	}

	
	private void initFromCache() {
		pageIndex = 1;
		hasMore = true;
		// Must be set before loading, or the guard in loadOrHistoryData would drop this request
		// while an older one is still pending.
		isIdel=true;
		if (this.mAdapter != null) {
			this.mAdapter.clearData();
		}
		this.mAdapter = new ContactListAdapter(getActivity());
		mPullToRefreshListView.setAdapter(mAdapter);
		loadOrHistoryData(pageIndex, false);
	}

	@Override
	public void loadOrHistoryData() {
	}

	/**
	 * The int is the page number sent as "pi". The whole call is skipped unless idle, and the full
	 * loading view appears only when the list is empty.
	 */
	private void loadOrHistoryData(int i,boolean isShowLoading) {
		if (isIdel) {
			if (mAdapter.getCount() <= 0) {
				loadingHelp.onLoading();
			}
			isIdel = false;
			Map<String, String> params = new HashMap<String, String>();
			params.put("classid", classId);
			params.put("pi", i+ "");
			infoUrl = TradeUrlConfig.buildUrl(
					TradeUrlConfig.RECOMMENDATION_MEMBERS_LIST, params);
			AQueryHelper.loadOrHistoryData(aquery, infoUrl,this,isShowLoading);
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File file,
			AjaxStatus status) {
		if (url.equals(TradeUrlConfig.RECOMMENDATION_MEMBERS)) {
			if (status.getCode() != 200) {
				loadingHelp.onError();
			}else{
				loadingHelp.dismiss();
				try {
					cates.clear();
					String result = TradeFileUtils.readDataFromFile(file);
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("body");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						LeftMenuCate cate = LeftMenuCate
								.newInstanceWithContactStr(obj);
						cates.add(cate);
					}
					menuAdapter.setData(cates, TAG);
					menuAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		if (url.equals(infoUrl)) {
			// Each list response ends the refresh animation and re-enables both pull directions.
			// The code below may narrow this to pull-down only.
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.setMode(Mode.BOTH);
			isIdel = true;
			if (status.getCode() != 200) {
				if (mAdapter.getCount() <= 0) {
					loadingHelp.onError();
				}
			} else {
				loadingHelp.dismiss();
				try {
					String result = TradeFileUtils.readDataFromFile(file);
					JSONObject object = new JSONObject(result);
					totalnum = object.getInt("count");
					// A server count of zero shows the no-contact tip and stops paging.
					if(totalnum==0){
						hasMore = false;
						loadingHelp.showOtherTipNoProgress(R.string.no_contact);
					}else{
					
						JSONArray array = object.getJSONArray("body");
						// datas is reused as a per-page buffer, cleared so that only this
						// response's rows are appended.
						datas.clear();
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						ContactList contact = ContactList
								.newInstanceWithContactStr(obj);
						datas.add(contact);
					}
					// Assume no more pages; only the size check below turns paging back on.
					hasMore = false;
					if (datas.size() > 0) {
						// Page 1 replaces the existing rows instead of appending, so pull-down
						// refresh starts over. pageIndex advances only when the page had rows.
						if (pageIndex == 1) {
							Log.e("veldania","pageINdex==1");
							mAdapter.clearData();
							mAdapter.notifyDataSetChanged();
						}
						pageIndex++;
					}
					mAdapter.addToEnd(datas);
					// For example, with count 45 and 20 rows shown, hasMore becomes true. Once 45
					// rows are shown, only pull-down remains. A count below PAGE_SIZE means one
					// page holds everything.
					if (totalnum >= TradeUrlConfig.PAGE_SIZE) {
						if (totalnum > mAdapter.getCount()) {
							hasMore = true;
						} else {
							mPullToRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						}
					} else {
						mPullToRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Bad JSON shows the error view only if nothing is displayed yet.
					if (mAdapter.getCount() <= 0) {
						loadingHelp.onError();
					}
				}
			}
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// Retry from the error view restarts at page 1 with an empty list.
		mAdapter.clearData();
		pageIndex = 1;
		loadOrHistoryData(pageIndex, true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a request is pending, pull-down only ends the animation.
		if (!isIdel) {
			mPullToRefreshListView.onRefreshComplete();
		} else {
			pageIndex = 1;
			loadOrHistoryData(pageIndex,true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up is ignored while busy or when no pages remain; otherwise it fetches the current
		// pageIndex.
		if (!isIdel || !hasMore) {
			mPullToRefreshListView.onRefreshComplete();
		} else {
			loadOrHistoryData(pageIndex,false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's ViewHolder tag supplies the id, passed as "igid" to the detail screen. Rows
		// without a holder or id do nothing.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (null != holder) {
			if (null != holder.id) {
				Intent intent = new Intent(getActivity(),
						ContactDetailActivity.class);
				intent.putExtra("igid", holder.id);
				IntentHelper.startActivityWithAnim(getActivity(), intent);
			}
		}
	}

	public void setOrUpdateSrc(String cid) {
		// A null or empty cid becomes an empty string, and the list reloads from page 1.
		this.classId = TextUtils.isEmpty(cid) ? "" : cid;
		loadingHelp.onLoading();
		initFromCache();
	 }
}
