/*
 * Turns a list of MenDian records into ent_mendian_item rows showing name, distance, image and a
 * phone button. The adapter owns an ImageFetcher that it builds in its constructor with size 160
 * and the "entimg" cache. getView reuses cached row views. A tap on the name or the image opens
 * the store detail by mendian id, the phone button dials, and the map button opens the location.
 */
package com.veldania.souyue.ent.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.model.MenDian;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.StringUtils;

import java.util.List;

/**
 * 门店列表适配器
 */
public class ListViewMenDianAdapter extends BaseAdapter{
	
	private List<MenDian> listItems;
	private ImageFetcher mImageFetcher;
	private FragmentActivity context;

	public ListViewMenDianAdapter(FragmentActivity context, List<MenDian> listItems) {

		this.context = context;
		this.listItems = listItems;
		// Each adapter instance creates and configures its own fetcher instead of sharing one with
		// its caller.
		this.mImageFetcher = new ImageFetcher(context, 160);
		this.mImageFetcher.addImageCache(context, "entimg");
	}

	@Override
	public int getCount() {
		return listItems != null?listItems.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
	    
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ent_mendian_item, null);
			
		    viewHolder.address  = (TextView) convertView.findViewById(R.id.mendian_address);
		    viewHolder.mendian_img = (ImageView)convertView.findViewById(R.id.mendian_image);
		    viewHolder.distance = (TextView)convertView.findViewById(R.id.mendian_distance);
		    viewHolder.mapBtn = (Button)convertView.findViewById(R.id.mendian_map);
		    viewHolder.phoneBtn = (Button)convertView.findViewById(R.id.mendian_phone);
		    
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final MenDian mendian = listItems.get(position);
		
		// The view named address shows the store name. The real address is used only for the map
		// tap.
		viewHolder.address.setText(mendian.getName());

		// The phone button is hidden when there is no phone number, but its text is still set on
		// every call.
		if(StringUtils.isNotEmpty(mendian.getPhone())){
			viewHolder.phoneBtn.setVisibility(View.VISIBLE);
		}else{
			viewHolder.phoneBtn.setVisibility(View.GONE);
		}
		viewHolder.phoneBtn.setText(mendian.getPhone());
		
		// A non-negative distance is printed as it is, followed by "km", with no rounding. A
		// negative distance clears the text.
		if ( mendian.getDistance() >= 0) {
			viewHolder.distance.setText(String.valueOf(mendian.getDistance())+"km");
		} else {
			viewHolder.distance.setText("");
		}
		// The placeholder is set before each load, so a recycled row shows the default image until
		// the new image arrives.
		mImageFetcher.setLoadingImage(R.drawable.ent_image_default);
		mImageFetcher.loadImage(mendian.getImg(), viewHolder.mendian_img);
		
		viewHolder.phoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.openTelephone(context, mendian.getPhone());
			}
		});

		viewHolder.mapBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.goToMapLocation(context, "", mendian.getName(),  mendian.getLng(),mendian.getLat(), mendian.getAddress());
			}
		});
		// The name and the image both open the same store detail page.
		viewHolder.address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showMenDianDesc(context, mendian.getMendian_id());
			}
		});
		viewHolder.mendian_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showMenDianDesc(context, mendian.getMendian_id());
			}
		});
		return convertView;
	}
	
	static class ViewHolder {

		public TextView address;
		public ImageView mendian_img;
		public TextView distance;
		public Button mapBtn;
		public Button phoneBtn;
		
	}
}
