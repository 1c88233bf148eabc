/*
 * Shows one topic's detail screen: a header with its image, title, a web page of its description
 * and up to eleven city buttons, above a paged list of shops for the selected city. onCreate reads
 * topic_id and a SearchParam from the intent, builds the views, loads the description page and
 * requests the topic detail. Shop pages come through getTopicCityShops, and the scroll listener
 * asks for the next page when the list settles on its last row. pno, needLoad and isLoadAll are
 * shared by the scroll listener, the fetch callbacks and initData, which resets them when a city
 * button is tapped.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewEntSquareAdapter;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.City;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.model.SquareAct;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.Constants;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 活动 detail 
 *
 */
public class EntSquareActActivity extends BaseFragmentActivity {

	private ListView listView;
	private View headerView, footerView;
	private ProgressBar pull_to_refresh_progress;
	private TextView pull_to_refresh_text;
	/**
	 * Next page number to request. It starts at 1 and only grows after a non-empty page is
	 * appended, so it stays 1 until the first shop arrives.
	 */
	private int pno = 1;
	/**
	 * Set in onScroll and compared with the adapter's row count to decide whether the last shop
	 * row is on screen.
	 */
	private int visibleLast = 0; // 最后的可视项索引

	private long topic_id; // 专区id
	private ImageFetcher mImageFetcher;
	private SearchParam param; // 接口参数
	private ListViewEntSquareAdapter adapter;
	private List<SearchShop> shopList; // 一个专区当前城市的商铺列表
	/**
	 * Stops overlapping requests: it is cleared before a scroll-triggered fetch and set again by
	 * either fetch callback.
	 */
	private boolean needLoad = true; // 标识是否需要下拉加载
	/**
	 * Set once a page brings fewer than 10 shops; from then on getTopicCityShops only toasts until
	 * initData clears it.
	 */
	private boolean isLoadAll = false; // 是否加载了所有数据，不再加载
	private SquareAct act;
	private AQuery aquery;
	private static final String DEFAULT_CITY_NAME = "北京";

	private ImageView act_image;
	private TextView act_title, act_city;
	private WebView webView;

	/**
	 * Filled in showActCity in slot order 1 to 11, so slot i shows city i of the topic.
	 */
	private List<RelativeLayout> layoutCityList = new ArrayList<RelativeLayout>();
	private LinearLayout layout_city_row_1, layout_city_row_2,
			layout_city_row_3;
	private RelativeLayout layout_city_1, layout_city_2, layout_city_3,
			layout_city_4, layout_city_5, layout_city_6, layout_city_7,
			layout_city_8, layout_city_9, layout_city_10, layout_city_11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_square_act);
		Intent intent = this.getIntent();
		topic_id = intent.getLongExtra("topic_id", 0);
		// param carries the city and coordinates sent with every shop request, and its city is
		// changed in place by the fallback and by city taps.
		param = (SearchParam) intent
				.getSerializableExtra("param");
		// The fetcher must exist before initView, because the adapter is built with it.
		mImageFetcher = new ImageFetcher(this, 0);
		mImageFetcher.addImageCache(this, "entimg");

		aquery = new AQuery(this);
		// initView must run first: initWebView and getTopicDetail use views it looks up.
		initView();
		initWebView();
		getTopicDetail();
		// This condition is the exact opposite of the one in the detail callback, so the first
		// shop page is requested here or there, never both.
		if (StringUtils.isNotEmpty(param.getCity())) {
			if (Constants.getCityIcon(param.getCity()) != null) {
				getTopicCityShops(); // 首次访问有城市则访问该城市的数据
			}
		}
	}

	private void initView() {
		Button btn_back = (Button) this.findViewById(R.id.btn_goback);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerView = this.getLayoutInflater().inflate(
				R.layout.ent_square_act_header, null);
		footerView = this.getLayoutInflater().inflate(
				R.layout.ent_refresh_footer, null);
		pull_to_refresh_progress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
		pull_to_refresh_text = (TextView) footerView
				.findViewById(R.id.pull_to_refresh_text);

		listView = (ListView) findViewById(R.id.listView);
		// The header takes list position 0, so shop rows sit one position after their shopList
		// index, and the footer follows the last shop.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		shopList = new ArrayList<SearchShop>();
		adapter = new ListViewEntSquareAdapter(this, mImageFetcher, shopList);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 用来控制滑动过程中请求图片资源。快速滑动停止，恢复加载图片
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
				int lastIndex = adapter.getCount();
				// The next page is requested only when scrolling stops, the last shop row is
				// visible and no request is pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLast == lastIndex && needLoad) { // 满足条件才访问远程获取数据
					needLoad = false;
					getTopicCityShops();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example with 10 shops: header at 0, shops 1 to 10, footer at 11. If first=3 and
				// visible=9, the last visible position is 11, and 3+9-2 gives 10, equal to the row
				// count, so a load starts.
				visibleLast = firstVisibleItem + visibleItemCount - 2;
				if (isLoadAll) {
					// With the footer removed, the last visible position is the last shop itself,
					// so one less is subtracted. With 10 shops, first=2 and visible=9 give 9, then
					// 10.
					++visibleLast; // 已全部加载，不再显示footerView，所以+1
				}
			}
		});

		act_image = (ImageView) findViewById(R.id.act_image);
		act_title = (TextView) findViewById(R.id.act_title);
		act_city = (TextView) findViewById(R.id.act_city);
		webView = (WebView) findViewById(R.id.act_detail);

		layout_city_row_1 = (LinearLayout) findViewById(R.id.layout_city_row_1);
		layout_city_row_2 = (LinearLayout) findViewById(R.id.layout_city_row_2);
		layout_city_row_3 = (LinearLayout) findViewById(R.id.layout_city_row_3);

		layout_city_1 = (RelativeLayout) findViewById(R.id.layout_city_1);
		layout_city_2 = (RelativeLayout) findViewById(R.id.layout_city_2);
		layout_city_3 = (RelativeLayout) findViewById(R.id.layout_city_3);
		layout_city_4 = (RelativeLayout) findViewById(R.id.layout_city_4);
		layout_city_5 = (RelativeLayout) findViewById(R.id.layout_city_5);
		layout_city_6 = (RelativeLayout) findViewById(R.id.layout_city_6);
		layout_city_7 = (RelativeLayout) findViewById(R.id.layout_city_7);
		layout_city_8 = (RelativeLayout) findViewById(R.id.layout_city_8);
		layout_city_9 = (RelativeLayout) findViewById(R.id.layout_city_9);
		layout_city_10 = (RelativeLayout) findViewById(R.id.layout_city_10);
		layout_city_11 = (RelativeLayout) findViewById(R.id.layout_city_11);
	}

	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(false); // 不需要js
		settings.setAllowFileAccess(true);
		settings.setLoadsImagesAutomatically(true);
		// The description is a server page addressed by the topic id as a query parameter, loaded
		// without JavaScript.
		webView.loadUrl(AppRestClient.API_URL_DESC_TOPIC
				+ "?id=" + topic_id);
	}

	private void getTopicDetail() {
		HttpHelper.getTopicDetail(topic_id,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						// fastjson maps the response fields onto SquareAct; nothing is shown if
						// the result is null.
						act = JSON.toJavaObject(response,
								SquareAct.class);
						if (act != null) {
							act_title.setText(act.getTitle());
							if (StringUtils.isNotEmpty(act.getImg_url())) { // 图片加载
								aquery.id(act_image)
										.image(AppRestClient.getImageUrl(act
												.getImg_url()),
												true,
												true,
												act_image.getWidth(),
												0,
												null,
												-1);
							}
							// The label shows the passed city only when it has an icon; otherwise
							// it shows the default name, matching the "beijing" request made
							// below.
							if (Constants.getCityIcon(param.getCity()) != null) { // 默认是某个市
								act_city.setText(param.getCity_name());
							} else { // 否则显示北京
								act_city.setText(DEFAULT_CITY_NAME);
							}
							showActCity(); // 显示活动城市，至多11个
							if (StringUtils.isEmpty(param.getCity())
									|| Constants.getCityIcon(param.getCity()) == null) { // 传入城市为空或没有对应的城市图标
								// Changing param here makes later pages and city labels use this
								// fallback city.
								param.setCity("beijing");											
								getTopicCityShops(); // 首次访问无城市则访问北京的数据
							}						
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Failure is only printed: act stays null and no city buttons are shown.
						System.out.println(content);
					}
				});
	}

	/**
	 * 分页获取一个专区当前城市的商铺
	 */
	private void getTopicCityShops() {
		// When everything is loaded, a toast replaces the request. needLoad is left false so idle
		// scrolling does not call again until initData.
		if (isLoadAll) {
			UIHelper.ToastMessage(this, "已全部加载");
			needLoad = false;
		} else {
			// The adapter is given the city being requested before the response arrives.
			adapter.setCity(param.getCity());
			HttpHelper.getTopicCityShops(topic_id,
					param.getCity(), param.getLng(), param.getLat(), pno,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONArray response) {
							List<SearchShop> list = JSONArray.parseArray(
									response.toString(), SearchShop.class);
							boolean isEmpty = list == null || list.isEmpty();
							// A page arriving after isLoadAll was set is dropped, and pno is not
							// advanced.
							if (!isEmpty && !isLoadAll) {
								shopList.addAll(list);
								adapter.notifyDataSetChanged();
								pno += 1;
							}
							// pno is still 1 only if no page has brought shops, so the footer
							// turns into a "no data" message and stays.
							if (pno == 1 && isEmpty) {
								pull_to_refresh_progress
										.setVisibility(View.GONE);
								pull_to_refresh_text
										.setText(R.string.ent_no_data);
							}
							// Pages hold at most 10 shops, so a shorter one is the last. Example:
							// a first page of 7 makes pno 2, removes the footer and sets
							// isLoadAll. An empty first page keeps the footer with its no-data
							// text.
							if (isEmpty || list.size() < 10) {
								// 返回空集合和数据小于10都说明已全部加载，删除footerview
								if (pno > 1) {
									listView.removeFooterView(footerView);
								}
								isLoadAll = true;
							}
							// Re-enabled after every response, so a full page lets the next idle
							// scroll fetch again.
							needLoad = true;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							System.out.println(content);
							needLoad = true;
						}
					});
		}
	}

	/**
	 * 显示活动城市列表，至多11个
	 */
	private void showActCity() {
		// act is non-null here; this runs only from the detail callback after its null check.
		final List<City> cityList = act.getCityList();
		int size = cityList == null ? 0 : cityList.size();

		layoutCityList.add(layout_city_1);
		layoutCityList.add(layout_city_2);
		layoutCityList.add(layout_city_3);
		layoutCityList.add(layout_city_4);
		layoutCityList.add(layout_city_5);
		layoutCityList.add(layout_city_6);
		layoutCityList.add(layout_city_7);
		layoutCityList.add(layout_city_8);
		layoutCityList.add(layout_city_9);
		layoutCityList.add(layout_city_10);
		layoutCityList.add(layout_city_11);

		// Unused slots are made INVISIBLE, not GONE, so the grid keeps its spacing.
		for (int i = 0; i < 11; i++) {
			int visible = i < size ? View.VISIBLE : View.INVISIBLE;
			layoutCityList.get(i).setVisibility(visible);
		}

		for (int i = 0; i < size; i++) {
			RelativeLayout layoutCity = layoutCityList.get(i);
			// The tag holds the slot index that the click handler uses to pick the city from
			// cityList.
			layoutCity.setTag(i);
			ImageView imageView = (ImageView) layoutCity
					.findViewWithTag("image_city");
			Integer icon = Constants.getCityIcon(cityList.get(i).getId());
			imageView.setImageResource(icon == null ? 0 : icon); // a city without an icon: no picture
			TextView textView = (TextView) layoutCity
					.findViewWithTag("text_city");
			textView.setText(cityList.get(i).getCityName());
			layoutCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Paging state and the shop list are reset before the city changes, so the
					// request starts again at page 1 with the footer back.
					initData();
					Integer index = (Integer) v.getTag();
					City city = cityList.get(index);
					param.setCity(city.getId());
					act_city.setText(city.getCityName());
					getTopicCityShops(); // 重新获取数据
				}
			});
		}
		// Cities are laid out four per row: 1 to 4 use one row, 5 to 8 two, 9 or more three. For
		// example, 6 cities show rows 1 and 2.
		if (size > 0) {
			if (size <= 4) {
				layout_city_row_1.setVisibility(View.VISIBLE);
			} else if (size <= 8) {
				layout_city_row_1.setVisibility(View.VISIBLE);
				layout_city_row_2.setVisibility(View.VISIBLE);
			} else {
				layout_city_row_1.setVisibility(View.VISIBLE);
				layout_city_row_2.setVisibility(View.VISIBLE);
				layout_city_row_3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Puts paging back to its start state and re-adds the footer if a last page had removed it.
	 */
	private void initData() {
		pno = 1;
		visibleLast = 0;
		isLoadAll = false;
		needLoad = true;
		shopList.clear();
		// Checking the count avoids adding the footer twice when it was never removed.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		pull_to_refresh_progress.setVisibility(View.VISIBLE);
		pull_to_refresh_text.setText(R.string.loading_ing);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets queued image loads run again after onPause told them to stop early.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unpausing before setting exit-early keeps paused image tasks from waiting after the
		// screen leaves.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache opened in onCreate is closed here; the fetcher is not used after this.
		mImageFetcher.closeCache();
	}

}
