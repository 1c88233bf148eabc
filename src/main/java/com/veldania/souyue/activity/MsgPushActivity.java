/*
 * Shows the push-notification settings screen, with a sound switch, a master push switch and a
 * list of groups with their own push settings. Both switches store their state in shared
 * preferences and pass changes to PushService at once. Each time the screen resumes, it hides the
 * group list, shows a loading indicator and requests the group list with the current user's token.
 * groupListSuccess refills the adapter, and onHttpError tells a failed per-group change (which is
 * rolled back in the adapter) apart from a failed list load.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.tuita.sdk.PushService;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.MsgPushSubListAdapter;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.module.Group;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.ConstantsUtils;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：消息推送窗口
 * 
 */

public class MsgPushActivity extends RightSwipeActivity implements IHttpListener ,View.OnClickListener{

	private ImageView soundSwitch, pushSwitch;
	private TextView title;
	private ListView list_sub;
	private List< Group> groups;

	private Http http;
	private User user;

	private MsgPushSubListAdapter msgSubAdapter;

	private boolean pushSwitchState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.msgpush);
		if (sysp == null)
			sysp = SYSharedPreferences.getInstance();

		soundSwitch = (ImageView) findView(R.id.push_sound_switch);
		soundSwitch.setOnClickListener(this);
		
		pushSwitch = (ImageView) findView(R.id.im_msgpush_msgpushSwitch);
		pushSwitch.setOnClickListener(this);
        
		// The sound flag defaults to on when no value has been stored yet.
		soundSwitch.setBackgroundResource(sysp.getBoolean("tuita_push_sound", true) ? R.drawable.switch_open : R.drawable.switch_close);
        
		// With no stored value, the default is on when ConfigApi.isSouyue() is true and
		// TradeUrlConfig.PUSH_DEFAULT_OPEN otherwise; the same default is used again in onClick.
		pushSwitchState = sysp.getBoolean("pushSwitch", ConfigApi.isSouyue() ? true : TradeUrlConfig.PUSH_DEFAULT_OPEN);
		if (pushSwitchState) {
			pushSwitch.setBackgroundResource(R.drawable.switch_open);
		} else {
			pushSwitch.setBackgroundResource(R.drawable.switch_close);
		}

		title = (TextView) findView(R.id.activity_bar_title);
		title.setText(getString(R.string.settingActivity_msgpush_setting));

		list_sub = (ListView) findView(R.id.lv_msgpush_list_sub);

        groups = new ArrayList<Group>();
        msgSubAdapter = new MsgPushSubListAdapter(this, groups);
        list_sub.setAdapter(msgSubAdapter);
		// The list's height is set from its children, so it has to be set again whenever the items
		// change.
		Utility.setListViewHeightBasedOnChildren(list_sub);

		user = SYUserManager.getInstance().getUser();

		loadData();

		// The helper's refresh callback sends the group request again, for example after
		// showNetError.
		pbHelp = new ProgressBarHelper(this, null, "GONE");
		pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

			@Override
			public void clickRefresh() {
				loadData();
			}
		});
	}

	/**
	 * 请求数据
	 */
	public void loadData() {
		http = new Http(this);
		// With no logged-in user, an empty token is sent instead of skipping the request.
		http.groupList(user != null ? user.token() : "");
	}

	public void groupListSuccess(List<Group> groups) {
		pbHelp.goneLoading();
		Log.v("Morrow", "groups.size():" + groups.size());

		// Clearing first keeps groups from appearing twice, because the list is reloaded on every
		// onResume.
		if (msgSubAdapter.getCount() != 0) {
		     msgSubAdapter.clearMsgSub();

		}

		// If the list comes back empty, list_sub stays hidden, as onResume left it GONE.
		if (groups.size() != 0) {
			list_sub.setVisibility(View.VISIBLE);
			this.groups = groups;
			int i = 0;
	        for (Group item : groups) {
				String s = item.name();
				String pushMsg = item.isPushMsg();
				Log.v("Morrow", "Group_Info:" + s + "--" + pushMsg + "--" + i);
				msgSubAdapter.addItem(item);
				i++;
			}

			msgSubAdapter.notifyDataSetChanged();
			// The height is set again after the items are added so every row shows.
			Utility.setListViewHeightBasedOnChildren(list_sub);
			list_sub.setBackgroundResource(R.drawable.setting_one_text_bg);
		}
	}

	public void groupSettingModifySuccess(AjaxStatus as) {
		msgSubAdapter.dismissDialog();
		Log.v("Morrow", "我回来了groupSettingModifySuccess");
	}

    protected void onResume() {
		super.onResume();
		// The list is hidden until a successful load makes it visible again.
		list_sub.setVisibility(View.GONE);
		pbHelp.showLoading();
		loadData();
	}
    
    /**
     * 设置系统推送开关
     */
    private void setSysPushSwitch() {
		pushSwitchState = sysp.getBoolean("pushSwitch", true);
		if (pushSwitchState) {
			pushSwitch.setBackgroundResource(R.drawable.switch_open);
		} else {
			pushSwitch.setBackgroundResource(R.drawable.switch_close);
		}
    }

	public void onHttpError(String methodName, AjaxStatus as) {
		Log.v("Morrow", "网络错误");
		// A failed per-group change closes the adapter's dialog, restores the previous switch
		// state and shows a toast. Any other failure shows the network error view, which offers a
		// refresh.
		if (methodName.equals("groupSettingModify")) {
			msgSubAdapter.dismissDialog();
			msgSubAdapter.recoverState();
			msgSubAdapter.showToastNetError();
		} else {
			pbHelp.showNetError();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.push_sound_switch:
            // Reads the stored sound flag (default on), stores the opposite, applies it to
            // PushService and updates the icon.
            if (sysp.getBoolean("tuita_push_sound", true)) {
                sysp.putBoolean("tuita_push_sound", false);
                PushService.setEnableSound(this, false);
                soundSwitch.setBackgroundResource(R.drawable.switch_close);
            } else {
                PushService.setEnableSound(this, true);
                sysp.putBoolean("tuita_push_sound", true);
                soundSwitch.setBackgroundResource(R.drawable.switch_open);
            }
           break;
        case R.id.im_msgpush_msgpushSwitch:
        	// The current state is read again from preferences, so the switch flips from the
        	// stored value and not from the field.
        	pushSwitchState = sysp.getBoolean("pushSwitch", ConfigApi.isSouyue() ? true : TradeUrlConfig.PUSH_DEFAULT_OPEN);
    		if (!pushSwitchState) {
    			sysp.putBoolean("pushSwitch", true);
    			// The test flag is set before the service is started so the service starts with
    			// it.
    			PushService.setTest(this,ConstantsUtils.PUSH_TEST);
    			PushService.startService(this);
    			pushSwitch.setBackgroundResource(R.drawable.switch_open);	
    		} else {
    			PushService.stopService(this);
    			sysp.putBoolean("pushSwitch", false);
    			pushSwitch.setBackgroundResource(R.drawable.switch_close);
    		}
        	break;
		}
	}
}
