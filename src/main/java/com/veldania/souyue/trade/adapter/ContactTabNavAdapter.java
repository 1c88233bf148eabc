/*
 * Supplies the tabs of a category navigation bar from a list of NavigationBar entries and sizes a
 * tab's underline when it is selected. addNavs fills the list only while it is empty, and
 * clearNavs empties it and refreshes the views. As the tab indicator's selection listener,
 * onTabSelectedItem measures the selected tab's title text and widens the view below it to match.
 */
package com.veldania.souyue.trade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.ui.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类导航适配器
 * 
 */

@SuppressLint("ResourceAsColor")
public class ContactTabNavAdapter extends BaseAdapter implements
		TabPageIndicator.OnTabSelectedItemListener {

	/**
	 * Backing list for the tabs; it is created once and only ever filled or cleared in place.
	 */
	private List<NavigationBar> navs = new ArrayList<NavigationBar>();
	private Context mContext;

	public ContactTabNavAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Accepts new entries only when the list is empty, so a second call is ignored until clearNavs
	 * runs; it does not call notifyDataSetChanged itself.
	 */
	public void addNavs(List<NavigationBar> nav) {

		if (nav != null && navs.size() == 0) {
			navs.addAll(nav);
		}
	}

	public void clearNavs() {
		if (navs != null)
			navs.clear();
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return navs.size();
	}

	@Override
	public NavigationBar getItem(int position) {
		return navs.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trade_contact_nav_bar_item, null);
		}
		// Styling is reapplied on every bind so that recycled views look the same as new ones.
		convertView.findViewById(R.id.view_separate).setBackgroundResource(
				R.drawable.trade_home_top_item_bottom_bg_corp);
		TextView title = (TextView)convertView.findViewById(R.id.navi_title);
		title.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.company_nav_text_color));
		title.setBackgroundColor(MainApplication.getInstance().getResources().getColor(R.color.transparent));
		title.setText(navs.get(position).title());
		// The tag is the tab's title string, not a holder, so other code can pick out a tab by its
		// title.
		convertView.setTag(navs.get(position).title());
		return convertView;
	}

	
	/**
	 * Expects a FrameLayout whose first child is the title TextView and whose second is the
	 * indicator view below it.
	 */
	@Override
	public void onTabSelectedItem(View view, int selectIndex) {
		TextView v = (TextView) ((FrameLayout) view).getChildAt(0);
		View p = (View) ((FrameLayout) view).getChildAt(1);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) p
				.getLayoutParams();
		Rect bounds = new Rect();
		Paint textPaint = v.getPaint();
		String text = v.getText().toString();
		// Measures the drawn text with the TextView's own Paint, so font and size match what is
		// shown.
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int textWidth = bounds.width();
		// Empty text measures 0, and then the indicator keeps its current width; otherwise it is
		// the text width plus 20 pixels, for example 80 becomes 100.
		if (textWidth > 0) {
			flp.width = textWidth + 20;
			p.setLayoutParams(flp);
		}
	}
}
