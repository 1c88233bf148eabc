/*
 * Feeds a pager a single page, the RssFragment given to the constructor.
 */
package com.veldania.souyue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldania.souyue.fragment.RssFragment;

/**
 * The page of the "my news sources" tab.
 */
public class SouYueRssAdapter extends FragmentPagerAdapter {

    private final RssFragment rss;

    public SouYueRssAdapter(FragmentManager fm, RssFragment rss) {
        super(fm);
        this.rss = rss;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns that same instance for any position.
        return rss;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
