/*
 * Shows a pull-to-refresh list of tucao posts on top of `PlazaBaseActivity`, which supplies
 * `params`, `lastId`, `adapter` and the `requestData` overloads. The first load requests
 * `"plazaTucao"` with `type` 3 and start `lastId`. Pulling down requests again from 0, and the
 * adapter's load-more callback requests from the id it supplies. Each response is parsed with
 * Gson, marked by `setHasReadData` and handed to the adapter, with the second `addAll` argument
 * true only when `lastId` is 0.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.PlazaTucaoAdaper;
import com.veldania.souyue.module.PlazaTucaoBean;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlazaTucaoActivity extends PlazaBaseActivity {

  private PullToRefreshListView listView;
  private ArrayList<PlazaTucaoBean> listData;

  @Override
  protected void initView() {
    setContentView(R.layout.plaza_tucao);
    listView = (PullToRefreshListView) findViewById(R.id.plaza_tucao_list);
  }

  @Override
  protected void setData() {
    setListView();
    requestData("plazaTucao", UrlConfig.getPlaza_share_list, getParamMap());
  }

  private HashMap<String, Object> getParamMap() {
    // `params` is a shared map, so each call overwrites `start` and `type` rather than adding
    // entries.
    params.put("start", lastId);
    params.put("type", 3);
    return params;
  }

  private void setListView() {
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A start of 0 asks for the list from the beginning.
        requestData(0L);
      }
    });
    adapter = new PlazaTucaoAdaper(this);
    adapter.setLoadingDataListener(new LoadingDataListener() {

      @Override
      public void loadDataMore(long id, String token) {
        // The adapter supplies the id to continue from when it needs the next page.
        requestData(id);
      }
    });
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh header takes list position 0
        goWebSrc((PlazaTucaoBean)adapter.getItem(position - 1), view);
      }
    });
  }

  @Override
  protected void getIntentData(Intent intent) {

  }

  @Override
  protected void showSuccess(String methodName, HttpJsonResponse response, AjaxStatus status) {
    listView.onRefreshComplete();
    // A `TypeToken` is needed because `ArrayList<PlazaTucaoBean>.class` cannot express the element
    // type to Gson.
    listData = new Gson().fromJson(response.getBodyArray(), new TypeToken<ArrayList<PlazaTucaoBean>>() {
    }.getType());
    setHasReadData(listData);
    // The flag is true only when `lastId` is 0, which separates a fresh or refreshed load from a
    // load-more page.
    adapter.addAll(listData, lastId == 0L);
  }

  @Override
  protected void showError(String methodName, AjaxStatus status) {
    // Only the refresh indicator is closed, so the list keeps whatever it showed before.
    listView.onRefreshComplete();
  }

  @Override
  protected void onViewClick(int id) {

  }
}
