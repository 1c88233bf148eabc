/*
 * Couples this ViewPager's touch handling to a SlidingMenu. On down and move events, it sets the
 * menu's above-touch mode to 2 and asks a target view group, the parent by default, not to
 * intercept the gesture. On up, it sets mode 1 again. The intercept path and the touch path both
 * do this before passing the event to ViewPager's own handling. Nothing extra happens when no
 * SlidingMenu has been set.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.veldania.souyue.ui.lib.SlidingMenu;

public class IndexViewPager extends ViewPager {
    // 滑动控件
    private SlidingMenu slidingMenu;
    // 事件拦截的控件
    private ViewGroup mTargetView;
    // 记住模式
    private int slidMode;

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexViewPager(Context context) {
        super(context);
    }

    /**
     * 设置滑动
     * 
     * @param sm
     */
    public void setSlidingIntercept(SlidingMenu sm) {
        slidingMenu = sm;
    }

    /**
     * 设置事件拦截目标view
     * 
     * @param targerView
     */
    public void setTragetView(ViewGroup targerView) {
        mTargetView = targerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slidingMenu != null) {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
            // Cancel is handled differently here than in onTouchEvent: it re-enables sliding on
            // the menu but leaves mode 2, while onTouchEvent returns to mode 1 on cancel.
            case MotionEvent.ACTION_DOWN:
                slidMode = slidingMenu.getTouchModeAbove();
                setCurrentBehavior(2, true);
                break;
            case MotionEvent.ACTION_MOVE:
                setCurrentBehavior(2, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                slidingMenu.setAllowSlide(true);
                setCurrentBehavior(2, true);
                break;
            case MotionEvent.ACTION_UP:
                slidingMenu.setTouchModeAbove(1);
                break;
            default:
                break;
            }
        }
        // ViewPager still decides whether to intercept; the menu changes above only run alongside
        // that decision.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slidingMenu != null) {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                slidMode = slidingMenu.getTouchModeAbove();
                setCurrentBehavior(2, true);
                break;
            case MotionEvent.ACTION_MOVE:
                setCurrentBehavior(2, true);
                break;
            case MotionEvent.ACTION_UP:
            // Up and cancel are treated the same way here, so a gesture always ends with the menu
            // back in mode 1.
            case MotionEvent.ACTION_CANCEL:
                slidingMenu.setTouchModeAbove(1);
                break;
            default:
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setCurrentBehavior(int slidMode, boolean isDisallowInterceptTouch) {
        slidingMenu.setTouchModeAbove(slidMode);
        // The parent is looked up on first use and kept, so it must be a ViewGroup, and a later
        // change of parent is not picked up.
        if (mTargetView == null) {
            mTargetView = (ViewGroup) getParent();
        }
        mTargetView.requestDisallowInterceptTouchEvent(isDisallowInterceptTouch);
    }

}
