/*
 * Shows a paged, pull-to-refresh list of industry news, either for a source id or for a search
 * keyword read from the host activity's intent. initFromCache resets paging and builds a request
 * URL, then hands it to AQueryHelper with this fragment as the ILoadData callback.
 * onloadOrHistoryDataCallback matches the returned URL against infoUrl or searchUrl, parses the
 * cached JSON file and appends the items to the adapter. The isIdel flag stops overlapping
 * non-search requests, while pageIndex and hasMore decide what the next pull-up fetches. A
 * response for the category URL instead fills menuAdapter with the children of each top-level
 * category.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.NewsListActivity;
import com.veldania.souyue.trade.activity.ShareNewsDetailActivity;
import com.veldania.souyue.trade.adapter.NewsAdapter;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.model.NewsCenter;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.ViewHolder;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业资讯 箱
 */
@SuppressLint("ValidFragment")
public class TradeNewsFragment extends PullToRefreshListFragment implements
        ILoadData {
    public static final String TAG = "TradeNewsFragment";
    /**
     * Becomes false when a non-search list request is sent and true again when any list response
     * arrives; non-search loads only proceed while it is true.
     */
    private boolean isIdel = false;
    /**
     * Whether a pull-up may fetch another page; recomputed after each parsed response.
     */
    private boolean hasMore = true;
    private NewsAdapter mAdapter;
    /**
     * Page number for the next request: reset to 1 on refresh or retry, and advanced only after a
     * non-empty page is parsed.
     */
    private int pageIndex;
    private int totalnum = 0;
    private AQuery aquery;
    private String src = "";
    /**
     * The last list and search URLs sent; the callback compares incoming URLs against them, so
     * responses for any other URL skip the list branch.
     */
    private String infoUrl;
    private String searchUrl;
    /**
     * 栏目id
     */
    private int cateId = 0;
    /**
     * 普通类型
     */
    public static final int TYPE_DEFAULT = -1;
    /**
     * 搜索类型
     */
    public static final int TYPE_SEARCH = 1;


    private String key = "";
    /**
     * Chosen from the intent extra "NewsListActivity"; TYPE_SEARCH makes every load use the
     * keyword URL instead of the paged source URL.
     */
    private int type = TYPE_DEFAULT;
    private View footer_parent;
    private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();

    public static TradeNewsFragment newInstance(Bundle b) {
        TradeNewsFragment f = new TradeNewsFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        aquery = new AQuery(getActivity());
        // Intent extras win; src falls back to the argument "FLAG" and then to "", so src is never
        // null after this block.
        type = getActivity().getIntent().getIntExtra("NewsListActivity",
                TYPE_DEFAULT);
        key = getActivity().getIntent().getStringExtra("TITLE");
        src = getActivity().getIntent().getStringExtra("FLAG"); // 行业id
        cateId = getActivity().getIntent().getIntExtra(
                "cateIdTag", 0);
        if (TextUtils.isEmpty(src)) {
            src = getArguments() != null ? getArguments().getString(
                    "FLAG") : "";
            if (TextUtils.isEmpty(src))
                src = "";
        }
        // Inflated against the list without attaching, so the list supplies its layout params; the
        // footer starts hidden.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.load_more,
                mPullToRefreshListView.getRefreshableView(), false);
        footer_parent = footer.findViewById(R.id.load_more_parent);
        footer_parent.setVisibility(View.GONE);
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);
        // Runs last because loading needs aquery, the adapter's list view and the footer set up
        // first.
        initFromCache();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the intent's "FLAG" extra, not the src field, so a value applied through
        // setOrUpdateSrc is not what gets saved.
        outState.putString("FLAG", getActivity().getIntent()
                .getStringExtra("FLAG"));
        super.onSaveInstanceState(outState);
    }

    /**
     * isIdel must be true before the paged load, otherwise loadOrHistoryData(int, boolean) sends
     * nothing.
     */
    private void initFromCache() {
        pageIndex = 1;
        hasMore = true;
        isIdel = true;
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        mAdapter = new NewsAdapter(getActivity());
        mPullToRefreshListView.setAdapter(mAdapter);

        if (type == TYPE_SEARCH) {
            loadOrHistoryData(key);
        } else {
            loadOrHistoryData(pageIndex, false);
        }
    }

    /**
     * Source id goes under "sid" when hosted by NewsListActivity, otherwise under "src"; a
     * positive cateId then overwrites "src". Example: another host, src "12", cateId 5, page 2
     * gives src=5 and p=2.
     */
    private void loadOrHistoryData(int page, boolean force) {
        if (isIdel) {
            // The full loading view is shown only for an empty list, so paging does not cover
            // items already shown.
            if (mAdapter.getCount() <= 0) {
                loadingHelp.onLoading();
            }
            isIdel = false;
            Map<String, String> params = new HashMap<String, String>();
            if (getActivity() instanceof NewsListActivity) {
                params.put("sid", src);
            } else {
                params.put("src", src);
            }
            params.put("p", "" + page);
            if (cateId > 0) {
                params.put("src", String.valueOf(cateId));
            }
            infoUrl = TradeUrlConfig.buildUrl(TradeUrlConfig.INFOS_URL, params);

            // force is true only when called from pull-down refresh.
            AQueryHelper.loadOrHistoryData(aquery, infoUrl, this, force);
        }

    }

    @Override
    public void loadOrHistoryData() {

    }

    /**
     * Keyword search: the key is URL-encoded and pageIndex is appended as "&p="; this path neither
     * checks nor clears isIdel.
     */
    private void loadOrHistoryData(String key) {
        if (mAdapter.getCount() <= 0) {
            loadingHelp.onLoading();
        }
        searchUrl = TradeUrlConfig.SEARCH_INQUIRY + Uri.encode(key) + "&p=" + pageIndex;
        AQueryHelper.loadOrHistoryData(aquery, searchUrl, this, false);
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {

        if (url.equals(TradeUrlConfig.CATEGORY_URL)) {
            if (status.getCode() != HttpURLConnection.HTTP_OK) {
                loadingHelp.onError();
            } else {
                loadingHelp.dismiss();
                try {
                    String cate = TradeFileUtils.readDataFromFile(cacheFile);
                    JSONArray jsonArray = new JSONArray(cate);
                    cates.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject cateObj = jsonArray.getJSONObject(i);
                        LeftMenuCate category = LeftMenuCate.newInstanceWithStr(cateObj);
                        // Only the children of each top-level category go into cates; the
                        // top-level entries themselves are not added.
                        if (category.getChild() != null) {
                            cates.addAll(category.getChild());
                        }
                    }

                    menuAdapter.setData(cates, null);
                    menuAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // On malformed category JSON the menu falls back to setAll.
                    menuAdapter.setAll();
                    menuAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        }

        // The refresh indicator is closed, both pull directions are restored and isIdel reset
        // before the status is checked, so a failed load can still be retried.
        if (url.equals(infoUrl) || url.equals(searchUrl)) {
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            isIdel = true;
            if (status.getCode() != HttpURLConnection.HTTP_OK) {
                loadingHelp.onError();

            } else {
                loadingHelp.dismiss();
                try {
                    String dataStr = TradeFileUtils
                            .readDataFromFile(cacheFile);
                    JSONObject root = new JSONObject(dataStr);
                    // "ttl" is read as a string and parsed with Integer.parseInt; a non-numeric
                    // value throws NumberFormatException, which the JSONException handler does not
                    // catch.
                    totalnum = Integer.parseInt(root.getString("ttl"));
                    if (totalnum == 0) {
                        hasMore = false;
                        loadingHelp.showOtherTipNoProgress(R.string.no_news);
                    } else {

                        JSONArray jsonArray = root.getJSONArray("info"); // 行业新闻列表
                        ArrayList<NewsCenter> datas = new ArrayList<NewsCenter>();
                        int len = jsonArray.length();

                        for (int index = 0; index < len; index++) {
                            JSONObject info_json = jsonArray
                                    .getJSONObject(index);

                            NewsCenter newsCenter = NewsCenter
                                    .newInstance(info_json);
                            datas.add(newsCenter);
                        }
                        // hasMore defaults to false and becomes true only when totalnum is at
                        // least PAGE_SIZE and exceeds the items held. Example: ttl 45 with 20
                        // items after page 1 gives true if PAGE_SIZE is 45 or less.
                        hasMore = false;
                        if (datas.size() > 0) {
                            // Old items are cleared only once page 1 has arrived with data, so a
                            // refresh keeps the previous list visible until it is replaced.
                            if (pageIndex == 1) {
                                mAdapter.clearData();
                            }
                            pageIndex++;
                        }

                        mAdapter.addToEnd(datas);
                        if (totalnum >= TradeUrlConfig.PAGE_SIZE) {
                            if (totalnum > mAdapter.getCount()) {
                                hasMore = true;
                            }
                            else
                                hasMore = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The status here is already 200, so the outcome depends on totalnum; if
                    // parsing failed before "ttl" was read, totalnum still holds the previous
                    // response's value.
                    if (status.getCode() == HttpURLConnection.HTTP_OK
                            && totalnum == 0) {
                        hasMore = false;
                        loadingHelp.showOtherTipNoProgress(R.string.no_news);
                    } else {
                        loadingHelp.onError();
                    }
                }
            }
        }
    }

    /**
     * Retry from the error view restarts at page 1 without force and without clearing the adapter.
     */
    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        pageIndex = 1;
        if (type == TYPE_SEARCH) {
            loadOrHistoryData(key);
        } else {
            loadOrHistoryData(pageIndex, false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down while a request is in flight just closes the indicator.
        if (!isIdel) {
            mPullToRefreshListView.onRefreshComplete();
        } else {
            pageIndex = 1;
            if (type == TYPE_SEARCH) {
                loadOrHistoryData(key);
            } else {
                loadOrHistoryData(pageIndex, true);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The idle and hasMore check applies to both modes; search reuses the current pageIndex in
        // its URL.
        if (isIdel && hasMore) {
            if (type == TYPE_SEARCH) {
                loadOrHistoryData(key);
            } else {
                loadOrHistoryData(pageIndex, false);
            }
        } else {
            mPullToRefreshListView.onRefreshComplete();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows whose tag is not a ViewHolder carrying an id are ignored.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null != holder && null != holder.id) {
            Intent intent = new Intent(getActivity(),
                    ShareNewsDetailActivity.class);
            intent.putExtra("id", holder.id);
            IntentHelper.startActivityWithAnim(getActivity(), intent);
        }
    }

    /**
     * 更新src并重新加载数据
     */
    public void setOrUpdateSrc(String src) {
        // A null or empty src becomes "" and the list is rebuilt from page 1.
        this.src = TextUtils.isEmpty(src) ? "" : src;
        loadingHelp.onLoading(); // 刷新界面
        initFromCache();
    }
}
