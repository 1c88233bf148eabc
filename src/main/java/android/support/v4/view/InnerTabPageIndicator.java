package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.veldania.souyue.ui.indicator.TabPageIndicator;

/**
 * A tab row placed inside a ViewPager (a decor view, as PagerTitleStrip): the current tab follows
 * the pager's page and tapping a tab turns the pager to that page.
 */
public class InnerTabPageIndicator extends TabPageIndicator implements ViewPager.Decor {

    private ViewPager pager;

    public InnerTabPageIndicator(Context context) {
        super(context);
    }

    public InnerTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The selected-tab look of the trade flavour (drawn by the tab views themselves). */
    public void setInnerIndicatorStyle(boolean inner) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof ViewPager) {
            pager = (ViewPager) parent;
            pager.setInternalPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setCurrentItem(position);
                }
            });
        }
    }

    @Override
    protected void onTabClick(int position) {
        super.onTabClick(position);
        if (pager != null && pager.getAdapter() != null && position < pager.getAdapter().getCount()) {
            pager.setCurrentItem(position);
        }
    }
}
