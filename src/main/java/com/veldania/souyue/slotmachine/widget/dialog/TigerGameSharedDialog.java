/*
 * Share dialog for a slot-machine result, offering an in-app friend share and two WeChat targets,
 * each of which also reports the share through Http.sharedLog. buildShareContent must run before a
 * WeChat button is tapped, since those branches send the ShareContent it builds. setReqParams
 * supplies the key used in every log call. The host context has to be a TigerGameActivity, because
 * the screenshot, login and contacts calls cast to it. A SharedDialogOnClickListener, if set,
 * hears each click before the dialog handles it.
 */
package com.veldania.souyue.slotmachine.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.enterprise.api.InternalShareContent;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.slotmachine.dao.TigerInfo;
import com.veldania.souyue.slotmachine.util.DialogManager;
import com.veldania.souyue.slotmachine.util.SlotMachineUtil;
import com.veldania.souyue.trade.net.TradeUrlConfig;

public class TigerGameSharedDialog extends Dialog implements View.OnClickListener,ISlotDialog{
	private Context context;
	private ImageView ivClose;
	private TextView tvSyF,tvWinxin,tvWinxinF;
	private View.OnClickListener mOnClicklistener;
	private SharedDialogOnClickListener listener;
	private ShareContent sharedContent;
	private int shareCoinNum;
	private Http http;
	private String record_id ;
	private String content;
	private String keyt;

	public TigerGameSharedDialog(Context context){
		super(context, R.style.dialog_alert);
		this.context = context;
		http = new Http(this);
	}
	
	public TigerGameSharedDialog(Context context,SharedDialogOnClickListener dialogListener){
		super(context, R.style.dialog_alert);
		this.context = context;
		http = new Http(this);
		listener = dialogListener;
	}
	
	public void buildShareContent(TigerInfo lotteryInfo,int winCoinsNum,String invationCode){
		// A null lotteryInfo leaves the won coins and record id empty, so only winCoinsNum counts
		// and the URL carries no record id.
		String winCoinsCount = lotteryInfo != null? lotteryInfo.winCoins : "";
		record_id = lotteryInfo != null ? lotteryInfo.record_id : "";
		sharedContent = new ShareContent();
		// Adds the stored win to winCoinsNum, so 20 plus "30" gives 50; a non-numeric winCoins
		// makes parseInt throw NumberFormatException.
		shareCoinNum = !TextUtils.isEmpty(winCoinsCount)? (winCoinsNum + Integer.parseInt(winCoinsCount)) : winCoinsNum;
		// A total of zero is shown as a fixed word instead of the number, and the invitation code
		// is appended after a second string resource.
		sharedContent.setContent(String.format(context.getString(R.string.tg_shared),CommonStringsApi.APP_NAME_SHORT,shareCoinNum !=0? shareCoinNum+"" : "很多")+context.getString(R.string.tg_inviation_code)+invationCode);
		sharedContent.setImage(SlotMachineUtil.takeScreenShot((TigerGameActivity)context));
		sharedContent.setUrl(UrlConfig.shareUrl + record_id+CommonStringsApi.getUrlAppendIgId());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tg_share_dialog);
		RelativeLayout layout = (RelativeLayout) View.inflate(context,R.layout.tg_share_dialog, null);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
		// The freshly inflated layout replaces the one set above, and initView runs after it so
		// the lookups find its views.
		setContentView(layout);
		initView();
	}

	public void setReqParams(String secret_keyt ) {
		keyt = secret_keyt;
	}
	
	private void initView(){
		ivClose = (ImageView)findViewById(R.id.ibtn_dialog_close);
		tvSyF = (TextView)findViewById(R.id.tv_shared_sy_friend);
		tvWinxin = (TextView)findViewById(R.id.tv_shared_weixin);
		tvWinxinF = (TextView)findViewById(R.id.tv_shared_friends_quan);
		
		tvSyF.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		tvWinxin.setOnClickListener(this);
		tvWinxinF.setOnClickListener(this);
		// The two WeChat options are hidden unless ConfigApi.isSouyue() or TradeUrlConfig.ISWX is
		// true.
		if (!ConfigApi.isSouyue() && !TradeUrlConfig.ISWX) {
			tvWinxin.setVisibility(View.GONE);
			tvWinxinF.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The external listener is notified first, so it sees the click even for buttons on which
		// this dialog then dismisses itself.
		if (listener != null) {
				listener.onClick(v);
		}
		
		switch (v.getId()) {
		case R.id.ibtn_dialog_close:
			dismiss();
			break;
		
		case R.id.tv_shared_sy_friend:
			new InternalShareContent("","分享",context.getString(R.string.tg_shared),"","","");
			// Logged-out users get the login dialog and no share log; the dialog closes either
			// way.
			if (!SlotMachineUtil.isLogin()) {
				DialogManager.getInstance().showLoginDialog((TigerGameActivity)context);	
			}else{
			SlotMachineUtil.startContactsListActivity((TigerGameActivity)context,shareCoinNum);
			// Log codes per button: 3 for in-app friends, 1 and 2 for the two WeChat targets.
			http.sharedLog(keyt, record_id , 3);
			}
			dismiss();
			break;
			
			case R.id.tv_shared_weixin:
	        ShareByWeixin.getInstance().share(sharedContent, false);
	        dismiss();
	        http.sharedLog(keyt, record_id , 1);
				break;
				
			case R.id.tv_shared_friends_quan:
				ShareByWeixin.getInstance().share(sharedContent, true);
				dismiss();
				http.sharedLog(keyt, record_id , 2);
				break;
			default:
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
    }

    public interface SharedDialogOnClickListener{
    	public void onClick(View v);
    }

	@Override
	public String getContentText() {
		return "shared";
	}
}
