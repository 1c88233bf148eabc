/*
 * Shows the current user's inquiry messages in a pull-to-refresh list, fetched from the server one
 * page at a time. Each resume resets paging and the adapter, looks up the uid from stored
 * preferences (reading again after 1.5 s if it is absent), and requests page 1 through
 * AQueryHelper. The response arrives in onloadOrHistoryDataCallback, which reads the cached file,
 * parses the JSON, appends messages and decides whether more pages exist. The isIdel flag is
 * shared by the initial load, pull-down, pull-up and error-retry paths, so only one request is in
 * flight at a time.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.InquiryDetailActivity;
import com.veldania.souyue.trade.adapter.InquiryAdapter;
import com.veldania.souyue.trade.model.InquiryMsg;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryForMeFragment extends OrgPullToRefreshListFragment
        implements ILoadData {

    private InquiryAdapter mAdapter;
    private AQuery aquery;
    private View footer_parent;
    /**
     * Next page number to request; reset to 1 on resume, refresh and retry, and advanced only
     * after a page returns at least one message.
     */
    private int pageIndex;
    /**
     * Gates pull-up loading; recomputed after every successful page.
     */
    private boolean hasMore;
    /**
     * True while no request is outstanding: cleared in loadOrHistoryData and set again at the
     * start of the callback.
     */
    private boolean isIdel;
    /**
     * Server-reported total from "lmsgtotal"; it is kept across responses and also read in the
     * JSON error path.
     */
    private int totalnum;
    private String uid;
    String inquiryUrl = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TradeUrlConfig.isLogin()) {
        }

        aquery = new AQuery(getActivity());
        // Inflated against the list for its layout params but not attached, because addFooterView
        // attaches it.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.load_more, mPullToRefreshListView.getRefreshableView(), false);
        footer_parent = footer.findViewById(R.id.load_more_parent);
        footer_parent.setVisibility(View.GONE);
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);

    }

    @Override
    public void onResume() {
        super.onResume();
        initFromCache();
    }

    /**
     * A fresh adapter replaces the old one, so every resume starts from an empty list at page 1.
     */
    private void initFromCache() {
        pageIndex = 1;
        hasMore = true;
        isIdel = true;
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        mAdapter = new InquiryAdapter(getActivity());
        mPullToRefreshListView.setAdapter(mAdapter);

        final String souyueid = String.valueOf(SYUserManager.getInstance().getUser().userId());
        uid = TradeSharedPreferences.getInstance().getVsuid(souyueid);
        if(uid != null){
            loadOrHistoryData(pageIndex, false);
        }else{
            // If no uid is stored yet, reads it once more after 1500 ms and loads even if that
            // lookup is still null; the callback then shows the error state when the response
            // carries lmsgtotal.
            Handler mHandler= new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uid = TradeSharedPreferences.getInstance().getVsuid(souyueid);
                    loadOrHistoryData(pageIndex,false);
                }
            },1500);
        }
    }

    /**
     * Calls made while a request is outstanding are dropped. Pull-down and error retry pass force
     * true, while the initial load and pull-up pass false.
     */
    private void loadOrHistoryData(int page, boolean force) {
        if (isIdel) {
            // The loading overlay appears only when the list is empty, so rows already shown stay
            // visible during paging and refresh.
            if (mAdapter.getCount() <= 0) {
                loadingHelp.onLoading();
            }
            isIdel = false;

            inquiryUrl = String.format(TradeUrlConfig.INQUIRY_LIST, uid);
            // The page number is appended directly, e.g. page 2 gives inquiryUrl + "2".
            String url = inquiryUrl + page;
            AQueryHelper.loadOrHistoryData(aquery, url, this, force);
        }
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
        // The refresh is ended and the flag reset before parsing, so a failed parse still allows
        // the next request.
        mPullToRefreshListView.onRefreshComplete();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        isIdel = true;
        if (status.getCode() != 200) {
            // On an HTTP failure, rows already shown are kept and the error view appears only over
            // an empty list.
            if (mAdapter.getCount() <= 0) {
                loadingHelp.onError();
            }
        } else {
            loadingHelp.dismiss();
            try {
                String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject root = new JSONObject(dataStr);
                // A body code other than 200 is thrown as a JSONException so it shares the catch
                // path below.
                if (root.getInt("code") == 200) {
                    if (root.has("lmsgtotal")) {
                        if (uid == null) {
                            loadingHelp.onError();
                        } else {
                            totalnum = Integer.parseInt(root.getString("lmsgtotal"));
                            if (totalnum == 0) {
                                hasMore = false;
                                loadingHelp.showOtherTipNoProgress(R.string.no_inquiry);
                                footer_parent.setVisibility(View.GONE);
                            } else {
                                JSONArray jsonArray = root.getJSONArray("lmsglist");
                                ArrayList<InquiryMsg> datas = new ArrayList<InquiryMsg>();

                                JSONObject info_json = null;
                                int len = jsonArray.length();
                                if (len > 0) {
                                    for (int index = 0; index < len; index++) {
                                        info_json = jsonArray.getJSONObject(index);
                                        InquiryMsg img = InquiryMsg.newInstanceWithStr(info_json);
                                        datas.add(img);
                                    }
                                }

                                // hasMore becomes true again only if the total is at least
                                // PAGE_SIZE and exceeds the rows shown. For example, a total of 25
                                // with 20 rows shown (and PAGE_SIZE ≤ 25) keeps paging; after 25
                                // rows it stops.
                                hasMore = false;
                                if (datas.size() > 0) {
                                    // On page 1 the old rows are cleared so a refresh replaces
                                    // them. pageIndex stays put when a page is empty, so the same
                                    // page is requested next time.
                                    if (pageIndex == 1) {
                                        mAdapter.clearData();
                                    }
                                    pageIndex++;
                                }
                                mAdapter.addToEnd(datas);
                                if (totalnum >= TradeUrlConfig.PAGE_SIZE) {
                                    if (totalnum > mAdapter.getCount()) {
                                        hasMore = true;
                                        footer_parent.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        // A response without lmsgtotal is treated as having no inquiries.
                        hasMore = false;
                        loadingHelp.showOtherTipNoProgress(R.string.no_inquiry);
                        footer_parent.setVisibility(View.GONE);
                    }
                } else {
                    throw new JSONException("code 不是200");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure counts as "no inquiries" only when HTTP succeeded and no nonzero
                // total has been recorded; otherwise it shows the error view.
                if (status.getCode() == 200 && totalnum == 0) {
                    hasMore = false;
                    loadingHelp.showOtherTipNoProgress(R.string.no_inquiry);
                    footer_parent.setVisibility(View.GONE);
                } else {
                    loadingHelp.onError();
                }
            }
        }
    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        // A retry always restarts from page 1.
        pageIndex = 1;
        loadOrHistoryData(pageIndex, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down during a request only stops the refresh animation.
        if (!isIdel) {
            mPullToRefreshListView.onRefreshComplete();
        } else {
            pageIndex = 1;
            loadOrHistoryData(pageIndex, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex already holds the next page, because the callback advanced it.
        if (isIdel && hasMore) {
            loadOrHistoryData(pageIndex, false);
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row ids come from the view holder the adapter stores as the tag. Rows without a holder
        // or formatMsgId are ignored.
        InquiryAdapter.ViewHolder holder = (InquiryAdapter.ViewHolder) view.getTag();
        if (holder != null && holder.formatMsgId != null) {
            Intent intent = new Intent(getActivity(), InquiryDetailActivity.class);
            intent.putExtra("START_TYPE", 2);
            intent.putExtra("id", holder.formatMsgId);
            intent.putExtra("SELECTED_ID", holder.receiverUid);
            intent.putExtra("IGID", holder.publishUid);
            IntentHelper.startActivityWithAnim(getActivity(), intent);
        }
    }

    @Override
    public void loadOrHistoryData() {
    }
}
