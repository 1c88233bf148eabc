/*
 * Rows of category names from the given list. A null list shows as empty. Item ids are the
 * categories' cate_id, so a list's click callbacks receive the category id directly.
 */
package com.veldania.souyue.ent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.Category;

import java.util.List;

/**
 * The rows of a company's product categories, by name.
 */
public class ListViewCategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<Category> categories;

    public ListViewCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for a position.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row whose Category has cate_id 12 reports id 12, whatever its position.
        return getItem(position).getCate_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row only needs its name text replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.ent_shop_categray_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.cate_item_name)).setText(getItem(position).getCate_name());
        return convertView;
    }
}
