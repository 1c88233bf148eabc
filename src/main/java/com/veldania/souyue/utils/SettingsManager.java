/*
 * Stores two reading settings in the shared preference file: the load-images switch (default true)
 * and the font size (default 18, the middle size). isLoadImage combines the switch with the active
 * network: the switch on means load, otherwise load only when the active connection is Wi-Fi.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldania.souyue.MainApplication;

/** Reading settings: image loading (always / only on wifi / never) and font size. */
public class SettingsManager {
    /**
     * Font sizes; the stored value is whatever int setFontSize got, not checked against these.
     */
    public static final int FONT_SIZE_SMALL = 16;
    public static final int FONT_SIZE_MIDDLE = 18;
    public static final int FONT_SIZE_LARGE = 20;
    private static final String KEY_LOAD_IMG = "load_img_able";
    private static final String KEY_FONT = "font_size";

    private static SettingsManager instance;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /** The user's switch: load images even off wifi. */
    public boolean getLoadImgAble() {
        return SYSharedPreferences.getInstance().getBoolean(KEY_LOAD_IMG, true);
    }

    public void setLoadImgAble(boolean able) {
        SYSharedPreferences.getInstance().putBoolean(KEY_LOAD_IMG, able);
    }

    /** Whether to load images now: on wifi always, else as the switch says. */
    public boolean isLoadImage() {
        if (getLoadImgAble()) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network gives false, so with the switch off and the device offline images
            // stay off.
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            // If the connectivity lookup fails, images load.
            return true;
        }
    }

    public int getFontSize() {
        return SYSharedPreferences.getInstance().getInt(KEY_FONT, FONT_SIZE_MIDDLE);
    }

    public void setFontSize(int size) {
        SYSharedPreferences.getInstance().putInt(KEY_FONT, size);
    }
}
