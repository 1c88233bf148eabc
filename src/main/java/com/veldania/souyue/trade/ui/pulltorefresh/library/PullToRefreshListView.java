/*
 * Supplies a ListView as the pull target, tests its edges the same way as the grid, and forwards
 * list calls to the wrapped list.
 */
package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled to refresh or to load more. Its first row is the pull-to-refresh header
 * (not a list item: row positions of the items start at 1, as the lists' click handlers count them).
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
        ListView lv = new ListView(context);
        lv.setId(android.R.id.list);
        // An empty, unselectable FrameLayout added before any adapter, so it takes position 0.
        // getCount counts it too, so an empty adapter gives a count of 1 and the edge tests below
        // decide by position.
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        return lv.getCount() == 0 || lv.getFirstVisiblePosition() == 0
                && (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        // With the header, the last position is getCount() - 1. For example, 10 items give a count
        // of 11, and the end is reached once position 10 is visible.
        return lv.getCount() == 0 || lv.getLastVisiblePosition() >= lv.getCount() - 1;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        getRefreshableView().setOnItemClickListener(l);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        getRefreshableView().setOnScrollListener(l);
    }

    public void addHeaderView(View v) {
        // Extra headers come after the built-in one, and each shifts item positions by one more.
        getRefreshableView().addHeaderView(v);
    }

    public void smoothScrollToPosition(int position) {
        getRefreshableView().smoothScrollToPosition(position);
    }
}
