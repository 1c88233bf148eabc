/*
 * Shows the outcome of an order paid partly by coupon, using the SuccessPageInfo passed in the
 * intent, and offers two actions. The pay button requests a pay URL for the remaining cash and
 * hands it to the mobile payment helper. The finish button fetches lottery info once. If the order
 * has a lottery, it shows the prize dialog and turns the button into a link to the consume record;
 * otherwise it opens the consume record directly. A successful payment moves on through
 * paySuccess, the back key is swallowed, and a RESULT_OK from a started screen returns home.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.SuccessPageInfo;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ent.view.EntCouponPrizeDialog;
import com.veldania.souyue.pay.AliPayment;
import com.veldania.souyue.pay.IPayCallBack;
import com.veldania.souyue.pay.MobileSecurePayHelper;

public class EntCashCouponPartPaySuccessActivity extends
		BaseFragmentActivity implements IPayCallBack {

	private TextView tv_ent_name;
	private TextView tv_cashier;
	private TextView tv_order_amount;
	private TextView tv_coupon_amount;
	private TextView tv_pay_amount;
	private Button btn_finish;

	private Button btn_pay;

	private SuccessPageInfo successPageInfo;

	private AliPayment payment = new AliPayment();
	private MobileSecurePayHelper payHelper = new MobileSecurePayHelper(this);
	
	/**
	 * Set by the first successful lottery request; after that the finish button opens the consume
	 * record instead of fetching again.
	 */
	private boolean isGetLotteryInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_cash_coupon_part_pay_success);
		// The intent must carry this extra, because initView reads its fields straight away.
		successPageInfo = (SuccessPageInfo) getIntent()
				.getSerializableExtra("SuccessPageInfo");
		initView();
	}

	private void initView() {
		tv_ent_name = (TextView) findViewById(R.id.tv_ent_name);
		tv_ent_name.setText(UIHelper.getKeyword());
		tv_cashier = (TextView) findViewById(R.id.tv_cashier);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_coupon_amount = (TextView) findViewById(R.id.tv_coupon_amount);
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_pay = (Button) findViewById(R.id.btn_zfb_pay);

		tv_ent_name.setText(UIHelper.getKeyword());
		tv_cashier.setText(successPageInfo.getCashier_name());
		tv_order_amount.setText(AmountUtils
				.convert2YuanWithSignal(successPageInfo.getTotal_amount()));
		// The coupon part is shown with a leading minus, since it is taken off the order total;
		// tv_pay_amount shows the cash that is still due.
		tv_coupon_amount.setText("-"
				+ AmountUtils
						.convert2YuanWithSignal(successPageInfo
								.getCoupon_amount()));
		tv_pay_amount.setText(AmountUtils
				.convert2YuanWithSignal(successPageInfo.getCash_amount()));

		// 掌上支付
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				souyuePayZfbPart();
			}
		});

		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks repeat taps while the lottery request is in flight; success and both
				// failure callbacks make it clickable again.
				btn_finish.setClickable(false);
				if(!isGetLotteryInfo){
					getLotteryInfo();
				}else{
					UIHelper.gotoMyConsumeRecordForResult(EntCashCouponPartPaySuccessActivity.this);
				}
			}
		});
	}

	private void getLotteryInfo() {
		HttpHelper.getLotteryInfo(successPageInfo.getOrder_id(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The flag is set before the response is parsed, so the next tap navigates
						// rather than sending another request.
						isGetLotteryInfo = true;
						btn_finish.setClickable(true);
						SuccessPageInfo info = JSONObject.toJavaObject(
								response, SuccessPageInfo.class);
						// Only hasLottery == 1 shows the prize dialog; any other value goes
						// straight to the consume record.
						if (info.getHasLottery() == 1) {
							EntCouponPrizeDialog dialog = new EntCouponPrizeDialog(
									EntCashCouponPartPaySuccessActivity.this,
									R.style.ent_coupon_dialog_style);
							dialog.setSuccessPageInfo(info);
							dialog.setDialogListener(new EntCouponPrizeDialog.IDialogEventListener() {
								@Override
								public void customDialogEvent(String msg) {
								}
							});
							dialog.show();
							// The button now acts as a consume-record link, since isGetLotteryInfo
							// is true, and paying is hidden because the flow is finished.
							btn_finish.setText("查看消费记录");
							btn_finish.setBackgroundResource(R.drawable.ent_btn_red_corner_selector);
							btn_finish.setTextColor(getResources().getColor(R.color.white));
							btn_pay.setVisibility(View.GONE);
						} else {
							UIHelper.gotoMyConsumeRecordForResult(EntCashCouponPartPaySuccessActivity.this);
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						btn_finish.setClickable(true);
					}

					@Override
					public void onFailure(Throwable e, String content) {
						super.onFailure(e, content);
						btn_finish.setClickable(true);
					}

				});
	}

	/**
	 * 掌上支付
	 */
	private void souyuePayZfbPart() {
		// Stays disabled until a failure, status 500 or 501, or the end of the payment flow
		// re-enables it.
		btn_pay.setEnabled(false);
		HttpHelper.souyuePayZfbPart(successPageInfo.getOrder_id(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int status = response.getInteger("status");
						// 成功
						if (status == 200) {
							// With status 200, the response carries the URL that doPay hands to
							// the payment library.
							String payUrl = response.getString("payUrl");
							doPay(EntCashCouponPartPaySuccessActivity.this,
									payUrl);
							// 支付帐号配置错误
						} else if (status == 500) {
							btn_pay.setEnabled(true);
							UIHelper.ToastMessage(
									EntCashCouponPartPaySuccessActivity.this,
									"支付帐号配置错误");
							// 账单生成错误，请重试
						} else if (status == 501) {
							btn_pay.setEnabled(true);
							UIHelper.ToastMessage(
									EntCashCouponPartPaySuccessActivity.this,
									"账单生成错误，请重试");
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						btn_pay.setEnabled(true);
					}
				});
	}

	/**
	 * 发起支付
	 * 
	 * @param activity
	 * @param url
	 */
	private void doPay(Activity activity, String url) {
		// If the secure pay component is absent, it is installed and no payment starts; the
		// install callback only restores the pay button.
		if (!payHelper.isMobile_spExist()) {
			payHelper.install(new MobileSecurePayHelper.InstallCallback() {
				@Override
				public void callBack() {
					btn_pay.setEnabled(true);
				}
			});
		} else {
			// pay returning false means no result message will come, so the button is restored at
			// once below.
			boolean success = payment.pay(url, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// A result counts as success only when the message object's text contains
					// "9000". The cast relies on the caller passing this activity, as
					// souyuePayZfbPart does.
					if (msg.obj != null && msg.obj.toString().contains("9000")) {
						EntCashCouponPartPaySuccessActivity payCallBack = (EntCashCouponPartPaySuccessActivity) activity;
						payCallBack.paySuccess();
					}
					// Restored after every result message, whether or not it was a success.
					btn_pay.setEnabled(true);
				}
			}, activity);
			if(!success){
				btn_pay.setEnabled(true);
			}
		}
	}

	@Override
	public void paySuccess() {
		// Passes the same SuccessPageInfo on to the next success screen.
		UIHelper.gotoEntAlipayPartPaySuccess(this, successPageInfo);
	}

	// 拦截back键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing the back key makes the buttons the only way off this screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code counts; only RESULT_OK, such as from the consume record opened for a
		// result, leads home.
		if (resultCode == RESULT_OK) {
			UIHelper.startHome(this);
		}
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Restores the pay button when the user comes back, for example from the payment or
		// install screens.
		btn_pay.setEnabled(true);
	}

}
