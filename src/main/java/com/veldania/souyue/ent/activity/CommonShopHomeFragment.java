/*
 * Shows one shop's detail page inside its host activity: a header with logo, address, phone,
 * branch count and up to four recommended names, above three tabbed comment lists (good, medium,
 * bad). onActivityCreated reads the city and shop from the activity's intent, builds the views,
 * then starts requests for shop info, the first page of good comments and the subscription state.
 * Each tab keeps its own list, adapter, page number and loading flags, and scrolling to the end
 * asks for the next page. Every comment page that arrives starts a second request for its authors'
 * profiles, which are merged into that tab's adapter.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewCommentShopAdapter;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.CommentShop;
import com.veldania.souyue.ent.model.Coordinate;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.model.ShopInfo;
import com.veldania.souyue.ent.model.ShopRecommend;
import com.veldania.souyue.ent.model.User;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so every clickable header area and the title-bar buttons
 * are routed through the single onClick dispatch by view id.
 */
public class CommonShopHomeFragment extends Fragment implements View.OnClickListener {
	protected TextView headTitle;
	protected Button btnGoBack;
	private Button btnSubscribe;
	private SearchShop shop;
	private String city;
	private RelativeLayout layout_ent_address;
	private RelativeLayout layout_ent_tel;
	private RelativeLayout layout_ent_reservation;
	private RelativeLayout layout_ent_chain;
	private RadioButton btn_comment_good;
	private RadioButton btn_comment_medium;
	private RadioButton btn_comment_bad;
	private RelativeLayout layout_comment_good;
	private RelativeLayout layout_comment_medium;
	private RelativeLayout layout_comment_bad;
	private ListView goodListView;
	private ListView mediumListView;
	private ListView badListView;
	private View headerView;
	private View footerView_good;
	private View footerView_medium;
	private View footerView_bad;
	/**
	 * Comment type codes, sent to the server with each comment request and handed to the host
	 * activity on a row tap; note that medium is 3 and bad is 2, not in display order.
	 */
	public static final int COMMENT_GOODS = 1;
	public static final int COMMENT_BAD = 2;
	public static final int COMMENT_MEDIUM = 3;
	private RelativeLayout layout_ent_simple;
	private ImageView ent_logo_simple;
	private TextView etn_recommend_keyword_4;
	private TextView etn_recommend_keyword_3;
	private TextView etn_recommend_keyword_2;
	private TextView etn_recommend_keyword_1;
	private TextView etn_chain;
	private TextView ent_tel;
	private TextView ent_address;
	private ImageView ent_shop_image;
	private TextView comment_good;
	private TextView comment_bad;
	/**
	 * Read once from SettingsManager; it picks which logo view is shown in the header and whether
	 * the comment adapters show photos.
	 */
	private boolean isLoadImage;
	private ListViewCommentShopAdapter goodAdapter;
	private List<CommentShop> goodCommentList;
	/**
	 * Next page number to request for the good tab; starts at 1 and only advances after a
	 * non-empty page, so an empty reply keeps it at 1, which is what the no-data check relies on.
	 */
	private int pno_good = 1;
	private ProgressBar pull_to_refresh_progress_good;
	private TextView pull_to_refresh_text_good;
	private ImageFetcher mImageFetcher;
	private ProgressBar pull_to_refresh_progress_medium;
	private TextView pull_to_refresh_text_medium;
	private ListViewCommentShopAdapter mediumAdapter;
	private List<CommentShop> mediumCommentList;
	private int pno_medium = 1;
	private ProgressBar pull_to_refresh_progress_bad;
	private TextView pull_to_refresh_text_bad;
	private ListViewCommentShopAdapter badAdapter;
	private List<CommentShop> badCommentList;
	private int pno_bad = 1;
	/**
	 * Set true once a page response has been handled and cleared just before a scroll-triggered
	 * load, so repeated idle events at the bottom can't fire a second request while one is
	 * pending.
	 */
	private boolean needLoad_good;
	/**
	 * Index the last visible row maps to in the adapter's data, recomputed on every scroll and
	 * compared with the adapter count to detect reaching the end.
	 */
	private int visibleLast_good = 0;
	private boolean needLoad_medium;
	private int visibleLast_medium = 0;
	private boolean needLoad_bad;
	private int visibleLast_bad = 0;
	/**
	 * Once true, getShopGoodComment returns without a request; the medium and bad flags below work
	 * the same way for their tabs.
	 */
	private boolean isLoadAll_good = false;
	private boolean isLoadAll_medium = false;
	private boolean isLoadAll_bad = false;
	private TextView title;
	private ShopInfo shopInfo;
	/**
	 * Static, so the value is shared by every instance of this fragment; it records the last known
	 * subscription state for other code to read.
	 */
	public static boolean showSubBtn = false;
	/**
	 * Set from getActivity() in onActivityCreated, so the fragment must be hosted by
	 * CommonShopMainActivity or the cast fails.
	 */
	protected CommonShopMainActivity mContext;
	protected View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		super.onCreateView(inflater, container, saveInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		root = inflater.inflate(R.layout.ent_square_common_shop, container,
				false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are only looked up later, in initView, because root exists from onCreateView
		// but the activity and its intent are needed first.
		mContext = (CommonShopMainActivity) getActivity();
		isLoadImage = SettingsManager.getInstance().isLoadImage();
		mImageFetcher = new ImageFetcher(mContext, 0);
		mImageFetcher.addImageCache(mContext, "entimg");
		goodCommentList = new ArrayList<CommentShop>();
		mediumCommentList = new ArrayList<CommentShop>();
		badCommentList = new ArrayList<CommentShop>();
		// The intent must carry a "SearchShop" extra; shop is used without a null check in
		// initView, the requests and the subscription key.
		Intent intent = mContext.getIntent();
		city = intent.getStringExtra("city");
		shop = (SearchShop) intent
				.getSerializableExtra("SearchShop");
		// initView must run before the requests below, because their callbacks write into the
		// header views and adapters it creates; only the good tab is fetched here, and medium and
		// bad load when their tabs are first tapped.
		initView();
		getShopInfo();
		getShopGoodComment(false);
		checkNeedSubscribe();
	}

	/**
	 * Builds the title bar, one shared header view, three footers and three list views, then wires
	 * the clicks. The same headerView object is added to all three lists, so its fields (logo,
	 * counts, tab buttons) are the same widgets whichever list is showing.
	 */
	private void initView() {
		title = (TextView) root.findViewById(R.id.main_head_title);
		title.setText(shop.getName());
		Button btn_back = (Button) root.findViewById(R.id.btn_goback);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btnSubscribe = (Button) root.findViewById(R.id.btn_subscribe);
		btnSubscribe.setOnClickListener(this);
		// Inflated with a null parent because the view is attached through addHeaderView rather
		// than to a layout here.
		headerView = mContext.getLayoutInflater().inflate(
				R.layout.ent_square_common_shop_header, null);
		footerView_good = mContext.getLayoutInflater().inflate(
				R.layout.ent_refresh_footer, null);
		footerView_medium = mContext.getLayoutInflater().inflate(
				R.layout.ent_refresh_footer, null);
		footerView_bad = mContext.getLayoutInflater().inflate(
				R.layout.ent_refresh_footer, null);
		// Each tab has its own footer, so each can show its own progress or "no data" text and be
		// removed on its own.
		pull_to_refresh_progress_good = (ProgressBar) footerView_good
				.findViewById(R.id.pull_to_refresh_progress);
		pull_to_refresh_text_good = (TextView) footerView_good
				.findViewById(R.id.pull_to_refresh_text);
		pull_to_refresh_progress_medium = (ProgressBar) footerView_medium
				.findViewById(R.id.pull_to_refresh_progress);
		pull_to_refresh_text_medium = (TextView) footerView_medium
				.findViewById(R.id.pull_to_refresh_text);
		pull_to_refresh_progress_bad = (ProgressBar) footerView_bad
				.findViewById(R.id.pull_to_refresh_progress);
		pull_to_refresh_text_bad = (TextView) footerView_bad
				.findViewById(R.id.pull_to_refresh_text);

		comment_good = (TextView) headerView
				.findViewById(R.id.text_comment_good);
		comment_bad = (TextView) headerView.findViewById(R.id.text_comment_bad);
		ent_shop_image = (ImageView) headerView.findViewById(R.id.ent_logo);
		ent_logo_simple = (ImageView) headerView.findViewById(R.id.ent_logo_simple);
		layout_ent_simple=(RelativeLayout) headerView.findViewById(R.id.layout_ent_simple);
		// Exactly one of the two logo areas is visible; getShopInfo loads the logo into the
		// matching one using the same flag.
		if(isLoadImage){
			ent_shop_image.setVisibility(View.VISIBLE);
			layout_ent_simple.setVisibility(View.GONE);
		}else{
			ent_shop_image.setVisibility(View.GONE);
			layout_ent_simple.setVisibility(View.VISIBLE);
		}
		layout_ent_address = (RelativeLayout) headerView
				.findViewById(R.id.layout_ent_address);
		layout_ent_address.setOnClickListener(this);
		layout_ent_tel = (RelativeLayout) headerView
				.findViewById(R.id.layout_ent_tel);
		layout_ent_tel.setOnClickListener(this);
		layout_ent_reservation = (RelativeLayout) headerView
				.findViewById(R.id.layout_ent_reservation);
		layout_ent_reservation.setOnClickListener(this);
		layout_ent_chain = (RelativeLayout) headerView
				.findViewById(R.id.layout_ent_chain);
		layout_ent_chain.setOnClickListener(this);

		ent_address = (TextView) headerView.findViewById(R.id.ent_address);
		ent_tel = (TextView) headerView.findViewById(R.id.ent_tel);
		etn_chain = (TextView) headerView.findViewById(R.id.etn_chain);
		etn_recommend_keyword_1 = (TextView) headerView
				.findViewById(R.id.etn_recommend_keyword_1);
		etn_recommend_keyword_2 = (TextView) headerView
				.findViewById(R.id.etn_recommend_keyword_2);
		etn_recommend_keyword_3 = (TextView) headerView
				.findViewById(R.id.etn_recommend_keyword_3);
		etn_recommend_keyword_4 = (TextView) headerView
				.findViewById(R.id.etn_recommend_keyword_4);

		// Each list gets the header before the footer and before setAdapter, which ListView needs
		// for header and footer rows to be wrapped around the adapter's items.
		goodListView = (ListView) root.findViewById(R.id.listView_good);
		goodListView.addHeaderView(headerView);
		goodListView.addFooterView(footerView_good);
		// Each adapter starts with an empty user map; profiles fetched later are added through
		// addUserMap in notifyDataSetChanged.
		goodAdapter = new ListViewCommentShopAdapter(mContext,
				goodCommentList, new HashMap<Long, User>(), mImageFetcher,
				R.layout.ent_comment_list_item_1);
		goodAdapter.setShowPhotos(isLoadImage);
		goodListView.setAdapter(goodAdapter);

		mediumListView = (ListView) root.findViewById(R.id.listView_medium);
		mediumListView.addHeaderView(headerView);
		mediumListView.addFooterView(footerView_medium);
		mediumAdapter = new ListViewCommentShopAdapter(mContext,
				mediumCommentList, new HashMap<Long, User>(), mImageFetcher,
				R.layout.ent_comment_list_item_1);
		mediumAdapter.setShowPhotos(isLoadImage);
		mediumListView.setAdapter(mediumAdapter);

		badListView = (ListView) root.findViewById(R.id.listView_bad);
		badListView.addHeaderView(headerView);
		badListView.addFooterView(footerView_bad);
		badAdapter = new ListViewCommentShopAdapter(mContext, badCommentList,
				new HashMap<Long, User>(), mImageFetcher,
				R.layout.ent_comment_list_item_1);
		badAdapter.setShowPhotos(isLoadImage);
		badListView.setAdapter(badAdapter);

		layout_comment_good = (RelativeLayout) headerView
				.findViewById(R.id.layout_comment_good);
		layout_comment_good.setOnClickListener(this);

		layout_comment_medium = (RelativeLayout) headerView
				.findViewById(R.id.layout_comment_medium);
		layout_comment_medium.setOnClickListener(this);
		layout_comment_bad = (RelativeLayout) headerView
				.findViewById(R.id.layout_comment_bad);
		layout_comment_bad.setOnClickListener(this);
		btn_comment_good = (RadioButton) headerView
				.findViewById(R.id.btn_comment_good);
		btn_comment_medium = (RadioButton) headerView
				.findViewById(R.id.btn_comment_medium);
		btn_comment_bad = (RadioButton) headerView
				.findViewById(R.id.btn_comment_bad);
		initListView();
	}

	/**
	 * Attaches one item-click listener and one scroll listener to each of the three lists; the
	 * three scroll listeners are identical apart from which tab's fields they use.
	 */
	private void initListView() {
		goodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the shared header, so taps on it are ignored; any other row sets the
				// good type on the host and asks it to switch to fragment index 1.
				if (position != 0) {
					mContext.setCommentType(COMMENT_GOODS);
					mContext.switchFragment(1);
				}
			}
		});
		// Pauses image loading while a fling is in progress and resumes it for any other scroll
		// state, then checks for end-of-list when scrolling stops.
		goodListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					mImageFetcher.setPauseWork(true);
				else
					mImageFetcher.setPauseWork(false);

				// getCount here is the raw adapter's count of comments, without the header and
				// footer rows the ListView adds.
				int lastIndex = goodAdapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLast_good == lastIndex) { // 滚动停在最后一页
					if (needLoad_good) {
						needLoad_good = false;
						getShopGoodComment(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Subtracting 2 drops the header row and turns a count into an index. For example,
				// header, 10 comments and footer make 12 rows; scrolled to the bottom with first =
				// 5 and 7 visible, 5 + 7 - 2 = 10, which equals getCount and triggers a load.
				visibleLast_good = firstVisibleItem + visibleItemCount - 2;
				// When everything is loaded the footer may already be gone, so one is added back.
				// With header and 10 comments (11 rows), first = 4 and 7 visible give 4 + 7 - 2 +
				// 1 = 10, again matching getCount.
				if (isLoadAll_good)
					visibleLast_good += 1;
			}
		});

		// Same end-of-list logic as the good list, driving getShopMediumComment with the medium
		// tab's fields.
		mediumListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					mImageFetcher.setPauseWork(true);
				else
					mImageFetcher.setPauseWork(false);

				int lastIndex = mediumAdapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLast_medium == lastIndex) { // 滚动停在最后一页
					if (needLoad_medium) {
						needLoad_medium = false;
						getShopMediumComment(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleLast_medium = firstVisibleItem + visibleItemCount - 2;
				if (isLoadAll_medium)
					visibleLast_medium += 1;
			}
		});
		mediumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					mContext.setCommentType(COMMENT_MEDIUM);
					mContext.switchFragment(1);
				}
			}
		});

		// Same end-of-list logic again, driving getShopBadComment with the bad tab's fields.
		badListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					mImageFetcher.setPauseWork(true);
				else
					mImageFetcher.setPauseWork(false);

				int lastIndex = badAdapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLast_bad == lastIndex) { // 滚动停在最后一页
					if (needLoad_bad) {
						needLoad_bad = false;
						getShopBadComment(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleLast_bad = firstVisibleItem + visibleItemCount - 2;
				if (isLoadAll_bad)
					visibleLast_bad += 1;
			}
		});
		badListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					mContext.setCommentType(COMMENT_BAD);
					mContext.switchFragment(1);
				}
			}
		});
	}

	/**
	 * Dispatches on view id; the header actions do nothing until getShopInfo has filled shopInfo,
	 * because each checks it for null first.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_goback) {
			mContext.finish();
		} else if (id == R.id.btn_subscribe) {
			subscribe();
		} else if (id == R.id.layout_ent_address) {
			// Opens the map at the coordinate returned with the shop info, labelled with its
			// address.
			if (shopInfo != null && StringUtils.isNotEmpty(shop.getAddr())) {
				Coordinate coordinate = shopInfo.getCoordinate();
				UIHelper.goToMapLocation(mContext, "", "", coordinate.getLng(),
						coordinate.getLat(), shopInfo.getAddr());
			}
		} else if (id == R.id.layout_ent_tel) {
			if (shopInfo != null && StringUtils.isNotEmpty(shopInfo.getPhone())) {
				UIHelper.openTelephone(mContext, shopInfo.getPhone());
			}
		} else if (id == R.id.layout_ent_reservation) {
			// Builds the reservation page URL by filling the API_URL_ONLINE_RESERVATION format
			// with the shop name and sid, then opens it in the in-app web view.
			if (shopInfo != null && shopInfo.getSid() > 0) {
				String url = String.format(
						AppRestClient.API_URL_ONLINE_RESERVATION,
						shopInfo.getName(), shopInfo.getSid());
				UIHelper.gotoWeb(getActivity(), url, "ent_online_reservation");
			}
		} else if (id == R.id.layout_ent_chain) {
			// Only shops that report at least one branch open the branch search, which is scoped
			// to the current city and this shop's sid.
			if (shopInfo != null && shopInfo.getGroupNum() > 0) {
				SearchParam searchParam = new SearchParam();
				searchParam.setCity(city);
				searchParam.setSid((int) shop.getSid());
				searchParam.setName(shopInfo.getName());
				UIHelper.showEntSearchSubbranch(mContext, searchParam);
			}
		} else if (id == R.id.layout_comment_good) {
			// Switches the visible tab first, then loads with isClick true, so once a tab is fully
			// loaded a tap only switches tabs and leaves its needLoad flag as it was.
			toggleCommonType(id);
			getShopGoodComment(true);
		} else if (id == R.id.layout_comment_medium) {
			toggleCommonType(id);
			getShopMediumComment(true);
		} else if (id == R.id.layout_comment_bad) {
			toggleCommonType(id);
			getShopBadComment(true);
		}
	}

	/**
	 * Exactly one of the three flags is true for the three tab ids used in onClick; that tab gets
	 * the selected background, a checked radio button and a visible list, and the other two are
	 * hidden.
	 */
	private void toggleCommonType(int id) {
		boolean good = id == R.id.layout_comment_good;
		boolean medium = id == R.id.layout_comment_medium;
		boolean bad = id == R.id.layout_comment_bad;
		int drawableNormal = R.drawable.ent_custom_tab_indicator_normal;
		int drawableSelected = R.drawable.ent_custom_tab_indicator_selected;
		layout_comment_good.setBackgroundResource(good ? drawableSelected
				: drawableNormal);
		layout_comment_medium.setBackgroundResource(medium ? drawableSelected
				: drawableNormal);
		layout_comment_bad.setBackgroundResource(bad ? drawableSelected
				: drawableNormal);
		btn_comment_good.setChecked(good);
		btn_comment_medium.setChecked(medium);
		btn_comment_bad.setChecked(bad);
		goodListView.setVisibility(good ? View.VISIBLE : View.GONE);
		mediumListView.setVisibility(medium ? View.VISIBLE : View.GONE);
		badListView.setVisibility(bad ? View.VISIBLE : View.GONE);
	}

	/**
	 * Fetches the shop's details once and fills the header from the response; a failure only
	 * prints the response body, leaving the header with its layout defaults.
	 */
	private void getShopInfo() {
		HttpHelper.getShopInfo(city, shop.getSid(),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						// Maps the JSON object onto ShopInfo with fastjson; the null check below
						// skips all header updates if nothing could be mapped.
						shopInfo = JSON.toJavaObject(response, ShopInfo.class);
						if (shopInfo != null) {
							title.setText(shopInfo.getName());
							if (StringUtils.isNotEmpty(shopInfo.getLogo())) {
								if(isLoadImage){
									// The fetcher is sized to the target view's current width and
									// height before loading, so the logo is decoded to fit
									// whichever of the two logo views is shown.
									mImageFetcher.setImageSize(ent_shop_image.getWidth(), ent_shop_image.getHeight());
									mImageFetcher.loadImage(shopInfo.getLogo(), ent_shop_image);
								}else{
									mImageFetcher.setImageSize(ent_logo_simple.getWidth(), ent_logo_simple.getHeight());
									mImageFetcher.loadImage(shopInfo.getLogo(), ent_logo_simple);
								}
							}
							comment_good.setText(shopInfo.getGoodCmt() + "");
							comment_bad.setText(shopInfo.getBadCmt() + "");
							// Tab labels combine a fixed word with the count, e.g. a good count of
							// 12 gives "好评(12)".
							btn_comment_good.setText("好评("
									+ shopInfo.getGoodCmt() + ")");
							btn_comment_medium.setText("中评("
									+ shopInfo.getMidCmt() + ")");
							btn_comment_bad.setText("差评("
									+ shopInfo.getBadCmt() + ")");

							if (StringUtils.isNotEmpty(shopInfo.getAddr())) {
								ent_address.setText(shopInfo.getAddr());
							}
							if (StringUtils.isNotEmpty(shopInfo.getPhone())) {
								ent_tel.setText(shopInfo.getPhone());
							}

							if (shopInfo.getGroupNum() > 0) {
								etn_chain.setText("本市共有"
										+ shopInfo.getGroupNum() + "家");
							}
							// Fills at most four keyword views in order; with two recommendations
							// only the first two are set, and any beyond the fourth are ignored.
							List<ShopRecommend> recommends = shopInfo
									.getRecommends();
							if (recommends != null && recommends.size() > 0) {
								int len = recommends.size();
								if (len > 0) {
									etn_recommend_keyword_1.setText(recommends
											.get(0).getName());
								}
								if (len > 1) {
									etn_recommend_keyword_2.setText(recommends
											.get(1).getName());
								}
								if (len > 2) {
									etn_recommend_keyword_3.setText(recommends
											.get(2).getName());
								}
								if (len > 3) {
									etn_recommend_keyword_4.setText(recommends
											.get(3).getName());
								}
							}
						}
					}

					// Calls the base handler, then prints the response body; nothing in the UI
					// changes.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						System.out.println(content);
					}
				});
	}

	/**
	 * Loads the next page of good comments unless the tab is marked fully loaded. isClick tells a
	 * tab tap (true) from a scroll-triggered load (false).
	 */
	private void getShopGoodComment(boolean isClick) {
		// For a scroll-triggered call on a finished tab, needLoad is cleared so the scroll
		// listener stops trying.
		if (isLoadAll_good) {
			if (!isClick) {
				needLoad_good = false;
			}
			return;
		}
		// Requests page pno_good of type COMMENT_GOODS for this city and shop; the response is
		// handled as a JSON array of comments.
		HttpHelper.getShopComment(city, shop.getSid(), pno_good, 1,
				COMMENT_GOODS, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONArray response) {
						// The array is re-serialized and parsed into CommentShop objects; a null
						// or empty result counts as empty.
						List<CommentShop> list = JSONArray.parseArray(
								response.toString(), CommentShop.class);
						boolean isEmpty = list == null || list.isEmpty();
						if (!isEmpty) {
							goodCommentList.addAll(list);
							goodAdapter.notifyDataSetChanged();
							// The page number advances only after a page with items, so the next
							// request asks for the following page.
							pno_good++;
						}
						// pno_good is still 1 only when no page has ever returned items, so the
						// footer switches from a spinner to the no-data text.
						if (pno_good == 1 && isEmpty) {
							pull_to_refresh_progress_good
									.setVisibility(View.GONE);
							pull_to_refresh_text_good
									.setText(R.string.ent_no_data);
						}
						if (isEmpty || list.size() < 10) {// last page or empty, lock loading
							if (pno_good > 1)
								goodListView.removeFooterView(footerView_good); // remove footer
							isLoadAll_good = true;
						}
						needLoad_good = true;
						isLoadAll_good = true;
						// Every page that arrives, its items already appended, is followed by a
						// profile request for its authors.
						loadUserProfiles(goodAdapter, goodListView, list);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						System.out.println(content);
					}
				});
	}

	/**
	 * Same flow as getShopGoodComment for the medium tab, using its own page counter, flags,
	 * footer and adapter.
	 */
	private void getShopMediumComment(boolean isClick) {
		if (isLoadAll_medium) {
			if (!isClick) {
				needLoad_medium = false;
			}
			return;
		}
		HttpHelper.getShopComment(city, shop.getSid(), pno_medium, 1,
				COMMENT_MEDIUM, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONArray response) {
						List<CommentShop> list = JSONArray.parseArray(
								response.toString(), CommentShop.class);
						boolean isEmpty = list == null || list.isEmpty();
						if (!isEmpty) {
							mediumCommentList.addAll(JSONArray.parseArray(
									response.toString(), CommentShop.class));
							mediumAdapter.notifyDataSetChanged();
							pno_medium++;
						}
						if (pno_medium == 1 && isEmpty) {
							pull_to_refresh_progress_medium
									.setVisibility(View.GONE);
							pull_to_refresh_text_medium
									.setText(R.string.ent_no_data);
						}
						if (isEmpty || list.size() < 10) {// last page or empty, lock loading
							if (pno_medium > 1)
								mediumListView.removeFooterView(footerView_medium); // remove footer
							isLoadAll_medium = true;
						}
						needLoad_medium = true;
						isLoadAll_medium = true;
						loadUserProfiles(mediumAdapter, mediumListView, list);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						System.out.println(content);
					}
				});
	}

	/**
	 * Same flow as getShopGoodComment for the bad tab, using its own page counter, flags, footer
	 * and adapter.
	 */
	private void getShopBadComment(boolean isClick) {
		if (isLoadAll_bad) {
			if (!isClick) {
				needLoad_bad = false;
			}
			return;
		}
		HttpHelper.getShopComment(city, shop.getSid(), pno_bad, 1, COMMENT_BAD,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONArray response) {
						List<CommentShop> list = JSONArray.parseArray(
								response.toString(), CommentShop.class);
						boolean isEmpty = list == null || list.isEmpty();
						if (!isEmpty) {
							badCommentList.addAll(JSONArray.parseArray(
									response.toString(), CommentShop.class));
							badAdapter.notifyDataSetChanged();
							pno_bad++;
						}
						if (pno_bad == 1 && isEmpty) {
							pull_to_refresh_progress_bad
									.setVisibility(View.GONE);
							pull_to_refresh_text_bad
									.setText(R.string.ent_no_data);
						}
						if (isEmpty || list.size() < 10) {// last page or empty, lock loading
							if (pno_bad > 1)
								badListView.removeFooterView(footerView_bad); // remove footer
							isLoadAll_bad = true;
						}
						needLoad_bad = true;
						isLoadAll_bad = true;
						loadUserProfiles(badAdapter, badListView, list);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						System.out.println(content);
					}
				});
	}

	/**
	 * Collects the author ids of one page and requests their profiles; success or failure both end
	 * in notifyDataSetChanged, so the list is refreshed and shown either way.
	 */
	private void loadUserProfiles(final ListViewCommentShopAdapter adapter,
			final ListView commentListView, List<CommentShop> list) {
		// Joins the ids with commas and no leading separator, e.g. authors 5, 8 and 13 give
		// "5,8,13".
		String ids = "";
		for (CommentShop c : list) {
			if (ids.length() == 0) {
				ids = ids + c.getSy_user_id();
			} else {
				ids = ids + "," + c.getSy_user_id();
			}
		}
		// Only this page's authors are requested; users from earlier pages stay in the adapter's
		// map from their own requests.
		HttpHelper.getUserProfiles(ids, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				List<User> userList = JSONArray.parseArray(
						response.toJSONString(), User.class);

				notifyDataSetChanged(adapter, commentListView, userList);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure null is passed, which skips the map update but still refreshes and
				// shows the list.
				notifyDataSetChanged(adapter, commentListView, null);
			}
		});
	}

	/**
	 * Turns the profile list into a map keyed by user id and hands it to the adapter, then
	 * refreshes the adapter and makes the list visible.
	 */
	private void notifyDataSetChanged(final ListViewCommentShopAdapter adapter,
			final ListView commentListView, List<User> userList) {
		if (userList != null && userList.size() > 0) {
			Map<Long, User> userMap = new HashMap<Long, User>();
			for (User u : userList) {
				// If a user id repeats in the response, the later entry replaces the earlier one
				// in the map.
				userMap.put(u.getUserId(), u);
			}
			adapter.addUserMap(userMap);
		}
		adapter.notifyDataSetChanged();
		commentListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks whether this shop is already subscribed, keyed by city and sid joined with an
	 * underscore (city "hz" and sid 42 give "hz_42"), the same key subscribe uses.
	 */
	public void checkNeedSubscribe() {
		SouyueAPIManager.getInstance().checkEntWordSubState(shop.getName(),
				city + "_" + shop.getSid(), new SouyueAPIManager.OnCheckSubState() {
					@Override
					public void onCheckSuccess(Long bid) {
						// A positive id means a subscription exists, so the button is hidden; zero
						// or negative shows it. Both branches keep the static showSubBtn in step.
						if (bid > 0) {
							showSubBtn = false;
							btnSubscribe.setVisibility(View.GONE);
						} else {
							showSubBtn = true;
							btnSubscribe.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onCheckError(AjaxStatus as) {
						// On a check error the button is shown so the user can still subscribe;
						// showSubBtn is left unchanged.
						btnSubscribe.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Subscribes this shop under the same name and key as checkNeedSubscribe.
	 */
	private void subscribe() {
		// Hiding the button before the request means a second tap can't start another subscribe
		// while one is pending; the error callback shows it again.
		btnSubscribe.setVisibility(View.GONE);
		SouyueAPIManager.getInstance().subscribeAddCommonEntWord(
				shop.getName(), city + "_" + shop.getSid(),
				new SouyueAPIManager.OnSubscribeResult() {

					@Override
					public void onSubscribeSuccess(List<String> id,
							HttpJsonResponse response) {
						// Stores "update" as true in the app's shared preferences when the
						// subscription succeeds.
						SYSharedPreferences.getInstance().putBoolean("update",
								true);
						btnSubscribe.setVisibility(View.GONE);
						showSubBtn = false;
						// The success toast only appears when the response carries at least one
						// id.
						if (id.size() > 0) {
							UIHelper.ToastMessage(getActivity(), "订阅成功");
						}
					}

					@Override
					public void onSubscribeError(AjaxStatus as) {
						btnSubscribe.setVisibility(View.VISIBLE);
						UIHelper.ToastMessage(mContext, "订阅失败，请重试");
					}
				});
	}

	/**
	 * Clears the early-exit flag that onPause sets, so image loading resumes when the fragment is
	 * visible again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	/**
	 * Clears any pause left over from a fling, sets the early-exit flag and flushes the image
	 * cache while the fragment is not visible.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Without this, a pause set during a fling could remain in effect after the fragment
		// leaves the screen.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	/**
	 * Closes the image cache opened in onActivityCreated; the fetcher isn't used after this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}
}
