/*
 * Downloads a package from url into the activity's cache directory on a background thread while a
 * non-cancelable horizontal progress dialog shows. Back on the main thread it then closes the
 * dialog and either opens the system installer on the file or shows a failure toast. The dialog is
 * created and shown on the calling thread before the worker starts. The worker's result reaches
 * the UI through a main-looper Handler.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the newer package that CheckVersion offers, with a progress dialog, then opens the installer on it.
 */
public class DownloadNewAppUtil {

    /**
     * Every download writes to this same name in the cache directory, overwriting the last one.
     */
    public static final String APK_NAME = "update.apk";

    public static void downLoadApk(final Activity ctx, final String url) {
        final ProgressDialog pd = new ProgressDialog(ctx);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.show();
        // Bound to the main looper, so the final step runs on the UI thread whichever thread the
        // worker is.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                File apk = new File(ctx.getCacheDir(), APK_NAME);
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int total = conn.getContentLength();
                    // An unknown length (-1) gives max 100 and no progress updates, so the bar
                    // stays at 0. With 2,000,000 bytes, max is 2,000,000, and after the first
                    // 8192-byte read progress is 8192.
                    pd.setMax(total > 0 ? total : 100);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    int n, done = 0;
                    // read returns -1 at the end of the stream; the loop stops on any count that
                    // is not positive.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            pd.setProgress(done);
                        }
                    }
                    out.close();
                    in.close();
                    // Success needs both a completed copy and HTTP 200. Any exception, from
                    // connecting, reading or writing, ends as a failure.
                    ok = conn.getResponseCode() == 200;
                } catch (Exception e) {
                    ok = false;
                }
                // Copied into a final local so the posted Runnable can read it.
                final boolean success = ok;
                main.post(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        if (success) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            // The installer is started from a separate task, with ACTION_VIEW and
                            // the package MIME type on the downloaded file.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                        } else {
                            Toast.makeText(ctx, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
