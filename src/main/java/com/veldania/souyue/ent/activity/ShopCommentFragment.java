/*
 * Shows a shop's reviews in three swipeable tabs (good, medium, bad), each titled with its count
 * and backed by a ShopCommentListFragment of the matching type. onActivityCreated reads the city
 * and SearchShop from the host activity's intent, fills the tab titles and wires the pager to the
 * tab indicator. The header button opens CommentActivity after a login check. When that activity
 * returns, onActivityResult bumps the matching count, moves to that tab and makes the adapter
 * rebuild it. The type field links these steps, and onResume reuses it to pick the tab.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.ui.viewpagerindicator.IconPagerAdapter;
import com.veldania.souyue.ent.ui.viewpagerindicator.TabPageIndicator;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;

public class ShopCommentFragment extends Fragment {

	private TabPageIndicator indicator;
	private FragmentActivity mContext;
	/**
	 * Tab titles, indexed by tab position. The array is static, so counts written here stay for
	 * any later instance until overwritten.
	 */
	private static String[] CONTENT = new String[] { "好评(0)", "中评(0)", "差评(0)" };
	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	private String city;
	private SearchShop shop;
	private int currentItem;
	private TextView headTitle;
	private Button btn_comment;
	private static final int[] ICONS = new int[] {
		R.drawable.ent_comment_good,
		R.drawable.ent_comment_medium,
		R.drawable.ent_comment_bad 
	};

	/**
	 * Comment type code for each tab position: position 0 is good (1), position 1 is medium (3),
	 * position 2 is bad (2). So codes and positions differ for medium and bad.
	 */
	private static final int[] TYPES = new int[] {
		1,
		3,
		2
	};
	private View root;
	
	/**
	 * Type code of the tab to show. It starts as good, is replaced by a returned comment's type,
	 * and drives setCurrentItem and getItemPosition.
	 */
	private int type;
	public static final int COMMENT_GOODS 	 = 1;
	public static final int COMMENT_BAD 	 = 2;
	public static final int COMMENT_MEDIUM	 = 3;
	

	public ShopCommentFragment() {
		type = TYPES[0];
		currentItem = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.ent_comment_list_tabs, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Applies the indicator theme before the tabs are built and styled.
		mContext.setTheme(R.style.StyledIndicators);
		Intent intent = mContext.getIntent();
		city = intent.getStringExtra("city");
		// The intent must carry a SearchShop under "SearchShop", because its counts are read right
		// away.
		shop = (SearchShop) intent.getSerializableExtra("SearchShop");
		CONTENT[0] = "好评("+shop.getGoodCmt()+")";
		CONTENT[1] = "中评("+shop.getMidCmt()+")";
		CONTENT[2] = "差评("+shop.getBadCmt()+")";
		adapter = new CommentFragmentAdapter(this);

		pager = (ViewPager) root.findViewById(R.id.pager);
		// A limit of 3 covers all three tabs, so none of the list pages is destroyed while
		// swiping.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) root.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		initHeadView();
	}

	private void initHeadView() {
		headTitle = (TextView) root.findViewById(R.id.main_head_title);
		headTitle.setText(R.string.comment_list);
		headTitle.setVisibility(View.VISIBLE);
		btn_comment = (Button) root.findViewById(R.id.btn_comment);
		btn_comment.setVisibility(View.VISIBLE);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!SouyueAPIManager.isLogin()){
					SouyueAPIManager.goLogin(mContext,true);
					return ;
				}
				Intent intent = new Intent(mContext, CommentActivity.class);
				intent.putExtra("type", COMMENT_GOODS);
				intent.putExtra("city", city);
				intent.putExtra("sid", shop.getSid());
				// Starts with request code 1 through the activity, not through this fragment.
				mContext.startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 counts as a posted comment; other results leave counts and tabs as
		// they are.
		if(resultCode == 1)
		{
			// Missing "type" gives 0, which matches no branch. In that case no count changes and
			// the pager stays on its current tab.
			type = data.getIntExtra("type", 0);
			if(type == COMMENT_GOODS)
			{
				shop.setGoodCmt(shop.getGoodCmt()+1);
				CONTENT[0] = "好评("+shop.getGoodCmt()+")";
			}
			else if(type == COMMENT_MEDIUM)
			{
				shop.setMidCmt(shop.getMidCmt()+1);
				CONTENT[1] = "中评("+shop.getMidCmt()+")";
			}
			else if(type == COMMENT_BAD)
			{
				shop.setBadCmt(shop.getBadCmt()+1);
				CONTENT[2] = "差评("+shop.getBadCmt()+")";
			}
			setCurrentItem(type);
			indicator.notifyDataSetChanged();
			// After the count update, getItemPosition returns POSITION_NONE for the page of this
			// type, so that list is rebuilt.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setCurrentItem(type);
	}
	
	/**
	 * If the pager already shows the tab for the type, nothing happens. Otherwise the type maps to
	 * its position and the pager scrolls there smoothly after 500 ms. For example, type 2 (bad)
	 * while on tab 0 sets currentItem to 2.
	 */
	private void setCurrentItem(int type) {
		currentItem = pager.getCurrentItem();
		if ((type == COMMENT_GOODS && currentItem == 0)
				|| (type == COMMENT_MEDIUM && currentItem == 1)
				|| (type == COMMENT_BAD && currentItem == 2)) {
			return;
		} else {
			if (type == COMMENT_GOODS) {
				currentItem = 0;
			} else if (type == COMMENT_MEDIUM) {
				currentItem = 1;
			} else if (type == COMMENT_BAD) {
				currentItem = 2;
			}
			Runnable runnable = new Runnable() {
				public void run() {
					pager.setCurrentItem(currentItem, true);
				}
			};
			pager.postDelayed(runnable, 500);
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	class CommentFragmentAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public CommentFragmentAdapter(Fragment fragment) {
			super(fragment.getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// Position maps through TYPES, so position 1 creates the medium (3) list.
			return new ShopCommentListFragment(TYPES[position]);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the three titles.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		/**
		 * Only the fragment whose type equals the current type is dropped and recreated. Other
		 * pages keep the default position.
		 */
		@Override
		public int getItemPosition(Object object) {
			ShopCommentListFragment fragment = (ShopCommentListFragment)object;
			if(fragment != null)
			{
				int fragmentType = fragment.getType();
				if(fragmentType == type)
				{
					return POSITION_NONE;
				}
			}
			return super.getItemPosition(object);
		}
	}
}
