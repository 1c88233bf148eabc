package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * A keyword channel shown as its list of search results.
 */
public class ForumFragment extends SRPFragment {

    public ForumFragment() {
    }

    public ForumFragment(Context context, NavigationBar nav) {
        super(context, nav);
    }
}
