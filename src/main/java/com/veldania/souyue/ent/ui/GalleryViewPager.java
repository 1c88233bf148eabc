/*
 * With canScroll false, both touch hooks return false and skip the ViewPager logic, so drags no
 * longer change pages; canScroll starts true and may be toggled at any time.
 */
package com.veldania.souyue.ent.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (a product with a single image).
 */
public class GalleryViewPager extends ViewPager {
    private boolean canScroll = true;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when scrolling is off, super is never asked, so the pager tracks no drag
        // at all.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
