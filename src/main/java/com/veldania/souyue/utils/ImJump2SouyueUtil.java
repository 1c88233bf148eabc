package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.service.download.DownloadService;

import java.io.File;
import java.io.RandomAccessFile;

/** Where a click inside an H5 page (or an IM message) leads, and the novel/video downloads pages ask for. */
public class ImJump2SouyueUtil {

    /**
     * Follows a page click: an SRP, a phone call, the browser, sign-in, or another page.
     * Returns 1 when the page should reload once the user is back (sign-in), else 0.
     */
    public static int IMAndWebJump(Activity a, JSClick jsc, SearchResultItem item) {
        if (a == null || jsc == null) {
            return 0;
        }
        if (jsc.isGoLogin()) {
            IntentUtil.start(a, IntentUtil.LOGIN, "Only_Login", true);
            return 1;
        }
        if (jsc.isSrp()) {
            IntentUtil.start(a, "com.veldania.souyue.activity.SRPActivity", "keyword", jsc.keyword(), "srpId", jsc.srpId());
        } else if (jsc.isTel() && jsc.phoneNumber() != null) {
            a.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsc.phoneNumber())));
        } else if (jsc.isBrowser() && jsc.url() != null) {
            try {
                a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsc.url())));
            } catch (Exception e) {
                Log.w("ImJump2SouyueUtil", "no browser: " + e);
            }
        } else if (jsc.url() != null && jsc.url().length() > 0) {
            IntentUtil.gotoWeb(a, jsc.url(), "");
        }
        return 0;
    }

    private static File fictionDir(String id) {
        return new File(MainApplication.getInstance().getFilesDir(), "fiction/" + id);
    }

    /** Downloads a novel (its text at url) for reading offline. */
    public static void downloadFiction(Context ctx, String id, String name, String img, String length, String url, String version) {
        fictionDir(id).mkdirs();
        ctx.startService(new Intent(ctx, DownloadService.class).putExtra("url", url).putExtra("event", "fiction")
                .putExtra("id", id).putExtra("name", name));
    }

    public static void downloadVideo(Context ctx, String id, String name, String img, String length, String urls) {
        String first = urls == null ? null : urls.split(",")[0];
        ctx.startService(new Intent(ctx, DownloadService.class).putExtra("url", first).putExtra("event", "video")
                .putExtra("id", id).putExtra("name", name));
    }

    /** The downloaded novel's chapter index (JSON text), "" when not downloaded. */
    public static String getIndex(String novelId) {
        return read(new File(fictionDir(novelId), "index"), 0, -1);
    }

    /** offset characters of the downloaded novel from begin. */
    public static String getContent(String novelId, int begin, int offset) {
        return read(new File(fictionDir(novelId), "content"), begin, offset);
    }

    private static String read(File f, int begin, int len) {
        if (!f.isFile()) return "";
        try {
            RandomAccessFile r = new RandomAccessFile(f, "r");
            byte[] all = new byte[(int) r.length()];
            r.readFully(all);
            r.close();
            String s = new String(all, "UTF-8");
            int from = Math.max(0, Math.min(begin, s.length()));
            int to = len < 0 ? s.length() : Math.min(s.length(), from + len);
            return s.substring(from, to);
        } catch (Exception e) {
            return "";
        }
    }
}
