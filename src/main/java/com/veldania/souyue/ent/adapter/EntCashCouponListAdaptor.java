/*
 * Shows cash coupons as list rows, each with an image, a title, the number from getCoupon_zsb and
 * an optional discount badge. Each row is inflated once and its child views are cached in a
 * private ViewHolder kept as the view's tag. The data is refilled from the coupon at that position
 * on every getView call. The badge appears only for rebates strictly between 0 and 10; any other
 * rebate hides it.
 */
package com.veldania.souyue.ent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.model.CouponItem;

import java.util.ArrayList;
import java.util.List;

public class EntCashCouponListAdaptor extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with its argument, so a null argument leaves the
	 * field null and getCount then throws.
	 */
	private List<CouponItem> cashCouponList = new ArrayList<CouponItem>();
	private AQuery aQuery = null;

	public EntCashCouponListAdaptor(Context context,
			List<CouponItem> cashCouponList) {
		this.context = context;
		this.cashCouponList = cashCouponList;
		aQuery = new AQuery(context);
	}

	@Override
	public int getCount() {
		return cashCouponList.size();
	}

	@Override
	public Object getItem(int i) {
		// Positions at or past the end give null instead of throwing; negative positions still
		// reach List.get.
		return i < cashCouponList.size() ? cashCouponList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the layout_ attributes on the item layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ent_cash_coupon_list_item, null);
			viewHolder.coupon_image = (ImageView) convertView
					.findViewById(R.id.coupon_image);
			viewHolder.coupon_title = (TextView) convertView
					.findViewById(R.id.coupon_title);
			viewHolder.coupon_zsb = (TextView) convertView
					.findViewById(R.id.coupon_zsb);
			viewHolder.coupon_discount = (TextView) convertView
					.findViewById(R.id.tv_ent_cash_coupon_discount);
			viewHolder.rl_discount = convertView
					.findViewById(R.id.rl_coupon_discount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CouponItem coupon = cashCouponList.get(i);

		// The image path goes through ImageFetcher.getURLWithSize with no size argument, and both
		// AQuery caches are enabled.
		aQuery.id(viewHolder.coupon_image).image(
				ImageFetcher.getURLWithSize(coupon.getCoupon_img(), null), true, true);
		viewHolder.coupon_title.setText(coupon.getCoupon_name());
		viewHolder.coupon_zsb.setText(String.valueOf(coupon.getCoupon_zsb()));
		// Example: a rebate of 8 shows "8" with the badge, while 0 or 10 hides it. The else branch
		// must also run on recycled rows, or a badge from an earlier coupon would stay visible.
		// INVISIBLE keeps the badge's space, so row height does not change.
		if (coupon.getCoupon_rebate() < 10 && coupon.getCoupon_rebate() > 0) {
			viewHolder.coupon_discount.setText("" + coupon.getCoupon_rebate());
			viewHolder.rl_discount.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rl_discount.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView coupon_image;
		public TextView coupon_title;
		public TextView coupon_zsb;
		/**
		 * 折扣
		 */
		public TextView coupon_discount;
		public View rl_discount;
	}
}
