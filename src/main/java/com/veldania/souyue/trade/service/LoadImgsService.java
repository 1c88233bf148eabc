/*
 * A started service that fetches start-page and carousel data once, when it is created, passes the
 * raw reply to IndexImgsService and then stops itself. onCreate builds the request URL with
 * getStartInfoUrl and sends it through AQueryHelper. The answer comes back in
 * onloadOrHistoryDataCallback. While the service stays alive, further start requests do not send a
 * new request, because onCreate runs only once.
 */
package com.veldania.souyue.trade.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.LogDebugUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 启动广告图，轮播图服务
 */
public class LoadImgsService extends Service implements ILoadData, IHttpListener {

	// 轮播图url前缀
	public static final String INDEX_IMGS_PREF = "index_imgs_";
	// 轮播图缓存文件夹
	public static final String INDEX_IMGS_CACHEDIR = "index_imgs_cache";
	// 轮播图数据
	public static final String INDEX_IMGS = "index_imgs";
	// 轮播图缓存目录记录
	public static final String INDEX_IMGS_RECDIR = "index_imgs_recdir";
	// 启动页
	public static final String START_PAGE__CACHEDIR = "startpage_cache";
	public static final String START_PAGE_RECDIR = "startpage_recdir";
	public static final String START_IMGS_PREF = "splash";

	public static final String CAROUSEL = "carousel";
	// 轮播图数量限制
	public static final int INDEX_IMGS_MAX = 6;

	private AQuery aquery;
	private Http http;

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound and is used only by starting it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.aquery = new AQuery(this);
		http = new Http(this);
		// 获取启动轮播图数据
		AQueryHelper.loadOrHistoryData(aquery, getStartInfoUrl(), this, true);
	}

	@Override
	public void loadOrHistoryData() {
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File object, AjaxStatus ajaxStatus) {
		if (ajaxStatus.getCode() == 200) {
			try {
				// The response body is read from the cache file that AQuery passes in.
				String dataStr = TradeFileUtils.readDataFromFile(object);
				// 保存首页轮播图连接
				Intent in = new Intent(this, IndexImgsService.class);
				in.putExtra(INDEX_IMGS, dataStr);
				startService(in);
			} catch (Exception e) {
				LogDebugUtil.v("JSON", e.toString());
			}
		} else {
			LogDebugUtil.e("StartInfo", ajaxStatus.getCode() + "error:" + ajaxStatus.getError() + "message:" + ajaxStatus.getMessage());
		}
		// stopSelf runs after both success and failure, so each creation handles exactly one
		// reply.
		stopSelf();
	}

	/**
	 * 请求启动页相关信息
	 * 
	 * @return
	 */
	public String getStartInfoUrl() {
		// If encoding fails, infourl stays null and null is returned to onCreate as the request
		// URL.
		String infourl = null;
		try {
			// kw and igid are appended right after HOST_STARTINFO_URL with no separator added
			// before kw, and each value is URL-encoded as UTF-8.
			infourl = TradeUrlConfig.HOST_STARTINFO_URL + "kw=" + URLEncoder.encode(TradeUrlConfig.KW, "utf-8") + "&igid=" + URLEncoder.encode(TradeUrlConfig.IGID, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}
		return infourl;
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
	}

}
