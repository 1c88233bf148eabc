package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * One news source's (RSS) list.
 */
public class RssFragment extends SRPFragment {

    public RssFragment() {
    }

    public RssFragment(Context context, NavigationBar nav) {
        super(context, nav);
    }

    /** Shows another source. */
    public void setUrl(String url) {
        nav = new NavigationBar();
        nav.url_$eq(url);
        if (isAdded()) {
            loadData();
        }
    }
}
