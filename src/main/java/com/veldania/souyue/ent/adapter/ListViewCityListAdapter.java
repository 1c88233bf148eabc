/*
 * Lists cities mixed with index header entries and lets an alphabet side bar jump to a header.
 * Each City is either an index entry, shown in the index text view, or a city name, shown in the
 * name layout. getView switches the visibility of both, so a recycled row never shows the stale
 * one. getPositionForAlpha scans the same list to find where the side bar's label appears.
 */
package com.veldania.souyue.ent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.City;
import com.veldania.souyue.ent.view.CityAlphaSideBar;

import java.util.ArrayList;
import java.util.List;

public class ListViewCityListAdapter extends BaseAdapter implements CityAlphaSideBar.AlphaIndexer {

	private Context context;
	List<City> cityList = new ArrayList<City>();

	public ListViewCityListAdapter(Context context,
			List<City> citylist) {
		// A null argument keeps the empty ArrayList, so getCount returns 0 rather than throwing.
		if (citylist != null) {
			this.cityList = citylist;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = View.inflate(context, R.layout.ent_city_list_item, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) view.findViewById(R.id.city_name);
			holder.cityIndex = (TextView) view.findViewById(R.id.city_index);
			holder.cityNameLayout = view.findViewById(R.id.city_name_layout);
			view.setTag(holder);
		} else
			view = convertView;
		holder = (ViewHolder) view.getTag();

		City city = (City) getItem(position);
		if (city.isIndex()) {
			holder.cityIndex.setText(city.getText());
			holder.cityNameLayout.setVisibility(View.GONE);
			holder.cityIndex.setVisibility(View.VISIBLE);
		} else {
			holder.cityName.setText(city.getText());
			holder.cityNameLayout.setVisibility(View.VISIBLE);
			holder.cityIndex.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 根据索引获取ListView中位置的方法
	 */
	@Override
	public int getPositionForAlpha(String indexer) {

		// -1 means no match; it is returned for a null indexer or when no index entry qualifies.
		int position = -1;

		if (indexer == null) {
			return position;
		}
		
		// The loop does not stop at a match, so the last qualifying entry wins. An index entry
		// qualifies when its text equals indexer, or when its type is non-zero, its text contains
		// indexer and indexer has more than one character. Example: a one-character indexer can
		// only match by equality, while a two-character indexer can also match a non-zero-type
		// entry whose text contains it.
		for (int i = 0; i < cityList.size(); i++) {
		    if (cityList.get(i).isIndex()
		            && (indexer.equals(cityList.get(i).getText())
		            || (cityList.get(i).getType() != 0
		                && cityList.get(i).getText().contains(indexer) && indexer
		                .length() > 1))) {
		        position = i;
		    }
		}

		return position;
	}

	private class ViewHolder {
		/**
		 * 城市名称
		 */
		public TextView cityName;
		/**
		 * 索引字符
		 */
		public TextView cityIndex;
		/**
		 * 城市名称布局
		 */
		public View cityNameLayout;
	}

}
