package com.veldania.souyue.fragment;

import android.content.Context;

import com.veldania.souyue.module.NavigationBar;

/**
 * A keyword's channel of the users' own posts, as a list.
 */
public class SRPSelfCreateFragment extends SRPFragment {

    public SRPSelfCreateFragment() {
    }

    public SRPSelfCreateFragment(Context context, NavigationBar nav, boolean fromSrp) {
        super(context, nav);
    }
}
