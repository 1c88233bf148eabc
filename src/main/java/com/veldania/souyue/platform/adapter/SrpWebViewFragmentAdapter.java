/*
 * Serves a list of fragments to a pager by position; the list is held by reference, so later
 * changes to it show on the next count.
 */
package com.veldania.souyue.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages (web view fragments) of the SRP detail screen's pager. */
public class SrpWebViewFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public SrpWebViewFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager asks for no items.
        return fragments == null ? 0 : fragments.size();
    }
}
