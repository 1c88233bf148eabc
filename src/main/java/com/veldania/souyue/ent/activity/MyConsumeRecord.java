/*
 * Shows the signed-in user's consume records as a paged list, PSIZE records per request, fetched
 * through HttpHelper.MyConsumeRecord. onCreate builds the views and then calls loadData for page
 * 1. Each successful page advances pno, and a page shorter than PSIZE sets loadAll and removes the
 * footer. Later pages come from loadNextPage, which runs when scrolling stops with the footer in
 * view or when the footer is tapped. A full-screen loading helper covers the first request and
 * retries it on tap. The comefrom flag adds extra steps to both back actions.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.MyConsumeRecordAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.MyConsumeRecordM;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.List;

import org.apache.http.Header;

/**
 * <p/>
 * 我的消费记录
 */
public class MyConsumeRecord extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView ent_myselfconsume;
    private MyConsumeRecordAdapter adapter;
    /**
     * Inflated without a parent; holds the load-more spinner, text and logo. It is removed once
     * everything is loaded, and loadNextPage adds it back if it is missing.
     */
    private View footerView;
    private RelativeLayout shop_search_loading;
    private ProgressBar pull_to_refresh_progress;
    private TextView pull_to_refresh_text;
    private ImageView shop_search_result_logo;
    /**
     * Overlay shown from initView until the first response; its retry calls loadData again.
     */
    private ProgressBarHelper progress;
    /**
     * Page number of the next request, starting at 1. It is incremented after every successful
     * response except an empty first page, so a failure or an empty first page leaves the same
     * page to be asked for again.
     */
    private int pno = 1;
    /**
     * Compared with pno to tell whether page 1 is still the one being loaded; nothing here changes
     * it.
     */
    private int isFirstNo = 1;
    /**
     * Position of the last visible row, footer included, updated by onScroll and read when
     * scrolling stops.
     */
    private int visibleLast;
    /**
     * Set once a page returns fewer than PSIZE records; after that, scrolling loads nothing and
     * loadNextPage only shows a toast. Nothing here resets it.
     */
    private boolean loadAll;
    /**
     * A page smaller than this is taken as the last one.
     */
    public static final int PSIZE = 10;
	/**
	 * Read from the launching intent and carried across recreation through the saved instance
	 * state; it decides whether the back actions start the fragment screen and set RESULT_OK.
	 */
	private boolean comefrom;
	private LinearLayout ll_no_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_my_consume);
        comefrom = getIntent().getBooleanExtra("comefrom", false);
        // initView must run first, because the response handlers use progress, adapter and the
        // footer views it creates.
        initView();
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("comefrom", comefrom);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the value saved under the same key, replacing the intent value that onCreate
        // read.
        comefrom = savedInstanceState.getBoolean("comefrom");
    }

    /**
     * Requests page pno for the current user; the handlers update pno, loadAll and the footer when
     * the response arrives.
     */
    private void loadData() {
        HttpHelper.MyConsumeRecord(SouyueAPIManager.getInstance().getUserInfo().userId(), pno, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, com.alibaba.fastjson.JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                // Hides the full-screen overlay if it is still up, as it is for the first request
                // or a retry of it.
                if (progress.isLoading) {
                    progress.goneLoading();
                }
                List<MyConsumeRecordM> myconsumerecord = JSONArray.parseArray(response.toString(), MyConsumeRecordM.class);
                boolean nodata = false;
                // An empty result counts as no data only on page 1; an empty later page goes
                // through the normal path and ends paging below.
                if (pno == 1) {
					if (myconsumerecord == null || myconsumerecord.size() == 0) {
						nodata = true;
						ll_no_coupon.setVisibility(View.VISIBLE);
					}
				}

                // A first page of 10 records sets pno to 2, gives the records to the adapter and
                // hides the footer's logo and spinner.
                if(!nodata){
                	ll_no_coupon.setVisibility(View.GONE);
                	pno++;
                	adapter.setData(myconsumerecord);
                	shop_search_result_logo.setVisibility(View.GONE);
                	pull_to_refresh_progress.setVisibility(View.GONE);
                }
				
                // pno stays 1 only when the first page was empty, so this matches that case and
                // turns the footer into a no-data message.
                if(pno == isFirstNo && nodata){
                	shop_search_result_logo.setVisibility(View.VISIBLE);
                	pull_to_refresh_progress.setVisibility(View.GONE);
                	pull_to_refresh_text.setText(R.string.ent_no_data);
                }
                // With 7 records, 7 < 10, so loadAll is set and the footer removed. With exactly
                // 10 records another page is still requested, and that page may come back empty.
                if (myconsumerecord.size() < PSIZE) {
                    loadAll = true;
                    ent_myselfconsume.removeFooterView(footerView);
                }
            }

            ;

            public void onFailure(Throwable e, com.alibaba.fastjson.JSONArray errorResponse) {
                super.onFailure(e, errorResponse);
                // A failed first load switches the overlay to its network-error state, whose retry
                // calls loadData.
                if (progress.isLoading) {
                    progress.showNetError();
                }
                // Before any page has loaded, the footer shows a reload-failed message. pno is
                // unchanged on failure, so the next attempt asks for the same page.
                if (pno == isFirstNo) {
                    shop_search_result_logo.setVisibility(View.VISIBLE);
                    pull_to_refresh_progress.setVisibility(View.GONE);
                    pull_to_refresh_text.setText(R.string.sub_reload_fail);
                }
            }

            ;
        });

    }

    private void initView() {
        ((TextView) findViewById(R.id.activity_bar_title)).setText(getString(R.string.ent_myconsume_record));
        footerView = getLayoutInflater().inflate(R.layout.ent_refresh_footer, null);

        ll_no_coupon = (LinearLayout)findViewById(R.id.ll_no_coupon);
        shop_search_loading = (RelativeLayout) footerView.findViewById(R.id.shop_search_loading);
        // Tapping the footer area is a manual way to request the next page, handled in onClick.
        shop_search_loading.setOnClickListener(this);
        pull_to_refresh_progress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        pull_to_refresh_text = (TextView) footerView.findViewById(R.id.pull_to_refresh_text);
        shop_search_result_logo = (ImageView) footerView.findViewById(R.id.shop_search_result_logo);

        ent_myselfconsume = (ListView) findViewById(R.id.ent_myselfconsume);
        ent_myselfconsume.setOnItemClickListener(this);
        // Added before setAdapter, which older ListView versions require for footers.
        ent_myselfconsume.addFooterView(footerView);
        ent_myselfconsume.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has stopped, more pages may exist, and the last
                // visible position equals the record count, which is the footer's position.
                // Example: with 10 records and rows 3 to 10 visible, 3 + 8 - 1 = 10 matches
                // getCount() of 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !loadAll
                        && visibleLast == adapter.getCount()) {
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                visibleLast = firstVisibleItem + visibleItemCount - 1;

                // Once everything is loaded, the value is pushed one past, so it no longer lines
                // up with the record count.
                if (loadAll) {
                    ++visibleLast;
                }
            }
        });
        adapter = new MyConsumeRecordAdapter(this);
        ent_myselfconsume.setAdapter(adapter);
        progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        progress
                .setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
                    @Override
                    public void clickRefresh() {
                        loadData();
                    }
                });
        // Shown before onCreate calls loadData, so the first response finds the overlay loading.
        progress.showLoading();
    }

    /**
     * Title-bar back: when comefrom is set, starts the fragment screen through UIHelper and
     * reports RESULT_OK before the normal back behaviour.
     */
    public void onBackPressClick(View v) {
		if (comefrom) {
			UIHelper.startIFragment(this);
			setResult(Activity.RESULT_OK);
		}
		onBackPressed();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back with comefrom: same steps as onBackPressClick, but it finishes directly
        // and returns true so the default back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK && comefrom){
        	UIHelper.startIFragment(this);
        	setResult(Activity.RESULT_OK);
        	finish();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyConsumeRecordM myconsumerecordm = (MyConsumeRecordM) adapter.getItem(position);
        // Skips a position for which the adapter returns no record.
        if (myconsumerecordm != null) {
            UIHelper.showConsumeRecordDetail(this, myconsumerecordm.getOrder_id());
        }
    }

    private void loadNextPage() {
        if (loadAll) {
            UIHelper.ToastMessage(this, "已全部加载");
        } else {
            // Refreshes the list, adds the footer back if it was removed and puts it in its
            // loading state before requesting page pno.
            adapter.notifyDataSetChanged();
            if (ent_myselfconsume.getFooterViewsCount() == 0) {
                ent_myselfconsume.addFooterView(footerView);
            }
            pull_to_refresh_progress.setVisibility(View.VISIBLE);
            pull_to_refresh_text.setText(R.string.loading_ing);
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer's shop_search_loading area is registered with this listener.
        switch (v.getId()) {
            case R.id.shop_search_loading:
                loadNextPage();
                break;
        }

    }
}
