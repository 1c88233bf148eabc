/*
 * Gathers facts about the device, install and build for the networking code. These are fixed build
 * and OS values, a per-install id created once and stored in the shared preferences, telephony and
 * connectivity readings, the channel from the manifest, and the last stored location. The version,
 * telephony, manifest, location and network readers catch their own failures and fall back to
 * fixed values such as "", "none", 0 or "veldania". The install id is cached in a static field
 * after its first read.
 */
package com.veldania.souyue.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.util.UUID;

/** Facts about this device and build, sent with requests. */
public class DeviceInfo {
    /**
     * Public and not final, so any code can overwrite these four values; deviceName and osVersion
     * are taken from Build when the class loads.
     */
    public static String appName = "meichuantai6";
    public static String deviceName = Build.MODEL;
    public static String osName = "Android";
    public static String osVersion = Build.VERSION.RELEASE;
    /** The API version the app says it speaks (the server reads vc). */
    public static final String APP_VERSION = "4.0";

    /**
     * Filled on the first getDeviceId call and reused after that.
     */
    private static String deviceId;

    public static String getAppVersion() {
        return APP_VERSION;
    }

    /**
     * Parses APP_VERSION, so "4.0" gives 4.0f. A value that is not a number gives 0 instead of
     * throwing.
     */
    public static float getFloatVersion() {
        try {
            return Float.parseFloat(getAppVersion());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** A stable id for this install (kept in the preferences). */
    public static synchronized String getDeviceId() {
        // Synchronized, so two threads on a first call cannot each generate and store a different
        // id.
        if (deviceId == null) {
            SYSharedPreferences sp = SYSharedPreferences.getInstance();
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                // The 32 hex digits of a random UUID with dashes removed, cut to the first 15. It
                // is stored at once, so later launches read the same id back until the preferences
                // are cleared.
                deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
                sp.putString("device_id", deviceId);
            }
        }
        return deviceId;
    }

    public static String getIMSI() {
        try {
            // Any failure, such as a missing telephony permission or service, returns "", as does
            // a null subscriber id.
            TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String s = tm.getSubscriberId();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The channel is read from the UMENG_CHANNEL meta-data in the manifest. String.valueOf covers
     * a value the manifest parser stored as a number.
     */
    public static String getUmengChannel(Context ctx) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
        }
        // Returned when the meta-data is missing or the package lookup throws.
        return "veldania";
    }

    /** [longitude, latitude] from the last fix the location code stored. */
    public static double[] getLocation() {
        SYSharedPreferences sp = SYSharedPreferences.getInstance();
        // Longitude comes first, then latitude. A missing key reads "0", and unparsable text also
        // becomes 0, so no fix gives [0.0, 0.0].
        return new double[]{parse(sp.getString("KEY_LNG", "0")), parse(sp.getString("KEY_LAT", "0"))};
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns "" when the telephony service fails or reports no operator name.
     */
    public static String getNetworkOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String s = tm.getNetworkOperatorName();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as none.
            if (info == null || !info.isConnected()) return "none";
            // Any connected type other than Wi-Fi is reported as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }
}
