/*
 * Shows a looping home-page banner carousel in a ViewPager with a row of dot indicators, filled
 * from a network request. The constructor wires the views and the page listener. carouResult posts
 * the stored md5 and SIGN as form fields, and carouSuccess parses up to 8 items, or builds four
 * bundled defaults when the JSON code is not 200. inflateTopFlip then rebuilds the dots and feeds
 * FlipAdapter, which pads the list with copies of the last and first items so swiping appears
 * endless. A Handler advances one page every INTERVAL ms, and the page listener re-arms it when
 * scrolling stops. The shared flag mIsSuccessCarouse decides whether an item's picurl is loaded as
 * a URL or read as a drawable resource id.
 */
package com.veldania.souyue.trade.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.trade.model.CarouselAdItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.IndexViewPager;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-轮播图
 * 
 */
public class CarouselHelper {
	/**
	 * Set to false only when the server's JSON code is not 200. instantiateItem then parses picurl
	 * as a resource id string written by BuildDefaultCarouse instead of loading it as an image
	 * URL.
	 */
	private boolean mIsSuccessCarouse = true;
	private View parent_rl;
	private int screenWidth;
	/**
	 * Real items on display: at most 8 from the server, or the 4 defaults. The click listener
	 * indexes into it using the tag set on each page.
	 */
	private List<CarouselAdItem> circleAdList = new ArrayList<CarouselAdItem>();
	private AQuery aquery;
	private LoadingHelp loadingHelp;
	private LayoutInflater mInflate;
	private Context context;
	protected static final int INTERVAL = 5000;
	public static final String SIGN = "YOUR_SIGN_KEY";
	private LinearLayout point_linear;
	/**
	 * Index of the dot currently highlighted in point_linear. changePointView reads it to reset
	 * the old dot before highlighting the new one.
	 */
	private int positon = 0;
	/**
	 * Count of real items, which equals the number of dots and excludes the two padding pages. A
	 * value of 1 turns off dot and wrap handling.
	 */
	protected int pointSize;
	/**
	 * Banner height is screenWidth * img_ratio, cast to int; for example, 1080 * 0.5 gives 540 px.
	 */
	private float img_ratio;

	/**
	 * Static, so it holds the pager of the most recently constructed helper and is shared with the
	 * handler and any other instance.
	 */
	public static IndexViewPager mViewPager;
	private FlipAdapter mFlipAdapter;
	private static final int DEFAULTADNUM = 4;
	/**
	 * Replaced with the list size on every non-empty load.
	 */
	public static int AD_COUNT = DEFAULTADNUM;
	private SYSharedPreferences sysp;

	public CarouselHelper(Context context, int screenWidth, View v, AQuery aquery, LoadingHelp loadingHelp, LayoutInflater mInflate, float img_ratio) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.aquery = aquery;
		this.loadingHelp = loadingHelp;
		this.mInflate = mInflate;
		this.img_ratio = img_ratio;
		initTopFlip(v);
		sysp = SYSharedPreferences.getInstance();

	}

	/**
	 * At construction pointSize is still 0, so the pager starts empty and the timer is not
	 * started. inflateTopFlip repeats the same start-up once data arrives.
	 */
	private void initTopFlip(View v) {
		try {
			parent_rl = v.findViewById(R.id.rl_home_parent);
			parent_rl.setVisibility(View.VISIBLE);
			point_linear = (LinearLayout) v.findViewById(R.id.index_point_linear);
			mFlipAdapter = new FlipAdapter();
			mViewPager = (IndexViewPager) v.findViewById(R.id.index_flipper);
			mViewPager.setAdapter(mFlipAdapter);
			// The context must be a NewHomeActivity; otherwise the cast throws, the surrounding
			// catch absorbs it, and the page listener below is never attached.
			mViewPager.setSlidingIntercept(((NewHomeActivity) context).menu);
			positon = 0;
			if (pointSize > 1) {
				mViewPager.setCurrentItem(1, false);
				handler.sendEmptyMessageDelayed(0, INTERVAL);
			}
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(final int arg0) {
					// Clears any pending auto-advance so only one is queued at a time. The idle
					// scroll state re-arms it.
					handler.removeMessages(0);
					if (pointSize == 1) {

					} else {
						// Maps an adapter position to a dot. With 3 items the pages are
						// [c,a,b,c,a]: positions 0 and 3 light dot 2, position 4 lights dot 0, and
						// positions 1 and 2 light dots 0 and 1.
						if (arg0 == 0 || arg0 == pointSize) {
							changePointView(pointSize - 1);
						} else if (arg0 == pointSize + 1) {
							changePointView(0);
						} else {
							changePointView(arg0 - 1);
						}
						// Only the padding pages at 0 and count-1 trigger a jump. After 100 ms the
						// pager moves without animation to count-2 (the last real item) or to 1
						// (the first real item); the padding page shows the same item, so nothing
						// visibly changes.
						if ((arg0 != 0) && (arg0 != mFlipAdapter.getCount() - 1)) {

						} else {
							// 滑到首尾的衔接页时，跳回对应的真实页
							mViewPager.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (arg0 == 0) {
										mViewPager.setCurrentItem(mFlipAdapter.getCount() - 2, false);
									} else if (arg0 == mFlipAdapter.getCount() - 1) {
										mViewPager.setCurrentItem(1, false);
									}
								}
							}, 100);
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					if (pointSize == 1) {
						return;
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Restarts the 5-second timer once a drag or animation settles, so auto-play
					// resumes after the user lets go.
					if (state == IndexViewPager.SCROLL_STATE_IDLE) {
						handler.sendEmptyMessageDelayed(0, INTERVAL);
					}
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Does nothing if either dot is missing or the index is unchanged, which keeps positon
	 * matching the dot actually highlighted.
	 */
	public void changePointView(int cur) {
		View view = point_linear.getChildAt(positon);
		View curView = point_linear.getChildAt(cur);
		if ((view != null) && (curView != null) && (positon != cur)) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.trade_point);
			curPointView.setBackgroundResource(R.drawable.trade_point_high);
			positon = cur;
		}
	}

	/**
	 * 请求首页轮播图
	 */
	public void carouResult() {
		// Falls back to an empty string when no md5 is stored. It is sent with SIGN as URL-encoded
		// form fields.
		String md5 = sysp.getString("md5", "");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("md5", md5));
		pairs.add(new BasicNameValuePair("sign", SIGN));

		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(pairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// AQuery reads the "%entity" key as the raw POST body.
		params.put("%entity", entity);
		// The result method is passed by name, so renaming carouSuccess or changing its parameters
		// disconnects the response.
		AQueryHelper.loadOrHistoryData(this.aquery, TradeUrlConfig.HOST_HOME_CAROUSEL, params, this, "carouSuccess",false);
	}

	public void carouSuccess(String url, File cacheFile, AjaxStatus status) {
		// Only HTTP 200 is handled; any other status leaves the loading indicator and the carousel
		// as they were. The body is read back from the cache file.
		if (status.getCode() == 200) {
			this.loadingHelp.dismiss();
			String json = null;
			mIsSuccessCarouse = true;
			json = TradeFileUtils.readDataFromFile(cacheFile);
			try {
				JSONObject root = new JSONObject(json);
				// The JSON-level code is separate from the HTTP status. Any value other than 200
				// switches to the bundled defaults.
				int code = root.getInt("code"); // 状态码
				if (code != 200) {
					mIsSuccessCarouse = false;
					BuildDefaultCarouse();
				} else {
					mIsSuccessCarouse = true;
					JSONArray array = root.getJSONArray("list");
					circleAdList.clear();
					for (int i = 0; i < array.length(); i++) {
						// Only the first 8 entries are kept; the loop still walks the rest without
						// adding them.
						if (i < 8) {
							CarouselAdItem item = CarouselAdItem.newInstanceWithStr(array.getJSONObject(i));
							circleAdList.add(item);
						}
					}
					carouHomeAdByUrlSuccess(circleAdList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置轮播图使用的集合
	 * 
	 * @param cList
	 */
	public void carouHomeAdByUrlSuccess(List<CarouselAdItem> cList) {
		// An empty or null list only resets the height, leaving visibility and the existing pages
		// untouched.
		if ((cList != null) && (cList.size() > 0)) {
			parent_rl.setVisibility(View.VISIBLE);
			updateTopHeight(((int) (screenWidth * img_ratio)));
			AD_COUNT = cList.size();
			inflateTopFlip(cList);
		} else {
			updateTopHeight(((int) (screenWidth * img_ratio)));
		}

	}

	/**
	 * The adapter is detached before the dots are rebuilt, so the pager releases its old pages
	 * before the data changes.
	 */
	private void inflateTopFlip(List list) {
		if (list != null) {
			pointSize = list.size();
			point_linear.removeAllViews();
			mViewPager.setAdapter(null);
			for (int i = 0; i < list.size(); i++) {
				ImageView pointView = new ImageView(context);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.trade_point_high);
				} else {
					pointView.setBackgroundResource(R.drawable.trade_point);
				}
				// Dot size in pixels is 18, or 10 when TradeCommonUtil reports a small view, with
				// a 10 px right margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
				if (TradeCommonUtil.isSmallView(context)) {
					params = new LinearLayout.LayoutParams(10, 10);
				}
				params.setMargins(0, 0, 10, 0);
				pointView.setLayoutParams(params);
				point_linear.addView(pointView);
			}
			mFlipAdapter.setDatas(list);
			mViewPager.setAdapter(mFlipAdapter);
			positon = 0;
			// Starts on page 1, the first real item, because page 0 is the padding copy of the
			// last item.
			if (pointSize > 1) {
				mViewPager.setCurrentItem(1, false);
				handler.sendEmptyMessageDelayed(0, INTERVAL);
			}

		}
	}

	/**
	 * data holds the padded list. views caches one inflated View per position so a page that is
	 * destroyed and re-created reuses its layout.
	 */
	public class FlipAdapter extends PagerAdapter {

		List data = new ArrayList();
		List<View> views = new ArrayList<View>();

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Example: [a,b,c] becomes [c,a,b,c,a]. A single item is stored without padding, so it
		 * neither loops nor auto-advances. views always grows in step with data.
		 */
		public void setDatas(List list) {
			data.clear();
			views.clear();
			if ((list != null) && (list.size() > 0)) {
				if (list.size() == 1) {
					data.add(list.get(0));
					views.add(null);
				} else if (list.size() > 1) {
					// 首尾各加一页衔接，实现循环滑动
					Object first = list.get(0);
					Object end = list.get(list.size() - 1);
					data.add(end);
					views.add(null);
					for (int i = 0; i < list.size(); i++) {
						Object temp = list.get(i);
						data.add(temp);
						views.add(null);
					}
					data.add(first);
					views.add(null);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The views list is the same length as data, so every adapter position has a cache
			// slot.
			View convertView = views.get(position);
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.trade_home_top_flip_item, container, false);
				views.set(position, convertView);
			}
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_scroll);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_scroll);
			Object obj = data.get(position);
			if (obj instanceof CarouselAdItem) {
				final CarouselAdItem item = (CarouselAdItem) obj;
				// Gives the title background half opacity (128 of 255).
				tv.getBackground().setAlpha(128);
				tv.setText(TradeStringUtil.subStr(item.title, 14));
				if (!TextUtils.isEmpty(item.picurl)) {
					if (mIsSuccessCarouse) {
						aquery.id(iv).image(item.picurl, true, true, 0, R.drawable.default_image);
					} else {
						// In default mode picurl holds a drawable id as a decimal string, set by
						// BuildDefaultCarouse.
						int resid = Integer.parseInt(item.picurl);
						iv.setBackgroundResource(resid);
					}

				}
			}
			convertView.setOnClickListener(flipViewOnclickListener);
			convertView.setTag((position - 1 % AD_COUNT));
			container.addView(convertView);
			return convertView;
		}

		public List getDatas() {
			return data;
		}
	}

	/**
	 * Runs only after a failed JSON code. It fills circleAdList with four bundled images and fixed
	 * titles, then shows them through the normal path.
	 */
	private void BuildDefaultCarouse() {
		if (!mIsSuccessCarouse) {
			circleAdList.clear();
			for (int index = 0; index < DEFAULTADNUM; index++) {
				CarouselAdItem item = new CarouselAdItem();
				switch (index) {
				case 0:
					item.picurl = String.valueOf(R.drawable.trade_carousel_default_1);
					item.title = "暖伴儿：在地铁公交上陪伴你";
					break;
				case 1:
					item.picurl = String.valueOf(R.drawable.trade_carousel_default_2);
					item.title = "暖伴儿：在夜深人静时陪伴你";
					break;
				case 2:
					item.picurl = String.valueOf(R.drawable.trade_carousel_default_3);
					item.title = "暖伴儿：温暖你、陪伴你";
					break;
				case 3:
					item.picurl = String.valueOf(R.drawable.trade_carousel_default_4);
					item.title = "暖伴儿：您的心灵休憩站";
					break;
				}
				circleAdList.add(item);
			}
			carouHomeAdByUrlSuccess(circleAdList);
		}
	}

	/**
	 * Applies the new height and asks the parent to lay out again so the change takes effect.
	 */
	private void updateTopHeight(int h) {
		ViewGroup.LayoutParams params = parent_rl.getLayoutParams();
		params.height = h;
		parent_rl.setLayoutParams(params);
		ViewParent parent = parent_rl.getParent();
		if (parent != null) {
			parent.requestLayout();
		}
	}

	/**
	 * Each message moves one page forward with animation and wraps to 0 past the end. In practice
	 * the page listener usually jumps off the last padding page first.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int cur = mViewPager.getCurrentItem() + 1;
			if (cur >= mViewPager.getAdapter().getCount()) {
				cur = 0;
			}
			mViewPager.setCurrentItem(cur);
		}
	};

	/**
	 * Reads the page tag as an index into circleAdList and sets the menu's touch mode to 1 before
	 * handing the item to ClickUtils.
	 */
	private View.OnClickListener flipViewOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			try {
				((NewHomeActivity) context).menu.setTouchModeAbove(1);
				ClickUtils.carouselClick(context, circleAdList.get(pos));
			} catch (Exception e) {
			}

		}
	};

	public View getPview() {
		return parent_rl;
	}
}
