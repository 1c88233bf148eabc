/*
 * Wraps a child view supplied by a subclass in a vertical layout under a text header that stays
 * hidden except while a refresh runs. startRefresh checks the mode and the refreshing flag, asks
 * the time listener first, shows the header and then calls one refresh listener. onRefreshComplete
 * clears the flag and hides the header again. The refreshing flag is the only state shared by the
 * two calls, so each startRefresh needs a matching onRefreshComplete before another refresh can
 * start.
 */
package com.veldania.souyue.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that refreshes when pulled: a header line above the wrapped view; a pull (startRefresh)
 * calls the refresh listener, onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Asked for the time line shown in the header when a pull begins. */
    public interface OnTimeRefreshListener {
        void onTimeRefresh();
    }

    protected final T refreshableView;
    private final TextView header;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnTimeRefreshListener onTimeRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // createRefreshableView runs inside this constructor, before any subclass field
        // initializers, so an implementation must not depend on its own fields; adding the view
        // after the header places it below the header.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnTimeRefreshListener(OnTimeRefreshListener listener) {
        onTimeRefreshListener = listener;
    }

    /** The header's "last updated" line. */
    public void onUpdateTime(String time) {
        header.setText(time);
    }

    /** A pull down from the top of the list. */
    public void startRefresh() {
        // Only PULL_DOWN_TO_REFRESH and BOTH get past this check, and a refresh already under way
        // blocks a second one until onRefreshComplete is called.
        if (refreshing || mode == Mode.DISABLED || mode == Mode.PULL_UP_TO_REFRESH) {
            return;
        }
        refreshing = true;
        // The time listener runs before the header is made visible, so any text it sets there
        // through onUpdateTime is already in place when the header appears.
        if (onTimeRefreshListener != null) {
            onTimeRefreshListener.onTimeRefresh();
        }
        header.setVisibility(VISIBLE);
        // When both listener kinds are set, only the single-method listener is called;
        // startRefresh never calls onPullUpToRefresh.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }
}
