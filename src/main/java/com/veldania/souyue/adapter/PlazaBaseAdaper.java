package com.veldania.souyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoadingDataListener;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.PlazaBase;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PlazaBaseAdaper extends BaseAdapter {
	public boolean isLoading;
	public boolean isNetError;
	public List listData = new ArrayList();
	public boolean hasMore = false;
	protected int width, height, heightImg;
	private View waiting, getMore;
	private LoadingDataListener loadingDataListener;
	protected Context context;
	protected float dencity;
	protected LayoutInflater inflater;
	protected AQuery aq;

	public PlazaBaseAdaper(Context context) {
		aq = new AQuery(context);
		this.context = context;
		dencity = context.getResources().getDisplayMetrics().density;
		inflater = LayoutInflater.from(context);
		width = ViewGroup.LayoutParams.MATCH_PARENT;
		heightImg = (int) (100 * dencity);
		height = (int) (85 * dencity);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (listData != null) {
			count = listData.size();
			if (hasMore && count > 5) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return listData != null ? listData.get(position % listData.size())
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addAll(List list, boolean isClear) {
		if (list != null) {
			if (isClear)
				listData.clear();
			listData.addAll(list);
			notifyDataSetChanged();
		}
	}

	protected View getCurrentFooter(ViewGroup parent) {
		View footer;
		// 无网或者网络出错
		if (!Http.isNetworkAvailable() || isNetError) {
			if (getMore == null) {
				getMore = inflater.inflate(R.layout.get_more, null);
				getMore.setFocusableInTouchMode(false);
				TextView more = (TextView) getMore.findViewById(R.id.get_more);
				more.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (loadingDataListener != null) {
							isNetError = false;
							loadingDataListener.loadDataMore(listData.size(),
									"");
						}
						notifyDataSetChanged();
					}

				});
			}
			footer = getMore;
		} else {
			if (waiting == null) {
				waiting = inflater.inflate(R.layout.refresh_footer, null);
			}
			waiting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});
			waiting.setMinimumHeight((int) (50 * dencity));
			waiting.setBackgroundResource(R.drawable.list_view_item_selector);
			footer = waiting;
		}
		return footer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		if (position == listData.size() && hasMore) {
			if (loadingDataListener != null && !isNetError && !isLoading) {
				isLoading = true;
				loadingDataListener.loadDataMore(listData.size(), "");
			}
			result = getCurrentFooter(parent);
		} else {
			if (convertView == getMore || convertView == waiting)
				convertView = null;
			result = convertView = getView(position, convertView);

			Object obj = convertView.getTag();
			if (obj != null && obj instanceof BaseViewHolder) {
				BaseViewHolder holder = (BaseViewHolder) obj;
				Object o = getItem(position);
				if (o instanceof PlazaBase) {
					PlazaBase item = (PlazaBase) o;
					if (item.hasRead) {
						holder.title.setTextColor(0xff8d8d8d);
					} else {
						holder.title
								.setTextColor(createColorStateList(0xff282828,
										0xff7e7e7e, 0xff282828, 0xff282828));
					}
					if (!item.isTop) {
						holder.title.setText(item.title);
					} else {
						SpannableString string = new SpannableString("  "
								+ item.title);
						Drawable d = context.getResources().getDrawable(
								R.drawable.plaza_top_icon);
						d.setBounds(2, 0, (int) (2.1 / 1.1 * holder.title.getLineHeight()), holder.title.getLineHeight());
						ImageSpan span = new ImageSpan(d,
								ImageSpan.ALIGN_BASELINE);
						string.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						// 设置上下两行位置和图片相平
						holder.title.setLineSpacing(1.0f, 1.05f);
						holder.title.setText(string);
					}
				}
			}
		}
		return result;
	}

	public abstract View getView(int position, View convertView);

	protected ColorStateList createColorStateList(int normal, int pressed,
			int focused, int unable) {
		int[] colors = new int[] { pressed, focused, normal, focused, unable,
				normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	public void setLoadingDataListener(LoadingDataListener loadingDataListener) {
		this.loadingDataListener = loadingDataListener;
	}

	public boolean isLoadImg() {
		return SettingsManager.getInstance().isLoadImage();
	}

	protected void goWebSrc(String url) {
		Intent intent = new Intent(context, WebSrcViewActivity.class);
		intent.putExtra("source_url", url);
		context.startActivity(intent);
	}

	public class BaseViewHolder {
		public TextView title;
	}
}
