/*
 * Builds the deals square for one city. The city comes from preferences or, the first time, from
 * the server's city list. showCity then loads the first ten shops and the city's gallery pictures
 * in two independent requests. Searches, category browsing and picture taps each get a fresh
 * SearchParam with the current city and, when both coordinates are positive, the device's stored
 * location. A city picked on the city list comes back through onActivityResult, which saves it and
 * reloads both parts. The image fetcher's cache follows the activity's resume, pause and destroy.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewEntSquareAdapter;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.http.async.ObjectHttpResponseHandler;
import com.veldania.souyue.ent.model.City;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.model.SquareAd;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.platform.TradeBusinessApi;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠广场首页: 城市, 本城的活动图片, 分类, 搜索, 本城的商家
 */
public class EntSquareActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** the shop state the square's searches send (the start's index service stores it as "shopstate") */
	public static String mShopState;

	private String cityCode;
	private String cityName;
	private Button btnCity;
	private EditText editKeyword;
	private ImageFetcher mImageFetcher;
	private ListViewEntSquareAdapter adapter;
	private final List<SearchShop> shops = new ArrayList<SearchShop>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_square_home);
		// Falls back to the static's current value when nothing is stored.
		mShopState = SYSharedPreferences.getInstance().getString("shopstate", mShopState);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.ent_square_home_title)).setText(title != null ? title : getString(R.string.ent_square_title));
		btnCity = (Button) findViewById(R.id.ent_square_city);
		editKeyword = (EditText) findViewById(R.id.ent_square_keyword);
		findViewById(R.id.ent_square_back).setOnClickListener(this);
		btnCity.setOnClickListener(this);
		findViewById(R.id.ent_square_search).setOnClickListener(this);
		findViewById(R.id.ent_square_category).setOnClickListener(this);

		mImageFetcher = new ImageFetcher(this, 0);
		mImageFetcher.addImageCache(this, "entimg");
		adapter = new ListViewEntSquareAdapter(this, mImageFetcher, shops);
		((ListView) findViewById(R.id.ent_square_list)).setAdapter(adapter);

		cityCode = SYSharedPreferences.getInstance().getString("ent_square_city", null);
		cityName = SYSharedPreferences.getInstance().getString("ent_square_city_name", null);
		// A stored code is shown at once; the name is read separately and may still be null.
		if (cityCode != null) {
			showCity();
		} else {
			// no city picked yet: the first city the server lists
			HttpHelper.getAllCity(new ObjectHttpResponseHandler<City>(City.class) {
				@Override
				public void onSuccess(List<City> response) {
					// Takes the first normal city with an id. If none qualifies, cityCode stays
					// null and every button except back and city does nothing.
					for (City c : response) {
						if (c.getType() == City.TYPE_NORMAL && c.getId() != null) {
							setCity(c);
							return;
						}
					}
				}
			});
		}
	}

	private void setCity(City c) {
		cityCode = c.getId();
		cityName = c.getCityName();
		// Saved before showing, so the next launch starts in this city.
		SYSharedPreferences.getInstance().putString("ent_square_city", cityCode);
		SYSharedPreferences.getInstance().putString("ent_square_city_name", cityName);
		showCity();
	}

	private void showCity() {
		btnCity.setText(cityName);
		adapter.setCity(cityCode);
		SearchParam sp = searchParam();
		sp.setPno(1);
		sp.setPsize(10);
		sp.setType(0);
		sp.setSort(4);
		// Page 1 of 10 shops. The list is cleared before each answer is added, so a city switch
		// does not mix shops.
		TradeBusinessApi.getInstance().getSearchShops(this, sp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				shops.clear();
				shops.addAll(JSONArray.parseArray(response.toString(), SearchShop.class));
				adapter.notifyDataSetChanged();
			}
		}, mShopState);
		HttpHelper.getSquareGalleryImages(cityCode, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				showAds(JSONArray.parseArray(response.toString(), SquareAd.class));
			}
		});
	}

	/** The city's pictures: a campaign opens its page, a promotion its web page. */
	private void showAds(List<SquareAd> ads) {
		LinearLayout gallery = (LinearLayout) findViewById(R.id.ent_square_ads);
		// Cleared first, so showing a city again does not add the pictures twice.
		gallery.removeAllViews();
		for (final SquareAd ad : ads) {
			ImageView iv = new ImageView(this);
			iv.setContentDescription(ad.getTitle());
			// Each picture takes half the screen width, for example 540 px on a 1080 px screen.
			gallery.addView(iv, new LinearLayout.LayoutParams(UIHelper.getScreenWidth(this) / 2, LinearLayout.LayoutParams.MATCH_PARENT));
			mImageFetcher.loadImage(AppRestClient.getImageUrl(ad.getImg_url()), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choice rests only on the url; topic_id is passed either way.
					Intent i = new Intent(EntSquareActivity.this, StringUtils.isNotEmpty(ad.getUrl())
							? EntSquarePromotionActivity.class : EntSquareActActivity.class);
					i.putExtra("url", ad.getUrl());
					i.putExtra("title", ad.getTitle());
					i.putExtra("topic_id", ad.getTopic_id());
					// Built at tap time, so it carries the current city and location.
					i.putExtra("param", searchParam());
					startActivity(i);
				}
			});
		}
	}

	private SearchParam searchParam() {
		SearchParam sp = new SearchParam();
		sp.setCity(cityCode);
		sp.setCity_name(cityName);
		// the device's last fix, as the home keeps it: shops then come with their distance
		double[] fix = DeviceInfo.getLocation();
		// fix[0] is used as longitude and fix[1] as latitude. Both must be positive or neither is
		// set, so a stored 0,0 sends no location.
		if (fix[0] > 0 && fix[1] > 0) {
			sp.setLng(fix[0]);
			sp.setLat(fix[1]);
		}
		return sp;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ent_square_back) {
			finish();
		} else if (id == R.id.ent_square_city) {
			UIHelper.showCityList(this, cityCode, cityName);
		} else if (cityCode == null) {
			return;
		} else if (id == R.id.ent_square_search) {
			SearchParam sp = searchParam();
			sp.setName(editKeyword.getText().toString().trim());
			UIHelper.showEntSearch(this, sp, cityCode, cityName);
		} else if (id == R.id.ent_square_category) {
			Intent i = new Intent(this, EntShopCategoryListActivity.class);
			i.putExtra("searchParam", searchParam());
			i.putExtra("myCityCode", cityCode);
			i.putExtra("myCityName", cityName);
			startActivity(i);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with a city extra changes the city; cancelling keeps the current one.
		if (requestCode == UIHelper.REQUEST_CITY && resultCode == Activity.RESULT_OK && data != null) {
			City c = (City) data.getSerializableExtra("city");
			if (c != null) {
				setCity(c);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, which sets it true and flushes the cache; closeCache runs only in
		// onDestroy.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
	}
}
