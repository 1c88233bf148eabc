/*
 * Shows a list of promotion items fetched for the keyword and srpId passed in the launching
 * Intent. onCreate builds an empty list and an adapter over it, then calls Http.adList with 0 as
 * the third argument. adListSuccess appends the returned items to that same list and refreshes the
 * adapter on the UI thread. The adapter uses a picture layout for category 1 and a text layout for
 * other categories, and tapping a row that has a url opens WebSrcViewActivity.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.module.AdList;
import com.veldania.souyue.module.AdListItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 龙腾推广{@link LongTengActivity},  数据展示
 *
 */
public class LongTengActivity extends RightSwipeActivity   implements  IHttpListener{

	/**
	 * adListSuccess appends to this list and the adapter reads it, so it must exist before the
	 * adapter is attached.
	 */
	private List<AdListItem> list;
	private Http http;
	private PullToRefreshListView lv_ad;
	private AQuery aq;
	private AdAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.longteng);
		list = new ArrayList<AdListItem>();
		lv_ad = (PullToRefreshListView) findViewById(R.id.lv_ad);
		adapter = new AdAdapter();
		lv_ad.setAdapter(adapter);
		
		String keyword = getIntent().getStringExtra("keyword");
		String srpId = getIntent().getStringExtra("srpId");
		aq = new AQuery(this);
		http = new Http(this);
		// The request goes out only after the list, adapter and aq exist, because rows bound later
		// use all three.
		http.adList(keyword,srpId,0);
		((TextView)findViewById(R.id.activity_bar_title)).setText("龙韬推广");
	}
	

	public void adListSuccess(AdList result){
	
		// An empty result adds nothing, but the adapter is still notified.
		if(result.list().size() > 0){
			list.addAll(result.list());		
		}
		
		// Running notify through runOnUiThread keeps the adapter refresh on the UI thread,
		// whichever thread calls adListSuccess.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter.notifyDataSetChanged();				
			}
		});		
	}
	
	private class AdAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			
			// getItemViewType returns the item's category, so categories are expected to fall in 0
			// to 2.
			return 3;
		}
		
		@Override
		public int getItemViewType(int position) {
			
			// A position past the end of the list falls back to type 1.
			return list.size() > 0 && (list.size()-1) >= position ? list.get(position).category() : 1;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	
			
			final AdListItem adListItem = list.get(position);
			
			// ListView hands back only recycled views of the same view type, so a reused view
			// already has the layout this branch would inflate.
			if(convertView == null){
		
				if(getItemViewType(position) == 1){
					
					convertView = View.inflate(LongTengActivity.this, R.layout.list_item_ad_pic, null);
				}else{	
					
					convertView = View.inflate(LongTengActivity.this, R.layout.list_item_ad_nopic, null);
					
				}
			}
	
			if(getItemViewType(position) == 1){
				
				ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				TextView tv_title_p = (TextView) convertView.findViewById(R.id.tv_title);
				
				aq.id(iv_image).image(adListItem.image(), true, true);
				tv_title_p.setText(adListItem.title());
				
			}else if(getItemViewType(position) == 2){
				
				TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
				
				tv_title.setText(adListItem.title());
				tv_description.setText(adListItem.description());
			}
			
			// The listener is set again on every bind, so a recycled row opens its current item's
			// url.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If the url is null or empty, the tap does nothing.
					if(!TextUtils.isEmpty(adListItem.url())){
						Intent intent = new Intent();
						intent.setClass(LongTengActivity.this, WebSrcViewActivity.class);
						intent.putExtra("source_url", adListItem.url());
						startActivity(intent);
						overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
					
				}
			});
			
			return convertView;
		}
		
	}

	/**
	 * Errors are ignored, so the list keeps whatever it already holds.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus ajaxStatus) {
		
		
	}
	
	
}
