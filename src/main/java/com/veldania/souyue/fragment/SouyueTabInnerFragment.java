/*
 * Shows one column's feed of search-result items, with pull-to-refresh, a load-more footer and
 * taps that open an item's detail screen; the column bean comes from the fragment arguments. Every
 * request goes through getHomeBallContentList with a lastId: "0" asks for the first page, and
 * otherwise the adapter's last id asks for the next page. The Http object reports back to
 * getHomeBallContentListSuccess or to onHttpError. The shared fields lastId, refresh, needLoad and
 * hasMore decide how a reply is merged into the list and whether scrolling may ask for more.
 */
package com.veldania.souyue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.adapter.HomeAdapter;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own retry-button listener, Http error listener and list scroll listener, so every
 * callback works on the same paging fields.
 */
public class SouyueTabInnerFragment extends BaseFragment implements
		ProgressBarHelper.ProgressBarClickListener, IHttpListener, AbsListView.OnScrollListener {
	private HomeBallBean homeBallBean; // 栏目实体
	private static final String HOME_BALL_BEAN = "homeballbean";
	private Http http;
	private PullToRefreshListView pullToRefreshListView;
	private HomeAdapter adapter;
	private View footerView;
	/**
	 * "0" marks a first-page request; any other value is the id of the last loaded item, sent to
	 * get the page after it.
	 */
	private String lastId;
	private TextView getMore;
	/**
	 * True only for user-forced reloads (pull or retry button); the success handler uses it to
	 * decide whether to start an automatic refresh.
	 */
	private boolean refresh;
	/**
	 * Position just past the last visible row, kept by onScroll and read by onScrollStateChanged
	 * to detect the list bottom.
	 */
	private int visibleLast = 0;
	private int visibleCount = 0;
	private static final int TYPE_PULL_TO_REFREASH = 1;
	private static final int TYPE_NORMAL_REFREASH = 0;
	/**
	 * Set when a full page arrives and cleared as soon as a load-more fires, so repeated idle
	 * scroll events cannot send duplicate requests.
	 */
	private boolean needLoad;
	private boolean hasMore;
	/**
	 * Page size: a reply with fewer items than this is treated as the last page.
	 */
	private int psize = 20;
	private static final String SYS_URL = "sysUrl";
	public static final int requestDetailCode = 10001;

	public SouyueTabInnerFragment() {
		super();
	}

	/**
	 * @param homeBallBean 在bundle中传进去
	 */
	public static SouyueTabInnerFragment newInstance(HomeBallBean homeBallBean) {
		SouyueTabInnerFragment fragment = new SouyueTabInnerFragment();
		Bundle args = new Bundle();
		args.putSerializable(HOME_BALL_BEAN, homeBallBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			homeBallBean = (HomeBallBean) getArguments().getSerializable(
					HOME_BALL_BEAN);
		}
		// Http gets this fragment as its listener, so replies come back to the callbacks below.
		http = new Http(this);
		http.cachePolicy_$eq(3);
		adapter = new HomeAdapter(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows so an item marked read in the click handler shows as read after returning
		// from the detail screen.
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_souyue_tab_inner, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// Loads only when the tab is visible and empty; a hidden tab waits for setUserVisibleHint
		// instead.
		if (getUserVisibleHint() && adapter.getCount() == 0) {
			lastId = "0";
			refresh = false;
			getHomeBallContentList(lastId, refresh);
		}

	}

	/**
	 * The reply arrives at getHomeBallContentListSuccess or onHttpError, which read the lastId and
	 * refresh fields set just before this call.
	 */
	private void getHomeBallContentList(String lastId, boolean refresh) {
		http.getHomeBallContentList(UrlConfig.HOME_BALL_CONTENT, homeBallBean,
				lastId, refresh);
	}

	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	private void initView(View view) {
		pbHelp = new ProgressBarHelper(getActivity(),
				view.findViewById(R.id.ll_data_loading));
		pbHelp.setProgressBarClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_list);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchResultItem searchResultItem = (SearchResultItem) parent
						.getItemAtPosition(position);
				// Position 0 is the pull-to-refresh header, so data rows start at 1 and map to
				// index position - 1.
				if (position == 0) {
					return;
				}
				// Positions past the data are the footer; with 20 items, position 21 is the footer
				// row.
				if (position > adapter.getCount()) {
					return;
				}
				SearchResultItem item = (SearchResultItem) adapter.getDatas().get(position - 1);
				// Marked read before the category check, so every tapped data row is flagged, even
				// one whose category opens nothing.
				item.hasRead_$eq(true);
				if ("\u65b0\u95fb\u641c\u7d22".equals(searchResultItem
						.category())) {
					boolean isHeadTop = searchResultItem.isHeadlineTop();
					Intent i = new Intent();
					if (!isHeadTop) {
						// The whole list goes through IntentCacheHelper and only the index goes in
						// the Intent, so the detail screen can page through the same items.
						IntentCacheHelper.getInstance(List.class).setObject(
								adapter.getDatas());
						IntentCacheHelper.getInstance(List.class).setListFlag(
								false);
						i.putExtra("position", position - 1);
						i.setClass(getActivity(), ReadabilityActivity.class);
						startActivityForResult(i, requestDetailCode);
						getActivity().overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					} else {
						IntentUtil.gotoSouYueYaoWen(getActivity());
					}

				} else if ("\u5174\u8da3\u5708\u5708\u5427"
						.equals(searchResultItem.category())) {
					// 兴趣圈圈吧
					long blog_id = 0;
					// Either id stays 0 when the item carries none.
					if (StringUtils.isNotEmpty(searchResultItem.getBlog_id())) {
						blog_id = searchResultItem.getBlog_id();
					}
					long interest_id = 0;
					if (StringUtils.isNotEmpty(searchResultItem
							.getInterest_id())) {
						interest_id = searchResultItem.getInterest_id();
					}
					UIHelper.showPostsDetail(context, blog_id, interest_id,
							null);
				}
			}
		});
		// Inflated without a parent; its getMore text shows the no-more and network-error
		// messages, and its click listener is cleared.
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.cricle_single_list_refresh_footer, null);
		getMore = (TextView) footerView.findViewById(R.id.get_more);
		getMore.setFocusableInTouchMode(false);
		getMore.setOnClickListener(null);
		pullToRefreshListView.getRefreshableView().addFooterView(footerView);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnScrollListener(this);
		// Shows the adapter's stored channel time as the last-update label.
		pullToRefreshListView.onUpdateTime(adapter.getChannelTime());
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resets the scroll tracking so an old bottom position cannot trigger
						// load-more right after a refresh.
						visibleLast = 0;
						visibleCount = 0;
						if (pullToRefreshListView.getRefreshableView()
								.getFooterViewsCount() == 0) {
							pullToRefreshListView.getRefreshableView()
									.addFooterView(footerView);
						}
						// When offline the spinner is closed at once, because no reply will arrive
						// to close it.
						if (!Http.isNetworkAvailable()) {
							UIHelper.ToastMessage(getActivity(),
									R.string.cricle_manage_networkerror);
							pullToRefreshListView.onRefreshComplete();
						} else {
							lastId = "0";
							refresh = true;
							getHomeBallContentList(lastId,
									refresh);
						}
					}
				});
		// 在这里设置 发射器 长时间没更新时 去更新
		pullToRefreshListView
				.setOnTimeRefreshListener(new PullToRefreshBase.OnTimeRefreshListener() {

					@Override
					public void onTimeRefresh() {
						// channelTime is the millisecond string stored by the success handler; it
						// is null until the first page has loaded.
						if (adapter.getChannelTime() != null) {
							String time = StringUtils.convertDate(adapter
									.getChannelTime());
							pullToRefreshListView.onUpdateTime(time);
							LogDebugUtil.i(
									"SystemRecommendFragment pull time================>",
									time);
						}
					}
				});
		pullToRefreshListView.setAdapter(adapter);
	}

	public void getHomeBallContentListSuccess(SearchResult sr, AjaxStatus as) {
		getMore.setVisibility(View.GONE);
		hasMore = as.hasMore;
		// A "0" lastId means this reply is a first page; if it was not user-forced, its source is
		// not 1 and it has expired, startRefresh runs the pull-refresh listener, which asks again
		// with refresh set to true.
		if ("0".equals(lastId)) {
			if (!refresh) {
				if (as.getSource() != 1) {
					if (as.hasExpired) {
						pullToRefreshListView.startRefresh();
					}
				}
			}

			updateDataToAdapter(sr.items(), TYPE_PULL_TO_REFREASH);
			// Saves the reply time as milliseconds for the update-time label.
			adapter.setChannelTime(as.getTime().getTime() + "");
			pullToRefreshListView.onRefreshComplete();
		} else {
			updateDataToAdapter(sr.items(), TYPE_NORMAL_REFREASH);
		}
	}

	/**
	 * 更新数据到adapter 并设置没有更多时的UI
	 * 
	 * @param beans
	 */
	private void updateDataToAdapter(List<SearchResultItem> beans, int type) {
		pbHelp.goneLoading();
		// Images always load on Wi-Fi; otherwise the user's image setting decides.
		if (Http.isWifi(getActivity())) {
			adapter.setImgAble(true);
		} else {
			setAdapterImageAble();
		}
		if (type == TYPE_PULL_TO_REFREASH) {
			adapter.addDatas(beans);
		} else if (type == TYPE_NORMAL_REFREASH) {
			adapter.addMore(beans);
		}
		// The no-data view appears only when both this reply and the whole list are empty.
		if (beans.size() == 0 && adapter.getCount() == 0) {
			pbHelp.showNoData();
		} else {
			// A short page ends paging: 12 items with psize 20 shows the no-more footer and clears
			// needLoad, while exactly 20 keeps load-more on.
			if (beans.isEmpty() || beans.size() < psize) {
				if (adapter.getCount() != 0) {
					getMore.setVisibility(View.VISIBLE);
					getMore.setText(R.string.cricle_no_more_data);
				}
				needLoad = false;
			} else {
				needLoad = true;
			}
		}
	}

	private void setAdapterImageAble() {
		boolean imgAble = SettingsManager.getInstance().isLoadImage();
		adapter.setImgAble(imgAble);
	}

	@Override
	public void clickRefresh() { // progressBar 刷新数据
		lastId = "0";
		refresh = true;
		getHomeBallContentList(lastId, refresh);
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		if (pbHelp.isLoading) {
			pbHelp.goneLoading();
		}
		// With nothing shown, the full error view appears; otherwise the list stays, and needLoad
		// is set again so the next scroll to the bottom retries.
		if (adapter.getCount() == 0) {
			pbHelp.showNetError();
		} else {
			UIHelper.ToastMessage(getActivity(),
					R.string.cricle_manage_networkerror);
			getMore.setVisibility(View.VISIBLE);
			getMore.setText(R.string.cricle_manage_pullup_networkerror);
			needLoad = true;
		}
		// Closes the refresh spinner on every failure, whether the request came from a pull or a
		// scroll.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses while the list is dragged or flung and resumes once it stops.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动做出了抛的动作
			imageLoader.pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 手指没有接触屏幕
			imageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指接触屏幕
			imageLoader.pause();
			break;
		}
		int itemsLastIndex = adapter.getCount();
		if (itemsLastIndex < 0)
			return;
		int lastIndex = itemsLastIndex;
		// With 20 items, firstVisibleItem 14 and 7 visible rows give visibleLast 21, which is at
		// least 20, so the next page is asked for; if hasMore is false, needLoad stays cleared and
		// nothing more loads.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLast >= lastIndex && needLoad) {
			needLoad = false;
			if (hasMore) {
				lastId = adapter == null ? "0" : adapter.getLastId();
				refresh = false;
				getHomeBallContentList(lastId, refresh);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A non-null list means the view exists, so an empty tab loads its first page when it
		// becomes visible.
		if (isVisibleToUser && pullToRefreshListView != null) {
			if (adapter.getCount() == 0) {
				lastId = "0";
				refresh = false;
				getHomeBallContentList(lastId, refresh);
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleCount = visibleItemCount;
		// The list's positions include the header and footer rows, so this value runs a row or two
		// above the item count.
		visibleLast = firstVisibleItem + visibleCount;
	}
}
