/*
 * Supplies a ListView as the wrapped view and forwards the adapter and the click and scroll
 * listeners to it.
 */
package com.veldania.souyue.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        // the pull header's row: list position 0, as the callers count their rows (position - 1)
        list.addHeaderView(new View(context), null, false);
        return list;
    }

    /**
     * The blank header added in createRefreshableView is already in place when an adapter arrives,
     * which addHeaderView requires on Android releases before 4.4.
     */
    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    /**
     * Positions handed to this listener count that blank header as row 0, so the first adapter
     * item arrives as position 1.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }
}
