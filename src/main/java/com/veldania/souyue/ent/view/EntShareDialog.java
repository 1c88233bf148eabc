/*
 * Offers two share targets and sends the ShareContent given through setContent to the
 * ShareByWeixin singleton. Each target click shares and then dismisses; cancel only dismisses.
 * setContent must be called before a target is tapped; otherwise nothing is shared, but the dialog
 * still closes.
 */
package com.veldania.souyue.ent.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.enterprise.api.SharePopMenu;
import com.veldania.souyue.share.ShareByWeixin;

public class EntShareDialog extends Dialog implements View.OnClickListener {

	private Activity context;
	private IDialogEventListener onCustomDialogEventListener;
	private Button btn_cancel;
	private LinearLayout weixin;
	private LinearLayout pengyouquan;

	/**
	 * Payload for both targets; set by setContent and null until then.
	 */
	private ShareContent content;

	/**
	 * 自定义dialog的回调事件响应器
	 */
	public interface IDialogEventListener {
		public void customDialogEvent(String result);
	}

	public void setDialogListener(IDialogEventListener listener) {
		this.onCustomDialogEventListener = listener;
	}

	public EntShareDialog(Activity context) {
		super(context);
		this.context = context;
	}

	public EntShareDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected EntShareDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_share_dialog);
		initView();
	}

	public void show() {
		super.show();
	}

	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		weixin = (LinearLayout) findViewById(R.id.layout_weixin);
		pengyouquan= (LinearLayout) findViewById(R.id.layout_pengyouquan);
		
		btn_cancel.setOnClickListener(this);
		weixin.setOnClickListener(this);
		pengyouquan.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.layout_weixin:
			share(SharePopMenu.ShareType.WEI_XIN);
			dismiss();
			break;
		case R.id.layout_pengyouquan:
			share(SharePopMenu.ShareType.WEI_XIN_CIRCLE);
			dismiss();
			break;
		default:
			break;
		}

	}

	private void share(SharePopMenu.ShareType type) {
		// A null payload returns silently, so the caller's dismiss still runs with nothing shared.
		if (content == null)
			return;
		Log.i("weixin", "begin");
		switch (type) {
		case WEI_XIN:
			// The flag passed to share is false for WEI_XIN and true for WEI_XIN_CIRCLE; any other
			// type shares nothing.
			ShareByWeixin.getInstance().share(content, false);
			break;
		case WEI_XIN_CIRCLE:
			ShareByWeixin.getInstance().share(content, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Only stores the reference. It is read when a target is tapped, so it can be set before or
	 * after show.
	 */
	public void setContent(ShareContent content) {
		this.content = content;
	}

}
