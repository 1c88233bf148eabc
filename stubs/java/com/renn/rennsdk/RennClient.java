// Stands in for the Renren SDK's client: sign-in cannot happen here, so login ends cancelled and no one is signed in.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RennClient {
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    private static RennClient instance;
    private final RennService service = new RennService();
    private LoginListener loginListener;

    private RennClient() {
    }

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null) {
            instance = new RennClient();
        }
        return instance;
    }

    public void init(String appId, String apiKey, String secretKey) {
    }

    public void setScope(String scope) {
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /** The login listener hears onLoginCanceled on the next main-loop turn. */
    public void login(Activity activity) {
        final LoginListener l = loginListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onLoginCanceled();
                }
            }
        });
    }

    public boolean isLogin() {
        return false;
    }

    public void logout() {
    }

    /** The signed-in user's id: none. */
    public Long getUid() {
        return null;
    }

    public RennService getRennService() {
        return service;
    }
}
