package com.veldania.souyue.module;

import android.content.Context;

import com.renn.rennsdk.RennClient;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A third-party (SNS) account the user can bind: its kind, what the button does, and the
 * name and token saved for it. The app signed in through an SNS keeps "login_token" and
 * "login_type" in the preferences.
 */
public class AccountInfo implements java.io.Serializable {
    public enum THIRDTYPE { SINA_WEIBO, TECENT_WEIBO, RENREN }

    /** What the account's button does: BOUND binds it (not bound yet), UNBOUND unbinds it. */
    public enum ACTION { BOUND, UNBOUND }

    /** Told when an SNS sign-in for binding has finished. */
    public interface BoundListener {
        void onBoundSuccess();
    }

    public THIRDTYPE type;
    public ACTION action;
    public int logo;
    public String thirdName;
    public String thirdAccountName;
    public String loginToken;

    public static List<AccountInfo> getAccounts(Context context) {
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        list.add(account(THIRDTYPE.SINA_WEIBO, R.drawable.ic_sina_icon, "新浪微博", null));
        list.add(account(THIRDTYPE.TECENT_WEIBO, R.drawable.ic_tencent_icon, "腾讯微博", null));
        Long renrenUid = RennClient.getInstance(context).getUid();
        list.add(account(THIRDTYPE.RENREN, R.drawable.ic_renren_icon, "人人网", renrenUid == null ? "" : renrenUid.toString()));
        return list;
    }

    /** sdkId: the id the SNS SDK's own session holds (Renren), or null when the id saved here decides. */
    private static AccountInfo account(THIRDTYPE type, int logo, String thirdName, String sdkId) {
        SYSharedPreferences sp = SYSharedPreferences.getInstance();
        AccountInfo info = new AccountInfo();
        info.type = type;
        info.logo = logo;
        info.thirdName = thirdName;
        String saved = sp.getString(type + "_id", null);
        String id = sdkId != null ? sdkId : saved;
        info.action = id == null || id.length() == 0 ? ACTION.BOUND : ACTION.UNBOUND;
        if (info.action == ACTION.UNBOUND && id.equals(saved)) {
            info.thirdAccountName = sp.getString(type + "_name", null);
        }
        if (type.toString().equals(sp.getString("login_type", null))) {
            info.loginToken = sp.getString("login_token", null);
        }
        return info;
    }

    /** Keeps the id and name of a bound SNS account (type is a THIRDTYPE name). */
    public static void saveThirdLogin(String type, String id, String name) {
        SYSharedPreferences sp = SYSharedPreferences.getInstance();
        sp.putString(type + "_id", id);
        sp.putString(type + "_name", name);
    }

    /** Forgets the SNS sign-in token; returns the THIRDTYPE name it was for, or null. */
    public static String removeLoginToken() {
        SYSharedPreferences sp = SYSharedPreferences.getInstance();
        String type = sp.getString("login_type", null);
        sp.remove("login_token");
        sp.remove("login_type");
        return type;
    }
}
