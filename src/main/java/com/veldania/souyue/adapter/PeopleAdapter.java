/*
 * Shows people results, one row layout per item, each with a title, a description and an optional
 * image. It fills in the two hooks of SouyueAdapter: one builds a row and one binds an item from
 * datas to it. The description has its line breaks handled by replaceAllNR and is then cut to 60
 * characters.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;

public class PeopleAdapter extends SouyueAdapter {

    public PeopleAdapter(Context context) {
        super(context);
        setMaxCount(1);
    }

    @Override
    View getCurrentView(int position, View convertView, ViewHolder holder) {
        // A fresh layout is inflated on every call, and the passed convertView is not reused. The
        // tag is set so the holder stays with the view.
        convertView = inflateView(R.layout.list_item_people);
        holder.title = (TextView) convertView.findViewById(R.id.tv_item_title);
        holder.desc = (TextView) convertView
                .findViewById(R.id.tv_item_description);
        // The two-line cap works together with the 60-character truncation below.
        holder.desc.setMaxLines(2);
        holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item_img);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    void setViewData(int position, ViewHolder holder) {
        holder.searchResultItem = datas.get(position);
        holder.title.setText(datas.get(position).title());
        holder.desc.setText(StringUtils.truncate(
                replaceAllNR(datas.get(position).description()), 60));
        // With image loading on, the view is shown even when the item has no images. Only the
        // first image is requested.
        if (SettingsManager.getInstance().isLoadImage()) {
            holder.iv_item.setVisibility(View.VISIBLE);
            if(datas.get(position).image().size()>0){
                aq.id(holder.iv_item).image(datas.get(position).image().get(0), true, true, 0, 0, null, -1);
                holder.iv_item.setVisibility(View.VISIBLE);
            }
        }else{
            // With image loading off, the image view is removed from layout so the row collapses.
            holder.iv_item.setVisibility(View.GONE);
        }
    }

}
