/*
 * Supplies the pages of the circle picker's ViewPager. getItem builds SelectCirclePagerFragment
 * pages lazily and caches them by position. instantiateItem swaps in whatever fragment the
 * FragmentManager returns and sets its listener again. getCount reports pageSize, which
 * setPageSize changes before refreshing the pager.
 */
package com.veldania.souyue.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.veldania.souyue.circle.activity.SelectCircleActivity;
import com.veldania.souyue.circle.fragment.SelectCirclePagerFragment;

import java.util.ArrayList;
import java.util.List;

/** The first-run circle picker's pages; getItem(i) gives the same page fragment each time. */
public class SelectCirclePagerAdapter extends FragmentPagerAdapter {
    private final List<SelectCirclePagerFragment> pages = new ArrayList<SelectCirclePagerFragment>();
    private final SelectCirclePagerFragment.OnItemCheckedChangeListener listener;
    private final SelectCircleActivity activity;
    private int pageSize;

    public SelectCirclePagerAdapter(FragmentManager fm, SelectCirclePagerFragment.OnItemCheckedChangeListener listener,
            int pageSize, SelectCircleActivity activity) {
        super(fm);
        this.listener = listener;
        this.activity = activity;
        this.pageSize = pageSize;
    }

    @Override
    public Fragment getItem(int position) {
        // Fills every missing index up to position, so the list index always equals the page
        // number given to newInstance; a first getItem(2) on an empty list creates pages 0, 1 and
        // 2.
        while (pages.size() <= position) {
            pages.add(SelectCirclePagerFragment.newInstance(pages.size(), listener, activity));
        }
        return pages.get(position);
    }

    /** A page the fragment manager restored (after the screen was made anew) stands in for the new one and gets the listener. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Makes sure pages has a slot at position before the set below; without it pages.set would
        // throw when the manager restores a fragment whose position getItem never saw.
        getItem(position);
        SelectCirclePagerFragment page = (SelectCirclePagerFragment) super.instantiateItem(container, position);
        // The listener is a plain field that is not kept in the fragment's arguments, so a
        // restored fragment has none until it is set here.
        page.setOnItemCheckedChangeListener(listener);
        pages.set(position, page);
        return page;
    }

    @Override
    public int getCount() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        // Makes the pager read getCount again, so pages are added or dropped to match.
        this.pageSize = pageSize;
        notifyDataSetChanged();
    }
}
