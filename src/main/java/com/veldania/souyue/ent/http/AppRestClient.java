/*
 * Sends requests to a server API where each call through get or post goes to the single endpoint
 * API_URL. The operation name comes from one of the string constants below and travels in
 * parameter "m", while the caller's arguments travel as Base64-encoded JSON in parameter "p". Host
 * names are picked once, during class initialization, from UrlConfig's service selector, and the
 * link and image constants are built from them. Each request method first checks connectivity
 * through isNetworkAvailable and shows a toast instead of sending when no network is up.
 * getByOwnUrl passes its own URL and parameters through unchanged.
 */
package com.veldania.souyue.ent.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.ent.http.async.AsyncHttpClient;
import com.veldania.souyue.ent.http.async.AsyncHttpResponseHandler;
import com.veldania.souyue.ent.http.async.RequestParams;
import com.veldania.souyue.net.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every request in the process goes through the one client held in the
 * field below.
 */
public class AppRestClient {
    public static final String UTF_8 = "UTF-8";

    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Static fields initialize in textual order, so HTTP_DOMAIN must stay above API_URL and the
     * link constants that concatenate it. Moved below them, they would read it as null and hold
     * text such as "null/ent/rest". Each getter runs only once, so changing the service selector
     * afterwards does not change these values.
     */
    private static final String HTTP_DOMAIN = getHTTP_DOMAIN();
    public static final String IMAGE_DOMAIN = getIMAGE_DOMAIN();
    /**
     * Unlike its neighbours this field is not final, so any code can replace the square URL at
     * runtime.
     */
    public static String ENT_SQUARE_URL = getENT_SQUARE_URL();
    public static final String API_URL = HTTP_DOMAIN + "/ent/rest";
    public static final String API_URL_USER_PROFILES = UrlConfig.HOST + "/user/profiles.groovy";


    /**
     * Declared before API_URL_ONLINE_RESERVATION, which prefixes it, for the same
     * initialization-order reason.
     */
    public static final String HTTP_OPEN = getHTTP_OPEN();
    /*
     * interface
     */
    public final static String CATEGORY_LIST = "category.list";
    /**
     * Each constant in these groups is an operation name, passed as the url argument of get or
     * post and sent as parameter "m". COUPON_DETAIL and GOODSDETAIL carry the same value.
     */
    public final static String FOOTER_MENU = "model.bottom";
    public final static String MORE_MENU = "model.more";
    public final static String GOODS_LIST = "goods.list";
    public final static String GOODS_GET = "goods.get";
    public final static String NEWS_CATELIST = "newscate.catelist";
    public final static String NEWS_LIST = "news.list";
    public final static String NEWS_GET = "news.get";

    public final static String PUSH_HISTORY = "sypush.userPushList";
    public final static String PAST_EVENT = "sypush.list";

    public final static String USER_ADD = "user.add";
    public final static String CARD_ADD = "card.add";
    public final static String CARD_HASCARD = "card.hasCard";
    public final static String CARD_LIST = "card.list";

    public final static String MENDIAN_LIST = "mendian.list";
    public final static String MENDIAN_GET = "mendian.get";

    public final static String TOPIC_LIST = "topic.list";
    public final static String TOPIC_DETAIL = "topic.detail";
    public final static String TOPIC_MALL = "topic.mall";

    public final static String COMMENT_POST = "comment.post";
    public final static String COMMENT_IS_COMMENTED = "comment.isSyUserCommented";
    public final static String COMMENT_LIST = "comment.list";
    public final static String COMMENT_COUNT_USER = "comment.getStatistic4SyUser";
    public final static String COMMENT_COUNT_MALL = "mallRest.getStatistic";
	public final static String COMMENT_LIST_USER = "comment.list4SyUser";

    public final static String CASH_COUPON_LIST = "cashCoup.getCashCoupList";
    public final static String COUPON_DETAIL = "cashCoup.getCouponById";
    public final static String COUPON_RECORD = "coupRecord.getCoupRecordList";
    public final static String COUPONS_LIST = "userCoup.getUserCoupList";

    public final static String ZSB_ALIPAY = "zsb.pay";
    public final static String ZSB_UPPAY = "zsb.upmpPay";
    public final static String CASH_COUPON_GETZSB = "couponDetail.getZsb";
    public final static String CASH_COUPON_EXCHANGE = "couponDetail.zxbExchange";

    public final static String ENTINFO_GET = "entinfo.get";
    public final static String ENTINFO_GETID = "entinfo.getBySrpWord";

    public final static String SAVEINFO = "user.savePayPassword";
    public final static String SENDMOBILEVERIFY = "user.sendMobileVerify";
    public final static String MOBILENO = "user.getMobile";

    public final static String CONSUMERECORDDETAIL = "coupOrder.getDetailByOrderId";
    public final static String MYCONSUMERECORD = "coupOrder.getCoupOrderList";
    public final static String GOODSDETAIL = "cashCoup.getCouponById";

    public final static String SOUYUE_PAY_ZFB_ALL = "souyuePay.pay";//支付宝全额支付
    public final static String SOUYUE_PAY_ZFB_PART = "souyuePay.partPay"; //支付宝部分支付

    public final static String CREATE_COUPON_ORDER = "coupOrder.createCouponOrder";
    public final static String PAY_COUPON_ORDER = "coupOrder.payCouponOrder";
    public final static String SOUYUE_PAY_BEFORE = "souyuePay.payBefore";
    public final static String GET_USER_BALANCE = "souyuePay.getUserCouponBalance";//获取用户余额
    public final static String GET_LOTTERY_INFO = "souyuePay.getLotteryInfo";//获取抽奖信息
    public final static String CHARGE_ZSB_FOR_COUPON = "souyuePay.insufficientPay";//购物券金额不足时返回的充值信息
    /* 在线导购 */
    public final static String SHOP_ADS = "square.ads";
    public final static String SHOP_SEARCH = "dpSearch.getShopList";
    public final static String SHOP_RECOMMEND = "dpSearch.recommendShop";
    public final static String SHOP_INFO = "dpShop.getShopInfo";
    public final static String SHOP_NEARBY = "dpSearch.naerShop";
    public final static String SHOP_CATEGORY = "shopCategory.all";
    public final static String SHOP_AREA = "area.all";
    public final static String SHOP_CITY = "city.allCity";
    public final static String SHOP_COMMENT = "comment.dianpingList";
    public final static String SHOP_COMMENT_POST = "comment.postComment";
    public final static String SHOP_GROUP = "dpShop.getShopGroup";

    /*
     * interface LINK
     */
    public final static String API_URL_DESC_ENTINFO = HTTP_DOMAIN
            + "/ent/desc/entinfo";
    public final static String API_URL_DESC_GOODS = HTTP_DOMAIN + "/ent/desc/goods";
    public final static String API_URL_DESC_NEWS = HTTP_DOMAIN + "/ent/desc/news";
    public final static String API_URL_HOMEPAGE = HTTP_DOMAIN + "/ent/homepage/index";
    public final static String API_URL_DESC_MENDIAN = HTTP_DOMAIN + "/ent/desc/mendian";
    public final static String API_URL_DESC_BULLETIN = HTTP_DOMAIN + "/ent/desc/bulletin";
    public final static String API_URL_DESC_TOPIC = HTTP_DOMAIN + "/ent/desc/topic";
    public final static String API_URL_DESC_COUPON = HTTP_DOMAIN + "/ent/desc/coupon";
    /**
     * Format string with two %s slots, filled in order for the sname and sid query parameters
     * through String.format.
     */
    public final static String API_URL_ONLINE_RESERVATION =
            HTTP_OPEN + "/ordermeal.html?sname=%s&sid=%s";


    /**
     * Sends params unchanged to any URL, without the m/p wrapping. When offline it only shows the
     * toast and responseHandler gets no callback, so a caller waiting on it hears nothing.
     */
    public static void getByOwnUrl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (!isNetworkAvailable(MainApplication.getInstance())) {
            Toast.makeText(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
        } else {
            client.get(url, params, responseHandler);
        }
    }

    public static void get(String url, Map<String, Object> params, AsyncHttpResponseHandler responseHandler) {
        if (!isNetworkAvailable(MainApplication.getInstance())) {
            Toast.makeText(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
            // Unlike getByOwnUrl, this fails the handler right away so callers can leave their
            // loading state; the Throwable carries no message.
            responseHandler.onFailure(new Throwable(), "create network failure");
        } else {
            RequestParams requestParams = new RequestParams();
            // The server reads the operation from "m" and the arguments from "p". For example,
            // get(GOODS_GET, {id=5}, h) sends m=goods.get and p set to the Base64 of {"id":5}.
            requestParams.put("m", url);
            requestParams.put("p", encodeParams(params));
            client.get(API_URL, requestParams, responseHandler);
        }
    }

    public static void post(String url, Map<String, Object> params, AsyncHttpResponseHandler responseHandler) {
        if (!isNetworkAvailable(MainApplication.getInstance())) {
            Toast.makeText(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.nonetworkerror), Toast.LENGTH_SHORT).show();
            responseHandler.onFailure(new Throwable(), "create network failure");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("m", url);
            requestParams.put("p", encodeParams(params));
            // Same wrapping as get, but sent as a POST to the same API_URL.
            client.post(API_URL, requestParams, responseHandler);
        }
    }

    /**
     * 检测网络连接是否可用
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists and reports both available and
        // connected; a null NetworkInfo, meaning no active network, gives false. Any exception,
        // such as from a null ConnectivityManager, is logged and also yields false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isAvailable() && netinfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            Log.v("Connectivity", e.getMessage());
        }

        return false;
    }

    // Parameters are sent as Base64 of their JSON form; "{}" when there are none
    private static String encodeParams(Map<String, Object> params) {
        // Kept when params is null or encoding fails, and then sent as plain text. An empty map
        // instead goes through the encoder, so JSON "{}" becomes "e30=" followed by a newline.
        String param = "{}";
        if (params != null) {
            JSONObject json = new JSONObject();
            try {
                for (String key : params.keySet()) {
                    // A non-finite Double value makes put throw JSONException. param then keeps
                    // "{}", so every key in the map is dropped, not just the bad one.
                    json.put(key, params.get(key));
                }
                // Logs only the key names; names() returns null for an empty object, so that case
                // logs "null".
                Log.i("ent_net_params", String.valueOf(json.names()));
                // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so longer
                // payloads carry line breaks inside "p".
                param = new String(Base64.encodeToString(json.toString().getBytes(UTF_8), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return param;
    }

    public static String encode(String ctx, String charsetName) {
        // Null and empty input both give an empty string rather than null.
        if (ctx == null || ctx.length() == 0) {
            return "";
        } else {
            try {
                // Form encoding: with UTF-8, "a b&c" becomes "a+b%26c". If charsetName is
                // unsupported, the exception is printed and ctx comes back unencoded.
                ctx = URLEncoder.encode(ctx, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return ctx;
        }
    }

    public static String getImageUrl(String url) {
        return (url == null || url.startsWith("http://")) ? url : IMAGE_DOMAIN + url;
    }


    private static String getHTTP_DOMAIN() {
        String result;
        // Selector values 0 and 1 pick numbered hosts on port 8280. Value 2 and any other value
        // share one host, so an unrecognized selector falls back to it.
        switch (UrlConfig.SOUYUE_SERVICE) {
            case 0:
                result = "http://203.0.113.10:8280";
                break;
            case 1:
                result = "http://203.0.113.11:8280";
                break;
            case 2:
                result = "http://ent.portal.example";
                break;
            default:
                result = "http://ent.portal.example";
                break;
        }
        return result;
    }

    private static String getIMAGE_DOMAIN() {
        String result;
        // Same selector mapping as getHTTP_DOMAIN, but with no port, so image paths resolve on the
        // default HTTP port 80.
        switch (UrlConfig.SOUYUE_SERVICE) {
            case 0:
                result = "http://203.0.113.10";
                break;
            case 1:
                result = "http://203.0.113.11";
                break;
            case 2:
                result = "http://img.portal.example";
                break;
            default:
                result = "http://img.portal.example";
                break;
        }
        return result;
    }

    private static String getHTTP_OPEN() {
        String result;
        // Only selector 0 differs here; 1, 2 and every other value return the same host.
        switch (UrlConfig.SOUYUE_SERVICE) {
            case 0:
                result = "http://203.0.113.12";
                break;
            case 1:
                result = "http://open.portal.example";
                break;
            case 2:
                result = "http://open.portal.example";
                break;
            default:
                result = "http://open.portal.example";
                break;
        }
        return result;
    }

    private static String getENT_SQUARE_URL() {
        String url;
        // Returns a full page URL rather than a domain; as in the other getters, case 2 and the
        // default case share one value.
        switch (UrlConfig.SOUYUE_SERVICE) {
            case 0:
                url = "http://203.0.113.13:8122/index.aspx";
                break;
            case 1:
                url = "http://m.company.example/sycompany/index.aspx";
                break;
            case 2:
                url = "http://n.company.example/sycompany/index.aspx";
                break;
            default:
                url = "http://n.company.example/sycompany/index.aspx";
                break;
        }
        return url;
    }

}
