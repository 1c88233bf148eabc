package com.veldania.souyue.ent.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager of fragment pages inside a fragment. Support-v4 r7 has no child fragment manager,
 * so the pages go to the activity's; when that manager is busy adding the outer fragment, the
 * adapter's immediate commit is refused ("Recursive entry"): the pages' transaction is already
 * queued and the busy manager runs it next, so the pager just lays itself out again.
 */
public class FragmentViewPager extends ViewPager {
    public FragmentViewPager(Context context) {
        super(context);
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        try {
            super.setAdapter(adapter);
        } catch (IllegalStateException e) {
            refused(e);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        try {
            super.setCurrentItem(item);
        } catch (IllegalStateException e) {
            refused(e);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (IllegalStateException e) {
            refused(e);
        }
    }

    private void refused(IllegalStateException e) {
        if (e.getMessage() == null || !e.getMessage().contains("Recursive entry")) {
            throw e;
        }
        requestLayout();
    }
}
