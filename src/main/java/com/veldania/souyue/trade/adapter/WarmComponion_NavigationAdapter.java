/*
 * Adapts a growing list of navigation bar entries into title rows for a tab strip. addNavs appends
 * rather than replaces and always notifies, so a null list only triggers a redraw. getView reuses
 * the recycled row when one is given and fills its navi_title text.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the warm home (WarmComponionFragment): one title per navigation bar entry.
 */
public class WarmComponion_NavigationAdapter extends BaseAdapter {

    private final Context context;
    private final List<NavigationBar> navs = new ArrayList<NavigationBar>();

    public WarmComponion_NavigationAdapter(Context context) {
        this.context = context;
    }

    public void addNavs(List<NavigationBar> list) {
        if (list != null) {
            // Entries accumulate across calls, so adding the same list twice shows each title
            // twice.
            navs.addAll(list);
        }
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trade_home_top_bar_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.navi_title);
        title.setText(navs.get(position).title());
        // The row's tag holds the same title text, so it can be read from the view alone.
        convertView.setTag(navs.get(position).title());
        return convertView;
    }
}
