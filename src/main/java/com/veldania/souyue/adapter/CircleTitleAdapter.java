/*
 * Supplies circle title cells that show a title cut to four characters and an image: a fixed icon
 * for subscription entries, a remote image loaded through Universal Image Loader with memory and
 * disk caching, or a default icon. setSubscription pads the list with placeholder subscription
 * entries, "srp" ones at the front and "interest" ones at the end. Padding adds into circleList,
 * so setData has to be called first.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.meichuantai6.R;
import com.veldania.meichuantai6.circle.view.RoundImageView;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.utils.StringUtils;

import java.util.List;

public class CircleTitleAdapter extends BaseAdapter {

	public List<HomeBallBean> circleList;

	private DisplayImageOptions options;
	private Context context;

	private ImageLoader imgloader;
	private int subscription;
	/**
	 * Counts the setSubscription calls with a positive count; padding happens only while it is at
	 * most 1.
	 */
	public int isFirst;

	public void setSubscription(int built) {
		this.subscription = built;
		if (built > 0) {
			this.isFirst++;
		}
		// With built=2 on the first call, isFirst becomes 1 and two srp beans go to the front and
		// two interest beans to the end; a later call with built=3 makes isFirst 2 and adds
		// nothing; built=0 leaves isFirst unchanged and the loops run zero times.
		if (isFirst <= 1) {
			for (int i = 0; i < built; i++) {
				HomeBallBean srp = new HomeBallBean();
				srp.setCategory("srp");
				srp.setSubscription(true);
				circleList.add(0, srp);
			}

			for (int i = 0; i < built; i++) {
				HomeBallBean interest = new HomeBallBean();
				interest.setCategory("interest");
				interest.setSubscription(true);
				circleList.add(circleList.size(), interest);
			}
		}

	}
	
	public void setData(List<HomeBallBean> circleList) {
		this.circleList = circleList;
	}

	public int getSubscription() {
		return subscription;
	}

	public CircleTitleAdapter(Context cx) {
		context = cx;
		imgloader = ImageLoader.getInstance();
		// The stub image is shown while a remote image loads.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.showStubImage(R.drawable.circle_title_default_icon)
				.build();
	}

	@Override
	public int getCount() {
		return circleList != null ? circleList.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the two child views only for new rows; recycled rows take the holder
		// from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.circletitle_item, null);
			holder = new ViewHolder();
			holder.circle_image = (RoundImageView) convertView
					.findViewById(R.id.circle_image);
			holder.circle_text = (TextView) convertView
					.findViewById(R.id.circle_text);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		HomeBallBean circletitle = getItem(position);
		if (circleList != null) {
			// Titles longer than four characters keep only the first four; a null title is passed
			// to setText as it is.
			if (circletitle.getTitle() != null
					&& circletitle.getTitle().length() > 4)
				holder.circle_text.setText(circletitle.getTitle().substring(0,
						4));
			else
				holder.circle_text.setText(circletitle.getTitle());
			// Placeholders made by setSubscription carry the subscription flag, so they get the
			// subscription icon instead of a loaded image.
			if (circletitle.isSubscription()) {
				holder.circle_image
						.setImageResource(R.drawable.circle_title_subscription);
			} else {
				if (StringUtils.isNotEmpty(circletitle.getImage()))
					imgloader.displayImage(circletitle.getImage(),
							holder.circle_image, options);
				else {
					holder.circle_image
							.setImageResource(R.drawable.circle_title_default_icon);
				}
			}
		}

		return convertView;
	}

	@Override
	public HomeBallBean getItem(int position) {
		return circleList != null ? circleList.get(position) : null;
	}

	private class ViewHolder {
		RoundImageView circle_image;
		TextView circle_text;
	}

}
