package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * A keyword channel shown as its list of search results.
 */
public class QAFragment extends SRPFragment {

    public QAFragment() {
    }

    public QAFragment(Context context, NavigationBar nav) {
        super(context, nav);
    }
}
