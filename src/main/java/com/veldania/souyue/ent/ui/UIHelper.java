/*
 * Keeps the company site the user is in as process-wide statics. setMall writes them; the share
 * text, share addresses, company description and member card read them, so a site must be entered
 * before those run, and in a new process they read 0 and null again. Every screen is started
 * through intent(), which builds an explicit intent by class name in the app's own package. The
 * methods differ only in the class, the extras, and whether they start for a result or finish the
 * caller.
 */
package com.veldania.souyue.ent.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.veldania.souyue.ent.http.AppRestClient;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.model.Menu;
import com.veldania.souyue.ent.model.PastEvent;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.model.SuccessPageInfo;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.platform.ConfigApi;

import java.io.Serializable;

/**
 * The ent part's shared helpers: the company site the user is in (mall id and keyword),
 * toasts and dialogs, and the way to every ent screen (and the app screens it leads to).
 * Screens are named by class name, so a screen missing from a build only fails when opened.
 */
public class UIHelper {
    /**
     * Class name prefixes joined to simple names in intent(): ENT for the ent screens, APP for the
     * app's own screens such as the web view.
     */
    private static final String ENT = "com.veldania.souyue.ent.activity.";
    private static final String APP = "com.veldania.souyue.activity.";

    /** Request codes the callers' onActivityResult tell apart. */
    public static final int REQUEST_SETTING_SECURITY = 5;
    /**
     * REQUEST_CITY comes back from showCityList, REQUEST_CONSUME_RECORD from
     * gotoMyConsumeRecordForResult, and REQUEST_SETTING_SECURITY from
     * gotoSettingSecurityForResult.
     */
    public static final int REQUEST_CITY = 200;
    public static final int REQUEST_CONSUME_RECORD = 6;
    /** sign-in before the member card, from the more grid (MorePagerFragment opens the card on its result) */
    public static final int REQUEST_LOGIN_CARD = 2;

    /**
     * Shared by every screen in the process; 0 until setMall runs.
     */
    private static long mall_id;
    /**
     * Null until setMall runs; getShareCont would then write the text null into the share line.
     */
    private static String keyword;

    public static long getMall_id() {
        return mall_id;
    }

    public static String getKeyword() {
        return keyword;
    }

    /** Enters a company site: it becomes the site the ent screens show. */
    public static void setMall(long id, String word) {
        // Neither value is checked, so a 0 id or a null word becomes the current site as given.
        mall_id = id;
        keyword = word;
    }

    // ---- messages, dialogs, sizes ----

    public static void ToastMessage(Context cont, String msg) {
        // A null context drops the message instead of throwing.
        if (cont != null) {
            Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This overload takes a string resource id, not a number to print.
     */
    public static void ToastMessage(Context cont, int msg) {
        if (cont != null) {
            Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        // Shows the dialog at once and returns it, so the caller must dismiss it.
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Pixels of the current display width, which changes when the screen rotates.
        return dm.widthPixels;
    }

    /** A background that shows the pressed image while pressed or checked. */
    public static StateListDrawable newSelector(Context context, int idNormal, int idPressed) {
        StateListDrawable bg = new StateListDrawable();
        // -1 means no drawable for that state, so that state is drawn empty.
        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
        Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
        // StateListDrawable uses the first entry whose states all match. The three pressed-image
        // entries therefore come first, and the empty set, which matches every state, goes last; a
        // view both pressed and checked gets the first entry.
        bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
        bg.addState(new int[] { android.R.attr.state_checked }, pressed);
        bg.addState(new int[] { android.R.attr.state_selected }, pressed);
        bg.addState(new int[] {}, normal);
        return bg;
    }

    public static void openTelephone(Context context, String phone) {
        // Null or blank numbers return quietly, so the dialer never opens empty.
        if (phone == null || phone.trim().length() == 0) {
            return;
        }
        // ACTION_DIAL only fills the number into the dialer and needs no call permission; " 123 "
        // becomes tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Added for every context, so the dialer also starts from a non-Activity one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- sharing ----

    public static String getShareCont() {
        // Built from keyword at call time, so it names the site last passed to setMall.
        return "我在关注“" + keyword + "”，享受独有会员特权，各种打折赠送等你来。";
    }

    public static String getHomePageShareUrl(Context context) {
        // With mall_id 42 this yields API_URL_HOMEPAGE + "?mall_id=42&share=1".
        return AppRestClient.API_URL_HOMEPAGE + "?mall_id=" + mall_id + "&share=1";
    }

    public static String getProductShareUrl(Context context, long gd_id) {
        // gd_id 7 gives API_URL_DESC_GOODS + "?id=7&share=1".
        return AppRestClient.API_URL_DESC_GOODS + "?id=" + gd_id + "&share=1";
    }

    // ---- the company site ----

    public static void showEntHomeFromSouyue(Context context, String word, long id, boolean fromPush) {
        // Opens the site as not coming from a QR code.
        showEntHomeFromSouyue(context, word, id, fromPush, false);
    }

    public static void showEntHomeFromSouyue(Context context, String word, long id, boolean fromPush, boolean fromQr) {
        // The site is set before the start, so MainActivity and the screens after it read the new
        // id and word.
        setMall(id, word);
        Intent intent = intent(context, ENT + "MainActivity");
        intent.putExtra("fromPush", fromPush);
        intent.putExtra("fromQr", fromQr);
        context.startActivity(intent);
    }

    /** Opens the screen an entry of the "more" grid names. */
    public static void showTargetMenu(Context context, Menu menu) {
        // Actions are compared against constants, so a null action matches no case and reaches the
        // generic host below.
        String action = menu.getAction();
        Menu.Param p = menu.getParam();
        if ("cProduct".equals(action)) {
            showProductListRedirect(context, p.getCate_id(), menu.getName());
        } else if ("cInfo".equals(action)) {
            showEntNews(context, p.getCate_id(), menu.getName());
        } else if ("clubCard".equals(action)) {
            // Only a signed-out user with an Activity context is sent to sign in; a signed-out
            // call from a non-Activity context opens the card directly.
            if (!SouyueAPIManager.isLogin() && context instanceof Activity) {
                SouyueAPIManager.goLoginForResult((Activity) context, REQUEST_LOGIN_CARD);
            } else {
                showCard(context, Card.CardColor.DEFAULT, menu.getName());
            }
        } else if ("cCoupon".equals(action)) {
            // Passes an empty location and the grid entry's logo.
            showCashCouponOrderActivity(context, "", p.getLogo());
        } else if ("entinfo".equals(action)) {
            showCompanyDesc(context);
        } else if ("url".equals(action) && p.getUrl() != null) {
            gotoWeb(context, p.getUrl(), "url");
        } else {
            // Every other action, including url with a null url, goes to FragmentHostActivity with
            // the action name and the entry's title.
            Intent intent = intent(context, ENT + "FragmentHostActivity");
            intent.putExtra("action", action);
            intent.putExtra("title", menu.getName());
            context.startActivity(intent);
        }
    }

    public static void showProductListRedirect(Context context, long cate_id, String title) {
        Intent intent = intent(context, ENT + "FragmentHostActivity");
        // Sends the same action name and extras as a cProduct grid entry.
        intent.putExtra("action", "cProduct");
        intent.putExtra("cate_id", cate_id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as a cInfo grid entry: action cInfo, cate_id and title.
     */
    public static void showEntNews(Context context, long cate_id, String title) {
        Intent intent = intent(context, ENT + "FragmentHostActivity");
        intent.putExtra("action", "cInfo");
        intent.putExtra("cate_id", cate_id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /** The company's news, all categories. */
    public static void showEntNews(Context context) {
        showEntNews(context, 0, "");
    }

    public static void showProductRedirect(Context context, long gd_id, String title) {
        Intent intent = intent(context, ENT + "ProductActivity");
        intent.putExtra("gd_id", gd_id);
        context.startActivity(intent);
    }

    public static void showNews(Context context, long news_id) {
        Intent intent = intent(context, ENT + "NewsActivity");
        intent.putExtra("news_id", news_id);
        context.startActivity(intent);
    }

    public static void showCompanyDesc(Context context) {
        Intent intent = intent(context, ENT + "EntDescActivity");
        // Sends the current site's id, so setMall must have run first.
        intent.putExtra("mall_id", mall_id);
        context.startActivity(intent);
    }

    public static void showMenDianDesc(Context context, long mendian_id) {
        Intent intent = intent(context, ENT + "MenDianActivity");
        intent.putExtra("mendian_id", mendian_id);
        context.startActivity(intent);
    }

    /** The map screen: the place, and the way there from the user's position. */
    public static void goToMapLocation(Context context, String city, String title, double lng, double lat,
            String address) {
        Intent intent = intent(context, ENT + "EntMapActivity");
        intent.putExtra("city", city);
        intent.putExtra("title", title);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    public static void showEntMapBusPath(Context context, String title, int routeType, Parcelable path,
            Parcelable startPos, Parcelable targetPos) {
        // The three path methods differ only in the extra key that carries the path: busPath,
        // drivePath or walkPath.
        showEntMapPath(context, title, routeType, "busPath", path, startPos, targetPos);
    }

    public static void showEntMapCarPath(Context context, String title, int routeType, Parcelable path,
            Parcelable startPos, Parcelable targetPos) {
        showEntMapPath(context, title, routeType, "drivePath", path, startPos, targetPos);
    }

    public static void showEntMapWalkPath(Context context, String title, int routeType, Parcelable path,
            Parcelable startPos, Parcelable targetPos) {
        showEntMapPath(context, title, routeType, "walkPath", path, startPos, targetPos);
    }

    private static void showEntMapPath(Context context, String title, int routeType, String key, Parcelable path,
            Parcelable startPos, Parcelable targetPos) {
        Intent intent = intent(context, ENT + "EntMapPathActivity");
        intent.putExtra("title", title);
        intent.putExtra("routeType", routeType);
        // The path goes under the key the public method chose; title, route type and both end
        // points are sent the same way for all three.
        intent.putExtra(key, path);
        intent.putExtra("startPos", startPos);
        intent.putExtra("targetPos", targetPos);
        context.startActivity(intent);
    }

    // ---- member cards, reviews, notices ----

    public static void showCard(Context context, Card.CardColor color, String title) {
        Intent intent = cardIntent(context, color);
        // Uses the current site from setMall, unlike the two card methods below, which take an id.
        intent.putExtra("mall_id", mall_id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void showCardFromSouyue(Context context, long id, Card.CardColor color) {
        Intent intent = cardIntent(context, color);
        // Marks the entry as from Souyue and passes the given id without changing the current
        // site.
        intent.putExtra("from_souyue", true);
        intent.putExtra("mall_id", id);
        context.startActivity(intent);
    }

    public static void showCardFromSquare(Context context, long sid, String name, Card.CardColor color, String title) {
        // Unlike showCardFromSouyue, this makes the square shop the current site, so later ent
        // screens use its id and name.
        setMall(sid, name);
        Intent intent = cardIntent(context, color);
        intent.putExtra("mall_id", sid);
        intent.putExtra("isFrom", "isFromSquare");
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private static Intent cardIntent(Context context, Card.CardColor color) {
        Intent intent = intent(context, ENT + "CardActivity");
        // The color's four parts go in as separate extras; a null color throws here.
        intent.putExtra("top", color.getTop());
        intent.putExtra("center", color.getCenter());
        intent.putExtra("bottom", color.getBottom());
        intent.putExtra("circle", color.getCircle());
        return intent;
    }

    /** The signed-in user's member cards. */
    public static void showCardList(Context context) {
        Intent intent = intent(context, ENT + "CardListActivity");
        com.veldania.souyue.module.User user = com.veldania.souyue.utils.SYUserManager.getInstance().getUser();
        // With no signed-in user, the id sent is 0.
        intent.putExtra("sy_user_id", user == null ? 0L : user.userId());
        context.startActivity(intent);
    }

    public static void showUserCommentList(Context context) {
        context.startActivity(intent(context, ENT + "UserCommentListActivity"));
    }

    public static void showPushMsg(Context context, PastEvent event) {
        // Push id 15 opens API_URL_DESC_BULLETIN + "?id=15" in the web screen.
        gotoWeb(context, AppRestClient.API_URL_DESC_BULLETIN + "?id=" + event.getPush_id(), event.getTitle());
    }

    public static void showPushMsgFromSquare(Context context, PastEvent event) {
        // The same screen opens whether the notice comes from the site or from the square.
        showPushMsg(context, event);
    }

    // ---- coupons and paying ----

    public static void showCashCouponOrderActivity(Context context, String location, String logo) {
        Intent intent = intent(context, ENT + "EntCashCouponOrderActivity");
        intent.putExtra("location", location);
        intent.putExtra("logo", logo);
        context.startActivity(intent);
    }

    /**
     * The four success methods share startWithPage and differ only in the screen class.
     */
    public static void gotoEntCashCouponPaySuccess(Activity activity, SuccessPageInfo info) {
        startWithPage(activity, ENT + "EntCashCouponPaySuccessActivity", info);
    }

    public static void gotoEntCashCouponPartPaySuccess(Activity activity, SuccessPageInfo info) {
        startWithPage(activity, ENT + "EntCashCouponPartPaySuccessActivity", info);
    }

    public static void gotoEntAlipayPartPaySuccess(Activity activity, SuccessPageInfo info) {
        startWithPage(activity, ENT + "EntAlipayPartPaySuccessActivity", info);
    }

    public static void startAlipaySuccessAct(Activity activity, SuccessPageInfo info) {
        startWithPage(activity, ENT + "EntAlipaySuccessActivity", info);
    }

    private static void startWithPage(Activity activity, String cls, SuccessPageInfo info) {
        Intent intent = intent(activity, cls);
        // The cast picks the Serializable overload of putExtra.
        intent.putExtra("SuccessPageInfo", (Serializable) info);
        activity.startActivity(intent);
        // The calling screen is closed, so Back from the success page does not return to it.
        activity.finish();
    }

    public static void gotoMyConsumeRecord(Context context) {
        context.startActivity(intent(context, ENT + "MyConsumeRecord"));
    }

    public static void gotoMyConsumeRecordForResult(Activity activity) {
        Intent intent = intent(activity, ENT + "MyConsumeRecord");
        // comefrom is set only on this path; gotoMyConsumeRecord sends no extras.
        intent.putExtra("comefrom", true);
        activity.startActivityForResult(intent, REQUEST_CONSUME_RECORD);
    }

    public static void showConsumeRecordDetail(Context context, long order_id) {
        Intent intent = intent(context, ENT + "MyConsumeRecordDetail");
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
    }

    public static void gotoSettingSecurity(Context context) {
        context.startActivity(intent(context, ENT + "SettingSecurityActivity"));
    }

    public static void gotoSettingSecurityForResult(Activity activity) {
        activity.startActivityForResult(intent(activity, ENT + "SettingSecurityActivity"), REQUEST_SETTING_SECURITY);
    }

    public static void showCouponDetail(Context context, long coupon_id) {
        Intent intent = intent(context, ENT + "CashCouponDetailActivity");
        intent.putExtra("coupon_id", coupon_id);
        context.startActivity(intent);
    }

    /** The coupon sold for that many ZSB coins. */
    public static void showCouponDetailByZsb(Context context, long coupon_zsb) {
        Intent intent = intent(context, ENT + "CashCouponDetailActivity");
        // Opens the same detail screen as showCouponDetail, but the extra is coupon_zsb instead of
        // coupon_id.
        intent.putExtra("coupon_zsb", coupon_zsb);
        context.startActivity(intent);
    }

    public static void showZsbMall(Context context) {
        // An app screen rather than an ent one, hence the APP prefix.
        context.startActivity(intent(context, APP + "CashCouponListActivity"));
    }

    public static void gotoPay(Context context) {
        // Opens HTTP_OPEN + "/zsb/pay.html" as an interactWeb page.
        gotoWeb(context, AppRestClient.HTTP_OPEN + "/zsb/pay.html", "interactWeb");
    }

    public static void gotoPay(Activity activity, int requestCode) {
        Intent intent = webIntent(activity, AppRestClient.HTTP_OPEN + "/zsb/pay.html", "interactWeb");
        // Opens the same page, started for a result under the caller's own request code.
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- the discount square and ordinary shops ----

    public static void showEntSquare(Context context) {
        showEntSquare(context, null);
    }

    public static void showEntSquare(Context context, String title) {
        Intent intent = intent(context, ENT + "EntSquareActivity");
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void showEntSquareBackToHome(Activity activity) {
        Intent intent = intent(activity, ENT + "EntSquareActivity");
        // CLEAR_TOP closes the screens above an existing square in the task and brings it forward,
        // and the caller is finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void showEntSearch(Context context, SearchParam param, String myCityCode, String myCityName) {
        Intent intent = intent(context, ENT + "EntSquareSearchActivity");
        intent.putExtra("searchParam", param);
        intent.putExtra("myCityCode", myCityCode);
        intent.putExtra("myCityName", myCityName);
        context.startActivity(intent);
    }

    /** The branches of a shop: the square search by the shop's name. */
    public static void showEntSearchSubbranch(Context context, SearchParam param) {
        // The search param's own city code and name are passed as the user's city.
        showEntSearch(context, param, param.getCity(), param.getCity_name());
    }

    public static void showCityList(Activity activity, String cityCode, String cityName) {
        Intent intent = intent(activity, ENT + "EntCityActivity");
        intent.putExtra("citycode", cityCode);
        intent.putExtra("cityname", cityName);
        // The result comes back under REQUEST_CITY.
        activity.startActivityForResult(intent, REQUEST_CITY);
    }

    public static void showCommonShop(Context context, String city, SearchShop shop) {
        Intent intent = intent(context, ENT + "CommonShopMainActivity");
        intent.putExtra("city", city);
        intent.putExtra("SearchShop", shop);
        context.startActivity(intent);
    }

    public static void showCommonShopFromSouyue(Context context, String city, SearchShop shop) {
        Intent intent = intent(context, ENT + "CommonShopMainActivity");
        intent.putExtra("city", city);
        intent.putExtra("SearchShop", shop);
        // Same as showCommonShop, plus FromSouyue set to true.
        intent.putExtra("FromSouyue", true);
        context.startActivity(intent);
    }

    // ---- app screens ----

    public static void gotoWeb(Context context, String url, String type) {
        context.startActivity(webIntent(context, url, type));
    }

    private static Intent webIntent(Context context, String url, String type) {
        Intent intent = intent(context, APP + "WebSrcViewActivity");
        // Extra keys source_url and page_type carry the address and the type the caller gave.
        intent.putExtra("source_url", url);
        intent.putExtra("page_type", type);
        return intent;
    }

    public static void startHome(Activity activity) {
        // The home class comes from CommonStringsApi at run time; CLEAR_TOP closes the screens
        // above an existing home in the task, and the caller is finished.
        Intent intent = new Intent(activity, com.veldania.souyue.platform.CommonStringsApi.getHomeClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The "me" page, as CommonRegisterActivity opens it: MainActivity's "me" tab for Souyue, else MultipleActivity's iFragment. */
    public static void startIFragment(Activity activity) {
        // MultipleActivity is named in full because it lies outside both prefixes.
        activity.startActivity(ConfigApi.isSouyue() ? intent(activity, APP + "MainActivity").putExtra("TAB_TAG_EXTRA", "me")
                : intent(activity, "com.veldania.souyue.im.ac.MultipleActivity").putExtra("fragmentType", "iFragment"));
    }

    public static void startActivityWithAnim(Activity activity, Class<?> cls) {
        // Starts cls with a plain explicit intent; the caller stays open.
        activity.startActivity(new Intent(activity, cls));
    }

    private static Intent intent(Context context, String className) {
        Intent intent = new Intent();
        // setClassName resolves only inside this app's package, so the named activity must be
        // declared in this app's manifest.
        intent.setClassName(context.getPackageName(), className);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
            // Activity keeps the new screen in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
