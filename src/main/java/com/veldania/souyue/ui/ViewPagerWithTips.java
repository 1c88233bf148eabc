package com.veldania.souyue.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the older home and the guide pages; names the listeners for swiping past its ends.
 */
public class ViewPagerWithTips extends CustomViewPager {

    public interface OnEndListener {
        void onEndListener();
    }

    public interface OnBeginListener {
        void onBeginListener();
    }

    public ViewPagerWithTips(Context context) {
        super(context);
    }

    public ViewPagerWithTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
