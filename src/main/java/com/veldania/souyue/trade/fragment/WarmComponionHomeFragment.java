/*
 * Builds a home screen with a picture carousel, an advert list and a circular menu of image petals
 * around a centre image, all filled from network data. Once the view is inflated,
 * onActivityCreated starts the carousel, advert and menu loads. The menu request comes back
 * through onloadOrHistoryDataCallback, which parses the JSON into PetalsMap and mListCircleId and
 * then builds the circle. Petal and centre images that are not yet in the AQuery cache are
 * requested and then retried through myHandler until a cached bitmap is found. While navigation is
 * hidden, the sliding menu's touch mode is switched to 1 on start and put back in onDestroyView.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.meichuantai6.trade.view.TradeCircleLayout;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.AdvertiseHelper;
import com.veldania.souyue.trade.ui.helper.CarouselHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.LocalBroadCastHelper;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 暖心伴侣Home的Fragment
 * 
 */
@SuppressLint("HandlerLeak")
public class WarmComponionHomeFragment extends SRPFragment implements LoadingHelp.LoadingClickListener, IHttpListener,
		ILoadData {
	public static final String TAG = "WarmComponionHomeFragment";
	protected static final int INTERVAL = 5000;

	private TradeCircleLayout mTrade_Warm_CircleLayout; // 自定义CircleLayout
	private Context mContext;
	private LinearLayout mCircleParentLayout; // 圆形菜单父控件

	private int mScreenWidth; // 屏幕宽度
	private int mScreenHeight; // 屏幕高度
	private View mRoot;
	private int mMenuModeAbove;
	// 占屏幕高度的比例
	public static final float IMG_HEIGHT = 0.5f;
	private AQuery mAquery;

	/**
	 * Menu items keyed by their pos string; the same number becomes each petal ImageView's id, so
	 * clicks and image retries can map a view back to its item.
	 */
	private Map<String, SoDuKuItem> PetalsMap = new HashMap<String, SoDuKuItem>();
	/**
	 * pos values in the order the JSON list gave them; the last entry is drawn as the inner circle
	 * and every earlier one as a petal.
	 */
	private List<String> mListCircleId;
	private User mUser;
	private CarouselHelper mCarouselHelper;
	protected LoadingHelp mLloadingHelp;
	private AdvertiseHelper mAdvertiseHelper;
	private int rheight;
	/**
	 * Cached result of setParme; 0 means it has not been computed yet.
	 */
	private int vheight = 0;
	private SYSharedPreferences mSysp;
	int sdk = Build.VERSION.SDK_INT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mAquery = new AQuery(getActivity());
		mRoot = inflater.inflate(R.layout.trade_home_content_warmcomponion, container, false);
		// initParams looks up views inside mRoot, so inflation must come first; InitView then
		// finds the two circle views that initWarmCircleLayout needs later.
		initParams(inflater);
		InitView(mRoot);
		return mRoot;
	}

	private void initParams(LayoutInflater inflater) {
		mListCircleId = new ArrayList<String>();
		mSysp = SYSharedPreferences.getInstance();
		mContext = inflater.getContext();
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		View view = mRoot.findViewById(R.id.load); // 加载
		mLloadingHelp = new LoadingHelp(view, this);
		mAdvertiseHelper = new AdvertiseHelper(mContext, mAquery, mRoot); // 广告
		// 轮播图片
		mCarouselHelper = new CarouselHelper(mContext, mScreenWidth, mRoot, mAquery, mLloadingHelp, inflater, IMG_HEIGHT);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The three loads run asynchronously; the circle is only built when its data callback
		// arrives.
		mCarouselHelper.carouResult(); // 加载轮播图
		loadOrHistoryData(); // 加载圈子
		mAdvertiseHelper.adList();
		setSlidingMenuTouchMode();
	}

	private void setSlidingMenuTouchMode() {
		// Saves the current mode so restoreSlidingMenuTouchMode can put it back when the view is
		// destroyed.
		mMenuModeAbove = ((NewHomeActivity) getActivity()).menu.getTouchModeAbove();
		if (!TradeUrlConfig.isShowNav() && ((NewHomeActivity) getActivity()).menu != null) {
			((NewHomeActivity) getActivity()).menu.setTouchModeAbove(1);
		}
	}

	/**
	 * 初始化暖心伴侣圆形菜单
	 */
	private void initWarmCircleLayout() {
		// 获取偏移角度
		float tradeInagle = 90 - 360 / (PetalsMap.size() - 1) / 2;
		// The offset uses integer arithmetic over the petal count, which is every item but the
		// centre: with 9 items, 360 / 8 = 45, 45 / 2 = 22, so the angle is 90 - 22 = 68 degrees.
		mTrade_Warm_CircleLayout.setAngleOffset(tradeInagle);
		// 移出所有控件
		mTrade_Warm_CircleLayout.removeAllViews();

		int wwidth = mScreenWidth;
		int hheight = mScreenHeight;
		int mmodel = (wwidth > hheight) ? hheight : wwidth;
		// The circle is a square whose side is the shorter screen dimension.
		mTrade_Warm_CircleLayout.setLayoutParams(new LinearLayout.LayoutParams(mmodel, mmodel));
		// 判断布局是否完成，得到宽度乘以屏幕和布局的尺寸比例
		int mcircleWidth = mTrade_Warm_CircleLayout.getWidth();
		double mAdapter;
		// Before the first layout pass getWidth() returns 0, so the square's own side is used in
		// place of the measured width.
		if (mcircleWidth == 0) {
			mAdapter = (mmodel * 1.0 - 30) / mmodel;
		} else {
			mAdapter = (mmodel * 1.0 - 30) / mcircleWidth;
		}
		// 屏幕适配方式
		if (wwidth == 1200 && hheight > 1200) {
			mAdapter = mAdapter * 1.4;
		} else if (wwidth == 720) {
			mCircleParentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					780));
			mAdapter = mAdapter * 0.8;
		} else if (wwidth == 480 && (hheight >= 800 && hheight < 960)) {
			mAdapter = mAdapter * 0.85;
		} else if (wwidth == 1080) {
			mAdapter = mAdapter * 1.5;
		} else if (wwidth == 540) {
			mAdapter = mAdapter * 0.8;
		}

		// Creates a view for every item except the last, which is the centre image; the id is the
		// item's pos so setPetalsView and the click listener can find it again.
		for (int i = 0; i < mListCircleId.size() - 1; i++) {
			SoDuKuItem item = PetalsMap.get(mListCircleId.get(i));
			ImageView iv_warm = new ImageView(mContext);
			iv_warm.setId(Integer.parseInt(item.pos));
			iv_warm.setLayoutParams(new TradeCircleLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			iv_warm.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_warm.setVisibility(View.VISIBLE);
			// 单击监听
			iv_warm.setOnClickListener(new CircleLayoutImageClick());
			iv_warm.setClickable(true);
			mTrade_Warm_CircleLayout.addView(iv_warm);
		}
		// Second pass sets the images: the last index goes to the centre, the second-to-last petal
		// retries with a one-second delay, and the other petals retry without delay.
		for (int index = 0; index < mListCircleId.size(); index++) {
			SoDuKuItem item = PetalsMap.get(mListCircleId.get(index));
			int pos = Integer.parseInt(item.pos);
			if (item == null) {
				break;
			}
			if (index == (mListCircleId.size() - 1)) {
				SetCircleInnear(item.andlogo);
			} else if (index == mListCircleId.size() - 2) {
				setPetalsView(pos, item.andlogo, mAdapter, true);
			} else {
				setPetalsView(pos, item.andlogo, mAdapter, false);
			}
		}
	}

	/**
	 * 设置圆形菜单花瓣图片，未缓存时下载后再次设置
	 */
	@SuppressLint("NewApi")
	private void setPetalsView(final int pos, final String url, final double mAdapter, final boolean isSleep) {
		// Does nothing for an empty url. With a cached bitmap the petal is sized to the bitmap
		// times mAdapter, e.g. a 100x80 image at 0.8 becomes 80x64; otherwise AQuery is asked to
		// fetch the image and a retry is queued.
		if (!"".equals(url)) {
			ImageView iv_warm = (ImageView) mTrade_Warm_CircleLayout.findViewById(pos);
			try {
				Bitmap tempBitmap = mAquery.getCachedImage(url);
				if (tempBitmap != null) {
					iv_warm.setImageBitmap(tempBitmap);
					iv_warm.setLayoutParams(new TradeCircleLayout.LayoutParams(
							(int) (tempBitmap.getWidth() * mAdapter), (int) (tempBitmap.getHeight() * mAdapter)));
				} else {
					// 添加图片
					mAquery.id(iv_warm).image(url, true, true, 0, 0, tempBitmap, -1);

					// The background thread posts the same arguments to myHandler with what left
					// at 0, so the retry runs through the handler and calls this method again,
					// repeating until the image is in the cache.
					new Thread(new Runnable() {
						public void run() {
							Message message = new Message();
							Bundle data = new Bundle();
							data.putString("url", url);
							data.putDouble("adapter", mAdapter);
							data.putInt("pos", pos);
							data.putBoolean("isSleep", isSleep);
							message.setData(data);
							// Only the petal flagged isSleep waits a second before posting.
							if (isSleep) {
								try {
									Thread.currentThread();
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							myHandler.sendMessage(message);

						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置内圈头像
	 */
	private void SetCircleInnear(final String url) {
		// Same cache-or-retry scheme as the petals: a cached bitmap becomes the layout's inner
		// circle; otherwise the image is loaded into trade_warm_ivtemp and a message with what = 1
		// is posted after one second.
		if (!StringUtils.isEmpty(url)) {
			Bitmap innerCircleBitmap = mAquery.getCachedImage(url);
			if (innerCircleBitmap == null) {
				mAquery.id(R.id.trade_warm_ivtemp).image(url, true,
							true, 0, 0, innerCircleBitmap, -1);
				Thread thread = new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						Bundle b = new Bundle();
						b.putString("url", url);
						msg.setData(b);
						try {
							Thread.currentThread();
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						myHandler.sendMessage(msg);
					}
				});
				thread.start();
			} else {
				mTrade_Warm_CircleLayout.setInnerCircle(innerCircleBitmap);
				// Redraws the parent so the new inner circle shows.
				mCircleParentLayout.invalidate();
			}

		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; what == 1 means a
	 * centre-image retry, any other value a petal retry using the arguments stored in the bundle.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String urlString = msg.getData().getString("url");
				SetCircleInnear(urlString);
			} else {
				int pos = msg.getData().getInt("pos");
				String urlString = msg.getData().getString("url");
				Double madapter = msg.getData().getDouble("adapter");
				boolean isSleep = msg.getData().getBoolean("isSleep");
				setPetalsView(pos, urlString, madapter, isSleep);
			}
		}
	};

	/**
	 * 初始化View
	 */
	public void InitView(View root) {
		mTrade_Warm_CircleLayout = (TradeCircleLayout) root.findViewById(R.id.trade_Warm_Circle);
		mCircleParentLayout = (LinearLayout) root.findViewById(R.id.circle_parent_layout);
	}

	/**
	 * 圆形菜单单击事件 统计
	 */
	private class CircleLayoutImageClick implements View.OnClickListener {

		@Override
		public void onClick(View circleLayoutImageView) {
			// 统计
			mUser = SYUserManager.getInstance().getUser();

			// Finds the item through the view's id, which was set from its pos; the current user
			// is read on every click before this call.
			ClickUtils.sodukuClick(PetalsMap.get(circleLayoutImageView.getId() + ""), getActivity(), mUser);
		}

	}

	/**
	 * Sets the view's height to a third of what is left after subtracting rheight and 180 px from
	 * the screen height, computed once and reused; e.g. a 1280 px screen with rheight 0 gives
	 * (1280 - 0 - 180) / 3 = 366.
	 */
	public void setParme(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (vheight == 0) {
			vheight = (mScreenHeight - rheight - 180) / 3;
		}
		params.height = vheight;
		view.setLayoutParams(params);
	}

	@Override
	public void onLoadFromError(LoadingHelp lHelp) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		restoreSlidingMenuTouchMode();
	}

	private void restoreSlidingMenuTouchMode() {
		// Uses the same condition as setSlidingMenuTouchMode, so it only restores the mode when
		// that method changed it.
		if (!TradeUrlConfig.isShowNav() && ((NewHomeActivity) getActivity()).menu != null) {
			((NewHomeActivity) getActivity()).menu.setTouchModeAbove(mMenuModeAbove);
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
	}

	@Override
	public void loadOrHistoryData() {

		String url = TradeUrlConfig.SUDOKU;
		try {
			// The keyword is URL-encoded as UTF-8 and appended directly to the SUDOKU base; this
			// fragment is passed as the ILoadData that receives the response.
			url += "kw=" + URLEncoder.encode(TradeUrlConfig.KW, "utf-8") ;
			LogDebugUtil.e(TAG, url);
			AQueryHelper.loadOrHistoryData(mAquery,url, (ILoadData) this, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
		// Only a 200 status is handled, and the JSON is read from the cache file passed in.
		if (status.getCode() == 200) {

			try {
				String json = TradeFileUtils.readDataFromFile(cacheFile);
				
				//隐藏加载中广播
				if(!TradeUrlConfig.isShowNav()) {
					LocalBroadCastHelper.sendGoneLoading(getActivity());
				} 
				
				JSONObject jsonObject = new JSONObject(json);
				JSONArray array = jsonObject.getJSONArray("list");
				// Items are keyed by pos, so a later item with the same pos replaces the earlier
				// one in PetalsMap, while its pos is still added to mListCircleId.
				PetalsMap.clear();
				for (int i = 0; i < array.length(); i++) {
					SoDuKuItem item = SoDuKuItem.newInstanceWithStr(array.getJSONObject(i));
					String pos = item.pos;
					if (item != null) {
						mListCircleId.add(item.pos);
						PetalsMap.put(pos, item);
					}
				}
				//初始化列表
				initWarmCircleLayout();
			} catch (Exception e) {
				// Any read or parse failure is only logged, and the circle is not rebuilt.
				LogDebugUtil.v("JSON", e.toString());
			}
		}
		
	}
}
