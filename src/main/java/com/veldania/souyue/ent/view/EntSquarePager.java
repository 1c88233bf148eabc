/*
 * A ViewPager that claims every touch from its children and turns a short tap into a callback.
 * onTouchEvent records the down point, stops the parent from intercepting during down and move,
 * and on up fires the listener if the finger moved under 10 pixels on both axes.
 */
package com.veldania.souyue.ent.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EntSquarePager extends ViewPager {
	public EntSquarePager(Context context) {
		super(context);
	}

	public EntSquarePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	int lastAction = 0;
	PointF downP = new PointF();
	PointF curP = new PointF();
	private PagerOnClickListener listener;

	public void setPagerOnClickListener(PagerOnClickListener l) {
		listener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true means child views never receive touches; the pager handles them all.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		curP.x = event.getX();
		curP.y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (Math.abs(downP.x - curP.x) < 10 && Math.abs(downP.y - curP.y) < 10) {
				if (listener != null){
					listener.onClick();
					// Returning here skips ViewPager's handling of this up event; with no listener
					// the tap goes on to super.
					return false;
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX();
			downP.y = event.getY();
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}

		return super.onTouchEvent(event);
	}

	public interface PagerOnClickListener {
		public void onClick();
	}
}
