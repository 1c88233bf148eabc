/*
 * Pages a circle's essence posts into a pull-to-refresh list, ten at a time. load is the only
 * place a page request starts, and the loading and hasMore flags guard it. The page callback
 * appends rows, advances pno and uses the page size to decide whether more pages remain. A pull
 * resets paging and sets refreshing, so the next answer replaces the rows instead of adding to
 * them; stopping a scroll on the last row asks for the next page. For a signed-in user the circle
 * role is also fetched into CircleListAdapter's static fields, and picture results are passed on
 * to the adapter's follow dialog.
 */
package com.veldania.souyue.circle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import com.veldania.souyue.fragment.SRPFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.circle.adapter.CircleListAdapter;
import com.veldania.souyue.circle.adapter.EssencePostAdapter;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.circle.model.CricleResponseResult;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.SYUserManager;

import java.util.List;

/** A circle's essence (精华) posts, as a channel page; argument interest_id (long). */
public class EssencePostFragment extends SRPFragment implements IHttpListener {
	/**
	 * Page size; a page shorter than this ends paging.
	 */
	private static final int PSIZE = 10;
	private long interest_id;
	private PullToRefreshListView pullToRefreshListView;
	private EssencePostAdapter adapter;
	private Handler mHandler;
	private Http http;
	/**
	 * The next page to ask for, starting at 1.
	 */
	private int pno = 1;
	/**
	 * loading blocks a second request while one is out, hasMore false stops loading until a pull,
	 * and refreshing makes the next answer clear the adapter first.
	 */
	private boolean loading, hasMore = true, refreshing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments the id is 0.
		interest_id = getArguments() == null ? 0 : getArguments().getLong("interest_id");
		http = new Http(this);
		pullToRefreshListView = new PullToRefreshListView(getActivity());
		adapter = new EssencePostAdapter(getActivity(), new AQuery(getActivity()), false, this);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object o = parent.getAdapter().getItem(position);
				// Clicks on anything other than a post item are ignored.
				if (o instanceof CircleResponseResultItem) {
					UIHelper.showPostsDetail(getActivity(), ((CircleResponseResultItem) o).getBlog_id(), interest_id, null);
				}
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pno = 1;
				hasMore = true;
				refreshing = true;
				// loading is reset so that the refresh is sent even while a page request is still
				// out.
				loading = false;
				load();
			}
		});
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				// Only fires when scrolling stops with the last row in view; load's guards drop
				// the call while a request is out or no pages remain.
				if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) load();
			}
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		load();
		// Signed-out users send no role request, so the static role fields keep whatever was last
		// written to them.
		if (SouyueAPIManager.isLogin()) http.getMemberRole(SYUserManager.getInstance().getToken(), interest_id);
		return pullToRefreshListView;
	}

	public long getInterest_id() {
		return interest_id;
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	private void load() {
		if (loading || !hasMore) return;
		loading = true;
		http.getNewEssencePostList(SYUserManager.getInstance().getToken(), interest_id, pno, PSIZE, 0);
	}

	public void getNewEssencePostListSuccess(HttpJsonResponse res, AjaxStatus status) {
		loading = false;
		pullToRefreshListView.onRefreshComplete();
		// A non-200 code leaves the rows and pno alone, and refreshing stays set, so the next good
		// answer still clears the rows.
		if (res.getCode() != 200) return;
		List<CircleResponseResultItem> items = new CricleResponseResult(res).getItems();
		if (refreshing) adapter.clearDatas();
		refreshing = false;
		// E.g. 10 items keep paging open and 7 close it; after a third full page, pno is 4.
		hasMore = items.size() >= PSIZE;
		// An empty page does not advance pno.
		if (!items.isEmpty()) {
			adapter.addMore(items);
			pno++;
		}
	}

	/** My standing in the circle, which the rows' 跟帖 goes by. */
	public void getMemberRoleSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() != 200) return;
		// These are static fields, shared by every circle list until another answer overwrites
		// them.
		CircleListAdapter.role = res.getBody().get("role").getAsInt();
		CircleListAdapter.is_bantalk = res.getBody().get("is_bantalk").getAsInt();
		CircleListAdapter.is_private = res.getBody().get("is_private").getAsBoolean();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		loading = false;
		// Unlocks loading, and pno stays put, so the same page can be asked for again.
		refreshing = false;
		if (pullToRefreshListView != null) pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (adapter != null && adapter.getCircleFollowDialog() != null) {
			// For request code 200 the dialog gets the adapter's image file Uri; for any other
			// code it gets null along with the result data.
			adapter.getCircleFollowDialog().onPicked(requestCode == 200 ? adapter.getImageFileUri() : null, resultCode, data);
		}
	}
}
