/*
 * Shows reviews in three tabs (good, medium, bad) inside a ViewPager with a TabPageIndicator, and
 * each tab title carries a count loaded from the server. The send button opens CommentActivity for
 * a result through the host MainActivity. When onActivityResult arrives here with code 1, the
 * matching count is incremented and its title rebuilt. The pager is then refreshed, and
 * getItemPosition forces only the page of the returned type to be recreated. onResume scrolls to
 * the tab for the current type. Tab order differs from the numeric type values; TYPES maps each
 * position to its type.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.CommentCounter;
import com.veldania.souyue.ent.ui.viewpagerindicator.IconPagerAdapter;
import com.veldania.souyue.ent.ui.viewpagerindicator.TabPageIndicator;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;

public class CommentFragment extends Fragment {

	private TextView headTitle;

	private Button btn_comment;

	private View root;

	private MainActivity mContext;
	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	private TabPageIndicator indicator;

	public static final int MESSAGE_WHAT_DISMISS_PROGRESS_DIALOG = 0;

	/**
	 * These values match the type extra that CommentActivity returns after a successful post.
	 */
	public static final int COMMENT_GOODS = 1;
	public static final int COMMENT_BAD = 2;
	public static final int COMMENT_MEDIUM = 3;
	private CommentCounter counter;

	/**
	 * Type of the last posted review; it starts at 1, so the first resume stays on the good tab.
	 * getItemPosition also reads it.
	 */
	private int type = 1;
	private int currentItem = 0;

	/**
	 * Static tab titles, shared by every instance and rewritten in place when counts load or a
	 * review is posted.
	 */
	private static String[] CONTENT = new String[] { "好评(0)", "中评(0)", "差评(0)" };

	private static final int[] ICONS = new int[] { R.drawable.ent_comment_good, R.drawable.ent_comment_medium, R.drawable.ent_comment_bad };

	/**
	 * Position-to-type map: position 1 is medium (3) and position 2 is bad (2).
	 */
	private static final int[] TYPES = new int[] { COMMENT_GOODS, COMMENT_MEDIUM, COMMENT_BAD };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.ent_comment_list_tabs, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = (MainActivity) getActivity();
		mContext.setTheme(R.style.StyledIndicators);
		adapter = new CommentFragmentAdapter(this);
		pager = (ViewPager) root.findViewById(R.id.pager);
		// A limit of 3 keeps all three tab pages alive while the user swipes.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) root.findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		initHeadView();
		loadEntCommentCount();
	}

	private void initHeadView() {
		headTitle = (TextView) root.findViewById(R.id.main_head_title);
		headTitle.setText(R.string.comment_list);
		headTitle.setVisibility(View.VISIBLE);

		btn_comment = (Button) root.findViewById(R.id.btn_comment);
		btn_comment.setVisibility(View.VISIBLE);

		// 发表评论
		btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SouyueAPIManager.isLogin()) {
					SouyueAPIManager.goLogin(mContext, true);
				} else {
					Intent i = new Intent(mContext, CommentActivity.class);
					mContext.startActivityForResult(i, 1);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 发表评论
		if (resultCode == 1) {
			// A result that arrives before the counts have loaded (counter still null) is ignored.
			if (counter != null) {
				if (data != null) {
					// A missing extra gives 0, which changes no count, but the indicator and
					// adapter are still notified.
					type = data.getIntExtra("type", 0);
					if (type == 1) {
						counter.setGood_com_num(counter.getGood_com_num() + 1);
						CONTENT[0] = "好评(" + counter.getGood_com_num() + ")";
					} else if (type == 3) {
						counter.setNormal_com_num(counter.getNormal_com_num() + 1);
						CONTENT[1] = "中评(" + counter.getNormal_com_num() + ")";
					} else if (type == 2) {
						counter.setPoor_com_num(counter.getPoor_com_num() + 1);
						CONTENT[2] = "差评(" + counter.getPoor_com_num() + ")";
					}

					indicator.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setCurrentItem(type);
	}

	private void loadEntCommentCount() {
		HttpHelper.getEntCommentCount(new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {

				// Builds the counter from the response and writes all three titles.
				counter = JSONObject.toJavaObject(response, CommentCounter.class);
				CONTENT[0] = "好评(" + counter.getGood_com_num() + ")";
				CONTENT[1] = "中评(" + counter.getNormal_com_num() + ")";
				CONTENT[2] = "差评(" + counter.getPoor_com_num() + ")";
				indicator.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the titles keep their current text, "(0)" at first.
				System.out.println(content);
			}

		});
	}

	class CommentFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public CommentFragmentAdapter(Fragment f) {
			super(f.getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a new list page for the position's type; position 0 gives COMMENT_GOODS.
			return new CommentListFragment(TYPES[position], 0);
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

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

		/**
		 * Returns POSITION_NONE for the page whose type equals the last posted type, so
		 * notifyDataSetChanged rebuilds only that page; every other page keeps the default answer.
		 */
		@Override
		public int getItemPosition(Object object) {
			CommentListFragment fragment = (CommentListFragment) object;
			if (fragment != null) {
				final int type = fragment.getType();
				if (type == CommentFragment.this.type) {
					return POSITION_NONE;
				}
			}
			return super.getItemPosition(object);
		}

	}

	/**
	 * Maps a type to its tab and returns early if that tab is already current; for example, type 3
	 * with currentItem 0 sets currentItem to 1. An unknown type leaves currentItem unchanged but
	 * still posts the scroll.
	 */
	private void setCurrentItem(int type) {
		if (type == COMMENT_GOODS && currentItem == 0) {
			return;
		} else if (type == COMMENT_MEDIUM && currentItem == 1) {
			return;
		} else if (type == COMMENT_BAD && currentItem == 2) {
			return;
		}

		if (type == COMMENT_GOODS) {
			currentItem = 0;
		} else if (type == COMMENT_MEDIUM) {
			currentItem = 1;
		} else if (type == COMMENT_BAD) {
			currentItem = 2;
		}

		// Posted to the pager's queue, so the scroll runs after the current lifecycle call
		// returns.
		pager.post(new Runnable() {
			@Override
			public void run() {
				pager.setCurrentItem(currentItem, true);
			}
		});
	}

	/**
	 * Sets the type whose tab onResume will select.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
