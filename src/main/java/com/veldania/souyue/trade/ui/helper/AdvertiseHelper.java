/*
 * Shows a bottom advertising strip on the home screen. adList hides the strip and requests the ad
 * list with a signed query, and adListSuccess parses the cached response into TradeAdListItem
 * objects. viewFlipper then puts one image page per item into a ViewFlipper, shows the strip and
 * lets a close button hide it for good through MainApplication.srpRecAd. Tapping an ad either
 * starts DownloadService, asking first when not on Wi-Fi, or opens its URL in WebSrcViewActivity.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.service.download.DownloadAlert;
import com.veldania.souyue.service.download.DownloadService;
import com.veldania.souyue.trade.model.TradeAdListItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.DeviceUtil;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-商机广告
 */
public class AdvertiseHelper{

	private AQuery aquery;
	private Context ct;
	/**
	 * MD5 of the device id, made once in init; it goes out as the sid parameter and is also part
	 * of the request signature.
	 */
	private String sid;
	private ViewFlipper vf;
	private View bottomAd;

	/**
	 * The constructor calls init, so bottomAd and sid are ready before adList or setAdvertiseAbove
	 * can be called.
	 */
	public AdvertiseHelper(Context ct, AQuery aquery, View v){
		this.ct = ct;
		this.aquery = aquery;
		init(v);
	}

	public void init(View v) {
		bottomAd = v.findViewById(R.id.rl_longteng_ad);
		sid = Utils.get2MD5(DeviceUtil.getDeviceId(ct));
	}

	/**
	 * 底部广告列表
	 */
	public void adList(){
		// The strip stays hidden unless a later successful response finds at least one ad and the
		// close flag still allows it.
		bottomAd.setVisibility(View.GONE); // 先隐藏
		Map<String, String> params = new HashMap<String, String>();

		params.put("sid", sid);
		params.put("appId", TradeUrlConfig.APP_ID + "");
		params.put("appName", TradeUrlConfig.APP_NAME);
		params.put("said", "1");
		// The timestamp is in seconds. The "s" parameter is the MD5 of TradeUrlConfig.KW, then
		// sid, then "2", then this timestamp, all joined in that order.
		long t = System.currentTimeMillis() / 1000;
		params.put("s", Utils.get2MD5(TradeUrlConfig.KW + sid + "2" + t));
		params.put("network", TradeUrlConfig.getNetwork());
		params.put("location", "1");
		params.put("osName", "Android");
		String url = TradeUrlConfig.buildUrl(TradeUrlConfig.INDEX_AD_URL, params);
		// The callback is passed by name as a string, so renaming adListSuccess or changing its
		// (String, File, AjaxStatus) parameters would stop the response from arriving.
		AQueryHelper.loadOrHistoryData(this.aquery, url, this, "adListSuccess",true);
	}

	public void adListSuccess(String url, File cacheFile, AjaxStatus status) {
		// There are two checks: the transport status here and head.status inside the JSON. If
		// either is not 200, or the JSON fails to parse, the strip stays hidden.
		if (status.getCode() == 200) {
			String dataStr;
			try {
				dataStr = TradeFileUtils.readDataFromFile(cacheFile);
				JSONObject root = new JSONObject(dataStr);
				int rCode = root.getJSONObject("head").getInt("status");
				if (rCode == 200) {
					JSONArray body = root.getJSONArray("body");
	                List<TradeAdListItem> list = new ArrayList<TradeAdListItem>();
	                for (int i = 0; i < body.length(); i++) {
	                    TradeAdListItem item = TradeAdListItem.newInstanceWithStr(body.getJSONObject(i));
	                    list.add(item);
	                }

	                // This is true when srpRecAd is false. Once the close button has cleared the
	                // flag, later responses keep the strip hidden.
	                if((!MainApplication.srpRecAd) ==true){
						bottomAd.setVisibility(View.GONE);
					}else{
						viewFlipper(list);
					}
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Each view is added before the tag is checked, because addViewFlipperViews sets the flipper's
	 * tag only when it adds at least one page. An empty list therefore leaves the strip hidden.
	 */
	private void viewFlipper(List<TradeAdListItem> list){
		Animation out = AnimationUtils.loadAnimation(ct, R.anim.viewflipper_out);
		Animation in = AnimationUtils.loadAnimation(ct, R.anim.viewflipper_in);
		vf = ((ViewFlipper) bottomAd.findViewById(R.id.longteng_flipper));
		addViewFlipperViews(vf, list);				

		if(vf.getTag() != null){
			bottomAd.setVisibility(View.VISIBLE);
			final ImageButton cancelLongTengLED = (ImageButton) bottomAd.findViewById(R.id.cancel_longteng_led);
			// Closing hides the strip, stops the rotation and clears the shared flag that
			// adListSuccess checks.
			cancelLongTengLED.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomAd.setVisibility(View.GONE);
					vf.stopFlipping();
					MainApplication.srpRecAd = false;
				}
			});

			vf.setOutAnimation(out);
			vf.setAnimateFirstView(false);
			vf.setInAnimation(in);
			// Pages change every 5000 ms, but only when there are at least two ads. A single ad
			// stays put.
			vf.setFlipInterval(5000);
			if (list.size() > 1) {
				vf.startFlipping();
			}

			// The close button is hidden while a page slides out and shown again when the slide
			// ends, so it never sits over a moving page.
			out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					cancelLongTengLED.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					cancelLongTengLED.setVisibility(View.VISIBLE);
				}
			});
			bottomAd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 底部广告slide
	 *
	 * @param vf
	 * @param dataList
	 */
	public void addViewFlipperViews(ViewFlipper vf, final List<TradeAdListItem> dataList) {
		// Views are appended to the flipper and existing children are kept. Each page carries its
		// TradeAdListItem as its tag, and the click handler reads the item back from that tag.
		for (int i = 0; i < dataList.size(); i++) {
			TradeAdListItem adListItem = dataList.get(i);
			View view = View.inflate(ct, R.layout.list_item_ad_pic_bottom, null);

			ImageView image = (ImageView) view.findViewById(R.id.iv_image);
			aquery.id(image).image(adListItem.image, true, true);
			view.setTag(adListItem);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ct is cast to Activity here and below, so the helper must be built with an
					// Activity context for ad taps to work.
					if (v.getTag() != null && v.getTag() instanceof TradeAdListItem) {
						final TradeAdListItem adItem = (TradeAdListItem) v.getTag();
						// A non-empty event means the ad leads to a download handled by
						// DownloadService. An empty event means the URL opens in the in-app web
						// view with a left slide transition.
						if (!TextUtils.isEmpty(adItem.event)) {
							// On mobile data a DownloadAlert asks first, and the service starts
							// only from its positive callback. On Wi-Fi the same intent starts at
							// once.
							if (!Http.isWifi(MainApplication.getInstance())) {
								new DownloadAlert((Activity)ct,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										final Intent intent = new Intent();
										intent.setClass(MainApplication.getInstance(), DownloadService.class);
										intent.putExtra("url", adItem.url);
										intent.putExtra("event", adItem.event);
										MainApplication.getInstance().startService(intent);
									}
								}).show();
							}else{
								final Intent intent = new Intent();
								intent.setClass(MainApplication.getInstance(), DownloadService.class);
								intent.putExtra("url", adItem.url);
								intent.putExtra("event", adItem.event);
								MainApplication.getInstance().startService(intent);
							}
						} else {
							Intent intent1 = new Intent();
							intent1.setClass(ct, WebSrcViewActivity.class);
							intent1.putExtra("source_url", adItem.url);
							ct.startActivity(intent1);
							((Activity)ct).overridePendingTransition(R.anim.left_in,
									R.anim.left_out);
						}
					}
				}
			});
			vf.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			vf.setTag(true);
		}
	}


	/**
	 * 底部导航显示时，将广告放在指定控件上方
	 *
	 * @param resourceId
	 */
	public void setAdvertiseAbove(int resourceId){
		// The new params replace bottomAd's old ones entirely: full width, wrapped height, and
		// placed above resourceId. This works only if bottomAd's parent is a RelativeLayout.
		if(TradeUrlConfig.isShowBottomNav()){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	params.addRule(RelativeLayout.ABOVE, resourceId);
	    	bottomAd.setLayoutParams(params);
		}
	}
	
}
