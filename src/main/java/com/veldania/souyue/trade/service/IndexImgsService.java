/*
 * Keeps the home-page images and a splash image cached on disk, each tagged with a "ver" value
 * held in SYSharedPreferences, and publishes the display flags from a settings JSON into
 * preferences. onCreate rebuilds the in-memory maps from the JSON last saved under "index_imgs": a
 * cached file is kept only if it decodes and its stored ver still matches, otherwise it is moved
 * to a rec directory or deleted. onStartCommand reads a new JSON from the intent extra
 * "index_imgs", writes the flags and saves the JSON. When an "img" block is present and the
 * network is up, it starts two AsyncTasks. Each task downloads changed images to a temp file,
 * renames it into place, verifies it by decoding, records its ver, and then calls stopSelf.
 */
package com.veldania.souyue.trade.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.androidquery.util.AQUtility;
import com.veldania.souyue.trade.model.IndexData_Img;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexImgsService extends Service {
	/**
	 * Milliseconds, used by getClient as both the connect timeout and the socket read timeout.
	 */
	private static int NET_TIMEOUT = 8 * 1000;
	/**
	 * Built lazily by getClient and shared by both download tasks.
	 */
	private static DefaultHttpClient client;

	/**
	 * Name of the temp download file: home images use "temp" plus the position (for example
	 * "temp0"), and the splash uses "temp" alone.
	 */
	public static final String TEMP = "temp";
	/**
	 * Holds verified home images named by zero-based position, such as "0.jpg". The Rec directory
	 * receives the previous decodable file when an entry is replaced.
	 */
	private File imgsCache;
	private File imgsRecCache;

	private File startCache;
	private File startRecCache;

	private SYSharedPreferences sysp;
	private IndexImageLoadTask indexImgTask;
	/**
	 * Zero-based position mapped to the entry whose cached file has been decoded and whose ver
	 * matched. IndexImageLoadTask compares each new entry against it.
	 */
	private Map<Integer, IndexData_Img> indexImgs = new HashMap<Integer, IndexData_Img>();
	// 上次保存的index_imgs json
	private String lastJson;

	private StartImageLoadTask startImgTask;
	/**
	 * Only key 0 is used; it holds the startpage JSON whose splash file has been verified.
	 */
	private Map<Integer, JSONObject> start_indexImgs = new HashMap<Integer, JSONObject>();
	private String start_lastJson;

	// 引导图是否显示
	public int guide;
	// 是否订阅srp
	private String subscribeSrp;
	// 轮播图
	private JSONObject carousel;

	// 首页是否显示排行榜
	private int mLeftGradeIsShow;
	// 首页是否显示钱堆排行榜
	private int mLeftMoneyIsShow;
	// 我是否上货币排行榜
	private int mMyGradeIsShow;
	// 我是否上钱堆排行榜
	private int mMymoneyIsShow;
	// 我是否上余票排行榜
	private int mMyScoreIsShow;
	// 货币、余票商城
	private int mMoneyShopIsShow;
	// 互兑中心
	private int mExchangeIsShow;
	// 充值中心
	private int mChargeIsShow;
	// 我的问
	private int mMyCreateIsShow;
	// 我的评
	private int mMyCommentIsShow;
	// 我的帖
	private int mMyAskIsShow;
	// 我的街
	private int mMyStreetIsShow;
	// 已支付
	private int mPaymentIsShow;
	// 登录页微博登录
	private int mWeiboLoginIsShow;
	// 登录页QQ登录
	private int mqqLoginIsShow;
	// 登录页互眼账号登录
	private int mHyzgLoginIsShow;
	// 是否开启轮播图
	private int mCarouselIsShow;

	// 站点是否被关闭
	private String mShopState;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Home images live under the files directory and the splash under the cache directory, so
		// the system may clear the splash files on its own.
		imgsCache = new File(getFilesDir(), "index_imgs_cache");
		imgsRecCache = new File(getFilesDir(), "index_imgs_recdir");
		startCache = new File(getCacheDir(), "startpage_cache");
		startRecCache = new File(getCacheDir(), "startpage_recdir");
		if (!imgsCache.exists()) {
			imgsCache.mkdirs();
		}
		if (!imgsRecCache.exists()) {
			imgsRecCache.mkdirs();
		}
		if (!startCache.exists()) {
			startCache.mkdirs();
		}
		if (!startRecCache.exists()) {
			startRecCache.mkdirs();
		}
		if (sysp == null) {
			sysp = SYSharedPreferences.getInstance();
		}
		// On a first run nothing is saved, so only the directories are created and the maps stay
		// empty.
		String oldJson = sysp.getString("index_imgs", null);
		if (!TextUtils.isEmpty(oldJson)) {
			try {
				JSONObject object = new JSONObject(oldJson);
				// 开屏页
				JSONObject startpage = getJSONObjectValue(object, "startpage");

				// 首页图
				JSONObject imgObj = getJSONObjectValue(object, "img");
				// 轮播图
				carousel = getJSONObjectValue(object, "carousel");
				// 首次启动引导图
				guide = getJSONObjectIntKey(object, "guideimgisshow");

				// Only a value of exactly 1 sets the flag; a missing key reads as 0.
				sysp.putBoolean("isFirstshowGuide", guide == 1);
				if (carousel != null) {
					// getString throws if any of these keys is missing, which jumps to the outer
					// catch and skips restoring both the splash and the home images.
					sysp.putString("md5", carousel.getString("md5"));
					sysp.putString("srp", carousel.getString("srp"));
					sysp.putString("srpid", carousel.getString("srpid"));
				}
				File cache;
				if (startpage != null) {
					// 开屏页图片地址
					String url = startpage.getString("url");
					String startVer = startpage.getString("ver");
					String start_cache = "splash.png";
					if (!TextUtils.isEmpty(url)) {
						cache = new File(startCache, start_cache);
						if (cache.exists()) {
							// 若存在,需比较ver是否相等
							Bitmap origPhoto = BitmapFactory.decodeFile(cache
									.getAbsolutePath());

							// 老ver
							String oldVer = sysp.getString("splash", "");
							String ver = startVer;
							// Same ver and a decodable file keeps the entry; same ver but an
							// undecodable file drops it. A different ver moves a decodable file to
							// the rec directory and deletes an undecodable one.
							if (!TextUtils.isEmpty(ver) && ver.equals(oldVer)) {
								if (origPhoto != null) {
									origPhoto.recycle();
									start_indexImgs.put(0, startpage);
								} else {
									sysp.remove("splash");
									cache.delete();
								}
							} else {
								// ver发生改变，删除图片、清空ver
								sysp.remove("splash");
								if (origPhoto != null) {
									File oldRecFile = new File(startRecCache,
											start_cache);
									if (oldRecFile.exists()) {
										oldRecFile.delete();
									}
									cache.renameTo(oldRecFile);
								}
								// After a successful rename this finds no file; if the rename
								// failed, the stale file is still removed.
								cache.delete();
							}
						}
					}
				}
				if (imgObj != null) {
					JSONArray oldImgs = imgObj.getJSONArray("img");
					for (int j = 0; j < oldImgs.length(); j++) {
						try {
							IndexData_Img oldImg = IndexData_Img
									.newInstance(oldImgs.getJSONObject(j));

							// Positions in the JSON start at 1, so pos "1" becomes key 0, file
							// "0.jpg" and preference "index_imgs_0". A non-numeric pos throws and
							// only this entry is skipped.
							int pos = Integer.parseInt(oldImg.pos) - 1;
							String img_cache = pos + ".jpg";
							if (!TextUtils.isEmpty(oldImg.url)) {
								cache = new File(imgsCache, img_cache);
								if (cache.exists()) {
									// 若存在,需比较ver是否相等
									Bitmap origPhoto = BitmapFactory
											.decodeFile(cache.getAbsolutePath());
									// 老ver
									String oldVer = sysp.getString(
											"index_imgs_" + pos, "");
									String ver = oldImg.ver;
									if (!TextUtils.isEmpty(ver)
											&& ver.equals(oldVer)) {
										if (origPhoto != null) {
											origPhoto.recycle();
											indexImgs.put(pos, oldImg);
										} else {
											sysp.remove("index_imgs_" + pos);
											cache.delete();
										}
									} else {
										// ver发生改变，删除图片、清空ver
										sysp.remove("index_imgs_" + pos);
										if (origPhoto != null) {
											File oldRecFile = new File(
													imgsRecCache, img_cache);
											if (oldRecFile.exists()) {
												oldRecFile.delete();
											}
											cache.renameTo(oldRecFile);
										}
										cache.delete();
									}
								}
							}
						} catch (Exception e) {
							LogDebugUtil.e("JSON", "引导异常--" + j);
						}

					}
				}
			} catch (JSONException e) {
				LogDebugUtil.v("JSON", "引导图解析异常");
			}
		}
		super.onCreate();
	}

	/**
	 * Returns 0 when the key is absent or its value is not an int, so callers read a missing flag
	 * as off.
	 */
	public int getJSONObjectIntKey(JSONObject json, String key) {
		int strTemp = 0;
		try {
			if (!StringUtils.isEmpty(json) && json.has(key))
				strTemp = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strTemp;
	}

	/**
	 * Returns null when the key is absent or not an object; callers test for null before using the
	 * result.
	 */
	public JSONObject getJSONObjectValue(JSONObject json, String key) {
		JSONObject jsonTemp = null;
		try {
			if (!StringUtils.isEmpty(json) && json.has(key))
				jsonTemp = json.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonTemp;
	}

	/**
	 * Returns an empty string when the key is absent, so the preference is written as "" instead
	 * of being skipped.
	 */
	public String getJsonObjectStringKey(JSONObject json, String key) {
		String strTemp = "";
		try {
			if (!StringUtils.isEmpty(json) && json.has(key))
				strTemp = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strTemp;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service; the call then only falls
		// through to the superclass.
		if (intent != null) {
			String newJson = intent.getStringExtra("index_imgs");

			if (!TextUtils.isEmpty(newJson)) {
				try {
					JSONObject object = new JSONObject(newJson);
					// 开屏页
					JSONObject startpage = getJSONObjectValue(object,
							"startpage");

					JSONObject imgObj = getJSONObjectValue(object, "img");
					// 轮播图
					carousel = getJSONObjectValue(object, "carousel");
					// 首次启动引导图
					guide = getJSONObjectIntKey(object, "guideimgisshow");
					// 是否订阅srp
					subscribeSrp = getJsonObjectStringKey(object,
							"subscribeSrp");

					// 排行榜 ：是否有用户等级排行榜
					mLeftGradeIsShow = getJSONObjectIntKey(object,
							"leftgradeisshow");
					// 排行榜 ：是否有用户钱堆排行榜
					mLeftMoneyIsShow = getJSONObjectIntKey(object,
							"leftmoneyisshow");

					// 个人中心 :我是否上货币排行榜
					mMyGradeIsShow = getJSONObjectIntKey(object, "mygradeisshow");
					// 个人中心 :我是否上钱堆排行榜
					mMymoneyIsShow = getJSONObjectIntKey(object, "mymoneyisshow");
					// 我是否上余票排行榜
					mMyScoreIsShow = getJSONObjectIntKey(object, "myscoreisshow");
					// 个人中心 :货币商城
					mMoneyShopIsShow = getJSONObjectIntKey(object,
							"moneyshopisshow");
					// 个人中心 :互兑中心
					mExchangeIsShow = getJSONObjectIntKey(object,
							"exchangeisshow");
					// 个人中心 :充值中心
					mChargeIsShow = getJSONObjectIntKey(object, "chargeisshow");
					// 个人中心 :我的问
					mMyCreateIsShow = getJSONObjectIntKey(object,
							"mycreateisshow");
					// 个人中心 :我的评
					mMyCommentIsShow = getJSONObjectIntKey(object,
							"mycommentisshow");
					// 个人中心 :我的帖
					mMyAskIsShow = getJSONObjectIntKey(object, "myaskisshow");
					// 个人中心 :我的街
					mMyStreetIsShow = getJSONObjectIntKey(object, "mystreetisshow");
					// 个人中心 :已经支付
					mPaymentIsShow = getJSONObjectIntKey(object, "paymentisshow");
					// 登录页微博登录
					mWeiboLoginIsShow = getJSONObjectIntKey(object,
							"weibologinisshow");
					// 登录页QQ登录
					mqqLoginIsShow = getJSONObjectIntKey(object, "qqloginisshow");
					// 登录页互眼账号登录
					mHyzgLoginIsShow = getJSONObjectIntKey(object,
							"hyzgloginisshow");
					// 是否开启轮播图
					mCarouselIsShow = getJSONObjectIntKey(object,
							"carouselisshow");
					// 站点状态
					mShopState = getJsonObjectStringKey(object,
							"shopstate");

					// Every flag is stored as true only for the value 1. Keys missing from the new
					// JSON overwrite earlier values with false.
					sysp.putBoolean("weibologin", mWeiboLoginIsShow == 1);
					sysp.putBoolean("qqlogin", mqqLoginIsShow == 1);
					sysp.putBoolean("hylogin", mHyzgLoginIsShow == 1);
					sysp.putBoolean("leftgradeisshow", mLeftGradeIsShow == 1);
					sysp.putBoolean("leftmoneyisshow", mLeftMoneyIsShow == 1);
					sysp.putBoolean("mygradeisshow", mMyGradeIsShow == 1);
					sysp.putBoolean("mymoneyisshow", mMymoneyIsShow == 1);
					sysp.putBoolean("myscoreisshow", mMyScoreIsShow == 1);
					sysp.putBoolean("moneyshopisshow", mMoneyShopIsShow == 1);
					sysp.putBoolean("exchangeisshow", mExchangeIsShow == 1);
					sysp.putBoolean("chargeisshow", mChargeIsShow == 1);
					sysp.putBoolean("mycreateisshow", mMyCreateIsShow == 1);
					sysp.putBoolean("mycommentisshow", mMyCommentIsShow == 1);
					sysp.putBoolean("myaskisshow", mMyAskIsShow == 1);
					sysp.putBoolean("mystreetisshow", mMyStreetIsShow == 1);
					sysp.putBoolean("paymentisshow", mPaymentIsShow == 1);
					sysp.putBoolean("carouselisshow", mCarouselIsShow == 1);

					sysp.putBoolean("isFirstshowGuide", guide == 1);
					if (carousel != null) {
						sysp.putString("md5", carousel.getString("md5"));
					}

					sysp.putString("subscribeSrp", subscribeSrp);
					if (carousel != null) {
						sysp.putString("srp", carousel.getString("srp"));
						sysp.putString("srpid", carousel.getString("srpid"));
					}
					sysp.putString("shopstate", mShopState);
					if (imgObj != null) {
						JSONArray pagerImgsJson = imgObj.getJSONArray("img");
						// lastJson is kept only in memory, so the first call after onCreate always
						// rewrites the saved JSON, even if it is unchanged. That saved copy is
						// what the next onCreate restores from.
						if (TextUtils.isEmpty(lastJson)
								|| !lastJson.equals(newJson)) {
							lastJson = newJson;
							sysp.putString("index_imgs", newJson);
						}
						// Downloads start only when an "img" block exists and the network is
						// available. A startpage without an "img" block is never downloaded here.
						if (AQUtility.isNetworkAvailable()) {
							// A still-running earlier task is cancelled before it is replaced, so
							// the two tasks of one type do not both fill the same slot at once.
							if (indexImgTask != null
									&& indexImgTask.getStatus() != AsyncTask.Status.FINISHED) {
								indexImgTask.cancel(true);
							}
							indexImgTask = new IndexImageLoadTask();
							indexImgTask.execute(pagerImgsJson);

							if (startImgTask != null
									&& startImgTask.getStatus() != AsyncTask.Status.FINISHED) {
								startImgTask.cancel(true);
							}
							startImgTask = new StartImageLoadTask();
							// startpage may be null; StartImageLoadTask then does nothing except
							// stop the service.
							startImgTask.execute(startpage);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Shares one client across both tasks: at most 25 connections per route, 8 KB socket buffers,
	 * http on 80 and https on 443. The thread-safe connection manager lets both background threads
	 * use it at the same time.
	 */
	public static DefaultHttpClient getClient() {
		if (client == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, NET_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, NET_TIMEOUT);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
					new ConnPerRouteBean(25));
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			client = new DefaultHttpClient(cm, httpParams);
		}
		return client;
	}

	public class IndexImageLoadTask extends
			AsyncTask<JSONArray, Void, Void> {

		@Override
		protected Void doInBackground(JSONArray... params) {
			// Each array element is handled inside its own try, so one bad entry is logged and the
			// loop moves on.
			JSONArray pagerImgsJson = params[0];
			if (pagerImgsJson != null && pagerImgsJson.length() > 0) {
				for (int i = 0; i < pagerImgsJson.length(); i++) {
					try {
						JSONObject jsonObject = pagerImgsJson.getJSONObject(i);
						IndexData_Img newImg = IndexData_Img.newInstance(jsonObject);
						if (newImg != null) {
							Integer pos = Integer.parseInt(newImg.pos) - 1;
							IndexData_Img oldImg = indexImgs.get(pos);
							String img_cache = pos + ".jpg";
							File cacheFile = new File(imgsCache, img_cache);
							boolean isNeedLoad = true;
							// A changed entry, or one never verified, has its ver cleared and its
							// decodable file moved to the rec directory. isNeedLoad stays true, so
							// it is downloaded again.
							if (!newImg.equals(oldImg)) {
								sysp.remove("index_imgs_" + pos);
								// 需要删除老的图片
								File oldCacheFile = new File(imgsCache, img_cache);
								File oldRecFile = new File(imgsRecCache, img_cache);
								if (oldCacheFile.exists()) {
									Bitmap origPhoto = BitmapFactory
											.decodeFile(oldCacheFile
													.getAbsolutePath());
									if (origPhoto != null) {
										origPhoto.recycle();
										// 删除快照文件，重命名、并重新下载
										if (oldRecFile.exists()) {
											oldRecFile.delete();
										}
										if (oldCacheFile.renameTo(oldRecFile)) {
											LogDebugUtil.v("RECT", pos
													+ "引导图文件备份成功="
													+ oldRecFile.getAbsolutePath());
										}
									}
								}
							} else {
								// 若存在,需比较ver是否相等
								if (cacheFile.exists()) {
									String oldVer = sysp.getString("index_imgs_" + pos, "");
									String ver = newImg.ver;
									// An unchanged entry skips the download only when the stored
									// ver matches and the file still decodes; otherwise the file
									// and ver are cleared.
									if (!TextUtils.isEmpty(ver) && ver.equals(oldVer)) {
										// 数据没有发生改变,需要判断图片
										LogDebugUtil.v("RECT", "下载成功" + pos);
										Bitmap origPhoto = BitmapFactory
												.decodeFile(cacheFile.getAbsolutePath());
										if (origPhoto != null) {
											origPhoto.recycle();
											isNeedLoad = false;
										}
									} else {
										// ver发生改变，删除图片、清空ver
										sysp.remove("index_imgs_" + pos);
										cacheFile.delete();
									}
								}
							}
							// Entries with an empty url are never fetched, so any file left for
							// them stays as the earlier steps left it.
							if (!TextUtils.isEmpty(newImg.url) && isNeedLoad) {
								if (cacheFile.exists()) {
									cacheFile.delete();
								}
								File cacheFileTemp = new File(imgsCache,
										TEMP + pos);
								if (cacheFileTemp.exists()) {
									cacheFileTemp.delete();
								}
								try {
									LogDebugUtil.v("RECT", pos
											+ "引导图文件 下载地址="
											+ newImg.url);
									// The ver is removed before the request, so a failed download
									// leaves no version pointing at a missing or partial file.
									sysp.remove("index_imgs_" + pos);
									DefaultHttpClient client = getClient();
									HttpContext localContext
											= new BasicHttpContext();
									HttpGet httpGet = new HttpGet(
											newImg.url);
									HttpResponse response = client.execute(
											httpGet, localContext);
									HttpEntity entity = response.getEntity();
									int status = response.getStatusLine()
											.getStatusCode();
									
									// A non-2xx status writes no temp file, so the rename step
									// below finds nothing and the position is left without an
									// image.
									if (status >= 200 && status < 300) {
										InputStream in = entity.getContent();
										long contentLength = entity
												.getContentLength();
										LogDebugUtil.v("RECT",
												pos + "引导图文件 下载大小="
												+ contentLength);
										BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 2048);
										OutputStream out = new FileOutputStream(cacheFileTemp);
										byte[] buff = new byte[2048];
										int len;
										while ((len = bufferedInputStream.read(buff)) > 0) {
											out.write(buff, 0, len);
											// Counts down the declared length. For example, 5000
											// minus 2048, 2048 and 904 reaches 0. If the stream
											// ends after 4096 bytes, 904 remains and the throw
											// below deletes the temp file. An unknown length of -1
											// only goes more negative and never triggers it.
											contentLength -= len;
										}
										out.flush();
										out.close();
										bufferedInputStream.close();
										in.close();
										if (contentLength > 0) {
											throw new Exception();
										}
									}
								} catch (Exception e) {
									if (cacheFileTemp.exists()) {
										cacheFileTemp.delete();
									}
									LogDebugUtil.v("RECT", pos
											+ "引导图文件 下载失败-----3------");
									// Skips the rename step for this position; the next entry is
									// still processed.
									continue;
								}
								// The image is downloaded under a temp name and only renamed over
								// the real file when complete. It is then decoded before the map
								// and ver are updated, so an undecodable download leaves neither
								// behind.
								if (cacheFileTemp.exists()) {
									if (cacheFileTemp.renameTo(cacheFile)) {
										Bitmap origPhoto = BitmapFactory
												.decodeFile(cacheFile
														.getAbsolutePath());
										if (origPhoto != null) {
											origPhoto.recycle();
											LogDebugUtil.v("RECT", pos
													+ "引导图文件 下载-----2------"
													+ cacheFile
															.getAbsolutePath());

											indexImgs.put(pos, newImg);
											sysp.putString(
													"index_imgs_" + pos,
													newImg.ver);
										} else if (cacheFile.exists()) {
											cacheFile.delete();
										}
									} else {
										cacheFileTemp.delete();
									}
								}
							}
						}
					} catch (Exception e) {
						LogDebugUtil.e("JSON", "引导图更换异常--" + i);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Whichever task finishes first calls stopSelf, which asks the system to stop the
			// service while the other task may still be running.
			IndexImgsService.this.stopSelf();
		}
	}

	public class StartImageLoadTask extends
			AsyncTask<JSONObject, Void, Void> {

		@Override
		protected Void doInBackground(JSONObject... params) {
			// Holds the startpage object passed from onStartCommand, not an array of pages.
			JSONObject pagerImgsJson = params[0];
			try {
				if (pagerImgsJson != null) {
					String start_cache = "splash.png";
					boolean isNeedLoad = true;
					File cacheFile = new File(startCache, start_cache);
					JSONObject oldJson = start_indexImgs.get(0);
					// Compares the whole startpage JSON as a string, so any change, even in a
					// field other than url or ver, counts as new and clears the stored "splash"
					// ver.
					if (oldJson == null || !pagerImgsJson.toString().equals(oldJson.toString())) {
						sysp.remove("splash");
						// 需要删除老的图片
						File oldCacheFile = new File(startCache, start_cache);
						File oldRecFile = new File(startRecCache, start_cache);
						if (oldCacheFile.exists()) {
							Bitmap origPhoto = BitmapFactory
									.decodeFile(oldCacheFile
											.getAbsolutePath());
							if (origPhoto != null) {
								origPhoto.recycle();
								// 删除快照文件
								if (oldRecFile.exists()) {
									oldRecFile.delete();
								}
							}
						}
					} else {
							// 若存在,需比较ver是否相等
							if (cacheFile.exists()) {
								// getString throws if "ver" is missing; the outer catch ends the
								// task without a download.
								String oldVer = sysp.getString("splash", "");
								String ver = pagerImgsJson.getString("ver");
								if (!TextUtils.isEmpty(ver)
										&& ver.equals(oldVer)) {
									// 数据没有发生改变,需要判断图片
									Bitmap origPhoto = BitmapFactory
											.decodeFile(cacheFile
													.getAbsolutePath());
									if (origPhoto != null) {
										origPhoto.recycle();
										isNeedLoad = false;
									}
								} else {
									// ver发生改变，删除图片、清空ver
									sysp.remove("splash");
									cacheFile.delete();
								}
							}
					}
							// ver is read before downloading so it can be stored under "splash"
							// once the new file has been verified.
							String url = pagerImgsJson.getString("url");
							String ver = pagerImgsJson.getString("ver");
							if (!TextUtils.isEmpty(url) && isNeedLoad) {
								if (cacheFile.exists()) {
									cacheFile.delete();
								}
								File cacheFileTemp = new File(startCache,
										TEMP);
								if (cacheFileTemp.exists()) {
									cacheFileTemp.delete();
								}
								try {
									sysp.remove("splash");
									DefaultHttpClient client = getClient();
									HttpContext localContext = new BasicHttpContext();
									HttpGet httpGet = new HttpGet(url);
									HttpResponse response = client.execute(
											httpGet, localContext);
									HttpEntity entity = response.getEntity();
									int status = response.getStatusLine()
											.getStatusCode();

									if (status >= 200 && status < 300) {
										InputStream in = entity.getContent();
										long contentLength = entity
												.getContentLength();
										BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 2048);
										OutputStream out = new FileOutputStream(cacheFileTemp);
										byte[] buff = new byte[2048];
										int len;
										while ((len = bufferedInputStream.read(buff)) > 0) {
											out.write(buff, 0, len);
											contentLength -= len;
										}
										out.flush();
										out.close();
										bufferedInputStream.close();
										in.close();
										if (contentLength > 0) {
											throw new Exception();
										}
									}
								} catch (Exception e) {
									if (cacheFileTemp.exists()) {
										cacheFileTemp.delete();
									}
								}
								// The same temp-rename-decode sequence as the home images:
								// "splash" is written only after the renamed file decodes.
								if (cacheFileTemp.exists()) {
									if (cacheFileTemp.renameTo(cacheFile)) {
										Bitmap origPhoto = BitmapFactory
												.decodeFile(cacheFile
														.getAbsolutePath());
										if (origPhoto != null) {
											origPhoto.recycle();
											start_indexImgs.put(0,
													pagerImgsJson);
											sysp.putString("splash", ver);
										} else if (cacheFile.exists()) {
											cacheFile.delete();
										}
									} else {
										cacheFileTemp.delete();
									}
								}
							}
				}

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Also ends the service, even when the startpage was null or the download failed.
			IndexImgsService.this.stopSelf();
		}
	}

}
