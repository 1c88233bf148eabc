package com.veldania.souyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.utils.StringUtils;

/**
 * 视界文章item adaper
 */
public class PlazaHotEventAdaper extends PlazaBaseAdaper {
	public String keyword;
	private static final int IMG_VISIBLE = 0;
	private static final int IMG_GONE = 1;

	public PlazaHotEventAdaper(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plaza_hot_event_item, null);
			holder = new ViewHolder(convertView);
			if (getItemViewType(position) == IMG_VISIBLE) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchResultItem item = (SearchResultItem) getItem(position);
		setData(item, holder, position);

		return convertView;
	}

	/**
	 * setting data
	 */
	private void setData(final SearchResultItem item, final ViewHolder holder,
			int p) {
		if (getItemViewType(p) == IMG_VISIBLE) {
			((AQuery) aq.id(holder.image)).image((String) item.image().get(0), true,
					true, 0, 0, null, AQuery.FADE_IN);
		}
		holder.count.setText("" + item.commentCount());
		holder.title.setText(item.title());
		if (item.hasRead()) {
			holder.title.setTextColor(0xff8d8d8d);
		} else {
			holder.title.setTextColor(createColorStateList(0xff282828, 0xff7e7e7e, 0xff282828, 0xff282828));
		}

		if (isToday(item.date())) {
			holder.lable.setVisibility(View.VISIBLE);
			holder.lableDate.setVisibility(View.GONE);
			holder.line.setBackgroundResource(R.drawable.blue_line);
		} else {
			holder.lable.setVisibility(View.GONE);
			holder.lableDate.setVisibility(View.VISIBLE);
			holder.line.setBackgroundResource(R.drawable.gray_line);
		}
		holder.lableDate.setText(StringUtils.convertDate(item.date()));
		// set onclick listener
		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View listItemView) {
				holder.title.setTextColor(0xff8d8d8d);
				Intent readabilityIntent = new Intent(context,
						ReadabilityActivity.class);
				item.keyword_$eq(keyword);
				readabilityIntent.putExtra("searchResultItem", item);
				item.hasRead_$eq(true);
				context.startActivity(readabilityIntent);
			}
		});
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * adpter item类型设置
	 */
	@Override
	public int getItemViewType(int position) {
		int type = IMG_VISIBLE;
		SearchResultItem item = (SearchResultItem) getItem(position);
		boolean haveImage;
		if (item.image() != null && item.image().size() > 0) {
			haveImage = true;
		} else {
			haveImage = false;
		}
		if (!isLoadImg() || !haveImage) {
			type = IMG_GONE;
		}
		return type;
	}

	private boolean isToday(String datetime) {
		return false;
	}

	/**
	 * adpter holder
	 */
	private class ViewHolder {
		public View line;
		public TextView lable;
		public TextView lableDate;
		public ImageView image;
		public TextView title;
		public TextView count;
		private View view;

		public ViewHolder(View view) {
			this.line = view.findViewById(R.id.plaza_hot_event_item_top_line);
			this.lable = (TextView) view
					.findViewById(R.id.plaza_event_label_text);
			this.lableDate = (TextView) view
					.findViewById(R.id.plaza_event_label_text_nomarl);
			this.image = (ImageView) view
					.findViewById(R.id.plaza_hot_event_item_img);
			this.title = (TextView) view
					.findViewById(R.id.plaza_hot_event_item_descripe);
			this.count = (TextView) view
					.findViewById(R.id.plaza_hot_event_item_ping);
			this.view = view;
		}
	}

}
