/*
 * Keeps two trade ids per user in the private preferences file trade_member, under keys made of a
 * prefix and the user id, so user 42 has igid_42 and vsuid_42. One lazily made instance serves all
 * callers. Each read and save fetches the file again through the application object, and each save
 * commits at once.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.souyue.MainApplication;

/**
 * The trade member ids (igid, vsuid) kept per Souyue user id.
 */
public class TradeSharedPreferences {

    private static TradeSharedPreferences sInstance;

    /**
     * Synchronized so that two threads calling this first cannot each make an instance.
     */
    public static synchronized TradeSharedPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new TradeSharedPreferences();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("trade_member", Context.MODE_PRIVATE);
    }

    public String getIgid(String userId) {
        // Returns null when no id was saved for this user.
        return prefs().getString("igid_" + userId, null);
    }

    public String getVsuid(String userId) {
        return prefs().getString("vsuid_" + userId, null);
    }

    public void saveIgid(String userId, String igid) {
        prefs().edit().putString("igid_" + userId, igid).commit();
    }

    public void saveVsuid(String userId, String vsuid) {
        prefs().edit().putString("vsuid_" + userId, vsuid).commit();
    }

    /**
     * String.valueOf gives the plain decimal form, so a save under the long 42 and a read under
     * "42" use the same key.
     */
    public void saveIgid(long userId, String igid) {
        saveIgid(String.valueOf(userId), igid);
    }

    public void saveVsuid(long userId, String vsuid) {
        saveVsuid(String.valueOf(userId), vsuid);
    }
}
