/*
 * Shows a paged, pull-to-refresh grid of supply products for a category id, or for a search
 * keyword, both read from the host activity's intent. initFromCache picks the column count from a
 * resource and TradeUrlConfig flags, installs a fresh adapter and starts the first load through
 * AQueryHelper with this fragment as callback. onloadOrHistoryDataCallback recognises responses by
 * comparing URLs with prodUrl or searchUrl, reads "totalnum" and "products" from the cached file
 * and appends the items. isIdel stops overlapping paged requests, and pageIndex, hasMore and the
 * pull mode control further paging. A response for the product category URL fills menuAdapter with
 * the "cates" entries.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.adapter.SupplyAdapter;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.model.ProductCenter;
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

@SuppressLint("ValidFragment")
public class TradeSupplyFragment extends PullToRefreshGridViewFragment implements ILoadData {
    public static final String TAG = "TradeSupplyFragment";
    /**
     * 普通类型
     */
    public static final int TYPE_DEFAULT = -1;
    /**
     * 首页
     */
    public static final int TYPE_INDEX = 0;
    /**
     * 搜索类型
     */
    public static final int TYPE_SEARCH = 1;

    /**
     * Starts false and is set true by initFromCache; the paged load sends nothing while it is
     * false.
     */
    private boolean isIdel;
    private boolean hasMore;
    private SupplyAdapter mAdapter;
    private int pageIndex;
    private int totalnum;
    private AQuery aquery;
    /**
     * Last URLs sent; only responses matching one of them update the grid.
     */
    private String prodUrl;
    private String searchUrl;
    private int type = TYPE_DEFAULT;
    /**
     * Category id; sent as "cid" or "ptids" depending on TradeUrlConfig.isHomeSuperA.
     */
    private String cid = "";
    private String key = "";


    public static TradeSupplyFragment newInstance(Bundle b) {
        TradeSupplyFragment f = new TradeSupplyFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        aquery = new AQuery(getActivity());
        // Intent extras first; cid falls back to the argument "CID" and then to "", so it is
        // non-null afterwards.
        cid = getActivity().getIntent().getStringExtra("CID");
        key = getActivity().getIntent().getStringExtra("TITLE");
        type = getActivity().getIntent().getIntExtra(
                "ProductsListActivity", TYPE_DEFAULT);
        if (TextUtils.isEmpty(cid)) {
            cid = getArguments() != null ? getArguments().getString(
                    "CID") : "";
            if (TextUtils.isEmpty(cid))
                cid = "";
        }
        initFromCache();
    }

    private void initFromCache() {
        pageIndex = 1;
        hasMore = true;
        isIdel = true;
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        // A resource value of 2 gives 3 columns when (isTmp1 or isDefaultTmp) and isHomeSuperA
        // hold, else 2; any other resource value gives 3. Integer.valueOf throws if the resource
        // is not numeric.
        if (Integer.valueOf(getString(R.string.supply_grid_numColumns)) == 2)
            if ((TradeUrlConfig.isTmp1() || TradeUrlConfig.isDefaultTmp())
                    && TradeUrlConfig.isHomeSuperA()) {
                this.setGridColumnNum(3);
            } else
                this.setGridColumnNum(2);
        else this.setGridColumnNum(3);
        mAdapter = new SupplyAdapter(getActivity());
        mPullToRefreshGridView.setAdapter(mAdapter);
        if (type == TYPE_SEARCH) {
            loadOrHistoryData(key);
        } else {
            loadOrHistoryData(pageIndex, false);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the intent's "CID" extra rather than the cid field.
        outState.putString("CID", getActivity().getIntent()
                .getStringExtra("CID"));
        super.onSaveInstanceState(outState);
    }

    /**
     * 搜索供应产品
     */
    private void loadOrHistoryData(String key) {
        if (mAdapter.getCount() <= 0) {
            loadingHelp.onLoading();
        }
        // The search URL is SEARCH_PRODUCT plus the encoded keyword, with no page number.
        searchUrl = TradeUrlConfig.SEARCH_PRODUCT + Uri.encode(key);
        AQueryHelper.loadOrHistoryData(aquery, searchUrl, this, false);
    }

    private void loadOrHistoryData(int page, boolean force) {
        if (isIdel) {
            if (mAdapter.getCount() <= 0) {
                loadingHelp.onLoading();
            }
            isIdel = false;
            Map<String, String> params = new HashMap<String, String>();
            // Page number, a fixed "hy" of 1, page size and IGID are always sent; the keyword goes
            // in "qw" even in the default mode.
            params.put("pnum", "" + page);
            params.put("hy", "1");
            params.put("psize", String
                    .valueOf(TradeUrlConfig.PRODUCT_PAGE_SIZE));
            params.put("ig", TradeUrlConfig.IGID);
            if(TradeUrlConfig.isHomeSuperA())
                params.put("cid", cid);
            else
                params.put("ptids", cid);
            params.put("qw", key); //产品搜索内容
            prodUrl = TradeUrlConfig.buildUrl(
                    TradeUrlConfig.PRODUCTS_URL, params);
            AQueryHelper.loadOrHistoryData(aquery, prodUrl, this, force);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null != holder && null != holder.id) {
            Intent i = new Intent(getActivity(), SupplyDetailActivity.class);
            i.putExtra("id", holder.id);
            IntentHelper.startActivityWithAnim(getActivity(), i);
        }

    }

    @Override
    public void loadOrHistoryData() {

    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile,
                                            AjaxStatus status) {

        // The constant is compared first, so a null url does not throw here.
        if (TradeUrlConfig.CATEGORY_PROD_URL.equals(url)) {
            if (status.getCode() != HttpURLConnection.HTTP_OK) {
                loadingHelp.onError();
            } else {
                loadingHelp.dismiss();
                try {
                    String prod = TradeFileUtils.readDataFromFile(cacheFile);
                    JSONObject jsonObject = new JSONObject(prod);
                    // Each entry of "cates" is added as is, without flattening children.
                    JSONArray jsonArray = jsonObject.getJSONArray("cates");

                    List<LeftMenuCate> prodCate = new ArrayList<LeftMenuCate>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject cateObj = jsonArray.getJSONObject(i);
                        LeftMenuCate category = LeftMenuCate
                                .newInstanceWithStr(cateObj);
                        prodCate.add(category);
                    }
                    menuAdapter.setData(prodCate, null);
                    menuAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (url.equals(prodUrl) || url.equals(searchUrl)) {

            mPullToRefreshGridView.onRefreshComplete();
            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

            isIdel = true;
            if (status.getCode() != HttpURLConnection.HTTP_OK) {
                // On HTTP failure the error view appears only for an empty grid, so a failed later
                // page keeps loaded items visible.
                if (mAdapter.getCount() <= 0) {
                    loadingHelp.onError();
                }
            } else {
                loadingHelp.dismiss();
                try {
                    String dataStr = TradeFileUtils
                            .readDataFromFile(cacheFile);
                    JSONObject root = new JSONObject(dataStr);

                    // A response without "totalnum" is treated as an empty result.
                    if (root.has("totalnum")) {
                        totalnum = Integer.parseInt(root.getString("totalnum"));

                        if (totalnum == 0) {
                            hasMore = false;
                            loadingHelp.showOtherTipNoProgress(R.string.no_products);
                        } else {

                            JSONArray jsonArray = root
                                    .getJSONArray("products");
                            ArrayList<ProductCenter> datas = new ArrayList<ProductCenter>();
                            int len = jsonArray.length();
                            for (int index = 0; index < len; index++) {
                                ProductCenter product = ProductCenter
                                        .newInstanceWithStr(jsonArray
                                                .getJSONObject(index));
                                datas.add(product);
                            }
                            hasMore = false;
                            if (datas.size() > 0) {
                                // Page 1 clears old products only after new data arrived, so a
                                // refresh keeps the previous grid until it is replaced.
                                if (pageIndex == 1) {
                                    mAdapter.clearData();
                                }
                                pageIndex++;
                            }
                            mAdapter.addToEnd(datas);
                            // More pages exist only when totalnum is at least SUPPLY_PAGE_SIZE and
                            // exceeds the items held; otherwise pull-up is switched off until the
                            // next response restores BOTH. Example: totalnum 30 with 30 items
                            // gives pull-down only.
                            if (totalnum >= TradeUrlConfig.SUPPLY_PAGE_SIZE
                                    && totalnum > mAdapter.getCount())
                                hasMore = true;
                            else
                                mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }
                    } else {
                        hasMore = false;
                        loadingHelp.showOtherTipNoProgress(R.string.no_products);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The status is already 200 here, so totalnum decides between the no-products
                    // tip and the error view; it may still hold the previous response's count.
                    if (status.getCode() == HttpURLConnection.HTTP_OK
                            && totalnum == 0) {
                        hasMore = false;
                        loadingHelp.showOtherTipNoProgress(R.string.no_products);
                    } else {
                        loadingHelp.onError();
                    }
                }
            }
        }

    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        // Clearing first empties the grid so the loading view shows; the reload is forced.
        mAdapter.clearData();
        pageIndex = 1;
        if (type == TYPE_SEARCH) {
            loadOrHistoryData(key);
        } else {
            loadOrHistoryData(pageIndex, true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // A pull-down during an outstanding request only closes the indicator.
        if (!isIdel) {
            mPullToRefreshGridView.onRefreshComplete();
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
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Both branches request the paged product list, so in search mode a pull-up fetches the
        // list URL with "qw" set to the keyword.
        if (isIdel && hasMore) {
            if (type == TYPE_SEARCH) {
                loadOrHistoryData(pageIndex, false);
            } else {
                loadOrHistoryData(pageIndex, false);
            }
        } else {
            mPullToRefreshGridView.onRefreshComplete();
        }
    }
}
