/*
 * Shows one article inside a WebView for a paging reading activity, which must be a
 * ReadabilityActivity that implements IWebViewListener. init turns the search item into two URLs:
 * toBeReadUrl, which fetches the article HTML, and shareUrl. sendNewsDetailRequest and the refresh
 * button then start requests through an Http helper that is built with this fragment as its
 * listener, and the public ...Success methods take the results. Those methods fill in detail,
 * newsCount and subscribeState, load the HTML, and tell the host to refresh its bars. The
 * needRequest and hasLoaded flags keep the HTML from being fetched twice. Link clicks and
 * JavaScript bridge callbacks route to the gallery, source page, SRP, ad download, comment, pay
 * and login screens.
 */
package com.veldania.souyue.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.OuterTabPageIndicator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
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
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.CommentaryActivity;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.TouchGalleryActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.adapter.NavigationAdapter;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.db.ReadHistoryHelper;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.im.ac.ContactsListActivity;
import com.veldania.souyue.module.ADInfo;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.NewsDetail;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.SharePointInfo;
import com.veldania.souyue.module.SubscribeBack;
import com.veldania.souyue.module.TouchGallerySerializable;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.LayoutApi;
import com.veldania.souyue.service.download.DownloadAlert;
import com.veldania.souyue.service.download.DownloadService;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment has a constructor that takes arguments, but the platform recreates fragments
 * through the no-arg one. After recreation, state is rebuilt from the Bundle in onActivityCreated,
 * and the host is bound in onAttach.
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends Fragment implements IHttpListener, JavascriptInterface.ButtonListener,
        JavascriptInterface.ImagesListener, JavascriptInterface.GotoSrpListener, JavascriptInterface.OpenAdListener,
        JavascriptInterface.OnJSClickListener {
    private CustomWebView webView;
    /**
     * toBeReadUrl is the request URL for the article HTML, and when it is empty it must first be
     * derived from a news detail response. shareUrl is the outward link, and shortUrl is only
     * stored by shortURLSuccess.
     */
    public String shortUrl, shareUrl, toBeReadUrl;
    /**
     * True while an HTML fetch is still owed. It is set by the no-arg constructor and by onAttach
     * on the current page, and cleared when readNewsDetail is sent.
     */
    private boolean needRequest;
    public ProgressBarHelper pbHelp;
    /**
     * Set by the page's script through setButtonDisable. Once true, newsCountSuccess clears
     * shareUrl instead of storing the counts.
     */
    public boolean isDetailDel = false;
    /**
     * Many methods dereference this without a null check, so the constructor or onAttach must set
     * it before onCreateView runs.
     */
    private ReadabilityActivity activity;
    public NewsDetail detail;
    private List<NavigationBar> detailNav;
    public NewsCount newsCount;
    private TabPageIndicator hsv_widgets;
    private OuterTabPageIndicator otpi;
    public List<String> imageUrls;
    private LinearLayout webview_parent;
    public NavigationAdapter navigationAdapter;
    private SubscribeState subscribeState;
    private long pushId;
    /**
     * Limits toStartSrcPage with followInnerPage true to the first time for each fragment
     * instance, whichever WebView callback sees the marker first.
     */
    private boolean startedSrc;
    public SearchResultItem searchResultItem;
    private View webViewItem;
    private IWebViewListener listener;
    private Http http;
    private SYSharedPreferences sysp = SYSharedPreferences.getInstance();
    /**
     * Becomes true once WebView progress passes 70. It blocks a second fetch in
     * sendNewsDetailRequest and hides error overlays in onHttpError, and it is reset on a load
     * error and in onDestroyView.
     */
    private boolean hasLoaded;
    /**
     * The original article URL from the search item. When it is empty, the detail has to be looked
     * up by keyword, srpId and pushId instead.
     */
    private String sourceUrl;
    private String keyword, srpId;
    /**
     * Passed unchanged as the platform value of the share-point report in shareSuccess.
     */
    private String CALLBACK = "9";
    /**
     * Pager position restored from saved state, which onAttach compares with the host's current
     * page.
     */
    private int pos;
    /**
     * When true, checkIsSubscribe marks the item as subscribed without a server check.
     */
    private boolean isSuperShare;

    public SearchResultItem getSearchResultItem() {
        return searchResultItem;
    }

    /**
     * Used when the system recreates the fragment. listener and activity stay null here until
     * onAttach binds them, and needRequest starts true so onActivityCreated fetches.
     */
    public WebViewFragment() {
        needRequest = true;
    }

    /**
     * Binds the host right away, so onAttach later skips its own binding because listener is
     * already set.
     */
    public WebViewFragment(SearchResultItem searchResultItem, Activity activity) {
        this.searchResultItem = searchResultItem;
        this.listener = (IWebViewListener) activity;
        this.activity = (ReadabilityActivity) activity;
        init();
    }

    /**
     * Only these fields survive recreation. sourceUrl, subscribeState and imageUrls are rebuilt by
     * init or by later responses, and pos holds the pager's current item, or the host's defaultPos
     * when the pager is missing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("searchResultItem", searchResultItem);
            outState.putSerializable("detail", detail);
            outState.putSerializable("newsCount", newsCount);
            outState.putString("toBeReadUrl", toBeReadUrl);
            outState.putString("shareUrl", shareUrl);
            outState.putString("keyword", keyword);
            outState.putString("srpId", srpId);
            outState.putLong("pushId", pushId);
            if (activity != null) {
                outState.putInt("pos", activity.mViewPager != null ? activity.mViewPager.getCurrentItem()
                        : activity.defaultPos);
            }
        }
    }

    /**
     * After the restore, init recomputes the derived URLs from the restored search item, and may
     * overwrite the restored keyword, srpId, pushId and URLs with the item's values. The request
     * is sent only while needRequest is still set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            searchResultItem = (SearchResultItem) savedInstanceState.getSerializable("searchResultItem");
            detail = (NewsDetail) savedInstanceState.getSerializable("detail");
            newsCount = (NewsCount) savedInstanceState.getSerializable("newsCount");
            toBeReadUrl = savedInstanceState.getString("toBeReadUrl");
            shareUrl = savedInstanceState.getString("shareUrl");
            keyword = savedInstanceState.getString("keyword");
            srpId = savedInstanceState.getString("srpId");
            pushId = savedInstanceState.getLong("pushId");
            pos = savedInstanceState.getInt("pos");
            init();
        }
        if (needRequest) {
            sendNewsDetailRequest();
        }
    }

    /**
     * Also creates a fresh Http and SubscribeState, so it must run before any request or
     * subscription call. URLs containing ugc.groovy or interest.content.groovy keep their own
     * address and get the client parameter inserted; all other URLs are wrapped as a parameter of
     * UrlConfig.urlContent.
     */
    private void init() {
        http = new Http(this);
        subscribeState = new SubscribeState();
        if (searchResultItem != null) {
            sourceUrl = searchResultItem.url();
            keyword = searchResultItem.keyword();
            Log.d("WebViewFragment", "searchResultItem.keyword=" + keyword);
            srpId = searchResultItem.srpId();
            // generation is 2 when the item has no srpId and 3 when it has one; newsDetailSuccess
            // later forces it to 3.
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
            // Any nonzero result from StringUtils.isSuperSrp counts as a super SRP.
            isSuperShare = StringUtils.isSuperSrp(keyword, srpId) != 0;
        }
    }

    public String getToken() {
        return SYUserManager.getInstance().getToken();
    }

    /**
     * URL增加参数
     */
    private String insertClientParams(String url) {
        try {
            if (!StringUtils.isEmpty(url)) {
                url = UrlConfig.urlContent + "&keyword=" + keyword + "&srpId=" + srpId + "&url="
                        + URLEncoder.encode(url, "utf-8") + "&userId=" + SYUserManager.getInstance().getUserId()
                        + CommonStringsApi.getUrlAppendIgId();
            }
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * 分享URL增加参数
     */
    private String appShareParams(String url) {
        try {
            if (!StringUtils.isEmpty(url)) {
                url = UrlConfig.urlContent.replace("client=souyue", "") + "keyword=" + keyword + "&srpId=" + srpId
                        + "&url=" + URLEncoder.encode(url, "utf-8") + "&userId="
                        + SYUserManager.getInstance().getUser().userId() + CommonStringsApi.getUrlAppendIgId();
            }
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * ugc.groovy? --------->ugc.groovy?client=souyue&
     */

    private String insertClient(String url) {
        if (url != null && url.length() > 0) {
            url = url.replace("ugc.groovy?", "ugc.groovy?client=souyue&");
            url += CommonStringsApi.getUrlAppendIgId();
        }
        return url;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public SubscribeState getSubScribeState() {
        return subscribeState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with the host activity as context and is not attached to container;
        // the framework attaches the returned view.
        webViewItem = View.inflate(activity, LayoutApi.getLayoutResourceId(R.layout.web_view), null);
        webview_parent = (LinearLayout) webViewItem.findViewById(R.id.webview_parent);
        initWebView(webViewItem);
        initProgressBar(webViewItem);
        initViews();
        return webViewItem;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The tab strip's class depends on ConfigApi.isSouyue(), but both branches wire the same
     * adapter and reselect behaviour. Reselecting a tab opens the SRP for that navigation entry,
     * preferring the host's current nav list over the one taken from the article detail; with
     * neither list the tap is ignored.
     */
    private void initViews() {
        if (ConfigApi.isSouyue()) {
            hsv_widgets = (TabPageIndicator) webViewItem.findViewById(R.id.hsv_widgets);
            navigationAdapter = new NavigationAdapter(activity);
            hsv_widgets.setViewAdapter(navigationAdapter);
            hsv_widgets.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

                @Override
                public void onTabReselected(int position) {
                    if (activity.navs != null) {
                        detailNav = activity.navs;
                    }

                    if (detailNav != null) {
                        NavigationBar navigationBar = detailNav.get(position);
                        activity.startActivityToSrp(navigationBar.url(), navigationBar.title());
                    }
                }
            });
        } else {
            otpi = (OuterTabPageIndicator) webViewItem.findViewById(R.id.hsv_widgets);
            navigationAdapter = new NavigationAdapter(activity);
            otpi.setViewAdapter(navigationAdapter);
            otpi.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

                @Override
                public void onTabReselected(int position) {
                    if (activity.navs != null) {
                        detailNav = activity.navs;
                    }

                    if (detailNav != null) {
                        NavigationBar navigationBar = detailNav.get(position);
                        activity.startActivityToSrp(navigationBar.url(), navigationBar.title());
                    }
                }
            });
        }
        // If the host has no nav list yet, the tabs are filled later by newsDetailSuccess from the
        // article's own navigation.
        if (activity.navs != null) {
            setWidgets(activity.navs);
        }
    }

    /**
     * An article with an interest id above 0 hides both the tab strip and the host's subscribe
     * button. Otherwise the adapter is refilled and the tab whose title matches the host's
     * currentWidget is selected; navs must be non-null on this path.
     */
    public void setWidgets(List<NavigationBar> navs) {
        if (detail != null && detail.getInterest_id() > 0) {
            if (ConfigApi.isSouyue()) {
                hsv_widgets.setVisibility(View.GONE);
            } else {
                otpi.setVisibility(View.GONE);
            }
            ReadabilityActivity readabilityactivity = (ReadabilityActivity) getActivity();
            readabilityactivity.hideIb_titleBarSub();
        } else {
            int curWidget = getCurrentItemByTitle(navs, activity.currentWidget);
            navigationAdapter.clearNavs();
            navigationAdapter.addNavs(navs);
            if (ConfigApi.isSouyue()) {
                hsv_widgets.setCurrentItem(curWidget);
                // Pages opened from favorites, my comments or a push select -1, so no tab is
                // highlighted.
                if ("favorite".equals(activity.from) || "mycomments".equals(activity.from)
                        || "push".equals(activity.from)) {
                    hsv_widgets.setCurrentItem(-1);
                }
                hsv_widgets.notifyDataSetChanged();
                // An empty list never makes the strip visible here, and an already visible strip
                // is left as it is.
                if (navs.size() > 0) {
                    hsv_widgets.setVisibility(View.VISIBLE);
                }
            } else {
                otpi.setCurrentItem(curWidget);
                if ("favorite".equals(activity.from) || "mycomments".equals(activity.from)
                        || "push".equals(activity.from)) {
                    otpi.setCurrentItem(-1);
                }
                otpi.notifyDataSetChanged();
                if (navs.size() > 0) {
                    otpi.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the first index whose title equals the given title. For titles [A, B] and title B it
     * returns 1, and a title that is empty or matches nothing gives 0.
     */
    private int getCurrentItemByTitle(List<NavigationBar> navs, String title) {
        if (!TextUtils.isEmpty(title)) {
            for (int i = 0; i < navs.size(); i++) {
                if (title.equals(navs.get(i).title())) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Runs when a detail lookup answers. If toBeReadUrl is still empty, the read and share URLs
     * are derived from detail.urlOrig() and written back into the search item, and the HTML fetch
     * starts only when this fragment is the host's current page, so neighbouring pages do not load
     * early. Counts, srpId and title are updated in every case.
     */
    public void newsDetailSuccess(NewsDetail detail) {
        this.detail = detail;

        if (activity.navs == null) {
            detailNav = detail.nav();
            setWidgets(detailNav);
        }
        if (TextUtils.isEmpty(toBeReadUrl)) {
            srpId = detail.srpId();
            if (containsUGC(detail.urlOrig())) {
                toBeReadUrl = insertClient(detail.urlOrig());
                // The shareUrl assigned here is temporary; the if/else just below replaces it.
                searchResultItem.url_$eq(shareUrl = detail.urlOrig());
            } else {
                toBeReadUrl = insertClientParams(detail.urlOrig());
                searchResultItem.url_$eq(shareUrl = detail.urlOrig());
            }
            subscribeState.generation = 3;
            if (!TextUtils.isEmpty(sourceUrl)) {
                shareUrl = appShareParams(sourceUrl);
            } else {
                // Without a source URL, the share link is the read URL with the client parameter
                // removed.
                shareUrl = toBeReadUrl.replace("client=souyue&", "");
            }
            if (activity.getCurrentFragment() == this && needRequest && !TextUtils.isEmpty(toBeReadUrl) && !hasLoaded) {
                needRequest = false;
                http.readNewsDetail(toBeReadUrl + "&fontSize=" + SettingsManager.getInstance().getFontSize()
                        + "&hasPic=" + (SettingsManager.getInstance().isLoadImage() ? "1" : "0"),
                        containsUGC(toBeReadUrl));
            }
            // 上报浏览统计事件
            UpEventAgent.onNewsPushView(MainApplication.getInstance(), "", "", detail.srpId(), detail.title(),
                    detail.urlOrig());
            UpEventAgent.onNewsView(MainApplication.getInstance(), "souyue", searchResultItem.keyword(),
                    searchResultItem.keyword(), detail.srpId(), detail.title(), detail.urlOrig());
        }

        // searchResultItem.url() now holds urlOrig whenever the branch above ran, so the counts
        // are requested for the original article address.
        http.newsCount(getToken(), searchResultItem.url());
        searchResultItem.srpId_$eq(detail.srpId());
        if (!StringUtils.isEmpty(detail.title())) {
            searchResultItem.title_$eq(detail.title());
        }
        listener.changeBottomBarValues();
    }

    /**
     * Stores the counts unless the page script has marked the article deleted; in that case
     * shareUrl is cleared instead, which leaves nothing to share.
     */
    public void newsCountSuccess(NewsCount nc) {
        if (isDetailDel) {
            shareUrl = null;
        } else {
            newsCount = nc;
        }
        listener.changeBottomBarValues();
    }

    /**
     * Fills a missing title from the first <title> element on a single line, so
     * <title>News</title> gives News. The HTML is loaded with UrlConfig.HOST as base URL so that
     * relative links resolve against it, and the subscription check runs only after content has
     * arrived.
     */
    public void readNewsDetailSuccess(String html) {
        if (searchResultItem != null && StringUtils.isEmpty(searchResultItem.title())) {
            Pattern pm = Pattern.compile("<title>(.+)</title>");
            Matcher m = pm.matcher(html);
            if (m.find() && !StringUtils.isEmpty(m.group(1))) {
                searchResultItem.title_$eq(m.group(1));
            }
        }
        if (webView != null) {
            webView.loadDataWithBaseURL(UrlConfig.HOST, html, "text/html", "utf-8", null);
            if (pbHelp != null)
                pbHelp.goneLoading();
        }
        checkIsSubscribe();
    }

    public void shortURLSuccess(String url) {
        shortUrl = url;
    }

    /**
     * For a super SRP, bid is set to 1 with no request. Otherwise checkSucceed is reset, and the
     * server is asked only when a keyword exists; subscribeCheckSuccess then records the bid.
     */
    public void checkIsSubscribe() {
        if (isSuperShare) {
            subscribeState.bid = 1;
        } else {
            Log.d("WebViewFragment", "keyword=" + keyword + ",srpId=" + srpId);
            subscribeState.checkSucceed = false;
            if (StringUtils.isNotEmpty(keyword)) {
                http.subscribeCheck(getToken(), keyword, srpId);
            }
        }
    }

    /**
     * 取消订阅
     */
    public void deleteSubscribe() {
        Log.e("", "subscribeState : " + subscribeState);
        if (subscribeState == null || subscribeState.bid <= 0 || !subscribeState.checkSucceed) {
            checkIsSubscribe();
            return;
        }
        http.subscribeDelete(getToken(), subscribeState.bid);
        changeSubState(false);
    }

    /**
     * Resets the local state to "not subscribed" (bid 0, checkSucceed still true), updates the
     * host's button state, raises the shared update flag and notifies listeners by broadcast.
     */
    public void subscribeDeleteSuccess(Long bid) {
        UpEventAgent.onSrpUnsubscribe(getActivity(), keyword, srpId);
        changeSubState(true);
        subscribeState.checkSucceed = true;
        subscribeState.bid = 0;
        activity.subState = 0;
        activity.subscripStatue();
        SouYueToast.makeText(activity, R.string.subscibe_cancel_success, Toast.LENGTH_SHORT).show();
        sysp.putBoolean("update", true);
        sendSubStateBroadcast();
    }

    /**
     * Sends a plain broadcast with action ChangeSubscribeState; getActivity() must be non-null at
     * this point.
     */
    public void sendSubStateBroadcast() {
        Intent myIntent = new Intent();
        myIntent.setAction("ChangeSubscribeState");
        getActivity().sendBroadcast(myIntent);
    }

    /**
     * Stores the bid returned by the server and lets the host redraw its subscribe button.
     */
    public void subscribeCheckSuccess(Long bid) {
        changeSubState(true);
        subscribeState.checkSucceed = true;
        subscribeState.bid = bid;
        activity.setSubScribeBtn();
    }

    /**
     * Without a WebView, the method only records that a request is owed. Otherwise it fetches the
     * HTML if the URL is known and not yet loaded, then, when no counts are held yet, looks up the
     * detail by keyword, srpId and pushId if sourceUrl is empty, or by sourceUrl if the host has
     * no nav list. When the host already has navigation, it requests only the counts and records
     * the read in history.
     */
    public void sendNewsDetailRequest() {
        if (webView == null) {
            needRequest = true;
        } else {
            if (!TextUtils.isEmpty(toBeReadUrl) && !hasLoaded) {
                needRequest = false;
                http.readNewsDetail(toBeReadUrl + "&fontSize=" + SettingsManager.getInstance().getFontSize()
                        + "&hasPic=" + (SettingsManager.getInstance().isLoadImage() ? "1" : "0"),
                        containsUGC(toBeReadUrl));
            }
            listener.changeBottomBarValues();
           
            if (newsCount == null) {
                if (TextUtils.isEmpty(sourceUrl)) {
                    // will invoke newsDetailSuccess
                    http.newsDetail(keyword, srpId, pushId);
                } else if (activity.navs == null) {
                    http.newsDetail(sourceUrl, keyword, srpId);
                } else {
                    needRequest = false;
                    http.newsCount(getToken(), sourceUrl);
                    ReadHistoryHelper.getInstance().insert(sourceUrl); // 插入浏览历史数据库
                }

            }
        }
    }

    /**
     * The WebView is stopped and taken out of its parent before destroy, and its reference is
     * dropped. Any exception during teardown is swallowed. hasLoaded is reset so that a recreated
     * view fetches its HTML again.
     */
    @Override
    public void onDestroyView() {
        try {
            if (webView != null) {
                webView.stopLoading();
                hasLoaded = false;
                webView.setVisibility(View.GONE);
                if (webview_parent != null) {
                    webview_parent.removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    /**
     * Binds the host only when the constructor did not, which is the recreation path. The fetch
     * flag is set when the stored pos equals the host's current page.
     */
    @Override
    public void onAttach(Activity activity) {
        if (listener == null) {
            listener = (IWebViewListener) activity;
            this.activity = (ReadabilityActivity) activity;
            if (this.activity.getCurrentPage() == pos) {
                needRequest = true;
            }
        }
        super.onAttach(activity);
    }

    /**
     * Registers this fragment for every JavaScript bridge callback. The cache mode is picked once,
     * when the view is created: normal loading when online, and cached content first when offline.
     */
    protected void initWebView(View view) {
        webView = (CustomWebView) view.findViewById(R.id.webView);
        disableHardwareAcc();
        webView.setButtonListener(this);
        webView.setImagesListener(this);
        webView.setGotoSrpListener(this);
        webView.setOpenAdListener(this);
        webView.setOnJSClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        if (Http.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 无网络，且有缓存的情况下，加载缓存数据
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        Utils.hideBuiltInZoomControls(webView);
        webView.setWebViewClient(new WebViewClient() {

            // Every certificate error cancels the load instead of continuing it.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Catches the #extractnone marker as soon as a page starts loading.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                toSourcePage(view, url);
            }

            // Always returns true, so the WebView never navigates by itself. A URL ending in
            // #extractnone opens the source page once. For showimage//3 the text after the last //
            // gives index 3, and the gallery opens only if it is below imageUrls.size(); a
            // non-numeric index is ignored by the catch. Links inside UGC pages open in
            // WebSrcViewActivity, and all other links go to the host.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.endsWith("#extractnone")) {
                        if (!startedSrc) {
                            startedSrc = true;
                            listener.toStartSrcPage(url, newsCount, true);
                        }
                    } else if (url.toLowerCase().startsWith("showimage")) {// showimage//i
                        try {
                            int imagepos = Integer.parseInt(url.substring(url.lastIndexOf("//") + 2, url.length()));
                            if (imageUrls != null && imageUrls.size() > 0 && imagepos < imageUrls.size()) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), TouchGalleryActivity.class);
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

                    } else if (containsUGC(toBeReadUrl)) {
                        Intent webViewIntent = new Intent();
                        webViewIntent.setClass(getActivity(), WebSrcViewActivity.class);
                        webViewIntent.putExtra("source_url", url);
                        startActivity(webViewIntent);
                    } else {
                        listener.toStartSrcPage(url, newsCount, false);
                    }
                }
                return true;
            }

            // A failed load shows the network error overlay and clears hasLoaded, so the refresh
            // button can fetch again.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pbHelp.showNetError();
                hasLoaded = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Stops the load and passes the URL with the marker removed. startedSrc is shared with
            // shouldOverrideUrlLoading, so only the first of the two callbacks to see the marker
            // notifies the host.
            private void toSourcePage(WebView view, String url) { // 跳转到源码页面
                if (url != null && url.endsWith("#extractnone")) {
                    view.stopLoading();
                    if (null != listener && !startedSrc) {
                        startedSrc = true;
                        listener.toStartSrcPage(url.replaceAll("#extractnone", ""), newsCount, true);
                    }

                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            // Progress above 70 already counts as loaded. The loading overlay is hidden only when
            // the network is up; offline, the overlay stays.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress > 70) {
                    hasLoaded = true;
                    if (webView != null) {
                        webView.scrollTo(0, 1);
                    }
                    if (Http.isNetworkAvailable()) {
                        pbHelp.goneLoading();
                    }

                }
            }
        });

    }

    /**
     * Assumes newsCount was already set by newsCountSuccess, and records the favorite id returned
     * by the server.
     */
    public void favoriteAddSuccess(Long id) {
        SouYueToast.makeText(activity, R.string.favorite_add, Toast.LENGTH_SHORT).show();
        newsCount.hasFavorited_$eq(true);
        newsCount.newsId_$eq(id);
        listener.changeCollectState();
    }

    public void favoriteDeleteSuccess(AjaxStatus as) {
        SouYueToast.makeText(activity, R.string.favorite_del, Toast.LENGTH_SHORT).show();
        newsCount.hasFavorited_$eq(false);
        listener.changeCollectState();
    }

    /**
     * The count is raised locally rather than fetched again, so an upCount of 4 becomes 5.
     */
    public void upSuccess(Long id) {
        newsCount.hasUp_$eq(true);
        newsCount.newsId_$eq(id);
        newsCount.upCount_$eq(newsCount.upCount() + 1);
        listener.changeUpState();
    }

    /**
     * Reports share points only when the host's content has a non-empty share-point URL, passing
     * its keyword, srpId and CALLBACK as platform.
     */
    public void shareSuccess(Long id) {
        SouYueToast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
        newsCount.newsId_$eq(id);
        ReadabilityActivity readabilityactivity = (ReadabilityActivity) getActivity();
        if (readabilityactivity.content != null
                && !StringUtils.isEmpty(readabilityactivity.content.getSharePointUrl())) {
            SharePointInfo info = new SharePointInfo();
            info.setUrl(readabilityactivity.content.getSharePointUrl());
            info.setKeyWord(readabilityactivity.content.getKeyword());
            info.setSrpId(readabilityactivity.content.getSrpId());
            info.setPlatform(CALLBACK);
            http.userSharePoint(info);
        }
    }

    /**
     * On refresh, if no read URL exists yet, the detail lookup is repeated by keyword, srpId and
     * pushId, or by sourceUrl when one exists. Otherwise the full request is resent, but only
     * while the network is available.
     */
    private void initProgressBar(View view) {
        pbHelp = new ProgressBarHelper(activity, view.findViewById(R.id.ll_data_loading));
        pbHelp.setFromH5(true);
        pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

            @Override
            public void clickRefresh() {
                if (TextUtils.isEmpty(toBeReadUrl)) {
                    if (TextUtils.isEmpty(sourceUrl)) {
                        // will invoke newsDetailSuccess
                        http.newsDetail(keyword, srpId, pushId);
                    } else {
                        http.newsDetail(sourceUrl, keyword, srpId);
                    }
                } else {
                    if (Http.isNetworkAvailable()) {
                        sendNewsDetailRequest();
                    }
                }
            }
        });
    }

    /**
     * Puts the WebView on a software layer, but only on SDK versions strictly above HONEYCOMB.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableHardwareAcc() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Error overlays and forwarding of "up" errors happen only while the page is not loaded yet;
     * the forwarding also requires that the host implements IHttpListener. Subscription errors are
     * handled whether or not the page has loaded: both enable the button again, and a failed add
     * also shows a toast.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus as) {
        if (pbHelp != null && !hasLoaded) {
            if ("newsDetail".equals(methodName)) {
                pbHelp.showNetError();
            } else if ("".endsWith(methodName)) {
                pbHelp.showNetError();
            } else if ("up".equals(methodName)) {
                if (activity instanceof IHttpListener) {
                    activity.onHttpError(methodName, as);
                }
            } else if ("readNewsDetail".equals(methodName)) {
                pbHelp.showNetError();
            }
        }
        if ("subscribeDelete".equals(methodName)) {
            changeSubState(true);
        } else if ("subscribeAddSrp".equals(methodName)) {
            SouYueToast.makeText(getActivity(), R.string.subscribe_fail, Toast.LENGTH_SHORT).show();
            changeSubState(true);
        }
    }

    /**
     * Does nothing while the host or its subscribe button is missing.
     */
    public void changeSubState(boolean state) {
        if (activity != null && activity.getIb_titleBarSub() != null) {
            activity.getIb_titleBarSub().setEnabled(state);
        }
    }

    public void needRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    /**
     * Called by the page's script; marks the article deleted and asks the host to disable its
     * controls.
     */
    @Override
    public void setButtonDisable() {
        isDetailDel = true;
        if (listener != null) {
            listener.disabled();
        }
    }

    /**
     * The script passes image URLs separated by single spaces, so "a.jpg b.jpg" gives 2 entries
     * and double spaces give empty entries. Arrays.asList returns a fixed-size list, so entries
     * cannot be added or removed later.
     */
    @Override
    public void setImages(String images) {
        if (images != null) {
            imageUrls = Arrays.asList(images.trim().split(" "));
            Log.i("", "imageUrls size: " + imageUrls.size());
        }

    }

    /**
     * Opens the SRP only when the script supplies both a keyword and an srpId.
     */
    @Override
    public void gotoSRP(String keyword, String srpId) {
        Log.i("javascript", "keyword = " + keyword + "srpId = " + srpId);
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(srpId)) {
            Intent intent = new Intent();
            intent.setClass(activity, SRPActivity.class);
            intent.putExtra("keyword", keyword);
            intent.putExtra("srpId", srpId);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

//展示广告
    @Override
    public void openAd2(String json) {
        try {
            ADInfo adinfo = new Gson().fromJson(json, ADInfo.class);
            if (adinfo != null && !StringUtils.isEmpty(adinfo.url())) {
                doDownload(adinfo);
            }
        } catch (JsonParseException e) {}
    }

    /**
     * When the ad's download flag is set, the URL and event go to DownloadService, after a
     * confirmation dialog unless the device is on Wi-Fi; otherwise the URL opens in
     * WebSrcViewActivity. The final intent is shared with the dialog callback.
     */
    private void doDownload(final ADInfo adinfo) {
        final Intent intent = new Intent();
        if (adinfo.download()) {

            if (!Http.isWifi(MainApplication.getInstance())) {
                new DownloadAlert(getActivity(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intent.setClass(MainApplication.getInstance(), DownloadService.class);
                        intent.putExtra("url", adinfo.url());
                        intent.putExtra("event", adinfo.event());
                        MainApplication.getInstance().startService(intent);
                    }
                }).show();
            } else {
                intent.setClass(MainApplication.getInstance(), DownloadService.class);
                intent.putExtra("url", adinfo.url());
                intent.putExtra("event", adinfo.event());
                MainApplication.getInstance().startService(intent);
            }
        } else {
            intent.setClass(getActivity(), WebSrcViewActivity.class);
            intent.putExtra("source_url", adinfo.url());
            startActivity(intent);
        }
    }

    /**
     * Case-insensitive: a URL containing UGC.groovy matches, and an empty or null URL does not.
     */
    public boolean containsUGC(String url) {
        return !TextUtils.isEmpty(url)
                && ((url.toLowerCase().contains("ugc.groovy") || url.toLowerCase().contains(
                        "interest.content.groovy")));
    }

    /**
     * A comment click opens CommentaryActivity for a result, carrying the search item. Recharge,
     * ask-for and exchange clicks continue only for user type "1", and every other user is sent to
     * login.
     */
    @Override
    public void onJSClick(JSClick json) {
        Log.i("onJSClick", "onJSClick");
        if (json.isComment()) {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("searchResultItem", searchResultItem);
            i.setClass(activity, CommentaryActivity.class);
            i.putExtras(bundle);
            startActivityForResult(i, 1010);
        } else if (json.isRecharge()) {
            if (SYUserManager.getInstance().getUser().userType().equals("1")) {
                UIHelper.gotoPay(getActivity(), 1997);
            } else {
                toLogin();
            }
        } else if (json.isAskfor()) {
            if (SYUserManager.getInstance().getUser().userType().equals("1")) {
                ContactsListActivity.startSuoyaoAct(getActivity());
            } else {
                toLogin();
            }
        } else if (json.isExchange()) {
            if (SYUserManager.getInstance().getUser().userType().equals("1")) {
                startExchangeAct();
            } else {
                toLogin();
            }
        }

    }

    /**
     * Enables the button again, raises the shared update flag and marks the host as subscribed.
     */
    public void subscribeAddSrpSuccess(SubscribeBack subscribeBack) {
        changeSubState(true);
        SouYueToast.makeText(activity, R.string.subscribe__success, Toast.LENGTH_SHORT).show();
        sysp.putBoolean("update", true);
        activity.subState = 1;
        activity.subscripStatue();
    }

    /**
     * generation is 2 or 3 depending on whether an srpId is present. bid is the subscription id: 0
     * means not subscribed, and 1 is forced for super SRPs. checkSucceed guards deleteSubscribe.
     */
    public class SubscribeState implements Serializable {
        private static final long serialVersionUID = -674312055195638122L;
        public int generation;
        public boolean checkSucceed;
        public long bid;
    }

    /**
     * Implemented by the host activity, which the constructor or onAttach casts to this type.
     */
    public interface IWebViewListener {
        public void toStartSrcPage(String url, NewsCount count, boolean followInnerPage);

        public void changeBottomBarValues();

        public void changeCollectState();

        public void changeUpState();

        public void disabled();
    }

    /**
     * Opens the login screen with the Only_Login extra set to true.
     */
    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.putExtra("Only_Login", true);
        startActivity(intent);
    }

    /**
     * Opens the gift page from UrlConfig.gift as an interactive web page and waits for a result.
     */
    private void startExchangeAct() {
        Intent webViewIntent = new Intent(getActivity(), WebSrcViewActivity.class);
		String url = UrlConfig.gift;
        webViewIntent.putExtra("source_url", url);
        webViewIntent.putExtra("page_type", "interactWeb");
        startActivityForResult(webViewIntent, 1998);
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

}
