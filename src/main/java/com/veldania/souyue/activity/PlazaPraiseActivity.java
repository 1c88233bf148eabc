/*
 * Shows a paged list of praised items, sent with type 2 to the praise list endpoint under the
 * method name "selfCreate". Pull to refresh asks for offset 0, and the adapter's load-more
 * callback asks for the offset it supplies. Each response body array is parsed by Gson into
 * PlazaUpBeans, checked against read history and added to the adapter, which is replaced on the
 * first page. Tapping a row opens it through goWebSrc.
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
import com.veldania.souyue.adapter.PlazaUpAdaper;
import com.veldania.souyue.module.PlazaUpBean;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热赞热图
 * 
 */
public class PlazaPraiseActivity extends PlazaBaseActivity
{

    private PullToRefreshListView listView;

    private ArrayList<PlazaUpBean> listData;

    @Override
    protected void initView()
    {
        setContentView(R.layout.plaza_praise);
        listView = (PullToRefreshListView)findViewById(R.id.plaza_praise_list);
    }

    @Override
    protected void setData()
    {
        setListView();
        requestData("selfCreate", UrlConfig.getPlaza_praise_list, getParamMap());
    }

    private HashMap<String, Object> getParamMap() {
        params.put("start", lastId);
        // Type 2 is sent with every request, next to the start offset.
        params.put("type", 2);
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
        adapter = new PlazaUpAdaper(this);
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
                goWebSrc((PlazaUpBean)adapter.getItem(position - 1), view);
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
        // A TypeToken keeps the generic element type so Gson builds PlazaUpBeans from the body
        // array.
        listData = new Gson().fromJson(response.getBodyArray(),
            new TypeToken<ArrayList<PlazaUpBean>>()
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
