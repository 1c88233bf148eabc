/*
 * Shows a two-pane picker of shop categories: it fetches the top-level categories for the city in
 * the incoming search parameters and fills the left list. The right list holds the chosen
 * category's children, headed by an "all" entry. Tapping a right-hand entry writes both category
 * ids and the entry name into the search parameters and opens the enterprise search screen. init
 * must run before loadData, because the response handler uses the progress helper, adapters and
 * list views that init creates. The field shopcate1 carries the selected top-level id from
 * getSubCategory to the right-hand click handler.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewShopCategoryAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpResponseHandler;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.ent.model.ShopCategory;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业黄页的店铺分类主页
 */
public class EntShopCategoryListActivity extends Activity {
	private Button backBtn;
	private ImageView btn_goback2;
	private RelativeLayout ent_shop_cate_head ; 
	private RelativeLayout ent_shop_cate_head2 ; 
	private SearchParam searchParam;
	private TextView trade_ent_catelist_title;
	private TextView trade_ent_catelist_title2;
	private ProgressBarHelper progress;

    /**
     * Backing lists owned by the two adapters; the adapters only see changes after
     * notifyDataSetChanged is called.
     */
    private List<ShopCategory> shopCategoryList = new ArrayList<ShopCategory>();
    private List<ShopCategory> shopCategoryListSecond = new ArrayList<ShopCategory>();
    private ListViewShopCategoryAdapter listViewShopCategoryAdapter;
    private ListViewShopCategoryAdapter listViewShopCategoryAdapterSecond;
    private ListView firstListView;
    private ListView lastListView;
    
    /**
     * Id of the top-level category currently shown on the right; it stays 0 until getSubCategory
     * runs.
     */
    private long shopcate1 = 0L;
	private String locationCityCode;
	private String locationCityName;

	private int scrWidth, scrHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_shop_category_list);
		
		scrWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		scrHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		
		// Required extra: loadData calls getCity on it straight away, so a missing extra makes
		// onCreate throw.
		searchParam = (SearchParam) getIntent().getSerializableExtra("searchParam");
		// Both city values are not read here; they are handed on unchanged to the search screen.
		locationCityCode = getIntent().getStringExtra("myCityCode");
		locationCityName = getIntent().getStringExtra("myCityName");
		
		init();
		
		loadData();
	}

	//加载数据
	private void loadData() {
		HttpHelper.getShopCategory(searchParam.getCity(), new ObjectHttpResponseHandler<ShopCategory>(ShopCategory.class){
		
			// A response that parses as a single object is shown as a network error instead of
			// filling the lists.
			public void onSuccess(ShopCategory responseObject) {
				progress.showNetError();
			}

			public void onSuccess(List<ShopCategory> responseArray) {
				progress.goneLoading();
				// With a null or empty array the loading view is hidden, but both lists stay empty
				// and nothing is selected.
				if(null != responseArray && !responseArray.isEmpty()){
					shopCategoryList.addAll(responseArray);
					listViewShopCategoryAdapter.notifyDataSetChanged();
					// Selects the first top-level category automatically, so the right list is
					// filled without a tap and row 0 shows as checked.
					getSubCategory(0);
					firstListView.setItemChecked(0, true);;
				}
			}
			public void onFailure(Throwable error, String content) {
				progress.showNetError();
			}
		});
		
	}

	private void init() {
		
		progress = new ProgressBarHelper(EntShopCategoryListActivity.this,findViewById(R.id.ll_data_loading));

		// The refresh control on the error view simply repeats the whole request.
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				loadData();
			}
		});
	    // Loading is shown before loadData runs, and each response callback later replaces it.
	    progress.showLoading();
		
		backBtn = (Button) findViewById(R.id.btn_goback); 
 
		btn_goback2 = (ImageView) findViewById(R.id.btn_goback2);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});

		btn_goback2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    	listViewShopCategoryAdapter = new ListViewShopCategoryAdapter(this, shopCategoryList,R.layout.ent_shop_categray_item_1);
    	listViewShopCategoryAdapterSecond = new ListViewShopCategoryAdapter(this, shopCategoryListSecond,R.layout.ent_shop_categray_item_2);
    	
    	firstListView = (ListView) findViewById(R.id.list_cate_first);
    	lastListView = (ListView) findViewById(R.id.list_cate_second);
    	
    	firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getSubCategory(position);
			}
		});
    	
    	lastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ShopCategory shopCategory = (ShopCategory) listViewShopCategoryAdapterSecond.getItem(position);
				// cid1 comes from the most recent getSubCategory call; for the leading "all" row,
				// cid2 becomes 0.
				searchParam.setCid1(shopcate1);
				searchParam.setCid2(shopCategory.getId());
				searchParam.setCate_name(shopCategory.getName());
				// The keyword is cleared, so the search runs by category alone.
				searchParam.setName("");
				UIHelper.showEntSearch(EntShopCategoryListActivity.this, searchParam, locationCityCode, locationCityName);
			}
		});
    	firstListView.setAdapter(listViewShopCategoryAdapter); 
    	lastListView.setAdapter(listViewShopCategoryAdapterSecond);
    	
    	// In non-Souyue builds the title text and colour come from shared string resources, and
    	// the alternate header replaces the default one.
    	if(! ConfigApi.isSouyue()){
        	trade_ent_catelist_title = (TextView) findViewById(R.id.trade_ent_catelist_title);
        	trade_ent_catelist_title.setText(CommonStringsApi.getStringResourceValue(R.string.trade_ent_catelist_title));
        	trade_ent_catelist_title.setTextColor(getResources().getColor(R.color.trade_top_title_color));
        	trade_ent_catelist_title2 = (TextView) findViewById(R.id.trade_ent_catelist_title);
        	trade_ent_catelist_title2.setText(CommonStringsApi.getStringResourceValue(R.string.trade_ent_catelist_title));
        	trade_ent_catelist_title2.setTextColor(getResources().getColor(R.color.trade_top_title_color));
 	
        	ent_shop_cate_head = (RelativeLayout) findViewById(R.id.ent_shop_cate_head);
        	ent_shop_cate_head2 = (RelativeLayout) findViewById(R.id.ent_shop_cate_head2);
        	
        	ent_shop_cate_head.setVisibility(View.GONE);
        	ent_shop_cate_head2.setVisibility(View.VISIBLE);
        }
    
    }

	private void getSubCategory(int position) {
		ShopCategory shopCategory = (ShopCategory) listViewShopCategoryAdapter.getItem(position);
		shopcate1 = shopCategory.getId();
		// Invalidates the adapter before clearing its list, so the old rows are not drawn while
		// the list is being rebuilt.
		listViewShopCategoryAdapterSecond.notifyDataSetInvalidated();
		shopCategoryListSecond.clear();
		ShopCategory allShopCategory = new ShopCategory();
		// Id 0 marks the synthetic "all" entry; it reaches cid2 when that row is tapped.
		allShopCategory.setId(0);
		allShopCategory.setShow(1);
		// Example: a top-level category with id 5 named 餐饮 gives 全部餐饮, while one with id 0 gives
		// 全部分类.
		if(shopcate1 != 0){
			allShopCategory.setName("全部"+shopCategory.getName());
		}else{
			allShopCategory.setName("全部分类");
		}
		shopCategoryListSecond.add(allShopCategory);
		// getChildren must not return null, because ArrayList.addAll throws on a null collection.
		shopCategoryListSecond.addAll(shopCategory.getChildren());
		listViewShopCategoryAdapterSecond.notifyDataSetChanged();
		// Unchecks whatever row was checked before, so a selection from the previous category does
		// not carry over.
		lastListView.setItemChecked(lastListView.getCheckedItemPosition(), false);
	}
}
