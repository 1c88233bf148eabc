/*
 * A horizontal row filled from an adapter. Setting the adapter clears the row and adds up to
 * maxCount views, each filling the row's height, with space between them.
 */
package com.veldania.souyue.slotmachine.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A row of at most maxCount avatars from a HeadIconAdatper. */
public class HeadIconContainer extends LinearLayout {

	public interface HeadIconAdatper {
		View getView(int index);

		int getCount();

		void updateHeadStatus();
	}

	/**
	 * Unlimited until setMaxCount is called. Set this and the spacing before the adapter, since
	 * only setHeadIconAdapter applies them.
	 */
	private int maxCount = Integer.MAX_VALUE;
	private int space;

	public HeadIconContainer(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public HeadIconContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setMaxCount(int count) {
		maxCount = count;
	}

	public void setHeadIconSpace(int space) {
		this.space = space;
	}

	public void setHeadIconAdapter(HeadIconAdatper adapter) {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int n = Math.min(maxCount, adapter.getCount());
		for (int i = 0; i < n; i++) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// For example, three views with space 8 get left margins 0, 8 and 8.
			lp.leftMargin = i == 0 ? 0 : space;
			addView(adapter.getView(i), lp);
		}
	}
}
