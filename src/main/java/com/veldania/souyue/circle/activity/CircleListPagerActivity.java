/*
 * Shows one interest circle's posts as a paged list, identified by the `interest_id` and `title`
 * passed in the starting intent. Pages come from `Http` and return through
 * `getSingleCricleListSuccess` or `getSingleCricleListToPullDownRefreshSuccess`, which both go
 * through `updateDataToAdapter`. The shared flags `isLoading`, `isLoadAll`, `needLoad` and the
 * page counter `pno` decide when another page may be requested. `ACTION_NEW_POST` broadcasts are
 * forwarded to a handler supplied through `setmHandler`. The member role, fetched on each resume,
 * gates posting and the circle management screen.
 */
package com.veldania.souyue.circle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoadingDataListener;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.adapter.SingleCricleListAdapter;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.circle.model.CricleResponseResult;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣圈
 */
public class CircleListPagerActivity extends BaseActivity implements
		View.OnClickListener, IHttpListener, ProgressBarHelper.ProgressBarClickListener,
		LoadingDataListener, AbsListView.OnScrollListener {
	/**
	 * Armed after a page succeeds or a request fails, and cleared when a scroll-end load starts,
	 * so reaching the bottom triggers one request per response.
	 */
	private boolean needLoad;
	private static final String TAG = "CricleListPagerActivity";
	public PullToRefreshListView pullToRefreshListView;
	private TextView activity_bar_title;
	private ProgressBarHelper pbHelper;
	private Http http;
	private long interest_id;
	private String title;
	private String token;
	private AQuery aquery;
	private ImageButton btn_cricle_edit;
	private ImageButton btn_cricle_option;
	private SingleCricleListAdapter adapter;
	private List<CircleResponseResultItem> items = new ArrayList<CircleResponseResultItem>();
	/**
	 * Next page to request; it starts at 1 and is reset to 2 after a pull refresh has reloaded
	 * page 1.
	 */
	private int pno = 1;
	private int psize = 10;
	private boolean isLoading = false;
	private boolean hasMore = true;
	private static final int TYPE_NORMAL_REFREASH = 0;
	private static final int TYPE_PULL_TO_REFREASH=1;
	private View footerView;
	private TextView getMore;
	private int lastItem;
	private int visibleLast = 0, visibleCount = 0;
	private boolean isLoadAll = false;
	public boolean isNetError = false;
	/**
	 * Stays -1 until `getMemberRoleSuccess` stores the server value; -1 matches no branch in the
	 * validate methods, so both buttons do nothing until the role arrives.
	 */
	private int role = -1;
	private int isBanTanlk = -1;
	private TextView placeholderTextView;
	private View placeholderView;
	private Handler mHandler;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only result types 1, 2 and 3 are passed to `update`; any other type, including the
			// default 0 when the extra is missing, is ignored.
			String action = intent.getAction();
			int type = intent.getIntExtra("resultType", 0);
			if (action != null && action.equals("ACTION_NEW_POST")) {
				CircleResponseResultItem item = (CircleResponseResultItem) intent
						.getSerializableExtra("ACTION_KEY_RESPONSEITEM");
				if (type == 1) {
					update(item, type);
				} else if (type == 2) {

					update(item, type);

				} else if (type == 3) {

					update(item, type);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_list_pager);
		http = new Http(this);
		aquery = new AQuery(this);
		interest_id = getIntent().getLongExtra("interest_id", 0);
		title = getIntent().getStringExtra("title");
		// A missing title becomes empty, so the bar shows just the "吧" suffix instead of "null吧".
		if (null == title) {
			title = "";
		}
		token = SYUserManager.getInstance().getToken();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_NEW_POST");
		this.registerReceiver(receiver, filter);
	}

	@Override
	public void onBackPressClick(View view) {
		finish();
	}

	private void initView() {
		activity_bar_title = (TextView) findViewById(R.id.activity_bar_title);
		activity_bar_title.setText(title + "吧");
		pbHelper = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
		pbHelper.setProgressBarClickListener(this);
		btn_cricle_edit = (ImageButton) findViewById(R.id.btn_cricle_edit);
		btn_cricle_option = (ImageButton) findViewById(R.id.btn_cricle_option);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_cricle_list);
		setPullToRefreshListView(pullToRefreshListView);
		
		footerView = getLayoutInflater().inflate(
				R.layout.cricle_single_list_refresh_footer, null);
		// The footer is added as a non-selectable row; its "more" text doubles as a retry button
		// and a "no more data" label.
		pullToRefreshListView.getRefreshableView().addFooterView(footerView,
				null, false);
		getMore = (TextView) findViewById(R.id.get_more);
		getMore.setFocusableInTouchMode(false);
		getMore.setOnClickListener(this);
		adapter = new SingleCricleListAdapter(CircleListPagerActivity.this,
				aquery, true);
		adapter.setLoadingDataListener(this);
		pullToRefreshListView.setAdapter(adapter);
		
		pullToRefreshListView.setOnScrollListener(this);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the list's own adapter, because click positions count any
				// header rows the pull-to-refresh list adds.
				CircleResponseResultItem item = (CircleResponseResultItem) parent
						.getAdapter().getItem(position);
				UIHelper.showPostsDetail(CircleListPagerActivity.this,
						item.getBlog_id(), item.getInterest_id(), title);
			}
		});
		
		btn_cricle_edit.setOnClickListener(this);
		btn_cricle_option.setOnClickListener(this);
		// The first page is requested only after the adapter, footer and listeners exist, because
		// `loadData` reads the adapter count and the footer's visibility.
		loadData();
		pullToRefreshListView.onUpdateTime(adapter.getChannelTime());
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!Http.isNetworkAvailable()) {
					UIHelper.ToastMessage(CircleListPagerActivity.this, R.string.cricle_manage_networkerror);
					pullToRefreshListView.onRefreshComplete();
					if (getMore.getVisibility() == View.GONE) {
						getMore.setVisibility(View.VISIBLE);
					}
				} else {
					// A refresh starts over, so the scroll markers and the all-loaded flag are
					// reset before page 1 is fetched again.
					visibleLast = 0;
					visibleCount = 0;
					isLoadAll = false;

					// 检查loadmore 是否隐藏
					if (getMore.getVisibility() == View.VISIBLE) {
						getMore.setVisibility(View.GONE);
					}
					// Always asks for page 1 and passes 0 where a normal load passes the adapter's
					// last id; the result replaces the list in `updateDataToAdapter`.
					http.getSingleCricleListToPullDownRefresh(interest_id, 0,1, psize, token);
				}
			}
		});
		pullToRefreshListView.setOnTimeRefreshListener(new PullToRefreshBase.OnTimeRefreshListener() {

			@Override
			public void onTimeRefresh() {
				if(adapter.getChannelTime()!=null){
					// The stored channel time is a millisecond string (set in the refresh
					// callback) and is formatted before display.
					pullToRefreshListView.onUpdateTime(StringUtils.convertDate(adapter.getChannelTime()));
				}
			}
		});
		
	}

	public int getPno() {
		return pno;
	}

	public void setPno(int pno) {
		this.pno = pno;
	}

	// 获取数据
	private void loadData() {
		// Once the last page is in, `needLoad` is cleared so scrolling to the end stops issuing
		// requests.
		if (isLoadAll){
			needLoad= false;
			return;
		}
		// Allows only one page request in flight; `updateDataToAdapter` or `onHttpError` clears
		// the flag.
		if (isLoading){
			return;
		}
		// Offline with an empty list shows the full-screen error; with items present it shows a
		// toast and puts back the footer, switching "no more data" to "more" so a tap can retry.
		if (!Http.isNetworkAvailable()) {
			int count = adapter.getCount();
			if (count<=0) {
				pbHelper.showNetError();
			} else {
				UIHelper.ToastMessage(this, R.string.cricle_manage_networkerror);
				if (getMore.getVisibility() == View.GONE) {
					if(getMore.getText() != null && getResources().getString(R.string.cricle_no_more_data).equals(getMore.getText()) ){
						getMore.setText(R.string.mores);
					}
					getMore.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (getMore.getVisibility() == View.VISIBLE) {
				getMore.setVisibility(View.GONE);
			}
			isLoading= true;
			// Paging sends both the adapter's last id and `pno`; `pno` advances only after a
			// non-empty page arrives.
			http.getSingleCricleList(this.interest_id, adapter.getLastId(), pno, psize, token);
		}
	}
	
	/**
	 * Runs on the broadcast thread and passes the item and type to `mHandler`, so `setmHandler`
	 * must have been called before any `ACTION_NEW_POST` arrives.
	 */
	public void update(CircleResponseResultItem item, int type) {
		Message msg = mHandler.obtainMessage();
		msg.obj = item;
		msg.arg1 = type;
		msg.sendToTarget();
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}

	public void setPullToRefreshListView(
			PullToRefreshListView pullToRefreshListView) {
		this.pullToRefreshListView = pullToRefreshListView;
	}

	public void getSingleCricleListSuccess(HttpJsonResponse res,AjaxStatus status) {
		pbHelper.goneLoading();
		updateDataToAdapter(res,TYPE_NORMAL_REFREASH);
	}

	public void getSingleCricleListToPullDownRefreshSuccess( HttpJsonResponse res,AjaxStatus status) {
		if(pbHelper.isLoading){
			pbHelper.goneLoading();
		}
		pullToRefreshListView.onRefreshComplete();
		// Records the response time as the last-refresh time shown by the pull header.
		adapter.setChannelTime(status.getTime().getTime()+"");
		updateDataToAdapter(res,TYPE_PULL_TO_REFREASH);
	}
	/**
	 * Both success callbacks end here. Any code other than 200 shows the error view. An empty
	 * result changes neither the adapter nor `pno`, even after a refresh. A refresh clears the
	 * adapter before adding rows; a normal load appends.
	 */
	private void updateDataToAdapter(HttpJsonResponse res,int type){
		isLoading= false;
		if (res.getCode() != 200) {
			pbHelper.showNetError();
		} else {
			CricleResponseResult result = new CricleResponseResult(res);
			items = result.getItems();
			if (!items.isEmpty() ) {
				if (type==TYPE_PULL_TO_REFREASH) {
					adapter.clearDatas();
					adapter.addMore(items);
					pno = 2;
				}else if(type==TYPE_NORMAL_REFREASH){
					adapter.addMore(items);
					pno++;
				}
			}
			// A short page marks the end: with `psize` 10, a page of 7 sets `isLoadAll` and shows
			// "no more data" if any rows are listed.
			if (items == null || items.isEmpty() || items.size() < psize) {
				isLoadAll = true;
				if (adapter.getCount() != 0) {
					getMore.setVisibility(View.VISIBLE);
					getMore.setText(R.string.cricle_no_more_data);
				}
			}
			// The empty state appears only when this page and the whole adapter are both empty.
			if(items.size() == 0 && adapter.getCount() == 0){
				
				pbHelper.showNoData();
			}
			needLoad= true;
		}
	}
	/**
	 * A request is sent only when logged in, so for guests `role` stays at its last value.
	 */
	private void getRole() {
		if (SouyueAPIManager.isLogin()){
			http.getMemberRole(SYUserManager.getInstance().getToken(), interest_id);
			return;
		}

	}
	public void getMemberRoleSuccess(HttpJsonResponse res,
			AjaxStatus status) {
		if (res.getCode() == 200) {
			// Reads `role` and `is_bantalk` as integers from the response body.
			this.role = res.getBody().get("role").getAsInt();
			this.isBanTanlk = res.getBody().get("is_bantalk").getAsInt();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cricle_edit:
			if(!SouyueAPIManager.isLogin()){
				SouyueAPIManager.goLogin(this, true);
				return;
			}
			// The action runs when the progress views are hidden, or when they are visible but not
			// in the loading state.
			if(pbHelper.isAllGone()){
				validatePost();
			} else {
				if (!pbHelper.isLoading){
					validatePost();
				}
			}
			break;
		case R.id.btn_cricle_option:
			// A guest is sent to the login screen, but the role check below still runs with the
			// current role.
			if(!SouyueAPIManager.isLogin()){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent,0);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			if(pbHelper.isAllGone()){
				validateEnterCricleManage();
			} else {
				if (!pbHelper.isLoading){
					validateEnterCricleManage();
				}
			}
			break;
		case R.id.get_more:
			loadData();
			break;
		default:
			break;
		}
	}

	private void validateEnterCricleManage() {
		// Role 0 gets a "not a member" toast; only roles 1 and 2 may open circle management.
		if (role == 0) {
			UIHelper.ToastMessage(this, "您还不是圈成员，请订阅兴趣圈");
		}else if(role==1 || role==2){
			Intent option_intent = new Intent(CircleListPagerActivity.this,
					CircleManageActivity.class);
			option_intent.putExtra("token", SYUserManager
					.getInstance().getToken());
			option_intent.putExtra("interest_id", interest_id);
			startActivity(option_intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
	
	private void validatePost(){
		if (role == 0) {
			UIHelper.ToastMessage(this, "您还不是圈成员，请订阅兴趣圈 ");
		} else if (role == 1 || role == 2) {
			// A member with `is_bantalk` equal to 1 is told they are muted instead of opening the
			// publish screen.
			if (isBanTanlk == 1) {
				UIHelper.ToastMessage(this, "您已被禁言");
			} else {
				UIHelper.showPublish(this, null, interest_id, "", 1);
			}
		}
	}


	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// Resets the loading flags and spinners so the next scroll or tap can retry the request.
		isLoading = false;
		needLoad = true;
		pullToRefreshListView.onRefreshComplete();
		pbHelper.goneLoading();
	}

	@Override
	public void clickRefresh() {
		// The error view's retry clears the end-of-list flag first; otherwise `loadData` would
		// return at once.
		isLoadAll = false;
		loadData();
	}

	@Override
	public void loadDataMore(long start, String type) {
		loadData();
	}

	/** 显示Toast */
	public void showToast(int resId) {
		SouYueToast.makeText(this,
				getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The role is fetched again on every resume, so a login made on another screen is picked
		// up.
		getRole();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pbHelper.goneLoading();
		// Matches the `registerReceiver` call in `onCreate`.
		this.unregisterReceiver(receiver);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter count is compared with `visibleLast`, computed in `onScroll`.
		int itemsLastIndex = this.adapter.getCount();
		if (itemsLastIndex<0){
			return;
		}
		int lastIndex = itemsLastIndex;
		// Loads only when scrolling stops at the end and `needLoad` is armed; clearing `needLoad`
		// first stops repeated idle events from queuing more requests.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLast == lastIndex && needLoad) {
			needLoad = false;
			loadData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		visibleCount = visibleItemCount;
		// For example, with 5 as the first visible row and 7 rows visible, `visibleLast` is 10,
		// which equals an adapter count of 10 and triggers a load. After `isLoadAll` is set, one
		// is added to the value.
		visibleLast = firstVisibleItem + visibleItemCount - 2;
		if(isLoadAll){
			visibleLast =visibleLast+1;
		}
		
	}
	
}
