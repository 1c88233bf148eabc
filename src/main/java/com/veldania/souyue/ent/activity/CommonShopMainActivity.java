/*
 * Runs a store page with a bottom bar of three radio buttons. The first two switch between a home
 * fragment and a comment fragment in one container, and the third opens a map of the store's
 * address instead of switching. The fragments are created with the activity and kept in
 * fragmentList in tab order, so mCurSel indexes both that list and the buttons; setCurPoint
 * updates mCurSel, then adds or shows the chosen fragment and hides the others in one transaction.
 * When the activity is started with FromSouyue, the store details are fetched and copied into the
 * SearchShop extra. Results with request code 3 finish a pending tab switch, and other results go
 * to the current fragment.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Coordinate;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.model.ShopInfo;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonShopMainActivity extends BaseFragmentActivity {
	private CommonShopHomeFragment homeFragment;
	private ShopCommentFragment commentFragment;
	private Fragment shopFragment;
	private RadioButton fbHome, fbNews, fbShop;
	private TextView tvHome, tvComment, tvMap;
	/**
	 * Static, so it outlives this instance; onCreate resets it to -1 so that the first home click
	 * is not ignored as a repeat.
	 */
	public static int mCurSel = -1; // 0：首页，1：评论，2：地图
	private SearchShop shop;
	private ShopInfo shopInfo;
	private boolean fromSouyue;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private List<Fragment> fragmentList;
	private String city;
	public static final int SCROLL_VIEW_HOME = 0;
	public static final int SCROLL_VIEW_COMMENT = 1;
	public static final int SCROLL_VIEW_MAP = 2;
	/**
	 * Tab to open once the result with request code 3 arrives; -1 means none, and it is reset
	 * after use.
	 */
	public static int performClickIndex = -1;

	/**
	 * Each activity instance gets fresh fragments; onCreate removes any restored copies so that
	 * these are the ones attached.
	 */
	public CommonShopMainActivity() {
		homeFragment = new CommonShopHomeFragment();
		commentFragment = new ShopCommentFragment();
		shopFragment = new MenDianListFragment();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ent_main_shop);
		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		shop = (SearchShop) intent.getSerializableExtra("SearchShop");
		fromSouyue = intent.getBooleanExtra("FromSouyue", false);
		fragmentManager = getSupportFragmentManager();
		// After recreation the manager restores fragments under the tags home, comment and shop.
		// They are removed so that only the constructor's instances get added, and two copies
		// never share the container.
		if (bundle != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (String tag : new String[] { "home", "comment", "shop" }) {
				Fragment restored = fragmentManager.findFragmentByTag(tag);
				if (restored != null) {
					ft.remove(restored);
				}
			}
			ft.commitAllowingStateLoss();
		}
		mCurSel = -1;
		initFragmentList();
		initFootBar();
		if (fromSouyue) {
			getShopInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 3, a logged-in user gets the pending tab; otherwise the buttons are
		// reset to match mCurSel, so the tapped tab does not stay checked.
		if (requestCode == 3) {
			if (SouyueAPIManager.getInstance().isLogin()) {
				switchFragment(performClickIndex);
				performClickIndex = -1;
			} else {
				setFootBtnChecked();
			}

		} else {
			// mCurSel must lie in 0 to 2 here; it becomes 0 after the initial home click.
			Fragment fragment = fragmentList.get(mCurSel);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void initFragmentList() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(homeFragment);
		fragmentList.add(commentFragment);
		fragmentList.add(shopFragment);
	}

	private void initFootBar() {
		fbHome = (RadioButton) findViewById(R.id.main_footbar_home);
		fbNews = (RadioButton) findViewById(R.id.main_footbar_news);
		fbShop = (RadioButton) findViewById(R.id.main_footbar_shop);
		tvHome = (TextView) findViewById(R.id.footer_textview_home);
		tvComment = (TextView) findViewById(R.id.footer_textview_comment);
		tvMap = (TextView) findViewById(R.id.footer_textview_map);
		fbHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurPoint(0);
			}
		});

		fbNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurPoint(1);

			}
		});

		fbShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an address nothing opens. Either way the button is unchecked and
				// setCurPoint is not called, so mCurSel stays on the previous tab.
				if (StringUtils.isNotEmpty(shop.getAddr())) {
					Coordinate coordinate = shop.getCoordinate();
					UIHelper.goToMapLocation(CommonShopMainActivity.this, "",
							"", coordinate.getLng(), coordinate.getLat(),
							shop.getAddr());
				}
				fbShop.setChecked(false);
			}
		});

		// Opens the home tab at start-up; because mCurSel is -1, this click is what first adds
		// homeFragment.
		fbHome.performClick();
	}

	public void setCurPoint(int index) {
		// Selecting the tab that is already current does nothing.
		if (mCurSel != index) {
			mCurSel = index;
			addFragmentToStack();
			setFootBtnChecked();
		}
	}

	private void setFootBtnChecked() {
		fbHome.setChecked(mCurSel == 0);
		fbNews.setChecked(mCurSel == 1);
		fbShop.setChecked(mCurSel == 2);
		tvHome.setSelected(mCurSel == 0);
		tvComment.setSelected(mCurSel == 1);
		tvMap.setSelected(mCurSel == 2);
	}

	/**
	 * Adds the selected fragment under its tag the first time it is chosen, then lets
	 * toggleFragment set visibility. All of it happens in one transaction, committed even after
	 * state has been saved.
	 */
	private void addFragmentToStack() {
		fragmentTransaction = fragmentManager.beginTransaction();
		if (mCurSel == SCROLL_VIEW_HOME) {
			if (!homeFragment.isAdded()) {
				fragmentTransaction.add(R.id.fragment_container, homeFragment, "home");
			}
		} else if (mCurSel == SCROLL_VIEW_COMMENT) {
			if (!commentFragment.isAdded()) {
				fragmentTransaction
						.add(R.id.fragment_container, commentFragment, "comment");
			}
		} else if (mCurSel == SCROLL_VIEW_MAP) {
			if (!shopFragment.isAdded()) {
				fragmentTransaction.add(R.id.fragment_container, shopFragment, "shop");
			}
		}
		toggleFragment(fragmentTransaction);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void toggleFragment(FragmentTransaction fragmentTransaction) {
		Fragment f = null;
		for (int i = 0; i < fragmentList.size(); i++) {
			f = fragmentList.get(i);
			// A fragment added earlier in this same transaction does not report isAdded yet, so it
			// is not shown here; it appears on commit like any newly added fragment.
			if (i == mCurSel && f.isAdded()) {
				fragmentTransaction.show(f);
			} else {
				// Only fragments that are attached and currently visible get hidden.
				if (f != null && f.isAdded() && f.isVisible()) {
					fragmentTransaction.hide(f);
				}
			}
		}
	}

	/**
	 * Home is clicked at once and again after the current message; the repeat reaches setCurPoint
	 * with the same index and does nothing unless the selection changed in between. Comment and
	 * map clicks are only posted, and the comment fragment's onResume is called directly when it
	 * is attached.
	 */
	public void switchFragment(int index) {
		if (index == SCROLL_VIEW_HOME) {
			fbHome.performClick();
			fbHome.post(new Runnable() {
				@Override
				public void run() {
					fbHome.performClick();
				}
			});
		} else if (index == SCROLL_VIEW_COMMENT) {
			fbNews.post(new Runnable() {
				@Override
				public void run() {
					fbNews.performClick();
				}
			});
			if (commentFragment.isAdded()) {
				commentFragment.onResume();
			}
		} else if (index == SCROLL_VIEW_MAP) {
			fbShop.post(new Runnable() {
				@Override
				public void run() {
					fbShop.performClick();
				}
			});
		}
	}

	/**
	 * On success, copies the address, coordinate and good, middle and bad comment counts into shop
	 * and writes it back as the SearchShop extra, so later getIntent() readers see the fetched
	 * values. A null result or a failure leaves shop unchanged.
	 */
	private void getShopInfo() {
		HttpHelper.getShopInfo(city, shop.getSid(),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						shopInfo = JSON.toJavaObject(response, ShopInfo.class);
						if (shopInfo != null) {
							shop.setAddr(shopInfo.getAddr());
							shop.setCoordinate(shopInfo.getCoordinate());
							shop.setGoodCmt(shopInfo.getGoodCmt());
							shop.setBadCmt(shopInfo.getBadCmt());
							shop.setMidCmt(shopInfo.getMidCmt());
							getIntent().putExtra("SearchShop", shop);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						System.out.println(content);
					}

				});

	}

	/**
	 * Forwards the comment type to the comment fragment.
	 */
	public void setCommentType(int type) {
		commentFragment.setType(type);
	}

}
