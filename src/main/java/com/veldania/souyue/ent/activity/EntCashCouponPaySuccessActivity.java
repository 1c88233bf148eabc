/*
 * Shows the result page after a cash-coupon payment, filling its labels from the SuccessPageInfo
 * passed in the starting intent. When that info reports a lottery, a prize dialog opens at once,
 * and the text the dialog sends back is offered through a pull-up share menu. The finish button
 * opens the consume-record screen for a result, and a RESULT_OK from it sends the user home. The
 * back key is swallowed, so the page is left through that button.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ent.model.SuccessPageInfo;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ent.view.EntCouponPrizeDialog;
import com.veldania.souyue.enterprise.api.SharePopMenu;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;

public class EntCashCouponPaySuccessActivity extends
		BaseFragmentActivity {

	private TextView tv_ent_name;
	private TextView tv_cashier;
	private TextView tv_order_amount;
	private TextView tv_coupon_amount;
	private Button btn_finish;

	
	private SuccessPageInfo successPageInfo;
	private String shareContent;
	
	private SharePopMenu sharePop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_cash_coupon_pay_success);
		// initView reads every label and the lottery flag from this object, so the launching
		// screen has to supply the "SuccessPageInfo" extra.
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
		btn_finish = (Button) findViewById(R.id.btn_finish);

		tv_ent_name.setText(UIHelper.getKeyword());
		tv_cashier.setText(successPageInfo.getCashier_name());
		tv_order_amount.setText(AmountUtils
				.convert2YuanWithSignal(successPageInfo.getTotal_amount()));
		// The coupon amount is shown as a deduction by putting a minus sign in front of the string
		// AmountUtils formats.
		tv_coupon_amount.setText("-"
				+ AmountUtils
						.convert2YuanWithSignal(successPageInfo
								.getCoupon_amount()));

		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.gotoMyConsumeRecordForResult(EntCashCouponPaySuccessActivity.this);
			}
		});
		
		// Only a value of exactly 1 opens the prize dialog; any other value skips it.
		if(successPageInfo.getHasLottery() == 1){
			EntCouponPrizeDialog dialog = new EntCouponPrizeDialog(
					EntCashCouponPaySuccessActivity.this, R.style.ent_coupon_dialog_style);
			dialog.setSuccessPageInfo(successPageInfo);
			dialog.setDialogListener(new EntCouponPrizeDialog.IDialogEventListener(){
				@Override
				public void customDialogEvent(String msg) {
					shareContent = msg;
					showShareMenu(shareContent);
				}
			});
			dialog.show();
		}
	}

	

	// 拦截back键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the back key, so back does nothing on this page.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the user on this page.
		if (resultCode == RESULT_OK) {
			UIHelper.startHome(this);
		}
	}
	
	/**
	 * Builds the share payload from the dialog's message and a fixed link, then anchors the
	 * pull-up menu at the root layout.
	 */
	private void showShareMenu(String content) {
		ShareContent bean = new ShareContent();
		bean.setContent(content);
		bean.setUrl("http://app-share.example/");
		sharePop = SouyueAPIManager.getShareMenu(this, bean);
		View parent = findViewById(R.id.layout_root);
		sharePop.showPullUp(parent);
	}

}
