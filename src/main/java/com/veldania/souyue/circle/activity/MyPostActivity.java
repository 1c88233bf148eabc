/*
 * Shows a paged list of posts for one interest. onCreate reads interest_id and token from the
 * intent, builds the list with a hidden footer and asks Http for page 1. getMyPostListSuccess
 * either appends the page's items and moves page forward, or ends paging on an empty page. When
 * the list stops scrolling at its last row, ScrollListener shows the footer and posts a message to
 * mHandler, which requests the next page. The isLoading and hasMore flags, shared by these paths,
 * keep requests one at a time and stop them after the last page.
 */
package com.veldania.souyue.circle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.circle.adapter.MyPostsAdapter;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.circle.model.CricleResponseResult;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子列表
 */
public class MyPostActivity extends RightSwipeActivity implements ProgressBarHelper.ProgressBarClickListener, IHttpListener {

	private TextView activity_bar_title;
	
	private ListView my_posts_listview;
	
	private MyPostsAdapter adapter;
	
	private List<CircleResponseResultItem> list = new ArrayList<CircleResponseResultItem>();

	private View footerView;
	
	private ProgressBarHelper pbHelper;
	
	/**
	 * Next page to request, counting from 1; it grows only after a non-empty page, so a failed
	 * request is retried for the same page.
	 */
	private int page = 1;
	private static int psize = 10;
	
	private long interest_id;
	private String token = "";
	
	/**
	 * Set before a request and cleared by the success or error handler, so repeated scroll stops
	 * while a request is pending send no second request.
	 */
	private boolean isLoading = false;
	/**
	 * Becomes false once a page comes back empty; after that getMyPostList only shows the
	 * no-more-data toast.
	 */
	private boolean hasMore = true;
	
	private Http http;

	private AQuery aquery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_mypost_layout);
		pbHelper = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
		pbHelper.setProgressBarClickListener(this);
		
		interest_id = getIntent().getLongExtra("interest_id", 1001);
		token = getIntent().getStringExtra("token");
		
		http = new Http(this);
		
		aquery = new AQuery(this);
		
		initView();
		
		page = 1;
		getMyPostList();
	}
	
	private void initView() {
		activity_bar_title = (TextView) findViewById(R.id.activity_bar_title);
		activity_bar_title.setText(R.string.my_send_post);
		my_posts_listview = (ListView) findViewById(R.id.my_posts_listview);
		// The footer is added before setAdapter, as older ListView versions require, and stays
		// hidden until the user scrolls to the bottom.
		footerView = getLayoutInflater().inflate(R.layout.ent_refresh_footer, null);
		my_posts_listview.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		adapter = new MyPostsAdapter(this, aquery, false);
		my_posts_listview.setAdapter(adapter);
		my_posts_listview.setOnScrollListener(new ScrollListener());
		my_posts_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				CircleResponseResultItem item = adapter.getItem(position);
				UIHelper.showPostsDetail(MyPostActivity.this, item.getBlog_id(), item.getInterest_id(), null);
			}
		});
	}
	
	@Override
	public void onBackPressClick(View view) {
		finish();
	}
	
	public void getMyPostList() {
		// With no more pages the footer is removed and the toast is shown again on every bottom
		// scroll instead of making a request.
		if (!hasMore) {
			if (footerView != null) {
				my_posts_listview.removeFooterView(footerView);
			}
			Toast.makeText(MyPostActivity.this, R.string.cricle_no_more_data, Toast.LENGTH_SHORT).show();
			this.hasMore = false;
		} else if (!isLoading) {
			isLoading = true;
			http.getMyPostList(token, interest_id, page, psize);
		}
	}
	
	public void getMyPostListSuccess(HttpJsonResponse res, AjaxStatus status) {
		pbHelper.goneLoading();
		isLoading = false;
		// A non-200 code leaves page unchanged, so clickRefresh from the error view asks for the
		// same page again.
		if (res.getCode() != 200) {
			pbHelper.showNetError();
		} else {
			CricleResponseResult result = new CricleResponseResult(res);
			List<CircleResponseResultItem> templist = new ArrayList<CircleResponseResultItem>();
			templist = result.getItems();
			// Example: page 1 returns 10 items, they are appended and page becomes 2; if page 3
			// then returns none, hasMore turns false and the footer is removed.
			if (templist != null && templist.size() > 0) {
				adapter.addMore(templist);
				page++;
				if (footerView != null) {
					footerView.setVisibility(View.GONE);
				}
			} else {
				this.hasMore = false;
				Toast.makeText(MyPostActivity.this, R.string.cricle_no_more_data, Toast.LENGTH_SHORT).show();
				if (footerView != null) {
					my_posts_listview.removeFooterView(footerView);
				}
			}
		}
	}
	
	// Http hands a request that got no answer to getMyPostListSuccess(AjaxStatus), not to onHttpError
	public void getMyPostListSuccess(AjaxStatus status) {
		onHttpError("getMyPostList", status);
	}
	
	@Override
	public void clickRefresh() {
		getMyPostList();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		pbHelper.goneLoading();
		isLoading = false;
		pbHelper.showNetError();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is only sent by ScrollListener and just starts the next page request.
            switch (msg.what) {
	            case 0:
	                getMyPostList();
	            	break;
	            default:
	            	break;
            }
        }	
	};
	
	// listview滚动监听
	private class ScrollListener implements OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 下拉到空闲时，且最后一个item的数等于adapter的数据总数时
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == (view.getCount() - 1))) {
				footerView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(0);
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

}
