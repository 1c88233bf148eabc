/*
 * Singleton entry point for the enterprise-square screen's network loads, holding no state besides
 * its lazily created instance. The two aquery methods pass an AQuery and an ILoadData callback to
 * AQueryHelper.loadOrHistoryData with fixed TradeUrlConfig URLs. The two shop methods set the
 * custom type on a SearchParam, then hand it to HttpHelper with the caller's handler and HTTP
 * method.
 */
package com.veldania.souyue.trade.business;

import com.androidquery.AQuery;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EntSquareBusiness {

	private static EntSquareBusiness sInstance = null;

	/**
	 * Builds the instance on first use; the second null check inside the lock stops two racing
	 * threads from each creating one.
	 */
	public static EntSquareBusiness getInstance() {

		if (sInstance == null) {
			synchronized (EntSquareBusiness.class) {
				if (sInstance == null) {
					sInstance = new EntSquareBusiness();
				}
			}

		}

		return sInstance;
	}

	public void aqueryGetSquareImages(AQuery aquery, ILoadData ild) {

		AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.ENT_SQUARE_AD_URL, ild, true);
	}

	public void getRecommendShops(SearchParam param, JsonHttpResponseHandler jhres, String httpMethod, String custom_type) {

		// Sets the value on the caller's SearchParam, so the custom type stays on that object
		// after the request is sent.
		param.setCustom_type(custom_type);
		
		HttpHelper.getRecommendShops(param, jhres, httpMethod);

	}

	public void getSearchShops(SearchParam param, JsonHttpResponseHandler jhres, String httpMethod, String custom_type) {

		param.setCustom_type(custom_type);
		
		HttpHelper.getEntShops(param, jhres, httpMethod);

	}

	public void aqueryGetSquareGrid(AQuery aquery, ILoadData ild) {

		try {
			// The keyword is UTF-8 encoded before it is appended, so non-ASCII text survives in
			// the query; if encoding throws, the error is only printed and no load starts.
			AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.ENT_SQUARE_GRID + URLEncoder.encode(TradeUrlConfig.KW, "UTF-8") + "", ild, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
