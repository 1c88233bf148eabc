/*
 * Builds the query strings and POST form pairs that requests send, and offers small device helpers
 * (MD5 hex, intent lookup, SD card state, picture paths, WebView zoom, screen size). plainQuery is
 * the shared core. encryptGet Base64-wraps its output when the caller's flag asks for it.
 * encryptToPostEntity decides the same thing by comparing the URL's host with UrlConfig.HOST
 * through isEncryt.
 */
package com.veldania.souyue.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.veldania.souyue.net.UrlConfig;

import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request encoding shared with the servers, and small device helpers.
 * Plain query: k=URLEncoder(v,UTF-8) joined by &amp;. On the Souyue API host the query travels as
 * one parameter sy_c = Base64(plain query).
 */
public class Utils {

    /** True for URLs on the Souyue API host (their parameters travel encoded in sy_c). */
    public static boolean isEncryt(String url) {
        if (url == null) {
            return false;
        }
        try {
            // Only the hosts are compared; scheme, port and path are not. A null or unparsable
            // HOST or url lands in the catch and gives false.
            String host = URI.create(UrlConfig.HOST).getHost();
            String u = url.split("\\?", 2)[0];
            return host.equalsIgnoreCase(URI.create(u).getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /** The plain query k=URLEncoder(v)&amp;... of the params. */
    public static String plainQuery(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys go in unencoded and values URL-encoded, with null as empty: {a=null, b="x y"}
            // gives "a=&b=x+y". Pair order is the map's iteration order, and an empty map gives
            // "".
            sb.append(e.getKey()).append('=').append(encode(e.getValue() == null ? "" : e.getValue().toString()));
        }
        return sb.toString();
    }

    /** encrypt: "sy_c=" + URLEncoder(Base64(plain query)); else the plain query. */
    public static String encryptGet(Map<String, Object> params, boolean encrypt) {
        String plain = plainQuery(params);
        if (!encrypt) {
            return plain;
        }
        // Base64 output can hold '+', '/' and '=', so it is URL-encoded once more for the query
        // string; e.g. a trailing "=" becomes "%3D".
        return "sy_c=" + encode(base64(plain));
    }

    /** The form pairs of a POST: one pair sy_c=Base64(plain query) on the Souyue API host, else a pair per param. */
    public static List<BasicNameValuePair> encryptToPostEntity(String url, Map<String, Object> params, String callbackType) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        if (isEncryt(url)) {
            // Unlike encryptGet, the Base64 value is not URL-encoded here, and the choice comes
            // from the URL's host, not from a flag.
            pairs.add(new BasicNameValuePair("sy_c", base64(plainQuery(params))));
        } else {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Off the API host each value is sent raw, not URL-encoded, with null as empty.
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : e.getValue().toString()));
            }
        }
        return pairs;
    }

    private static String base64(String s) {
        try {
            // NO_WRAP keeps the output on one line; the default flags insert a newline every 76
            // characters, which would break the parameter.
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            // On failure the text goes through unencoded.
            return s;
        }
    }

    /** MD5 hex of s. */
    public static String get2MD5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest((s == null ? "" : s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff turns the signed byte into 0..255, so each byte gives exactly
                // two lowercase hex digits and the result has 32 characters. A null input is
                // hashed as an empty string, and an exception gives "".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isIntentSafe(Context ctx, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity resolves to, so true means at least one such target exists.
        return ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file path of a picked or shot picture. */
    public static String getPicPathFromUri(Uri uri, Context ctx) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            // For content URIs the file path is read from the MediaStore DATA column of the first
            // row.
            c = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        // When the query throws or returns no row, the URI's own path is the fallback, which for a
        // content URI is not a file path.
        return uri.getPath();
    }

    @SuppressLint("NewApi")
    public static void hideBuiltInZoomControls(WebView view) {
        // Pinch zoom stays on while the on-screen zoom buttons are hidden; setDisplayZoomControls
        // needs API 11, hence the lint suppression.
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setDisplayZoomControls(false);
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Pixels for the current orientation, so width and height swap on rotation.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
