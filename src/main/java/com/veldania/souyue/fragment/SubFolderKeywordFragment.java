/*
 * Shows search results for one keyword and srpId taken from the fragment arguments. A tab bar of
 * navigation entries sits over four panes, and only one pane is visible at a time: a web view, an
 * info card, a pull-to-refresh list, and a container for a nested chat-room fragment.
 * onViewCreated issues the first keyword search. searchResultSuccess then either fills a plain
 * list for a response whose version is not 3, or installs the tabs once and routes the selected
 * tab's category to a pane. Tab switches, retry, pull-down and load-more issue further requests,
 * and their callbacks compare the response title with the current nav before touching the shared
 * adapter, curNav and fragmentType.
 */
package com.veldania.souyue.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.OuterTabPageIndicator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.DimensionalCodeActivity;
import com.veldania.souyue.activity.LoadingDataListener;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.QADetailsActivity;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.SendBlogActivity;
import com.veldania.souyue.activity.SendWeiboActivity;
import com.veldania.souyue.activity.TouchGalleryActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.activity.XiaoDanganWebActivity;
import com.veldania.souyue.adapter.AdAdapter;
import com.veldania.souyue.adapter.BaikeAdapter;
import com.veldania.souyue.adapter.BlogAdapter;
import com.veldania.souyue.adapter.CommonAdapter;
import com.veldania.souyue.adapter.ForumAdapter;
import com.veldania.souyue.adapter.HistoryAdapter;
import com.veldania.souyue.adapter.MingYanAdapter;
import com.veldania.souyue.adapter.NavigationAdapter;
import com.veldania.souyue.adapter.NewsListAdapter;
import com.veldania.souyue.adapter.PeopleAdapter;
import com.veldania.souyue.adapter.PictureAdapter;
import com.veldania.souyue.adapter.QaAdapter;
import com.veldania.souyue.adapter.RecommendAdapter;
import com.veldania.souyue.adapter.SRPSelfCreateAdapter;
import com.veldania.souyue.adapter.SouyueAdapter;
import com.veldania.souyue.adapter.VideosAdapter;
import com.veldania.souyue.adapter.WebNavAdapter;
import com.veldania.souyue.adapter.WeiboAdapter;
import com.veldania.souyue.module.AdList;
import com.veldania.souyue.module.BoZhu;
import com.veldania.souyue.module.GroupKeywordItem;
import com.veldania.souyue.module.HotTopic;
import com.veldania.souyue.module.ImageUrlInfo;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.SelfCreateItem;
import com.veldania.souyue.module.TouchGallerySerializable;
import com.veldania.souyue.module.User;
import com.veldania.souyue.module.Weibo;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.utils.DeviceUtil;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is the listener for its own Http client, the tab bar, list rows, the retry button,
 * adapter load-more and the web view's JS bridge, so every callback works on the same fields
 * below.
 */
@SuppressLint("HandlerLeak")
public class SubFolderKeywordFragment extends Fragment implements
		ProgressBarHelper.ProgressBarClickListener, IHttpListener,
		TabPageIndicator.OnTabReselectedListener,
		AdapterView.OnItemClickListener, LoadingDataListener,
		JavascriptInterface.OnJSClickListener,
		JavascriptInterface.ImagesListener {
	/**
	 * Argument keys: KEYWORD holds the GroupKeywordItem read in onViewCreated and
	 * getShareComponent, and IMGABLE holds a boolean that defaults to true when absent.
	 */
	public static final String KEYWORD = "keyword";
	public static final String IMGABLE = "imgable";
	/**
	 * Container that hosts the chat-room child fragment; visView makes it visible only for index
	 * 3.
	 */
	private View fragmentView;
	private CustomWebView webview;

	private PullToRefreshListView sublist;
	private NavigationAdapter navigationAdapter;
	/**
	 * Current list adapter, replaced by setAdapter for each list tab; the ad tab shows adAdapter
	 * in the list instead and leaves this one untouched.
	 */
	public SouyueAdapter adapter;
	private OuterTabPageIndicator tabPageIndicator;
	private ProgressBarHelper pbHelp;
	/**
	 * Position of the last tab that started a list search; used only to decide whether to hide the
	 * no-question hint.
	 */
	private int oldposition;
	/**
	 * Image flag from the arguments; initAdapter applies it after setAdapter, so it overrides the
	 * per-setting value some adapters receive there.
	 */
	private boolean imgAble;

	private String actKeyword;
	private String actSrpId;
	private List<NavigationBar> actNavs;
	/**
	 * Tab whose content is shown. Its url feeds every follow-up request, and its title is compared
	 * with response titles so replies meant for another tab are dropped.
	 */
	private NavigationBar curNav;
	private View tv_no_question;
	private View recommend_no_searchresult;
	private View xiaodanganView;
	private RelativeLayout webview_parent;
	private LinearLayout ll_qa;
	/**
	 * Code chosen in setAdapter, or set to 0 for the ad tab, that picks the branch in onItemClick.
	 * For example, QaAdapter gives 1, PeopleAdapter gives 2, VideosAdapter gives 3 and
	 * WeiboAdapter gives 6.
	 */
	private int fragmentType;
	private ChatRoomFragment curChatFragment;
	/**
	 * Transaction begun in onCreateView and replaced in showChatRoom; visView adds the chat
	 * fragment's removal to whichever transaction this holds.
	 */
	private FragmentTransaction tran;
	private AdAdapter adAdapter;
	private ImageButton btn_new;
	/**
	 * Filled by setImages from the page's space-separated list; shouldOverrideUrlLoading indexes
	 * into it.
	 */
	public List<String> imageUrls;

	/**
	 * Messages 1 and 2 turn pull-down refresh off or on, and 3 and 4 show or hide the tab bar.
	 * Posting them defers the change to a later pass of the looper that created the handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				sublist.setMode(com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
			} else if (msg.what == 2) {
				sublist.setMode(com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else if (msg.what == 3) {
				showWidgetsNavBar(true);
			} else if (msg.what == 4) {
				showWidgetsNavBar(false);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.subscription_page_srpword, null);
		initView(root);
		// Begun here so tran is non-null before a chat tab ever appears.
		tran = this.getFragmentManager().beginTransaction();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is detached from its parent before destroy() and then nulled, so
		// loadWebUrl, init2GViews and visView skip it afterwards; any exception during teardown is
		// swallowed.
		try {
			if (webview != null) {
				webview.setVisibility(View.GONE);
				if (webview_parent != null) {
					webview_parent.removeView(webview);
				}
				webview.destroy();
				webview = null;
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Set by toLogin when the page asks for login; onResume reloads the page once on return so the
	 * URL carries the new user id and type.
	 */
	private boolean goLogin;

	@Override
	public void onResume() {
		super.onResume();
		if (goLogin) {
			this.loadWebUrl();
			goLogin = false;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with no data are ignored; only result code 6 with a readPos array updates the
		// read marks.
		if (data == null) {
			return;
		}

		if (resultCode == 6) {
			final int[] readPos = data.getIntArrayExtra("readPos");
			if (readPos != null) {
				updateHasRead(readPos);
			}
		}

	}

	/**
	 * Looks up the panes and wires the web view, loading helper, tab bar and list. Message 1 is
	 * posted early so pull-down stays off until a list response posts message 2.
	 */
	private void initView(View view) {
		webview_parent = (RelativeLayout) view
				.findViewById(R.id.webview_parent);
		recommend_no_searchresult = view
				.findViewById(R.id.recommend_no_searchresult);
		ll_qa = (LinearLayout) view.findViewById(R.id.ll_qa);
		tv_no_question = view.findViewById(R.id.tv_no_question);
		xiaodanganView = view.findViewById(R.id.xiaodangan);
		// The info card's own loading view is hidden; the fragment-level pbHelp shows loading and
		// errors for all panes.
		xiaodanganView.findViewById(R.id.ll_data_loading).setVisibility(
				View.GONE);
		webview = (CustomWebView) view.findViewById(R.id.sub_photo_webview);
		webview.setOnJSClickListener(this);// set listener
		webview.setImagesListener(this);
		initWebView();

		// 初始化加载进度条助手类
		pbHelp = new ProgressBarHelper(getActivity(),
				view.findViewById(R.id.ll_data_loading));
		// Retry taps on the error view arrive at clickRefresh.
		pbHelp.setProgressBarClickListener(this); // 为加载错误按钮设置监听

		btn_new = (ImageButton) view.findViewById(R.id.btn_new);

		handler.sendEmptyMessage(1);
		this.tabPageIndicator = (OuterTabPageIndicator) view
				.findViewById(R.id.subscription_nav_layout);
		// Tab taps arrive at onTabReselected.
		tabPageIndicator.setOnTabReselectedListener(this);
		navigationAdapter = new NavigationAdapter(getActivity());
		tabPageIndicator.setViewAdapter(navigationAdapter);
		tabPageIndicator.setCurrentItem(0);

		sublist = (PullToRefreshListView) view
				.findViewById(R.id.subscription_list);
		sublist.setOnItemClickListener(this);

		// Pull-down marks the adapter for refresh and re-requests curNav's url from start 0; the
		// reply goes to searchResultToPullDownRefreshSuccess.
		sublist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				tv_no_question.setVisibility(View.GONE);
				((SouyueAdapter) adapter).isRefresh = true;
				String url = curNav.url();
				htp.searchResultToPullDownRefresh(url, "0",
						SYUserManager.getInstance().getToken());
			}

		});
		// The last-updated label shows the channel time stored on the adapter by the success
		// callbacks.
		sublist
				.setOnTimeRefreshListener(new PullToRefreshBase.OnTimeRefreshListener() {
					@Override
					public void onTimeRefresh() {
						if (adapter != null)
							sublist.onUpdateTime(StringUtils
									.convertDate(adapter.getChannelTime()));
					}
				});
		// Chat-room container, toggled by visView.
		fragmentView = view.findViewById(R.id.subscription_body_layout);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = webview.getSettings();
		// 支持缓存
		webSettings.setAppCacheEnabled(true);

		// Cache mode is chosen once at setup: the default when the network is up, cache-first when
		// it is down.
		if (Http.isNetworkAvailable()) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// 支持插件
		webSettings.setPluginsEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		Utils.hideBuiltInZoomControls(webview);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.toLowerCase().startsWith("showimage")) {
					try {
						int imagepos = Integer
								.parseInt(url.substring(
										url.lastIndexOf("//") + 2, url.length()));
						if (imageUrls != null && imageUrls.size() > 0
								&& imagepos < imageUrls.size()) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									TouchGalleryActivity.class);
							TouchGallerySerializable tg = new TouchGallerySerializable();
							tg.setItems(imageUrls);
							tg.setClickIndex(imagepos);
							Bundle extras = new Bundle();
							extras.putSerializable("touchGalleryItems", tg);
							intent.putExtras(extras);
							startActivity(intent);
						}
					} catch (Exception e) {
					}
				}
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {

			// Hides the loading overlay once progress passes 70, without waiting for 100.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress > 70) {
					pbHelp.goneLoading();

				}

			}
		});
	}

	/**
	 * For the "web" category, appends anonymous user type, uid, a wifi flag of 1 or 0, and the
	 * device id. "?" is used for the first parameter unless the url already contains one. For
	 * example, "p" becomes "p?anonymous=T&uid=U&wifi=1&imei=D". Other categories load the url
	 * unchanged.
	 */
	private void loadWebUrl() {
		if (webview != null) {
			StringBuffer url = new StringBuffer(curNav.url());
			if ("web".equals(curNav.category())) {
				if (curNav.url().contains("?")) {
					url.append("&anonymous="
							+ SYUserManager.getInstance().getUserType());
				} else {
					url.append("?anonymous="
							+ SYUserManager.getInstance().getUserType());
				}
				url.append("&uid=" + SYUserManager.getInstance().getUserId())
						.append("&wifi="
								+ (Http.isWifi(MainApplication.getInstance()) ? "1"
										: "0"))
						.append("&imei="
								+ DeviceUtil.getDeviceId(MainApplication
										.getInstance()));
			}
			webview.loadUrl(url.toString());
		}
	}

	private void showWidgetsNavBar(boolean show) {
		tabPageIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Resets the screen to a plain list for responses whose version is not 3. It hides tabs, web
	 * view, info card, QA box and new-post button, stops any page load, ends the refresh, and
	 * re-enables pull-down.
	 */
	private void init2GViews() {
		showWidgetsNavBar(false);
		pbHelp.goneLoading();
		sublist.onRefreshComplete();
		btn_new.setVisibility(View.GONE);
		handler.sendEmptyMessage(2);
		xiaodanganView.setVisibility(View.GONE);
		tv_no_question.setVisibility(View.GONE);
		if (webview != null) {
			webview.stopLoading();
			webview.setVisibility(View.GONE);
		}
		ll_qa.setVisibility(View.GONE);
	}

	/**
	 * Single Http client with this fragment as listener; replies come back through the *Success
	 * methods and onHttpError.
	 */
	private Http htp = new Http(this);

	/**
	 * Fills the info card from the first result item. The QR button is wired even when items are
	 * empty, and sends imgUrl as it stands. That value is set here only when image loading is on
	 * and the item has an image; otherwise it keeps its previous value, which may be null.
	 */
	private void initXiaoDangAnView(final SearchResult searchResult) {
		ImageView iv = (ImageView) xiaodanganView.findViewById(R.id.iv_logo);
		TextView tv_description = (TextView) xiaodanganView
				.findViewById(R.id.tv_description);
		View btn_more = xiaodanganView.findViewById(R.id.btn_more);
		View btn_qr = xiaodanganView.findViewById(R.id.btn_create_qr);
		btn_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						DimensionalCodeActivity.class);
				intent.putExtra("k", searchResult.keyword());
				intent.putExtra("id", searchResult.srpId());
				intent.putExtra("url", imgUrl);
				getActivity().startActivity(intent);
			}
		});
		// With no items, the description and the more button are left as they were.
		if (searchResult.items().size() != 0) {
			final SearchResultItem searchResultItem = searchResult.items().get(
					0);

			if (SettingsManager.getInstance().isLoadImage()) {
				AQuery aq = new AQuery(getActivity());
				if (searchResultItem.image().size() > 0) {
					this.imgUrl = searchResultItem.image().get(0);
					aq.id(iv).image(imgUrl, true, true, 0, 0, null, -1);
				}
			} else {
				iv.setVisibility(View.GONE);
			}
			tv_description.setText(searchResultItem.description());

			// The more button opens the item url only when it is non-empty.
			btn_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = searchResultItem.url();
					if (!TextUtils.isEmpty(url)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								XiaoDanganWebActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("keyword", searchResult.keyword());
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					}

				}
			});
		}
	}

	/**
	 * Three categories each map to a column type and a compose activity, and make the new-post
	 * button visible. Any other category hides the button and returns before a listener is set.
	 * Each visible call installs a new listener holding its own intent.
	 */
	private void initBtnNew(String category) {
		Intent intent = new Intent();
		SelfCreateItem sci = new SelfCreateItem();
		sci.keyword_$eq(actKeyword);
		sci.column_name_$eq(curNav.title());
		sci.srpId_$eq(actSrpId);
		sci.md5_$eq(curNav.md5());
		if ("\u5fae\u535a\u641c\u7d22".equals(category)) {
			sci.column_type_$eq(1121L);
			intent.putExtra("selfCreateItem", sci);
			intent.setClass(getActivity(), SendWeiboActivity.class);
		} else if ("\u8bba\u575b\u641c\u7d22".equals(category)) {
			sci.column_type_$eq(12L);
			intent.putExtra("selfCreateItem", sci);
			intent.setClass(getActivity(), SendBlogActivity.class);

		} else if ("\u535a\u5ba2\u641c\u7d22".equals(category)) {
			sci.column_type_$eq(4L);
			intent.putExtra("selfCreateItem", sci);
			intent.setClass(getActivity(), SendBlogActivity.class);

		} else {
			btn_new.setVisibility(View.GONE);
			return;
		}
		btn_new.setVisibility(View.VISIBLE);
		// Raised so it stays above the pane visView just brought to front.
		btn_new.bringToFront();
		btn_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.left_in,
						R.anim.left_out);
			}
		});

	}

	/**
	 * Active only for the QA category. An empty result shows the no-question hint and turns
	 * pull-down off with message 1; otherwise the hint is hidden and pull-down is turned on.
	 */
	private void initQA(SearchResult searchResult) {
		if ("\u6709\u95ee\u5fc5\u7b54".equals(searchResult.category())) {
			ll_qa.setVisibility(View.VISIBLE);
			ll_qa.bringToFront();
			final EditText et_question = (EditText) ll_qa
					.findViewById(R.id.et_myask);
			final Button btn_send_ask = (Button) ll_qa
					.findViewById(R.id.btn_send_ask);

			if (searchResult.items().size() == 0) {
				tv_no_question.setVisibility(View.VISIBLE);
				tv_no_question.bringToFront();
				handler.sendEmptyMessage(1);
			} else {
				tv_no_question.setVisibility(View.GONE);
				handler.sendEmptyMessage(2);
			}

			final String q_a_md5 = searchResult.md5();
			final String q_a_kid = searchResult.kid();
			btn_send_ask.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Records on the box which tab url the question came from.
					ll_qa.setTag(curNav.url());

					String answerString = et_question.getText().toString();
					if (TextUtils.isEmpty(answerString)) {
						SouYueToast.makeText(getActivity(),
								R.string.contentisnull, Toast.LENGTH_SHORT)
								.show();
					} else {
						// The question is sent only when the response carried an md5 or a kid.
						// After sending, the text is cleared and the list is reloaded through the
						// pull-down path, without waiting for the ask reply.
						if (!TextUtils.isEmpty(q_a_md5)
								|| !TextUtils.isEmpty(q_a_kid)) {
							new SYInputMethodManager(getActivity())
									.hideSoftInput();
							htp.wendaAsk(SYUserManager.getInstance().getToken(),
									SYUserManager.getInstance().getName(),
									q_a_md5, q_a_kid, actKeyword, actSrpId,
									answerString);
							et_question.setText("");
							tv_no_question.setVisibility(View.GONE);
							((SouyueAdapter) adapter).isRefresh = true;
							String url = curNav.url();
							htp.searchResultToPullDownRefresh(url, "0",
									SYUserManager.getInstance().getToken());
						}
					}
				}
			});
		} else {
			ll_qa.setVisibility(View.GONE);
			tv_no_question.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the empty-result view for one fixed category when it has no items; other categories
	 * leave that view as it is.
	 */
	private void initRecommend(SearchResult searchResult) {
		if ("\u7cbe\u534e\u533a".equals(searchResult.category())) {
			if (searchResult.items().size() == 0) {
				recommend_no_searchresult.setVisibility(View.VISIBLE);
			} else {
				recommend_no_searchresult.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Writes the read flag into the row's model and greys the title and description when read, or
	 * restores the unread colours.
	 */
	private void updateItemColor(SouyueAdapter.ViewHolder hv, boolean hasRead, int position) {
		if (hv.searchResultItem != null) {
			hv.searchResultItem.hasRead_$eq(hasRead);
		}
		if (hv.title != null) {
			hv.title.setTextColor(hasRead ? 0xff8d8d8d : 0xff303030);
		}
		if (hv.desc != null) {
			hv.desc.setTextColor(hasRead ? 0xff8d8d8d : 0xff5c5c5c);
		}
		if (adapter instanceof HistoryAdapter) {
			if (hv.title != null) {
				hv.title.setTextColor(hasRead ? 0xff8d8d8d : 0xff303030);
			}
		}
	}

	/**
	 * Reads the keyword and srpId from the arguments, sets cache policy 3 on the client, and
	 * issues the first search from start 0 with the flag false; clickRefresh repeats it with true.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		GroupKeywordItem item = (GroupKeywordItem) this.getArguments()
				.getSerializable(KEYWORD);
		actKeyword = item.keyword();
		actSrpId = item.srpId();
		imgAble = this.getArguments().getBoolean(IMGABLE, true);
		htp.cachePolicy_$eq(3);
		htp.searchResultByKeyword(actKeyword, actSrpId, 0, false);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 广告
	 */
	public void adListSuccess(AdList list) {
		// The ad adapter is created once and reused. An empty reply sets empty data so earlier ads
		// are cleared. The adapter is attached to the list only when fragmentType is 0 and
		// curNav's title, not its category, equals the fixed ad string; otherwise the data is only
		// stored.
		if (null == adAdapter) {
			adAdapter = new AdAdapter(getActivity());
		}
		if (list.list().size() > 0) {
			adAdapter.setDatas(list.list());

		} else {
			adAdapter.setDatas(new ArrayList<>());
		}
		adAdapter.notifyDataSetChanged();
		if (this.fragmentType == 0
				&& "\u63a8\u8350\u4f01\u4e1a".equals(curNav.title())) {
			this.pbHelp.goneLoading();
			visView(2, sublist);// 显示
			this.sublist.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			this.sublist.setAdapter(adAdapter);
			this.sublist.onRefreshComplete();

		}

	}

	@SuppressWarnings("unchecked")
	public void searchResultSuccess(SearchResult sr, AjaxStatus as) {
		// A version other than 3 means flat mode: tabs are cleared and every item is stamped with
		// the response keyword. A synthetic nav is built with the searchResult url plus the
		// encoded keyword and an empty srpId, and the response title, so later refresh and
		// load-more have a url and pass the title check.
		if (sr.version() != 3) {
			init2GViews();

			setAdapter(null);
			initAdapter();
			if (!sublist.isShown()) {
				sublist.setVisibility(View.VISIBLE);
			}
			navigationAdapter.clearNavs();
			for (SearchResultItem it : sr.items()) {
				it.keyword_$eq(sr.keyword());
			}
			adapter.setHasMoreItems(sr.hasMore());
			adapter.setChannelTime(as.getTime().getTime() + "");
			sublist.onRefreshComplete();
			adapter.addDatas(sr.items());
			handler.sendEmptyMessage(2);

			NavigationBar nav = new NavigationBar();
			nav.url_$eq(UrlConfig.searchResult + "?keyword="
					+ StringUtils.enCodeRUL(sr.keyword()) + "&srpId=");
			nav.title_$eq(sr.title());
			curNav = nav;
		} else {
			// Tabs are installed only from the first version-3 response, and later responses reuse
			// them. getShareImgUrl runs after the navs are added so it can scan them.
			if (navigationAdapter.getCount() == 0) {// add navs + tabbarBar
				navigationAdapter.addNavs(sr.nav());
				getShareImgUrl();
				actNavs = sr.nav();
				tabPageIndicator.notifyDataSetChanged();
				tabPageIndicator.setCurrentItem(0);
			}
			// The reply is applied only when its title equals the title of the tab selected in the
			// indicator. A reply for another tab is dropped entirely, and the loading overlay
			// stays up.
			NavigationBar navBar = actNavs.get(tabPageIndicator
					.getCurrentItem());
			if (navBar.title().equals(sr.title())) {
				curNav = navBar;
				showWidgetsNavBar(true);
				// Chat category: the container is shown and a new chat fragment is built.
				if ("\u804a\u5929\u5ba4".equals(curNav.category())) {
					visView(3, fragmentView);
				} else if ("\u767e\u79d1".equals(navBar.category())) {
					initXiaoDangAnView(sr);
					visView(1, xiaodanganView);
					btn_new.setVisibility(View.GONE);
					handler.sendEmptyMessage(1);
				} else if ("\u56fe\u7247\u641c\u7d22".equals(navBar
						.category())
						|| "web".equals(navBar.category())
						|| "\u7f51\u9875\u8ba2\u9605".equals(navBar
								.category())) {
					loadWebUrl();
					visView(0, webview);
				} else if ("\u63a8\u8350\u4f01\u4e1a".equals(navBar.category())) {
					btn_new.setVisibility(View.GONE);
					this.fragmentType = 0;
					htp.adList(this.actKeyword, this.actSrpId, 0);
					return;
				} else {
					handler.sendEmptyMessage(2);
					visView(2, sublist);
					setAdapter(navBar);
					initAdapter();
					initBtnNew(sr.category());
					initQA(sr);
					initRecommend(sr);
					createWeiboSearchResultItems(sr);
					adapter.setHasMoreItems(sr.hasMore());
					adapter.addDatas(sr.items());
				}
				// Shared tail for every matching non-ad reply: hide loading, stamp the channel
				// time and end the refresh.
				pbHelp.goneLoading();
				if (adapter != null)
					adapter.setChannelTime(as.getTime().getTime() + "");
				sublist.onRefreshComplete();
			}
		}
	}

	/**
	 * A hosting activity that implements this receives canShare from getShareImgUrl.
	 */
	public interface ShareListener {
		public void onShareListener(boolean share);
	}

	/**
	 * Index 0 shows the web view, 1 the info card, 2 the list and 3 the chat container; each of
	 * these views is shown only when its index matches, and v is raised first. Index 3 also builds
	 * a fresh chat fragment, and any other index adds the current one's removal to tran when it is
	 * attached.
	 */
	private void visView(int index, View v) {
		if (v != null) {
			v.bringToFront();
		}
		if (webview != null) {
			webview.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		}
		if (xiaodanganView != null) {
			xiaodanganView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		}
		if (sublist != null) {
			sublist.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		}
		if (this.fragmentView != null) {
			if (index == 3) {
				this.fragmentView.setVisibility(View.VISIBLE);
				showChatRoom();
			} else {
				this.fragmentView.setVisibility(View.GONE);
				if (curChatFragment != null && curChatFragment.isAdded()
						&& tran != null) {
					tran.remove(curChatFragment);
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * A reply whose title differs from curNav's only ends the refresh spinner. A matching reply is
	 * rewritten for its category and passed to the adapter, which the caller flagged with
	 * isRefresh before the request.
	 */
	public void searchResultToPullDownRefreshSuccess(SearchResult sr,
			AjaxStatus as) {
		if (!curNav.title().toString().equals(sr.title()))
			sublist.onRefreshComplete();
		else {
			createWeiboSearchResultItems(sr);
			initRecommend(sr);
			sublist.onRefreshComplete();
			adapter.setChannelTime(as.getTime().getTime() + "");
			adapter.setHasMoreItems(sr.hasMore());
			adapter.addDatas(sr.items());
		}
	}

	/**
	 * For one fixed category, rebuilds the items in this order: a blogger header when the user
	 * name is non-empty, with newWeiBo copied onto it; then one item holding all hot topics; then
	 * one item per Weibo. For example, a blogger, 2 topics and 3 posts give 1 + 1 + 3 = 5 items.
	 * If an exception occurs, the items built so far are still assigned.
	 */
	private void createWeiboSearchResultItems(SearchResult searchResult) {
		if ("\u5fae\u535a\u641c\u7d22"
				.equals(searchResult.category())) {

			List<SearchResultItem> newWeiboSearchResultItems = new ArrayList<SearchResultItem>();
			try {
				BoZhu boZhu = searchResult.boZhu();
				if (boZhu != null && boZhu.user() != null
						&&!TextUtils.isEmpty(boZhu.user().name())) {
					boZhu.newWeibo_$eq(searchResult.newWeiBo());
					SearchResultItem sri = new SearchResultItem();
					sri.boZhu_$eq(boZhu);
					newWeiboSearchResultItems.add(sri);

				}

				List<HotTopic> hotTopics = searchResult.hotTopics();

				if (hotTopics != null && hotTopics.size() > 0) {
					SearchResultItem sriHotTopics = new SearchResultItem();
					sriHotTopics.hotTopics_$eq(hotTopics);
					newWeiboSearchResultItems.add(sriHotTopics);
				}

				if (searchResult.weibo() != null) {
					for (Weibo weibo : searchResult.weibo()) {
						SearchResultItem sri = new SearchResultItem();
						sri.weibo_$eq(weibo);
						sri.boZhu_$eq(null);
						sri.hotTopics_$eq(null);
						newWeiboSearchResultItems.add(sri);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			searchResult.items_$eq(newWeiboSearchResultItems);

		}
	}

	/**
	 * A null nav, used in flat mode, gives CommonAdapter with type 5. Categories map to an adapter
	 * and a fragmentType, and unknown categories also get CommonAdapter with type 5. The ad
	 * category sets adapter to null; the shown callers send that category elsewhere before
	 * reaching here.
	 */
	private void setAdapter(NavigationBar nav) {
		if (nav == null) {
			adapter = new CommonAdapter(getActivity());
			fragmentType = 5;
		} else {
			String category = nav.category();
			if ("\u65b0\u95fb\u641c\u7d22".equals(category)) {
				adapter = new NewsListAdapter(getActivity());
				fragmentType = 5;
			} else if ("\u89c6\u9891\u641c\u7d22".equals(category)) {
				adapter = new VideosAdapter(getActivity());
				fragmentType = 3;
			} else if ("\u767e\u79d1\u77e5\u8bc6".equals(category)) {
				adapter = new BaikeAdapter(getActivity());
				fragmentType = 3;
			} else if ("\u8bba\u575b\u641c\u7d22".equals(category)) {
				adapter = new ForumAdapter(getActivity());
				adapter.setImgAble(SettingsManager.getInstance().isLoadImage());
				fragmentType = 3;
			} else if ("\u6709\u95ee\u5fc5\u7b54".equals(category)) {
				adapter = new QaAdapter(getActivity());
				fragmentType = 1;
			} else if ("\u76f8\u5173\u4eba\u7269".equals(category)) {
				adapter = new PeopleAdapter(getActivity());
				fragmentType = 2;
			} else if ("\u5386\u53f2\u4e8b\u4ef6".equals(category)) {
				adapter = new HistoryAdapter(getActivity());
				fragmentType = 0;
			} else if ("\u5fae\u535a\u641c\u7d22".equals(category)) {
				adapter = new WeiboAdapter(getActivity());
				adapter.setImgAble(SettingsManager.getInstance().isLoadImage());
				fragmentType = 6;
			} else if ("\u56fe\u7247\u5bfc\u822a".equals(category)) {
				adapter = new PictureAdapter(getActivity());
				fragmentType = 8;
			} else if ("\u535a\u5ba2\u641c\u7d22".equals(category)) {
				adapter = new BlogAdapter(getActivity());
				adapter.setImgAble(SettingsManager.getInstance().isLoadImage());
				fragmentType = 5;
			} else if ("\u7f51\u53cb\u539f\u521b".equals(category)) {
				adapter = new SRPSelfCreateAdapter(getActivity());
				adapter.setImgAble(SettingsManager.getInstance().isLoadImage());
				fragmentType = 11;
			} else if ("\u540d\u4eba\u540d\u8a00".equals(category)) {
				adapter = new MingYanAdapter(getActivity());
				fragmentType = 0;
			} else if ("\u7cbe\u534e\u533a".equals(category)) {
				adapter = new RecommendAdapter(getActivity());
				adapter.setImgAble(SettingsManager.getInstance().isLoadImage());
				fragmentType = 5;
			} else if ("\u63a8\u8350\u4f01\u4e1a".equals(category)) {
				adapter=null;
				fragmentType = 0;
			} else if ("\u7f51\u7ad9\u8ba2\u9605".equals(category)) {
				adapter = new WebNavAdapter(getActivity());
				fragmentType = 8;
			} else {
				adapter = new CommonAdapter(getActivity());
				fragmentType = 5;
			}
		}
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Applied after setAdapter, so this flag overrides the setting-based image flag some
		// adapters were given.
		adapter.setImgAble(imgAble);
		adapter.setLoadingDataListener(this);
		sublist.setAdapter(adapter);
	}

	@Override
	public void clickRefresh() {
		// Retry after an error. With no tabs yet, the keyword search is repeated with the flag
		// true. Otherwise the ad request or a list search for curNav is sent.
		handler.sendEmptyMessage(1);
		pbHelp.showLoading();
		tv_no_question.setVisibility(View.GONE);
		if (navigationAdapter.getCount() == 0) {
			htp.searchResultByKeyword(actKeyword, actSrpId, 0, true);
		} else {
			if ("\u63a8\u8350\u4f01\u4e1a".equals(curNav.category())){
				fragmentType = 0;
				htp.adList(this.actKeyword, this.actSrpId, 0);
			}
			else
				htp.searchResult(curNav.url(), 0, SYUserManager.getInstance()
						.getToken());
		}
	}

	@Override
	public void onTabReselected(int position) {
		if (oldposition != position) {
			tv_no_question.setVisibility(View.GONE);
		}

		new SYInputMethodManager(getActivity()).hideSoftInput();

		if (position != tabPageIndicator.getCurrentItem()) {
			curNav = navigationAdapter.getItem(position);
			if (sublist != null) {
				sublist.onRefreshComplete();
			}
			if ("\u804a\u5929\u5ba4".equals(curNav.category())) {
				visView(3, fragmentView);
			} else if ("\u63a8\u8350\u4f01\u4e1a".equals(curNav.category())) {
				this.fragmentType = 0;
				htp.adList(this.actKeyword, this.actSrpId, 0);
				recommend_no_searchresult.setVisibility(View.GONE);
			    this.pbHelp.showLoading();
			} else if ("\u56fe\u7247\u641c\u7d22".equals(curNav
					.category())
					|| "web".equals(curNav.category())
					|| "\u7f51\u9875\u8ba2\u9605".equals(curNav
							.category())) {
				loadWebUrl();
				visView(0, webview);
			} else {
				handler.sendEmptyMessage(1);
				this.recommend_no_searchresult.setVisibility(View.GONE);
				if (adapter != null) {
					adapter.clearDatas();
					adapter.notifyDataSetChanged();
				}
				pbHelp.showLoading();
				pbHelp.getLoadingView().bringToFront();
				htp.searchResult(curNav.url(), 0, SYUserManager.getInstance()
						.getToken());
				// Updated only on the list branch.
				oldposition = position;
			}
		}
	}

	/**
	 * Uses a new child transaction to put a fresh ChatRoomFragment, carrying curNav's url, the
	 * keyword and the srpId, into the container. commitAllowingStateLoss lets the commit go
	 * through even after state has been saved.
	 */
	private void showChatRoom() {
		tran = getChildFragmentManager().beginTransaction();
		SearchResultItem item = new SearchResultItem();
		item.url_$eq(curNav.url());
		item.keyword_$eq(actKeyword);
		item.srpId_$eq(actSrpId);
		curChatFragment = new ChatRoomFragment(item);
		tran.replace(R.id.subscription_body_layout, curChatFragment);
		tran.commitAllowingStateLoss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The row's model comes from the holder stored in the view tag; rows without a holder
		// leave item null.
		SouyueAdapter.ViewHolder holder = (SouyueAdapter.ViewHolder) view.getTag();
		SearchResultItem item = null;
		if (holder != null) {
			item = holder.searchResultItem;
		}
		Activity act = getActivity();
		// Branches follow the fragmentType codes from setAdapter; types 0, 7, 10 and 11 open
		// nothing.
		switch (fragmentType) {
		case 0:
			break;
		case 1:
			intent.setClass(act, QADetailsActivity.class);
			// QA details need a non-null item; its user supplies the name and face extras.
			if (item != null) {
				User user = item.user();
				intent.putExtra("md5", item.md5());
				intent.putExtra("id", item.id());
				intent.putExtra("kid", item.kid());
				intent.putExtra("sameaskcount", item.sameAskCount());
				intent.putExtra("answercount", item.answerCount());
				intent.putExtra("description", item.description());
				intent.putExtra("name", user.name());
				intent.putExtra("face", user.image());
				intent.putExtra("date", item.date());
				startActivity(intent);
				act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			break;
		case 2:
			start2Srp(item);
			break;
		case 3:
			intent = new Intent(act, WebSrcViewActivity.class);
			if (item != null) {
				item.keyword_$eq(actKeyword);
				item.srpId_$eq(actSrpId);
				// Items with isOriginal 1 open the reader with the tab list and the current tab
				// title; others open the source view with only the item.
				if (item.isOriginal() == 1) {
					Bundle bundle = new Bundle();
					intent.setClass(act, ReadabilityActivity.class);
					if (actNavs instanceof LinkedList) {
						bundle.putSerializable("navs", (LinkedList) actNavs);
					} else if (actNavs instanceof ArrayList) {
						bundle.putSerializable("navs", (ArrayList) actNavs);
					}
					intent.putExtra("currentWidget", curNav.title());
					bundle.putSerializable("searchResultItem", item);
					intent.putExtras(bundle);

				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("searchResultItem", item);
					intent.putExtras(bundle);
				}
				startActivity(intent);
				act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			break;
		case 4:
		case 5: {
			// Every item gets the keyword and srpId, and the whole list goes through
			// IntentCacheHelper rather than extras. The list position is passed minus one, so it
			// lines up with the adapter index used elsewhere in this method.
			List<SearchResultItem> datas = adapter.getDatas();
			intent.setClass(act, ReadabilityActivity.class);
			Bundle bundle = new Bundle();
			if (actNavs instanceof LinkedList) {
				bundle.putSerializable("navs", (LinkedList) actNavs);
			} else if (actNavs instanceof ArrayList) {
				bundle.putSerializable("navs", (ArrayList) actNavs);
			}
			for (SearchResultItem ite : datas) {
				ite.keyword_$eq(actKeyword);
				ite.srpId_$eq(actSrpId);
			}
			intent.putExtra("position", position - 1);
			IntentCacheHelper.getInstance(List.class).setObject(datas);
			IntentCacheHelper.getInstance(List.class).setListFlag(true);
			intent.putExtra("currentWidget", curNav.title());
			startActivityForResult(intent, 0);
			act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		}
		case 6:
			// Reads the row through the adapter at position - 1; rows without a Weibo open
			// nothing.
			SearchResultItem sri = (SearchResultItem) adapter
					.getItem(position - 1);
			if (sri == null || sri.weibo() == null)
				break;
			Bundle bundle = new Bundle();
			SearchResultItem searchResultItem = new SearchResultItem();
			searchResultItem.keyword_$eq(actKeyword);
			searchResultItem.srpId_$eq(actSrpId);
			searchResultItem.url_$eq(sri.weibo().url());

			String content = sri.weibo().content();
			// The title is the first 50 characters of the content. For example, a 120-character
			// post gives characters 0-49, and a 30-character post is used whole.
			searchResultItem
					.title_$eq(content.substring(0, content.length() > 50 ? 50
							: content.length()));
			searchResultItem.description_$eq(content);
			searchResultItem.date_$eq(sri.weibo().date());
			searchResultItem.source_$eq(sri.weibo().source());
			List<String> imgurl = new ArrayList<String>();
			if (sri.weibo().image() != null) {
				for (ImageUrlInfo iui : sri.weibo().image()) {
					imgurl.add(iui.small());
				}
			}
			searchResultItem.image_$eq(imgurl);
			// Category 1 opens the reader with zsUrl; any other non-zero category opens the source
			// view with the post url; category 0 opens nothing.
			if (sri.weibo().category() == 1) {
				searchResultItem.url_$eq(sri.weibo().zsUrl());
				intent.setClass(act, ReadabilityActivity.class);
				if (actNavs instanceof LinkedList) {
					bundle.putSerializable("navs", (LinkedList) actNavs);
				} else if (actNavs instanceof ArrayList) {
					bundle.putSerializable("navs", (ArrayList) actNavs);
				}
				intent.putExtra("currentWidget", curNav.title());
				bundle.putSerializable("searchResultItem", searchResultItem);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else if (sri.weibo().category() != 0) {
				intent = new Intent(act, WebSrcViewActivity.class);
				bundle.putSerializable("searchResultItem", searchResultItem);
				intent.putExtras(bundle);
				startActivity(intent);
				act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			break;
		case 7:
			break;
		case 8:
			// An empty keyword opens the item url in a web view; otherwise the SRP screen opens
			// for that keyword.
			if (item != null) {
				if (StringUtils.isEmpty(item.keyword()))
					start2WebView(item.url());
				else
					start2Srp(item);
			}
			break;
		case 9:
			if (item != null)
				start2WebView(item.url());
			break;
		case 10:
			break;
		case 11:
			break;
		}
		// Any row with a holder is greyed as read, whether or not a screen was opened.
		if (holder != null) {
			updateItemColor(holder, true, position);
		}
	}

	private void start2Srp(SearchResultItem item) {
		Intent intent;
		if (item != null) {
			intent = new Intent(getActivity(), SRPActivity.class);
			intent.putExtra("keyword", item.keyword());
			intent.putExtra("srpId", item.srpId());
			start(intent);
		}
	}

	private void start2WebView(String url) {
		Intent webViewIntent = new Intent();
		webViewIntent.setClass(getActivity(), WebSrcViewActivity.class);
		webViewIntent.putExtra("source_url", url);
		start(webViewIntent);
	}

	/**
	 * Shared launcher that applies the same slide animation as the other screens.
	 */
	private void start(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	public void loadDataMore(long start, String type) {
		String url = curNav.url();
		htp.searchResultToLoadMore(url, Long.valueOf(start), type, SYUserManager
				.getInstance().getToken(), 2);
	}

	@SuppressWarnings("unchecked")
	public void searchResultToLoadMoreSuccess(SearchResult sr) {
		// Appends only when the reply's title matches curNav, so a page for a tab the user has
		// left is dropped.
		if (curNav.title().toString().equals(sr.title())) {
			createWeiboSearchResultItems(sr);
			adapter.setHasMoreItems(sr.hasMore());
			adapter.addMore(sr.items());
		}
	}

	/**
	 * 更新已读
	 */
	public void updateHasRead(int[] readPos) {
		// Marks apply only when the array length equals the adapter's item count. For example, 10
		// rows and a 10-entry array mark each row whose entry is 1; any mismatch skips the update
		// entirely.
		if (adapter != null) {
			List<SearchResultItem> datas = adapter.getDatas();
			if (datas != null && datas.size() == readPos.length) {
				for (int i = 0; i < readPos.length; i++) {
					if (readPos[i] == 1) {
						datas.get(i).hasRead_$eq(true);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Set by initXiaoDangAnView and sent to the QR screen.
	 */
	private String imgUrl;

	/**
	 * Returns the same argument item that onViewCreated read.
	 */
	public GroupKeywordItem getShareComponent() {
		GroupKeywordItem item = (GroupKeywordItem) this.getArguments()
				.getSerializable(KEYWORD);
		return item;
	}

	/**
	 * Set by getShareImgUrl and reported to a ShareListener host.
	 */
	public boolean canShare = false;

	/**
	 * Scans the tabs for two fixed categories. canShare becomes true as soon as one is found, and
	 * the loop stops only at the first such tab that has an image, so canShare can be true while
	 * the result is null. That image is also loaded into a throwaway ImageView, and the host
	 * activity is notified when it implements ShareListener.
	 */
	public String getShareImgUrl() {
		String res = null;
		this.canShare = false;
		if (navigationAdapter != null) {
			for (int i = 0; i < navigationAdapter.getCount(); i++) {
				NavigationBar temp = navigationAdapter.getItem(i);
				String category = temp.category();
				if ("\u65b0\u95fb\u641c\u7d22".equals(category)
						|| "\u767e\u79d1".equals(category)) {
					this.canShare = true;
					if (temp.image() != null && temp.image().size() > 0) {
						res = temp.image().get(0);
						if (!TextUtils.isEmpty(res) && getActivity() != null) {
							AQuery a = new AQuery(getActivity());
							a.id(new ImageView(getActivity())).image(res, true,
									true);
						}
						break;
					}
				}
			}
		}
		if (getActivity() instanceof ShareListener) {
			((ShareListener) getActivity()).onShareListener(canShare);
		}
		return res;
	}

	@Override
	public void setImages(String images) {
		// Splits the trimmed string on single spaces: "a b c" gives 3 URLs, and doubled spaces
		// give empty entries. The list is fixed-size.
		imageUrls = Arrays.asList(images.trim().split(" "));
	}

	@Override
	public void onJSClick(JSClick jc) {
		// The first matching flag wins; tel clicks do nothing, and exceptions are only printed.
		try {
			if (jc.isGoLogin()) {
				toLogin();
			} else if (jc.isPasePage()) {
				toReability(jc);
			} else if (jc.isTel()) {

			} else if (jc.isSrp()) {
				toSrp(jc);
			} else if (jc.isShowimage()) {
				toShowImage(jc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toSrp(JSClick jc) {
		try {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SRPActivity.class);
			intent.putExtra("keyword", jc.keyword()); // 关键字
			intent.putExtra("srpId", jc.srpId()); // srpid
			intent.putExtra("md5", jc.md5());
			startActivity(intent); // 跳转
			getActivity().overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
		} catch (Exception e) {

		}
	}

	/**
	 * Sets goLogin so onResume reloads the page after the login screen closes.
	 */
	private void toLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		intent.putExtra("Only_Login", true);
		startActivity(intent);
		goLogin = true;
	}

	/**
	 * Builds a result item from the page's click data and opens the reader with the tabs and the
	 * current tab title; its result comes back through onActivityResult.
	 */
	private void toReability(JSClick jsClick) {
		SearchResultItem sri = new SearchResultItem();
		sri.keyword_$eq(jsClick.keyword());
		sri.srpId_$eq(jsClick.srpId());
		sri.url_$eq(jsClick.url());
		sri.title_$eq(jsClick.title());
		sri.description_$eq(jsClick.description());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(getActivity(), ReadabilityActivity.class);
		if (actNavs instanceof LinkedList) {
			bundle.putSerializable("navs", (LinkedList) actNavs);
		} else if (actNavs instanceof ArrayList) {
			bundle.putSerializable("navs", (ArrayList) actNavs);
		}
		intent.putExtra("currentWidget", curNav.title());
		bundle.putSerializable("searchResultItem", sri);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	private void toShowImage(JSClick jsClick) {

		Intent i = new Intent();
		i.setClass(getActivity(), TouchGalleryActivity.class);
		Bundle b = new Bundle();
		TouchGallerySerializable tgs = new TouchGallerySerializable();
		// The gallery opens at the clicked index over the image list the page supplied.
		tgs.setClickIndex(jsClick.index());
		tgs.setItems(jsClick.imgs());
		b.putSerializable("touchGalleryItems", tgs);
		i.putExtras(b);
		startActivity(i);
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// A failed question shows a toast and makes the send button clickable again. A failed
		// keyword-group call shows the error view.
		if ("wendaAsk".equals(methodName)) {
			SouYueToast
					.makeText(getActivity(), R.string.askFail, Toast.LENGTH_SHORT)
					.show();
			ll_qa.findViewById(R.id.btn_send_ask).setClickable(true);
		} else if ("groupKeywords".equals(methodName)) {
			handler.sendEmptyMessage(1);
			pbHelp.showNetError();
			pbHelp.getLoadingView().bringToFront();
		} else if ((curNav == null || (!"\u767e\u79d1".equals(curNav.category())
				&& !"\u56fe\u7247\u641c\u7d22".equals(curNav.category())))
				&& (adapter == null || (adapter != null && adapter.dataSize() == 0))
				&& "searchResult".equals(methodName)) {
			sublist.onRefreshComplete();
			pbHelp.showNetError();
			pbHelp.getLoadingView().bringToFront();
			if (navigationAdapter.getCount() == 0) {// add navs + tabbarBar
				handler.sendEmptyMessage(4);
			} else {
				handler.sendEmptyMessage(3);
			}
			handler.sendEmptyMessage(1);
		}
	}

}
