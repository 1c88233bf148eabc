/*
 * Binds a list of ad items to recycled common rows, showing each item's title and description and
 * loading its picture through one AQuery instance kept for the adapter's life.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.AdListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended companies (ads) of a keyword: title, description and picture a row.
 */
public class AdAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final AQuery aq;
    private List<AdListItem> datas = new ArrayList<AdListItem>();

    public AdAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        aq = new AQuery(context);
    }

    /**
     * Keeps the given list reference rather than a copy and does not refresh the view, so callers
     * still need notifyDataSetChanged; a null list would fail in getCount.
     */
    public void setDatas(List<AdListItem> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AdListItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to reuse, so every field below must be set again on
        // each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_common, parent, false);
        }
        AdListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(item.title());
        ((TextView) convertView.findViewById(R.id.tv_item_description)).setText(item.description());
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item_img);
        // A row without a picture is cleared, so a recycled view does not keep the image of the
        // item it showed before.
        if (item.image() != null) {
            aq.id(iv).image(item.image(), true, true);
        } else {
            aq.id(iv).clear();
        }
        return convertView;
    }
}
