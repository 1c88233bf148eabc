/*
 * Keeps one shared instance whose share call sets up the Renren SDK client, registers a login
 * listener and starts the SDK's login. Which toast follows a successful login depends on content:
 * null means the user was binding the account, anything else means sharing.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.renn.rennsdk.RennClient;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Shares to (or, with no content, binds) Renren: signs in through the Renren SDK first.
 */
public class ShareByRenren {

    private static ShareByRenren instance;

    public static synchronized ShareByRenren getInstance() {
        if (instance == null) {
            instance = new ShareByRenren();
        }
        return instance;
    }

    public static RennClient getRenren(Context context) {
        // On every call the client is initialised with the app's credentials and given the read
        // and publish scope, so each caller gets it ready to log in.
        RennClient client = RennClient.getInstance(context);
        client.init("renren_app_id", "renren_api_key", "renren_secret");
        client.setScope("read_user_status publish_share");
        return client;
    }

    public void share(final Activity activity, final ShareContent content) {
        RennClient client = getRenren(activity);
        client.setLoginListener(new RennClient.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // The message appears once the login succeeds; null content shows the bound
                // message, otherwise the share-success message.
                SouYueToast.makeText(activity, content == null ? R.string.bound_suc : R.string.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginCanceled() {
                SouYueToast.makeText(activity, R.string.share_cancel, Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is set before the login starts so that its outcome reaches the toasts
        // above.
        client.login(activity);
    }
}
