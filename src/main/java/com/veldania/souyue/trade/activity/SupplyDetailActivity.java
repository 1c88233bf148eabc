/*
 * Shows one product's detail page: it reads the product id from the launching intent, fetches the
 * product JSON through AQueryHelper, and fills a list header with a looping image pager, attribute
 * rows, an HTML description in a WebView and a company link, with an inquiry input at the bottom.
 * Network replies for the product and the join-account request both go to
 * onloadOrHistoryDataCallback, which tells them apart by URL. The inquiry count on the navigation
 * bar's right button needs both vsuid_login, from the logged-in user, and igid_detail, from the
 * product. For that reason loadInquiryCount is called from onResume, refreshUI, the receiver and
 * the join callback, and it only sends a request once both values are present. A broadcast with
 * action "getIgid" refreshes the account and the input area after login.
 */
package com.veldania.souyue.trade.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.trade.adapter.CommentAdapter;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.trade.model.Comment;
import com.veldania.souyue.trade.model.Pair;
import com.veldania.souyue.trade.model.Product;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.ExpandLinearLayout;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplyDetailActivity extends AbstractBaseActivity implements
		View.OnClickListener, ILoadData {

	/**
	 * Intent extra keys. ID is required, and onCreate finishes at once without it. TITLE_TAG is
	 * optional and falls back to a string resource. FROM is read as an int that defaults to -1.
	 */
	public static final String ID = "id";
	public static final String TITLE_TAG = "title";
	public static final String FROM = "from";

	public static final int FROM_SALE_DETAIL = 1;
	public static final int FROM_HOME = 3;

	/**
	 * Modes for showActionDialog, each choosing which of the dialog's delete and reply rows are
	 * visible.
	 */
	private static final int DIALOG_VIP_REPLY = 0;
	private static final int DIALOG_DELETE = 1;
	private static final int DIALOG_MASTER = 2;

    public static final int INTERVAL = 5000;

    private static final int RES_LOGIN = 0;
    public static final String IGID = "igid";

    // 控制图片高度的系数
    public static final float IMG_HEIGHT = 0.7f;

    // header
    private View headerView;

    // 图片
    private ViewPager prod_imgs;
    /**
     * Pager height in pixels, computed by measureHeight as IMG_HEIGHT times the window width, e.g.
     * 1080 px wide gives 756 px. It must be set before initHeaderView copies it into the pager
     * parent.
     */
    private int imgHeight;
    private LinearLayout point_linear;

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when no such
     * resource id is found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id = getIntent().getStringExtra(ID);
        title = getIntent().getStringExtra(TITLE_TAG);
		aQuery = new AQuery(this);
		from = getIntent().getIntExtra(FROM, -1);
		// With no product id the activity finishes before setContentView, so no views, receiver or
		// requests are set up.
		if (TextUtils.isEmpty(id)) {
			finish();
		} else {

            // The receiver is registered only on this branch; it reacts to the "getIgid" broadcast
            // sent after login.
            IntentFilter filter = new IntentFilter("getIgid");
            registerReceiver(receiver, filter);

            // Turns two color resources into "#"-prefixed hex strings that rebuildHtml inserts
            // into the description's CSS.
            int bg_int = getResources().getColor(R.color.pd_detail_bg_color);
            bgcolor = "#" + Integer.toHexString(bg_int);
            bg_int = getResources().getColor(R.color.pd_detail_font_color);
            fontcolor = "#"+    Integer.toHexString(bg_int);


            account = SYUserManager.getInstance().getUser();
            // Reads the cached igid/vsuid for the logged-in user and may start the join request
            // before any view exists; its reply arrives later through the callback.
            initLoginUser();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// setContentView has to come before initCommon and initHeaderView, because both look
			// up views in this layout.
			setContentView(R.layout.trade_supply_detail);
			initCommon();
			url_prod = TradeUrlConfig.PRODUCT_INFO_URL + id;

            // measureHeight must run before initHeaderView, which sizes the pager parent from
            // imgHeight.
            measureHeight();
            initHeaderView();

			// Format string with a count placeholder, used by showInquiryCount for the right
			// button label.
			inquiry_withNumber = getString(R.string.inquiry_withNumber);
			if (StringUtils.isEmpty(title))
				title = getString(R.string.prod_detail);
			navi.setTitle(title);

			// The header was added in initHeaderView before setAdapter is called here, which older
			// ListView versions require.
			commentAdapter = new CommentAdapter(this);
			listView_prodComment.setAdapter(commentAdapter);
			loadOrHistoryData();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the id taken from the launching intent; onRestoreInstanceState reads it back into
		// the id field.
		outState.putString(ID, getIntent().getStringExtra(ID));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		id = savedInstanceState.getString(ID);
	}

    // 登录
    private int from;
    private String id;
    private AQuery aQuery;
    private User account; // 当前登录用户
    /**
     * Cached identifiers of the logged-in user, read from TradeSharedPreferences per user id; they
     * stay empty until known.
     */
    private String igid_login = "";
    private String vsuid_login = "";
    /**
     * The product's igid, set in refreshUI; it is used for the inquiry count, the ownership check
     * and as the inquiry's recipient.
     */
    private String igid_detail = "";

    /**
     * 初始化数据
     */
    private void initLoginUser() {
        // Runs from onCreate and from every onResume, so a login done on another screen is picked
        // up when the user returns.
        account = SYUserManager.getInstance().getUser();

        if(isSyUserLogin()){
            igid_login =  TradeSharedPreferences.getInstance().getIgid(String.valueOf(account.userId()));
            vsuid_login =  TradeSharedPreferences.getInstance().getVsuid(String.valueOf(account.userId()));
            // Sends the join request only for a logged-in user whose cached identifiers are
            // incomplete.
            if (isDownloadUser()) {
                getLoginUser();
            }
        }
    }

    // 这里需要判断用户是否需要添加到 HYZG
    private boolean isDownloadUser() {
        // True when either cached value is empty or vsuid does not parse to a positive number; for
        // example, a cached vsuid of "0" triggers a new join request.
        return StringUtils.isEmpty(igid_login)
                || StringUtils.isEmpty(vsuid_login)
                || CommonStringsApi.parseNum(vsuid_login) <= 0;
    }

    private boolean isSyUserLogin(){
        // Counts as logged in only with a non-null account, a positive userId, userType "1" and a
        // non-empty name.
        return account != null && account.userId() > 0 && "1".equals(account.userType()) && StringUtils.isNotEmpty(account.name());
    }

    public void onLeftClick(View v) {
        finish();
        super.onLeftClick(v);
    }

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Checks isDownloadUser again, then sends syuid, syuname and syemail to SY_JOIN_HYZG. The
     * reply is picked out in onloadOrHistoryDataCallback by URL prefix.
     */
    public void getLoginUser() {
        Map<String, String> params = new HashMap<String, String>();
        if (isDownloadUser()) {
            params.put("syuid", String.valueOf(account.userId()));
            params.put("syuname", account.name());
            params.put("syemail", account.email());
            AQueryHelper.loadOrHistoryData(aQuery,
                    TradeUrlConfig.buildUrl(TradeUrlConfig.SY_JOIN_HYZG, params), this, false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Login state is re-read first, so the count request and the input-state check below use
        // current identifiers.
        initLoginUser();
        loadInquiryCount();
        changeInputState();
    }

    private void loadInquiryCount(){
        // Both identifiers are needed; until the user's vsuid and the product's igid are known,
        // the right button stays hidden.
        if(StringUtils.isNotEmpty(vsuid_login) && StringUtils.isNotEmpty(igid_detail) ){
            String url = String.format(TradeUrlConfig.INQUIRY_PRODUCT_COUNT,
                    TradeCommonUtil.INQUIRY_TYPE_ENUM.HYZG.getValue(), vsuid_login,igid_detail, id);
            // The callback is passed by name as a string, so loadInquiryCountCallback must keep
            // that exact name and signature.
            AQueryHelper.loadOrHistoryData(aQuery, url,this, "loadInquiryCountCallback",true);
        }else {
            navi.hideRightBtn();
        }
    }

    /**
     * Reads "total" from the cached response. A non-200 status or a JSON error leaves total at 0,
     * which hides the right button.
     */
    public void loadInquiryCountCallback(String url, File cacheFile, AjaxStatus status){
        int total = 0;
        if (status.getCode() == 200) {
            try {
                String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject object = new JSONObject(dataStr);
                total = object.getInt("total");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Overwrites any count raised locally by sendInquiryCallback with the server's value.
        count = total;
        showInquiryCount();
    }

    private void showInquiryCount(){
        // For example, count 3 fills the inquiry_withNumber placeholder with 3 and shows it on the
        // right button; 0 or less hides the button.
        if(count > 0){
            navi.showRightWithWrap(String.format(inquiry_withNumber, count));
        }else {
            navi.hideRightBtn();
        }
    }



    private String title;
    private String url_prod;

    /**
     * Parsed product; productJSON keeps the raw response text so it can be handed to
     * ProductsImagesActivity.
     */
    private Product product; // 维护产品信息
    private String productJSON;

    private TextView pd_name;
    private TextView  pd_corp;
    private View pagerParent;


    private ImgsAdapter adapter;
    private WebView web_desc;

    private InputMethodManager imm;
    /**
     * Index of the highlighted dot, counted over real images from 0, not over pager pages.
     */
    private int positon;


    public void onRightClick(View v) {
        // Opens the inquiry list for this product id and the product's igid.
        Intent intent = new Intent(this, InquiryDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("IGID", product.igid);
        IntentHelper.startActivityWithAnim(this, intent);
    }

    private void initHeaderView(){
        // Inflated with the ListView as parent so it gets ListView layout params, but not
        // attached; as a header it scrolls with the comment list.
        headerView = mInflater.inflate(R.layout.trade_supply_detail_header, listView_prodComment, false);
        listView_prodComment.addHeaderView(headerView);
        prod_infos = (ExpandLinearLayout) headerView.findViewById(R.id.prod_infos);
        pd_name = (TextView) headerView.findViewById(R.id.pd_name);
        pd_corp = (TextView) headerView.findViewById(R.id.pd_corp);
        web_desc = (WebView) headerView.findViewById(R.id.web_desc);
        web_desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript is enabled for the description HTML, and single-column layout fits it to the
        // screen width.
        web_desc.getSettings().setJavaScriptEnabled(true);
        web_desc.setWebViewClient( new WebViewClient() {
            // Every link tapped in the description goes to a system chooser. Returning true stops
            // the WebView from loading the link itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                Intent mIntent = Intent.createChooser(i, "");
                IntentHelper.startActivityWithAnim(SupplyDetailActivity.this, mIntent);
                LogDebugUtil.v("FAN", url);
                return true;
            }
        });
        pagerParent = headerView.findViewById(R.id.rl_pager_parent);
        // Sets the pager container's height to imgHeight, which measureHeight computed beforehand.
        ViewGroup.LayoutParams params = pagerParent.getLayoutParams();
        params.height = imgHeight;
        pagerParent.setLayoutParams(params);

        // The dots row and the pager are looked up in the activity layout, not in headerView.
        point_linear = (LinearLayout)findViewById(R.id.point_linear);
        adapter = new ImgsAdapter();
        prod_imgs = (ViewPager) findViewById(R.id.prod_imgs);

        prod_imgs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int current) {
                // With one image the adapter has a single page and no dots, so page changes need
                // no handling.
                if (pointSize != 1) {
                    // Pages run from 0 to pointSize+1. Page 0 is a copy of the last image and page
                    // pointSize+1 a copy of the first. With 3 images: page 0 and page 3 light dot
                    // 2, page 4 lights dot 0, and page 2 lights dot 1.
                    if(current == 0 || current == pointSize) {
                        changePointView(pointSize - 1);
                    } else if(current == pointSize + 1) {
                        changePointView(0);
                    }else {
                        changePointView(current - 1);
                    }
                    // 首尾是循环用的副本页，滑到后跳回对应的真实页
                    if(current == 0 || current == adapter.getCount() -1){
                        prod_imgs.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(current == 0) {
                                    prod_imgs.setCurrentItem(adapter.getCount() - 2, false);
                                }else if(current == adapter.getCount() -1) {
                                    prod_imgs.setCurrentItem(1, false);
                                }
                            }
                        },100);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Moves the highlight from the dot at positon to the dot at cur. It does nothing when either
     * index has no child or both are equal. The drawables depend on ConfigApi.isSuperAppProject.
     */
    public void changePointView(int cur) {
        View view = point_linear.getChildAt(positon);
        View curView = point_linear.getChildAt(cur);
        if(view != null && curView !=null && positon != cur) {
            ImageView pointView = (ImageView) view;
            ImageView curPointView = (ImageView) curView;
            if (ConfigApi.isSuperAppProject()) {
                pointView.setBackgroundResource(R.drawable.trade_supply_point);
                curPointView.setBackgroundResource(R.drawable.trade_supply_point_high);
            }else {
                pointView.setBackgroundResource(R.drawable.trade_point);
                curPointView.setBackgroundResource(R.drawable.trade_point_high);
            }
            positon = cur;
        }
    }

	private void measureHeight() {
		Rect outRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

		int i = (int) (outRect.height()
				- getResources().getDimension(R.dimen.trade_navi_top_height) - getStatusBarHeight()) + 1;

		// Pager height follows the visible window width, e.g. 720 px wide gives 504 px.
		imgHeight = (int) (outRect.width() * IMG_HEIGHT);
	}

    private View input_root;
    private View editeDelegate;
    /**
     * If the user is logged in, the login overlay is hidden, and the whole input is hidden when
     * TradeUrlConfig.isOwner matches the user to igid_detail. If not logged in, the input and
     * overlay are shown. A logged-in non-owner keeps the input's current visibility.
     */
    public void changeInputState() {
        if(TradeUrlConfig.isLogin()){
            editeDelegate.setVisibility(View.GONE);
            if(TradeUrlConfig.isOwner(Long.valueOf(account.userId()), igid_detail)){
                input_root.setVisibility(View.GONE);
                // Scrolls back toward position 0 (the header), with 20 as the boundary position
                // that the scroll won't pass.
                listView_prodComment.smoothScrollToPosition(0,20);
                listView_prodComment.setFocusable(false);
            }
        }else {
            input_root.setVisibility(View.VISIBLE);
            editeDelegate.setVisibility(View.VISIBLE);
        }
    }

	private void initCommon() {
		input_root = findViewById(R.id.input_root);
		// The keyboard is hidden at startup, and SOFT_INPUT_STATE_ALWAYS_HIDDEN below keeps it
		// from opening when the window gets focus.
		hideKeyboard(input_root);

        // Overlay over the input. Tapping it opens login when isSyUserLogin is false; once logged
        // in, changeInputState hides it.
        editeDelegate = findViewById(R.id.editeDelegate);
        editeDelegate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!isSyUserLogin()){
                    showLogin();
                }
            }
        });

		editText_comment = (EditText) findViewById(R.id.comment_replay_text);
        editText_comment.setHint(R.string.prod_inquiry_hint);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        listView_prodComment = (ListView) findViewById(R.id.listView_prodComment);
        // Starting a touch scroll of the list closes the keyboard.
        listView_prodComment.setOnScrollListener(new AbsListView.OnScrollListener() {
             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {
                 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                     hideSoftKeyboard();
                 }
             }
             @Override
             public void onScroll(AbsListView view,
                                  int firstVisibleItem, int visibleItemCount,
                                  int totalItemCount) {
             }
         });
	}

    private void showLogin(){
        Intent cIntent = new Intent(this, LoginActivity.class);
        // Login is started for a result with request code RES_LOGIN. The new login state is picked
        // up by onResume and by the "getIgid" receiver.
        cIntent.putExtra("from", 1);
        IntentHelper.startActivityForResultWithAnim(this, cIntent, RES_LOGIN);
    }

	private Dialog dialogAction;

	private View commentDel;
	private View commentRep;
	private Dialog loginDialog;
    private ListView listView_prodComment;
    private EditText editText_comment;
    private String lastComment;
    private ExpandLinearLayout prod_infos;
    private CommentAdapter commentAdapter;
    private String inquiry_withNumber;
    /**
     * Inquiry count shown on the right button. loadInquiryCountCallback sets it, and each
     * successful send raises it by one.
     */
    private int count = 0;

    /**
     * Number of real images, set in refreshUI; the pager holds pointSize+2 pages when there is
     * more than one.
     */
    private int pointSize;
    private String bgcolor;
    private String fontcolor;

    /**
     * The dialog is built once and reused; its rows call this activity's onClick, and cancelling
     * it runs resetComment. The switch then sets row visibility; an id outside the three modes
     * keeps the previous visibility.
     */
    public void showActionDialog(int id) {
		if (dialogAction == null) {
			dialogAction = DialogHelper.createCommentDialog(this, this,

			new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					resetComment();
				}
			});

			commentDel = dialogAction.findViewById(R.id.comment_delete);
			commentRep = dialogAction.findViewById(R.id.comment_reply);

		}
		switch (id) {
		case DIALOG_VIP_REPLY:
			commentDel.setVisibility(View.GONE);
			commentRep.setVisibility(View.VISIBLE);
			break;
		case DIALOG_DELETE:

			commentDel.setVisibility(View.VISIBLE);
			commentRep.setVisibility(View.GONE);

			break;
		case DIALOG_MASTER:
			commentDel.setVisibility(View.VISIBLE);
			commentRep.setVisibility(View.VISIBLE);
			break;
		}
		dialogAction.show();

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
            account = SYUserManager.getInstance().getUser();
            // Only a logged-in user gets the input refresh, the count reload and the cached
            // identifiers.
            if(TradeUrlConfig.isLogin()){
                changeInputState();
                loadInquiryCount();
                // The keyboard opens only when the product is loaded and the user does not own it,
                // so that the user can type an inquiry.
                if(product != null && !TradeUrlConfig.isOwner(Long.valueOf(account.userId()), product.igid)){
                    showSoftKeyboard();
                }

                // Re-reads the identifiers cached for this user; note that the count request above
                // still used the previous field values.
                igid_login =  TradeSharedPreferences.getInstance().getIgid(String.valueOf(account.userId()));
                vsuid_login =  TradeSharedPreferences.getInstance().getVsuid(String.valueOf(account.userId()));
            }
		}
	};

	@Override
	public void loadOrHistoryData() {

		if (!TradeCommonUtil.isDeleteDevice(this)) {
			loadingHelp.onLoading();
		}
		// The reply arrives in onloadOrHistoryDataCallback, where url_prod identifies it.
		AQueryHelper.loadOrHistoryData(aQuery, url_prod, this, false);

	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cache,
			AjaxStatus status) {
		// On a non-200 status, only a failed product request shows the error state; a failed join
		// request is left silent.
		if (status.getCode() != 200 ) {
			if (url_prod.equals(url)) loadingHelp.onError();
		} else {
			try {

				String json = TradeFileUtils.readDataFromFile(cache);
				JSONObject jsonObject = new JSONObject(json);

				// errorCode "1" means success. Any other code shows the deleted tip instead of the
				// product.
				if (url.equals(url_prod)) {
                    String errorCode = jsonObject.getString("errorCode");
                    if("1".equals(errorCode)){
                        product = Product.newInstanceWithStr(jsonObject);
                        productJSON = json;
                        refreshUI();
                        loadingHelp.dismiss();
                    }else {
                        loadingHelp.showOtherTipNoProgress(R.string.news_delete);
                    }
				} else if (url.startsWith(TradeUrlConfig.SY_JOIN_HYZG)) {
                    String errorCode = jsonObject.getString("code");
                    if("200".equals(errorCode)) {
                        String igid = jsonObject.getString("igid");
                        if (StringUtils.isNotEmpty(igid)){
                            // Only a non-empty igid and a positive vsuid are saved to preferences
                            // for the current user id.
                            TradeSharedPreferences.getInstance().saveIgid(
                                    SYUserManager.getInstance().getUserId(), igid);
                        }

                        String vsuid = jsonObject.getString("vsuid");
                        if(StringUtils.isNotEmpty(vsuid) && CommonStringsApi.parseNum(vsuid) > 0){
                            TradeSharedPreferences.getInstance().saveVsuid(
                                    SYUserManager.getInstance().getUserId(), vsuid);
                        }
                        // The fields take the reply values whether or not they were saved; then
                        // the count is retried now that vsuid_login may be set.
                        igid_login = igid;
                        vsuid_login = vsuid;
                        loadInquiryCount();
                    } else {
                        LogDebugUtil.e("JSON", json);
                    }
                }
			} catch (Exception e) {
				LogDebugUtil.e("JSON", String.valueOf(e));
				if (url_prod.equals(url)) loadingHelp.showOtherTipNoProgress(R.string.news_delete);
			}

		}

	}


	protected void refreshUI() {

		if (product != null) {
			List<Pair> imgs = product.getInfoImgs();
			// With no images the pager is hidden and pointSize keeps its earlier value.
			if (imgs.size() <= 0) {
				pagerParent.setVisibility(View.GONE);
			} else {
                pointSize = imgs.size();
                // A single image gets no dots; the adapter then holds that one page with no
                // copies.
                if(imgs.size() == 1){
                    point_linear.setVisibility(View.GONE);
                }else {
                    // Old dots are removed first so a reload does not add a second set.
                    point_linear.removeAllViews();
                    for(int i = 0; i< pointSize; i++){
                        ImageView pointView = new ImageView(this);
                        if(i == 0) {
                            if (ConfigApi.isSuperAppProject()) {
                                pointView.setBackgroundResource(R.drawable.trade_supply_point_high);
                            }else {
                                pointView.setBackgroundResource(R.drawable.trade_point_high);
                            }
                        }else{
                            if (ConfigApi.isSuperAppProject()) {
                                pointView.setBackgroundResource(R.drawable.trade_supply_point);
                            }else {
                                pointView.setBackgroundResource(R.drawable.trade_point);
                            }
                        }
                        // Dots are 18×18 px, or 10×10 px when the screen is at most 540 px wide,
                        // with a 12 px right margin; the first one starts highlighted.
                        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(18, 18);
                        if(isSmallView()) {
                            params = new android.widget.LinearLayout.LayoutParams(10, 10);
                        }
                        params.setMargins(0,0,12,0);
                        pointView.setLayoutParams(params);
                        point_linear.addView(pointView);
                    }
                }
				// setDatas adds the wrap-around copies, and page 1 is the first real image, which
				// matches positon 0. With one image, ViewPager clamps item 1 to page 0.
				adapter.setDatas(imgs);
				prod_imgs.setAdapter(adapter);
				prod_imgs.setCurrentItem(1, false);
				positon = 0;

			}

            // Attribute rows are rebuilt on each refresh. filterPdName removes the name entry from
            // infoAttrs in place, so the name appears in pd_name and not among the rows.
            prod_infos.removeAllViews();
            List<Pair> infoAttrs = product.getInfoAttrs();
            ProductsInfoAdapter infoAdapter = new ProductsInfoAdapter();
            String pdName = filterPdName(infoAttrs);
            infoAdapter.setDatas(infoAttrs);
            prod_infos.setAdapter(infoAdapter);
            if (TextUtils.isEmpty(product.desc)) {
                web_desc.setVisibility(View.GONE);
            } else {
                web_desc.setVisibility(View.VISIBLE);
                // rebuildHtml wraps the description in a full page using the resource colors; the
                // null base URL means relative links have no base.
                web_desc.loadDataWithBaseURL(null, rebuildHtml(product.desc), "text/html", "UTF-8", null);
            }
            if(StringUtils.isNotEmpty(pdName)){
                pd_name.setVisibility(View.VISIBLE);
                pd_name.setText(pdName);
            }else {
                pd_name.setVisibility(View.GONE);
            }
			if (TextUtils.isEmpty(product.corpname)) {
				pd_corp.setVisibility(View.GONE);
			} else {
                pd_corp.setVisibility(View.VISIBLE);
				pd_corp.setText(product.corpname);
			}

            // igid_detail must be set before loadInquiryCount and changeInputState, because both
            // depend on it.
            igid_detail = product.igid;
            loadInquiryCount();
            changeInputState();

            // Both the company icon and the company name open the contact screen.
            ImageButton ivPdCorp = (ImageButton) headerView.findViewById(R.id.iv_pd_corp);
            ivPdCorp.setClickable(true);
            ivPdCorp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectContactDetail();
                }
            });
            pd_corp.setClickable(true);
            pd_corp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    redirectContactDetail();
                }
            });

		}

	}

    /**
     * Passes igid_detail as the "igid" extra, so it needs a loaded product to carry a value.
     */
    private void redirectContactDetail() {
        Intent i = new Intent(getApplicationContext(), ContactDetailActivity.class);
        i.putExtra("igid",  igid_detail);
       IntentHelper.startActivityWithAnim(this, i);
    }

    /**
     * Returns the value of the first non-null pair whose key is the product-name label, and
     * removes that pair from the list. Breaking right after the removal keeps the for-each from
     * touching the modified list again. A null list, an empty list or no match returns "".
     */
    private String filterPdName(List<Pair> attrs){
        String pdname = "";
        if(attrs != null && attrs.size() > 0){
            for( Pair pair : attrs){
                if(pair != null && "产品名称".equals(pair.first)){
                    pdname = pair.second;
                    attrs.remove(pair);
                    break;
                }
            }
        }
        return pdname;
    }

    /**
     * String.replace swaps the literal tokens %content%, %fontcolor% and %bgcolor%. The "100%" in
     * the CSS is not a token and stays unchanged. The description is inserted first, so any token
     * text inside it is replaced as well.
     */
    public String rebuildHtml(String desc) {
        String html = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width,inital-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no;\" />"
                + "<style>body{background:%bgcolor%; } .Detail{word-break: break-all;word-wrap: break-word; color:%fontcolor%}img{max-width: 100%; border: medium none;}</style></head>"
                + "<body><div class=\"Detail\">%content%</div></body></html>";
        html = html.replace("%content%", desc).replace("%fontcolor%",
                fontcolor);
        html = html.replace("%bgcolor%", bgcolor);
        return html;
    }

    /**
     * Pager adapter for the looping gallery. data holds the images with wrap-around copies, and
     * views caches one inflated page per position, matched by index.
     */
    public class ImgsAdapter extends PagerAdapter {
        List<Pair> data = new ArrayList<Pair>();
        List<View> views = new ArrayList<View>();

        @Override
        public int getCount() {
            return data.size();
        }

        public void setDatas(List<Pair> list) {
            data.clear();
            views.clear();
            // Images [A,B,C] become data [C,A,B,C,A] with five null view slots. One image stays as
            // [A], and a null or empty list leaves no pages.
            if (list != null && list.size() > 1) {
                Pair first = list.get(0);
                Pair end = list.get(list.size() - 1);
                data.add(end);
                views.add(null);
                for (int i = 0; i < list.size(); i++) {
                    Pair temp = list.get(i);
                    data.add(temp);
                    views.add(null);

                }
                data.add(first);
                views.add(null);
            } else if (list != null && list.size() == 1) {
                data.add(list.get(0));
                views.add(null);
            }
            notifyDataSetChanged();
        }

        /**
         * Maps a pager position to a real image index. With 5 pages, 0 gives 2, 4 gives 0 and 2
         * gives 1. A single page gives 0.
         */
        public int getP(int position) {
            int p = 0;
            if (data.size() > 1) {
                if (position == 0) {
                    p = data.size() - 3;
                } else if (position == data.size() - 1) {
                    p = 0;
                } else {
                    p = position - 1;
                }
            }
            return p;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Pair prod = data.get(position);
            // Pages are inflated on first use and then reused from views at the same position.
            View convertView = views.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.trade_image_simple,
                        container, false);
                views.set(position, convertView);
            }

            ImageView iv = (ImageView) convertView
                    .findViewById(R.id.splash_img);
            // The image is loaded only for a non-empty URL, using memory and file caching, no
            // target width, and trade_img_def as the fallback.
            if (!TextUtils.isEmpty(prod.first)) {
                aQuery.id(iv).image(prod.first, true, true, 0,
                        R.drawable.trade_img_def);
            }
            // A tap goes to the activity's onClick default branch, and the tag carries the real
            // image index from getP.
            iv.setOnClickListener(SupplyDetailActivity.this);
            iv.setTag(getP(position));
            container.addView(convertView);
            return convertView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Handles the comment dialog's rows, the send button and taps on gallery images.
		switch (v.getId()) {
		case R.id.comment_reply:
			ToastHelper.getInstance().show("回复评论");
			dialogAction.dismiss();
            showSoftKeyboard();
			break;
		case R.id.comment_delete:
			ToastHelper.getInstance().show("删除评论");
			dialogAction.dismiss();
			break;

		case R.id.comment_cancel:
			resetComment();
			break;
		case R.id.send:
			sendClick();
			break;
		default:
			// Gallery images carry an Integer tag, which is passed with the raw product JSON to
			// ProductsImagesActivity.
			if (v instanceof ImageView) {
				int currP = (Integer) v.getTag();
				Intent intent = new Intent(this, ProductsImagesActivity.class);
				intent.putExtra("img_url", productJSON);
				intent.putExtra("position", currP);
				IntentHelper.startActivityWithAnim(this, intent);
			}
			break;
		}

	}

    /**
     * Rejects empty or whitespace-only text. Text whose TradeStringUtil.getChineseLen is over 300
     * is refused with the limit message. Otherwise the text is kept in lastComment, the field is
     * cleared and the inquiry is sent.
     */
    public void sendClick(){
        String comment = editText_comment.getText().toString();
        if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
            ToastHelper.getInstance().show(R.string.prod_inquiry_hint);
        } else if(TradeStringUtil.getChineseLen(comment) > 300) {
            ToastHelper.getInstance().show(R.string.prod_inquiry_limit);
        }else {
            lastComment = comment;
            editText_comment.setText("");
            sendInquiry(comment);
            hideSoftKeyboard();
        }
    }

    /**
     * Sends the inquiry from vsuid_login to igid_detail about product id with type "1". A default
     * logo is used when the account has no image. sendInquiryCallback is named as a string for
     * AQuery's ajax.
     */
    public void sendInquiry(String content){
        if( !TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim()) ) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", vsuid_login);
            params.put("touid", igid_detail);
            params.put("mid", id);
            params.put("type", "1");
            params.put("content",content);
            params.put("companyName", account.name());
            params.put("logoPath", TextUtils.isEmpty(account.image())
                    ? "http://img.example/ydcp/syh_nopic.png" : account.image());
            String url = TradeUrlConfig.buildUrl(TradeUrlConfig.INQUIRY_SEND, params);
            aQuery.ajax(url, String.class, this, "sendInquiryCallback", true);
        }
    }

    /**
     * Success needs HTTP 200 and a body code of "200"; a missing "data" object throws and counts
     * as a failure. On failure lastComment is put back into the field so the user can resend.
     */
    public void sendInquiryCallback( String url,  String data,  AjaxStatus status){
        boolean sendRes = false;
        if (status.getCode() == 200){
            try {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                if("200".equals(code)) {
                    editText_comment.setText("");
                    Comment.newInstanceWithStr(jsonObject.getJSONObject("data"));
                    sendRes = true;
                    count++;
                    showInquiryCount();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(sendRes){
            ToastHelper.getInstance().show(R.string.send_succ);
        }else {
            ToastHelper.getInstance().show(R.string.send_fail);
            editText_comment.setText(lastComment != null ? lastComment : "");
        }
    }


    /**
     * Focuses the input, then toggles the soft keyboard 100 ms later on a Timer thread, only while
     * the input method reports an active view.
     */
    public void showSoftKeyboard() {
        editText_comment.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (imm.isActive()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 100);
	}

	/**
	 * Reached only from the action dialog's cancel paths, so dialogAction already exists here.
	 */
	private void resetComment() {
		ToastHelper.getInstance().show("取消评论");
		dialogAction.dismiss();
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadingHelp.onLoading();
		loadOrHistoryData();
	}

	/**
	 * Hides the keyboard using the focused view's window token; if nothing has focus it does
	 * nothing, and any exception is only logged.
	 */
	public void hideSoftKeyboard() {
		try {
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				IBinder token = getCurrentFocus().getWindowToken();
				if (null != token) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			LogDebugUtil.v("favo", e.toString());
		}
	}

	/**
	 * Fills one row per attribute with its key and value; a recycled row reuses the holder stored
	 * in its tag.
	 */
	public class ProductsInfoAdapter extends CommonBaseAdapter<Pair> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductsInfoViewHolder holder = new ProductsInfoViewHolder();
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.trade_supply_infos_item,
						parent, false);

				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_product_des);

				holder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_product_value);

				convertView.setTag(holder);
			} else {
				holder = (ProductsInfoViewHolder) convertView.getTag();
			}
			Pair pair = (Pair) getItem(position);
			holder.tv_desc.setText(pair.first);
			holder.tv_value.setText(pair.second);
			return convertView;
		}

	}

    public class ProductsInfoViewHolder {
		public TextView tv_desc;
		public TextView tv_value;
	}

    /**
     * Uses the view's own InputMethodManager and application window token, and hides only when the
     * input method is active.
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Treats a default display at most 540 px wide as small, which shrinks the gallery dots.
     */
    private boolean isSmallView(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width <= 540;
    }
}
