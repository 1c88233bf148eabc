/*
 * Shows one search-result page in a web-view fragment inside a pager, with a title bar that offers
 * search, subscribe and share actions. onCreate looks up the views, then reads the launch intent,
 * styles the bar and builds a pager whose adapter holds exactly one SrpWebViewFragment. Nearly
 * every later action reaches that fragment through getCurrentFragment. Subscribe state flows from
 * the fragment back into the bar button through setSubScribeBtn and a "subscribeState" broadcast,
 * and the button's tag holds the subscription id that onClick later reads. Sharing starts in
 * showShareWindow, whose menu calls loadData with an index that picks the channel.
 */
package com.veldania.souyue.platform.ac;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.MySubscribeListActivity;
import com.veldania.souyue.activity.MySubscribeTutorialActivity;
import com.veldania.souyue.activity.PickerMethod;
import com.veldania.souyue.activity.SRPActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.content.IShareContentProvider;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.im.ac.ContactsListActivity;
import com.veldania.souyue.im.module.ImShareNews;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.adapter.SrpWebViewFragmentAdapter;
import com.veldania.souyue.platform.fragment.SrpWebViewFragment;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.share.ShareMenuDialog;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.ui.CustomViewPager;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;
import com.veldania.souyue.utils.ZSEncode;

import java.util.ArrayList;
import java.util.List;

public class SrpWebviewDetailActivity extends BaseActivity
		implements View.OnClickListener, IShareContentProvider, IHttpListener, PickerMethod {

	/**
	 * Request code under which onActivityResult reads "comment_count" and "jsCallback" from the
	 * result and hands them to the fragment.
	 */
	public static final int START_FOR_RESULT = 1010;
	/**
	 * Options used by getBitmap, with memory and disc caching both turned off.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).build();
	private RelativeLayout bar_layout;
	private View view_translucent;
	private View rightParentView;

	private ImageLoader imageLoader;
	/**
	 * Cover image for sharing, filled by getBitmap's load callback or from the AQuery cache in
	 * getShareContent.
	 */
	private Bitmap imageBitmap;
	private String imageUrl = null;

	private ArrayList<Fragment> fragments;
	/**
	 * Pager page to open, read from the "position" extra with 0 as default.
	 */
	public int defaultPos = 0;

	public CustomViewPager mViewPager;
	private SrpWebViewFragmentAdapter fragmentPageAdapter;
	/**
	 * Last content built by loadData; share2SYwangyou reads it later from a dialog callback, so it
	 * must be set before that dialog is answered.
	 */
	public ShareContent content;

	private Http http;
	private AQuery query;

	public List<NavigationBar> navs;

	private String keyword;
	private String srpId;
	private String title;
	private String utype;
	private String srp;
	private long pushId;
	private String sourceUrl;
	private String md5;
	private String date;
	/**
	 * Result of StringUtils.isSuperSrp: 0 selects the normal bar styling and search action, while
	 * 1 and 2 each send the search button to their own fixed web page.
	 */
	private int replaceBg;
	private SearchResultItem searchResultItem;
	private String description;
	private StringBuffer imageUrls;
	private ImageButton searchview;
	private ImageButton bar_goback;
	private String source;
	public String form_weibo;
	private ImageButton bt_add_subscribe;
	private TextView ib_titleBarSub;
	/**
	 * Set from outside this class; subscripStatue treats any value above 0 as a successful
	 * subscribe.
	 */
	public int subState;
	private boolean isGotoSRP;
	/**
	 * Stays -1 until startActivityToSrp records the pager index before leaving.
	 */
	private int currentPage = -1;
	public String from;
	private boolean isfreeTrial;
	private TextView bar_title;
	/**
	 * Larger of the back button width and the right-side block width, kept current by
	 * resizeTitleWidth on layout passes.
	 */
	private int currentTitleMargin = 0;
	Intent intent = new Intent();
	/**
	 * Set to 1 by toLogin; onResume then reloads the page once and clears it back to 0.
	 */
	public int isJsBack;
	public String currentWidget;

	ShareMenuDialog mShareMenuDialog;
	/**
	 * Kept from the Weibo share so onActivityResult can pass the sign-in result back to it.
	 */
	private SsoHandler mSsoHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews and initTitleBar must run before getIntentData, because setBarData uses the
		// buttons and title view they look up. Any exception here is printed and swallowed, so the
		// screen can end up without a pager, in which case getCurrentFragment returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.srp_web_view_container);
		imageLoader = ImageLoader.getInstance();
		http = new Http(this);

		try {
			utype = SYUserManager.getInstance().getUserType();
			initViews();
			initTitleBar();
			Intent intent = getIntent();
			getIntentData(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 注册订阅状态广播，需要时重新加载页面
	@Override
	protected void onResume() {
		// The receiver is registered on each resume; onDestroy unregisters it.
		registerSubscribeStateBoradcastReceiver();
		super.onResume();
		// After a login started by toLogin, the page is reloaded once on return and the flag is
		// cleared.
		if (isJsBack == 1) {
			getCurrentFragment().loadWebUrl();
			isJsBack = 0;
		}
	}

	// 获取Intent中传过来的参数
	private void getIntentData(Intent intent) {
		// A null intent leaves every field unset and builds no pager, so getCurrentFragment stays
		// null.
		if (intent != null) {
			defaultPos = intent.getIntExtra("position", 0);
			keyword = intent.getStringExtra("keyword");
			srpId = intent.getStringExtra("srpId");
			sourceUrl = intent.getStringExtra("url");
			pushId = intent.getLongExtra("pushId", 0);
			title = intent.getStringExtra("title");
			imageUrl = intent.getStringExtra("imageUrl");
			md5 = intent.getStringExtra("md5");
			// replaceBg must be computed before setBarData, which restyles the bar only when it is
			// 0.
			replaceBg = StringUtils.isSuperSrp(keyword, srpId);
			setBarData();
			initViewPager();
		}
	}

	// 顶部的bar条
	private void initTitleBar() {
		bar_layout = (RelativeLayout) findView(R.id.read_title_bg);
		bar_goback = (ImageButton) findView(R.id.goBack);
		bar_title = (TextView) findView(R.id.activity_bar_title);
		searchview = (ImageButton) findViewById(R.id.ib_read_search);
		ib_titleBarSub = (TextView) findView(R.id.ib_title_bar_sub);
		ib_titleBarSub.setOnClickListener(this);
		ib_titleBarSub.setVisibility(View.INVISIBLE);
		rightParentView = findViewById(R.id.srp_title_right_layout);

		// Each global layout of the bar recomputes the title margin through resizeTitleWidth.
		victim = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeTitleWidth();
			}
		};
		bar_layout.getViewTreeObserver().addOnGlobalLayoutListener(victim);
	}

	private void resizeTitleWidth() {
		// Recomputes only when the right block's width differs from the stored margin. Example: a
		// back button of 48 and a right block of 120 give 120, and the next pass skips the work;
		// with a back button of 150 the margin becomes 150, so 120 still differs and every pass
		// recomputes it.
		if (currentTitleMargin != rightParentView.getWidth()) {
			currentTitleMargin = Math.max(bar_goback.getWidth(), rightParentView.getWidth());
		}
	}

	/**
	 * Held in a field so the same listener object stays reachable after it is added to the bar's
	 * view tree.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener victim;

	private void setBarData() {
		if (replaceBg == 0) {
			bar_goback.setImageResource(R.drawable.goback_button_selector);
			bar_title.setBackgroundDrawable(null);
			// The title shows srp when it is non-empty, otherwise the keyword.
			if (StringUtils.isNotEmpty(srp)) {
				bar_title.setText(srp);
			} else {
				bar_title.setText(keyword);
			}
			bar_title.setTextColor(getResources().getColor(R.color.title_text_color));
			searchview.setImageResource(R.drawable.search_btn_selector);
			bt_add_subscribe.setVisibility(View.VISIBLE);
		}
	}

	private String getShareImageUrl(List<String> imgs) {
		// Returns the first image, or an empty string for a null or empty list.
		return imgs != null && imgs.size() > 0 ? imgs.get(0) : "";
	}

	// 初始化ViewPager
	private void initViewPager() {
		int tempPos = defaultPos;
		// The fragment gets a SearchResultItem assembled from the intent extras; the image list
		// holds imageUrl even when it is null.
		searchResultItem = new SearchResultItem();
		searchResultItem.srpId_$eq(srpId);
		searchResultItem.keyword_$eq(keyword);
		searchResultItem.url_$eq(sourceUrl);
		searchResultItem.pushId_$eq(pushId);
		searchResultItem.title_$eq(title);
		searchResultItem.md5_$eq(md5);
		List<String> imageList = new ArrayList<String>();
		imageList.add(imageUrl);
		searchResultItem.image_$eq(imageList);

		fragments = new ArrayList<Fragment>();
		SrpWebViewFragment fragment = new SrpWebViewFragment(searchResultItem, this);
		fragments.add(fragment);

		mViewPager = (CustomViewPager) findViewById(R.id.viewpages);
		mViewPager.setTopEdge(150);
		// The adapter holds only this one fragment, and getCurrentFragment reads it back by the
		// pager's current index.
		fragmentPageAdapter = new SrpWebViewFragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(fragmentPageAdapter);
		mViewPager.setCurrentItem(tempPos);
	}

	// 订阅状态的广播接收者
	public BroadcastReceiver mSubscribeStateBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A subscribe change announced elsewhere makes the current fragment check the
			// subscription again.
			if (intent.getAction().equals("subscribeState")) {
				getCurrentFragment().checkIsSubscribe();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clears the application-wide input text when this screen goes away.
		MainApplication.inputContents = "";
		unregisterReceiver(mSubscribeStateBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		// After closing, the SRP page for the same keyword and srpId is opened when isGotoSRP is
		// set.
		if (isGotoSRP) {
			Intent srpPageIntent = new Intent(this, SRPActivity.class);
			srpPageIntent.putExtra("keyword", keyword);
			srpPageIntent.putExtra("srpId", srpId);
			startActivity(srpPageIntent);
		}
	}

	// 初始化视图
	private void initViews() {
		bar_layout = (RelativeLayout) findView(R.id.read_title_bg);
		view_translucent = findViewById(R.id.view_translucent);
		view_translucent.getBackground().setAlpha(100);
		bt_add_subscribe = (ImageButton) findViewById(R.id.bt_add_subscribe);
	}

	/**
	 * 打开详情页
	 * 
	 * @param url
	 *            详情页地址
	 * @param newsCount
	 *            评论和阅读数的显示类
	 * @param isClose
	 *            是否关闭当前页
	 */
	public void toStartSrcPage(String url, NewsCount newsCount, boolean isClose) {

		Intent intent = new Intent(this, WebSrcViewActivity.class);
		Bundle bundle = new Bundle();
		// Writes the url into the shared searchResultItem, so later shares such as share2SYFriends
		// also carry this url.
		searchResultItem.url_$eq(url);
		bundle.putSerializable("searchResultItem", searchResultItem);
		intent.putExtra("newsCount", newsCount);
		intent.putExtras(bundle);
		// Request code 18 matches neither branch in onActivityResult, so its result only reaches
		// the Weibo handler if one is set.
		startActivityForResult(intent, 18);
		// With isClose the detail screen finishes right after launching, using the forward slide.
		if (isClose) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}

	}

	public void startActivityToSrp(String url, String title) {
		Intent intent = new Intent(this, SRPActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("srpId", srpId);
		intent.putExtra("currentTitle", title);
		// Records the pager index before finishing so getCurrentPage can report it afterwards.
		currentPage = mViewPager.getCurrentItem();
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	private long pubDate() {
		long pubDate = 0;
		try {
			// A null or non-numeric date makes parseLong throw and the method returns 0;
			// "1400000000" returns that number.
			pubDate = Long.parseLong(date);
		} catch (Exception e) {
		}
		return pubDate;
	}

	/********************************************</br>
	 * 点击事件
	 * ********************************************
	 */
	@Override
	public void onClick(View v) {

		// Nothing to act on before the pager exists.
		if (getCurrentFragment() == null) {
			return;
		}
		// Requests from this click go through a new Http built with the current fragment as its
		// constructor argument.
		http = new Http(getCurrentFragment());

		utype = SYUserManager.getInstance().getUserType();
		switch (v.getId()) {
		case R.id.ib_read_search:
			Intent intent = new Intent();
			// replaceBg 1 and 2 open a web page at UrlConfig.sup or UrlConfig.cm; 0 and any other
			// value open the normal search screen.
			switch (replaceBg) {
			case 1:
				intent = new Intent(this, WebSrcViewActivity.class);
				intent.putExtra("source_url", UrlConfig.sup);
				startActivity(intent);
				break;
			case 2:

				intent = new Intent(this, WebSrcViewActivity.class);
				intent.putExtra("source_url", UrlConfig.cm);
				startActivity(intent);
				break;
			default:
				IntentUtil.openSearchActivity(this);
				break;
			}
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.ib_title_bar_sub:
			if (ib_titleBarSub != null) {
				if (Http.isNetworkAvailable()) {
					// The tag is the subscription id set by setSubScribeBtn: above 0 means
					// subscribed, so the click unsubscribes, while 0 goes to gotoSub.
					if ((Long) v.getTag() > 0) {
						deleteSubscribe();
					} else {
						gotoSub();
					}
				} else {
					// Without network the button is re-enabled, undoing the disable that
					// subKeyword applies.
					ib_titleBarSub.setEnabled(true);
					SouYueToast.makeText(this, R.string.nonetworkerror, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	public void showShareWindow(SrpWebviewDetailActivity context, SearchResultItem sri) {
		// Menu type chosen by keyword: "11" for an empty keyword, "10" when isSuperSrp reports
		// nonzero, "9" otherwise.
		if (StringUtils.isEmpty(sri.keyword())) {// 用户自定义
			mShareMenuDialog = new ShareMenuDialog(context, context, "11");
		} else if (StringUtils.isSuperSrp(sri.keyword(), null) != 0) {// 超级
																		// srp
			mShareMenuDialog = new ShareMenuDialog(context, context, "10");
		} else {
			mShareMenuDialog = new ShareMenuDialog(context, context, "9");// 非超级
		}
		mShareMenuDialog.showBottonDialog();
	}

	public SrpWebViewFragment getCurrentFragment() {
		// Null until initViewPager has set the adapter; otherwise casts the page at the pager's
		// current index.
		return fragmentPageAdapter == null ? null : (SrpWebViewFragment) fragmentPageAdapter.getItem(mViewPager.getCurrentItem());
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus as) {
		// Only a failed "share" call is reported to the user; other failed calls are ignored here.
		if ("share".equals(methodName)) {
			SouYueToast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();

		}
	}

	/*************************************************** 处理分享和订阅 ****************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 reloads the page in the current fragment.
		if(requestCode == 0){
			getCurrentFragment().loadWebUrl();
		}
		// Forwarded for every request code so the Weibo SDK can finish its sign-in.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (data != null && requestCode == START_FOR_RESULT) {
			int newCount = data.getExtras().getInt("comment_count");
			String callback = data.getExtras().getString("jsCallback");
			// Only a positive comment count is passed to the fragment, together with the script
			// callback name.
			if (newCount > 0) {
				getCurrentFragment().getLastestCommentCount(newCount,callback);
			}
		}
	}
	/**
	 * 分享到搜悦好友
	 * 
	 * @param content
	 */
	private void share2SYFriends(ShareContent content) {
		Bundle b = new Bundle();
		Intent i = new Intent();
		// The item carries the url last written by toStartSrcPage, if any.
		b.putSerializable("searchResultItem", searchResultItem);
		i.setClass(this, ShareToSouyueFriendsDialog.class);
		i.putExtras(b);
		i.putExtra("content", content.getContent());
		i.putExtra("shareUrl", content.getSharePointUrl());
		startActivity(i);
	}

	public void shareToDigest() {
		long newsId = 0;
		// Shares by id when the fragment has a newsCount with a positive newsId; otherwise the
		// full metadata is sent, with null imageUrls sent as an empty string and the publish time
		// as text.
		if(getCurrentFragment().newsCount!=null){
			newsId = getCurrentFragment().newsCount.newsId();
		} 
		if (newsId > 0) {
			http.share(getToken(), Long.valueOf(newsId));
		} else {
			http.share(getToken(), sourceUrl, StringUtils.shareTitle(title, description), imageUrls == null ? "" : imageUrls.toString().trim(),
					description, pubDate() + "", source, keyword, srpId);
		}
	}

	public void registerSubscribeStateBoradcastReceiver() {
		// 注册广播接收者
		IntentFilter myIntentFilter = new IntentFilter();
		// 加入动作
		myIntentFilter.addAction("subscribeState");
		registerReceiver(mSubscribeStateBroadcastReceiver, myIntentFilter);
	}

	private String getToken() {
		return SYUserManager.getInstance().getToken();
	}

	/**
	 * 设置订阅按钮
	 */
	public void setSubScribeBtn() {
		SrpWebViewFragment currentFragment = getCurrentFragment();
		SrpWebViewFragment.SubscribeState subScribeState = currentFragment.getSubScribeState();
		// A failed check hides the button completely.
		if (!subScribeState.checkSucceed) {// 检查失败
			ib_titleBarSub.setVisibility(View.GONE);
		} else {// 检查成功
			// When the check succeeded, the button is visible unless the page is a super SRP or
			// from equals "interest", in which case it is invisible but keeps its space.
			ib_titleBarSub.setVisibility(replaceBg != 0 || (from != null && from.equals("interest")) ? View.INVISIBLE
					: View.VISIBLE);// 有一种情况不显示，从兴趣圈的朋友贴子进入不显示

			if (subScribeState.bid > 0) {// 检查成功且已经订阅
				ib_titleBarSub.setBackgroundResource(R.drawable.srp_no_subscribe_selector);
				ib_titleBarSub.setTag(subScribeState.bid);
			} else if (subScribeState.bid == 0) {// 检查成功且未订阅
				ib_titleBarSub.setBackgroundResource(R.drawable.srp_subscribe_selector);
				ib_titleBarSub.setTag(subScribeState.bid);
			} else if (subScribeState.bid == -1) {// 状态未知，重新检查
				currentFragment.checkIsSubscribe();
			}
		}
	}

	public void deleteSubscribe() {
		getCurrentFragment().deleteSubscribe();
	}

	public void subscripStatue() {
		// The fragment position comes from the intent field, defaulting to 0.
		Fragment tmpFragment = fragments.get(intent.getIntExtra("fragmentPos", 0));

		SrpWebViewFragment.SubscribeState subScribeState = null;
		if (tmpFragment != null && tmpFragment instanceof SrpWebViewFragment)
			subScribeState = ((SrpWebViewFragment) tmpFragment).getSubScribeState();
		// On success, bid -1 with checkSucceed true makes the next setSubScribeBtn show the button
		// and ask for a fresh check; the broadcast tells receivers to recheck, and the subscribe
		// is counted for statistics.
		if (subState > 0) {// 订阅成功
			subScribeState.bid = -1;
			subScribeState.checkSucceed = true;
			getCurrentFragment().sendSubStateBroadcast();
			UpEventAgent.onSrpSubscribe(this, keyword, srpId);
		}
		// The button follows the current page only, so a subscribe on another page just triggers a
		// recheck here.
		if (tmpFragment == getCurrentFragment()) {
			setSubScribeBtn();
		} else {
			getCurrentFragment().checkIsSubscribe();
		}
	}

	private void gotoSub() {
		LoginAlert loginDialog = new LoginAlert(this, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// subKeyword runs only from the dialog's click callback.
				subKeyword();

			}
		});
		loginDialog.show();

	}

	private void subKeyword() {
		// A null or blank keyword fails at once with a toast and sends nothing.
		if (keyword == null || keyword.trim().equals("")) {
			SouYueToast.makeText(getApplicationContext(), R.string.subscribe_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		http.subscribeAddSrp(getToken(), keyword, srpId, -1, "");
		// Disabled to block repeated taps; onClick's offline branch is one place that re-enables
		// it.
		ib_titleBarSub.setEnabled(false);
	}

	/**
	 * 
	 * 功能:获取标题栏的关注按钮
	 * 
	 * @return
	 */
	public TextView getIb_titleBarSub() {
		return ib_titleBarSub;
	}

	/**
	 * 
	 * 功能:隐藏关注按钮
	 */
	public void hideIb_titleBarSub() {

		// Posting onto the button's queue runs the change on the UI thread, so callers on other
		// threads can use this method.
		ib_titleBarSub.post(new Runnable() {
			@Override
			public void run() {
				ib_titleBarSub.setVisibility(View.GONE);
			}
		});
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public ShareContent getShareContent() {
		if (!TextUtils.isEmpty(imageUrl)) {
			query = new AQuery(this);
			// A bitmap already loaded by getBitmap is kept; only a missing one is taken from the
			// AQuery cache, and an empty imageUrl clears it.
			if (imageBitmap == null) {
				imageBitmap = query.getCachedImage(imageUrl);
			}
		} else {
			imageBitmap = null;
		}

		String url = getCurrentFragment().shortUrl;
		// The fragment's short url is preferred; otherwise its shareUrl with the suffix from
		// CommonStringsApi.getUrlAppendIgId() is keyword-encoded and then URI-encoded.
		if (StringUtils.isEmpty(url)) {
			url = ZSEncode.encodeURI(StringUtils.enCodeKeyword(getCurrentFragment().shareUrl + CommonStringsApi.getUrlAppendIgId()));
		}

		// The same shareTitle(title, description) text is used both as title and as body.
		ShareContent result = new ShareContent(StringUtils.shareTitle(title, description), url, imageBitmap, StringUtils.shareTitle(title,
				description), imageUrl);
		result.setSharePointUrl(sourceUrl != null ? sourceUrl : "");
		result.setKeyword(keyword);
		result.setSrpId(srpId);
		return result;
	}

	public void getBitmap() {
		ImageView img = new ImageView(this);
		if (searchResultItem != null) {
			// Replaces imageUrl with the item's first image, which is empty when the item has
			// none, and then nothing is loaded.
			imageUrl = getShareImageUrl(searchResultItem.image());
		}
		if (imageLoader != null && StringUtils.isNotEmpty(imageUrl)) {
			// A throwaway ImageView serves as the target; the bitmap is taken from the listener,
			// and the share menu is told how the download is going.
			imageLoader.displayImage(imageUrl, img, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (mShareMenuDialog != null) {
						mShareMenuDialog.setImageDownloadSucc(true);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (mShareMenuDialog != null) {
						mShareMenuDialog.setImageDownloadSucc(false);
					}

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageBitmap = loadedImage;
					if (mShareMenuDialog != null) {
						mShareMenuDialog.setImageDownloadSucc(false);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	}

	@Override
	public void loadData(int position) {
		// Every channel requires both an SD card and network; either missing ends the call with a
		// toast.
		if (!Utils.isSDCardExist()) {
			Toast.makeText(MainApplication.getInstance(), getString(R.string.sdcard_exist), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Http.isNetworkAvailable()) {
			SouYueToast.makeText(this, getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
			return;
		}
		// Content and Http are rebuilt on each call, so the share reflects the current fragment.
		content = getShareContent();
		http = new Http(getCurrentFragment());
		SearchResultItem item = getCurrentFragment().searchResultItem;

		switch (position) {
		case 0:
			if (item != null) {
				content.setSharePointUrl(item.getSourceUrl());
			}
			// utype "1" is the same check case 9 names as logged-in; other non-null values go
			// through LoginAlert first, and a null utype shares straight away.
			if (utype != null && !utype.equals("1")) {
				LoginAlert loginDialog = new LoginAlert(this, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareToDigest();
					}
				}, CommonStringsApi.SHARE_JHQ_WARNING, 0);
				loginDialog.show();
			} else {
				shareToDigest();
			}
			break;
		case 1:
			// The handler is kept so onActivityResult can complete the Weibo sign-in.
			mSsoHandler = ShareByWeibo.getInstance().share(this, content);
			break;
		case 2:
			ShareByWeixin.getInstance().share(content, false);
			break;
		case 3:
			String wxFriendUrl = content.getUrl();
			// Adds keyword and srpId to the query. Example: "a/urlContent.groovy?id=5" becomes
			// "a/urlContent.groovy?keyword=K&srpId=S&id=5", where K is the encoded keyword.
			if (wxFriendUrl != null && wxFriendUrl.contains("urlContent.groovy?")) {
				wxFriendUrl = wxFriendUrl.replace("urlContent.groovy?", "urlContent.groovy?keyword=" + StringUtils.enCodeRUL(keyword) + "&srpId="
						+ srpId + "&");
			}
			content.setUrl(wxFriendUrl);
			ShareByWeixin.getInstance().share(content, true);
			break;
		case 4:
			ShareByEmailOrOther.shareByEmail(this, content);
			break;
		case 5:
			ShareByEmailOrOther.shareBySMS(this, content);
			break;
		case 6:
			ShareByRenren.getInstance().share(this, content);
			break;
		case 7:
			ShareByTencentWeiboSSO.getInstance().share(this, content);
			break;
		case 8:
			if (item != null) {
				content.setSharePointUrl(item.getSourceUrl());
			}
			isfreeTrial = SYUserManager.getInstance().getUser().freeTrial();
			// Free-trial users must confirm a notice before sharing to friends; cancel just closes
			// the dialog.
			if (isfreeTrial) {
				Dialog alertDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.share_mianshen))
						.setPositiveButton(getString(R.string.alert_assent), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								share2SYwangyou();
							}
						}).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				alertDialog.show();
			} else {
				share2SYwangyou();
			}
			break;
		case 9:
			boolean islogin = SYUserManager.getInstance().getUser().userType().equals("1");
			if (item != null) {
				content.setSharePointUrl(item.getSourceUrl());
			}
			// Only a user type of "1" opens the contact list with the news item; anyone else is
			// sent to login.
			if (islogin) {
				ImShareNews imsharenews = new ImShareNews(content.getKeyword(), content.getSrpId(), content.getTitle(),
						content.getSharePointUrl(), content.getPicUrl());
				ContactsListActivity.startSYIMFriendAct(this, imsharenews);
			} else {
				toLogin();
			}
			break;
		case 10:
			if (item != null) {
				content.setSharePointUrl(item.getSourceUrl());
			}
			// Sharing to the interest circle always goes through LoginAlert first.
			LoginAlert loginDialog = new LoginAlert(this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					shareToInterest();
				}
			}, CommonStringsApi.SHARE_JHQ_WARNING, 0);
			loginDialog.show();
			break;

		}

	}

	private void share2SYwangyou() {
		// Same user-type rule as the digest share, but LoginAlert is given 1 as its last argument
		// instead of 0.
		if (utype != null && !utype.equals("1")) {
			LoginAlert loginDialog = new LoginAlert(this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					share2SYFriends(content);
				}
			}, CommonStringsApi.SHARE_JHQ_WARNING, 1);
			loginDialog.show();
		} else {
			share2SYFriends(content);
		}
	}

	private void shareToInterest() {
		com.veldania.souyue.circle.model.ShareContent interestmodel = new com.veldania.souyue.circle.model.ShareContent();

		interestmodel.setTitle(title);
		interestmodel.setImages(searchResultItem.image());
		interestmodel.setKeyword(keyword);
		interestmodel.setSrpId(srpId);
		interestmodel.setBrief(searchResultItem.description());
		String url = ZSEncode.encodeURI(StringUtils.enCodeKeyword(getCurrentFragment().toBeReadUrl));
		// Content the fragment reports as UGC is shared as type 2 with the encoded read url;
		// anything else as type 1 with the source url.
		if (getCurrentFragment().containsUGC(url)) {
			interestmodel.setTextType(2);
			interestmodel.setNewsUrl(url);
		} else {
			interestmodel.setTextType(1);
			interestmodel.setNewsUrl(sourceUrl);
		}
		UIHelper.shareToInterest(this, interestmodel);

	}

	private void toLogin() {
		// Flags onResume to reload the page once the login screen returns.
		isJsBack = 1;
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("Only_Login", true);
		startActivity(intent);
	}

	public void onSubcibeClick(View view) {
		// The first visit opens the subscription tutorial; later visits open the subscription
		// list.
		boolean is = TutorialBuilder.isFirstTutorial("mysubscribe", true);
		if (!is) {
			IntentUtil.openManagerAcitivity(this, MySubscribeListActivity.class);
		} else {
			IntentUtil.openManagerAcitivity(this, MySubscribeTutorialActivity.class);
		}
	}
}
