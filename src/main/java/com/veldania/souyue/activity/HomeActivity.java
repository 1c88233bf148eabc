/*
 * Runs the home screen: a sliding side menu lists channels and the main area shows the selected
 * channel as swipeable pages. loadData requests the recommended channels. homepage30Success fills
 * the menu and then requests the user's own subscriptions, which homepage30mySuccess appends below
 * them. Choosing a channel, by menu click or by swiping past either end of the pager, sets
 * newLoadingItem. onClose then schedules afterClosed, which builds the pager adapter or requests
 * the channel's keyword list. Broadcast receivers, a location listener and a bound IM service run
 * alongside and are registered and released across the activity lifecycle.
 */
package com.veldania.souyue.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.InnerTabPageIndicator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.tuita.sdk.BroadcastUtil;
import com.tuita.sdk.im.db.module.Config;
import com.umeng.update.UmengUpdateAgent;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.adapter.LeftMenuAdapter;
import com.veldania.souyue.circle.view.HideView;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.fragment.EmptyOrErrorFragment;
import com.veldania.souyue.fragment.FavoriteFragment;
import com.veldania.souyue.fragment.RssFragment;
import com.veldania.souyue.fragment.SubFolderKeywordFragment;
import com.veldania.souyue.fragment.SystemRecommendFragment;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.im.aidl.ImAidlService;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.GroupKeywordItem;
import com.veldania.souyue.module.HomePage;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.service.StartActivityServiceTwo;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.ui.CustomViewPager;
import com.veldania.souyue.ui.LeftProgressBarHelper;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.TitleBarToFragmentHelper;
import com.veldania.souyue.ui.TouchInterceptorListView;
import com.veldania.souyue.ui.ViewPagerWithTips;
import com.veldania.souyue.ui.app.SlidingFragmentActivity;
import com.veldania.souyue.ui.lib.SlidingMenu;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.ThreadPoolUtil;
import com.veldania.souyue.utils.VersionUtils;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends SlidingFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IHttpListener, Serializable, SlidingMenu.OnCloseListener, SlidingMenu.OnOpenListener, SubFolderKeywordFragment.ShareListener, ViewPagerWithTips.OnEndListener, ViewPagerWithTips.OnBeginListener {

    /**
     * Avatar in the side menu; updataUserName loads the logged-in user's image into it or resets
     * it to the default head.
     */
    private ImageView head_photo;
    /**
     * Intent used to bind the IM service; it is kept as a field because initImServices builds it
     * before binding.
     */
    private Intent intent;
    private static final long serialVersionUID = -4181894576187537549L;
    /**
     * Static, so the update check in onCreate runs at most once per process, not once per activity
     * instance.
     */
    public static boolean hasPopUpUmengUpdateDialog = false;
    /**
     * Fragment tag for the favorites fragment; afterClosed looks it up by this tag so an existing
     * instance is shown again instead of being recreated.
     */
    public static String FAVORITE = "favorite";
    public static String EMPTY_ERROR = "empty_error";
    public static String ACTION_APPBIBLE = "com.veldania.appbible.ACTION_APPBIBLE";

    /**
     * Content pager; its adapter is replaced each time a different channel is loaded.
     */
    private CustomViewPager vp;
    /**
     * Page index saved in onPause and restored in onResume.
     */
    private int currItem = 0;
    private ProgressBarHelper progress;
    private LeftProgressBarHelper lbHelp;

    /**
     * What code for the image-setting check posted by netReceiver; LOADING_DELA, declared further
     * down, is the other handled code.
     */
    private static final int MSG_NET_CHANGE = 0;

    /**
     * Holds the settings and QR-scan buttons so initView can attach the click listener to both in
     * one loop.
     */
    private View[] views = new View[2];
    /**
     * Image-loading setting as of the last load; the network handler compares against it to decide
     * whether a reload is needed.
     */
    private boolean lastImgAble = true;

    /**
     * Root of the footer row in the side menu, which shows progress or failure for the
     * subscription request and acts as its retry button.
     */
    private View sub_refresh_root;
    private ImageView sub_refresh_iv;
    private TextView sub_refresh_tv;
    private Animation rotateAnim;
    private ListView viewActionsList;
    private LeftMenuAdapter actionsAdapter;

    private SlidingMenu sm;

    private Http http;
    private PagerAdapter adapter;

    private TextView userName;
    /**
     * Channel whose content is currently displayed; compared with newLoadingItem in onClose to
     * skip reloading the same channel.
     */
    private HomePageItem currentLoadingItem;
    /**
     * Channel the user has picked but whose content may not be loaded yet; afterClosed copies it
     * into currentLoadingItem.
     */
    private HomePageItem newLoadingItem;
    private TitleBarToFragmentHelper titleHelp;
    private User user;
    /**
     * Number of recommended (non-subscription) items in the side menu, set in homepage30Success.
     * It separates recommended entries from the user's subscriptions that are appended after them.
     */
    private int home21Size;

    private HideView hideView;
    private View editSub;

    private BubbleReceiver getbubblereceiver;
    private int chatCount;

    private View contentView_favorite;
    private InnerTabPageIndicator innerTabPageIndicator;
    /**
     * URL of the channel whose keyword list was last requested; isCurrentCategory uses it to drop
     * responses for channels the user has already left.
     */
    private String currentCategoryUrl;//当前栏目的url

    private View titleBar;

    // Handler部分
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. MSG_NET_CHANGE reloads only if the image-loading setting
            // changed since the last load. LOADING_DELA finishes a channel switch started by
            // onClose.
            switch (msg.what) {
                case MSG_NET_CHANGE:
                    // XOR is true only when the two booleans differ, e.g. lastImgAble true and
                    // isLoadImage false gives true, so a reconnect with an unchanged setting
                    // triggers no reload.
                    boolean change = lastImgAble ^ SettingsManager.getInstance().isLoadImage();
                    if (change) {
                        lastImgAble = SettingsManager.getInstance().isLoadImage();
                        loadData();
                    }
                    break;
                case LOADING_DELA:
                    afterClosed();
                    break;
                default:
                    break;
            }
        }

    };

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Posts MSG_NET_CHANGE only when an active network is both connected and available, so
            // losing the connection never triggers a reload.
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
                    handler.sendEmptyMessage(MSG_NET_CHANGE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The IM service is bound before anything else; its connection callback stores the binder
        // on the application and starts the IM connection.
        initImServices();
        initLocationManager();
        Intent intent = getIntent();
        if (intent != null) {
            // Hands any serialized push payload from the launching intent to
            // StartActivityServiceTwo, which may open a target screen.
            StartActivityServiceTwo.onStart(intent.getSerializableExtra("push_info"), this);
        }

        if (sysp == null) {
            sysp = SYSharedPreferences.getInstance();
        }
        // Records the current version code under "showGuide" on every launch.
        sysp.putInt("showGuide", VersionUtils.getVersionCode());
        http = new Http(this);

        setContentView(R.layout.content_frame);
        setBehindContentView(R.layout.menu_frame);
        sm = getSlidingMenu();
        sm.setShadowDrawable(null);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setBehindScrollScale(0);
        sm.setFadeEnabled(false);
        // Touch mode 2 is the mode switchContent and the page callbacks restore whenever a channel
        // is not one of the recommended entries.
        sm.setTouchModeAbove(2);
        sm.setOnCloseListener(this);
        sm.setOnOpenListener(this);
        titleHelp = new TitleBarToFragmentHelper(HomeActivity.this, null, null, R.id.img_btn_title_fragment_bar_search, true);
        initView();

        setReciever();

        // Full-screen progress for channel content; a tap on its refresh reloads the whole menu
        // through loadData.
        progress = new ProgressBarHelper(this, null);
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

            @Override
            public void clickRefresh() {
                loadData();
            }
        });
        progress.showLoading();
        // Progress for the side menu list; its refresh also calls loadData.
        lbHelp = new LeftProgressBarHelper(this, null);
        lbHelp.setProgressBarClickListener(new LeftProgressBarHelper.LeftProgressBarClickListener() {

            @Override
            public void ClickRefresh(boolean b) {
                loadData();
            }
        });

        // On mobile data with images enabled and the warning not yet dismissed, the user must
        // choose image or no-image mode first. Either choice stores the choice, turns the warning
        // off and only then loads. In every other case loading starts at once.
        if (Http.isNetworkAvailable() && !Http.isWifi(this) && SettingsManager.getInstance().getLoadImgAble()
                && sysp.getBoolean("warning_img", true)) {
            (new AlertDialog.Builder(this)).setMessage("非WIFI环境下图片展示会使用您的流量，请选择")
                    .setCancelable(false)
                    .setPositiveButton("无图模式", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            SettingsManager.getInstance().setLoadImgAble(false);
                            sysp.putBoolean("warning_img", false);
                            loadData();
                        }
                    }).setNegativeButton("有图模式", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            SettingsManager.getInstance().setLoadImgAble(true);
                            sysp.putBoolean("warning_img", false);
                            loadData();
                        }
                    }).create().show();
        } else {
            loadData();
        }
        // 友盟更新
        if (!hasPopUpUmengUpdateDialog) {
            // Update check runs only on the first HomeActivity creation in this process, guarded
            // by the static flag.
            UmengUpdateAgent.update(this);
            hasPopUpUmengUpdateDialog = true;
        }
        // Installs the layout listener that keeps keybordShowing up to date.
        setKeyboardListener();
    }
    /**
     * Stops location updates and releases the location manager. Called after the first successful
     * fix and from onPause; setting the field to null makes a second call do nothing.
     */
    protected void detective() {
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(locationListener);
            mAMapLocManager.destory();
        }
        mAMapLocManager = null;
    }

    /**
     * Location manager proxy from the AMap library; null when there was no network at startup or
     * after detective has run.
     */
    private LocationManagerProxy mAMapLocManager;

    /**
     * Location is requested only if a network is available when the activity is created. Any
     * failure to obtain the proxy is printed and leaves the field null.
     */
    public void initLocationManager() {
        if (Http.isNetworkAvailable()) {
            try {
                mAMapLocManager = LocationManagerProxy.getInstance(this);
                // Asks for updates from the "lbs" provider with 5000 as both the time and distance
                // arguments. Results arrive in locationListener.
                mAMapLocManager.requestLocationUpdates("lbs", 5000, 5000, locationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores city, province, latitude and longitude in shared preferences and returns true;
     * returns false for a null location. Coordinates are stored as decimal strings.
     */
    protected boolean setLocation(AMapLocation location) {
        boolean located = false;
        if (location != null) {
            String p = location.getProvince();
            // Some locations have no province, so the city is stored under KEY_PROVINCE instead.
            if (TextUtils.isEmpty(p))
                p = location.getCity();
            SYSharedPreferences.getInstance().putString("KEY_CITY", location.getCity());
            SYSharedPreferences.getInstance().putString("KEY_PROVINCE", p);
            SYSharedPreferences.getInstance().putString("KEY_LAT", location.getLatitude() + "");
            SYSharedPreferences.getInstance().putString("KEY_LNG", location.getLongitude() + "");
            located = true;
        }
        return located;
    }

    /**
     * Only the AMapLocation callback acts. After the first fix that setLocation accepts, updates
     * stop and http.addClientId is sent, presumably with the stored location.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {}

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (setLocation(location)) {
                detective();
                http.addClientId();
            }
        }
    };

    /**
     * Guide overlay in onResume is shown at most once per activity instance; this flag is cleared
     * after the first showing.
     */
    boolean canShowGuid = true;
    @Override
    public void onClick(View v) {
        // Dispatches the side-menu and title buttons registered in initView.
        switch (v.getId()) {
            // Only the QR-scan button is guarded against rapid double taps.
            case R.id.bt_home_qr_scan:
                if (!isFastDoubleClick())
                    startActivityWithAnim(ManagerGridActivity.class);
                break;
            case R.id.bt_home_setting_subscribe:
                Intent intent = new Intent(this, SettingActivity.class);
                // Started for a result so onActivityResult can re-read the image-loading setting
                // after the settings screen closes.
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.bt_home_edit_subscribe:
                Intent edit_subscribe = new Intent(this, SettingSubListActivity.class);
                startActivity(edit_subscribe);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.bt_add_subscribe:
                startActivityWithAnim(SubscribeListActivity.class);
                break;
            case R.id.user_info:
                String name = null;
                // Only a user of type "1" with a non-empty name counts as logged in. Guests (type
                // "0") and anonymous users are sent to LoginActivity instead of the chat screen.
                if (user != null && "1".equals(user.userType())) {
                    name = user.name();
                }
                if (!TextUtils.isEmpty(name))
                    startChatActivityWithAnim("iFragment");
                else
                    startActivityWithAnim(LoginActivity.class);
                break;
            case R.id.bt_home_add_subscribe:
                startActivityWithAnim(SubscribeListActivity.class);
                break;
        }
    }

    /**
     * Static, so the 800 ms double-click window is shared by every HomeActivity instance.
     */
    private static long lastClickTime;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Returns true for a click less than 800 ms after the last accepted click. For example, clicks
     * at t=0, 500 and 900 give false, true, false. A rejected click does not move lastClickTime,
     * so the window stays anchored at the accepted click. A clock step backwards gives a negative
     * difference and counts as a normal click.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Opens an activity by class with the left-in/left-out transition shared by the other screens
     * here.
     */
    private void startActivityWithAnim(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Opens MultipleActivity, whose "fragmentType" extra selects which IM fragment it shows.
     */
    private void startChatActivityWithAnim(String type) {
        Intent intent = new Intent();
        intent.setClass(this, MultipleActivity.class);
        intent.putExtra("fragmentType", type);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resynchronizes lastImgAble with the current setting so a later network change does not
        // reload just because the setting was edited on the returned-from screen.
        lastImgAble = SettingsManager.getInstance().isLoadImage();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the touch mode on each page change, then hides the soft keyboard if the layout
        // listener reports it open.
        getSlidingMenu().setTouchModeAbove(2);
        onShareListener(false);
        if (keybordShowing) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Kept only to satisfy callers; the home page request version it served is no longer handled.
     */
    @Deprecated
    public void onHomepage21Success(List<HomePageItem> list) {}

    /**
     * @uri homepage30my-my订阅
     */
    public void onSubscribeListMySuccess(List<HomePageItem> list) {
        // Appends subscriptions only while the menu adapter's count equals home21Size, i.e. it
        // holds just the recommended items. A repeated response after subscriptions are already
        // appended is therefore ignored. An empty or null list changes nothing.
        if (list != null && list.size() > 0 && home21Size == actionsAdapter.getCount()) {
            actionsAdapter.addData(list);
            // 第一次使用默认选中第一项
            if (newLoadingItem == null) {
                // On first use nothing is selected yet, so the adapter's first visible item
                // becomes the channel to load.
                HomePageItem firstItem = actionsAdapter.getFirstShowItem();
                newLoadingItem = firstItem;
                actionsAdapter.notifyDataSetChanged();
            } else {
                // Otherwise the previous choice is matched against the refreshed list, and the
                // adapter returns the item it selected.
                newLoadingItem = actionsAdapter.setSelectedItem(newLoadingItem);
                actionsAdapter.notifyDataSetChanged();
            }
            String title = newLoadingItem.title();
            titleHelp.setTxt(title);
            // Called directly, not through onClose, so the selected channel loads right away with
            // no 500 ms delay.
            afterClosed();
        }
    }

    /**
     * 网络请求失败
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus as) {
        // A failed subscription request re-enables menu clicks, stops the footer spinner and shows
        // the failure text so the footer can be tapped to retry.
        if ("homepage30my".equals(methodName)) {
            isSubLoading = false;
            sub_refresh_root.setVisibility(View.VISIBLE);
            sub_refresh_iv.clearAnimation();
            sub_refresh_tv.setText(R.string.sub_reload_fail);
        } else {
            // For other requests, error views appear only when no pages are shown. afterClosed
            // sets adapter to null before each load, so a failed channel load shows the content
            // net error. The menu error appears only when an adapter exists but is empty.
            if (adapter == null || adapter.getCount() == 0) {
                progress.showNetError();
            }
            if (adapter != null && adapter.getCount() <= 0) {
                lbHelp.showNetError();
            }
        }
    }

    /**
     * Also runs after onCreate, so the first display goes through the same refresh as a return
     * from another screen.
     */
    protected void onResume() {
        super.onResume();
        loadBubleData();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause, so network changes are only handled while
        // the activity is in the foreground.
        registerReceiver(netReceiver, filter);
        // One-shot flag set elsewhere: opens the side menu once and removes the flag.
        if (sysp.getBoolean("showmenu", false)) {
            showMenu();
            sysp.remove("showmenu");
        }
        // Restores the page index saved in onPause.
        if (vp != null) {
            vp.setCurrentItem(currItem);
        }
        updataUserName();
        // 如果没有退出直接登录load数据
        boolean isLogin = sysp.getBoolean("registerSuccess", false);
        // Login or update flags left by other screens force a full reload once, then are cleared
        // so the next resume does not reload again.
        boolean isUpdate = sysp.getBoolean("update", false);
        if (isLogin || isUpdate) {
            loadData();
            sysp.remove("registerSuccess");
            sysp.remove("update");
        }
        // 显示引导页
        if (getIntent().getBooleanExtra("start_guid_key", false) && canShowGuid) {
            // The guide overlay runs only when the launch intent asked for it. It highlights the
            // current-channel view and the right title area.
            View showView1 = findViewById(R.id.current_channel);// 当前频道
            View showView2 = findViewById(R.id.common_right_parent);

            hideView.setVisibility(View.VISIBLE);
            hideView.addShowViews(showView1, showView2);
            canShowGuid = false;
        }
    }

    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(netReceiver);
        // Location updates stop here, and onResume does not request them again; only onCreate
        // does.
        detective();
        if (vp != null) {
            currItem = vp.getCurrentItem();
        }
    }

    /**
     * Opens the search screen with the standard slide transition.
     */
    public void onSearchClick(View v) {
        IntentUtil.openSearchActivity(this);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Hides the soft keyboard before toggling the menu.
     */
    public void onActionsButtonClick(View v) {
        SYInputMethodManager manager = new SYInputMethodManager(this);
        manager.hideSoftInput();
        toggle();
    }

    public void switchContent(final HomePageItem homePage, final int position) {
        // Entries up to home21Size, the recommended ones, allow full-screen dragging of the menu;
        // later subscription entries use touch mode 2.
        if (position <= home21Size) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            getSlidingMenu().setTouchModeAbove(2);
        }
        HomePageItem.CATEGORY category = null;
        // valueOf throws for an unknown or null category. The catch below logs it and ignores the
        // click, so a new server category cannot crash the menu.
        try {
            // Categories that open another screen return without changing the loaded channel. Only
            // the default branch selects the item for loading into this screen's pager.
            category = HomePageItem.CATEGORY.valueOf(homePage.category());
            switch (category) {
                case srp:
                    Intent intent = new Intent(HomeActivity.this, SRPActivity.class);
                    intent.putExtra("keyword", homePage.keyword());
                    intent.putExtra("srpId", homePage.srpId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    return;
                case im:
                    String name = null;
                    if (user != null && "1".equals(user.userType())) {
                        name = user.name();
                    }
                    if (!TextUtils.isEmpty(name)) {
                        startChatActivityWithAnim("chatfragment");
                    } else {
                        startActivityWithAnim(LoginActivity.class);
                    }
                    return;
                case selfCreate:// 自己创建订阅
                    Intent i = new Intent();
                    i.setClass(HomeActivity.this, SelfCreateActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    return;
                case discount:
                    UIHelper.showEntSquare(this);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    return;
                case business:
                    // Subscribe type 4 opens the enterprise home with the parsed entity id, type
                    // 41 breaks out to the shop-opening block after the switch, and any other
                    // business type does nothing.
                    if (homePage.subscribeType() == 4) {
                        UIHelper.showEntHomeFromSouyue(this, homePage.title(), Long.valueOf(homePage.entId()), false);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        return;
                    }
                    // 类型41按店铺打开，见下方
                    if (homePage.subscribeType() == 41) {
                        break;
                    }
                    return;
                case square:
                    startActivityWithAnim(PlazaHomeActivity.class);
                    return;
                case app:
                    final String LINK = "http://m.apps.example/apk";
                    // When the activity for ACTION_APPBIBLE can be resolved it is launched in a
                    // new task; otherwise the fixed download link opens in the web view.
                    boolean isInstall = ActivityUtils.isIntentAvailable(this, ACTION_APPBIBLE);
                    if (isInstall) {
                        Intent appIntent = new Intent(ACTION_APPBIBLE);
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(appIntent);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        gotoWeb(LINK, "");
                    }
                    return;
                case url:
                    gotoWeb(homePage.url(), "url");
                    return;
                case interactWeb:
                    gotoWeb(homePage.url(), "interactWeb");
                    return;
                case slotMachine:// 老虎机游戏
                    Log.i("ttt", "TigerGameActivity");
                    Intent appIntent = new Intent(this, TigerGameActivity.class);
                    startActivity(appIntent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    return;
                default:
                    // System, group, rss and favorite channels reach this branch. It records the
                    // choice for onClose, marks it in the menu, sets the title and shows the
                    // content area.
                    newLoadingItem = homePage;
                    actionsAdapter.setSelectedPosition(position);
                    String title = homePage.title();
                    titleHelp.setTxt(title);
                    showContent();
                    return;
            }
        } catch (Exception e) {
            // Logs the unknown category, or "null" when it is empty, and drops the click.
            LogDebugUtil.v("fan", "左侧树未定义的类型>>" + (TextUtils.isEmpty(homePage.category()) ? "null" : homePage.category()));
            return;
        }
        try {
            // Only reached for business type 41. entId is split on "_": the first part is passed
            // to UIHelper and the second becomes the shop id, so "abc_123" gives "abc" and sid
            // 123. A missing "_" or non-numeric id throws, and the catch ignores the click.
            String[] arr = homePage.entId().split("_");
            SearchShop shop = new SearchShop();
            shop.setName(homePage.title());
            shop.setSid(Long.valueOf(arr[1]));
            UIHelper.showCommonShopFromSouyue(this, arr[0], shop);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } catch (Exception e1) {

        }

    }

    /**
     * Reads the total unread bubble count from the IM config. It is shown on the menu only for a
     * logged-in user (type "1"); otherwise 0 is set. A missing config counts as 0.
     */
    private void loadBubleData() {
        Config c = ImserviceHelp.getInstance().db_getConfig();
        int totalcount = 0;
        if (c != null) {
            totalcount = c.getTotal_message_bubble();
        }
        if (actionsAdapter != null) {
            if (totalcount != 0 && SYUserManager.getInstance().getUser().userType().equals("1")) {
                actionsAdapter.setBubleText(String.valueOf(totalcount));
                actionsAdapter.notifyDataSetChanged();
            } else {
                actionsAdapter.setBubleText(String.valueOf(0));
                actionsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Mirrors the menu's open state from the open and close callbacks; onKeyUp reads it together
     * with isMenuShowing.
     */
    boolean isOpen = false;

    @Override
    public void onOpen() {
        isOpen = true;
    }

    @Override
    public void onClose() {
        Log.i("ttt", "onClose()");
        isOpen = false;
        // Reloads only when the selection differs from what is displayed, e.g. closing the menu
        // without picking a new channel does nothing.
        if (currentLoadingItem == null || !currentLoadingItem.equals(newLoadingItem)) {
            progress.showLoading();
            // The 500 ms delay posts LOADING_DELA, and the handler then calls afterClosed on the
            // main thread.
            handler.sendEmptyMessageDelayed(LOADING_DELA, 500);
        }
    }

    /**
     * Message code for the delayed afterClosed call; must differ from MSG_NET_CHANGE (0).
     */
    private static final int LOADING_DELA = 1;

    public void afterClosed() {
        // Makes the pending choice current, so a later onClose with the same choice does not
        // reload.
        currentLoadingItem = newLoadingItem;
        if (currentLoadingItem != null) {
            // Cleared before loading so onHttpError treats the content as empty and shows the
            // error view if the request fails.
            adapter = null;
            // Each branch sets up the content area differently. System and group fall through to
            // request their keyword pages, rss gets a single-page pager, favorite uses a fragment
            // in the separate container, and anything else leaves the view as it was.
            HomePageItem.CATEGORY category = HomePageItem.CATEGORY.valueOf(currentLoadingItem.category());
            // Each load starts with sharing hidden and the default indicator background; only
            // group switches to the other background.
            titleHelp.showShare(false);
            innerTabPageIndicator.setBackgroundResource(R.drawable.xiamian);
            switch (category) {
                case system:// 系统推荐
                    break;
                case group:// 分组，订阅分组
                    innerTabPageIndicator.setBackgroundResource(R.drawable.shangmian);
                    break;
                case rss:
                    switchContentViewParent(true, true);
                    // An rss channel needs no extra request. SinglePagerAdapter builds an
                    // RssFragment from the item's URL, and the tab indicator is cleared because
                    // there is only one page.
                    adapter = new SinglePagerAdapter(getSupportFragmentManager(), currentLoadingItem, lastImgAble);
                    innerTabPageIndicator.setViewAdapter(null);
                    vp.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    progress.goneLoading();
                    return;
                case favorite:
                    // The favorites fragment is found by tag and re-shown if it already exists, so
                    // its state survives channel switches.
                    final FragmentManager fm = getSupportFragmentManager();
                    Fragment fav = fm.findFragmentByTag(FAVORITE);
                    FragmentTransaction ft = fm.beginTransaction();
                    if (fav == null) {
                        fav = new FavoriteFragment();
                        ((FavoriteFragment) fav).setHome(true);
                        ft.replace(R.id.contentView_favorite, fav, FAVORITE);
                    } else {
                        ft.show(fav);
                    }
                    // Allows state loss because this can run from a delayed handler message after
                    // the activity has saved its state.
                    ft.commitAllowingStateLoss();
                    progress.goneLoading();
                    switchContentViewParent(false, false);
                    return;
                default:
                    return;
            }
            // Only system and group reach here: the pager is shown and the keyword list is
            // requested, and its success callback builds the pages.
            switchContentViewParent(true, true);
            requestMySubDetail(currentLoadingItem);
        }
    }

    /**
     * Records the channel URL before sending the request, so responses can be matched to it in
     * isCurrentCategory. Only system and group categories send anything.
     */
    private void requestMySubDetail(HomePageItem homePage) {
        HomePageItem.CATEGORY currentCategory = HomePageItem.CATEGORY.valueOf(homePage.category());
        currentCategoryUrl = homePage.url();
        switch (currentCategory) {
            case system:// 系统推荐
                http.sysRecomentsOfMy(homePage.url());
                break;
            case group:// 分组
                http.groupKeywords(homePage.url());
                break;
        }
    }

    /** 回包是否属于当前栏目：请求url的参数被重新拼接(并加密)，故按当前栏目url的路径和各参数比对明文url */
    private boolean isCurrentCategory(AjaxStatus status) {
        // With no recorded URL or no request URL on the response, the response is accepted.
        if (TextUtils.isEmpty(currentCategoryUrl) || TextUtils.isEmpty(status.originalUrl))
            return true;
        // The recorded URL is split into path and query. Request URLs are re-encoded, so the path
        // and then each recorded parameter are compared one by one instead of comparing whole
        // strings.
        String[] attr = currentCategoryUrl.split("\\?");
        // Example: recorded "p/list?id=5&t=2" and response URL "p/list?t=2&id=5&sig=x" share the
        // prefix "p/list?". Both id and t match, so it returns true. Any path mismatch returns
        // false.
        if (!status.originalUrl.startsWith(attr[0] + "?"))
            return false;
        Uri got = Uri.parse(status.originalUrl);
        for (String param : attr.length > 1 ? attr[1].split("&") : new String[0]) {
            // Parameters without "=" or with an empty value are skipped. Extra parameters on the
            // response URL are ignored; only recorded values must be equal.
            String[] kv = param.split("=");
            if (kv.length > 1 && !kv[1].equals(got.getQueryParameter(kv[0])))
                return false;
        }
        return true;
    }

    public void sysRecomentsOfMySuccess(List<GroupKeywordItem> items, AjaxStatus status) {
        progress.goneLoading();
        // Stale responses for a channel the user already left are dropped, though the loading view
        // is hidden either way.
        if (isCurrentCategory(status)) {
            if (items.size() > 0) {
                adapter = new SubSingleSrpwordPagerAdapter(getSupportFragmentManager(), items, lastImgAble, true);
                GroupKeywordsAdapter tabAdapter = new GroupKeywordsAdapter(true);
                tabAdapter.addNavs(items);
                innerTabPageIndicator.setViewAdapter(tabAdapter);
                vp.setAdapter(adapter);
                // After a right swipe from the next channel, onBeginListener sets isBeginListener.
                // The pager then opens on the last page so the move feels continuous. For example,
                // with 4 keywords it opens on index 3.
                if (isBeginListener)
                    vp.setCurrentItem(adapter.getCount() - 1);
            } else {
                showEmptyData();
            }
        }
    }

    /**
     * Same flow as sysRecomentsOfMySuccess, but the pages are keyword fragments and the tabs show
     * keywords instead of titles.
     */
    public void groupKeywordsSuccess(List<GroupKeywordItem> items, AjaxStatus status) {
        LogDebugUtil.v("fanxing", "groupKeywordsSuccess");
        progress.goneLoading();
        if (isCurrentCategory(status)) {
            if (items.size() > 0) {
                adapter = new SubSingleSrpwordPagerAdapter(getSupportFragmentManager(), items, lastImgAble, false);

                GroupKeywordsAdapter tabAdapter = new GroupKeywordsAdapter(false);
                tabAdapter.addNavs(items);
                innerTabPageIndicator.setViewAdapter(tabAdapter);
                vp.setAdapter(adapter);
                if (isBeginListener)
                    vp.setCurrentItem(adapter.getCount() - 1);
            } else {
                showEmptyData();
            }
        } 
    }

    /**
     * Shows one page with the "not subscribed" tip and clears the tab indicator, for a channel
     * whose keyword list came back empty.
     */
    private void showEmptyData() {
        titleHelp.showShare(false);
        adapter = new SingleEmptyOrErrorPagerAdapter(getSupportFragmentManager());
        innerTabPageIndicator.setViewAdapter(null);
        vp.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        switchContentViewParent(true, true);

    }

    /**
     * 切换内容区：正常分页或收藏页，并控制标题栏显示
     */
    public void switchContentViewParent(boolean isNormal, boolean showTitleBar) {
        // isNormal shows the pager and hides the favorites container; false does the reverse. The
        // title bar follows showTitleBar in both cases. Visibility is set only when it differs
        // from the current value.
        if (isNormal) {
            if (contentView_favorite.getVisibility() != View.GONE) {
                contentView_favorite.setVisibility(View.GONE);
            }
            if (vp.getVisibility() != View.VISIBLE) {
                vp.setVisibility(View.VISIBLE);
            }
            if (showTitleBar) {
                if (titleBar.getVisibility() != View.VISIBLE) {
                    titleBar.setVisibility(View.VISIBLE);
                }
            } else if (titleBar.getVisibility() != View.GONE) {
                titleBar.setVisibility(View.GONE);
            }
        } else {
            if (contentView_favorite.getVisibility() != View.VISIBLE) {
                contentView_favorite.setVisibility(View.VISIBLE);
            }
            if (vp.getVisibility() != View.GONE) {
                vp.setVisibility(View.GONE);
            }
            if (showTitleBar) {
                if (titleBar.getVisibility() != View.VISIBLE) {
                    titleBar.setVisibility(View.VISIBLE);
                }
            } else if (titleBar.getVisibility() != View.GONE) {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Multi-channel pager adapter. Nothing shown in this class constructs it any more.
     */
    @Deprecated
    public class HomePagerAdapter extends FragmentStatePagerAdapter implements Serializable {
        private static final long serialVersionUID = -7086445250758218196L;

        /**
         * Channels kept after filtering; index i here matches fragments.get(i).
         */
        List<HomePageItem> mItems = new ArrayList<HomePageItem>();

        public static final int VIEW_TYPE_CATEGORY = 0;
        public static final int VIEW_TYPE_TJ = 1;
        public static final int VIEW_TYPE_DY = 2;
        public static final int VIEW_TYPE_RSS = 3;
        public static final int VIEW_TYPE_FAVORITE = 4;


        /**
         * Holds an RssFragment for pure rss channels and null for system or group ones, so getItem
         * can return null for those positions.
         */
        List<Fragment> fragments = new ArrayList<Fragment>();

        /**
         * Maps channel title to its page index. A repeated title overwrites the earlier entry, so
         * the later index wins.
         */
        Map<String, Integer> indexs = new HashMap<String, Integer>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        public String getKeyByIndex(int index) {
            return index < getCount() && index >= 0 ? mItems.get(index).title() : null;
        }

        /**
         * Unknown titles map to page 0 instead of failing.
         */
        public int getIndexByKey(String key) {
            Integer index = indexs.get(key);
            return index == null ? 0 : index;
        }

        /**
         * Replaces all data. Items without a URL, or not system, rss or group, are skipped, so
         * indexes count only kept items. For example, [rss, no-url, group] gives indexes 0 and 1.
         */
        public void setDatas(List<HomePageItem> items) {
            mItems = new ArrayList<HomePageItem>();
            fragments = new ArrayList<Fragment>();
            indexs.clear();
            int index = 0;
            for (HomePageItem it : items) {
                String it_url = it.url();

                if ((TextUtils.isEmpty(it_url)) || (!it.isSystem() && !it.isRss() && !it.isGroup()))
                    continue;
                mItems.add(it);
                Fragment fragment = null;
                // A fragment is created only for an item that is rss and neither system nor group.
                if ((!it.isSystem() && !it.isGroup()) && it.isRss()) {
                    fragment = new RssFragment();
                }
                fragments.add(fragment);

                indexs.put(it.title(), index);
                index += 1;
            }
        }

        /**
         * Appends with indexes continuing from the current count, e.g. 3 existing items make the
         * first kept new item index 3.
         */
        public void addDatas(List<HomePageItem> items) {
            int index = mItems.size();
            for (HomePageItem it : items) {
                String it_url = it.url();

                if ((TextUtils.isEmpty(it_url)) || (!it.isSystem() && !it.isRss() && !it.isGroup()))
                    continue;
                mItems.add(it);
                Fragment fragment = null;
                if ((!it.isSystem() && !it.isGroup()) && it.isRss()) {
                    fragment = new RssFragment();
                }

                fragments.add(fragment);

                indexs.put(it.title(), index);
                index += 1;
            }
        }

        public HomePageItem getHomePageItem(int position) {
            HomePageItem homePageItem = mItems.get(position);
            return homePageItem;
        }

        public int getItemPosition(HomePageItem item) {
            return mItems.indexOf(item);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            HomePageItem homePageItem = getHomePageItem(position);
            return homePageItem.title();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * One-page adapter for an rss channel. It has no page when singleItem is null.
     */
    public class SinglePagerAdapter extends FragmentPagerAdapter {
        private HomePageItem singleItem;
        private boolean imgAble;

        public SinglePagerAdapter(FragmentManager fm, HomePageItem items, boolean imgAble) {
            super(fm);
            this.singleItem = items;
            this.imgAble = imgAble;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags cached fragments by item id. Using the item's hash gives a
            // different channel a new fragment instead of the old channel's cached one.
            return singleItem.hashCode();
        }

        /**
         * Only the rss category creates a fragment; it receives the channel URL and the image
         * setting captured when the adapter was built.
         */
        @Override
        public Fragment getItem(int position) {
            HomePageItem.CATEGORY category = HomePageItem.CATEGORY.valueOf(singleItem.category());
            Fragment frag = null;
            Bundle args = new Bundle();
            switch (category) {
                case rss:
                    args.putString("url", singleItem.url());
                    args.putBoolean("imgable", imgAble);
                    frag = new RssFragment();
                    break;
                default:
                    break;
            }
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            return singleItem == null ? 0 : 1;
        }

    }

    /**
     * One page per keyword of a system or group channel; isSys selects the fragment type.
     */
    public class SubSingleSrpwordPagerAdapter extends FragmentPagerAdapter {
        private List<GroupKeywordItem> srpItems;
        private boolean imgAble;
        private boolean isSys;

        public SubSingleSrpwordPagerAdapter(FragmentManager fm, List<GroupKeywordItem> items, boolean imgAble, boolean isSys) {
            super(fm);
            this.srpItems = items;
            this.imgAble = imgAble;
            this.isSys = isSys;
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each keyword item's hash, so a new keyword list does not reuse
            // fragments cached for the previous channel at the same positions.
            return srpItems.get(position).hashCode();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            Fragment frag = null;
            // System pages get a SystemRecommendFragment with the keyword's URL. Group pages get a
            // SubFolderKeywordFragment with the whole keyword item serialized into its arguments.
            if (isSys) {
                frag = new SystemRecommendFragment();
                args.putString("sysUrl", srpItems.get(position).url());
                args.putBoolean("imgable", imgAble);
            } else {
                frag = new SubFolderKeywordFragment();
                args.putSerializable("keyword", srpItems.get(position));
                args.putBoolean("imgable", imgAble);
            }
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            return srpItems != null && srpItems.size() > 0 ? srpItems.size() : 0;
        }

    }

    /**
     * Single page that shows the "not subscribed" tip when a channel has no keywords.
     */
    public class SingleEmptyOrErrorPagerAdapter extends FragmentPagerAdapter {

        public SingleEmptyOrErrorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // A fixed id, so the one empty page is cached under the same tag each time.
            return R.id.no_subscribe;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            Fragment frag = new EmptyOrErrorFragment();
            // viewType 1 and the tip resource tell EmptyOrErrorFragment which empty-state layout
            // and text to show.
            args.putInt("viewType", 1);
            args.putInt("viewTipText", R.string.you_do_not_subscribe);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

    private View footerView;
    
    /**
     * Opens WebSrcViewActivity with the URL and a page type ("url", "interactWeb" or empty for the
     * app download) that the web screen reads from its extras.
     */
    private void gotoWeb(String url, String type) {
        final Intent appIntent = new Intent(this, WebSrcViewActivity.class);
        appIntent.putExtra("source_url", url);
        appIntent.putExtra("page_type", type);
        startActivity(appIntent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Tab adapter for the indicator above the pager. isSys decides whether tabs show each item's
     * title or its keyword, and which row layout is used.
     */
    public class GroupKeywordsAdapter extends BaseAdapter {

        /**
         * 存放各个Tab标签
         */
        private List<GroupKeywordItem> navs = new ArrayList<GroupKeywordItem>();
        /**
         * Fixed by the constructor; it must match the isSys of the paired pager adapter so the tab
         * labels fit the page fragments.
         */
        private boolean isSys = true;

        public GroupKeywordsAdapter(boolean isSys) {
            this.isSys = isSys;
        }

        /**
         * 添加Tab标签
         * 
         * @param nav
         */
        public void addNavs(List<GroupKeywordItem> nav) {
            // Fills the tabs only once: later calls, or a null list, leave the existing tabs
            // unchanged.
            if (nav != null && navs.size() == 0) {
                navs.addAll(nav);
            }
        }

        /**
         * 清除Tab标签
         */
        public void clearNavs() {
            if (navs != null) {
                navs.clear();
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return navs.size();
        }

        @Override
        public GroupKeywordItem getItem(int position) {
            return navs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String tag = null;
            // System tabs show the title with one row layout; group tabs show the keyword with
            // another. The label is also set as the view's tag.
            if (isSys) {
                tag = navs.get(position).title();
                if (convertView == null) {
                    convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.navigation_item, null);
                }
            } else {
                tag = navs.get(position).keyword();
                if (convertView == null) {
                    convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.navigation_item2, null);
                }
            }
            TextView textView = (TextView) convertView.findViewById(R.id.navi_title);
            textView.setText(tag);
            convertView.setTag(tag);
            // The last tab hides its divider so no separator trails the final label.
            if (position == getCount() - 1) {
                convertView.findViewById(R.id.navi_split).setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Must run after setContentView and after titleHelp is created, since it looks up views in
     * both layouts and calls titleHelp.
     */
    public void initView() {

        titleBar = findViewById(R.id.title_fragment_bar_included);
        titleHelp.showShare(false);
        contentView_favorite = findViewById(R.id.contentView_favorite);
        userName = (TextView) findViewById(R.id.actions_user_name);
        head_photo = (ImageView) findViewById(R.id.head_pic);
        findViewById(R.id.bt_home_add_subscribe).setOnClickListener(this);
        views[0] = findViewById(R.id.bt_home_setting_subscribe);
        views[1] = findViewById(R.id.bt_home_qr_scan);
        views[1].setOnClickListener(this);
        editSub = findViewById(R.id.bt_home_edit_subscribe);
        editSub.setOnClickListener(this);
        for (View v : views) {
            v.setOnClickListener(this);
        }
        findViewById(R.id.user_info).setOnClickListener(this);

        // The footer is inflated on its own and added to the menu list, so item clicks on it
        // arrive through the same listener as menu items.
        footerView = LayoutInflater.from(this).inflate(R.layout.sub_refresh, null);
        sub_refresh_root = footerView.findViewById(R.id.sub_refresh_root);
        sub_refresh_iv = (ImageView) footerView.findViewById(R.id.sub_refresh_iv);
        sub_refresh_tv = (TextView) footerView.findViewById(R.id.sub_refresh_tv);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.sub_refresh_rotateanim);
        viewActionsList = (TouchInterceptorListView) findViewById(R.id.actions);
        viewActionsList.addFooterView(footerView);
        actionsAdapter = new LeftMenuAdapter(this);
        viewActionsList.setAdapter(actionsAdapter);
        viewActionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A menu click cancels any pending jump to the last page left by a right swipe.
				isBeginListener = false;
                // Tapping the footer retries the subscription request unless one is already
                // running.
                if (v == footerView) {
                    if (!isSubLoading) {
                        isSubLoading = true;
                        http.homepage30my();
                        sub_refresh_iv.startAnimation(rotateAnim);
                        sub_refresh_tv.setText(R.string.loading_ing);
                    }
                } else {
                    // Menu items are ignored while subscriptions are loading, since the list is
                    // about to change.
                    if (!isSubLoading)
                        switchContent(actionsAdapter.getItem(position), position);
                }
            }
        });
        findViewById(R.id.bt_add_subscribe).setOnClickListener(this); // +订阅

        vp = (CustomViewPager) findViewById(R.id.contentView_page);
        innerTabPageIndicator = (InnerTabPageIndicator) vp.findViewById(R.id.innerTabPageIndicator);
        vp.setOnPageChangeListener(this);
        vp.setOnEndListener(this);
        vp.setOnBeginListener(this);
        // Keeps two pages on each side alive, so swiping back to a neighbour does not rebuild its
        // fragment.
        vp.setOffscreenPageLimit(2);
        vp.setTopEdge(120.0f);
        hideView = (HideView) findView(R.id.hv_hideview);
    }

    /**
     * True while the subscription request is running; it blocks menu clicks and footer retries.
     */
    protected boolean isSubLoading;

    /**
     * 加载数据
     */
    public void loadData() {
        // Shows menu loading, requests the recommended channels and hides the subscription footer
        // until that request succeeds.
        lbHelp.showLoading();
        http.homepage30();
        sub_refresh_root.setVisibility(View.GONE);
    }

    /**
     * 首页30
     */
    public void homepage30Success(List<HomePageItem> recommendItems) {

        // Keeps "showAppMenu" and "showGuide" at least at the installed version code, raising
        // either one that is lower.
        if (VersionUtils.getVersionCode() > sysp.getInt("showAppMenu", 0)) {
            sysp.putInt("showAppMenu", VersionUtils.getVersionCode());
        }
        if (VersionUtils.getVersionCode() > sysp.getInt("showGuide", 0)) {
            sysp.putInt("showGuide", VersionUtils.getVersionCode());
        }
        if (recommendItems != null && recommendItems.size() > 0) {
            user = SYUserManager.getInstance().getUser();
            // For a guest user (type "0"), self-create entries become "my favorites" entries, so a
            // guest picking them opens favorites.
            if (user != null && "0".equals(user.userType())) {
                // 未登录显示我的收藏
                for (HomePageItem pageItem : recommendItems) {
                    if ("selfCreate".equals(pageItem.category())) {
                        pageItem.category_$eq("favorite");
                        pageItem.title_$eq(getString(R.string.my_favorite));
                    }
                }
            }
            // Recorded before the menu is filled; onSubscribeListMySuccess appends only while the
            // menu count still equals it.
            home21Size = recommendItems.size();
            lastImgAble = SettingsManager.getInstance().isLoadImage();

            if (viewActionsList != null) {
                viewActionsList.setVisibility(View.VISIBLE);
            }
            lbHelp.goneLoading();
            if (actionsAdapter != null) {
                actionsAdapter.setData(recommendItems);
                actionsAdapter.notifyDataSetChanged();
            }

            // 推荐栏目加载后再加载我的订阅栏目
            http.homepage30my();
            // Only after the recommended list has loaded are the subscriptions requested. Menu
            // clicks are blocked and the footer spins until the response or an error arrives.
            isSubLoading = true;
            sub_refresh_root.setVisibility(View.VISIBLE);
            sub_refresh_iv.startAnimation(rotateAnim);
            sub_refresh_tv.setText(R.string.loading_ing);

        }

    }

    /**
     * Any IM message, contact or bubble-clear broadcast triggers a bubble count refresh. The
     * receiver lives from onCreate until onDestroy.
     */
    private void setReciever() {
        IntentFilter inf = new IntentFilter();
        inf.addAction(BroadcastUtil.ACTION_MSG_ADD);
        inf.addAction(BroadcastUtil.ACTION_CONTACT_AND_MSG);
        inf.addAction(BroadcastUtil.ACTION_CLRAR_MESSAGE_BUBBLE);
        getbubblereceiver = new BubbleReceiver();
        HomeActivity.this.registerReceiver(getbubblereceiver, inf);
    }

    private class BubbleReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            loadBubleData();
        }
    }

    /**
     * 我的订阅成功
     * 
     * @param homepage
     */
    public void homepage30mySuccess(HomePage homepage) {
        // Re-enables menu clicks and stops the footer spinner whether or not subscriptions came
        // back.
        isSubLoading = false;
        if (sub_refresh_root.getVisibility() == View.VISIBLE) {
            sub_refresh_root.setVisibility(View.GONE);
            sub_refresh_iv.clearAnimation();
        }
        String guestToken = homepage.guestToken();
        long guestId = homepage.guestId();
        // When the response carries a guest token and a non-zero guest id, a guest user of type
        // "0" is stored and the menu header is refreshed.
        if (!TextUtils.isEmpty(guestToken) && guestId != 0) {
            User user = new User();
            user.userId_$eq(guestId);
            user.token_$eq(guestToken);
            user.userType_$eq("0");
            SYUserManager.getInstance().setUser(user);
            updataUserName();
        }
        List<HomePageItem> mySubItems = homepage.item();
        // An empty subscription list leaves the menu with only the recommended items.
        if (mySubItems != null && mySubItems.size() > 0) {
            onSubscribeListMySuccess(mySubItems);
        }
    }

    public void updataUserName() {
        String name = null;
        user = SYUserManager.getInstance().getUser();
        // The header shows the name and avatar only for a logged-in user (type "1") with a name;
        // anyone else sees the default label and head.
        if (user != null && "1".equals(user.userType())) {
            name = user.name();
        }
        if (!TextUtils.isEmpty(name)) {
            userName.setText(user.name());
            String imageUrl = user.image();
            AQuery aq = new AQuery(this);
            // AQuery loads the avatar into head_photo; the two true flags turn on its memory and
            // file caches.
            aq.id(head_photo).image(imageUrl, true, true);
        } else {
            userName.setText(getResources().getString(R.string.home_user_state));
            head_photo.setImageResource(R.drawable.default_head);
        }
    }

    /**
     * Together with exitTime, implements press-back-twice-to-exit while the menu is open.
     */
    private boolean firstBack = true;
    private long exitTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Back is always consumed. With the menu closed it opens the menu; with it open it drives
        // the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isMenuShowing = getSlidingMenu().isMenuShowing();
            if (isMenuShowing || isOpen) {
                // First press shows the exit hint and starts the 2000 ms window.
                if (firstBack) {
                    SouYueToast.makeText(getApplicationContext(), getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                    firstBack = false;
                } else {
                    // A second press within 2000 ms finishes and exits all activities. A later
                    // press only re-arms firstBack and shows no hint, so the next press starts a
                    // new window.
                    if (System.currentTimeMillis() - exitTime < 2000) {
                        finish();
                        VeldaNiaActivityMgr.getInstance().exit();
                    } else {
                        firstBack = true;
                    }
                }
            } else {
                showMenu();
                // Older platforms before Honeycomb get an explicit relayout after opening the
                // menu.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    getSlidingMenu().requestLayout();
                }
            }
            consume = true;
        }
        return consume;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The soft keyboard is hidden as soon as the pager's scroll state changes.
        SYInputMethodManager manager = new SYInputMethodManager(this);
        manager.hideSoftInput();

    }

    public void subscribeDeleteSuccess(Long removeid) {
        showToast();
    }

    /**
     * Group deletion shows no toast, unlike the other edit callbacks.
     */
    public void groupDeleteSuccess(List<Long> removeids) {}

    public void subscribeModifyRssSuccess(AjaxStatus as) {
        showToast();
    }

    public void groupModifySuccess(AjaxStatus as) {
        showToast();
    }

    public void showToast() {
        SouYueToast.makeText(this, R.string.edit_succ, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set by the layout listener in setKeyboardListener; onPageSelected reads it before hiding the
     * keyboard.
     */
    protected boolean keybordShowing;

    /**
     * Required by SubFolderKeywordFragment.ShareListener; onPageSelected calls it with false, and
     * it does nothing.
     */
    @Override
    public void onShareListener(boolean canShare) {
    }

    /*
     * 左滑事件
     */
    @Override
    public void onEndListener() {
		// Swiping past the last page moves to the next menu channel, and a pending jump to the
		// last page is cancelled.
		isBeginListener = false;
        int position = actionsAdapter.selectedPosition + 1;
        HomePageItem homePage = actionsAdapter.getItem(position);
        if (position < actionsAdapter.getCount()) {
            // An entry with an empty category is stepped over to the one after it; that next entry
            // is dropped if it is a business entry.
            if (TextUtils.isEmpty(homePage.category())) {
                position++;
                if (position > actionsAdapter.getCount())
                    return;
                homePage = actionsAdapter.getItem(position);
                if (homePage.isBusiness())
                    return;
            }

            // Slide-in and slide-out animations play while the next channel loads.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_in);
            Animation animation_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
            progress.loading.startAnimation(animation);
            vp.startAnimation(animation_out);
            // Selects the next channel and calls onClose directly, so loading starts even though
            // the menu was never opened.
            newLoadingItem = homePage;
            actionsAdapter.setSelectedPosition(position);
            getSlidingMenu().setTouchModeAbove(2);
            String title = homePage.title();
            titleHelp.setTxt(title);
            onClose();
        }
    }

    /**
     * True only after a right swipe into the previous channel; its success callbacks then open on
     * the last page.
     */
    boolean isBeginListener = false;

    /*
     * 右滑事件
     */
    @Override
    public void onBeginListener() {
		isBeginListener = false;
        // Does nothing when no menu entry exists before the selected one.
        if (actionsAdapter.selectedPosition - 1 <= -1 || actionsAdapter.selectedPosition - 1 >= actionsAdapter.getCount())
            return;
        int position = actionsAdapter.selectedPosition - 1;
        HomePageItem homePage = actionsAdapter.getItem(position);

        // An entry with an empty category is stepped over to the one before it, and nothing
        // happens when that goes below index 0.
        if (TextUtils.isEmpty(homePage.category())) {
            position--;
            if (position < 0)
                return;
            homePage = actionsAdapter.getItem(position);
        }

        // Only system, rss and group channels load in place. For any other previous entry the
        // swipe instead switches to full-screen touch mode, so the gesture can drag the menu open.
        if (!"system".equals(homePage.category()) && !"rss".equals(homePage.category()) && !"group".equals(homePage.category())) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            return;
        }
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		Animation animation_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
		progress.loading.startAnimation(animation);
		vp.startAnimation(animation_out);

		// Focus moves to the pager before loading so the outgoing view gives up any input focus.
		vp.requestFocus();
        newLoadingItem = homePage;
        actionsAdapter.setSelectedPosition(position);
        String title = homePage.title();
        titleHelp.setTxt(title);
        // Set last so the keyword callbacks for this load open on the last page.
        isBeginListener = true;
        onClose();
    }

    /**
     * Infers whether the soft keyboard is open from how much of the root view the visible window
     * frame leaves uncovered.
     */
    private void setKeyboardListener() {
        final View activityRootView = findViewById(R.id.content_frame);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);

                // Root height minus visible frame height. For example, 1920 − 1200 = 720 > 100
                // means the keyboard is showing; a small difference such as a status bar stays
                // under the 100 px threshold.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) {
                    keybordShowing = true;
                } else {
                    keybordShowing = false;
                }
            }
        });
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The matching unbindService is in onDestroy.
     */
    private void initImServices() {
        intent = new Intent(this, Imservice.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the IM interface on the application so other screens can use it, and clears it again
     * in onDestroy.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.i("Tuita", "service conn onServiceDisconnected " + name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is wrapped as the IM interface; the connect call then runs on the thread
            // pool, not the main thread.
            instance.imService = (ImAidlService.Stub.asInterface(service));
            if (instance.imService != null) {
                ThreadPoolUtil.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        ImserviceHelp.getInstance().im_connect(DeviceInfo.getAppVersion());

                    }
                });
            }
            Log.i("Tuita", "service conn onServiceConnected" + instance.imService.toString());
        }
    };

    /**
     * Application instance captured when the activity is constructed; the service connection
     * writes imService through it.
     */
    private MainApplication instance = MainApplication.getInstance();

    @Override
    protected void onDestroy() {
        // The connection was bound in onCreate, so it is unbound and the shared IM reference
        // cleared before the activity is destroyed.
        if (conn != null) {
            unbindService(conn);
        }
        // Clears the shared IM reference so nothing uses a binder from a connection that has been
        // unbound.
        MainApplication.getInstance().imService = null;
        if (getbubblereceiver != null)
            unregisterReceiver(getbubblereceiver);

        super.onDestroy();
    }
}
