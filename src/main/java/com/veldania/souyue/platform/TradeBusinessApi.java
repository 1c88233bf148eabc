package com.veldania.souyue.platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.business.EntSquareBusiness;
import com.veldania.souyue.trade.business.HomeBusiness;
import com.veldania.souyue.trade.business.LoginBusiness;
import com.veldania.souyue.trade.business.MallLoginBusiness;
import com.veldania.souyue.trade.business.TigerGameBusiness;

/**
 * The shared screens' door into the trade flavour's own behaviour: each call is handed to the
 * trade.business class that does it.
 */
public class TradeBusinessApi {
    private static TradeBusinessApi instance;

    public static synchronized TradeBusinessApi getInstance() {
        if (instance == null) {
            instance = new TradeBusinessApi();
        }
        return instance;
    }

    /** The portal keyword, URL-encoded, as the slot game sends it. */
    public String getAppName() {
        return TigerGameBusiness.getInstance().getAppName();
    }

    public String getSlotRuleUrl(String appVersion) {
        return TigerGameBusiness.getInstance().getSlotRuleUrl();
    }

    public void httpRequestGetUserCorns(Http http, String userId, String sid, String keyt, String userName,
                                        String appName, String appVersion, String lat, String lng, String recordId) {
        TigerGameBusiness.getInstance().httpReqGetUserCorns(http, userId, sid, keyt, userName, appName, appVersion,
                lat, lng, recordId);
    }

    public void httpReqGetLotter(Http http, String userId, String sid, String betNum, String secretKeyt,
                                 String userName, String appName, String appVersion, String lat, String lng,
                                 int sharkFlag, String roomId) {
        TigerGameBusiness.getInstance().httpReqGetLotter(http, userId, sid, betNum, secretKeyt, userName, appName,
                appVersion, lat, lng, sharkFlag, roomId);
    }

    public void httpReqCheckAuth(Http http, String userId, String sid, String keyt, String userName,
                                 String recordId, String appName, String appVersion) {
        TigerGameBusiness.getInstance().httpReqCheckAuth(http, userId, sid, keyt, userName, recordId, appName,
                appVersion);
    }

    /** After a phone sign-up: the mall signs in with that phone and password next time. */
    public void mallRegisterSuccess(String phoneNum, long userId, String password) {
        MallLoginBusiness.getInstance().mallRegisterSuccess(phoneNum, userId, password);
    }

    /** Which title bar the home shows: isShow the tab bar, else the trade bar (HomeBusiness.showTitleBar takes the trade bar first). */
    public void showTitleBar(boolean isShow, View titleView, View tradeTitleView) {
        HomeBusiness.getInstance().showTitleBar(isShow, tradeTitleView, titleView);
    }

    /** After sign-up: subscribes the user to the portal's SRPs (LoginBusiness.subscribeSrp). */
    public void subscribeSrp(Http http) {
        LoginBusiness.getInstance().subscribeSrp(http);
    }

    /** The login screen's other-account sign-ins the start refresh switched on (LoginBusiness.setThirdLoginVisible). */
    public void setThirdLoginVisible(Activity context, ImageView sinaWeiboLogin, ImageView tengQQLogin, ImageView hangyeLogin) {
        LoginBusiness.getInstance().setThirdLoginVisible(context, sinaWeiboLogin, tengQQLogin, hangyeLogin);
    }

    /** After a sign-in: links the trade (HYZG) member in the background (LoginBusiness.joinHyzgBackGround). */
    public void joinHyzgBackGround(Context context, String token, String syuid) {
        LoginBusiness.getInstance().joinHyzgBackGround(context, token, syuid);
    }

    /** After a sign-in: where the login screen goes, the portal's SRPs subscribed (LoginBusiness.loginRedirect). */
    public void loginRedirect(Activity context, String showPager, boolean onlyLogin, long circleSetInterestId,
                              String shopAction, Http http) {
        LoginBusiness.getInstance().loginRedirect(context, showPager, onlyLogin, circleSetInterestId, shopAction, http);
    }

    /** After a sign-in through another account: where to go, the member linked (LoginBusiness.msgLoginSuccess). */
    public void msgLoginSuccess(Activity context, String showPager, String shopAction, boolean onlyLogin,
                                String token, String syuid) {
        LoginBusiness.getInstance().msgLoginSuccess(context, showPager, shopAction, onlyLogin, token, syuid);
    }

    /** The discount square's shop search (EntSquareBusiness.getSearchShops). */
    public void getSearchShops(Context ctx, SearchParam param, JsonHttpResponseHandler handler, String shopState) {
        EntSquareBusiness.getInstance().getSearchShops(param, handler, "dpSearch.getShopList", shopState);
    }
}
