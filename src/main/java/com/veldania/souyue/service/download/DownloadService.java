/*
 * Runs each started download on its own thread. The URL becomes a file name in the download
 * folder, the bytes are streamed there, a row goes into download_info, and ACTION_DONE is
 * broadcast with the outcome. Each run calls stopSelf with its own startId, which stops the
 * service only when no later start has arrived, so overlapping downloads do not end one another.
 */
package com.veldania.souyue.service.download;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.veldania.souyue.download.DownloadDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file of an intent ("url"; "event" names what it is for) into the download folder,
 * recording it in sydownload.db; the finished path goes out as ACTION_DONE ("url", "path", "ok").
 */
public class DownloadService extends Service {
    public static final String ACTION_DONE = "com.veldania.souyue.downloadDone";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        // With no intent or no url there is nothing to fetch, so this start ends at once.
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            public void run() {
                File f = target(url);
                boolean ok = download(url, f);
                record(url, f, ok);
                // The broadcast goes out on failure too, with ok false and the path that was to be
                // written.
                sendBroadcast(new Intent(ACTION_DONE).putExtra("url", url).putExtra("path", f.getAbsolutePath()).putExtra("ok", ok));
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, the system does not restart the service for these downloads.
        return START_NOT_STICKY;
    }

    public File folder() {
        File base = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // External storage can be unavailable (null), so a folder in internal storage is used
        // instead.
        if (base == null) base = new File(getFilesDir(), "download");
        base.mkdirs();
        return base;
    }

    private File target(String url) {
        // The name is the last path segment without its query, e.g. ".../file.apk?v=2" gives
        // "file.apk"; a URL ending in "/" gives an empty name, replaced by the URL's MD5.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        if (name.length() == 0) name = Md5Util.getMD5Str(url);
        return new File(folder(), name);
    }

    static boolean download(String url, File f) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 seconds to connect and 60 seconds for each read.
            con.setConnectTimeout(15000);
            con.setReadTimeout(60000);
            if (con.getResponseCode() != 200) return false;
            InputStream in = con.getInputStream();
            FileOutputStream out = new FileOutputStream(f);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            Log.w("DownloadService", url + ": " + e);
            return false;
        }
    }

    private void record(String url, File f, boolean ok) {
        try {
            SQLiteDatabase db = new DownloadDBHelper(this).getWritableDatabase();
            ContentValues v = new ContentValues();
            // only_id is the URL's MD5; length and cur_length both take the file's size on disk,
            // and status is 1 on success, 0 on failure.
            v.put("only_id", Md5Util.getMD5Str(url));
            v.put("name", f.getName());
            v.put("url", url);
            v.put("length", f.length());
            v.put("cur_length", f.length());
            v.put("status", ok ? 1 : 0);
            db.insert("download_info", null, v);
            db.close();
        } catch (Exception e) {
            Log.w("DownloadService", "record: " + e);
        }
    }
}
