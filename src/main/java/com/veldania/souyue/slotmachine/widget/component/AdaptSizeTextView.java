/*
 * A centered single-line label that resets its text size, in pixels, to 60% of its height whenever
 * its size changes.
 */
package com.veldania.souyue.slotmachine.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** A one-line label whose text size follows its height. */
public class AdaptSizeTextView extends TextView {

	public AdaptSizeTextView(Context context) {
		super(context);
		init();
	}

	public AdaptSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero height would give size 0, so it is skipped; for example h 50 gives 30 px.
		if (h > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.6f);
		}
	}
}
