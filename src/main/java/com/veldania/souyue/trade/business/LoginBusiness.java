/*
 * Singleton that handles the steps around a login screen, reading preferences from the shared
 * SYSharedPreferences held in a field. It shows or hides third-party login buttons from stored
 * flags, routes the user after a successful login by a showPager value, subscribes SRP keywords
 * read from preferences, and starts HyzgBindService with the new token. loginRedirect and
 * msgLoginSuccess share most of the showPager dispatch. loginRedirect then sends the car-version
 * broadcast, subscribes SRPs and finishes the activity with a slide animation. msgLoginSuccess
 * instead starts the binding service and leaves the activity open.
 */
package com.veldania.souyue.trade.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.SRP;
import com.veldania.souyue.module.SRPParam;
import com.veldania.souyue.module.SubscribeKeywordBack;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.service.HyzgBindService;
import com.veldania.souyue.trade.util.LocalBroadCastUtil;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginBusiness {

	private SYSharedPreferences mSYSharedPreferences = SYSharedPreferences.getInstance();
	private static LoginBusiness sInstance = null;

	public static LoginBusiness getInstance() {
		if (sInstance == null) {
			synchronized (LoginBusiness.class) {
				if (sInstance == null) {
					sInstance = new LoginBusiness();
				}
			}

		}

		return sInstance;
	}

	/**
	 * A missing flag counts as false. Each button is VISIBLE only when its own flag is true, and
	 * the txt_user_thirdlogin label shows when at least one button does, so it never labels an
	 * empty row.
	 */
	public void setThirdLoginVisible(Activity context, ImageView sinaWeiboLogin, ImageView tengQQLogin, ImageView hangyeLogin) {

		TextView mtxtUserLogin = (TextView) context.findViewById(R.id.txt_user_thirdlogin);
		boolean mWeiboLoginIsShow = mSYSharedPreferences.getBoolean("weibologin", false);
		boolean mqqLoginIsShow = mSYSharedPreferences.getBoolean("qqlogin", false);
		boolean mHyzgLoginIsShow = mSYSharedPreferences.getBoolean("hylogin", false);

		if (mWeiboLoginIsShow) {
			sinaWeiboLogin.setVisibility(View.VISIBLE);
		} else {
			sinaWeiboLogin.setVisibility(View.GONE);
		}
		if (mqqLoginIsShow) {
			tengQQLogin.setVisibility(View.VISIBLE);
		} else {
			tengQQLogin.setVisibility(View.GONE);

		}
		if (mHyzgLoginIsShow) {
			hangyeLogin.setVisibility(View.VISIBLE);
		} else {
			hangyeLogin.setVisibility(View.GONE);
		}
		if (mWeiboLoginIsShow || mqqLoginIsShow || mHyzgLoginIsShow) {
			mtxtUserLogin.setVisibility(View.VISIBLE);
		} else {
			mtxtUserLogin.setVisibility(View.GONE);
		}

	}

	/**
	 * 登录成功调用：行业指南后台任务
	 * 
	 * @param context
	 */
	public void joinHyzgBackGround(Context context, String token, String syuid) {
		Intent hyzgBindIntent = new Intent(context, HyzgBindService.class);
		// way is fixed to login here; these three extra keys are what HyzgBindService receives
		// from this call.
		hyzgBindIntent.putExtra("way", "login");
		hyzgBindIntent.putExtra("token", token);
		hyzgBindIntent.putExtra("syuid", syuid);
		context.startService(hyzgBindIntent);
	}
	/**
	 * 登录成功调用：订阅srp
	 */
	public void subscribeSrp(Http http) {
		// The stored value is a list of id|keyword pairs joined by semicolons. When the key is
		// absent, it defaults to the single pair built from SRP_ID and SRP_KEYWORD, e.g.
		// "12|news;34|sports" yields two SRP entries.
		String srpKeywords = mSYSharedPreferences.getString("subscribeSrp", CommonStringsApi.SRP_ID + "|" + CommonStringsApi.SRP_KEYWORD);
		if (!StringUtils.isEmpty(srpKeywords)) {
			ArrayList<SRPParam> srpParamDataList = new ArrayList<SRPParam>();
			ArrayList<SRP> srpList = new ArrayList<SRP>();
			String[] srpLists = srpKeywords.split(";");
			for (int i = 0; i < srpLists.length; i++) {
				String[] srp = srpLists[i].split("\\|");
				// Entries without exactly one pipe are skipped, e.g. "12" or "1|2|3". An empty
				// entry from ";;" splits to one part and is skipped too; trailing empty entries
				// are already dropped by split.
				if (srp.length==2) {
					SRP srpK = new SRP(srp[0], srp[1]);
					srpList.add(srpK);
				}
			}
			// All pairs go into one SRPParam. The request is sent even when no pair was valid,
			// with an empty SRP list.
			SRPParam srpparam = new SRPParam("", "", srpList);
			srpParamDataList.add(srpparam);
			http.srpSubscribe30(srpParamDataList, null, "");
		}
	}
	public void srpSubscribe30Success(List<SubscribeKeywordBack> list, AjaxStatus status) {
		Log.e("tag", "srpSubscribe30Success");
	}

	/** 注册重定向 */
	public void registerRedirect(Context context, boolean havaPhoneVert) {
		String url = "https://accounts.example/GeneralRegister/index";
		IntentUtil.gotoWeb(context, url, "interactWeb");
	}
	/** 登录跳转 */
	public void loginRedirect(Activity context, String showPager, boolean onlyLogin, long circleSetInterestId, String shopAction, Http http) {
		// An empty showPager means no target page. Without onlyLogin, MultipleActivity opens on
		// the iFragment tab. With onlyLogin, a subscribeState broadcast goes out and the result is
		// -1, Activity.RESULT_OK, for whoever started this screen.
		if (StringUtils.isEmpty(showPager) == true) {
			if (!onlyLogin) {// 个人中心登录
				Intent intent = new Intent();
				intent.setClass(context, MultipleActivity.class);
				intent.putExtra("fragmentType", "iFragment");
				context.startActivity(intent);
			} else {
				Intent mIntent = new Intent("subscribeState");
				context.sendBroadcast(mIntent);
				context.setResult(-1);
				// Only in this empty-showPager branch does -2 also make the news home get a login
				// broadcast.
				if (circleSetInterestId == -2) {
					LocalBroadCastUtil.sendLoginToNewsHome(context);
				}
			}
		} else if (showPager.equals("selfCreate")) {
			IntentUtil.gotoSelfCreate(context);
		} else if (showPager.equals("zsbshop")) {
			IntentUtil.gotoZSBMall(context);
		} else if (showPager.equals("im")) {
			IntentUtil.gotoIM(context);
		} else if (showPager.equals("supdem")) {
			// The title comes from the intent that launched this login activity; it is null if
			// that intent carried none.
			String title = context.getIntent().getStringExtra("title");
			IntentUtil.gotoSupdem(context, title);
		} else if (showPager.equals("shop") && StringUtils.isNotEmpty(shopAction)) {
			boolean isShopInstall = ActivityUtils.isIntentAvailable(context, shopAction);
			if (isShopInstall) {
				IntentUtil.gotoShop(context, shopAction);
			} else {
				IntentUtil.gotoWeb(context, TradeUrlConfig.SHOP_DOWNLOAD_URL, "");
			}
		} else {
			if (!onlyLogin) {// 个人中心登录
				Intent intent = new Intent();
				intent.setClass(context, MultipleActivity.class);
				intent.putExtra("fragmentType", "iFragment");
				context.startActivity(intent);
			} else {
				Intent mIntent = new Intent("subscribeState");
				context.sendBroadcast(mIntent);
				context.setResult(-1);
			}
		}
		// Runs after every showPager branch, including the default one.
		if (TradeUrlConfig.isHomeCar() && TradeUrlConfig.isShowBottomNav()) {//车商版登录刷新
			LocalBroadCastUtil.sendLoginSuccessToNewsHome(context);
		}
		//登陆订阅 srp
		subscribeSrp(http);
		// finish comes after the intents, broadcasts and setResult, which need the activity still
		// live. overridePendingTransition must follow finish to animate this exit.
		context.finish();
		context.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	/**
	 * Same dispatch as loginRedirect, except that supdem falls to the default branch and there is
	 * no -2 news-home broadcast, car broadcast, SRP subscription or finish.
	 */
	public void msgLoginSuccess(Activity context, String showPager, String shopAction, boolean onlyLogin, String token, String syuid) {
		
		if (StringUtils.isEmpty(showPager) == true) {
			if (!onlyLogin) {// 个人中心登录
				Intent intent = new Intent();
				intent.setClass(context, MultipleActivity.class);
				intent.putExtra("fragmentType", "iFragment");
				context.startActivity(intent);
			} else {
				Intent mIntent = new Intent("subscribeState");
				context.sendBroadcast(mIntent);
				context.setResult(-1);
			}
		} else if (showPager.equals("selfCreate")) {
			IntentUtil.gotoSelfCreate(context);
		} else if (showPager.equals("zsbshop")) {
			IntentUtil.gotoZSBMall(context);
		} else if (showPager.equals("im")) {
			IntentUtil.gotoIM(context);
		} else if (showPager.equals("shop") && !StringUtils.isEmpty(shopAction)) {
			boolean isShopInstall = ActivityUtils.isIntentAvailable(context, shopAction);
			if (isShopInstall) {
				IntentUtil.gotoShop(context, shopAction);
			} else {
				IntentUtil.gotoWeb(context, TradeUrlConfig.SHOP_DOWNLOAD_URL, "");
			}
		} else {
			if (!onlyLogin) {// 个人中心登录
				Intent intent = new Intent();
				intent.setClass(context, MultipleActivity.class);
				intent.putExtra("fragmentType", "iFragment");
				context.startActivity(intent);
			} else {
				Intent mIntent = new Intent("subscribeState");
				context.sendBroadcast(mIntent);
				context.setResult(-1);
			}
		}
		// Runs for every showPager value, after the navigation step.
		joinHyzgBackGround(context, token, syuid);
	}

}
