/*
 * Displays News items in a grid of cells, each with a title and an image loaded through the
 * ImageFetcher passed in. Tapping a cell opens that news through UIHelper.showNews. Cells are
 * recycled with a ViewHolder kept in the view's tag. The click listener is set again on every
 * bind, so a recycled cell opens the item it now shows.
 */
package com.veldania.souyue.ent.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.model.News;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.StringUtils;

import java.util.List;

public class GridViewNewsAdapter extends BaseAdapter {
	
	private FragmentActivity context;
	private List<News> itemList;
	private ImageFetcher imageFetcher;
	
	
	public GridViewNewsAdapter(FragmentActivity context, ImageFetcher imageFetcher, List<News> itemList){
		this.context = context;
		this.itemList = itemList;
		this.imageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public News getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final News news = getItem(position);
		View view = null;
		
		if (convertView == null) {
			view = View.inflate(context, R.layout.ent_news_grid_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) view.findViewById(R.id.news_grid_iv);
			viewHolder.tv = (TextView) view.findViewById(R.id.news_grid_tv);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		// Read from the tag for both new and recycled views, so the holder is always the one built
		// when that view was inflated.
		ViewHolder holder = (ViewHolder)view.getTag();
		if (news != null) {
			// An empty title or image URL skips the update, so a recycled cell keeps whatever that
			// view last showed.
			if (!StringUtils.isEmpty(news.getNews_title())) {
				holder.tv.setText(news.getNews_title());
			}
			if (!StringUtils.isEmpty(news.getImg_url())) {
				imageFetcher.loadImage(news.getImg_url(), holder.iv);
			}
			holder.id = news.getNews_id();
		}
		
		// Each bind installs a new listener that holds this position's news.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showNews(context, news.getNews_id());
				
			}
		});
		return view;
	}
	
	public class ViewHolder{
		ImageView iv = null;
		TextView tv = null;
		long id = 0l;
	}
	
	/**
	 * Appends to the list shared with the caller; the caller still notifies the adapter so the
	 * grid redraws.
	 */
	public void addItems(List<News> items){
		itemList.addAll(items);
	}
	
	/**
	 * Empties the backing list, which the caller also holds.
	 */
	public void clear(List<News> items){
		itemList.clear();
	}

}
