package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.PlazaSubRSS;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlazaSubRSSAdapter extends BaseAdapter {
	private ArrayList listData = new ArrayList();
	private LayoutInflater inflater;
	private Context context;
	private AQuery aq;

	public PlazaSubRSSAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		aq = new AQuery(context);
	}

	public void addAll(List list, boolean isClear) {
		if (list != null) {
			if (isClear)
				listData.clear();
			for (int i = 0; i < list.size(); i++) {
				PlazaSubRSS bean = (PlazaSubRSS) list.get(i);
				if (StringUtils.isEmpty(bean.subscribeId)
						|| "0".equals(bean.subscribeId)) {
					bean.check = false;
				} else {
					bean.check = true;
				}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plaza_sub_rss_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlazaSubRSS item = (PlazaSubRSS) getItem(position);
		setData(item, holder);
		return convertView;
	}

	private void setData(PlazaSubRSS item, ViewHolder holder) {
		holder.word.setText(item.title + "");
		holder.count.setText(StringUtils.formatNum(item.count) + "次订阅");
		if (item.subscribeId != null) {
			item.subscribeId = item.subscribeId.trim();
		}
		if (item.image != null)
			((AQuery) aq.id(holder.image)).image(item.image, true, true, 0, 0,
					null, AQuery.FADE_IN);
		else
			aq.id(holder.image).clear();
		holder.check.setChecked(item.check);
		holder.check.setTag(item);
		holder.check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Object obj = view.getTag();
				if (obj != null) {
					PlazaSubRSS item = (PlazaSubRSS) obj;
					item.check = !item.check;
				}
			}
		});
	}

	public class ViewHolder {
		public TextView word, count;
		public CheckBox check;
		public ImageView image;

		public ViewHolder(View view) {
			word = (TextView) view.findViewById(R.id.plaza_sub_rss_item_word);
			count = (TextView) view.findViewById(R.id.plaza_sub_rss_item_count);
			check = (CheckBox) view.findViewById(R.id.plaza_sub_rss_item_check);
			image = (ImageView) view
					.findViewById(R.id.plaza_sub_rss_item_icon);
		}
	}

}
