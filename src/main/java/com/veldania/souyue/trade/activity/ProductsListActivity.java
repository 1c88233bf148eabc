/*
 * Hosts a supply list fragment and a top navigation bar. TradeUrlConfig.isTmp3() picks one of two
 * layouts, and each layout has its fragment at R.id.products_frag. The bar title comes from intent
 * extras. Leaving through back or the left bar button plays the right_out exit animation.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.fragment.TradeSupplyFragment;
import com.veldania.souyue.trade.fragment.TradeSupplyFragment1;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;

public class ProductsListActivity extends FragmentActivity implements
		NaviBarHelper.OnTopNaviBarClickListener {
	/**
	 * Intent extra key for the category id, read into cid.
	 */
	public static final String CID = "CID"; // 分类的key
	private String cid;
	private String title;
	public static final String TAG = "ProductsListActivity"; // 也用作类型参数的key

	public static final String TITLE = "TITLE";
	private NaviBarHelper navi;
	/**
	 * Only one of these two fields is set, depending on the layout chosen in onCreate.
	 */
	private TradeSupplyFragment productsFrag;
	private TradeSupplyFragment1 productsFrag1;
	public static final String PTIDS = "ptids";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		cid = getIntent().getStringExtra(CID);
		title = getIntent().getStringExtra(TITLE);
		if (TradeUrlConfig.isTmp3() == false) {
			setContentView(R.layout.trade_products_list);
			productsFrag = (TradeSupplyFragment) getSupportFragmentManager()
					.findFragmentById(R.id.products_frag);
		} else {
			setContentView(R.layout.trade_products_list1); // 换界面
			productsFrag1 = (TradeSupplyFragment1) getSupportFragmentManager()
					.findFragmentById(R.id.products_frag);
		}

		// The type extra uses TAG as its key and is 0 when absent. Example: for type 0 with no
		// title, the title becomes navi_supply. For type 1, the check below replaces the title set
		// here with trade_search_default_title.
		int type = getIntent().getIntExtra(TAG, 0); // 获取传过来的类型
		if (type == 1) {
			title = getResources().getString(R.string.navi_enterprise_infor); // 重新设置企业类标题
		}

		if (TextUtils.isEmpty(title)) {
			title = getResources().getString(R.string.navi_supply);
		}

		if (type == 1) {
			title = getResources().getString(R.string.trade_search_default_title);
		}

		navi = new NaviBarHelper(this, title);
		navi.showLeft();
		navi.hideRightBtn();
		navi.setListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The 0 means no enter animation for the activity shown underneath.
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onLeftClick(View v) { // 左侧TitleBar
		finish();
		overridePendingTransition(0, R.anim.right_out); // 切换效果
	}

	/**
	 * Left empty; the right button is hidden in onCreate.
	 */
	@Override
	public void onRightClick(View v) { // 右侧布局
	}

}
