/*
 * General slot-machine message dialog with up to three buttons, built from strings or from
 * resource ids. The integer-content variants format the message with CommonStringsApi.LOCAL_APP.
 * onCreate installs the layout and initView fills in text and visibility; from then on every
 * button click is forwarded to the DialogOnClickListener together with this dialog. show and
 * dismiss keep the dialog registered with SlotMachineUtil, and dismiss also asks a
 * TigerGameActivity host to hide its navigation bar. A back-key release is reported to an
 * OnBackKeyExit if one is set.
 */
package com.veldania.souyue.slotmachine.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.slotmachine.util.SlotMachineUtil;

public class TigerGameCommonDialog extends Dialog implements View.OnClickListener,ISlotDialog{
	private boolean isShowAllBtn = false;
	private String content,leftBtnStr,middleBtnStr,rightBtnStr;
	private Button leftBtn,middleBtn,cancelBtn;
	private View.OnClickListener mOnClicklistener;
	private Context context;
	private DialogOnClickListener listener;
	private OnBackKeyExit mOnBackKeyExit;
	ICommonCallback mCallback;
	
	public interface OnBackKeyExit {
		/** 对话框退出，相当于取消 **/
		void backKeyToCancel();
	}
	
	public void setOnBackKeyExit(OnBackKeyExit onBackKeyExit) {
		this.mOnBackKeyExit = onBackKeyExit;
	}
	public TigerGameCommonDialog(Context context,boolean isShowAllBtn,String content,String leftStr,String middleBtnStr,String rightBtnStr){
		super(context, R.style.dialog_alert);
		this.context = context;
		this.isShowAllBtn = isShowAllBtn;
		this.content = content;
		this.leftBtnStr = leftStr;
		this.middleBtnStr = middleBtnStr;
		this.rightBtnStr = rightBtnStr;
	}
	
	public void setCommonCallback(ICommonCallback Callback) {
		this.mCallback = Callback;
	}
	
	public TigerGameCommonDialog(Context context,boolean isShowAllBtn,int content,int leftStr,int middleBtnStr,int rightBtnStr){
		// Resolves every id through the context, so all four must be valid string resources.
		this(context,isShowAllBtn,context.getString(content),context.getString(leftStr),context.getString(middleBtnStr),context.getString(rightBtnStr));
	}
	public TigerGameCommonDialog(Context context,boolean isShowAllBtn,String content,int leftStr,int rightBtnStr,DialogOnClickListener dialogListener){
		// Passes an empty middle text; the button showing it is only visible when isShowAllBtn is
		// true.
		this(context,isShowAllBtn,content,context.getString(leftStr),"",context.getString(rightBtnStr));
		listener = dialogListener;
	}
	public TigerGameCommonDialog(Context context,boolean isShowAllBtn,int content,int leftStr,int rightBtnStr,DialogOnClickListener dialogListener){
		this(context,isShowAllBtn,String.format(context.getString(content), CommonStringsApi.LOCAL_APP),context.getString(leftStr),"",context.getString(rightBtnStr));
		listener = dialogListener;
	}
	public TigerGameCommonDialog(Context context,boolean isShowAllBtn,int content,int leftStr,int rightBtnStr){
		this(context,isShowAllBtn,String.format(context.getString(content), CommonStringsApi.LOCAL_APP),context.getString(leftStr),"",context.getString(rightBtnStr));
	}
	
	public void setClickListener(DialogOnClickListener dialogListener){
		listener = dialogListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tg_login_dialog);
		RelativeLayout layout = (RelativeLayout)View.inflate(context, R.layout.tg_login_dialog, null);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
		// This second setContentView replaces the layout set just above with a fresh inflation,
		// and initView must follow it because findViewById looks in the current content.
		setContentView(layout);
		initView();
	}

	private void initView(){
		TextView tv = (TextView)findViewById(R.id.tv_dialog_message);
		tv.setText(content);
		
		leftBtn = (Button)findViewById(R.id.btn_tg_left);
		// Texts are crossed: the left button shows middleBtnStr and the middle button shows
		// leftBtnStr. For example, isShowAllBtn false with left "OK" and right "" leaves only the
		// middle button, reading OK.
		leftBtn.setText(middleBtnStr);
		leftBtn.setVisibility(isShowAllBtn ? View.VISIBLE : View.GONE);
		
		middleBtn = (Button)findViewById(R.id.btn_tg_middle);
		middleBtn.setText(leftBtnStr);
		middleBtn.setVisibility(isHideThisButton(leftBtnStr)? View.GONE : View.VISIBLE );
		
		cancelBtn = (Button)findViewById(R.id.btn_tg_cancel);
		cancelBtn.setText(rightBtnStr);
		cancelBtn.setVisibility(isHideCancelButton() ? View.GONE : View.VISIBLE);
		
		leftBtn.setOnClickListener(this);
		middleBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * A button with empty text is hidden only when not all buttons are forced visible.
	 */
	private boolean isHideCancelButton(){
		return  TextUtils.isEmpty(rightBtnStr) && !isShowAllBtn;
	}
	
	private boolean isHideThisButton(String BtnStr){
		return  TextUtils.isEmpty(BtnStr) && !isShowAllBtn;
	}
	
	@Override
	public void onClick(View v) {
		// Every click goes to listener, so one must be given through a constructor or
		// setClickListener before the user can tap.
		listener.onClick(v, this);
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
            hideBottomNavBar();
    }
    
    @SuppressLint("NewApi")
    private void hideBottomNavBar(){
    	// Only a TigerGameActivity host is asked; other contexts skip the call.
    	if (context instanceof TigerGameActivity) {
    		((TigerGameActivity)context).hideBottomNavBar();
		}
    }
    
    public interface DialogOnClickListener{
    	public void onClick(View v,TigerGameCommonDialog dialog);
    }

    public interface ICommonCallback {

        void callback(int id);
	
    }
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back callback runs before super.onKeyUp, and the key event is still passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK  && mOnBackKeyExit != null) {
			mOnBackKeyExit.backKeyToCancel();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public String getContentText() {
		return content;
	}
}
