/*
 * Adapter over a list of MoreItem. Each cell is inflated once and then reused. Every getView call
 * repaints the icon, text and background from the item at that position and puts that item's click
 * listener on the whole cell.
 */
package com.veldania.souyue.ent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.MoreItem;

import java.util.List;

/**
 * The cells of the "more" grid: icon and name on the item's background; a tap runs its listener.
 */
public class GridViewMoreAdapter extends BaseAdapter {
    private final Context context;
    private final List<MoreItem> items;

    public GridViewMoreAdapter(Context context, List<MoreItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MoreItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, since MoreItem gives no other key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ent_more_grid_item, parent, false);
        }
        MoreItem item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.more_item_icon);
        TextView text = (TextView) convertView.findViewById(R.id.more_item_text);
        // All three are set on every call because a recycled cell still shows the previous item's
        // look.
        icon.setImageResource(item.getResId());
        text.setText(item.getText());
        convertView.setBackgroundResource(item.getBgResId());
        // The listener goes on the cell view itself, replacing the one a recycled cell carried.
        convertView.setOnClickListener(item.getClickListener());
        return convertView;
    }
}
