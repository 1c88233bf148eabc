/*
 * Hosts the system news list as the only page of a custom pager for one home tab. Swiping past the
 * last page or before the first sends a local broadcast "key" with this tab's "pos" and a
 * direction, "right" or "left", so another component can change tabs. onResume posts a check that
 * loads the list once, only after the page is attached and only if it has no data yet.
 */
package com.veldania.souyue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.ui.CustomViewPager;
import com.veldania.souyue.ui.ViewPagerWithTips;

/**
 * The home's system news tab (arguments sysUrl, imgable, pos): the news list in a pager; swiping
 * on past it asks the home (broadcast "key") for the next tab.
 */
public class SouYueNewsFragment extends Fragment {

    public CustomViewPager customViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pager_fragment, container, false);
        customViewPager = (CustomViewPager) view.findViewById(R.id.home_pager);
        // Read once here and captured by both listeners; the fragment needs arguments holding
        // "pos" and "sysUrl".
        final int pos = getArguments().getInt("pos");
        NavigationBar nav = new NavigationBar();
        nav.url_$eq(getArguments().getString("sysUrl"));
        // The list page gets its url through the constructor's nav, not through arguments.
        customViewPager.setAdapter(new SouYueNewsAdapter(getChildFragmentManager(), new SystemRecommendFragmentV2(getActivity(), nav)));
        customViewPager.setOnEndListener(new ViewPagerWithTips.OnEndListener() {
            @Override
            public void onEndListener() {
                // Reaching the end reports "right"; the begin listener below reports "left" for
                // the same pos.
                sendPos(pos, "right");
            }
        });
        customViewPager.setOnBeginListener(new ViewPagerWithTips.OnBeginListener() {
            @Override
            public void onBeginListener() {
                sendPos(pos, "left");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the check until the pager has had a chance to attach its child page;
        // isAdded guards the case where it has not.
        customViewPager.post(new Runnable() {
            @Override
            public void run() {
                SRPFragment page = (SRPFragment) ((SouYueNewsAdapter) customViewPager.getAdapter()).getItem(0);
                // Loads only while hasDatas is false, so coming back to a loaded tab does not
                // request the list again.
                if (!page.hasDatas && page.isAdded()) {
                    page.loadData();
                }
            }
        });
    }

    private void sendPos(int pos, String direction) {
        Intent intent = new Intent("key");
        intent.putExtra("pos", pos);
        intent.putExtra("direction", direction);
        // Local broadcasts reach only receivers in this app that registered for the action "key".
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * A one-page adapter: getCount is 1 and getItem returns the same instance for any position.
     */
    public class SouYueNewsAdapter extends FragmentPagerAdapter {
        private final Fragment page;

        public SouYueNewsAdapter(FragmentManager fm, Fragment page) {
            super(fm);
            this.page = page;
        }

        @Override
        public Fragment getItem(int position) {
            return page;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
