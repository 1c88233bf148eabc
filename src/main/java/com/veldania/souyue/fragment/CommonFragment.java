package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * A keyword channel shown as its list of search results.
 */
public class CommonFragment extends SRPFragment {

    public CommonFragment() {
    }

    public CommonFragment(Context context, NavigationBar nav) {
        super(context, nav);
    }
}
