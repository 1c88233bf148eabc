/*
 * Shows one search-result page in a WebView inside a pager hosted by SrpWebviewDetailActivity, and
 * handles its navigation tabs, subscription, sharing and page-script calls. The constructor, or
 * restored state in onActivityCreated, runs init(), which works out the reading and sharing links
 * from the SearchResultItem. onCreateView builds the WebView, the loading helper and the tab
 * strip. onActivityCreated then calls sendNewsDetailRequest, and the ...Success methods store the
 * returned detail, short link and subscription state. Subscription status lives in SubscribeState
 * and is mirrored on the host activity. Page scripts reach the fragment through the listener
 * interfaces and two objects registered on the WebView.
 */
package com.veldania.souyue.platform.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.OuterTabPageIndicator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.sdk.platformtools.Log;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.adapter.NavigationAdapter;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.module.ADInfo;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.NewsDetail;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.SharePointInfo;
import com.veldania.souyue.module.SubscribeBack;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.LayoutApi;
import com.veldania.souyue.platform.ac.SrpWebviewDetailActivity;
import com.veldania.souyue.service.download.DownloadAlert;
import com.veldania.souyue.service.download.DownloadService;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.utils.ImJump2SouyueUtil;
import com.veldania.souyue.utils.MakeCookie;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each listener interface is registered on the CustomWebView in initWebView, so calls from page
 * scripts for images, search pages, ads, clicks, cookies, novels and audio all land on this
 * fragment.
 */
@SuppressLint("ValidFragment")
public class SrpWebViewFragment extends Fragment implements IHttpListener,
        JavascriptInterface.ButtonListener, JavascriptInterface.ImagesListener,
        JavascriptInterface.GotoSrpListener, JavascriptInterface.OpenAdListener,
        JavascriptInterface.OnJSClickListener,
        JavascriptInterface.SetLocalCookieListener,
        JavascriptInterface.GetLocalCookieListener,
        JavascriptInterface.ReadNovelDictionaryListener,
        JavascriptInterface.ReadNovelContentListener,
        JavascriptInterface.DownloadNovelListener,
        JavascriptInterface.DownloadRadioListener {

    private View webViewItem;
    private CustomWebView webView;
    public ProgressBarHelper pbHelp;
    /**
     * Shared preference store; the "update" flag is set to true after every subscribe or
     * unsubscribe success.
     */
    private SYSharedPreferences sysp = SYSharedPreferences.getInstance();
    /**
     * Filled by setImages from the space-separated list the page sends.
     */
    public List<String> imageUrls;
    /**
     * Becomes true once page progress passes 70 with no error view; cleared in onDestroyView.
     * While true, sendNewsDetailRequest does not reload the page and onHttpError shows no error.
     */
    private boolean hasLoaded;
    private SrpWebviewDetailActivity activity;
    /**
     * Sent as the platform value of the share-point report in shareSuccess.
     */
    private String CALLBACK = "9";
    /**
     * True while the network error view from onReceivedError is showing, so onProgressChanged will
     * not hide the loading view over it; onPageFinished resets it.
     */
    public boolean mIsShowLoading = false;
    /**
     * Set by onReceivedError and cleared by onPageStarted; onPageFinished hides the loading view
     * only when it is false.
     */
    public boolean error = false;
    private TabPageIndicator hsv_widgets;
    private OuterTabPageIndicator trade_hsv_widgets;
    private LinearLayout webview_parent;

    private List<NavigationBar> detailNav;
    public NavigationAdapter navigationAdapter;

    public NewsDetail detail;
    public NewsCount newsCount;
    /**
     * Reading link derived in init or newsDetailSuccess; kept across recreation through saved
     * state.
     */
    public String toBeReadUrl;
    public String shareUrl;

    private String keyword;
    private String srpId;
    private long pushId;

    public SearchResultItem searchResultItem;
    /**
     * Raw link of the item. When it is empty, the detail request goes by keyword, srpId and
     * pushId, and loadWebUrl is never called from sendNewsDetailRequest.
     */
    private String sourceUrl;
    public String shortUrl;
    /**
     * When true, checkIsSubscribe marks the page as subscribed (bid 1) without asking the server.
     */
    private boolean isSuperShare;

    private SubscribeState subscribeState;
    private Http http;

    /**
     * bid greater than 0 together with checkSucceed means a confirmed subscription that
     * deleteSubscribe may remove. generation is 2 when the item has no srpId and 3 otherwise, or
     * after the detail arrives.
     */
    public class SubscribeState implements Serializable {

        private static final long serialVersionUID = -674312055195638122L;

        public long bid;
        public boolean checkSucceed;
        public int generation;
    }

    /**
     * Used when the framework recreates the fragment; fields then come from saved state in
     * onActivityCreated.
     */
    public SrpWebViewFragment() {
    }

    /**
     * init runs here, before any view exists, so the links are ready for the first request. A host
     * activity of any other type fails the cast.
     */
    public SrpWebViewFragment(SearchResultItem searchResultItem,
                              Activity activity) {
        this.searchResultItem = searchResultItem;
        this.activity = (SrpWebviewDetailActivity) activity;
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity field must already be set, by the constructor or onAttach, because it is
        // the inflation context.
        webViewItem = View.inflate(activity, LayoutApi.getLayoutResourceId(R.layout.web_view),
                null);
        webview_parent = (LinearLayout) webViewItem.findViewById(R.id.webview_parent);
        // initWebView runs before initProgressBar, but pbHelp is only used by web callbacks, which
        // fire after loading starts.
        initWebView(webViewItem);
        initProgressBar(webViewItem);
        initViews();
        return webViewItem;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated fragment has no Http helper or SubscribeState, because the no-arg
        // constructor skips init, so init runs again here. When searchResultItem is not null, init
        // also re-derives keyword and srpId from it, replacing the restored values.
        if (savedInstanceState != null) {
            searchResultItem = (SearchResultItem) savedInstanceState
                    .getSerializable("searchResultItem");
            detail = (NewsDetail) savedInstanceState
                    .getSerializable("detail");
            newsCount = (NewsCount) savedInstanceState
                    .getSerializable("newsCount");
            toBeReadUrl = savedInstanceState.getString("toBeReadUrl");
            shareUrl = savedInstanceState.getString("shareUrl");
            keyword = savedInstanceState.getString("keyword");
            srpId = savedInstanceState.getString("srpId");
            pushId = savedInstanceState.getLong("pushId");
            init();
        }
        // Runs on every activity creation, fresh or restored.
        sendNewsDetailRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("searchResultItem",
                    searchResultItem);
            outState.putSerializable("detail", detail);
            outState.putSerializable("newsCount", newsCount);
            outState.putString("toBeReadUrl", toBeReadUrl);
            outState.putString("shareUrl", shareUrl);
            outState.putString("keyword", keyword);
            outState.putString("srpId", srpId);
            outState.putLong("pushId", pushId);
            // "pos" holds the pager's current page, or the activity's default position if there is
            // no pager yet.
            activity = (SrpWebviewDetailActivity) activity;
            if (activity != null) {
                outState.putInt("pos",
                        activity.mViewPager != null ? activity.mViewPager.getCurrentItem()
                                : activity.defaultPos);
            }
        }
    }

    /**
     * Always creates a new Http helper and SubscribeState, even with no item, and then stops,
     * leaving the links empty. Example: a sourceUrl containing "ugc.groovy?id=5" gets the client
     * parameter inserted after "ugc.groovy?" for reading, plus the common suffix, while the share
     * link is the raw URL plus the suffix.
     */
    private void init() {

        http = new Http(this);
        subscribeState = new SubscribeState();

        if (searchResultItem == null)
            return;

        sourceUrl = searchResultItem.url();
        keyword = searchResultItem.keyword();
        srpId = searchResultItem.srpId();
        subscribeState.generation = TextUtils.isEmpty(srpId) ? 2 : 3;
        pushId = searchResultItem.pushId();

        if (!TextUtils.isEmpty(sourceUrl)) {
            if (containsUGC(sourceUrl)) {
                toBeReadUrl = insertClient(sourceUrl);
                shareUrl = sourceUrl + CommonStringsApi.getUrlAppendIgId();
            } else {
                toBeReadUrl = insertClientParams(sourceUrl);
                shareUrl = appShareParams(sourceUrl);
            }
        }

        isSuperShare = StringUtils.isSuperSrp(keyword, srpId) != 0;
    }

    public SubscribeState getSubScribeState() {
        return subscribeState;
    }

    /**
     * Both branches look up the same view id but cast it to different indicator types depending on
     * ConfigApi.isSouyue(). Only the matching field is set, so callers must pick setWidgets or
     * setWidgets_trade by the same check, as newsDetailSuccess does.
     */
    private void initViews() {
        if (ConfigApi.isSouyue()) {
            hsv_widgets = (TabPageIndicator) webViewItem
                    .findViewById(R.id.hsv_widgets);
            navigationAdapter = new NavigationAdapter(activity);
            hsv_widgets.setViewAdapter(navigationAdapter);
            hsv_widgets
                    .setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

                        @Override
                        public void onTabReselected(int position) {
                            // On reselect, the activity's navigation list wins over the list from
                            // the news detail, and the chosen entry's search page is opened.
                            if (activity.navs != null) {
                                detailNav = activity.navs;
                            }

                            if (detailNav != null) {
                                NavigationBar navigationBar = detailNav
                                        .get(position);
                                activity.startActivityToSrp(
                                        navigationBar.url(),
                                        navigationBar.title());
                            }
                        }
                    });

        } else {
            trade_hsv_widgets = (OuterTabPageIndicator) webViewItem
                    .findViewById(R.id.hsv_widgets);
            navigationAdapter = new NavigationAdapter(activity);
            trade_hsv_widgets.setViewAdapter(navigationAdapter);
            trade_hsv_widgets
                    .setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

                        @Override
                        public void onTabReselected(int position) {
                            // Same reselect handling as the other branch: the activity's list
                            // first, then the detail's list.
                            if (activity.navs != null) {
                                detailNav = activity.navs;
                            }

                            if (detailNav != null) {
                                NavigationBar navigationBar = detailNav
                                        .get(position);
                                activity.startActivityToSrp(
                                        navigationBar.url(),
                                        navigationBar.title());
                            }
                        }
                    });
        }

    }

    /**
     * When the detail carries an interest id above 0, the strip and the title-bar subscribe button
     * are hidden. Otherwise the tab whose md5 matches the item is selected (jsClickToWidget also
     * moves the pager), or -1 is passed for the favorite, mycomments and push origins. An empty
     * list leaves the strip's visibility unchanged.
     */
    public void setWidgets(List<NavigationBar> navs) {
        if (detail != null && detail.getInterest_id() > 0) {
            hsv_widgets.setVisibility(View.GONE);
            SrpWebviewDetailActivity srpWebviewDetailActivity = (SrpWebviewDetailActivity) getActivity();
            srpWebviewDetailActivity.hideIb_titleBarSub();
        } else {
            int curWidget = jsClickToWidget(navs, searchResultItem.md5());

            navigationAdapter.clearNavs();
            navigationAdapter.addNavs(navs);
            hsv_widgets.setCurrentItem(curWidget);
            if ("favorite".equals(activity.from)
                    || "mycomments".equals(activity.from)
                    || "push".equals(activity.from)) {
                hsv_widgets.setCurrentItem(-1);
            }
            hsv_widgets.notifyDataSetChanged();
            if (navs.size() > 0)
                hsv_widgets.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of setWidgets for the other indicator type chosen in initViews.
     */
    private void setWidgets_trade(List<NavigationBar> navs) {
        if (detail != null && detail.getInterest_id() > 0) {
            trade_hsv_widgets.setVisibility(View.GONE);
            SrpWebviewDetailActivity srpWebviewDetailActivity = (SrpWebviewDetailActivity) getActivity();
            srpWebviewDetailActivity.hideIb_titleBarSub();
        } else {
            int curWidget = jsClickToWidget(navs, searchResultItem.md5());

            navigationAdapter.clearNavs();
            navigationAdapter.addNavs(navs);
            trade_hsv_widgets.setCurrentItem(curWidget);
            if ("favorite".equals(activity.from)
                    || "mycomments".equals(activity.from)
                    || "push".equals(activity.from)) {
                trade_hsv_widgets.setCurrentItem(-1);
            }
            trade_hsv_widgets.notifyDataSetChanged();
            if (navs.size() > 0)
                trade_hsv_widgets.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The detail's navigation is used only when the activity has none of its own. If no reading
     * link exists yet, for example for an item known only by keyword, srpId and pushId, the link
     * is built from detail.urlOrig() and written back into the item.
     */
    public void newsDetailSuccess(NewsDetail detail) {

        this.detail = detail;

        if (activity.navs == null) {
            detailNav = detail.nav();
            if (ConfigApi.isSouyue()) {
                setWidgets(detailNav);
            } else {
                setWidgets_trade(detailNav);
            }
        }

        if (TextUtils.isEmpty(toBeReadUrl)) {

            srpId = detail.srpId();

            if (containsUGC(detail.urlOrig())) {
                toBeReadUrl = insertClient(detail.urlOrig());
                shareUrl = detail.urlOrig();
                searchResultItem.url_$eq(shareUrl);
            } else {
                toBeReadUrl = insertClientParams(detail.urlOrig());
                shareUrl = detail.urlOrig();
                searchResultItem.url_$eq(shareUrl);
            }

            subscribeState.generation = 3;

            // With no source URL, the share link is the reading link with its client parameter
            // removed.
            if (!TextUtils.isEmpty(sourceUrl)) {
                shareUrl = appShareParams(sourceUrl);
            } else {
                shareUrl = toBeReadUrl.replace("client=souyue&", "");
            }
        }
    }

    /**
     * Calls the named page function with the count as a string argument; callback "onCount" and 3
     * give "javascript:onCount('3')". Nothing runs once the WebView is destroyed or when the
     * callback is empty.
     */
    public void getLastestCommentCount(int addNewCount, String callback) {
        if (webView != null && !StringUtils.isEmpty(callback)) {
            webView.loadUrl("javascript:" + callback + "('" + addNewCount
                    + "')");
        }
    }

    /**
     * Returns the first index whose md5 equals md5 and moves the activity's pager there as a side
     * effect. An empty md5 or no match returns 0 and leaves the pager where it is. Example: a
     * match at navs[2] moves the pager to 2 and returns 2.
     */
    public int jsClickToWidget(List<NavigationBar> navs, String md5) {
        int i;
        for (i = 0; i < navs.size(); i++) {
            NavigationBar bar = navs.get(i);
            if (StringUtils.isNotEmpty(md5) && md5.equals(bar.md5())) {
                activity.mViewPager.setCurrentItem(i);
                return i;
            }
        }
        return 0;
    }

    public void shortURLSuccess(String url) {
        shortUrl = url;
    }

    /**
     * Super shares set bid to 1 locally and leave checkSucceed unchanged. Otherwise checkSucceed
     * is reset and the server is asked only when a keyword exists.
     */
    public void checkIsSubscribe() {
        if (isSuperShare) {
            subscribeState.bid = 1;
        } else {
            subscribeState.checkSucceed = false;
            if (StringUtils.isNotEmpty(keyword)) {
                http.subscribeCheck(getToken(), keyword, srpId);
            }
        }
    }

    /**
     * Deletes only after a confirmed check, and disables the subscribe button until the reply
     * arrives. Without a confirmed bid it runs the check instead, so a later tap can delete.
     */
    public void deleteSubscribe() {
        if (subscribeState != null && subscribeState.bid > 0
                && subscribeState.checkSucceed) {
            http.subscribeDelete(getToken(), subscribeState.bid);

            changeSubState(false);
        } else {
            checkIsSubscribe();
        }
    }

    /**
     * bid drops to 0 while checkSucceed stays true, so a further deleteSubscribe takes the check
     * path rather than sending another delete.
     */
    public void subscribeDeleteSuccess(Long bid) {
        UpEventAgent.onSrpUnsubscribe(getActivity(), keyword, srpId);
        changeSubState(true);
        subscribeState.checkSucceed = true;
        subscribeState.bid = 0;
        activity.subState = 0;
        activity.subscripStatue();
        SouYueToast.makeText(activity, R.string.subscibe_cancel_success,
                Toast.LENGTH_SHORT).show();
        sysp.putBoolean("update", true);
        // 发送广播，通知订阅状态改变
        sendSubStateBroadcast();
    }

    /**
     * Needs an attached activity, since getActivity() is used to send the broadcast.
     */
    public void sendSubStateBroadcast() {
        Intent myIntent = new Intent();
        myIntent.setAction("ChangeSubscribeState");
        getActivity().sendBroadcast(myIntent);
    }

    /**
     * Stores the server's bid and re-enables the button, making a later deleteSubscribe send a
     * delete request.
     */
    public void subscribeCheckSuccess(Long bid) {
        changeSubState(true);
        subscribeState.checkSucceed = true;
        subscribeState.bid = bid;
        activity.setSubScribeBtn();
    }

    /**
     * With a source URL, the detail is fetched only when the activity has no navigation list.
     * Either way, only the pager's current fragment that has a URL and has not yet loaded opens
     * the page and checks the subscription, so off-screen pages wait.
     */
    public void sendNewsDetailRequest() {
        if (TextUtils.isEmpty(sourceUrl)) {
            http.newsDetail(keyword, srpId, pushId);
        } else {
            if(activity.navs == null){
                http.newsDetail(sourceUrl, keyword, srpId);
            }
        }

        if (activity.getCurrentFragment() == this
                && !TextUtils.isEmpty(sourceUrl) && !hasLoaded) {

            if (webView != null) {
                loadWebUrl();
            }
            checkIsSubscribe();
        }
    }

    /**
     * Cookies are synced for sourceUrl before loadUrl so the first request carries them.
     */
    public void loadWebUrl() {
        MakeCookie.synCookies(activity, sourceUrl);
        webView.loadUrl(sourceUrl);
    }

    /**
     * The WebView is stopped, detached from its parent and destroyed, then nulled so later
     * callbacks such as getLastestCommentCount and onProgressChanged skip it. hasLoaded is reset
     * so a recreated view loads the page again. Exceptions are ignored so super.onDestroyView
     * always runs.
     */
    @Override
    public void onDestroyView() {
        try {
            if (webView != null) {
                webView.stopLoading();
                hasLoaded = false;
                webView.setVisibility(View.GONE);
                if(webview_parent != null){
                    webview_parent.removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {

        }

        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rebinds the activity after recreation, when the constructor that sets it did not run.
        this.activity = (SrpWebviewDetailActivity) activity;
    }

    @TargetApi(11)
    protected void initWebView(View view) {
        webView = (CustomWebView) view.findViewById(R.id.webView);

        disableHardwareAcc();
        // Page scripts reach shop and coupon navigation through the object named "ent", and login
        // through the second object.
        webView.addJavascriptInterface(new JsInterface(), "ent");// 与js交互，跳转优惠券和商家页面
        webView.addJavascriptInterface(new SouYueLoginInterface(), "souyue"); //搜悦登录接口
        webView.setButtonListener(this);
        webView.setImagesListener(this);
        webView.setGotoSrpListener(this);
        webView.setOpenAdListener(this);
        webView.setOnJSClickListener(this);
        webView.getCookeiListener(this);
        webView.setCookeiListener(this);
        webView.setDownLoadNoverListener(this);
        webView.setDownLoadRadioListener(this);
        webView.setReadNovelDictionaryListener(this);
        webView.setReadNovelContentListener(this);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        // When offline, cached content is used if present, instead of failing at once.
        if (Http.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 隐藏缩放按钮
        Utils.hideBuiltInZoomControls(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                error = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mIsShowLoading = false;
                if (!error) {
                    pbHelp.goneLoading();
                    error = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Stops the page and shows the network error view; setting mIsShowLoading keeps
            // onProgressChanged from hiding that view.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                error = true;
                view.stopLoading();
                view.clearView();
                if (pbHelp != null) {
                    pbHelp.goneLoading();
                    pbHelp.showNetError();
                    pbHelp.setFromH5(true);
                    mIsShowLoading = true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Example: progress 80 while online with no error view marks the page loaded and
                // hides the loading view, while progress 80 after an error does nothing. The
                // scroll to y=1 happens only while the WebView still exists.
                if (newProgress > 70 && !mIsShowLoading
                        && Http.isNetworkAvailable()) {
                    hasLoaded = true;
                    if (webView != null)
                        webView.scrollTo(0, 1);
                    pbHelp.goneLoading();
                }
            }
        });
    }

    /**
     * newsCount must already be set before this runs. A share-point report is sent only when the
     * activity's content has a share-point URL.
     */
    public void shareSuccess(Long id) {
        SouYueToast.makeText(activity, R.string.share_success,
                Toast.LENGTH_SHORT).show();
        newsCount.newsId_$eq(id);
        SrpWebviewDetailActivity srpWebviewDetailActivity = (SrpWebviewDetailActivity) getActivity();
        if (srpWebviewDetailActivity.content != null && !StringUtils.isEmpty(srpWebviewDetailActivity.content.getSharePointUrl())) {
            SharePointInfo info = new SharePointInfo();
            info.setUrl(srpWebviewDetailActivity.content.getSharePointUrl());
            info.setKeyWord(srpWebviewDetailActivity.content.getKeyword());
            info.setSrpId(srpWebviewDetailActivity.content.getSrpId());
            info.setPlatform(CALLBACK);
            http.userSharePoint(info);
        }
    }

    private void initProgressBar(View view) {
        pbHelp = new ProgressBarHelper(activity,
                view.findViewById(R.id.ll_data_loading));
        pbHelp.setFromH5(true);
        // Refresh on the error view re-runs the whole detail and page-load sequence.
        pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                sendNewsDetailRequest();
            }
        });
    }

    @TargetApi(11)
    private void disableHardwareAcc() {
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus as) {
        // Errors are shown only before the page has loaded; a failure after that leaves the loaded
        // page visible.
        if (pbHelp != null && !hasLoaded) {
            if ("newsDetail".equals(methodName)) {
                pbHelp.showNetError();
            } else if ("".endsWith(methodName)) {
                pbHelp.showNetError();
            }
        }
    }

    /**
     * Enables or disables the title-bar subscribe button, and does nothing if the activity or the
     * button is missing.
     */
    public void changeSubState(boolean state) {
        if(activity != null && activity.getIb_titleBarSub() != null){
            activity.getIb_titleBarSub().setEnabled(state);
        }
    }

    @Override
    public void setButtonDisable() {
    }

    @Override
    public void setImages(String images) {
        if (images != null) {
            // Trims and then splits on single spaces: "a.jpg b.jpg " gives [a.jpg, b.jpg], while
            // two spaces in a row give an empty entry. Arrays.asList returns a fixed-size list.
            imageUrls = Arrays.asList(images.trim().split(" "));
            Log.i("", "imageUrls size: " + imageUrls.size());
        }
    }

    @Override
    public void gotoSRP(String keyword, String srpId) {
        Log.i("javascript", "keyword = " + keyword + "srpId = " + srpId);
        // Both keyword and srpId are required; otherwise the call is ignored.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(srpId))
            return;
        Intent intent = new Intent();
        intent.setClass(activity, SRPActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("srpId", srpId);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Invalid JSON, a null result or an empty url makes this return without doing anything.
     */
    @Override
    public void openAd2(String json) {
        try {
            ADInfo adinfo = new Gson().fromJson(json, ADInfo.class);
            if (adinfo == null || StringUtils.isEmpty(adinfo.url()))
                return;
            doDownload(adinfo);
        } catch (JsonParseException e) {
            return;
        }
    }

    /**
     * Download ads start the download service at once on Wi-Fi and after a confirmation dialog
     * otherwise. Other ads open the URL in WebSrcViewActivity. The intent is final so the dialog
     * listener can fill and send it.
     */
    private void doDownload(final ADInfo adinfo) {
        final Intent intent = new Intent();
        if (adinfo.download()) {
            if (Http.isWifi(MainApplication.getInstance())) {
                intent.setClass(MainApplication.getInstance(),
                        DownloadService.class);
                intent.putExtra("url", adinfo.url());
                intent.putExtra("event", adinfo.event());
                MainApplication.getInstance().startService(intent);
            } else {
                new DownloadAlert(getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                intent.setClass(
                                        MainApplication.getInstance(),
                                        DownloadService.class);
                                intent.putExtra("url", adinfo.url());
                                intent.putExtra("event", adinfo.event());
                                MainApplication.getInstance().startService(
                                        intent);
                            }
                        }).show();
            }
        } else {
            intent.setClass(getActivity(), WebSrcViewActivity.class);
            intent.putExtra("source_url", adinfo.url());
            startActivity(intent);
        }
    }

    /**
     * The check ignores case, so "UGC.Groovy" also matches; null or empty returns false.
     */
    public boolean containsUGC(String url) {
        return !TextUtils.isEmpty(url) ? url.toLowerCase().contains("ugc.groovy") : false;
    }

    /**
     * First makes sure the pager's current fragment has asked for a short link. Then the click is
     * copied into the item. News clicks marked for sharing get a new share link, a short-link
     * request and the share window; any other click is passed to IMAndWebJump, and its result is
     * stored in the activity's isJsBack. Any exception is caught and printed.
     */
    @Override
    public void onJSClick(JSClick jsc) {
        try {

            if (activity.getCurrentFragment().shortUrl == null
                    && !StringUtils.isEmpty(activity.getCurrentFragment().shareUrl))
                http.shortURL(activity.getCurrentFragment().shareUrl);

            toSRIObj(jsc);

            if (StringUtils.isNotEmpty(jsc.getType())
                    && "news".equals(jsc.getType())
                    && jsc.isShare()) {
                shareUrl = jsc.url();
                http.shortURL(shareUrl + CommonStringsApi.getUrlAppendIgId());
                activity.showShareWindow(activity, searchResultItem);
                activity.getBitmap();
            } else {
                SrpWebviewDetailActivity ac = (SrpWebviewDetailActivity) getActivity();
                ac.isJsBack = ImJump2SouyueUtil.IMAndWebJump(getActivity(), jsc, searchResultItem);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overwrites every listed field of the item, creating one if none exists. The image list
     * always holds exactly one entry, even when jsc.image() is null.
     */
    private void toSRIObj(JSClick jsc) {
        if (searchResultItem == null)
            searchResultItem = new SearchResultItem();
        searchResultItem.title_$eq(jsc.title());
        searchResultItem.keyword_$eq(jsc.keyword());
        searchResultItem.srpId_$eq(jsc.srpId());
        searchResultItem.md5_$eq(jsc.md5());
        searchResultItem.url_$eq(jsc.url());
        ArrayList<String> images = new ArrayList<String>();
        images.add(jsc.image());
        searchResultItem.image_$eq(new ArrayList<String>(images));
        searchResultItem.description_$eq(jsc.description());
        searchResultItem.callback_$eq(jsc.getCallback());
        searchResultItem.setSourceUrl(jsc.getSourceUrl());
    }

    /**
     * Sets the activity's subState to 1 and refreshes its subscribe display.
     */
    public void subscribeAddSrpSuccess(SubscribeBack subscribeBack) {
        changeSubState(true);
        SouYueToast.makeText(activity, R.string.subscribe__success,
                Toast.LENGTH_SHORT).show();
        sysp.putBoolean("update", true);
        activity.subState = 1;
        activity.subscripStatue();
    }

    public String getToken() {
        return SYUserManager.getInstance().getToken();
    }

    private String insertClientParams(String url) {
        try {
            if (!StringUtils.isEmpty(url))
                url = UrlConfig.urlContent + "&keyword=" + keyword
                        + "&srpId=" + srpId + "&url="
                        + URLEncoder.encode(url, "utf-8")
                        + "&userId=" + SYUserManager.getInstance().getUserId() + CommonStringsApi.getUrlAppendIgId();
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Builds the same link as insertClientParams, but with the client parameter removed from the
     * base, for sharing.
     */
    private String appShareParams(String url) {
        try {
            if (!StringUtils.isEmpty(url))
                url = UrlConfig.urlContent.replace("client=souyue", "") + "keyword=" + keyword
                        + "&srpId=" + srpId + "&url="
                        + URLEncoder.encode(url, "utf-8")
                        + "&userId=" + SYUserManager.getInstance().getUserId() + CommonStringsApi.getUrlAppendIgId();
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Replaces every "ugc.groovy?" occurrence and appends the common suffix; a null or empty url
     * is returned unchanged.
     */
    private String insertClient(String url) {
        return url != null && url.length() > 0 ? url.replace("ugc.groovy?", "ugc.groovy?client=souyue&") + CommonStringsApi.getUrlAppendIgId() : url;
    }

    /**
     * Methods here are callable from page scripts through the object registered as "ent".
     */
    class JsInterface implements DontObfuscateInterface {

        @android.webkit.JavascriptInterface
        public void redirectCouponDetail(long coupon_zsb) {
            UIHelper.showCouponDetailByZsb(activity, coupon_zsb);
        }

        @android.webkit.JavascriptInterface
        public void redirectShopHome(String mall_idStr, String mall_name,
                                     int mall_type, String city) {
            // A non-numeric id string throws NumberFormatException. A mall_type of 1 opens the
            // enterprise home page, and any other type opens a common shop page.
            long mall_id = Long.parseLong(mall_idStr);
            if (mall_type == 1) {
                UIHelper.showEntHomeFromSouyue(activity, mall_name, mall_id, false);
            } else {
                SearchShop shop = new SearchShop();
                shop.setSid(mall_id);
                shop.setName(mall_name);
                UIHelper.showCommonShopFromSouyue(activity, city, shop);
            }
        }

        @android.webkit.JavascriptInterface
        public void redirectShopList(String mall_idStr, Double lng,
                                     Double lat, String city) {
            long mall_id = Long.parseLong(mall_idStr);
            SearchParam searchParam = new SearchParam();
            searchParam.setCity(city);
            searchParam.setSid((int) mall_id);
            searchParam.setLat(lat);
            searchParam.setLng(lng);
            UIHelper.showEntSearchSubbranch(activity, searchParam);
        }

        @android.webkit.JavascriptInterface
        public void redirectShopMap(String mall_name, String lng,
                                    String lat, String address) {
            // lng and lat arrive as strings and must parse as doubles.
            UIHelper.goToMapLocation(activity, "", mall_name,
                    Double.parseDouble(lng), Double.parseDouble(lat), address);
        }
    }

    @Override
    public void downloadFiction(String id, String name, String img, String length, String url, String version) {
        ImJump2SouyueUtil.downloadFiction(activity, id, name, img, length, url, version);
    }

    @Override
    public void downloadVideo(String id, String name, String img, String length, String urls) {
        ImJump2SouyueUtil.downloadVideo(activity, id, name, img, length, urls);
    }

    @Override
    public void getLocalCookie(String key) {
        // Values are stored under keys with the "srp_" prefix, the same prefix setLocalCookie
        // uses; a missing key gives the empty string.
        String cookie = SYSharedPreferences.getInstance().getString("srp_" + key, "");
        String encodeCookie = null;
        try {
            // URLEncoder encodes spaces as "+", so they are changed to "%20" for
            // decodeURIComponent in the page. Example: "a b" becomes "a+b", then "a%20b".
            encodeCookie = URLEncoder.encode(cookie , "utf-8" ).replace("+", "%20" );
            webView.loadUrl("javascript:getLocalCookieCallback('" + encodeCookie + "')");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLocalCookie(String key, String value) {
        SYSharedPreferences.getInstance().putString("srp_" + key, value);
    }

    @Override
    public String getFictionIndex(String novelId) {
        // Returns the index to the script synchronously and logs its length.
        String index = ImJump2SouyueUtil.getIndex(novelId);
        Log.e("长度是：", ""+index.length());
        return index;
    }


    @Override
    public String getFictionContent(String novelId, int begin, int offset) {
        String content = ImJump2SouyueUtil.getContent(novelId, begin, offset);
        return content;
    }

    /**
     * Registered as the login object: login opens the login screen with request code 100 only when
     * no user is logged in, and isLogin reports the current state to the script.
     */
    class SouYueLoginInterface implements DontObfuscateInterface {
        //登录搜悦的接口
        @android.webkit.JavascriptInterface
        public void login(){
            if(!SouyueAPIManager.isLogin()){
                SouyueAPIManager.goLoginForResult(activity, 100);
            }
        }

        @android.webkit.JavascriptInterface
        public boolean isLogin(){
            return SouyueAPIManager.isLogin();
        }
    }
}
