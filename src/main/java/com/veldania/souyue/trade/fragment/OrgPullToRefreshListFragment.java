/*
 * Provides an abstract base Fragment that shows a pull-to-refresh list with a loading helper and a
 * hidden empty view. onCreateView inflates the layout, wires the list's refresh and item-click
 * callbacks back to this fragment, and builds the LoadingHelp. onActivityCreated then puts the
 * helper into its loading call. Subclasses supply the data through the pull-down, pull-up and
 * error-retry callbacks.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

public abstract class OrgPullToRefreshListFragment extends Fragment
        implements PullToRefreshBase.OnRefreshListener2<ListView>,
        LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView, so it is null until the view has been created.
     */
    protected PullToRefreshListView mPullToRefreshListView;
    /**
     * Taken from getActivity() when the view is built, so it is null before onCreateView.
     */
    protected Context mContext;
    /**
     * Protected so subclasses can show the empty view later; it starts out as GONE.
     */
    protected View emptyTv;
    protected LoadingHelp loadingHelp;

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The method is final, so every subclass uses this one layout and reaches it only through
        // the callbacks.
        View layout = inflater.inflate(R.layout.trade_list_ptr, container, false);
        mContext = getActivity();
        View lhroot = layout.findViewById(R.id.load_root);
        loadingHelp = new LoadingHelp(lhroot, this);
        emptyTv = layout.findViewById(android.R.id.empty);
        mPullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
        // Mode BOTH enables both gestures, so both onPullDownToRefresh and onPullUpToRefresh can
        // fire.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);

        // 隐藏 无数据提示
        emptyTv.setVisibility(View.GONE);
        return layout;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This relies on onCreateView having already built loadingHelp, which the Fragment
        // lifecycle ensures before onActivityCreated.
        loadingHelp.onLoading();
    }

    /**
     *
     * 获得listview对象
     *
     * @return PullToRefreshListView
     */
    public final PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

    /**
     * 下拉刷新
     */
    public abstract void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView);

    /**
     * 上拉加载
     */
    public abstract void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView);

    /**
     * loadingHelp错误点击触发
     */
    public abstract void onLoadFromError(LoadingHelp loadingHelp);
}
