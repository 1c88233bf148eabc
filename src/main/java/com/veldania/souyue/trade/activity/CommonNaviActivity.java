/*
 * Hosts a single CommonNaviFragment under a navigation bar and a search bar. Both are configured
 * from the launching intent's "title", "type" and "cid" extras. The type is matched against the
 * infolist and productlist string resources. That match picks the fragment mode passed as the
 * "BrandNaviFragment" argument, the search hint, whether a search button appears, and which search
 * screen the keyboard's OK key opens. The navigation bar's right button swaps the title bar for
 * the search bar; the search bar's own right button and every onResume swap it back.
 */
package com.veldania.souyue.trade.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.fragment.CommonNaviFragment;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;
import com.veldania.souyue.trade.ui.helper.SearchBarHelper;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.StringUtils;

public class CommonNaviActivity extends FragmentActivity implements
		NaviBarHelper.OnTopNaviBarClickListener,SearchBarHelper.OnSearchBarClickListener {
	public final static String TAG = "NewsListActivity";
	public final static String TITLE = "TITLE";//标题
	public final static String FLAG = "FLAG";

	public final static String CATE_ID_TAG = "cateIdTag";
	public final static int CATE_ID_DEFAULT = 0;
	private NaviBarHelper navi;
	
	private String title;
	private String type;
	private String cid;
	private String leftmenucate;
	private View commonTitleView;//标头view
	private View trade_search_bar;//搜索框view
	private SearchBarHelper searchBarHelper;//搜索框辅助类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_commonnavi_list);
		
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		cid = getIntent().getStringExtra("cid");
		// With no title extra the type string becomes the bar title, so a launch that only carries
		// a type still shows a caption.
		if (StringUtils.isEmpty(title)) {
			title = type;
		}
		
		navi = new NaviBarHelper(this , title);
		navi.showLeft();
		navi.hideRightBtn();
		
		commonTitleView = findViewById(R.id.navi_back_bar_id);
		
        trade_search_bar = findViewById(R.id.trade_search_bar);
        searchBarHelper = new SearchBarHelper(this,trade_search_bar);
        searchBarHelper.setOnSearchBarClickListener(this);
		
		// The search button is added only for the two searchable list types; any other type keeps
		// the right button hidden by hideRightBtn above.
		if (!TextUtils.isEmpty(type) &&
				(type.equals(getString(R.string.infolist)) || 
				type.equals(getString(R.string.productlist)))) {
			navi.showRight("",R.drawable.trade_search_btn_selector );
		}
		
		navi.setListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 初始化指定显示的fragment
		FragmentManager fmt = this.getSupportFragmentManager();
		FragmentTransaction ftrade = fmt.beginTransaction();
		Bundle bundle = new Bundle();
		
		Fragment trade = new CommonNaviFragment();
		// Mode values are 1 for infolist with cid, 2 for productlist with cid and leftmenucate,
		// and 3 for any other type with no further arguments. Calling equals on the resource
		// string means a null type falls through to mode 3 without a null check.
		if (getString(R.string.infolist).equals(type)) {//意图列表
			bundle.putInt("BrandNaviFragment", 1);
			bundle.putString("cid", cid);
			//设置提示词
			if (searchBarHelper != null) {
	            searchBarHelper.setTextHint(R.string.trade_search_info_hint);
	        }
		}else if(getString(R.string.productlist).equals(type)){//供货列表
			bundle.putInt("BrandNaviFragment", 2);
			bundle.putString("cid", cid);
			bundle.putString("leftmenucate", leftmenucate);
			//设置提示词
			if (searchBarHelper != null) {
	            searchBarHelper.setTextHint(R.string.trade_search_product_hint);
	        }
		}else{
			bundle.putInt("BrandNaviFragment", 3);
		}
		trade.setArguments(bundle);
		ftrade.replace(R.id.contentView_favorite, trade, "trade");
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved, instead of throwing IllegalStateException.
		ftrade.commitAllowingStateLoss();
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, replacing the exit animation with a slide-out to
		// the right.
		overridePendingTransition(0, R.anim.right_out);
	}
	@Override
	public void onLeftClick(View v) {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}
	@Override
	public void onRightClick(View v) {
		if (searchBarHelper!=null) {
            // Passing false here and true in onSearchBarRightClick and onResume toggles between
            // the search bar and commonTitleView.
            searchBarHelper.switchVisibleState(false, commonTitleView);
        }
	}
    @Override
    public void onAfterTextChanged(EditText editText) {
    }
    @Override
    public void onKeyBoardOKClick(String key) { 
        // The search target follows the type: infolist opens an inquiry search, productlist opens
        // a supply search, and any other type ignores the key.
        String infolistStr = getResources().getString(R.string.infolist);
        String productlistStr = getResources().getString(R.string.productlist);
        if(infolistStr.equals(type)){//意图列表
            IntentUtil.searchInquiry(this, key);
        }else if(productlistStr.equals(type)){//供货列表
            IntentUtil.searchSupply(this, key);
        }   
    }   
    @Override
    public void onSearchBarRightClick(View v) { 
        if(searchBarHelper!=null){
            searchBarHelper.switchVisibleState(true, commonTitleView);
        }   
    }   
    @Override
    protected void onResume() { 
        super.onResume();
        if(searchBarHelper!=null){
            // Each return to the activity resets to the title-bar state, so a search bar opened
            // before leaving is not shown again.
            searchBarHelper.switchVisibleState(true, commonTitleView);
        }   
    }   
	
}
