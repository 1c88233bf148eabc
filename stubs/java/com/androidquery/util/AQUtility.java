// Stand-in for AQuery's com.androidquery.util.AQUtility: cache files, MD5, network check.
package com.androidquery.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.security.MessageDigest;

public class AQUtility {
    private static Context context;

    public static void setContext(Context ctx) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static File getCacheDir(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "aquery");
        dir.mkdirs();
        return dir;
    }

    public static File getCacheFile(File dir, String url) {
        return new File(dir, getMD5Hex(url));
    }

    public static String getMD5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }
}
