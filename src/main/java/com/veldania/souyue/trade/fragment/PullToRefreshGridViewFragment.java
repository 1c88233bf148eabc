/*
 * Provides an abstract base Fragment that shows a pull-to-refresh grid together with a loading
 * helper. onCreateView inflates the layout and sets up the grid through initGridView: both pull
 * directions, a column count read from a string resource, and refresh and item-click callbacks
 * that route to this fragment. It then builds the LoadingHelp, which onActivityCreated puts into
 * its loading call. Subclasses handle data loading in the pull-down, pull-up and error-retry
 * callbacks, and they may change the column count after the view exists.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.adapter.SlideMenuBarAdapter;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshGridView;

/**
 *<p>Title: PullToRefreshGridViewFragment.java</p>
 */
public abstract class PullToRefreshGridViewFragment extends Fragment
        implements PullToRefreshBase.OnRefreshListener2<GridView>,
        LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {

    protected PullToRefreshGridView mPullToRefreshGridView;
    protected SlideMenuBarAdapter menuAdapter;
    protected Context mContext;
    protected LoadingHelp loadingHelp;

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.trade_list_supply, container, false);
        mContext = getActivity();
        // The grid is configured before the helper is built; neither step reads what the other
        // sets.
        initGridView(layout);
        View lhroot = layout.findViewById(R.id.load_root);
        loadingHelp = new LoadingHelp(lhroot, this);
        return layout;
    }

    @SuppressWarnings("deprecation")
    private void initGridView(View layout) {
        mPullToRefreshGridView = (PullToRefreshGridView) layout.findViewById(R.id.pull_refresh_gridview);
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // The column count lives in a string resource and is parsed with Integer.valueOf, so a
        // value such as "2" gives two columns, while a non-numeric string throws
        // NumberFormatException during view creation.
        mPullToRefreshGridView.setGridColumnNum(Integer.valueOf(getResources().getString(R.string.supply_grid_numColumns)));
        mPullToRefreshGridView.setOnRefreshListener(this);
        mPullToRefreshGridView.setOnItemClickListener(this);
    }

    /**
     * This overrides the count taken from the resource. It works only after onCreateView, because
     * before that the grid field is null.
     */
    protected void setGridColumnNum(int num){
        mPullToRefreshGridView.setGridColumnNum(num);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already assigned loadingHelp by this point in the lifecycle, so the
        // call has a helper to act on.
        loadingHelp.onLoading();
    }

    /**
     *
     * 获得gridview对象
     *
     * @return PullToRefreshGridView
     */
    public final PullToRefreshGridView getPullToRefreshGridView() {
        return mPullToRefreshGridView;
    }

    /**
     * 下拉刷新
     */
    public abstract void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView);

    /**
     * 上拉加载
     */
    public abstract void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView);

    /**
     * loadingHelp错误点击触发
     */
    public abstract void onLoadFromError(LoadingHelp loadingHelp);
}
