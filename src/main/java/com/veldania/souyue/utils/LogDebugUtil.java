/*
 * Wraps android.util.Log so that every level can be silenced at once by setting DEBUG to false.
 */
package com.veldania.souyue.utils;

import android.util.Log;

/** Debug logging that the app can switch off in one place. */
public class LogDebugUtil {
    /**
     * Public and non-final, so any code can switch logging at run time.
     */
    public static boolean DEBUG = true;

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void v(String tag, String msg) { if (DEBUG) Log.v(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { if (DEBUG) Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { if (DEBUG) Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { if (DEBUG) Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { if (DEBUG) Log.e(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, Throwable t) { if (DEBUG) Log.e(tag, String.valueOf(msg), t); }
}
