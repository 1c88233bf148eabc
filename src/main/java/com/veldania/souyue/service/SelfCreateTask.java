/*
 * Sends a post on a worker thread. send turns the item into a JSON tree, uploads each local
 * picture path and keeps other entries as given, then calls the add or update URL with the post's
 * fields and returns the server's ok flag. Upload paths carry the uid set by setUid. The outcome
 * is broadcast locally from the main thread, and any exception counts as failure.
 */
package com.veldania.souyue.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.upyun.api.Uploader;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.SelfCreateItem;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a self-written post in the background: uploads its local pictures (conpic, comma separated),
 * then adds it with selfCreateAdd. The outcome goes out as the local broadcast ACTION_DONE
 * (extra "ok", and "id" of the item).
 */
public class SelfCreateTask {
    public static final String ACTION_DONE = "com.veldania.souyue.selfCreateDone";
    private static SelfCreateTask instance;
    private String uid;

    public static synchronized SelfCreateTask getInstance() {
        if (instance == null) {
            instance = new SelfCreateTask();
        }
        return instance;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void sendRequest(final SelfCreateItem item) {
        new Thread(new Runnable() {
            public void run() {
                boolean ok = false;
                try {
                    ok = send(item);
                } catch (Exception e) {
                    Log.w("SelfCreateTask", "send: " + e);
                }
                // Copied into a final for the inner Runnable; a thrown exception leaves it false.
                final boolean done = ok;
                // Posted to the main looper so the broadcast is sent from the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Intent i = new Intent(ACTION_DONE).putExtra("ok", done).putExtra("id", item.id());
                        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(i);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads field k as text; a missing field or JSON null gives "", so every request field is
     * always present.
     */
    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private boolean send(SelfCreateItem item) throws Exception {
        // Going through Gson's tree reads the item's fields by their serialized names, with no
        // accessors needed.
        JsonObject o = new Gson().toJsonTree(item).getAsJsonObject();
        StringBuilder pics = new StringBuilder();
        // Example: "/sdcard/a.jpg, remote.jpg," uploads the first entry if it is a file, keeps the
        // second as given, and skips the empty tail, giving two entries joined by a comma.
        for (String p : s(o, "conpic").split(",")) {
            p = p.trim();
            if (p.length() == 0) continue;
            File f = new File(p);
            // The upload name adds the current time in milliseconds, so two pictures with the same
            // file name get different paths.
            String url = f.isFile() ? Uploader.post(f, "/selfcreate/" + uid + "/" + System.currentTimeMillis() + "_" + f.getName()) : p;
            if (pics.length() > 0) pics.append(',');
            pics.append(url);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("token", SYUserManager.getInstance().getToken());
        m.put("keyword", s(o, "keyword"));
        m.put("srpId", s(o, "srpId"));
        m.put("md5", s(o, "md5"));
        m.put("column_name", s(o, "column_name"));
        m.put("column_type", s(o, "column_type"));
        m.put("title", s(o, "title"));
        m.put("content", s(o, "content"));
        m.put("conpic", pics.toString());
        // A positive id means the post already exists, so it is updated and the id is sent; zero
        // or less adds a new post.
        String url = item.id() > 0 ? UrlConfig.selfCreateUpdate : UrlConfig.selfCreateAdd;
        if (item.id() > 0) m.put("id", String.valueOf(item.id()));
        // The fields go in the query string of a GET request, passed through Utils.encryptGet with
        // the flag Utils.isEncryt gives for this URL.
        HttpURLConnection con = (HttpURLConnection) new URL(url + "?" + Utils.encryptGet(m, Utils.isEncryt(url))).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        // Any status other than 200 is a failure, and the body is not read.
        if (con.getResponseCode() != 200) return false;
        InputStream in = con.getInputStream();
        byte[] d = new byte[0];
        byte[] buf = new byte[4096];
        int n;
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        in.close();
        // The whole body is read as UTF-8 and must be a JSON object; otherwise the parse throws,
        // and sendRequest reports failure.
        HttpJsonResponse r = new HttpJsonResponse(com.google.gson.JsonParser.parseString(bo.toString("UTF-8")).getAsJsonObject());
        return r.isOk();
    }
}
