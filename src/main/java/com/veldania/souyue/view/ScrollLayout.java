package com.veldania.souyue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Screens side by side, one shown at a time: snapToScreen shows one, a horizontal fling moves to
 * the neighbour and tells the listener.
 */
public class ScrollLayout extends FrameLayout {

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    private int current;
    private float downX;
    private OnScreenChangeListener listener;

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(current);
    }

    /** Shows a screen (the caller's own choice: the listener is not told). */
    public void snapToScreen(int index) {
        if (index >= 0 && index < getChildCount()) {
            show(index);
        }
    }

    /** A fling to a neighbour screen: shown, and the listener told. */
    private void flingTo(int index) {
        if (index >= 0 && index < getChildCount() && index != current) {
            show(index);
            if (listener != null) {
                listener.onScreenChange(index);
            }
        }
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            int min = getWidth() / 4;
            if (dx < -min) {
                flingTo(current + 1);
            } else if (dx > min) {
                flingTo(current - 1);
            }
        }
        return false;
    }
}
