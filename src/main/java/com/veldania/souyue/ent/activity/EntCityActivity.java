/*
 * Lets the user pick a city from a list fetched by HttpHelper.getAllCity and returns the choice to
 * the caller as the "city" extra with RESULT_OK; the back buttons and the back key return
 * RESULT_CANCELED. The fetched cities go through orderAndIndex, which adds letter headers, a
 * hot-cities header and a GPS-location entry, and the result is kept in indexList. The adapter's
 * list cityList is refilled in place, either from indexList or, while the search box has text,
 * from the prefix matches search finds. A progress helper covers the list until the load ends and
 * retries the load on refresh.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewCityListAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpResponseHandler;
import com.veldania.souyue.ent.model.City;
import com.veldania.souyue.ent.view.CityAlphaSideBar;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EntCityActivity extends Activity {
    private int scrWidth; // 屏幕宽度
    private int scrHeight; // 屏幕高度
    /**
     * Handed to the adapter in onCreate; the code only clears and refills this instance and then
     * calls notifyDataSetChanged.
     */
    private List<City> cityList = new ArrayList<City>();
    /**
     * Full prepared list from orderAndIndex; search filters it and cancelSearch copies it back
     * into cityList.
     */
    private List<City> indexList = new ArrayList<City>();

    private ListView cityListView;
    private ListViewCityListAdapter cityListAdapter;
    private ProgressBarHelper progress;
    private View cityListFooter;
    private EditText searchText;
    private Button btnCancelSearch;
    Button btn_back;

    private CityAlphaSideBar cityAlphaSideBar;
    // 当前城市编码
    private String cityCode;
    // 当前城市名称
    private String cityName;

    private ImageView btn_goback2;

    private TextView trade_ent_citylist_title;
    private TextView trade_ent_citylist_title2;
    private RelativeLayout city_title;
    private RelativeLayout city_title2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ent_city_list);
        scrWidth = getWindowManager().getDefaultDisplay().getWidth();
        scrHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Together these identify the located city; orderAndIndex adds the GPS entry only when
        // cityName is present and cityCode equals a fetched city's code.
        cityCode = getIntent().getStringExtra("citycode");
        cityName = getIntent().getStringExtra("cityname");
        initView();

        cityListAdapter = new ListViewCityListAdapter(this, cityList);

        progress = new ProgressBarHelper(EntCityActivity.this,
                findViewById(R.id.ll_data_loading));
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

            @Override
            public void clickRefresh() {
                loadData();
            }
        });
        // The loading view stays until loadData succeeds or shows the network error, whose refresh
        // click calls loadData again.
        progress.showLoading();

        cityListView.setAdapter(cityListAdapter);

        cityAlphaSideBar.setListView(cityListView);
        loadData();
    }

    private void initView() {
        cityListFooter = getLayoutInflater().inflate(
                R.layout.ent_city_list_footer, null);

        cityAlphaSideBar = (CityAlphaSideBar) findViewById(R.id.alphaView);
        cityListView = (ListView) findViewById(R.id.city_list);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The range check drops clicks on the footer row, whose position equals the
                // adapter's count, and isIndex header rows are ignored, so only real cities are
                // returned.
                if (position >= 0 && position < cityListAdapter.getCount()) {
                    City city = (City) cityListAdapter.getItem(position);
                    if (!city.isIndex()) {
                        // The chosen city goes back in the launching intent itself, which is then
                        // passed to setResult.
                        getIntent().putExtra("city", city);
                        EntCityActivity.this.setResult(RESULT_OK,
                                getIntent());
                        EntCityActivity.this.finish();
                    }
                }
            }
        });
        // The footer row is shown only when a search finds nothing; search and cancelSearch switch
        // it.
        cityListView.addFooterView(cityListFooter);

        btnCancelSearch = (Button) findViewById(R.id.btn_search_clear);
        btnCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });

        searchText = (EditText) findViewById(R.id.edit_search_content);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the box's text rather than s; an empty box restores the full list, and any
                // other text reruns the prefix search on each keystroke.
                if (StringUtils.isEmpty(searchText.getText().toString())) {
                    cancelSearch();
                } else {
                    btnCancelSearch.setVisibility(View.VISIBLE);
                    search(searchText.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_back = (Button) findViewById(R.id.btn_goback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntCityActivity.this.setResult(RESULT_CANCELED);
                EntCityActivity.this.finish();
            }
        });

        btn_goback2 = (ImageView) findViewById(R.id.btn_goback2);
        btn_goback2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EntCityActivity.this.setResult(RESULT_CANCELED);
                EntCityActivity.this.finish();
            }
        });

        // Outside the Souyue configuration the title text comes from CommonStringsApi and the
        // second title bar replaces the first.
        if (!ConfigApi.isSouyue()) {
            trade_ent_citylist_title = (TextView) findViewById(R.id.trade_ent_citylist_title);
            trade_ent_citylist_title
                    .setText(CommonStringsApi
                            .getStringResourceValue(R.string.trade_ent_citylist_title));
            trade_ent_citylist_title.setTextColor(getResources().getColor(R.color.trade_top_title_color));

            trade_ent_citylist_title2 = (TextView) findViewById(R.id.trade_ent_citylist_title2);
            trade_ent_citylist_title2
                    .setText(CommonStringsApi
                            .getStringResourceValue(R.string.trade_ent_citylist_title));
            trade_ent_citylist_title2.setTextColor(getResources().getColor(R.color.trade_top_title_color));

            city_title = (RelativeLayout) findViewById(R.id.city_title);
            city_title2 = (RelativeLayout) findViewById(R.id.city_title2);
            city_title.setVisibility(View.GONE);
            city_title2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean res;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The back key behaves like the two back buttons, returning RESULT_CANCELED.
                EntCityActivity.this.setResult(RESULT_CANCELED);
                this.finish();
                res = true;
            }
            break;
            default:
                res = super.onKeyDown(keyCode, msg);
        }
        return res;
    }


    private void loadData() {
        // Only the list form of onSuccess is used; the single-object callback does nothing.
        HttpHelper.getAllCity(new ObjectHttpResponseHandler<City>(City.class) {

            @Override
            public void onSuccess(City response) {
            }

            @Override
            public void onSuccess(List<City> response) {
                cityList.clear();
                // indexList is replaced rather than refilled, so a later search works on the fresh
                // data.
                indexList = orderAndIndex(response);
                cityList.addAll(indexList);
                cityListAdapter.notifyDataSetChanged();
                if (progress != null) {
                    progress.goneLoading();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                if (progress != null) {
                    progress.showNetError();
                }
            }
        });
    }

    /**
     * Builds the display list from every fetched city, plus a type-0 copy of each type-1 city so
     * it also appears among the ordinary entries, one isIndex header per distinct first pinyin
     * character, a GPS header and type-2 copy for the located city, and one type-1 hot-cities
     * header. For example, cities with pinyin "beijing" and "baoding" add a single "b" header. The
     * final order is City's own ordering, reversed; null or empty input yields only the hot-cities
     * header.
     */
    public List<City> orderAndIndex(List<City> list) {
        List<City> resultList = new ArrayList<City>();
        Set<String> initialList = new HashSet<String>();

        if (list != null && !list.isEmpty()) {
            resultList.addAll(list);
            for (City city : list) {
                if (city.getType() == 1) {
                    try {
                        // A clone failure is only logged, so that city then lacks its type-0 copy.
                        City areaTrade = city.clone();
                        areaTrade.setType(0);
                        resultList.add(areaTrade);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                }

                // A city with empty pinyin gets no header; the set keeps one header per first
                // character.
                if (city.getPinYin().length() > 0 && !initialList.contains(city.getPinYin().charAt(0) + "")) {
                    initialList.add(city.getPinYin().charAt(0) + "");
                    City index = new City();
                    index.setType(0);
                    index.setText(city.getPinYin().charAt(0) + "");
                    index.setIndex(true);
                    resultList.add(index);
                }

                if (cityName != null && cityCode.equals(city.getCode())) { // 定位城市
                    City loacation = new City();
                    loacation.setType(2);
                    loacation.setIndex(true);
                    loacation.setText("GPS定位");
                    resultList.add(loacation);
                    try {
                        City areaTrade = city.clone();
                        areaTrade.setType(2);
                        resultList.add(areaTrade);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        City hot = new City();
        hot.setType(1);
        hot.setIndex(true);
        hot.setText("热门城市");
        resultList.add(hot);

        Collections.sort(resultList);
        Collections.reverse(resultList);
        return resultList;
    }

    /**
     * Matches only type-0 entries that are not headers, so the hot and located copies don't show
     * twice. A key matches when the pinyin, the initial or the name starts with it, ignoring case;
     * for example, "bj" matches a city whose initial is "BJ".
     */
    private void search(String key) {
        if (StringUtils.isEmpty(key)) return;
        List<City> searchResultList = new ArrayList<City>();
        for (City city : indexList) {
            if (city.getType() == 0 && !city.isIndex()) {
                if (city.getPinYin().toLowerCase().startsWith(key.toLowerCase())
                        || city.getInitial().toLowerCase().startsWith(key.toLowerCase())
                        || city.getText().toLowerCase().startsWith(key.toLowerCase())) {
                    searchResultList.add(city);
                }
            }
        }

        Collections.sort(searchResultList);
        Collections.reverse(searchResultList);
        // An empty result shows the footer row.
        if (searchResultList.size() == 0) {
            cityListFooter.setVisibility(View.VISIBLE);
        } else {
            cityListFooter.setVisibility(View.GONE);
        }
        cityList.clear();
        cityList.addAll(searchResultList);
        cityListAdapter.notifyDataSetChanged();
        // The side bar stays hidden while results show, and cancelSearch shows it again.
        cityAlphaSideBar.setVisibility(View.GONE);
    }


    /**
     * Undoes search by hiding the footer and the clear button and restoring the full indexList.
     */
    private void cancelSearch() {
        cityListFooter.setVisibility(View.GONE);
        btnCancelSearch.setVisibility(View.GONE);
        cityList.clear();
        cityList.addAll(indexList);
        cityListAdapter.notifyDataSetChanged();
        cityAlphaSideBar.setVisibility(View.VISIBLE);
    }
}
