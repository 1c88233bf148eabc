/*
 * Measures the physical screen and derives width and height scale factors against a base design
 * size, 640 by 964 unless a caller supplies its own. The sizes and factors are stored in static
 * fields, so an onCurrentConfiguration overload must run before the static converters, rectangle
 * builders or bitmap resizer give meaningful results. Each derived value is the design value
 * multiplied by the matching factor. Also reports whether a navigation bar is present, by
 * comparing the measured height with the display's usable height.
 */
package com.veldania.souyue.slotmachine.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.veldania.souyue.slotmachine.dao.TigerGameRectF;

import java.lang.reflect.Method;

public class EnvConfig {

	/**
	 * Zero until an onCurrentConfiguration overload runs. Until then every conversion below yields
	 * 0, and isCompressByWidth divides by zero.
	 */
	public static int mScreenWidth, mScreenHeight;
	public static float widthScale, heightScale;

	public static final int RESULT_AWARD_BACK_SUCCESS = 1996;
	public static final int RESULT_CHONGZHI_BACK_SUCCESS = 1997;
	public static final int RESULT_DUIHUAN_BACK_SUCCESS = 1998;

	public static final int RESULT_LOGIN_SUCCESS = 1999;

	/**
	 * Design dimensions that screen pixels are divided by. For example, a 1080-pixel-wide screen
	 * gives widthScale 1080 / 640 = 1.6875.
	 */
	private float baseWidth = 640;
	private float baseHeight = 960 + 4;

	private static EnvConfig mEnvConfig;

	public static EnvConfig getInstace() {
		if (null == mEnvConfig) {
			mEnvConfig = new EnvConfig();
		}
		return mEnvConfig;
	}

	Rect exitRect = new Rect(73, 485, 100, 50);

	private EnvConfig() {

	}

	/**
	 * Replaces the base size first, so the scales computed next are relative to the new base.
	 */
	public void onCurrentConfiguration(Context context, float baseWith, float baseheight) {
		this.baseWidth = baseWith;
		this.baseHeight = baseheight;
		onCurrentConfiguration(context);
	}

	/**
	 * Uses the caller's size instead of measuring the display.
	 */
	public void onCurrentConfiguration(int width, int height) {
		EnvConfig.mScreenWidth = width;
		EnvConfig.mScreenHeight = height;
		Log.i("slot1", "mScreenWidth = " + mScreenWidth + " ; mScreenHeight = " + mScreenHeight);
		widthScale = mScreenWidth / baseWidth;
		heightScale = mScreenHeight / baseHeight;
		Log.i("slot1", "widthScale = " + widthScale + " ; heightScale = " + heightScale);
	}

	public void onCurrentConfiguration(Context context) {
		getRealSize(context);
		widthScale = mScreenWidth / baseWidth;
		heightScale = mScreenHeight / baseHeight;
		Log.i("slot1", "widthScale = " + widthScale + " ; heightScale = " + heightScale);
	}

	/**
	 * 权威获取方式
	 * 
	 */
	@SuppressLint("NewApi")
	private void getRealSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		int rSizeX = 0;
		int rSizeY = 0;
		// getRealMetrics exists from API 17; older devices use the hidden raw size methods
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(metrics);

			rSizeX = metrics.widthPixels;
			rSizeY = metrics.heightPixels;
		} else {
			Method mGetRawH, mGetRawW;
			try {
				mGetRawH = Display.class.getMethod("getRawHeight");
				mGetRawW = Display.class.getMethod("getRawWidth");

				rSizeX = (Integer) mGetRawW.invoke(display);
				rSizeY = (Integer) mGetRawH.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Falls back to the display's usable size when reflection failed or either real dimension
		// came back as 0.
		if (rSizeX == 0 || rSizeY == 0) {
			rSizeX = display.getWidth();
			rSizeY = display.getHeight();
		}
		mScreenWidth = rSizeX;
		mScreenHeight = rSizeY;
		Log.i("slot1", "mScreenWidth = " + mScreenWidth + " ; mScreenHeight = " + mScreenHeight);
	}

	public boolean isShowNavBar(Context context) {
		boolean isShowNavBar = false;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		final int height = display.getHeight();

		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int showAbleId = resources.getIdentifier("config_showNavigationBar", "bool", "android");

		int navigationBarHeight = 0;
		boolean haveNavigationBarByFramework = false;
		if (resourceId > 0) {
			navigationBarHeight = resources.getDimensionPixelSize(resourceId);
		}
		if (showAbleId > 0) {
			haveNavigationBarByFramework = resources.getBoolean(showAbleId);
		}

		// Compares against the stored real height, so a measurement must have run first. A bar is
		// counted as shown when the real height equals the usable height plus the bar height, for
		// example 1920 = 1776 + 144. The framework config flag alone can also make the result
		// true.
		isShowNavBar = mScreenHeight == height + navigationBarHeight;

		return isShowNavBar || haveNavigationBarByFramework;
	}

	/**
	 * Reads the rect's right and bottom as width and height, not as edges. For example, with
	 * widthScale 1.5, left 73 becomes 109 and right 100 becomes width 150, giving x from 109 to
	 * 259.
	 */
	public TigerGameRectF convertNewRect4Res(Rect ori) {
		int x = (int) (ori.left * widthScale);
		int y = (int) (ori.top * heightScale);
		int w = (int) (ori.right * widthScale);
		int h = (int) (ori.bottom * heightScale);
		float textSize = 13;
		TigerGameRectF cRctF = new TigerGameRectF(x, y, w + x, h + y);
		cRctF.setTextSize(textSize);
		return cRctF;
	}

	public TigerGameRectF convertNewRect4Btn(int l, int t, int w, int h) {
		float textSize = 10;
		boolean isComperess = false;
		// A square button is scaled by one factor on both sides so it stays square. The width
		// factor is used on portrait screens and the height factor otherwise.
		if (w == h) {
			isComperess = true;
		}

		Log.i("ttt", "w == h " + (w == h) + "  ;isComperess = " + isComperess);

		int x = (int) (l * widthScale);
		int y = (int) (t * heightScale);
		int rW = 0;
		int rH = 0;

		if (!isComperess) {
			rW = (int) (w * widthScale);
			rH= (int) (h * heightScale);
		} else {
			Log.i("ttt", "isCompressByWidth() " + isCompressByWidth());

			if (isCompressByWidth()) {
				rW = (int) (w * widthScale);
				rH = (int) (h * widthScale);
			} else {
				rW = (int) (w * heightScale);
				rH = (int) (h * heightScale);
			}
		}
		// Text only ever shrinks: heightScale 0.8 gives size 8, while any scale of 1 or more keeps
		// 10.
		if (heightScale < 1) {
			textSize *= heightScale;
		}

		TigerGameRectF cRctF = new TigerGameRectF(x, y, x + rW, y + rH);
		cRctF.setTextSize(textSize);
		
		return cRctF;
	}

	public static boolean isCompressByWidth() {
		// True when the width is less than the height, as in portrait.
		float rSize = ((float) mScreenWidth) / ((float) mScreenHeight);
		Log.i("ttt", "isCompressByWidth scale = " + rSize);
		return rSize < 1;
	}

	public static int[] getWH() {
		return new int[] { mScreenWidth, mScreenHeight };
	}

	public static int convertAdaptWidthInt(int willConvertWidth) {
		// The cast truncates: widthScale 1.6875 times 3 gives 5.06, returned as 5.
		int converted = (int) (widthScale * willConvertWidth);
		return converted;
	}

	public static float convertAdaptWidthFloat(int willConvertWidth) {
		float converted = widthScale * willConvertWidth;
		return converted;
	}

	public static float convertAdaptHeightFloat(int willConvertHeight) {
		float converted = heightScale * willConvertHeight;
		return converted;
	}

	public static int convertAdaptHeightInt(int willConvertHeight) {
		int converted = (int) (heightScale * willConvertHeight);
		return converted;
	}

	public static Bitmap getResizedBitmap(Bitmap bm) {
		Bitmap resizedBitmap = null;
		if (bm != null) {

			int width = bm.getWidth();
			int height = bm.getHeight();
			Matrix matrix = new Matrix();
			// The x and y factors can differ, so the bitmap may be stretched unevenly. A null
			// input returns null.
			matrix.setScale(widthScale, heightScale);

			// "RECREATE" THE NEW BITMAP
			resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		}
		return resizedBitmap;
	}
}
