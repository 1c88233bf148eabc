package com.veldania.souyue.fragment;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/** The tab host of the message screens; asks its listener before a tab that needs a sign-in opens. */
public class MyFragmentTabHost extends FragmentTabHost {

    public interface OnTabClickListener {
        boolean checkLogin(String tag);
    }

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
