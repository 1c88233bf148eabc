package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;

import java.io.Serializable;

/**
 * Navigation helpers. Targets are named by class name so a screen of another part opens as soon as
 * it is in the app; a screen that is not there yet is logged and skipped.
 */
public class IntentUtil {
    private static final String P = "com.veldania.souyue.";
    public static final String WEB = P + "activity.WebSrcViewActivity";
    public static final String LOGIN = P + "activity.LoginActivity";
    public static final String SEARCH = P + "activity.VerticalSearchActivity";
    public static final String MANAGER_GRID = P + "activity.ManagerGridActivity";
    public static final String SUBSCRIBE_LIST = P + "activity.SubscribeListActivity";
    public static final String MULTIPLE = P + "im.ac.MultipleActivity";
    public static final String MAIN = P + "activity.MainActivity";
    public static final String ACTION_DISCOVER_RED = "com.veldania.souyue.discoverRed";
    public static final String ACTION_KICK_USER = "com.veldania.souyue.kickUser";

    /** An intent for the screen className, with extras given as name, value pairs. */
    public static Intent intent(Context ctx, String className, Object... extras) {
        Intent i = new Intent();
        i.setComponent(new ComponentName(ctx.getPackageName(), className));
        for (int k = 0; k + 1 < extras.length; k += 2) {
            String name = (String) extras[k];
            Object v = extras[k + 1];
            if (v instanceof String) i.putExtra(name, (String) v);
            else if (v instanceof Integer) i.putExtra(name, (Integer) v);
            else if (v instanceof Long) i.putExtra(name, (Long) v);
            else if (v instanceof Boolean) i.putExtra(name, (Boolean) v);
            else if (v instanceof Serializable) i.putExtra(name, (Serializable) v);
        }
        if (!(ctx instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return i;
    }

    public static boolean start(Context ctx, String className, Object... extras) {
        try {
            ctx.startActivity(intent(ctx, className, extras));
            return true;
        } catch (Exception e) {
            Log.w("IntentUtil", "cannot open " + className + ": " + e);
            return false;
        }
    }

    public static void gotoWeb(Context ctx, String url, String pageType) {
        start(ctx, WEB, "source_url", url, "page_type", pageType);
    }

    public static void gotoLogin(Context ctx, String tag) {
        start(ctx, LOGIN, "Only_Login", true, "login_tag", tag);
    }

    public static void gotoLogin(Context ctx, String tag, String title) {
        start(ctx, LOGIN, "Only_Login", true, "login_tag", tag, "title", title);
    }

    public static void openSearchActivity(Activity a) {
        start(a, SEARCH, "search_keyword", "");
    }

    /** The subscription manager showing the kind named by the string resource typeResId. */
    public static void openManagerAcitivity(Activity a, int typeResId) {
        start(a, MANAGER_GRID, "ManagerGridActivityIntent_type", typeResId);
    }

    public static void openManagerAcitivity(Context ctx, Class<?> cls) {
        start(ctx, cls.getName());
    }

    public static void openSubscribeListActivity(Activity a, int typeResId) {
        start(a, SUBSCRIBE_LIST, "nav_index", typeResId);
    }

    /** The menu's 主题订阅 and 兴趣圈 are the manager's 我的订阅 and 我的兴趣圈. */
    public static void toMySubscribe(Activity a, int typeResId) {
        openManagerAcitivity(a, typeResId == R.string.manager_grid_subject ? R.string.manager_grid_sub
                : typeResId == R.string.manager_grid_insterest ? R.string.manager_grid_ins : typeResId);
    }

    public static void openCircleTitorialActivity(Activity a, String srpId, String srpWord, String name, String imgUrl) {
        start(a, P + "circle.activity.CircleTutorialActivity", "srp_id", srpId, "keyword", srpWord, "title", name, "imgUrl", imgUrl);
    }

    public static void gotoSecretCricleCard(Context ctx, long interestId) {
        gotoSecretCricleCard(ctx, interestId, 0);
    }

    public static void gotoSecretCricleCard(Context ctx, long interestId, int from) {
        start(ctx, P + "circle.activity.SecretCircleCardActivity", "interest_id", interestId, "from", from);
    }

    public static void gotoCircleQRcode(Context ctx, String interestName, long interestId, String logo) {
        start(ctx, P + "activity.DimensionalCodeActivity", "k", interestName, "id", interestId, "url", logo, "kind", "interest");
    }

    public static void gotoCircleCheckRecordActivity(Activity a) {
        start(a, P + "circle.activity.CircleCheckRecordActivity");
    }

    public static void gotoIM(Context ctx) {
        start(ctx, P + "trade.activity.MsgTabActivity");
    }

    public static void goToIM_trade(Context ctx, User user) {
        start(ctx, P + "trade.activity.MsgTabActivity", "user", user);
    }

    public static void gotoIfragment(Activity a) {
        start(a, MULTIPLE, "fragmentType", "iFragment");
    }

    /** The inquiries (供求), as a member's 供求 tap opens them. */
    public static void gotoSupdem(Context ctx, String title) {
        start(ctx, P + "trade.activity.InquiryActivity", "title", title);
    }

    /** The 令牌 page is not in the app (nothing shows what it holds): nothing opens. */
    public static void gotoLingPai(Activity a) {
        Log.w("IntentUtil", "no 令牌 page");
    }

    /** The coin mall: the gift page, as the account page opens it. */
    public static void gotoZSBMall(Context ctx) {
        gotoWeb(ctx, UrlConfig.gift, "interactWeb");
    }

    public static void gotoMyFavorite(Activity a) {
        start(a, P + "activity.MyFavoriteActivity");
    }

    public static void gotoSelfCreate(Context ctx) {
        start(ctx, P + "activity.SelfCreateActivity");
    }

    /** Opens the shop app for action when it is installed, else nothing. */
    public static void gotoShop(Context ctx, String action) {
        if (action == null) return;
        Intent i = new Intent(action);
        if (!(ctx instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(i);
        } catch (Exception e) {
            Log.w("IntentUtil", "no shop app for " + action);
        }
    }

    public static void gotoSouYueYaoWen(Context ctx) {
        start(ctx, P + "activity.YaoWenActivity");
    }

    public static void gotoEntSquare(Context ctx, String streetName, String title) {
        start(ctx, P + "ent.activity.EntSquareActivity", "streetname", streetName, "title", title);
    }

    public static void searchSupply(Activity a, String key) {
        start(a, P + "trade.activity.ProductsListActivity", "TITLE", key, "ProductsListActivity", 1);
    }

    public static void searchInquiry(Activity a, String key) {
        start(a, P + "trade.activity.NewsListActivity", "TITLE", key, "NewsListActivity", 1);
    }

    public static void gotoMainActivity(Activity a) {
        start(a, MAIN);
    }

    /** Tells the home screen to show (count &gt; 0), update or clear (-2) the discover tab's red dot. */
    public static void chageDiscoverTabRed(Context ctx, int count) {
        if (ctx == null) return;
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ACTION_DISCOVER_RED).putExtra("count", count));
    }

    /** When the IM said this user was removed from a circle, passes the message on to the screens. */
    public static void checkKickUserMsgAndSendBroadCastReceiver(Context ctx) {
        String msg = SYSharedPreferences.getInstance().getString("kick_user_msg", null);
        if (msg != null) {
            SYSharedPreferences.getInstance().remove("kick_user_msg");
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ACTION_KICK_USER).putExtra("msg", msg));
        }
    }
}
