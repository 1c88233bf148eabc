/*
 * Supplies a GridView as the pull target and decides when it sits at either edge. An empty grid
 * counts as ready at both ends, so a pull in either direction asks for data. The remaining methods
 * pass straight through to the grid.
 */
package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView that can be pulled to refresh or to load more.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context);
        gv.setId(android.R.id.list);
        return gv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView gv = getRefreshableView();
        // It is at the start when the first item is shown and its top is not above the top
        // padding, that is, not scrolled partly off. && binds before ||, so an empty grid passes
        // at once.
        return gv.getCount() == 0 || gv.getFirstVisiblePosition() == 0
                && (gv.getChildCount() == 0 || gv.getChildAt(0).getTop() >= gv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView gv = getRefreshableView();
        return gv.getCount() == 0 || gv.getLastVisiblePosition() >= gv.getCount() - 1;
    }

    public void setGridColumnNum(int num) {
        getRefreshableView().setNumColumns(num);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        getRefreshableView().setOnItemClickListener(l);
    }
}
