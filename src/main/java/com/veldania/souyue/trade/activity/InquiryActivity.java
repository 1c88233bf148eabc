/*
 * Shows the trade_inquiry_for_me layout under a navigation bar titled from the "title" extra,
 * falling back to the inquiry_list string. Only the left button is active, and it closes the
 * screen.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.utils.StringUtils;

/**
 * 我的意图
 *
 */
public class InquiryActivity extends FragmentActivity implements
		NaviBarHelper.OnTopNaviBarClickListener {
	
	public static final String TITLE_TAG = "title";
	private NaviBarHelper navi;	
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_inquiry_for_me);
		
		title = getIntent().getStringExtra(TITLE_TAG);
		if (StringUtils.isEmpty(title)) {
			title = getString(R.string.inquiry_list);
		}
		
		navi = new NaviBarHelper(this , title);
		navi.showLeft();
		navi.hideRightBtn();
		navi.setListener(this);
		
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.right_out);
	}
	/**
	 * Like the back key, the left button leaves with the right_out slide-out animation.
	 */
	@Override
	public void onLeftClick(View v) {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}
	@Override
	public void onRightClick(View v) {
	}

}
