/*
 * Looks at every touch before the pager handles it. On the down it records where the finger
 * started and, when a sliding menu is set, lets the menu slide only while page 0 is shown. On the
 * up it measures the horizontal travel; past topEdge beyond the last page it calls the end
 * listener, and past topEdge before the first page it calls the begin listener. It then lets the
 * menu slide again. Every event still goes on to ViewPager.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.veldania.souyue.ui.lib.SlidingMenu;

/**
 * A ViewPager that tells when the user swipes on past its last page (OnEndListener) or back
 * before its first one (OnBeginListener), and keeps the left menu from taking its swipes.
 */
public class CustomViewPager extends ViewPager {

    private ViewPagerWithTips.OnEndListener onEndListener;
    private ViewPagerWithTips.OnBeginListener onBeginListener;
    private SlidingMenu slidingMenu;
    /**
     * The default is 120 px, and a swipe must travel strictly more than this.
     */
    private float topEdge = 120f;
    private float downX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far (px) a swipe past either end must go to count. */
    public void setTopEdge(float edge) {
        topEdge = edge;
    }

    public void setOnEndListener(ViewPagerWithTips.OnEndListener listener) {
        onEndListener = listener;
    }

    public void setOnBeginListener(ViewPagerWithTips.OnBeginListener listener) {
        onBeginListener = listener;
    }

    public void setSlidingIntercept(SlidingMenu menu) {
        slidingMenu = menu;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            if (slidingMenu != null) {
                slidingMenu.setAllowSlide(getCurrentItem() == 0);
            }
            break;
        case MotionEvent.ACTION_UP:
            // A negative dx is a swipe to the left and a positive dx a swipe to the right.
            float dx = ev.getX() - downX;
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            // Example with 3 pages, on page 2, with a travel of −150 px: −150 < −120, so the end
            // listener fires. The count > 0 test rules out a missing or empty adapter.
            if (count > 0 && getCurrentItem() == count - 1 && dx < -topEdge && onEndListener != null) {
                onEndListener.onEndListener();
            } else if (getCurrentItem() == 0 && dx > topEdge && onBeginListener != null) {
                onBeginListener.onBeginListener();
            }
            // Turned back on after every gesture, so the lock set on the down lasts only for that
            // gesture.
            if (slidingMenu != null) {
                slidingMenu.setAllowSlide(true);
            }
            break;
        default:
            break;
        }
        // Passing the event on unchanged keeps normal paging working.
        return super.dispatchTouchEvent(ev);
    }
}
