/*
 * Runs the home screen in one of two layouts, chosen by ConfigApi.isSouyue(): a strip of tabs
 * (news, interest, subscription, RSS) or a trade home whose content and bottom bar follow
 * TradeUrlConfig. For the tab layout, homePagers is rebuilt in two steps. getInterestGroupSuccess
 * puts the system page at index 0 and appends the interests; getSubscibeSuccess appends
 * subscriptions and an optional RSS page, binds the strip and then acts on any pending jump
 * target. changeFragment maps a position back into interestBeans or subscribeBeans and swaps the
 * fragment in home_content. Local broadcasts set jump targets or request swipes, a global receiver
 * refreshes the unread badge, and onCreate also binds the IM service and starts a one-shot
 * location lookup.
 */
package com.veldania.souyue.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tuita.sdk.BroadcastUtil;
import com.tuita.sdk.im.db.module.Config;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.adapter.MultipleFragmentAdapter;
import com.veldania.souyue.adapter.NewHomeNavAdapter;
import com.veldania.souyue.adapter.SouYueRssAdapter;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.view.HideView;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.fragment.RssFragment;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.fragment.SouYueNewsFragment;
import com.veldania.souyue.fragment.SouYueRssFragment;
import com.veldania.souyue.fragment.SystemRecommendFragmentV2;
import com.veldania.souyue.im.aidl.ImAidlService;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.GroupKeywordItem;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.module.HomePager;
import com.veldania.souyue.module.InterestBean;
import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.TradeBusinessApi;
import com.veldania.souyue.service.StartActivityServiceTwo;
import com.veldania.souyue.trade.business.HomeBusiness;
import com.veldania.souyue.trade.fragment.CommonNaviFragment;
import com.veldania.souyue.trade.fragment.TradeCarHomeFragment;
import com.veldania.souyue.trade.fragment.WarmComponionFragment;
import com.veldania.souyue.trade.model.IntergralParmeter;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.HomeBottomBarHelper;
import com.veldania.souyue.trade.ui.helper.SearchBarHelper;
import com.veldania.souyue.trade.util.CheckIsOpen;
import com.veldania.souyue.trade.util.CheckVersion;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.AdapterView;
import com.veldania.souyue.ui.HListView;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SlidingMenuView;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.ThreadPoolUtil;
import com.veldania.souyue.utils.VersionUtils;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新的首页
 */
@TargetApi(16)
public class NewHomeActivity extends BaseActivity implements
		View.OnClickListener, SlidingMenu.OnOpenListener,
		SlidingMenu.OnCloseListener, IHttpListener,ILoadData,SearchBarHelper.OnSearchBarClickListener {
	public static String ACTION_APPBIBLE = "com.veldania.appbible.ACTION_APPBIBLE";

    /**
     * Category values stored on each HomePager; changeFragment and onClick compare against
     * SUBSCIBE, INTEREST, RSS and SYSTEM to choose a fragment or a subscribe-manager title.
     */
    public final static String SUBSCIBE = "subscibe";
    public final static String INTEREST = "interest";
    public final static String RSS = "rss";
    public final static String RSSPOS = "rsspos";
    public final static String SYSTEM = "system";
    /**
     * Local broadcast actions; brLoginSuccess reloads the head image on the car bottom bar and
     * brLoginLogout clears it.
     */
    public final static String CARLOGINSUCCESS = "carloginsuccess";
    public final static String CARLOGINOUT = "carloginout";
    
    /**
     * Bound to homeNavAdapter only at the end of getSubscibeSuccess, once homePagers is complete.
     */
    private HListView tabStrip;
	/**
	 * Gate for changeFragment: it is false while the tab list is being rebuilt, so positions meant
	 * for the old list are ignored. getSubscibeSuccess sets it true.
	 */
	private boolean isComplete;
    // data requet
	private Http http;
	private ResponseObject object;
	private TextView bt_add_subscribe,trade_bt_add_subscribe;
	private List<InterestBean> interestBeans;
	private List<GroupKeywordItem> subscribeBeans;
	private NewHomeNavAdapter homeNavAdapter;
	/**
	 * Tabs in display order: index 0 is the system page, then one per interest, one per
	 * subscription, then an RSS page if any; changeFragment depends on this order to index
	 * interestBeans and subscribeBeans.
	 */
	private List<HomePager> homePagers;
	private Intent intent;
	private ImageView silding_contactcount_text;
	private User user;
	public ProgressBarHelper pbHelper;
	private LinearLayout ll_data_loading;
	public SlidingMenu menu;
	private FrameLayout home_content;
	private MainApplication instance;
	private SouYueRssFragment rssFragment;
	private BubbleReceiver getbubblereceiver;
	private boolean canShowGuid = true;// 防止新手引导显示多次
	/**
	 * exitTime and firstBack hold the double-press state of the back key, used by onKeyUp.
	 */
	private long exitTime = 0;
	private boolean firstBack = true;
	/**
	 * Mirrors the sliding menu: set by onOpen, cleared by onClose.
	 */
	boolean isOpen = false;
	/**
	 * Interest to open after the next rebuild; -1 means none, and onPause resets it. In trade
	 * mode, -2, or -3 while mLastPageInterest is true, sends getSubscibeSuccess back to page 0
	 * instead.
	 */
	private long interestId = -1l;
	// for result
	private String rssUrl = "";
	/**
	 * Like rssUrl above, a pending target URL that getSubscibeSuccess or managerReceiver acts on;
	 * empty means none, and onPause clears both.
	 */
	private String srpUrl = "";
	/**
	 * Position last chosen by tap or swipe; the progress bar's refresh reloads this tab.
	 */
	private int currentPos;
	/**
	 * Image-loading setting, re-read in onResume and passed as "imgable" to the news and RSS
	 * fragments.
	 */
	private boolean lastImgAble = true;
	// for new guid
	private Intent i;
	private HideView hideView;
	/**
	 * Interest that the first-run guide opens, read from the launch intent by firstGuide.
	 */
	private long interest_id;
	private boolean interestFlag;
	private boolean srpFlag;
	/**
	 * Scratch index written by both interestPos and getSRPPos; only the value returned by each
	 * call is meaningful.
	 */
	private int currentPage;
	private SearchBarHelper searchBarHelper;
	private SlidingMenuView slidingMenuView;
	private View titleView,trade_titleView, trade_searchView;
	private Context activityContext;
	/**
	 * True after an interest or subscription page was opened in trade mode; false after the system
	 * page, the RSS page or the trade home.
	 */
	private boolean mLastPageInterest;
	/**
	 * Tab to highlight again after the strip is rebound.
	 */
	private int currentNavPos;
	//Trade Activity Objects
    public static boolean hasPopUpUmengUpdateDialog = false;
    public static String TRADE = "trade";
	private View rootView;
	private TextView trade_tv_current_title;
	private HomeBottomBarHelper mSuperAbottomBarHelper;
	private static final int SEARCH_DEFAULT = 0;
	private static final int SEARCH_INFOLIST = 1;
	private static final int SEARCH_PRODUCTLIST = 2;
	/**
	 * Static, so every instance shares it and it outlives recreation. Opening an info or product
	 * list sets it; onSearchClick and onKeyBoardOKClick read it.
	 */
	private static int SEARCH_TYPE = SEARCH_DEFAULT;
	private static int count = 0;
	/**========Trade CarBottom==========*/
	private List<String> carFragementList;
	private AQuery mAquery;
	private HomeBottomBarHelper mCarBottomBarHelper;
	private List<String> mBottomTags;
	private List<String> mBottomTitles;
	private String mCarBottomIndexKey;
	private TradeCarHomeFragment mCarHomeFragment;
	/**
	 * Bottom-bar items keyed by tag, the tag being the item's index in the downloaded "bottom"
	 * array.
	 */
	private Map<String, SoDuKuItem> mBottomGuideMap = new HashMap<String, SoDuKuItem>();

	/**
	 * Receives the binding made in initImServices; onDestroy unbinds it.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("Tuita", "service conn onServiceDisconnected " + name);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Kept on the application object; onDestroy sets it back to null.
			instance.imService = ImAidlService.Stub.asInterface(service);
			if (instance.imService != null) {
				// User lookup and IM connect run on the shared thread pool, off the main thread
				// where this callback is delivered.
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						user = SYUserManager.getInstance().getUser();
						// Only users whose userType() is "1" get an IM connection.
						if (user != null && user.userType().equals("1")) {
							ImserviceHelp.getInstance().im_connect(DeviceInfo.getAppVersion());
						}
					}
				});
			}
			Log.i("Tuita", "service conn onServiceConnected" + instance.imService.toString());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		// Binding and location start before the layout exists. The binding callback reads the
		// instance field assigned below; ServiceConnection callbacks are posted to the main
		// thread, so instance is already set when it runs.
		initService();
		rootView = View.inflate(this, R.layout.homeactivity, null);
		setContentView(rootView);
		// Trade builds only. isHomeSuperA() builds the fixed four-tab bottom bar now; isHomeCar()
		// prepares the lists for a downloaded bottom bar when either nav is configured.
		if (!ConfigApi.isSouyue()) {
			mAquery = new AQuery(this);
			if (TradeUrlConfig.isHomeSuperA()) {
				// 请求行业资讯和底部切换的一些参数
				
				initView(rootView);
			}
			else if (TradeUrlConfig.isHomeCar()) {
				if (TradeUrlConfig.isShowBottomNav() || TradeUrlConfig.isShowTopNav()) {
					initCarParams();
				}
			}
		}
		// Handles push and shortcut extras and creates sysp if needed, before anything below reads
		// preferences.
		handleIntent();
		http = new Http(this);
		homePagers = new ArrayList<HomePager>();
		homeNavAdapter = new NewHomeNavAdapter(this);
		instance = MainApplication.getInstance();
		interestBeans = new ArrayList<InterestBean>();
		subscribeBeans = new ArrayList<GroupKeywordItem>();
		registerBroadcast();
		// initUI runs before initSlidingMenu, so its changeTradeFragemnt call sees a null menu and
		// its null check skips the toggle.
		initUI();
		initSlidingMenu();
        CheckVersion checkVersion = new CheckVersion(this);
        checkVersion.updateSuperAVersion(TradeUrlConfig.isHomeSuperA(), false);
		// Last, because initData needs slidingMenuView for the network check and pbHelper for the
		// loading state.
		initData();
	}

	/**
	 * 初始化各种service
	 */
	private void initService() {
		initImServices();
		initLocationManager();
	}
	
	private void initUI() {
		titleView = findViewById(R.id.title_fragment_bar_included);
		trade_titleView = findViewById(R.id.trade_fragment_bar_included);
		trade_searchView = findViewById(R.id.trade_search_bar);
		trade_tv_current_title = (TextView) findViewById(R.id.trade_tv_current_title);
		trade_bt_add_subscribe = (TextView)findViewById(R.id.trade_bt_add_subscribe);
		// The trade add button starts hidden; only the bt_add_subscribe button gets a click
		// handler.
		trade_bt_add_subscribe.setVisibility(View.GONE);
		searchBarHelper = new SearchBarHelper(this,trade_searchView);
		// Search bar callbacks reach this activity only in trade mode.
		if (!ConfigApi.isSouyue()) {
			searchBarHelper.setOnSearchBarClickListener(this);
		}
		//超A标题显示应用名称
		if (!ConfigApi.isSouyue() && TradeUrlConfig.isHomeSuperA()) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			trade_tv_current_title.setLayoutParams(params);
			trade_tv_current_title.setText(CommonStringsApi.APP_NAME);
			// setBackground exists only from API 16, so older devices use the deprecated setter.
			if (Build.VERSION.SDK_INT < 16) {
				trade_tv_current_title.setBackgroundDrawable(null);
			} else {
				trade_tv_current_title.setBackground(null);
			}
		}
		home_content = (FrameLayout) findViewById(R.id.home_content);
		silding_contactcount_text = (ImageView) this.findViewById(R.id.silding_contactcount_text);
		hideView = (HideView) findView(R.id.hv_hideview);
		bt_add_subscribe =(TextView) findViewById(R.id.bt_add_subscribe);

		bt_add_subscribe.setOnClickListener(this);
		tabStrip= (HListView) findViewById(R.id.slidingTabStrip);

		// widget initialze
		ll_data_loading = (LinearLayout) this.findView(R.id.ll_data_loading);
		// pbHelper exists only when the layout has the loading view. Its refresh reloads the
		// current tab, or the trade home when isSouyue() is false.
		if (ll_data_loading != null) {
			pbHelper = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
			pbHelper.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

				@Override
				public void clickRefresh() {
					if (ConfigApi.isSouyue()) {
						changeFragment(currentPos);
					} else {
						changeTradeFragemnt(0);
					}
				}
			});
			pbHelper.showLoading();
		}
		// Trade mode shows its home content straight away instead of waiting for tab data.
		if (!ConfigApi.isSouyue()) {
			changeTradeFragemnt(0);
		}
	}
	
	
	
	private void initSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(0);
		menu.setTouchModeAbove(2);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 1);
		// slidingMenuView builds the menu view; this activity also uses it for tab data, the
		// network check and the bubble count.
		slidingMenuView = new SlidingMenuView(this);
		menu.setMenu(slidingMenuView.onCreateView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastImgAble = SettingsManager.getInstance().isLoadImage();
		slidingMenuView.updataUserName();
		slidingMenuView.loadBubleData();
		loadBubleData();
		
		// Flags left in preferences after register or update force one full rebuild of the tabs.
		// Removing them stops the rebuild from repeating on every resume.
		if (sysp.getBoolean("registerSuccess", false) || sysp.getBoolean("update", false)) {
			isComplete = false;
			slidingMenuView.getSlidingMenu();
			sysp.remove("registerSuccess");
			sysp.remove("update");
			initData();
		}
		// Runs on every resume, but canShowGuid limits the guide jump in getSubscibeSuccess to
		// once.
		firstGuide();
		// Trade mode reapplies the menu config and puts the search bar back into its title-bar
		// state.
		if (!ConfigApi.isSouyue()) {
			slidingMenuView.setConfigSetting();
			if (searchBarHelper!= null) {
				searchBarHelper.switchVisibleState(true, trade_titleView);
			}
		}
	}
	
	private void firstGuide() {
		// for guid refresh
		i = getIntent();
		// The guide shows only when the launch intent asks for it and it has not been shown in
		// this activity.
		if (i.getBooleanExtra("start_guid_key", false) && canShowGuid) {
			interest_id = Long.valueOf(i.getStringExtra("interest_id"));
			View showView1 = findViewById(R.id.slidingTabStrip);
			View showView2 = findViewById(R.id.common_right_parent);
			hideView.setVisibility(View.VISIBLE);
			// Overlay that leaves the tab strip and the right-hand control visible.
			hideView.addShowViews(showView1, showView2);
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the binding from initImServices.
		if (conn != null) {
			unbindService(conn);
		}
		// Clears the application-held IM handle stored in onServiceConnected.
		MainApplication.getInstance().imService = null;
		unregisterBroadcast();
		//解决内存泄露
		pbHelper.context = null;
		pbHelper = null;
		// Clears the static JSON on CheckIsOpen so it outlives the activity no longer.
		CheckIsOpen.JSON = null;
	}

	/**
	 * Starts a rebuild of homePagers. It empties all three lists, puts the system page from the
	 * sliding menu data at index 0 and appends one INTEREST page per item in order. It then
	 * requests subscriptions, which getSubscibeSuccess appends after the interests. Example: three
	 * interests occupy positions 1 to 3, and changeFragment(2) opens interestBeans.get(1).
	 */
	public void getInterestGroupSuccess(List<InterestBean> items,
			AjaxStatus status) {
		homePagers.clear();
		interestBeans.clear();
		subscribeBeans.clear();
		homePagers.add(getHomePager(slidingMenuView.getSlidingMenuData(),SYSTEM,1));
		if (items.size() > 0) {
			// The incoming list replaces interestBeans, so later position lookups read this list.
			interestBeans = items;
			for (int i = 0; i < items.size(); i++) {
				HomePager homePager = new HomePager();
				homePager.setTitle(items.get(i).getName());
				homePager.setPagerNumber(homePagers.size() + i);
				homePager.setCategory(INTEREST);
				homePagers.add(homePager);
			}
		}
		http.getSubscibe(UrlConfig.subscibe,SYUserManager.getInstance().getToken());
	}

	public void getSubscibeSuccess(List<GroupKeywordItem> items,
			AjaxStatus status) {
		// Hides the spinner as soon as the subscription list arrives, even if it is empty.
		pbHelper.goneLoading();
		// && binds tighter than ||. With isSouyue() true, any non-empty result is appended;
		// otherwise it is appended only while subscribeBeans is still empty, so a repeated
		// callback after one interest pass does not add the subscriptions twice.
		if (ConfigApi.isSouyue() && items.size() > 0 || (!ConfigApi.isSouyue() && subscribeBeans.size() == 0 && items.size() > 0)) {
			subscribeBeans = items;
			for (int i = 0; i < items.size(); i++) {
				HomePager homePager = new HomePager();
				homePager.setPagerNumber(homePagers.size() + i);
				homePager.setTitle(items.get(i).keyword());
				homePager.setSrpId(items.get(i).srpId());
				homePager.setCategory(SUBSCIBE);
				homePagers.add(homePager);
			}
		}
		// The RSS page goes after every subscription page, and only when the menu reports RSS
		// subscriptions.
		if (slidingMenuView.getRssSubCount() > 0) {
				this.setRSS();
		}
		homeNavAdapter.setList(homePagers);
		tabStrip.setAdapter(homeNavAdapter);
		// Restores the highlight of the tab shown before the rebuild.
		setNavPosition(currentNavPos);
		tabStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				setNavPosition(position);
				changeFragment(position);
				currentPos = position;
			}
		});
		// Set before the pending jumps below, which all go through changeFragment's gate.
		isComplete = true;
		// for guid
		if (i.getBooleanExtra("start_guid_key", false) && canShowGuid) {
			int pos = interestPos(interestBeans, interest_id);
			changeFragment(pos + 1);
			canShowGuid = false;
		}
		if (interestId != -1l) {
			// Reads as interestId == -2 || (interestId == -3 && mLastPageInterest); in either
			// case, trade mode returns to page 0 with the title bar shown.
			if(!ConfigApi.isSouyue() && (this.interestId== -2 || this.interestId== -3 && mLastPageInterest)) {
				setNavPosition(0);
				changeFragment(0);
				TradeBusinessApi.getInstance().showTitleBar(true, titleView, trade_titleView);
			}else {
				// A found interest opens at index + 1 and is remembered for the next rebind;
				// otherwise only the highlight moves to page 0.
				int pos = interestPos(interestBeans, interestId);
				if (pos != -1) {
					changeFragment(pos + 1);
					currentNavPos = pos +1;
				} else {
					setNavPosition(0);
				}
			}
		}
		// The RSS page index is interests + subscriptions + 1; for example 3 + 2 + 1 = 6, the last
		// tab. The URL is then handed to the RSS fragment that changeFragment just created.
		if (!rssUrl.equals("")) {
			changeFragment(interestBeans.size() + subscribeBeans.size() + 1);
			sendPositionToRSSFragment(rssUrl);
		}
		// Subscription tab = index + 1 + interests; the second subscription with three interests
		// is 1 + 1 + 3 = 5.
		if (!srpUrl.equals("") && getSRPPos(subscribeBeans) != -1) {
			changeFragment(getSRPPos(subscribeBeans) + 1 + interestBeans.size());
		}
		// Closes the menu once a tab is shown.
		if (menu.isMenuShowing())
			menu.toggle();
	}

	/**
	 * Appends the "my news sources" page pointing at UrlConfig.subrssList. With isSouyue() false
	 * it is added only when the last page is not already RSS, so repeated calls from
	 * managerReceiver add one such page. That check reads the last element, so homePagers must not
	 * be empty.
	 */
	private void setRSS() {
		HomePager homePager = new HomePager();
		homePager.setCategory(RSS);
		homePager.setPagerNumber(homePagers.size() + 1);
		homePager.setTitle("我的新闻源");
		homePager.setUrl(UrlConfig.subrssList);

		if (ConfigApi.isSouyue() || (!ConfigApi.isSouyue() && !homePager.getCategory().equals(
				homePagers.get(homePagers.size() - 1).getCategory()))) {
			homePagers.add(homePager);
		}
	}

	/**
	 * 根据导航项跳转
	 * 
	 * @param position
	 */
	private void changeFragment(int position) {
		//把底部TabBar隐藏
		if (ConfigApi.isSouyue()) {
			// With isSouyue() true, the trade bottom bar is hidden every time a tab is opened.
			isShowTradeBottomBar(View.GONE);
		}
		// Ignores calls while the tab list is rebuilding, and positions outside it, for example -1
		// from a failed lookup or size from a swipe past the end.
		if(!isComplete || (position >=homePagers.size()) || position == -1){
			return;
		}
		HomePager homePager = homePagers.get(position);

        if (homePager != null) {
            // Cleared here and set again only on the interest and subscription branches.
            mLastPageInterest = false;
            if (homePager.getCategory().equals(SYSTEM)) {
                changeNewsFragment(homePager.getUrl(),lastImgAble,position);
            } else if (homePager.getCategory().equals(RSS)) {
                changeRssFragment(homePager.getUrl(),lastImgAble,position);
            } else if (homePager.getCategory().equals(INTEREST)) {
            	// In trade mode, opening an interest also closes the menu and shows the tab-style
            	// title bar.
            	if (!ConfigApi.isSouyue()) {
            		mLastPageInterest=true;
            		menu.showContent();
            		TradeBusinessApi.getInstance().showTitleBar(true, titleView, trade_titleView);
            	}
				// position - 1 skips the system page at index 0.
				changeMultipleFragment(INTEREST, interestBeans.get(position - 1).getId(),"", interestBeans.get(position - 1).getUrl(),homePager.getTitle(),position);
            } else if (homePager.getCategory().equals(SUBSCIBE)) {
            	if (!ConfigApi.isSouyue()) {
            		mLastPageInterest=true;
            		TradeBusinessApi.getInstance().showTitleBar(true, titleView, trade_titleView);
            	}
				// Subscription index = position - interests - 1; with 3 interests, position 5
				// reads subscribeBeans.get(1).
				changeMultipleFragment("srp", 0,subscribeBeans.get(position - (interestBeans.size() + 1)).keyword(), 
						subscribeBeans.get(position - (interestBeans.size() + 1)).url(), homePager.getTitle(),position);
            }
        }
		// After every accepted switch, shows loading when online or the network error otherwise;
		// the new fragment or receiverGone hides it.
		if(slidingMenuView.checkNet()){
			pbHelper.showLoading();
		}else{
			pbHelper.showNetError();
		}
	}

	/**
	 * Returns the index of the last bean whose id matches, or -1, writing through the shared
	 * interestFlag and currentPage fields. Callers add 1 to get the tab position.
	 */
	private int interestPos(List<InterestBean> interestBeans, long interestId) {
		interestFlag = false;
		for (int i = 0; i < interestBeans.size(); i++) {
			if (interestBeans.get(i).getId() == interestId) {
				currentPage = i;
				interestFlag = true;
			}
		}
		return interestFlag ? currentPage : -1;
	}

	/**
	 * @param list
	 * @param name
	 * @return
	 */
	private HomePager getHomePager(List<HomePageItem> list, String name,	int pager) {
		// Builds the pager for the item whose category equals name; if several match, the last one
		// wins. Each match's URL is saved under HOMP_PAGE_URL, which initData reads on a later
		// start. With no match, the pager is returned with nothing set.
		HomePager homePager = new HomePager();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).category().equals(name)) {
				homePager.setCategory(name);
				homePager.setPagerNumber(pager);
				homePager.setTitle(list.get(i).title());
				homePager.setUrl(list.get(i).url());
				sysp.putString(UrlConfig.HOMP_PAGE_URL, list.get(i).url());
			}
		}
		return homePager;
	}

    //for trade
	public void onSearchClick(View v) {
		// On an info or product list the search icon switches the search bar state in place;
		// anywhere else it opens the search screen with a slide-in animation.
		if ((SEARCH_TYPE == SEARCH_INFOLIST) || (SEARCH_TYPE == SEARCH_PRODUCTLIST)) {
			if (searchBarHelper != null) {
				searchBarHelper.switchVisibleState(false, trade_titleView);
			}
		} else {
			IntentUtil.openSearchActivity(this);
		    overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
	
	public void setSearchType(int type) {
		// Writes the static, so the choice applies to every instance.
		SEARCH_TYPE = type;
	}
	
	public void onActionsButtonClick(View v) {
		// Closes the soft keyboard before the menu slides, so it does not stay over the menu.
		SYInputMethodManager inputmanager = new SYInputMethodManager(this);
		inputmanager.hideSoftInput();
		menu.toggle();
	}
    //for trade end

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_subscribe:
			// getSelectItem() is checked against the list size because the adapter's selection can
			// outlive a shorter rebuilt list.
			if (homeNavAdapter != null && homeNavAdapter.getSelectItem() < homePagers.size()) {
				String type = homePagers.get(homeNavAdapter.getSelectItem()).getCategory();
				if (type.equals(INTEREST)) {
					IntentUtil.openSubscribeListActivity(this, R.string.manager_grid_ins);
					
				} else if (type.equals(SUBSCIBE) || type.equals(SYSTEM)) {
					IntentUtil.openSubscribeListActivity(this, R.string.manager_grid_sub);
					
				} else if (type.equals(RSS)) {
					IntentUtil.openSubscribeListActivity(this, R.string.manager_grid_rss);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Null before initLocationManager succeeds and again after detective.
	 */
	private LocationManagerProxy mAMapLocManager = null;

	public void initLocationManager() {
		// Location and the trade lookups start only with a network connection; otherwise nothing
		// is retried here.
		if (Http.isNetworkAvailable()) {
			try {
				mAMapLocManager = LocationManagerProxy.getInstance(this);
				// 网络定位，最短5000毫秒、5000米更新一次
				mAMapLocManager.requestLocationUpdates(
						"lbs", 5000, 5000, locationListener);
				if (!ConfigApi.isSouyue()) {
					ExecutorService thread = ThreadPoolUtil.getInstance();
					// The points configuration is fetched on the thread pool.
					thread.submit(new Runnable() {
						
						@Override
						public void run() {
							CheckIsOpen checkIsOpen = new CheckIsOpen();
							checkIsOpen.getJiFenJsonObj(NewHomeActivity.this);
						}
					});
					
					IntergralParmeter intergralParmeter = new IntergralParmeter(this);
					intergralParmeter.getAddress();
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the AMapLocation overload acts; the plain Location callbacks are empty.
	 */
	public AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// The first non-null fix is stored, then updates stop and http.addClientId is called,
			// so the lookup happens once per start.
			if (setLocation(location)) {
				detective();
				http.addClientId();
			}
		}
	};

	/**
	 * Removes the listener, destroys the proxy and nulls the field, so a later call only reassigns
	 * null.
	 */
	protected void detective() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(locationListener);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}

	/**
	 * When province is empty, city is stored in its place. Latitude and longitude are saved as
	 * decimal strings. A null location returns false and leaves the stored values untouched.
	 */
	protected boolean setLocation(AMapLocation location) {
		if (location != null) {
			String p = location.getProvince();
			if (TextUtils.isEmpty(p)) {
				p = location.getCity();
			}
			SYSharedPreferences.getInstance().putString("KEY_CITY", location.getCity());
			SYSharedPreferences.getInstance().putString("KEY_PROVINCE", p);
			SYSharedPreferences.getInstance().putString("KEY_LAT", "" + location.getLatitude());
			SYSharedPreferences.getInstance().putString("KEY_LNG", "" + location.getLongitude());
			return true;
		}
		return false;
	}

	// 连接im服务器
	private void initImServices() {
		// handleIntent overwrites the intent field right after; unbinding in onDestroy needs only
		// conn.
		intent = new Intent(this, Imservice.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back never leaves through the default path: every branch returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean flag = menu.isMenuShowing();
			// A visible guide overlay is dismissed first.
			if (hideView.getVisibility() == View.VISIBLE) {
				hideView.setVisibility(View.GONE);
				return true;
			}
			
			// The app exits only when the menu is showing: first press shows a toast, second press
			// decides.
			if (flag || isOpen) {
				if (firstBack) {
					SouYueToast.makeText(getApplicationContext(),getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
					firstBack = false;
				} else {
					// A second press within 2000 ms of the toast finishes this screen, closes
					// every tracked activity and kills the process. A later press just resets
					// firstBack, so the one after that shows the toast again.
					if (System.currentTimeMillis() - exitTime < 2000) {
						finish();
						VeldaNiaActivityMgr.getInstance().exit();
						System.exit(0);
					} else {
						firstBack = true;
					}
				}
			} else {
				// When the menu is closed, back opens it instead of exiting.
				menu.showMenu();
				// Pre-API 11 devices need a layout pass after opening the menu.
				if(android.os.Build.VERSION.SDK_INT < 11) menu.requestLayout();
			}
			return true;
		}
		return false;
	}
	@Override
	public void onClose() {
		isOpen = false;
	}

	@Override
	public void onOpen() {
		isOpen = true;
	}

	/**
	 * Closes or opens the menu, then 300 ms later restores the tab title bar in trade mode and
	 * opens page 0.
	 */
	public void showNews() {
		menu.toggle();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!ConfigApi.isSouyue()) {
					TradeBusinessApi.getInstance().showTitleBar(true, titleView, trade_titleView);
				}
				changeFragment(0);
			}
		}, 300);
	}

	/**
	 * Marks the tabs incomplete and asks slidingMenuView to reload. changeFragment ignores
	 * requests until getSubscibeSuccess, which then acts on any pending interestId, srpUrl or
	 * rssUrl.
	 */
	private void gotoPager() {
		isComplete = false;
		slidingMenuView.getSlidingMenu();
	}

	/**
	 * Returns the index of the last subscription whose URL equals srpUrl, or -1, through the
	 * shared srpFlag and currentPage fields.
	 */
	private int getSRPPos(List<GroupKeywordItem> subscribeBeans) {
		srpFlag = false;
		for (int i = 0; i < subscribeBeans.size(); i++) {
			if (subscribeBeans.get(i).url().equals(srpUrl)) {
				currentPage =i ;
				srpFlag = true;
			}
		}
		return srpFlag ? currentPage : -1;
	}

	/**
	 * No-op until changeRssFragment has created an RSS fragment.
	 */
	private void sendPositionToRSSFragment(String rssUrl) {
		if (rssFragment != null) {
			rssFragment.setUrl(rssUrl);
		}
	}

	/**
	 * Six local receivers here; setReciever adds one global receiver for IM events.
	 * unregisterBroadcast undoes all seven.
	 */
	private void registerBroadcast() {
		LocalBroadcastManager.getInstance(this).registerReceiver(interestReceive, new IntentFilter("com.veldania.im.ask.interest"));
		LocalBroadcastManager.getInstance(this).registerReceiver(managerReceiver, new IntentFilter("com.veldania.souyue.ManagerGrid"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverPos, new IntentFilter("key"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverGone, new IntentFilter("gone"));
		LocalBroadcastManager.getInstance(this).registerReceiver(brLoginSuccess, new IntentFilter(CARLOGINSUCCESS));
		LocalBroadcastManager.getInstance(this).registerReceiver(brLoginLogout, new IntentFilter(CARLOGINOUT));
		setReciever();
	}

	/**
	 * 
	*Function: 取消注册广播
	 */
	private void unregisterBroadcast() {
		// The sliding menu's own receivers go first.
		slidingMenuView.unregister();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(interestReceive);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(managerReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverPos);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGone);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(brLoginSuccess);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(brLoginLogout);
		// Registered with the context, not LocalBroadcastManager, so it is removed the same way.
		unregisterReceiver(getbubblereceiver);
	}

	/**
	 * 切换MultipleFragments
	 * 
	 * @param url
	 * @param title
	 * @param pos
	 */
	private void changeMultipleFragment(String type, long interestid,
			String keyword, String url, String title, int pos) {
		// Each content switch creates a new fragment. commitAllowingStateLoss lets the commit go
		// ahead even after onSaveInstanceState, at the cost of losing it if state is restored.
		home_content.removeAllViews();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		MultipleFragment multipleFragment = new MultipleFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putLong("interest_id", interestid);
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("keyword", keyword);
		// Arguments read by MultipleFragment: type "interest" with an id, or "srp" with a keyword,
		// plus url, title and tab position.
		bundle.putInt("pos", pos);
		multipleFragment.setArguments(bundle);
		ft.replace(R.id.home_content, multipleFragment);
		ft.commitAllowingStateLoss();
		setNavPosition(pos);
		currentNavPos = pos;
		if (!ConfigApi.isSouyue()) {
			// Trade mode changes the menu's touch mode once a tab page is shown.
			menu.setTouchModeAbove(0);
		}
	}


	/**
	 * 切换RssFragment
	 * 
	 * @param url
	 * @param imgable
	 * @param pos
	 */
	private void changeRssFragment(String url,boolean imgable,int pos) {
		home_content.removeAllViews();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Stored in the field so sendPositionToRSSFragment reaches this instance right after the
		// commit.
		rssFragment = new SouYueRssFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("imgable", imgable);
		bundle.putInt("pos", pos);
		rssFragment.setArguments(bundle);
		ft.replace(R.id.home_content, rssFragment);
		ft.commitAllowingStateLoss();
		setNavPosition(pos);
		currentNavPos = pos;
	}

	/**
	 * 切换newsFragment
	 * 
	 * @param url
	 * @param imgable
	 * @param pos
	 */
	private void changeNewsFragment(String url,boolean imgable,int pos) {
		// The system page gets its URL under "sysUrl", not "url".
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		fragmentManager.findFragmentById(R.id.home_content);
		SouYueNewsFragment newsFragment = new SouYueNewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sysUrl", url);
		bundle.putBoolean("imgable", imgable);
		bundle.putInt("pos", pos);
		newsFragment.setArguments(bundle);
		ft.replace(R.id.home_content, newsFragment);
		ft.commitAllowingStateLoss();
		setNavPosition(pos);
		currentNavPos = pos;
		if (!ConfigApi.isSouyue()) {
			menu.setTouchModeAbove(0);
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// Any failed request shows the network error; its refresh button reloads the current tab.
		if (pbHelper != null) {
			pbHelper.showNetError();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with code 6 carrying read item positions are handled.
		if (data != null && resultCode == 6) {
			try {
				int[] readPos = data.getIntArrayExtra("readPos");
				if (readPos != null && readPos.length > 0) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					List<Fragment> fm = fragmentManager.getFragments();
					if (fm != null) {
						// The first fragment in the manager is taken as the content page; the read
						// marks go to the page currently shown inside its pager.
						if (fm.get(0) instanceof SouYueNewsFragment) {
							SouYueNewsFragment souyuenews = (SouYueNewsFragment) fm.get(0);
							SouYueNewsFragment.SouYueNewsAdapter syadapter = (SouYueNewsFragment.SouYueNewsAdapter) souyuenews.customViewPager.getAdapter();
							SystemRecommendFragmentV2 sf = (SystemRecommendFragmentV2) syadapter.getItem(souyuenews.customViewPager.getCurrentItem());
							sf.updateHasRead(readPos);
						} else if (fm.get(0) instanceof MultipleFragment) {
							MultipleFragment nuf = (MultipleFragment) fm.get(0);
							MultipleFragmentAdapter muadapter = (MultipleFragmentAdapter) nuf.innerViewPager.getAdapter();
							SRPFragment srp = (SRPFragment) muadapter.getItem(nuf.innerViewPager.getCurrentItem());
							srp.updateHasRead(readPos);
						} else if (fm.get(0) instanceof SouYueRssFragment) {
							SouYueRssFragment syrss = (SouYueRssFragment) fm.get(0);
							SouYueRssAdapter rssAdapter = (SouYueRssAdapter) syrss.customViewPager.getAdapter();
							RssFragment rss = (RssFragment) rssAdapter.getItem(syrss.customViewPager.getCurrentItem());
							rss.updateHasRead(readPos);
						}
					}
				}
			} catch (Exception e) {
				// A cast or lookup failure, for example another fragment type inside the pager, is
				// logged and ignored.
				LogDebugUtil.e("NEWHOMEACTIVITY===>>", e.getMessage());
			}
		}
		// super runs in every case, so fragments still receive their own results.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending jump targets are cleared here, so a broadcast's request counts only until the
		// activity next pauses.
		interestId = -1l;
		rssUrl = "";
		srpUrl = "";
	}

	private void setNavPosition(int pos) {
		// Moves the highlight, redraws the strip and scrolls it to pos.
		homeNavAdapter.setSelectItem(pos);
		homeNavAdapter.notifyDataSetChanged();
		tabStrip.setSelection(pos);
	}
	

	private void ifShowImage() {
		// Asks once on a mobile network, when images are enabled and the warning is still on.
		// Either button sets warning_img to false, so it is never asked again, and the menu
		// reloads with the new setting.
		if (Http.isNetworkAvailable() && !Http.isWifi(this)) {
			if (SettingsManager.getInstance().getLoadImgAble() && sysp.getBoolean("warning_img", true)) {
				AlertDialog alert = new AlertDialog.Builder(this).setMessage("非WIFI环境下图片展示会使用您的流量，请选择").setCancelable(false).setPositiveButton("无图模式", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int id) {
						SettingsManager.getInstance().setLoadImgAble(false);
						sysp.putBoolean("warning_img", false);
						if (slidingMenuView != null)
							slidingMenuView.getSlidingMenu();
					}
				}).setNegativeButton("有图模式", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int id) {
						SettingsManager.getInstance().setLoadImgAble(true);
						sysp.putBoolean("warning_img", false);
						if (slidingMenuView != null)
							slidingMenuView.getSlidingMenu();
					}
				}).create();
				alert.show();
			}
		}
	}
	
	private void setReciever (){
		// IM events that change the unread count: message added, contact-and-message change,
		// bubbles cleared and connection success.
		IntentFilter inf = new IntentFilter();
		inf.addAction(BroadcastUtil.ACTION_MSG_ADD);//未读消息加XX
		inf.addAction(BroadcastUtil.ACTION_CONTACT_AND_MSG);
		inf.addAction(BroadcastUtil.ACTION_CLRAR_MESSAGE_BUBBLE);//清空通知
		inf.addAction(BroadcastUtil.ACTION_CONNECT_SUCCESS);
		getbubblereceiver = new BubbleReceiver();
		this.registerReceiver(getbubblereceiver, inf);
	}
	
	/**
	 * On any registered IM event, refreshes both the home badge and the menu's bubble count.
	 */
	private class BubbleReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			loadBubleData();
			slidingMenuView.loadBubleData();
		}
		
	}
	
	/**
	 * Opened in initData, so loadBubleData must not run before it; onResume comes after onCreate.
	 */
	private SharedPreferences bubbleSp;
	
	public void loadBubleData(){
		// Starts from the last saved count and takes the IM database's total when a config row
		// exists, then saves it back.
		int totalcount = bubbleSp.getInt("bubblenum", 0);
		Config c = ImserviceHelp.getInstance().db_getConfig();
		if(c != null){
			totalcount = c.getTotal_message_bubble();
		}
		
		SharedPreferences.Editor edit = bubbleSp.edit();
		edit.putInt("bubblenum", totalcount);
		edit.commit();
		// The badge shows only for a non-zero count while logged in; INVISIBLE keeps its space in
		// the layout.
		if(totalcount != 0 && SouyueAPIManager.isLogin()){
			silding_contactcount_text.setVisibility(View.VISIBLE);
		}else{
			silding_contactcount_text.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		// Opened first, so a later loadBubleData has its preferences.
		bubbleSp = getSharedPreferences("BUBBLESP", 0);
		// check
		if (slidingMenuView.checkNet()) {
			pbHelper.showLoading();
		} else {
			pbHelper.showNetError();
		}
		if (ConfigApi.isSouyue()) {
			// With isSouyue() true, the news page opens at once with the URL getHomePager saved,
			// before the tab data arrives.
			changeNewsFragment(sysp.getString(UrlConfig.HOMP_PAGE_URL, UrlConfig.HOMP_PAGE_URL), lastImgAble,0);
		}
	}

    private BroadcastReceiver interestReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0. The id stays in interestId, so a rebuild triggered below
            // can still jump to it.
            interestId = intent.getLongExtra("interest_id", 0);
            int pos = 0;
            boolean flag = false;

            // A known interest opens at index + 1. An unknown one, or an empty list, triggers a
            // reload via gotoPager, and getSubscibeSuccess then jumps.
            if (interestBeans.size() != 0) {
                for (int i = 0; i < interestBeans.size(); i++) {
                    if (interestBeans.get(i).getId() == interestId) {
                        flag = true;
                        pos = i;
                    }
                }
                if (flag) {
                    if (menu.isMenuShowing())
                        menu.toggle();
                    changeFragment(pos + 1);
                } else {
                    gotoPager();
                }
            } else {
                gotoPager();
            }

        }
    };

    private BroadcastReceiver managerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles a pick from the grid manager: an interest, or a subscription of category
            // "srp" or "rss".
            object = (ResponseObject) intent.getSerializableExtra("OBJ");
            if (object instanceof InterestBean) {
                interestId = ((InterestBean) object).getId();
                // While an update flag is pending the jump is skipped; onResume's rebuild uses
                // interestId instead.
                if (!sysp.getBoolean("update", false)) {
                    if (menu.isMenuShowing())
                        menu.toggle();
                    int pos = interestPos(interestBeans, interestId);
                    if (pos != -1) {
                        changeFragment(pos + 1);
                    } else {
                        isComplete = false;
                        slidingMenuView.getSlidingMenu();
                    }
                }
            } else if (object instanceof SubscribeItem) {
                // The URL is kept in srpUrl, so getSubscibeSuccess can still jump to it if the tab
                // is not there yet.
                if (((SubscribeItem) object).category().equals("srp")) {
                    srpUrl = ((SubscribeItem) object).url();
                    menu.toggle();
                    if (!sysp.getBoolean("update", false) && getSRPPos(subscribeBeans) != -1) {
                        changeFragment(getSRPPos(subscribeBeans) + 1	+ interestBeans.size());
                    }
                } else if (((SubscribeItem) object).category().equals("rss")) {
                    // With isSouyue() false the RSS page is added if absent; the last tab is
                    // opened and the URL is forwarded even when the update flag blocks the switch.
                    rssUrl = ((SubscribeItem) object).url();
                    menu.toggle();
                    if (!sysp.getBoolean("update", false)) {
						if (!ConfigApi.isSouyue()) {
							setRSS();
						}
						changeFragment(homePagers.size() - 1);
                    }
                    sendPositionToRSSFragment(rssUrl);
                }
            }
        }
    };

    private BroadcastReceiver receiverPos = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Swipe past a page edge. At 0, right opens 1 and left toggles the menu. At the last
            // page, left goes back one. Between the edges, each direction moves one.
            int size = homePagers.size();
            String dire = intent.getStringExtra("direction");
            int pos = intent.getIntExtra("pos", 0);
            if (pos == 0) {
                if (dire.equals("right")) {
                    changeFragment(pos + 1);
                    currentPos = pos + 1;
                } else {
                    menu.toggle();
                }
            }
            if (pos + 1 == size && dire.equals("left")) {
                changeFragment(pos - 1);
                currentPos = pos - 1;
            }
            // The edges were handled above; the middle pages step left or right here. For example,
            // pos 3 with "right" opens 4.
            if (pos == 0 || pos + 1 == size) {

            } else {
                if (dire.equals("left")) {
                    changeFragment(pos - 1);
                    currentPos = pos - 1;
                } else {
                    changeFragment(pos + 1);
                    currentPos = pos + 1;
                }
            }

        }
    };

    private BroadcastReceiver receiverGone = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Another screen signals that its content is ready, so the shared spinner hides.
            if (pbHelper != null) {
                pbHelper.goneLoading();
            }

        }
    };
    
    /**
	 * 切换topTrade fragment传递数据相同
	 * @param args
	 */
	public void changeTradeFragemnt(final int args) {
		//超A，显示底部tabBar
		if (TradeUrlConfig.isHomeSuperA()) {
			// isHomeSuperA() shows the bottom bar and reselects its first tab with the app name as
			// title.
			isShowTradeBottomBar(View.VISIBLE);
		}
		//CAR，请求底部TabBar数据
		if (TradeUrlConfig.isHomeCar() && TradeUrlConfig.isShowBottomNav()) {
			// isHomeCar() with a bottom nav drops the cached car fragment and downloads the bottom
			// bar again.
			mCarHomeFragment = null;
			loadOrHistoryData();
		}
		if (TradeUrlConfig.isHomeSuperA()) {
			mSuperAbottomBarHelper.changeBottomBarTabStatue("1");
			trade_tv_current_title.setText(TradeUrlConfig.APP_NAME);
		}
		// Switches from the tab title bar to the trade one.
		TradeBusinessApi.getInstance().showTitleBar(false, titleView, trade_titleView);
		if (menu != null && menu.isMenuShowing()) {
			menu.toggle();
		}
		// The content swap runs 300 ms later on the main thread, after the menu toggle above was
		// issued.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				changeTradeFragmentNoDelay(args);
			}
		}, 300);
	}
	
	/**
	 * Fixed four-tab bar for isHomeSuperA(): tags "1" to "4" match the switch below, and each tag
	 * selects the title at tag - 1.
	 */
	public void initView(View root) {
		//默认显示首页
		isShowTradeBottomBar(View.VISIBLE);
		mSuperAbottomBarHelper = new HomeBottomBarHelper(this,root);
		mSuperAbottomBarHelper.setGuidType(HomeBottomBarHelper.BOTTOM_GUID);
		mSuperAbottomBarHelper.setTabType(new String[]{"1","2","3","4"});
		final String bottomtitles[] = new String[]{"首页","行业资讯","供应商机","企业黄页"};
		mSuperAbottomBarHelper.setTabText(bottomtitles);
		mSuperAbottomBarHelper.changeBottomBarTabStatue("1");
		mSuperAbottomBarHelper.setListener(new HomeBottomBarHelper.OnHomeBottomBarClickListener() {
			
			@Override
			public void onHomeTabClick(View v) {
				String tag = (String) v.getTag();
				if (!tag.equals("1")) {
					// Example: tag "3" shows bottomtitles[2]. Tag "1" shows the app name instead.
					trade_tv_current_title.setText(bottomtitles[Integer.valueOf(tag) - 1]);
				}else {
					trade_tv_current_title.setText(TradeUrlConfig.APP_NAME);
				}
				FragmentManager fmt = getSupportFragmentManager();
				// The lookup result is replaced on every branch; the TRADE tag lets the next click
				// find the current page.
				Fragment trade = fmt.findFragmentByTag((TRADE));
				FragmentTransaction ftrade =fmt.beginTransaction();
				if (searchBarHelper != null) {
					searchBarHelper.switchVisibleState(true, trade_titleView);
				}
				SYInputMethodManager manager = new SYInputMethodManager(NewHomeActivity.this);
				manager.hideSoftInput();
				// Tag 1 reloads the trade home; tags 2 and 3 also switch the search hint and
				// SEARCH_TYPE; tag 4 opens the company list and leaves SEARCH_TYPE unchanged.
				switch (Integer.valueOf(tag)) {
					case 1:{
						changeTradeFragmentNoDelay(0);
						break;
					}
					case 2:{
						SEARCH_TYPE = SEARCH_INFOLIST;//行业资讯列表
						if (searchBarHelper != null) {
							searchBarHelper.setTextHint(R.string.trade_search_info_hint);
						}
						trade = CommonNaviFragment.newInstance(1);
						ftrade.replace(R.id.home_content, trade, TRADE);
						ftrade.commitAllowingStateLoss();
						break;
					}
					case 3: {
						SEARCH_TYPE = SEARCH_PRODUCTLIST;//商品列表
						if (searchBarHelper != null) {
							searchBarHelper.setTextHint(R.string.trade_search_product_hint);
						}
						trade = CommonNaviFragment.newInstance(2);
						ftrade.replace(R.id.home_content, trade, TRADE);
						ftrade.commitAllowingStateLoss();
						break;
					}
					case 4: {
						trade = CommonNaviFragment.newInstance(3);
						ftrade.replace(R.id.home_content, trade, TRADE);
						ftrade.commitAllowingStateLoss();
						break;
					}
				}
			}
		});
	}
		
	/**
	 * The bar view is looked up on each call, so this works before any helper exists.
	 */
	public void isShowTradeBottomBar(int viewshow) {
		LinearLayout ll_trade_bottom_bar = (LinearLayout) findViewById(R.id.content_frame_trade_btmbar);
		ll_trade_bottom_bar.setVisibility(viewshow);
	}
	
	/**
	 * isHomeCar() with a top nav, or no nav at all, uses the no-nav home with any cached car
	 * fragment; otherwise a subscription-style page for TradeUrlConfig.SRP_KW.
	 */
	private void changeTradeFragmentNoDelay(int args) {
		if ((TradeUrlConfig.isHomeCar() && TradeUrlConfig.isShowTopNav()) || !TradeUrlConfig.isShowNav()) {
			HomeBusiness.getInstance().changeTradeFragmentNoNav(activityContext,home_content,mCarHomeFragment);
		}else {
			mLastPageInterest = false;
			//默认调用ChangeTradeFragment方法,传递参数
			HomeBusiness.getInstance().changeTradeFragment(activityContext, home_content, "srp",
					0, TradeUrlConfig.SRP_KW, TradeUrlConfig.WARMCOMPONION_NAV_URL, TradeUrlConfig.SRP_KW,args);
		}
	}
	
	/**
	 * 行业汽车 底部bar
	 */
	private void initCarParams() {
		// Fragment types that bottomGuideClick handles in place; any other tap type goes to
		// ClickUtils.sodukuClick.
		carFragementList = new ArrayList<String>();
		carFragementList.clear();
		carFragementList.add("srpword");
		carFragementList.add("srpcolumn");
		carFragementList.add("infolist");
		carFragementList.add("productlist");
		carFragementList.add("corplist");
		carFragementList.add("homepage");
		
		//底部
		mBottomTags = new ArrayList<String>();
		mBottomTitles = new ArrayList<String>();
		// Empty until a downloaded tab of type "homepage" is found.
		mCarBottomIndexKey = "";
		mCarBottomBarHelper = new HomeBottomBarHelper(this, rootView);
	}
	
	@Override
	public void loadOrHistoryData() {
		// Requests the configuration for TradeUrlConfig.KW. The URL is SUDOKU + "kw=" + the
		// UTF-8-encoded word, plus "&dt=bottom" when a bottom nav is configured, and the file
		// comes back in onloadOrHistoryDataCallback.
		try {
			String query = "";
			if (TradeUrlConfig.isShowBottomNav()) {
				query = "&dt=bottom";
			}
			String url = TradeUrlConfig.SUDOKU + "kw=" + URLEncoder.encode(TradeUrlConfig.KW, "utf-8") + query;
			AQueryHelper.loadOrHistoryData(mAquery, url, this, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**获取底部Bar*/
	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		// Non-200 responses leave the current bar as it is.
		if (status.getCode() == 200) {
			try {
				user = SYUserManager.getInstance().getUser();
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject jsonObject = new JSONObject(json);
				//解析底部导航数据
				if (TradeUrlConfig.isShowBottomNav()) {
					// getJSONArray throws when "bottom" is missing, which the outer catch logs.
					JSONArray arrayBottom = jsonObject.getJSONArray("bottom");
					if (arrayBottom == null){return;}
					mBottomGuideMap.clear();
					mBottomTags.clear();
					mBottomTitles.clear();
					// Limit: HOME_BOTTOMGUIDE_NUM capped at 5, and 5 when it does not parse. For
					// example "3" gives 3, "7" gives 5.
					int bottom_count = 5;
					try {
						if (Integer.parseInt(TradeUrlConfig.HOME_BOTTOMGUIDE_NUM) > 5) {
							bottom_count = 5;
						}else {
							bottom_count = Integer.parseInt(TradeUrlConfig.HOME_BOTTOMGUIDE_NUM);
						}
					} catch (Exception e) {
						bottom_count = 5;
					}
					// Then capped by the array length: a limit of 5 with 3 entries gives 3.
					bottom_count = arrayBottom.length() > bottom_count ? bottom_count : arrayBottom.length();
					mBottomGuideMap.clear();
					mBottomTags.clear();
					mBottomTitles.clear();
					//循环查询tag、title、requestUrl，最多5个
					for (int i = 0; i < bottom_count; i++) {
						// Entries that fail to parse are skipped, but tags use the loop index, so
						// the tags stay equal to array positions and may have gaps.
						SoDuKuItem item = SoDuKuItem.newInstanceWithStr(arrayBottom.getJSONObject(i));
						if (item != null) {
							mBottomTags.add("" + i);
							// Titles stay empty; only the tag and item drive the bar.
							mBottomTitles.add("");
							mBottomGuideMap.put("" + i, item);
							// The tab of type "homepage" becomes the selected tab after setup.
							if("homepage".equals(item.type)){
								// 赋值首页的key值
								mCarBottomIndexKey =""+ i;
							}
						}
					}
					//先获取底部导航数据，在初始化底部图标，在set状态
					if (mBottomTags.size() > 0 && mBottomTitles.size() > 0
							&& mBottomGuideMap.size() > 0) {
						isShowTradeBottomBar(View.VISIBLE);
						// Building and selecting the bar go through the handler; message 2 runs
						// initBottomGuid and then setCarBottomState.
						mHandlerBottomGuideHandler.sendEmptyMessage(2);
					}else {
						isShowTradeBottomBar(View.GONE);
					}
				}
			}catch (Exception e) {
				LogDebugUtil.v("JSON", e.toString());
			}
		}
	}
	
	/**
	 * 初始化网络请求的Bottom
	 */
	private void initBottomGuid() {
		// Applies the downloaded tags and titles to the car bar; must run after
		// onloadOrHistoryDataCallback has filled the lists.
		mCarBottomBarHelper.setGuidType(HomeBottomBarHelper.BOTTOM_GUID);
		//类型为下标
		mCarBottomBarHelper.setTabType((String[]) mBottomTags.toArray(new String[mBottomTags.size()]));
		//显示的tab图片以及文字
		mCarBottomBarHelper.setTabText((String[]) mBottomTitles.toArray(new String[mBottomTitles.size()]));
		mCarBottomBarHelper.setCarTemplteBackDrawable();//用车样式设置白色背景
		mCarBottomBarHelper.setListener(new HomeBottomBarHelper.OnHomeBottomBarClickListener() {
			
			@Override
			public void onHomeTabClick(View v) {
				user = SYUserManager.getInstance().getUser();
				String key = v.getTag().toString();// 点击的索引
				SoDuKuItem item = mBottomGuideMap.get(key);
				// Fragment-type tabs become the selected tab. Other types launch elsewhere and
				// then reselect the previous tab, so the bar still shows the page in home_content.
				if(carFragementList.contains(item.type)){
		    		 // 单独赋值Bottom的index，即：某Tab点击后，把该Tabbar保存index，重置其他tab状态，将该tab设置状态
		    		 mCarBottomIndexKey = key;
			    	 bottomGuideClick(item);
		        }else{
		        	// 先去掉所有按钮的状态
		        	mCarBottomBarHelper.clearTopBarState(key);
					// 单独处理板块的点击事件
		        	if("special_interest".equals(item.type)){
		        		// Tabs of type "special_interest" first have their interest fields
		        		// unpacked from interestinfo.
		        		ClickUtils.sodukuClick(getIntersetItem(item), NewHomeActivity.this, user);
		        	}else {
		        		ClickUtils.sodukuClick(item, NewHomeActivity.this, user);
					}
					if(StringUtils.isNotEmpty(mCarBottomIndexKey)){
						mCarBottomBarHelper.changeBottomBarTabStatue(mCarBottomIndexKey);
					}
		        }
			}
		});
		// Puts the user's avatar on any personal-center tab right after the bar is built.
		ChangeHeadImage();
	}
	
	protected SoDuKuItem getIntersetItem(SoDuKuItem item) {
		// Splits interestinfo on "|" into name, id, srp id and search word; missing parts become
		// empty. Example: "a|12|x" sets interestid "12", srpid "x" and srpword "". The item is
		// changed in place and returned.
		if (item != null && !item.interestinfo.equals("")) {
			String interest_name = "",interset_id = "",interest_srpid = "",s = "";
			String[] interestArray = item.interestinfo.split("\\|");
			//兴趣名称,兴趣ID,兴趣SRPID,搜索词
			interest_name = interestArray.length > 0 ? interestArray[0] : "";
			interset_id = interestArray.length > 1 ? interestArray[1] : "";
			interest_srpid = interestArray.length > 2 ? interestArray[2] : "";
			s = interestArray.length > 3 ? interestArray[3] : "";
			item.interestid = interset_id;
			item.srpid = interest_srpid;
			item.interestname = interest_name;
			item.srpword = s;
		}
		return item;
	}

	/**
	 * 重置底部按钮状态，选中首页对应的tab
	 */
	private void setCarBottomState() {
		// Clears all tab states and selects the "homepage" tab; if several have that type, the
		// last one stays selected.
		if (TradeUrlConfig.isHomeCar() && TradeUrlConfig.isShowBottomNav()
				&& mBottomTags.size() > 0) {
			mCarBottomBarHelper.clearTopBarState();
			mCarBottomIndexKey = "";
			for (int index = 0; index < mBottomTags.size(); index++) {
				SoDuKuItem item = mBottomGuideMap.get(mBottomTags.get(index));
				if(item.type.equals("homepage")){
					mCarBottomIndexKey = mBottomTags.get(index);
					mCarBottomBarHelper.changeBottomBarTabStatue(mCarBottomIndexKey);
				}
			}
		}
	}
	
	/**
	 * For each tab of type "pcenter" with pcentertype "logo", loads the user's image through
	 * AQuery as a cached file and draws it on the tab. Nothing happens when no user is logged in
	 * or the image is empty.
	 */
	private void ChangeHeadImage() {
		user = SYUserManager.getInstance().getUser();
		for (Iterator<String> iterator = mBottomTags.iterator(); iterator.hasNext();) {
			final String key = iterator.next(); 
			final SoDuKuItem item = mBottomGuideMap.get(key);
			if(user == null || "".equals(user.image())||!item.type.equals("pcenter") || !"logo".equals(item.pcentertype)){
				continue;
			}
			// 通过AQuery获取缓存图片
			mAquery.ajax(user.image(), File.class,new AjaxCallback<File>() {
				@Override
				public void callback(String url, File file, AjaxStatus status) {
					// A missing file or an undecodable bitmap leaves the tab's current icon.
					if (file != null) {
						Bitmap tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());// 直接读取本地缓存图片
						if (tempBitmap != null) {
							mCarBottomBarHelper.compatibleScreenForSelfCenter(NewHomeActivity.this,item.title, key, tempBitmap);
						}
					}
				}
			});
		}
	}
	
	/**用户退出时恢复头像*/
	protected void refreshBottomGuid() {
		// On logout, removes the avatar from every personal-center logo tab.
		user = SYUserManager.getInstance().getUser();
		if(mBottomTags != null){
			for (Iterator<String> iterator = mBottomTags.iterator(); iterator.hasNext();) {
				String key = iterator.next(); 
				SoDuKuItem item = mBottomGuideMap.get(key);
				if(item.type.equals("pcenter") && "logo".equals(item.pcentertype)){
					mCarBottomBarHelper.clearImageViewHeadImage(key);
				}
			}
		}
	}
	
	/**
	 * Maps a bottom item type to the page put in home_content under the TRADE tag; types with no
	 * branch change nothing but the search bar and keyboard.
	 */
	private void bottomGuideClick(SoDuKuItem item) {
		String type = item.type;
		String srp = item.srp;
		String srpid = item.srpid;
		String md5 = item.srpcolumn;
		if (searchBarHelper != null) {
			searchBarHelper.switchVisibleState(true, trade_titleView);
		}
		if(!TextUtils.isEmpty(type)){
			SYInputMethodManager manager = new SYInputMethodManager(NewHomeActivity.this);
			manager.hideSoftInput();
			FragmentManager fmt = getSupportFragmentManager();
			Fragment trade = fmt.findFragmentByTag((TRADE));
			FragmentTransaction ftrade =fmt.beginTransaction();
			// "srpword" and "srpcolumn" differ only in md5: null for a word, the item's srpcolumn
			// for a column.
			if (type.equals("srpword")) {
				
				trade = new WarmComponionFragment();
				Bundle bundle = setToSrpFragmentParams("srp", srp, srpid, null);
				trade.setArguments(bundle);
				ftrade.replace(R.id.home_content, trade, TRADE);
				ftrade.commitAllowingStateLoss();
				
	        }else if (type.equals("srpcolumn")) {
	        	trade = new WarmComponionFragment();
				Bundle bundle = setToSrpFragmentParams("srp", srp, srpid, md5);
				trade.setArguments(bundle);
				ftrade.replace(R.id.home_content, trade, TRADE);
				ftrade.commitAllowingStateLoss();
	        
	        }else if (type.equals("infolist")) {
				SEARCH_TYPE = SEARCH_INFOLIST;
				if (searchBarHelper != null) {
					searchBarHelper.setTextHint(R.string.trade_search_info_hint);
				}
				trade = CommonNaviFragment.newInstance(1);
				Bundle data = new Bundle();
				// List pages get the item's section id as "cid"; the integer tells the fragment
				// which list it is.
				data.putString("cid", item.infosecid);
				data.putInt("BrandNaviFragment", 1);
				trade.setArguments(data);
				ftrade.replace(R.id.home_content, trade, TRADE);
				ftrade.commitAllowingStateLoss();
					
	        }else if (type.equals("productlist")) {
				SEARCH_TYPE = SEARCH_PRODUCTLIST;
				if (searchBarHelper != null) {
					searchBarHelper.setTextHint(R.string.trade_search_product_hint);
				}
				trade = CommonNaviFragment.newInstance(2);
				Bundle data = new Bundle();
				data.putString("cid", item.productsecid);
				data.putInt("BrandNaviFragment", 2);
				trade.setArguments(data);
				ftrade.replace(R.id.home_content, trade, TRADE);
				ftrade.commitAllowingStateLoss();
					
	        }else if (type.equals("corplist")) {
				trade = CommonNaviFragment.newInstance(3);
				ftrade.replace(R.id.home_content, trade, TRADE);
				ftrade.commitAllowingStateLoss();
					
	        }else if (type.equals("homepage")) {
	        	// "homepage" reloads the trade home without the 300 ms delay.
	        	changeTradeFragmentNoDelay(0);	
			}
        }
	}
	
	private Bundle setToSrpFragmentParams(String type, String srp, String srpid,String md5) {
		// Search URL built from TradeUrlConfig.HOST with start=0, then srpid and the keyword
		// appended as they are. The keyword also fills the title and keyword arguments at position
		// 0.
		String url = TradeUrlConfig.HOST + "webdata/search.result.groovy?vc=3.9&start=0&srpId="+ srpid + "&keyword=" + srp;
		Bundle bundle = new Bundle();
		// Flag read by the receiving fragment; interest_id 0 marks no interest.
		bundle.putBoolean("removehomepage", true);
		bundle.putString("type", type);
		bundle.putLong("interest_id", 0);
		bundle.putString("url", url);
		bundle.putString("title", srp);
		bundle.putString("keyword", srp);
		bundle.putInt("pos", 0);
		bundle.putString("md5", md5);
		return bundle;
	}
	
	/**
	 * Login reloads the avatar on the bottom bar; logout below clears it.
	 */
	private BroadcastReceiver brLoginSuccess = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			ChangeHeadImage();
		}
	};
	private BroadcastReceiver brLoginLogout = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			refreshBottomGuid();
		}
	};
	/**
	 * Bottom bar work posted to the main thread: 1 reloads the avatar, 2 builds the bar and
	 * selects the home tab, 3 draws a given bitmap for the tab named by the "key" and "title"
	 * data.
	 */
	Handler mHandlerBottomGuideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1)
			{
				ChangeHeadImage();
			}else if(msg.what == 2){
				initBottomGuid();
				setCarBottomState();
			}else if (msg.what == 3) {
				Bitmap tempBitmap = (Bitmap) msg.obj;
				String title = msg.getData().getString("title");
				String key = msg.getData().getString("key");
				mCarBottomBarHelper.compatibleScreenForSelfCenter(NewHomeActivity.this,
						title, key, tempBitmap);
			}
		};
	};  
	
	public void handleIntent() {
		// Replaces the intent field with the launch intent and forwards its "push_info" extra to
		// StartActivityServiceTwo.onStart.
		intent = getIntent();
		Serializable shortcutInfo = intent.getSerializableExtra("shortcut_info");
	
		if (intent != null) {
			System.out.println("StartActivityServiceTwo.onStart");
			LogDebugUtil.v("NewHomeActivity", "push_info=" + intent.getSerializableExtra("push_info"));
			StartActivityServiceTwo.onStart(intent.getSerializableExtra("push_info"), this);
		}
		// If the base class has not set sysp, it is created here and the current version code is
		// saved under "showGuide".
		if (sysp == null) {
			sysp = SYSharedPreferences.getInstance();
			sysp.putInt("showGuide", VersionUtils.getVersionCode());
		}

		// A launch from a shortcut is handed to the same starter.
		if (shortcutInfo != null) {
			StartActivityServiceTwo.onStart(shortcutInfo, this);
		}
	}

	@Override
	public void onAfterTextChanged(EditText v) {
		
	}

	@Override
	public void onSearchBarRightClick(View v) {
		// The right button of the search bar returns it to its title-bar state.
		if (searchBarHelper != null) {
			searchBarHelper.switchVisibleState(true, trade_titleView);
		}
	}

	@Override
	public void onKeyBoardOKClick(String searchWords) {
		// Submits the typed words as an info or product search according to SEARCH_TYPE; in the
		// default state the keyboard's OK does nothing.
		if (SEARCH_TYPE == SEARCH_INFOLIST) {
			IntentUtil.searchInquiry(this, searchWords);
		}else if (SEARCH_TYPE == SEARCH_PRODUCTLIST) {
			IntentUtil.searchSupply(this, searchWords);
		}
	}
}
