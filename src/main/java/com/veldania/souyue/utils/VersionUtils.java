/*
 * Reads the installed versionCode through the application's package manager, and falls back to 1
 * if any step throws.
 */
package com.veldania.souyue.utils;

import com.veldania.souyue.MainApplication;

/** The installed versionCode. */
public class VersionUtils {
    public static int getVersionCode() {
        try {
            MainApplication a = MainApplication.getInstance();
            return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 1;
        }
    }
}
