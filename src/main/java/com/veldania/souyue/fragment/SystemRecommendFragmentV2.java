/*
 * A plain SRPFragment for the system news tab's list, built with a context and a navigation bar
 * holding the url to load.
 */
package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * The system news (要闻) tab's list.
 */
public class SystemRecommendFragmentV2 extends SRPFragment {

    public SystemRecommendFragmentV2() {
    }

    public SystemRecommendFragmentV2(Context context, NavigationBar nav) {
        super(context, nav);
    }
}
