// Stands in for the Tencent Weibo SDK's single sign-on: there is no Tencent Weibo app here, so sign-in fails.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthHelper {
    private static OnAuthListener listener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener l) {
        listener = l;
    }

    public static void unregister(Context context) {
        listener = null;
    }

    /** @return false: sign-on could not start; the listener hears onAuthFail on the next main-loop turn */
    public static boolean auth(Context context, String extra) {
        final OnAuthListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onAuthFail(-1, "Tencent Weibo sign-in is not available");
                }
            }
        });
        return false;
    }
}
