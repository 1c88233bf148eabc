/*
 * Fills the square's keyword ranking with one inflated row per PlazaSubSRP, showing a 1-based rank
 * and the keyword's title. Rows are appended with addAll, which can first clear the list for a
 * fresh page.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.PlazaSubSRP;

import java.util.ArrayList;
import java.util.List;

/**
 * The square's keyword ranking: rank and keyword a row.
 */
public class PlazaSubSrpAdapter extends BaseAdapter {
    private final List<PlazaSubSRP> listData = new ArrayList<PlazaSubSRP>();
    private final LayoutInflater inflater;

    public PlazaSubSrpAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list changes nothing, even when isClear is true, so the old rows stay. Otherwise the
     * list is cleared if asked, appended to and refreshed.
     */
    public void addAll(List<PlazaSubSRP> list, boolean isClear) {
        if (list != null) {
            if (isClear) {
                listData.clear();
            }
            listData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; both texts are overwritten either
            // way. The rank is the position plus one, so it follows list order: the first row
            // reads 1.
            convertView = inflater.inflate(R.layout.plaza_sub_srp_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.plaza_sub_srp_item_rank)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.plaza_sub_srp_item_word)).setText(listData.get(position).title);
        return convertView;
    }
}
