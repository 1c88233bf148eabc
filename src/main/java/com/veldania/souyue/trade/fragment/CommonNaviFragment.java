/*
 * Shows a row of category tabs above a ViewPager with one child fragment per category. The tabs
 * come from a response that AQueryHelper.loadOrHistoryData fetches. The type argument picks which
 * URL is requested. The callback then matches the returned URL to pick how the JSON is parsed and
 * which page fragments are built. onCreateView must run first, because it sets up aquery,
 * loadingHelp, type, cid and the views that the load and its callback use. The cates list is
 * shared by the parse step, the tab adapter and the page builder.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.InnerTabPageIndicator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.adapter.CommonNaviFragmentAdapter;
import com.veldania.souyue.trade.adapter.SlideMenuBarAdapter;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: 导航页 <br />
 * Description:
 * 导航数据加载并保存历史缓存
 * </p>
 */
public class CommonNaviFragment extends Fragment implements ILoadData, LoadingHelp.LoadingClickListener  {

	/**
	 * Bundle key under which newInstance stores the type, read back in onCreateView.
	 */
	public static final String FLAG = "BrandNaviFragment";
	public static final String SRC = "src";
	/**
	 * Type codes choose the URL in loadOrHistoryData and the page builder in the callback;
	 * TYPE_CONTACT, like any unlisted value, falls to the RECOMMENDATION_MEMBERS branch.
	 */
	public static final int TYPE_INQUERY = 1;//寻购
	public static final int TYPE_SUPPLY = 2;//供应
	public static final int TYPE_CONTACT = 3;//红砖类
	public static final int TYPE_SUPPLY_BUY = 4;//供需公会列表
	private AQuery aquery;
	private LoadingHelp loadingHelp;
	// 搜索类型
	private int type = -1;
	private String template = "";
	private String src = "" ;
	/**
	 * Appended to CATEGORY_URL both when requesting and when matching the callback URL, so it must
	 * not change between the two.
	 */
	private String cid;

	protected InnerTabPageIndicator mPagerIndicator;
	protected ArrayList<Fragment> fragmentList;
	protected CustomViewPager mViewPager;
	protected SlideMenuBarAdapter menuAdapter;
	/**
	 * Cleared at the start of each category or contact parse, so a retry replaces the tabs instead
	 * of adding to them.
	 */
	private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();

	/**
	 * Stores only the type; cid is read from a separate "cid" argument key that this factory does
	 * not set.
	 */
	public static CommonNaviFragment newInstance(int type) {
		CommonNaviFragment f = new CommonNaviFragment();
		Bundle args = new Bundle();
		args.putInt(FLAG, type);
		f.setArguments(args);
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
								   ViewGroup container, Bundle savedInstanceState) {
		View rootlayout = inflater.inflate(
				R.layout.trade_slide_menu_bar, container,
				false);
		aquery = new AQuery(getActivity());
		View lhroot = rootlayout.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this);

		// Without arguments type stays -1; with arguments but no FLAG key, Bundle.getInt gives 0;
		// either value routes the load to RECOMMENDATION_MEMBERS.
		type = getArguments() == null ? -1 : getArguments().getInt(FLAG);
		cid = getArguments() == null ? "" : getArguments().getString("cid");

		mViewPager = (CustomViewPager) rootlayout
				.findViewById(R.id.trade_viewpager);
		mPagerIndicator = (InnerTabPageIndicator) rootlayout
				.findViewById(R.id.trade_pagerIndicator);

		mPagerIndicator.setBackgroundResource(R.drawable.trade_all_nav_bg);
		mPagerIndicator.setInnerIndicatorStyle(true);

		menuAdapter = new SlideMenuBarAdapter(getActivity(), 1);

		// Only onPageSelected does work. For a CommonNaviFragmentAdapter it re-selects the page
		// and refreshes the tab adapter; for any non-null adapter it updates the activity touch
		// mode.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				PagerAdapter currentAdapter = mViewPager.getAdapter();
				if (null != currentAdapter) {
					if (currentAdapter instanceof CommonNaviFragmentAdapter) {
						mViewPager.setCurrentItem(position);
						menuAdapter.notifyDataSetChanged();
					}

					changeActivityMode(position);
				}

			}
		});

		// Started last, after type, cid, aquery and loadingHelp are set, because loadOrHistoryData
		// reads all four.
		loadOrHistoryData();

		return rootlayout;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes this fragment's type to the home activity while visible; onDestroyView resets it
		// to 0.
		if (getActivity() instanceof NewHomeActivity) {
			((NewHomeActivity) getActivity()).setSearchType(type);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() instanceof NewHomeActivity) {
			((NewHomeActivity) getActivity()).setSearchType(0);
		}
		aquery = null;
		// A null mViewPager is the signal the load callback checks to drop responses that arrive
		// after the view is gone.
		mViewPager = null;
		mPagerIndicator = null;
		menuAdapter = null;

	}

	/**
	 * 设置滑动模式（侧边抽屉模式跟不滑动两个模式 ）
	 * 
	 * @param position
	 *            void
	 */
	private void changeActivityMode(int position) {
		Context ctx = getActivity();
		if (ctx instanceof NewHomeActivity) {
			if (position > 0
					&& ((NewHomeActivity) getActivity()).menu != null) {
				((NewHomeActivity) getActivity()).menu
						.setTouchModeAbove(2);
			} else if (((NewHomeActivity) getActivity()).menu != null) {
				((NewHomeActivity) getActivity()).menu
						.setTouchModeAbove(1);
			}
		}
	}

	@Override
	public void loadOrHistoryData() {
		// Shows the loading state first; the callback either dismisses it or switches it to the
		// error state.
		loadingHelp.onLoading();
		if (type == TYPE_INQUERY) {
			AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CATEGORY_URL + cid, this, false);//缓存
		} else if (type == TYPE_SUPPLY) {
			// In this mode supply uses the product URL without cid, so the response is handled by
			// the CATEGORY_PROD_URL branch of the callback.
			if(TradeUrlConfig.isHomeSuperA()){
				AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CATEGORY_PROD_URL, this, false);//缓存
			}else {
				AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CATEGORY_URL + cid, this, false);//缓存
			}

		} else if (type == TYPE_SUPPLY_BUY) {
			AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CATEGORY_URL, this, false);
		} else {
			AQueryHelper.loadOrHistoryData(aquery,
					TradeUrlConfig.RECOMMENDATION_MEMBERS, this, false);//缓存
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File data,
											AjaxStatus status) {
		// The view was destroyed before the response arrived, so there is nothing to fill.
		if (mViewPager == null) {
			return;
		}
		// Three independent URL checks follow, each parsing one response shape. A URL that matches
		// none leaves the loading state as it is.
		if (url.equals(TradeUrlConfig.CATEGORY_URL + cid)) {
			// Non-200 shows the error view; tapping it calls onLoadFromError, which repeats the
			// whole load.
			if (status.getCode() != 200) {
				loadingHelp.onError();
			} else {
				JSONObject object = null;
				JSONArray jsonArray = null;
				loadingHelp.dismiss();
				try {
					fragmentList = new ArrayList<Fragment>();
					String cate = TradeFileUtils.readDataFromFile(data);

					// The response is a top-level array, and only the children of each entry
					// become tabs. For example, [A with children a1,a2; B without children] gives
					// cates = [a1, a2].
					jsonArray = new JSONArray(cate);
					cates.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						object = jsonArray.getJSONObject(i);
						LeftMenuCate category = LeftMenuCate
								.newInstanceWithStr(object);

						if (category.getChild() != null)
							cates.addAll(category.getChild());
					}
					// Page 0 receives all child src values joined with commas, or "all" when there
					// are no children; then one page follows per child, so there are
					// cates.size()+1 pages.
					if (type == TYPE_INQUERY) {
						Bundle bundleIndex = new Bundle();
						bundleIndex.putString("FLAG", cates.size() > 0 ? getNewsCateIdStr(cates) : "all");
						fragmentList
								.add(TradeNewsFragment.newInstance(bundleIndex));
						for (LeftMenuCate leftMenuCate : cates) {
							Bundle bundle = new Bundle();
							bundle.putString("FLAG", leftMenuCate.src);
							fragmentList
									.add(TradeNewsFragment.newInstance(bundle));
						}
					} else if (type == TYPE_SUPPLY) {
						Bundle bundleIndex = new Bundle();
						bundleIndex.putString("CID", cates.size() > 0 ? getNewsCateIdStr(cates) : "all");
						// The isTmp3 check picks TradeSupplyFragment1 or TradeSupplyFragment; both
						// take the same "CID" key.
						if (TradeUrlConfig.isTmp3()) {
							fragmentList.add(TradeSupplyFragment1.newInstance(bundleIndex));
						} else {
							fragmentList
									.add(TradeSupplyFragment.newInstance(bundleIndex));
						}
						for (LeftMenuCate leftMenuCate : cates) {
							Bundle bundle = new Bundle();
							bundle.putString("CID", leftMenuCate.src);
							if (TradeUrlConfig.isTmp3()) {
								fragmentList.add(TradeSupplyFragment1
										.newInstance(bundle));
							} else {
								fragmentList.add(TradeSupplyFragment
										.newInstance(bundle));
							}
						}

					}
					mPagerIndicator.setVisibility(View.VISIBLE);

					// The tab adapter is filled before the pager adapter is set, so the tabs and
					// pages are built from the same list.
					menuAdapter.setData(cates, null);
					mPagerIndicator.setViewAdapter(menuAdapter);
					CommonNaviFragmentAdapter adapter = new CommonNaviFragmentAdapter(
							getChildFragmentManager(), fragmentList);

					mViewPager.setAdapter(adapter);
					menuAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// On a parse failure the tab adapter is switched with setAll and redrawn, and
					// the error view is shown.
					menuAdapter.setAll();
					menuAdapter.notifyDataSetChanged();
					loadingHelp.onError();
					e.printStackTrace();
				}
			}
		}

		// The product response is an object whose "cates" array is used directly. Page 0 has an
		// empty CID and each later page is keyed by the entry's id rather than its src. It uses
		// the local prodCate, so the shared cates is left untouched.
		if (TradeUrlConfig.CATEGORY_PROD_URL.equals(url)) {
			if (status.getCode() != 200) {
				loadingHelp.onError();
			} else {
				loadingHelp.dismiss();
				try {
					fragmentList = new ArrayList<Fragment>();
					String prod = TradeFileUtils.readDataFromFile(data);
					JSONObject jsonObject = new JSONObject(prod);
					JSONArray jsonArray = jsonObject.getJSONArray("cates");
					List<LeftMenuCate> prodCate = new ArrayList<LeftMenuCate>();
					prodCate.clear();
					Bundle bundleIndex = new Bundle();
					bundleIndex.putString("CID", "");
					if (TradeUrlConfig.isTmp3()) {
						fragmentList.add(TradeSupplyFragment1
								.newInstance(bundleIndex));
					} else {
						fragmentList.add(TradeSupplyFragment
								.newInstance(bundleIndex));
					}
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject prodObj = jsonArray.getJSONObject(i);
						LeftMenuCate category = LeftMenuCate
								.newInstanceWithStr(prodObj);
						prodCate.add(category);
						Bundle bundle = new Bundle();
						bundle.putString("CID", category.id);
						if (TradeUrlConfig.isTmp3()) {
							fragmentList.add(TradeSupplyFragment1
									.newInstance(bundle));
						} else {
							fragmentList.add(TradeSupplyFragment
									.newInstance(bundle));
						}

					}
					mPagerIndicator.setVisibility(View.VISIBLE);

					menuAdapter.setData(prodCate, null);
					//tmp1 特殊处理 适配 供需导航
					if (TradeUrlConfig.isTmp1()) {
						mPagerIndicator
								.setOnTabSelectedItemListener(menuAdapter);
					}

					mPagerIndicator.setViewAdapter(menuAdapter);
					CommonNaviFragmentAdapter adapter = new CommonNaviFragmentAdapter(
							getChildFragmentManager(), fragmentList);

					mViewPager.setAdapter(adapter);
					menuAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					loadingHelp.onError();
					e.printStackTrace();
				}

			}
		}

		// The contact response is an object whose "body" array is parsed. Each entry yields one
		// tab and one TradeContactFragment keyed by its ClassID, with no leading combined page.
		if (url.equals(TradeUrlConfig.RECOMMENDATION_MEMBERS)) {
			if (status.getCode() != 200) {
				loadingHelp.onError();
			} else {
				loadingHelp.dismiss();
				try {
					cates.clear();
					fragmentList = new ArrayList<Fragment>();
					String cate = TradeFileUtils.readDataFromFile(data);
					JSONObject jsonObject = new JSONObject(cate);
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						LeftMenuCate category = LeftMenuCate
								.newInstanceWithContactStr(object);
						cates.add(category);
						Bundle bundleIndex = new Bundle();
						bundleIndex.putString("CLASSID", category.ClassID);
						fragmentList.add(TradeContactFragment
								.newInstance(bundleIndex));

					}
					mPagerIndicator.setVisibility(View.VISIBLE);
					// The "TradeContactFragment" tag passed with the data differs from the null
					// used by the other two branches.
					menuAdapter.setData(cates, "TradeContactFragment");
					mPagerIndicator.setViewAdapter(menuAdapter);
					CommonNaviFragmentAdapter adapter = new CommonNaviFragmentAdapter(
							getChildFragmentManager(), fragmentList);

					mViewPager.setAdapter(adapter);
					menuAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					loadingHelp.onError();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Joins the src of each non-null entry with commas and drops the trailing comma; for example,
	 * srcs "3" and "7" give "3,7," and then "3,7". If any entry's src is "all", it returns "" at
	 * once. On an exception it logs and returns what was built so far.
	 */
	public static String getNewsCateIdStr(final List<LeftMenuCate> cates) {
		StringBuilder cateStr = new StringBuilder();
		try {
			if (null != cates && cates.size() > 0) {
				for (LeftMenuCate cate : cates) {
					if(null != cate){
						if("all".equals(cate.src)){
							return "";
						}
						cateStr.append(cate.src).append(",");
					}
				}
			}
		} catch (Exception e) {
			Log.e("CommonNaviFragment", e.getMessage());
			Log.e("CommonNaviFragment", cateStr.toString());
		}
		if (cateStr.length() > 1) { // 去除最后一个逗号
			cateStr.deleteCharAt(cateStr.length() - 1);
		}
		return cateStr.toString();
	}

	/**
	 * Retry from the error view reruns the full load, including the loading state and URL choice.
	 */
	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadOrHistoryData();
	}

	public static interface OnNaviLoadedListener {
		public void loadNavi();
	}
}
