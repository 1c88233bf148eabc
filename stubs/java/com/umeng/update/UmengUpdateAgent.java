// Stands in for Umeng's update agent: asks the update server stand-in for the newest version, tells the listener, offers and downloads it.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UmengUpdateAgent {
    /** GET ?appkey=..&version_code=.. answers {"update":"Yes"|"No","version","update_log","path"}. */
    static final String UPDATE_URL = "http://update.portal.example/update";

    private static final int STATUS_YES = 0, STATUS_NO = 1, STATUS_TIMEOUT = 3;
    private static final int BUTTON_UPDATE = 5, BUTTON_NOT_NOW = 6, BUTTON_IGNORE = 7;

    private static boolean autoPopup = true;
    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;
    private static UmengDialogButtonListener dialogListener;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        updateListener = l;
    }

    public static void setDownloadListener(UmengDownloadListener l) {
        downloadListener = l;
    }

    public static void setDialogListener(UmengDialogButtonListener l) {
        dialogListener = l;
    }

    /** Checks for a newer version; a version the user chose to ignore is not offered again. */
    public static void update(Context context) {
        check(context, false);
    }

    /** Checks for a newer version, ignored or not. */
    public static void forceUpdate(Context context) {
        check(context, true);
    }

    /**
     * This stub checks on any network; the Umeng SDK by default checks only when Wi-Fi is on.
     */
    private static void check(final Context context, final boolean force) {
        final String appkey = appkey(context);
        if (appkey == null) {
            return; // the SDK does nothing without UMENG_APPKEY in the manifest
        }
        final int versionCode = versionCode(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateResponse r = null;
                try {
                    String url = UPDATE_URL + "?appkey=" + URLEncoder.encode(appkey, "UTF-8")
                            + "&version_code=" + versionCode;
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    if (c.getResponseCode() == 200) {
                        r = new UpdateResponse(new JSONObject(new String(read(c.getInputStream()), "UTF-8")));
                    }
                    c.disconnect();
                } catch (Exception e) {
                    r = null;
                }
                final UpdateResponse response = r;
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        int status = response == null ? STATUS_TIMEOUT : response.hasUpdate ? STATUS_YES : STATUS_NO;
                        if (updateListener != null) {
                            updateListener.onUpdateReturned(status, response);
                        }
                        if (status == STATUS_YES && autoPopup
                                && (force || !String.valueOf(response.version).equals(prefs(context).getString("ignore", null)))) {
                            showUpdateDialog(context, response);
                        }
                    }
                });
            }
        }).start();
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse info) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + info.version + "\n\n" + info.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        buttonClicked(BUTTON_UPDATE);
                        download(context, info.path);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        buttonClicked(BUTTON_NOT_NOW);
                    }
                })
                .setNeutralButton("忽略该版", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        prefs(context).edit().putString("ignore", info.version).commit();
                        buttonClicked(BUTTON_IGNORE);
                    }
                })
                .show();
    }

    private static void buttonClicked(int status) {
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }

    private static void download(Context context, final String path) {
        final UmengDownloadListener l = downloadListener;
        // This stub only saves the APK in the app's cache directory and reports its path to the
        // listener; the Umeng SDK downloads through its own service with a notification and then
        // opens the installer.
        final File file = new File(context.getCacheDir(), "umeng_update.apk");
        if (l != null) {
            l.OnDownloadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
                    if (c.getResponseCode() == 200) {
                        int total = c.getContentLength(), done = 0, lastPct = -1, n;
                        InputStream in = c.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            final int pct = total > 0 ? done * 100 / total : 0;
                            if (l != null && pct != lastPct) {
                                lastPct = pct;
                                main().post(new Runnable() {
                                    public void run() {
                                        l.OnDownloadUpdate(pct);
                                    }
                                });
                            }
                        }
                        out.close();
                        in.close();
                        ok = true;
                    }
                    c.disconnect();
                } catch (Exception e) {
                    ok = false;
                }
                final boolean saved = ok;
                if (l != null) {
                    main().post(new Runnable() {
                        public void run() {
                            l.OnDownloadEnd(saved ? 1 : 0, saved ? file.getAbsolutePath() : null);
                        }
                    });
                }
            }
        }).start();
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static String appkey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object key = meta == null ? null : meta.get("UMENG_APPKEY");
            return key == null || key.toString().length() == 0 ? null : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE);
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
