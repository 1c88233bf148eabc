/*
 * Binds the logged-in user on the server when a login or subscription intent arrives. onCreate
 * reads app-level values from string resources. onHandleIntent copies the intent extras into
 * fields and calls loadOrHistoryData, which builds a request URL from a parameter map and sends it
 * through AQueryHelper with this service as the callback. onloadOrHistoryDataCallback parses the
 * reply; when the code is "200" it stores igid and vsuid for the current user and broadcasts
 * "getIgid". Once both values are stored and igid is positive, later intents send nothing.
 */
package com.veldania.souyue.trade.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员中搜绑定
 * 登录或订阅时绑定igid
 */
public class HyzgBindService extends IntentService implements ILoadData {

	private String LOG_TAG = HyzgBindService.class.getSimpleName();
	private String keyword;
	private String token;
	private String flag;
	private String way;
	private String loginsrp,loginsrpid,ownerigid,appname;
	private AQuery aQuery;
	/**
	 * Sent as the ver parameter in both login and subscribe requests; it is static and not final,
	 * so any code can change it for every instance.
	 */
	public static String VER = "2";
	public static final String ENCODE_UTF = "UTF-8";

	public HyzgBindService(String name) {
		super(name);
	}
	
	/**
	 * The system creates services through a no-argument constructor; the string names the
	 * IntentService worker thread.
	 */
	public HyzgBindService() {
		super("HyzgBindService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Resource values are read once per service creation and reused by every login request
		// handled by this instance.
		this.aQuery = new AQuery(this);
		loginsrp = getString(R.string.SRP_KW);
		loginsrpid = getString(R.string.SRP_ID);
		ownerigid = getString(R.string.IGID);
		appname = getString(R.string.APP_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if(intent != null ){
			
			// way selects the request ("login" or "subscribe"); if it is missing, way.equals
			// throws inside loadOrHistoryData and the exception is only logged.
			way = intent.getStringExtra("way");
			
		}
		
		keyword = intent.getStringExtra("keyword");
		
		token = intent.getStringExtra("token");
		
		loadOrHistoryData();

	}

	@Override
	public void loadOrHistoryData() {
		try {
			Map<String, String> param = new HashMap<String, String>();
			User user = SYUserManager.getInstance().getUser();
			// Users without a positive id get no request.
			if (user != null && user.userId() > 0) {
				String igid = TradeSharedPreferences.getInstance().getIgid(String.valueOf(user.userId()));
				String vsuid = TradeSharedPreferences.getInstance().getVsuid(String.valueOf(user.userId()));
				// isDownloadUser returns true only when binding data is missing, so a user who is
				// already bound leaves here.
				if(!isDownloadUser(igid, vsuid))
				{
					return;
				}
				String url = "";
				if(way.equals("login")){
					
					flag = "login";
					
					// syuid falls back to the numeric userId when the user has none.
					if(!StringUtils.isEmpty(user.syuid())){
						param.put("syuid", user.syuid());
					}else{
						param.put("syuid", String.valueOf(user.userId()));
					}
					param.put("syuname", user.name());
					if(!StringUtils.isEmpty(user.email())){
						param.put("syemail", user.email());
					}
					
					// igid is sent only when the user's uid is non-empty.
					if(!StringUtils.isEmpty(user.uid())){
						param.put("igid", user.uid());
						
					}
					param.put("flag", flag);
					param.put("ver", VER);
					param.put("loginsrp", loginsrp);
					param.put("loginsrpid", loginsrpid);
					param.put("ownerigid", ownerigid);
					param.put("appname", appname);
					param.put("token", token);
				
					url = TradeUrlConfig.SY_JOIN_HYZG;
					
				}else if(way.equals("subscribe")){
					
					flag = "sub";
					
					// A subscription needs both a keyword and a user name, otherwise nothing is
					// sent.
					if(StringUtils.isEmpty(keyword) || StringUtils.isEmpty(user.name())){
						return ;
					}
					
					if(!StringUtils.isEmpty(user.syuid())){
						param.put("syuid", user.syuid());
					}else{
						param.put("syuid", String.valueOf(user.userId()));
					}
					
					param.put("syuname", user.name());
					param.put("ver", VER);
					param.put("flag", flag);
					
					if(!StringUtils.isEmpty(user.email())){
						param.put("syemail", user.email());
					}
					
					
					param.put("srp", keyword);
				
					url = TradeUrlConfig.SY_SUB_JOIN_HYZG;
					
				}
				
				String builUrl = TradeUrlConfig.buildUrl(url, param);
				LogDebugUtil.v(LOG_TAG, "url=" + builUrl);
				
				// The reply arrives in onloadOrHistoryDataCallback, with the response body in a
				// cache file.
				AQueryHelper.loadOrHistoryData(aQuery, builUrl, HyzgBindService.this, false);
			}

		} catch (Exception e) {
			LogDebugUtil.e(LOG_TAG, e.getMessage());
		}

	}
	
	/**
	 * Example: igid "0" parses to 0, which is not positive, so the method returns true and the
	 * request is sent; igid "123" with vsuid "45" returns false.
	 */
	private boolean isDownloadUser(String igid,String vsuid) {
		if (StringUtils.isEmpty(igid) || StringUtils.isEmpty(vsuid)
				|| CommonStringsApi.parseNum(igid) <= 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cache,
			AjaxStatus status) {
		// Success needs both HTTP status 200 and a JSON code of "200"; any other result is only
		// logged.
		if (status.getCode() == 200) {
			try {
				String json = TradeFileUtils.readDataFromFile(cache);
				Log.i("a","json   "+json);
				JSONObject jb = new JSONObject(json);
				String errorcode = jb.getString("code");
				if ("200".equals(errorcode)) {
					SYSharedPreferences.getInstance().putBoolean("update", true);
			
					// getString throws if the igid or vsuid key is absent; the catch below logs
					// it, and the flag set above remains while the broadcast is skipped.
					String igid = jb.getString("igid");
					if(StringUtils.isNotEmpty(igid))
					{
						TradeSharedPreferences.getInstance().saveIgid(SYUserManager.getInstance().getUserId(), igid);
					}
				
					String vsuid = jb.getString("vsuid");
					// vsuid is saved only when it parses to a positive number, but igid is saved
					// whenever it is non-empty.
					if(StringUtils.isNotEmpty(vsuid) && CommonStringsApi.parseNum(vsuid) > 0)
					{
						TradeSharedPreferences.getInstance().saveVsuid(SYUserManager.getInstance().getUserId(), vsuid);
					}
					// 发送广播通知获取igid
					Intent intent = new Intent("getIgid");
					// The broadcast is sent even when neither value was saved.
					sendBroadcast(intent);

				} else {
					LogDebugUtil.e("JSON", json);
				}

			} catch (Exception e) {
				LogDebugUtil.e("JSON", e.getMessage());
			}

		} else {
			LogDebugUtil.e("JSON", String.valueOf(status.getCode()));
		}
	}

}
