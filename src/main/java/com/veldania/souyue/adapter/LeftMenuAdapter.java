package com.veldania.souyue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.module.HomePageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of the old home's left menu: the server's columns then the user's subscriptions;
 * one row is selected, the IM row carries the unread count.
 */
public class LeftMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<HomePageItem> items = new ArrayList<HomePageItem>();
    public int selectedPosition = 0;
    private String bubleText = "0";

    public LeftMenuAdapter(Context context) {
        this.context = context;
    }

    /** The server's columns; the user's subscriptions come after with addData. */
    public void setData(List<HomePageItem> list) {
        items.clear();
        items.addAll(list);
    }

    public void addData(List<HomePageItem> list) {
        items.addAll(list);
    }

    public HomePageItem getFirstShowItem() {
        selectedPosition = 0;
        return items.isEmpty() ? null : items.get(0);
    }

    /** Selects the row showing the same column as item (by title and category), else the first. */
    public HomePageItem setSelectedItem(HomePageItem item) {
        for (int i = 0; i < items.size(); i++) {
            HomePageItem it = items.get(i);
            if (TextUtils.equals(it.title(), item.title()) && TextUtils.equals(it.category(), item.category())) {
                selectedPosition = i;
                return it;
            }
        }
        return getFirstShowItem();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setBubleText(String text) {
        bubleText = text;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HomePageItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        HomePageItem item = items.get(position);
        String text = item.title();
        if ("im".equals(item.category()) && !"0".equals(bubleText)) text = text + " (" + bubleText + ")";
        tv.setText(text);
        tv.setTextColor(position == selectedPosition ? Color.RED : Color.BLACK);
        tv.setPadding(20, 20, 20, 20);
        return tv;
    }
}
