/*
 * Shows one trade news article, fetched by id, in a WebView and runs its bottom bar of comment,
 * like, favorite and share actions. onCreate reads the id and title from the intent and finishes
 * at once when the id is empty. It then builds the article and share URLs, asks Http for the
 * article's counts and a short URL, and loads the article JSON through AQueryHelper. The load
 * callback parses the JSON into a News that refreshUI renders through an HTML template. Comment,
 * like and add-favorite do nothing until that News is set. Results handed to the success methods
 * update hasFavorited, hasUp and the button icons, and share-menu clicks dispatch on the adapter's
 * Integer id to per-platform share helpers.
 */
package com.veldania.souyue.trade.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.platformtools.Log;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.CommentaryActivity;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.im.ac.ContactsListActivity;
import com.veldania.souyue.im.module.ImShareNews;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.share.ShareMenu;
import com.veldania.souyue.trade.model.News;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.uikit.FavoriteAlert;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utils;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Serves as its own loader (ILoadData), as the click listener for every bottom-bar view and as the
 * item listener for the share menu's list.
 */
public class ShareNewsDetailActivity extends AbstractBaseActivity implements ILoadData,
		View.OnClickListener, AdapterView.OnItemClickListener
{
	public static final String ID = "id";
	public static final String TITLE_TAG = "title";
	public static final String EXP = "exp";

	/**
	 * Request code for CommentaryActivity; onActivityResult adds the returned comment_count to the
	 * shown count only for this code.
	 */
	public static final int START_FOR_RESULT = 1010;

	private ImageButton ib_share, ib_collect,
			web_sre_up, comment_icon;// 赞

	public LinearLayout bottom_bar;

	private TextView upCount;

	private TextView tv_read_commentcount;

	private String title;

	private WebView info_webview_text;

	/**
	 * Local copies of the article's favorite and like state. NewsCount sets them first and the
	 * success callbacks flip them later; they pick the icons and decide which request a tap sends.
	 */
	private boolean hasFavorited;
	private boolean hasUp;

	private News information;
	private String url;// 新闻地址

	private ShareMenu shareMenu;
	private Bitmap imageBitmap;

	private String id;

	private User user;
	private Http http;

	/**
	 * Written by the favorite, like and share success callbacks; shareToDigest reads
	 * newsCount.newsId() into a local instead.
	 */
	private long newsId = 0;

	/**
	 * Stays null until shortURLSuccess runs, and ShareContent is built from it, so a share made
	 * before then carries a null URL.
	 */
	private String shortUrl;
	private View view_translucent;
	private View comment_layout;

	/**
	 * The plain share URL is used for like, comment and share. The encoded form is sent with the
	 * count and favorite requests, and it stays null if encoding throws.
	 */
	private String shareUrl;
	private String shareEncodeUrl;
	private NewsCount newsCount;
	private AQuery aquery;
	
	private View upLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		http = new Http(this);
		user = SYUserManager.getInstance().getUser();
		id = getIntent().getStringExtra(ID);
		title = getIntent().getStringExtra(TITLE_TAG);
		// Runs before setContentView, so an empty id closes the screen without building any views.
		if (TextUtils.isEmpty(id))
		{
			finish();
			return;
		}
		
		setContentView(R.layout.trade_share_news_web);
		initViews();
		
		if (StringUtils.isEmpty(title))
		{
			title = getString(R.string.news_detail);
		}

		navi.setTitle(title);
		navi.hideRightBtn();

		aquery = new AQuery(this);
		// The article URL is the id appended to INFO_URL; for id "123" it is INFO_URL + "123".
		url = TradeUrlConfig.INFO_URL + id;

		shareUrl = TradeUrlConfig.SHARE_URL + id
				+ "&show=1";

		try
		{
			shareEncodeUrl = URLEncoder.encode(shareUrl, "utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// 获取文章状态信息
		http.newsCount(getToken(), shareEncodeUrl);

		loadOrHistoryData();

		// Requested up front so shortUrl is usually ready before the user opens the share menu.
		http.shortURL(appShareParams(shareUrl));
	}

	/**
	 * 获取文章状态信息成功的回调
	 * 
	 * @param newsCount
	 */
	public void newsCountSuccess(NewsCount newsCount)
	{
		// Keeps the result so changeBottomBarValues, shareToDigest and onActivityResult can use it
		// later; setButtonState also re-enables the favorite button.
		hasFavorited = newsCount.hasFavorited();
		hasUp = newsCount.hasUp();
		this.newsCount = newsCount;
		setButtonState();
		changeBottomBarValues();
	}

	/**
	 * 拼接分享链接参数
	 * 
	 * @param url
	 * @return
	 */
	private String appShareParams(String url)
	{
		try
		{
			// Null or empty input is returned unchanged, and so is the input when an exception is
			// caught, because url is reassigned only after the whole expression succeeds.
			if (!StringUtils.isEmpty(url))
			{
				// Puts the given URL last as a single encoded parameter, so its own query stays
				// inside it: "a?b=1&c=2" becomes "...&url=a%3Fb%3D1%26c%3D2". The "client=souyue"
				// text is removed from urlContent before the keyword, appname and srpId are added.
				url = UrlConfig.urlContent.replace("client=souyue", "")
						+ "keyword="
						+ getString(R.string.SRP_KW)
						+ "&appname="
						+ MainApplication.getInstance().getResources()
								.getString(R.string.IGID) + "&srpId="
						+ getString(R.string.SRP_ID) + "&url="
						+ URLEncoder.encode(url, "utf-8");
			}
		}
		catch (Exception e)
		{
			Log.e("appShareParams", e.getMessage());
		}
		return url;
	}

	@Override
	public void loadOrHistoryData()
	{
		// The loading indicator is skipped when isDeleteDevice is true; the load itself always
		// starts.
		if (!TradeCommonUtil.isDeleteDevice(this))
		{
			loadingHelp.onLoading();
		}
		AQueryHelper.loadOrHistoryData(aquery, url, this, false);
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cache,
			AjaxStatus status)
	{
		// Two checks: the HTTP code must be 200, and the JSON "status" string must be "200". A bad
		// status or a parse error shows the news_delete tip. Any other HTTP code shows the error
		// state, whose retry comes back through onLoadFromError.
		if (status.getCode() == 200)
		{
			try
			{
				String json = TradeFileUtils.readDataFromFile(cache);
				JSONObject jsonObject = new JSONObject(json);
				String statusStr = jsonObject.getString("status");
				if ("200".equals(statusStr))
				{
					loadingHelp.dismiss();
					information = News.newInstance(jsonObject);
					if (StringUtils.isNotEmpty(information.iurl))
					{
						// Caches the article image so that onItemClick can read the bitmap from
						// the cache when building share content.
						aquery.cache(information.iurl, false);
					}
					refreshUI();
				}
				else
				{
					loadingHelp.showOtherTipNoProgress(R.string.news_delete);
				}
			}
			catch (Exception e)
			{
				LogDebugUtil.v("JSON", e.toString());
				loadingHelp.showOtherTipNoProgress(R.string.news_delete);
			}
		}
		else
		{
			loadingHelp.onError();
		}
	}

	/**
	 * 更新界面信息
	 */
	protected void refreshUI()
	{
		if (information != null)
		{
			// Sets the WebView's text encoding and font size before the HTML is loaded.
			info_webview_text.getSettings().setDefaultTextEncodingName("UTF-8");
			info_webview_text.getSettings().setDefaultFontSize(16);
			info_webview_text.loadDataWithBaseURL(null,
					rebuildHtml(information), "text/html", "UTF-8", null);
		}
	}

	/**
	 * Assumes SYUserManager always returns a user; used for every token-bearing request.
	 */
	private String getToken()
	{
		return SYUserManager.getInstance().getUser().token();
	}

	@Override
	public void onClick(View v)
	{
		if (newsCount != null)
		{
			newsCount.newsId();
		}

		switch (v.getId())
		{
		// 评论
		case R.id.comment_layout:
			// Passes the tap on to the comment icon's case so both views share one path.
			onClick(findViewById(R.id.comment_icon));
			break;
		case R.id.comment_icon:
			// The fast-double-click guard stops a quick second tap from opening CommentaryActivity
			// twice.
			if (!FastDoubleCliceUtils.isFastDoubleClick() && information != null)
			{
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				SearchResultItem searchResultItem = new SearchResultItem();
				searchResultItem.url_$eq(shareUrl);
				searchResultItem.keyword_$eq(getString(R.string.SRP_KW));
				searchResultItem.title_$eq(information.tit);
				searchResultItem.srpId_$eq(getString(R.string.SRP_ID));
				bundle.putSerializable("searchResultItem", searchResultItem);
				i.setClass(this, CommentaryActivity.class);
				i.putExtras(bundle);
				startActivityForResult(i,START_FOR_RESULT);
			}
			break;
		// 赞
		case R.id.up_layout:
		case R.id.web_sre_up:
			// An optimistic like: the shown count goes up at once ("5" becomes "6") before the
			// request is sent. parseInt relies on upCount holding a decimal integer, as
			// changeBottomBarValues writes. Both like views are disabled so a second tap cannot
			// send again, and upSuccess keeps them that way.
			if (!hasUp && information != null)
			{
				upLayout.setEnabled(false);
				upCount.setText(""
						+ (Integer.parseInt(upCount.getText().toString()) + 1));
				http.up(getToken(), shareUrl, information.tit, "", "",
						pubDate(), getString(R.string.KW),
						getString(R.string.SRP_KW), getString(R.string.SRP_ID));

				web_sre_up.setEnabled(false);

			}
			break;
		// 收藏
		case R.id.ib_read_collect:
			// Removing a favorite is sent at once, while adding one waits for FavoriteAlert's
			// confirm button. In both cases the button stays disabled until changeCollectState
			// re-enables it.
			if (hasFavorited)
			{
				// 取消收藏
				http.favoriteDelete(getToken(), shareEncodeUrl);

				ib_collect.setEnabled(false);
			}
			else if (information != null)
			{
				// add 弹出对话框验证是否收藏
				FavoriteAlert favoriteDialog = new FavoriteAlert(this,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								http.favoriteAdd(getToken(), shareEncodeUrl,
										information.tit, "", "",
										pubDate(), getString(R.string.KW),
										getString(R.string.SRP_KW),
										getString(R.string.SRP_ID));

								ib_collect.setEnabled(false);
							}
						});
				favoriteDialog.show();
			}
			break;
		// 分享
		case R.id.ib_read_share:
			// Tries the short URL request again, but the menu opens at once, so this share can
			// still go out with a null shortUrl.
			if (shortUrl == null && !StringUtils.isEmpty(shareUrl))
			{
				http.shortURL(appShareParams(shareUrl));
			}
			shareMenu = new ShareMenu(ShareNewsDetailActivity.this, true,
					false, getString(R.string.SRP_KW));
			shareMenu.setOnItemClickListener(ShareNewsDetailActivity.this);

			// Hides the translucent overlay that is shown just before the menu appears.
			shareMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					showTranslucentView(false, false);
				}
			});

			shareMenu.popupWindow.isPullUp = true;

			showTranslucentView(true, false);
			shareMenu.showDialogAsDropDown(bottom_bar, true);
			break;
		}
	}

	/**
	 * 显示半透明背景view
	 * 
	 * @param visible
	 * @param isTitleHasBack
	 */
	public void showTranslucentView(boolean visible, boolean isTitleHasBack)
	{
		if (visible)
		{
			// bringToFront puts the overlay above the WebView so it covers the page behind the
			// menu.
			view_translucent.bringToFront();
			view_translucent.setVisibility(View.VISIBLE);
		}
		else
		{
			view_translucent.setVisibility(View.GONE);
		}
	}

	/**
	 * Falls back to 0 on any parse failure: a ctime of "1400000000" gives that number, while "abc"
	 * or null gives 0.
	 */
	private long pubDate()
	{
		try
		{
			return Long.parseLong(information.ctime);
		}
		catch (Exception e)
		{
			return 0L;
		}
	}

	/**
	 * 初始化页面
	 */
	private void initViews()
	{
		bottom_bar = (LinearLayout) findViewById(R.id.ll_webview_bottom_bar);
		web_sre_up = (ImageButton) findViewById(R.id.web_sre_up);
		upCount = (TextView) findViewById(R.id.up_count);
		comment_icon = (ImageButton) findViewById(R.id.comment_icon);
		ib_share = (ImageButton) findViewById(R.id.ib_read_share);;
		ib_collect = (ImageButton) findViewById(R.id.ib_read_collect);

		view_translucent = findViewById(R.id.view_translucent);
		// Drawable alpha ranges from 0 to 255, so 100 makes the overlay background partly
		// see-through.
		view_translucent.getBackground().setAlpha(100);

		tv_read_commentcount = (TextView) findViewById(R.id.tv_read_commentcount);

		comment_layout = findViewById(R.id.comment_layout);
		comment_layout.setOnClickListener(this);
		
		upLayout = findViewById(R.id.up_layout);
		upLayout.setOnClickListener(this);

		comment_icon.setOnClickListener(this);
		ib_collect.setOnClickListener(this);
		web_sre_up.setOnClickListener(this);
		ib_share.setOnClickListener(this);

		info_webview_text = (WebView) findViewById(R.id.news_webview_text);
		setShowFactScale();

		// Every link tapped inside the article goes to an app picked through a chooser; returning
		// true keeps the WebView on the article.
		info_webview_text.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				Intent mIntent = Intent.createChooser(i, "");
				IntentHelper.startActivityWithAnim(ShareNewsDetailActivity.this, mIntent);
				LogDebugUtil.v("FAN", url);
				return true;
			}
		});
	}

	private void setShowFactScale()
	{
		// An initial scale of 1 with overview mode and a wide viewport fits the page to the screen
		// width, and SINGLE_COLUMN lays the text out in one column.
		info_webview_text.setInitialScale(1);
		info_webview_text.getSettings().setLoadWithOverviewMode(true);
		info_webview_text.getSettings().setUseWideViewPort(true);
		info_webview_text.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		info_webview_text.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	/**
	 * 重新构建html
	 * 
	 * @param information
	 * @return
	 */
	public String rebuildHtml(News information)
	{
		String res = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width,inital-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no;\" /><style>body{background:#fff;width:100%;overflow-x:hidden;font-size:14px;margin: 0;padding: 0;} .layout{left:0;overflow:hidden;position:relative;top:0;width:100%;z-index:10;background:#E0DFD7;}.lay-main{margin:0 auto;padding:0;background:#e0dfd7;}section{display: block;margin: 0;padding: 0;}.pageNews{padding-top: 0px;}.lay-c{ background:#fff;}.Detail{padding:1em 20px;word-break: break-all;word-wrap: break-word;}.Detail p{padding: 0;margin:10px auto;line-height:1em;font-size:14px; line-height:1.5em;color:#636363;}.Detail h2{font-size:22px;text-align:left;margin: 0;padding: 0;}.Detail .time{color:#999;font-size:12px;}.Detailbox{overflow:hidden;zoom:1;}img{max-width: 100%; border: medium none;}</style></head><body><div id=\"warp\" class=\"layout\"><div class=\"lay-main pageNews\"><section><div class=\"lay-c\"><div class=\"Detail\"><h2>%title%</h2><div class=\"time\">%time%</div><div class=\"Detailbox\"><p>%text%</p></div></div></div></section></div></div></body></html>";
		// Fields are inserted raw, without HTML escaping; tit, ctime and text must be non-null,
		// because String.replace throws on a null replacement.
		res = res.replace("%title%", information.tit);
		res = res.replace("%time%", information.ctime);
		return res.replace("%text%", information.text);
	}

	@Override
	public void onLoadFromError(LoadingHelp help)
	{
		// Retry from the error state; repeats the same load and loading indicator as the first
		// attempt.
		loadOrHistoryData();
	}

	/**
	 * Set only by the Sina Weibo share; every activity result is passed to it before anything
	 * else.
	 */
	private SsoHandler mSsoHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		if (mSsoHandler != null)
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (data == null)
		{
			return;
		}
		// A result code of 0 (Activity.RESULT_CANCELED) copies the returned hasFavorited and hasUp
		// extras into newsCount and rewrites the count labels.
		if (resultCode == 0)
		{
			boolean hasFavorited = data.getBooleanExtra("hasFavorited", false);
			boolean hasUp = data.getBooleanExtra("hasUp", false);
			if (newsCount != null)
			{
				newsCount.hasFavorited_$eq(hasFavorited);
				newsCount.hasUp_$eq(hasUp);
			}
			changeBottomBarValues();
		}
		if (requestCode == START_FOR_RESULT)
		{
			// Adds the comments made in CommentaryActivity to the shown count: a shown "3" plus a
			// returned 2 gives "5". The label is changed only when the returned count is above 0.
			int count = data.getExtras().getInt("comment_count")
					+ Integer.parseInt(tv_read_commentcount.getText()
							.toString());
			if (data.getExtras().getInt("comment_count") > 0
					&& tv_read_commentcount != null)
			{
				tv_read_commentcount.setText(count + "");
			}
		}
	}

	public void changeBottomBarValues()
	{
		if (newsCount != null)
		{
			// Both labels fall back to "0" while no NewsCount has arrived.
			tv_read_commentcount.setText(newsCount.commentsCount() + "");

			upCount.setText(newsCount.upCount() + "");
		}
		else
		{
			tv_read_commentcount.setText("0");

			upCount.setText("0");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Checks run in order: SD card, then loaded article, then network. The first two return
		// with the menu still open.
		if (!Utils.isSDCardExist())
		{
			Toast.makeText(MainApplication.getInstance(),
					getString(R.string.sdcard_exist), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (information == null)
		{
			return;
		}
		if (Http.isNetworkAvailable())
		{
			if (!TextUtils.isEmpty(information.iurl))
			{
				// Reads only from the image cache filled in the load callback; the bitmap is null
				// when the image was never cached or the article has no image URL.
				aquery = new AQuery(this);
				imageBitmap = aquery.getCachedImage(information.iurl);
			}
			else
			{
				imageBitmap = null;
			}
			// Dispatch uses the adapter's Integer item, not the list position, so the menu's order
			// can differ from the case numbers 0 to 10.
			Integer selectionId = (Integer) shareMenu.getAdapter().getItem(
					position);
			final ShareContent content = new ShareContent(
					StringUtils.shareTitle(information.tit, information.desc),
					shortUrl, imageBitmap, StringUtils.shareTitle(
							information.tit, information.desc), information.iurl);
			http = new Http(this);
			// True only when userType is "1"; only the IM-friends case reads it.
			boolean islogin = SYUserManager.getInstance().getUser()
					.userType().equals("1") ? true : false;
			switch (selectionId)
			{
			// 分享到精化圈
			case 0:
				// Uses the user taken in onCreate. A null or "1" userType shares at once; any
				// other type first sees LoginAlert, whose confirm button shares anyway.
				if (user.userType() == null
						|| user.userType().equals("1"))
				{
					shareToDigest();
				}
				else
				{
					LoginAlert loginDialog = new LoginAlert(this,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									shareToDigest();
								}
							}, CommonStringsApi.SHARE_JHQ_WARNING, 0);
					loginDialog.show();
				}
				break;
			// 分享到新浪微博
			case 1:
				mSsoHandler = ShareByWeibo.getInstance().share(this, content);
				break;
			// 分享到微信好友
			case 2:
				ShareByWeixin.getInstance().share(content, false);
				break;
			// 分享到微信朋友圈
			case 3:  
				String wxFriendUrl = content.getUrl();
				// Adds keyword, srpId and appname straight after "urlContent.groovy?":
				// "...groovy?x=1" becomes "...groovy?keyword=K&srpId=S&appname=A&x=1". The keyword
				// is encoded with enCodeRUL.
				if(wxFriendUrl != null  && wxFriendUrl.contains("urlContent.groovy?")){
					wxFriendUrl = wxFriendUrl.replace("urlContent.groovy?",
							"urlContent.groovy?keyword=" +StringUtils.enCodeRUL(getString(R.string.SRP_KW)) +
									"&srpId=" + getString(R.string.SRP_ID) + 
									"&appname=" + getString(R.string.IGID)+"&");
				}
				content.setUrl(wxFriendUrl);
				ShareByWeixin.getInstance().share(content, true);
				break;
			// 通过邮件分享
			case 4:
				ShareByEmailOrOther.shareByEmail(this, content);
				break;
			// 通过短信分享
			case 5:
				ShareByEmailOrOther.shareBySMS(this, content);
				break;
			// 人人网
			case 6:
				ShareByRenren.getInstance().share(this, content);
				break;
			// 腾讯微博开放平台接入（SSO单点登录）
			case 7:
				ShareByTencentWeiboSSO.getInstance().share(this, content);
				break;
			// 分享到搜悦好友
			case 8:
				if (user.userType() == null
						|| user.userType().equals("1"))
				{
					share2SYFriends(content);
				}
				else
				{
					LoginAlert loginDialog = new LoginAlert(this,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									share2SYFriends(content);
								}
							}, CommonStringsApi.SHARE_JHQ_WARNING, 1);
					loginDialog.show();
				}
				break;
			// 搜悦IM好友
			case 9:
				if(islogin){
					// IM sharing sends the full shareUrl, not shortUrl, together with the image
					// URL.
					ImShareNews imsharenews = new ImShareNews(
							getString(R.string.SRP_KW), getString(R.string.SRP_ID),
							content.getTitle(), shareUrl,content.getPicUrl());
					ContactsListActivity.startSYIMFriendAct(this, imsharenews);
				}else {
					toLogin();
				}
				break;
			    // 分享到圈子
			case 10:
				// Sharing to a circle always goes through LoginAlert first, whatever the user
				// type.
				LoginAlert loginDialog = new LoginAlert(this,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								shareToInterest(content);
							}
						}, CommonStringsApi.SHARE_JHQ_WARNING, 0);
				loginDialog.show();
				break;
			}
			// Closes the menu after any handled item; in the offline branch below the menu stays
			// open.
			shareMenu.dismiss();
		}
		else
		{
			SouYueToast.makeText(this, getString(R.string.nonetworkerror),
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void toLogin()
	{
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// Opens the login screen with the Only_Login flag set.
		intent.putExtra("Only_Login", true);
		startActivity(intent);
	}

	private void shareToInterest(ShareContent content)
	{
		// Builds the circle module's ShareContent, a different class from the share package's one,
		// with text type 2 and the plain shareUrl.
		com.veldania.souyue.circle.model.ShareContent interestmodel = new com.veldania.souyue.circle.model.ShareContent();
		interestmodel.setTitle(information.tit);
		interestmodel.setKeyword(getString(R.string.SRP_KW));
		interestmodel.setSrpId(getString(R.string.SRP_ID));
		interestmodel.setBrief(information.desc);
		interestmodel.setTextType(2);
		interestmodel.setNewsUrl(shareUrl);
		UIHelper.shareToInterest(this, interestmodel);
	}

	private void share2SYFriends(ShareContent content)
	{
		Bundle b = new Bundle();
		Intent i = new Intent();
		SearchResultItem searchResultItem = new SearchResultItem();
		searchResultItem.url_$eq(shareUrl);
		searchResultItem.keyword_$eq(getString(R.string.SRP_KW));
		searchResultItem.title_$eq(information.tit);
		searchResultItem.srpId_$eq(getString(R.string.SRP_ID));
		b.putSerializable("searchResultItem", searchResultItem);
		i.setClass(this, ShareToSouyueFriendsDialog.class);
		i.putExtras(b);
		// Sends the share text along with the serialized item.
		i.putExtra("content", content.getContent());
		startActivity(i);
	}

	/**
	 * 分享到精化圈
	 */
	public void shareToDigest()
	{
		long newsId = 0;
		if (newsCount != null)
		{
			newsId = newsCount.newsId();
		}
		// A known server news id (greater than 0) is shared by id alone; otherwise the full URL,
		// title, image, summary and date are sent.
		if (newsId > 0)
		{
			http.share(getToken(), newsId);
		}
		else
		{
			http.share(getToken(), shareUrl,
					StringUtils.shareTitle(information.tit, information.desc),
					information.iurl, information.desc, pubDate() + "",
					getString(R.string.KW), getString(R.string.SRP_KW),
					getString(R.string.SRP_ID));
		}
	}

	public void favoriteAddSuccess(Long newsId)
	{
		SouYueToast.makeText(this, R.string.favorite_add, Toast.LENGTH_SHORT)
				.show();
		// Sets the favorite flag and the returned news id, then redraws and re-enables the button
		// disabled in onClick.
		hasFavorited = true;
		this.newsId = newsId;
		changeCollectState();
	}

	public void favoriteDeleteSuccess(AjaxStatus as)
	{
		SouYueToast.makeText(this, R.string.favorite_del, Toast.LENGTH_SHORT)
				.show();
		hasFavorited = false;
		changeCollectState();
	}

	public void upSuccess(Long newsId)
	{
		// changetUpState then keeps the like layout disabled, so the article cannot be liked
		// twice.
		hasUp = true;
		this.newsId = newsId;
		changetUpState();
	}

	public void shareSuccess(Long newsId)
	{
		this.newsId = newsId;
		SouYueToast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Called once counts arrive, so both icons reflect the server state.
	 */
	private void setButtonState()
	{
		changeCollectState();

		changetUpState();
	}

	private void changeCollectState()
	{
		if (hasFavorited)
		{
			ib_collect.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_collect_unnormal));
		}
		else
		{
			ib_collect.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_collect_normal));
		}
		// Always re-enables the button, which undoes the disabling done while a favorite request
		// was pending.
		ib_collect.setEnabled(true);
	}

	private void changetUpState()
	{
		// While hasUp is true the like layout stays disabled.
		if (hasUp)
		{
			upLayout.setEnabled(false);
			web_sre_up.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_up_unnormal));
		}
		else
		{
			upLayout.setEnabled(true);
			web_sre_up.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_up_normal));
		}
	}
	
	public void shortURLSuccess(String url){
		// Later shares use this URL; nothing else on screen changes when it arrives.
		shortUrl = url;
	}
}
