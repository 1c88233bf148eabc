/*
 * Measures and empties the application's cache directory by walking it recursively, and clears the
 * WebView cache through a temporary WebView.
 */
package com.veldania.souyue.utils;

import android.webkit.WebView;

import com.veldania.souyue.MainApplication;

import java.io.File;
import java.text.DecimalFormat;

/** The app's cache folder: its size and emptying it. */
public class CacheUtils {

    public static String getSize() {
        long n = size(MainApplication.getInstance().getCacheDir());
        // Below 1 MiB the size is shown in KB, otherwise in MB, both with two decimals: 512000
        // bytes gives 500.00KB and 3145728 bytes gives 3.00MB.
        if (n < 1024 * 1024) {
            return new DecimalFormat("0.00").format(n / 1024.0) + "KB";
        }
        return new DecimalFormat("0.00").format(n / 1024.0 / 1024.0) + "MB";
    }

    public static void clear() {
        delete(MainApplication.getInstance().getCacheDir(), false);
    }

    public static void clearWebViewCache() {
        try {
            // Any failure here, including a failure to create the WebView, is swallowed.
            new WebView(MainApplication.getInstance()).clearCache(true);
        } catch (Throwable e) {
        }
    }

    private static long size(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long n = 0;
        File[] fs = f.listFiles();
        if (fs != null) for (File c : fs) n += size(c);
        return n;
    }

    private static void delete(File f, boolean self) {
        File[] fs = f.listFiles();
        if (fs != null) for (File c : fs) delete(c, true);
        // clear passes false at the top level, so the cache directory itself stays in place and
        // only its contents are removed.
        if (self) f.delete();
    }
}
