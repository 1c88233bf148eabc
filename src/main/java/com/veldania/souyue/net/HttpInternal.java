/*
 * Builds and starts the app's HTTP requests through AQuery. Most public methods fill a parameter
 * map for one endpoint and hand it to a private doGet, doPost, registerdoGet or registerDoPost
 * helper, then return the AQuery handle of the started call. The helpers merge in device fields
 * such as vc, imei and SIM state and pass the map through Utils for encryption. The reply is
 * parsed by a transformer and delivered to a callback on the supplied Http handler, named by
 * appending "Callback" to the method string. A second group of methods wraps a JSON payload
 * through encodeRequest into type and info parameters; instances hold no state, and only the
 * static Random is shared.
 */
package com.veldania.souyue.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.upyun.api.utils.Base64Coder;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.module.SharePointInfo;
import com.veldania.souyue.module.User;
import com.veldania.souyue.module.UserAction;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.receiver.NotificationMsgReceiverTwo;
import com.veldania.souyue.service.download.Md5Util;
import com.veldania.souyue.slotmachine.net.ReqParams;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.DesUtil;
import com.veldania.souyue.utils.DeviceUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.TelephonyInfo;
import com.veldania.souyue.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so every instance behaves the same, and each request creates its own
 * AQuery bound to the application context.
 */
public class HttpInternal {

    /**
     * Timeout given to AQuery by the calls that send an encoded info payload; the other GET paths
     * pass -1, which the doGet overload chain fills in by default.
     */
    public static final int TIME_OUT = 4000;

    /**
     * Shared generator used only by adList to build the random middle part of its time parameter.
     */
    public static Random R = new Random();

    /**
     * Returns a new instance on every call rather than a cached one; nothing is lost because no
     * per-instance state exists.
     */
    public static HttpInternal getInstance() {

        return new HttpInternal();

    }

    /**
     * Gives the handler method name AQuery invokes on the Http object when the response arrives,
     * e.g. "commentList" becomes "commentListCallback". Several public methods pass the same name,
     * so their replies land in the same callback.
     */
    private String getCallbackMethod(String httpMethod) {

        return httpMethod + "Callback";

    }

    /**
     * URL-encodes a value's text as UTF-8 for convertToUrl, and a null value yields an empty
     * string. If UTF-8 were rejected, the stack trace is printed and the raw text is returned
     * unencoded.
     */
    private String encode(Object value) {

        try {
            return value == null || value.toString().trim() == ""
                    ? ""
                    : URLEncoder.encode(value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value.toString();
        }

    }

    /**
     * Shortest GET overload, with no extra parameters and refresh false. Each overload below fills
     * in one more default and delegates, ending in the seven-argument version.
     */
    private AQuery doGet(Http http, String URL, String httpMethod) {

        return doGet(http, URL, httpMethod, false);

    }

    /**
     * Supplies a new empty map, so only the URL's own query pairs and the device fields are sent.
     */
    private AQuery doGet(Http http, String URL, String httpMethod, boolean refresh) {

        return doGet(http, URL, httpMethod, new HashMap<String, Object>(), refresh);

    }

    /**
     * Defaults refresh to false; the caller's map is still changed in place further down the
     * chain.
     */
    private AQuery doGet(Http http, String URL, String httpMethod, Map<String, Object> params) {

        return doGet(http, URL, httpMethod, params, false);

    }

    /**
     * Defaults callbackType to null before the timeout is filled in.
     */
    private AQuery doGet(Http http, String URL, String httpMethod, Map<String, Object> params,
                         boolean refresh) {

        return doGet(http, URL, httpMethod, params, refresh, null);

    }

    /**
     * Defaults timeout to -1, the value every GET uses unless a caller passes TIME_OUT.
     */
    private AQuery doGet(Http http, String URL, String httpMethod, Map<String, Object> params,
                         boolean refresh, String callbackType) {

        return doGet(http, URL, httpMethod, params, refresh, callbackType, -1);

    }

    /**
     * Core GET path. It splits the URL into base and query, folds the query pairs into params,
     * adds the device fields and rebuilds the query through Utils.encryptGet. It then starts an
     * AQuery ajax call whose JSON result goes to httpMethod + "Callback" on http. The params map
     * passed in is changed in place, so a caller that reuses a map sees the added keys on its next
     * use.
     */
    private AQuery doGet(Http http, String URL, String httpMethod, Map<String, Object> params,
                         boolean refresh, String callbackType, int timeout) {

        URL.replaceAll("([\\?|&])vc=", "$11=");

        // Only the first '?' separates base from query; text after a second '?' is dropped,
        // because only attr[1] is read.
        final String[] attr = URL.split("\\?");

        if (attr.length > 1) {

            String[] paramArr = attr[1].split("\\&");

            for (int i = 0; i < paramArr.length; i++) {

                // Query pairs from the URL overwrite same-named entries the caller put in params.
                // A pair with no value, such as "flag" or "flag=", is skipped because split yields
                // one element. A value holding '=' keeps only the text up to its next '=', so
                // "k=a=b" gives k -> a.
                String[] param = paramArr[i].split("=");

                if (param.length > 1) {

                    params.put(param[0], param[1]);

                }

            }

        }

        // These three are put after the URL merge, so they always replace any vc, state or imei
        // that the caller or the URL supplied; the vc that getUpdateInfo puts, for example, is
        // overwritten here.
        params.put("vc", DeviceInfo.getAppVersion());
        params.put("state", TelephonyInfo.getSimState(MainApplication.getInstance()));
        params.put("imei", DeviceInfo.getDeviceId());

        // When Utils.isEncryt accepts the URL, the final string holds the encrypted query, then
        // the separator "|||", then the plain query built from the same params, e.g.
        // base?<encrypted>|||base?<plain>.
        if (Utils.isEncryt(URL)) {

            // 取出参数拼接成URL
            URL = attr[0] + "?" + Utils.encryptGet(params, true);
            String originUrl = attr[0] + "?" + Utils.encryptGet(params, false);
            URL = URL + "|||" + originUrl;

        } else {

            // 取出参数拼接成URL
            URL = attr[0] + "?" + Utils.encryptGet(params, false);

        }

        // The Http object's cachePolicy is copied onto the new AQuery at this point, so a policy
        // set on http after this call does not affect this request; loginSns and register31 set it
        // beforehand for that reason.
        final AQuery aq = new AQuery(MainApplication.getInstance());
        aq.cachePolicy = http.cachePolicy;

        // JsonTransformer turns the body into an HttpJsonResponse, and refresh, callbackType and
        // timeout are passed straight to this ajax overload.
        return (AQuery) aq.transformer(JsonTransformer.getInstance()).ajax(URL,
                HttpJsonResponse.class, http, getCallbackMethod(httpMethod), refresh, callbackType,
                timeout);

    }

    /**
     * GET path used by register31. It differs from doGet in three ways: a query pair without a
     * value is kept as an empty string, no SIM state is added, and the query is always built with
     * encryption on and without the "|||" plain copy.
     */
    private AQuery registerdoGet(Http http, String URL, String httpMethod,
                                 Map<String, Object> params, boolean refresh, String callbackType,
                                 int timeout) {

        URL.replaceAll("([\\?|&])vc=", "$11=");

        final String[] attr = URL.split("\\?");

        if (attr.length > 1) {

            final String[] paramArr = attr[1].split("&");

            for (int i = 0; i < paramArr.length; i++) {

                final String[] param = paramArr[i].split("=");

                if (param.length > 1) {

                    params.put(param[0], param[1]);

                } else {

                    // Keeps valueless keys, so "?a&b=1" sends a as "" and b as "1" instead of
                    // dropping a.
                    params.put(param[0], "");

                }

            }

        }

        // Put after the merge, so these replace any vc or imei that came from the URL or the
        // caller.
        params.put("vc", DeviceInfo.getAppVersion());
        params.put("imei", DeviceInfo.getDeviceId());

        // 加密参数
        final String param = Utils.encryptGet(params, true);

        // 取出参数拼接成URL
        final String url = attr[0] + "?" + param;

        // Same cache-policy copy as doGet; register31 sets cachePolicy to 1 just before calling,
        // and that value is copied here.
        final AQuery aq = new AQuery(MainApplication.getInstance());
        aq.cachePolicy = http.cachePolicy;

        return (AQuery) aq.transformer(JsonTransformer.getInstance()).ajax(url,
                HttpJsonResponse.class, http, getCallbackMethod(httpMethod), refresh, callbackType,
                timeout);

    }

    /**
     * POST path used by register31Post. It adds the SIM state and an encrypted device-and-SMS blob
     * under "_d", encrypts the whole map into form pairs and posts them. The refresh argument is
     * not forwarded; the ajax call always gets true.
     */
    private AQuery registerDoPost(Http http, String url, String httpMethod,
                                  Map<String, Object> params, boolean refresh, String callbackType,
                                  int timeout, String sms_content) {

        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        params.put("state", TelephonyInfo.getSimState(MainApplication.getInstance()));
        String device_info = getDeviceInfo(sms_content);
        params.put("_d", device_info);
        try {

            // If encryption throws, pairs stays the empty list created above, and the request
            // still goes out with an empty form.
            pairs = Utils.encryptToPostEntity(url, params, callbackType);

        } catch (Exception e) {

            e.printStackTrace();

        }

        final Map<String, Object> paramsEntity = new HashMap<String, Object>();

        try {

            // "%entity" is the key AQuery reads as a prebuilt request body, so the form entity
            // replaces AQuery's own parameter encoding. If UTF-8 were rejected, the map stays
            // empty.
            paramsEntity.put("%entity", new UrlEncodedFormEntity(pairs, "UTF-8"));

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        // Unlike doGet and registerdoGet, this path copies no cachePolicy from http.
        final AQuery aq = new AQuery(MainApplication.getInstance());

        return (AQuery) aq.transformer(JsonTransformer.getInstance()).ajax(url, paramsEntity,
                HttpJsonResponse.class, http, getCallbackMethod(httpMethod), true, callbackType,
                timeout);

    }

    /**
     * Flattens params, minus "vc", into one string for getRegisterSign. Keys and trimmed values go
     * into one list that is sorted as a whole, so keys and values mix by text order: {b=2, a=1}
     * gives [b, 2, a, 1], which sorts to [1, 2, a, b] and returns "12ab". Values that StringUtils
     * treats as empty count as "".
     */
    @SuppressWarnings("unused")
    private String getParamsOfString(Map<String, Object> params) {

        StringBuilder paramSb = new StringBuilder();

        List<String> paramList = new ArrayList<String>();

        for (Map.Entry<String, Object> entry : params.entrySet()) {

            if (!"vc".equals(entry.getKey())) {

                paramList.add(entry.getKey());
                paramList.add(StringUtils.isEmpty(entry.getValue()) ? "" : entry.getValue()
                        .toString().trim());

            }

        }

        // Plain String.compareTo ordering, so digits sort before uppercase letters and uppercase
        // letters before lowercase ones.
        Collections.sort(paramList, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {

                int ret = lhs.compareTo(rhs);

                return ret;

            }

        });

        for (int i = 0; i < paramList.size(); i++) {

            paramSb.append(paramList.get(i));

        }

        return paramSb.toString();

    }

    /**
     * Prefixes key to the flattened, sorted parameter string; with the example above and key K,
     * the result is "K12ab".
     */
    private String getRegisterSign(Map<String, Object> params, String key) {

        return key + getParamsOfString(params);

    }

    // 设备信息和短信内容组成JSON后DES加密
    private String getDeviceInfo(String sms_content) {

        // Any exception while building or encrypting the JSON is caught, and the method returns
        // the empty string, so registerDoPost then sends an empty "_d". The device JSON is also
        // printed to standard output before encryption.
        String key = "YOUR_DES_KEY";
        String device = "";
        JSONObject objs = new JSONObject();
        JSONObject devices = DeviceUtil.getDeviceIds(MainApplication.getInstance());
        try {
            System.out.println(" 设备：：" + devices);
            objs.put("device", devices);
            objs.put("sms", sms_content);
            String deviceInfo = objs.toString();
            device = DesUtil.encryptDES(deviceInfo, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Delegates with an empty callbackType.
     */
    private AQuery doPost(Http http, String url, String httpMethod, Map<String, Object> params) {

        return doPost(http, url, httpMethod, params, "");

    }

    /**
     * Core POST path. It adds the SIM state to params, changing the caller's map, and lets
     * Utils.encryptToPostEntity turn the map into form pairs for this url. It wraps them as a
     * UTF-8 form entity and posts with refresh true and no explicit timeout. Unlike
     * registerDoPost, an exception from encryptToPostEntity is not caught here and reaches the
     * caller.
     */
    private AQuery doPost(Http http, String url, String httpMethod, Map<String, Object> params,
                          String callbackType) {

        final String urlLog = url;

        params.put("state", TelephonyInfo.getSimState(MainApplication.getInstance()));

        List<BasicNameValuePair> pairs = Utils.encryptToPostEntity(url, params, callbackType);

        final Map<String, Object> paramsEntity = new HashMap<String, Object>();

        try {

            paramsEntity.put("%entity", new UrlEncodedFormEntity(pairs, "UTF-8"));

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        // Logs only the endpoint URL; the parameters are not written to the log.
        Log.d("httpDo", "post=>true\n" + urlLog);

        final AQuery aq = new AQuery(MainApplication.getInstance());

        return (AQuery) aq.transformer(JsonTransformer.getInstance()).ajax(url, paramsEntity,
                HttpJsonResponse.class, http, getCallbackMethod(httpMethod), true, callbackType);

    }

    /**
     * Fetches a page as raw text. No device fields, no encryption and no cache-policy copy are
     * applied; the URL is requested exactly as given, and the String body goes to
     * readNewsDetailCallback.
     */
    public AQuery readNewsDetail(Http http, String URL, boolean refresh) {

        final AQuery aq = new AQuery(MainApplication.getInstance());

        return (AQuery) aq.transformer(StringTransformer.getInstance()).ajax(URL, String.class,
                http, getCallbackMethod("readNewsDetail"), refresh);

    }

    /**
     * Posts a comment. A voiceLength of zero or less stores null for that key, while replyToId is
     * always sent as its decimal text, e.g. 0 becomes "0".
     */
    public AQuery commentAdd(Http http, String token, String keyword, String url, String voiceUrl,
                             int voiceLength, String content, long replyToId, String title,
                             String srpId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("url", url);
        m.put("voiceUrl", voiceUrl);
        m.put("voiceLength", voiceLength <= 0 ? null : String.valueOf(voiceLength));
        m.put("content", content);
        m.put("replyToId", String.valueOf(replyToId));
        m.put("title", title);
        m.put("srpId", srpId);

        return doPost(http, UrlConfig.commentAdd, "commentAdd", m);

    }

    /**
     * commentList, commentListToPullDownRefresh and commentListToLoadMore send identical requests
     * and differ only in the callback name, so each reply reaches a different method on the
     * handler.
     */
    public AQuery commentList(Http http, String URL, long commentLastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("url", URL);
        m.put("lastId", String.valueOf(commentLastId));

        return doGet(http, UrlConfig.commentList, "commentList", m, true);

    }

    public AQuery commentListToPullDownRefresh(Http http, String url, long commentLastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("url", url);
        m.put("lastId", String.valueOf(commentLastId));

        return doGet(http, UrlConfig.commentList, "commentListToPullDownRefresh", m, true);

    }

    public AQuery commentListToLoadMore(Http http, String url, long commentLastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("url", url);
        m.put("lastId", String.valueOf(commentLastId));

        return doGet(http, UrlConfig.commentList, "commentListToLoadMore", m, true);

    }

    /**
     * commentType is stored as the Integer object itself, which may be null, rather than as text.
     */
    public AQuery commentListMy(Http http, String token, long commentLastId, Integer commentType) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("lastId", String.valueOf(commentLastId));
        m.put("commentType", commentType);

        return doGet(http, UrlConfig.commentListMy, "commentListMy", m, true);

    }

    /**
     * unreadReplies is fixed to "1", and the reply goes to replyUnreadListMyCallback.
     */
    public AQuery replyUnreadListMy(Http http, String token) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("unreadReplies", "1");

        return doGet(http, UrlConfig.replyUnread, "replyUnreadListMy", m, true);

    }

    /**
     * favoriteAdd has two overloads on the same endpoint: this one sends only the id over GET, the
     * other sends the full item over POST, and both report to favoriteAddCallback.
     */
    public AQuery favoriteAdd(Http http, String token, long newsId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("newsId", String.valueOf(newsId));

        return doGet(http, UrlConfig.favoriteAdd, "favoriteAdd", m, true);

    }

    /**
     * Sent by POST, so doPost adds only the SIM state; date goes as its decimal text.
     */
    public AQuery favoriteAdd(Http http, String token, String url, String title, String image,
                              String description, long date, String source, String keyword,
                              String srpId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("url", url);
        m.put("title", title);
        m.put("image", image);
        m.put("description", description);
        m.put("date", String.valueOf(date));
        m.put("source", source);
        m.put("keyword", keyword);
        m.put("srpId", srpId);

        return doPost(http, UrlConfig.favoriteAdd, "favoriteAdd", m);

    }

    /**
     * Every field, including the push text and reason, goes into the encrypted POST form.
     */
    public AQuery userPushMsg(Http http, String token, String keyword, String srpId, String url,
                              String title, String pushCont, String pushReason) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("url", url);
        m.put("title", title);
        m.put("pushCont", pushCont);
        m.put("pushReason", pushReason);

        return doPost(http, UrlConfig.userPushMsg, "userPushMsg", m);

    }

    /**
     * A lastId of 0 is sent as an empty string, so 0 gives lastId= while 57 gives lastId=57.
     */
    public AQuery noticeUserList(Http http, String token, long lastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("lastId", lastId == 0 ? "" : String.valueOf(lastId));

        return doGet(http, UrlConfig.noticeUserList, "noticeUserList", m, true);

    }

    /**
     * cateId is sent as its decimal text, and refresh is forced.
     */
    public AQuery rssList(Http http, String token, long cateId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("cateId", String.valueOf(cateId));

        return doGet(http, UrlConfig.rssList, "rssList", m, true);

    }

    /**
     * Sends the invited mobile number with the token, and the reply goes to a callback of the same
     * name.
     */
    public AQuery giveCoinAfterSendSmsToInviteUser(Http http, String token,
                                                   String mobile) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("mobile", mobile);

        return doGet(http, UrlConfig.giveCoinAfterSendSmsToInviteUser,
                "giveCoinAfterSendSmsToInviteUser", m, true);

    }

    /**
     * Goes out as a GET even though it carries title and content, so all of them end up in the
     * query string that doGet builds.
     */
    public AQuery addSelfCreate(Http http, String token, String keyword, String srpId,
                                String md5, String column_name, String column_type, String title,
                                String content, String conpic) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("md5", md5);
        m.put("column_name", column_name);
        m.put("column_type", column_type);
        m.put("title", title);
        m.put("content", content);
        m.put("conpic", conpic);

        return doGet(http, UrlConfig.selfCreateAdd, "addSelfCreate", m, true);

    }

    /**
     * Same fields as addSelfCreate plus id, sent to the update endpoint.
     */
    public AQuery updateSelfCreate(Http http, String token, String keyword, String srpId,
                                   String md5, String column_name, String column_type, String title,
                                   String content, String conpic, String id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("md5", md5);
        m.put("column_name", column_name);
        m.put("column_type", column_type);
        m.put("title", title);
        m.put("content", content);
        m.put("conpic", conpic);
        m.put("id", id);

        return doGet(http, UrlConfig.selfCreateUpdate, "updateSelfCreate", m, true);

    }

    /**
     * Only token and id are sent.
     */
    public AQuery delSelfCreate(Http http, String token, String id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", id);

        return doGet(http, UrlConfig.selfCreateDel, "delSelfCreate", m, true);

    }

    /**
     * The plain list and load-more variants pass refresh false, while the pull-to-refresh variant
     * passes true; refresh decides whether AQuery reuses a cached result for the same URL.
     */
    public AQuery selfCreateList(Http http, String token, String column_type, String lastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("column_type", column_type);
        m.put("lastId", lastId);

        return doGet(http, UrlConfig.selfCreateList, "selfCreateList", m, false);

    }

    /**
     * Same request as selfCreateList, but refresh is true and the callback name differs.
     */
    public AQuery selfCreateListToPullRefresh(Http http, String token,
                                              String column_type, String lastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("column_type", column_type);
        m.put("lastId", lastId);

        return doGet(http, UrlConfig.selfCreateList, "selfCreateListToPullRefresh", m, true);

    }

    /**
     * Same request as selfCreateList with refresh false; only the callback name differs.
     */
    public AQuery selfCreateListToLoadMore(Http http, String token, String column_type,
                                           String lastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("column_type", column_type);
        m.put("lastId", lastId);

        return doGet(http, UrlConfig.selfCreateList, "selfCreateListToLoadMore", m, false);

    }

    /**
     * lastId is always sent, so a value of 0 goes out as "0", unlike noticeUserList.
     */
    public AQuery favoriteList(Http http, String token, long lastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("lastId", String.valueOf(lastId));

        return doGet(http, UrlConfig.favoriteList, "favoriteList", m, true);

    }

    /**
     * dataType is sent only when it equals 2, and newsId only when blogId is nonzero. For example,
     * dataType 1 with blogId 0 sends just token and url, while dataType 2 with blogId 88 adds
     * dataType=2 and newsId=88.
     */
    public AQuery favoriteDelete(Http http, String token, String URL, int dataType, long blogId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("url", URL);
        if (dataType == 2) {
            m.put("dataType", dataType);
        }
        if (blogId != 0) {
            m.put("newsId", blogId);
        }
        return doGet(http, UrlConfig.favoriteDelete, "favoriteDelete", m, true);

    }

    public AQuery groupAdd(Http http, String token, String name) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("name", name);

        return doGet(http, UrlConfig.groupAdd, "groupAdd", m, true);

    }

    /**
     * The id list is flattened with mkString, e.g. [3, 5] becomes "3,5"; a null list throws.
     */
    public AQuery groupDelete(Http http, String token, List<Object> id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", mkString(id));

        return doGet(http, UrlConfig.groupDelete, "groupDelete", m, true);

    }

    public AQuery groupList(Http http, String token, String srpId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("srpId", srpId);

        return doGet(http, UrlConfig.groupList, "groupList", m, true);

    }

    /**
     * No parameters beyond the device fields doGet adds, and refresh is false.
     */
    public AQuery homepage21(Http http) {

        return doGet(http, UrlConfig.homepage21, "homepage21", false);

    }

    /**
     * isPushMsg is passed through as the caller's text.
     */
    public AQuery groupSettingModify(Http http, String token, String groupId, String isPushMsg) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("groupId", groupId);
        m.put("isPushMsg", isPushMsg);

        return doGet(http, UrlConfig.groupSettingModify, "groupSettingModify", m, true);

    }

    /**
     * The imei put here is overwritten by doGet with the same DeviceInfo value.
     */
    public AQuery subscribeListMy(Http http, String token) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("imei", DeviceInfo.getDeviceId());

        return doGet(http, UrlConfig.subscribeListMy, "subscribeListMy", m, true);

    }

    /**
     * Sends token and url, with refresh forced.
     */
    public AQuery newsCount(Http http, String token, String url) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("url", url);

        return doGet(http, UrlConfig.newsCount, "newsCount", m, true);

    }

    /**
     * Only the email is sent; the reply goes to forgotPswCallback.
     */
    public AQuery forgotPsw(Http http, String email) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("email", email);

        return doGet(http, UrlConfig.forgotPsw, "forgotPsw", m, true);

    }

    /**
     * Registers the push client id for the logged-in user. It returns null without any request
     * when there is no client id or no user, so callers must handle a null AQuery.
     */
    public AQuery updateClientId(Http http, String method) {

        final String clientId = NotificationMsgReceiverTwo.getClientId();

        final User user = SYUserManager.getInstance().getUser();
        if (null == clientId || clientId.length() == 0 || user == null) {

            return null;
        }

        Log.d("updateClientId", "method=" + method + ",clientId=" + clientId + ",uid="
                + user.userId());

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("clientId", clientId);
        m.put("uid", user.userId());
        m.put("method", method);
        m.put("type", "tuita");
        m.put("v", DeviceInfo.getAppVersion());
        m.put("op", DeviceInfo.getIMSI());
        // When the ConfigApi check is false, the push app name and key from TradeUrlConfig are
        // added.
        if (!ConfigApi.isSouyue()) {
            m.put("appName", TradeUrlConfig.PUSH_ID);
            m.put("super_key", TradeUrlConfig.KW);
        }

        // Location fields come from shared preferences, and each defaults to an empty string when
        // absent.
        m.put("lat", SYSharedPreferences.getInstance().getString("KEY_LAT", ""));
        m.put("long", SYSharedPreferences.getInstance().getString("KEY_LNG", ""));
        m.put("ct", SYSharedPreferences.getInstance().getString("KEY_CITY", ""));
        m.put("pv", SYSharedPreferences.getInstance().getString("KEY_PROVINCE", ""));

        return doPost(http, UrlConfig.updateClientId, "updateClientId", m);

    }

    /**
     * Password login. Device identifiers from two DeviceUtil classes go with the credentials, and
     * CommonStringsApi adds its app tag to the map before it is posted.
     */
    public AQuery login(Http http, String name, String password, String nick) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("name", name);
        m.put("password", password);
        m.put("nick", nick);
        m.put("imei", DeviceUtil.getDeviceId(MainApplication.getInstance()));
        m.put("mac", com.tuita.sdk.DeviceUtil.getMacAddr(MainApplication.getInstance()));
        m.put("imsi", com.tuita.sdk.DeviceUtil.getSIMNum(MainApplication.getInstance()));
        m.put("uuid", com.tuita.sdk.DeviceUtil.getUUID(MainApplication.getInstance()));
        m.put("modelType", DeviceUtil.getDeviceModel());
        CommonStringsApi.putSuperAppTag(m);
        return doPost(http, UrlConfig.login, "login", m);
    }

    /**
     * Verification-code login to the same endpoint and callback; verifyNum is stored as an
     * Integer, not as text.
     */
    public AQuery login(Http http, String phone, int verifyNum) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("name", phone);
        m.put("verifyNum", verifyNum);
        m.put("imei", DeviceUtil.getDeviceId(MainApplication.getInstance()));
        m.put("mac", com.tuita.sdk.DeviceUtil.getMacAddr(MainApplication.getInstance()));
        m.put("imsi", com.tuita.sdk.DeviceUtil.getSIMNum(MainApplication.getInstance()));
        m.put("uuid", com.tuita.sdk.DeviceUtil.getUUID(MainApplication.getInstance()));
        m.put("modelType", DeviceUtil.getDeviceModel());
        CommonStringsApi.putSuperAppTag(m);
        return doPost(http, UrlConfig.login, "login", m);
    }

    /**
     * Detail by URL with refresh true. The pushId overload below sends keyword, srpId, pushId and
     * uid with refresh false, and both report to newsDetailCallback.
     */
    public AQuery newsDetail(Http http, String URL, String keyword, String srpId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("url", URL);
        m.put("keyword", keyword);
        m.put("srpId", srpId);

        return doGet(http, UrlConfig.newsDetail, "newsDetail", m, true);

    }

    /**
     * uid comes from the user manager, not the caller; pushId is sent as its decimal text.
     */
    public AQuery newsDetail(Http http, String keyword, String srpId, long pushId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("pushId", String.valueOf(pushId));
        m.put("uid", SYUserManager.getInstance().getUserId());

        return doGet(http, UrlConfig.newsDetail, "newsDetail", m);
    }

    /**
     * The start offset is sent as text. refresh is a Boolean that is unboxed on the way to doGet,
     * so it must not be null.
     */
    public AQuery searchResultByKeyword(Http http, String keyword, String srpId, int start,
                                        Boolean refresh) {

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("start", String.valueOf(start));
        // When the ConfigApi check is false, the app name and id from CommonStringsApi are added.
        if (!ConfigApi.isSouyue()) {
            m.put("super_appname", CommonStringsApi.APP_NAME);
            m.put("super_igid", CommonStringsApi.IG_ID);
        }
        return doGet(http, UrlConfig.searchResult, "searchResult", m, refresh);

    }

    /**
     * isSearch is stored as a Boolean object, and start is fixed at "0" for this overload.
     */
    public AQuery searchResultByKeyword(Http http, String keyword, String srpId, boolean isSearch,
                                        Boolean refresh) {

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("isSearch", isSearch);
        m.put("start", "0");
        if (!ConfigApi.isSouyue()) {
            m.put("super_appname", CommonStringsApi.APP_NAME);
            m.put("super_igid", CommonStringsApi.IG_ID);
        }
        return doGet(http, UrlConfig.searchResult, "searchResult", m, refresh);

    }

    /**
     * The URL-based search methods share one rule: a null URL, or one that does not start with
     * "http" after trimming in any letter case, returns null and sends nothing. Extra pairs are
     * appended with '&', so they become parameters only if URL already has a '?', after which
     * doGet parses them back out. A null token appears as the text "null".
     */
    public AQuery searchResult(Http http, String URL, int start, String token, Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&start=" + start + "&token=" + token, "searchResult", refresh);

    }

    /**
     * Same guard as above, with only start appended.
     */
    public AQuery searchResult(Http http, String URL, int start, Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&start=" + start, "searchResult", refresh);

    }

    /**
     * Same guard; pages by lastId instead of a numeric start.
     */
    public AQuery searchResult(Http http, String URL, String lastId, String token, Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase(Locale.ENGLISH).startsWith("http")) ? null
                : doGet(http, URL + "&lastId=" + lastId + "&token=" + token, "searchResult",
                refresh);

    }

    /**
     * iWorks, iWorksRefresh and iWorksMore build the same URL and differ only in the callback
     * name.
     */
    public AQuery iWorks(Http http, String URL, long start, String token, Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&start=" + start + "&token=" + token, "iWorks", refresh);

    }

    public AQuery iWorksRefresh(Http http, String URL, long start, String token, Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&start=" + start + "&token=" + token, "iWorksRefresh", refresh);

    }

    public AQuery iWorksMore(Http http, String URL, long start, String token, Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&start=" + start + "&token=" + token, "iWorksMore", refresh);

    }

    /**
     * Appends lastId without a token.
     */
    public AQuery searchResultToLoadMore(Http http, String URL, String lastId, Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&lastId=" + lastId, "searchResultToLoadMore", refresh);

    }

    /**
     * Same URL shape as the lastId overload of searchResult, but a different callback.
     */
    public AQuery searchResultToPullDownRefresh(Http http, String URL, String lastId, String token,
                                                Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&lastId=" + lastId + "&token=" + token, "searchResultToPullDownRefresh",
                refresh);

    }

    /**
     * list is appended as raw text before doGet splits the query, so an '&' or '=' inside it is
     * read as extra pairs.
     */
    public AQuery searchResultToLoadMore(Http http, String URL, long start, String list,
                                         String token, Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&start=" + start + "&list=" + list + "&token=" + token,
                "searchResultToLoadMore", refresh);

    }

    /**
     * Start-based refresh that reports to the same callback as the lastId overload.
     */
    public AQuery searchResultToPullDownRefresh(Http http, String URL, long start, String token,
                                                Boolean refresh) {

        return (null == URL || !URL.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                URL + "&start=" + start + "&token=" + token, "searchResultToPullDownRefresh",
                refresh);

    }

    /**
     * The caller supplies the whole URL, and its own query pairs are the parameters.
     */
    public AQuery groupKeywords(Http http, String URL) {

        return doGet(http, URL, "groupKeywords", true);

    }

    /**
     * Same pattern as groupKeywords, with its own callback.
     */
    public AQuery sysRecomentsOfMy(Http http, String URL) {

        return doGet(http, URL, "sysRecomentsOfMy", true);

    }

    /**
     * Only the token is sent.
     */
    public AQuery subscribeKeywordList(Http http, String token) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);

        return doGet(http, UrlConfig.subscribeKeywordList, "subscribeKeywordList", m, true);

    }

    /**
     * share has two overloads: this GET sends an id, and the POST below sends the full item with
     * date as caller-supplied text.
     */
    public AQuery share(Http http, String token, long newsId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("newsId", String.valueOf(newsId));

        return doGet(http, UrlConfig.share, "share", m, true);

    }

    public AQuery share(Http http, String token, String url, String title, String image,
                        String description, String date, String source, String keyword,
                        String srpId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("url", url);
        m.put("title", title);
        m.put("image", image);
        m.put("description", description);
        m.put("date", date);
        m.put("source", source);
        m.put("keyword", keyword);
        m.put("srpId", srpId);

        return doPost(http, UrlConfig.share, "share", m);

    }

    /**
     * The imei here is redundant with doGet's own; the POST overload below has to put imei itself,
     * because doPost adds only the SIM state.
     */
    public AQuery up(Http http, String token, long newsId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("newsId", String.valueOf(newsId));
        m.put("imei", DeviceInfo.getDeviceId());

        return doGet(http, UrlConfig.up, "up", m, true);

    }

    public AQuery up(Http http, String token, String url, String title, String image,
                     String description, long date, String source, String keyword, String srpId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("url", url);
        m.put("title", title);
        m.put("image", image);
        m.put("description", description);
        m.put("date", String.valueOf(date));
        m.put("source", source);
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("imei", DeviceInfo.getDeviceId());

        return doPost(http, UrlConfig.up, "up", m);

    }

    /**
     * noticeMaxId is sent as maxId here but as lastId in noticeList.
     */
    public AQuery noticeClean(Http http, String token, long noticeMaxId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("maxId", String.valueOf(noticeMaxId));

        return doGet(http, UrlConfig.noticeClean, "noticeClean", m, true);

    }

    public AQuery noticeList(Http http, String token, long noticeMaxId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("lastId", String.valueOf(noticeMaxId));

        return doGet(http, UrlConfig.noticeList, "noticeList", m, true);

    }

    /**
     * Only the "sex" entry of userInfo is copied, and other keys are ignored, so a map without it
     * sends just the token. It shares the updateProfile endpoint but reports to
     * updateUserInfoCallback.
     */
    public AQuery updateUserInfo(Http http, String token, Map<String, String> userInfo) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        Set<String> keySet = userInfo.keySet();
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (key != null && "sex".equals(key)) {
                m.put("sex", userInfo.get(key));
            }
        }
        return doGet(http, UrlConfig.updateProfile, "updateUserInfo", m, true);
    }

    /**
     * Sends one kind of change per call, checked in order. It sends image and nick when url and
     * name are both non-empty; otherwise image when url is non-empty; otherwise bgUrl when bgurl
     * is non-empty; otherwise signature when it is non-null; otherwise nick, even if name is null.
     * For example, url "", name "Al", bgurl null and signature null send nick=Al.
     */
    @SuppressLint("NewApi")
    public AQuery updateProfile(Http http, String token, String url, String name, String bgurl,
                                String signature) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        if (name == null || StringUtils.isEmpty(name) || url == null || url.isEmpty()) {
            if (url == null || StringUtils.isEmpty(url)) {
                if (StringUtils.isEmpty(bgurl)) {
                    if (signature == null) {
                        m.put("nick", name);
                    } else {
                        m.put("signature", signature);
                    }
                } else {
                    m.put("bgUrl", bgurl);
                }
            } else {
                m.put("image", url);
            }
        } else {
            m.put("image", url);
            m.put("nick", name);
        }

        return doGet(http, UrlConfig.updateProfile, "updateProfile", m, true);

    }

    /**
     * Sets the handler's cachePolicy to 1 before doGet copies it onto the AQuery; setting it after
     * the call would leave this request on the old policy. The reply goes to loginCallback, shared
     * with password login.
     */
    public AQuery loginSns(Http http, String uid, String nick, String image, int type) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("uid", uid);
        m.put("nick", nick);
        m.put("image", image);
        m.put("type", String.valueOf(type));
        m.put("imei", DeviceUtil.getDeviceId(MainApplication.getInstance()));
        m.put("mac", com.tuita.sdk.DeviceUtil.getMacAddr(MainApplication.getInstance()));
        m.put("imsi", com.tuita.sdk.DeviceUtil.getSIMNum(MainApplication.getInstance()));
        m.put("uuid", com.tuita.sdk.DeviceUtil.getUUID(MainApplication.getInstance()));
        m.put("modelType", DeviceUtil.getDeviceModel());
        CommonStringsApi.putSuperAppTag(m);
        http.cachePolicy_$eq(1);

        return doGet(http, UrlConfig.loginSns, "login", m, true);

    }

    /**
     * Registration over GET with the credentials in the query; channel comes from DeviceInfo.
     */
    public AQuery register(Http http, String username, String psw, String email, String nick) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("name", username);
        m.put("password", psw);
        m.put("email", email);
        m.put("imei", DeviceInfo.getDeviceId());
        m.put("nick", nick);
        m.put("channel", DeviceInfo.getUmengChannel(MainApplication.getInstance()));
        CommonStringsApi.putSuperAppTag(m);
        return doGet(http, UrlConfig.register, "register", m, true);

    }

    /**
     * registerValidateNick and registerValidateName use one endpoint with different callbacks,
     * while registerValidateEmail lets the caller choose the callback name.
     */
    public AQuery registerValidateNick(Http http, String nick) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("nick", nick);

        return doGet(http, UrlConfig.registerValidate, "registerValidateNick", m, true);

    }

    public AQuery registerValidateName(Http http, String username) {
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("name", username);

        return doGet(http, UrlConfig.registerValidate, "registerValidateName", m, true);

    }

    public AQuery registerValidateEmail(Http http, String email, String method) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("email", email);

        return doGet(http, UrlConfig.registerValidate, method, m, true);

    }

    /**
     * Both id and type are sent as decimal text.
     */
    public AQuery report(Http http, long id, int type) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", String.valueOf(id));
        m.put("type", String.valueOf(type));

        return doGet(http, UrlConfig.report, "report", m, true);

    }

    /**
     * Uses the three-argument doGet, so refresh is false and no parameters are added beyond the
     * device fields.
     */
    public AQuery searchTop(Http http) {

        return doGet(http, UrlConfig.searchTop, "searchTop");

    }

    /**
     * Sent by POST with subType as text.
     */
    public AQuery subscribeList(Http http, String token, long subType) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("subType", String.valueOf(subType));

        return doPost(http, UrlConfig.subscribeList, "subscribeList", m);

    }

    /**
     * method is fixed to "set", and the url to shorten goes in the POST form.
     */
    public AQuery shortURL(Http http, String url) {
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("method", "set");
        m.put("url", url);

        return doPost(http, UrlConfig.shortURL, "shortURL", m);

    }

    /**
     * Joins a list through its toString, with the brackets and all whitespace removed, so [12, 34,
     * 5] becomes "12,34,5". Whitespace inside elements is removed as well, and a null list throws
     * NullPointerException.
     */
    private String mkString(List list) {

        return list.toString().replaceAll("[\\[\\]\\s]", "");

    }

    /**
     * type is "srp", and idDelete is stored as given, without mkString.
     */
    public AQuery subscribeAddSrp(Http http, String token, String keyword, String srpId, Object idDelete,
                                  String groupName) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", "srp");
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("groupName", groupName);
        m.put("delete", idDelete);

        return doGet(http, UrlConfig.subscribeAdd, "subscribeAddSrp", m, true);

    }

    /**
     * Both lists go through mkString, so neither may be null; an empty list gives an empty string.
     */
    public AQuery subscribeAddRss(Http http, String token, List<String> rssIdAdd, List<String> idDelete) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("type", "rss");
        m.put("id", mkString(rssIdAdd));
        m.put("delete", mkString(idDelete));

        return doGet(http, UrlConfig.subscribeAdd, "subscribeAddRss", m, true);

    }

    /**
     * type is "group", and the single id is sent as text.
     */
    public AQuery subscribeAddGroup(Http http, String token, long id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", "group");
        m.put("token", token);
        m.put("id", String.valueOf(id));

        return doGet(http, UrlConfig.subscribeAdd, "subscribeAddGroup", m, true);

    }

    /**
     * The list overload joins its ids with mkString; the long overload below sends one id, and
     * both report to subscribeDeleteCallback.
     */
    public AQuery subscribeDelete(Http http, String token, List<Object> id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", mkString(id));

        return doGet(http, UrlConfig.subscribeDelete, "subscribeDelete", m, true);

    }

    public AQuery subscribeDelete(Http http, String token, long id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", String.valueOf(id));

        return doGet(http, UrlConfig.subscribeDelete, "subscribeDelete", m, true);

    }

    public AQuery groupModifyNew(Http http, String token, String id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", id);

        return doGet(http, UrlConfig.groupModifyNew, "groupModifyNew", m, true);

    }

    /**
     * The id list goes through mkString, e.g. [1, 2] gives "1,2".
     */
    public AQuery groupModify(Http http, String token, List<Object> id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", mkString(id));

        return doGet(http, UrlConfig.groupModify, "groupModify", m, true);

    }

    /**
     * Uses the groupModify endpoint, not subscribeModify, with its own callback.
     */
    public AQuery subscribeModifySub(Http http, String type, String token, List<Object> id,
                                     long groupId) {

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", type);
        m.put("token", token);
        m.put("id", mkString(id));
        m.put("groupId", String.valueOf(groupId));

        return doGet(http, UrlConfig.groupModify, "subscribeModifySub", m, true);

    }

    /**
     * Posts to subscribeModify and reports to subscribeModifySrpCallback, a name that differs from
     * the method's.
     */
    public AQuery subscribeModifyWord(Http http, String type, String token, String id,
                                      long groupId) {

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", type);
        m.put("token", token);
        m.put("id", id);
        m.put("groupId", String.valueOf(groupId));

        return doPost(http, UrlConfig.subscribeModify, "subscribeModifySrp", m);

    }

    /**
     * Same endpoint and fields as subscribeModifyWord, with a different callback.
     */
    public AQuery publicSubscribeMove(Http http, String type, String token, String id,
                                      long groupId) {

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", type);
        m.put("token", token);
        m.put("id", id);
        m.put("groupId", String.valueOf(groupId));

        return doPost(http, UrlConfig.subscribeModify, "publicSubscribeMove", m);

    }

    /**
     * Uses the subscribeCheck30 endpoint with a caller-supplied token, while subscribeCheck30
     * below reads the token itself.
     */
    public AQuery subscribeCheck(Http http, String token, String keyword, String id,
                                 String type) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("id", id);
        m.put("type", type);

        return doGet(http, UrlConfig.subscribeCheck30, "subscribeCheck", m, true);

    }

    /**
     * ids are joined with mkString, and groupId is sent as text.
     */
    public AQuery subscribeMove(Http http, String token, List<Object> id, long groupId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", mkString(id));
        m.put("groupId", String.valueOf(groupId));

        return doGet(http, UrlConfig.subscribeMove, "subscribeMove", m, true);

    }

    /**
     * Uses the four-argument doGet, so refresh is false.
     */
    public AQuery tooltip(Http http, String keyword, String category) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("category", category);
        m.put("keyword", keyword);

        return doGet(http, UrlConfig.tooltip, "tooltip", m);

    }

    /**
     * questionId goes out as q and kid as k.
     */
    public AQuery wendaAnswer(Http http, String token, String userName, String md5,
                              String questionId, String kid, String content) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("userName", userName);
        m.put("md5", md5);
        m.put("q", questionId);
        m.put("k", kid);
        m.put("content", content);

        return doPost(http, UrlConfig.wendaAnswer, "wendaAnswer", m);

    }

    /**
     * kid goes out as k, alongside keyword and srpId.
     */
    public AQuery wendaAsk(Http http, String token, String userName, String md5, String kid,
                           String keyword, String srpId, String content) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("userName", userName);
        m.put("md5", md5);
        m.put("k", kid);
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("content", content);

        return doPost(http, UrlConfig.wendaAsk, "wendaAsk", m);

    }

    /**
     * String.valueOf on a null String returns "null", so a null q or lastId is sent as the text
     * "null".
     */
    public AQuery wendaDetail(Http http, String token, String md5, String q, String lastId) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("md5", md5);
        m.put("q", String.valueOf(q));
        m.put("lastId", String.valueOf(lastId));

        return doGet(http, UrlConfig.wendaDetail, "wendaDetail", m, true);

    }

    /**
     * a is converted the same way, so null becomes "null".
     */
    public AQuery wendaDown(Http http, String token, String md5, String q, String a) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("md5", md5);
        m.put("q", q);
        m.put("a", String.valueOf(a));

        return doGet(http, UrlConfig.wendaDown, "wendaDown", m, true);

    }

    /**
     * questionId goes out as q and kid as k.
     */
    public AQuery wendaSameAsk(Http http, String token, String md5, String questionId, String kid) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("md5", md5);
        m.put("q", questionId);
        m.put("k", kid);

        return doGet(http, UrlConfig.wendaSameAsk, "wendaSameAsk", m, true);

    }

    /**
     * q and a are sent as given.
     */
    public AQuery wendaUp(Http http, String token, String md5, String q, String a) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("md5", md5);
        m.put("q", q);
        m.put("a", a);

        return doGet(http, UrlConfig.wendaUp, "wendaUp", m, true);

    }

    /**
     * A negative id sends an empty id with refresh false, while zero or more sends the number with
     * refresh true. For example, -1 gives id= without refresh, and 7 gives id=7 with refresh.
     */
    public AQuery cateTree(Http http, String token, int id) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", id >= 0 ? String.valueOf(id) : "");

        return doGet(http, UrlConfig.cateTree, "cateTree", m, id >= 0);

    }

    public AQuery adList(Http http, String keyword, String srpId, int pageNo) {

        // sign is the MD5 hex of the millisecond time text followed by this local constant, and
        // the same time text feeds the time field below, so both come from one clock reading. For
        // a 13-digit time d1…d13, time is d9…d13, then a random number from 0 to 99999998 without
        // zero padding, then d1…d5, so its length ranges from 11 to 18 characters.
        final String sign = "YOUR_AD_SIGN_KEY";
        String currentTime = String.valueOf(System.currentTimeMillis());
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("appName", DeviceInfo.appName);
        m.put("appVersion", DeviceInfo.getAppVersion());
        m.put("deviceName", DeviceInfo.deviceName);
        m.put("osName", DeviceInfo.osName);
        m.put("osVersion", DeviceInfo.osVersion);
        // getLocation()[0] goes out as longitude and [1] as latitude; it is called once for each
        // field.
        m.put("longitude", String.valueOf(DeviceInfo.getLocation()[0]));
        m.put("latitude", String.valueOf(DeviceInfo.getLocation()[1]));
        m.put("networkOperator", DeviceInfo.getNetworkOperatorName());
        m.put("networkType", DeviceInfo.getNetworkType());
        m.put("imei", DeviceInfo.getDeviceId());
        m.put("sign", AQUtility.getMD5Hex(currentTime + sign));
        // 时间戳后5位 + 随机数 + 时间戳前5位
        m.put("time", new StringBuffer(currentTime.substring(currentTime.length() - 5,
                currentTime.length())).append(R.nextInt(99999999)).append(
                currentTime.substring(0, 5)).toString());
        m.put("kw", keyword);
        m.put("kid", srpId);
        m.put("page", String.valueOf(pageNo));
        // When the ConfigApi check is false, five fixed fields are added; their values are sent as
        // written.
        if (!ConfigApi.isSouyue()) {
            m.put("app_name", TradeUrlConfig.APP_NAME);
            m.put("app_type", "1");
            m.put("sys_type", "1");
            m.put("location", "2");
            m.put("type", "0");
        }

        // refresh is false for ads.
        return doGet(http, UrlConfig.adList, "adList", m, false);

    }

    /**
     * The caller gives the full URL, and its query pairs become the parameters.
     */
    public AQuery adDetail(Http http, String url) {

        return doGet(http, url, "adDetail");

    }

    /**
     * No parameters beyond the device fields, with refresh false.
     */
    public AQuery rssCateList(Http http) {

        return doGet(http, UrlConfig.rssCateList, "rssCateList");

    }

    /**
     * Sends only device identifiers and the channel, with refresh forced.
     */
    public AQuery token(Http http) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("imei", DeviceUtil.getDeviceId(MainApplication.getInstance()));
        m.put("mac", com.tuita.sdk.DeviceUtil.getMacAddr(MainApplication.getInstance()));
        m.put("imsi", com.tuita.sdk.DeviceUtil.getSIMNum(MainApplication.getInstance()));
        m.put("uuid", com.tuita.sdk.DeviceUtil.getUUID(MainApplication.getInstance()));
        m.put("channel", DeviceInfo.getUmengChannel(MainApplication.getInstance()));

        return doGet(http, UrlConfig.token, "token", m, true);

    }

    /**
     * Uses the same endpoint as cateTree30S but sends no token or id.
     */
    public AQuery cateTree30(Http http) {

        return doGet(http, UrlConfig.cateTree30, "cateTree30", true);

    }

    public AQuery cateTree30S(Http http, String id) {

        // The token is read from the user manager, not the caller, and is put even when null.
        String token = SYUserManager.getInstance().getToken();
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("id", id);

        return doGet(http, UrlConfig.cateTree30, "cateTree30S", m, true);

    }

    /**
     * Each list is serialized with Gson, and a null list sends an empty string. Both entries are
     * put only after both calls succeed, so if either throws, neither add nor del is sent. method
     * goes to doPost as callbackType; the callback name stays srpSubscribe30Callback.
     */
    public AQuery srpSubscribe30(Http http, List add, List del, String method) {

        final Map<String, Object> m = new HashMap<String, Object>();
        String token = SYUserManager.getInstance().getToken();
        if (token == null)
            token = "";
        m.put("token", token);
        Gson gson = new Gson();
        try {
            String addStr = add != null ? gson.toJson(add) : "";
            String delStr = del != null ? gson.toJson(del) : "";
            m.put("add", addStr);
            m.put("del", delStr);
        } catch (Exception e) {
        }
        return doPost(http, UrlConfig.srpSubscribe30, "srpSubscribe30", m, method);

    }

    /**
     * A null token becomes an empty string, and method is passed on as callbackType.
     */
    public AQuery entAdd(Http http, String keyword, String entId, String method) {

        final Map<String, Object> m = new HashMap<String, Object>();
        String token = SYUserManager.getInstance().getToken();
        if (token == null)
            token = "";
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("entId", entId);

        return doGet(http, UrlConfig.entAdd, "entAdd", m, true, method);

    }

    /**
     * Same null-token rule as entAdd.
     */
    public AQuery subscribeCheck30(Http http, String keyword, String id, String type) {

        final Map<String, Object> m = new HashMap<String, Object>();
        String token = SYUserManager.getInstance().getToken();
        if (token == null)
            token = "";
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("id", id);
        m.put("type", type);

        return doGet(http, UrlConfig.subscribeCheck30, "subscribeCheck30", m, true);

    }

    /**
     * Sends the caller's four fields.
     */
    public AQuery homepage30(Http http, String title, String keyword, String srpId, String type) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("title", title);
        m.put("keyword", keyword);
        m.put("srpId", srpId);
        m.put("type", type);

        return doGet(http, UrlConfig.homepage30, "homepage30", m, true);

    }

    public AQuery homepage30my(Http http) {

        // A token counts as a login only when it is non-null and non-empty; otherwise an empty
        // string is sent.
        final Map<String, Object> m = new HashMap<String, Object>();
        String token = SYUserManager.getInstance().getToken();
        boolean isLogin = null != token && token.length() != 0;
        if (!isLogin)
            token = "";
        m.put("token", token);
        m.put("imei", DeviceInfo.getDeviceId());
        // 只有为登陆用户才需要上传渠道号
        if (isLogin) {
            m.put("channel", DeviceInfo.getUmengChannel(MainApplication.getInstance()));
        }

        return doGet(http, UrlConfig.homepage30My, "homepage30my", m, true);

    }

    public AQuery subscribeGroupHomepage(Http http) {

        // A null token becomes an empty string.
        final Map<String, Object> m = new HashMap<String, Object>();
        String token = SYUserManager.getInstance().getToken();
        if (token == null)
            token = "";
        m.put("token", token);

        return doGet(http, UrlConfig.subscribeGroupHomepage, "subscribeGroupHomepage", m, true);

    }

    public AQuery subscribeGroupList(Http http, String category) {

        // Both subscribeGroupList overloads report to the same callback; the second one also sends
        // id as a long.
        final Map<String, Object> m = new HashMap<String, Object>();
        String token = SYUserManager.getInstance().getToken();
        if (token == null)
            token = "";
        m.put("token", token);
        m.put("category", category);

        return doGet(http, UrlConfig.subscribeGroupList, "subscribeGroupList", m, true);

    }

    public AQuery subscribeGroupList(Http http, long id, String category) {

        final Map<String, Object> m = new HashMap<String, Object>();
        String token = SYUserManager.getInstance().getToken();
        if (token == null)
            token = "";
        m.put("token", token);
        m.put("id", id);
        m.put("category", category);

        return doGet(http, UrlConfig.subscribeGroupList, "subscribeGroupList", m, true);

    }

    /**
     * keyword and id go through mkString, so neither list may be null, and subType is stored as an
     * Integer.
     */
    public AQuery subscribeAddEntWord(Http http, String token, List<String> keyword, List<String> id,
                                      int subType) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("keyword", mkString(keyword));
        m.put("entId", mkString(id));
        m.put("subType", subType);

        return doGet(http, UrlConfig.subscribeAddEntWord, "subscribeAddEntWord", m, true);

    }

    /**
     * The empty map means only the device fields are sent.
     */
    public AQuery getPlazaHome(Http http) {

        final Map<String, Object> m = new HashMap<String, Object>();

        return doGet(http, UrlConfig.getPlazaHome, "getPlazaHome", m, true);

    }

    /**
     * doGet fills the caller's params map in place with the query pairs and device fields.
     */
    public AQuery getPlazaData(Http http, String url, Map<String, Object> params) {

        return doGet(http, url, "getPlazaData", params, true);

    }

    // 获取用户订阅的srp信息
    public AQuery getPlazaSubSRP(Http http, String dataType, String callBackMethod) {

        // type is fixed at 4, the token comes from the user manager, and the caller chooses the
        // callback name.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", 4);
        map.put("dataType", dataType);
        map.put("token", SYUserManager.getInstance().getToken());

        return doGet(http, UrlConfig.loveSubscribe, callBackMethod, map, true);

    }

    /**
     * No parameters besides the device fields, with refresh true.
     */
    public AQuery recommentGroup(Http http) {

    	return doGet(http, UrlConfig.RecommentGroup, "recommentGroup", true);
    	
    }

    /**
     * Same http guard as the search methods. title travels as callbackType, with a fresh empty map
     * and refresh true.
     */
    public AQuery searchResultByPage(Http http, String url, int page, String title) {

        return (null == url || !url.trim().toLowerCase().startsWith("http")) ? null : doGet(http,
                url + "&page=" + page, "searchResultByPage", new HashMap<String, Object>(), true,
                title);

    }

    /**
     * Only the keyword is sent.
     */
    public AQuery keywordVersion(Http http, String keyword) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("keyword", keyword);

        return doGet(http, UrlConfig.keywordVersion, "keywordVersion", m, true);

    }

    /**
     * uid comes from the user manager, and client is fixed to "android".
     */
    public AQuery pv(Http http, String type, String taget, String url) {

        final Map<String, Object> m = new HashMap<String, Object>();
        String uid = SYUserManager.getInstance().getUserId();

        m.put("type", type);
        m.put("taget", taget);
        m.put("uid", uid);
        m.put("url", url);
        m.put("client", "android");

        return doPost(http, UrlConfig.pv, "pv", m, "");

    }

    /**
     * appkey and appid are fixed strings in the code, sent by POST with the username.
     */
    public AQuery integral(Http http, String username) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("username", username);
        m.put("appkey", "YOUR_APP_KEY");
        m.put("appid", "YOUR_APP_ID");
        return doPost(http, UrlConfig.integral, "integral", m);

    }

    /**
     * client is fixed to "android", and size is the caller's text.
     */
    public AQuery splashAd(Http http, String size) {

        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("client", "android");
        m.put("size", size);

        return doGet(http, UrlConfig.splash_ad, "splashAd", m, true);

    }

    public AQuery validateCode(Http http, String phoneNum, boolean isRegist) {

        // phoneNum is concatenated onto the end of the chosen URL without encoding, and doGet then
        // reads it back out of the query.
        String url = "";
        if (isRegist)
            url = UrlConfig.code_regist + phoneNum;
        else
            url = UrlConfig.code_reset + phoneNum;
        return doGet(http, url, "validateCode", true);

    }

    public AQuery validateCode(Http http, String phoneNum, int eventType) {
        // Adds eventType and the current token to the registration-code URL; a null token appears
        // as the text "null".
        String url = UrlConfig.code_regist + phoneNum + "&eventType=" + eventType + "&token=" + SYUserManager.getInstance().getToken();
        return doGet(http, url, "validateCode", true);

    }

    public AQuery updatePwd(Http http, String mobile, String pwd, String verifyNum, int eventType) {
        // token is added only when the API manager reports a logged-in user.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("mobile", mobile);
        m.put("pwd", pwd);
        m.put("verifyNum", verifyNum);
        m.put("eventType", eventType);
        if(SouyueAPIManager.isLogin()) {
            m.put("token", SYUserManager.getInstance().getToken());
        }
        return doGet(http, UrlConfig.update_pwd, "updatePwd", m, true);
    }

    public AQuery bindMobile(Http http, String userId, String mobile,
                             String verifyNum, int eventType) {
        // eventType is stored as an Integer.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("userId", userId);
        m.put("mobile", mobile);
        m.put("verifyNum", verifyNum);
        m.put("eventType", eventType);
        return doGet(http, UrlConfig.bind_mobile, "bindMobile", m, true);

    }

    public AQuery register31(Http http, String account, String nick, String pwd,
                             int type, String code, String cityname, String province) {

        // type picks the account kind: 0 sends "mail", 1 sends "mobi" plus the code as validate,
        // and 2 sends "common"; any other value sends no type. city and province are always sent
        // here.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("account", account);
        m.put("nick", nick);
        m.put("imei", DeviceUtil.getDeviceId(MainApplication.getInstance()));
        m.put("mac", com.tuita.sdk.DeviceUtil.getMacAddr(MainApplication.getInstance()));
        m.put("imsi", com.tuita.sdk.DeviceUtil.getSIMNum(MainApplication.getInstance()));
        m.put("uuid", com.tuita.sdk.DeviceUtil.getUUID(MainApplication.getInstance()));
        m.put("password", pwd);
        m.put("channel", DeviceInfo.getUmengChannel(MainApplication.getInstance()));
        m.put("city", cityname);
        m.put("province", province);
        m.put("modelType", DeviceUtil.getDeviceModel());
        if (type == 0) {
            m.put("type", "mail");
        } else if (type == 1) {
            m.put("type", "mobi");
            m.put("validate", code);
        } else if (type == 2) {
            m.put("type", "common");
        }
        // State is put here because registerdoGet does not add it.
        m.put("state", TelephonyInfo.getSimState(MainApplication.getInstance()));
        CommonStringsApi.putSuperAppTag(m);
        // Must come before registerdoGet, which copies this cachePolicy onto the AQuery; the reply
        // goes to registerCallback, the same as register.
        http.cachePolicy_$eq(1);

        return registerdoGet(http, UrlConfig.register31, "register", m, true,
                null, -1);

    }

    public AQuery register31Post(Http http, String account, String nick, String pwd, int type, String code, String cityname, String province, String sms_content) {

        // Same fields as register31, except that city and province go only with type 1. No state
        // is put here because registerDoPost adds it along with the device-and-SMS blob, and
        // cachePolicy is left unchanged.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("account", account);
        m.put("nick", nick);
        m.put("imei", DeviceUtil.getDeviceId(MainApplication.getInstance()));
        m.put("mac", com.tuita.sdk.DeviceUtil.getMacAddr(MainApplication.getInstance()));
        m.put("imsi", com.tuita.sdk.DeviceUtil.getSIMNum(MainApplication.getInstance()));
        m.put("uuid", com.tuita.sdk.DeviceUtil.getUUID(MainApplication.getInstance()));
        m.put("password", pwd);
        m.put("channel", DeviceInfo.getUmengChannel(MainApplication.getInstance()));
        m.put("modelType", DeviceUtil.getDeviceModel());
        if (type == 0) {
            m.put("type", "mail");
        } else if (type == 1) {
            m.put("type", "mobi");
            m.put("validate", code);
            m.put("city", cityname);
            m.put("province", province);
        } else if (type == 2) {
            m.put("type", "common");
        }

        CommonStringsApi.putSuperAppTag(m);

        return registerDoPost(http, UrlConfig.register31, "register", m, true,
                null, -1, sms_content);

    }

    public AQuery chatRoomList(Http http, String srpId, String lastId) {
        // Reports to commentListCallback, not a chat-room callback, so the handler's comment-list
        // code receives the first page.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("srpId", srpId);
        m.put("lastId", lastId);

        return doGet(http, UrlConfig.chatRoomList, "commentList", m, true);

    }

    public AQuery chatRoomRefreshList(Http http, String srpId, String lastId) {
        // The refresh and load-more variants send the same request and differ only in the callback
        // name.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("srpId", srpId);
        m.put("lastId", lastId);

        return doGet(http, UrlConfig.chatRoomList, "chatRoomRefreshList", m, true);

    }

    public AQuery chatRoomListLoadMore(Http http, String srpId, String lastId) {
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("srpId", srpId);
        m.put("lastId", lastId);

        return doGet(http, UrlConfig.chatRoomList, "chatRoomListLoadMore", m, true);

    }

    public AQuery chatRoomAdd(Http http, String token, String keyword, String url,
                              String voiceUrl, int voiceLength, String content,
                              long replyToId, String title, String srpId) {

        // Same fields and voiceLength rule as commentAdd, posted to the chat-room endpoint.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("keyword", keyword);
        m.put("url", url);
        m.put("voiceUrl", voiceUrl);
        m.put("voiceLength", voiceLength <= 0 ? null : String.valueOf(voiceLength));
        m.put("content", content);
        m.put("replyToId", String.valueOf(replyToId));
        m.put("title", title);
        m.put("srpId", srpId);

        return doPost(http, UrlConfig.chatRoomAdd, "chatRoomAdd", m);

    }

    /**
     * @Description: 获取用户玉米
     */
    public AQuery getUserCorns(Http http, String keyt, String recordid) {
        // Starts from a new JSONObject parsed from the text of ReqParams.reqJsonParams, so the
        // puts do not touch the shared base object. If parsing fails, jsonObj stays null and info
        // goes out empty; if a put fails, the fields added so far are sent.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("keyt", keyt);
            jsonObj.put("recordid", recordid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.getUserCorns, "getUserCorns", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    // Base64编码后在第10位插入MD5的前10位，并转义"+"
    private String encodeRequest(JSONObject jsonObj) {
        // A null object yields an empty info. Otherwise a Base64 text "ABCDEFGHIJKLMN" with an MD5
        // starting "0123456789" gives "ABCDEFGHIJ0123456789KLMN". A Base64 text shorter than ten
        // characters would make insert throw StringIndexOutOfBoundsException.
        String info;
        if (jsonObj == null)
            info = "";
        else {
            String code64Str = Base64Coder.encodeString(jsonObj.toString());
            String md5Str32 = Md5Util.getMD5Str(code64Str);
            code64Str = new StringBuilder(code64Str).insert(10, md5Str32.substring(0, 10)).toString();
            info = code64Str.replace("+", "%2B");
        }
        return info;
    }

    public AQuery getLotter(Http http, String bet_num, String secret_keyt, int sharkFlag, String roomId) {
        // sharkFlag is sent as is_shake and roomId as roomid, inside the encoded info.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("bet_num", bet_num);
            jsonObj.put("secret_keyt", secret_keyt);
            jsonObj.put("is_shake", sharkFlag);
            jsonObj.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.getLotter, "getLotter", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    public AQuery checkAuth(Http http, String keyt, String record_id) {
        // Sends record_id with an underscore, unlike the recordid key in getUserCorns.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("keyt", keyt);
            jsonObj.put("record_id", record_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.checkAuth, "checkAuth", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    //根据参数拼接Get请求
    private String convertToUrl(String URL, Map<String, Object> params) {
        // Only builds the URL text, without encryption and without imei or state.
        StringBuilder url = new StringBuilder();
        // Renames a vc key that follows '?', '&' or '|' to "1". "$11" is read as group 1 followed
        // by a literal "1", because there is no group 11. For example, "p?vc=9&a=1" becomes
        // "p?1=9&a=1", so the vc appended next is the only one.
        URL = URL.replaceAll("([\\?|&])vc=", "$11=");
        // Uses '&' if the URL already has a query and '?' otherwise, then always adds '&' after
        // vc, so empty params leave the URL ending in a bare '&'.
        url.append(URL).append(URL.indexOf('?') >= 0 ? '&' : '?').append("vc=").append(DeviceInfo.getAppVersion()).append("&");

        // i counts down the remaining entries so that no '&' follows the last one; two entries
        // give "type=2&info=X", in the order HashMap iteration returns them.
        int i = params.size();
        final StringBuilder sbd = new StringBuilder();

        for (Map.Entry<String, Object> entry : params.entrySet()) {

            sbd.append(entry.getKey()).append("=").append(
                    encode(StringUtils.isEmpty(entry.getValue()) ? ""
                            : entry.getValue().toString().trim()));

            if (i != 1) {

                sbd.append("&");

            }

            i--;

        }

        url.append(sbd.toString());


        return url.toString();
    }

    /**
     * 日常奖励表
     */
    public String everydayRewards(Http http, String secret_keyt) {
        // Returns the URL instead of sending a request, and http is not used.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("secret_keyt", secret_keyt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = convertToUrl(UrlConfig.everydayRewards, getReqMap(jsonObj));
        return url;
    }

    /**
     * @Description: 排行
     */
    public String ranking(Http http, String secret_keyt) {
        // Same as everydayRewards but for the ranking URL; no request is made.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("secret_keyt", secret_keyt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = convertToUrl(UrlConfig.ranking, getReqMap(jsonObj));
        return url;
    }

    /**
     * @Description: 获取邀请码列表
     */
    public AQuery mqlists(Http http, String secret_keyt) {
        // The encoded info carries secret_keyt on top of the base fields, with the TIME_OUT
        // timeout.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("secret_keyt", secret_keyt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.mqlists, "mqlists", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    /**
     * @Description: 公告通知
     */
    public AQuery getNotice(Http http, String secret_keyt) {
        // Same payload shape as mqlists, for the notice endpoint.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("secret_keyt", secret_keyt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.get_notice, "getNotice", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    /**
     * @description:　用户分享成功以后调用此接口上报
     */
    public AQuery shareLog(Http http, String secret_keyt, String recordid, int area) {
        // secret_keyt is sent under the key keyt, and area as a number.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("keyt", secret_keyt);
            jsonObj.put("recordid", recordid);
            jsonObj.put("area", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.shareLogUrl, "shareLog", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    /**
     * @param invitation_code 邀请码
     * @description：输入邀请码后的提交　
     */
    public AQuery checkInvitationCode(Http http, String secret_keyt, String invitation_code) {
        // Reports to checkInvitationCallback, a name that differs from the method's.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("keyt", secret_keyt);
            jsonObj.put("invitation_code", invitation_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.checkInvitationCode, "checkInvitation", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    /**
     * 获取房间列表
     */

    public AQuery getRoomLists(Http http, String secret_keyt, String roomid,
                               int per_page) {

        // per_page is put as a number inside the encoded info.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("secret_keyt", secret_keyt);
            jsonObj.put("roomid", roomid);
            jsonObj.put("per_page", per_page);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return doGet(http, UrlConfig.getRoomListsUrl, "getRoomLists", getReqMap(jsonObj), true, null, TIME_OUT);

    }

    /**
     * 进入房间
     */
    public AQuery enterRoom(Http http, String secret_keyt, String roomid) {

        // Encodes secret_keyt and roomid.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("secret_keyt", secret_keyt);
            jsonObj.put("roomid", roomid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.enterRoomUrl, "enterRoom", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    /**
     * 摇一摇结果
     */
    public AQuery getSharkResult(Http http, String secret_keyt, String roomId, String recordId) {

        // roomId goes out as roomid and recordId as recordid.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("secret_keyt", secret_keyt);
            jsonObj.put("roomid", roomId);
            jsonObj.put("recordid", recordId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return doGet(http, UrlConfig.getShakeResultUrl, "getSharkResult", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    /**
     * 创建房间
     */
    public AQuery createRoom(Http http, String secret_keyt, String roomName) {
        // roomName goes out as room_name.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("secret_keyt", secret_keyt);
            jsonObj.put("room_name", roomName);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return doGet(http, UrlConfig.createRoomUrl, "createRoom", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    /**
     * 退出房间
     */
    public AQuery quitRoom(Http http, String roomId) {
        // Only roomid is added to the base fields; no secret key is sent.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(ReqParams.reqJsonParams.toString());
            jsonObj.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGet(http, UrlConfig.quitRoomUrl, "quitRoom", getReqMap(jsonObj), true, null, TIME_OUT);
    }

    // 将编码后的请求包装为 type=2&info=... 参数
    private Map<String, Object> getReqMap(JSONObject jsonObj) {
        // type is the Integer 2. These two entries plus the device fields doGet adds make up the
        // whole parameter set, so every JSON field travels inside info.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", 2);
        m.put("info", encodeRequest(jsonObj));
        return m;
    }

    // 交友圈
    public AQuery friendCreateList(Http http, String token, String column_type, String lastId, long uid, long count, int status) {
        // count is sent only when it is greater than 0, while uid and status are always sent.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("column_type", column_type);
        m.put("lastId", lastId);
        if (count > 0)
            m.put("count", count);
        m.put("uid", uid);
        m.put("status", status);

        return doGet(http, UrlConfig.friendCreateList, "friendCreateList", m, true);
    }

    // 交友圈下拉刷新
    public AQuery friendCreateListToPullRefresh(Http http, String token, String column_type,
                                                String lastId, long uid, int status) {

        // Reports to selfCreateListToPullRefreshCallback with refresh true, so it shares that
        // handler with selfCreateListToPullRefresh.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("column_type", column_type);
        m.put("lastId", lastId);
        m.put("uid", uid);
        m.put("status", status);
        return doGet(http, UrlConfig.friendCreateList, "selfCreateListToPullRefresh", m, true);
    }

    // 交友圈加载更多
    public AQuery friendCreateListToLoadMore(Http http, String token, String column_type, String lastId, long uid, int status) {
        // Reports to selfCreateListToLoadMoreCallback with refresh false, matching
        // selfCreateListToLoadMore.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("column_type", column_type);
        m.put("lastId", lastId);
        m.put("uid", uid);
        m.put("status", status);

        return doGet(http, UrlConfig.friendCreateList, "selfCreateListToLoadMore", m, false);
    }

    // 用户行为上报
    public AQuery userPoint(Http http, String type, String userName) {
        // Wraps one JSON object of fixed UserAction values in an array and sends its text as
        // sData. A JSONException before the array put leaves it empty, so "[]" is sent.
        final Map<String, Object> m = new HashMap<String, Object>();
        JSONArray json = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", type);
            jsonObj.put("systemSign", UserAction.SYSTEMSIGN);
            jsonObj.put("apiKey", UserAction.APIKEY);
            jsonObj.put("userName", userName);
            jsonObj.put("userType", UserAction.USERTYPE);
            jsonObj.put("count", UserAction.COUNT);
            jsonObj.put("keyword", UserAction.KEYWORD);
            jsonObj.put("percentage", UserAction.PERCENTAGE);
            json.put(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m.put("sData", json.toString());
        m.put("encrypt", UserAction.ENCRYPT);
        return doPost(http, UrlConfig.return_visit, "userPoint", m);
    }

    public AQuery userSharePoint(Http http, SharePointInfo info) {
        // The token is read from the current User, which must exist, because a null getUser()
        // throws here before any request; useragent is always empty.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", SYUserManager.getInstance().getUser().token());
        m.put("url", info.getUrl());
        m.put("srp", info.getKeyWord());
        m.put("srpid", info.getSrpId());
        m.put("platform", info.getPlatform());
        m.put("os", DeviceInfo.osName);
        m.put("model", DeviceInfo.deviceName);
        m.put("useragent", "");
        return doPost(http, UrlConfig.share_result, "userSharePoint", m);
    }

    public AQuery getNotifitionLog(Http http, Map<String, Object> paramsMap) {
        // refresh is false, and the caller's map receives the device fields in place.
        return doGet(http, UrlConfig.COLLECTLOG, "getNotifitionLog", paramsMap);
    }

    public AQuery shareSuc(Http http, String shareUrl, String shareTo,
                           String content) {
        // The query pairs of shareUrl are merged with cab, shareTo and content, and a URL pair
        // wins on a clash.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("cab", "share");
        m.put("shareTo", shareTo);
        m.put("content", content);
        return doGet(http, shareUrl, "shareSuc", m);
    }

    public AQuery shareSucCallBack(Http http, String shareUrl, String shareTo) {
        // appname comes from TradeUrlConfig.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("shareTo", shareTo);
        m.put("appname", TradeUrlConfig.APP_NAME);
        return doGet(http, shareUrl, "shareSucCallBack", m);
    }

    public AQuery getSlidingMenuUP(Http http, String operation, String token) {
        // operation is a full URL, not a method name; its query pairs merge with token and imei.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("imei", DeviceInfo.getDeviceId());
        return doGet(http, operation, "getSlidingMenuUP", m, true);
    }

    public AQuery getSlidingMenuDown(Http http, String url) {
        // The URL is used as given, with refresh false.
        return doGet(http, url, "getSlidingMenuDown");
    }

    public AQuery getSlidingMenu(Http http, String operation, String token) {
        // Same as getSlidingMenuUP plus the channel.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("imei", DeviceInfo.getDeviceId());
        m.put("channel", DeviceInfo.getUmengChannel(MainApplication.getInstance()));
        return doGet(http, operation, "getSlidingMenu", m, true);
    }

    public AQuery getDiscoverList(Http http, String operation, String token,
                                  boolean refresh) {
        // Same fields as getSlidingMenu, with refresh chosen by the caller.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("imei", DeviceInfo.getDeviceId());
        m.put("channel", DeviceInfo.getUmengChannel(MainApplication.getInstance()));
        return doGet(http, operation, "getDiscoverList", m, refresh);
    }

    public AQuery getNewsItem(Http http, String operation, long userId, int id,
                              boolean refresh) {
        // userId is stored as a long and id as an int.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("userId", userId);
        m.put("id", id);
        return doGet(http, operation, "getNewsItem", m, refresh);
    }

    public AQuery getInterestGroup(Http http, String operation, String token) {
        // POST with only the token besides the SIM state.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        return doPost(http, operation, "getInterestGroup", m);
    }

    public AQuery getSubscibe(Http http, String operation, String token) {
        // Sends only the token to the caller's URL.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        return doGet(http, operation, "getSubscibe", m, true);
    }

    public AQuery getRssGroup(Http http, String operation, String token) {
        // Same shape as getSubscibe, with its own callback.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        return doGet(http, operation, "getRssGroup", m, true);
    }

    public AQuery getInterestGroupItems(Http http, String iggmOperation) {
        // The URL is used as given, with refresh false.
        return doGet(http, iggmOperation, "getInterestGroupItems");
    }

    public AQuery getSrpIndexData(Http http, String srpId, String keyword,
                                  String latitude, String longtitude, String city, String userId,
                                  int from) {
        // The longtitude argument goes out under the key longitude, and from under type.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("keyword", keyword);
        map.put("srpId", srpId);
        map.put("souyueId", userId);
        map.put("latitude", latitude);
        map.put("longitude", longtitude);
        map.put("city", city);
        map.put("type", from);
        return doGet(http, UrlConfig.getSrpIndexData, "getSrpIndexData", map,
                true);
    }

    /**
     * 个人中心数据
     */
    public AQuery getPersonalCenterInfo(Http http, String srp_id, int status,
                                        long user_id, int from, String token) {
        // status is sent under the key is_friend.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("srp_id", srp_id);
        map.put("is_friend", status);
        map.put("user_id", user_id);
        map.put("from", from);
        map.put("token", token);
        return doGet(http, UrlConfig.getPersonalCenterInfo,
                "getPersonalCenterInfo", map, true);
    }

    /**
     * 个人中心帖子
     */
    public AQuery getPersonalCenterPost(Http http, long viewer_id,
                                        String new_srpid, int pno, int pageSize) {
        // viewer_id goes out as user_id and pageSize as psize.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", viewer_id);
        map.put("new_srpid", new_srpid);
        map.put("pno", pno);
        map.put("psize", pageSize);
        return doGet(http, UrlConfig.getPersonalCenterPost,
                "getPersonalCenterPost", map, true);
    }

    public AQuery getSrpIndexTemplate(Http http, String srpIndexTemplateMethod) {
        // The caller's URL is used with refresh false.
        return doGet(http, srpIndexTemplateMethod, "getSrpIndexTemplate");
    }

    public AQuery getRecommendCircles(Http http, Map<String, Object> paramsMap) {
        // The caller's map is passed through and changed in place by doGet.
        return doGet(http, UrlConfig.getRecommendCircleMethod, "getRecommendCircles", paramsMap, true);

    }

    public AQuery saveRecomentCircles(Http http, Map<String, Object> paramsMap) {
        // Same pass-through pattern as getRecommendCircles.
        return doGet(http, UrlConfig.saveRecommendCircleMethod, "saveRecomentCircles", paramsMap, true);
    }

    public AQuery getPostsList(Http http, long blog_id, String token,
                               int pno, long sortNum) {

        // The page size is fixed at 5, and last_sort_num carries sortNum.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("blog_id", blog_id);
        m.put("token", token);
        m.put("pno", pno);
        m.put("last_sort_num", sortNum);
        m.put("psize", 5);
        return doGet(http, UrlConfig.getBlogInfo, "getPostsList", m, true);
    }

    // 对帖子进行置顶
    public AQuery getToTop(Http http, long postsId, String token, int toTopDays) {
        // postsId goes under blog_id, and toTopDays under top_day.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("blog_id", postsId);
        m.put("token", token);
        m.put("top_day", toTopDays);
        return doGet(http, UrlConfig.toTop, "getToTop", m, true);
    }

    // 对帖子进行加精操作
    public AQuery getPrime(Http http, long postsId, String token) {
        // getPrime, deletePosts, cancleTotop and canclePrime all send blog_id and token, and
        // differ only in endpoint and callback.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("blog_id", postsId);
        m.put("token", token);
        return doGet(http, UrlConfig.toPrime, "getPrime", m, true);
    }

    // 删除帖子
    public AQuery deletePosts(Http http, long postsId, String token) {
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("blog_id", postsId);
        m.put("token", token);
        return doGet(http, UrlConfig.deletePosts, "deletePosts", m, true);
    }

    // 取消置顶
    public AQuery cancleTotop(Http http, long postsId, String token) {
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("blog_id", postsId);
        m.put("token", token);
        return doGet(http, UrlConfig.cancleTotop, "cancleTotop", m, true);
    }

    // 取消精华
    public AQuery canclePrime(Http http, long postsId, String token) {
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("blog_id", postsId);
        m.put("token", token);
        return doGet(http, UrlConfig.canclePrime, "canclePrime", m, true);
    }

    // 推送
    public AQuery tuiSong(Http http, long interest_id, long blog_id,
                          String token, int msg_type) {
        // Sends the circle and post ids with msg_type, all as numbers.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("blog_id", blog_id);
        m.put("token", token);
        m.put("msg_type", msg_type);
        return doGet(http, UrlConfig.tuiSong, "tuiSong", m, true);
    }

    // 圈子成员
    public AQuery getMemberList(Http http, long interest_id, String name,
                                int pno, int psize) {
        // name and paging go with interest_id.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("name", name);
        m.put("pno", pno);
        m.put("psize", psize);
        return doGet(http, UrlConfig.getMemberList, "getMemberList", m, true);
    }
    
    // 管理员获取圈中所有成员
    public AQuery getMemberListAll(Http http, long interest_id, String name) {
        // Same as getMemberList without paging.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("name", name);
        return doGet(http, UrlConfig.getMemberListAll, "getMemberListAll", m, true);
    }

    // 禁言
    public AQuery banTalk(Http http, long memberId, int status) {
        // No token is sent; member_id and status only.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("member_id", memberId);
        m.put("status", status);
        return doGet(http, UrlConfig.banTalk, "banTalk", m, true);
    }

    /**
     * 踢人
     */
    public AQuery kickCircle(Http http, long memberId, String token) {
        // member_id goes with the caller's token.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("member_id", memberId);
        m.put("token", token);
        return doGet(http, UrlConfig.kickCircle, "kickCircle", m, true);
    }

    public AQuery getCircleMainPostCount(Http http, String interestid, String token) {
        // POST with interest_id as the caller's text.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interestid);
        m.put("token", token);
        return doPost(http, UrlConfig.getPostCount, "getCircleMainPostCount", m);
    }

    public AQuery clearCircleMainPostCount(Http http, String interestid, String token) {
        // Same fields as getCircleMainPostCount, posted to the clear endpoint.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interestid);
        m.put("token", token);
        return doPost(http, UrlConfig.clearPostCount, "clearCircleMainPostCount", m);
    }

    // 圈子管理，获取管理在审核圈子状态
    public AQuery getCircleAdminCheckNum(Http http, long interest_id) {
        // Only interest_id is sent.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        return doGet(http, UrlConfig.getCircleAdminCheckNum,
                "getCircleAdminCheckNum", m, true);

    }

    // 圈子管理，圈子申请管理
    public AQuery getApplyList(Http http, String token, int oper_type,
                               long interest_id, int psize, int pno) {
        // oper_type, paging and interest_id go with the token.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("oper_type", oper_type);
        m.put("interest_id", interest_id);
        m.put("psize", psize);
        m.put("pno", pno);
        return doGet(http, UrlConfig.getApplyList, "getApplyList", m, true);

    }

    // 圈子管理，申请详情
    public AQuery getApplyDetail(Http http, String token, long applyId) {
        // applyId goes out as apply_id.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("apply_id", applyId);
        return doGet(http, UrlConfig.getApplyDetail, "getApplyDetail", m, true);

    }

    // 通过请求
    public AQuery getApplyPasssed(Http http, String applicant_nickname, long applyId) {
        // Only the nickname and apply_id are sent, with no token.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("applicant_nickname", applicant_nickname);
        m.put("apply_id", applyId);
        return doGet(http, UrlConfig.getApplyPasssed, "getApplyPasssed", m,
                true);

    }

    // 拒绝请求
    public AQuery getApplyRefused(Http http, int refuse_type, long applyId,
                                  String refuse_content) {
        // Only refuse_type, apply_id and refuse_content are sent, with no token.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("refuse_type", refuse_type);
        m.put("apply_id", applyId);
        m.put("refuse_content", refuse_content);
        return doGet(http, UrlConfig.getApplyRefused, "getApplyRefused", m,
                true);

    }

    // 邀请好友群成员
    public AQuery inviteFriend(Http http, String token, String invite_message,
                               JSONArray friends, long interest_id) {
        // The JSONArray is put as the object itself, so how it turns into query text depends on
        // Utils.encryptGet.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("invite_message", invite_message);
        m.put("friends", friends);
        m.put("interest_id", interest_id);
        return doGet(http, UrlConfig.inviteFriend, "inviteFriend", m, true);

    }

    // 群精华
    public AQuery getNewEssencePostList(Http http, String token, long interest_id,
                                        int page, int psize, long last_sort_num) {
        // page goes out as pno.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("interest_id", interest_id);
        m.put("pno", page);
        m.put("psize", psize);
        m.put("last_sort_num", last_sort_num);
        return doGet(http, UrlConfig.getNewEssencePost,
                "getNewEssencePostList", m, true);
    }

    public AQuery getSingleCricleList(Http http, long interest_id,
                                      long last_blog_id, int pno, int psize, String token) {
        // Pages by last_blog_id, while getNewSingleCricleList pages by last_sort_num and also
        // sends tag_id and onlyjing.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("last_blog_id", last_blog_id);
        m.put("pno", pno);
        m.put("psize", psize);
        m.put("token", token);
        return doGet(http, UrlConfig.getSingleCricleList,
                "getSingleCricleList", m, true);

    }
    
    public AQuery getNewSingleCricleList(Http http, long interest_id,
            long last_sort_num, int pno, int psize, String token, String tag_id, String onlyjing) {
    	// tag_id and onlyjing are passed as the caller's text.
    	final Map<String, Object> m = new HashMap<String, Object>();
    	m.put("interest_id", interest_id);
    	m.put("last_sort_num", last_sort_num);
    	m.put("pno", pno);
    	m.put("psize", psize);
    	m.put("token", token);
    	m.put("tag_id", tag_id);
    	m.put("onlyjing", onlyjing);
    	return doGet(http, UrlConfig.getNewSingleCricleList,
    			"getNewSingleCricleList", m, true);
    	
    }

    public AQuery getSingleCricleListToPullDownRefresh(Http http, long interest_id,
                                                       long last_blog_id, int pno, int psize, String token) {
        // Same request as getSingleCricleList, with a different callback.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("last_blog_id", last_blog_id);
        m.put("pno", pno);
        m.put("psize", psize);
        m.put("token", token);
        return doGet(http, UrlConfig.getSingleCricleList,
                "getSingleCricleListToPullDownRefresh", m, true);

    }

    /**
     * 群成员间的互动
     */
    public AQuery imFriend(Http http, long interest_id, String user_ids) {
        // user_ids is the caller's preformatted text.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("user_ids", user_ids);
        return doGet(http, UrlConfig.imFriend,
                "imFriend", m, true);

    }

    public AQuery getNewSingleCricleListToPullDownRefresh(Http http,
                                                          long interest_id, long last_sort_num, int pno, int psize,
                                                          String token) {
        // Same request as getNewSingleCricleList without tag_id or onlyjing.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("last_sort_num", last_sort_num);
        m.put("pno", pno);
        m.put("psize", psize);
        m.put("token", token);
        return doGet(http, UrlConfig.getNewSingleCricleList,
                "getNewSingleCricleListToPullDownRefresh", m, true);

    }

    // 获取圈子管理信息
    public AQuery getCricleManageInfo(Http http, long interest_id,
                                      String token) {
        // Sends interest_id with the token.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("token", token);
        return doGet(http, UrlConfig.getCricleManageInfo,
                "getCricleManageInfo", m, true);

    }

    public AQuery getPraisePostCount(Http http, String token, long posts_id) {
        // posts_id goes out as blog_id.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("blog_id", posts_id);
        return doGet(http, UrlConfig.getPraisePostCount,
                "getPraisePostCount", m, true);

    }

    public AQuery getCollectPostCount(Http http, String token, long newsId, int dataType) {
        // Reports to getCollectCountCallback, a name that differs from the method's.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("newsId", newsId);
        m.put("dataType", dataType);
        return doGet(http, UrlConfig.getCollectPostCount,
                "getCollectCount", m, true);

    }

    // 取消收藏
    public AQuery cancelCollect(Http http, String token,
                                long newsId, int dataType) {
        // Same fields as getCollectPostCount, sent to the cancel endpoint.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("newsId", newsId);
        m.put("dataType", dataType);
        return doGet(http, UrlConfig.cancelCollect,
                "cancelCollect", m, true);

    }

    // 更新圈子管理昵称
    public AQuery updateCricleManageNikename(Http http, long interest_id,
                                             int oper_type, String parameter, String token) {
        // These three update methods share one endpoint and body: oper_type and parameter say what
        // changes, and only the callback name differs.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("oper_type", oper_type);
        m.put("parameter", parameter);
        m.put("token", token);
        return doGet(http, UrlConfig.updateCricleManageUserInfoSetting,
                "updateCricleManageNikename", m, true);

    }

    // 上传圈子管理头像
    public AQuery uploadCricleManagePhoto(Http http, long interest_id,
                                          int oper_type, String parameter, String token) {
        // Same endpoint as updateCricleManageNikename; parameter carries the photo value.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("oper_type", oper_type);
        m.put("parameter", parameter);
        m.put("token", token);
        return doGet(http, UrlConfig.updateCricleManageUserInfoSetting,
                "uploadCricleManagePhoto", m, true);

    }

    // 更新圈子管理签名
    public AQuery updateCricleManageSignature(Http http, long interest_id,
                                              int oper_type, String parameter, String token) {
        // Same endpoint again; parameter carries the signature.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("oper_type", oper_type);
        m.put("parameter", parameter);
        m.put("token", token);
        return doGet(http, UrlConfig.updateCricleManageUserInfoSetting,
                "updateCricleManageSignature", m, true);

    }

    // 退出圈子
    public AQuery updateQuitCricle(Http http, long interest_id, String token) {
        // Only interest_id and the token are sent.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("token", token);
        return doGet(http, UrlConfig.updateCricleManageQuitSetting,
                "updateQuitCricle", m, true);

    }

    public AQuery updatePrivateInfoSetting(Http http, long interest_id, int status,
                                           String token) {
        // status is stored as an int.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("status", status);
        m.put("token", token);
        return doGet(http, UrlConfig.updatePrivateInfoSetting,
                "updatePrivateInfoSetting", m, true);

    }

    public AQuery savePostsInfo(Http http, String user_id, long mblog_id,
                                long blog_id, long interest_id, String title, String content,
                                String images, String user_ids, String tag_id) {
        // The token is read from the user manager, and the post is sent by POST so that content
        // stays out of the URL.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", SYUserManager.getInstance().getToken());
        m.put("mblog_id", mblog_id);
        m.put("blog_id", blog_id);
        m.put("interest_id", interest_id);
        m.put("title", title);
        m.put("content", content);
        m.put("images", images);
        m.put("user_ids", user_ids);
        m.put("tag_id", tag_id);
        return doPost(http, UrlConfig.savePosts, "savePostsInfo", m);

    }

    public AQuery saveSendInfo(Http http, String title,// 帖子title
                               String content,// 帖子内容信息
                               String uuid, String username, String nickname,// 用户nickname
                               String userid, String srpid, String keyword,
                               String conpic) {// 图片信息
        // syssign is fixed to "sy", and the token comes from the user manager.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", SYUserManager.getInstance().getToken());
        m.put("title", title);
        m.put("content", content);
        m.put("uuid", uuid);
        m.put("syssign", "sy");
        m.put("username", username);
        m.put("nickname", nickname);
        m.put("userid", userid);
        m.put("srpid", srpid);
        m.put("keyword", keyword);
        m.put("conpic", conpic);
        return doPost(http, UrlConfig.saveSendInfo, "saveSendInfo", m);

    }

    // 获取当前用户是否是这个圈子的圈主
    public AQuery getIsCircleAdmin(Http http, String token,
                                   long interest_id) {

        // Only the token and interest_id are sent.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("interest_id", interest_id);
        return doGet(http, UrlConfig.getIsCircleAdmin, "getIsCircleAdmin", m,
                true);

    }

    // 发帖和编辑帖子的标签
    public AQuery getInterestTags(Http http, String srp_id) {

        // srp_id goes out as srpId.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("srpId", srp_id);
        return doGet(http, UrlConfig.getInterestTags, "getInterestTags", m,
                true);
    }

    // 获取成员角色
    public AQuery getMemberRole(Http http, String token, long interest_id) {
        // getMemberRole and getMemberRoleSRP share one endpoint; this one identifies the circle by
        // interest_id.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("interest_id", interest_id);
        return doGet(http, UrlConfig.getMemberRole, "getMemberRole", m, true);

    }

    // 根据srp获取成员角色
    public AQuery getMemberRoleSRP(Http http, String token, String srpid) {
        // Uses new_srpid instead of interest_id on the same endpoint.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("new_srpid", srpid);
        return doGet(http, UrlConfig.getMemberRole, "getMemberRoleSRP", m, true);

    }

    // 发送留言
    public AQuery sendComment(Http http, Map<String, Object> map) {
        // The caller's map is posted, and doPost adds the SIM state to it in place.
        return doPost(http, UrlConfig.sendComment, "sendComment", map);
    }

    // 获取贴子信息
    public AQuery getPostInfo(Http http, Map<String, Object> map) {
        // refresh is false here, unlike the comment list below.
        return doGet(http, UrlConfig.getBlogInfoComment, "getPostInfo", map);
    }

    // 贴子留言列表
    public AQuery getBolgCommentsInfo(Http http, Map<String, Object> map) {
        // refresh is true.
        return doGet(http, UrlConfig.getBolgCommentsInfo, "getBolgCommentsInfo", map, true);
    }

    // 删除留言
    public AQuery deleteComment(Http http, Map<String, Object> map) {
        // refresh is false.
        return doGet(http, UrlConfig.deleteComment, "deleteComment", map);
    }

    // 提醒我的
    public AQuery getAtMePostList(Http http, String token, long interest_id,
                                  int pno, int psize) {
        // Paged with pno and psize.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("interest_id", interest_id);
        m.put("token", token);
        m.put("pno", pno);
        m.put("psize", psize);

        return doGet(http, UrlConfig.getAtMePostList, "getAtMePostList", m, true);
    }

    // 我的帖子
    public AQuery getMyPostList(Http http, String token, long interest_id,
                                int pno, int psize) {
        // Same fields as getAtMePostList, sent to the my-post endpoint.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("interest_id", interest_id);
        m.put("pno", pno);
        m.put("psize", psize);

        return doGet(http, UrlConfig.getMyPost, "getMyPostList", m, true);
    }

    public AQuery sharePostToDigist(Http http, long blogId, String token,
                                    String interest_ids) {
        // interest_ids is the caller's preformatted text.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("blog_id", blogId);
        m.put("token", token);
        m.put("interest_ids", interest_ids);
        return doGet(http, UrlConfig.sharePostToprime, "sharePostToDigist", m, true);
    }

    /**
     * 获取用户推荐帖子
     */
    public AQuery getUserRecommend(Http http, Map<String, Object> map) {
        // This and the following map-based methods pass the caller's map to doGet with refresh
        // true, so the map gains the device fields in place.
        return doGet(http, UrlConfig.getUserRecommendInfo, "getUserRecommend", map, true);
    }

    /**
     * 获取系统推荐帖子
     */
    public AQuery getSysRecommend(Http http, Map<String, Object> map) {

        return doGet(http, UrlConfig.getSysRecommendInfo, "getSysRecommend", map, true);
    }

    /**
     * 用户推荐帖子审核
     */
    public AQuery auditRecommend(Http http, Map<String, Object> map) {

        return doGet(http, UrlConfig.auditRecommend, "auditRecommend", map, true);
    }

    /**
     * 申请试用
     */
    public AQuery getUserRecommendList(Http http, Map<String, Object> map) {

        return doGet(http, UrlConfig.getUserRecommendList, "getUserRecommendList", map, true);
    }

    /**
     * 赞助名单
     */
    public AQuery getSysRecommendList(Http http, Map<String, Object> map) {

        return doGet(http, UrlConfig.getSysRecommendList, "getSysRecommendList", map, true);
    }

    /**
     * 试用结果以及赞助金额
     */
    public AQuery getFreetrialInfo(Http http, Map<String, Object> map) {

        return doGet(http, UrlConfig.getFreetrialInfo, "getFreetrialInfo", map, true);
    }

    /**
     * 用户试用设置
     */
    public AQuery setFreetrial(Http http, Map<String, Object> map) {

        return doGet(http, UrlConfig.setFreetrial, "setFreetrial", map, true);
    }

    /**
     * 获取帖子带圈信息
     */
    public AQuery getPostsExtraInfo(Http http, String token, long posts_id) {
        // posts_id goes out as blog_id.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("blog_id", posts_id);
        return doGet(http, UrlConfig.getPostsExtraInfo, "getPostsExtraInfo", m, true);
    }

    /**
     * 获取试用赞助帖子进度
     */
    public AQuery getRewardsInfo(Http http, long blog_id) {
        // Only blog_id is sent.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("blog_id", blog_id);
        return doGet(http, UrlConfig.getRewardsInfo, "getRewardsInfo", m, true);
    }

    // 群成员中获取成员信息，包括用户信息，用户的贴子数量
    public AQuery getMemberInfo(Http http, Map<String, Object> map) {
        // The caller's map is sent as is, plus the device fields.
        return doGet(http, UrlConfig.getMemberInfo, "getMemberInfo", map, true);
    }

    // 个人中心获取用户贴子信息
    public AQuery getMemberPostList(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.getMemberPostList, "getMemberPostList", map, true);
    }

    public AQuery getSelfcreateInterestList(Http http, Map<String, Object> map) {
        // Same map pass-through as getMemberInfo.
        return doGet(http, UrlConfig.getSelfcreateInterestList, "getSelfcreateInterestList", map, true);
    }

    public AQuery setbgimg(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.setbgimg, "setbgimg", map, true);
    }

    // 群成员通知好友
    public AQuery getInterestListAll(Http http, String token, long interest_id, String name) {

        // name and interest_id go with the token.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("name", name);
        m.put("interest_id", interest_id);
        return doGet(http, UrlConfig.getInterestListAll, "getInterestListAll", m, true);

    }

    // 所有分类
    public AQuery interestGroup(Http http) {
        // No parameters besides the device fields.
        return doGet(http, UrlConfig.allInterestGroup, "interestGroup", true);
    }

    /**
     * lbs 根据分类得到圈子列表
     */
    public AQuery interestFromGroup(Http http, Map<String, Object> map) {
        // The caller's map is passed through with refresh true.
        return doGet(http, UrlConfig.interestFromGroup, "interestFromGroup", map, true);
    }

    /**
     * lbs 获取当前登入用户创建的圈子，和申请中的圈子
     */
    public AQuery interestMy(Http http, Map<String, Object> map) {
        // Posts to the interestGroup endpoint, and doPost adds the SIM state to the caller's map.
        return doPost(http, UrlConfig.interestGroup, "interestMy", map);
    }

    /**
     * 获取分类下的圈子
     */
    public AQuery interestForUser(Http http, Map<String, Object> map) {
        // The caller's map is passed through with refresh true.
        return doGet(http, UrlConfig.interestForUser, "interestForUser", map, true);
    }

    public AQuery zhutiForUser(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.zhutiForUser, "zhutiForUser", map, true);

    }

    public AQuery getPostListForPerson(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.getPostListForPerson, "getPostListForPerson", map, true);

    }

    public AQuery getPostListForPersonal(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.getPostListForPersonal, "getPostListForPersonal", map, true);

    }

    // 小说下载版本号
    public AQuery getDownloadFictionVersion(Http http) {
        // No parameters besides the device fields, with refresh true.
        return doGet(http, UrlConfig.getDownloadFictionVersion, "getDownloadFictionVersion", true);

    }

    public AQuery newsShare(Http http, Map<String, Object> params) {
        // Posts the caller's map, which gains the SIM state.
        return doPost(http, UrlConfig.news_share, "newsShare", params);

    }

    //获取我的圈子名片信息
    public AQuery getCircleCardInfomation(Http http, Map<String, Object> map) {
        // The caller's map is passed through with refresh true.
        return doGet(http, UrlConfig.getCircleCardInfo, "getCircleCardInfomation", map, true);

    }

    //根据access_token判断用户和圈子的关系，是否登陆，是否已经加入过圈子，是否是管理员等
    public AQuery getRelationWithCircle(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.getRelationWithCircle, "getRelationWithCircle", map, true);

    }

    // 加入圈子的申请
    public AQuery applyForSecretCircle(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.applyForSecretCircle, "applyForSecretCircle", map, true);

    }

    //获取申请加入圈子的提示语
    public AQuery getApplyTips(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.getApplyTips, "getApplyTips", map, true);

    }

    //访问面板入口
    public AQuery getMemberApplyList(Http http, Map<String, Object> map) {
        return doGet(http, UrlConfig.getMemberApplyList, "getMemberApplyList", map, true);

    }

    //修改我的圈子名片信息
    public AQuery modifyCircleVcardInfo(Http http, String token, String param, long interest_id, int oper_type) {
        // Sent by POST with oper_type choosing which card field param replaces.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("param", param);
        map.put("interest_id", interest_id);
        map.put("oper_type", oper_type);
        return doPost(http, UrlConfig.modifyCircleVcardInfo, "modifyCircleVcardInfo", map);

    }

    //获取圈子信息的头部详情
    public AQuery getCircleMenu(Http http, String token, String srpId) {
        // srpId goes out as new_srpid.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("new_srpid", srpId);
        return doGet(http, UrlConfig.getCircleMenu, "getCircleMenu", map, true);

    }

    //判断是否是srp词的圈子圈主
    public AQuery isSRPAdmin(Http http, String token, String srpID, String srpKeyWord) {
        // srpID goes out under the lowercase key srpid.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("srpid", srpID);
        map.put("keyword", srpKeyWord);
        return doGet(http, UrlConfig.isSRPAdmin, "isSRPAdmin", map, true);

    }

    //获取个性签名列表
    public AQuery getMoodList(Http http, String token, String userId, String pno) {
        // userId is added only when TextUtils reports it as non-null and non-empty.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        map.put("pno", pno);
        return doGet(http, UrlConfig.getMoodList, "getMoodList", map, true);

    }

    //删除签名
    public AQuery delMood(Http http, String token, String id) {
        // Sends the signature id with the token.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("id", id);
        return doGet(http, UrlConfig.delMood, "delMood", map, true);

    }

    //添加签名
    public AQuery addMood(Http http, String token, String mood_id, String signature) {
        // mood_id and signature go with the token.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("mood_id", mood_id);
        map.put("signature", signature);
        return doGet(http, UrlConfig.addMood, "addMood", map, true);

    }

    //  回复我的
    public AQuery getReplyMeList(Http http, String token, String interest_id, String psize, String pno) {
        // psize and pno are passed as the caller's text.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("interest_id", interest_id);
        map.put("psize", psize);
        map.put("pno", pno);
        return doGet(http, UrlConfig.getReplyMeList, "getReplyMeList", map, true);

    }

    public AQuery getUpdateInfo(Http http, String p, String e, String c, String vc) {
        // The vc put here is replaced by doGet with DeviceInfo's version, so the caller's vc value
        // is not sent.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("p", p);
        map.put("e", e);
        map.put("c", c);
        map.put("vc", vc);
        return doGet(http, UrlConfig.getUpdateInfo, "getUpdateInfo", map, true);

    }

    public AQuery getCircelMemberInfo(Http http, String token, long interest_id) {

        // Sends the token and interest_id.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", token);
        map.put("interest_id", interest_id);
        return doGet(http, UrlConfig.getCircelMemberInfo, "getCircelMemberInfo", map, true);

    }

    public AQuery getHomeBallList(Http http, String token, boolean refresh) {
        // Device identifiers go with the token, and the caller chooses refresh.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("imei", DeviceUtil.getDeviceId(MainApplication.getInstance()));
        m.put("mac", com.tuita.sdk.DeviceUtil.getMacAddr(MainApplication.getInstance()));
        m.put("imsi", com.tuita.sdk.DeviceUtil.getSIMNum(MainApplication.getInstance()));
        m.put("uuid", com.tuita.sdk.DeviceUtil.getUUID(MainApplication.getInstance()));
        return doGet(http, UrlConfig.HOME_BALL_LIST, "getHomeBallList", m, refresh);
    }

    /**
     * 获取首页内容
     */
    public AQuery getHomeBallContentList(final Http http, final String url,
                                         final HomeBallBean homeBallBean, final String lastId,
                                         final boolean refresh) {
        // srpId falls back to the bean's id as text when getSrpId is null, so srpId null with id
        // 42 sends srpId=42; the token comes from the user manager.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", homeBallBean.getCategory());
        m.put("token", SYUserManager.getInstance().getToken());
        final String id = homeBallBean.getSrpId() == null ? homeBallBean.getId() + ""
                : homeBallBean.getSrpId();
        m.put("keyword", homeBallBean.getKeyword());
        m.put("srpId", id);
        m.put("lastId", lastId);
        return doGet(http, url, "getHomeBallContentList", m, refresh);
    }

    /**
     * 取消收藏
     */
    public AQuery favoriteDelete(Http http, String token, String url) {
        // Sends only token and url, with no dataType or newsId.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("token", token);
        m.put("url", url);
        return doGet(http, UrlConfig.favoriteDelete, "favoriteDelete", m, true);
    }

    public AQuery loginSns(Http http, String uid, String nick,
                           String image, String syuid, int type) {
        // syuid is added only when non-empty; unlike the other loginSns overload, cachePolicy is
        // left unchanged.
        final Map<String, Object> m = new HashMap<String, Object>();
        m.put("uid", uid);
        m.put("nick", nick);
        m.put("image", image);
        m.put("type", String.valueOf(type));
        m.put("imei", DeviceUtil.getDeviceId(MainApplication.getInstance()));
        m.put("mac", com.tuita.sdk.DeviceUtil.getMacAddr(MainApplication.getInstance()));
        m.put("imsi", com.tuita.sdk.DeviceUtil.getSIMNum(MainApplication.getInstance()));
        m.put("uuid", com.tuita.sdk.DeviceUtil.getUUID(MainApplication.getInstance()));
        if (!StringUtils.isEmpty(syuid)) {
            m.put("syuid", syuid);
        }
        m.put("modelType", DeviceUtil.getDeviceModel());
        CommonStringsApi.putSuperAppTag(m);
        return doGet(http, UrlConfig.loginSns, "login", m, true);
    }

    // 获取玉米
    public AQuery getUserCorns(final Http http, final String UID,
                               final String SID, final String KEYT, final String USERNAME,
                               final String APPNAME, final String APPVERSION, final String LAT,
                               final String LNG, String recordid) {
        // Builds the JSON from the arguments instead of copying ReqParams.reqJsonParams, with
        // apptype fixed to "1" and app_owner from TradeUrlConfig. The map below is the same type
        // and info pair that getReqMap makes.
        JSONObject jsonObj = new JSONObject();
        AQuery aq = null;
        try {
            jsonObj.put("uid", UID);
            jsonObj.put("sid", SID);
            jsonObj.put("keyt", KEYT);
            jsonObj.put("username", USERNAME);
            jsonObj.put("appname", APPNAME);
            jsonObj.put("appversion", APPVERSION);
            jsonObj.put("apptype", "1");
            jsonObj.put("app_owner", TradeUrlConfig.IGID);

            jsonObj.put("lat", LAT);
            jsonObj.put("long", LNG);
            jsonObj.put("recordid", recordid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", 2);
        m.put("info", encodeRequest(jsonObj));

        aq = doGet(http, UrlConfig.getUserCorns, "getUserCorns", m, true, null, TIME_OUT);
        return aq;
    }

    public AQuery getLotter(Http http, final String UID, final String SID,
                            String bet_num, String secret_keyt, final String USERNAME,
                            final String APPNAME, final String APPVERSION, final String LAT,
                            final String LNG, int sharkFlag, String roomId) {
        // Same construction as the long getUserCorns, adding bet_num, is_shake and roomid.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("uid", UID);
            jsonObj.put("sid", SID);
            jsonObj.put("bet_num", bet_num);
            jsonObj.put("secret_keyt", secret_keyt);
            jsonObj.put("username", USERNAME);
            jsonObj.put("appname", APPNAME);
            jsonObj.put("appversion", APPVERSION);
            jsonObj.put("apptype", "1");
            jsonObj.put("lat", LAT);
            jsonObj.put("long", LNG);
            jsonObj.put("app_owner", TradeUrlConfig.IGID);
            jsonObj.put("is_shake", sharkFlag);
            jsonObj.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", 2);
        m.put("info", encodeRequest(jsonObj));

        return doGet(http, UrlConfig.getLotter, "getLotter", m, true, null, TIME_OUT);
    }

    public AQuery checkAuth(Http http, final String UID, final String SID,
                            String KEYT, String USERNAME, final String RECORD_ID,
                            final String APPNAME, final String APPVERSION) {

        // Builds the JSON without lat or long and encodes it into the same type and info pair.
        AQuery aq = null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", UID);
            jsonObj.put("sid", SID);
            jsonObj.put("keyt", KEYT);
            jsonObj.put("username", USERNAME);
            jsonObj.put("record_id", RECORD_ID);
            jsonObj.put("appname", APPNAME);
            jsonObj.put("appversion", APPVERSION);
            jsonObj.put("apptype", "1");
            jsonObj.put("app_owner", TradeUrlConfig.IGID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("type", 2);
        m.put("info", encodeRequest(jsonObj));

        aq = doGet(http, UrlConfig.checkAuth, "checkAuth", m, true, null, TIME_OUT);

        return aq;

    }
}
