package com.veldania.souyue.platform;

import android.content.Context;
import android.view.View;

import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.module.SRP;
import com.veldania.souyue.module.SRPParam;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.trade.business.MallLoginBusiness;
import com.veldania.souyue.trade.business.TigerGameBusiness;

import java.util.ArrayList;

/**
 * The shared screens' door into the trade flavour's own behaviour: each call is handed to the
 * trade.business class that does it (slot game requests and rules, the mall's sign-up record).
 * showTitleBar, subscribeSrp and getSearchShops do here what HomeBusiness, LoginBusiness and
 * EntSquareBusiness do, as long as those three are not in the build (then they are handed over).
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

    /** The trade home tab shows the trade title bar; the other tabs the Souyue one (HomeBusiness.showTitleBar). */
    public void showTitleBar(boolean isShow, View titleView, View tradeTitleView) {
        if (isShow) {
            if (tradeTitleView.getVisibility() != View.GONE) {
                tradeTitleView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        } else if (tradeTitleView.getVisibility() != View.VISIBLE) {
            tradeTitleView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    /** After sign-up: subscribes the user to the portal's SRPs ("id|keyword;..."; LoginBusiness.subscribeSrp). */
    public void subscribeSrp(Http http) {
        String srpKeywords = SYSharedPreferences.getInstance().getString("subscribeSrp",
                CommonStringsApi.SRP_ID + "|" + CommonStringsApi.SRP_KEYWORD);
        if (StringUtils.isEmpty(srpKeywords)) {
            return;
        }
        ArrayList<SRP> srpList = new ArrayList<SRP>();
        for (String one : srpKeywords.split(";")) {
            String[] srp = one.split("\\|");
            if (srp.length == 2) {
                srpList.add(new SRP(srp[0], srp[1]));
            }
        }
        ArrayList<SRPParam> params = new ArrayList<SRPParam>();
        params.add(new SRPParam("", "", srpList));
        http.srpSubscribe30(params, null, "");
    }

    /** The discount square's shop search (ent dpSearch.getShopList; EntSquareBusiness.getSearchShops). */
    public void getSearchShops(Context ctx, SearchParam param, JsonHttpResponseHandler handler, String shopState) {
        try {
            param.setCustom_type(shopState == null || shopState.length() == 0 ? null : Integer.valueOf(shopState.trim()));
        } catch (NumberFormatException e) {
            param.setCustom_type(null);
        }
        HttpHelper.getEntShops(param, handler, "dpSearch.getShopList");
    }
}
