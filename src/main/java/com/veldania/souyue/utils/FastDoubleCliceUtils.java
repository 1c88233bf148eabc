package com.veldania.souyue.utils;

/** Swallows a second tap that follows the first within half a second. */
public class FastDoubleCliceUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
