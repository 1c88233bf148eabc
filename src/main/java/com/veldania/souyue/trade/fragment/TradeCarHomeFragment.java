/*
 * Shows a car-trade home screen: a pull-to-refresh list with an optional carousel header, a top
 * navigation bar, and an "interest circle" row inserted into the list. onCreateView inflates the
 * layout and builds the helpers, then onActivityCreated adds a footer and starts the carousel, ad
 * and configuration loads. The list-model configuration callback fills listtype, widgettype, srp
 * and related fields, and loadDatas uses them to build a paged search URL or to request a product
 * list. Results arrive in getListSuccess or carouSuccess, which fill the shared adapter. isIdel
 * marks whether a list request is pending, and newsPageNumCur counts the pages already shown.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.adapter.CarHomeListAdapter;
import com.veldania.souyue.trade.model.CarouselAdItem;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.model.TradeCicleArray;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.AdvertiseHelper;
import com.veldania.souyue.trade.ui.helper.CarouselHelper;
import com.veldania.souyue.trade.ui.helper.HomeBottomBarHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.LoadingHelp.LoadingClickListener;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase.Mode;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.LocalBroadCastHelper;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own loading-retry listener, pull-to-refresh listener and data-load callback, so
 * AQueryHelper and the refresh widget call back into this instance.
 */
public class TradeCarHomeFragment extends SRPFragment implements LoadingClickListener, OnRefreshListener2<ListView>,
        ILoadData {
    public static final String TAG = TradeCarHomeFragment.class.getSimpleName();
    /**
     * Page size for list requests: it is appended as the URL "count" value and multiplied by the
     * page index to give the second argument of http.searchResult.
     */
    public static final int NEWS_PAGE_SIZE = 10;
    /**
     * Passed unchanged to CarouselHelper when the carousel header is built.
     */
    public static final float IMG_HEIGHT = 0.5f;
    protected static final int INTERVAL = 5000;

    /**
     * Pages shown since the last reset. Pull-down sets it to 0, and getListSuccess increments it
     * after a non-empty result. Value 0 makes the next result replace the list instead of
     * appending to it.
     */
    private int newsPageNumCur;
    /**
     * Copied from SearchResult.hasMore() after each result. When false, pull-up only ends the
     * refresh animation.
     */
    private boolean hasMore = true;
    private CarouselHelper mCarouselHelper;
    protected LoadingHelp mLloadingHelp;
    /**
     * True when no list request is pending. loadDatas sets it false; getListSuccess and
     * carouSuccess set it true again when they finish.
     */
    private boolean isIdel;
    private CarHomeListAdapter carHomeListAdapter;
    private View footer_parent;

    private PullToRefreshListView mPullToRefreshListView;

    private View mCarouselView;
    private AdvertiseHelper mAdvertiseHelper;
    /**
     * Built in loadDatas ending with "count=", so callers append a number such as NEWS_PAGE_SIZE
     * to it.
     */
    private String homeNewsListUrl;

    private String listtype; // sychannel 或者srp
    private String category; // 订阅的频道ID
    private String srp;
    private String srpid;
    private String md5;
    private String widgettype; // 判断是资讯还是产品（information或pdshow）
    /**
     * One-based list position of the interest-circle row. It is inserted at index picspos - 1 and
     * sent to the reader as carPos = picspos - 1.
     */
    private int picspos; // 第几个位置
    private String picsisshow; // "1" 展示，其他不展示

    private String acolumnratio; // 以;分隔的各项比例
    private JSONArray interestListArray;
    private List<SoDuKuItem> mInterestList;
    private SYSharedPreferences mSysp;
    private User mUser;

    private int mScreenWidth;
    /**
     * Read from preferences with a default of true. It decides whether the carousel is a list
     * header, which changes every click-position offset from 1 to 2.
     */
    private boolean carouselIsShow;
    private Context mContext;
    private int mScreenHeight;
    FragmentActivity mActivity;
    protected SYSharedPreferences sysp = SYSharedPreferences.getInstance();
    /**
     * Top-bar items parsed from the server. Tab tags are indexes into this list, so it must stay
     * in step with texts_top and tags_top.
     */
    private List<SoDuKuItem> headList = new ArrayList<SoDuKuItem>();
    private String[] texts_top;
    private String[] tags_top;
    private HomeBottomBarHelper mTopBarHelper;
    private List<String> texts_top_list = new ArrayList<String>();
    private List<String> tags_top_list = new ArrayList<String>();
    private AQuery mAquery;
    private View mRoot;
    /**
     * Reused buffer for product-window rows. It is cleared and refilled on each product response.
     */
    private ArrayList<SearchResultItem> searchLists = new ArrayList<SearchResultItem>();

    private static String WIDGET_INFORMATION = "information";
    private static String WIDGET_PICTURE = "picture";
    private static String WIDGET_PDSHOW = "pdshow";
    View pview;
    /**
     * Product items parsed as carousel ads in the same order as searchLists. Product-window clicks
     * index this list by adapter position.
     */
    private List<CarouselAdItem> circleAdList = new ArrayList<CarouselAdItem>();
    String[] acolumnratioArray = null;

    private TradeCicleArray cicleArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must exist before the helpers are created, because HomeBottomBarHelper and
        // AdvertiseHelper both receive mRoot.
        mRoot = inflater.inflate(R.layout.trade_layout_carhome, null);
        mTopBarHelper = new HomeBottomBarHelper(getActivity(), mRoot);
        // initParams must run before initView: the carousel and list setup use mContext,
        // mScreenWidth and mAquery, which it assigns.
        initParams(inflater);
        initView(inflater);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is inflated against the list so it gets list layout params, but it is not
        // attached here. It starts hidden, and only addFooterView attaches it.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.load_more,
                mPullToRefreshListView.getRefreshableView(), false);
        footer_parent = footer.findViewById(R.id.load_more_parent);
        footer_parent.setVisibility(View.GONE);
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);
        // Network loads start here, after onCreateView has built every view and helper they
        // update.
        mCarouselHelper.carouResult();
        loadOrHistoryData();
        mAdvertiseHelper.adList();
    }

    public void initView(LayoutInflater inflater) {
        mPullToRefreshListView = (PullToRefreshListView) mRoot.findViewById(R.id.pull_to_refresh_carContent);
        // The top bar stays hidden until the top-bar callback has parsed at least one item.
        goneTopBar();
        initCarouselView(inflater);
    }

    private void showTopBar() {
        mRoot.findViewById(R.id.ll_trade_bottom_bar).setVisibility(View.VISIBLE);
    }

    private void goneTopBar() {
        mRoot.findViewById(R.id.ll_trade_bottom_bar).setVisibility(View.GONE);
    }

    private void initTopBarData(JSONArray arrayHead) {
        // The tab count is the smallest of TradeUrlConfig.NUM, HOME_TOPGUIDE_NUM and the array
        // length. For example, NUM 5, guide 8 and 3 entries give 3 tabs.
        int count = TradeUrlConfig.NUM;
        try {
            // If HOME_TOPGUIDE_NUM is not numeric, parseInt throws before the lists are cleared.
            // The catch below then leaves the previous top-bar data in place.
            count = Integer.parseInt(TradeUrlConfig.HOME_TOPGUIDE_NUM) > TradeUrlConfig.NUM ? TradeUrlConfig.NUM : Integer
                    .parseInt(TradeUrlConfig.HOME_TOPGUIDE_NUM);
            count = arrayHead.length() > count ? count : arrayHead.length();
            headList.clear();
            texts_top_list.clear();
            tags_top_list.clear();
            for (int i = 0; i < count; i++) {
                SoDuKuItem soDuKuItem = SoDuKuItem.newInstanceWithStr(arrayHead.getJSONObject(i));
                // Null items are skipped, so headList can be shorter than count, and tags index
                // headList rather than the JSON array.
                if (null != soDuKuItem) {
                    headList.add(soDuKuItem);
                }
            }
            if (headList != null && headList.size() > 0) {
                for (int i = 0; i < headList.size(); i++) {
                    texts_top_list.add(headList.get(i).title);
                    // Each tag is the item's index as a string. The click listener in
                    // setTopBarContent parses it back to look up headList.
                    tags_top_list.add(i + "");
                }
                texts_top = texts_top_list.toArray(new String[headList.size()]);
                tags_top = tags_top_list.toArray(new String[headList.size()]);
            } else {
                goneTopBar();
            }
        } catch (Exception e) {
            Log.i(TAG, "top bar data Exception");
        }
    }

    private void initParams(LayoutInflater inflater) {
        mAquery = new AQuery(getActivity());
        mSysp = SYSharedPreferences.getInstance();
        // The inflater's context is used for the later view inflation and the helpers.
        mContext = inflater.getContext();
        mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mAdvertiseHelper = new AdvertiseHelper(mContext, mAquery, mRoot);
        // Starting idle with page 0 lets the first loadDatas call go through and fetch the first
        // page.
        isIdel = true;
        newsPageNumCur = 0;
        hasMore = true;
    }

    private void initCarouselView(LayoutInflater inflater) {
        // The flag comes from shared preferences, not from the server, and defaults to showing the
        // carousel.
        carouselIsShow = sysp.getBoolean("carouselisshow", true);
        View view = mRoot.findViewById(R.id.load);
        mLloadingHelp = new LoadingHelp(view, this);
        // Inflated with the list as parent for layout params only. CarouselHelper then wraps it,
        // and getPview returns the view used as a header.
        mCarouselView = inflater.inflate(R.layout.trade_carousel, mPullToRefreshListView.getRefreshableView(), false);
        mCarouselHelper = new CarouselHelper(mContext, mScreenWidth, mCarouselView, mAquery, mLloadingHelp, inflater,
                IMG_HEIGHT);
        pview = mCarouselHelper.getPview();
        if (carouselIsShow) {
            // On older Android releases a header must be added before setAdapter, so this has to
            // come before initNewsList.
            mPullToRefreshListView.getRefreshableView().addHeaderView(pview);
        }
        initNewsList(mRoot);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the top bar's tab state each time the fragment is shown again.
        if (mTopBarHelper != null) {
            mTopBarHelper.clearTopBarState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadOrHistoryData() {
        try {
            // The top-bar request is made only when both navigation flags are on. The
            // interest/list-model request is always made. Both answers come back through
            // onloadOrHistoryDataCallback and are told apart by URL.
            if (TradeUrlConfig.isShowTopNav() && TradeUrlConfig.isShowNav()) {
                AQueryHelper.loadOrHistoryData(mAquery, getTopBarUrl(), this, false);
            } else {
                goneTopBar();
            }
            AQueryHelper.loadOrHistoryData(mAquery, TradeUrlConfig.LIST_MODEL_INTEREST_URL, this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goneLoading() {
        LocalBroadCastHelper.sendGoneLoading(getActivity());
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File file, AjaxStatus status) {
        // Responses without HTTP 200 are ignored, so the fields from any earlier successful load
        // stay in effect.
        if (status.getCode() == HttpStatus.SC_OK) {
            String json = null;
            try {
                goneLoading();
                if (url.equals(TradeUrlConfig.LIST_MODEL_INTEREST_URL)) {
                    // Matches the list-model configuration, which decides what kind of list the
                    // page shows.
                    json = TradeFileUtils.readDataFromFile(file);
                    JSONObject listModelObj = new JSONObject(json); // 第一层包

                    // getString throws if any key is missing. The rest of this block, including
                    // loadDatas, is then skipped, and the error is only logged.
                    listtype = listModelObj.getString("listtype");
                    srp = listModelObj.getString("srp");
                    srpid = listModelObj.getString("srpid");
                    md5 = listModelObj.getString("md5");

                    category = listModelObj.getString("category");
                    widgettype = listModelObj.getString("widgettype");
                    String count = listModelObj.getString("count");
                    // A count of "0" means no interest row. picsisshow is forced to "0", and the
                    // ratio, list and position keep their earlier values.
                    if (!"0".equals(count)) {

                        acolumnratio = listModelObj.getString("acolumnratio");
                        interestListArray = listModelObj.getJSONArray("list");
                        picspos = listModelObj.getInt("position");
                        picsisshow = listModelObj.getString("isshow");
                    } else {
                        picsisshow = "0";
                    }
                    // initCircle must run before loadDatas so that mInterestList exists when the
                    // first list result inserts the interest row.
                    if (picsisshow.equals("1")) {
                        initCircle();
                    }
                    loadDatas();
                } else if (url.equals(getTopBarUrl())) {
                    json = TradeFileUtils.readDataFromFile(file);
                    JSONObject objdata = new JSONObject(json);
                    JSONArray arrayHead = objdata.getJSONArray("list");
                    if (arrayHead != null) {
                        initTopBarData(arrayHead);
                        // headList is passed by reference, so tab clicks read the items held at
                        // click time.
                        setTopBarContent(headList);
                        // The bar is shown only when at least one item was parsed. Otherwise it
                        // stays hidden from initView.
                        if (headList != null && headList.size() > 0) {
                            showTopBar();
                        }
                    } else {
                        goneTopBar();
                    }
                }
            } catch (Exception e) {
                LogDebugUtil.v("JSON",
                        e.toString());
            }
        }
    }

    private void setTopBarContent(final List<SoDuKuItem> soDuKuItem) {
        mTopBarHelper.setGuidType(HomeBottomBarHelper.TOP_GUID);
        mTopBarHelper.setTabText(texts_top);
        mTopBarHelper.setTabType(tags_top);
        mTopBarHelper.setIsTopBar(mScreenWidth, mScreenHeight);
        // The listener reads the current user at click time and maps the tab's tag back to an
        // index into the given list.
        mTopBarHelper.setListener(new HomeBottomBarHelper.OnHomeBottomBarClickListener() {

            @Override
            public void onHomeTabClick(View v) {
                mUser = SYUserManager.getInstance().getUser();
                int pos = Integer.parseInt(((String) v.getTag()));
                ClickUtils.sodukuClick(soDuKuItem.get(pos), mContext, mUser);
            }
        });
    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
    }

    private void initNewsList(View root) {
        // Product-window lists open the matching carousel ad. Every other list opens the reader
        // activity with the whole adapter list.
        mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listtype.equals("srp")) {
                    if (widgettype.equals(WIDGET_PDSHOW)) {
                        position = judePosition(position);
                        ClickUtils.carouselClick(mContext, circleAdList.get(position));
                    } else {
                        newsClick(position, carHomeListAdapter.getDatas());
                    }

                } else {
                    newsClick(position, carHomeListAdapter.getDatas());
                }
            }

            private int judePosition(int position) {
                // Turns a list position into an index into circleAdList. It subtracts 2 when the
                // carousel header is present and 1 when it is not. It subtracts one more when the
                // interest row is shown and the position is past picspos. For example, with the
                // carousel shown and picspos 3, position 5 gives 5 - 2 - 1 = 2.
                if (carouselIsShow) {
                    position = picsisshow.equals("1") ? (((position >= picspos) && (position != picspos)) ? (position - 2 - 1)
                            : position - 2)
                            : position - 2;
                } else {
                    position = picsisshow.equals("1") ? (((position >= picspos) && (position != picspos)) ? (position - 1 - 1)
                            : position - 1)
                            : position - 1;
                }
                return position;
            }
        });

        // BOTH turns on pull-down refresh and pull-up loading. getProductListData later limits
        // this to pull-down only.
        carHomeListAdapter = new CarHomeListAdapter(getActivity());
        mPullToRefreshListView.setAdapter(carHomeListAdapter);
        mPullToRefreshListView.setMode(Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);

    }

    /*
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull while a request is pending only ends the animation. Otherwise the page resets to
        // 0 and the first page is requested again.
        if (isIdel) {
            newsPageNumCur = 0;
            if (StringUtils.isEmpty(listtype)) {
                mPullToRefreshListView.onRefreshComplete();
            } else if (listtype.equals("sychannel")) {
                // On page 0 this requests count 10 with second argument 0, the same request
                // loadDatas makes first.
                http.searchResult(homeNewsListUrl + NEWS_PAGE_SIZE * (newsPageNumCur + 1), newsPageNumCur
                        * NEWS_PAGE_SIZE);
            } else if (listtype.equals("srp")) {
                if (WIDGET_INFORMATION.equals(widgettype)) {
                    http.searchResult(homeNewsListUrl + NEWS_PAGE_SIZE * (newsPageNumCur + 1), newsPageNumCur
                            * NEWS_PAGE_SIZE);
                } else if (WIDGET_PDSHOW.equals(widgettype)) { // 产品橱窗
                    // The product window is not paged, so a refresh reloads the whole product
                    // list.
                    getProductListData();
                }
            }
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /*
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up needs both the idle flag and hasMore. Otherwise the animation is ended at once.
        if (isIdel && hasMore) {
            if (StringUtils.isEmpty(listtype)) {
                mPullToRefreshListView.onRefreshComplete();
            } else if (listtype.equals("sychannel")) {
                // Channel lists ask for the cumulative count. For example, after 2 pages it
                // requests 30 items, and getListSuccess keeps only the items from index 20 onward.
                http.searchResult(homeNewsListUrl + NEWS_PAGE_SIZE * (newsPageNumCur + 1), 0);
            } else if (listtype.equals("srp")) {
                // Search lists ask for a fixed count of 10, and the page offset is the second
                // argument.
                http.searchResult(homeNewsListUrl + NEWS_PAGE_SIZE, newsPageNumCur * NEWS_PAGE_SIZE);
            }
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /*
     * 列表项点击事件
     */
    private void newsClick(int position, List<SearchResultItem> adapterList) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ReadabilityActivity.class);
        Bundle b = new Bundle();
        // Removes the leading rows: 2 with the carousel header, 1 without. For example, a tap at
        // position 2 with the carousel shown gives index 0.
        if (carouselIsShow) {
            position = position - 2;
        } else {
            position = position - 1;
        }
        intent.putExtra("position", position);
        if (picsisshow.equals("1")) {
            // Tells the reader that the list contains an interest row, whose index is sent below
            // as carPos.
            intent.putExtra("isCar", true);
        }
        if (listtype.equals("srp")) {
            intent.putExtra("srp", srp);
            // Each item is stamped with the srp keyword and id before the list is handed to the
            // reader.
            for (SearchResultItem ite : adapterList) {
                ite.keyword_$eq(srp);
                ite.srpId_$eq(srpid);
            }
        }
        intent.putExtra("carPos", picspos - 1);
        intent.putExtras(b);
        // The list goes through IntentCacheHelper rather than through the intent's extras. The
        // reader's answer comes back in onActivityResult.
        IntentCacheHelper.getInstance(List.class).setObject(adapterList);
        IntentCacheHelper.getInstance(List.class).setListFlag(true);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * 购车首页列表请求；
     */
    public void loadDatas() {
        // Runs only when idle and then marks a request as pending. That flag is cleared only by
        // getListSuccess or carouSuccess.
        if (isIdel) {
            isIdel = false;
            if (!StringUtils.isEmpty(listtype)) {
                if (listtype.equals("sychannel")) {
                    // Channel lists use data type 0. Their URL ends in "count=" so that page sizes
                    // can be appended.
                    homeNewsListUrl = "http://api.news-portal.example/d3api2/webdata/channel.groovy?lastId=0&category="
                            + category + "&count=";
                    carHomeListAdapter.setDataType(0);
                } else if (listtype.equals("srp")) {
                    if (WIDGET_INFORMATION.equals(widgettype)) {
                        // Search-information lists use data type 1 and send the srp keyword, srp
                        // id and md5 from the configuration.
                        homeNewsListUrl = UrlConfig.searchResult + "?keyword=" + srp + "&srpId=" + srpid + "&md5="
                                + md5 + "&count=";
                        carHomeListAdapter.setDataType(1);
                    } else if (WIDGET_PDSHOW.equals(widgettype)) { // 产品橱窗
                        getProductListData();
                        // The product window uses its own POST request and callback, so the paged
                        // search request below is skipped.
                        return;
                    }
                }
                // The first request asks for count 10 with second argument 0.
                http.searchResult(homeNewsListUrl + NEWS_PAGE_SIZE, 0);
            }
        }
    }

    private void getProductListData() {
        carHomeListAdapter.setDataType(1);
        // Products arrive as a single list, so pull-up loading is turned off.
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
        try {
            List<NameValuePair> valuepairs = new ArrayList<NameValuePair>();
            valuepairs.add(new BasicNameValuePair("md5", md5));
            valuepairs.add(new BasicNameValuePair("sign", TradeUrlConfig.SIGN));
            // The form-encoded body carries md5 and the configured sign. AQuery uses the "%entity"
            // parameter as the raw request body.
            HttpEntity sentity = new UrlEncodedFormEntity(valuepairs, HTTP.UTF_8);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("%entity", sentity);
            // The callback is named by the string "carouSuccess", so that method must keep its
            // name and parameters.
            AQueryHelper.loadOrHistoryData(mAquery, TradeUrlConfig.HOST_HOME_CAROUSEL, params, this, "carouSuccess",
                    true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void carouSuccess(String url, File file, AjaxStatus status) {
        if (status.getCode() == HttpStatus.SC_OK) {
            String json = TradeFileUtils.readDataFromFile(file);
            JSONObject jsonobj;
            try {
                jsonobj = new JSONObject(json);
                // The HTTP status alone is not enough: the body's own "code" must be 200. Any
                // other code ends the refresh and clears the busy flag without touching the list.
                int code = jsonobj.getInt("code");
                if (code != 200) {
                    mPullToRefreshListView.onRefreshComplete();
                    isIdel = true;
                } else {
                    // The product window replaces its contents on each load and does not append.
                    carHomeListAdapter.getDatas().clear();
                    JSONArray jsonarray = jsonobj.getJSONArray("list");
                    // The same array is parsed twice, into ads for clicks and into display rows,
                    // in the same order. This keeps circleAdList aligned with the rows before the
                    // interest row.
                    genCarouselAdItems(jsonarray);
                    genSearchResultItems(jsonarray);
                    carHomeListAdapter.getDatas().addAll(searchLists);
                    initInterestCicle();
                    carHomeListAdapter.notifyDataSetChanged();

                    mPullToRefreshListView.onRefreshComplete();
                    isIdel = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void genCarouselAdItems(JSONArray jsonarray) throws JSONException {
        circleAdList.clear();
        for (int i = 0; i < jsonarray.length(); i++) {
            // Every entry is appended, so circleAdList always has as many items as the array has
            // entries.
            CarouselAdItem carouselAdItem = CarouselAdItem.newInstanceWithStr(jsonarray.getJSONObject(i));
            circleAdList.add(carouselAdItem);
        }
    }

    private void genSearchResultItems(JSONArray jsonarray) throws JSONException {
        searchLists.clear();
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobjitem = jsonarray.getJSONObject(i);
            // Each entry needs picurl, title and desc. A missing key throws and stops the whole
            // parse.
            String picurl = jsonobjitem.getString("picurl");
            String title = jsonobjitem.getString("title");
            String desc = jsonobjitem.getString("desc");

            SearchResultItem searchResultItem = new SearchResultItem();
            searchResultItem.title_$eq(title);
            searchResultItem.description_$eq(desc);
            // The single product picture becomes a one-element image list.
            ArrayList<String> imgeUrlList = new ArrayList<String>();
            imgeUrlList.add(picurl);
            searchResultItem.image_$eq(imgeUrlList);
            searchLists.add(searchResultItem);
        }
    }

    /**
     * 在产品橱窗列表中插入兴趣圈项
     */
    private void initInterestCicle() {
        SearchResultItem searchResultItem = new SearchResultItem();
        // The interest row is an ordinary SearchResultItem that carries the interest list and
        // column ratios for the adapter.
        searchResultItem.mInterestList = mInterestList;
        searchResultItem.acolumnratioArray = acolumnratioArray;
        if ((mInterestList != null)) {
            if (picsisshow.equals("1")) {
                // Inserted at index picspos - 1, or appended when picspos is past the end. For
                // example, with 6 products, picspos 3 gives index 2 and picspos 9 appends.
                if (picspos > carHomeListAdapter.getDatas().size()) {
                    carHomeListAdapter.getDatas().add(searchResultItem);
                } else {
                    carHomeListAdapter.getDatas().add(picspos - 1, searchResultItem);
                }
            }

        }
    }

    @Override
    public void searchResultSuccess(SearchResult searchResult, AjaxStatus as) {
        // Search results for both channel and search-information lists arrive here.
        getListSuccess(searchResult);
    }

    private void getListSuccess(SearchResult searchResult) {
        try {
            if (searchResult == null || searchResult.items() == null) {
                hasMore = false;
                pbHelper.showNoData();
            } else {

                // A non-null result ends the refresh and clears the busy flag even when it has no
                // items.
                mPullToRefreshListView.onRefreshComplete();
                isIdel = true;
                if (searchResult.items().size() > 0) {
                    // The first page replaces the list. The adapter is cleared and notified before
                    // the new items are added.
                    if (newsPageNumCur == 0) {
                        carHomeListAdapter.clearData();
                        carHomeListAdapter.notifyDataSetChanged();
                        carHomeListAdapter.getDatas().addAll(searchResult.items());
                        SearchResultItem searchResultItem = new SearchResultItem();
                        searchResultItem.mInterestList = mInterestList;
                        searchResultItem.acolumnratioArray = acolumnratioArray;
                        if ((mInterestList != null)) {
                            if (picsisshow.equals("1")) {
                                // Same insertion rule as initInterestCicle, but compared against
                                // the size of the returned page.
                                if (picspos > searchResult.items().size()) {
                                    carHomeListAdapter.getDatas().add(searchResultItem);
                                } else {
                                    carHomeListAdapter.getDatas().add(picspos - 1, searchResultItem);
                                }
                            }
                        }

                    } else {
                        if (listtype.equals("sychannel")) {
                            // Channel responses repeat the earlier pages because the request count
                            // is cumulative, so only the items from newsPageNumCur * 10 to the end
                            // are appended. For example, on page 2 of a 30-item response, items 20
                            // to 29 are appended.
                            carHomeListAdapter.getDatas().addAll(
                                    searchResult.items().subList(newsPageNumCur * NEWS_PAGE_SIZE,
                                            searchResult.items().size()));
                        } else {
                            // Search responses hold only the requested page, so every item is
                            // appended.
                            carHomeListAdapter.getDatas().addAll(searchResult.items());
                        }

                    }
                    carHomeListAdapter.notifyDataSetChanged();
                    hasMore = searchResult.hasMore();
                    if (searchResult.items().size() > 0) {
                        // The page counter moves forward only after a non-empty result, so an
                        // empty page repeats the same offset next time.
                        newsPageNumCur++;
                    }

                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reader returns result code 6 with a per-row read flag array.
        if (data != null && resultCode == 6) {
            int[] readPos = data.getIntArrayExtra("readPos");
            if (readPos != null && readPos.length > 0) {
                updateHasRead(readPos);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateHasRead(int[] hasRead) {
        List<SearchResultItem> datas = carHomeListAdapter.getDatas();
        boolean needNotiy = false;
        // Flags apply only when the array length equals the adapter size, including the interest
        // row. Index i marks row i, and a value of 1 marks it read.
        if (datas != null && datas.size() == hasRead.length) {
            for (int i = 0; i < hasRead.length; i++) {
                if (hasRead[i] == 1 && !datas.get(i).hasRead()) {
                    datas.get(i).hasRead_$eq(true);
                    needNotiy = true;
                }
            }
        }
        // The adapter is redrawn only when at least one row changed from unread to read.
        if (needNotiy) {
            carHomeListAdapter.notifyDataSetChanged();
        }

    }

    public void initCircle() {
        // Stays at -1 when there is no ratio string, so every item then gets ratio "0".
        int arrayCount = -1;
        if (interestListArray != null) {
            // A fresh list is made only when the array is present. Otherwise mInterestList keeps
            // its earlier value, which is null at first, and no row is inserted.
            mInterestList = new ArrayList<SoDuKuItem>();
            if (acolumnratio != null) {
                acolumnratioArray = acolumnratio.split(";");
                arrayCount = acolumnratioArray.length;
            }
            int count = 5;
            // At most 5 interest items are used.
            count = interestListArray.length() <= 5 ? interestListArray.length() : count;

            for (int i = 0; i < count; i++) {
                try {
                    SoDuKuItem s = SoDuKuItem.newInstanceWithStr(interestListArray.getJSONObject(i));
                    // The i-th ratio from the ";"-split string goes to item i, and items with no
                    // matching ratio get "0". For example, "1;2" with 4 items gives "1", "2", "0",
                    // "0".
                    if (arrayCount > i) {
                        s.acolumnratio = acolumnratioArray[i];
                    } else {
                        s.acolumnratio = "0";
                    }
                    mInterestList.add(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getTopBarUrl() {
        String url = "";
        try {
            // The keyword is URL-encoded as UTF-8 and appended to TOP_NAV. If encoding fails, the
            // empty string is returned.
            url = TradeUrlConfig.TOP_NAV + "kw=" + URLEncoder.encode(TradeUrlConfig.KW, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

}
