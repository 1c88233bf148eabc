/*
 * Turns each SearchResultItem into a row of title, description, picture, source and date by
 * filling SouyueAdapter's two hooks. getCurrentView inflates the row and stores its views in the
 * holder, and setViewData copies the item at the position into those views.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.utils.StringUtils;

/**
 * A channel's results as rows of title, description, picture, source and date.
 */
public class CommonAdapter extends SouyueAdapter {

    public CommonAdapter(Context context) {
        super(context);
    }

    @Override
    View getCurrentView(int position, View convertView, ViewHolder holder) {
        // A new row is inflated on every call; convertView is not reused here.
        View view = inflateView(R.layout.list_item_common);
        holder.title = (TextView) view.findViewById(R.id.tv_item_title);
        holder.desc = (TextView) view.findViewById(R.id.tv_item_description);
        holder.iv_item = (ImageView) view.findViewById(R.id.iv_item_img);
        holder.source = (TextView) view.findViewById(R.id.item_source);
        holder.date = (TextView) view.findViewById(R.id.item_date);
        view.setTag(holder);
        return view;
    }

    @Override
    void setViewData(int position, ViewHolder holder) {
        SearchResultItem item = datas.get(position);
        holder.searchResultItem = item;
        holder.title.setText(item.title());
        holder.desc.setText(StringUtils.truncate(replaceAllNR(item.description()), 60));
        holder.source.setText(item.source());
        // The date is converted only when non-empty; an empty one shows blank.
        holder.date.setText(StringUtils.isEmpty(item.date()) ? "" : StringUtils.convertDate(item.date()));
        // The picture shows only when images are enabled and the item has at least one image, and
        // only the first URL is used; otherwise the view is hidden.
        if (isImgAble() && item.image() != null && item.image().size() > 0) {
            holder.iv_item.setVisibility(View.VISIBLE);
            getImageByAquery(holder.iv_item, item.image().get(0));
        } else {
            holder.iv_item.setVisibility(View.GONE);
        }
        updateItemColor(holder);
    }
}
