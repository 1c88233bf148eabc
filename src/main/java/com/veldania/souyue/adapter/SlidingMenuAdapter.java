/*
 * Shows the left menu's HomePageItem list as rows from slidingmenu_item, each row's text being the
 * item's title(); SetList swaps in the list the rows are read from.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.HomePageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the left menu: one title a menu entry.
 */
public class SlidingMenuAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 until SetList hands in a list.
     */
    private List<HomePageItem> list = new ArrayList<HomePageItem>();

    public SlidingMenuAdapter(Context context) {
        this.context = context;
    }

    public void SetList(List<HomePageItem> list) {
        // Keeps the caller's list itself and calls no notifyDataSetChanged, so the rows change
        // when the list view next asks.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HomePageItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; a recycled row just gets its title text
            // replaced.
            convertView = View.inflate(context, R.layout.slidingmenu_item, null);
        }
        ((TextView) convertView.findViewById(R.id.slidingmenu_item_title)).setText(getItem(position).title());
        return convertView;
    }
}
