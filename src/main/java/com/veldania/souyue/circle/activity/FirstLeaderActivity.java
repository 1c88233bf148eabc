/*
 * Shows a four-page first-run guide. Each page is a LeadFragment that carries an image resource
 * and a 1-based index in its arguments Bundle. A row of four dot images follows the selected page
 * through the pager's page-change callback. When the pager's end callback fires, the activity
 * opens SelectCircleActivity and closes itself.
 */
package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ui.CustomViewPager;
import com.veldania.souyue.ui.ViewPagerWithTips;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class FirstLeaderActivity extends BaseActivity {
	private CustomViewPager viewPager;
	private View rootView;
	private ImageView pointImg1, pointImg2, pointImg3, pointImg4;
	/**
	 * Dots are kept in page order because onPageSelected looks them up by pager position, so this
	 * list needs one entry per adapter page.
	 */
	List<ImageView> pointList = new ArrayList<ImageView>();

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.circle_activity_fristlead);
		
		// The "need_show" flag is set to true each time this activity is created, before any view
		// is bound.
		SYSharedPreferences.getInstance().putBoolean("need_show", true);

		viewPager = (CustomViewPager) findViewById(R.id.first_leader_viewpager);
		pointImg1 = (ImageView) findViewById(R.id.first_lead_point_img1);
		pointImg2 = (ImageView) findViewById(R.id.first_lead_point_img2);
		pointImg3 = (ImageView) findViewById(R.id.first_lead_point_img3);
		pointImg4 = (ImageView) findViewById(R.id.first_lead_point_img4);

		pointList.add(pointImg1);
		pointList.add(pointImg2);
		pointList.add(pointImg3);
		pointList.add(pointImg4);

		List<Fragment> list = new ArrayList<Fragment>();

		// The index is 1-based while pager positions start at 0; the fragment uses it only to
		// choose which caption layout to show.
		LeadFragment fragment1 = new LeadFragment(R.drawable.first_lead_1, 1);
		LeadFragment fragment2 = new LeadFragment(R.drawable.first_lead_2, 2);
		LeadFragment fragment3 = new LeadFragment(R.drawable.first_lead_3, 3);
		LeadFragment fragment4 = new LeadFragment(R.drawable.first_lead_4, 4);

		list.add(fragment1);
		list.add(fragment2);
		list.add(fragment3);
		list.add(fragment4);

		MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		// finish() removes the guide from the back stack, so Back from SelectCircleActivity does
		// not return here. The transition override comes after finish() so it applies to this
		// switch.
		viewPager.setOnEndListener(new ViewPagerWithTips.OnEndListener(){

			@Override
			public void onEndListener() {
				Intent intent = new Intent(FirstLeaderActivity.this , SelectCircleActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_enter
						, R.anim.activity_exit);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				for(ImageView point : pointList){
					point.setImageResource(R.drawable.first_lead_point);
				}
				pointList.get(position).setImageResource(R.drawable.first_lead_point_selected);
			}
		});
	};

	/**
	 * getItem returns the fragment instances built in onCreate rather than creating new ones.
	 */
	class MyAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		MyAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * The class is static and has a public no-arg constructor, so the framework can recreate it.
	 * Its settings travel in the arguments Bundle, which is kept across recreation.
	 */
	public static class LeadFragment extends Fragment {
		private int img;
		private int index;

		public LeadFragment() {
		}

		/**
		 * Values are stored only in the arguments Bundle. The fields are filled later, in
		 * onCreate.
		 */
		LeadFragment(int img, int index){
			Bundle args = new Bundle();
			args.putInt("index", index);
			args.putInt("img", img);
			setArguments(args);
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Reading the values here gives a recreated fragment the same image and index as the
			// original.
			this.index = getArguments().getInt("index");
			this.img= getArguments().getInt("img");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.first_lead_fragment_layout, container, false);
			ImageView imgView = (ImageView) view.findViewById(R.id.first_lead_fragment_img);
			LinearLayout tvLayout1 = (LinearLayout) view.findViewById(R.id.first_lead_tv_layout1);
			LinearLayout tvLayout2 = (LinearLayout) view.findViewById(R.id.first_lead_tv_layout2);
			LinearLayout tvLayout3 = (LinearLayout) view.findViewById(R.id.first_lead_tv_layout3);
			LinearLayout tvLayout4 = (LinearLayout) view.findViewById(R.id.first_lead_tv_layout4);
			// Only the caption layout that matches the index is made visible here; an index
			// outside 1 to 4 shows none. Page 3 also scales its image with CENTER_INSIDE, so the
			// whole image fits in the view without cropping.
			switch (index) {
			case 1:
				tvLayout1.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvLayout2.setVisibility(View.VISIBLE);
				break;
			case 3:
				tvLayout3.setVisibility(View.VISIBLE);
				imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				break;
			case 4:
				tvLayout4.setVisibility(View.VISIBLE);
				break;
			}
			imgView.setImageResource(img);
			return view;
		}

	}
}
