/*
 * Lists the search types from the R.array.search_type resource as centred text rows, one per array
 * entry, and colours the row whose index matches setSelected differently from the rest.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * The search screen's vertical tabs (R.array.search_type), the selected one marked.
 */
public class SearchNavigationAdapter extends BaseAdapter {

    private final Context context;
    private final String[] titles;
    /**
     * Index of the highlighted tab; starts at 0, so the first tab is marked until setSelected is
     * called.
     */
    private int selected;

    public SearchNavigationAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.search_type);
    }

    public void setSelected(int position) {
        selected = position;
        // Redraws the rows so the colour moves to the new tab; any int is accepted, and an
        // out-of-range one leaves no tab marked.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new TextView on every call rather than reusing convertView, so padding, text
        // and colour are always set from scratch.
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.home_nav_padding);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(titles[position]);
        tv.setTextColor(context.getResources().getColor(position == selected ? R.color.home_nav_selected : R.color.home_nav_normal));
        return tv;
    }
}
