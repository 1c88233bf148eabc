package com.veldania.souyue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.souyue.module.NavigationBar;

/**
 * A system column of the old home (args: sysUrl = the column's list, imgable): the column's news list.
 */
public class SystemRecommendFragment extends SRPFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nav == null && getArguments() != null) {
            nav = new NavigationBar(null, getArguments().getString("sysUrl"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        loadData();
        return root;
    }
}
