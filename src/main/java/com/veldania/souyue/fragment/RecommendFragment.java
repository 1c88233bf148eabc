package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * A keyword channel shown as its list of search results.
 */
public class RecommendFragment extends SRPFragment {

    public RecommendFragment() {
    }

    public RecommendFragment(Context context, NavigationBar nav) {
        super(context, nav);
    }
}
