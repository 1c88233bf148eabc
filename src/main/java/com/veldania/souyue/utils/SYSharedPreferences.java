/*
 * Singleton access to the private preference file named "souyue"; every getter and setter goes
 * through sp(), and each write commits at once, blocking the calling thread until the file is
 * written.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.souyue.MainApplication;

/** The app's one preference file. */
public class SYSharedPreferences {
    /**
     * The file name; changing it would leave stored values behind in the old file.
     */
    public static final String NAME = "souyue";
    public static final String KEY_CITY = "KEY_CITY";
    public static final String KEY_PROVINCE = "KEY_PROVINCE";
    public static final String KEY_LAT = "KEY_LAT";
    public static final String KEY_LNG = "KEY_LNG";
    public static final String KEY_UPDATE = "update";
    public static final String KEY_REGISTERSUCCESS = "registerSuccess";

    private static SYSharedPreferences instance;

    public static synchronized SYSharedPreferences getInstance() {
        if (instance == null) {
            instance = new SYSharedPreferences();
        }
        return instance;
    }

    public SharedPreferences sp() {
        // Looks the file up on each call, so the application instance must exist before any read
        // or write.
        return MainApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) { return sp().getString(key, def); }
    /**
     * commit rather than apply: the value is on disk when the call returns.
     */
    public void putString(String key, String value) { sp().edit().putString(key, value).commit(); }
    public boolean getBoolean(String key, boolean def) { return sp().getBoolean(key, def); }
    public void putBoolean(String key, boolean value) { sp().edit().putBoolean(key, value).commit(); }
    public int getInt(String key, int def) { return sp().getInt(key, def); }
    public void putInt(String key, int value) { sp().edit().putInt(key, value).commit(); }
    public long getLong(String key, long def) { return sp().getLong(key, def); }
    public void putLong(String key, long value) { sp().edit().putLong(key, value).commit(); }
    public void remove(String key) { sp().edit().remove(key).commit(); }
    public boolean contains(String key) { return sp().contains(key); }
}
