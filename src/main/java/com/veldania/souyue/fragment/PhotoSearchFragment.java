package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * A keyword channel shown as its list of search results.
 */
public class PhotoSearchFragment extends SRPFragment {

    public PhotoSearchFragment() {
    }

    public PhotoSearchFragment(Context context, NavigationBar nav) {
        super(context, nav);
    }
}
