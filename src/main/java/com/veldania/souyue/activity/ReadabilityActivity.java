/*
 * Shows a swipeable pager of article web pages built from a list of search results, with a title
 * bar and a bottom bar for up-votes, favourites, comments and sharing. The list arrives through
 * the shared IntentCacheHelper slot or as one serialized item in the launching intent.
 * getIntentData builds a WebViewFragment for each usable item, and the page-change listener then
 * refreshes the activity's copy of the current item, the bars and the read marks.
 * getCurrentFragment, which reads the pager position, supplies the per-article state (newsCount,
 * detail, shareUrl, shortUrl) that every button and share path reads. Read positions go back to
 * the caller as a "readPos" int array with result code 6, and request failures come back through
 * onHttpError to re-enable buttons.
 */
package com.veldania.souyue.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.platformtools.Log;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.adapter.WebViewFragmentPagerAdapter;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.content.IShareContentProvider;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.fragment.WebViewFragment;
import com.veldania.souyue.im.ac.ContactsListActivity;
import com.veldania.souyue.im.module.ImShareNews;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.NewsDetail;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.share.ShareMenuDialog;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.ui.CustomViewPager;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.FavoriteAlert;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;
import com.veldania.souyue.utils.ZSEncode;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, share content provider, HTTP listener and web-view fragment
 * listener, so fragments and requests call straight back into this activity to update its bars.
 */
public class ReadabilityActivity extends BaseActivity implements View.OnClickListener,IShareContentProvider, IHttpListener, WebViewFragment.IWebViewListener ,PickerMethod
{
	public 	ShareContent 		content						;
	private Bitmap 				imageBitmap 				;
	private ImageLoader 		imageLoader 	 			;
	private String 				title 						;
	private String 				description 				;
	private String 				date 						;
	private SsoHandler 			mSsoHandler 				;								
	private String 				imageUrl 					;							
	private String 				LOG_TAG 					= "ReadabilityActivity";
	public 	CustomViewPager 	mViewPager 					;
	private ArrayList<WebViewFragment>	fragments 			;
	private WebViewFragmentPagerAdapter fragmentPageAdapter	;
	public List<NavigationBar> 	navs 						;
	private List<SearchResultItem> searchResultList 		;
	private SearchResultItem 	searchResultItem 			;
	private String 				source 						;	
	private String 				sourceUrl 					;
	private String 				keyword 					;
	public String 				from 						;
	private String 				isInterest 					;
	private String 				srp 						;
	public String 				currentWidget 				;
	private String 				srpId 						;
	public String 				form_weibo 					;
	private String 				utype 						;
	private ImageButton web_sre_up ,ib_collect ,comment_icon	;
	private ImageButton ib_share 								;
	private TextView upCount 									; 
	private AQuery query 										;
	private int replaceBg										;
	private RelativeLayout bar_layout 							;
	private TextView bar_title 									;
	private ImageButton bar_goback 								;
	public LinearLayout bottom_bar								;
	private View upLayout,view_translucent 						;
	private View comment_layout 								;
	private Http http 											;
	private TextView tv_read_commentcount 						;
	/**
	 * Index in searchResultList of the item that was opened; getIntentData resets it to 0 when it
	 * is past the end of the list.
	 */
	public int defaultPos 										= 0;
	/**
	 * Space-joined image URLs of the current item, rebuilt by initSearchResultItem and trimmed
	 * before being sent by shareToDigest.
	 */
	private StringBuffer imageUrls 								;
	private boolean isGotoSRP 									;
	private ImageButton searchview 								;
	private ImageButton bt_add_subscribe 						;
	/**
	 * subscripStatue treats a value above 0 as a new subscription and forces a fresh subscription
	 * check.
	 */
	public int subState 										;			//订阅状态
	private TextView ib_titleBarSub 							;			//标题栏右上角订阅按钮
	
	@Override
	protected void onResume() 
	{
		// Registered on each resume so a "subscribeState" broadcast makes the current fragment
		// re-check its subscription; onDestroy unregisters it.
		registerSubscribeStateBoradcastReceiver();
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		if (outState == null) 
		{
			return;
		}
		
		// The whole launching intent is saved so onRestoreInstanceState can run getIntentData
		// again and rebuild the pager from the same extras.
		outState.putParcelable("intent", getIntent());
		// The list goes to the shared cache with its flag set, so getIntentData takes the cached
		// list rather than a single serialized item.
		IntentCacheHelper.getInstance( List.class).setObject(searchResultList);
		IntentCacheHelper.getInstance( List.class).setListFlag(true);
		// Only a non-empty channel list is saved; onRestoreInstanceState reads it back through
		// nav().
		if(navs != null && navs.size() > 0)
		{
			NewsDetail savNavs = new NewsDetail();
			outState.putSerializable("navs", savNavs);
			savNavs.nav_$eq(navs);
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) 
		{
			Intent intent = savedInstanceState.getParcelable("intent");
			// Re-reads every extra, which also rebuilds the fragments and the view pager.
			getIntentData(intent);
			NewsDetail na = (NewsDetail)savedInstanceState.getSerializable("navs");
			if (na != null) 
			{
				navs = na.nav();	//列表页传过来的全局频道集合
			}
		}
	}

	private boolean isfreeTrial;
	private int carPos;	
	private boolean isCar;
	private boolean isFromPush;
	private boolean isFromMainNews;
	/**
	 * One slot for each entry of searchResultList, set to 1 once that entry has been shown; it is
	 * sized in getIntentData and indexed by list position, not pager position.
	 */
	private int[] readPos;
	/**
	 * Stays -1 until skipInterestItem or startActivityToSrp records the pager position.
	 */
	private int currentPage = -1;
	/**
	 * Maps each pager index to its index in searchResultList, because skipped entries leave gaps;
	 * for a list [A, interest, B] the fragments are [A, B] and this holds [0, 2].
	 */
	private List<Integer> fragmentListPos;
	/**
	 * Result intent reused on every page change, so each setResult call returns the latest readPos
	 * array.
	 */
	Intent intent = new Intent();
	
	
	public int getCurrentPage() {
		return currentPage;
	}

	// 禁用底部栏按钮
	private Handler handler = new Handler()
	{
		// disabled() posts an empty message here, so the bottom-bar buttons are turned off on the
		// handler's thread; any message disables all five.
		public void handleMessage(Message msg)
		{
			if(web_sre_up!=null){
				web_sre_up.setEnabled(false);
			}
			if(ib_collect!=null){
				ib_collect.setEnabled(false);
			}
			if(ib_share!=null){
				ib_share.setEnabled(false);
			}
			if(comment_layout!=null){
				comment_layout.setEnabled(false);
			}
			if(comment_icon!=null){
				comment_icon.setEnabled(false);
			}
		};
	};
	
	@Override
	public ShareContent getShareContent()
	{
		// The share image is taken from the AQuery memory cache first and, when that misses,
		// decoded from the file in the ImageLoader disc cache.
		if(!TextUtils.isEmpty(imageUrl))
		{
			query	 = new AQuery(this);
			imageBitmap = query.getCachedImage(imageUrl);
			if(imageBitmap ==null)
			{
				imageBitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache().get(imageUrl).getAbsolutePath());
			}
		}else{
			imageBitmap = null;
		}

		// The fragment's short URL is preferred; without one, shareUrl is keyword-encoded and then
		// URI-encoded before it is used.
		String url =  getCurrentFragment().shortUrl;
		if(StringUtils.isEmpty(url)){
			//防止短连接解析失败 使用原连接
			url = getCurrentFragment().shareUrl;
			url = StringUtils.enCodeKeyword(url);
			url = ZSEncode.encodeURI(url);
		}
		// The same shareTitle text is passed as both the title and the content of the share.
		ShareContent result = new ShareContent(StringUtils.shareTitle(title,description)
								, url, imageBitmap
								, StringUtils.shareTitle(title,description)
								,imageUrl);							
		result.setSharePointUrl(sourceUrl != null ? sourceUrl : "");    //分享到圈子 分享者用的是原始地址
		result.setKeyword(keyword);
		result.setSrpId(srpId);
		return result;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		LogDebugUtil.v(LOG_TAG, "savedInstanceState come");
		
		
		setContentView(R.layout.web_view_container);
		imageLoader		= ImageLoader.getInstance();
		
		try {
			// Any exception during setup is caught and ignored, so the activity stays open with
			// whatever had been built.
			utype = SYUserManager.getInstance().getUserType();
	    	// Up-votes stay blocked until changeBottomBarValues or changeUpState has seen the
	    	// counts for the page.
	    	canClick = false;
			// Views and the title bar must be found before getIntentData, because initViewPager
			// and setBarData use them.
			initViews();
			initTitleBar();
			Intent intent = getIntent();
			getIntentData(intent);
			// Selecting page 0 on a fresh pager does not change the page and raises no
			// onPageSelected, so that first read mark and result are set here.
			if(defaultPos == 0) {
				readPos[defaultPos] = 1;
				if(intent != null){
					intent.putExtra("readPos", readPos);
					setResult(6, intent);
				}
			}
		} catch (Exception e) {
		}
		
	
	}

	/**
	 * 初始化填入数据
	 * @param intent
	 */
	private void getIntentData(Intent intent)
	{	
		if(intent != null){
			defaultPos = intent.getIntExtra("position", 0);						//获取列表中位置
			from = intent.getStringExtra("from");
			carPos = intent.getIntExtra("carPos", 0);
			isCar = intent.getBooleanExtra("isCar", false);
			isFromPush = intent.getBooleanExtra("isfrompush", false);			//获取push标识
			isFromMainNews = intent.getBooleanExtra("isFromMainNews", false);	//获取首页新闻标识
			srp = intent.getStringExtra("srp");
			isInterest = intent.getStringExtra("isInterest");
			keyword = intent.getStringExtra("keyword");			
			currentWidget = intent.getStringExtra("currentWidget");	
			// The list is taken from the shared cache and the slot is then recycled; only when the
			// list flag is not set does the single serialized item from the intent replace it.
			searchResultList = (List<SearchResultItem>)IntentCacheHelper.getInstance( List.class).getObject();
			IntentCacheHelper.getInstance(List.class).recycle();
			navs = (List<NavigationBar>) intent.getSerializableExtra("navs");	//列表页传过来的全局频道集合
			if (!IntentCacheHelper.getInstance(List.class).isListFlag()) 
			{
				SearchResultItem item = (SearchResultItem)intent.getSerializableExtra("searchResultItem");
				isGotoSRP = intent.getBooleanExtra("gotoSRP", false);
				if(item != null) {
					searchResultList = new ArrayList<SearchResultItem>();
					searchResultList.add(item);
				}
			}
			if(searchResultList != null) {
				// An out-of-range position falls back to the first item; opening position 5 of a
				// 3-item list selects item 0.
				if (defaultPos >= searchResultList.size()) {
					defaultPos = 0;
				}
				// An empty list builds no pager and no read array, but the title bar is still
				// styled below.
				if(searchResultList.size() > 0 ) {
					readPos = new int[searchResultList.size()];
					fragments = new ArrayList<WebViewFragment>();  //对应的片段
					searchResultItem = searchResultList.get(defaultPos);
					if (null != searchResultItem) {
						imageUrl = getShareImageUrl(searchResultItem.image());
					}
					initViewPager();
					initSearchResultItem();
				}
				// isSuperSrp returns the colour scheme: 1 and 2 select the two alternate title
				// bars in setBarData, and any other value selects the default one.
				replaceBg = StringUtils.isSuperSrp(keyword, srpId);					//设置标题栏颜色
				setBarData();
			}
		}
				
	}

	private void initTitleBar() {
		bar_layout = (RelativeLayout) findView(R.id.read_title_bg);
		bar_goback = (ImageButton) findView(R.id.goBack);					//箭头后退
		bar_title  = (TextView) findView(R.id.activity_bar_title);			//title栏
		searchview = (ImageButton) findViewById(R.id.ib_read_search);		//搜索
		ib_titleBarSub = (TextView) findView(R.id.ib_title_bar_sub);	//订阅
		ib_titleBarSub.setOnClickListener(this);
		ib_titleBarSub.setVisibility(View.INVISIBLE);
		rightParentView = findViewById(R.id.srp_title_right_layout);
		// Recomputes the title margin on every layout pass of the title bar.
		victim = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeTitleWidth();
			}
		};
		bar_layout.getViewTreeObserver().addOnGlobalLayoutListener(victim);

	}


	private int currentTitleMargin = 0;
	private View rightParentView;
	private ViewTreeObserver.OnGlobalLayoutListener victim;
	/**
	 * 调整标题居中
	 */
	private void resizeTitleWidth()
	{
		// The margin becomes the wider of the back button and the right-hand area; with a back
		// button 96 px wide and a right area 140 px wide it is 140.
		if(currentTitleMargin != rightParentView.getWidth()){
			currentTitleMargin = Math.max(bar_goback.getWidth(), rightParentView.getWidth());
		}
	}
	/**
	 * 设置标题栏
	 */
	private void setBarData() {
       // Schemes 1 and 2 replace the title text with a background image and hide the subscribe
       // button; the default scheme shows srp, or keyword when srp is empty.
       switch (replaceBg) {
       case 1:
    	   bar_layout.setBackgroundResource(R.drawable.all_title_bg_red);
   		   bar_goback.setImageResource(R.drawable.btn_super_share_goback);
		   bar_title.setBackgroundResource(R.drawable.title_super_image_detail);
		   bar_title.setText("");
		   ib_titleBarSub.setVisibility(View.GONE);
   		   searchview.setImageResource(R.drawable.btn_super_share_search);
		   break;
       case 2:
    	   bar_layout.setBackgroundResource(R.drawable.cm_all_title_bg_red);
   		   bar_goback.setImageResource(R.drawable.btn_super_cm_share_goback);
		   bar_title.setBackgroundResource(R.drawable.cm_title_super_image_detail);
		   bar_title.setText("");
		   ib_titleBarSub.setVisibility(View.GONE);
   		   searchview.setImageResource(R.drawable.btn_super_cm_share_search);
		   break;
	   default:
		   bar_layout.setBackgroundColor(getResources().getColor(R.color.all_titlebar_bg_color));
	  	   bar_goback.setImageResource(R.drawable.goback_button_selector);
		   bar_title.setBackgroundDrawable(null);
		   if (StringUtils.isNotEmpty(srp)) {
		   		bar_title.setText(srp);
			} else {
				 bar_title.setText(keyword);
			}
		   bar_title.setTextColor(getResources().getColor(R.color.title_text_color));
		   searchview.setImageResource(R.drawable.search_btn_selector);
		   bt_add_subscribe.setVisibility(View.VISIBLE);			
		break;
	}
}

	/**
	 * Returns the first image URL, or an empty string when the list is null or empty.
	 */
	private String getShareImageUrl(List<String> imgs) {
		if(imgs != null){
			if(imgs.size() > 0){
				return  imgs.get(0);
			}
		}
		return "";
	}
	
	private void initViewPager()
	{
		boolean isNTERESTBAR = false;
		fragmentListPos = new ArrayList<Integer>();

		// Pager index of the opened item; it starts as defaultPos and is corrected to the item's
		// index in fragments once that item is reached.
		int tempPos = this.defaultPos;
		SearchResultItem sriPos = searchResultList.get(defaultPos);
		for (int i = 0; i < searchResultList.size(); i++) {
			SearchResultItem sri = searchResultList.get(i);
			if (sri != null) {
				//不加载兴趣圈列表
			if(!"兴趣圈圈吧".equals(sri.category())){
					WebViewFragment fragment = new WebViewFragment(sri, this);
					fragments.add(fragment);
					fragmentListPos.add(i);
					//从兴趣圈进来时使用传入的关键词
					if (isInterest != null && "interest".equals(isInterest)) {
						fragment.searchResultItem.keyword_$eq(keyword);
					}
					// Identity comparison with the entry at defaultPos picks the opened item.
					if(sri == sriPos)
					{
						// Only the opened item's fragment is told to request at once; other pages
						// send their detail request from onPageSelected.
						fragment.needRequest(true);
						tempPos= fragments.size() - 1;
						isNTERESTBAR = true;
					}
			}else{
					//遇到兴趣圈时,只保留当前条及其之后、兴趣圈之前的片段
					if (isNTERESTBAR) {
						List<WebViewFragment> subList = fragments.subList(tempPos, fragments.size());
						fragmentListPos = new ArrayList<Integer>(fragmentListPos.subList(tempPos, fragmentListPos.size()));
						tempPos = 0;
						fragments = new ArrayList<WebViewFragment>();
						fragments.addAll(subList);
						break;
					}
				}
			}
		}
		mViewPager = (CustomViewPager) findViewById(R.id.viewpages);
		mViewPager.setTopEdge(150);
		// 给ViewPager设置适配器
		fragmentPageAdapter = new WebViewFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(fragmentPageAdapter);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		
		//如果阅读的是第0页,首次提交阅读记录
		if (tempPos == 0) {
			if (StringUtils.isNotEmpty(searchResultItem.srpId())
					&& StringUtils.isNotEmpty(searchResultItem.url())) {
				UpEventAgent.onNewsView(this, "souyue", searchResultItem.keyword(), searchResultItem.keyword(), searchResultItem.srpId(), searchResultItem.title(), searchResultItem
						.url());
			}
		}
		mViewPager.setCurrentItem(tempPos);
		
	}

	@Override
	protected void onDestroy()
	{
		// Clears the application-wide input text, which is also cleared on each page change.
		MainApplication.inputContents = "";
		unregisterReceiver(mSubscribeStateBroadcastReceiver);
		super.onDestroy();
	}
	
	private void initSearchResultItem()
	{
		// Copies the current fragment's item into the activity fields that the share, up,
		// favourite and subscribe requests read; it must run again after each page change, or
		// those fields still describe the previous page.
		searchResultItem = getCurrentFragment().searchResultItem;
		if(searchResultItem != null){
			//webview的 好做分享使用.
			title 		= searchResultItem.title();
			description = searchResultItem.description();
			date 		= searchResultItem.date();
			source 		= searchResultItem.source();
			sourceUrl 	= searchResultItem.url();
			keyword 	= searchResultItem.keyword();
			// The title text is only replaced in the default colour scheme, because schemes 1 and
			// 2 show an image instead.
			if (replaceBg == 0) 
			{
				if (StringUtils.isNotEmpty(srp)) {
			   		bar_title.setText(srp);
				} else if (StringUtils.isNotEmpty(keyword)) {
					 bar_title.setText(keyword);
				}
			}			
			
			srpId 		= searchResultItem.srpId();
			imageUrls = new StringBuffer();
			// Each URL is followed by a space, so [a, b] gives "a b ".
			if(searchResultItem.image().size() > 0){
				for(String url : searchResultItem.image()){
					imageUrls.append(url).append(" ");
				}
			}else{
				imageUrls.append("");
			}
		}
		
	}
	
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);		
		// When the intent asked for it, the search result page for the current keyword and srpId
		// opens after this activity finishes.
		if(isGotoSRP){	
			Intent srpPageIntent = new Intent(this, SRPActivity.class);
			srpPageIntent.putExtra("keyword", keyword);
			srpPageIntent.putExtra("srpId", srpId);
			srpPageIntent.putExtra("isfrompush", isFromPush);
			startActivity(srpPageIntent);	
		}
	}

	/**
	 * viewpager变化
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position )
		{
			// Only used for car lists: a page landing on carPos is moved one step on in the
			// direction of travel.
			int skipInterestItem = skipInterestItem(position);
			// Converts the pager index to the list index used by readPos and searchResultList.
			int itemPos = fragmentListPos.get(skipInterestItem);
			MainApplication.inputContents = "";
			// Fields are refreshed first, because the view event, bar state and share image below
			// all read them.
			initSearchResultItem();
			imageUrl = getShareImageUrl(searchResultList.get(itemPos).image());				
			if(searchResultItem != null) {
				UpEventAgent.onNewsView(ReadabilityActivity.this,"souyue",
				searchResultItem.keyword(), searchResultItem.keyword(), searchResultItem
				.srpId(), searchResultItem.title(), searchResultItem
				.url());
			}
			changeBottomBarValues();
			setSubScribeBtn();
			// Each selected page sends its own detail request.
			getCurrentFragment().sendNewsDetailRequest();
			readPos[itemPos] = 1; //阅读过置为1
			intent.putExtra("readPos", readPos);
			setResult(6, intent);
			replaceBg = StringUtils.isSuperSrp(keyword, srpId);			//设置标题栏颜色
			setBarData();
			// Up-votes are blocked again until the new page's counts arrive.
			canClick = false;
			((List<SearchResultItem>)IntentCacheHelper.getInstance(List.class).getObject()).get(itemPos).hasRead_$eq(true);

		}
		/**
		 * 跳过兴趣圈
		 * @param position
		 * @return
		 */
		private int skipInterestItem(int position) 
		{
			// The direction comes from comparing with the last recorded page; with carPos 3 and
			// currentPage 2, landing on 3 moves on to 4, and landing on 3 from page 4 moves back
			// to 2.
			if(isCar) {
				if(position == carPos && position > 0) {
					if (position < currentPage && position > 0) {
						position -= 1;		//向左移动遇到兴趣圈时就跳过
					} else if(position > currentPage) {
						position += 1;		//当向右移动遇到兴趣圈时就跳过
					}
				} else if (position == carPos && position == 0) {
					position += 1;			//第一个为兴趣圈时跳到下一个
				}

				// Moves the pager to the adjusted page and records it as the new reference for the
				// next direction check.
				mViewPager.setCurrentItem(position);
				currentPage = mViewPager.getCurrentItem();
			}
			return position;
		}
	}

	private void initViews(){
		bar_layout =(RelativeLayout) findView(R.id.read_title_bg);
		view_translucent = findViewById(R.id.view_translucent);
		// Drawable alpha runs from 0 to 255, so 100 leaves the overlay partly see-through.
		view_translucent.getBackground().setAlpha(100);
		
		bottom_bar = (LinearLayout) findViewById(R.id.ll_webview_bottom_bar);
		web_sre_up = (ImageButton) findViewById(R.id.web_sre_up);
		comment_icon = (ImageButton) findViewById(R.id.comment_icon);
		ib_collect = (ImageButton) findViewById(R.id.ib_read_collect);
		tv_read_commentcount = (TextView) findViewById(R.id.tv_read_commentcount);
		ib_share = (ImageButton) findViewById(R.id.ib_read_share);
		
		comment_layout = findViewById(R.id.comment_layout);
		upCount = (TextView) findViewById(R.id.up_count);
		upLayout = findViewById(R.id.up_layout);
		
		upLayout.setOnClickListener(this);
		comment_layout.setOnClickListener(this);
		comment_icon.setOnClickListener(this);
		ib_collect.setOnClickListener(this);
		ib_share.setOnClickListener(this);
		
		bt_add_subscribe = (ImageButton) findViewById(R.id.bt_add_subscribe); 
	}
	
	public void showTranslucentView(boolean show, boolean showTitle) {
		
		if (show) {
			// Brought to the front so the overlay is drawn above the pager and the bars.
			view_translucent.bringToFront();
			view_translucent.setVisibility(View.VISIBLE);
		} else {
			view_translucent.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void toStartSrcPage(String url, NewsCount newsCount, boolean isClose) {
		Intent intent = new Intent(this, WebSrcViewActivity.class);
		Bundle bundle = new Bundle();
		// The current item's URL is replaced with the given one before the item is passed to the
		// source-page activity under request code 18.
		searchResultItem.url_$eq(url);
		bundle.putSerializable("searchResultItem", searchResultItem);
		intent.putExtra("newsCount", newsCount);
		intent.putExtras(bundle);
		startActivityForResult(intent, 18);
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
		// The current page is recorded before this activity finishes and the search result page
		// opens.
		currentPage = mViewPager.getCurrentItem();
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	private boolean canClick;
    
	@Override
	public void changeUpState() {
		// When the fragment's counts show an up-vote, the up control is locked with the voted icon
		// and the new count, and canClick is set for the next page; otherwise the control is
		// re-enabled.
		if(getCurrentFragment().newsCount.hasUp()){
			UpEventAgent.onNewsUp(ReadabilityActivity.this,keyword, keyword, srpId, title, sourceUrl);
			upLayout.setEnabled(false);
			web_sre_up.setImageDrawable(getResources().getDrawable(R.drawable.circle_up_unnormal));
			upCount.setText(""+getCurrentFragment().newsCount.upCount());
			canClick=true;
		}else{
			upLayout.setEnabled(true);
			web_sre_up.setImageDrawable(getResources().getDrawable(R.drawable.circle_up_normal));
		}
	}
	@Override
	public void changeBottomBarValues() {
		try {
			WebViewFragment currentFragment = getCurrentFragment();
			Log.w("", "url : --->"+currentFragment.shareUrl);
			// A fresh Http bound to the current fragment; the short URL is requested only while
			// the fragment has none and has a share URL.
			http = new Http(currentFragment);
			if (currentFragment.shortUrl == null && !TextUtils.isEmpty(currentFragment.shareUrl)) {
				http.shortURL(currentFragment.shareUrl);
	       	}
			NewsDetail detail = currentFragment.detail;
			NewsCount newsCount = currentFragment.newsCount;
			// Channel widgets from the detail are applied unless the page was opened from
			// "interest".
			if(detail!=null && detail.nav().size()>0 && (from == null || !from.equals("interest"))){
				currentFragment.setWidgets(detail.nav());
			}

			// Share needs a share URL, up needs no recorded up-vote, and favourite needs loaded
			// counts.
			ib_share.setEnabled(!TextUtils.isEmpty(currentFragment.shareUrl));
			upLayout.setEnabled(newsCount == null || !newsCount.hasUp());
			ib_collect.setEnabled(newsCount != null);
			
			//当数据链接返回内容删除页面时候用户不可发表评论
			comment_layout.setEnabled(currentFragment.isDetailDel ? false : true);
			comment_icon.setEnabled(currentFragment.isDetailDel ? false : true);
			
			if (newsCount != null && newsCount.hasUp()) 	//赞的操作
			{           		
				web_sre_up.setImageDrawable(getResources().getDrawable(R.drawable.circle_up_unnormal));
			}
			else
			{
				web_sre_up.setImageDrawable(getResources().getDrawable(R.drawable.circle_up_normal));
			}
			if (newsCount != null && newsCount.hasFavorited()) 		//标题栏的收藏 
			{
				ib_collect.setImageDrawable(getResources().getDrawable(R.drawable.circle_collect_unnormal));
			} 
			else
			{			
				ib_collect.setImageDrawable(getResources().getDrawable(R.drawable.circle_collect_normal));
			}
			// canClick becomes true only once counts exist; without them both counters show 0.
			if(newsCount != null)
			{
				tv_read_commentcount.setText(""+newsCount.commentsCount());
				upCount.setText(""+newsCount.upCount());
				canClick=true;
			}
			else
			{
				tv_read_commentcount.setText("0");
				upCount.setText("0");				
			}
			comment_icon.setVisibility(View.VISIBLE);	
		} catch (Exception e) {
		}
	}
	
	@Override
	public void changeCollectState()
	{
		// Sets the favourite icon from the count's flag and re-enables the button that the
		// favourite request had disabled.
		if(getCurrentFragment().newsCount.hasFavorited()){
			ib_collect.setImageDrawable(getResources().getDrawable(R.drawable.circle_collect_unnormal));
		}else{
			ib_collect.setImageDrawable(getResources().getDrawable(R.drawable.circle_collect_normal));
		}
		ib_collect.setEnabled(true);
	}
	/**
	 * 底部按钮的点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		// Clicks before the pager exists do nothing.
		if (getCurrentFragment() == null) {
			return;
		}
		// Fields are refreshed first so every request below describes the page on screen.
		initSearchResultItem();
		http = new Http(getCurrentFragment());
		// Stays 0 when no counts are loaded; a positive id selects the id-based request, otherwise
		// the full article fields are sent.
		long id = 0;								//newscount里有值id
		if (getCurrentFragment().newsCount != null) {
			id = getCurrentFragment().newsCount.newsId();
		}
		utype = SYUserManager.getInstance().getUserType();
		
		//分享
		if(v == ib_share)
		{
			//双击问题解决
			if (FastDoubleCliceUtils.isFastDoubleClick()) {
				return;
			}
			if(getCurrentFragment().shortUrl == null)
			{
				if(!StringUtils.isEmpty(getCurrentFragment().shareUrl))
				{       				
					http.shortURL(getCurrentFragment().shareUrl);
				}
			}
			showShareWindow();
		}
		switch (v.getId()) {	
		case R.id.ib_read_search:
			Intent intent = new Intent();
			switch (replaceBg) {
		       case 1:
		    	   intent.setClass(this, WebSrcViewActivity.class);
		    	   intent.putExtra("source_url", UrlConfig.sup);
		    	   startActivity(intent);
				   break;
		       case 2:
		    	   intent.setClass(this, WebSrcViewActivity.class);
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
			if(ib_titleBarSub != null){
				if(Http.isNetworkAvailable()){
					// The tag holds the bid set by setSubScribeBtn; a value above 0 means already
					// subscribed, so the click unsubscribes, and any other value starts the
					// subscribe flow.
					if ((Long)v.getTag() > 0)
					{
						deleteSubscribe();
					} else {
						gotoSub();
					}break;
				}else {
					ib_titleBarSub.setEnabled(true);
					 SouYueToast.makeText(this, R.string.nonetworkerror,Toast.LENGTH_SHORT).show();
				}
			}
			break;
		
		case R.id.comment_layout:
			// A tap on the comment area is handled as a tap on the comment icon.
			onClick(findViewById(R.id.comment_icon));
			break;
		case R.id.comment_icon:
			if (!FastDoubleCliceUtils.isFastDoubleClick()) {						//添加了解决双击的样式
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("searchResultItem", searchResultItem);
				i.setClass(this, CommentaryActivity.class);
				i.putExtras(bundle);
				startActivityForResult(i, START_FOR_RESULT);
			}
			break;
			
		case R.id.up_layout:   				    //赞
				// canClick lets only one up-vote go out; the control stays disabled until
				// onHttpError re-enables it on failure.
				if(canClick){
				
					upLayout.setEnabled(false);
					canClick=false;
					//点击赞数+1
					if(id > 0){
						
						http.up(getToken(), Long.valueOf(id));
						
					}else {
						
						http.up(getToken(), sourceUrl, title, imageUrl, description, pubDate(), source, keyword, srpId);
					}
				}
			break;

		case R.id.ib_read_collect:    //收藏
			if(getCurrentFragment().newsCount != null)
			{
				// Removing a favourite happens at once; adding one waits for confirmation in a
				// FavoriteAlert.
				if (getCurrentFragment().newsCount.hasFavorited())
				{
					http.favoriteDelete(getToken(), sourceUrl, 0, 0L);
					ib_collect.setEnabled(false);
				}
				else
				{
					// Copied into a final local so the dialog listener can use it.
					final long tempId = id;
					FavoriteAlert favoriteDialog=new FavoriteAlert(ReadabilityActivity.this,  new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							
							UpEventAgent.onNewsFavorite(ReadabilityActivity.this, keyword, keyword, srpId, title,sourceUrl);
							if(tempId > 0){
								http.favoriteAdd(getToken(), Long.valueOf(tempId));
							}else {
								http.favoriteAdd(getToken(), sourceUrl, title, imageUrl, description, pubDate(), source, keyword, srpId);
							}
							ib_collect.setEnabled(false);
							
						}
					});
					favoriteDialog.show();
				}
			}
			break;
			

			default:
				break;
		}
	}
	
	private void showShareWindow() {
		// 分享菜单
		if (StringUtils.isEmpty(keyword)) {
			mShareMenuDialog = new ShareMenuDialog(this, this, "11");
		} else{
			int supersrptype = StringUtils.isSuperSrp(keyword, null);
			if (supersrptype != 0) {
				mShareMenuDialog = new ShareMenuDialog(this, this, "10");
			} else {
				mShareMenuDialog = new ShareMenuDialog(this, this, "9");
			}
		}
		// The menu is only shown once the bottom bar has a measured height, since it is placed
		// using that height.
		int bottomHeight = bottom_bar.getHeight();
		if (bottomHeight > 0) {
			mShareMenuDialog.showBottonDialog(bottomHeight);
    	}
	}
	private ShareMenuDialog mShareMenuDialog;
	/** 分享到搜悦朋友 */
	private void share2SYFriends(ShareContent content) {
		Bundle b = new Bundle();
		Intent i=new Intent();
		b.putSerializable("searchResultItem", searchResultItem);
		i.setClass(ReadabilityActivity.this, ShareToSouyueFriendsDialog.class);
		i.putExtras(b);
		i.putExtra("content", content.getContent());
		// The friend share carries the original article URL, not the short share URL.
		i.putExtra("shareUrl", content.getSharePointUrl());
		startActivity(i);
	}

	/**
	 * 获取当前fragment
	 * @return
	 */
	public WebViewFragment getCurrentFragment() {
		// Null until getIntentData has built the adapter; otherwise the adapter's fragment at the
		// pager's current index.
		return fragmentPageAdapter == null ? null : (WebViewFragment) fragmentPageAdapter.getItem(mViewPager.getCurrentItem()) ;
	}

	
	
	/** 分享 文摘 */
	public void shareToDigest() 
	{
		long newsId = 0L;
		if(getCurrentFragment().newsCount != null)
		{
			newsId = getCurrentFragment().newsCount.newsId();
		}
		
		// A known news id is shared by id; otherwise the article fields are sent, with the title
		// from shareTitle and the trimmed image URL list.
		if(newsId > 0)
		{
			http.share(getToken(), Long.valueOf(newsId));
		}else 
		{	
			http.share(getToken(), sourceUrl, StringUtils.shareTitle(title, description), imageUrls == null ? "" : imageUrls.toString().trim(), description, ""+pubDate(), source, keyword, srpId);
		}
		
	}
	
	 /**
     * 注册订阅状态广播
     */
    public void registerSubscribeStateBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();     
		myIntentFilter.addAction("subscribeState");
		registerReceiver(mSubscribeStateBroadcastReceiver, myIntentFilter);		
	}
	
	public  BroadcastReceiver mSubscribeStateBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Makes the current page re-check its subscription when another screen reports a
			// change.
			getCurrentFragment().checkIsSubscribe();
		}
	};
	
	 private String getToken() {
		 	String token = SYUserManager.getInstance().getToken();
		 	return  token;
		}
	
	/**
	 *  订阅栏目
	 */
	public void setSubScribeBtn()
	{

		WebViewFragment currentFragment = getCurrentFragment();
		WebViewFragment.SubscribeState subScribeState = currentFragment.getSubScribeState();
		// The subscribe button stays hidden until the fragment's check has succeeded.
		if(!subScribeState.checkSucceed)
		{
			ib_titleBarSub.setVisibility(View.GONE);
		}
		else
		{
			// It shows only in the default colour scheme and when the page was not opened from
			// "interest".
			ib_titleBarSub.setVisibility((replaceBg == 0 && (from == null  || !from.equals("interest")))?View.VISIBLE : View.GONE);
			// A bid above 0 shows the unsubscribe style, 0 shows the subscribe style, and -1
			// starts a new check; the bid is stored as the tag for onClick.
			if(subScribeState.bid > 0)
			{		//取消订阅
				ib_titleBarSub.setBackgroundResource(R.drawable.srp_no_subscribe_selector);
				ib_titleBarSub.setTag(subScribeState.bid);
			}
			else if(subScribeState.bid == 0)
			{		//订阅
				ib_titleBarSub.setBackgroundResource(R.drawable.srp_subscribe_selector);
				ib_titleBarSub.setTag(subScribeState.bid);
			}
			else if(subScribeState.bid == -1)
			{		//重新请求check
				currentFragment.checkIsSubscribe();
			}
		}
	}
	
	public void deleteSubscribe()
	{
		getCurrentFragment().deleteSubscribe();
	}
	
	public void subscripStatue() {
		// The fragment is chosen by the "fragmentPos" extra of the shared result intent, or index
		// 0 when it is absent.
		WebViewFragment tmpFragment = fragments.get(intent.getIntExtra("fragmentPos", 0));
		WebViewFragment.SubscribeState subScribeState = tmpFragment.getSubScribeState();
		// After a new subscription the bid is set to -1 and the check is marked done, so
		// setSubScribeBtn starts a fresh check instead of trusting the old bid.
		if(subState > 0) {
			subScribeState.bid = -1;
			subScribeState.checkSucceed = true;
			getCurrentFragment().sendSubStateBroadcast();		//广播
			UpEventAgent.onSrpSubscribe(this, keyword, srpId);
		}
		// The button is redrawn only when the changed fragment is the one on screen; otherwise the
		// visible page re-checks its own state.
		if(tmpFragment == getCurrentFragment())
		{				//当前分页
			setSubScribeBtn();
		}
		else
		{				//非当前分页
			getCurrentFragment().checkIsSubscribe();
			
		}
	}	
	
	/**
     * 跳转至登录界面
     */
	private void toLogin(){
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("Only_Login", true);
		startActivity(intent);
	}
	

	private void gotoSub() {
		  // Fields are refreshed before the login prompt, and its confirm button runs subKeyword.
		  initSearchResultItem();
          LoginAlert loginDialog = new LoginAlert(ReadabilityActivity.this,
  				new DialogInterface.OnClickListener() 
  				{
  			@Override
  			public void onClick(DialogInterface dialog,int which) 
  			{
  				subKeyword();
  			}
  				});
  	    loginDialog.show();
	  
	}
	
	/**
	 * @category获得时间戳
	 */
	private long pubDate() {

		// The date string is read as a number; a null or non-numeric date such as "abc" gives 0.
		try {
			long d=Long.parseLong(date);
			return d;
		} catch (Exception e) {
			return 0;
		}
	}
		

	private void subKeyword() {
		// A missing or blank keyword fails with a toast; otherwise the request goes out on the
		// last Http created and the button stays disabled until a response.
		if (keyword == null || keyword.trim().equals("")) {
			SouYueToast.makeText(getApplicationContext(), R.string.subscribe_fail,Toast.LENGTH_SHORT).show();
		} else {
			http.subscribeAddSrp(getToken(), keyword,srpId, -1, "");
			ib_titleBarSub.setEnabled(false);
		}
		
	}
	/**
	 * Request code for CommentaryActivity; onActivityResult adds the returned comment count when
	 * it sees this code.
	 */
	public static final int START_FOR_RESULT = 1010;

	public TextView getIb_titleBarSub() {
		return ib_titleBarSub;
	}

	public void hideIb_titleBarSub() {
		// Posted to the button so the change runs on the UI thread after its queued work.
		ib_titleBarSub.post(new Runnable() {
			@Override
			public void run() {
				ib_titleBarSub.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus as) {
		// Each failed request re-enables the control that sent it; failed shares only show a
		// toast.
		if ("favoriteDelete".equals(methodName)) {
			SouYueToast.makeText(ReadabilityActivity.this, R.string.favorite_del_fail,Toast.LENGTH_SHORT).show();
			ib_collect.setEnabled(true);
		} else if ("favoriteAdd".equals(methodName)) {
			ib_collect.setEnabled(true);
			SouYueToast.makeText(ReadabilityActivity.this,	R.string.favorite_add_fail,Toast.LENGTH_SHORT).show();
		} else if ("share".equals(methodName)) {
			SouYueToast.makeText(this,R.string.share_fail,Toast.LENGTH_SHORT).show();
		} else if("up".equals(methodName))
		{
			web_sre_up.setEnabled(true);
			upLayout.setEnabled(true);
			
		}	
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data)
	{
		// The Weibo SSO handler gets every result first, so a login started by a Weibo share can
		// finish.
		if (mSsoHandler != null)
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if(data != null)
		{
			// A result code of 0 with data carries the favourite, up and comment state; the shown
			// up count grows by one when hasUp is set, so 5 becomes 6.
			if(resultCode == 0)
			{			
				boolean hasFavorited = data.getBooleanExtra("hasFavorited", false);	//是否被收藏
				boolean hasUp = data.getBooleanExtra("hasUp", false);				//是否被赞
				// The count is read back from the on-screen text, so it depends on that text being
				// a plain number.
				int upCounts = Integer.parseInt(upCount.getText().toString());
				int comment_count = data.getIntExtra("comment_count", 0);
				if (hasUp)
					upCounts += 1;

				NewsCount newsCount = getCurrentFragment().newsCount;
				if(newsCount != null)
				{
					newsCount.hasFavorited_$eq(hasFavorited);
					newsCount.hasUp_$eq(hasUp);
					newsCount.upCount_$eq(upCounts);
					newsCount.commentsCount_$eq(comment_count);
				}
				changeBottomBarValues();
			}
			/*
			 * 评论列表返回统计评论数
			 */
			if(requestCode == START_FOR_RESULT)
			{
			    Bundle rl = data.getExtras();
			    int count = rl.getInt("comment_count")+Integer.parseInt(tv_read_commentcount.getText().toString());
			    if(count>0 && tv_read_commentcount!=null)
				tv_read_commentcount.setText(""+count);
			}
		}
	}

	private void share2SYwangyou(){
		// User type "1" shares at once, any other type confirms through LoginAlert first, and a
		// null type shares at once.
		if (utype != null) {
			if (utype.equals("1")) {
				share2SYFriends(content);
			} else {
				LoginAlert loginDialog = new LoginAlert(ReadabilityActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								share2SYFriends(content);
							}
						}, CommonStringsApi.SHARE_JHQ_WARNING,1);
				loginDialog.show();
			}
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

		// The page URL is keyword- and URI-encoded; when the fragment counts it as user content it
		// is shared as type 2 with that URL, otherwise as type 1 with the source URL.
		String url = getCurrentFragment().toBeReadUrl;
		url =  ZSEncode.encodeURI(StringUtils.enCodeKeyword(url));

		if(getCurrentFragment().containsUGC(url)){
			interestmodel.setTextType(2);
			interestmodel.setNewsUrl(url);
		}else{
			interestmodel.setTextType(1);
			interestmodel.setNewsUrl(sourceUrl);
		}
		NewsDetail detail = getCurrentFragment().detail;
		// An interest id of 0 is passed when the page has no detail.
		UIHelper.shareToInterest(this, interestmodel,  detail != null ?  detail.getInterest_id() : 0);
	}
	
	@Override
	public void loadData(int position)
	{
		// The large image replaces the first list image only for the first car item opened from
		// the main news in a build that is not Souyue.
		if(null != searchResultItem) {
			if (!ConfigApi.isSouyue() && TradeUrlConfig.isHomeCar() && isFromMainNews && defaultPos == 0) {
				imageUrl = searchResultItem.bigImgUrl();
			}else {
				imageUrl = getShareImageUrl(searchResultItem.image());
			}
		}
		//添加 sdcard不存在的处理
		if (!Utils.isSDCardExist()) 
		{
			Toast.makeText(MainApplication.getInstance(), getString(R.string.sdcard_exist),	Toast.LENGTH_SHORT).show();
		}else if(Http.isNetworkAvailable()){
			// The share content and a new Http are made once here, then the menu position picks
			// the target.
			UpEventAgent.onNewsShare(this, keyword, keyword, srpId, title, sourceUrl);
			content = getShareContent();
			http = new Http(getCurrentFragment());
			switch (position) {
			case 0:
				//分享到文摘
				if(utype != null){
				if(!utype.equals("1")){
					LoginAlert loginDialog = new LoginAlert(ReadabilityActivity.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							shareToDigest();
						}
					},CommonStringsApi.SHARE_JHQ_WARNING,0);
					loginDialog.show();
				}else {
					shareToDigest();
				}
			}else {
				shareToDigest();
			}
				break;
			case 1:
				//分享到微博
				mSsoHandler = ShareByWeibo.getInstance().share(this, content);
				break;
			case 2:
				//分享到微信朋友圈
				ShareByWeixin.getInstance().share(content, false);
				break;
			case 3:
				//分享到微信朋友
				// 传递keyword 和srpid
				String wxFriendUrl = content.getUrl();
				if(wxFriendUrl!=null && wxFriendUrl.contains("urlContent.groovy?")) {
					wxFriendUrl = wxFriendUrl.replace("urlContent.groovy?", "urlContent.groovy?keyword="+StringUtils.enCodeRUL(keyword)+"&srpId="+srpId+"&");
				}
				content.setUrl(wxFriendUrl);
				ShareByWeixin.getInstance().share(content, true);
				break;
	
			case 4:
				//电邮
				ShareByEmailOrOther.shareByEmail(this, content);
				break;
			case 5:
				//短信
				ShareByEmailOrOther.shareBySMS(this, content);
				break;
			case 6:
				ShareByRenren.getInstance().share(this, content);
				//人人
				break;
	
			case 7:
				//腾讯
				ShareByTencentWeiboSSO.getInstance().share(this, content);
				break;
			case 8:                  
				//分享到搜悦网友
				isfreeTrial = SYUserManager.getInstance().getUser().freeTrial();
				if (isfreeTrial==true) {
					Dialog alertDialog = new AlertDialog.Builder(this).
							setMessage(getString(R.string.share_mianshen)).
							setPositiveButton(getString(R.string.alert_assent), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									share2SYwangyou();
					}
				}).
				setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).
				create();								// 创建对话框
				alertDialog.show();						// 显示对话框
				} else {
						share2SYwangyou();
					}
				break;
				
			case 9:
				// User type "1" counts as logged in; anyone else is sent to the login screen.
				boolean islogin = SYUserManager.getInstance().getUser().userType().equals("1");
				if(islogin){
					ImShareNews imsharenews=new ImShareNews(content.getKeyword(), content.getSrpId(),content.getTitle(), content.getSharePointUrl(),content.getPicUrl());
					ContactsListActivity.startSYIMFriendAct(this, imsharenews);
				}else {
					toLogin();
				}
				break;
			case 10:
				 // Sharing to an interest circle always goes through the LoginAlert first.
				 LoginAlert loginDialog = new LoginAlert(ReadabilityActivity.this,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									shareToInterest();
								}
							}, CommonStringsApi.SHARE_JHQ_WARNING,0);
			    loginDialog.show();
				break;
			}
		}else{
			//检查网络
			 SouYueToast.makeText(this, getString(R.string.nonetworkerror) ,Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	public void onSubcibeClick(View view)
	{
		//首次使用订阅标记
		boolean is  = TutorialBuilder.isFirstTutorial("mysubscribe", true);
		if (!is) {
			IntentUtil.openManagerAcitivity(ReadabilityActivity.this,MySubscribeListActivity.class);
		}else {
			IntentUtil.openManagerAcitivity(ReadabilityActivity.this,MySubscribeTutorialActivity.class);
		}
	}
	
	@Override
	public void disabled() 
	{
		// Goes through the handler so all bottom-bar buttons are disabled together.
		if(handler!=null)handler.sendEmptyMessage(0);
	}
	
	
}
