// Stands in for the Tencent Weibo SDK's Util: the sign-in values (OPEN_ID, NAME, ACCESS_TOKEN, ...) it keeps in shared preferences.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ANDROID_SDK", Context.MODE_PRIVATE);
    }

    public static String getSharePersistent(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
