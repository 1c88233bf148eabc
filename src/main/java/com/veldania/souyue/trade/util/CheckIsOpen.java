/*
 * Fetches the points-feature JSON over HTTP, keeps the raw body in a shared static string, and
 * parses it with Gson into a JiFenJson; later parses reuse that cached string instead of
 * requesting again.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldania.souyue.im.log.LogUtil;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.model.JiFenJson;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 检查是否开启积分功能
 */
public class CheckIsOpen {

	/**
	 * Empty means nothing has been fetched yet, which makes getJiFenJsonObj request it again.
	 */
	public static String JSON = "";

	public static String isOpenJifen(Context context) {

		HttpGet httpRequest = new HttpGet(TradeUrlConfig.INDEX_JIFEN_URL);
		HttpResponse httpResponse;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpResponse = httpclient.execute(httpRequest);
			// Only a 200 response is cached and returned; any other status, or an exception,
			// returns "" and leaves the cache unchanged.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSON = result;// 缓存返回的json
				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * 使用google gson 解析地址的json
	 * 
	 * @param context
	 * @return
	 */
	public static JiFenJson getJiFenJsonObj(Context context) {
		JiFenJson jifenJson = null;

		try {
			// 先判断网路可用
			if (Http.isNetworkAvailable()) {
				String json = JSON;
				if (TextUtils.isEmpty(json)) {
					// 没有缓存时请求
					json = isOpenJifen(context);// 获得json
				}
				Gson gson = new Gson();
				jifenJson = gson.fromJson(json, JiFenJson.class);
			}
		} catch (Exception e) {
			LogUtil.i(context, "bin", e.toString());
		}

		// Stays null when the network is unavailable or when fetching or parsing throws.
		return jifenJson;
	}

}
