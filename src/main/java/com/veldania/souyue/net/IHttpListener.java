package com.veldania.souyue.net;

import com.androidquery.callback.AjaxStatus;

/** A screen that wants to hear when a request of Http fails. */
public interface IHttpListener {
    void onHttpError(String methodName, AjaxStatus status);
}
