/*
 * Shows the user's coupons in two swipeable tabs, unused and used, each a CouponListFragment built
 * for its tab position. onCreate binds the views, gives the pager its adapter and only then binds
 * the tab indicator to the pager.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.ui.viewpagerindicator.TabPageIndicator;

/**
 * 我的优惠劵
 */
public class MyCouponActivity extends BaseFragmentActivity {

	/**
	 * Tab titles. Their count sets the number of pages, and each index is the position passed to
	 * CouponListFragment.newInstance.
	 */
	private static String[] CONTENT = new String[] { "未使用", "已使用" };
	private TextView title;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private CouponFragmentAdapter adapter ;
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_coupon_list_tabs);
		initView();

		adapter = new CouponFragmentAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	public void initView() {

		pager = (ViewPager) findViewById(R.id.coupon_pager);
		indicator = (TabPageIndicator) findViewById(R.id.coupon_indicator);
		title = (TextView) findViewById(R.id.activity_bar_title);
		title.setText(R.string.my_ent_coupon);
		btn_back = (ImageButton) findViewById(R.id.goBack);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	class CouponFragmentAdapter extends FragmentPagerAdapter {
		public CouponFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Position 0 is the unused tab and 1 the used one. FragmentPagerAdapter calls this
			// only when it has no fragment for that position yet.
			return CouponListFragment.newInstance(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the two titles.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
