/*
 * Shows a paged list of shared items, sent with type 5 to the share list endpoint. Pull to refresh
 * asks for offset 0, and the adapter's load-more callback asks for the offset it supplies. Each
 * response body array is parsed by Gson into PlazaShareBeans, checked against read history and
 * added to the adapter, which is replaced on the first page. Tapping a row opens it through
 * goWebSrc.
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
import com.veldania.souyue.adapter.PlazaHotShareAdaper;
import com.veldania.souyue.module.PlazaShareBean;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 精彩分享
 * 
 */
public class PlazaHotShareActivity extends PlazaBaseActivity
{

    private PullToRefreshListView listView;

    private ArrayList<PlazaShareBean> listData;

    @Override
    protected void initView()
    {
        setContentView(R.layout.plaza_share);
        listView = (PullToRefreshListView)findViewById(R.id.plaza_share_list);
    }

    @Override
    protected void setData()
    {
        setListView();
        requestData("plazaShare", UrlConfig.getPlaza_share_list, getParamMap());
    }

    private HashMap<String, Object> getParamMap() {
        params.put("start", lastId);
        // Type 5 is sent with every request, next to the start offset.
        params.put("type", 5);
        return params;
    }

    private void setListView()
    {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Offset 0 asks for the first page again.
                requestData(0L);
            }
        });
        adapter = new PlazaHotShareAdaper(this);
        adapter.setLoadingDataListener(new LoadingDataListener() {  
            @Override
            public void loadDataMore(long start, String keyword)
            {
                requestData(start);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions run one ahead of adapter indexes, so position 1 maps to item 0.
                goWebSrc((PlazaShareBean)adapter.getItem(position - 1), view);
            }
        });
    }

    @Override
    protected void getIntentData(Intent intent)
    {

    }

    @Override
    protected void showSuccess(String method, HttpJsonResponse response, AjaxStatus status)
    {
        listView.onRefreshComplete();
        // A TypeToken keeps the generic element type, which Gson needs to build PlazaShareBeans
        // rather than plain maps.
        listData = new Gson().fromJson(response.getBodyArray(),
            new TypeToken<ArrayList<PlazaShareBean>>()
            {
            }.getType());
        setHasReadData(listData);
        // The adapter is replaced when lastId is 0 and added to otherwise.
        adapter.addAll(listData, lastId == 0);
    }

    @Override
    protected void showError(String method, AjaxStatus status)
    {
        listView.onRefreshComplete();
    }

    @Override
    protected void onViewClick(int id)
    {

    }
}
