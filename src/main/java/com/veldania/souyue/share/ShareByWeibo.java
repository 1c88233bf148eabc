/*
 * Starts a Sina Weibo SDK sign-in through an SsoHandler and shows a toast for the outcome: bound
 * or shared on completion, failure on an exception, cancelled on cancel. share returns the handler
 * because the SDK's answer comes back through the activity's result, which the caller must pass on
 * to that handler. unAuth2 wipes the SDK's preferences file and the stored Weibo id.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Shares to (or, with no content, binds) Sina Weibo: signs in through the Weibo SDK first; the
 * screen passes its activity result to the returned SsoHandler.
 */
public class ShareByWeibo {

    private static final String APP_KEY = "weibo_app_key";
    private static final String REDIRECT_URL = "http://www.portal.example/weibo/callback";
    private static ShareByWeibo instance;

    public static synchronized ShareByWeibo getInstance() {
        if (instance == null) {
            instance = new ShareByWeibo();
        }
        return instance;
    }

    /**
     * Each call builds a new handler. The caller must keep the returned one for the matching
     * activity result, or no listener callback fires.
     */
    public SsoHandler share(final Activity activity, final ShareContent content) {
        SsoHandler handler = new SsoHandler(activity, new WeiboAuth(activity, APP_KEY, REDIRECT_URL, "all"));
        handler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // A null content means a bind, so the bound message shows instead of the share
                // message.
                SouYueToast.makeText(activity, content == null ? R.string.bound_suc : R.string.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWeiboException(WeiboException e) {
                SouYueToast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                SouYueToast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
            }
        });
        return handler;
    }

    /** Forgets the Weibo sign-in (the token AccessTokenKeeper keeps). */
    public void unAuth2(Context context) {
        // clear() empties every key in that preferences file, not just the token, and commit
        // writes it right away, before returning.
        context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit().clear().commit();
        com.veldania.souyue.utils.SYSharedPreferences.getInstance().remove("SINA_WEIBO_id");
    }
}
