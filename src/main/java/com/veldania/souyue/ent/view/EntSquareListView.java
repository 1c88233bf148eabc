/*
 * A ListView that, when it holds exactly two items, does not intercept touches landing on the item
 * at position 1, so that row's children get the whole gesture; in every other case interception
 * follows ListView.
 */
package com.veldania.souyue.ent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class EntSquareListView extends ListView {

	public EntSquareListView(Context context) {
		super(context);
	}

	public EntSquareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EntSquareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getCount() == 2) {
			int pos = this.pointToPosition((int) ev.getX(), (int) ev.getY());
			if (pos == 1) {
				return false;
			}else{
				return super.onInterceptTouchEvent(ev);
			}
		}else{
			return super.onInterceptTouchEvent(ev);
		}

	}
}
