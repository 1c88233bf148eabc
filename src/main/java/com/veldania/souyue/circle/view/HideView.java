/*
 * Paints a translucent black layer over its own bounds, then clears a fully transparent hole where
 * each given view sits, so those views show through. It takes every touch and hides itself when a
 * touch ends.
 */
package com.veldania.souyue.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The first-run guide over the home screen: dims everything but the views it is given
 * (addShowViews) and goes away on a touch.
 */
public class HideView extends View {

	private View[] showViews = new View[0];
	private final Paint dim = new Paint();
	private final Paint clear = new Paint();

	public HideView(Context context) {
		super(context);
		init();
	}

	public HideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// An alpha of 0xb0 is 176 of 255, so the layer is about 69% opaque.
		dim.setColor(Color.argb(0xb0, 0, 0, 0));
		clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// The CLEAR holes need an offscreen layer to erase into; the software layer gives one, so
		// the pixels become transparent instead of painting over the window.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void addShowViews(View... views) {
		// A null argument becomes an empty array, so onDraw can loop without checking.
		showViews = views == null ? new View[0] : views;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
		int[] me = new int[2];
		// Both locations are window coordinates, and subtracting gives the target's place in this
		// view. A target at (300, 500), with this view at (0, 75), gets a hole starting at (300,
		// 425).
		getLocationInWindow(me);
		for (View v : showViews) {
			if (v == null) {
				// Null entries are skipped.
				continue;
			}
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// The hole matches the target's current size and place, read again on each draw; it
			// follows the target only when this view redraws.
			Rect r = new Rect(at[0] - me[0], at[1] - me[1], at[0] - me[0] + v.getWidth(), at[1] - me[1] + v.getHeight());
			canvas.drawRect(r, clear);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setVisibility(GONE);
		}
		// Consuming every event keeps touches from reaching the views underneath, holes included.
		return true;
	}
}
