/*
 * Base for plaza list screens. onCreate reads the intent, builds the views, creates Http and the
 * loading helper, then calls setData, in that order, so setData can already issue requests.
 * requestData remembers the last method name, URL and parameters, so paging and the retry button
 * repeat the same call. Replies arrive in getPlazaDataSuccess or onHttpError, which update the
 * adapter's flags and pass the remembered method name on to the subclass's showSuccess or
 * showError.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.veldania.souyue.adapter.PlazaBaseAdaper;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.db.ReadHistoryHelper;
import com.veldania.souyue.module.PlazaBase;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 广场数据页面的基类
 */
public abstract class PlazaBaseActivity extends BaseActivity implements View.OnClickListener, IHttpListener {

    protected Http http;

    protected String requestUrl;

    /**
     * After each successful reply it holds the number of items in the body array, not an item id.
     */
    protected long lastId = 0;

    /**
     * Kept across calls; requestData(key, lastId) writes paging values into it.
     */
    protected HashMap<String, Object> params = new HashMap<String, Object>();
    
    protected PlazaBaseAdaper adapter;

    /**
     * Last method name given to requestData, passed back to showSuccess and showError.
     */
    protected String method = "";
    
    protected Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initIntentData();
        initView();
        initNetRequest();
        
        setData();
    }
    
    private void initIntentData(){
        intent = getIntent();
        getIntentData(intent);
    }

    private void initNetRequest() {
        http = new Http(this);
        setProgress();
    }

    /**
     * 请求数据，参数为null时沿用上次的值
     */
    protected void requestData(String methodName, String requestUrl, HashMap<String, Object> newParams) {
        synchronized (method){
            if (methodName != null) {
                method = methodName;
            }
            if (requestUrl != null){
                this.requestUrl = requestUrl;
            }
            if (newParams != null){
                params = newParams;
            }
            // Always uses the stored URL and parameters, so a call with all nulls repeats the
            // previous request.
            http.getPlazaData(this.requestUrl, params);
        }
    }

    /**
     * 请求数据
     * 
     * @param lastId
     */
    protected void requestData(long lastId) {
        // Pages through the "start" parameter.
        requestData("start", lastId);
    }

    /**
     * 请求数据
     * 
     * @param key
     * @param lastId
     */
    protected void requestData(String key, long lastId) {
        this.lastId = lastId;
        // With null params nothing is sent, although lastId is still stored.
        if (params != null) {
            params.put(key, lastId);
            requestData(null, null, null);
        }
    }
    
    public void getPlazaDataSuccess(HttpJsonResponse response, AjaxStatus status) {
        
        if (pbHelp != null) {
            pbHelp.goneLoading();
        }

        if (adapter != null){
            adapter.isNetError = false;
            adapter.isLoading = false;
            // The header's "hasMore" flag tells the adapter whether more pages exist.
            adapter.hasMore = response.getHeadBoolean("hasMore");
        }

        showSuccess(method, response, status);
        if (response != null && response.getBodyArray() != null) {
            // Set after showSuccess, which still sees the earlier value; for example, 20 returned
            // items give lastId 20, and a later requestData(lastId) sends start=20.
            lastId = (response.getBodyArray()).size();
        }
    }

    /**
     * 设置请求控件
     */
    protected void setProgress() {
         pbHelp = new ProgressBarHelper(this, null);
         pbHelp.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

            @Override
            public void clickRefresh() {
               // Retry repeats the last request unchanged.
               requestData(null, null, null);
            }
        });
    }
    
    /**
     * 初始化控件
     */
    protected abstract void initView();
    
    /**
     * 设置数据
     */
    protected abstract void setData();
    
    /**
     * 初始化intent数据
     */
    protected abstract void getIntentData(Intent intent);
    
    /**
     * 网络请求成功
     * 
     * @param status
     *            返回参数
     */
    protected abstract void showSuccess(String method, HttpJsonResponse response, AjaxStatus status) ;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The intent is saved so onRestoreInstanceState can pass it to getIntentData again.
        outState.putParcelable("intent", intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Intent intent = savedInstanceState.getParcelable("intent");
        getIntentData(intent);
    }
    
    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // The full-page error shows only when the list is empty or has no adapter; otherwise the
        // list keeps its items and the adapter flags report the failure.
        if (pbHelp != null
                && (adapter == null || (adapter != null && adapter.getCount() == 0))) {
            pbHelp.showNetError();
        }
        if (adapter != null) {
            adapter.isNetError = true;
            adapter.isLoading = false;
            adapter.notifyDataSetChanged();
        }
        showError(method, status);

    }

    /**
     * 网络请求失败
     * 
     * @param status
     */
    protected abstract void showError(String method, AjaxStatus status);

    @Override
    public void onClick(View v) {
        onViewClick(v.getId());
    }
    
    /**
     * 控件被点击
     */
    protected abstract void onViewClick(int id);
    
    /** 跳转到原文 **/
    protected void goWebSrc(PlazaBase datas,View v) {
        Object tag = v.getTag();
        // Only a view tagged with a holder gets its title greyed and its item marked as read.
        if(tag != null && tag instanceof PlazaBaseAdaper.BaseViewHolder){
            PlazaBaseAdaper.BaseViewHolder holder = (PlazaBaseAdaper.BaseViewHolder)v.getTag();
            onTextChangeColor(holder.title) ;
            datas.hasRead = true;
        }
        SearchResultItem resultItem = new SearchResultItem();
        resultItem.url_$eq(datas.url);
        resultItem.keyword_$eq(datas.keyword);
        resultItem.srpId_$eq(datas.srpId);
        // Opens ReadabilityActivity with the item's url, keyword and srpId.
        Intent intent = new Intent(this, ReadabilityActivity.class);
        intent.putExtra("searchResultItem", resultItem);
        startActivity(intent);
    }

	protected void setHasReadData(List<? extends PlazaBase> items) {
		List<String> urls = new ArrayList<String>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				PlazaBase item = items.get(i);
				if (item.url != null) {
					urls.add(item.url);
				}

			}
		}
		ReadHistoryHelper helper = ReadHistoryHelper.getInstance();
		// History entries are matched against the MD5 hex of each URL; items without a URL are
		// never marked as read.
		Set<String> datas = helper.select(urls);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				PlazaBase item = items.get(i);
				if (item.url != null && datas.contains(AQUtility.getMD5Hex(item.url))) {
					item.hasRead = true;
				}

			}
		}
	}
	
	 /** 改变颜色 灰色 **/
    public void onTextChangeColor(TextView t){
        t.setTextColor(0xff8D8D8D);
    }
}
