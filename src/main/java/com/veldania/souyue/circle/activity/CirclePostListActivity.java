/*
 * Loads a circle's posts page by page into the adapter from newRows and opens a tapped post's
 * detail. load guards against overlapping or needless requests and calls the subclass's request;
 * the subclass's *Success method hands the answer to onPage, which appends items, advances pno and
 * decides from the page size whether more remain. Reaching the last row after a scroll, and the
 * loading view's refresh, both call load again. Picture results reach the adapter's
 * CircleFollowDialog.
 */
package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.circle.model.CricleResponseResult;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.circle.view.CircleFollowDialog;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYUserManager;

import java.util.List;

/**
 * A paged list of one circle's posts (circle_mypost_layout). Extras interest_id (long), token; rows reply and praise in place.
 * Subclasses give the title, the adapter and the request with its *Success method.
 */
public abstract class CirclePostListActivity extends BaseActivity implements IHttpListener, ProgressBarHelper.ProgressBarClickListener {
	/**
	 * Page size; a page this full is taken to mean another page may follow.
	 */
	protected static final int PSIZE = 10;
	private long interest_id;
	private String token;
	private ListView listView;
	private Rows adapter;
	private ProgressBarHelper pbHelper;
	protected Http http;
	/**
	 * The next page to ask for; it rises only after a non-empty page, so a failed page is asked
	 * for again.
	 */
	private int pno = 1;
	/**
	 * loading blocks a second request while one is out; hasMore, once false, stops all further
	 * loads.
	 */
	private boolean loading, hasMore = true;

	/** What the list needs of the rows' adapter; both circle post adapters have these methods already. */
	protected interface Rows extends ListAdapter {
		CircleResponseResultItem getItem(int position);

		void addMore(List<CircleResponseResultItem> datas);

		CircleFollowDialog getCircleFollowDialog();

		Uri getImageFileUri();
	}

	private final String title;

	protected CirclePostListActivity(String title) {
		this.title = title;
	}

	/** The rows' adapter; called once interest_id is set. */
	protected abstract Rows newRows();

	/** Asks for one page; the answer comes to the subclass's *Success method, which hands it to {@link #onPage}. */
	protected abstract void request(String token, long interest_id, int pno, int psize);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_mypost_layout);
		interest_id = getIntent().getLongExtra("interest_id", 0);
		token = getIntent().getStringExtra("token");
		// Without a token extra, the signed-in user's token is used.
		if (token == null) token = SYUserManager.getInstance().getToken();
		http = new Http(this);
		((TextView) findViewById(R.id.activity_bar_title)).setText(title);
		pbHelper = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
		pbHelper.setProgressBarClickListener(this);
		listView = (ListView) findViewById(R.id.my_posts_listview);
		// Made after interest_id is read, as newRows may need it.
		adapter = newRows();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CircleResponseResultItem item = adapter.getItem(position);
				if (item != null) UIHelper.showPostsDetail(CirclePostListActivity.this, item.getBlog_id(), interest_id, null);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				// Fires only when scrolling stops with the last row visible, not while the list is
				// moving.
				if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) load();
			}
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		load();
	}

	public long getInterest_id() {
		return interest_id;
	}

	public ListView getListView() {
		return listView;
	}

	private void load() {
		if (loading || !hasMore) return;
		loading = true;
		request(token, interest_id, pno, PSIZE);
	}

	protected void onPage(HttpJsonResponse res) {
		loading = false;
		pbHelper.goneLoading();
		if (res.getCode() != 200) {
			pbHelper.showNetError();
			return;
		}
		List<CircleResponseResultItem> items = new CricleResponseResult(res).getItems();
		// 10 items gives hasMore true and pno moves to the next page; 7 items stops further
		// loading.
		hasMore = items.size() >= PSIZE;
		if (!items.isEmpty()) {
			adapter.addMore(items);
			pno++;
		} else if (adapter.getCount() == 0) {
			pbHelper.showNoData();
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		loading = false;
		pbHelper.goneLoading();
		// With rows already shown, a failure is silent and the next scroll to the end retries the
		// same page.
		if (adapter.getCount() == 0) pbHelper.showNetError();
	}

	@Override
	public void clickRefresh() {
		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (adapter.getCircleFollowDialog() != null) {
			// Request code 200 passes the adapter's image file Uri; any other request passes null,
			// with the result code and data always passed on.
			adapter.getCircleFollowDialog().onPicked(requestCode == 200 ? adapter.getImageFileUri() : null, resultCode, data);
		}
	}
}
