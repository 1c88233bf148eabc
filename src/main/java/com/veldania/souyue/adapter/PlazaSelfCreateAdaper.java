package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.PlazaSelfCreate;
import com.veldania.souyue.utils.StringUtils;

public class PlazaSelfCreateAdaper extends PlazaBaseAdaper {
	public PlazaSelfCreateAdaper(Context context) {
		super(context);
	}

	/**
	 * 重写getView方法
	 */
	@Override
	public View getView(int position,

	View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plaza_selfcreate_item, null);
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlazaSelfCreate item = (PlazaSelfCreate) getItem(position);
		setData(item, holder);
		return convertView;
	}
	
	private void setData(PlazaSelfCreate item, ViewHolder holder) {
		if (!isLoadImg()) {
			holder.image.setVisibility(View.GONE);
		} else if (item.image == null || item.image.size() <= 0) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			((AQuery) aq.id(holder.image)).image(item.image.get(0), true, true,
					0, 0, null, AQuery.FADE_IN);
		}
		holder.userNick.setText(item.userNick);
		holder.date.setText(StringUtils.convertDate(item.date));
		holder.title.setText(item.title);
		holder.upCount.setText(item.upCount);
		holder.commentCount.setText(item.commentCount);
	}

	private class ViewHolder extends BaseViewHolder {
		public ImageView image;
		private View view;
		public TextView userNick, date,upCount,commentCount;

		public ViewHolder(View view) {
			date = (TextView) view.findViewById(R.id.plaza_selfcreate_item_count);
			userNick = (TextView) view.findViewById(R.id.plaza_selfcreate_item_title);
			image = (ImageView) view.findViewById(R.id.plaza_selfcreate_item_img);
			upCount = (TextView) view.findViewById(R.id.plaza_selfcreate_item_ding);
			commentCount = (TextView) view.findViewById(R.id.plaza_selfcreate_item_ping);
			title = (TextView) view.findViewById(R.id.plaza_selfcreate_item_descripe);
			this.view = view;
		}
	}
}
