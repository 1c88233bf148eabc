package com.veldania.souyue.ent.bitmap;

import android.os.Build;

/**
 * Platform checks for the image loader.
 */
public class Utils {
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
