/*
 * Writes IM log lines to logcat under the caller's tag.
 */
package com.veldania.souyue.im.log;

import android.content.Context;
import android.util.Log;

/** IM log lines (to logcat). */
public class LogUtil {

	public static void i(Context context, String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(Context context, String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
