/*
 * Runs the Tencent Weibo SSO sign-in and reports how it ended with a toast. The share content is
 * only checked for null, to choose between the "bound" and "shared" messages. share registers a
 * listener with AuthHelper and then calls auth, so the listener is in place before any callback
 * can arrive. Every outcome unregisters the activity before it shows its toast. clearOAuth2
 * removes two stored keys.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYSharedPreferences;

/**
 * Shares to (or, with no content, binds) Tencent Weibo: signs in through its SSO first.
 */
public class ShareByTencentWeiboSSO {

    private static final long APP_ID = 801000000L;
    private static ShareByTencentWeiboSSO instance;

    /**
     * Creates the one shared instance the first time it is asked for; synchronized, so two threads
     * calling at once cannot build two.
     */
    public static synchronized ShareByTencentWeiboSSO getInstance() {
        if (instance == null) {
            instance = new ShareByTencentWeiboSSO();
        }
        return instance;
    }

    public void share(final Activity activity, final ShareContent content) {
        // The listener is registered before auth is called below, so auth reports back through it.
        AuthHelper.register(activity, APP_ID, "tencent_secret", new OnAuthListener() {
            @Override
            public void onWeiBoNotInstalled() {
                fail();
            }

            @Override
            public void onWeiboVersionMisMatch() {
                fail();
            }

            @Override
            public void onAuthFail(int result, String err) {
                fail();
            }

            @Override
            public void onAuthPassed(String name, WeiboToken token) {
                AuthHelper.unregister(activity);
                // A null content means the call was a bind, so the bound message shows; otherwise
                // the share success message shows.
                SouYueToast.makeText(activity, content == null ? R.string.bound_suc : R.string.share_success, Toast.LENGTH_SHORT).show();
            }

            // Used by all three failure callbacks (app not installed, version mismatch, auth
            // failure), which all end the same way.
            private void fail() {
                AuthHelper.unregister(activity);
                SouYueToast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
            }
        });
        AuthHelper.auth(activity, "");
    }

    /** Forgets the Tencent Weibo sign-in. */
    public void clearOAuth2(Context context) {
        // Only these two keys are removed; the context argument is not used.
        SYSharedPreferences.getInstance().remove("tencent_weibo_token");
        SYSharedPreferences.getInstance().remove("TECENT_WEIBO_id");
    }
}
