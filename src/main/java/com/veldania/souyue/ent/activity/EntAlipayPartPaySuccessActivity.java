/*
 * Screen shown after a payment split between a coupon and Alipay. It reads a SuccessPageInfo from
 * the "SuccessPageInfo" extra to show the order total and the coupon and Alipay deductions. After
 * the view is built, it requests lottery info for the order and shows a prize dialog when the
 * response's hasLottery is 1. The hardware back key is swallowed, so the user leaves through the
 * finish button, which opens the consume record screen for a result. A RESULT_OK result sends the
 * user home.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class EntAlipayPartPaySuccessActivity extends BaseFragmentActivity {
	private TextView tv_ent_name;
	private TextView tv_order_amount;
	private TextView tv_coupon_amount;
	private TextView tv_alipay_amount;
	private Button btn_finish;
	private SuccessPageInfo pageInfo;
	private SuccessPageInfo lotteryInfo;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ent_alipay_part_pay_success);
		// The extra must be set: initView and getLotteryInfo call methods on pageInfo without a
		// null check.
		pageInfo = (SuccessPageInfo) getIntent().getSerializableExtra("SuccessPageInfo");

		initView();

		getLotteryInfo();
	}

	private void initView() {
		tv_ent_name = (TextView) findViewById(R.id.tv_ent_name);
		tv_ent_name.setText(UIHelper.getKeyword());

		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_coupon_amount = (TextView) findViewById(R.id.tv_coupon_amount);
		tv_alipay_amount = (TextView) findViewById(R.id.tv_alipay_amount);
		btn_finish = (Button) findViewById(R.id.btn_finish);

		tv_ent_name.setText(UIHelper.getKeyword());
		tv_order_amount.setText(AmountUtils.convert2YuanWithSignal(pageInfo.getTotal_amount()));
		// The coupon and Alipay amounts are prefixed with a minus sign because they are shown as
		// deductions from the order total.
		tv_coupon_amount.setText("-" + AmountUtils.convert2YuanWithSignal(pageInfo.getCoupon_amount()));
		tv_alipay_amount.setText("-" + AmountUtils.convert2YuanWithSignal(pageInfo.getCash_amount()));

		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.gotoMyConsumeRecordForResult(EntAlipayPartPaySuccessActivity.this);
			}
		});
	}

	private void getLotteryInfo() {
		HttpHelper.getLotteryInfo(pageInfo.getOrder_id(), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// fastjson maps the response onto SuccessPageInfo. Only hasLottery decides whether
				// the dialog appears, and the whole object is then handed to the dialog.
				lotteryInfo = JSONObject.toJavaObject(response, SuccessPageInfo.class);
				if (lotteryInfo != null && lotteryInfo.getHasLottery() == 1) {
					EntCouponPrizeDialog prizeDialog = new EntCouponPrizeDialog(EntAlipayPartPaySuccessActivity.this,
							R.style.ent_coupon_dialog_style);
					prizeDialog.setSuccessPageInfo(lotteryInfo);
					// The listener ignores whatever content the dialog reports.
					prizeDialog.setDialogListener(new EntCouponPrizeDialog.IDialogEventListener() {
						@Override
						public void customDialogEvent(String content) {
						}
					});
					prizeDialog.show();
				}
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}
		});
	}

	/**
	 * Returning true for KEYCODE_BACK consumes the key, so back never closes this screen; all
	 * other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the user on this screen.
		if (resultCode == RESULT_OK) { 
			UIHelper.startHome(this);
		}
	}

}
