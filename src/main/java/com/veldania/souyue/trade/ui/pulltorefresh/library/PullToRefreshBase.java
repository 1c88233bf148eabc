/*
 * Wraps one scrolling child, built by the subclass, and turns a vertical drag into a data request.
 * Dragging down while the child is at its start calls pullDown; dragging up while it is at its end
 * calls pullUp. The touch is watched in onInterceptTouchEvent but never taken, so the child still
 * scrolls. A request sets mRefreshing, which blocks every later request until the owner calls
 * onRefreshComplete after loading.
 */
package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that wraps a scrolling view: pulling it down at its top asks for a refresh,
 * pulling it up at its end asks for more, as the Mode allows.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** the older names */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    /**
     * Only pulling down is allowed by default; setMode turns null into DISABLED, so this is never
     * null.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private float mDownY;
    private boolean mTracking;
    /**
     * Four touch slops, in screen-scaled pixels: the drag needed before a pull counts.
     */
    private final int mPullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        // This runs inside the base constructor, before the subclass's own field initialisers, so
        // createRefreshableView must not rely on those fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** whether the wrapped view shows its first row at the top */
    protected abstract boolean isReadyForPullStart();

    /** whether the wrapped view shows its last row at the bottom */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> l) {
        mListener = l;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> l) {
        mListener2 = l;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    /** Pulled down at the top: asks the listener for fresh data. */
    public final void pullDown() {
        // Skipped while a request is open or the mode forbids this edge. OnRefreshListener2 wins
        // over OnRefreshListener when both are set. With neither set, the flag still stays set
        // until onRefreshComplete.
        if (mRefreshing || !mMode.allowsStart()) {
            return;
        }
        mRefreshing = true;
        if (mListener2 != null) {
            mListener2.onPullDownToRefresh(this);
        } else if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** Pulled up at the end: asks the listener for more. */
    public final void pullUp() {
        if (mRefreshing || !mMode.allowsEnd()) {
            return;
        }
        mRefreshing = true;
        if (mListener2 != null) {
            mListener2.onPullUpToRefresh(this);
        } else if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mTracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    // A positive dy is a downward drag. With a touch slop of 8 px the threshold is
                    // 32 px: a finger moving from y 100 to 140 gives dy 40, which asks for a
                    // refresh if the child is at its top. Tracking ends after one request, so the
                    // rest of the same drag cannot fire again.
                    float dy = ev.getY() - mDownY;
                    if (dy > mPullDistance && isReadyForPullStart()) {
                        mTracking = false;
                        pullDown();
                    } else if (-dy > mPullDistance && isReadyForPullEnd()) {
                        mTracking = false;
                        pullUp();
                    }
                }
                break;
            // Cancel and every other action stop tracking until the next ACTION_DOWN.
            default:
                mTracking = false;
        }
        return false;
    }
}
