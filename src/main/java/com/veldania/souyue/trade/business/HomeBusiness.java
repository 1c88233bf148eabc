/*
 * Singleton helper for the trade home screen. It starts the image-loading service, swaps between
 * two title bars, and replaces the content of the home_content container with a fragment.
 * changeTradeFragment always installs a WarmComponionFragment configured through a Bundle.
 * changeTradeFragmentNoNav picks the fragment from TradeUrlConfig's home-type flags, checked in
 * grid, warm, car, SuperA order. Both cast the Context to FragmentActivity, so callers must pass
 * one, and both commit with commitAllowingStateLoss.
 */
package com.veldania.souyue.trade.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.trade.fragment.HomeHtmlFragment;
import com.veldania.souyue.trade.fragment.TradeCarHomeFragment;
import com.veldania.souyue.trade.fragment.TradeHomeFragment;
import com.veldania.souyue.trade.fragment.WarmComponionFragment;
import com.veldania.souyue.trade.fragment.WarmComponionHomeFragment;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.service.LoadImgsService;

public class HomeBusiness {

	private static HomeBusiness sInstance = null;

	public static HomeBusiness getInstance() {
		if (sInstance == null) {
			synchronized (HomeBusiness.class) {
				if (sInstance == null) {
					sInstance = new HomeBusiness();
				}
			}

		}

		return sInstance;
	}

	public void startLoadIndexImgs(Context context) {

		// Starts the service with no extras and returns at once, with no result for the caller.
		Intent service = new Intent(context, LoadImgsService.class);
		context.startService(service);
	}

	/**
	 * true hides the trade bar and shows the plain title; false does the reverse but makes
	 * titleView INVISIBLE, so it keeps its layout space. Each branch acts only when the trade bar
	 * is not already in the target state, so repeated calls change nothing; titleView's own state
	 * is never checked.
	 */
	public void showTitleBar(boolean isShow, View trade_titleView, View titleView) {

		if (isShow) {

			if (trade_titleView.getVisibility() != View.GONE) {
				trade_titleView.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
			}

		} else {
			if (trade_titleView.getVisibility() != View.VISIBLE) {
				trade_titleView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.INVISIBLE);
			}

		}

	}

	public void changeTradeFragment(Context context, FrameLayout home_content, String type, long interestid, String keyword, String url, String title, int pos) {
		// Views added straight to the container are cleared first; any fragment already in
		// R.id.home_content is swapped out by replace below.
		home_content.removeAllViews();
		// Throws ClassCastException if the Context is not a FragmentActivity.
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		WarmComponionFragment warmComponionFragment = new WarmComponionFragment();
		// These string keys are the only link between the caller's values and the fragment, so
		// renaming one breaks whatever reads that key.
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putLong("interest_id", interestid);
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("keyword", keyword);
		bundle.putInt("pos", pos);
		warmComponionFragment.setArguments(bundle);
		ft.replace(R.id.home_content, warmComponionFragment);
		// commitAllowingStateLoss lets the swap run even after the activity saved its state, at
		// the price that the change may be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	public void changeTradeFragmentNoNav(Context context, FrameLayout home_content, TradeCarHomeFragment carHomeFragment) {
		
		home_content.removeAllViews();
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		
		
		// Only the first true flag is used. If none is set, no fragment is replaced, but the
		// container's views have already been removed.
		if (TradeUrlConfig.isHomeGrid()) {

			TradeHomeFragment tradeHomeFragment = new TradeHomeFragment();
			ft.replace(R.id.home_content, tradeHomeFragment);
			
		} else if (TradeUrlConfig.isHomeWarm()) {

			WarmComponionHomeFragment warmComponionHomeFragment = new WarmComponionHomeFragment();

			ft.replace(R.id.home_content, warmComponionHomeFragment);
		} else if (TradeUrlConfig.isHomeCar()) {
			TradeCarHomeFragment carHomeFragment1 = new TradeCarHomeFragment();
			ft.replace(R.id.home_content, carHomeFragment1);
		} else if (TradeUrlConfig.isHomeSuperA()) {
			// The page URL ends with the screen width in pixels, e.g. a 1080-pixel-wide display
			// appends 1080 to INDEX_HTML_URL.
			ft.replace(R.id.home_content, new HomeHtmlFragment(context, new NavigationBar("首页",
					TradeUrlConfig.INDEX_HTML_URL + context.getResources().getDisplayMetrics().widthPixels)));
		}
		ft.commitAllowingStateLoss();

	}
	
	
}
