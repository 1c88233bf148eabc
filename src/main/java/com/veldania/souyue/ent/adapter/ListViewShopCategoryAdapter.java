/*
 * Binds a list of shop categories to list rows, each row a single text label looked up once and
 * then reused through a holder kept in the row's tag. For each position the row shows the category
 * name. It adds a left icon only when icons are enabled, the row layout is
 * ent_shop_categray_item_1 and Constants has an icon entry for the category id. The category's
 * show flag then picks the icon variant, the text colour and the row's clickable state.
 */
package com.veldania.souyue.ent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.ShopCategory;
import com.veldania.souyue.ent.model.SquareIcons;
import com.veldania.souyue.ent.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ListViewShopCategoryAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Replaced by the constructor, so the adapter works on the caller's list itself and later
	 * changes to that list show up after a refresh.
	 */
	private List<ShopCategory> shopCategoryList = new ArrayList<ShopCategory>();
	private int itemLayoutId;
	private boolean showIcon = true;
	

    public ListViewShopCategoryAdapter(Activity context,
			List<ShopCategory> shopCategoryList, int itemLayoutId) {
		// Icons default to on; the four-argument form can turn them off.
		this(context, shopCategoryList, itemLayoutId, true);
	}
    
    public ListViewShopCategoryAdapter(Activity context,List<ShopCategory> shopCategoryList, int itemLayoutId, boolean isShowIcon) {
    	this.context = context;
		this.shopCategoryList = shopCategoryList;
		this.itemLayoutId = itemLayoutId;
		this.showIcon = isShowIcon;
	}

	@Override
	public int getCount() {
		return shopCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
			return shopCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the category object's hash code, not from its position in the list.
		return shopCategoryList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, itemLayoutId, null);
			holder = new ViewHolder();

			holder.cateName = (TextView) convertView
					.findViewById(R.id.cate_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopCategory category = (ShopCategory) getItem(position);
		holder.cateName.setText(category.getName());
		
		// The category id is narrowed to int for the icon lookup, which may return null when no
		// icon is mapped.
		SquareIcons squareIcon = Constants.getSquareIcon((int) category.getId());
		if(showIcon && squareIcon != null && itemLayoutId == R.layout.ent_shop_categray_item_1){
		    // A show value of 1 picks the normal icon; any other value picks the disabled one.
		    if (category.getShow() == 1) {
				holder.cateName.setCompoundDrawablesWithIntrinsicBounds(squareIcon.getSquareCateId(), 0, 0, 0);
			} else {
				holder.cateName.setCompoundDrawablesWithIntrinsicBounds(squareIcon.getDisableCateId(), 0, 0, 0);
			}
		}else{
			// Clearing is needed because a recycled row may still carry the icon of the category
			// it showed before.
			holder.cateName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		// Only a show value of 0 gets the disabled colour and a clickable row; every other value
		// is styled as enabled.
		if (category.getShow() == 0) {
			holder.cateName.setTextColor(context.getResources().getColor(R.color.ent_shop_cate_txt_disable));
			convertView.setClickable(true);	
		} else {
			holder.cateName.setTextColor(context.getResources().getColor(R.color.ent_shop_cate_txt));
			convertView.setClickable(false);
		}
		
		return convertView;
	}

	private class ViewHolder {
		public TextView cateName;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
