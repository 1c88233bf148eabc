/*
 * Serves a pager one fragment per channel, from the list given to setFragments.
 * FragmentStatePagerAdapter saves the state of fragments far from the current page and drops them.
 */
package com.veldania.souyue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a multi-channel screen (one fragment a channel).
 */
public class MultipleFragmentAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments = new ArrayList<Fragment>();

    public MultipleFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        // The list is held as given; after changing it, call notifyDataSetChanged so the pager
        // sees the new count.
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
