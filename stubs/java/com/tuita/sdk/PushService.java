// Stands in for the tuita push SDK's PushService switches: keeps the push on/off, sound and test-server settings locally.
package com.tuita.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PushService {
    private static final String PREFS = "tuita_push_service";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setEnableSound(Context context, boolean enable) {
        prefs(context).edit().putBoolean("sound", enable).commit();
    }

    public static void setTest(Context context, boolean test) {
        prefs(context).edit().putBoolean("test", test).commit();
    }

    public static void startService(Context context) {
        prefs(context).edit().putBoolean("running", true).commit();
    }

    public static void stopService(Context context) {
        prefs(context).edit().putBoolean("running", false).commit();
    }
}
