/*
 * Drives the settings screen: onCreate wires every row and switch to this activity as the single
 * click listener, restores image loading and font size from SettingsManager, and adjusts which
 * rows show through ConfigApi. onClick dispatches by view id, either opening a sub screen with a
 * slide animation or writing a preference straight back to SettingsManager. Cache clearing goes
 * through two managed dialogs built in onCreateDialog, a confirmation and then a spinner, with the
 * actual clearing posted to the main thread. Child screens report back through onActivityResult,
 * which can set an update flag or close this screen. The recommend friend row depends on values
 * that setRcommendFriendsShow caches in mSysp.
 */
package com.veldania.souyue.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.trade.model.JiFenJson;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.CheckIsOpen;
import com.veldania.souyue.trade.util.CheckVersion;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.CacheUtils;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends RightSwipeActivity implements View.OnClickListener{
    private RelativeLayout bound,msgPushList,msgPushSetting,subList,cleanCache,feedback;
    private RelativeLayout grade,recommend_friend,about,contactUs,checkversion;
    private SYSharedPreferences mSysp;
    private SYUserManager sym = SYUserManager.getInstance();
    private Button cricle_test;
    private ToggleButton loadImageSwitch;
    private ImageView fontBig,fontMiddle,fontSmall;
    /**
     * Ids passed to showDialog; onCreateDialog builds the matching dialog the first time an id is
     * shown, and the activity reuses that dialog on later calls.
     */
    private static final int CLEAR_CACHE_DIALOG = 0;
    private static final int PROGRESS_DIALOG = 1;
    /**
     * Image loading setting as read in onCreate; the switch handler compares against this snapshot
     * rather than the previous click, so toggling twice brings the result back to 0.
     */
    private boolean old_imgAble;
    /**
     * Font level: 1 small, 2 middle, 3 big, matching the values the three state methods return and
     * SettingsManager stores.
     */
    private int fontSize;
    private User user;
    private TextView userName;
    /**
     * Keys under which setRcommendFriendsShow caches the recommend switch state and the QR image
     * url in mSysp; being public, they can be read outside this class.
     */
    public static final String 	SWITCH_RECOMMEND	= "switch_recommend";
    public static final String DIMENSIONAL_IMGURL = "dimensional_imgUrl";

    private CheckVersion checkVersion;
    private RelativeLayout loginuser;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.setting);
    	mSysp = SYSharedPreferences.getInstance();
    	checkVersion = new CheckVersion(this);
        userName = (TextView) findView(R.id.tv_setting_user_name);
        msgPushList = (RelativeLayout) findView(R.id.rv_setting_msgpush_list);
        msgPushSetting = (RelativeLayout) findView(R.id.rv_setting_msgpush_setting);
        subList = (RelativeLayout) findView(R.id.rv_setting_sub_list);
        cleanCache = (RelativeLayout) findView(R.id.rv_setting_clean_cache);
        loadImageSwitch = (ToggleButton) findView(R.id.im_setting_loadImageSwitch);
        fontBig = (ImageView) findView(R.id.tv_setting_font_big);
        fontMiddle = (ImageView) findView(R.id.tv_setting_font_middle);
        fontSmall = (ImageView) findView(R.id.tv_setting_font_small);
        grade = (RelativeLayout) findView(R.id.rv_setting_grade);
        recommend_friend = (RelativeLayout) findView(R.id.rv_setting_recommend_friend);
        feedback = (RelativeLayout) findView(R.id.rv_setting_feedback);
        checkversion = (RelativeLayout) findView(R.id.rv_setting_checkversion);
        about = (RelativeLayout) findView(R.id.rv_setting_about);
        contactUs = (RelativeLayout) findView(R.id.rv_setting_contact_us);
        bound = (RelativeLayout) findView(R.id.rv_setting_user_bound);

        bound.setOnClickListener(this);
        msgPushList.setOnClickListener(this);
        msgPushSetting.setOnClickListener(this);
        subList.setOnClickListener(this);
        cleanCache.setOnClickListener(this);
        loadImageSwitch.setOnClickListener(this);
        fontBig.setOnClickListener(this);
        fontMiddle.setOnClickListener(this);
        fontSmall.setOnClickListener(this);
        grade.setOnClickListener(this);
        recommend_friend.setOnClickListener(this);
        feedback.setOnClickListener(this);
        checkversion.setOnClickListener(this);
        about.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        // 设值
        old_imgAble = SettingsManager.getInstance().getLoadImgAble();
        loadImageSwitch.setChecked(old_imgAble);
        fontSize = SettingsManager.getInstance().getFontSize();
        // Any stored value other than 3 or 2, including 0 or an out of range number, falls back to
        // the small font highlight.
        if (fontSize == 3) {
            bigFontState();
        } else if (fontSize == 2) {
            middleFontState();
        } else {
            smallFontState();
        }

        TextView titlebar = (TextView) findViewById(R.id.activity_bar_title);
        titlebar.setText(getString(R.string.setting));
        setCanRightSwipe(true);

		// 是否显示设置商城项目
		if(!ConfigApi.isSouyue()){
		    grade.setVisibility(View.GONE);
		    feedback.setVisibility(View.GONE);
		    contactUs.setVisibility(View.GONE);

            // With the grade, feedback and contact rows gone, the remaining rows get top or bottom
            // backgrounds and new margins; the -1 dp margins pull neighbouring rows together by
            // about a pixel so their borders overlap.
            about.setBackgroundResource(R.drawable.setting_bottom_text_bg);
            recommend_friend.setBackgroundResource(R.drawable.setting_top_text_bg);
            // This constructor takes only width and height from the existing params, so margins or
            // weight set in the layout file are replaced by the ones set next.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(recommend_friend.getLayoutParams());
            lp.setMargins(0, SettingActivity.dip2px(this, 15), 0, SettingActivity.dip2px(this, -1));
            recommend_friend.setLayoutParams(lp);

            LinearLayout.LayoutParams bottom_layoutParams = new LinearLayout.LayoutParams(about.getLayoutParams());
            bottom_layoutParams.setMargins(0, SettingActivity.dip2px(this, -1),0,0);
            about.setLayoutParams(bottom_layoutParams);

            LinearLayout.LayoutParams toplayoutParams = new LinearLayout.LayoutParams(bound.getLayoutParams());
            toplayoutParams.setMargins(0, 0, 0, SettingActivity.dip2px(this, -1));
            bound.setLayoutParams(toplayoutParams);

		}
        // Runs after the non-Souyue adjustments, so in a super app build it has the last say on
        // the recommend row and the version row styling.
        if(ConfigApi.isSuperAppProject()){
            setRcommendFriendsShow();
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
		// Refreshed on every resume so the size reflects cache changes made while other screens
		// were in front.
		updateCacheFileSize();
    }
    /**
     * Shows the name only for a user whose userType is "1" and whose name is non-empty; with no
     * user, another type or an empty name, the login prompt string is shown.
     */
    public void updataUserName() {
    	user = SYUserManager.getInstance().getUser();
		String name = (user != null && "1".equals(user.userType())) ? user.name()
				: null;
        if(TextUtils.isEmpty(name)){
            userName.setText(getResources().getString(R.string.settingActivity_user_login));
        }else{
            userName.setText(user.name());
        }
    }
    private void updateCacheFileSize(){
    	// The Handler binds to the looper of the calling thread, here the main thread, and a delay
    	// of 0 just queues the label update to run after onResume returns.
    	Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TextView cache = (TextView) findViewById(R.id.tv_setting_cache_size);
				cache.setText(CacheUtils.getSize());
			}
		},0);
    }
    /**
     * Each font state method lights one of the three icons, turns the other two off, and returns
     * its level so onClick can store it in one step.
     */
    private int smallFontState() {
        fontBig.setBackgroundResource(R.drawable.font_big_off);
        fontMiddle.setBackgroundResource(R.drawable.font_middle_off);
        fontSmall.setBackgroundResource(R.drawable.font_small_on);
        return 1;
    }

    private int middleFontState() {
        fontBig.setBackgroundResource(R.drawable.font_big_off);
        fontMiddle.setBackgroundResource(R.drawable.font_middle_on);
        fontSmall.setBackgroundResource(R.drawable.font_small_off);
        return 2;
    }

    private int bigFontState() {
        fontBig.setBackgroundResource(R.drawable.font_big_on);
        fontMiddle.setBackgroundResource(R.drawable.font_middle_off);
        fontSmall.setBackgroundResource(R.drawable.font_small_off);
        return 3;
    }

    /**
     * Uses startActivityForResult with request code 0, so every screen opened this way reports
     * back to onActivityResult; the slide animation is set right after the start call so it
     * applies to that transition.
     */
    private <T> void startActivityTo(Intent intent, Class<T> activity){
    	intent.setClass(this, activity);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
     }
    /**
     * Opens MultipleActivity with the given fragmentType extra; plain startActivity is used, so no
     * result comes back here.
     */
    private void startChatActivityWithAnim(final String type){
        Intent intent = new Intent();
        intent.setClass(this, MultipleActivity.class);
        intent.putExtra("fragmentType", type);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
    
	@Override
	public void onClick(View v) {
		// A fresh Intent per click; only the branches that go through startActivityTo use it.
		Intent intent = new Intent() ;
		switch (v.getId()) {
		case R.id.rv_setting_user_bound:
			startActivityTo(intent, AccountBoundActivity.class);
			break;
		case R.id.rv_setting_msgpush_list:
			startActivityTo(intent, FragmentMsgPushHistoryActivity.class);
			break;
		case R.id.rv_setting_msgpush_setting:
			startActivityTo(intent, MsgPushActivity.class);
			break;
		case R.id.rv_setting_sub_list:
			startActivityTo(intent, SettingSubListActivity.class);
			break;
		case R.id.rv_setting_clean_cache:
			showDialog(CLEAR_CACHE_DIALOG);
			break;
		case R.id.im_setting_loadImageSwitch:
			// 有新值改变时为1，无为0
            if(old_imgAble^loadImageSwitch.isChecked())
                setResult(1);
            else
                setResult(0);
			// The setting is saved on every click, while the result code reflects the change from
			// the onCreate snapshot; for example a snapshot of true and a switch now off gives
			// true XOR false = true, so result 1.
			SettingsManager.getInstance().setLoadImgAble(
					loadImageSwitch.isChecked());		
			break;
		case R.id.tv_setting_font_big:
			// The level is saved at once, so leaving the screen needs no separate save step.
			fontSize = bigFontState();
			SettingsManager.getInstance().setFontSize(fontSize);			
			break;
		case R.id.tv_setting_font_middle:
			fontSize = middleFontState();
			SettingsManager.getInstance().setFontSize(fontSize);			
			break;
		case R.id.tv_setting_font_small:
			fontSize = smallFontState();
			SettingsManager.getInstance().setFontSize(fontSize);			
			break;
		case R.id.rv_setting_grade:
        	Intent markIntent = new Intent(Intent.ACTION_VIEW);
        	markIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        	// Checks that some installed app handles the market URI for this package before
        	// starting it, because startActivity would throw ActivityNotFoundException if none
        	// does; with no match a toast is shown instead.
        	List<ResolveInfo> infos = getPackageManager().queryIntentActivities(markIntent, PackageManager.MATCH_DEFAULT_ONLY);
        	if(infos.size() > 0){
                startActivity(markIntent);
        	}else{
                showToast(R.string.no_market);
        	}
			break;
		case R.id.rv_setting_recommend_friend:
			startActivityTo(intent, RecommendFriendActivity.class);
			break;
		case R.id.rv_setting_feedback:
			FeedbackAgent agent = new FeedbackAgent(this);
			UserInfo userinfo = new UserInfo();
			Map<String, String> contact = userinfo.getContact();
			// Falls back to a new map when getContact gives null, so the puts below always have a
			// map to write into.
			if (contact == null) contact = new HashMap<String, String>();
			contact.put("用户ID", "" + sym.getUserId());
			// An empty user name is replaced by the guest label, so the feedback contact never
			// carries a blank name.
			contact.put("用户名", StringUtils.isEmpty(sym.getName())?"游客":sym.getName());
			contact.put("版本号", "" + DeviceInfo.getAppVersion());

			userinfo.setContact(contact);
			agent.setUserInfo(userinfo);
			agent.startFeedbackActivity();
			break;
		case R.id.rv_setting_checkversion:
		    // Non-Souyue builds check through CheckVersion with the home flag from TradeUrlConfig;
		    // Souyue builds hand the check to the application object.
		    if(!ConfigApi.isSouyue()){
		        checkVersion.updateSuperAVersion(TradeUrlConfig.isHomeSuperA(), true);
		    }else {
		        ((MainApplication)getApplication()).checkVersion(false);
            }
			break;
		case R.id.rv_setting_about:
			startActivityTo(intent, AboutActivity.class);
			break;
		case R.id.rv_setting_contact_us:
            // Started without asking for a result, unlike most sub screens, and passes the contact
            // page address from UrlConfig as source_url.
            Intent appIntent = new Intent(this, ContactUsActivity.class);
			appIntent.putExtra("source_url", UrlConfig.contactUsUrl);
			startActivity(appIntent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}
    /**
     * Shows a short toast for a string resource id through SouYueToast; used by the market check
     * and the cache clearing.
     */
    public void showToast(int id) {
		SouYueToast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case CLEAR_CACHE_DIALOG:
            return new AlertDialog.Builder(this)
                   .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.clear_cache_prompt)
                    			.setMessage(R.string.clear_cache_warning)
                    			.setPositiveButton(
                                R.string.clear_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The spinner appears first, and the clearing is posted
                                        // 500 ms later on the main thread; both caches are cleared
                                        // inside that Runnable, then the label and toast are
                                        // updated, and only after that is the spinner dismissed.
                                        showDialog(PROGRESS_DIALOG);
                                        Handler handler = new Handler();
                                		handler.postDelayed(new Runnable() {
                                			@Override
                                			public void run() {
                                				TextView cache = (TextView) findViewById(R.id.tv_setting_cache_size);
                                				CacheUtils.clear();
                                				CacheUtils.clearWebViewCache();
                                				cache.setText(getString(R.string.pref_clear_show));
                                				showToast(R.string.pref_clear_succ);
                                				dismissDialog(PROGRESS_DIALOG);
                                			}
                                		},500);
                                    }
                                })
                    			.setNegativeButton(
                                android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    // Cancel does nothing beyond the dialog's own dismissal, so
                                    // the cache is left untouched.
                                    public void onClick(DialogInterface dialog, int which) {}
                                })
                    			.create();
        case PROGRESS_DIALOG:
        	ProgressDialog pdialog = new ProgressDialog(this);
        	pdialog.setMessage(getString(R.string.clearing));
        	pdialog.setIndeterminate(true);
        	// Back can cancel the spinner, but the Runnable already posted still runs and clears
        	// the caches.
        	pdialog.setCancelable(true);
        	return pdialog;
        default:
        	return super.onCreateDialog(id);
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		// Switches on the result code, not the request code, so any child screen started through
		// startActivityTo can trigger these branches.
		switch (resultCode) {
		case RESULT_OK:
			// Records an update flag in sysp whenever a child screen returns RESULT_OK.
			sysp.putBoolean("update", true);
			break;
		case 10:
			// Result code 10 from a child screen closes this settings screen as well.
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Converts dp to pixels by the display density, adding 0.5 before the cast to round; the cast
	 * truncates toward zero, so 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px, while -1 dp at
	 * density 3 gives -2.5 and then -2 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dpValue * scale + 0.5f);
	}
    //    mShow_recommond_friends && url
    private void setRcommendFriendsShow() {
        try {
            // Any failure in this block, such as a null object or list, is caught below and only
            // printed, leaving the rows as onCreate styled them.
            JiFenJson jsons = CheckIsOpen.getJiFenJsonObj(this);
            List<JiFenJson.Lefttree> lefttree = jsons.lefttree;
            // A qrcodeimgPath entry supplies the QR image url and a tofriend entry supplies the
            // switch state; both are written to mSysp, so if this list lacks them the reads below
            // return whatever an earlier run stored.
            for (JiFenJson.Lefttree lefttree2 : lefttree) {
                if (lefttree2.category != null) {
                    if (lefttree2.category.equals("qrcodeimgPath")) {
                        mSysp.putString(DIMENSIONAL_IMGURL, lefttree2.url);
                    }
                    if (lefttree2.category.equals("tofriend")) {
                        mSysp.putString(SWITCH_RECOMMEND, lefttree2.state);
                    }
                }
            }
            // The defaults, "0" and an empty url, both keep the row hidden.
            String mShow_recommond_friends = mSysp.getString(SWITCH_RECOMMEND, "0");

            String mDimensional_imgUrl = mSysp.getString(DIMENSIONAL_IMGURL,"");

            // The row shows only when the switch is "1" and a url exists; it then becomes the top
            // row, with the version row styled as a middle row.
            if ("1".equals(mShow_recommond_friends) && !TextUtils.isEmpty(mDimensional_imgUrl)){
                recommend_friend.setVisibility(View.VISIBLE);
                recommend_friend.setBackgroundResource(R.drawable.setting_top_text_bg);
                checkversion.setBackgroundResource(R.drawable.setting_center_text_bg);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(recommend_friend.getLayoutParams());
                lp.setMargins(0, SettingActivity.dip2px(this, 15), 0, SettingActivity.dip2px(this, -1));
                recommend_friend.setLayoutParams(lp);
            }else{
                // Otherwise the version row takes the top background and the 15 dp top margin; its
                // new params start from the recommend row's width and height.
                recommend_friend.setVisibility(View.GONE);
                checkversion.setBackgroundResource(R.drawable.setting_top_text_bg);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(recommend_friend.getLayoutParams());
                lp.setMargins(0, SettingActivity.dip2px(this, 15), 0, SettingActivity.dip2px(this, -1));
                checkversion.setLayoutParams(lp);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

}
