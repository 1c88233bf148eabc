/*
 * Shows the user's coupons of one type in a paged list, fetched through HttpHelper.getCoupons.
 * onActivityCreated wires the views, the footer loading row and the listeners, then calls loadData
 * for the first page. Each successful response appends its coupons to the adapter and advances
 * curPageIndex. A touch listener records the direction of the last swipe, and the scroll listener
 * uses it to request the next page when scrolling stops on the footer. An empty first result
 * replaces the list with a message, which for type 0 holds a link opening CashCouponListActivity;
 * returning from that screen reloads from page one.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.CashCouponListActivity;
import com.veldania.souyue.ent.adapter.CouponListAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Coupon;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户代金券列表
 */
public class CouponListFragment extends Fragment {
	/**
	 * Request code that ties the launch in gotoShopClikableStyle to the check in onActivityResult.
	 */
	private static final int START_COUPON_LIST_REQUEST = 100;
	/**
	 * list holds only the most recently parsed page; couponList is handed to the adapter and is
	 * what item clicks read from.
	 */
	private List<Coupon> list, couponList;
	private CouponListAdapter adapter;
	private ProgressBarHelper progress;
	private LinearLayout ll_no_coupon;
	private TextView tv_no_coupon;
	private ListView couponLv;
	private View root;
	/**
	 * 1-based page number sent with the next request.
	 */
	private int curPageIndex = 1;
    /**
     * Stays -1 when no arguments were given; the value 0 selects the clickable empty-state
     * message.
     */
    private int type = -1;
    private Activity mActivity;

    private int lastIndex = 0;
    private View loadMoreView;
    private RelativeLayout loadingView;  //底部正在加载的view

    private int mVisibleLastIndex;
    /**
     * True when the last completed touch moved the finger up or not at all, meaning towards the
     * end of the list; read by the scroll listener.
     */
    private boolean isUpDirect;

    /**
     * Stores type in the arguments bundle, which onCreate reads back.
     */
    public static CouponListFragment newInstance(int type) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments() == null ? -1 : getArguments().getInt("type");
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.ent_coupon_list_fragment, container,
                false);
        return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
		progress = new ProgressBarHelper(getActivity(), root.findViewById(R.id.ll_data_loading));
		// The retry control on the progress view requests the current page again.
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				loadData();
			}
		});
		progress.showLoading();
        loadMoreView = mActivity.getLayoutInflater().inflate(R.layout.ent_refresh_footer, null);
        loadingView = (RelativeLayout)loadMoreView.findViewById(R.id.shop_search_loading);
		
		couponLv = (ListView) root.findViewById(R.id.lv_coupon);
		ll_no_coupon = (LinearLayout) root.findViewById(R.id.ll_no_coupon);
		tv_no_coupon = (TextView) root.findViewById(R.id.tv_no_coupon);

        couponList = new ArrayList<Coupon>();
        // The footer starts hidden and is shown only while a further page is loading.
        couponLv.addFooterView(loadMoreView);  //设置列表底部视图
        setFootViewGone();

		adapter = new CouponListAdapter(mActivity, couponList);
		couponLv.setAdapter(adapter);
        couponLv.setOnTouchListener(new View.OnTouchListener() {
            private float yDown;
            private float yUp;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        yDown = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        yUp = event.getY();
                        // yUp greater than yDown means the finger moved down; an equal value
                        // counts as upward.
                        if (yUp - yDown > 0) {
                            isUpDirect = false;
                        } else {
                            isUpDirect = true;
                        }
                        break;
                }
                // Returning false leaves scrolling and item clicks to the ListView.
                return false;
            }
        });
        couponLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //上滑停在列表底部时加载下一页
                if(adapter != null){
                    lastIndex = adapter.getCount();
                    mVisibleLastIndex = couponLv.getLastVisiblePosition();
                    Log.i("tag", "scrollState = " + scrollState + " lastIndex = " + lastIndex + " ;mvisibleLastIndex = " + mVisibleLastIndex);
                    // With one footer, the footer sits at the position equal to the adapter count.
                    // For example, 10 coupons occupy positions 0 to 9 and the footer is 10, so a
                    // page loads only when scrolling rests with the footer visible after an upward
                    // swipe.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex && isUpDirect) {
                        setFootViewVisible();
                        loadData();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        couponLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the footer row, whose position is at or past the coupon count.
                if (position >= couponList.size()) {
                    return;
                }
                Coupon coupon = couponList.get(position);
                if(coupon != null ) {
                    Log.i("112",""+coupon.toString());
                    Intent intent = new Intent(mActivity, CouponDetailActivity.class);
                    intent.putExtra("coupon_id",coupon.user_coupon_id);
                    intent.putExtra("coupon_name",coupon.coupon_name);
                    intent.putExtra("coupon_balance",coupon.coupon_balance);
                    intent.putExtra("coupon_zsb",coupon.coupon_zsb);
                    intent.putExtra("create_time",coupon.create_time);
                    intent.putExtra("coupon_img_url",coupon.coupon_img_url);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.left_in,R.anim.left_out);
                }
            }
        });
		loadData();
	}
	
	public void loadData() {
        HttpHelper.getCoupons(type, curPageIndex, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONArray response) {
                Log.i("321", "m>>> = " + response.toString());
                // Converts the response to a JSON string and parses it into Coupon objects.
                list = JSONArray.parseArray(response.toJSONString(), Coupon.class);
                if(list != null && list.size() > 0) {
                    couponLv.setVisibility(View.VISIBLE);
                    ll_no_coupon.setVisibility(View.GONE);
                    adapter.addItems(list);
                    adapter.notifyDataSetChanged();
                }else if(adapter.getCount() <= 0){
                    couponLv.setVisibility(View.GONE);
                    ll_no_coupon.setVisibility(View.VISIBLE);
                    curPageIndex = 1;
                    if(type == 0){
                        tv_no_coupon.setText(gotoShopClikableStyle());
                        tv_no_coupon.setMovementMethod(LinkMovementMethod.getInstance());
                    }else{
                        tv_no_coupon.setText(R.string.ent_no_used_coupon);
                    }
                }
                progress.goneLoading();
                setFootViewGone();
                // Runs for empty pages as well as full ones.
                curPageIndex++;
            }
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Only the progress view changes here; curPageIndex is not advanced, so a retry
                // asks for the same page.
                progress.showNetError();
            }
        });
	}
	
	/**
	 * Builds the empty-state text for type 0. It marks characters 10 to 12 of the no-coupon string
	 * with a URLSpan. It then copies tv_no_coupon's current text, clears that copy's old spans,
	 * and places a ClickableSpan at the same offsets. Clicking the span starts
	 * CashCouponListActivity for a result.
	 */
	private SpannableStringBuilder gotoShopClikableStyle() {
		String noCoupon = mActivity.getString(R.string.ent_no_coupon);
		final SpannableString sp = new SpannableString(noCoupon);
		sp.setSpan(new URLSpan("shop:shop.example"), 10, 12,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(
				tv_no_coupon.getText());
		style.clearSpans();
		for (URLSpan url : urls) {
			ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
				public void onClick(View widget) {
					Intent intent = new Intent(mActivity, CashCouponListActivity.class);
					// Uses the fragment's startActivityForResult so that the result reaches this
					// fragment's onActivityResult.
					startActivityForResult(intent, START_COUPON_LIST_REQUEST);
				}
			};
			style.setSpan(clickableSpan, sp.getSpanStart(url),
					sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return style;
	}

    /**
     * Hides both the footer and its loading indicator, so the list ends at the last coupon.
     */
    private void setFootViewGone(){
        loadingView.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
    }

    private void setFootViewVisible(){
        loadMoreView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and data are ignored; any return from the coupon list resets to page one
		// and loads again.
		if (requestCode == START_COUPON_LIST_REQUEST) {
			curPageIndex = 1;
			loadData();
		}
	}
}
