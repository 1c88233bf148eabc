/*
 * Loads a tab's channel list from the url argument and builds one CommonFragment per channel,
 * shown in an inner pager with a tab row above it. onViewCreated sends the request, and
 * getInterestGroupItemsSuccess fills navs and srpFragments. navs feeds the tab row's NavAdapter
 * and srpFragments feeds the pager, so both lists must keep the same order and length. Channel
 * data loads lazily: loadCurrent asks only the visible fragment to load, on first show and on each
 * page change. Both a reply and an error broadcast "gone" locally.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.InnerTabPageIndicator;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.MultipleFragmentAdapter;
import com.veldania.souyue.fragment.CommonFragment;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A home tab of an interest or a subscribed keyword: its channels (navigation bars, loaded from
 * the tab's url) as tabs over a pager of channel lists. Arguments: type, interest_id, url, title,
 * keyword, pos.
 */
public class MultipleFragment extends Fragment implements IHttpListener {

    public CustomViewPager innerViewPager;
    private InnerTabPageIndicator innerTabPageIndicator;
    private MultipleFragmentAdapter adapter;
    private final List<SRPFragment> srpFragments = new ArrayList<SRPFragment>();
    private final List<NavigationBar> navs = new ArrayList<NavigationBar>();
    private Http http;
    private String keyword;
    private String srpId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multiple_fragment, container, false);
        innerViewPager = (CustomViewPager) view.findViewById(R.id.innerViewpager);
        innerTabPageIndicator = (InnerTabPageIndicator) view.findViewById(R.id.innerTabPageIndicator);
        // Keeps the tab row in step when the user swipes, and loads the newly shown channel if it
        // has no data yet.
        innerViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                innerTabPageIndicator.setCurrentItem(position);
                loadCurrent();
            }
        });
        // Uses the child fragment manager because the channel fragments live inside this fragment.
        adapter = new MultipleFragmentAdapter(getChildFragmentManager());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        http = new Http(this);
        keyword = getArguments().getString("keyword");
        // The keyword taken from the arguments is only a default; the reply may replace it.
        http.getInterestGroupItems(getArguments().getString("url"));
    }

    public void getInterestGroupItemsSuccess(SearchResult searchResult, AjaxStatus as) {
        // The reply can arrive after the fragment has been detached. Each CommonFragment is built
        // with getActivity(), so the work stops here instead.
        if (getActivity() == null) {
            return;
        }
        // Sent before anything is checked, so listeners hear it even when the reply holds no
        // channels.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new android.content.Intent("gone"));
        if (searchResult.keyword() != null) {
            keyword = searchResult.keyword();
        }
        srpId = searchResult.srpId();
        // Both lists are rebuilt from scratch, so tab index i and page index i always refer to the
        // same channel.
        navs.clear();
        srpFragments.clear();
        if (searchResult.nav() != null) {
            navs.addAll(searchResult.nav());
        }
        for (NavigationBar nav : navs) {
            // Each channel gets the tab's type, keyword and srpId, so keyword and srpId must be
            // settled before this loop.
            CommonFragment fragment = new CommonFragment(getActivity(), nav);
            fragment.setType(getArguments().getString("type"));
            fragment.setKeyWord(keyword);
            fragment.setSrpid(srpId);
            srpFragments.add(fragment);
        }
        innerTabPageIndicator.setViewAdapter(new NavAdapter());
        adapter.setFragments(srpFragments);
        innerViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // With no channels the pager stays empty and nothing is loaded.
        if (!srpFragments.isEmpty()) {
            innerViewPager.setCurrentItem(0);
            // Posted to the pager's queue so it runs after the current pass. loadCurrent does
            // nothing for a fragment that is not yet added.
            innerViewPager.post(new Runnable() {
                @Override
                public void run() {
                    loadCurrent();
                }
            });
        }
    }

    private void loadCurrent() {
        int index = innerViewPager.getCurrentItem();
        // Guards against an index past the list, for example 0 when no channels were built.
        if (index < srpFragments.size()) {
            SRPFragment fragment = srpFragments.get(index);
            // hasDatas keeps a revisited page from loading again. A fragment that is not added is
            // left alone, and it loads later when its page is selected again.
            if (!fragment.hasDatas && fragment.isAdded()) {
                fragment.loadData();
            }
        }
    }

    /**
     * On failure only "gone" is broadcast; the pager and tab row keep whatever they showed before.
     */
    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        if (getActivity() != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new android.content.Intent("gone"));
        }
    }

    private class NavAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return navs.size();
        }

        @Override
        public NavigationBar getItem(int position) {
            return navs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh TextView on every call and does not reuse convertView.
            TextView tv = new TextView(getActivity());
            tv.setText(getItem(position).title());
            int pad = getResources().getDimensionPixelSize(R.dimen.home_nav_padding);
            tv.setPadding(pad, pad, pad, pad);
            return tv;
        }
    }
}
