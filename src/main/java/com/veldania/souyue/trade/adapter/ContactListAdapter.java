/*
 * Builds the rows of a company contact list from ContactList items, choosing one of three row
 * layouts from the TradeUrlConfig template flags. When the isTmp3 template is on, it borrows
 * NewsAdapter's static helpers, so rows zigzag left and right in groups of three, with the same
 * six-type scheme that keeps recycled rows on the side they were built for. Logos load through
 * AQuery, and empty logo URLs fall back to a bundled placeholder.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.model.ContactList;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.ViewHolder;

/**
 * Listitem
 * 
 */
public class ContactListAdapter extends CommonBaseAdapter<ContactList> {
	
	/**
	 * Placeholder bitmap decoded once in the constructor and reused as AQuery's preset image; it
	 * is only passed in the isTmp3 branch.
	 */
	private Bitmap no_pic;
	public static final int TOTAL_LINES = 4;
	private LayoutInflater mInflate;
	protected AQuery query;
	public ContactListAdapter(Context ctx) {
		mInflate = LayoutInflater.from(ctx);
		query = new AQuery(ctx);
		no_pic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.trade_no_pic_2);
	}

	/**
	 * Builds or recycles a row: the layout and holder bindings are fixed when the view is created,
	 * while side, pointer, image and text are reset on every call because the row may have held
	 * another item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The template flags are checked in order, so if isTmp1 is on, its layout wins even
			// when isTmp3 is also on.
			if (TradeUrlConfig.isTmp1()) {
				convertView = mInflate.inflate(R.layout.trade_news_list_item_tmp1, parent , false );
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.tv_news_title);
				holder.iv_pic_parent = convertView
						.findViewById(R.id.iv_pic_parent);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			} else if (TradeUrlConfig.isTmp3()) {
				convertView = mInflate
						.inflate(R.layout.trade_news_list_item1, parent , false );
				// findView binds the left or right set of views by this position; a recycled view
				// only returns for the same view type, and so for the same side.
				NewsAdapter.findView(position, holder, convertView);
			} else {
				convertView = mInflate
						.inflate(R.layout.trade_contacts_list_item, parent , false );
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.tv_news_title);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.tv_news_desc);
				// The description row is shown only when isHomeSuperA is on; this is decided once,
				// when the view is inflated.
				holder.textView2.setVisibility(TradeUrlConfig.isHomeSuperA()?
						View.VISIBLE:View.GONE);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility and the pointer drawable depend on the position, not the view, so they are
		// redone on every bind.
		if (TradeUrlConfig.isTmp3()) {
			NewsAdapter.setVisiblity(position, convertView, holder);
			NewsAdapter.setCircle(position, holder);
		}

		ContactList info = getItem(position);
		if(TradeUrlConfig.isTmp3()){
			// In isTmp3 the placeholder is given as both fallback resource and preset bitmap, so a
			// slow or failed load still shows it.
			if (!TextUtils.isEmpty(info.logo)) {
				query.id(holder.iv_pic).image(info.logo, true, true, 0,R.drawable.trade_no_pic_2, no_pic, -1);
			} else {
				  holder.iv_pic.setImageResource(R.drawable.trade_no_pic_2);
			}
		}else{
			if (!TextUtils.isEmpty(info.logo)) {
				query.id(holder.iv_pic).image(info.logo, true, true, 0, 0, null, -1);
			} else {
				  holder.iv_pic.setImageResource(R.drawable.trade_no_pic_2);
			}
		}

		
		// A null or empty company name becomes "" so a recycled row never keeps the previous
		// item's text.
		holder.textView1.setText(TextUtils.isEmpty(info.corpname) ? "" : info.corpname);
		// Only the default layout has a description bound for contacts, so the other templates
		// skip it.
		if(!TradeUrlConfig.isTmp1()&&!TradeUrlConfig.isTmp3()){
		holder.textView2.setText(TextUtils.isEmpty(info.corpsummary) ? "" : info.corpsummary);
		}
		
		// Stores the item's igid on the holder so code handling the click can read it from the
		// row's tag.
		holder.id = info.igid;
		
		return convertView;
		
	}

	
	/**
	 * Puts rows in groups of three that alternate between even and odd groups, giving types 0 to
	 * 5; for example position 4 gives 4 % 3 = 1 and 4 / 3 = 1 (odd), so type 4.
	 */
	@Override
	public int getItemViewType(int position) {
		int mod = position % 3;
		// 偶数行
		if (position / 3 % 2 == 0) {
			switch (mod) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			}
		} else { // 奇数行
			switch (mod) {
			case 0:
				return 3;
			case 1:
				return 4;
			case 2:
				return 5;
			}
		}
		return super.getItemViewType(position);
	}
		/**
		 * Must match the six types, 0 to 5, that getItemViewType returns.
		 */
		@Override
		public int getViewTypeCount() {
			return 6;
		}
	
}
