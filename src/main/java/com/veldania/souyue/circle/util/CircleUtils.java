/*
 * Reads the screen width and the external storage's space. Both storage methods share one StatFs
 * lookup and report zero bytes when it cannot be built.
 */
package com.veldania.souyue.circle.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.File;

public class CircleUtils {

	public static int getDeviceWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** Free space of the external storage, as "12.3 MB". */
	public static String getSDAvailableSize(Context context) {
		StatFs fs = statFs();
		return Formatter.formatFileSize(context, fs == null ? 0 : fs.getAvailableBytes());
	}

	/** Space taken on the external storage, as "12.3 MB". */
	public static String getSDUseSize(Context context) {
		StatFs fs = statFs();
		// Used space is total minus available: 32 GB total with 12 GB free reports 20 GB.
		return Formatter.formatFileSize(context, fs == null ? 0 : fs.getTotalBytes() - fs.getAvailableBytes());
	}

	private static StatFs statFs() {
		try {
			File dir = Environment.getExternalStorageDirectory();
			dir.mkdirs();
			return new StatFs(dir.getPath());
		} catch (Exception e) {
			return null;
		}
	}
}
