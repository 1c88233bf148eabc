/*
 * Shows the user's cash coupons in a paged list. Each request through HttpHelper.getCashCouponList
 * asks for 10 rows, and the returned page is appended to cashCouponList, which the adapter
 * displays. Scrolling to the last row asks for the next page; isLoading and hasMore gate loadData
 * so that only one request runs at a time and paging stops after a short page. Tapping a row opens
 * the coupon detail through UIHelper, and after a failed load the refresh action of the error
 * state calls loadData again.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.EntCashCouponListAdaptor;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpResponseHandler;
import com.veldania.souyue.ent.model.CouponItem;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.List;

public class CashCouponListActivity extends FragmentActivity implements
		AbsListView.OnScrollListener {
	private ImageButton goBack;
	private ListView listView;
	private EntCashCouponListAdaptor couponListAdaptor;
	private ProgressBarHelper progress;
	private View noData;

	/**
	 * Handed to the adapter in initView. onSuccess appends to it and then calls
	 * notifyDataSetChanged.
	 */
	private List<CouponItem> cashCouponList = new ArrayList<CouponItem>();
	/**
	 * The next page to request, counted from 1. It only advances when a page returns items.
	 */
	private int pageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_cash_coupon_list);
		initView();
		loadData();
	}

	private void initView() {
		progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				loadData();
			}
		});
        progress.showLoading();
		listView = (ListView) findViewById(R.id.cash_coupon_list);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions outside the loaded items.
				if (position >= 0 && position < cashCouponList.size()) {
					UIHelper.showCouponDetail(CashCouponListActivity.this, cashCouponList.get(position).getCoupon_id());
				}
			}
		});
		couponListAdaptor = new EntCashCouponListAdaptor(this, cashCouponList);
		goBack = (ImageButton) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setAdapter(couponListAdaptor);
		noData = findViewById(R.id.ll_no_coupon);
	}

	private boolean isLoading = false;
	private boolean hasMore = true;

	private void loadData() {
		// The empty view is hidden at the start of every call, even when the guard below returns
		// early.
		noData.setVisibility(View.GONE);
		if (isLoading || !hasMore) {
			return;
		}
		isLoading = true;
		final long rows = 10;
		HttpHelper.getCashCouponList(pageNo, rows, new ObjectHttpResponseHandler<CouponItem>(CouponItem.class) {

			@Override
			public void onSuccess(List<CouponItem> response) {
				progress.goneLoading();
				// The empty state appears only when nothing has ever loaded; an empty later page
				// leaves the existing rows visible.
				if ((response == null || response.size() == 0) && cashCouponList.isEmpty()) {
					noData.setVisibility(View.VISIBLE);
				}
				if (response != null && response.size() > 0) {
					cashCouponList.addAll(response);
					couponListAdaptor.notifyDataSetChanged();
					pageNo++;
				}
				// A full page suggests there may be more: 10 returned keeps hasMore true, while 7
				// returned sets it false and later scrolling stops requesting.
				if (response != null && response.size() >= rows) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				isLoading = false;
			}

			@Override
			public void onSuccess(CouponItem response) {
			}

			@Override
			public void onFailure(Throwable e, String message) {
				// On failure pageNo and hasMore stay as they were, so a refresh asks for the same
				// page again.
				noData.setVisibility(View.GONE);
				progress.showNetError();
				isLoading = false;
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isLoading || !hasMore) {
			return;
		}
		// Fires when the last row is visible. The totalItemCount > 0 check keeps an empty list
		// from triggering, since onCreate already starts the first load.
		if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
			loadData();
		}
	}
}
