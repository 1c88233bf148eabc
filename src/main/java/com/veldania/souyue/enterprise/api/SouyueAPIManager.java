package com.veldania.souyue.enterprise.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the company (ent) mini-sites ask of Souyue: the user, sign-in, and subscribing to a company's word. */
public class SouyueAPIManager {
    /** Subscription kind of a company word in subscribeAddEntWord. */
    public static final int SUB_TYPE_ENT = 1;
    public static final int SUB_TYPE_COMMON_ENT = 2;
    private static SouyueAPIManager instance;

    public interface OnSubscribeResult {
        void onSubscribeSuccess(List<String> id, HttpJsonResponse response);

        void onSubscribeError(AjaxStatus status);
    }

    public interface OnCheckSubState {
        /** id &gt; 0: the user has subscribed (the subscription's id); 0 or less: not. */
        void onCheckSuccess(Long id);

        void onCheckError(AjaxStatus status);
    }

    public static synchronized SouyueAPIManager getInstance() {
        if (instance == null) {
            instance = new SouyueAPIManager();
        }
        return instance;
    }

    public static User getUserInfo() {
        return SYUserManager.getInstance().getUser();
    }

    public static boolean isLogin() {
        return SYUserManager.getInstance().isLogin();
    }

    public static void goLogin(Context ctx, boolean onlyLogin) {
        IntentUtil.start(ctx, IntentUtil.LOGIN, "Only_Login", onlyLogin);
    }

    public static void goLoginForResult(Activity a, int requestCode) {
        Intent i = IntentUtil.intent(a, IntentUtil.LOGIN, "Only_Login", true);
        try {
            a.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            android.util.Log.w("SouyueAPIManager", "no login screen: " + e);
        }
    }

    /**
     * The share sheet for content, for the caller to show (showPullUp, showAsDropDown); 搜悦网友 and
     * 网友推荐区 share the same content inside Souyue.
     */
    public static SharePopMenu getShareMenu(Activity a, ShareContent content) {
        return new SharePopMenu(a, content, new InternalShareContent(content.getKeyword(), content.getTitle(),
                content.getContent(), content.getUrl(), content.getContent(), content.getSrpId()));
    }

    /** Subscribes the user to a company's word (keyword, the company's id). */
    public void subscribeAddEntWord(String keyword, String entId, OnSubscribeResult cb) {
        subscribe(keyword, entId, SUB_TYPE_ENT, cb);
    }

    /** Subscribes the user to a shop of the discount square (keyword, "city_shopId"). */
    public void subscribeAddCommonEntWord(String keyword, String entId, OnSubscribeResult cb) {
        subscribe(keyword, entId, SUB_TYPE_COMMON_ENT, cb);
    }

    private void subscribe(String keyword, String entId, int type, OnSubscribeResult cb) {
        new Http(new SubscribeHandler(cb)).subscribeAddEntWord(SYUserManager.getInstance().getToken(),
                Collections.singletonList(keyword), Collections.singletonList(entId), type);
    }

    /** Asks whether the user has subscribed to a company's word. */
    public void checkEntWordSubState(String keyword, String entId, OnCheckSubState cb) {
        new Http(new CheckHandler(cb)).subscribeCheck(SYUserManager.getInstance().getToken(), keyword, entId, "ent");
    }

    /** Receives Http's answers for a subscribe. */
    public static class SubscribeHandler implements IHttpListener {
        private final OnSubscribeResult cb;

        SubscribeHandler(OnSubscribeResult cb) {
            this.cb = cb;
        }

        public void subscribeAddEntWordSuccess(HttpJsonResponse json, AjaxStatus status) {
            List<String> ids = new ArrayList<String>();
            if (json.getBodyArray() != null) {
                for (int i = 0; i < json.getBodyArray().size(); i++) {
                    ids.add(json.getBodyArray().get(i).getAsString());
                }
            }
            if (ids.isEmpty() && json.getBodyString() != null && json.getBody() == null && json.json.get("body").isJsonPrimitive()) {
                ids.add(json.getBodyString());
            }
            if (cb != null) cb.onSubscribeSuccess(ids, json);
        }

        public void onHttpError(String methodName, AjaxStatus status) {
            if (cb != null) cb.onSubscribeError(status);
        }
    }

    /** Receives Http's answer for a subscription check. */
    public static class CheckHandler implements IHttpListener {
        private final OnCheckSubState cb;

        CheckHandler(OnCheckSubState cb) {
            this.cb = cb;
        }

        public void subscribeCheckSuccess(Long id, AjaxStatus status) {
            if (cb != null) cb.onCheckSuccess(id);
        }

        public void onHttpError(String methodName, AjaxStatus status) {
            if (cb != null) cb.onCheckError(status);
        }
    }
}
