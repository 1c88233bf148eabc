/*
 * Shows a paged list of stores for the user's position. When the activity is created it asks
 * whether location may be used: if allowed, location updates are requested and a fix, passed
 * through a Handler, starts the first page load and stops updates; if refused, a placeholder
 * location at latitude and longitude zero is used and loading starts at once. Each request sends
 * longitude, latitude and the page number pno, and results are appended to mendianList, which
 * backs the adapter. Scrolling to the end asks for the next page, while the loading and hasMore
 * flags stop overlapping or useless requests.
 */
package com.veldania.souyue.ent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewMenDianAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpResponseHandler;
import com.veldania.souyue.ent.model.MenDian;
import com.veldania.souyue.ent.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店列表
 */
public class MenDianListFragment extends BaseFragment implements
		AMapLocationListener {

	/**
	 * Built in onActivityCreated; it owns the ListView and its footer, which shows the loading,
	 * failure and end states.
	 */
	private MenDianListView view;
	private ListViewMenDianAdapter listAdapter;
	private LocationManagerProxy mAMapLocManager = null;
	/**
	 * Page number sent with each request, starting at 1; it only advances after a non-empty page,
	 * so a failed or empty load asks for the same page again.
	 */
	private long pno = 1;
	private List<MenDian> mendianList = new ArrayList<MenDian>();
	private AMapLocation location = null;
	/**
	 * True while a request is in flight, so scroll events cannot start a second request for the
	 * same page.
	 */
	private boolean loading = false;
	/**
	 * Set false once a page returns fewer than 10 items and never set back, which ends
	 * scroll-triggered loading.
	 */
	private boolean hasMore = true;
	/**
	 * Stays true until the first successful response; it decides how failures are shown and
	 * whether a location fix starts a load.
	 */
	private boolean firstLoad = true;
	private boolean allowLocation = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.ent_mendian_list, container, false);
		return root;
	}

	/**
	 * 加载门店列表
	 */
	private void loadMenDianList() {
		// Nothing is requested until a location exists, either from the location callback or from
		// the placeholder set when the user refuses.
		if (location != null) {
			loading = true;
			// The first load shows no footer state; progress covers it, and goneLoading on success
			// hides it.
			if (!firstLoad) {
				view.loading();
			}
			HttpHelper.getMenDianList(location.getLongitude(),
					location.getLatitude(), pno,
					new ObjectHttpResponseHandler<MenDian>(MenDian.class) {

						@Override
						public void onSuccess(List<MenDian> response) {

							if (response != null && !response.isEmpty()) {
								view.initView(response);
								pno++;
							}

							// A short page counts as the last one: for example 7 items are
							// appended, pno advances, hasMore becomes false and the footer is
							// removed.
							if (response == null || response.isEmpty()
									|| response.size() < 10) {
								hasMore = false;
								view.loaded();
							}

							// pno is still 1 only if no page has ever returned items, so the
							// empty-data toast appears only when the first page is empty, not when
							// a later page is.
							if ((response == null || response.isEmpty())
									&& pno <= 1) {
								view.loadNothing();
							}
							progress.goneLoading();
							loading = false;
							firstLoad = false;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// A first-load failure uses the progress view's error state, and a
							// later one puts a retry message in the footer; clearing loading lets
							// scrolling to the end request the page again.
							if (firstLoad) { // 首次加载失败
								progress.showNetError();
								UIHelper.ToastMessage(getActivity(), "门店列表加载失败");
							} else {
								view.netErro();
							}
							loading = false;
						}

						@Override
						public void onSuccess(MenDian response) {
						}

					});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		view = new MenDianListView();
		// 获取定位
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setTitle("获取位置信息");
		dialog.setMessage("该功能需要获取您的位置信息，是否允许!");
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "允许",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						allowLocation = true;
						enableMyLocation();
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "拒绝",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						allowLocation = false;
						disableMyLocation();
						// On refusal a placeholder location at 0,0 is used so the list still loads
						// without a real position.
						location = new AMapLocation("lbs");
						location.setLatitude(0);
						location.setLongitude(0);
						// 加载门店列表
						loadMenDianList();
					}
				});
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
	}

	/**
	 * 用户允许时开启定位更新
	 */
	public void enableMyLocation() {
		// Does nothing until the user has allowed location; onResume also calls this, so updates
		// resume after a pause only once permission was given.
		if (allowLocation) {
			mAMapLocManager = LocationManagerProxy.getInstance(mContext);
			// Requests "lbs" updates at most every 5000 ms and 10 m apart; they arrive in
			// onLocationChanged(AMapLocation) below.
			mAMapLocManager.requestLocationUpdates(
					"lbs", 5000, 10, this);
		}
	}

	public void disableMyLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		enableMyLocation();
	}

	@Override
	protected void progressCallBack() {
		loadMenDianList();
	}

	@Override
	public void onPause() {
		disableMyLocation();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The proxy is destroyed and the field cleared, so a later disableMyLocation does nothing.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// The fix is forwarded as a message so that state changes and loading happen in
			// handleMessage.
			Message msg = new Message();
			msg.obj = location;
			if (null != handler) {
				handler.sendMessage(msg);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			location = (AMapLocation) msg.obj;

			// Later fixes only replace the location used by following page requests; updates are
			// then switched off after each fix.
			if (firstLoad) { // 首次加载才初始化数据
				// 加载门店列表
				loadMenDianList();
			}

			// 关闭
			disableMyLocation();
		}
	};

	/**
	 * Its field initializers read root and mContext, so it must be built after both are set, as
	 * onActivityCreated does.
	 */
	private class MenDianListView {
		private ListView mendianListView = (ListView) root
				.findViewById(R.id.mendian_list_view);
		private View footerView = mContext.getLayoutInflater().inflate(
				R.layout.ent_list_footer, null);
		private TextView loadingText = (TextView) footerView
				.findViewById(R.id.pull_to_refresh_text);
		private ProgressBar progressBar = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);

		public MenDianListView() {
			// 添加底部加载栏
			mendianListView.addFooterView(footerView);

			// 添加Adapter
			listAdapter = new ListViewMenDianAdapter(mContext, mendianList);
			mendianListView.setAdapter(listAdapter);
			initEvent();
		}

		public void loading() {
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setText("正在加载...");
			footerView.setVisibility(View.VISIBLE);
		}

		public void loaded() {
			progressBar.setVisibility(View.GONE);
			// Removing the footer marks the end of the list; loading() only changes visibility and
			// does not add it back.
			mendianListView.removeFooterView(footerView);
		}

		public void loadNothing() {
			mendianListView.removeFooterView(footerView);
			UIHelper.ToastMessage(mContext, "暂无数据");
		}

		/**
		 * On failure the footer stays visible with a retry message, and the next scroll to the end
		 * tries the same page again.
		 */
		public void netErro() {
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setText("加载失败请重试");
			footerView.setVisibility(View.VISIBLE);
		}

		public void initView(List<MenDian> list) {
			mendianList.addAll(list);
			listAdapter.notifyDataSetChanged();
		}

		private void initEvent() {
			mendianListView
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// The last visible row has reached the total count, which includes the
							// footer; for example 12 + 8 == 20 triggers the next page.
							if (!loading
									&& hasMore
									&& totalItemCount > 0
									&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
								loadMenDianList();
							} else if (!hasMore
									&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
								loaded();
							}
						}
					});
			btnGoBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.finish();
				}
			});
		}
	}

}
