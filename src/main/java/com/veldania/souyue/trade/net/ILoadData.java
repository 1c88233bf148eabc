/*
 * Callback contract for the cache-or-network loader; CALLBACK matches the callback method's name
 * for the reflective helper overloads.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

public interface ILoadData {

    /**
     * 回调方法名，供反射调用。
     */
    public static final String CALLBACK = "onloadOrHistoryDataCallback";

    /**
     * 加载
     */
    void loadOrHistoryData();

    void onloadOrHistoryDataCallback(String url, File file, AjaxStatus status);

}
