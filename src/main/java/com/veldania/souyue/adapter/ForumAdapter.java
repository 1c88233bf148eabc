/*
 * Renders forum rows on top of SouyueAdapter, which supplies the datas list, view types, image
 * loading and item coloring. getCurrentView inflates a layout for the row's type and fills the
 * holder, and setViewData binds the entry's fields into it. Type 3 rows use a three-image layout;
 * other rows use a layout with a description and a single image.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.utils.StringUtils;

public class ForumAdapter extends SouyueAdapter {
	
	public ForumAdapter(Context context) {
		super(context);
		this.setMaxCount(2);
	}
	
    @Override
    View getCurrentView(int position, View convertView, ViewHolder holder) {
        View view;
        // Type 3 rows do not set desc or iv_item, which is why the binding code checks those
        // fields for null.
        if (getItemViewType(position) == 3) {
            view = inflateView(R.layout.list_item_common_images);
            holder.iv_item_1 = (ImageView) view.findViewById(R.id.iv_item_img_1);
            holder.iv_item_2 = (ImageView) view.findViewById(R.id.iv_item_img_2);
            holder.iv_item_3 = (ImageView) view.findViewById(R.id.iv_item_img_3);
        } else {
        	view = inflateView(R.layout.list_item_bbs);
        	holder.desc = (TextView) view.findViewById(R.id.tv_item_description);
        	holder.desc.setMaxLines(2);
        	holder.iv_item = (ImageView) view.findViewById(R.id.iv_item_img);
		}
        holder.source = (TextView) view.findViewById(R.id.item_source);
        holder.date = (TextView) view.findViewById(R.id.item_date);
        holder.isSelfCreate = (TextView) view.findViewById(R.id.tv_is_self_create);
        holder.title = (TextView) view.findViewById(R.id.tv_item_title);
        view.setTag(holder);
        return view;
    }
    @Override
    void setViewData(int position, ViewHolder holder) {
        holder.title.setText(datas.get(position).title());// 标题
        
        // The date is hidden when it is empty or "0"; otherwise StringUtils.convertDate formats
        // it.
        if (!StringUtils.isEmpty(datas.get(position).date()) && !"0".equals(datas.get(position).date())) {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(StringUtils.convertDate(datas.get(position).date()));
        } else {
            holder.date.setVisibility(View.GONE);
        }
        holder.searchResultItem = datas.get(position);

        // Original entries show the self-created label and hide the source; for other entries the
        // source visibility is not changed here.
        if (datas.get(position).isOriginal() == 1) {
            holder.isSelfCreate.setVisibility(View.VISIBLE);
            if (holder.iv_item != null) {
                holder.iv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            holder.source.setVisibility(View.GONE);
        } else {
            holder.isSelfCreate.setVisibility(View.GONE);
            if (holder.iv_item != null) {
                holder.iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
        // Three-image rows read images 0, 1 and 2, so the entry's image list needs at least three
        // elements.
        if (getItemViewType(position) == 3) {
            holder.source.setText(datas.get(position).source());
            getImageByAquery(holder.iv_item_1, datas.get(position).image().get(0));
            getImageByAquery(holder.iv_item_2, datas.get(position).image().get(1));
            getImageByAquery(holder.iv_item_3, datas.get(position).image().get(2));
        } else {
        	// When an image is shown, the description is cut to 46 characters; without one it gets
        	// 60, since the text has more room. replaceAllNR is applied before truncating.
        	if (datas.get(position).image().size() > 0 && isImgAble()) {
                holder.descTxt = StringUtils.truncate(replaceAllNR(datas.get(position).description()), 46);
                getImageByAquery(holder.iv_item, datas.get(position).image().get(0));
                holder.iv_item.setVisibility(View.VISIBLE);
            } else {
                holder.descTxt = StringUtils.truncate(replaceAllNR(datas.get(position).description()), 60);
                holder.iv_item.setVisibility(View.GONE);
            }
            if (holder.desc != null) {
                holder.desc.setText(holder.descTxt);// 描述
            }
        }
        // Applies the base class's item coloring after all fields are bound.
        updateItemColor(holder);
    }
	
}
