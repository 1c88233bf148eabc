/*
 * Hosts a row of tabs over a paged view, each page being an SRPFragment chosen by a navigation
 * category. initData reads the fragment arguments and requests the navigation list.
 * getInterestGroupItemsSuccess, called with the resulting SearchResult, builds the tabs and pages:
 * it may insert a home tab first, maps an md5 to the start page, and creates one fragment per
 * entry. Selecting a page triggers a one-time data load for most page types and allows the host
 * activity's side menu to slide out only on page 0.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.InnerTabPageIndicator;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.adapter.MultipleFragmentAdapter;
import com.veldania.souyue.circle.fragment.EssencePostFragment;
import com.veldania.souyue.fragment.BlogFragment;
import com.veldania.souyue.fragment.ChatRoomFragment;
import com.veldania.souyue.fragment.CommonFragment;
import com.veldania.souyue.fragment.ForumFragment;
import com.veldania.souyue.fragment.IndexFragment;
import com.veldania.souyue.fragment.KunlunJueFragment;
import com.veldania.souyue.fragment.LongTengFragment;
import com.veldania.souyue.fragment.MySharesFragment;
import com.veldania.souyue.fragment.PhotoSearchFragment;
import com.veldania.souyue.fragment.QAFragment;
import com.veldania.souyue.fragment.RecommendFragment;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.fragment.SRPSelfCreateFragment;
import com.veldania.souyue.fragment.WebpageFragment;
import com.veldania.souyue.fragment.WeiboFragment;
import com.veldania.souyue.fragment.XiaoDanganFragment;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.adapter.WarmComponion_NavigationAdapter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.AdvertiseHelper;
import com.veldania.souyue.ui.CustomViewPager;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.utils.LocalBroadCastHelper;
import com.veldania.souyue.utils.SYInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 暖管脚
 */
public class WarmComponionFragment extends Fragment implements TabPageIndicator.OnTabReselectedListener {

	/**
	 * Argument keys; initData reads TYPE, URL, INTERESTID, SRPID, POSITION, REMOVEHOMEPAGE and MD5
	 * from getArguments().
	 */
	public static final String INTEREST = "interest";
	public static final String INTERESTID = "interest_id";
	public static final String KEYWORD = "keyword";
	public static final String MD5 = "md5";
	public static final String POSITION = "pos";
	public static final String REMOVEHOMEPAGE = "removehomepage";
	public static final String SRP = "srp";
	public static final String SRPID = "srpid";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String URL = "url";
	
	public CustomViewPager innerViewPager;
	private MultipleFragmentAdapter adapter;
	private InnerTabPageIndicator innerTabPageIndicator;
	private WarmComponion_NavigationAdapter navAdapter;
	/**
	 * Pages in tab order, one per navs entry, rebuilt from scratch on each navigation result and
	 * handed to adapter.
	 */
	private ArrayList<SRPFragment> srpFragments = new ArrayList<SRPFragment>();

	private String keyword, srpid;
	private String genre;
	private String url;
	private long interest_id;
	/**
	 * Starting page index: first taken from the arguments, then replaced by setMD5ToPos if an md5
	 * matches a tab.
	 */
	private int pos;
	/**
	 * When true, addHomePage inserts no home tab, so every tab index matches the server's nav
	 * list.
	 */
	private Boolean remove = false;
	private Context mContext;
	private View view;

	private String md5;
	/**
	 * Marker category of the injected home tab; getFragment matches it to choose a home page
	 * fragment.
	 */
	private final String mIndexCategory = "trade_homepage";
	private final String mIndexTitle = "首页";
	private AdvertiseHelper mAdvertiseHelper;
	private AQuery mAquery;
	private Http http;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are inflated and wired here, while the request and adapter set-up wait for
		// onViewCreated.
		mContext = inflater.getContext();
		mAquery = new AQuery(getActivity());
		http = new Http(this);
		view = View.inflate(getActivity(), R.layout.trade_warmcomponion_layout,
				null);
		initUI(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after initUI has found innerViewPager and innerTabPageIndicator, which the
		// navigation callback later fills.
		initData();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The advert list is requested only under the same config check that getFragment uses to
		// choose HomeHtmlFragment.
		if (TradeUrlConfig.isHomeSuperA())
			mAdvertiseHelper.adList();
	}

	
	private void initUI(View view) {
		// viewpager滚动
		innerViewPager = (CustomViewPager) view.findViewById(R.id.trade_innerViewpager);
		innerTabPageIndicator = (InnerTabPageIndicator) view.findViewById(R.id.trade_innerTabPageIndicator);
		innerTabPageIndicator.setBackgroundResource(R.drawable.trade_all_nav_bg);
		innerTabPageIndicator.setInnerIndicatorStyle(true);
		initSlidingMenuTouchMode();
		// Each page change may start that page's first load and updates whether the side menu can
		// be dragged out.
		innerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				isLoadData();
				setSlidingMenuTouchMode(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Any change of scroll state, including the start of a drag, hides the soft
				// keyboard.
				new SYInputMethodManager(getActivity()).hideSoftInput();
			}
		});
		// Binds the included advertisement view; onActivityCreated later asks this helper for the
		// ad list.
		mAdvertiseHelper = new AdvertiseHelper(mContext, mAquery, view.findViewById(R.id.include_trade_advertisement));
	}


	// 触摸模式: 1 全屏可滑出侧边菜单, 2 禁止滑出
	private void initSlidingMenuTouchMode() {
		// The activity is cast to NewHomeActivity without a check; the touch mode is set only when
		// it has a menu.
		if (((NewHomeActivity) getActivity()).menu != null) {
			((NewHomeActivity) getActivity()).menu
					.setTouchModeAbove(1);
		}
	}

	/**
	 * 仅在首页允许滑出侧边菜单
	 * 
	 * @param index
	 *            viewpager滚动至的分类角标
	 */
	private void setSlidingMenuTouchMode(int index) {
		if (((NewHomeActivity) getActivity()).menu == null) {
			return;
		}
		// Page 0 gets mode 1 and any other index gets mode 2; with the home tab present, page 0 is
		// the home page.
		if (index == 0) {
			((NewHomeActivity) getActivity()).menu
					.setTouchModeAbove(1);
		} else {
			((NewHomeActivity) getActivity()).menu.setTouchModeAbove(2);
		}
	}

	// 获取当前对应的fragment
	public SRPFragment getCurrentFragment() {
		// Returns null if anything throws, for example when adapter has not been created yet or
		// the index has no fragment.
		SRPFragment fragment = null;
		try {
			final int index = innerViewPager.getCurrentItem();
			fragment = (SRPFragment) adapter.getItem(index);
		} catch (Exception e) {
		}
		return fragment;
	}

	public List<NavigationBar> navs;

	private void initData() {
		navs = new ArrayList<NavigationBar>();
		genre = getArguments().getString(TYPE);
		url = getArguments().getString(URL);
		interest_id = getArguments().getLong(INTERESTID);
		srpid = getArguments().getString(SRPID);
		pos = getArguments().getInt(POSITION);
		remove = getArguments().getBoolean(REMOVEHOMEPAGE);
		md5 = getArguments().getString(MD5);
		// Starts the navigation request; the tabs and pages are built in initNavbar once
		// getInterestGroupItemsSuccess receives the result.
		http.getInterestGroupItems(url);
		// Created with the child fragment manager, so the page fragments are children of this
		// fragment; onActivityResult reads them there.
		adapter = new MultipleFragmentAdapter(getChildFragmentManager());
	}
	/**
	 * 感兴趣的暖管脚
	 * @param searchResult 请求返回的导航数据
	 */
	public void getInterestGroupItemsSuccess(SearchResult searchResult, AjaxStatus as){
		// Asks for the loading indicator to be hidden before the tabs and pages are built.
		LocalBroadCastHelper.sendGoneLoading(getActivity());
		initNavbar(searchResult);
	}

	private void initNavbar(SearchResult searchResult) {
		// keyword and srpid from the result replace the argument values, and getFragment passes
		// them on to each page.
		keyword = searchResult.keyword();
		srpid = searchResult.srpId();
		navs = searchResult.nav();
		// A null nav list leaves the tabs and pages as they were.
		if (navs != null) {
			// 初始化导航栏
			navAdapter = new WarmComponion_NavigationAdapter(getActivity());
			// Order matters: the home tab goes in first so setMD5ToPos counts it. Example: three
			// server tabs with the md5 on index 1 give pos 2 when the home tab is added.
			addHomePage();
			setMD5ToPos();
			navAdapter.addNavs(navs);
			innerTabPageIndicator.setViewAdapter(navAdapter);
			// Cleared so that a repeated result replaces the pages instead of adding to them.
			srpFragments.clear();
			for (int i = 0; i < navs.size(); i++) {
				SRPFragment fragments = getFragment(navs.get(i));
				srpFragments.add(fragments);
			}
			// 初始化内页的viewpager的fragment
			if (srpFragments.size() > 0) {
				adapter.setFragments(srpFragments);
				innerViewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				innerViewPager.setCurrentItem(pos);
				// Loads the starting page directly instead of relying on onPageSelected being
				// called for it.
				isLoadData();
			}

		}
	}

	private void setMD5ToPos() {
		if (md5 != null)
			for (int i = 0; i < navs.size(); i++) {
				if (md5.equalsIgnoreCase(navs.get(i).md5())) {
					pos = i;
				}
			}
	}

	private void addHomePage() {
		if (!remove) {
			NavigationBar bar = new NavigationBar();
			bar.title_$eq(mIndexTitle);
			bar.category_$eq(mIndexCategory);
			// Inserting at 0 shifts every server tab one place to the right.
			navs.add(0, bar);
		}
	}

	/**
	 * 获取fragment
	 * 
	 * @param nav
	 * @return fragment
	 */
	private	SRPFragment getFragment(NavigationBar nav) {
		SRPFragment fragment;
		// A null entry still gets a CommonFragment, built with the null nav and given genre,
		// keyword and srpid.
		if (nav == null) {
			CommonFragment commonFragment = new CommonFragment(getActivity(),
					nav);
			fragment = commonFragment;
			commonFragment.setType(genre);
			commonFragment.setKeyWord(keyword);
			commonFragment.setSrpid(srpid);
		} else {
			String category = nav.category();
			// The home tab's page depends on the first matching TradeUrlConfig flag. If none is
			// set, control falls through the chain below, and since no branch there matches this
			// category, it ends up as a CommonFragment.
			if (mIndexCategory.equals(category)) {
				if (TradeUrlConfig.isHomeGrid()) {
					return (new TradeHomeFragment());
				}else if (TradeUrlConfig.isHomeWarm()) {
					return (new WarmComponionHomeFragment());
				} else if (TradeUrlConfig.isHomeCar()) {
					return (new TradeCarHomeFragment());
				} else if (TradeUrlConfig.isHomeSuperA()) {
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					// The screen width in pixels is appended to INDEX_HTML_URL, e.g. a
					// 1080-pixel-wide display adds "1080" to the end of the URL.
					NavigationBar BAR_TOTAL = new NavigationBar(mIndexTitle, TradeUrlConfig.INDEX_HTML_URL+dm.widthPixels);
					HomeHtmlFragment homeHtmlFragment = new HomeHtmlFragment(getActivity(), BAR_TOTAL);
					return homeHtmlFragment;
				}
			}
			// Each category string is compared exactly and the first equal one picks the fragment
			// type; most branches then pass on genre, keyword and srpid.
			if ("百科".equals(category)) {
				XiaoDanganFragment xiaoDanganFragment = new XiaoDanganFragment(
						getActivity(), nav);
				fragment = xiaoDanganFragment;
			} else if ("有问必答".equals(category)) {
				QAFragment qaFragment = new QAFragment(getActivity(), nav);
				fragment = qaFragment;
				qaFragment.setType(genre);
				qaFragment.setKeyWord(keyword);
				qaFragment.setSrpid(srpid);
			} else if ("微博搜索".equals(category)) {
				WeiboFragment weiboFragment = new WeiboFragment(getActivity(),
						nav);
				fragment = weiboFragment;
				weiboFragment.setType(genre);
				weiboFragment.setKeyWord(keyword);
				weiboFragment.setSrpid(srpid);
			} else if ("博客搜索".equals(category)) {
				BlogFragment blogFragment = new BlogFragment(getActivity(), nav);
				fragment = blogFragment;
				blogFragment.setType(genre);
				blogFragment.setKeyWord(keyword);
				blogFragment.setSrpid(srpid);
			} else if ("论坛搜索".equals(category)) {
				ForumFragment forumFragment = new ForumFragment(getActivity(),
						nav);
				fragment = forumFragment;
				forumFragment.setType(genre);
				forumFragment.setKeyWord(keyword);
				forumFragment.setSrpid(srpid);
			} else if ("精华区".equals(category)) {
				RecommendFragment recommendFragment = new RecommendFragment(
						getActivity(), nav);
				fragment = recommendFragment;
				recommendFragment.setType(genre);
				recommendFragment.setKeyWord(keyword);
				recommendFragment.setSrpid(srpid);
			} else if ("推荐企业".equals(category)) {
				LongTengFragment longTengFragment = new LongTengFragment(
						getActivity(), nav);
				fragment = longTengFragment;
				longTengFragment.setType(genre);
				longTengFragment.setKeyWord(keyword);
				longTengFragment.setSrpid(srpid);
			} else if ("图片搜索".equals(category)) {
				PhotoSearchFragment photoSearchFragment = new PhotoSearchFragment(
						getActivity(), nav);
				fragment = photoSearchFragment;
			} else if ("原创".equals(category)) {
				MySharesFragment mySharesFragment = new MySharesFragment(
						getActivity(), nav);
				fragment = mySharesFragment;
				mySharesFragment.setType(genre);
				mySharesFragment.setKeyWord(keyword);
				mySharesFragment.setSrpid(srpid);
			} else if ("web".equals(category)) {
				KunlunJueFragment kunFragment = new KunlunJueFragment(
						getActivity(), nav);
				fragment = kunFragment;
				kunFragment.setType(genre);
				kunFragment.setKeyWord(keyword);
				kunFragment.setSrpid(srpid);
			} else if ("网页订阅".equals(category)) {
				WebpageFragment wpFragment = new WebpageFragment(getActivity(),
						nav);
				fragment = wpFragment;
				wpFragment.setType(genre);
				wpFragment.setKeyWord(keyword);
				wpFragment.setSrpid(srpid);
			} else if ("聊天室".equals(category)) {
				// The chat room is built from a SearchResultItem carrying keyword, srpid and the
				// tab's url, not from the tab itself.
				SearchResultItem item = new SearchResultItem();
				item.keyword_$eq(keyword);
				item.srpId_$eq(srpid);
				item.url_$eq(nav.url());
				ChatRoomFragment chatRoomFragment = new ChatRoomFragment(item);
				fragment = chatRoomFragment;
				chatRoomFragment.setType(genre);
				chatRoomFragment.setKeyWord(keyword);
				chatRoomFragment.setSrpid(srpid);
			} else if ("兴趣圈精华区".equals(category)) {
				// This page gets only interest_id in its arguments, from the INTERESTID argument.
				EssencePostFragment essencePostFragment = new EssencePostFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("interest_id", interest_id);
				essencePostFragment.setArguments(bundle);
				fragment = essencePostFragment;
			} else if ("网友原创".equals(category)) {
				SRPSelfCreateFragment srpSelfCreateFragment = new SRPSelfCreateFragment(
						getActivity(), nav,
						true);
				srpSelfCreateFragment.setKeyWord(keyword);
				srpSelfCreateFragment.setSrpid(srpid);
				fragment = srpSelfCreateFragment;
			}else if("homepage".equals(category)){
				// IndexFragment is configured through arguments only: srpId, keyword and isSearch
				// set to true.
				IndexFragment indexFragment = new IndexFragment();
				Bundle bundle = new Bundle();
				bundle.putString("srpId", srpid);
				bundle.putString("keyword", keyword);
				bundle.putBoolean("isSearch", true);
				indexFragment.setArguments(bundle);
				fragment = indexFragment;
			}else {
				// Any other category, including an unmatched home marker, becomes a
				// CommonFragment.
				CommonFragment commonFragment = new CommonFragment(
						getActivity(), nav);
				fragment = commonFragment;
				commonFragment.setType(genre);
				commonFragment.setKeyWord(keyword);
				commonFragment.setSrpid(srpid);
			}

		}
		return fragment;
	}

	@Override
	public void onTabReselected(int position) {
		// Tapping the tab that is already selected moves the pager to its own position.
		innerViewPager.setCurrentItem(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 首次点击加载数据,在viewpager滚动的时候出发并且循环
	private void isLoadData() {
		SRPFragment mSRPFragment = getCurrentFragment();
		// A page that already has data is not loaded again, so each page loads at most once from
		// here.
		if (mSRPFragment.hasDatas)
			return;
		// MySharesFragment, ChatRoomFragment, WarmComponionHomeFragment, TradeHomeFragment and
		// TradeCarHomeFragment are never sent loadData from this method.
		if (mSRPFragment instanceof MySharesFragment) {
			return;
		}
		
		if(mSRPFragment instanceof ChatRoomFragment){
			return;
		}
		if(mSRPFragment instanceof WarmComponionHomeFragment){
			return;
		}
		// 智能分类
		if (mSRPFragment instanceof TradeHomeFragment) {
			return;
		}
		if (mSRPFragment instanceof TradeCarHomeFragment) {
			return;
		}
		mSRPFragment.loadData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The AQuery reference is released along with the view; onCreateView makes a new one.
		mAquery = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentManager mFragmentManager = getChildFragmentManager();
		List<Fragment> fm = mFragmentManager.getFragments();
		// Only result code 6 with a non-empty int array extra "readPos" is handled. That array
		// goes to the first child fragment, and only if it is a TradeCarHomeFragment.
		if (data != null && resultCode == 6){
			int[] readPos = data.getIntArrayExtra("readPos");
			if(readPos != null && readPos.length > 0){
				if(fm.get(0) instanceof TradeCarHomeFragment){
					TradeCarHomeFragment fragment = (TradeCarHomeFragment) fm.get(0);
					fragment.updateHasRead(readPos);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
