package com.veldania.souyue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.souyue.module.NavigationBar;

/**
 * One news source's (RSS) list; opened with arguments (the old home's pager: url, imgable) it loads the url's list when shown.
 */
public class RssFragment extends SRPFragment {

    public RssFragment() {
    }

    public RssFragment(Context context, NavigationBar nav) {
        super(context, nav);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nav == null && getArguments() != null) {
            nav = new NavigationBar(null, getArguments().getString("url"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            loadData();
        }
        return root;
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
