/*
 * Shows the screen after a completed payment. It fills merchant, cashier and amount from a
 * SuccessPageInfo passed in the launching Intent, then requests lottery data for that order's id.
 * A successful reply can reveal a coupon promotion block and, when flagged, opens a prize dialog.
 * The ImageFetcher built in onCreate loads the coupon image, and its cache is flushed in onPause
 * and closed in onDestroy. The back key is swallowed, so the user leaves through the two buttons,
 * and a RESULT_OK from the consume-record screen sends the app home.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.CouponDetail;
import com.veldania.souyue.ent.model.SuccessPageInfo;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ent.view.EntCouponPrizeDialog;
import com.veldania.souyue.ui.ProgressBarHelper;

public class EntAlipaySuccessActivity extends  BaseFragmentActivity implements View.OnClickListener {
	private TextView businessTv;
	private TextView cashierTv;
	private TextView payAmountTv;
	private TextView couponCostTv;
	private TextView zsbCountTv;
	private LinearLayout messgeLl;
    private SuccessPageInfo pageInfo;
    private ProgressBarHelper progress;
	private SuccessPageInfo lotteryInfo;
    private ImageFetcher mImageFetcher;
	private ImageView ent_img_cash_coupon;
	private TextView coupon_discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_alipay_success);
        mImageFetcher = new ImageFetcher(this, 0);
        mImageFetcher.addImageCache(this, "entimg");
        initView();
        // setData must run before getLotteryInfo, because the request reads the order id from
        // pageInfo, which setData assigns.
        setData();
        getLotteryInfo();
    }

    private void initView() {
        businessTv = (TextView) findViewById(R.id.ent_tv_alipay_success_business);
        cashierTv = (TextView) findViewById(R.id.ent_tv_alipay_success_cashier);
        payAmountTv = (TextView) findViewById(R.id.ent_tv_alipay_success_amount);
        RelativeLayout buyCouponRl = (RelativeLayout) findViewById(R.id.ent_rl_buy_coupon);
        buyCouponRl.setOnClickListener(this);
        couponCostTv = (TextView) findViewById(R.id.ent_tv_alipay_coupon_cost);
        zsbCountTv = (TextView) findViewById(R.id.ent_tv_alipay_zsb_count);
		ent_img_cash_coupon = (ImageView)findViewById(R.id.ent_img_cash_coupon);
        Button finishBtn = (Button) findViewById(R.id.ent_btn_alipay_finish);
        finishBtn.setOnClickListener(this);
		coupon_discount = (TextView)findViewById(R.id.tv_ent_cash_coupon_discount);
		messgeLl = (LinearLayout) findViewById(R.id.ll_ent_alipay_success_msg);
        // The loading view stays up until a response arrives; tapping refresh after a network
        // error repeats the same lottery request.
        progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                getLotteryInfo();
            }
        });
        progress.showLoading();
    }

	private void setData() {
        // The caller must put a SuccessPageInfo under the "SuccessPageInfo" key; without it
        // pageInfo is null and the next lines throw.
        pageInfo = (SuccessPageInfo) getIntent().getSerializableExtra("SuccessPageInfo");
		businessTv.setText(UIHelper.getKeyword());
        cashierTv.setText(pageInfo.getCashier_name());
        payAmountTv.setText(AmountUtils.convert2YuanWithSignal(pageInfo.getTotal_amount()));
    }

	@Override
	public void onResume() {
		super.onResume();
		// Clears the early-exit flag that onPause sets, so image loads run again once the screen
		// is visible.
		mImageFetcher.setExitTasksEarly(false);
	}
    	private void loadData(){
        progress.goneLoading();
        couponCostTv.setText(String.format(this.getString(R.string.ent_alipay_cash_coupon_cost),5000));
        zsbCountTv.setText(Html.fromHtml(String.format(this.getString(R.string.ent_alipay_zsb_count),30000)));
    }

    private void getLotteryInfo() {
        HttpHelper.getLotteryInfo(pageInfo.getOrder_id(),new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                progress.goneLoading();
                // fastjson maps the reply onto the same SuccessPageInfo type as the Intent extra,
                // holding coupon and lottery fields.
                lotteryInfo = JSONObject.toJavaObject(response,SuccessPageInfo.class);
				CouponDetail coupon = lotteryInfo.getLowDiscountCoupon();
				// The message block is made visible only when the reply carries a coupon;
				// otherwise it keeps its layout default.
				if(coupon != null){
					messgeLl.setVisibility(View.VISIBLE);
					couponCostTv.setText(coupon.coupon_name);
					zsbCountTv.setText(Html.fromHtml(String.format(
							EntAlipaySuccessActivity.this.getString(R.string.ent_alipay_zsb_count), coupon.coupon_zsb)));

					mImageFetcher.setImageSize(500);
					mImageFetcher.loadImage(coupon.coupon_img, ent_img_cash_coupon);
					// The discount badge shows only for a rebate strictly between 0 and 10. A
					// rebate of 0 or 10 hides it, and INVISIBLE keeps its space in the layout.
					if(coupon.coupon_rebate > 0 && coupon.coupon_rebate < 10){
						coupon_discount.setText(coupon.coupon_rebate+"");
					}else{
						findViewById(R.id.layout_discount).setVisibility(View.INVISIBLE);
					}
				}

				// A hasLottery value of 1 opens the prize dialog with the full reply; its listener
				// ignores the event.
				if(lotteryInfo.getHasLottery() == 1){
					EntCouponPrizeDialog dialog = new EntCouponPrizeDialog(EntAlipaySuccessActivity.this,R.style.ent_coupon_dialog_style);
					dialog.setSuccessPageInfo(lotteryInfo);
					dialog.setDialogListener(new EntCouponPrizeDialog.IDialogEventListener() {
						@Override
						public void customDialogEvent(String content) {}
					});
					dialog.show();
				}

            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                progress.goneLoading();

            }

            @Override
            public void onFailure(Throwable e, String content) {
                // A failure with a plain-text body shows the network-error view, whose refresh
                // retries the request.
                super.onFailure(e, content);
                progress.showNetError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ent_rl_buy_coupon:
                UIHelper.showZsbMall(EntAlipaySuccessActivity.this);
                break;
            case R.id.ent_btn_alipay_finish:
                // Started for a result so onActivityResult can react when that screen closes.
                UIHelper.gotoMyConsumeRecordForResult(this);
                break;
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it never reaches the default handling that
		// would close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//KEYCODE_BACK
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    public void onPause() {
        super.onPause();
        // Pending image work is released, but in-flight tasks are told to stop early and cached
        // images are written out before the screen goes to the background.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}
  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK coming back here goes to the home screen; other result codes leave the
		// user on this screen.
		if(resultCode == Activity.RESULT_OK){
			UIHelper.startHome(this);
		} 

	}
}
