/*
 * Shows two swipeable panes, a keyword (SRP) list and an RSS source list, and loads each pane's
 * data from `Http` only when its tab is first selected. Tab taps and `ScrollLayout` page changes
 * both go through `onClickTab1`/`onClickTab2`, which move the underline, snap the flipper, start
 * loading and show the save button only on the RSS tab. Tapping a keyword opens `SRPActivity`, and
 * save sends the RSS add/remove differences before closing. Results come back through the public
 * `...Success` methods and through `onHttpError`, which uses the same method-name strings. The two
 * data lists stay null until their success callback runs, and the load guards and `subRss` depend
 * on that.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.PlazaSubRSSAdapter;
import com.veldania.souyue.adapter.PlazaSubSrpAdapter;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.PlazaSubRSS;
import com.veldania.souyue.module.PlazaSubSRP;
import com.veldania.souyue.module.SubscribeBack;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.view.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class PlazaSubscribeRankActivity extends BaseActivity implements
		View.OnClickListener, IHttpListener {

	private View tab1;
	private View tab2;
	private TextView srpText;
	private TextView rssText;
	private View srpSelectLine;
	private View rssSelectLine;
	private View loadingSrp;
	private View loadingRss;
	private ListView listViewSrp;
	private ListView listViewRss;
	private PlazaSubSrpAdapter adapterSrp;
	private PlazaSubRSSAdapter adapterRss;
	/**
	 * Each list stays null until its first successful response, so it also serves as the "already
	 * loaded" flag for `loadSrpData`/`loadRssData`.
	 */
	private ArrayList<PlazaSubSRP> listDataSrp;
	private ArrayList<PlazaSubRSS> listDataRSS;
	private ScrollLayout flipper;
	private ProgressBarHelper pbSrp;
	private ProgressBarHelper pbRss;
	private boolean rssIsRequesting;
	private Http http;
	private View save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_subscribe);
		initView();
		setData();
	}

	private void initView() {
		tab1 = findViewById(R.id.plaza_subscribe_SRP_layout);
		tab1.setOnClickListener(this);
		tab2 = findViewById(R.id.plaza_subscribe_RSS_layout);
		tab2.setOnClickListener(this);

		srpText = (TextView) findViewById(R.id.plaza_subscribe_keyword);
		rssText = (TextView) findViewById(R.id.plaza_subscribe_rss);

		srpSelectLine = findViewById(R.id.plaza_sub_selected_line1);
		rssSelectLine = findViewById(R.id.plaza_sub_selected_line2);

		listViewSrp = (ListView) findViewById(R.id.plaza_sub_list_srp);
		listViewRss = (ListView) findViewById(R.id.plaza_sub_list_rss);
		loadingSrp = findViewById(R.id.plaza_sub_srp_loading);
		loadingRss = findViewById(R.id.plaza_sub_rss_loading);

		flipper = (ScrollLayout) findViewById(R.id.plaza_subscribe_flipper);
		save = findViewById(R.id.plaza_sub_save);
		save.setOnClickListener(this);
	}

	private void setData() {
		http = new Http(this);
		initPbHelper();
		setFlipper();
		setSRPList();
		setRSSList();
		// Runs last because it needs `http` and `pbSrp` to exist; it selects the keyword tab and
		// starts the first SRP request.
		onClickTab1();
	}

	private void setFlipper() {
		// Keeps the underline, loading and save button in step when the user swipes between pages
		// rather than tapping a tab.
		flipper.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int currentIndex) {
				if (currentIndex == 0) {
					onClickTab1();
				} else if (currentIndex == 1) {
					onClickTab2();
				}
			}
		});
	}
	private void setRSSList() {
		adapterRss = new PlazaSubRSSAdapter(this);
		listViewRss.setAdapter(adapterRss);
		listViewRss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
			}

		});

	}
	 
	private void setSRPList() {
		adapterSrp = new PlazaSubSrpAdapter(this);
		listViewSrp.setAdapter(adapterSrp);
		listViewSrp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						SRPActivity.class);
				PlazaSubSRP item = (PlazaSubSRP) adapterSrp.getItem(position);
				intent.putExtra("keyword", item.title);
				intent.putExtra("srpId", item.srpid);
				startActivity(intent);
			}
		});
	}

	private void initPbHelper() {
		pbSrp = new ProgressBarHelper(this, loadingSrp);
		pbSrp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				// The retry goes through the same guard as a tab switch, so it sends nothing once
				// SRP data has arrived.
				loadSrpData();
				pbSrp.showLoading();
			}
		});
		pbRss = new ProgressBarHelper(this, loadingRss);
		pbRss.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				loadRssData();
				pbRss.showLoading();
			}
		});
	}

	protected void loadRssData() {
		// Sends a request only when nothing has loaded yet and none is marked in flight, so
		// repeated tab switches do not send duplicate requests.
		if (listDataRSS == null && !pbRss.isLoading) {
			http.getPlazaSubRSS();
			pbRss.isLoading = true;
		}
	}

	protected void loadSrpData() {
		if (listDataSrp == null && !pbSrp.isLoading) {
			http.getPlazaSubSRP();
			pbSrp.isLoading = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plaza_sub_save:
			// The request is sent before `finish()`, so the success or failure toast is raised
			// from this activity's context after it closes.
			subRss();
			finish();
			break;
		case R.id.plaza_subscribe_SRP_layout:
			onClickTab1();
			break;
		case R.id.plaza_subscribe_RSS_layout:
			onClickTab2();
			break;
		default:
			break;
		}
	}

	/**
	 * Compares each RSS item's server state with its checkbox. For example, `subscribeId` `"0"`
	 * with `check` true goes to the add list by `id`; `subscribeId` `"15"` with `check` false goes
	 * to the delete list as trimmed `"15"`; `"15"` with `check` true changes nothing. No request
	 * is sent when both lists are empty.
	 */
	private void subRss() {
		if (listDataRSS == null) {
			return;
		}
		List<String> subList = new ArrayList<String>();
		List<String> subDelete = new ArrayList<String>();

		for (PlazaSubRSS plazaSubRSS : listDataRSS) {
			if (isDelete(plazaSubRSS)) {
				subDelete.add(plazaSubRSS.subscribeId.trim());
				// `isDelete` needs `check` false and `isAddSub` needs `check` true, so an item can
				// never match both.
				continue;
			}
			if (isAddSub(plazaSubRSS)) {
				subList.add(plazaSubRSS.id);
			}
		}
		
		if (! subList.isEmpty() || ! subDelete.isEmpty()) {
			http.subscribeAddRss(SYUserManager.getInstance().getToken(),
					subList, subDelete);
		}
	}

	public void subscribeAddRssSuccess(SubscribeBack t, AjaxStatus status) {
		SouYueToast.makeText(this, "新闻源订阅成功", Toast.LENGTH_SHORT).show();
		// Stores a true `"update"` flag in shared preferences to record that the subscriptions
		// changed.
		SYSharedPreferences.getInstance().putBoolean("update", true);
	}

	/**
	 * rss未订阅，但是用户选择的
	 */
	private boolean isAddSub(PlazaSubRSS plazaSubRSS) {
		// A null, empty or `"0"` `subscribeId` all count as not subscribed.
		return (StringUtils.isEmpty(plazaSubRSS.subscribeId) || "0"
				.equals(plazaSubRSS.subscribeId)) && plazaSubRSS.check;
	}

	/**
	 * rss已订阅，但是用户选择不选的的
	 */
	private boolean isDelete(PlazaSubRSS plazaSubRSS) {
		return !StringUtils.isEmpty(plazaSubRSS.subscribeId)
				&& !"0".equals(plazaSubRSS.subscribeId) && !plazaSubRSS.check;
	}

	private void onClickTab2() {
		srpText.setTextColor(getResources().getColor(R.color.plaza_sub_cata));
		rssText.setTextColor(getResources()
				.getColor(R.color.plaza_sub_cata_h));
		// The selected-line visibility shows which tab was active: the flipper snaps only when
		// switching from the SRP tab, and otherwise the RSS line is simply kept visible.
		if (srpSelectLine.getVisibility() == View.VISIBLE) {
			flipper.snapToScreen(1);
			rssSelectLine.setVisibility(View.VISIBLE);
			srpSelectLine.setVisibility(View.INVISIBLE);
		} else {
			rssSelectLine.setVisibility(View.VISIBLE);
		}
		loadRssData();
		// Save submits only RSS changes, so it is shown on this tab alone.
		save.setVisibility(View.VISIBLE);
	}

	private void onClickTab1() {
		srpText.setTextColor(getResources()
				.getColor(R.color.plaza_sub_cata_h));
		rssText.setTextColor(getResources().getColor(R.color.plaza_sub_cata));
		if (rssSelectLine.getVisibility() == View.VISIBLE) {
			flipper.snapToScreen(0);
			srpSelectLine.setVisibility(View.VISIBLE);
			rssSelectLine.setVisibility(View.INVISIBLE);
		} else {
			srpSelectLine.setVisibility(View.VISIBLE);
		}
		loadSrpData();
		save.setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides `from` horizontally from its own x to `to`'s x at a fixed y over 300 ms, then hides
	 * `from` and shows `to`.
	 */
	private void transAni(final View from, final View to, boolean leftToRight) {
		float x = from.getX();
		float x1 = to.getX();
		TranslateAnimation ani = new TranslateAnimation(x, x1, from.getY(),
				from.getY());
		ani.setDuration(300);
		ani.setFillAfter(false);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				from.setVisibility(View.INVISIBLE);
				to.setVisibility(View.VISIBLE);
			}
		});
		from.startAnimation(ani);
	}

	public void getPlazaSubSRPSuccess(List<PlazaSubSRP> t, AjaxStatus status) {
		pbSrp.goneLoading();
		// The cast requires the response list to be an `ArrayList`; storing it also stops further
		// SRP load attempts.
		listDataSrp = (ArrayList<PlazaSubSRP>) t;
		adapterSrp.addAll(t, true);
	}

	public void getPlazaSubRSSSuccess(List<PlazaSubRSS> t, AjaxStatus status) {
		pbRss.goneLoading();
		listDataRSS = (ArrayList<PlazaSubRSS>) t;
		adapterRss.addAll(t, true);
	}

	/**
	 * Dispatches on the request's method name: list failures show the retry error view in that
	 * pane, and a failed subscribe shows a toast.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		if ("getPlazaSubSRP".equals(methodName)) {
			pbSrp.showNetError();
		} else if ("getPlazaSubRSS".equals(methodName)) {
			pbRss.showNetError();
		} else if ("subscribeAddRss".equals(methodName)) {
			SouYueToast.makeText(this, "新闻源订阅失败", Toast.LENGTH_SHORT).show();
		}
	}

}
