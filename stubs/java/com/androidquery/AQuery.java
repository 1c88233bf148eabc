// Stand-in for the app's modified AQuery (com.androidquery.AQuery): requests over HttpURLConnection
// on background threads, results transformed and handed to callbacks on the main thread.
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.Transformer;
import com.androidquery.util.AQUtility;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AQuery {
    public static final int FADE_IN = -2;
    public static final int FADE_IN_NETWORK = -3;
    /** Key of a ready-made request body in an ajax params map. */
    public static final String POST_ENTITY = "%entity";

    /** 1 = network only, 2 = network then the cached copy when the network fails, 3 = cached copy first. */
    public static final int CACHE_NONE = 1;
    public static final int CACHE_ON_FAILURE = 2;
    public static final int CACHE_FIRST = 3;
    /** A cached answer older than this is flagged hasExpired. */
    public static long CACHE_LIFE_MS = 10 * 60 * 1000L;

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Bitmap> MEMORY = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(64, 0.75f, true) {
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> e) {
                    return size() > 80;
                }
            });

    public int cachePolicy = CACHE_ON_FAILURE;

    private final Context context;
    private final Activity activity;
    private View root;
    private View view;
    private Transformer transformer;

    public AQuery(Context context) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        AQUtility.setContext(context);
    }

    public AQuery(Activity activity) {
        this((Context) activity);
    }

    public AQuery(View root) {
        this(root.getContext());
        this.root = root;
        this.view = root;
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery id(int id) {
        if (root != null) {
            view = root.findViewById(id);
        } else if (activity != null) {
            view = activity.findViewById(id);
        } else {
            view = null;
        }
        return this;
    }

    public View getView() {
        return view;
    }

    public AQuery transformer(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    // ---------------------------------------------------------------- ajax

    public <K> AQuery ajax(String url, Class<K> type, Object handler, String callback, boolean refresh) {
        return ajax(url, type, handler, callback, refresh, null, -1);
    }

    public <K> AQuery ajax(String url, Class<K> type, Object handler, String callback, boolean refresh,
                           String callbackType, int timeout) {
        start(url, null, type, handler, callback, null, refresh, callbackType, timeout);
        return this;
    }

    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, Object handler, String callback,
                           boolean refresh, String callbackType) {
        return ajax(url, params, type, handler, callback, refresh, callbackType, -1);
    }

    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, Object handler, String callback,
                           boolean refresh, String callbackType, int timeout) {
        start(url, params, type, handler, callback, null, refresh, callbackType, timeout);
        return this;
    }

    public <K> AQuery ajax(String url, Class<K> type, Object handler, String callback) {
        return ajax(url, type, handler, callback, false);
    }

    public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> cb) {
        return ajax(url, null, type, cb);
    }

    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> cb) {
        start(url, params, type, null, null, cb, cb != null && cb.isRefresh(), null, -1);
        return this;
    }

    private <K> void start(final String rawUrl, final Map<String, ?> params, final Class<K> type,
                           final Object handler, final String callback, final AjaxCallback<K> cb,
                           final boolean refresh, final String callbackType, final int timeout) {
        final Transformer tf = transformer;
        final int policy = cachePolicy;
        POOL.execute(new Runnable() {
            public void run() {
                final String[] parts = rawUrl.split("\\|\\|\\|", 2);
                final String url = parts[0];
                final AjaxStatus status = new AjaxStatus();
                status.requestUrl = url;
                status.originalUrl = parts.length > 1 ? parts[1] : url;
                status.back = callbackType;
                byte[] data = null;
                File cacheFile = params == null ? AQUtility.getCacheFile(AQUtility.getCacheDir(context), status.originalUrl) : null;
                boolean cachedUse = cacheFile != null && !refresh && policy == CACHE_FIRST && cacheFile.exists();
                if (cachedUse) {
                    data = readCache(cacheFile, status);
                } else {
                    data = fetch(url, params, timeout, status);
                    if (status.getCode() == 200 && data != null && cacheFile != null
                            && (policy != CACHE_NONE || type == File.class)) {
                        writeFile(cacheFile, data);
                    } else if (status.getCode() != 200 && status.getCode() < 0 && !refresh && cacheFile != null
                            && policy != CACHE_NONE && type != File.class && cacheFile.exists()) {
                        // no network: the copy kept from the last answer, marked as old
                        data = readCache(cacheFile, status);
                        status.error(null);
                        status.hasExpired = true;
                    }
                }
                Object result = null;
                if (status.getCode() == 200 && data != null) {
                    try {
                        result = transform(url, type, data, status, tf, cacheFile);
                    } catch (Exception e) {
                        Log.w("AQuery", "transform " + url + ": " + e);
                    }
                }
                final Object res = result;
                MAIN.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (cb != null) {
                            cb.callback(url, (K) res, status);
                        } else if (handler != null && callback != null) {
                            invoke(handler, callback, url, res, type, status);
                        }
                    }
                });
            }
        });
    }

    private static byte[] readCache(File f, AjaxStatus status) {
        try {
            byte[] d = readAll(new FileInputStream(f));
            status.code(200).message("OK").source(AjaxStatus.FILE).time(new Date(f.lastModified()));
            status.hasExpired = System.currentTimeMillis() - f.lastModified() > CACHE_LIFE_MS;
            return d;
        } catch (IOException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Object transform(String url, Class<?> type, byte[] data, AjaxStatus status, Transformer tf, File cacheFile) throws Exception {
        if (type == File.class) {
            if (cacheFile == null) {
                cacheFile = File.createTempFile("aqpost", ".dat", AQUtility.getCacheDir(context));
                writeFile(cacheFile, data);
            }
            return cacheFile;
        }
        if (type == byte[].class) {
            return data;
        }
        if (type == Bitmap.class) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        if (tf != null) {
            return tf.transform(url, (Class<Object>) type, "UTF-8", data, status);
        }
        String s = new String(data, "UTF-8");
        if (type == String.class) {
            return s;
        }
        if (type == org.json.JSONObject.class) {
            return new org.json.JSONObject(s);
        }
        if (type == org.json.JSONArray.class) {
            return new org.json.JSONArray(s);
        }
        // Other types without a transformer give null here; AQuery itself can also parse an
        // XmlDom.
        return null;
    }

    private static void invoke(Object handler, String name, String url, Object result, Class<?> type, AjaxStatus status) {
        Method m = null;
        for (Class<?> c = handler.getClass(); c != null && m == null; c = c.getSuperclass()) {
            for (Method cand : c.getDeclaredMethods()) {
                Class<?>[] p = cand.getParameterTypes();
                if (cand.getName().equals(name) && p.length == 3 && p[0] == String.class
                        && p[2] == AjaxStatus.class && (p[1].isAssignableFrom(type) || p[1] == Object.class)) {
                    m = cand;
                    break;
                }
            }
        }
        if (m == null) {
            Log.e("AQuery", "no callback " + handler.getClass().getName() + "." + name);
            return;
        }
        try {
            m.setAccessible(true);
            m.invoke(handler, url, result, status);
        } catch (Exception e) {
            Log.e("AQuery", "callback " + name + " failed", e instanceof java.lang.reflect.InvocationTargetException
                    ? ((java.lang.reflect.InvocationTargetException) e).getTargetException() : e);
        }
    }

    /** Does the HTTP exchange; sets code, message and error ("timeout"/"neterror") on the status. */
    static byte[] fetch(String url, Map<String, ?> params, int timeout, AjaxStatus status) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(asciiUrl(url)).openConnection();
            con.setConnectTimeout(timeout > 0 ? timeout : 15000);
            con.setReadTimeout(timeout > 0 ? timeout : 30000);
            con.setInstanceFollowRedirects(true);
            if (params != null) {
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                Object entity = params.get(POST_ENTITY);
                OutputStream out;
                if (entity instanceof HttpEntity) {
                    HttpEntity he = (HttpEntity) entity;
                    if (he.getContentType() != null) {
                        con.setRequestProperty("Content-Type", he.getContentType().getValue());
                    }
                    out = con.getOutputStream();
                    he.writeTo(out);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, ?> e : params.entrySet()) {
                        if (e.getValue() == null) continue;
                        if (sb.length() > 0) sb.append('&');
                        sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    out = con.getOutputStream();
                    out.write(sb.toString().getBytes("UTF-8"));
                }
                out.close();
            }
            int code = con.getResponseCode();
            status.code(code).message(con.getResponseMessage()).source(AjaxStatus.NETWORK).time(new Date());
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            byte[] data = in == null ? null : readAll(in);
            return code == 200 ? data : null;
        } catch (SocketTimeoutException e) {
            status.code(AjaxStatus.NETWORK_ERROR).message(e.toString()).error("timeout");
        } catch (Exception e) {
            status.code(AjaxStatus.NETWORK_ERROR).message(e.toString()).error("neterror");
        } finally {
            if (con != null) con.disconnect();
        }
        return null;
    }

    /** As the Apache client's request line: other (non-ASCII) characters go out percent-encoded in UTF-8. */
    static String asciiUrl(String url) {
        try {
            return new java.net.URI(url).toASCIIString();
        } catch (java.net.URISyntaxException e) {
            return url;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
            return bo.toByteArray();
        } finally {
            in.close();
        }
    }

    static void writeFile(File f, byte[] data) {
        try {
            f.getParentFile().mkdirs();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(data);
            fo.close();
        } catch (IOException e) {
            Log.w("AQuery", "cache write " + f + ": " + e);
        }
    }

    // ---------------------------------------------------------------- images

    public AQuery image(String url, boolean memCache, boolean fileCache) {
        return image(url, memCache, fileCache, 0, 0, null, 0, null);
    }

    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
        return image(url, memCache, fileCache, targetWidth, fallbackId, null, 0, null);
    }

    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
                        Bitmap preset, int animId) {
        return image(url, memCache, fileCache, targetWidth, fallbackId, preset, animId, null);
    }

    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
                        BitmapAjaxCallback callback) {
        return image(url, memCache, fileCache, targetWidth, fallbackId, null, 0, callback);
    }

    /**
     * targetWidth and animId are ignored here: the bitmap is decoded at full size and appears
     * without animation, whereas AQuery downsamples to the target width and can fade it in.
     */
    private AQuery image(final String url, final boolean memCache, final boolean fileCache, int targetWidth,
                         final int fallbackId, Bitmap preset, int animId, final BitmapAjaxCallback callback) {
        if (!(view instanceof ImageView)) {
            return this;
        }
        final ImageView iv = (ImageView) view;
        // The URL goes in the view's plain tag, replacing any tag the app set there; AQuery keeps
        // it under its own tag key.
        iv.setTag(url);
        if (url == null || url.length() == 0) {
            if (fallbackId > 0) iv.setImageResource(fallbackId);
            else if (preset != null) iv.setImageBitmap(preset);
            return this;
        }
        Bitmap bm = MEMORY.get(url);
        if (bm != null) {
            AjaxStatus st = new AjaxStatus().source(AjaxStatus.MEMORY);
            st.requestUrl = url;
            deliverImage(callback, url, iv, bm, st, fallbackId);
            return this;
        }
        if (preset != null) {
            iv.setImageBitmap(preset);
        }
        POOL.execute(new Runnable() {
            public void run() {
                final AjaxStatus st = new AjaxStatus();
                st.requestUrl = url;
                st.originalUrl = url;
                File f = AQUtility.getCacheFile(AQUtility.getCacheDir(context), url);
                byte[] data = null;
                if (fileCache && f.exists()) {
                    data = readCache(f, st);
                }
                if (data == null) {
                    data = fetch(url, null, -1, st);
                    if (data != null && fileCache) writeFile(f, data);
                }
                Bitmap b = null;
                if (data != null) {
                    b = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (b != null && memCache) MEMORY.put(url, b);
                }
                final Bitmap fb = b;
                MAIN.post(new Runnable() {
                    public void run() {
                        if (url.equals(iv.getTag())) {
                            deliverImage(callback, url, iv, fb, st, fallbackId);
                        }
                    }
                });
            }
        });
        return this;
    }

    /** Empties the current image view and forgets a load still under way for it. */
    public AQuery clear() {
        // Only image views are cleared here; AQuery's clear also empties a TextView and stops and
        // clears a WebView.
        if (view instanceof ImageView) {
            view.setTag(null);
            ((ImageView) view).setImageBitmap(null);
        }
        return this;
    }

    private static void deliverImage(BitmapAjaxCallback cb, String url, ImageView iv, Bitmap bm, AjaxStatus st, int fallbackId) {
        if (cb != null) {
            cb.deliver(url, iv, bm, st);
        } else if (bm != null) {
            iv.setImageBitmap(bm);
        } else if (fallbackId > 0) {
            iv.setImageResource(fallbackId);
        }
    }

    /** The image for url from the memory or file cache, or null. */
    public Bitmap getCachedImage(String url) {
        if (url == null) return null;
        Bitmap bm = MEMORY.get(url);
        if (bm == null) {
            File f = AQUtility.getCacheFile(AQUtility.getCacheDir(context), url);
            if (f.exists()) {
                bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                if (bm != null) MEMORY.put(url, bm);
            }
        }
        return bm;
    }

    /** Fetches url into the file cache in the background. */
    public AQuery cache(final String url, boolean refresh) {
        if (url == null || url.length() == 0) return this;
        final File f = AQUtility.getCacheFile(AQUtility.getCacheDir(context), url);
        if (f.exists() && !refresh) return this;
        POOL.execute(new Runnable() {
            public void run() {
                byte[] d = fetch(url, null, -1, new AjaxStatus());
                if (d != null) writeFile(f, d);
            }
        });
        return this;
    }
}
