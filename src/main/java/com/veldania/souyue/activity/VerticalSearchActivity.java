/*
 * Runs a vertical search screen that combines a keyword box, a tab strip of search types, a
 * dropdown of suggestions and a web view that shows results. Typing sends a suggestion request
 * through Http.tooltip. tooltipSuccess refills listItems, the list that ListItemAdapter draws
 * from. Picking a suggestion or pressing Enter records history and then opens SRPActivity, starts
 * a keyword version check, or loads a search URL into the web view. The shared field titleposition
 * selects the search URL, the suggestion type and the share link, and several paths reset type 7
 * to 0. Public callbacks for page events, page script, sharing and tabs update buttons, progress
 * and navigation.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.OuterTabPageIndicator;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.SearchNavigationAdapter;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.content.IShareContentProvider;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.db.SearchHistoryHelper;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.module.ToolTip;
import com.veldania.souyue.module.TouchGallerySerializable;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.pop.PopMenu;
import com.veldania.souyue.share.ShareByEmailOrOther;
import com.veldania.souyue.share.ShareByRenren;
import com.veldania.souyue.share.ShareByTencentWeiboSSO;
import com.veldania.souyue.share.ShareByWeibo;
import com.veldania.souyue.share.ShareByWeixin;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.ui.webview.VerticalWebViewClient;
import com.veldania.souyue.utils.FastDoubleCliceUtils;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.ZSEncode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提示界面显示、搜索、分类搜索、切换垂搜、免费
 */
public class VerticalSearchActivity extends BaseActivity implements
        IShareContentProvider, View.OnClickListener, JavascriptInterface.GotoShareListener,
        JavascriptInterface.GotoSrpListener, JavascriptInterface.OnJSClickListener, JavascriptInterface.ImagesListener,
        TabPageIndicator.OnTabReselectedListener {

    /**
     * Intent extra keys read by initFromIntent; SEARCH_TYPE holds a tab index that defaults to
     * s_type_multiple.
     */
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String SEARCH_TYPE = "search_type";

    /**
     * Tab indices that match the switch in getUrlBySearchType: 0 selects UrlConfig.search2x and 7
     * selects UrlConfig.searchxq.
     */
    public static final int s_type_multiple = 0;
    public static final int s_type_xiaoqi = 7;

    /**
     * States accepted by showView; HISTORY and DEFAULT both hide the loading view and the
     * suggestion list.
     */
    private static final int LOADING = 0, DEFAULT = 1, HISTORY = 2, SEARCH = 3;

    private ProgressBar web_src_loadProgress;
    private CustomWebView mWebView;
    private View button_forword, button_back;

    private PopMenu pm;
    private SsoHandler mSsoHandler;
    private RelativeLayout webView_parent;
    /**
     * Filled by setImages from page script and indexed by showimage links in
     * shouldOverrideUrlLoading.
     */
    public  List<String> imageUrls;
    
    private OuterTabPageIndicator tabPageIndicator;
	private SearchNavigationAdapter searchnavigationadapter;
	/**
	 * Index of the current search type, into getUrlBySearchType, titles_type_en and search_type;
	 * it starts from the intent, is restored from saved state, and changes on tab reselect.
	 */
	private int titleposition;
	//为viewpager增加一个loading提示，用于版本获取
	private View search_type_loading;
	
    /**
     * Last committed keyword, used in share text and saved state; the live box text is read from
     * search_edit instead.
     */
    private String keyword ="";
    private EditText search_edit;
    private ListView searchList;
    private LinearLayout loading;
    private Http http;
    private AQuery aq;
    /**
     * The same list object is handed to ListItemAdapter as its items, so it must be changed in
     * place (clear/addAll), never replaced.
     */
    private ArrayList<ToolTip> listItems;
    private ListItemAdapter adapter;
	private String[] search_type;
	private String[] titles_type_en;
	/**
	 * Maintained by the global layout listener from setLayouListener and read by hideKeyTouch.
	 */
	protected boolean keybordShowing;	
	/**
	 * Set false just before a programmatic setText so the text watcher skips one suggestion
	 * request, then restored to true by that watcher.
	 */
	protected boolean isDetect=true;
		

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vertical_view);
        http = new Http(this);
        // Order matters: initFromIntent sets titleposition before initView selects the tab, and
        // initView finds search_edit, searchList and mWebView before initInputEditView uses them;
        // loadData then reads the text that initInputEditView put in the box.
        initTitleBar();
        initFromIntent();
        initView();
        findView(R.id.vertical_close).setVisibility(View.VISIBLE);
        findView(R.id.vertical_back).setVisibility(View.VISIBLE);
        findView(R.id.vertical_forword).setVisibility(View.VISIBLE);
        initInputEditView();
        loadData();
    }

    private void initInputEditView() {
        listItems=new ArrayList<ToolTip>();
        aq =new AQuery(this);
        findViewById(R.id.search_clear_it).setOnClickListener(this);
        loading =(LinearLayout)findViewById(R.id.search_loading);
        initSearchList();
        search_edit.setText(keyword);
        search_edit.setSelection(keyword.length());
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start,int before, int count) {
				// Each user edit fetches suggestions; an edit made by a suggestion click only
				// re-arms the flag, so choosing a tip does not reopen the dropdown.
				if (isDetect) {
					searchKeyword();
				} else {
					isDetect=true;
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showView(DEFAULT);
        search_edit.setOnClickListener(this);
        search_edit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean state = false;
					// Every Enter event is consumed (returns true), but the search runs only on
					// ACTION_DOWN, so one key press searches once rather than on both down and up.
					if (keyCode == KeyEvent.KEYCODE_ENTER) { 
						if (event.getAction() == KeyEvent.ACTION_DOWN) { 
							// The xiaoqi type has no suggestion or share mapping here, so an Enter
							// search falls back to the multiple type.
							if(titleposition == s_type_xiaoqi){
								titleposition = s_type_multiple;
							}
							hideKeyboard(v);
							String keyStr = search_edit.getText().toString()
									.trim();
							keyword = keyStr;
									searchByEnter(keyword);
						}
						state = true; 
					}
				return state; 
			}
		});
        setLayouListener();
    }
    
    /**
     * Hides the soft keyboard for the given view's window and also collapses the loading view and
     * suggestion list.
     */
    protected void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
		showView(DEFAULT);		
	}

    /**
     * Reads the raw box text; whitespace-only text passes the first check but fails after
     * trimming, so nothing happens. Non-blank text shows LOADING and requests tips typed by
     * titles_type_en[titleposition].
     */
    private void searchKeyword() {
		String keyword = search_edit.getText().toString();
		if(StringUtils.isNotEmpty(keyword)){
			keyword = keyword.trim();
			if(StringUtils.isNotEmpty(keyword)){
				showView(LOADING);
				if(titleposition == s_type_xiaoqi){
					titleposition = s_type_multiple;
				}
				http.tooltip(keyword,titles_type_en[titleposition]);
			}
		}else {
			// Runs only when the raw text is empty, for example after clearSearchWord; the empty
			// keyword is stored as the last search unless a suggestion request is still showing
			// its loading view.
			if(loading.getVisibility() != View.VISIBLE){
				writeSharedPreferences(keyword);
			}
            if (StringUtils.isEmpty(keyword)) {
                showView(DEFAULT);
            }
        }
    }

    /**
     * Receives suggestion results: it replaces the list contents, empties them again if the box
     * has been cleared in the meantime, refreshes the adapter on the UI thread and shows the
     * dropdown.
     */
    public void tooltipSuccess(List<ToolTip> tips){
    	listItems.clear();
        if (tips!=null && tips.size()!=0)
            listItems.addAll(tips);

        // A response that arrives after the user cleared the box must not show stale tips; the
        // adapter then shows its single footer row.
        if (TextUtils.isEmpty(search_edit.getText().toString())) {
            listItems.clear();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    	showView(SEARCH);
    }
    
    /**
     * 初始化搜索出来tip联想列表。
     */
    private void initSearchList() {
    	// SEARCH mode makes the adapter show the footer row when there are no tips.
    	adapter = new ListItemAdapter(this, SEARCH);
    	searchList.setAdapter(adapter);
    	searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			ToolTip tip=null;
    			// With tips, the chosen one fills the box with its keyword and the cursor moves to
    			// the end. Without tips, the only row is the footer, so a tip is built from the
    			// current box text.
    			if (listItems.size()>0) {
    				tip =listItems.get(position);    				
                    isDetect = false;
					search_edit.setText(tip.keyword());
					search_edit.setSelection(search_edit.getText().toString().length());
				}else {
					tip =new ToolTip();
					tip.keyword_$eq(search_edit.getText().toString());
					
				}
    			searchByTip(tip);
    			showView(DEFAULT);
			}
		});
    	// Both the dropdown and the page share one touch handler that hides the keyboard on
    	// touch-down.
    	searchList.setOnTouchListener(hideKeyTouch);
    	mWebView.setOnTouchListener(hideKeyTouch);
    }
    /**
     * 页面状态显示控制
     * @param view
     */
    private void showView(int view){
    	switch (view) {
    	case LOADING://加载页面
    		loading.setVisibility(View.VISIBLE);
    		searchList.setVisibility(View.GONE);
    		break;
    	case DEFAULT://正常状态
    		loading.setVisibility(View.GONE);
    		searchList.setVisibility(View.GONE);
    		break;
    	case HISTORY://历史搜索（默认视图）
    		searchList.setVisibility(View.GONE);
    		loading.setVisibility(View.GONE);
    		break;
    	case SEARCH://搜索下拉Tip视图
    		loading.setVisibility(View.GONE);
    		searchList.setVisibility(View.VISIBLE);
    	// SEARCH falls through here, and this case does nothing.
    	default:
    		break;
    	}
    }
	/**
	 * Starts a keyword version check for the tip and shows the type loading indicator; within this
	 * class only the search_cancel click hides it again.
	 */
	private void getWordVersion(ToolTip tip) {
		if(search_type_loading != null){
			search_type_loading.setVisibility(View.VISIBLE);
		}
		http.keywordVersion(tip.keyword());
    }
    

	private void start2SRP(ToolTip tip) {
		Intent intent =new Intent();
		intent.setClass(this, SRPActivity.class);
		// SRPActivity receives the tip's url, keyword and srpId as extras.
		intent.putExtra("url", tip.url());
		intent.putExtra("keyword", tip.keyword());
		intent.putExtra("srpId", tip.srpId());
		start2Activity(intent);
	}
	
	private void start2Activity(Intent intent){
        startActivity(intent);
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
    private void writeSharedPreferences(String v){
    	// Stored under last_search_keyword after StringUtils.splitKeyWord is applied.
    	sysp.putString("last_search_keyword", StringUtils.splitKeyWord(v));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the box re-runs the suggestion lookup for its current text.
            case R.id.search_edit:
            	searchKeyword();
            	break;
            case R.id.search_clear_it:
            	clearSearchWord();
            	break;
            case R.id.search_cancel:
            	if(search_type_loading != null){
    				search_type_loading.setVisibility(View.GONE);
    			}
            	break;
            case R.id.search_cancel_bt:
                // The screen finishes only when FastDoubleCliceUtils.isFastDoubleClick returns
                // false, using the right-slide exit animation.
                if (!FastDoubleCliceUtils.isFastDoubleClick()) {
                finish();
                this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
                break;
            default:
                break;
        }
    }
    
    private void clearSearchWord() {
    	showView(DEFAULT);
		// Clearing non-empty text fires the text watcher, which takes the empty-text branch of
		// searchKeyword; the stored last keyword is also reset to empty.
		if(StringUtils.isNotEmpty(search_edit.getText())){
			search_edit.setText("");
			writeSharedPreferences("");
		}
	}
    
	/**
	 * Chooses a path from the version result: a xiaoqi keyword loads the type 7 URL, version "2.5"
	 * loads the multiple URL, and anything else opens SRPActivity. titleposition is not changed on
	 * either web path.
	 */
	public void keywordVersionSuccess(ToolTip tip) {
		if(tip.xiaoqi()){
			//加载小七搜索
			webViewLoad(s_type_xiaoqi);
		}else if(tip.version().equals("2.5")){
			//2.5 新版垂搜
			webViewLoad(s_type_multiple);
		}else{
			//其他版本进入SRP
			start2SRP(tip);
		}
	}

    /**
     * Builds the URL for the given type index from the live box text, not from the keyword field,
     * and stops any load in progress first.
     */
    private void webViewLoad(int index) {
        if(mWebView != null){
            mWebView.stopLoading();
        	mWebView.loadUrl(ZSEncode.encodeURI(getUrlBySearchType(index) + search_edit.getText().toString()));
        }
    }
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the committed keyword and the tab index so onRestoreInstanceState can reselect the
        // tab and reload the page.
        if (outState != null) {
            outState.putString("keyword", keyword);
            outState.putInt("titleposition", titleposition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyword");
            titleposition = savedInstanceState.getInt("titleposition");
            // The adapter, the indicator and the page are all re-synced to the restored index;
            // loadData uses the box text, not the restored keyword.
            searchnavigationadapter.setSelected(titleposition);
            tabPageIndicator.setCurrentItem(titleposition);
            tabPageIndicator.notifyDataSetChanged();
            loadData();
        }
    }

	private void initTitleBar() {
        button_forword = findViewById(R.id.vertical_forword);
        button_back = findViewById(R.id.vertical_back);
        // Forward starts disabled; updataUI toggles both buttons from the web view history on each
        // page start and finish.
        button_forword.setEnabled(false);
	}
    
    private void initView() {

        //增加底部toolbar取消按钮响应
        View view = findViewById(R.id.search_cancel_bt);
        view.setOnClickListener(this);


    	tabPageIndicator = (OuterTabPageIndicator) findViewById(R.id.search_indicator);
		searchnavigationadapter = new SearchNavigationAdapter(this);
		// Both arrays are indexed by titleposition in searchKeyword, getShareContent and
		// getShareUrlByPos.
		titles_type_en = getResources().getStringArray(R.array.search_type_en);
		search_type = getResources().getStringArray(R.array.search_type);
		tabPageIndicator.setOnTabReselectedListener(this);
		tabPageIndicator.setViewAdapter(searchnavigationadapter);
		searchnavigationadapter.setSelected(titleposition);
		tabPageIndicator.setCurrentItem(titleposition);
		tabPageIndicator.notifyDataSetChanged();
    	//关键字联想列表
    	searchList = (ListView)findViewById(R.id.search_result_list);
        search_edit = (EditText)findViewById(R.id.search_edit);
        search_type_loading = findView(R.id.search_progress_loading);
        web_src_loadProgress = (ProgressBar) findViewById(R.id.web_src_loadProgress);
        webView_parent = (RelativeLayout) findViewById(R.id.webView_parent);
        mWebView = (CustomWebView) findViewById(R.id.verticalwebView);
        mWebView.setOnJSClickListener(this);
        mWebView.setGotoShareListener(this);
		mWebView.setGotoSrpListener(this);
		mWebView.setImagesListener(this);
        // Downloads are not handled in the web view; the URL is passed to whatever external app
        // handles ACTION_VIEW.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
                // 交给外部应用打开下载链接
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new VerticalWebViewClient(this));
        mWebView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view,int newProgress) {
        		super.onProgressChanged(view, newProgress);
        		// Past 70% progress the inherited pbHelp loading view is hidden, while the thin
        		// progress bar keeps tracking every value.
        		if (newProgress>70 && pbHelp !=null) {
					pbHelp.goneLoading();
				}
        		web_src_loadProgress.setProgress(newProgress);
        	}
		});
    }
	
	/**
	 * Loads the current tab's URL with the box text appended. For example, tab 1 with text "abc"
	 * loads ZSEncode.encodeURI(UrlConfig.searchNews + "abc"). Any load already running is stopped
	 * first.
	 */
	private void loadData (){
		String preurl= getUrlBySearchType(titleposition);
		String url = ZSEncode.encodeURI(preurl + search_edit.getText().toString());
		if(mWebView.isLoading()){
			mWebView.stopLoading();
		}
		mWebView.loadUrl(url);
	}
	
	/**
	 * Same as loadData() but appends the given word, for example a suggestion keyword, and does
	 * not stop a running load.
	 */
	private void loadData (String word){
		String url = ZSEncode.encodeURI(getUrlBySearchType(titleposition)+word);
		mWebView.loadUrl(url);
	}
	
    private String getUrlBySearchType(int pageposition){
    	String url;
    	switch (pageposition) {
		case 0:
			url = UrlConfig.search2x;
			break;
		case 1:
            url = UrlConfig.searchNews;
            break;
        case 2:
        	url = UrlConfig.searchVideo;
            break;
        case 3:
        	url = UrlConfig.searchWeibo;
            break;
        case 4:
        	url = UrlConfig.searchBBS;
            break;
        case 5:
        	url = UrlConfig.searchPhoto;	
            break;
        case 6:
        	url = UrlConfig.searchApp;
        	break;
        case 7:
        	url = UrlConfig.searchxq;
        	break;
        // An index outside 0–7 yields an empty prefix, so the loaded URL is only the encoded text.
        default:
        	url = "";
        	break;
		}
    	return url;
    }
    
	/**
	 * Refreshes back/forward availability and shows the progress bar when a page begins loading.
	 */
	public void onPageStarted(WebView view, String url) {
        updataUI(view);
        if(web_src_loadProgress.getVisibility() == View.GONE){
        	web_src_loadProgress.setVisibility(View.VISIBLE);
        }
	}

	public void onPageFinished(WebView view, String url) {
        updataUI(view);
        if(web_src_loadProgress.getVisibility() == View.VISIBLE){
        	web_src_loadProgress.setVisibility(View.GONE);
        }
	}
	
	public void shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.toLowerCase().startsWith("showimage")) {
            try{
                int imagepos = Integer.parseInt(url.substring( url.lastIndexOf("//" ) + 2, url.length()));
                if (imageUrls != null && imageUrls.size() > 0 && imagepos < imageUrls.size()) {
                    Intent intent = new Intent();
                    intent.setClass(VerticalSearchActivity.this, TouchGalleryActivity.class);
                    TouchGallerySerializable tg = new TouchGallerySerializable();
                    tg.setItems(imageUrls);
                    tg.setClickIndex(imagepos);
                    Bundle extras = new Bundle();
                    extras.putSerializable("touchGalleryItems", tg);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            }catch (Exception ex){
                return;
            }
        }
	}
	
    /**
     * Enables back and forward only when the web view has history in that direction.
     */
    private void updataUI(WebView view) {
    	button_back.setEnabled(view.canGoBack());
		button_forword.setEnabled(view.canGoForward());
	}
	
	/**
	 * A failed load hides the progress bar; back and forward are left unchanged.
	 */
	public void onReceivedError() {
		if(web_src_loadProgress.getVisibility() == View.VISIBLE){
			web_src_loadProgress.setVisibility(View.GONE);
    }
	}
	
    private void initFromIntent() {
        Intent i =getIntent();
        // Without a SEARCH_TYPE extra, titleposition becomes s_type_multiple.
        if (i!=null) {
        	keyword = i.getStringExtra(SEARCH_KEYWORD);
        	titleposition = i.getIntExtra(SEARCH_TYPE, s_type_multiple);
		}
	}
	
    public void onCloseClick(View v) {
        onCloseActivityClick(v);
    }

    public void onReloadUrlClick(View v) {
        // Reloads only when AQUtility reports a network; otherwise shows the no-network message
        // and leaves the page unchanged.
        if (AQUtility.isNetworkAvailable()) {
            mWebView.reload();
        } else {
            SouYueToast.makeText( getApplicationContext(),
                    getResources().getString(R.string.nonetworkerror),
                    0).show();
        }
    }

    public void onBackwordUrlClick(View v) {
        // Stops the current load first, then moves back only if history allows it; these actions
        // do nothing at the first page.
        mWebView.stopLoading();
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }
    }

    public void onForwordUrlClick(View v) {
        mWebView.stopLoading();
        if(mWebView.canGoForward()){
            mWebView.goForward();
        }
    }
    
    /**
     * The popup menu is created on first use and then reused, so its item listener is attached
     * only once.
     */
    public void onShareClick(View v) {
		if (pm == null) {
			pm = new PopMenu(v);
			pm.setOnItemClickListener(listener);
		}
		pm.showAtLocation(v, Gravity.BOTTOM, 0, v.getMeasuredHeight());
	}

    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Menu item codes from pm.getItem select the channel: 1 Weibo, 2 and 3 Weixin with the
            // boolean flag false or true, 4 email, 5 SMS, 6 Renren, 7 Tencent Weibo.
            ShareContent share = getShareContent();
            if (pm != null) {
                pm.dismiss();
            }
            switch (pm.getItem(position)) {
                case 1:
                    // The returned SsoHandler is kept so onActivityResult can pass the
                    // authorization result back to it.
                    mSsoHandler = ShareByWeibo.getInstance().share(VerticalSearchActivity.this, share);
                    break;

                case 2:
                    ShareByWeixin.getInstance().share(share, false);
                    break;

                case 3:
                    ShareByWeixin.getInstance().share(share, true);
                    break;

                case 4:
                    ShareByEmailOrOther.shareByEmail(VerticalSearchActivity.this, share);
                    break;

                case 5:
                    ShareByEmailOrOther.shareBySMS(VerticalSearchActivity.this, share);
                    break;

                case 6:
                    ShareByRenren.getInstance().share(VerticalSearchActivity.this, share);
                    break;

                case 7:
                    ShareByTencentWeiboSSO.getInstance().share(VerticalSearchActivity.this, share);
                    break;

                default:
                    break;
            }

        }
    };
    
    @Override
    public ShareContent getShareContent() {
        String share = getResources().getString(R.string.v_share);
        String desc = null;
        String provider = "";
        if(titleposition == s_type_xiaoqi){
        	titleposition = s_type_multiple;
        }
        if (search_type[titleposition].equals("综合")) {
        	provider = "内容";
		}else {
			provider = search_type[titleposition];
		}
        desc = String.format(share, keyword,provider);
        ShareContent result = new ShareContent("",
                getShareUrlByPos(titleposition) + ZSEncode.encodeURI(keyword), null, desc, null);
        return result;
    }

    /**
     * 分享跳转链接
     */
    private String getShareUrlByPos(int pos) {
        String result = "";
        String s = titles_type_en[pos];
        
        if (s.equals("srp")) {
        	
			result = UrlConfig.share_complex;//综合
			
		}else if (s.equals("news")) {
			
			result = UrlConfig.share_news;//图文
			
		}else if (s.equals("video")) {
			result = UrlConfig.share_video;//视频
		}else if (s.equals("weibo")) {
			
			result = "http://search.example/search2x/weibo.groovy?w=";
			
		}else if (s.equals("forum")) {
			
			result = UrlConfig.share_bbs;//论坛
			
		}else if (s.equals("image")) {
			
			result = UrlConfig.share_image;//图片
		
		}else if (s.equals("app")) {
			
			result = UrlConfig.share_app;//应用
		}

        return result;
    }

    public void onCloseActivityClick(View v) {
        finish();
        this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
    	// The web view is detached from its parent before destroy() and then nulled.
    	webView_parent.removeView(mWebView);
    	mWebView.setVisibility(View.GONE);
    	mWebView.destroy();
    	mWebView =null;
	}


    @Override
    public void setImages(String images) {
       // The page passes image URLs separated by spaces; " a.jpg b.jpg " becomes a fixed-size list
       // [a.jpg, b.jpg].
       imageUrls = Arrays.asList(images.trim().split(" "));  //将空格转为集合 
    }

    @Override
    public void gotoSRP(String keyword , String srpId) {
    	// Page requests that lack either a keyword or an srpId are ignored.
    	if(StringUtils.isEmpty(keyword) || StringUtils.isEmpty(srpId))return ;
    	
        Intent intent =new Intent();
		intent.setClass(this, SRPActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("srpId", srpId);
		startActivity(intent);
		this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public void gotoShare() {
        Intent i = new Intent();
        // Only users whose type is "1" go to SelfCreateActivity; everyone else is sent to
        // LoginActivity.
        if ("1".equals(SYUserManager.getInstance().getUserType())) {
            i.setClass(this, SelfCreateActivity.class);
        } else {
            i.setClass(this, LoginActivity.class);
        }
        startActivity(i);
    }

    @Override
    public void onJSClick(JSClick jsc) {
        // A tel click opens the dialer and a browser click opens WebSrcViewActivity; other click
        // kinds are ignored, and any exception is printed rather than thrown.
        try{
            if (jsc.isTel())
                toTel(jsc.phoneNumber());
            else if (jsc.isBrowser())
                toBrowser(jsc);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 调用拨号功能
     *
     * @param num phone number
     */
    private void toTel(String num) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + num));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void toBrowser(JSClick jsc) {
        // The link opens in the app's own WebSrcViewActivity under the source_url extra.
        Intent i = new Intent(this, WebSrcViewActivity.class);
        i.putExtra("source_url", jsc.url());
        startActivity(i);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a Weibo share sets mSsoHandler, so other results pass through untouched.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
		
    /**
     * Footer row shown when there are no tips; it is inflated once and reused, with its keyword
     * text refreshed on each call.
     */
    private View sou;
    private View getCurrentFooter(ViewGroup parent){
    	if(sou==null){
    		sou = inflateView(R.layout.list_item_search_no_res,parent);
    	}
    	TextView tv =(TextView)sou.findViewById(R.id.search_sou_keyword);
    	String keyword = search_edit.getText().toString();
    	// An empty box also collapses the dropdown while the footer is being built.
    	if(TextUtils.isEmpty(keyword)){
    		showView(DEFAULT);
    	}
    	tv.setText(keyword);
    	return sou;
    }
    
    protected View inflateView(int resId, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the adapter attaches
        // the row.
        return ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, parent, false);
    }
    
    /**
     * Caches a row's title and RSS icon views in the row's tag, avoiding repeated findViewById.
     */
    private final class ViewHolder{
        public TextView title;
        public ImageView rssimg;
    }
    
    protected class ListItemAdapter  extends BaseAdapter {
        protected final static int VIEW_TYPE_CONTENT = 1;
        protected final static int VIEW_TYPE_NOSEARCHRESULT = 2;
        private LayoutInflater mInflater;
        /**
         * Row mode from the constructor; only SEARCH mode shows the no-result footer.
         */
        private int hORs;
        List<ToolTip> items;
        public ListItemAdapter(Context context,int hORs) {
            this.mInflater=LayoutInflater.from(context);
            this.hORs =  hORs;
            this.items = listItems;
        }

        @Override
        public int getCount() {
            // An empty list still reports one row so the footer can be shown.
            return null!=listItems&& listItems.size()!=0 ? listItems.size():1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if(items.size()==0){
                return VIEW_TYPE_NOSEARCHRESULT;
            }else{
                return VIEW_TYPE_CONTENT;
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = null;
        	int type = getItemViewType(position);
            // BaseAdapter reports one view type unless getViewTypeCount is overridden. The list
            // may then recycle the footer as convertView, so a recycled footer is replaced by a
            // fresh content row below.
            if((items.size()==0 ||type == VIEW_TYPE_NOSEARCHRESULT) && (hORs==SEARCH)){
                view = getCurrentFooter(parent);
            }else{
            	ViewHolder holder;
				if (convertView == null || convertView == getCurrentFooter(parent)) {

    				convertView = mInflater.inflate(R.layout.list_item_search, null);
    				holder = new ViewHolder();
    				holder.title = (TextView) convertView.findViewById(R.id.tv_search_keyword);
    				holder.rssimg = (ImageView) convertView.findViewById(R.id.iv_search_rss);
    				convertView.setTag(holder);

    			} else {
    				holder = (ViewHolder) convertView.getTag();
    			}
    			ToolTip tip = (ToolTip)items.get(position);
    			// For keyword "abc" and m "3" the text is "abc  (3)" (with the keyword first
    			// passed through splitKeyWord); an empty m leaves "abc ". g is then appended in
    			// grey.
    			String str = StringUtils.splitKeyWord(tip.keyword()) + " " + (StringUtils.isNotEmpty(tip.m()) ? " (" + tip.m() + ")" : "");
    			holder.title.setText(Html.fromHtml("<font color=#ff000000>" + str + "</font> <font color=#888888>" + (StringUtils.isNotEmpty(tip.g())? tip.g():"") +"</font>"));
    			if ("rss".equals(tip.category())) {
    				holder.rssimg.setVisibility(View.VISIBLE);
    				// AQuery loads the RSS image with memory and file caching, no target width, no
    				// fallback image and a fade-in.
    				aq.id(holder.rssimg).image(tip.rssImage(),true,true,0,0,null,AQuery.FADE_IN);
    			}else {
    				holder.rssimg.setVisibility(View.INVISIBLE);
    			}
                view = convertView;
            }
           return view;
        }
    }
    private void setLayouListener() {  
        final View activityRootView = getWindow().getDecorView();
        ViewTreeObserver vto = activityRootView.getViewTreeObserver();  
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {   
            @Override  
            public void onGlobalLayout() {  
                Rect r = new Rect();    
                activityRootView.getWindowVisibleDisplayFrame(r);   
                // Compares the window's full height with the visible frame; for example 1920 −
                // 1100 = 820, which passes the threshold, while a difference of 0 means the
                // keyboard is hidden.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);  
                if (heightDiff > 100) { // 如果两者高度差超过100，则说明软键盘被弹出
                	keybordShowing = true ;
                } else {  
                	keybordShowing = false;
                }  
            }  
        });  
    }
    View.OnTouchListener  hideKeyTouch =new View.OnTouchListener() {
    	
    	// On touch-down the keyboard is always hidden. If it was showing, a touch on the page
    	// collapses the dropdown and is consumed, so the page does not react to it; list touches
    	// pass through so items stay clickable.
    	public boolean onTouch(View v, MotionEvent event) {
    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
				}
				if (keybordShowing) {
					if (v == mWebView) {
						showView(DEFAULT);
						return true;
					}else if (v == searchList) {
						return false;
					}
				}
    		}
    		return false;
    	}
	};
	/**
	 * Records the tip in history. On the multiple type, RSS or SRP tips open SRPActivity, hot tips
	 * go through the version check, and others load in the page; on any other type the tip keyword
	 * is loaded in the page.
	 */
	private void searchByTip(ToolTip tip){
        //添加历史
        SearchHistoryHelper.add(tip);
    	if(titleposition == s_type_multiple){
    		if (tip.isRss() || tip.isSrp()) {
				start2SRP(tip);
			}else if (tip.isHot()) {
				getWordVersion(tip);
			}else {
				loadData(tip.keyword());
			}
    	}else {
    		loadData(tip.keyword());
		}
	}
    
    /**
     * Saves the word as the last search; an empty word stops here without recording history. On
     * the multiple type a version check runs; otherwise loadData() loads the box text untrimmed
     * rather than the trimmed word.
     */
    private void searchByEnter(String word){
    	hideKeyboard();
    	writeSharedPreferences(word);
    	if(StringUtils.isNotEmpty(word)){
    		ToolTip tip = new ToolTip();
    		tip.keyword_$eq(word);
            //添加历史
            SearchHistoryHelper.addKeyword(tip);
    		if(titleposition == s_type_multiple){
    			getWordVersion(tip);
    		}else {
    			loadData();
    		}
    	}
    }

	private void hideKeyboard() {
		InputMethodManager im;
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly shown by the user; unlike
		// hideKeyboard(View), this overload leaves the dropdown state unchanged.
		im.hideSoftInputFromWindow(
				getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onTabReselected(int position) {
        // Reselecting tab 0 stores the box text as the last keyword, returns RESULT_OK and closes
        // the screen. Any other tab loads its search URL for the current text.
        searchnavigationadapter.setSelected(position);
        tabPageIndicator.notifyDataSetChanged();
        switch (position) {
            case 0:
            	writeSharedPreferences(search_edit.getText().toString());
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                webViewLoad(position);
                break;
		}
        // titleposition is updated only after webViewLoad, which takes the index directly; the
        // final hideKeyboard call also collapses the suggestion list.
        titleposition = position;
        hideKeyboard(tabPageIndicator);
	}
}
