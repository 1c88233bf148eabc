/*
 * Shows one child at a time: showItem wraps the index and asks the adapter for that item, or for
 * an empty view. A Handler on the creating thread drives each spin. startScrollWheel records the
 * start, distance and end time, and the ticker redraws an interpolated item about every 100 ms.
 * finishScrolling then commits currentItem and notifies the change and scroll listeners. During a
 * spin currentItem keeps its starting value; only the view moves.
 */
package com.veldania.souyue.slotmachine.widget.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veldania.souyue.slotmachine.widget.wheel.adapters.NumericWheelAdapter;
import com.veldania.souyue.slotmachine.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A cyclic wheel showing its adapter's current item. The game spins it by a number of items
 * over a time (startScrollWheel), then sets where it must stop (setDesiredItem).
 */
public class WheelView extends LinearLayout {

	private static final int TICK_MS = 100;

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean blank;
	/**
	 * Both lists are copied before each notify, so a listener may add others while it is being
	 * called.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Handler handler = new Handler();
	private boolean scrolling;
	private int scrollStart, scrollDistance, desiredOffset;
	private long startTime, endTime;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			// A tick posted before the spin finished may still run; this stops it.
			if (!scrolling) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (now >= endTime) {
				finishScrolling();
				return;
			}
			// For example start 3, distance 28, offset 2 and 3000 ms: at 1500 ms done is 0.5, so
			// item 3+15=18 is shown, wrapped by showItem.
			float done = (now - startTime) / (float) Math.max(1, endTime - startTime);
			showItem(scrollStart + (int) (done * (scrollDistance + desiredOffset)), false);
			// Shortens the last delay so the final tick lands on the end time.
			handler.postDelayed(this, Math.min(TICK_MS, endTime - now));
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		int count = getItemsCount();
		// Keeps currentItem in range when the new adapter has fewer items.
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		showItem(currentItem, blank);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** The number shown (for a numeric adapter), else the item index. */
	public int getCurrentItemValue() {
		if (adapter instanceof NumericWheelAdapter) {
			return ((NumericWheelAdapter) adapter).getValue(currentItem);
		}
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index, animated, false);
	}

	/** Moves to index (wrapping round); isFromClick tells the listeners a button made the change. */
	public void setCurrentItem(int index, boolean animated, boolean isFromClick) {
		int count = getItemsCount();
		if (count <= 0) {
			return;
		}
		// For example -1 with 14 items wraps to 13.
		index = wrap(index, count);
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// A direct move always shows a real item and clears any blank stop.
			blank = false;
			showItem(currentItem, false);
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem, isFromClick);
			}
		}
	}

	/** Spins the wheel by itemsToScroll items (negative = down) within time ms. */
	public void startScrollWheel(int itemsToScroll, int time) {
		// A second start during a spin is ignored; use extendDuration or offsetTime to change a
		// running spin.
		if (scrolling) {
			return;
		}
		scrolling = true;
		scrollStart = currentItem;
		scrollDistance = itemsToScroll;
		desiredOffset = 0;
		startTime = SystemClock.uptimeMillis();
		endTime = startTime + time;
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
		handler.removeCallbacks(ticker);
		// The first frame comes one tick after the start, and removeCallbacks keeps only one
		// ticker queued.
		handler.postDelayed(ticker, TICK_MS);
	}

	/** Where the running spin stops: offset items past the spin's own end; blank = between two items. */
	public void setDesiredItem(int offset, boolean isBlank) {
		// Ticks after this call include the offset in their path, so the shown item may jump
		// forward.
		desiredOffset = offset;
		blank = isBlank;
	}

	/** The spin (begun just now) ends time ms after its start instead. */
	public void offsetTime(int time) {
		if (scrolling) {
			// If the new end time has already passed, the next tick finishes the spin.
			endTime = startTime + time;
		}
	}

	/** The spin lasts time ms longer. */
	public void extendDuration(int time) {
		if (scrolling) {
			endTime += time;
		}
	}

	public boolean isScrolling() {
		return scrolling;
	}

	private void finishScrolling() {
		scrolling = false;
		handler.removeCallbacks(ticker);
		int count = getItemsCount();
		int old = currentItem;
		// For example start 3, distance 28 and offset 2 with 14 items stop at 33 mod 14 = 5; with
		// no items the wheel stops at 0.
		currentItem = count > 0 ? wrap(scrollStart + scrollDistance + desiredOffset, count) : 0;
		showItem(currentItem, blank);
		if (old != currentItem) {
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem, false);
			}
		}
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Adding count back makes negative indexes land in 0..count-1.
		return ((index % count) + count) % count;
	}

	private void showItem(int index, boolean isBlank) {
		int count = getItemsCount();
		// The old child is handed to the adapter, which may reuse it.
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (count <= 0) {
			return;
		}
		View v = isBlank ? adapter.getEmptyItem(old, this) : adapter.getItem(wrap(index, count), old, this);
		if (v != null) {
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
