// Stands in for the Sina Weibo SDK's single sign-on: there is no Weibo app here, so every sign-in ends cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    /** The listener hears onCancel on the next main-loop turn. */
    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** No sign-on screen was started, so there is no answer to pass on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
