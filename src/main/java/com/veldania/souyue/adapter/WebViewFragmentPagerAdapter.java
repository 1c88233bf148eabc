/*
 * Pages through a caller-supplied list of WebViewFragments, one per page, in list order; being a
 * state pager, pages far from the current one may be destroyed with their state saved.
 */
package com.veldania.souyue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veldania.souyue.fragment.WebViewFragment;

import java.util.List;

/**
 * The articles a reader swipes between: one WebViewFragment a page.
 */
public class WebViewFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final List<WebViewFragment> fragments;

    public WebViewFragmentPagerAdapter(FragmentManager fm, List<WebViewFragment> fragments) {
        super(fm);
        // The list is held by reference, so the count follows it as the caller changes it.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
