package com.veldania.souyue.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs whose taps go to an OnTabReselectedListener (told before the tab becomes current, so it
 * can compare with getCurrentItem()).
 */
public class TabPageIndicator extends com.veldania.souyue.ui.TabPageIndicator {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private OnTabReselectedListener reselectedListener;

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    @Override
    protected void onTabClick(int position) {
        if (reselectedListener != null) {
            reselectedListener.onTabReselected(position);
        }
        super.onTabClick(position);
    }
}
