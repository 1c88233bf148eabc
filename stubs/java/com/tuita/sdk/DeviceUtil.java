// Stands in for the tuita SDK's DeviceUtil: the device identifiers the app sends with its requests.
package com.tuita.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtil {

    /** Apps no longer get the hardware address; Android answers this fixed value. */
    public static String getMacAddr(Context context) {
        return "02:00:00:00:00:00";
    }

    public static String getSIMNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A random id made once per install and kept. */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("tuita_device", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).commit();
        }
        return id;
    }
}
