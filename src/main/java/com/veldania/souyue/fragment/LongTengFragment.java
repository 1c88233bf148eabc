package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * A keyword channel shown as its list of search results.
 */
public class LongTengFragment extends SRPFragment {

    public LongTengFragment() {
    }

    public LongTengFragment(Context context, NavigationBar nav) {
        super(context, nav);
    }
}
