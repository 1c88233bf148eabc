// Stands in for Umeng analytics' online configuration: values kept locally, "" when never set.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, "");
    }
}
