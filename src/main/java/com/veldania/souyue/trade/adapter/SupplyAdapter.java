/*
 * Shows ProductCenter items as rows or grid cells, each with a title and an image loaded by
 * AQuery. getView picks a layout from the TradeUrlConfig template flags and the
 * supply_grid_numColumns resource. For template 3, it hands view lookup and styling to
 * NewsAdapter's static helpers.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.model.ProductCenter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.ViewHolder;

public class SupplyAdapter extends CommonBaseAdapter<ProductCenter> {

	private Context ctx;
	private LayoutInflater mInflate;
	protected AQuery query;
	private Bitmap no_pic;

	public SupplyAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
        query = new AQuery(ctx);
        no_pic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.trade_no_pic_1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (TradeUrlConfig.isTmp3()) {
				convertView = mInflate.inflate(R.layout.trade_news_list_item1, parent, false);
				// The shared code below writes to iv_pic and textView1, so this call must fill
				// both.
				NewsAdapter.findView(position, holder, convertView);
			} else {
				
				// The column count is a string resource parsed as an integer, and valueOf throws
				// if it is not numeric.
				if (Integer.valueOf(ctx.getResources().getString(R.string.supply_grid_numColumns))==2) {
					if((TradeUrlConfig.isDefaultTmp()||TradeUrlConfig.isTmp1())&&TradeUrlConfig.isHomeSuperA()){
						convertView = mInflate.inflate(R.layout.trade_supply_list_item, parent, false);
					}else{
						convertView = mInflate.inflate(R.layout.trade_supply_list_item_t2, parent, false);
					}
				} else {
					convertView = mInflate.inflate(R.layout.trade_supply_list_item, parent, false);
				}

                holder.iv_pic = (ImageView) convertView.findViewById(R.id.index_supply_img);
                holder.textView1 = (TextView) convertView.findViewById(R.id.index_supply_title);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (TradeUrlConfig.isTmp3()) {
			NewsAdapter.setVisiblity(position, convertView, holder);
			NewsAdapter.setCircle(position, holder);
		}
		ProductCenter prod = getItem(position);
		holder.textView1.setText(TextUtils.isEmpty(prod.title) ? ""
				: Html.fromHtml(prod.title));
		// Passes an empty string instead of null to the image loader.
		if (prod.imageurl==null) {
			prod.imageurl = "";
		}

        if (TradeUrlConfig.isTmp3()) {
            // Caches in memory and on file, shows no_pic while loading and trade_no_pic_1 if the
            // load fails.
            query.id(holder.iv_pic).image(prod.imageurl, true, true, 0, R.drawable.trade_no_pic_1, no_pic, -1);
        } else {
            query.id(holder.iv_pic).image(prod.imageurl, true, true, 0, R.drawable.trade_no_pic_1, no_pic, -1);
        }

        holder.id = prod.infoid;
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int a = position % 3;
		if ((position / 3) % 2 == 0) {
			switch (a) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			}
		} else {
			switch (a) {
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

	@Override
	public int getViewTypeCount() {
		return 6;
	}
}
