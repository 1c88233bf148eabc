/*
 * Shows the details of one consume record whose order id comes from the launching intent. A single
 * request through HttpHelper.MyConsumeRecordDetail fetches it. The success handler maps the JSON
 * to MyConsumeRecordD and fills the views found in initView. The pay type decides which amount is
 * shown as paid, with which label, colour and pay-mode text. A loading overlay covers the screen
 * until the first response and retries the request when tapped.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.MyConsumeRecordD;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ent.util.DateUtils;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.StringUtils;

public class MyConsumeRecordDetail extends  BaseActivity {

    private TextView pay_amount_label;
	private AQuery aquery;
	/**
	 * Id sent to the detail request; 0 when the intent has no order_id extra.
	 */
	private long order_id;
	private TextView ent_name_label;
	private TextView ent_address;
	private TextView cashier_text;
	private TextView order_amount;
	private TextView coupon_amount;
	private TextView cash_amount;
	private TextView cash_mode;
    /**
     * Pay-type codes compared with getPay_type(): CASH and CC show getCash_value, while ZFB and CZ
     * show getAlipay_value. Any other code leaves the paid amount and its label as the layout has
     * them.
     */
    private static final int CC = 3;
    private static final int CASH = 1;
    private static final int CZ = 4;
    private static final int ZFB = 2;
	private TextView pay_time;
	private ImageView ent_logo;
	/**
	 * Shown only for ZFB or CZ records with a positive alipay value.
	 */
	private TextView modify_amount1;
	/**
	 * Hidden for ZFB records or when there is no coupon; nothing here shows it.
	 */
	private TextView modify_amount;
	private ProgressBarHelper progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_my_consume_detail);
		order_id = getIntent().getLongExtra("order_id", 0);
		// initView must run first, since the handlers use progress and the text views it looks up.
		initView();
		loadData();
	}
	private void loadData() {
		HttpHelper.MyConsumeRecordDetail(order_id, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, com.alibaba.fastjson.JSONObject response) {
				super.onSuccess(statusCode, response);
				if (progress.isLoading) {
					progress.goneLoading();
				}
				aquery = new AQuery(MyConsumeRecordDetail.this);
				MyConsumeRecordD myconsumerecordd = JSONObject.toJavaObject(response, MyConsumeRecordD.class);
				// When mapping gives null, every view keeps what the layout set.
				if (myconsumerecordd != null) {
					if (!TextUtils.isEmpty(myconsumerecordd.getMall_logo())) {
						// Loaded only when a logo path is given: memory and file caching on, the
						// view's current width as target width, no fallback image, fade-in.
						aquery.id(ent_logo).image(AppRestClient.getImageUrl(myconsumerecordd.getMall_logo()), true, true, ent_logo.getWidth(), 0, null, AQuery.FADE_IN);
					}
					ent_name_label.setText(myconsumerecordd.getMall_name());
					ent_address.setText(myconsumerecordd.getMall_address());
					// An empty cashier leaves the layout's default text.
					if(StringUtils.isNotEmpty(myconsumerecordd.getCashier())){
						cashier_text.setText(myconsumerecordd.getCashier());
					}
					order_amount.setText(AmountUtils.convert2YuanWithSignal(myconsumerecordd.getAmount()));
					// A positive coupon is shown as a deduction with a leading "-" in red. Zero or
					// less is shown as is in the normal text colour.
					if (myconsumerecordd.getCoupon_value() > 0) {
						coupon_amount.setText("-" + AmountUtils.convert2YuanWithSignal(myconsumerecordd.getCoupon_value()));
						coupon_amount.setTextColor(getResources().getColor(R.color.ent_my_consume_red));
					} else {
						coupon_amount.setText(AmountUtils.convert2YuanWithSignal(myconsumerecordd.getCoupon_value()));
						coupon_amount.setTextColor(getResources().getColor(R.color.ent_settingsecurity_text));
					}
					if (myconsumerecordd.getPay_type() == CASH || myconsumerecordd.getPay_type() == CC) {	
                        pay_amount_label.setText(getString(R.string.ent_record_sycashpay));
						cash_amount.setText(AmountUtils.convert2YuanWithSignal(myconsumerecordd.getCash_value()));
						cash_amount.setTextColor(getResources().getColor(R.color.ent_settingsecurity_text));
						modify_amount1.setVisibility(View.GONE);
					} else if(myconsumerecordd.getPay_type() == ZFB || myconsumerecordd.getPay_type() == CZ){
						// Same rule as the coupon: a positive alipay value is a red deduction and
						// also reveals modify_amount1.
						if (myconsumerecordd.getAlipay_value() > 0) {
							cash_amount.setText("-" + AmountUtils.convert2YuanWithSignal(myconsumerecordd.getAlipay_value()));
							cash_amount.setTextColor(getResources().getColor(R.color.ent_my_consume_red));
							modify_amount1.setVisibility(View.VISIBLE);
						} else {
							cash_amount.setText(AmountUtils.convert2YuanWithSignal(myconsumerecordd.getAlipay_value()));
							modify_amount1.setVisibility(View.GONE);
							cash_amount.setTextColor(getResources().getColor(R.color.ent_settingsecurity_text));
						}
						pay_amount_label.setText(getString(R.string.ent_record_syzfbpay));
					}
										
					// Only ZFB gets its own pay-mode text; every other code, CZ included, uses the
					// generic one.
					if(myconsumerecordd.getPay_type() == ZFB){
						cash_mode.setText(getString(R.string.ent_souyue_pay));
					}else{
						cash_mode.setText(getString(R.string.ent_record_paymode_text));
					}
					if (myconsumerecordd.getPay_type() == ZFB || myconsumerecordd.getCoupon_value() <= 0) {
						modify_amount.setVisibility(View.GONE);
					}
					pay_time.setText(DateUtils.FormatDate(myconsumerecordd.getCreate_time()));
				}
			};

			public void onFailure(Throwable e, com.alibaba.fastjson.JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// A failed first load switches the overlay to its network-error state, whose retry
				// calls loadData.
				if (progress.isLoading) {
					progress.showNetError();
				}
			};
		});

	}

	private void initView() {
		((TextView) findViewById(R.id.activity_bar_title)).setText(getString(R.string.ent_record_detail));
		ent_logo = (ImageView) findViewById(R.id.ent_logo);
		ent_name_label = (TextView) findViewById(R.id.ent_name_label);
		ent_address = (TextView) findViewById(R.id.ent_address);
		cashier_text = (TextView) findViewById(R.id.cashier_text);
		order_amount = (TextView) findViewById(R.id.order_amount);
		coupon_amount = (TextView) findViewById(R.id.coupon_amount);
		modify_amount1 = (TextView) findViewById(R.id.modify_amount1);
		modify_amount = (TextView) findViewById(R.id.modify_amount);
		cash_amount = (TextView) findViewById(R.id.cash_amount);
		pay_amount_label = (TextView) findViewById(R.id.pay_amount_label);
		cash_mode = (TextView) findViewById(R.id.cash_mode);
		pay_time = (TextView) findViewById(R.id.pay_time);
		progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				loadData();
			}
		});
		progress.showLoading();
	}

	public void onBackPressClick(View v) {
		onBackPressed();
	}

}
