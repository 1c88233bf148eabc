/*
 * Shows one circle post with its follow-up replies and lets the reader act on it. onCreate reads
 * the post and circle ids from the launching intent, builds the header, list and bottom-sheet
 * menus, then sends three independent Http requests: reply pages, extra info such as role and
 * counters, and the reward summary. Each answer comes back to a method named after its request,
 * and onHttpError handles failures by the same names. The extra info and the first reply page may
 * return in either order, so two success flags decide which callback shows the admin button and
 * the edit and delete links. Pin, feature, praise and publish actions update local flags, and
 * finishWithResult turns those flags into broadcasts and an activity result when the screen
 * closes.
 */
package com.veldania.souyue.circle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.MySubscribeListActivity;
import com.veldania.souyue.activity.PickerMethod;
import com.veldania.souyue.activity.TouchGalleryActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.adapter.ListViewPostsAdapter;
import com.veldania.souyue.circle.model.CircleMemberItem;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.circle.model.CricleResponseResult;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.model.Reply;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.circle.util.OnChangeListener;
import com.veldania.souyue.circle.util.TextViewUtil;
import com.veldania.souyue.circle.view.CircleFollowDialog;
import com.veldania.souyue.circle.view.CircleShareMenuDialog;
import com.veldania.souyue.content.IShareContentProvider;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.im.emoji.EmojiPattern;
import com.veldania.souyue.module.Comment;
import com.veldania.souyue.module.TouchGallerySerializable;
import com.veldania.souyue.module.Voice;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.uikit.LoginAlert;
import com.veldania.souyue.utils.ImageUtil;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYMediaplayer;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.Utility;
import com.veldania.souyue.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, Http listener, image-picker host, share-content source and
 * WebView image listener, so every callback lands on this one instance and shares its fields.
 */
public class PostsActivity extends BaseActivity implements View.OnClickListener,
        IHttpListener, PickerMethod, IShareContentProvider, JavascriptInterface.ImagesListener {
	public static final int TOP_PRIME_RESULT_CODE = 1;
	public static final int DELETE_RESULT_CODE = 2;
	/**
	 * Pin-duration sheet built from toTopView; it is reassigned each time showZhiDingMenu runs and
	 * is dismissed by every option in that sheet.
	 */
	private Dialog showDialog;
	private ViewGroup toTopView;
	private ViewGroup tuiSongView;
	private ViewGroup addIMgView;
	private Dialog showDialogAddImg;
	private Dialog showDialogTuiSong;
	private TopAdapter topAdapter;
	private ListView listViewMenu;
	private LinearLayout layout;
	private boolean isAdmin;
	private int role;
	private List<Posts> postsList;
	private ListViewPostsAdapter adapter;
	/**
	 * Menu labels indexed by popup row: pin, feature, edit, delete, push. TopAdapter picks one of
	 * the four arrays from the pair isJiaJing and isToTop, so title1 offers unpin and title2
	 * offers unfeature. Every array, and iconIds0, must keep five entries in the same order as the
	 * switch in showPopupWindow.
	 */
	private String[] title0 = { "置顶", "加精", "编辑", "删除", "推送" };
	private String[] title1 = { "取消置顶", "加精", "编辑", "删除", "推送" };
	private String[] title2 = { "置顶", "取消加精", "编辑", "删除", "推送" };
	private String[] title3 = { "取消置顶", "取消加精", "编辑", "删除", "推送" };
	private int[] iconIds0 = {
	        R.drawable.circle_post_detail_ding_selector,
	        R.drawable.circle_post_detail_jing_selector,
	        R.drawable.circle_post_detail_edit_selector,
	        R.drawable.circle_post_detail_delete_selector,
	        R.drawable.circle_post_detail_tuisong_selector };
	/**
	 * Feature and pin state as the admin menu sees it. Both are flipped right after a request is
	 * sent, flipped back by several failure branches and by onHttpError, and reset from the server
	 * by getPostsExtraInfoSuccess.
	 */
	private boolean isJiaJing = false;
	private boolean isToTop = false;
	/**
	 * Duration argument last passed to getToTop; each pin-sheet option writes its own value here
	 * before sending.
	 */
	private int topTopDays = 0;

	private long posts_id;
	private ImageButton btn_option;
	/**
	 * Next page number for getPostsList. Page 1 carries the main post as its first element, and
	 * the counter advances only when a page returns at least one item.
	 */
	private int pno = 1;
	private LinearLayout layout_image;
	private LinearLayout layout_voice;
	private TextView edit;
	private TextView delete;
	private TextView reply;
	private TextView lz_name;
	private TextView reward_count;
	private TextView reward_zsb_count;
	private TextView reward_point_count;
	private RelativeLayout rl_rewards;
	/**
	 * Paging cursor: the blog id of the last item of the previous page, sent with the next
	 * request. onResume resets it to 0 when it reloads.
	 */
	private long last_sort_num;
	private int visibleLast = 0; // 最后的可视项索引
	private int visibleCount = 0; // 当前窗口可视项总数
	/**
	 * Set when a feature or pin change succeeds; finishWithResult uses them to broadcast
	 * resultType 6 and resultType 2.
	 */
	private boolean prime;
	private boolean top;
	private boolean isLoadAll = false; // 标记是否全都加载完?
	private TextView title;
	private TextView name;
	private TextView tvFriend;
	private TextView time;
	private TextView floor;
	private TextView content;
	/**
	 * Gate for scroll-triggered loading. It is cleared before a request so repeated idle events
	 * cannot send duplicates, and set again when a page arrives or a later page fails.
	 */
	private boolean needLoad;
	private ListView listView;
	private PopupWindow popupWindow;
	private Http http;
	private AQuery aquery;
	private long interest_id;
	private String titleStr;
	private TextView activity_bar_title;
	private ImageButton collect_imagebutton;
	private ImageButton ding_imagebutton;
	private ImageButton share_imagebutton;
	private RelativeLayout ding_layout;
	private RelativeLayout follow_post_layout;
	private LinearLayout circle_bottom_bar;
	private TextView ding_count;
	private TextView follow_post_count;
	private String interest_name = "";
	/**
	 * Whether the post is in the user's favourites; decides whether the collect button adds or
	 * cancels.
	 */
	private boolean isCollect = false;
	/**
	 * Short link delivered by shortURLSuccess; loadData shares nothing while it is empty.
	 */
	private String blogShareUrl;
	private String brief;
	private String keyword = "";
	/**
	 * Image URLs reported by the page's script through setImages. shouldOverrideUrlLoading falls
	 * back to the main post's images when this list is empty.
	 */
	public List<String> imageUrls;
	private CircleShareMenuDialog mCircleShareMenuDialog;
	private SsoHandler mSsoHandler; // 新浪微博SSOhandler
	private Bitmap imageBitmap; // 分享图片
	private boolean isLogin;
	private String image;
	private String nickname;
	private long mblog_userId;
	private List<String> post_image;
	private TextView reply_content_1;
	private TextView reply_content_2;
	private TextView reply_time_1;
	private TextView reply_time_2;
	private ImageView reply_delete_1;
	private ImageView reply_delete_2;
	private LinearLayout layout_reply_more;
	private LinearLayout layout_reply;
	private LinearLayout layout_reply_1;
	private LinearLayout layout_reply_2;
	/**
	 * Reply waiting for its delete response, so deleteCommentSuccess knows which entry to drop.
	 */
	private Reply removingReply;
	private String srpId;
	/**
	 * MediaStore row created before the camera is launched. The camera writes into it, and
	 * onActivityResult reads the picture back from it.
	 */
	private Uri imageFileUri;
	private CircleFollowDialog circleFollowDialog;
	private LinearLayout ll_no_data;
	private CustomWebView webView_content;
	/**
	 * interest_type from the extra info; when it is 1, the join prompt opens
	 * IntentUtil.gotoSecretCricleCard instead of subscribing directly.
	 */
	private int type;
	private String utype;
	private LinearLayout layout_reply_voice_1;
	private LinearLayout layout_reply_voice_2;
	private ImageButton list_audio_play_1;
	private ImageButton list_audio_play_2;
	private TextView audio_length_1;
	private TextView audio_length_2;
	private SYMediaplayer audio;

	private View footerView, headerView;
	private ProgressBarHelper progress;
	private String broadcast_tag_id;
	private String broadcast_tag_name;
	private int point;
	private TextView tv_prize;
	private View prize;
	private boolean isNew;

	private int result_type;

	private ImageLoader imageLoader;

	private String imageUrl = "";

	/**
	 * Static, so the value from the latest extra-info response is shared by every instance. A
	 * value of 1 blocks replying from the follow button, and the value is passed on to the comment
	 * page.
	 */
	public static int is_bantalk;

	/**
	 * Server copies of the feature and pin state as 0 or 1. Only the extra info refreshes them,
	 * and gotoInterestCircle uses them when forwarding the post; menu toggles leave them
	 * untouched.
	 */
	private int isPrime1;

	private int isToTop1;

	/**
	 * Returned in the activity result so the caller knows a subscription happened here.
	 */
	private boolean isSubscribeSuccess;

	/**
	 * Set by a successful praise; finishWithResult broadcasts resultType 5 and copies the flag
	 * into the result item.
	 */
	private boolean has_praised;

	/**
	 * hasChangeed starts as isNew, so a freshly published post is broadcast on exit. The three
	 * sheet views are inflated before initView, and initView must run before the requests because
	 * every success callback writes into header views and the adapter that initView creates. Both
	 * success flags are cleared so the arrival order of the list and the extra info can be
	 * detected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_posts);
		utype = SYUserManager.getInstance().getUserType();
		titleStr = getIntent().getStringExtra("title");
		srpId = getIntent().getStringExtra("srp_id");
		broadcast_tag_id = getIntent().getStringExtra("broadcast_tag_id");
		broadcast_tag_name = getIntent().getStringExtra("broadcast_tag_name");
		isNew = getIntent().getBooleanExtra("isNew", false);
		hasChangeed = isNew;
		// A point of -1 means no points were passed, and the banner stays hidden.
		point = getIntent().getIntExtra("point", -1);
		posts_id = getIntent().getLongExtra("blog_id", -1);
		interest_id = getIntent().getLongExtra("interest_id", -1);
		http = new Http(this);
		aquery = new AQuery(this);
		audio = SYMediaplayer.getInstance(PostsActivity.this);
		isAdminSuccess = false;
		isPostsListSuccess = false;
		isRefreshData = false;
		initToTopLayout();
		initTuiSongLayout();
		initAddImgLayout();
		initView();
		// The short link is requested up front because every share waits for it.
		getShortUrl();
		Log.d("PostsActivity 请求主贴信息 begin: ",
				"" + System.currentTimeMillis());
		getPostsList(); // 列表
		getPostExtraInfo();
		getRewardsInfo();
		// While the points banner is showing, the first touch on the list only hides it and
		// consumes the event, so that touch neither scrolls nor clicks a row.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (prize.getVisibility() == View.VISIBLE) {
					prize.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
		// Loads the emoji file contents on a worker thread so that onCreate does not wait on file
		// reading.
		new Thread(new Runnable() {
			public void run() {
				EmojiPattern.getInstace().getFileText(PostsActivity.this);// 获取表情图片文件内容
			}
		}).start();
	}

	/**
	 * Answered by getRewardsInfoSuccess.
	 */
	private void getRewardsInfo() {
		http.getRewardsInfo(posts_id);
	}

	private String rewardImg;
	private String rewardNickname;
	private String rewardCount;
	private String rewardZSBcount;
	private String rewardPointCount;
	/**
	 * Gate for setBroadEvent: no broadcast is sent on exit unless something changed or the post is
	 * new.
	 */
	private boolean hasChangeed = false;
	/**
	 * Set before leaving for login or for the rewards page. onResume then reloads everything and
	 * clears the flag.
	 */
	private boolean isRefreshData;
	/**
	 * Each flag is set when its response arrives. Whichever callback finds the other flag already
	 * set applies the admin visibility.
	 */
	private boolean isPostsListSuccess;
	private boolean isAdminSuccess;
	/**
	 * Content type code sent with both the collect and the cancel-collect requests.
	 */
	private int dataType = 2;

	/**
	 * Fills the reward row in the header. Only the image field is guarded; the nickname and the
	 * three counters are read directly. The default avatar is set first, so a missing or empty
	 * image leaves a placeholder rather than an old picture.
	 */
	public void getRewardsInfoSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			try {
				rewardImg = res.getBody().get("img").getAsString();
			} catch (Exception e) {
				rewardImg = "";
			}
			rewardNickname = res.getBody().get("nickname").getAsString();
			rewardCount = res.getBody().get("count").getAsString();
			rewardZSBcount = res.getBody().get("zsb_count").getAsString();
			rewardPointCount = res.getBody().get("point_count").getAsString();
			lz_pic.setImageResource(R.drawable.circle_default_head);
			if (!TextUtils.isEmpty(rewardImg)) {
				aquery.id(lz_pic).image(rewardImg, true, true);
			}
			lz_name.setText(rewardNickname);
			reward_count.setText(rewardCount);
			reward_zsb_count.setText(rewardZSBcount);
			reward_point_count.setText(rewardPointCount);
		}
	}

	/**
	 * Runs a full reload only when isRefreshData was set on leaving. It resets every paging field,
	 * so the next request starts again from page 1 with cursor 0, as on first launch. The flag is
	 * cleared either way, so a plain resume does nothing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isRefreshData) {
			postsList.clear();
			last_sort_num = 0;
			pno = 1;
			visibleLast = 0; // 最后的可视项索引
			visibleCount = 0;
			needLoad = false;
			isLoadAll = false;
			getPostsList();
			getPostExtraInfo();
			getRewardsInfo();
		}
		isRefreshData = false;
	}

	/**
	 * Builds the share link from the post id, the circle id and the app's suffix, then asks Http
	 * to shorten it; the answer arrives in shortURLSuccess.
	 */
	private void getShortUrl() {
		String oriUrl = UrlConfig.shareInterestBlog + posts_id + "&interestId="
						+ interest_id + CommonStringsApi.getUrlAppendIgId();
		http.shortURL(oriUrl);
	}

	public void shortURLSuccess(String url) {
		blogShareUrl = url;
	}

	/**
	 * Wires the header, list, footer and bottom bar. The retry action of the loading helper
	 * requests the extra info and the reply list again, but not the rewards.
	 */
	private void initView() {
		progress = new ProgressBarHelper(this, null);
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				getPostExtraInfo();
				getPostsList();
			}
		});
		progress.showLoading();

		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		activity_bar_title = (TextView) findViewById(R.id.activity_bar_title);
		// Provisional title from the intent; getPostsExtraInfoSuccess replaces it with
		// interest_name when that field is present.
		if (!StringUtils.isEmpty(titleStr)) {
			activity_bar_title.setText(titleStr + "吧");// 标题
		}
		btn_option = (ImageButton) findViewById(R.id.btn_option);
		// Stays hidden until both the list and the extra info have arrived and the role is admin.
		btn_option.setVisibility(View.INVISIBLE);
		btn_option.setOnClickListener(PostsActivity.this);
		headerView = getLayoutInflater().inflate(R.layout.circle_posts_header,
				null);
		
		prize = headerView.findViewById(R.id.prizeLayout);
		tv_prize = (TextView) headerView.findViewById(R.id.posts_prize);
		// For example, point 5 shows a message with 5 points, while the default -1 hides the
		// banner.
		if (point > 0) {
			prize.setVisibility(View.VISIBLE);
			tv_prize.setText("您通过“发布原创”获得" + point + "个积分");
		} else {
			prize.setVisibility(View.GONE);
		}

		footerView = getLayoutInflater().inflate(R.layout.ent_refresh_footer,
				null);

		title = (TextView) headerView.findViewById(R.id.title);
		if (title != null) {
			title.setText(titleStr + "吧");
		}
		name = (TextView) headerView.findViewById(R.id.name);
		time = (TextView) headerView.findViewById(R.id.time);
		floor = (TextView) headerView.findViewById(R.id.floor);
		content = (TextView) headerView.findViewById(R.id.content);

		webView_content = (CustomWebView) headerView.findViewById(R.id.webView_content);
		// JavaScript is enabled because the loaded post page reports its image list through the
		// images listener registered below.
		webView_content.getSettings().setJavaScriptEnabled(true);
		setWebViewClient();
		webView_content.getSettings().setLoadsImagesAutomatically(true);
		webView_content.getSettings().setBuiltInZoomControls(false);
		webView_content.getSettings().setSupportZoom(false);
		webView_content.getSettings().setUseWideViewPort(false);
		webView_content.setImagesListener(PostsActivity.this);
		layout_image = (LinearLayout) headerView
				.findViewById(R.id.layout_image);
		layout_voice = (LinearLayout) headerView
				.findViewById(R.id.layout_voice);
		edit = (TextView) headerView.findViewById(R.id.edit);
		delete = (TextView) headerView.findViewById(R.id.delete);
		reply = (TextView) headerView.findViewById(R.id.reply);
		tvFriend = (TextView) headerView.findViewById(R.id.tv_friend);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		reply.setOnClickListener(this);
		collect_imagebutton = (ImageButton) findViewById(R.id.collect_imagebutton);
		collect_imagebutton.setOnClickListener(this);
		ding_layout = (RelativeLayout) findViewById(R.id.ding_layout);
		follow_post_layout = (RelativeLayout) findViewById(R.id.follow_post_layout);
		ding_layout.setOnClickListener(this);
		follow_post_layout.setOnClickListener(this);
		ding_count = (TextView) findViewById(R.id.ding_count);
		follow_post_count = (TextView) findViewById(R.id.follow_post_count);
		ding_imagebutton = (ImageButton) findViewById(R.id.ding_imagebutton);
		share_imagebutton = (ImageButton) findViewById(R.id.share_imagebutton);
		share_imagebutton.setOnClickListener(this);
		share_imagebutton.setFocusable(false);
		circle_bottom_bar = (LinearLayout) findViewById(R.id.ll_circle_post_bottom_bar);
		listView = (ListView) findViewById(R.id.listView);
		// Header and footer are added before setAdapter, which older platform versions require.
		// Positions therefore run header at 0, replies from 1, and the footer last.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		postsList = new ArrayList<Posts>();
		// The adapter holds postsList itself, so changes to the list followed by
		// notifyDataSetChanged redraw the rows. role is still 0 here and is pushed later through
		// setRole.
		adapter = new ListViewPostsAdapter(this, postsList,mblog_userId,interest_id,role);
		adapter.setKeyWord(titleStr);
		listView.setAdapter(adapter);
		adapter.setChangeListener(new OnChangeListener() {
			
			@Override
			public void onChangee(Object obj) {
				// Lowers the follow count label by one by parsing its current text, so "12"
				// becomes "11"; the label must hold an integer.
				follow_post_count.setText((Integer.parseInt(follow_post_count.getText().toString()) - 1)+"");
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Worked example: when adapter.getCount() is 10, the header is position 0, the
				// replies are 1 to 10 and the footer is 11. lastIndex is then 11, and a load fires
				// only when the list stops with the footer as the last visible row and needLoad is
				// still set.
				int itemsLastIndex = adapter.getCount(); // 数据集最后一项的索引
				if (itemsLastIndex < 0) {
					return;
				}
				int lastIndex = itemsLastIndex + 1;
				// 1 is count of footerViews
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLast == lastIndex && needLoad) {
					needLoad = false;
					getPostsList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			        int visibleItemCount, int totalItemCount) {
				// visibleLast is the list position of the last row on screen; a first visible
				// position of 4 with 8 rows gives 11.
				visibleCount = visibleItemCount;
				visibleLast = firstVisibleItem + visibleCount - 1;
			}
		});
		intiRewardsView();
		initMblogRelayView();
		imageLoader = ImageLoader.getInstance();
	}

	private ImageView lz_pic;

	/**
	 * Tapping the reward row marks the screen for reload on return. It then opens login, or the
	 * rewards page for this post, circle and author.
	 */
	private void intiRewardsView() {
		rl_rewards = (RelativeLayout) headerView.findViewById(R.id.rl_rewards);
		rl_rewards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isRefreshData = true;
				if (!SouyueAPIManager.isLogin()) {
					SouyueAPIManager.goLogin(PostsActivity.this, true);
				} else {
					UIHelper.showRewardsPage(PostsActivity.this, posts_id,
					        interest_id, mblog_userId);
				}
			}
		});
		lz_pic = (ImageView) headerView.findViewById(R.id.lz_pic);
		lz_name = (TextView) headerView.findViewById(R.id.lz_name);
		reward_count = (TextView) headerView.findViewById(R.id.reward_count);
		reward_zsb_count = (TextView) headerView
		        .findViewById(R.id.reward_zsb_count);
		reward_point_count = (TextView) headerView
		        .findViewById(R.id.reward_point_count);
	}

	/**
	 * Looks up the two reply-preview slots, their voice controls and the "more" link;
	 * updateMblogRelay fills them.
	 */
	private void initMblogRelayView() {
		layout_reply = (LinearLayout) headerView.findViewById(R.id.layout_reply);
		layout_reply_1 = (LinearLayout) headerView
				.findViewById(R.id.layout_reply_1);
		layout_reply_2 = (LinearLayout) headerView
				.findViewById(R.id.layout_reply_2);
		layout_reply_more = (LinearLayout) headerView
				.findViewById(R.id.layout_reply_more);
		layout_reply_more.setOnClickListener(this);
		reply_content_1 = (TextView) headerView
				.findViewById(R.id.reply_content_1);
		reply_content_2 = (TextView) headerView
				.findViewById(R.id.reply_content_2);
		reply_time_1 = (TextView) headerView.findViewById(R.id.reply_time_1);
		reply_time_2 = (TextView) headerView.findViewById(R.id.reply_time_2);
		reply_delete_1 = (ImageView) headerView
				.findViewById(R.id.reply_delete_1);
		reply_delete_2 = (ImageView) headerView
				.findViewById(R.id.reply_delete_2);
		layout_reply_voice_1 = (LinearLayout) headerView
				.findViewById(R.id.layout_reply_voice_1);
		layout_reply_voice_2 = (LinearLayout) headerView
				.findViewById(R.id.layout_reply_voice_2);
		list_audio_play_1 = (ImageButton) headerView
				.findViewById(R.id.list_audio_play_1);
		list_audio_play_2 = (ImageButton) headerView
				.findViewById(R.id.list_audio_play_2);
		audio_length_1 = (TextView) headerView.findViewById(R.id.audio_length_1);
		audio_length_2 = (TextView) headerView.findViewById(R.id.audio_length_2);
	}

	/**
	 * Announces the deletion with resultType 3 and an item holding only the blog id, then closes
	 * without setting a result. Listeners of ACTION_NEW_POST get the id alone.
	 */
	private void finishWithDelete() {
		Intent data = new Intent();
		result_type = 3;
		data.setAction("ACTION_NEW_POST");
		CircleResponseResultItem item_delete = new CircleResponseResultItem();
		item_delete.setBlog_id(posts_id);
		data.putExtra("resultType", result_type);
		data.putExtra("ACTION_KEY_RESPONSEITEM", item_delete);
		sendBroadcast(data);
		finish();
	}

	/**
	 * Builds the image-source sheet once; showAlert detaches and re-hosts the same view each time
	 * it is shown. Each option dismisses showDialogAddImg first, so the sheet must have been
	 * opened through showAddImgMenu.
	 */
	private void initAddImgLayout() {
		addIMgView = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.circle_follow_add_img_menu, null, false);
		TextView textView_xiangce = (TextView) addIMgView
				.findViewById(R.id.textView_xiangce);
		TextView textView_photo = (TextView) addIMgView
				.findViewById(R.id.textView_photo);
		TextView textView_cancle = (TextView) addIMgView
				.findViewById(R.id.textView_cancel);

		textView_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogAddImg.dismiss();
			}
		});
		textView_xiangce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogAddImg.dismiss();
				jumpImgGroup();
			}
		});
		textView_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogAddImg.dismiss();
				jumpTakePhoto();
			}
		});
	}

	/**
	 * Push sheet. The two options send the same push request for this circle and post, differing
	 * only in the mode argument 1 or 2; tuiSongSuccess reports the outcome.
	 */
	private void initTuiSongLayout() {
		tuiSongView = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.circle_tuisong_menu, null, false);
		TextView textView_zhudong = (TextView) tuiSongView
				.findViewById(R.id.textView_zhongdong);
		TextView textView_jingmo = (TextView) tuiSongView
				.findViewById(R.id.textView_jingmo);
		TextView textView_cancle = (TextView) tuiSongView
				.findViewById(R.id.textView_cancel_tuisong);

		textView_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogTuiSong.dismiss();
			}
		});
		textView_jingmo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogTuiSong.dismiss();
				http.tuiSong(interest_id, posts_id, SYUserManager.getInstance()
						.getToken(), 1);
			}
		});
		textView_zhudong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogTuiSong.dismiss();
				http.tuiSong(interest_id, posts_id, SYUserManager.getInstance()
						.getToken(), 2);
			}
		});
	}

	/**
	 * The outcome comes from the body's result field inside a 200 response. 200 means success, 501
	 * means the user is not the circle owner, and 502 and 503 both show the daily-limit message;
	 * any other value is silent.
	 */
	public void tuiSongSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			int result = res.getBody().get("result").getAsInt();
			switch (result) {
			case 200:
				UIHelper.ToastMessage(PostsActivity.this, "消息推送成功");
				break;
			case 501:
				UIHelper.ToastMessage(PostsActivity.this, "非圈主操作");
				break;
			case 502:
				UIHelper.ToastMessage(PostsActivity.this, "您已超过每日推送最大条数限制");
				break;
			case 503:
				UIHelper.ToastMessage(PostsActivity.this, "您已超过每日推送最大条数限制");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Pin-duration sheet. Each duration option dismisses the sheet, writes its value to topTopDays
	 * and sends getToTop. By the time the user picks, the popup has already flipped isToTop, so
	 * the cancel option flips it back. dismiss does not fire the cancel listener set in
	 * showZhiDingMenu, so the flag is restored once.
	 */
	private void initToTopLayout() {
		toTopView = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.circle_totop_menu, null, false);
		TextView textView_cancel = (TextView) toTopView
				.findViewById(R.id.textView_cancel);
		TextView textView_forver = (TextView) toTopView
				.findViewById(R.id.textView_totop_forver);
		TextView textView_forver1 = (TextView) toTopView
		        .findViewById(R.id.textView_totop_forver1);
		TextView textView_one_day = (TextView) toTopView
				.findViewById(R.id.textView_totop_oneday);
		TextView textView_one_week = (TextView) toTopView
				.findViewById(R.id.textView_totop_oneweek);

		textView_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog.dismiss();
				isToTop = !isToTop;
			}
		});
		textView_forver1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog.dismiss();
				topTopDays = 1000;
				http.getToTop(posts_id, SYUserManager.getInstance().getToken(),
						topTopDays);
			}
		});
		textView_forver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog.dismiss();
				topTopDays = 3;
				http.getToTop(posts_id, SYUserManager.getInstance().getToken(),
						topTopDays);
			}
		});
		textView_one_day.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				topTopDays = 1;
				showDialog.dismiss();
				http.getToTop(posts_id, SYUserManager.getInstance().getToken(),
						topTopDays);
			}
		});
		textView_one_week.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog.dismiss();
				topTopDays = 2;
				http.getToTop(posts_id, SYUserManager.getInstance().getToken(),
						topTopDays);
			}
		});
	}
	
	/**
	 * Admin menu. A new TopAdapter is built on every call, so the labels follow the current
	 * isToTop and isJiaJing. The width is two fifths of the screen, for example 432 px on a 1080
	 * px screen, and the menu is placed at x and y from the top left of the root layout.
	 */
	public void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(PostsActivity.this)
				.inflate(R.layout.circle_dialog, null);
		listViewMenu = (ListView) layout.findViewById(R.id.circle_dialog);
		topAdapter = new TopAdapter(PostsActivity.this);
		listViewMenu.setAdapter(topAdapter);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(PostsActivity.this);
		// A background drawable is set because on older platform versions the popup closes on
		// outside touches only when it has one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.setWidth(getWindowManager().getDefaultDisplay().getWidth() * 2
						/ 5);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置布局文件
		popupWindow.setContentView(layout);
		// 设置显示的位置
		popupWindow.showAtLocation((View) findViewById(R.id.circle_posts), Gravity.LEFT
				| Gravity.TOP, x, y);
		listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The pin and feature rows flip their flag straight after sending, so the next
				// menu shows the opposite label; failure states and onHttpError flip it back. For
				// an unpinned post, row 0 opens the duration sheet instead of sending a request.
				switch (arg2) {
				case 0:
					if (!isToTop) {
						showZhiDingMenu();
					} else {
						http.cancleTotop(posts_id, SYUserManager.getInstance()
								.getToken());
					}
					isToTop = isToTop ? false : true;
					break;
				case 1:
					if (!isJiaJing) {
						http.getPrime(posts_id, SYUserManager.getInstance()
								.getToken());
					} else {
						http.canclePrime(posts_id, SYUserManager.getInstance()
								.getToken());
					}
					isJiaJing = isJiaJing ? false : true;
					break;
				case 2:
					// Only posts with text_type 0 can be edited; those are the plain-text posts,
					// rendered without the page view. This path returns early, so the popup is
					// dismissed but the reference is kept.
					if (mainPosts.getText_type() != 0) {
						popupWindow.dismiss();
						UIHelper.ToastMessage(PostsActivity.this, "该帖子不支持编辑");
						return;
					}
					UIHelper.showPublish(PostsActivity.this, mainPosts,
							interest_id, srpId,2);
					break;
				case 3:
					deletePosts();
					break;
				case 4:
					showTuiSongMenu();
					break;

				default:
					break;
				}
				// The popup is dismissed and dropped after each choice; the next tap on btn_option
				// builds a new one.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * The confirmation cannot be closed by back or an outside touch. Only the positive button
	 * sends the delete, which deletePostsSuccess answers.
	 */
	private void deletePosts() {
		new AlertDialog.Builder(PostsActivity.this)
				.setMessage("确定删除吗？")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								http.deletePosts(posts_id, SYUserManager
										.getInstance().getToken());
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Back or an outside touch cancels the sheet and undoes the flip the popup made.
	 */
	private void showZhiDingMenu() {
		showDialog = showAlert(PostsActivity.this, toTopView);
		showDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				PostsActivity.this.isToTop = !PostsActivity.this.isToTop;
			}
		});
	}
	
	private void showTuiSongMenu() {
		showDialogTuiSong = showAlert(PostsActivity.this, tuiSongView);
	}
	
	private void showAddImgMenu() {
		showDialogAddImg = showAlert(PostsActivity.this, addIMgView);
	}

	/**
	 * Shows the content in a full-width dialog anchored to the bottom. The sheet views are
	 * inflated once and reused, and a view can have only one parent, so the view is first detached
	 * from the previous dialog's container.
	 */
	public static Dialog showAlert(Context context, ViewGroup content) {
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(content);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.show();
		return dlg;
	}

	/**
	 * State 1 marks the change for the exit broadcast. States 0, 2, 3 and 5 show a toast and undo
	 * the popup's flip, so the menu labels match the server. Any other state leaves the flag as
	 * flipped.
	 */
	public void getToTopSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			if (res.getBody().get("state").getAsInt() == 1) {
				UIHelper.ToastMessage(PostsActivity.this, "置顶成功");
				hasChangeed = true;
				top = true;
			} else if (res.getBody().get("state").getAsInt() == 3) {
				UIHelper.ToastMessage(PostsActivity.this, "帖子不存在");
				isToTop = isToTop ? false : true;
			} else if (res.getBody().get("state").getAsInt() == 0) {
				UIHelper.ToastMessage(PostsActivity.this, "置顶失败");
				isToTop = isToTop ? false : true;
			} else if (res.getBody().get("state").getAsInt() == 2) {
				UIHelper.ToastMessage(PostsActivity.this, "您没有权限");
				isToTop = isToTop ? false : true;
			} else if (res.getBody().get("state").getAsInt() == 5) {
				UIHelper.ToastMessage(PostsActivity.this, "最多置顶3篇");
				isToTop = isToTop ? false : true;
			}
		}
	}

	/**
	 * Same scheme as pinning: state 1 records the change, and states 0, 2 and 3 restore isJiaJing.
	 */
	public void getPrimeSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			if (res.getBody().get("state").getAsInt() == 1) {
				UIHelper.ToastMessage(PostsActivity.this, "加精成功");
				hasChangeed = true;
				prime = true;
			} else if (res.getBody().get("state").getAsInt() == 3) {
				UIHelper.ToastMessage(PostsActivity.this, "帖子不存在");
				isJiaJing = isJiaJing ? false : true;
			} else if (res.getBody().get("state").getAsInt() == 0) {
				UIHelper.ToastMessage(PostsActivity.this, "加精失败");
				isJiaJing = isJiaJing ? false : true;
			} else if (res.getBody().get("state").getAsInt() == 2) {
				UIHelper.ToastMessage(PostsActivity.this, "您没有权限");
				isJiaJing = isJiaJing ? false : true;
			}
		}
	}

	/**
	 * State 1 broadcasts the deletion and closes. State 3, post missing, closes without a
	 * broadcast. States 0 and 2 only show a toast and keep the screen open.
	 */
	public void deletePostsSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			if (res.getBody().get("state").getAsInt() == 1) {
				UIHelper.ToastMessage(PostsActivity.this, "删除成功");
				finishWithDelete();
			} else if (res.getBody().get("state").getAsInt() == 3) {
				UIHelper.ToastMessage(PostsActivity.this, "帖子不存在");
				finish();
			} else if (res.getBody().get("state").getAsInt() == 0) {
				UIHelper.ToastMessage(PostsActivity.this, "删除失败");
			} else if (res.getBody().get("state").getAsInt() == 2) {
				UIHelper.ToastMessage(PostsActivity.this, "您没有权限");
			}
		}
	}

	/**
	 * State 1 also sets top, because top records that the pin state changed; finishWithResult
	 * reads the actual state from isToTop. The other states only show a toast.
	 */
	public void cancleTotopSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			if (res.getBody().get("state").getAsInt() == 1) {
				UIHelper.ToastMessage(PostsActivity.this, "取消置顶成功");
				hasChangeed = true;
				top = true;
			} else if (res.getBody().get("state").getAsInt() == 3) {
				UIHelper.ToastMessage(PostsActivity.this, "帖子不存在");
			} else if (res.getBody().get("state").getAsInt() == 0) {
				UIHelper.ToastMessage(PostsActivity.this, "取消置顶失败");
			} else if (res.getBody().get("state").getAsInt() == 2) {
				UIHelper.ToastMessage(PostsActivity.this, "您没有权限");
			}
		}
	}

	/**
	 * State 1 sets prime to mark a feature change for the exit broadcast; the other states only
	 * show a toast.
	 */
	public void canclePrimeSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			if (res.getBody().get("state").getAsInt() == 1) {
				UIHelper.ToastMessage(PostsActivity.this, "取消加精成功");
				hasChangeed = true;
				prime = true;
			} else if (res.getBody().get("state").getAsInt() == 3) {
				UIHelper.ToastMessage(PostsActivity.this, "帖子不存在");
			} else if (res.getBody().get("state").getAsInt() == 0) {
				UIHelper.ToastMessage(PostsActivity.this, "取消加精失败");
			} else if (res.getBody().get("state").getAsInt() == 2) {
				UIHelper.ToastMessage(PostsActivity.this, "您没有权限");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// utype is re-read on every click because a login may have changed it since the last one.
		utype = SYUserManager.getInstance().getUserType();
		switch (v.getId()) {
		case R.id.delete:
			deletePosts();
			break;
		case R.id.edit:
			if (mainPosts.getText_type() != 0) {
				UIHelper.ToastMessage(PostsActivity.this, "该帖子不支持编辑");
				return;
			}
			UIHelper.showPublish(this, mainPosts, interest_id, srpId,2);
			break;
		case R.id.follow_post_layout:
			// A guest is sent to log in, and the screen is marked for reload on return. The login
			// route depends on ConfigApi, and only the first route uses request code 1280, which
			// onActivityResult treats as a login.
			if (!SouyueAPIManager.isLogin()) {
				isRefreshData = true;
				if (ConfigApi.isSouyue()) {
					SouyueAPIManager.goLoginForResult(this, 1280);
				} else {
					IntentHelper.gotoLoginFromInterestSet(this);
				}
			} else {
				// Role 0 means the user has not joined, so a join prompt replaces the reply
				// dialog; a user with is_bantalk 1 gets a toast instead.
				if (role == 0) {
					showJoinInterest();
				} else {
					if (is_bantalk == 1) {
						SouYueToast.makeText(this, R.string.you_hadtalk, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Scrolls to the first reply row, then opens the reply dialog with callbacks
					// for the album, the camera and the image-source sheet. Their results reach
					// onActivityResult and are handed back to circleFollowDialog.
					listView.setSelection(1);
					circleFollowDialog = new CircleFollowDialog(
							PostsActivity.this, http, interest_id, mainPosts);
					circleFollowDialog
							.setListener(new OnChangeListener() {

								@Override
								public void onChangee(Object obj) {
									jumpImgGroup();
								}
							});
					circleFollowDialog
							.setPhotoListener(new OnChangeListener() {

								@Override
								public void onChangee(Object obj) {
									jumpTakePhoto();
								}
							});
					circleFollowDialog.setAddImgListener(new OnChangeListener() {

						@Override
						public void onChangee(Object obj) {
							showAddImgMenu();
						}
					});
					circleFollowDialog.showDialog();
				}
			}
			break;
		case R.id.ding_layout:
			// Praise request; getPraisePostCountSuccess updates the counter and the icon.
			http.getPraisePostCount(SYUserManager.getInstance().getToken(),
					posts_id);
			break;
		case R.id.collect_imagebutton:
			// isCollect decides between add and cancel; each answer updates isCollect and the
			// icon.
			if (!isCollect) {
				http.getCollectCount(SYUserManager.getInstance().getToken(),
						posts_id, dataType);
			} else {
				http.cancelCollect(SYUserManager.getInstance().getToken(),
						posts_id, dataType);
			}
			break;
		case R.id.share_imagebutton:
			showShareWindow(v);
			break;
		case R.id.layout_reply_more:
			UIHelper.showCommentPage(this, mainPosts, isAdmin, interest_id, nickname, image,
					mblog_userId,role,srpId,is_bantalk);
			break;
		case R.id.reply:// 回复
			UIHelper.showCommentPage(this, mainPosts, isAdmin, interest_id, nickname, image,
					mblog_userId,role,srpId,is_bantalk);
			break;
		case R.id.btn_option:
			btn_option.getTop();
			// Menu anchor: y is one and a half times the button's bottom edge, and x is two thirds
			// of the screen width. A bottom edge of 96 and a width of 1080 give x 720 and y 144.
			int y = (btn_option.getBottom() * 3) / 2;
			int x = (getWindowManager().getDefaultDisplay().getWidth() * 2) / 3;
			showPopupWindow(x, y);
			break;
		case R.id.btn_subscribe:// 我订阅
			Intent intent = new Intent(this, MySubscribeListActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.btn_search:// 点击搜索
			IntentUtil.openSearchActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Once isLoadAll is set, no request is sent. The user is told everything is loaded, and
	 * needLoad stays cleared, so scrolling no longer triggers loads.
	 */
	private void getPostsList() {
		if (isLoadAll) {
			UIHelper.ToastMessage(this, "已全部加载");
			needLoad = false;
		} else {
			http.getPostsList(posts_id, SYUserManager.getInstance().getToken(),
					pno, last_sort_num);
		}
	}

	/**
	 * Main post, taken from the first element of page 1. It is null until that page arrives and is
	 * replaced after an edit.
	 */
	private Posts mainPosts;

	/**
	 * Only a string that starts with U+FEFF is changed, and then every U+FEFF in it is removed,
	 * not just the first. A leading mark before {"a":1} leaves {"a":1}, and null is returned as
	 * is.
	 */
	public static String filterBOMJsonStr(String jsonStr) {
		if (jsonStr != null) {
			if (jsonStr.startsWith("\uFEFF"))
				jsonStr = jsonStr.replaceAll("\uFEFF", "");
		}
		return jsonStr;
	}

	/**
	 * Parses the body array with Gson. On page 1, the first element becomes mainPosts and the rest
	 * replace postsList; later pages are appended. last_sort_num takes the last item's blog id
	 * only when the page has two or more items, and pno advances only for a non-empty page.
	 */
	public void getPostsListSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			Log.d("PostsActivity 请求主贴信息 end: ",
					"" + System.currentTimeMillis());
			Log.d("PostsActivity 解析JSON begin: ",
					"" + System.currentTimeMillis());
			isPostsListSuccess = true;
			Gson gson = new Gson();
			List<Posts> list = gson.fromJson(res.getBodyArray(),
					new TypeToken<List<Posts>>() {
					}.getType());
			Log.d("PostsActivity 解析JSON end: ",
					"" + System.currentTimeMillis());
			if (!list.isEmpty()) {
				if (list.size() > 1) {
					last_sort_num = list.get(list.size() - 1).getBlog_id();
				}
				if (pno == 1) {
					mainPosts = list.get(0);
					mblog_userId = mainPosts.getUser_id();
					post_image = mainPosts.getImages();
					initMainPostsData();
					postsList.clear();
					postsList.addAll(list.subList(1, list.size()));
				} else {
					postsList.addAll(list);
				}
				adapter.notifyDataSetChanged();
				pno++;
			}
			// The admin controls need both the role and the main post. This branch applies them
			// when the extra info came first, and getPostsExtraInfoSuccess covers the other order.
			if (isAdminSuccess) {
				btn_option.setVisibility(isAdmin ? View.VISIBLE : View.INVISIBLE);
			}
			if (isAdminSuccess && mainPosts != null) {
	            String uid = SYUserManager.getInstance().getUserId();
	            mblog_userId = mainPosts.getUser_id();
	            // Delete and edit show for an admin, which is role 1, or for a role-2 member who
	            // wrote the main post. The stored user id string must parse as a long.
	            boolean isShow = isAdmin
	                    || ((role == 2) && (Long.valueOf(uid).longValue() == mblog_userId));
	            delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
	            edit.setVisibility(isShow? View.VISIBLE : View.GONE);
	        }
			// A page of fewer than five items is taken as the last one. A first page holding the
			// main post and three replies has four items, so paging stops and the footer spinner
			// is hidden.
			if (list == null || list.isEmpty() || list.size() < 5) {
				isLoadAll = true;
				footerView.findViewById(R.id.shop_search_loading).setVisibility(
						View.INVISIBLE);
			}
			// pno is still 1 only when no page has returned items, so this marks a post with
			// nothing to show and hides the admin button too.
			if ((list == null || list.isEmpty()) && pno <= 1) {
				ll_no_data.setVisibility(View.VISIBLE);
				progress.goneLoading();
				btn_option.setVisibility(View.INVISIBLE);
			}
			// Re-arms scroll loading, and the share button becomes focusable once a page has been
			// handled.
			needLoad = true;
			share_imagebutton.setFocusable(true);
		}
	}

	private void getPostExtraInfo() {
		http.getPostsExtraInfo(SYUserManager.getInstance().getToken(),
				posts_id);
	}

	/**
	 * Applies the role, names, flags and counters from the extra info; isAdmin is true only for
	 * role 1. brief, nickname, image, interest_name, srp_id and srp_word are guarded. role,
	 * is_bantalk, is_prime, top_status, has_favorite, has_dogood, the two counts and interest_type
	 * are read directly.
	 */
	public void getPostsExtraInfoSuccess(HttpJsonResponse res,
			AjaxStatus status) {
		if (res.getCode() == 200) {
			isAdminSuccess = false;
			brief = res.getBody().get("brief") == null ? "" : res.getBody()
					.get("brief").getAsString();
			role = res.getBody().get("role").getAsInt();
			// The adapter was built with role 0, so it receives the real role here before the
			// redraw below.
			adapter.setRole(role);
			try {
				nickname = res.getBody().get("nickname").getAsString();
			} catch (Exception e) {
				nickname = "";
			}
			try {
				image = res.getBody().get("image").getAsString();
			} catch (Exception e) {
				image = "";
			}
			is_bantalk = res.getBody().get("is_bantalk").getAsInt();
			isAdmin = role == 1 ? true : false;
			isAdminSuccess = true;
			// Mirror of the check in getPostsListSuccess, for when the reply list arrived first.
			if (isPostsListSuccess) {
				btn_option.setVisibility(isAdmin ? View.VISIBLE : View.INVISIBLE);
			}
			if (isPostsListSuccess && mainPosts != null) {
	            String uid = SYUserManager.getInstance().getUserId();
	            mblog_userId = mainPosts.getUser_id();
	            boolean isShow = isAdmin
	                    || ((role == 2) && (Long.valueOf(uid).longValue() == mblog_userId));
	            delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
	            edit.setVisibility(isShow? View.VISIBLE : View.GONE);
	        }
			adapter.setNickeName(nickname,image);
			adapter.setAdmin(isAdmin);
			adapter.notifyDataSetChanged();
			if (res.getBody().get("interest_name") != null) {
				interest_name = res.getBody().get("interest_name").getAsString();
				activity_bar_title.setText(interest_name + "吧");
				adapter.setKeyWord(interest_name);
			}
			// The server state resets both the menu flags and the 0/1 copies, replacing any local
			// flips.
			if (res.getBody().get("is_prime").getAsInt() == 1) {
				isPrime1 = 1;
				isJiaJing = true;
			} else {
				isPrime1 = 0;
				isJiaJing = false;
			}
			if (res.getBody().get("top_status").getAsInt() == 1) {
				isToTop1 = 1;
				isToTop = true;
			} else {
				isToTop1 = 0;
				isToTop = false;
			}
			if (res.getBody().get("has_favorite").getAsInt() == 1) {
				collect_imagebutton.setEnabled(true);
				isCollect = true;
				collect_imagebutton.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_collect_unnormal));
			} else {
				collect_imagebutton.setEnabled(true);
				isCollect = false;
				collect_imagebutton.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_collect_normal));
			}
			// A post the user has already praised gets a disabled praise button and the used icon.
			if (res.getBody().get("has_dogood").getAsInt() == 1) {
				ding_layout.setEnabled(false);
				ding_imagebutton.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_up_unnormal));
			} else {
				ding_layout.setEnabled(true);
				ding_imagebutton.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_up_normal));
			}
			
			String good_num = res.getBody().get("good_num").getAsString();
			String follow_num = res.getBody().get("follow_num").getAsString();
			type = res.getBody().get("interest_type").getAsInt();
			ding_count.setText(good_num + "");
			follow_post_count.setText(follow_num + "");
			// srp_id from the server replaces the intent's value and is passed to the adapter;
			// keyword is used by sharing and by the result item.
			if (res.getBody().get("srp_id") != null) {
				srpId = res.getBody().get("srp_id").getAsString();
				adapter.setSrp_id(srpId);
			}
			if (res.getBody().get("srp_word") != null) {
				keyword = res.getBody().get("srp_word").getAsString();
			}
			// The view analytics event is skipped while isRefreshData is set. If the extra info
			// arrives before the reply list, mainPosts is null and the title sent is empty.
			if (!isRefreshData) {
				String tempTitle = "";
				if (mainPosts != null && !TextUtils.isEmpty(mainPosts.getTitle())) {
					tempTitle = mainPosts.getTitle();
				} else if (mainPosts != null && !TextUtils.isEmpty(mainPosts.getContent())) {
					tempTitle = Utility.getFormatName(mainPosts.getContent(),
	                        38);
				}
				UpEventAgent.onGroupView(this, "souyue",
				        interest_id + "." + interest_name, "", tempTitle,
				        posts_id + "");
			}
		}
	}

	/**
	 * The body is turned back into text and re-parsed with fastjson to read state. State 1
	 * disables the button, raises the label by one ("7" becomes "8"), and sets has_praised and
	 * hasChangeed so that exit broadcasts resultType 5. States 0, 3 and 4 only show a toast.
	 */
	public void getPraisePostCountSuccess(HttpJsonResponse res,
			AjaxStatus status) {
		if (res.getCode() == 200) {
			String responseResult = res.getBody().toString();
			if (!TextUtils.isEmpty(responseResult)) {
				String state = JSON.parseObject(responseResult)
						.getString("state");
				switch (Integer.parseInt(state)) {
				case 0:
					SouYueToast.makeText(PostsActivity.this, "失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:
					ding_layout.setEnabled(false);
					ding_count.setText((Integer.parseInt(ding_count.getText()
							.toString()) + 1) + "");
					ding_imagebutton.setImageDrawable(getResources()
							.getDrawable(R.drawable.circle_up_unnormal));
					has_praised = true;
					hasChangeed = true;
					UpEventAgent.onGroupUp(this, interest_id + ".", "", posts_id
							+ "");
					break;
				case 3:
					SouYueToast.makeText(PostsActivity.this, "帖子不存在", Toast.LENGTH_SHORT)
							.show();
					break;
				case 4:
					SouYueToast.makeText(PostsActivity.this, "亲，您已经点过赞哦",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * Any non-200 transport code is shown as a failure; a 200 is treated as added without reading
	 * a state field.
	 */
	public void getCollectCountSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() != 200) {
			SouYueToast.makeText(PostsActivity.this, "收藏失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			SouYueToast.makeText(PostsActivity.this, "收藏成功", Toast.LENGTH_SHORT)
					.show();
			isCollect = true;
			collect_imagebutton.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_collect_unnormal));
			UpEventAgent.onGroupFavorite(this, interest_id + ".", "", posts_id
					+ "");
		}
	}

	/**
	 * Reverts isCollect and the icon only on a 200; other codes leave the favourite shown.
	 */
	public void cancelCollectSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) {
			SouYueToast.makeText(PostsActivity.this, "取消收藏", Toast.LENGTH_SHORT)
					.show();
			isCollect = false;
			collect_imagebutton.setEnabled(true);
			collect_imagebutton.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_collect_normal));
		}
	}

	/**
	 * Renders mainPosts into the header. It runs for page 1 and again after an edit or new
	 * replies, so it rebuilds what it fills: images are removed and added again. text_type 0 shows
	 * plain text and images directly; any other type fetches an HTML page, and onPageFinished then
	 * hides the loading view.
	 */
	@SuppressWarnings("deprecation")
	private void initMainPostsData() {
		if (StringUtils.isEmpty(mainPosts.getTitle())) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(mainPosts.getTitle());
			title.setVisibility(View.VISIBLE);
		}
		name.setText(mainPosts.getNickname());
		time.setText(StringUtils.convertDate(mainPosts.getCreate_time()));
		floor.setText(mainPosts.getFloor_num() + "楼");
		if (mainPosts.getText_type() == 0) {
			webView_content.setVisibility(View.GONE);
			content.setText(mainPosts.getContent());
			progress.goneLoading();
		} else {
			String toBeReadUrl = UrlConfig.HOST + mainPosts.getUrl() + CommonStringsApi.getUrlAppendIgId();
			Log.d("httpDo", toBeReadUrl);
			Log.d("PostsActivity 获取H5页面内容开始 begin: ",
					"" + System.currentTimeMillis());
			// The page URL carries the reader's font size, whether images load as 1 or 0, and
			// hideTitle=1, since the header already shows the title.
			http.readNewsDetail(toBeReadUrl + "&fontSize="
					+ SettingsManager.getInstance().getFontSize() + "&hasPic="
					+ (SettingsManager.getInstance().isLoadImage() ? "1" : "0")
					+ "&" + "hideTitle=1", true);
		}

		ArrayList<CircleMemberItem> item1 = mainPosts.getSelMembers();
		String str = "";
		// Builds the mention line with "@" before the first nickname and a full-width comma after
		// each, then cuts the last comma. Nicknames A and B give "@A，B".
		if (item1 != null && item1.size() != 0) {
			for (int i = 0; i < item1.size(); i++) {
				if (i == 0) {
					str = str + "@" + item1.get(i).getNickname() + "，";
				} else {
					str = str + item1.get(i).getNickname() + "，";
				}
			}
			tvFriend.setText(str.substring(0, str.length() - 1));
			tvFriend.setVisibility(View.VISIBLE);
		} else {
			tvFriend.setVisibility(View.GONE);
		}
		layout_image.removeAllViews();

		if (mainPosts.getText_type() == 0) {
			if (StringUtils.isNotEmpty(mainPosts.getImages())) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Each image is a square of screen width minus 40 px, with 20 px margins left, top
				// and right. A 1080 px wide screen gives 1040 px squares with 20 px on each side.
				int i = dm.widthPixels - 40;
				int width = dm.widthPixels - 40;
				final List<String> images = mainPosts.getImages();
				int len = images.size();
				for (int i1 = 0; i1 < len; i1++) {
					// The "!ios" and "!android" suffixes are stripped before loading, while the
					// gallery receives the unchanged images list.
					String imgUrl = images.get(i1).replace("!ios", "")
							.replace("!android", "");
					// pos is captured per image so that a tap opens the gallery at that image.
					final int pos = i1;

					ImageView item = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					params.setMargins(20, 20, 20, 0);
					params.height = dm.widthPixels - 40;
					params.width = dm.widthPixels - 40;
					item.setLayoutParams(params);
					item.setScaleType(ImageView.ScaleType.CENTER_CROP);
					item.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.default_big));
					BitmapFactory.decodeResource(getResources(),
							R.drawable.default_big);

					if (!TextUtils.isEmpty(imgUrl)) {
						aquery.id(item).image(AppRestClient.getImageUrl(imgUrl),
								true, true, width, 0, null,
								-1);
					}
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(PostsActivity.this,
									TouchGalleryActivity.class);
							TouchGallerySerializable tg = new TouchGallerySerializable();
							tg.setItems(images);
							tg.setClickIndex(pos);
							Bundle extras = new Bundle();
							extras.putSerializable("touchGalleryItems", tg);
							intent.putExtras(extras);
							startActivity(intent);
						}
					});
					layout_image.addView(item);
				}
				layout_image.setVisibility(View.VISIBLE);
			}
		}
		// The voice layout is shown when the post has a voice clip; this method does not hide it
		// again.
		if (StringUtils.isNotEmpty(mainPosts.getVoice())) {
			layout_voice.setVisibility(View.VISIBLE);
		}
		updateMblogRelay();
	}

	/**
	 * Shows at most two reply previews from mainPosts. The second slot and the "more" link appear
	 * only when there are two or more replies. A delete icon appears for an admin or for the
	 * reply's author.
	 */
	private void updateMblogRelay() {
		long uid = Long.valueOf(SYUserManager.getInstance().getUserId());
		List<Reply> replyList = mainPosts.getReplyList();
		if (replyList == null || replyList.size() == 0) {
			layout_reply.setVisibility(View.GONE);
		} else {
			layout_reply.setVisibility(View.VISIBLE);
			layout_reply_1.setVisibility(View.VISIBLE);
			if (replyList.size() > 1) {
				layout_reply_2.setVisibility(View.VISIBLE);
				layout_reply_more.setVisibility(View.VISIBLE);
			} else {
				layout_reply_2.setVisibility(View.GONE);
				layout_reply_more.setVisibility(View.GONE);
			}
			final Reply first = replyList.get(0);
			String cont = first.getContent() == null ? "" : first.getContent();
			boolean is_host = first.getIs_host() == 1 ? true : false;
			TextViewUtil.setTextWithHostAndTime(this, reply_content_1,
					first.getNickname(), cont, is_host,
					StringUtils.convertDate(first.getReply_time()));
			reply_time_1.setText(StringUtils.convertDate(first.getReply_time()));
			if (isAdmin || uid == first.getUser_id()) {
				reply_delete_1.setVisibility(View.VISIBLE);
			} else {
				reply_delete_1.setVisibility(View.GONE);
			}
			reply_delete_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteReply(first);
				}
			});
			// A voice reply is redrawn without its time. A Comment wrapping the voice URL is
			// stored as the play button's tag before the button is handed to audio.play.
			if (StringUtils.isNotEmpty(first.getVoice())) {
				TextViewUtil.setTextWithHost(this, reply_content_1,
						first.getNickname(), cont, is_host);
				layout_reply_voice_1.setVisibility(View.VISIBLE);
				Comment c = new Comment();
				Voice v = new Voice();
				v.url_$eq(first.getVoice());
				c.voice_$eq(v);
				list_audio_play_1.setTag(c);
				// The length is shown with a trailing quote mark as its unit sign.
				audio_length_1.setText(first.getVoice_length() + "“");
				layout_reply_voice_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						audio.play(list_audio_play_1, 1);
					}
				});
			} else {
				layout_reply_voice_1.setVisibility(View.GONE);
			}
			if (replyList.size() > 1) {
				final Reply second = replyList.get(1);
				cont = second.getContent() == null ? "" : second.getContent();
				is_host = second.getIs_host() == 1 ? true : false;
				TextViewUtil.setTextWithHostAndTime(this, reply_content_2,
						second.getNickname(), cont, is_host,
						StringUtils.convertDate(second.getReply_time()));
				reply_time_2.setText(StringUtils.convertDate(second
						.getReply_time()));
				if (isAdmin || uid == second.getUser_id()) {
					reply_delete_2.setVisibility(View.VISIBLE);
				} else {
					reply_delete_2.setVisibility(View.GONE);
				}
				reply_delete_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteReply(second);
					}
				});
				if (StringUtils.isNotEmpty(second.getVoice())) {
					TextViewUtil.setTextWithHost(this, reply_content_2,
							second.getNickname(), cont, is_host);
					layout_reply_voice_2.setVisibility(View.VISIBLE);
					Comment c = new Comment();
					Voice v = new Voice();
					v.url_$eq(second.getVoice());
					c.voice_$eq(v);
					list_audio_play_2.setTag(c);
					audio_length_2.setText(second.getVoice_length() + "“");
					layout_reply_voice_2
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									audio.play(list_audio_play_2, 1);
								}
							});
				} else {
					layout_reply_voice_2.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Stores the reply in removingReply before sending, so deleteCommentSuccess can find it when
	 * the response arrives.
	 */
	private void deleteReply(final Reply reply) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除提示").setMessage("您确定删除该回复吗？")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						removingReply = reply;
						http.deleteComment(reply.getReply_id() + "",
								SYUserManager.getInstance().getToken());
					}
				}).setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * State 1 stops any playing audio, removes the reply with the same id from mainPosts and
	 * redraws the previews; states 0, 2 and 3 only show a toast.
	 */
	public void deleteCommentSuccess(HttpJsonResponse res, AjaxStatus status) {
		int state = res.getBody().get("state").getAsInt();
		switch (state) {
		case 0:
			UIHelper.ToastMessage(PostsActivity.this, "删除回复失败");
			break;
		case 1:
			if (audio != null) {
				audio.stopPlayAudio();
			}
			UIHelper.ToastMessage(PostsActivity.this, "删除回复成功");
			long del_id = removingReply.getReply_id();
			List<Reply> replyList = mainPosts.getReplyList();
			for (Reply r : replyList) {
				if (del_id == r.getReply_id()) {
					// The loop breaks right after the removal, because continuing a for-each over
					// a list after removing from it throws ConcurrentModificationException.
					replyList.remove(r);
					updateMblogRelay();
					break;
				}
			}
			removingReply = null;
			break;
		case 2:
			UIHelper.ToastMessage(PostsActivity.this, "非圈主或帖子作者操作");
			break;
		case 3:
			UIHelper.ToastMessage(PostsActivity.this, "回复不存在");
			break;

		default:
			break;
		}
	}

	/**
	 * The HTML is loaded with UrlConfig.HOST as its base URL, so relative links and images in the
	 * page resolve against that host.
	 */
	public void readNewsDetailSuccess(String str) {
		if (webView_content != null) {
			Log.d("PostsActivity 获取H5页面内容开始 end: ", ""
					+ System.currentTimeMillis());
			Log.d("PostsActivity 加载H5页面 begin: ", ""
					+ System.currentTimeMillis());
			webView_content.loadDataWithBaseURL(UrlConfig.HOST, str,
					"text/html", "utf-8", null);
		}
	}

	/**
	 * Failures are matched by request name. Pin and feature failures undo the menu flip. A failed
	 * later page shows a toast and re-arms needLoad so scrolling can retry; a failed first page
	 * shows the retryable error view.
	 */
	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		if ("savePostsInfo".equals(methodName)) {
			circleFollowDialog.dismissProcessDialog();
		}
		if ("getToTop".equals(methodName) || "cancleTotop".equals(methodName)) {
			isToTop = !isToTop;
			Toast.makeText(PostsActivity.this, "操作失败", Toast.LENGTH_SHORT)
					.show();
		}
		if ("getPrime".equals(methodName) || "canclePrime".equals(methodName)) {
			isJiaJing = !isJiaJing;
			Toast.makeText(PostsActivity.this, "操作失败", Toast.LENGTH_SHORT)
					.show();
		}
		if ("getIsCircleAdmin".equals(methodName)) {
			isAdmin = false;
		}
		if ("getCollectCount".equals(methodName)) {
			UIHelper.ToastMessage(PostsActivity.this, "收藏失败");
		}
		if ("getPostsList".equals(methodName)) {
			if (pno > 1) {
				SouYueToast.makeText(this, "网络异常，请重试！",
						Toast.LENGTH_SHORT).show();
				needLoad = true;
			} else {
				progress.showNetError();
			}
		}
		if ("tuiSong".equals(methodName)) {
			SouYueToast.makeText(this, "网络异常，请重试！", 0).show();
		}
	}

	/**
	 * The share sheet is sized against the bottom bar and opens only once that bar has a measured
	 * height; the user's choice comes back through loadData.
	 */
	private void showShareWindow(View parent) {
		mCircleShareMenuDialog = new CircleShareMenuDialog(PostsActivity.this,
				this, false);
		int bottomHeight = circle_bottom_bar.getHeight();
		if (bottomHeight > 0) {
			mCircleShareMenuDialog.showBottonDialog(bottomHeight);
		}
	}

	/**
	 * The sign-in handler from the last share receives every result first. Camera results are
	 * matched by request code 2 and a result code other than cancelled; everything else is matched
	 * by result code and needs data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 2 && resultCode != 0) {
			if (imageFileUri != null) {
				// The picture path is read from the MediaStore row and handed to
				// circleFollowDialog as a one-item list.
				String picPath = Utils.getPicPathFromUri(imageFileUri,
						PostsActivity.this);
				int degree = 0;
				if (!StringUtils.isEmpty(picPath)) {
					degree = ImageUtil.readPictureDegree(picPath);
				}
				Matrix matrix = new Matrix();
				if (degree != 0) {
					matrix.preRotate(degree);
				}
				Log.v("Orlin", "相机拍照imageFileUri != null:" + picPath);
				ArrayList<String> list = new ArrayList<String>();
				list.add(picPath);
				circleFollowDialog.addImagePath(list);
			} else {
				Toast.makeText(this, R.string.self_get_image_error,
	                    Toast.LENGTH_LONG).show();
			}
		}
		// Request 1280 is the login started from the follow button; isLogin goes back in the
		// activity result.
		if (requestCode == 1280) {
			isLogin = true;
		}
		if (null != data) {
			// Result code 1792 carries a republished post. publish_type 4 swaps the matching reply
			// in postsList; publish_type 2 replaces mainPosts and renders it again. Both copy over
			// the existing reply list before replacing.
			if (resultCode == 1792) {
				Posts published = (Posts) data
						.getSerializableExtra("publishPosts");
				int publish_type = data.getIntExtra("publish_type", 0);
				if (published != null) {
					long blog_id = published.getBlog_id();
					if (publish_type == 4) {
						int len = postsList.size();
						for (int i = 0; i < len; i++) {
							Posts posts = postsList.get(i);
							if (posts.getBlog_id() == blog_id) {
								published.setReplyList(posts.getReplyList());
								postsList.set(i, published);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					} else if (publish_type == 2) {
						published.setReplyList(mainPosts.getReplyList());
						mainPosts = published;
						result_type = 2;
						initMainPostsData();
					}
				}
			} else if (resultCode == 400) {// 回复成功
				// Shadows the field: this is the id of the post whose replies changed, which may
				// be the main post or one of the list items.
				long posts_id = data.getLongExtra("posts_id", 0);
				Posts posts = (Posts) data
						.getSerializableExtra("posts");
				ArrayList<Reply> newReplyList = (ArrayList<Reply>) data
						.getSerializableExtra("newReplyList");
				long m_posts_id = mainPosts.getBlog_id();
				if (posts_id == m_posts_id) {// 主贴
					mainPosts.setReplyList(newReplyList);
					mainPosts.setContent(posts.getContent());
					mainPosts.setImages(posts.getImages());
					mainPosts.setTitle(posts.getTitle());
					initMainPostsData();
				} else {
					for (Posts p : postsList) {
						if (p.getBlog_id() == posts_id) {
							p.setReplyList(newReplyList);
							p.setContent(posts.getContent());
							p.setImages(posts.getImages());
							p.setTitle(posts.getTitle());
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			} else if (resultCode == 401) {// 删除成功
				// Removes the matching reply from the list and lowers the follow counter by one.
				long delete_id = data.getLongExtra("delete_id", 0);
				for (Posts p : postsList) {
					if (p.getBlog_id() == delete_id) {
						follow_post_count.setText((Integer.parseInt(follow_post_count.getText().toString()) - 1)+"");
						postsList.remove(p);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				
			} else if (resultCode == 403) {
				ll_no_data.setVisibility(View.VISIBLE);
			} else if (resultCode == CircleSelImgGroupActivity.RESULT_SELECTED) {
				List<String> dataList = new ArrayList<String>();
				dataList = data.getStringArrayListExtra("imgseldata");
				circleFollowDialog.addImagePath(dataList);
			}
		}
	}

	
	public void shareToDigest() {
		UIHelper.showPostsFriend(this, posts_id, getToken(), interest_id);
	}

	private String getToken() {
		return SYUserManager.getInstance().getToken();
	}

	/**
	 * The content falls back to brief when empty and is cut to 50 characters, so 120 characters
	 * keep the first 50. The picture is the first post image, read from ImageLoader's disk cache
	 * under StringUtils.UpaiYun of its URL, or the app logo when the post has no images. imageUrl
	 * is kept in the field for gotoInterestCircle.
	 */
	@Override
	public ShareContent getShareContent() {
		imageBitmap = null;
		String title = mainPosts.getTitle();
		String content = mainPosts.getContent();
		if (TextUtils.isEmpty(content)) {
			content = brief;
		}
		if (content != null && content.length() > 50) {
			content = content.substring(0, 50);
		}
		if (post_image != null && post_image.size() > 0) {
			imageUrl = post_image.get(0);
		} else {
			imageUrl = "";
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			imageBitmap = BitmapFactory.decodeFile(imageLoader.getDiscCache()
	                .get(StringUtils.UpaiYun(imageUrl)).getAbsolutePath());
		} else {
			imageBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.logo);
		}
		ShareContent result = new ShareContent(
				StringUtils.shareTitle(title, content), blogShareUrl,
				imageBitmap, content, imageUrl);
		result.setSharePointUrl(blogShareUrl);
		result.setKeyword(keyword);
		result.setSrpId(srpId);
		return result;
	}

	/**
	 * Stops any reply audio the adapter is playing when the screen leaves the foreground.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SYMediaplayer player = adapter.getAudio();
		if (player != null) {
			player.stopPlayAudio();
		}
	}
	
	/**
	 * Stops the adapter's reply audio again as the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SYMediaplayer player = adapter.getAudio();
		if (player != null) {
			player.stopPlayAudio();
		}
	}

	/**
	 * Same audio stop on pause, with an extra null check on the adapter.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null && adapter.getAudio() != null) {
			SYMediaplayer player = adapter.getAudio();
			if (player != null) {
				player.stopPlayAudio();
			}
		}
	}

	/**
	 * Handles a share choice. It records a share event, then needs external storage, the short
	 * link and a network; without the short link nothing happens. Each position selects one share
	 * target. Positions 2 and 3 put the title into the content field, and positions 9 and 10
	 * forward the post within the app.
	 */
	@Override
	public void loadData(int position) {
		UpEventAgent.onGroupShare(this, interest_id + "." + interest_name, "",
		        posts_id + "");
		if (!Utils.isSDCardExist()) {
			Toast.makeText(MainApplication.getInstance(),
					getString(R.string.sdcard_exist), Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!StringUtils.isEmpty(blogShareUrl)) {
				if (Http.isNetworkAvailable()) {
					ShareContent content = getShareContent();
					switch (position) {
					case 1:
						mSsoHandler = ShareByWeibo.getInstance().share(this,
								content);
						break;
					case 2:
						if (StringUtils.isNotEmpty(content.getTitle())) {
							content.setContent(content.getTitle());
						}
						ShareByWeixin.getInstance().share(content, false);
						break;
					case 3:
						String wxFriendUrl = content.getUrl();
						// Inserts keyword and srpId right after "urlContent.groovy?", with the
						// keyword URL-encoded. ".../urlContent.groovy?id=5" becomes
						// ".../urlContent.groovy?keyword=K&srpId=S&id=5".
						if (wxFriendUrl != null && wxFriendUrl.contains("urlContent.groovy?")) {
							wxFriendUrl = wxFriendUrl
									.replace(
											"urlContent.groovy?",
											"urlContent.groovy?keyword="
													+ StringUtils
													.enCodeRUL(keyword)
													+ "&srpId="
											+ srpId + "&");
						}
						content.setUrl(wxFriendUrl);
						if (StringUtils.isNotEmpty(content.getTitle())) {
							content.setContent(content.getTitle());
						}
						ShareByWeixin.getInstance().share(content, true);
						break;
					case 7:
						ShareByTencentWeiboSSO.getInstance()
								.share(this, content);
						break;
					case 4:
						ShareByEmailOrOther.shareByEmail(this, content);
						break;
					case 5:
						ShareByEmailOrOther.shareBySMS(this, content);
						break;
					case 10:
						// utype null or "1" proceeds at once. Any other user type must first
						// confirm a LoginAlert, whose button then calls the same method.
						if (utype == null || utype.equals("1")) {
							shareToDigest();
						} else {
							LoginAlert loginDialog = new LoginAlert(this,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											shareToDigest();
										}
									}, CommonStringsApi.SHARE_JHQ_WARNING,
									0);
							loginDialog.show();
						}
						break;
					case 9:
						if (utype == null || utype.equals("1")) {
							gotoInterestCircle();
						} else {
							LoginAlert loginDialog = new LoginAlert(this,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											gotoInterestCircle();
										}
									}, CommonStringsApi.SHARE_JHQ_WARNING,
									1);
							loginDialog.show();
						}
						break;

					default:
						break;
					}
				} else {
					SouYueToast.makeText(PostsActivity.this,
							getString(R.string.nonetworkerror),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Forwards a slim copy of the main post. Its title falls back to the first 50 characters of
	 * the content; its content is brief when the main content is null, and empty otherwise. Pin
	 * and feature come from the server copies, and getShareContent is called again for the share
	 * URL, which also reloads the bitmap.
	 */
	private void gotoInterestCircle() {
		Posts mPost = new Posts();
		if (mainPosts != null) {
			mPost.setBlog_id(mainPosts.getBlog_id());
			String title = mainPosts.getTitle();
			if (!StringUtils.isEmpty(mainPosts.getContent())) {
				if (StringUtils.isEmpty(title)) {
					if (mainPosts.getContent().length() > 50) {
						title = mainPosts.getContent().substring(0, 50);
					} else {
						title = mainPosts.getContent();
					}
				}
			}
			mPost.setTitle(title);
			mPost.setContent(mainPosts.getContent() == null ? brief : "");
			mPost.setUser_id(mainPosts.getUser_id());
			mPost.setIs_prime(isPrime1);
			mPost.setTop_status(isToTop1);

			UIHelper.showImFriend(PostsActivity.this, interest_id, true,
					imageUrl, mainPosts.getContent(), mPost, type, true,
					getShareContent().getSharePointUrl(),
					String.valueOf(interest_id));
		}
	}

	/**
	 * Five rows, the length of title0. Each getView inflates a new row and takes its label from
	 * the array that matches the current flags; a pinned post that is not featured uses title1.
	 */
	class TopAdapter extends BaseAdapter {
		private Context contenxt;

		public TopAdapter(Context ctx) {
			contenxt = ctx;
		}

		public int getCount() {
			return title0.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(contenxt).inflate(
					R.layout.circle_rightmenu_text, null);
			TextView tv = (TextView) view
					.findViewById(R.id.circle_right_menu_text);
			ImageView img = (ImageView) view
					.findViewById(R.id.circle_right_menu_img);
			img.setImageDrawable(getResources().getDrawable(
					iconIds0[position]));
			if (!isJiaJing && !isToTop) {
				tv.setText(title0[position]);
			} else if (!isJiaJing && isToTop) {
				tv.setText(title1[position]);
			} else if (isJiaJing && !isToTop) {
				tv.setText(title2[position]);
			} else if (isJiaJing && isToTop) {
				tv.setText(title3[position]);
			}
			return view;
		}
	}

	/**
	 * Reports changes on exit. The same Intent is reused for each event that applies, in the order
	 * new (1), featured (6), praised (5) and pin (2). Each event overwrites resultType and is sent
	 * only if hasChangeed is set, so a new post that was also praised sends two broadcasts. The
	 * activity result always carries isSubscribeSuccess and isLogin.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		CircleResponseResultItem resultItem = wrapCircleResponseResultItem();
		if (resultItem != null) {
			if (isNew) {
				resultItem.setFollow_num("0");
				resultItem.setBroadcast_tag_id(broadcast_tag_id);
				resultItem.setBroadcast_tag_name(broadcast_tag_name);
				data.putExtra("resultType", 1);
				setBroadEvent(data, resultItem);
			}
			if (prime) {
				data.putExtra("resultType", 6);
				setBroadEvent(data, resultItem);
			}
			if (has_praised) {
				data.putExtra("resultType", 5);
				setBroadEvent(data, resultItem);
			}
			if (top) {
				data.putExtra("resultType", 2);
				setBroadEvent(data, resultItem);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("isSubscribeSuccess", isSubscribeSuccess);
		intent.putExtra("isLogin", isLogin);
		PostsActivity.this.setResult(Activity.RESULT_OK, intent);
		finish();
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/**
	 * Every event goes out under ACTION_NEW_POST with the same item; hasChangeed decides whether
	 * anything is sent.
	 */
	public void setBroadEvent(Intent data, CircleResponseResultItem resultItem) {
		data.setAction("ACTION_NEW_POST");
		data.putExtra("ACTION_KEY_RESPONSEITEM", resultItem);
		if (hasChangeed) {
			sendBroadcast(data);
		}
	}

	/**
	 * Returns null before the main post loads, which skips every broadcast. A pinned post gets the
	 * pinned layout; otherwise the layout follows the image count of 0, 1, 2 or 3, and four or
	 * more images leave the layout type unset here.
	 */
	private CircleResponseResultItem wrapCircleResponseResultItem() {
		CircleResponseResultItem item = null;
		if (mainPosts != null) {
			item = new CircleResponseResultItem();
			item.setBrief(mainPosts.getContent());
			item.setTitle(mainPosts.getTitle());
			item.setBlog_id(mainPosts.getBlog_id());
			item.setNickname(mainPosts.getNickname());
			item.setUser_image(mainPosts.getImage_url());
			item.setCreate_time(mainPosts.getCreate_time());
			item.setInterest_id(interest_id);
			item.setImages(mainPosts.getImages());
			item.setUser_id(mainPosts.getUser_id());
			item.setSrp_word(keyword);
			item.setSrp_id(srpId);
			item.setIs_prime(isJiaJing ? 1 : 0);
			item.setTop_day(3);
			item.setTop_status(isToTop ? 1 : 0);
			item.setGood_num(ding_count.getText().toString());
			item.setHas_praised(has_praised);
			if (item.getTop_status() == 1) {
				item.setPostLayoutType(CricleResponseResult.POSTS_TYPE_IMAGE_TOP);
			} else {
				if (item.getImages() == null || item.getImages().size() == 0) {
					item.setPostLayoutType(CricleResponseResult.POSTS_TYPE_NOPIC);
				} else if (item.getImages().size() == 1) {
					item.setPostLayoutType(CricleResponseResult.POSTS_TYPE_IMAGE_ONE);
				} else if (item.getImages().size() == 2) {
					item.setPostLayoutType(CricleResponseResult.POSTS_TYPE_IMAGE_TWO);
				} else if (item.getImages().size() == 3) {
					item.setPostLayoutType(CricleResponseResult.POSTS_TYPE_IMAGE_THREE);
				}
			}
		}
		return item;
	}

	/**
	 * Called with image URLs separated by spaces, then trimmed and split on single spaces. "a.jpg
	 * b.jpg" gives two entries, while an empty string gives one empty entry, which
	 * shouldOverrideUrlLoading treats as no list.
	 */
	@Override
	public void setImages(String iags) {
		if (iags != null) {
			imageUrls = Arrays.asList(iags.trim().split(" "));
			com.tencent.mm.sdk.platformtools.Log.i("",
					"imageUrls size: " + imageUrls.size());
		}
	}

	/**
	 * Every link in the post page is handled here and the call returns true, so the WebView never
	 * navigates by itself.
	 */
	private void setWebViewClient() {
		webView_content.setWebViewClient(new WebViewClient() {
			@Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            super.onReceivedSslError(view, handler, error);
	        }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The page replaces the plain-text view only once it has fully loaded, and the
				// loading view is hidden at the same point.
				progress.goneLoading();
				content.setVisibility(View.GONE);
				webView_content.setVisibility(View.VISIBLE);
				Log.d("PostsActivity 加载H5页面 end: ",
						"" + System.currentTimeMillis());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!TextUtils.isEmpty(url)) {
					if (url.toLowerCase().startsWith("showimage")) {
						/** 显示图片 **/
						try {
							int imagepos = Integer.parseInt(url.substring(
									url.lastIndexOf("//") + 2, url.length()));
							if (PostsActivity.this.imageUrls == null
									|| PostsActivity.this.imageUrls.size() == 0) {
								PostsActivity.this.imageUrls = PostsActivity.this.mainPosts.getImages();
							}
							if (PostsActivity.this.imageUrls.size() == 1 && "".equals(PostsActivity.this.imageUrls.get(0))) {
								PostsActivity.this.imageUrls = PostsActivity.this.mainPosts.getImages();
							}
							if (PostsActivity.this.imageUrls != null
									&& PostsActivity.this.imageUrls.size() > 0
									&& imagepos < PostsActivity.this.imageUrls
											.size()) {
								Intent intent = new Intent();
								intent.setClass(PostsActivity.this,
										TouchGalleryActivity.class);
								TouchGallerySerializable tg = new TouchGallerySerializable();
								tg.setItems(PostsActivity.this.imageUrls);
								tg.setClickIndex(imagepos);
								Bundle extras = new Bundle();
								extras.putSerializable("touchGalleryItems", tg);
								intent.putExtras(extras);
								startActivity(intent);
							}
						} catch (Exception e) {
							// 图片序号无效时忽略
						}
					} else {
						// Any other link opens in WebSrcViewActivity with the URL as source_url.
						Intent webViewIntent = new Intent();
						webViewIntent.setClass(PostsActivity.this,
								WebSrcViewActivity.class);
						webViewIntent.putExtra(
								"source_url", url);
						startActivity(webViewIntent);
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				pbHelp.showNetError();
				super.onReceivedError(view, errorCode, description, failingUrl);

			}
		});
	}

	/**
	 * The back key and the title back button both go through finishWithResult, so changes are
	 * reported either way.
	 */
	@Override
	public void onBackPressed() {
		onBackPressClick(null);
	}

	@Override
	public void onBackPressClick(View view) {
		finishWithResult();
	}

	/**
	 * Puts the reply just sent at the top of the list without reloading. Its floor is the reply
	 * count plus 2, since the main post is floor 1: three loaded replies give floor 5, and an
	 * empty list gives floor 2. The id comes from the response, the avatar and nickname from the
	 * extra info or else the user manager, and the follow counter rises by one.
	 */
	public void savePostsInfoSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getBody().get("state").getAsInt() == 1) {
			UIHelper.ToastMessage(PostsActivity.this, "发送成功！");
			UpEventAgent.onGroupComment(this, interest_id + ".", "", mainPosts
					.getBlog_id()
					+ "");
			Posts published = circleFollowDialog.getPublishPosts();
			if (postsList != null && postsList.size() > 0) {
				published.setFloor_num(String.valueOf(postsList.size() + 2));
			} else {
				published.setFloor_num("2");
			}
			long blog_id = res.getBody().get("blog_id").getAsLong();
			published.setBlog_id(blog_id);
			follow_post_count.setText((Integer.parseInt(follow_post_count.getText().toString()) + 1)+"");
			published.setImage_url(StringUtils.isNotEmpty(image)?image:SYUserManager.getInstance().getImage());
			published.setNickname(StringUtils.isNotEmpty(nickname)?nickname:SYUserManager.getInstance().getName());
			published.setGood_num("0");
			postsList.add(0, published);
			adapter.notifyDataSetChanged();
			circleFollowDialog.dismissProcessDialog();
		}
	}

	/**
	 * Passes the number of images the dialog already holds as piclen; the chosen paths return with
	 * CircleSelImgGroupActivity.RESULT_SELECTED.
	 */
	private void jumpImgGroup() {
		Intent intent = new Intent(PostsActivity.this,
				CircleSelImgGroupActivity.class);
		intent.putExtra("piclen", circleFollowDialog.getImgLen());
		startActivityForResult(intent, 1);
	}

	/**
	 * Refuses when the dialog already holds more than nine images. Otherwise an empty MediaStore
	 * image row is inserted to get an output URI for the camera. If no row can be created, or no
	 * app answers the capture intent, a toast is shown instead.
	 */
	private void jumpTakePhoto() {
		if(circleFollowDialog.getImgLen()>9){
			Toast.makeText(PostsActivity.this, "最多选择9张图片",
					Toast.LENGTH_LONG).show();
		}else{
		try {
			imageFileUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			if (imageFileUri != null) {
				Intent i = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				if (Utils.isIntentSafe(PostsActivity.this, i)) {
					startActivityForResult(i, 2);
				} else {
					SouYueToast.makeText(PostsActivity.this,
							getString(R.string.dont_have_camera_app), 0).show();
				}
			} else {
				SouYueToast.makeText(PostsActivity.this,
						getString(R.string.cant_insert_album), 0).show();
			}
		} catch (Exception e) {
			SouYueToast.makeText(PostsActivity.this,
					getString(R.string.cant_insert_album), 0).show();
		}
		}
	}

	/**
	 * Circle type 1 opens the circle card for joining. Other types subscribe directly with the
	 * token and the circle id, and saveRecomentCirclesSuccess handles the answer.
	 */
	private void showJoinInterest() {
		new AlertDialog.Builder(PostsActivity.this)
				.setMessage("您还不是该圈的成员，是否立即加入？")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								if (type == 1) {
									IntentUtil.gotoSecretCricleCard(
											PostsActivity.this, interest_id);
								} else {
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("token",
											""
													+ SYUserManager
															.getInstance()
															.getToken());
									params.put("interest_ids",
											PostsActivity.this.interest_id);
									http.saveRecomentCircles(params);
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * On success role becomes 2, so the follow button opens the reply dialog next time, and
	 * isSubscribeSuccess goes back in the activity result.
	 */
	public void saveRecomentCirclesSuccess(HttpJsonResponse res,
	        AjaxStatus status) {
		if (res.getBody().get("state").getAsInt() == 1) {
			Toast.makeText(this, "订阅成功", 0).show();
			isSubscribeSuccess = true;
			UpEventAgent.onGroupJoin(this, interest_id + ".", "");
			role = 2;
		} else {
			Toast.makeText(this, "订阅失败", 0).show();
		}
	}

	class MyBrocastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	}

}
