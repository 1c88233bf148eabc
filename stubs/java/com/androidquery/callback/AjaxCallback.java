// Stand-in for AQuery's com.androidquery.callback.AjaxCallback: a typed callback for one request.
package com.androidquery.callback;

public class AjaxCallback<T> {
    boolean refresh;
    boolean fileCache;

    public static void setReuseHttpClient(boolean reuse) {
    }

    public AjaxCallback<T> refresh(boolean refresh) {
        this.refresh = refresh;
        return this;
    }

    public AjaxCallback<T> fileCache(boolean fileCache) {
        this.fileCache = fileCache;
        return this;
    }

    public boolean isRefresh() { return refresh; }

    /** Called on the main thread with the result (null on failure). */
    public void callback(String url, T object, AjaxStatus status) {
    }
}
