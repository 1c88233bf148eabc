/*
 * Builds one equal-width TextView tab per adapter page in a horizontal LinearLayout inside this
 * scroll view, and keeps the selected tab in step with the ViewPager. setViewPager makes this view
 * the pager's page-change listener, replacing any listener set before, and builds the tabs. A tab
 * tap sets the pager's item; the pager reports it through onPageSelected to setCurrentItem, which
 * marks that tab selected. Tabs are rebuilt only in notifyDataSetChanged, so it must be called
 * again after the adapter's pages or titles change.
 */
package com.veldania.souyue.ent.ui.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles (and icons when
 * it is an IconPagerAdapter). A tap on a tab shows its page; the current page's tab is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The layout is the scroll view's only child; every tab is added to it.
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // Without a pager or adapter the row is left empty.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // A page without a title gets an empty tab rather than none, so tab positions still
            // match page indexes.
            tab.setText(title == null ? "" : title);
            if (adapter instanceof IconPagerAdapter) {
                int icon = ((IconPagerAdapter) adapter).getIconResId(i);
                // 0 means the page has no icon, as the interface defines.
                if (icon != 0) {
                    tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                }
            }
            // A final copy for the click listener, so each tab keeps its own page index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 shares the row's width equally among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (selectedIndex >= adapter.getCount()) {
            selectedIndex = 0;
        }
        // Marks the tab of the page the pager is already showing.
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        // Skipped when the pager is already on this page, so the onPageSelected call does not set
        // the pager again.
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Only the tab at item is selected; an item with no tab leaves every tab unselected.
            tabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
