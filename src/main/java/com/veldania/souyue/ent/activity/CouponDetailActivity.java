/*
 * Shows one coupon's details, passed in through Intent extras, and loads its consumption records
 * from the server into an expandable list. onCreate runs initData, intiView, setViewData and then
 * loadCoupRecord: the format strings and extras must be read, and the views and progress helper
 * bound, before they are filled or used. loadCoupRecord fetches records by coupon_id, wraps them
 * as one group, attaches the adapter and expands that group. On failure the progress helper shows
 * a network error whose refresh calls loadCoupRecord again. Scrolling the list toggles a header
 * view depending on whether the first visible row is partly above the top.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ExpandableListAdapter;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.CouponRecord;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ent.view.EntSideIndicator;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 代金券详情界面
 */
public class CouponDetailActivity extends Activity implements AbsListView.OnScrollListener {

    private String couponCostFormat = "";
    private String balanceFormat;
    private String buyDateFormat = "";
    private String zsbCountFormat = "";

    private ImageView couponDetailImg;
    private TextView couponBalanceTv;
    private TextView couponCostTv;
    private TextView payDateTv;
    private TextView zsbCountTv;
    private LinearLayout toggleHead;
    private EntSideIndicator consumeRecordSwitch;
    private ExpandableListView consumeRecordLv;

    private ArrayList<CouponRecord> recordList = new ArrayList<CouponRecord>();
    List<List<CouponRecord>> couponRecordList = new ArrayList<List<CouponRecord>>();

    private AQuery aquery;
    private ProgressBarHelper progress;
    private LayoutInflater mLayoutInflater;

    /**
     * Coupon fields come from Intent extras in initData; the numeric ones fall back to 0 when the
     * extra is absent, and the string ones stay null.
     */
    private long coupon_id;
    private long coupon_zsb;
    private String create_time = "";
    private String coupon_name = "",coupon_img_url = "";
    private double coupon_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail);
        aquery = new AQuery(this);
        mLayoutInflater = LayoutInflater.from(this);
        // setViewData reads the format strings and coupon fields that initData fills, and
        // loadCoupRecord's handler uses the list and progress helper that intiView binds.
        initData();
        intiView();
        setViewData();
        loadCoupRecord();
    }

    private void initData() {
        balanceFormat = getString(R.string.ent_cashcoupon_detail_banlance);
        couponCostFormat = getString(R.string.ent_alipay_cash_coupon_cost);
        buyDateFormat = getString(R.string.ent_cashcoupon_detail_buy_date);
        zsbCountFormat = getString(R.string.ent_zsb_count_common);
        Intent intent = getIntent();
        if (intent != null) {
            coupon_id = intent.getLongExtra("coupon_id",0);
            coupon_name = intent.getStringExtra("coupon_name");
            coupon_img_url = intent.getStringExtra("coupon_img_url");
            coupon_zsb = intent.getLongExtra("coupon_zsb",0);
            create_time = intent.getStringExtra("create_time");
            coupon_balance = intent.getDoubleExtra("coupon_balance",0);
        }
    }

    private void intiView() {
        ((TextView) findViewById(R.id.activity_bar_title)).setText(getString(R.string.ent_cashcoupon_detail));
        couponDetailImg = (ImageView) findViewById(R.id.ent_pic_coupon_detail);
        couponBalanceTv = (TextView) findViewById(R.id.ent_tv_coupon_balance);
        couponCostTv = (TextView) findViewById(R.id.ent_tv_coupon_cost);
        payDateTv = (TextView) findViewById(R.id.ent_tv_coupon_pay_date);
        zsbCountTv = (TextView) findViewById(R.id.ent_tv_coupon_pay_money);

        initToggleView();
        consumeRecordLv = (ExpandableListView) findViewById(R.id.ent_lv_coupon_consume_record);
        consumeRecordLv.setGroupIndicator(null);
        consumeRecordLv.setOnScrollListener(this);
        // Returning true consumes every group click, so the group expanded after loading cannot be
        // collapsed by tapping it.
        consumeRecordLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                loadCoupRecord();
            }
        });
        // The loading state stays visible until the request either succeeds (goneLoading) or fails
        // (showNetError).
        progress.showLoading();
    }

    private void setViewData() {
        aquery.id(couponDetailImg).image(AppRestClient.IMAGE_DOMAIN + coupon_img_url, true, true, 0, R.drawable.ent_loop_default, null, -1);
        couponCostTv.setText(coupon_name);
        // coupon_balance is converted by AmountUtils.convert2Yuan and inserted into balanceFormat,
        // and the result is parsed as HTML before display.
        couponBalanceTv.setText(Html.fromHtml(String.format(balanceFormat, AmountUtils.convert2Yuan(coupon_balance))));

        String date = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // create_time is treated as epoch milliseconds held in a string. If it is null or not
            // numeric, parseLong throws, the exception is caught, and date stays empty, so the
            // label shows the format with a blank date.
            date = sdf.format(Long.valueOf(Long.parseLong(create_time)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        payDateTv.setText(String.format(buyDateFormat, date));
        // The long coupon_zsb is turned into a string before formatting.
        zsbCountTv.setText(String.format(zsbCountFormat, ""+coupon_zsb));
    }

    public void loadCoupRecord() {
        HttpHelper.getCouponRecord(coupon_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONArray response) {

                // The response array is serialized back to text and parsed by fastjson into
                // CouponRecord objects.
                recordList = (ArrayList<CouponRecord>) JSONArray.parseArray(response.toString(), CouponRecord.class);
                // Each successful call appends one more group to couponRecordList, and the adapter
                // is rebuilt over the whole list.
                couponRecordList.add(recordList);

                consumeRecordLv.setAdapter(new ExpandableListAdapter(couponRecordList, CouponDetailActivity.this));
                // Expansion is posted to the list's queue so it runs after the new adapter has
                // been set.
                consumeRecordLv.post(new Runnable() {
                    @Override
                    public void run() {
                        // 有记录时展开消费记录列表，否则切换指示器样式
                        if (couponRecordList != null && couponRecordList.size() > 0) {
                            consumeRecordLv.expandGroup(0);
                        } else {
                            consumeRecordSwitch.setShowStyle(1);
                        }
                    }
                });

                progress.goneLoading();

                // Logs each record; the null check guards a parse that yields no list.
                for (int i = 0; recordList != null && i < recordList.size(); i++) {
                    Log.i("log","CouponRecord -->> "+recordList.get(i).toString());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                progress.showNetError();
            }
        });
    }

    private void initToggleView() {
        toggleHead = (LinearLayout) findViewById(R.id.ent_coupon_detail_toggle_head);
        consumeRecordSwitch = (EntSideIndicator) findViewById(R.id.ent_indicator_coupon_consume_record);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no visible items there is no child 0 to inspect.
        if (visibleItemCount != 0) {
            View localView = view.getChildAt(0);
            // A negative top means the first visible row is partly scrolled above the list. In
            // that case toggleHead is shown; otherwise it is hidden and its click listener is
            // cleared.
            if (localView.getTop() < 0) {
                toggleHead.setVisibility(View.VISIBLE);
            } else {
                toggleHead.setVisibility(View.GONE);
                toggleHead.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Takes a View so it can serve as a click handler; it only performs the normal back action.
     */
    public void onBackPressClick(View view) {
        onBackPressed();
    }

}
