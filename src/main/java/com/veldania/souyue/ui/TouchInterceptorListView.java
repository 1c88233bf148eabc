package com.veldania.souyue.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list with an edit mode (rows show their delete/move controls while editing); the refresh
 * listener is told when the mode changes so the rows are drawn again.
 */
public class TouchInterceptorListView extends ListView {

    public interface RefreshListener {
        void onRefresh();
    }

    private boolean edit;
    private RefreshListener refreshListener;

    public TouchInterceptorListView(Context context) {
        super(context);
    }

    public TouchInterceptorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }
}
