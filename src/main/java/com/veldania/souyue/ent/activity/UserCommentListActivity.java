/*
 * Activity listing the user's own comments in three tabs (good, medium, bad), each a
 * CommentListFragment built from its type code. onCreate sets up an image fetcher with an "entimg"
 * cache, the pager, the tab indicator and a back button. It then requests the user's comment
 * counts and writes them into the tab titles when the response arrives.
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

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.ui.viewpagerindicator.IconPagerAdapter;
import com.veldania.souyue.ent.ui.viewpagerindicator.TabPageIndicator;

public class UserCommentListActivity extends BaseFragmentActivity {

	private TabPageIndicator indicator;
	/**
	 * Static tab titles, so counts from an earlier visit show until the new response replaces
	 * them.
	 */
	private static String[] CONTENT = new String[] { "好评(0)", "中评(0)", "差评(0)" };
	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	private TextView headTitle;
	private ImageButton btnGoBack;
	private ImageFetcher mImageFetcher;
	private static final int[] ICONS = new int[] {
		R.drawable.ent_comment_good,
		R.drawable.ent_comment_medium,
		R.drawable.ent_comment_bad 
	};

	/**
	 * Tab position to type code: good 1, medium 3, bad 2.
	 */
	private static final int[] TYPES = new int[] {
		1,
		3,
		2
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_user_comment_list_tabs);
		
		// The fetcher is made before the adapter, so it already exists when pages are created and
		// call getmImageFetcher.
		mImageFetcher = new ImageFetcher(this, 100);
		mImageFetcher.addImageCache(this, "entimg");
		
		adapter = new CommentFragmentAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps all three tabs alive at once.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		initHeadView();
		
		// Runs after the indicator exists, because the success callback refreshes it.
		loadEntCommentCount();
	}

	private void initHeadView() {
		headTitle = (TextView) findViewById(R.id.activity_bar_title);
		headTitle.setText(R.string.my_ent_comment);
		headTitle.setVisibility(View.VISIBLE);
		
		btnGoBack = (ImageButton) findViewById(R.id.goBack);
		btnGoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnGoBack.setVisibility(View.VISIBLE);
	}
	
	private void loadEntCommentCount() {
		HttpHelper.getUserCommentCount(
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						if(null != response)
						{
							// With fastjson, getIntValue gives 0 for a missing key, so an absent
							// count shows as 0.
							CONTENT[0] = "好评("+response.getIntValue("goodCount")+")";
							CONTENT[1] = "中评("+response.getIntValue("normalCount")+")";
							CONTENT[2] = "差评("+response.getIntValue("badCount")+")";
							// Only the indicator is refreshed. It rereads titles through
							// getPageTitle, which reads CONTENT, while the list pages stay as they
							// are.
							indicator.notifyDataSetChanged();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						System.out.println(content);
					}
				});
	}

	public ImageFetcher getmImageFetcher() {
		return mImageFetcher;
	}

	class CommentFragmentAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public CommentFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its type from TYPES and a fixed second argument of 1.
			return new CommentListFragment(TYPES[position], 1);
		}

		@Override
		public CharSequence getPageTitle(int position) {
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
	}
}
