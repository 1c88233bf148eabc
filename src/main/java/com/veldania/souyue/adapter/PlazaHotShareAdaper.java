package com.veldania.souyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.PlazaShareBean;
import com.veldania.souyue.utils.StringUtils;

/**
 * 分享
 */
public class PlazaHotShareAdaper extends PlazaBaseAdaper {
	private float scale;
	private final int TEXT_lAYOUT = 0, IMAGE_LAYOUT = 1;

	public PlazaHotShareAdaper(Context context) {
		super(context);
		scale = context.getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			if (getItemViewType(position) == IMAGE_LAYOUT) {
				convertView = inflater.inflate(R.layout.plaza_share_item, null);
			} else {
				convertView = inflater.inflate(R.layout.plaza_share_item_text,
						null);
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		PlazaShareBean item = (PlazaShareBean) getItem(position);
		setData(item, holder, position);
		return convertView;
	}

	private void setData(PlazaShareBean item, ViewHolder holder, int p) {
		if (getItemViewType(p) == IMAGE_LAYOUT) {
			((AQuery) aq.id(holder.image)).image(item.image.get(0), true,
					true, 0, 0, null, AQuery.FADE_IN);
		} else {
			float wordHeight = 0;
			wordHeight = dencity * 25 + holder.title.getLineHeight() * 2;
			if (!TextUtils.isEmpty(item.title)) {
				wordHeight = wordHeight + holder.source.getLineHeight();
			}
			height = (int) wordHeight;
			holder.parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					width, height));
		}
		if (p >= 99) {
			holder.rankLayout.setVisibility(View.GONE);
		} else {
			holder.rankLayout.setVisibility(View.VISIBLE);
			holder.rank.setText("" + (p + 1));
		}
		holder.shareCount.setText(StringUtils.formatNum(item.shareCount));
		holder.source.setText(item.source);
	}

	private class ViewHolder extends BaseViewHolder {
		public View parentLayout;
		public TextView rank, source, shareCount;
		public View rankLayout;
		public ImageView image;

		public ViewHolder(View view) {
			parentLayout = view.findViewById(R.id.plaza_share_item_base_layout);
			rank = (TextView) view.findViewById(R.id.plaza_share_item_count);
			image = (ImageView) view.findViewById(R.id.plaza_share_item_img);
			title = (TextView) view
					.findViewById(R.id.plaza_share_item_descripe);
			source = (TextView) view
					.findViewById(R.id.plaza_share_item_source_text);
			shareCount = (TextView) view
					.findViewById(R.id.plaza_share_item_sharecount);
			rankLayout = view.findViewById(R.id.plaza_share_item_rank_layout);
		}

	}

	@Override
	public int getItemViewType(int position) {
		PlazaShareBean item = (PlazaShareBean) getItem(position);
		boolean haveImage = true;
		if (!isLoadImg() || (item.image == null || item.image.size() <= 0)) {
			haveImage = false;
		}
		int type = 1;
		if (!haveImage)
			type = 0;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
