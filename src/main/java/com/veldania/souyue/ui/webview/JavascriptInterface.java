/*
 * The void bridge methods run on the WebView's own background thread and return to the script at
 * once. Each one wraps its listener call in a Runnable and hands it to post, which sends it to the
 * main looper. The own-page check and the null-listener check both run there, when the Runnable
 * runs, not when the script calls. The two methods that return a String answer on the calling
 * thread instead. They first ask ownPage, which runs showsOwnPage on the main thread and blocks
 * until it has the answer. The web field must be set before any call.
 */
package com.veldania.souyue.ui.webview;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.veldania.souyue.module.JSClick;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The bridge a page's JavaScript calls (object "JavascriptInterface" of a CustomWebView): each call
 * goes on the main thread to the listener the screen set for it, when the page is one of the app's own.
 */
public class JavascriptInterface {

    public interface ButtonListener {
        void setButtonDisable();
    }

    public interface ImagesListener {
        void setImages(String images);
    }

    public interface GotoSrpListener {
        void gotoSRP(String keyword, String srpId);
    }

    public interface GotoShareListener {
        void gotoShare();
    }

    public interface OpenAdListener {
        void openAd2(String json);
    }

    public interface OnJSClickListener {
        void onJSClick(JSClick jsc);
    }

    public interface SetLocalCookieListener {
        void setLocalCookie(String key, String value);
    }

    public interface GetLocalCookieListener {
        void getLocalCookie(String key);
    }

    public interface ReadNovelDictionaryListener {
        String getFictionIndex(String novelId);
    }

    public interface ReadNovelContentListener {
        String getFictionContent(String novelId, int begin, int offset);
    }

    public interface DownloadNovelListener {
        void downloadFiction(String id, String name, String img, String length, String url, String version);
    }

    public interface DownloadRadioListener {
        void downloadVideo(String id, String name, String img, String length, String urls);
    }

    /**
     * Bound to the main looper at construction, so it can be made on any thread; every posted call
     * and every ownPage check runs through it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The web view whose page calls. */
    CustomWebView web;
    /**
     * Listener fields are written by CustomWebView's setters and read only when a posted call
     * runs, so a listener set or cleared between the script's call and that moment is the one that
     * counts.
     */
    ButtonListener buttonListener;
    ImagesListener imagesListener;
    GotoSrpListener gotoSrpListener;
    GotoShareListener gotoShareListener;
    OpenAdListener openAdListener;
    OnJSClickListener onJSClickListener;
    SetLocalCookieListener setLocalCookieListener;
    GetLocalCookieListener getLocalCookieListener;
    ReadNovelDictionaryListener readNovelDictionaryListener;
    ReadNovelContentListener readNovelContentListener;
    DownloadNovelListener downloadNovelListener;
    DownloadRadioListener downloadRadioListener;

    /**
     * The script gets no result; the listener may run later, or never if the page has changed by
     * then.
     */
    @android.webkit.JavascriptInterface
    public void setButtonDisable() {
        post(new Runnable() {
            public void run() {
                if (buttonListener != null) buttonListener.setButtonDisable();
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void setImages(final String images) {
        post(new Runnable() {
            public void run() {
                if (imagesListener != null) imagesListener.setImages(images);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void gotoSRP(final String keyword, final String srpId) {
        post(new Runnable() {
            public void run() {
                if (gotoSrpListener != null) gotoSrpListener.gotoSRP(keyword, srpId);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void gotoShare() {
        post(new Runnable() {
            public void run() {
                if (gotoShareListener != null) gotoShareListener.gotoShare();
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void openAd(final String json) {
        post(new Runnable() {
            public void run() {
                if (openAdListener != null) openAdListener.openAd2(json);
            }
        });
    }

    /**
     * Gson parses the JSON only on the main thread, after the own-page check has passed; a null
     * json reaches the listener as a null JSClick.
     */
    @android.webkit.JavascriptInterface
    public void onJSClick(final String json) {
        post(new Runnable() {
            public void run() {
                if (onJSClickListener != null) onJSClickListener.onJSClick(new Gson().fromJson(json, JSClick.class));
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void setLocalCookie(final String key, final String value) {
        post(new Runnable() {
            public void run() {
                if (setLocalCookieListener != null) setLocalCookieListener.setLocalCookie(key, value);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void getLocalCookie(final String key) {
        post(new Runnable() {
            public void run() {
                if (getLocalCookieListener != null) getLocalCookieListener.getLocalCookie(key);
            }
        });
    }

    /**
     * The listener runs on the calling bridge thread, not the main thread, and its String goes
     * straight back to the script. A null listener short-circuits before ownPage, so no
     * main-thread round trip happens. The script gets "" both with no listener and on a foreign
     * page.
     */
    @android.webkit.JavascriptInterface
    public String getFictionIndex(String novelId) {
        return readNovelDictionaryListener == null || !ownPage() ? "" : readNovelDictionaryListener.getFictionIndex(novelId);
    }

    /**
     * Same gate as getFictionIndex; begin and offset go to the listener unchanged, with no range
     * check here.
     */
    @android.webkit.JavascriptInterface
    public String getFictionContent(String novelId, int begin, int offset) {
        return readNovelContentListener == null || !ownPage() ? "" : readNovelContentListener.getFictionContent(novelId, begin, offset);
    }

    @android.webkit.JavascriptInterface
    public void downloadFiction(final String id, final String name, final String img, final String length,
            final String url, final String version) {
        post(new Runnable() {
            public void run() {
                if (downloadNovelListener != null) downloadNovelListener.downloadFiction(id, name, img, length, url, version);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void downloadVideo(final String id, final String name, final String img, final String length, final String urls) {
        post(new Runnable() {
            public void run() {
                if (downloadRadioListener != null) downloadRadioListener.downloadVideo(id, name, img, length, urls);
            }
        });
    }

    /**
     * The host is checked at run time on the main thread. If the page navigates between the
     * script's call and this run, the new page decides.
     */
    private void post(final Runnable r) {
        main.post(new Runnable() {
            public void run() {
                if (web.showsOwnPage()) r.run();
            }
        });
    }

    /** Whether the calling page is one of the app's own, asked on the main thread (where the web view answers). */
    private boolean ownPage() {
        // A FutureTask lets the main thread compute the answer while this thread waits on get.
        FutureTask<Boolean> ask = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean call() {
                return web.showsOwnPage();
            }
        });
        // Already on the main thread, the task runs inline; posting it and then waiting on get
        // would block the very looper that must run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ask.run();
        } else {
            // From the bridge thread the check is queued on the main looper, and get blocks with
            // no timeout until the looper reaches it.
            main.post(ask);
        }
        // Any failure, such as an interrupt or an exception inside the check, is taken as a
        // foreign page.
        try {
            return ask.get();
        } catch (Exception e) {
            return false;
        }
    }
}
