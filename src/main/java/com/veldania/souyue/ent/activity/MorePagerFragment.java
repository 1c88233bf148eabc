/*
 * Loads a menu list from the server and shows it in a ViewPager, PRE_PAGE_MENU_SIZE items per
 * page, with a circle indicator. onActivityCreated wires up the pager, adapter, indicator and back
 * button, then requests the menus. On success the menus field is replaced and both the adapter and
 * the indicator are notified; on failure a no-data view is shown. The adapter reads menus each
 * time it counts pages or builds one, so pages follow the latest list.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.model.Menu;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.ui.viewpagerindicator.CirclePageIndicator;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单ViewPager分页列表
 */
public class MorePagerFragment extends BaseFragment {
	private View noData;
	private List<Menu> menus;
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private CirclePageIndicator indicator;

	/**
	 * Page size used by both getCount and getItem when slicing menus.
	 */
	public static final int PRE_PAGE_MENU_SIZE = 12;// 每页显示的菜单数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater
				.inflate(R.layout.ent_more_pager_fragment, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mContext = getActivity();
		menus = new ArrayList<Menu>();

		adapter = new MoreMenusFragmentAdapter(this);
		pager = (ViewPager) root.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		noData = root.findViewById(R.id.ll_no_data);

		indicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Density turns the 5 dp indicator radius into pixels.
		final float density = getResources().getDisplayMetrics().density;
		// Colors are ARGB: a fully transparent background and opaque page and fill colors.
		indicator.setBackgroundColor(0x00000000);
		indicator.setRadius(5 * density);
		indicator.setPageColor(0xff727272);
		indicator.setFillColor(0xff87d1e3);

		btnGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});

		loadMenuData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final FragmentActivity cxt = mContext;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// For request code 2 with an OK result, the card screen opens only if the user is now
			// logged in; the title stays empty if no menu has the clubCard action.
			case 2:
				if (SouyueAPIManager.isLogin()) {
					String title = "";
					for (Menu menu : menus) {
						if ("clubCard".equals(menu.getAction())) {
							title = menu.getName();
							break;
						}
					}
					UIHelper.showCard(mContext, Card.CardColor.DEFAULT, title);
				}
				break;
			}
		}
	}

	@Override
	protected void progressCallBack() {
		loadMenuData();
	}

	/**
	 * 加载更多菜单
	 */
	private void loadMenuData() {
		HttpHelper.getMoreMenus(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				// A new list object replaces the old one; the adapter reads the field on each
				// call, so it sees the new list once notified.
				menus = JSONArray.parseArray(response.toJSONString(),
						Menu.class);

				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
				noData.setVisibility(View.GONE);
				progress.goneLoading();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progress.goneLoading();
				noData.setVisibility(View.VISIBLE);
				super.onFailure(error, content);
			}
		});
	}

	class MoreMenusFragmentAdapter extends FragmentPagerAdapter {

		public MoreMenusFragmentAdapter(Fragment fragment) {
			super(fragment.getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int page) {
			final int size = menus.size();
			// For example, 30 menus on page 2 give start 24 and end 36, which is clamped to 30, so
			// that page holds 6 items as a subList view of menus.
			final int startIndex = page * PRE_PAGE_MENU_SIZE;
			int endIndex = startIndex + PRE_PAGE_MENU_SIZE;
			if (endIndex > size) {
				endIndex = size;
			}
			return new MoreFragment(menus.subList(startIndex, endIndex));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			// Rounds the page count up: 30 menus give 2 full pages plus a remainder of 6, so 3
			// pages; an empty list gives 0 pages.
			int size = menus.size();
			int count = size / PRE_PAGE_MENU_SIZE;
			if (size % PRE_PAGE_MENU_SIZE != 0) {
				count++;
			}
			return count;
		}
	}
}
