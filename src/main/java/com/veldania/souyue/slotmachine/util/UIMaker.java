/*
 * Every view goes through layoutParams, which scales the design rect's position and size by
 * EnvConfig's width and height scales. It picks RelativeLayout or FrameLayout params to match the
 * parent. Buttons also take their default text size from EnvConfig's converted rect. Wheels get a
 * picture adapter or a 0..9 numeric adapter before they are placed.
 */
package com.veldania.souyue.slotmachine.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.slotmachine.dao.TigerGameRectF;
import com.veldania.souyue.slotmachine.widget.wheel.WheelView;
import com.veldania.souyue.slotmachine.widget.wheel.adapters.ArrayWheelAdapter;
import com.veldania.souyue.slotmachine.widget.wheel.adapters.NumericWheelAdapter;
import com.veldania.souyue.slotmachine.widget.wheel.adapters.WheelViewAdapter;

/**
 * Places the game's views on its 640x964 design grid, scaled by EnvConfig. A Rect here is
 * (left, top, width, height); width or height 0 = fill the parent, negative = the
 * LayoutParams constant (-1 fill, -2 wrap).
 */
public class UIMaker {

	public static View addViewFromLayoutRes(Context ctx, ViewGroup parent, int layoutRes, Rect ori) {
		// Inflates without attaching, so addView can add the view once with the scaled params.
		View v = LayoutInflater.from(ctx).inflate(layoutRes, parent, false);
		return addView(ctx, parent, v, ori, 0);
	}

	/** Adds view (a plain View when null) at ori with background bgRes (0 or -1: none). */
	public static <T extends View> T addView(Context ctx, ViewGroup parent, T view, Rect ori, int bgRes) {
		@SuppressWarnings("unchecked")
		T v = view != null ? view : (T) new View(ctx);
		// Resource ids are positive, so 0 or -1 skips the background.
		if (bgRes > 0) {
			v.setBackgroundResource(bgRes);
		}
		parent.addView(v, layoutParams(parent, ori));
		return v;
	}

	public static Button addButton(Context ctx, ViewGroup parent, int id, Rect ori, String text,
			int drawResId, View.OnClickListener listener) {
		return addButton(ctx, parent, id, ori, text, drawResId, 0, 0, listener);
	}

	/** textSize 0 = the scaled default; textColorRes 0 = white. */
	public static Button addButton(Context ctx, ViewGroup parent, int id, Rect ori, String text,
			int drawResId, int textSize, int textColorRes, View.OnClickListener listener) {
		Button btn = new Button(ctx);
		btn.setId(id);
		btn.setText(text);
		btn.setPadding(0, 0, 0, 0);
		// Only the converted rect's text size is used; the position comes from layoutParams.
		TigerGameRectF r = EnvConfig.getInstace().convertNewRect4Btn(ori.left, ori.top, ori.right, ori.bottom);
		// An explicit size is taken as sp; the default adds 4 to the converted size.
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize > 0 ? textSize : r.getTextSize() + 4);
		btn.setTextColor(textColorRes != 0 ? ctx.getResources().getColor(textColorRes) : 0xffffffff);
		if (drawResId > 0) {
			btn.setBackgroundResource(drawResId);
		}
		btn.setOnClickListener(listener);
		parent.addView(btn, layoutParams(parent, ori));
		return btn;
	}

	/** A reel of the game's pictures. */
	public static WheelView addWheel(Context ctx, ViewGroup parent, int id, Rect ori) {
		WheelView wv = new WheelView(ctx);
		wv.setId(id);
		ArrayWheelAdapter adapter = new ArrayWheelAdapter(ctx, ctx.getResources().getStringArray(
				R.array.tg_wheel_items));
		adapter.setTextSize(28);
		wv.setViewAdapter(adapter);
		// Must follow setViewAdapter, because setCurrentItem does nothing while the wheel has no
		// items.
		wv.setCurrentItem(13);
		return addView(ctx, parent, wv, ori, 0);
	}

	/** A digit wheel of the bet (0..9). */
	public static WheelView addCountWheel(Context ctx, ViewGroup parent, int id, Rect ori) {
		WheelView wv = new WheelView(ctx);
		wv.setId(id);
		wv.setViewAdapter(getNumWheelAdapter(ctx, 0, 9));
		return addView(ctx, parent, wv, ori, 0);
	}

	public static WheelViewAdapter getNumWheelAdapter(Context ctx, int min, int max) {
		NumericWheelAdapter adapter = new NumericWheelAdapter(ctx, min, max);
		adapter.setTextColor(0xffffffff);
		return adapter;
	}

	public static View getView(View parent, int id) {
		return parent.findViewById(id);
	}

	/**
	 * For example ori (20, 100, 200, 0) with both scales at 0.5 gives width 100, height
	 * MATCH_PARENT, left margin 10 and top margin 50.
	 */
	private static ViewGroup.LayoutParams layoutParams(ViewGroup parent, Rect ori) {
		int w = size(ori.right, EnvConfig.widthScale);
		int h = size(ori.bottom, EnvConfig.heightScale);
		int x = (int) (ori.left * EnvConfig.widthScale);
		int y = (int) (ori.top * EnvConfig.heightScale);
		// Any parent that is not a RelativeLayout gets FrameLayout params, which also carry
		// margins.
		if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
			lp.leftMargin = x;
			lp.topMargin = y;
			return lp;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
		lp.leftMargin = x;
		lp.topMargin = y;
		return lp;
	}

	private static int size(int s, float scale) {
		if (s == 0) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		// Negative values pass through as LayoutParams constants. A positive size that scales
		// below 1 is kept at 1 pixel; for example 1 at scale 0.4 gives 1.
		return s < 0 ? s : Math.max(1, (int) (s * scale));
	}
}
