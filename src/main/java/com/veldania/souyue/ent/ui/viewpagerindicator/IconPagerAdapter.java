package com.veldania.souyue.ent.ui.viewpagerindicator;

/**
 * A pager adapter whose pages have an icon for their tab.
 */
public interface IconPagerAdapter {
    /** The tab icon of the page at index; 0 for none. */
    int getIconResId(int index);

    int getCount();
}
