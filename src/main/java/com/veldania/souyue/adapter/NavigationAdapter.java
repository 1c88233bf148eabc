/*
 * Builds a centered text tab for each channel in the navigation list, padded by home_nav_padding
 * on all four sides. Channels are appended with addNavs and wiped with clearNavs, and each call
 * refreshes the view holding the adapter.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel tabs of a keyword or article page: one title a channel (navigation bar).
 */
public class NavigationAdapter extends BaseAdapter {

    private final Context context;
    private final List<NavigationBar> navs = new ArrayList<NavigationBar>();

    public NavigationAdapter(Context context) {
        this.context = context;
    }

    public void addNavs(List<NavigationBar> list) {
        // A null list is ignored and causes no refresh. A non-null one is appended after any
        // existing tabs, so call clearNavs first to replace them.
        if (list != null) {
            navs.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearNavs() {
        navs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return navs.size();
    }

    @Override
    public NavigationBar getItem(int position) {
        return navs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is never reused, so each tab gets
        // fresh padding and text.
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.home_nav_padding);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(getItem(position).title());
        return tv;
    }
}
