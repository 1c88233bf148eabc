/*
 * Renders the home screen's tabs as centered text views from a HomePager list. The tab at
 * selectItem is marked selected and colored home_nav_selected, while the others use
 * home_nav_normal.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.HomePager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tab strip: one title a tab, the selected one marked.
 */
public class NewHomeNavAdapter extends BaseAdapter {

    private final Context context;
    private List<HomePager> list = new ArrayList<HomePager>();
    /**
     * Defaults to 0, so the first tab is marked until another index is set; an index outside the
     * list marks no tab.
     */
    private int selectItem;

    public NewHomeNavAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HomePager> list) {
        // The list is held as given, and neither this nor setSelectItem calls
        // notifyDataSetChanged, so the caller does.
        this.list = list;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HomePager getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled TextViews are reused, so gravity, padding, text, selection and color are all
        // reset on each bind.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.home_nav_padding);
        tv.setPadding(pad, 0, pad, 0);
        tv.setText(getItem(position).getTitle());
        tv.setSelected(position == selectItem);
        tv.setTextColor(context.getResources().getColor(position == selectItem ? R.color.home_nav_selected : R.color.home_nav_normal));
        return tv;
    }
}
