package com.veldania.souyue.trade.ui.touchview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The pager of product pictures; mCurrentView is the picture on screen (set by its adapter).
 */
public class GalleryViewPager extends ViewPager {

    public ImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
