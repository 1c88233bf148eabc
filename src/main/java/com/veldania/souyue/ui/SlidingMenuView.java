/*
 * Builds and drives a left-side menu panel with a header that shows the signed-in user's name,
 * avatar, level, coin balance and a message-bubble counter, plus shortcut buttons and a list of
 * menu rows fetched from the server. The constructor registers a connectivity receiver.
 * onCreateView inflates the outer layout, builds the inner panel through getLoginLayout (initUI,
 * setReciever, updataUserName) and then refreshes the bubble count. initUI ends by requesting the
 * menu, and replies are handled in getSlidingMenuSuccess, integralSuccess and onHttpError, which
 * update the shared lists, user and rssSubCount fields and switch between the list and a retry
 * layout. Row taps and header buttons are routed to other screens; unregister drops both receivers
 * registered on the context.
 */
package com.veldania.souyue.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuita.sdk.BroadcastUtil;
import com.tuita.sdk.im.db.module.Config;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.PlazaHomeActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.ScaningActivity;
import com.veldania.souyue.activity.SettingActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.adapter.SlidingMenuAdapter;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.module.JiFen;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.activity.ShareNewsDetailActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.model.JiFenJson;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.CheckIsOpen;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as list item listener, button click listener and the Http listener, so every
 * callback below shares the same fields.
 */
public class SlidingMenuView implements AdapterView.OnItemClickListener, View.OnClickListener,
        IHttpListener, DontObfuscateInterface {

    /**
     * Tags handed to the login flow: SHOP_TAG goes to LoginAlert, while SELFCREATE_TAG and
     * SUPDEM_TAG go to IntentUtil.gotoLogin from switchContent.
     */
    public static final String SHOP_TAG = "shop";
    public static final String SELFCREATE_TAG = "selfCreate";
    public static final String SUPDEM_TAG = "supdem";
    public static final String IM = "im";
    public static final String ZSBSHOP = "zsbshop";

    public static boolean isShowDiscount = false;
    public static final String NETERROR = "neterror";

    /**
     * Filled only by setConfigSetting from shared preferences, where a missing key reads as false.
     */
    private boolean mIsShowLevel;
    private boolean mIsShowMoney;

    /**
     * Built over the context rather than this listener; used here only for the interest-group
     * request after a non-empty menu loads.
     */
    private Http activityHttp;
    private View view;
    private SlidingMenuAdapter adapter;
    /**
     * Starts empty, and a size of zero means no menu has loaded yet, which is what lets
     * netReceiver and onHttpError show the retry layout. It is replaced on each parsed menu reply
     * and appended by the background items from addLeftDataChange.
     */
    private ArrayList<HomePageItem> lists = new ArrayList<HomePageItem>();
    /**
     * Built with this as listener; carries the menu and points requests.
     */
    private Http http;
    private ImageView userhead;
    private TextView username;
    private TextView tv_userzsb;
    private TextView userlevel;
    private LinearLayout ll_userlevel;
    private ImageView iv_userzsb;
    private RelativeLayout userlogin;
    private TextView silding_contactcount_text;
    private GetBubbleReceiver getbubblereceiver;
    /**
     * Most navigation casts this to Activity, and the homepage row casts it to NewHomeActivity, so
     * another kind of context makes those rows fail inside the catch in switchContent.
     */
    private Context cx;
    private View menuView;
    private TextView bt_home_qr_scan;
    private TextView bt_home_setting_subscribe;
    private TextView bt_home_setting_chat;
    private ListView list_slidingmenu;
    private LinearLayout left_loading_layout;
    private TextView left_loading_tip_txt;
    /**
     * Set on the first retry tap and not reset anywhere in this class, so later taps on the retry
     * layout send no new request.
     */
    private boolean clickFlag;
    /**
     * isloved and isfreeTrial keep their previous values when a reply header lacks the matching
     * key.
     */
    private boolean isloved;
    private boolean isfreeTrial;
    private int rssSubCount;
    /**
     * On a connectivity change with no connected, available network, shows the retry layout and
     * failure text, but only while no menu rows have loaded.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 得到网络连接管理器
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager
                        .getActiveNetworkInfo();
                if (null != activeNetwork && activeNetwork.isConnected()
                        && activeNetwork.isAvailable()) {
                    if (lists.size() == 0) {
                    }
                } else {
                    if (lists.size() == 0) {
                        netInVisiable();
                        left_loading_tip_txt.setText(R.string.sub_reload_fail);
                    }
                }
            }
        }
    };
    /**
     * Current user; replaced from SYUserManager in updataUserName and possibly by a guest user in
     * getSlidingMenuSuccess, so code reading it checks for null first.
     */
    private User user;
    /**
     * Fallback source for the bubble count when the IM config is absent.
     */
    private SharedPreferences bubbleSp;

    public SlidingMenuView(Context context) {
        super();
        cx = context;
        bubbleSp = context.getSharedPreferences("BUBBLESP", Context.MODE_PRIVATE);
        IntentFilter netFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // The connectivity receiver stays registered until unregister runs.
        context.registerReceiver(netReceiver, netFilter);
    }

    public View onCreateView() {
        // Both Http objects must exist before getLoginLayout, because initUI sends the menu
        // request and updataUserName sends the points request through http.
        http = new Http(this);
        activityHttp = new Http(cx);
        menuView = View.inflate(cx, R.layout.slidmenu, null);
        ViewGroup allview = (ViewGroup) menuView.findViewById(R.id.all);
        allview.addView(getLoginLayout());
        // Runs after the inner layout is built, because it writes to the counter view found in
        // initUI.
        loadBubleData();
        return menuView;
    }

    private void initUI() {
        // The inner panel is kept in view and later added to the outer layout by onCreateView.
        view = View.inflate(cx, R.layout.slidingmenu, null);
        left_loading_layout = (LinearLayout) view
                .findViewById(R.id.left_loading_layout);
        left_loading_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A retry is sent only when checkNet reports an available network and no retry has
                // been sent before.
                if (checkNet()) {
                    if (!clickFlag) {
                        clickFlag = true;
                        initData();
                    }
                }

            }
        });
        userhead = (ImageView) view.findViewById(R.id.userhead);
        username = (TextView) view.findViewById(R.id.username);
        userlevel = (TextView) view.findViewById(R.id.userlevel);
        ll_userlevel = (LinearLayout) view.findViewById(R.id.ll_userlevel);
        iv_userzsb = (ImageView) view.findViewById(R.id.iv_userzsb);
        tv_userzsb = (TextView) view.findViewById(R.id.tv_userzsb);
        userlogin = (RelativeLayout) view.findViewById(R.id.userlogin);
        userlogin.setOnClickListener(this);
        silding_contactcount_text = (TextView) view
                .findViewById(R.id.silding_bottom_contactcount_text);
        list_slidingmenu = (ListView) view.findViewById(R.id.list_slidingmenu);
        bt_home_qr_scan = (TextView) view.findViewById(R.id.bt_home_qr_scan);
        bt_home_qr_scan.setOnClickListener(this);
        bt_home_setting_subscribe = (TextView) view
                .findViewById(R.id.bt_home_setting_subscribe);
        bt_home_setting_subscribe.setOnClickListener(this);
        bt_home_setting_chat = (TextView) view
                .findViewById(R.id.bt_home_setting_chat);
        bt_home_setting_chat.setOnClickListener(this);
        adapter = new SlidingMenuAdapter(cx);
        // The adapter is attached before initData so that the reply handler can fill it.
        list_slidingmenu.setAdapter(adapter);
        list_slidingmenu.setOnItemClickListener(this);
        left_loading_tip_txt = (TextView) view
                .findViewById(R.id.left_loading_tip_txt);
        initData();
    }

    private void initData() {
        getSlidingMenu();
    }

    public void getSlidingMenu() {
        // The menu reply also drives the guest-user setup in getSlidingMenuSuccess, since the
        // current token is sent with it.
        http.getSlidingMenu(UrlConfig.slidingmenu, SYUserManager.getInstance()
                .getToken());
        // When ConfigApi.isSouyue() is false, a second menu request goes to the trade endpoint
        // with the same token, so two replies can arrive and whichever is parsed last sets lists.
        if (!ConfigApi.isSouyue()) {
            http.getSlidingMenu(TradeUrlConfig.SLIDINGMENU, SYUserManager.getInstance().getToken());
        }
    }

    /**
     * Reads the header flags, makes sure a user object exists, then either stops early or parses
     * the body into lists and shows it. For example, in the non-default configuration a header of
     * {"freeTrial":true} sets isfreeTrial, copies it onto user and returns with lists untouched.
     */
    public void getSlidingMenuSuccess(HttpJsonResponse httpUrl, AjaxStatus ajaxStatus) {

        // A missing key keeps the earlier value, so a reply without "freeTrial" leaves the last
        // known flag in place.
        isfreeTrial = httpUrl.getHead().get("freeTrial") == null ? isfreeTrial : httpUrl.getHead().get("freeTrial").getAsBoolean();
        isloved = httpUrl.getHead().get("loved") == null ? isloved : httpUrl.getHead().get("loved").getAsBoolean();
        if (!ConfigApi.isSouyue()) {
            // In the non-default configuration a blank User stands in when none is stored, so the
            // setters at the end of this method have an object to write to.
            user = SYUserManager.getInstance().getUser();
            if(user == null) {
                user = new User();
            }
        }
        if(ConfigApi.isSouyue()){
            // In the default configuration, a header without "rssSubCount" is treated as a guest
            // reply. It must carry "guestToken" and "guestId", and the guest gets userType "0" and
            // is stored in SYUserManager.
            if (httpUrl.getHead().get("rssSubCount") == null) {
                user = new User();
                user.token_$eq(httpUrl.getHead().get("guestToken").getAsString());
                user.userId_$eq(httpUrl.getHead().get("guestId").getAsLong());
                user.userType_$eq("0");
                SYUserManager.getInstance().setUser(user);
            }else {
                rssSubCount = httpUrl.getHead().get("rssSubCount") == null ? rssSubCount : httpUrl.getHead().get("rssSubCount").getAsInt();
            }
        } else if (Integer.toString(rssSubCount) == null) {
            user = new User();
            user.token_$eq(httpUrl.getHead().get("guestToken").getAsString());
            user.userId_$eq(httpUrl.getHead().get("guestId").getAsLong());
            user.userType_$eq("0");
            SYUserManager.getInstance().setUser(user);
        }else {
            // Updates the subscription count only when the header carries it; otherwise the
            // earlier count stays.
            rssSubCount = httpUrl.getHead().get("rssSubCount") == null ? rssSubCount : httpUrl.getHead().get("rssSubCount").getAsInt();
        }
        //优惠是否试用
        user.freeTrial_$eq(isfreeTrial);
        //优惠是否收藏
        user.loved_$eq(isloved);
        // In the non-default configuration, a reply whose header has "freeTrial" only updates the
        // flags; lists and the adapter stay unchanged.
        if (!ConfigApi.isSouyue() && httpUrl.getHead().has("freeTrial")) {
            return;
        } else {
            //左侧列表数据
            Gson gson = new Gson();
            // lists becomes a new list object, so a list obtained earlier from getSlidingMenuData
            // no longer reflects the menu.
            lists = gson.fromJson(httpUrl.getBodyArray(),
                    new TypeToken<ArrayList<HomePageItem>>() {
                    }.getType());
            // Started before the size check; its posted task appends to whatever list lists refers
            // to when the task runs on the UI thread.
            addLeftDataChange();
            // An empty body leaves the list and retry layout as they were and skips the
            // interest-group request.
            if (lists.size() > 0) {
                netVisiable();
                adapter.SetList(lists);
                adapter.notifyDataSetChanged();
                activityHttp.getInterestGroup(UrlConfig.interestGroup, SYUserManager.getInstance().getToken());
            }
        }
    }

    private View getLoginLayout() {
        // initUI must run first, because setReciever's receiver and updataUserName both write to
        // views it looks up.
        initUI();
        setReciever();
        updataUserName();
        return view;
    }

    /**
     * Redraws rows from the adapter's current data without fetching anything.
     */
    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Static, so the 800 ms double-click window is shared by every instance.
     */
    private static long lastClickTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row object comes from the adapter, which was filled through SetList in
        // getSlidingMenuSuccess.
        HomePageItem homePage = adapter.getItem(position);
        switchContent(homePage, position);
    }

    /**
     * Maps the row's category string onto the enum and opens the matching screen. A category with
     * no enum constant makes valueOf throw, and that error, like a failing cast or parse in any
     * case below, is caught and logged, so the tap does nothing.
     */
    public void switchContent(HomePageItem homePage, int position) {
        try {
            HomePageItem.CATEGORY category = HomePageItem.CATEGORY
                    .valueOf(homePage.category());
            switch (category) {
                case srp:
                    Intent intent = new Intent(cx, SRPActivity.class);
                    intent.putExtra("keyword", homePage.keyword());
                    intent.putExtra("srpId", homePage.srpId());
                    cx.startActivity(intent);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                case im:
                    IntentUtil.goToIM_trade(cx,user);
                    break;
                case selfCreate: {
                    // 没有登录用户时先去登录
                    String userId = user != null && "1".equals(user.userType()) ? user.name() : null;
                    if (TextUtils.isEmpty(userId)) {
                        IntentUtil.gotoLogin((Activity) cx, SELFCREATE_TAG);
                        return;
                    }
                    IntentUtil.gotoSelfCreate((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                }
                case discount:
                    // Only an exact empty street name opens the general square; any other value,
                    // including null, goes to gotoEntSquare.
                    if ("".equals(homePage.streetname())) {
                        UIHelper.showEntSquare(cx, homePage.title());
                    } else {
                        IntentUtil.gotoEntSquare(cx, homePage.streetname(), homePage.title());
                    }
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                case square:
                    startActivityWithAnim("", PlazaHomeActivity.class);
                    break;
                case app: {
                    // 判断搜悦星轨移动版是否已经安装
                    boolean isInstall = ActivityUtils.isIntentAvailable(cx,
                            NewHomeActivity.ACTION_APPBIBLE);
                    if (isInstall) {
                        Intent appIntent = new Intent(NewHomeActivity.ACTION_APPBIBLE);
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        cx.startActivity(appIntent);
                        ((Activity) cx).overridePendingTransition(
                                R.anim.left_in, R.anim.left_out);
                    } else {
                        gotoWeb("http://m.portal.example/apk", "");
                    }
                    break;
                }
                case cma: {
                    Intent webIntent = new Intent(cx, WebSrcViewActivity.class);
                    webIntent.putExtra("source_url", homePage.url());
                    cx.startActivity(webIntent);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                }
                case url:
                    gotoWeb(homePage.url(), "url");
                    break;
                case interactWeb:
                    gotoWeb(homePage.url(), "interactWeb");
                    break;
                case slotMachine: {
                    // 调用老虎机
                    Intent appIntent = new Intent(cx, TigerGameActivity.class);
                    cx.startActivity(appIntent);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                }
                // group and subscibe fall through to the same subscription screen.
                case group:
                case subscibe:
                    IntentUtil.toMySubscribe((Activity) cx, R.string.manager_grid_subject);
                    break;
                case interest:
                    IntentUtil.toMySubscribe((Activity) cx, R.string.manager_grid_insterest);
                    break;
                case rss:
                    IntentUtil.toMySubscribe((Activity) cx, R.string.manager_grid_rss);
                    break;
                case business:
                    IntentUtil.openManagerAcitivity((Activity) cx, R.string.manager_grid_ent);
                    break;
                case system:
                    IntentUtil.gotoSouYueYaoWen(cx);
                    break;
                case search:
                    IntentUtil.openSearchActivity((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                case homepage:
                    ((NewHomeActivity) cx).changeTradeFragemnt(0);
                    break;
                case pcenter: {
                    // 没有登录用户时先去登录
                    String userId = user != null && "1".equals(user.userType()) ? user.name() : null;
                    if (TextUtils.isEmpty(userId)) {
                        startActivityWithAnim("", LoginActivity.class);
                    } else {
                        IntentUtil.gotoIfragment((Activity) cx);
                    }
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                }
                case favorite:
                    // 搜悦收藏应不用登录
                    IntentUtil.gotoMyFavorite((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                case shop: {
                    // 没有登录用户时提示登录
                    String userId = user != null && "1".equals(user.userType()) ? user.name() : null;
                    if (TextUtils.isEmpty(userId)) {
                        // *****弹出登录框提示用户登录
                        LoginAlert loginDialog = new LoginAlert((Activity) cx,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }, R.string.login_msg, R.string.alert_title,
                                SHOP_TAG, homePage.action());
                        loginDialog.show();
                    } else {
                        // *****有账户跳转进商城页面
                        boolean isShopInstall = ActivityUtils.isIntentAvailable(
                                cx, homePage.action());
                        if (isShopInstall) {
                            IntentUtil.gotoShop((Activity) cx, homePage.action());
                            ((Activity) cx).overridePendingTransition(
                                    R.anim.left_in, R.anim.left_out);
                        } else {
                            gotoWeb(TradeUrlConfig.SHOP_DOWNLOAD_URL, "");
                        }
                    }
                    break;
                }
                case moneyshop:
                    IntentUtil.gotoZSBMall((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                case lingpai:
                    IntentUtil.gotoLingPai((Activity) cx);
                    ((Activity) cx).overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                    break;
                case corplist: // 企业列表
                    ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class, homePage.title(),
                            cx.getResources().getString(R.string.corplist), null);
                    break;
                case infolist:// 资讯列表
                    ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class, homePage.title(),
                            cx.getResources().getString(R.string.infolist),
                            homePage.infosecid());
                    break;
                case productlist: // 供求列表
                    ClickUtils.startActivityWithAnim(cx, CommonNaviActivity.class, homePage.title(),
                            cx.getResources().getString(R.string.productlist),
                            homePage.productsecid());
                    break;
                case infodetail: {
                    // 资讯详情
                    String token = null;
                    // A missing user throws inside the guard and leaves token null, and without a
                    // token the tap opens nothing.
                    try {
                        token = SYUserManager.getInstance().getUser().token();
                    } catch (Exception e) {

                    }
                    if (StringUtils.isNotEmpty(token)) {
                        // 账户不为空
                        Intent intent1 = new Intent(cx,
                                ShareNewsDetailActivity.class);
                        intent1.putExtra("id", homePage.infoid());
                        intent1.putExtra("title", homePage.title());
                        IntentHelper.startActivityWithAnim(cx, intent1);
                    }
                    break;
                }
                case productdetail: {
                    // 供求详情
                    Intent intent1 = new Intent(cx, SupplyDetailActivity.class);
                    intent1.putExtra("id", homePage.productid());
                    intent1.putExtra("title", homePage.title());
                    IntentHelper.startActivityWithAnim(cx, intent1);
                    break;
                }

                case supdem: {
                    // 询询有啥，没有登录用户时先去登录
                    String userId = user != null && "1".equals(user.userType()) ? user.name() : null;
                    if (!TextUtils.isEmpty(userId)) {
                        Intent intent1 = new Intent();
                        intent1.setClass(cx, InquiryActivity.class);
                        intent1.putExtra("title", homePage.title());
                        IntentHelper.startActivityWithAnim(cx, intent1);
                    } else {
                        // 跳到登录界面
                        IntentUtil.gotoLogin(cx, SUPDEM_TAG, homePage.title());
                    }
                    break;
                }
                case corpdetail: {
                    // 企业详情
                    Intent intent1 = new Intent(cx, ContactDetailActivity.class);
                    intent1.putExtra("igid", homePage.corpigid());
                    intent1.putExtra("title", homePage.title());
                    IntentHelper.startActivityWithAnim(cx, intent1);
                    break;
                }
                case special_interest:
                    // A non-numeric interest ID makes parseLong throw, which is caught below.
                    IntentUtil.gotoSecretCricleCard(cx, Long.parseLong(homePage.getInterestID()), -1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Failures are only logged, so a bad row produces no visible feedback.
            Log.e("SlidingMenuView", e.getMessage());
        }
    }

    /**
     * 在网页页面中打开链接
     */
    private void gotoWeb(String url, String page_type) {
        // Menu rows pass their category name as page_type, while download fallbacks pass an empty
        // string.
        Intent appIntent = new Intent(cx, WebSrcViewActivity.class);
        appIntent.putExtra("source_url", url);
        appIntent.putExtra("page_type", page_type);
        cx.startActivity(appIntent);
        ((Activity) cx).overridePendingTransition(R.anim.left_in,
                R.anim.left_out);
    }

    @Override
    public void onClick(View v) {
        // Only the QR scan button is guarded against double taps.
        switch (v.getId()) {
            // 最左侧二维码
            case R.id.bt_home_qr_scan:
                if (!isFastDoubleClick()) {
                    startActivityWithAnim("", ScaningActivity.class);
                }
                break;
            // 最左侧设置
            case R.id.bt_home_setting_subscribe:
                startActivityWithAnim("", SettingActivity.class);
                break;
            // 头像
            case R.id.userlogin: {
                // Same signed-in rule as the menu rows: a userType of "1" with a non-empty name
                // opens the personal fragment, anything else opens login.
                String userId = user != null && "1".equals(user.userType()) ? user.name() : null;
                if (TextUtils.isEmpty(userId)) {
                    startActivityWithAnim("", LoginActivity.class);
                } else {
                    startActivityWithAnim("iFragment", MultipleActivity.class);
                }
                break;
            }
            case R.id.bt_home_setting_chat:
                IntentUtil.goToIM_trade(cx,user);
                break;
            default:
                break;
        }
    }

    /**
     * Recounts the bubble whenever a message is added, contacts and messages change, or bubbles
     * are cleared.
     */
    private class GetBubbleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            loadBubleData();
        }
    }

    /**
     * Each receiver can be unregistered only once; a second call makes the framework throw
     * IllegalArgumentException.
     */
    public void unregister() {
        cx.unregisterReceiver(getbubblereceiver);
        cx.unregisterReceiver(netReceiver);
    }

    /**
     * Every launch carries a fragmentType extra, empty for most callers and "iFragment" for the
     * personal center.
     */
    private void startActivityWithAnim(String type, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(cx, cls);
        intent.putExtra("fragmentType", type);
        cx.startActivity(intent);
        ((Activity) cx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * A click counts as fast when it lands within 800 ms after the last accepted click. For
     * example, clicks at 0, 500 and 900 ms give false, true and false: the 500 ms click does not
     * update lastClickTime, so the third is 900 ms from the first. A zero or negative gap also
     * counts as not fast.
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
     * 更改个人中心图标
     */
    public void updataUserName() {
        // Reloads the user each time, so the header follows the latest sign-in state.
        user = SYUserManager.getInstance().getUser();
        String userId = user != null && "1".equals(user.userType()) ? user.name() : null;
        if (!TextUtils.isEmpty(userId)) {
            // 获取积分
            http.integral(user.userName());
            viewVisible();
            username.setText(user.name());
            String imageUrl = user.image();
            AQuery aq = new AQuery(cx);
            // AQuery loads the avatar with both memory and file caching enabled.
            aq.id(userhead).image(imageUrl, true, true);
        } else {
            username.setText(cx.getResources().getString(
                    R.string.home_user_state));
            userhead.setImageResource(R.drawable.default_head);
            // Calling this after setConfigSetting undoes its hiding for signed-in users, because
            // viewVisible shows all four views again.
            viewInvisible();
        }
    }

    public void updateUserLevel(String leve, String zsb) {
        userlevel.setText(leve);
        // The coin count is shown with a "币" suffix, so "120" becomes "120币".
        tv_userzsb.setText(zsb + "币");
    }

    private void viewInvisible() {
        userlevel.setVisibility(View.INVISIBLE);
        tv_userzsb.setVisibility(View.INVISIBLE);
        ll_userlevel.setVisibility(View.INVISIBLE);
        iv_userzsb.setVisibility(View.INVISIBLE);
    }

    private void viewVisible() {
        userlevel.setVisibility(View.VISIBLE);
        tv_userzsb.setVisibility(View.VISIBLE);
        ll_userlevel.setVisibility(View.VISIBLE);
        iv_userzsb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // Any failed request, including points or interest group, shows the retry layout, but only
        // while no menu rows have loaded.
        if (lists.size() == 0) {
            netInVisiable();
            left_loading_tip_txt.setText(R.string.sub_reload_fail);
        }
    }

    /**
     * 注册消息气泡广播
     */
    private void setReciever() {
        // The receiver is kept in getbubblereceiver so that unregister can remove it.
        IntentFilter inf = new IntentFilter();
        inf.addAction(BroadcastUtil.ACTION_MSG_ADD);
        inf.addAction(BroadcastUtil.ACTION_CONTACT_AND_MSG);
        inf.addAction(BroadcastUtil.ACTION_CLRAR_MESSAGE_BUBBLE);
        getbubblereceiver = new GetBubbleReceiver();
        cx.registerReceiver(getbubblereceiver, inf);
    }

    public void loadBubleData() {
        // A stored IM config overrides the preference value. For example, 3 in preferences but a
        // config total of 0 gives 0, and the counter hides.
        int totalcount = bubbleSp.getInt("bubblenum", 0);
        Config c = ImserviceHelp.getInstance().db_getConfig();
        if (c != null) {
            totalcount = c.getTotal_message_bubble();
        }
        // The counter also hides for signed-out users whatever the count.
        if (totalcount == 0 || !SouyueAPIManager.isLogin()) {
            silding_contactcount_text.setVisibility(View.INVISIBLE);
            silding_contactcount_text.setText("");
        } else {
            silding_contactcount_text.setVisibility(View.VISIBLE);
            silding_contactcount_text.setText(totalcount + "");
        }
    }

    public void netInVisiable() {
        // Shows the retry layout in place of the list.
        left_loading_layout.setVisibility(View.VISIBLE);
        list_slidingmenu.setVisibility(View.GONE);
    }

    public void netVisiable() {
        // Hides the retry layout and shows the list.
        left_loading_layout.setVisibility(View.GONE);
        list_slidingmenu.setVisibility(View.VISIBLE);
    }

    public boolean checkNet() {
        Context mContext = cx;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // Checks only that a network is available, not that it is connected, unlike netReceiver.
        if (networkinfo == null || !networkinfo.isAvailable()) {
            // 当前网络不可用
            return false;
        }
        return true;
    }

    /**
     * A null reply is ignored. Otherwise the coin count comes from the last score entry marked as
     * ZSB, or "0" if none is. For example, level 3 with title "T" and a ZSB entry of "50" yields
     * "LV3-T" and "50币".
     */
    public void integralSuccess(MyPoints myPoint) {

        if (null != myPoint) {

            List<JiFen> jifen = myPoint.getScore();
            String c_f_j = "0";
            for (JiFen f : jifen) {
                if (f.isZSB()) {
                    c_f_j = f.getNum();
                }
            }
            updateUserLevel("LV" + myPoint.getUserlevel() + "-"
                    + myPoint.getUserleveltitle(), c_f_j);
        }
    }

    /**
     * Returns the live list, which can be replaced by the next menu reply or appended by
     * addLeftDataChange.
     */
    public List<HomePageItem> getSlidingMenuData() {
        return lists;
    }

    /**
     * Holds the last count read from a reply header, or 0 if none has carried one.
     */
    public int getRssSubCount() {
        return rssSubCount;
    }

    /**
     * Can only hide the level and coin views, never show them, so it must run after updataUserName
     * to take effect.
     */
    public void setConfigSetting() {
        mIsShowLevel = sysp.getBoolean("leftgradeisshow", false);
        mIsShowMoney = sysp.getBoolean("leftmoneyisshow", false);
        if (!mIsShowLevel) {
            userlevel.setVisibility(View.INVISIBLE);
            ll_userlevel.setVisibility(View.INVISIBLE);
        }
        if (!mIsShowMoney) {
            iv_userzsb.setVisibility(View.INVISIBLE);
            tv_userzsb.setVisibility(View.INVISIBLE);
        }
    }

    private void addLeftDataChange() {
        // Builds extra web rows off the UI thread from the configuration read by CheckIsOpen, then
        // posts them to the list. Any exception, including a null category or state in an entry,
        // is printed and drops the whole batch.
        Thread tr = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<HomePageItem> pages = new ArrayList<HomePageItem>();
                    HomePageItem item;
                    CheckIsOpen checkIsOpen = new CheckIsOpen();
                    JiFenJson json = checkIsOpen.getJiFenJsonObj(cx);
                    if (null != json.lefttree) {
                        List<JiFenJson.Lefttree> lefttrees = json.lefttree;
                        for (JiFenJson.Lefttree lefttree : lefttrees) {
                            // An entry that passes the check becomes a cma row with its title cut
                            // to 7 characters by subStrWithDot and a fixed grey dot image; a
                            // tapped cma row opens its url in WebSrcViewActivity.
                            if (isCMA1(lefttree)) {
                                item = new HomePageItem();
                                item.category_$eq("cma");
                                item.title_$eq(TradeStringUtil.subStrWithDot(lefttree.title, 7));
                                item.url_$eq(lefttree.url);
                                item.setImagesGray("http://img.portal.example/d3api2/images/tree/dot_g.png");
                                pages.add(item);
                            }
                            if (isCMA2(lefttree)) {
                                item = new HomePageItem();
                                item.category_$eq("cma");
                                item.title_$eq(TradeStringUtil.subStrWithDot(lefttree.title, 7));
                                item.url_$eq(lefttree.url);
                                item.setImagesGray("http://img.portal.example/d3api2/images/tree/dot_g.png");
                                pages.add(item);
                            }

                        }
                        // Appending and notifying happen on the UI thread through the list view's
                        // post, since lists and the adapter are touched there too.
                        list_slidingmenu.post(new Runnable() {
                            @Override
                            public void run() {
                                lists.addAll(pages);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tr.start();

    }

    /**
     * Accepts an entry of category "ad_cma_b2" with state "1" and a non-empty title and url.
     */
    private boolean isCMA2(JiFenJson.Lefttree lefttree) {
        return lefttree != null && lefttree.title != null
                && !lefttree.title.isEmpty()
                && lefttree.category.equals("ad_cma_b2")
                && lefttree.state.equals("1") && lefttree.url != null
                && !lefttree.url.isEmpty();
    }

    /**
     * Same test as isCMA2 but for category "ad_cma_b1".
     */
    private boolean isCMA1(JiFenJson.Lefttree lefttree) {
        return lefttree != null && lefttree.title != null
                && !lefttree.title.isEmpty()
                && lefttree.category.equals("ad_cma_b1")
                && lefttree.state.equals("1") && lefttree.url != null
                && !lefttree.url.isEmpty();
    }

    /**
     * Field initializers run at construction, so sysp is set before setConfigSetting can use it
     * even though it is declared last.
     */
    protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();
}
