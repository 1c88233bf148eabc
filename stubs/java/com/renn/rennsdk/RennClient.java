// Stands in for the Renren SDK's client: sign-in cannot happen here, so login ends cancelled; a session kept from before
// (the SDK's own preferences "renren_sdk": uid, access_token) counts as signed in until logout forgets it.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
    private final Context app;
    private final SharedPreferences session;

    private RennClient(Context context) {
        app = context.getApplicationContext();
        session = app.getSharedPreferences("renren_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new RennClient(context);
        }
        return instance;
    }

    /**
     * This and setScope keep nothing here, unlike the SDK, which keeps the keys and scope for
     * sign-in.
     */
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
        return session.getString("access_token", null) != null;
    }

    /** Forgets the kept session. */
    public void logout() {
        session.edit().clear().commit();
    }

    /** The signed-in user's id, or null. */
    public Long getUid() {
        return isLogin() && session.contains("uid") ? Long.valueOf(session.getLong("uid", 0)) : null;
    }

    public RennService getRennService() {
        return service;
    }
}
