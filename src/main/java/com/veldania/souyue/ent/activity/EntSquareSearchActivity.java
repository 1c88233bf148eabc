/*
 * Shows a paged list of shops filtered by keyword, category, area and sort order, with each filter
 * chosen from a drop-down popup. onCreate reads the SearchParam from the intent and normalises it,
 * then builds the list and the three popup panels. It fires the first page request and loads the
 * city's categories and areas; their callbacks check the matching popup rows and set the button
 * labels. Every filter change writes into the shared searchParam and calls searchEntShops(true),
 * which replaces the results, while scroll-triggered calls append the next page. Choosing a
 * different city re-runs the search and reloads both category and area data.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewEntSquareAdapter;
import com.veldania.souyue.ent.adapter.ListViewShopCategoryAdapter;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.model.City;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.model.ShopCategory;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.TradeBusinessApi;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EntSquareSearchActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Footer with the loading spinner, status text and empty-result logo; it is removed after the
	 * last page when more than one page was shown, and re-added by initListViewData.
	 */
	private View footerView;
	private View dividerView;
	
	private RelativeLayout layout_search_sort;
	private View layout_split_line;
	private View view_cate_line;
	private View view_area_line;
	private View view_sort_line;
	private RelativeLayout layout_search_cate;
	private RelativeLayout layout_search_area;
	private Button btn_cate;
	private Button btn_area;
	private Button btn_sort;
	
	private RelativeLayout shop_search_loading;
	private ProgressBar pull_to_refresh_progress;
	private TextView pull_to_refresh_text;
	private ImageView shop_search_result_logo;
	private ImageFetcher mImageFetcher;
	
	private List<SearchShop> shopList;
	private ListViewEntSquareAdapter adapter;
	/**
	 * Filled by onScroll; visibleLast is compared with the adapter count to tell that the bottom
	 * row was reached.
	 */
	private int visibleCount = 0;
	private int visibleLast = 0;
	/**
	 * Next page number to request; starts at 1 and grows only when a non-empty page arrives, so
	 * pno == 1 in a callback means nothing has been shown yet.
	 */
	private int pno = 1;
	/**
	 * Stops a second scroll-triggered request while one is in flight: cleared before each scroll
	 * load and set again in both callbacks.
	 */
	private boolean needLoad = true;
	/**
	 * Set once a page returns fewer than 10 items; searchEntShops then returns early with a toast
	 * until initListViewData clears it.
	 */
	private boolean isLoadAll = false;
	/**
	 * True once categories have loaded; the sort popup stays closed until then because its extra
	 * options depend on the chosen category.
	 */
	private boolean isLoadCate = false;

	private ViewGroup cateView;
	private ViewGroup areaView;
	private ViewGroup sortView;
	
	private ListView listView;
	private ListView cateListView;
	private ListView cateSubListView;
	private ListViewShopCategoryAdapter cateAdapter;
	private ListViewShopCategoryAdapter subCateAdapter;
	private List<ShopCategory> cateList;
	private List<ShopCategory> subCateList;
	
	private ListView areaListView;
	private ListView areaSubListView;
	private ListViewShopCategoryAdapter areaAdapter;
	private ListViewShopCategoryAdapter subAreaAdapter;
	private List<ShopCategory> areaList;
	private List<ShopCategory> subAreaList;
	
	private ListViewShopCategoryAdapter sortAdapter;
	private ListView sortListView;
	/**
	 * The five fixed sort options; each id is the sort code written into searchParam, so row index
	 * and id differ (row 3 has id 2).
	 */
	private List<ShopCategory> sortItems;
	/**
	 * Fixed options plus the extra sorts of the current top-level category; this is the list the
	 * sort adapter shows, so sortListView positions index into it.
	 */
	private List<ShopCategory> extendSortItems;
	
	private PopupWindow popupWindow;
	private Activity context;
	
	private Button btn_back;
	private ImageView btn_back2;
	private Button btn_city;
	private Button btn_search_clear;
	private Button btn_search;
	private EditText edit_search_content;
	
	private RelativeLayout trade_ent_search_head;
	private RelativeLayout trade_ent_search_head2;
	private TextView trade_ent_square_search_title;
	private TextView trade_ent_square_search_title2;
	
	/**
	 * True only after a first-page failure; lets a tap on the footer retry the search.
	 */
	private boolean reLoadBtn = false;
	
	/**
	 * Shared, mutable query state: every popup handler and the keyword box write into it, and each
	 * request is built from a copy of it.
	 */
	private SearchParam searchParam;
	
	private int scrWidth;
	private int scrHeight;
	
	/**
	 * The user's own city from the intent; myCityName feeds isSameCity and both go to the city
	 * picker.
	 */
	private String myCityCode;
	private String myCityName;
	
	// 尚未按关键字搜索过时为 true
	private boolean isFirstSearch = true;
	
	/**
	 * Order matters: initView shows values that initSearchData prepares, the first request needs
	 * the list, footer and edit box from initView, and the popup list views must exist before the
	 * category and area callbacks check rows in them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_square_search);
		context = this;
		scrWidth = getWindowManager().getDefaultDisplay().getWidth();
		scrHeight = getWindowManager().getDefaultDisplay().getHeight();
		Intent intent = getIntent();
		searchParam = (SearchParam) intent.getSerializableExtra("searchParam");
		myCityCode = intent.getStringExtra("myCityCode");
		myCityName = intent.getStringExtra("myCityName");
		mImageFetcher = new ImageFetcher(this, 0);
		mImageFetcher.addImageCache(this, "entimg");
		cateList = new ArrayList<ShopCategory>();
		subCateList = new ArrayList<ShopCategory>();
		areaList = new ArrayList<ShopCategory>();
		subAreaList = new ArrayList<ShopCategory>();
		
		initSearchData();
		initView();
		searchEntShops(false);
		initCateListView();
		initAreaListView();
		initSortListView();
		getAllCate();
		getCityArea();
	}
	
	/**
	 * Starts at page 1 with 10 items per page and type 0. Sort 2 (nearest) is picked when both
	 * coordinates are positive, otherwise sort 4 (default); both ids exist in sortItems. A
	 * non-empty incoming name counts as a keyword search already done. A 5000 m radius applies
	 * only with no keyword and the same city: e.g. positive lat/lng, matching home city and empty
	 * name give distance 5000, while any keyword gives null.
	 */
	private void initSearchData() {
		pno = 1;
		searchParam.setPno(1);
		searchParam.setPsize(10);
		searchParam.setType(0);
		
		if(
				searchParam.getLat() != null && searchParam.getLat() > 0 && 
				searchParam.getLng() != null && searchParam.getLng() > 0
		) {
			searchParam.setSort(2);
		} else {
			searchParam.setSort(4);
		}
		
		if (StringUtils.isNotEmpty(searchParam.getName())) {
			isFirstSearch =  false;
		}
		
		if(
			!StringUtils.isNotEmpty(searchParam.getName()) && 
			isSameCity()
		) {
			searchParam.setDistance(5000L);
		} else {
			searchParam.setDistance(null);
		}
	}

	/**
	 * Called after the new city name is set but before the new city id, so isSameCity here judges
	 * the new name. Distance and the area label are reset only when the new city is not the user's
	 * own; area ids are always cleared.
	 */
	private void clearSearchDataAfterCityChange() {
		pno = 1;
		searchParam.setPno(1);
		searchParam.setPsize(10);
		searchParam.setType(0);
		
		if (!isSameCity()) {
			searchParam.setDistance(null);
			btn_area.setText("全部商区");
		}
		
		searchParam.setAid1(null);
		searchParam.setAid2(null);
	}

	/**
	 * Resets only the request paging; the list, footer and load flags are reset by
	 * initListViewData when searchEntShops runs with true.
	 */
	private void initSearchPage() {
		pno = 1;
		searchParam.setPno(1);
		searchParam.setPsize(10);
		searchParam.setType(0);
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_back2 = (ImageView) findViewById(R.id.btn_back2);
		btn_back2.setOnClickListener(this);
		btn_city = (Button) findViewById(R.id.btn_city);
		btn_city.setOnClickListener(this);
		btn_city.setText(searchParam.getCity_name());
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		edit_search_content = (EditText) findViewById(R.id.edit_search_content);
		
		btn_search_clear = (Button) findViewById(R.id.btn_search_clear);
		btn_search_clear.setOnClickListener(this);
		if (StringUtils.isNotEmpty(searchParam.getName())){
			edit_search_content.setText(searchParam.getName());
			btn_search_clear.setVisibility(View.VISIBLE);
		}
		
		
		layout_split_line = findViewById(R.id.layout_split_line);
		view_sort_line = findViewById(R.id.view_sort_line);
		view_cate_line = findViewById(R.id.view_cate_line);
		view_area_line = findViewById(R.id.view_area_line);
		layout_search_cate = (RelativeLayout) findViewById(R.id.layout_search_cate);
		layout_search_cate.setOnClickListener(this);
		layout_search_area = (RelativeLayout) findViewById(R.id.layout_search_area);
		layout_search_area.setOnClickListener(this);
		layout_search_sort = (RelativeLayout) findViewById(R.id.layout_search_sort);
		layout_search_sort.setOnClickListener(this);
		
		btn_cate = (Button) findViewById(R.id.btn_cate);
		btn_area = (Button) findViewById(R.id.btn_area);
		btn_sort = (Button) findViewById(R.id.btn_sort);
		
		// Both views are inflated without a parent and added to the list before setAdapter, which
		// older Android versions require for header and footer views.
		footerView = getLayoutInflater().inflate(R.layout.ent_refresh_footer, null);
		dividerView = getLayoutInflater().inflate(R.layout.ent_square_search_divider, null);
		shop_search_loading = (RelativeLayout) footerView.findViewById(R.id.shop_search_loading);
		shop_search_loading.setOnClickListener(this);
		pull_to_refresh_progress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		pull_to_refresh_text = (TextView) footerView.findViewById(R.id.pull_to_refresh_text);
		shop_search_result_logo = (ImageView) footerView.findViewById(R.id.shop_search_result_logo);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.addHeaderView(dividerView);
		listView.addFooterView(footerView);
		shopList = new ArrayList<SearchShop>();
		adapter = new ListViewEntSquareAdapter(this, mImageFetcher, shopList);
		adapter.setCity(searchParam.getCity());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling and resumes on any other scroll state, so
				// bitmaps are not decoded for rows that flash past.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					mImageFetcher.setPauseWork(true);
				}else{
					mImageFetcher.setPauseWork(false);
				}
				// Loads the next page when scrolling stops with visibleLast equal to the adapter
				// count. Example: 10 shops plus the header and footer make 12 rows; at the bottom
				// with first row 4 and 8 rows visible, 4 + 8 - 2 = 10, which matches a count of
				// 10.
				final int lastIndex = adapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast == lastIndex && needLoad) {
					needLoad = false;
					searchEntShops(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visibleCount = visibleItemCount;
				// Subtracting 2 removes the header and footer rows from the last visible position.
				visibleLast = firstVisibleItem + visibleItemCount - 2;
				// After the last page the footer may be gone, leaving one row fewer; adding 1
				// keeps the comparison with the adapter count aligned.
				if(isLoadAll) {
					visibleLast += 1;
				}
		}
		});
		edit_search_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// The clear button shows only while the box holds text.
			public void afterTextChanged(Editable s) {
				if(edit_search_content.getText().toString() != null
						&& !edit_search_content.getText().toString().equals("")) {
					btn_search_clear.setVisibility(View.VISIBLE);
				} else {
					btn_search_clear.setVisibility(View.GONE);
				}
			}
		});
		
		edit_search_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button also hides when the box loses focus, even if it still holds
				// text.
				if (hasFocus &&
						edit_search_content.getText().toString() != null
						&& !edit_search_content.getText().toString().equals("")) {
					btn_search_clear.setVisibility(View.VISIBLE);
				} else {
					btn_search_clear.setVisibility(View.GONE);
				}
			}
		});
		
		edit_search_content.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only on key up so one press of Enter searches once; true consumes it, and
				// other keys return false so normal typing works.
				if (keyCode == KeyEvent.KEYCODE_ENTER 
                        && event.getAction() == KeyEvent.ACTION_UP) {
					search();
				} else {
					return false;
				}
				return true;
			}
		});
		
		// When ConfigApi.isSouyue() is false, the second header is shown in place of the first and
		// both titles take the configured text and colour.
		if (!ConfigApi.isSouyue()) {
			trade_ent_square_search_title = (TextView)findViewById(R.id.trade_ent_square_search_title);
			trade_ent_square_search_title.setText(CommonStringsApi.getStringResourceValue(R.string.trade_ent_shopsearch_title));
			trade_ent_square_search_title.setTextColor(getResources().getColor(R.color.trade_top_title_color));
			trade_ent_square_search_title2 = (TextView)findViewById(R.id.trade_ent_square_search_title2);
			trade_ent_square_search_title2.setText(CommonStringsApi.getStringResourceValue(R.string.trade_ent_shopsearch_title));
			trade_ent_square_search_title2.setTextColor(getResources().getColor(R.color.trade_top_title_color));
			trade_ent_search_head = (RelativeLayout)findViewById(R.id.trade_ent_search_head);
			trade_ent_search_head2 = (RelativeLayout)findViewById(R.id.trade_ent_search_head2);
			trade_ent_search_head.setVisibility(View.GONE);
			trade_ent_search_head2.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_back2) {
			finish();
		} else if (id == R.id.btn_city) {
			UIHelper.showCityList(this, myCityCode, myCityName);
		} else if (id == R.id.layout_search_cate) {
			togglePopLine(id);
			showPopupWindow(layout_split_line, cateView);
		} else if (id == R.id.layout_search_area) {
			togglePopLine(id);
			showPopupWindow(layout_split_line, areaView);
		} else if (id == R.id.layout_search_sort) {
			// The sort popup opens only after categories have loaded; before that the tap does
			// nothing.
			if (isLoadCate){
				togglePopLine(id);
				sortAdapter.notifyDataSetChanged();
				showPopupWindow(layout_split_line, sortView);
			}
		} else if (id ==  R.id.btn_search){
			search();
		} else if (id ==  R.id.btn_search_clear){
			// Clears the box and the stored keyword without searching again; the next search or
			// filter change uses the empty name.
			edit_search_content.setText("");
			searchParam.setName("");
			btn_search_clear.setVisibility(View.GONE);
		} else if (id ==  R.id.shop_search_loading){
			// The footer acts as a retry button only after a first-page failure.
			if(reLoadBtn){
				searchEntShops(true);
			}
		}
	}

	/**
	 * Uses the typed text as the keyword. The first non-empty keyword widens the area to the whole
	 * city: area ids become 0, distance is dropped, the label resets and the "all areas" row is
	 * checked. That row is 1 when the "nearby" row comes first (same city) and 0 otherwise. Later
	 * keyword searches keep the current area filter. Each call reloads from page 1.
	 */
	private void search() {
		String keyword = edit_search_content.getText().toString();
		searchParam.setName(keyword);
		if (isFirstSearch && StringUtils.isNotEmpty(keyword)) {
			isFirstSearch = false;
			
			searchParam.setAid1(0L);
			searchParam.setAid2(0L);
			searchParam.setDistance(null);
			
			btn_area.setText("全部商区");
			if (isSameCity()){
				areaListView.setItemChecked(1, true);
			} else {
				areaListView.setItemChecked(0, true);
			}
			areaSubListView.setItemChecked(areaSubListView.getCheckedItemPosition(), false);
			subAreaList.clear();
			subAreaAdapter.notifyDataSetChanged();
		}
		searchEntShops(true);
	}
	
	/**
	 * Shows the underline and up arrow only for the tab with the given id; any other id, such as
	 * the 0 passed when a popup is dismissed, resets all three tabs to hidden lines and plain
	 * arrows.
	 */
	private void togglePopLine(int id) {
		int cate = id == R.id.layout_search_cate ? View.VISIBLE : View.GONE;
		int area = id == R.id.layout_search_area ? View.VISIBLE : View.GONE;
		int sort = id == R.id.layout_search_sort ? View.VISIBLE : View.GONE;
		
		view_cate_line.setVisibility(cate);
		view_area_line.setVisibility(area);
		view_sort_line.setVisibility(sort);
		
		btn_cate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ent_square_search_arrow, 0);
		btn_area.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ent_square_search_arrow, 0);
		btn_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ent_square_search_arrow, 0);
		
		if (id == R.id.layout_search_cate) {
			btn_cate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ent_square_search_arrow_up, 0);
		} else if (id == R.id.layout_search_area) {
			btn_area.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ent_square_search_arrow_up, 0);
		} else if (id == R.id.layout_search_sort) {
			btn_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ent_square_search_arrow_up, 0);
		}
	}
	
	/**
	 * On page 1 the footer shows the logo, spinner and loading text; on later pages only the logo
	 * is hidden and the spinner and text stay as they were.
	 */
	private void shopSearchFooterStyle(){
		if (pno != 1) {
			shop_search_result_logo.setVisibility(View.GONE);
		} else{
			shop_search_result_logo.setVisibility(View.VISIBLE);
			pull_to_refresh_progress.setVisibility(View.VISIBLE);
			pull_to_refresh_text.setText(R.string.loading_ing);
			pull_to_refresh_text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With isReload the list and paging are reset first, so a new query is not blocked by an
	 * earlier exhausted one; without it the next page pno is fetched. The isLoadAll check follows
	 * the reset, so a scroll load after the last page only shows a toast.
	 */
	private void searchEntShops(final boolean isReload) {
		if (isReload) {
			initListViewData();
			hideSoftInput();
		}
		if(isLoadAll){
			UIHelper.ToastMessage(context, "已全部加载");
			needLoad = false;
			return;
		}
		
		edit_search_content.clearFocus();
		
		reLoadBtn = false;
		shopSearchFooterStyle();
		searchParam.setPno(pno);
		// The request is built from sp, taken from searchParam.copy(); the callback reads the
		// keyword from that sp rather than from searchParam.
		final SearchParam sp = searchParam.copy();

		boolean isSameCity = isSameCity();

		// For another city with default sort, the coordinates sent in sp are zeroed; searchParam
		// keeps them so isSameCity still works later.
		if (!isSameCity && sp.getSort() == 4) {
			sp.setLat(0d);
			sp.setLng(0d);
		}
		
		final JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				List<SearchShop> list = JSONArray.parseArray(response.toString(), SearchShop.class);

				// Puts the searched keyword back in the box, replacing anything typed while
				// waiting; this fires afterTextChanged, so the clear button is hidden again below
				// when the box lacks focus.
				edit_search_content.setText(sp.getName() == null ? "" : sp.getName());
				if (isReload)
					shopList.clear();
				
				boolean isEmpty = list == null || list.isEmpty();
				if (!isEmpty) {
					shop_search_result_logo.setVisibility(View.GONE);
					shopList.addAll(list);
					
					// Keeps the view near where the user was: e.g. visibleLast 10 and visibleCount
					// 8 select position 3.
					listView.setSelection(visibleLast - visibleCount + 1);
					adapter.notifyDataSetChanged();
					pno++;
				}
				// Reached only when the first page came back empty, since any items would already
				// have raised pno above 1.
				if (pno == 1 && isEmpty){
					shop_search_result_logo.setVisibility(View.VISIBLE);
					pull_to_refresh_progress.setVisibility(View.GONE);
					pull_to_refresh_text.setText(R.string.ent_no_data2);
				}
				// A page shorter than the page size of 10 ends paging. The footer is removed only
				// if pno > 1, meaning at least one page was shown; an empty first page keeps it to
				// show the no-data text.
				if (isEmpty || list.size() < 10) {
					//隐藏尾部
					if(pno > 1) {
						listView.removeFooterView(footerView);
					}
					//全部加载完成
					isLoadAll = true;
				}
				needLoad = true;
				if (!edit_search_content.isFocused()){
					btn_search_clear.setVisibility(View.GONE);
				}
				
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				needLoad = true;
				if(pno == 1){
					shop_search_result_logo.setVisibility(View.VISIBLE);
					pull_to_refresh_progress.setVisibility(View.GONE);
					pull_to_refresh_text.setText(R.string.sub_reload_fail);
					reLoadBtn = true;
				} else {
					reLoadBtn = false;
				}
			}
		};
		TradeBusinessApi.getInstance().getSearchShops(this,sp,jsonHttpResponseHandler,
				EntSquareActivity.mShopState);
	}
	
	/**
	 * Clears all paging state and the shown rows for a new query; the footer is added back only if
	 * it was removed, so it is never attached twice.
	 */
	private void initListViewData(){
		visibleCount = 0;
		visibleLast = 0;
		pno = 1;
		needLoad = true;
		isLoadAll = false;
		shopList.clear();
		adapter.notifyDataSetChanged();
		if(listView.getFooterViewsCount() == 0){
			listView.addFooterView(footerView);
		}
		pull_to_refresh_progress.setVisibility(View.VISIBLE);
		pull_to_refresh_text.setText(R.string.loading_ing);
	}
	
	/**
	 * Hides the keyboard only when some view has focus, since the window token comes from that
	 * view.
	 */
	private void hideSoftInput() {
		InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		View cView = context.getCurrentFocus();
		if (cView != null)
			mInputMethodManager.hideSoftInputFromWindow(cView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Replaces the category tree for the current city id. It finds the top-level entry matching
	 * cid1 (id 0 when cid1 is null), builds that entry's sub-list with an extra first item of id 0
	 * meaning all of it, checks the matching rows and labels the button. It then rebuilds the sort
	 * options for that category and keeps the current sort only if still offered. isLoadCate is
	 * set last, so the sort popup opens only after the sort list is ready.
	 */
	private void getAllCate() {
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONArray response) {
				cateList.clear();
				subCateList.clear();
				cateList.addAll(JSONArray.parseArray(response.toString(), ShopCategory.class));
				
				int position = 0;
				if(cateList != null && cateList.size() > 0){
					for (int i=0 ; i<cateList.size() ; i++) {
						if ((searchParam.getCid1() == null && cateList.get(i).getId() == 0) || 
								(searchParam.getCid1() != null && cateList.get(i).getId() == searchParam.getCid1())) {
							position = i;
							ShopCategory allShopCategory = new ShopCategory();
							allShopCategory.setId(0L);
							allShopCategory.setShow(1);
							if (cateList.get(i).getId() == 0) {
								allShopCategory.setName("全部分类");
							} else {
								allShopCategory.setName("全部" + cateList.get(i).getName());
							}
							subCateList.add(allShopCategory);
							subCateList.addAll(cateList.get(i).getChildren());
							break;
						}
					}
				}
				cateAdapter.notifyDataSetChanged();
				subCateAdapter.notifyDataSetChanged();
				
				// A city change reloads into the same list views, so any previous check is cleared
				// before the new one is set.
				if (cateListView.getCheckedItemPosition() >= 0) {
					cateListView.setItemChecked(cateListView.getCheckedItemPosition(), false);
				}
				// If no top-level entry matched, the sub-list stays empty and no left row is
				// checked.
				if(subCateList != null && subCateList.size() > 0){
					cateListView.setItemChecked(position, true);
				}
				
				if (cateSubListView.getCheckedItemPosition() >= 0) {
					cateSubListView.setItemChecked(cateSubListView.getCheckedItemPosition(), false);
				}
				if(subCateList != null && subCateList.size() > 0){
					for(int i=0 ; i<subCateList.size() ; i++) {
						if (
							(searchParam.getCid2() == null && subCateList.get(i).getId() == 0) ||
							(searchParam.getCid2() != null && subCateList.get(i).getId() == searchParam.getCid2())
						) {
							cateSubListView.setItemChecked(i, true);
							btn_cate.setText(subCateList.get(i).getName());
							break;
						}
					}
				}
				// A null cid1 is treated as 0, the same id as the "all categories" entry.
				long cid1 = 0;
				if (searchParam.getCid1() != null) {
					cid1 = searchParam.getCid1();
				}
				extendSortItemsByNewCid(cid1);
				setSortAfterCateChange();
				isLoadCate = true;
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				System.out.println(content);
			}
		};
		HttpHelper.getShopCategory(searchParam.getCity(), handler);
	}
	
	/**
	 * Builds the area list. For the same city a "nearby" entry (id 0, distance children) comes
	 * first, then "all areas" (id 0, no children), then the server's areas; otherwise "all areas"
	 * is row 0. When a positive distance is already set, the distance options are pre-filled and
	 * the matching one checked: e.g. distance 5000 checks row 0, the 5000 sub-row and labels the
	 * button "5000米".
	 */
	private void getCityArea() {
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				areaList.clear();
				if(subAreaList != null){
					subAreaList.clear();
				}
				ShopCategory firstArea = new ShopCategory();
				firstArea.setName("全部商区");
				firstArea.setId(0L);
				firstArea.setChildren(new ArrayList<ShopCategory>());

				// 如果是同城，就把距离排在第一项
				if (isSameCity()) {
					areaList.add(getNearBy());

					if (searchParam.getDistance() != null && searchParam.getDistance() > 0) {
						subAreaList.addAll(getNearBy().getChildren());
					}
				}
				areaList.add(firstArea);
				
				areaList.addAll(JSONArray.parseArray(response.toString(),
						ShopCategory.class));
				areaAdapter.notifyDataSetChanged();
				subAreaAdapter.notifyDataSetChanged();
				if (isSameCity()) {
					if (searchParam.getDistance() != null &&
							searchParam.getDistance() > 0) {
						areaListView.setItemChecked(0, true);
						for (int i = 0; i < subAreaList.size(); i++) {
							if (subAreaList.get(i).getId() == searchParam.getDistance()) {
								btn_area.setText(searchParam.getDistance()  + "米");
								areaSubListView.setItemChecked(i, true);
								break;
							}
						}
					} else {
						btn_area.setText("全部商区");
						areaListView.setItemChecked(1, true);
						areaSubListView.setItemChecked(areaSubListView.getCheckedItemPosition(), false);
					}
				} else {
					areaListView.setItemChecked(0, true);
					if (areaSubListView.getCheckedItemPosition() >= 0) {
						areaSubListView.setItemChecked(areaSubListView.getCheckedItemPosition(), false);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				System.out.println(content);
			}
		};
		HttpHelper.getCityArea(searchParam.getCity(), handler);
	}

	/**
	 * True only with positive coordinates, a known home city name, a non-null city id, and a home
	 * name containing the search city's name; e.g. a home name "X City" contains "X", so it
	 * matches.
	 */
	private boolean isSameCity() {
		return  searchParam.getLat() != null && searchParam.getLat() > 0 &&
				searchParam.getLng() != null && searchParam.getLng() > 0 &&
				myCityName != null &&
				searchParam.getCity() != null && myCityName.contains(searchParam.getCity_name());
	}
	
	/**
	 * The same content view is reused for each opening, so it is detached from the previous popup
	 * first; adding a view that still has a parent throws IllegalStateException. The popup drops
	 * below the tab bar, is as tall as the result list and is focusable, so the back key dismisses
	 * it; dismissal resets the tab lines.
	 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View parent, ViewGroup content) {
		if (content.getParent() != null) {    
			((ViewGroup) content.getParent()).removeView(content);
		}

		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, listView.getHeight(), true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAsDropDown(parent);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				togglePopLine(0);
			}
		});
	}
	
	/**
	 * When called from onCreate, cateList is still empty, so the sub-list starts empty until
	 * getAllCate fills both. A left-row click only rebuilds the right list; a right-row click
	 * commits the choice and searches.
	 */
	private void initCateListView(){
		final LayoutInflater f = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cateView = (ViewGroup) f.inflate(R.layout.ent_square_search_cate, null, false);
		cateListView = (ListView) cateView.findViewById(R.id.listView_left);
		cateAdapter = new ListViewShopCategoryAdapter(this, cateList, R.layout.ent_shop_categray_item_1);
		cateListView.setAdapter(cateAdapter);
		cateSubListView = (ListView) cateView.findViewById(R.id.listView_right);
		if (cateList != null && cateList.size() > 0) {
			subCateList.clear();
			subCateList.addAll(cateList.get(0).getChildren());
		}
		subCateAdapter = new ListViewShopCategoryAdapter(this, subCateList, R.layout.ent_shop_categray_item_2);
		cateSubListView.setAdapter(subCateAdapter);
		cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopCategory cate = (ShopCategory) cateList.get(position);
				subCateList.clear();
				
				ShopCategory subFirstCate = new ShopCategory();
				subFirstCate.setId(0L);
				subFirstCate.setShow(1);

				// The extra first entry has id 0, so choosing it searches the whole top-level
				// category; for the id-0 top entry it reads "all categories" instead.
				if (cate.getId() != 0) {
					subFirstCate.setName("全部" + cate.getName());
				} else {
					subFirstCate.setName("全部分类");
				}

				subCateList.add(subFirstCate);
				subCateList.addAll(cateList.get(position).getChildren());
				subCateAdapter.notifyDataSetChanged();
				cateSubListView.setItemChecked(cateSubListView.getCheckedItemPosition(), false);
				// Re-checks the previously chosen sub-row only when the user returns to the
				// top-level category already in searchParam.
				for (int i = 0; i < subCateList.size(); i++) {
					if (searchParam.getCid1() != null && searchParam.getCid2() != null &&
							cateList.get(position).getId() == searchParam.getCid1() && subCateList.get(i).getId() == searchParam.getCid2()) {
						cateSubListView.setItemChecked(i, true);
						break;
					}
				}
				cateSubListView.setSelection(0);
				
			}
		});
		cateSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopCategory cate = (ShopCategory) subCateList.get(position);

				// The top-level id comes from the left list's checked row, not from the clicked
				// item; sort options are rebuilt only when it differs from the stored cid1 (null
				// counted as 0), and setSortAfterCateChange may reset the sort before this search.
				long new_cid1 = cateList.get(cateListView.getCheckedItemPosition()).getId();
				long old_cid1 = searchParam.getCid1() == null ? 0 : searchParam.getCid1();
				if (old_cid1 != new_cid1) {
					extendSortItemsByNewCid(new_cid1);
					setSortAfterCateChange();
				}

				searchParam.setCid1(cateList.get(cateListView.getCheckedItemPosition()).getId());
				searchParam.setCid2(cate.getId());
				btn_cate.setText(cate.getName());
				
				initSearchPage();
				searchEntShops(true);
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Always restarts from the five fixed options; only the first category whose id matches adds
	 * its extra sorts, and an empty category list or unknown id leaves just the fixed five.
	 */
	private void extendSortItemsByNewCid(long new_cid1) {
		extendSortItems.clear();
		extendSortItems.addAll(sortItems);
		if(cateList == null || cateList.size() == 0){
			return;
		}
		for (ShopCategory cate: cateList) {
			if(cate.getId() == new_cid1) {
				List<ShopCategory> sorts = cate.getSorts();
				if(sorts != null && sorts.size() > 0){
					extendSortItems.addAll(sorts);
				}
				return;
			}
		}
	}

	/**
	 * If the current sort id is missing from the new options, it falls back to sortItems[0] (id 4,
	 * default) and updates the label; when found, only the row check changes.
	 */
	private void setSortAfterCateChange() {
		int sort = searchParam.getSort();
		boolean isInNewSorts = false;
		for (int i = 0; i < extendSortItems.size(); i++) {
			if (extendSortItems.get(i).getId() == sort) {
				sortListView.setItemChecked(i, true);
				isInNewSorts = true;
				break;
			}
		}
		if (!isInNewSorts) {
			searchParam.setSort((int) sortItems.get(0).getId());
			sortListView.setItemChecked(0, true);
			btn_sort.setText(sortItems.get(0).getName());
		}
	}

	private void initAreaListView(){
		final LayoutInflater f = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		areaView = (ViewGroup) f.inflate(R.layout.ent_square_search_area, null, false);
		areaListView = (ListView) areaView.findViewById(R.id.listView_left);
		areaAdapter = new ListViewShopCategoryAdapter(this, areaList, R.layout.ent_shop_categray_item_1,false);
		areaListView.setAdapter(areaAdapter);
		areaSubListView = (ListView) areaView.findViewById(R.id.listView_right);
		if (areaList != null && areaList.size() > 0) {
			subAreaList.clear();
			subAreaList.addAll(areaList.get(0).getChildren());
		}
		subAreaAdapter = new ListViewShopCategoryAdapter(this, subAreaList, R.layout.ent_shop_categray_item_2,false);
		areaSubListView.setAdapter(subAreaAdapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getSubArea(position);
			}
		});
		areaSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both "nearby" and "all areas" have id 0, but "all areas" has no children and is
				// handled entirely in getSubArea, so a sub-row click under id 0 is a distance.
				// E.g. choosing 1000 sets distance 1000, aid2 0 and aid1 null; a real area sets
				// distance 0, aid1 to the area and aid2 to the sub id, 0 for the whole area.
				ShopCategory area = subAreaList.get(position);

				long aid = areaList.get(areaListView.getCheckedItemPosition()).getId();

				if (aid == 0) {
					// aid = 0 表示「附近」，子项为距离
					searchParam.setDistance(area.getId());
					searchParam.setAid2(0L);
					searchParam.setAid1(null);
				} else {
					// 其他商区
					searchParam.setDistance(0L);
					searchParam.setAid1(aid);
					searchParam.setAid2(area.getId());
				}

				btn_area.setText(area.getName());
				initSearchPage();
				searchEntShops(true);
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * The "all areas" row (id 0, no children) applies at once: distance and both area ids become
	 * 0, the label updates, a search runs and the popup closes. Real areas (id > 0) get an extra
	 * first entry of id 0 named after the area plus "全境" for the whole area, while "nearby" lists
	 * only its distances. Afterwards the sub-row matching the stored aid1 and aid2 is re-checked.
	 */
	private void getSubArea(int position) {
		ShopCategory area = areaList.get(position);
		subAreaList.clear();
		if (area.getId() == 0 && (area.getChildren() == null || area.getChildren().size() == 0)){
			if (areaSubListView.getCheckedItemPosition() >= 0) {
				areaSubListView.setItemChecked(areaSubListView.getCheckedItemPosition(), false);
			}
			searchParam.setDistance(0L);
			searchParam.setAid1(0L);
			searchParam.setAid2(0L);
			btn_area.setText(area.getName());
			subAreaAdapter.notifyDataSetChanged();
			initSearchPage();
			searchEntShops(true);
			popupWindow.dismiss();
			return;
		}
		if(areaList.get(position).getId() > 0){
			ShopCategory firstArea = new ShopCategory();
			firstArea.setId(0L);
			firstArea.setShow(1);
			firstArea.setName(areaList.get(position).getName()+"全境");
			subAreaList.add(firstArea);
		}
		subAreaList.addAll(areaList.get(position).getChildren());
		subAreaAdapter.notifyDataSetChanged();
		if (areaSubListView.getCheckedItemPosition() >= 0) {
			areaSubListView.setItemChecked(areaSubListView.getCheckedItemPosition(), false);
		}
		for (int i = 0; i < subAreaList.size(); i++) {
			if (searchParam.getAid1() != null && searchParam.getAid2() != null &&
					areaList.get(position).getId() == searchParam.getAid1() && subAreaList.get(i).getId() == searchParam.getAid2()) {
				areaSubListView.setItemChecked(i, true);
				break;
			}
		}
	}
	
	/**
	 * Builds the fixed sort list and checks the row whose id equals the current sort. If none
	 * matches, the fallback is picked by row index: row 2 (id 1) when both coordinates are
	 * positive, otherwise row 4 (id 3), and that id is written back to searchParam.
	 */
	private void initSortListView(){
		final LayoutInflater f = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sortView = (ViewGroup) f.inflate(R.layout.ent_square_search_sort, null, false);
		sortListView = (ListView) sortView.findViewById(R.id.listView);
		sortItems = new ArrayList<ShopCategory>();
		// Each entry is an anonymous ShopCategory subclass set up in an instance initialiser.
		sortItems.add(new ShopCategory(){{setName("默认排序");setId(4L);}});
		sortItems.add(new ShopCategory(){{setName("综合评分");setId(0L);}});
		sortItems.add(new ShopCategory(){{setName("人气最高");setId(1L);}});
		sortItems.add(new ShopCategory(){{setName("最近距离");setId(2L);}});
		sortItems.add(new ShopCategory(){{setName("好评最多");setId(3L);}});

		extendSortItems = new ArrayList<ShopCategory>();
		extendSortItems.addAll(sortItems);
		
		// The adapter wraps extendSortItems, so rebuilding that list in place changes what the
		// popup shows without a new adapter.
		sortAdapter = new ListViewShopCategoryAdapter(context, extendSortItems, R.layout.ent_shop_categray_item_2,false);
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchParam.setSort((int)(extendSortItems.get(position).getId()));
				btn_sort.setText(extendSortItems.get(position).getName());
				initSearchPage();
				searchEntShops(true);
				popupWindow.dismiss();
			}
		});

		boolean isInSortItems = false;
		for (int i = 0; i < extendSortItems.size(); i++) {
			if (extendSortItems.get(i).getId() == searchParam.getSort()) {
				sortListView.setItemChecked(i, true);
				btn_sort.setText(extendSortItems.get(i).getName());
				isInSortItems = true;
				break;
			}
		}
		if (!isInSortItems) {
			int index = 4;
			if (
				searchParam.getLat() != null && searchParam.getLat() > 0 &&
				searchParam.getLng() != null && searchParam.getLng() > 0
				) {
				index = 2;
			}
			ShopCategory defaultSort = sortItems.get(index);
			searchParam.setSort((int) defaultSort.getId());
			sortListView.setItemChecked(index, true);
			btn_sort.setText(defaultSort.getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the picked city differs from the current id. The name is set before
		// clearSearchDataAfterCityChange so isSameCity judges the new city; the id is set before
		// the search and the two reloads; isLoadCate is cleared so the sort popup waits for the
		// new categories.
		if (requestCode == UIHelper.REQUEST_CITY && resultCode == Activity.RESULT_OK) {
			City city = (City) data.getSerializableExtra("city");
			if (city != null && !city.getId().equals(searchParam.getCity())) {
				searchParam.setCity_name(city.getCityName());
				clearSearchDataAfterCityChange();
				btn_city.setText(searchParam.getCity_name());
				searchParam.setCity(city.getId());
				adapter.setCity(city.getId());
				searchEntShops(true);
				isLoadCate = false;
				getAllCate();
				getCityArea();
			}
		} else if(requestCode == 2 && resultCode == Activity.RESULT_OK){
			SouyueAPIManager.getInstance();
			if(SouyueAPIManager.isLogin()){
				UIHelper.showCardFromSquare(this, UIHelper.getMall_id(),
						UIHelper.getKeyword(), Card.CardColor.DEFAULT, "");
			}
		}
	}
	
	/**
	 * Lets image tasks run again after onPause told them to exit early.
	 */
	@Override
	public void onResume(){
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}

	/**
	 * Builds a fresh "nearby" entry on each call: parent id 0, with children whose ids are
	 * distances in metres (500, 1000, 2000, 5000) written straight into searchParam's distance.
	 * The 5000 entry equals initSearchData's default radius, so that row is checked on first load.
	 */
	public ShopCategory getNearBy() {
		ShopCategory shopCategory = new ShopCategory();
		shopCategory.setName("附近");
		shopCategory.setId(0L);
		shopCategory.setShow(1);
		shopCategory.setChildren(new ArrayList<ShopCategory>() {{
			ShopCategory shopCategory = new ShopCategory();
			shopCategory.setShow(1);
			shopCategory.setName("500米");
			shopCategory.setId(500L);
			add(shopCategory);
			
			shopCategory = new ShopCategory();
			shopCategory.setShow(1);
			shopCategory.setName("1000米");
			shopCategory.setId(1000L);
			add(shopCategory);
			
			shopCategory = new ShopCategory();
			shopCategory.setShow(1);
			shopCategory.setName("2000米");
			shopCategory.setId(2000L);
			add(shopCategory);
			
			shopCategory = new ShopCategory();
			shopCategory.setShow(1);
			shopCategory.setName("5000米");
			shopCategory.setId(5000L);
			add(shopCategory);
		}});
		
		return shopCategory;
	}
}
