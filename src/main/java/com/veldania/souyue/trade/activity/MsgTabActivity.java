/*
 * Hosts the trade message screen by inflating trade_im_layout; the tab-host and notify callbacks
 * it implements do nothing.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.fragment.MsgTabFragment;
import com.veldania.souyue.fragment.MyFragmentTabHost;

public class MsgTabActivity extends FragmentActivity implements MyFragmentTabHost.OnTabClickListener, MsgTabFragment.NotifyMainListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_im_layout);
	}
	
	@Override
	public void setCurrentTabByIndex(int index) {

	}

	@Override
	public boolean checkLogin(String tag) {
		// Returns false for every tag.
		return false;
	}

	@Override
	public void setCurrentTabByTag(String tag) {

	}

	@Override
	public void setTabViewBageTips(int index, int tipsNum) {

	}
	
	@Override
	public void showRedNum(int unreadGRmsgNum) {
		
	}
	
	/**
	 * Takes a View so a layout can bind it as an onClick handler; it runs the normal back
	 * handling.
	 */
	public void onBackPressClick(View view) {
		onBackPressed();
	}
}
