package com.veldania.souyue.platform;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.net.DeviceInfo;

import java.util.Map;

/** The super app's names and ids, and the strings that differ between flavours. */
public class CommonStringsApi {
    public static final String APP_NAME = "meichuantai6";
    public static final String APP_NAME_SHORT = "美传台";
    /** The portal's interest-group id on the Souyue side. */
    public static final String IG_ID = "6001";
    public static final String PORTAL_KEYWORD = "美传台";
    public static final String SRP_KEYWORD = "美传台";
    public static final String SRP_ID = "6001";
    public static final String LOCAL_APP = "meichuantai6";
    public static final String SHARE_JHQ_WARNING = "分享到精华区需要先登录";
    /** The home screen's class name (the news home with the trade bottom bar). */
    public static final String HOME_CLASS = "com.veldania.souyue.activity.NewHomeActivity";

    /** "&igid=<IG_ID>" for a super app's links, "" for Souyue. */
    public static String getUrlAppendIgId() {
        return ConfigApi.isSouyue() ? "" : "&igid=" + IG_ID;
    }

    /** Tags a request as coming from this super app. */
    public static void putSuperAppTag(Map<String, Object> params) {
        if (!ConfigApi.isSouyue()) {
            params.put("super_appname", APP_NAME);
            params.put("super_igid", IG_ID);
        }
    }

    public static String getStringResourceValue(int resId) {
        return MainApplication.getInstance().getString(resId);
    }

    /** The number in s, or 0 when it is none. */
    public static long parseNum(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static Class<?> getHomeClass() {
        try {
            return Class.forName(HOME_CLASS);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersion(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (pi.versionName != null) return pi.versionName;
        } catch (Exception e) {
        }
        return DeviceInfo.getAppVersion();
    }

    /** The "about" line: the label followed by the version. */
    public static String getShowVersion(Context ctx, String label) {
        return (label == null ? "" : label) + getAppVersion(ctx);
    }
}
