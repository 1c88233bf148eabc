/*
 * Shows the prize described by a SuccessPageInfo. On confirm it opens an EntShareDialog loaded
 * with share text, a link and an image for that prize. setSuccessPageInfo must be called before
 * the first show, because onCreate reads it while building the views. Goods type 1 is shown as a
 * count of coins and type 2 as a cash coupon value; any other type keeps the layout's own text.
 */
package com.veldania.souyue.ent.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ent.model.SuccessPageInfo;
import com.veldania.souyue.platform.CommonStringsApi;

public class EntCouponPrizeDialog extends Dialog implements View.OnClickListener {

	private Activity context;
	private IDialogEventListener onCustomDialogEventListener;
	private Button btn_cancel;
	private Button btn_ok;
	private TextView prize_text;
	/**
	 * Prize data read in initView and onClick; it must be non-null by then.
	 */
	private SuccessPageInfo successPageInfo;

	public void setSuccessPageInfo(SuccessPageInfo successPageInfo) {
		this.successPageInfo = successPageInfo;
	}

	/**
	 * 自定义dialog的回调事件响应器
	 */
	public interface IDialogEventListener {
		public void customDialogEvent(String result);
	}

	public void setDialogListener(IDialogEventListener listener) {
		this.onCustomDialogEventListener = listener;
	}

	public EntCouponPrizeDialog(Activity context) {
		super(context);
		this.context = context;
	}

	public EntCouponPrizeDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected EntCouponPrizeDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_cash_coupon_prize_dialog);
		initView();
	}

	/**
	 * Only delegates to Dialog.show(); the prize text is set once, in onCreate.
	 */
	public void show() {
		super.show();
	}

	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		prize_text = (TextView) findViewById(R.id.prize_text);

		// The value is cast to int so the text shows a whole number.
		if (successPageInfo.getGoodsType() == 1) {
			prize_text.setText((int) successPageInfo.getGoodsValue() + "个中搜币");
		} else if (successPageInfo.getGoodsType() == 2) {
			prize_text.setText((int) successPageInfo.getGoodsValue() + "元现金券");
		}
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_ok:
			// 分享
			String shareContent = "我抽中了搜悦价值XXX元电子优惠券！合作商家全通用！不限制最低消费哦~~~~\n";
			if (successPageInfo.getGoodsType() == 1) {
				shareContent = "我抽中了" + (int) successPageInfo.getGoodsValue()
						+ "个中搜币！可以兑换搜悦吃喝玩乐代金券，全国通用，永不过期！";
				prize_text.setText((int) successPageInfo.getGoodsValue()
						+ "个中搜币");
			} else if (successPageInfo.getGoodsType() == 2) {
				shareContent = "我抽中了搜悦价值"
						+ (int) successPageInfo.getGoodsValue()
						+ "元电子优惠券！合作商家全通用！不限制最低消费哦~~~~\n";
			}
			String keyword = "搜悦现金券";
			// The link gets the suffix from CommonStringsApi.getUrlAppendIgId appended.
			String url = "http://api.shop.example/d3api2/ugc.groovy?source=mongo&id=5333daa9498e01072c7349ae&keyword=%E6%90%9C%E6%82%A6%E7%8E%B0%E9%87%91%E5%88%B8&srpId=9b775328aaaae7fa164ed5b7f8cec87e&fontSize=2&hasPic=1"
					+ CommonStringsApi.getUrlAppendIgId();
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ent_coupon_share_image);
			ShareContent srpContent = new ShareContent(keyword, url, bitmap,
					shareContent, null);
			// Title is set to empty, so the share carries only the keyword, text, link and image.
			srpContent.setTitle("");
			// The share dialog gets this dialog's activity and the coupon dialog style. This
			// dialog is then dismissed, so only the share dialog stays on screen.
			EntShareDialog shareDialog = new EntShareDialog(context,R.style.ent_coupon_dialog_style);
			shareDialog.setContent(srpContent);
			shareDialog.show();
			dismiss();
			break;
		}

	}

}
