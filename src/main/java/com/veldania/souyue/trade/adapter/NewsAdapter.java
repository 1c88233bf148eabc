/*
 * Binds news items to list rows in one of three layouts chosen by the TradeUrlConfig template
 * flags. For the isTmp3 template, its static helpers lay the list out as a zigzag: positions come
 * in groups of three that sit on the left or right side in turn, and each row shows a pointer
 * drawable and top or bottom dividers that depend on its place in the group. ContactListAdapter
 * calls the same static helpers, so a change to them affects both lists. getItemViewType gives
 * each group position and side its own type, so recycled views keep the side bindings that
 * findView chose when they were created.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.model.NewsCenter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.ViewHolder;

/**
 * 新闻列表
 * 
 */
public class NewsAdapter extends CommonBaseAdapter<NewsCenter> {

	public static final int TOTAL_LINES = 4;
	private LayoutInflater mInflate;
	protected AQuery query;
	/**
	 * Placeholder bitmap decoded once and passed to AQuery as the preset image while a picture
	 * loads.
	 */
	private Bitmap no_pic;
	private Context mCtx;

	public NewsAdapter(Context ctx) {
		mCtx = ctx;
		mInflate = LayoutInflater.from(ctx);
		query = new AQuery(ctx);
		no_pic = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.trade_no_pic_1);
	}

	/**
	 * Layout choice and holder binding happen only on inflate; side, pointer, image and text are
	 * reset on every bind, so recycled rows show nothing of their old item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (TradeUrlConfig.isTmp1()) {
				convertView = mInflate.inflate(
						R.layout.trade_news_list_item_tmp1, null);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.tv_news_title);
				holder.iv_pic_parent = convertView
						.findViewById(R.id.iv_pic_parent);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			} else if (TradeUrlConfig.isTmp3()) {
				convertView = mInflate
						.inflate(R.layout.trade_news_list_item1, null);
				findView(position, holder, convertView);
			} else {
				// 新闻中心
				convertView = mInflate.inflate(R.layout.trade_news_list_item,
						null);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.tv_news_title);
				// In the default news layout the title is limited to a single line.
				holder.textView1.setMaxLines(1);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.tv_news_desc);
				holder.iv_pic_parent = convertView
						.findViewById(R.id.iv_pic_parent);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility comes before the pointer so the side's views are shown before its drawable is
		// set.
		if (TradeUrlConfig.isTmp3()) {
			setVisiblity(position, convertView, holder);
			setCircle(position, holder);
		}

		NewsCenter info = getItem(position);

		if (TradeUrlConfig.isTmp3()) {
			// URLs of three characters or fewer are treated as missing; an empty URL is then
			// loaded so AQuery shows the fallback resource.
			if (!TextUtils.isEmpty(info.iurl) && info.iurl.length() > 3) {
				query.id(holder.iv_pic).image(info.iurl, true, true, 0, 0,
						no_pic, -1);
			} else {
				query.id(holder.iv_pic).image("", true, true, 0,
						R.drawable.trade_no_pic_1, no_pic, -1);

			}
		} else {
			// Outside isTmp3 the picture container is always made visible again, in case another
			// state hid it.
			holder.iv_pic_parent.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(info.iurl) && info.iurl.length() > 3) {
				query.id(holder.iv_pic).image(info.iurl, true, true, 0, 0,
						no_pic, -1);
			} else {
				query.id(holder.iv_pic).image("", true, true, 0,
						R.drawable.trade_no_pic_1, no_pic, -1);
			}
		}

		if (!TextUtils.isEmpty(info.tit)) {
			// Titles and descriptions are parsed as HTML, so tags in the text are rendered rather
			// than shown raw.
			holder.textView1.setText(Html.fromHtml(info.tit));
		} else {
			holder.textView1.setText("");
		}
		// The isTmp1 layout binds no description view, so it is skipped there.
		if(!TradeUrlConfig.isTmp1()){
			if (!TextUtils.isEmpty(info.desc)) {
				holder.textView2.setText(Html.fromHtml(info.desc));
			} else {
				holder.textView2.setText("");
			}
		}
		holder.id = info.id;
		return convertView;
	}

	/**
	 * Groups of three alternate sides: positions 0 to 2 are on the left, 3 to 5 on the right, 6 to
	 * 8 on the left again.
	 */
	public static boolean isLeft(int position) {
		return (position / 3) % 2 == 0 ? true : false;
	}

	/**
	 * 选择提示三角区域的样式
	 */
	public static void setCircle(int position, ViewHolder holder) {
		// The drawable depends on the place in the group (0, 1 or 2) and on the side; for example
		// position 4 gives the second right drawable.
		int mod = position % 3;
		switch (mod) {
		case 0:
			if (isLeft(position)) {
				holder.half_circle.setImageResource(R.drawable.trade_circle_l1);
			} else {
				holder.half_circle.setImageResource(R.drawable.trade_circle_r1);
			}
			break;
		case 1:
			if (isLeft(position)) {
				holder.half_circle.setImageResource(R.drawable.trade_circle_l2);
			} else {
				holder.half_circle.setImageResource(R.drawable.trade_circle_r2);
			}
			break;
		case 2:
			if (isLeft(position)) {
				holder.half_circle.setImageResource(R.drawable.trade_circle_l3);
			} else {
				holder.half_circle.setImageResource(R.drawable.trade_circle_r3);
			}
			break;
		default:
			break;

		}
	}
	/**
	 * 显示不显示
	 */
	public static void setVisiblity(int position, View convertView, ViewHolder holder) {
		// Shows one side's pointer, dividers, picture and text block and hides the other's; the
		// mod switch after it then overrides the dividers bound to the holder.
		if (convertView != null) {
			if (isLeft(position)) {
				convertView.findViewById(R.id.left_view).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.right_view).setVisibility(View.GONE);
				convertView.findViewById(R.id.news_divider_bottom)
						.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.news_divider_top).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.news_divider_bottom1)
						.setVisibility(View.GONE);
				convertView.findViewById(R.id.news_divider_top1).setVisibility(
						View.GONE);

				convertView.findViewById(R.id.iv_pic_parent).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.iv_pic_parent1).setVisibility(
						View.GONE);

				convertView.findViewById(R.id.left_tv).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.right_tv).setVisibility(
						View.GONE);

			} else {
				convertView.findViewById(R.id.left_view).setVisibility(View.GONE);
				convertView.findViewById(R.id.right_view).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.news_divider_bottom)
						.setVisibility(View.GONE);
				convertView.findViewById(R.id.news_divider_top).setVisibility(
						View.GONE);

				convertView.findViewById(R.id.news_divider_bottom1)
						.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.news_divider_top1).setVisibility(
						View.VISIBLE);

				convertView.findViewById(R.id.iv_pic_parent).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.iv_pic_parent1).setVisibility(
						View.VISIBLE);

				convertView.findViewById(R.id.left_tv).setVisibility(View.GONE);
				convertView.findViewById(R.id.right_tv).setVisibility(
						View.VISIBLE);

			}
			// The first row of a group shows only its bottom divider, the middle row none, and the
			// last row only its top divider.
			int mod = position % 3;
			switch (mod) {
			case 0:
				holder.divider_bottom.setVisibility(View.VISIBLE);
				holder.divider_top.setVisibility(View.GONE);
				break;
			case 1:
				holder.divider_bottom.setVisibility(View.GONE);
				holder.divider_top.setVisibility(View.GONE);
				break;
			case 2:
				holder.divider_bottom.setVisibility(View.GONE);
				holder.divider_top.setVisibility(View.VISIBLE);
				break;
			default:
				break;

			}
		}
	}

	/**
	 * 初始化视图
	 */
	public static void findView(int position, ViewHolder holder, View convertView){
		// Binds the holder to the left set of view ids or to the right set with suffix 1; the
		// choice is fixed for the life of the view, which is why view types separate the two
		// sides.
		if (isLeft(position)) {
			holder.textView1 = (TextView)convertView.findViewById(R.id.tv_news_title);
			holder.textView2 = (TextView)convertView.findViewById(R.id.tv_news_desc);
			holder.iv_pic_parent = convertView.findViewById(R.id.iv_pic_parent);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.half_circle = (ImageView) convertView.findViewById(R.id.left_view);
			holder.divider_bottom = (ImageView) convertView.findViewById(R.id.news_divider_bottom);
			holder.divider_top = (ImageView) convertView.findViewById(R.id.news_divider_top);
			holder.tv = (RelativeLayout) convertView.findViewById(R.id.left_tv);
		} else {
			holder.textView1 = (TextView) convertView.findViewById(R.id.tv_news_title1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.tv_news_desc1);
			holder.iv_pic_parent = convertView.findViewById(R.id.iv_pic_parent1);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic1);
			holder.half_circle = (ImageView) convertView.findViewById(R.id.right_view);
			holder.divider_bottom = (ImageView) convertView.findViewById(R.id.news_divider_bottom1);
			holder.divider_top = (ImageView) convertView.findViewById(R.id.news_divider_top1);
			holder.tv = (RelativeLayout) convertView.findViewById(R.id.right_tv);
		}
	}
	/**
	 * Gives each place in a group of three its own type per side, types 0 to 5; for example
	 * position 7 gives 7 % 3 = 1 and 7 / 3 = 2 (even), so type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		int mod = position % 3;
		if (position / 3 % 2 == 0) {
			switch (mod) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			}
		} else {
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
	 * Must cover the six types, 0 to 5, that getItemViewType returns.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

}
