/*
 * Invite-code entry dialog: the user types a code and confirms, and the code goes to the server
 * with an MD5 key built from the UID and SID values. A wait bar then blocks touches until
 * checkInvitationSuccess or onHttpError clears it. setReqParams must run before confirming,
 * otherwise UID and SID concatenate as the text null. startShow shows the dialog and installs the
 * inflated layout. The dialog keeps EnvConfig configured for a 640x1136 design while open, resets
 * it to 640x964 on dismiss, and stays registered with SlotMachineUtil between show and dismiss.
 */
package com.veldania.souyue.slotmachine.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.service.download.Md5Util;
import com.veldania.souyue.slotmachine.util.EnvConfig;
import com.veldania.souyue.slotmachine.util.SlotMachineUtil;
import com.veldania.souyue.ui.SouYueToast;

public class InviationAlert extends AlertDialog implements View.OnClickListener,ISlotDialog,IHttpListener{
	
	public static final String TAG = "debug";
	private Context ctx;
	private View contentView,mainView,waitBar;
	private Button sureBtn,noneBtn;
	/**
	 * Design-size width and height of the dialog, scaled through EnvConfig to the actual screen.
	 */
	int benchmarkWidth = 615 ;
	int benchmarkHeight = 400;
	private int mDialogHeight;
	private EditText editText;
	private Http http;
	private String UID;
	private String SID;
	private ICheckInviteCodeSuccess mCheckInviteCodeSuccess;
	/**
	 * While true, the wait bar's touch listener consumes touches that land on it, so they do not
	 * reach the views behind it during a check.
	 */
	private boolean isNoTouch = false;
	private InputMethodManager imm;

	public void setReqParams(String uid ,String sid){
		UID = uid;
		SID = sid;
	}
	
	public String getInviationCode(){
		return editText.getText().toString();
	}
	
	public InviationAlert(Context context) {
		this(context, R.style.dialog_alert);
	}
	
	public InviationAlert(Context context, int theme) {
		super(context, R.style.dialog_alert);
		init();
	}

	public InviationAlert(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	
	private void init(){
		http = new Http(this);
		ctx = getContext();
		// EnvConfig must be configured before the benchmark sizes below are converted.
		EnvConfig.getInstace().onCurrentConfiguration(ctx, 640, 1136);
		
		mDialogHeight = EnvConfig.convertAdaptWidthInt(benchmarkHeight);
		
		imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				
		contentView = LayoutInflater.from(ctx).inflate(R.layout.tg_inviation_alert, null);
		mainView = contentView.findViewById(R.id.tg_inviation_contentview);
		editText = (EditText)contentView.findViewById(R.id.tg_ed_inviation_code);
		sureBtn = (Button)contentView.findViewById(R.id.tg_inviation_sure);
		noneBtn  = (Button)contentView.findViewById(R.id.tg_inviation_none);
		waitBar = contentView.findViewById(R.id.pb);
		editText.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		noneBtn.setOnClickListener(this);
		waitBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return isNoTouch;
			}
		});
		editText.requestFocus();
	}
	
	/**
	 * 开始显示对话框
	 */
	public void startShow(ICheckInviteCodeSuccess checkInviteCodeSuccess) {
		setCanceledOnTouchOutside(true);
		Window w = getWindow();
		// The layout is set after show(), since AlertDialog builds its own content when first
		// shown; clearing the not-focusable flags lets the EditText bring up the soft keyboard.
		show();
		// 设置弹出内容的布局
		w.setContentView(contentView);
		w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager.LayoutParams params = w.getAttributes();
		params.width =EnvConfig.convertAdaptWidthInt(benchmarkWidth);
		params.height = mDialogHeight;
		w.setAttributes(params);
		mCheckInviteCodeSuccess = checkInviteCodeSuccess;
	}

	@Override
	public String getContentText() {
		return getClass().getSimpleName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tg_inviation_sure:
			// Starts the request first; the wait bar then stays up until a success or error
			// callback hides it.
			checkInvitation(getInviationCode());	
			waitBar.setVisibility(View.VISIBLE);
			isNoTouch = true;
			break;
		case R.id.tg_inviation_none:
			dismiss();
			break;
		}
	}
	
	@Override
	public void show() {
		super.show();
		SlotMachineUtil.addDialog(this);
	}
	
    @Override
    public void dismiss() {
            super.dismiss();
            SlotMachineUtil.removeDialog(this);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Switches the shared EnvConfig to a 640x964 design, which any other code reading
			// EnvConfig sees after this dialog closes.
			EnvConfig.getInstace().onCurrentConfiguration(ctx, 640, 964);
    }
    
    public void checkInvitation(String invitationCode){
    	// The key is the MD5 of UID, SID and a fixed suffix joined as text.
    	String originalStr = UID + SID + "INVITATION_CODE_SALT_PLACEHOLDER";
		String keyt = Md5Util.getMD5Str(originalStr);
		http.checkInvitationCode(keyt, invitationCode);
	}
    
    /**
     * Hides the wait bar, notifies the caller, then dismisses; result is only logged.
     */
    public void checkInvitationSuccess(String result){
		Log.i(TAG, "checkInvitationSuccess { "+result.toString()+"}");
		waitBar.setVisibility(View.GONE);
		isNoTouch = false;
		if (mCheckInviteCodeSuccess != null) {
			mCheckInviteCodeSuccess.checkInviteCodeSuccess();
		}
		dismiss();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		Log.i(TAG, methodName);
		// Only errors from the invitation check reset the wait state; other method names are
		// logged and otherwise ignored.
		if (methodName.contains("checkInvitation")) {
			waitBar.setVisibility(View.GONE);
			isNoTouch = false;
			SouYueToast.makeText(ctx, status.getMessage(), 0,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,(EnvConfig.mScreenHeight + mDialogHeight)/2).show();
		}
	}
	
	public interface ICheckInviteCodeSuccess{
		public void checkInviteCodeSuccess ();
	}
	
}
