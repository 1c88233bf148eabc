/*
 * Shows the current user's push history as a paged list that loads more pages as the user scrolls.
 * onCreateView inflates the layout, and init wires up the list, the load-more footer, the adapter
 * and the progress helper, then requests page pno. HttpHelper reports back through onSuccess(List)
 * or onFailure. A successful response appends its items, advances pno, and puts the footer back
 * only when the page held 10 items. When the list is idle with the footer in view, the next page
 * is fetched. The userDataLoadMore flag allows one such fetch per response, and onHiddenChanged
 * shows the stored loading or error state again when the fragment becomes visible.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewPushHistoryAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.PastEvent;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

public class EntPushHistoryFragment  extends Fragment implements ObjectHttpListener<PastEvent> {
	
	private boolean userDataLoadError;
	private ListView push_history_list_user;
	private TextView push_history_list_empty;
	private ListViewPushHistoryAdapter userAdapter;
	/**
	 * Holds the adapter position of the last visible row, footer included, as set in onScroll.
	 */
	private int userVisibleLast = 0;
	private int userVisibleCount;
	private boolean userHasMore = false;
	private View userLoadMoreView;
	private List<PastEvent> userNotices; // 通知
	private TextView userLoadmore_btn;
	private boolean userDataLoading = true;
	private boolean userDataLoadMore;
	private boolean userIsHidden = false;
	private ProgressBarHelper pbHelp;
	
	/**
	 * The page to request next, starting at 1; it grows only after a non-empty response, so a
	 * failed or empty load asks for the same page again.
	 */
	private int pno = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {

		Log.v("Huang", "onCreateView" + this);

		View view = null;
			view = getUserView(inflater);
			init(inflater, view);

		return view;
	}
	
    protected void init(LayoutInflater inflater, View view) {
		userLoadMoreView = inflater.inflate(R.layout.load_more, null);
		userLoadmore_btn = (TextView) userLoadMoreView.findViewById(R.id.btn_load_more);
    	
		push_history_list_user = (ListView) view.findViewById(R.id.lv_msgpush_history_list_user);
		push_history_list_empty = (TextView) view.findViewById(R.id.tv_msgpush_history_user);
    	

		push_history_list_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				// The footer sits at position getCount(), so a tap on it is ignored; with 3 items,
				// the footer is position 3.
				if (position != userAdapter.getCount()) {
					PastEvent notice = ((ListViewPushHistoryAdapter.ViewHolder) view.getTag()).notice;
					UIHelper.showPushMsg(getActivity(), notice);
				}
			}
		});
		push_history_list_user.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = userAdapter.getCount() - 1;
				// lastIndex equals the footer's position; with 10 items, loading starts once row
				// 10 (the footer) is the last one visible.
				int lastIndex = itemsLastIndex + 1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && userVisibleLast == lastIndex) {
					// This is cleared right after a fetch starts and set again only by onSuccess
					// or onFailure, so repeated scroll stops don't send overlapping requests.
					if(userDataLoadMore){
						doUserUpdate();
					}
					userDataLoadMore = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				userVisibleCount = visibleItemCount;
				// For example, firstVisibleItem 5 with 6 rows visible gives a last visible index
				// of 10.
				userVisibleLast = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// The footer is added before setAdapter because older platform versions reject footers
		// added after an adapter is set.
		push_history_list_user.addFooterView(userLoadMoreView);
		userNotices = new ArrayList<PastEvent>();
		userAdapter = new ListViewPushHistoryAdapter(getActivity(), userNotices);
		push_history_list_user.setAdapter(userAdapter);

		pbHelp = new ProgressBarHelper(getActivity(),null);
		pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				// A retry requests the same pno, since a failure never advances it.
				loadUserNoticeData();
			}
		});
		loadUserNoticeData();
	}

    
	protected void doUserUpdate() {
		userLoadmore_btn.setText(getResString(R.string.more_loading));
		loadUserNoticeData();
	}
	
	private void loadUserNoticeData() {
		HttpHelper.getUserPushHistoryList(SYUserManager.getInstance().getUser().userId(), pno,this);
	}

	private View getUserView(LayoutInflater inf) {
		View view = inf.inflate(R.layout.fragment_msgpush_history_user,null);
		return view;
	}
	
	
	
	public String getResString(int resId) {
		// Falls back to an empty string if the resource can't be read, for example when the
		// fragment is not attached.
		String str = "";
		try {
			str = getResources().getString(resId);
		} catch (Exception e) {
		}
		return str;
	}
	
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		userIsHidden = hidden;
		// State is only shown when the fragment becomes visible, and an error takes priority over
		// loading.
		if(!hidden){
			if (userDataLoadError) {
				pbHelp.showNetError();
			} else if (userDataLoading) {
				pbHelp.showLoading();
			} else {
				pbHelp.goneLoading();
			}
		}
	}

	@Override
	public void onSuccess(PastEvent response) {
	}

	@Override
	public void onSuccess(List<PastEvent> response) {
		pbHelp.goneLoading();
		userDataLoading = false;
		userDataLoadError = false;
		userDataLoadMore = true;
		userHasMore = false;
		// Removing the footer first keeps it from being added twice by the check at the end.
		push_history_list_user.removeFooterView(userLoadMoreView);		
		if (response == null || response.size() ==0) {
			// The empty message appears only for the first page; an empty later page leaves the
			// loaded items in place.
			if(pno == 1 && (response == null || response.size() ==0)){
				push_history_list_user.setVisibility(View.INVISIBLE);
				push_history_list_empty.setText(getResString(R.string.ent_push_empty));
				push_history_list_empty.setVisibility(View.VISIBLE);
			}
		} else {
			pno ++;
			push_history_list_user.setVisibility(View.VISIBLE);
			push_history_list_empty.setVisibility(View.GONE);
			// A full page of 10 suggests more data; a page of 7 hides the footer.
			userHasMore = response.size() == 10 ? true : false;
			for (PastEvent notice : response) {
				userAdapter.addItem(notice);
			}
			// This keeps the previous first visible row in place: with last index 10 and 6 rows
			// visible, the selection becomes 5.
			push_history_list_user.setSelection(userVisibleLast	- userVisibleCount + 1); // 定位刷新
			userAdapter.notifyDataSetChanged();
		}
		userLoadmore_btn.setText(getResString(R.string.high_pull_loadMore));
		if(userHasMore){
			push_history_list_user.addFooterView(userLoadMoreView);
		}else{
			push_history_list_user.removeFooterView(userLoadMoreView);
		}
	}

	@Override
	public void onFailure(Throwable e, String errorMsg) {
		// Allows the next scroll to the footer to try loading again.
		userDataLoadMore = true;
		userDataLoadError = true;
		userDataLoading = false;
		// While hidden, the error is only recorded, and onHiddenChanged shows it later.
		if(!userIsHidden){
			pbHelp.showNetError();
		}
	}

}
