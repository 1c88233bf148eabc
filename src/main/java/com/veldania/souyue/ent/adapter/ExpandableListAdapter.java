/*
 * Feeds an expandable list with a single fixed group, a consumption-record heading, whose children
 * are CouponRecord rows. The outer list in childs is indexed by group position and each inner list
 * holds that group's records, so childs needs an entry for group 0. Two format strings are read
 * from resources once, in the constructor, and reused for every child row. Group headers are
 * inflated fresh on each call and pick their indicator style by whether the group has records.
 * Child rows are recycled through a ViewHolder.
 */
package com.veldania.souyue.ent.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.CouponRecord;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ent.view.EntSideIndicator;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * With one name here getGroupCount is 1, so the list widget only asks for group 0 and
	 * childs.get(0).
	 */
	private String groups[] = { "消费记录" };
	private List<List<CouponRecord>> childs;
	private Context mCtx;
	
	private String yueFormatString;
	private String payMallString;

	public ExpandableListAdapter(List<List<CouponRecord>> childs, Context ctx) {

		this.childs = childs;
		this.mCtx = ctx;
		// Both strings are String.format patterns, filled per row with the converted balance and
		// with the mall name.
		yueFormatString = mCtx.getString(R.string.ent_cashcoupon_detail_banlance_common);
		payMallString = mCtx.getString(R.string.ent_pay_mall);
	}

	@Override
	public int getGroupCount() {

		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Needs a non-null inner list at groupPosition; unlike getGroupView, this method has no
		// null check.
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// convertView is not reused; a new header is inflated each time, and its tag records the
		// current isExpanded value.
		View groupView = LayoutInflater.from(mCtx).inflate(
				R.layout.coupon_detail_group, null, false);
		groupView.setTag(Boolean.valueOf(isExpanded));
		EntSideIndicator sideIndicator = (EntSideIndicator) groupView
				.findViewById(R.id.ent_indicator_coupon_consume_record1);
		sideIndicator.setText(groups[groupPosition]);
		
		// Style 1 covers three cases: childs is null, the inner list is null, or the inner list is
		// empty.
		if (null != childs && childs.get(groupPosition) != null && childs.get(groupPosition).size() > 0) {
			// 外部的消费记录，有记录
			sideIndicator.setShowStyle(0);
		} else {
			
			// 外部的消费记录，无记录
			sideIndicator.setShowStyle(1);
		}
		
		return groupView;
	}

	public static class ViewHolder {
		/**
		 * 余额
		 */
		public TextView tv_yue;
		/**
		 * 店铺名称
		 */
		public TextView tv_shop;
		/**
		 * 消费时间
		 */
		public TextView tv_date;
		/**
		 * 消费金额
		 */
		public TextView tv_consumed;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = (View) LayoutInflater.from(mCtx).inflate(
					R.layout.ent_coupon_record_item, parent, false);
			holder.tv_yue = (TextView) convertView.findViewById(R.id.ent_tv_coupon_item_yue);
			holder.tv_shop = (TextView) convertView.findViewById(R.id.ent_tv_coupon_item_shop);
			holder.tv_date = (TextView) convertView.findViewById(R.id.ent_tv_coupon_item_date);
			holder.tv_consumed = (TextView) convertView.findViewById(R.id.ent_tv_coupon_item_consume);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponRecord recordData = (CouponRecord) childs.get(groupPosition)
				.get(childPosition);

		Log.i("look", ""+recordData.toString());

		// The balance is converted with AmountUtils.convert2Yuan and placed into the balance
		// pattern loaded in the constructor.
		holder.tv_yue.setText(
				String.format(yueFormatString, AmountUtils.convert2Yuan(recordData.coupon_balance)));
		holder.tv_shop.setText(String.format(payMallString,recordData.mall_name));
		
		// A new formatter is built for each row. create_time must be a value DateFormat.format
		// accepts, such as a Date or a Number of milliseconds, or format throws
		// IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		holder.tv_date.setText(format.format(recordData.create_time));
		// Spent amounts show with a leading minus and a full-width currency sign.
		holder.tv_consumed.setText("-￥" + AmountUtils.convert2Yuan(recordData.money));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	public void addItems(List<Map<String, Object>> items) {

	}
}
