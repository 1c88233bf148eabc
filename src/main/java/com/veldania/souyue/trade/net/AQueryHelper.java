/*
 * Decides, for a URL, whether to hand the caller the file AQuery already cached for it or to fetch
 * it again over the network. Each loadOrHistoryData overload finds the cache file for the URL in
 * the application's AQuery cache directory. It checks whether that file exists and whether the
 * device has network. It then either starts an asynchronous AQuery request that writes its
 * response to the file cache, or answers at once with the cached file. Results go either straight
 * to ILoadData's callback or to a public method looked up by name through reflection, with status
 * 200 for a served cache file and 100 when there is neither cache nor network.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 方便AQuery的使用，添加interface回调的支持。
 * 
 */
public class AQueryHelper {

    /**
     * 默认缓存时间：两小时
     */
    public static final long DEFAULT_CACHE_TIME = 2 * 60 * 60 * 1000;


    /**
     * 是否该缓存过期
     * 
     * @param url
     *            缓存对应的url
     */
    public static boolean isCacheExpire(String url) {
        // Uses the same cache-file lookup as the loaders below, so the answer concerns exactly the
        // file AQuery writes for this URL.
        File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
        File cacheFile = AQUtility.getCacheFile(cacheDir, url);
        boolean isExists = cacheFile.exists();
        // True when the file is missing or the current time is later than its last-modified stamp;
        // e.g. a file stamped at 1000 ms and checked at 5000 ms gives 5000 > 1000, so it counts as
        // expired.
        return (!isExists || (System.currentTimeMillis() > cacheFile
                .lastModified()));

    }
    
    
    /**
     * 缓存存在且未过期时优先使用缓存数据。
     */
    public static void loadOrHistoryData(AQuery aquery, String url,
            final ILoadData handler, final boolean force) {

        File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
        File cacheFile = AQUtility.getCacheFile(cacheDir, url);

        boolean isExists = cacheFile.exists();
        // Read once up front; the branch taken below depends on this snapshot, not on the network
        // state when the request later runs.
        boolean isNetable = AQUtility.isNetworkAvailable();

        // 如果文件不存在
        if (!isExists) {

            // Stays 100 on this path: with neither cache nor network the handler gets a File that
            // does not exist plus status 100, so it must check the code or exists() before
            // reading.
            int statusCode = 100;

            // 如果有网络，则去更新。
            if (isNetable) {

                // Runs when AQuery finishes the request, after this method has already returned,
                // and passes on AQuery's own status rather than 100 or 200.
                AjaxCallback<File> cb = new AjaxCallback<File>() {

                    @Override
                    public void callback(String url, File object,
                            AjaxStatus status) {
                        handler.onloadOrHistoryDataCallback(url, object, status);
                    }
                };

                // refresh(true) makes AQuery skip its cached copy and go to the network, and
                // fileCache(true) has the response stored in the cache file that later calls find
                // as cacheFile.
                cb.refresh(true).fileCache(true);
                aquery.ajax(url, null, File.class, cb);
            } else {
                // 无网络 且 缓存不存在
                handler.onloadOrHistoryDataCallback(url, cacheFile,
                        new AjaxStatus(statusCode, null));
            }
        }
        // 文件存在
        else {
            int statusCode = 100;
            // Worked case: a file stamped 1000 ms and checked at 5000 ms gives true, so with
            // network it is fetched again; only a stamp later than the current time gives false.
            boolean isExpaire = System.currentTimeMillis() > cacheFile
                    .lastModified();
            // 有网络
            if (isNetable) {
                // force matters only with network; offline, an existing cache file is served
                // whatever force says.
                if (isExpaire || force) {

                    // 缓存已过期或强制刷新，则更新
                    AjaxCallback<File> cb = new AjaxCallback<File>() {

                        @Override
                        public void callback(String url, File object,
                                AjaxStatus status) {
                            handler.onloadOrHistoryDataCallback(url, object, status);
                        }
                    };

                    cb.refresh(true).fileCache(true);
                    aquery.ajax(url, null, File.class, cb);

                } else {
                    // 缓存未过期
                    statusCode = 200;
                    // Answered synchronously, before this method returns, unlike the network
                    // branches whose callback comes later.
                    handler.onloadOrHistoryDataCallback(url, cacheFile,
                            new AjaxStatus(statusCode, null));
                }

            } else {
                // 无网络 且 缓存存在，启用缓存信息
                statusCode = 200;
                handler.onloadOrHistoryDataCallback(url, cacheFile,
                        new AjaxStatus(statusCode, null));
            }

        }
    }

    /**
     * 
     * @param callback
     *            回调方法名，通过反射调用 handler.callback(String url, File object, AjaxStatus
     *            status);
     */
    public static void loadOrHistoryData(AQuery aquery, String url,
            final Object handler, final String callback, final boolean force) {
        // Same decision tree as the ILoadData overload, but every result goes through
        // invokeRealCallback, so handler needs a public method named by callback that takes
        // (String, File, AjaxStatus).
        File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());

        File cacheFile = AQUtility.getCacheFile(cacheDir, url);

        boolean isExists = cacheFile.exists();
        boolean isNetable = AQUtility.isNetworkAvailable();

        if (!isExists) {
            int statusCode = 100;
            if (isNetable) {
                AjaxCallback<File> cb = new AjaxCallback<File>() {

                    @Override
                    public void callback(String url, File object,
                            AjaxStatus status) {
                        // The target method is looked up again by reflection on each call.
                        invokeRealCallback(handler, callback, url, object, status);
                    }
                };

                cb.refresh(true).fileCache(true);
                aquery.ajax(url, null, File.class, cb);
            } else {
                // 无网络 且 缓存不存在，
                invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(statusCode, null));

            }
        } else {
            int statusCode = 100;
            boolean isExpaire = System.currentTimeMillis() > cacheFile
                    .lastModified();
            if (isNetable) {

                if (isExpaire || force) {
                    // 缓存已过期或强制刷新；
                    AjaxCallback<File> cb = new AjaxCallback<File>() {

                        @Override
                        public void callback(String url, File object,
                                AjaxStatus status) {
                            invokeRealCallback(handler, callback, url, object, status);
                        }
                    };

                    cb.refresh(true).fileCache(true);
                    aquery.ajax(url, null, File.class, cb);

                } else {
                    statusCode = 200;
                    // 缓存未过期
                    invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(statusCode, null));
                }

            } else {

                // Offline with an existing file, the cache is served with 200 even when force is
                // true.
                statusCode = 200;
                // 无网络 且 缓存存在，启用缓存信息
                invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(statusCode, null));
            }

        }
    }


    /**
     * Variant that sends params with each network request and returns early instead of nesting;
     * the cache lookup below still uses url alone, so params play no part in finding cacheFile.
     */
    public static void loadOrHistoryData(AQuery aquery, String url,
            Map<String, Object> params, final Object handler,
            final String callback, final boolean force) {
        File cacheDir = AQUtility.getCacheDir(MainApplication.getInstance());
        File cacheFile = AQUtility.getCacheFile(cacheDir, url);

        boolean isExists = cacheFile.exists();
        boolean isNetable = AQUtility.isNetworkAvailable();

        // 如果文件不存在
        if (!isExists) {
            int statusCode = 100;

            // 如果有网络，则去更新。
            if (isNetable) {
                AjaxCallback<File> cb = new AjaxCallback<File>() {

                    @Override
                    public void callback(String url, File object,
                            AjaxStatus status) {
                        invokeRealCallback(handler, callback, url, object, status);
                    }
                };

                cb.refresh(true).fileCache(true);
                aquery.ajax(url, params, File.class, cb);
            } else {
                // 无网络 且 缓存不存在
                invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(statusCode, null));
            }

            // Keeps the missing-file case from running the code below, which would call the
            // handler a second time.
            return;
        }

        // 文件存在
        int statusCode = 100;
        // Same expiry test as the other overloads: any stamp earlier than the current time counts
        // as expired.
        boolean isExpaire = System.currentTimeMillis() > cacheFile
                .lastModified();
        // 有网络
        if (isNetable) {
            if (isExpaire || force) {

                // 缓存已过期或强制刷新，则更新
                AjaxCallback<File> cb = new AjaxCallback<File>() {

                    @Override
                    public void callback(String url, File object,
                            AjaxStatus status) {
                        invokeRealCallback(handler, callback, url, object, status);
                    }
                };

                cb.refresh(true).fileCache(true);
                // params go with the refetch too, so the refreshed file comes from the same
                // request as the first load.
                aquery.ajax(url, params, File.class, cb);

            } else {
                // 缓存未过期
                statusCode = 200;
                invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(statusCode, null));
            }

        } else {
            // 无网络 且 缓存存在，启用缓存信息
            statusCode = 200;
            invokeRealCallback(handler, callback, url, cacheFile, new AjaxStatus(statusCode, null));
        }
    }


    private static void addAppMap(Map<String, Object> params) {

        if (!ConfigApi.isSouyue()) {
            params.put("super_appname", CommonStringsApi.APP_NAME);
            params.put("super_igid", CommonStringsApi.IG_ID);
        }

    }
    
    
    /**
     * Class.getMethod finds only public methods, inherited ones included, whose parameters are
     * exactly String, File and AjaxStatus; the found method is then invoked on handler with the
     * given url, file and status.
     */
    @SuppressWarnings({ "rawtypes" })
    public static void invokeRealCallback(Object handler, String callback,
            String url, File object, AjaxStatus status)
            {
        try {
            Class cls = handler.getClass();
            Method m = cls.getMethod(callback, String.class, File.class,
                    AjaxStatus.class);
            m.invoke(handler, url, object, status);
        } catch (Exception e) {
        }

    }
}
