/*
 * Collects the trade module's endpoint addresses, per-build identity values and home-page switches
 * as statics, plus small helpers that read them. The address constants are built once, when the
 * class loads, from the hosts, KW and IGID, so later assignments to those mutable fields do not
 * change any constant already built. The is... methods turn the string switches HOME_TYPE,
 * TEMPLATE and HOME_SHOW_NAV into booleans. buildUrl, isOwner and getNetwork cover query building,
 * ownership checks and connectivity.
 */
package com.veldania.souyue.trade.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The trade (行业) part's addresses and switches: the named trade hosts and this build's home layout.
 */
public class TradeUrlConfig {

    /** The Souyue API host (same as UrlConfig.HOST). */
    public static final String HOST = "http://api.portal.example/d3api2/";
    /** The trade API host: news, products, companies, home layout, start images. */
    public static final String TRADE_HOST = "http://api.trade.example/";
    /** The inquiry (询盘) service of the trade members. */
    public static final String INQUIRY_HOST = "http://inquiry.trade.example/";
    /** The points wall (积分墙) server. */
    public static final String HOST_INTEGRALWALL = "http://jifen.trade.example/";

    // this build's identity
    public static String KW = CommonStringsApi.PORTAL_KEYWORD;
    /**
     * Copied into CATEGORY_URL, SEARCH_INQUIRY and the other IGID addresses when the class loads;
     * reassigning it later only affects code that reads IGID directly.
     */
    public static String IGID = CommonStringsApi.IG_ID;
    public static String SRP_KW = CommonStringsApi.SRP_KEYWORD;
    public static String APP_NAME = CommonStringsApi.APP_NAME_SHORT;
    public static String PUSH_ID = CommonStringsApi.APP_NAME;
    public static int APP_ID = 6;
    public static String SIGN = "meichuantai6";

    // the switches of the home page
    /** home layout: grid (九宫格), warm (花瓣), car (资讯列表), superA (网页首页) */
    public static String HOME_TYPE = "grid";
    /** list template: "" (default), "tmp1", "tmp3" */
    public static String TEMPLATE = "";
    /** "1": the home shows the navigation tabs; "0": the home fragment alone */
    public static String HOME_SHOW_NAV = "0";
    /**
     * Read through isShowTopNav; unlike HOME_SHOW_NAV, this switch is a boolean, not a string.
     */
    public static boolean SHOW_TOP_NAV = false;
    public static boolean SHOW_BOTTOM_NAV = false;
    public static String HOME_TOPGUIDE_NUM = "4";
    public static String HOME_BOTTOMGUIDE_NUM = "5";
    public static int NUM = 4;
    public static boolean PUSH_DEFAULT_OPEN = true;
    public static boolean ISWX = true;
    public static boolean ISSINA = true;
    public static boolean ISTXW = true;

    public static final int PAGE_SIZE = 10;
    public static final int PRODUCT_PAGE_SIZE = 10;
    public static final int SUPPLY_PAGE_SIZE = 10;

    // start images and home layout
    public static final String HOST_STARTINFO_URL = TRADE_HOST + "trade/startinfo?";
    public static final String SUDOKU = TRADE_HOST + "trade/sudoku?";
    public static final String TOP_NAV = TRADE_HOST + "trade/topnav?";
    public static final String HOST_HOME_CAROUSEL = TRADE_HOST + "trade/carousel";
    public static final String INDEX_AD_URL = TRADE_HOST + "trade/indexad";
    /**
     * KW is URL-encoded here through enc, whereas IGID is inserted as is in the addresses below.
     */
    public static final String LIST_MODEL_INTEREST_URL = TRADE_HOST + "trade/listmodel?kw=" + enc(KW);
    /**
     * Ends with "width=", so the caller appends the width value.
     */
    public static final String INDEX_HTML_URL = TRADE_HOST + "trade/home.html?width=";
    public static final String WARMCOMPONION_NAV_URL = TRADE_HOST + "trade/warmnav.groovy?kw=" + enc(KW);
    public static final String SLIDINGMENU = HOST + "slidingmenu.groovy";
    public static final String ADV_INFO_URL = TRADE_HOST + "trade/adinfo?id=";
    public static final String INDEX_JIFEN_URL = TRADE_HOST + "trade/jifen?kw=" + enc(KW);
    public static final String ENT_SQUARE_AD_URL = TRADE_HOST + "trade/entsquaread?kw=" + enc(KW);
    /**
     * Ends with a bare "kw=", and the caller supplies the keyword.
     */
    public static final String ENT_SQUARE_GRID = TRADE_HOST + "trade/entsquaregrid?kw=";
    public static final String SHOP_DOWNLOAD_URL = TRADE_HOST + "trade/shop.html";

    // news
    public static final String CATEGORY_URL = TRADE_HOST + "trade/category?igid=" + IGID + "&cid=";
    public static final String CATEGORY_PROD_URL = TRADE_HOST + "trade/prodcategory?igid=" + IGID;
    public static final String INFOS_URL = TRADE_HOST + "trade/infos";
    public static final String INFO_URL = TRADE_HOST + "trade/info?id=";
    public static final String SHARE_URL = TRADE_HOST + "trade/share.html?id=";
    public static final String SEARCH_INQUIRY = TRADE_HOST + "trade/searchinfo?igid=" + IGID + "&key=";

    // products and companies
    public static final String PRODUCTS_URL = TRADE_HOST + "trade/products";
    public static final String PRODUCT_INFO_URL = TRADE_HOST + "trade/product?id=";
    public static final String SEARCH_PRODUCT = TRADE_HOST + "trade/searchproduct?igid=" + IGID + "&key=";
    public static final String COMPANY_INFO = TRADE_HOST + "trade/company?igid=";
    public static final String RECOMMENDATION_MEMBERS = TRADE_HOST + "trade/members?igid=" + IGID;
    public static final String RECOMMENDATION_MEMBERS_LIST = TRADE_HOST + "trade/memberlist";

    // trade members and inquiries
    public static final String SY_JOIN_HYZG = INQUIRY_HOST + "hyzg/join";
    public static final String SY_SUB_JOIN_HYZG = INQUIRY_HOST + "hyzg/subjoin";
    /** type, vsuid, igid, product id */
    public static final String INQUIRY_PRODUCT_COUNT = INQUIRY_HOST + "inquiry/count?type=%s&uid=%s&igid=%s&mid=%s";
    public static final String INQUIRY_SEND = INQUIRY_HOST + "inquiry/send";
    /** vsuid; the page number follows */
    public static final String INQUIRY_LIST = INQUIRY_HOST + "inquiry/list?uid=%s&page=";
    /** type, mid, vsuid */
    public static final String INQUIRY_CONTACTS = INQUIRY_HOST + "inquiry/contacts?type=%s&mid=%s&uid=%s";
    public static final String INQUIRY_PRODUCT = INQUIRY_HOST + "inquiry/messages";
    /** message type, vsuid, format id, message id */
    public static final String INQUIRY_DELETE = INQUIRY_HOST + "inquiry/delete?type=%s&uid=%s&fid=%s&id=%s";
    public static final String INQUIRY_UNREAD_COUNT = INQUIRY_HOST + "inquiry/unread?uid=";

    // app update
    public static final String NEW_PACKAGE_CHECK_SUPERA = TRADE_HOST + "trade/checkversion/supera";
    public static final String NEW_PACKAGE_CHECK_BAIQIANG = TRADE_HOST + "trade/checkversion/baiqiang";

    /**
     * Matched as a substring anywhere in the photo address.
     */
    private static final String VS_DEFAULT_PHOTO = "nopic";

    /**
     * Percent-encodes as UTF-8 the way URLEncoder does, so a space becomes "+". Java guarantees
     * UTF-8 support, and the fallback would return the input unchanged.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** url + "?" (or "&") + the params as k=URLEncoder(v) joined by "&" */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // first is true only when url has no "?" yet, so the first parameter gets "?" and each
        // later one gets "&". Example: buildUrl("p", {a: "x y", b: null}) gives "p?a=x+y&b=", with
        // entries in the map's iteration order. A null map returns url unchanged.
        boolean first = url.indexOf('?') < 0;
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(first ? '?' : '&');
                first = false;
                // Keys are appended raw and only values are encoded; a null value becomes empty.
                sb.append(e.getKey()).append('=').append(enc(e.getValue() == null ? "" : e.getValue()));
            }
        }
        return sb.toString();
    }

    /**
     * Only the exact strings match, case included; an unknown HOME_TYPE makes all four checks
     * false.
     */
    public static boolean isHomeGrid() {
        return "grid".equals(HOME_TYPE);
    }

    public static boolean isHomeWarm() {
        return "warm".equals(HOME_TYPE);
    }

    public static boolean isHomeCar() {
        return "car".equals(HOME_TYPE);
    }

    public static boolean isHomeSuperA() {
        return "superA".equals(HOME_TYPE);
    }

    /**
     * Only "1" counts; any other value, null included, means no tabs.
     */
    public static boolean isShowNav() {
        return "1".equals(HOME_SHOW_NAV);
    }

    public static boolean isShowTopNav() {
        return SHOW_TOP_NAV;
    }

    public static boolean isShowBottomNav() {
        return SHOW_BOTTOM_NAV;
    }

    public static boolean isTmp1() {
        return "tmp1".equals(TEMPLATE);
    }

    public static boolean isTmp3() {
        return "tmp3".equals(TEMPLATE);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both select the default template, while
     * isTmp1 and isTmp3 need exact matches.
     */
    public static boolean isDefaultTmp() {
        return TextUtils.isEmpty(TEMPLATE);
    }

    /** A Souyue member (not a guest) is signed in. */
    public static boolean isLogin() {
        return SYUserManager.getInstance().isLogin();
    }

    /** The signed-in user userId is the trade member (company) igid. */
    public static boolean isOwner(long userId, String igid) {
        // Looks up the igid stored for this user id, written as decimal text, and compares it with
        // the given one.
        String own = TradeSharedPreferences.getInstance().getIgid(String.valueOf(userId));
        // An empty or missing stored igid never counts as owner, even when the given igid is also
        // empty.
        return !TextUtils.isEmpty(own) && own.equals(igid);
    }

    /** true when the member photo is the trade server's placeholder (no own photo) */
    public static boolean isVSDefaultPhoto(String photo) {
        // Null or empty counts as the placeholder too; otherwise any address containing the marker
        // matches.
        return TextUtils.isEmpty(photo) || photo.contains(VS_DEFAULT_PHOTO);
    }

    /** "wifi", "mobile" or "none" */
    public static String getNetwork() {
        try {
            // getActiveNetworkInfo yields null when there is no network, which is handled below;
            // any exception from the service lookup also gives "none".
            ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Every connected type other than Wi-Fi, such as Ethernet or Bluetooth, reports
            // "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }
}
