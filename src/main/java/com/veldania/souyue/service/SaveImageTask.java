/*
 * Downloads one picture URL on a background thread and toasts the outcome on the UI thread:
 * doInBackground returns the saved File or null, and onPostExecute turns that into a message
 * naming the folder or a failure.
 */
package com.veldania.souyue.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.veldania.souyue.service.download.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Saves a picture (by URL) into the pictures folder and says where, or that it failed. */
public class SaveImageTask extends AsyncTask<String, Void, File> {
    private final Context context;

    public SaveImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... urls) {
        // Only the first URL is used; with none the task reports failure.
        String url = urls.length > 0 ? urls[0] : null;
        if (url == null) return null;
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // storage is used instead.
            if (dir == null) dir = new File(context.getFilesDir(), "pictures");
            dir.mkdirs();
            // The file is named by the URL's MD5, so saving the same picture again writes the same
            // file.
            File f = new File(dir, Md5Util.getMD5Str(url) + ".jpg");
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // Any status but 200, redirects included, ends in the failure toast.
            if (con.getResponseCode() != 200) return null;
            InputStream in = con.getInputStream();
            FileOutputStream out = new FileOutputStream(f);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            out.close();
            in.close();
            return f;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File f) {
        Toast.makeText(context, f != null ? "图片已保存到" + f.getParent() : "图片保存失败", Toast.LENGTH_SHORT).show();
    }
}
