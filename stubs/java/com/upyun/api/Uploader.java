// Stand-in for upyun's upload client: posts a file to the server stand-in (upload.portal.example) and reports back on the main thread.
package com.upyun.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class Uploader {
    static final String UPLOAD_URL = "http://upload.portal.example/upload";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Uploads file under path in the background; then handler.successMethod(String url), or onHttpError(errorName, status). */
    static void upload(final Object handler, final File file, final String path,
                       final String[] successMethods, final String errorName) {
        new Thread(new Runnable() {
            public void run() {
                String url = null;
                int code = -101;
                String msg = "neterror";
                try {
                    url = post(file, path);
                    code = 200;
                } catch (Exception e) {
                    msg = e.toString();
                    Log.w("Uploader", "upload " + file + ": " + e);
                }
                final String u = url;
                final AjaxStatus status = new AjaxStatus(code, msg);
                MAIN.post(new Runnable() {
                    public void run() {
                        if (u != null) {
                            for (String m : successMethods) {
                                if (call(handler, m, u)) return;
                            }
                        } else {
                            try {
                                Method m = handler.getClass().getMethod("onHttpError", String.class, AjaxStatus.class);
                                m.invoke(handler, errorName, status);
                            } catch (Exception e) {
                                Log.w("Uploader", "no onHttpError on " + handler);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean call(Object handler, String name, String url) {
        try {
            Method m = handler.getClass().getMethod(name, String.class);
            m.invoke(handler, url);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Exception e) {
            Log.e("Uploader", name + " failed", e);
            return true;
        }
    }

    /** multipart/form-data POST: field "path", then the file part; answers {"code":200,"url":..}. */
    public static String post(File file, String path) throws Exception {
        String b = "----upyun" + System.nanoTime();
        HttpURLConnection con = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        OutputStream out = con.getOutputStream();
        if (path != null) {
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\n" + path + "\r\n").getBytes("UTF-8"));
        }
        out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        out.close();
        int code = con.getResponseCode();
        if (code != 200) {
            throw new java.io.IOException("upload answered " + code);
        }
        InputStream is = con.getInputStream();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        while ((n = is.read(buf)) > 0) bo.write(buf, 0, n);
        is.close();
        JSONObject o = new JSONObject(new String(bo.toByteArray(), "UTF-8"));
        if (o.optInt("code") != 200 || o.optString("url").length() == 0) {
            throw new java.io.IOException("upload refused: " + o);
        }
        return o.getString("url");
    }
}
