/*
 * Keeps one shared org.json object of request parameters, seeded with fixed "apptype" and
 * "app_owner" keys when the class loads. The static setters add or overwrite the user, app and
 * location keys on that same object, so later calls replace earlier values.
 */
package com.veldania.souyue.slotmachine.net;

import com.veldania.souyue.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqParams {
	
	public static volatile JSONObject reqJsonParams = new JSONObject();
	
	static{
		try {
			reqJsonParams.put("apptype", "1");
			reqJsonParams.put("app_owner", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void  setUserInfo(String uid, String sid, String userName){
		try {
			reqJsonParams.put("uid", uid);
			reqJsonParams.put("sid", sid);
			reqJsonParams.put("username", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void setAppInfo(String appName, String version){
		try {
			reqJsonParams.put("appname", appName);
			reqJsonParams.put("appversion", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Only this setter is synchronized on the class; the other setters write to the same object
	 * without that lock.
	 */
	public synchronized static void setLoactionInfo(String latValue, String longValue){
		try {
			// An empty value is stored as the integer 0, not a string: an empty latitude puts
			// lat=0, while "39.9" stays the string "39.9".
			reqJsonParams.put("lat", StringUtils.isEmpty(latValue)? 0:latValue);
			reqJsonParams.put("long", StringUtils.isEmpty(longValue)? 0:longValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
