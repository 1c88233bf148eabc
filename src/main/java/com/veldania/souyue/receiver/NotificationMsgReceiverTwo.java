package com.veldania.souyue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldania.souyue.utils.SYSharedPreferences;

/**
 * Hears the push SDK: its registration hands this device's push client id, which the app sends to
 * the server (addClientId / updateClientId).
 */
public class NotificationMsgReceiverTwo extends BroadcastReceiver {
    public static final String ACTION_CLIENT_ID = "com.tuita.sdk.action.clientid";
    private static final String KEY = "push_client_id";

    public static String getClientId() {
        return SYSharedPreferences.getInstance().getString(KEY, "");
    }

    public static void setClientId(String id) {
        SYSharedPreferences.getInstance().putString(KEY, id == null ? "" : id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("clientId");
        if (id == null) id = intent.getStringExtra("clientid");
        if (id != null) {
            setClientId(id);
        }
    }
}
