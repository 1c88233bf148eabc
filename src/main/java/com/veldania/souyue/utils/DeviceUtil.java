/*
 * Gathers device identifiers, mostly from DeviceInfo, and bundles them into one JSON object; none
 * of these methods uses its Context argument.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.os.Build;

import com.veldania.souyue.net.DeviceInfo;

import org.json.JSONObject;

/** Device identifiers sent with sign-up and statistics. */
public class DeviceUtil {

    public static String getDeviceId(Context ctx) {
        return DeviceInfo.getDeviceId();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * This returns the same value as getDeviceId, so the uuid and imei entries hold the same
     * value.
     */
    public static String getUUID(Context ctx) {
        return DeviceInfo.getDeviceId();
    }

    public static String getMacAddr(Context ctx) {
        return "";
    }

    public static String getSIMNum(Context ctx) {
        return DeviceInfo.getIMSI();
    }

    /** {imei, mac, imsi, uuid, model}. */
    public static JSONObject getDeviceIds(Context ctx) {
        JSONObject o = new JSONObject();
        // If a put fails, the remaining entries are skipped and the partly filled object is still
        // returned; a null value leaves its key out, because org.json's put removes the key in
        // that case.
        try {
            o.put("imei", getDeviceId(ctx));
            o.put("mac", getMacAddr(ctx));
            o.put("imsi", getSIMNum(ctx));
            o.put("uuid", getUUID(ctx));
            o.put("model", getDeviceModel());
        } catch (Exception e) {
        }
        return o;
    }
}
