/*
 * Singleton wrapper for the slot-game requests, keeping no state, so callers supply the Http
 * object and every request field. It URL-encodes CommonStringsApi.PORTAL_KEYWORD for use as the
 * app name and as the rule-page parameter. It forwards the coin, lottery and auth requests
 * unchanged to the given Http.
 */
package com.veldania.souyue.trade.business;

import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TigerGameBusiness {

	private static TigerGameBusiness sInstance = null;

	public static TigerGameBusiness getInstance() {
		if (sInstance == null) {
			synchronized (TigerGameBusiness.class) {
				if (sInstance == null) {
					sInstance = new TigerGameBusiness();
				}
			}

		}
		return sInstance;
	}

	/**
	 * 返回URL编码后的门户关键词，编码失败时返回原值
	 */
	public String getAppName() {
		String appName;
		try {
			appName = URLEncoder.encode(CommonStringsApi.PORTAL_KEYWORD, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is always available in Java, so this fallback to the raw keyword is not
			// expected to run.
			appName = CommonStringsApi.PORTAL_KEYWORD;
		}
		return appName;
	}

	public void httpReqGetUserCorns(Http http, String userid, String sid, String t, String getCornsAPIVersion, String appName, String mobileModel, String lon,
			String lat, String byWay) {
		// Arguments pass straight through in the same order; the method returns nothing, so any
		// reply must arrive through the Http object.
		http.getUserCorns(userid, sid, t, getCornsAPIVersion, appName, mobileModel, lon, lat, byWay);
	}

	public String getSlotRuleUrl() {
		// Starts empty so a failure returns "" rather than a partial URL.
		String ruleUrl = "";
		try {
			// The parameter is appended with no separator, so UrlConfig.ruleUrl must already end
			// in "?" or "&".
			ruleUrl = UrlConfig.ruleUrl + "appname=" + URLEncoder.encode(CommonStringsApi.PORTAL_KEYWORD, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ruleUrl;
	}

	public void httpReqGetLotter(Http http, String userid, String sid, String cornNumber, String t, String postLatVersion, String appName, String mobileModel,
			String lon, String lat, int post, String broadtvId) {
		// post stays an int and broadtvId is passed last, matching getLotter's order.
		http.getLotter(userid, sid, cornNumber, t, postLatVersion, appName, mobileModel, lon, lat, post, broadtvId);
	}

	public void httpReqCheckAuth(Http http, String id, String sid, String cornNumber, String appName, String room_id, String mAmount, String type) {
		http.checkAuth(id, sid, cornNumber, appName, room_id, mAmount, type);
	}
}
