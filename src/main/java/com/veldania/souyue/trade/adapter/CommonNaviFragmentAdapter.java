/*
 * Serves one prebuilt fragment per page position to a ViewPager from a list the caller supplies.
 * The list is held by reference, not copied, so position i returns element i and the count follows
 * the list's current size.
 */
package com.veldania.souyue.trade.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a CommonNaviFragment: one list fragment per category tab.
 */
public class CommonNaviFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public CommonNaviFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
