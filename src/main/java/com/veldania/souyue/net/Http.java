/*
 * Bridges screens and the HttpInternal request layer. Each public request method hands this object
 * and its arguments to the HttpInternal singleton and returns whatever that call returns. Each
 * ...Callback method takes a URL, a parsed HttpJsonResponse and AQuery's AjaxStatus. Most
 * callbacks first run isSuccessResponse, which checks the HTTP code, a missing body and the
 * server's own code, runs HttpContextImpl hooks, reports failures to an IHttpListener handler, and
 * stores a guest user when the response head carries a guest token. On success the body becomes a
 * model through Gson or a model constructor, and invokeMethod uses reflection to call the
 * handler's public method named after the request plus Success. Slot-game callbacks instead pass
 * through handleSlotNetResponse, which unpacks an encoded info field first, and a few callbacks
 * forward the raw response with no checks at all.
 */
package com.veldania.souyue.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.upyun.api.UploadImageTask;
import com.upyun.api.UploadVoiceTask;
import com.upyun.api.utils.Base64Coder;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.circle.model.CircleCardInfo;
import com.veldania.souyue.circle.model.CircleMemberInfo;
import com.veldania.souyue.circle.model.ShareContent;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.db.ReadHistoryHelper;
import com.veldania.souyue.module.AdDetail;
import com.veldania.souyue.module.AdList;
import com.veldania.souyue.module.CateTree;
import com.veldania.souyue.module.Comment;
import com.veldania.souyue.module.CommentList;
import com.veldania.souyue.module.Favorite;
import com.veldania.souyue.module.FavoriteList;
import com.veldania.souyue.module.Group;
import com.veldania.souyue.module.GroupKeywordItem;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.module.HomePage;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.module.InterestBean;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.NewsBean;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.NewsDetail;
import com.veldania.souyue.module.Notice;
import com.veldania.souyue.module.NoticeList;
import com.veldania.souyue.module.PlazaHome;
import com.veldania.souyue.module.PlazaSubRSS;
import com.veldania.souyue.module.PlazaSubSRP;
import com.veldania.souyue.module.RecDYPage;
import com.veldania.souyue.module.RecDYPageSub;
import com.veldania.souyue.module.RssBean;
import com.veldania.souyue.module.RssCate;
import com.veldania.souyue.module.SearchResult;
import com.veldania.souyue.module.SearchTop;
import com.veldania.souyue.module.SelfCreate;
import com.veldania.souyue.module.SelfCreateItem;
import com.veldania.souyue.module.SharePointInfo;
import com.veldania.souyue.module.SplashAd;
import com.veldania.souyue.module.Subscribe;
import com.veldania.souyue.module.SubscribeBack;
import com.veldania.souyue.module.SubscribeGroup;
import com.veldania.souyue.module.SubscribeItem;
import com.veldania.souyue.module.SubscribeKeywordBack;
import com.veldania.souyue.module.SubscribeKeywordList;
import com.veldania.souyue.module.ToolTip;
import com.veldania.souyue.module.User;
import com.veldania.souyue.module.WendaDetail;
import com.veldania.souyue.module.WendaSameAsk;
import com.veldania.souyue.module.WendaUpDown;
import com.veldania.souyue.service.SelfCreateTask;
import com.veldania.souyue.slotmachine.dao.TigerInfo;
import com.veldania.souyue.slotmachine.net.ISlotParser;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * An instance stays bound to one handler for its whole life, and every response it processes
 * reports to that same handler, so a screen that needs separate handlers needs separate Http
 * objects.
 */
public class Http {

	/**
	 * Code put into the AjaxStatus that handleSlotNetResponse builds itself when a slot response
	 * for any method except checkAuth carries state 0; the error call then gets the server's info
	 * text as the status message together with this code.
	 */
	public static final int UNCHECK_ERROR_CODE = 400;   //Service Code
	/**
	 * Code put into the self-built AjaxStatus for a checkAuth response with state 0, whose message
	 * is the parsed score or "0"; it lets an error handler tell that case apart from the 400 case.
	 */
	public static final int  CHECK_ERROR_CODE = 999;    //Service Code
	
	/**
	 * Receives every reflective Success call. It also gets onHttpError when it implements
	 * IHttpListener and the decoded slot object when it implements ISlotParser, and it serves as
	 * the activity for a 604 response when it is an Activity.
	 */
	private Object callbackHandler;

	/**
	 * Activity from the two-argument constructor. It is read only for a 604 response, and only
	 * when callbackHandler is not itself an Activity; it stays null after the one-argument
	 * constructor.
	 */
	private Activity ac ;

	/**
	 * With this constructor there is no fallback activity, so a 604 response gets a null activity
	 * unless the handler is an Activity.
	 */
	public Http(Object callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public Http(Object callbackHandler, Activity ac) {
		this.callbackHandler = callbackHandler;
		this.ac = ac;
	}

	public Object getCallbackHandler() {
		return callbackHandler;
	}

	/**
	 * 是否是wifi模式
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isWifi(Context ctx) {
		// The starting true never survives, because every path below assigns the result; true
		// means an active network that is available, connected and of type TYPE_WIFI.
		boolean isWifi = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// All four conditions must hold. A connected mobile network, a null NetworkInfo when
			// nothing is active, or a Wi-Fi link that is still connecting all give false.
			if (info != null && info.isAvailable() && info.isConnected()
					&& info.getType() == ConnectivityManager.TYPE_WIFI) {
				isWifi = true;
			} else {
				isWifi = false;
			}
		} catch (Exception e) {
			// Any exception from the lookup, for example a null ConnectivityManager, is logged at
			// verbose level and treated as not on Wi-Fi.
			Log.v("connectivity", e.toString());
			isWifi = false;
		}

		return isWifi;
	}

	/**
	 * Unlike isWifi, this takes its context from the MainApplication singleton, so it needs no
	 * Context argument, and it accepts any network type.
	 */
	public static boolean isNetworkAvailable() {
		boolean isAvailable = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) MainApplication
					.getInstance().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Both available and connected are required; a null NetworkInfo means no active
			// network and leaves the result false.
			if (info != null && info.isAvailable() && info.isConnected()) {
				isAvailable = true;
			}
		} catch (Exception e) {
			// A failure is only logged, and the initial false is returned, so callers then see the
			// device as offline.
			Log.v("connectivity", e.toString());
		}

		return isAvailable;
	}

	/**
	 * 统一处理HTTP回执
	 * 
	 * @param ctx
	 * @param json
	 * @param status
	 * @param successMethod
	 */
	private boolean isSuccessResponse(Object ctx, HttpJsonResponse json,
			AjaxStatus status, String successMethod) {

		// Checks run in a fixed order and the first failing one decides: HTTP code, then a missing
		// body, then the server code for ordinary hosts or the stat field for the integral host. A
		// failure at any step skips the later steps.
		boolean isError = false;
		String errInfo = null;
		// Any HTTP code other than 200, such as 404 or 500, fails here before the body is read,
		// and onHttpCodeError runs with the status.
		if (status.getCode() != 200) {
			errInfo = "http code " + status.getCode() + " on " + successMethod
					+ ":" + status.getError();
			new HttpContextImpl(successMethod).onHttpCodeError(status);
			isError = true;
		} else if (json == null) {
			// A 200 whose body could not be parsed arrives as a null json and is reported through
			// onJsonParseError.
			errInfo = "json parse null and code " + status.getCode() + " on "
					+ successMethod + ":" + status.getError();
			new HttpContextImpl(successMethod).onJsonParseError();
			isError = true;
		} else if (!isFromJiFen(status) && !json.isOk()) {

			// Reached only for a 200 with a body, from a host other than the integral host, whose
			// isOk is false. The switch only picks a side effect: a code missing from it, say 501,
			// runs no hook but still counts as an error below.
			Log.i("ttt", "json.getCode() = " + json.getCode());
			switch (json.getCode()) {
			case 500:
				// Server code 500 goes to onJsonCodeError with the whole response, not only its
				// body.
				new HttpContextImpl(successMethod).onJsonCodeError(json);
				break;
			case 600:
				// For 600 the body text is the message. A toast with it is shown only when it
				// contains the word 邮箱, and the business-error hook gets it in every case.
				String errMsg = json.getBodyString();
				if (errMsg != null && errMsg.contains("邮箱")) {
					SouYueToast.makeText(MainApplication.getInstance(), errMsg,
							0).show();
				}
				new HttpContextImpl(successMethod).onBusinessError(errMsg);
				break;
			case 601:
				// For 601 the expired-token hook runs only when VeldaNiaActivityMgr.acys holds at
				// least one activity, and it receives the last one. With an empty or null list no
				// hook runs, though the failure is still reported below.
				Activity ac = null;
				VeldaNiaActivityMgr.getInstance();
				if(VeldaNiaActivityMgr.acys != null  && !VeldaNiaActivityMgr.acys.isEmpty()){
					 ac = VeldaNiaActivityMgr.acys.getLast();
				 new HttpContextImpl(successMethod, ac).onTokenExpired();
				}	
				break;
			case 602:
				// Codes 602 and 603 both forward the body text as a business error; 603 is also
				// reported to the listener under the name dumpEditNick rather than the request's
				// own name.
				new HttpContextImpl(successMethod)
						.onBusinessError(json.getBodyString());
				break;
			case 603:
				new HttpContextImpl(successMethod)
						.onBusinessError(json.getBodyString());
				break;
			case 604:
				// For 604 the body text is saved under preusername in SYSharedPreferences before
				// onEquipmentTest runs, so whatever that hook opens can read it back.
				String preUserName = json.getBodyString();
				SYSharedPreferences.getInstance().putString("preusername", preUserName);
				// The activity for 604 is the handler when it is an Activity, otherwise the one
				// given to the constructor, which may be null.
				Activity av = callbackHandler instanceof Activity ? (Activity) callbackHandler : this.ac;
				new HttpContextImpl(successMethod, av).onEquipmentTest();
				break;
			case 700:
				// Codes 700 and 701 forward the body text as a business error, the same way as
				// 602.
				new HttpContextImpl(successMethod).onBusinessError(json
						.getBodyString());			
				break;
			case 701:
				new HttpContextImpl(successMethod).onBusinessError(json
						.getBodyString());
				break;
			}
			errInfo = "call " + successMethod + " error:" + json.toString();
			isError = true;

		} else if (isFromJiFen(status) && !json.isOK("stat")) {
			// For a URL under UrlConfig.HOST_INTEGRAL the server code is never consulted; success
			// depends on isOK("stat"). A failure here calls no HttpContextImpl hook, only the
			// listener below.
			errInfo = "call " + successMethod + " error:" + json.toString();
			isError = true;
		}
		if (StringUtils.isNotEmpty(errInfo)) {
		}
		if (isError) {
			// A 603 body is reported to the listener under dumpEditNick instead of successMethod.
			// Every other failure uses successMethod, including HTTP errors, where json may be
			// null.
			if (json != null && json.getCode() == 603) {
				this.callNetworkError(ctx, "dumpEditNick", status);
			} else {
				this.callNetworkError(ctx, successMethod, status);
			}
			// Returning false tells every caller to skip its Success dispatch, so the listener
			// call above is the handler's only signal of the failure.
			return false;
		} else {
			if (status.getCode() == 200) {
				// A guestToken in the head turns the current user, or a new User when none is
				// stored, into a guest: the token comes from guestToken, userId from guestId, and
				// the type is "0". The head must then carry guestId too, because a missing one
				// makes getAsLong fail on null.
				JsonElement element = json.getHead().get("guestToken");

				if (element != null) {

					User user = SYUserManager.getInstance().getUser();
					if (user == null)
						user = new User();
					user.token_$eq(element.getAsString());
					user.userId_$eq(json.getHead().get("guestId").getAsLong());
					user.userType_$eq("0");
					// The guest user is stored before the caller's Success method runs, so a login
					// or token handler finds it already saved.
					SYUserManager.getInstance().setUser(user);
				}
			}
			return true;
		}
	}

	/**
	 * Integral-host responses are recognised by the prefix of the request URL. A null status or a
	 * null requestUrl counts as an ordinary host and gets the server-code check.
	 */
	private boolean isFromJiFen(AjaxStatus status) {
		if (status != null && status.requestUrl != null) {
			return status.requestUrl.startsWith(UrlConfig.HOST_INTEGRAL);
		}
		return false;
	}

	/**
	 * A Success method's name is the request name plus Success, so commentAdd resolves to
	 * commentAddSuccess; this overload looks for a method taking only AjaxStatus.
	 */
	private void invokeSuccessMethod(String successMethod, AjaxStatus status) {
		invokeMethod(successMethod + "Success", null, status);
	}

	/**
	 * Null params here behave exactly like the two-argument overload, which matters for callbacks
	 * that forward a json that may be null.
	 */
	private void invokeSuccessMethod(String successMethod, Object params,
			AjaxStatus status) {
		invokeMethod(successMethod + "Success", params, status);
	}

	/**
	 * Resolves the callback with Class.getMethod. Only public methods, inherited ones included,
	 * are found, and parameter types must match the declared types exactly.
	 */
	private void invokeMethod(String method, Object params, AjaxStatus status) {
		try {
			Method m = null;
			boolean hasStatus = false;
			// With no payload the handler must declare method(AjaxStatus).
			if (params == null) {

				m = callbackHandler.getClass()
						.getMethod(method, AjaxStatus.class);

			} else if (params instanceof List) {
				// Lists are matched by the List interface, not by their runtime class. ArrayList
				// results and Collections.emptyList() both reach a method declared with a List
				// parameter, while a declaration typed ArrayList would not match.
				try {
					// 优先查找带AjaxStatus参数的回调
					m = callbackHandler.getClass().getMethod(method,
							List.class, AjaxStatus.class);
					hasStatus = true;
				} catch (Exception e) {

					m = callbackHandler.getClass().getMethod(method,
							List.class);
				}

			} else {
				// Any other payload is matched by its exact runtime class. A boolean or long
				// argument arrives boxed, so the handler must declare Boolean or Long rather than
				// the primitive, and a parameter typed as a supertype such as Object is not found.
				try {
					m = callbackHandler.getClass().getMethod(method,
							params.getClass(), AjaxStatus.class);
					// hasStatus is set only when the overload with AjaxStatus exists; it decides
					// which invoke form is used below.
					hasStatus = true;
				} catch (Exception e) {

					// When this fallback also finds no match, NoSuchMethodException reaches the
					// outer catch, and the payload is dropped with only a log line.
					m = callbackHandler.getClass().getMethod(method,
							params.getClass());
				}

			}
			if (m != null) {
				if (params != null) {
					// The two-argument form is used only when that overload was found and a status
					// is present.
					if (hasStatus && status != null) {
						m.invoke(callbackHandler, params, status);
					} else {
						m.invoke(callbackHandler, params);
					}
				} else {
					// params is null on this path, so the handler receives the status alone.
					m.invoke(callbackHandler, status);
				}
			} else {
				if (method.contains("Success")) {
					Log.e("method not found:",
							callbackHandler.getClass().getName() + "."
									+ method + "(" + params.getClass().getName()
									+ ")");
				}
			}
		} catch (Exception e) {
			// An exception thrown inside the handler's method arrives wrapped in
			// InvocationTargetException. It is logged with its stack trace and not rethrown, so
			// the callback that called this always returns normally.
			if (e instanceof InvocationTargetException) {
				InvocationTargetException e2 = (InvocationTargetException) e;
				e2.getTargetException();
			}
			Log.e("invokeMethod", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The caller chooses the success name. On success the handler gets Boolean.TRUE, so its method
	 * must declare a Boolean parameter.
	 */
	public void commonBooleanCallback(String url, HttpJsonResponse json,
			AjaxStatus status, String successMethod) {
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, success, status);
		}
	}

	/**
	 * The body is read as a long and passed boxed, so subscribeCheckSuccess must declare Long.
	 */
	public void subscribeCheckCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "subscribeCheck";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, json.getBodyLong(), status);
		}
	}

	/**
	 * Errors reach only a handler that implements IHttpListener. Any other handler gets no error
	 * call, apart from whatever HttpContextImpl hooks isSuccessResponse already ran.
	 */
	private void callNetworkError(Object ctx, String method, AjaxStatus status) {
		if (ctx instanceof IHttpListener) {
			IHttpListener callback = (IHttpListener) ctx;
			callback.onHttpError(method, status);
		}
	}

	public void commentAddCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "commentAdd";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body is bound to Comment with a fresh Gson, and an analytics event is recorded
			// with its keyword, srpId, title and url before the handler sees the comment.
			Comment ci = gson.fromJson(json.getBody(), Comment.class);
			UpEventAgent.onNewsComment(MainApplication.getInstance(), "",
					ci.keyword(), ci.srpId(), ci.title(), ci.url());
			invokeSuccessMethod(successMethod, ci, status);
		}
	}

	public void commentListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "commentList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// CommentList is built from the whole response, head included, not only the body.
			invokeSuccessMethod(successMethod, new CommentList(json), status);
		}
	}

	public void commentListToLoadMoreCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		// Same parsing as commentListCallback; the distinct name lets one handler tell a load-more
		// page from a first page.
		String successMethod = "commentListToLoadMore";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, new CommentList(json), status);
		}
	}

	public void commentListToPullDownRefreshCallback(String url,
			HttpJsonResponse json, AjaxStatus status) {
		// Same CommentList parsing again, dispatched as commentListToPullDownRefreshSuccess so the
		// handler can treat refresh results on their own.
		String successMethod = "commentListToPullDownRefresh";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, new CommentList(json), status);
		}
	}

	public void commentListMyCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		// The current user's comments get the same CommentList parsing.
		String successMethod = "commentListMy";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, new CommentList(json), status);
		}
	}

	public void replyUnreadListMyCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "replyUnreadListMy";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Only the unreadReplies field of the body is passed on, boxed as Long.
			invokeSuccessMethod(successMethod, json.getBodyLong("unreadReplies"), status);
		}
	}

	public void favoriteAddCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "favoriteAdd";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Only newsId from the body is passed on, boxed as Long, so favoriteAddSuccess must
			// declare Long.
			invokeSuccessMethod(successMethod, json.getBodyLong("newsId"),
					status);
		}
	}

	public void userPushMsgCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "userPushMsg";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// No payload: the handler is called with the status alone, through the AjaxStatus-only
			// lookup.
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void noticeUserListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "noticeUserList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			NoticeList noticelist = new NoticeList();
			// hasMore comes from the head, not the body; a head without it makes getAsBoolean fail
			// on null.
			noticelist.hasMore_$eq(json.getHead().get("hasMore").getAsBoolean());

			Gson gson = new Gson();
			// The TypeToken subclass keeps the List<Notice> element type that erasure would drop,
			// so Gson builds Notice objects instead of generic maps.
			List<Notice> data = gson.fromJson(json.getBodyArray(),new TypeToken<List<Notice>>() {}.getType());
			noticelist.items_$eq(data);

			invokeSuccessMethod(successMethod, noticelist, status);

		}
	}

	public void favoriteListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "favoriteList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			FavoriteList favoritelist = new FavoriteList();
			// Same shape as noticeUserListCallback: hasMore comes from the head and the body array
			// becomes List<Favorite>.
			favoritelist.hasMore_$eq(json.getHead().get("hasMore")
					.getAsBoolean());

			Gson gson = new Gson();
			List<Favorite> data = gson.fromJson(json.getBodyArray(),new TypeToken<List<Favorite>>() {}.getType());
			favoritelist.items_$eq(data);

			invokeSuccessMethod(successMethod, favoritelist, status);

		}
	}

	public void favoriteDeleteCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "favoriteDelete";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void noticeListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "noticeList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			
			NoticeList noticelist = new NoticeList();
			// Parsing is identical to noticeUserListCallback and is reported under noticeList.
			noticelist.hasMore_$eq(json.getHead().get("hasMore").getAsBoolean());
			Gson gson = new Gson();
			List<Notice> data = gson.fromJson(json.getBodyArray(),new TypeToken<List<Notice>>() {}.getType());
			noticelist.items_$eq(data);
			invokeSuccessMethod(successMethod, noticelist, status);
		}
	}

	public void noticeCleanCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "noticeClean";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void groupAddCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "groupAdd";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// The body is read as a single long and passed boxed.
			invokeSuccessMethod(successMethod, json.getBodyLong(), status);
		}
	}

	public void groupDeleteCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "groupDelete";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			 Gson gson = new Gson();
			 // The body array is read as a list of Long values and dispatched through the List
			 // lookup.
			 List<Long> data = gson.fromJson(json.getBodyArray(), new TypeToken<List<Long>>() {}.getType());
			
			invokeSuccessMethod(successMethod, data, status);
		}
	}

	public void groupListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "groupList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// List<Group> from the body array; as a list payload it finds a method declared with
			// List.
			List<Group> data = gson.fromJson(json.getBodyArray(),new TypeToken<List<Group>>() {}.getType());
			invokeSuccessMethod(successMethod, data, status);
		}
	}

	public void adListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "adList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			// AdList is built from the full response.
			invokeSuccessMethod(successMethod, new AdList(json), status);
		}
	}

	public void adDetailCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "adDetail";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			Gson gson = new Gson();
			// The body is bound to one AdDetail.
			AdDetail ad = gson.fromJson(json.getBody(), AdDetail.class);
			invokeSuccessMethod(successMethod, ad, status);
		}
	}

	public void rssCateListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "rssCateList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body array becomes List<RssCate>.
			List<RssCate> data = gson.fromJson(json.getBodyArray(),new TypeToken<List<RssCate>>() {}.getType());
			invokeSuccessMethod(successMethod, data, status);
		}
	}

	public void delSelfCreateCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "delSelfCreate";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void selfCreateListToPullRefreshCallback(String url,
			HttpJsonResponse json, AjaxStatus status) {

		String successMethod = "selfCreateListToPullRefresh";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			// requestUrl is set to the URL this callback received, so the handler can match the
			// page to its request.
			SelfCreate result = new SelfCreate(json);
			result.requestUrl_$eq(url);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void friendCreateListToPullRefreshCallback(String url,
			HttpJsonResponse json, AjaxStatus status) {

		String successMethod = "friendCreateListToPullRefresh";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			// The friend list carries its request URL the same way as the self-created list.
			SelfCreate result = new SelfCreate(json);
			result.requestUrl_$eq(url);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void selfCreateListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "selfCreateList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			// Same as the pull-refresh variant: the result carries the request URL.
			SelfCreate result = new SelfCreate(json);
			result.requestUrl_$eq(url);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void selfCreateListToLoadMoreCallback(String url,
			HttpJsonResponse json, AjaxStatus status) {

		String successMethod = "selfCreateListToLoadMore";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			// Unlike the pull-refresh and first-page variants, this passes the SelfCreate without
			// setting requestUrl.
			invokeSuccessMethod(successMethod, new SelfCreate(json), status);
		}
	}

	public void friendCreateListToLoadMoreCallback(String url,
			HttpJsonResponse json, AjaxStatus status) {

		String successMethod = "friendCreateListToLoadMore";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			// As with the self-created load-more, requestUrl is not set here.
			invokeSuccessMethod(successMethod, new SelfCreate(json), status);
		}
	}

	/**
	 * 首页
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	public void homepageCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "homepage";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// HomePage is built from the full response.
			invokeSuccessMethod(successMethod, new HomePage(json), status);
		}
	}

	/**
	 * 首页
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	public void homepage21Callback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "homepage21";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			// The same HomePage parsing, reported under homepage21.
			invokeSuccessMethod(successMethod, new HomePage(json), status);
		}
	}

	public void groupSettingModifyCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "groupSettingModify";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void subscribeListMyCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "subscribeListMy";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// The user's subscriptions are parsed into the same HomePage model as the home screen.
			invokeSuccessMethod(successMethod, new HomePage(json), status);
		}
	}

	public void loginCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "login";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			 // The body is bound to User. If the head also carried a guestToken, isSuccessResponse
			 // has already stored a guest user before this point.
			 invokeSuccessMethod(successMethod,
			 gson.fromJson(json.getBody() ,User.class), status);
		}
	}

	public void tokenCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "token";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The same User binding as loginCallback, reported under token.
			invokeSuccessMethod(successMethod,
					gson.fromJson(json.getBody(),User.class), status);
		}
	}

	public void forgotPswCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "forgotPsw";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void updateUserInfoCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "updateUserInfo";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void updateProfileCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "updateProfile";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void newsDetailCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "newsDetail";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body becomes NewsDetail; nav lives in the head and is merged in separately.
			NewsDetail detail = gson.fromJson(json.getBody(), NewsDetail.class);
			// getAsJsonArray returns null when nav is absent, which leaves the detail's nav as
			// Gson bound it; a nav that is not an array makes the cast fail.
			JsonArray navObject = json.getHead().getAsJsonArray("nav");
			if (navObject != null) {
				detail.nav_$eq(gson.fromJson(navObject,new TypeToken<List<NavigationBar>>() {}.getType()));
			}
			invokeSuccessMethod(successMethod, detail, status);
		}
	}

	public void newsCountCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "newsCount";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body is bound to NewsCount.
			invokeSuccessMethod(successMethod,
					gson.fromJson(json.getBody(),NewsCount.class), status);
		}
	}

	public void groupKeywordsCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "groupKeywords";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body array becomes List<GroupKeywordItem>.
			List<GroupKeywordItem> groupKeywords = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<GroupKeywordItem>>() {}.getType());
			invokeSuccessMethod(successMethod, groupKeywords, status);
		}
	}

	public void sysRecomentsOfMyCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "sysRecomentsOfMy";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// Same element type as groupKeywordsCallback, under its own success name.
			List<GroupKeywordItem> groupKeywords = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<GroupKeywordItem>>() {}.getType());
			invokeSuccessMethod(successMethod, groupKeywords, status);
		}
	}

	public void subscribeKeywordListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "subscribeKeywordList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body is bound to SubscribeKeywordList as a single object, not a list.
			invokeSuccessMethod(successMethod,
					gson.fromJson(json.getBody(),SubscribeKeywordList.class), status);
		}
	}

	public void searchResultCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "searchResult";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// SearchResult is built from the full response, and hasExpired is copied from the
			// status so the handler can see whether the data was flagged as expired.
			SearchResult result = new SearchResult(json);
			result.hasExpired_$eq(status.hasExpired);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void searchResultToPullDownRefreshCallback(String url,
			HttpJsonResponse json, AjaxStatus status) {

		String successMethod = "searchResultToPullDownRefresh";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Same as searchResultCallback, reported as a pull-down refresh.
			SearchResult result = new SearchResult(json);
			result.hasExpired_$eq(status.hasExpired);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void searchResultToLoadMoreCallback(String url, HttpJsonResponse json, AjaxStatus status) {

		String successMethod = "searchResultToLoadMore";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// Same parsing, reported as a load-more page.
			SearchResult result = new SearchResult(json);
			result.hasExpired_$eq(status.hasExpired);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void iWorksCallback(String requestUrl, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "iWorks";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// The result carries the request URL, like the self-created lists.
			SelfCreate result = new SelfCreate(json);
			result.requestUrl_$eq(requestUrl);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void iWorksRefreshCallback(String requestUrl, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "iWorksRefresh";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Same as iWorksCallback, reported as a refresh.
			SelfCreate result = new SelfCreate(json);
			result.requestUrl_$eq(requestUrl);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void iWorksMoreCallback(String requestUrl, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "iWorksMore";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Same again, reported as a further page.
			SelfCreate result = new SelfCreate(json);
			result.requestUrl_$eq(requestUrl);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void shareCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "share";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Only newsId from the body is passed, boxed as Long.
			invokeSuccessMethod(successMethod, json.getBodyLong("newsId"),
					status);
		}
	}

	public void upCallback(String url, HttpJsonResponse json, AjaxStatus status) {

		String successMethod = "up";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Only newsId from the body is passed, boxed as Long, as in shareCallback.
			invokeSuccessMethod(successMethod, json.getBodyLong("newsId"),
					status);
		}
	}

	public void registerCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "register";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body is bound to User and passed to registerSuccess.
			User user = gson.fromJson(json.getBody(), User.class);
			invokeSuccessMethod(successMethod, user, status);
		}
	}

	public void registerValidateEmailCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "registerValidateEmail";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			// Passes Boolean.TRUE. A failed check never calls Success, so only the listener learns
			// of it.
			invokeSuccessMethod(successMethod, success, status);
		}
	}

	public void registerValidateNickCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "registerValidateNick";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Same Boolean.TRUE dispatch as the email check.
			invokeSuccessMethod(successMethod, success, status);
		}
	}

	public void registerValidateNameCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "registerValidateName";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Same Boolean.TRUE dispatch as the email and nick checks.
			invokeSuccessMethod(successMethod, success, status);
		}
	}

	public void reportCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "report";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// No payload on success.
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void searchTopCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "searchTop";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			Gson gson = new Gson();
			// The body array becomes List<SearchTop>.
			List<SearchTop> data = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<SearchTop>>() {}.getType());
			invokeSuccessMethod(successMethod, data, status);
		}

	}

	public void subscribeAddGroupCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "subscribeAddGroup";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// getAsLong on the body itself requires a JSON number or numeric string; any other
			// body makes Gson throw out of this callback.
			invokeSuccessMethod(successMethod, json.getBody().getAsLong(),
					status);
		}
	}

	public void rssListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "rssList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Subscribe result = new Subscribe(json);
			// The request URL here comes from status.originalUrl, not from the url argument.
			result.requestUrl_$eq(status.originalUrl);
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void subscribeListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "subscribeList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body array becomes List<SubscribeItem>.
			List<SubscribeItem> data = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<SubscribeItem>>() {}.getType());
			invokeSuccessMethod(successMethod, data, status);
		}
	}

	public void shortURLCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "shortURL";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// The body is passed on as a string.
			invokeSuccessMethod(successMethod, json.getBodyString(), status);
		}
	}

	public void subscribeAddRssCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "subscribeAddRss";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// SubscribeBack is bound from the body.
			invokeSuccessMethod(successMethod,
					gson.fromJson(json.getBody(),SubscribeBack.class), status);
		}
	}

	public void subscribeAddSrpCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "subscribeAddSrp";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The same SubscribeBack binding as the RSS variant.
			invokeSuccessMethod(successMethod,
					gson.fromJson(json.getBody(),SubscribeBack.class), status);
		}
	}

	public void subscribeDeleteCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "subscribeDelete";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// The body is read as a long and boxed as Long.
			invokeSuccessMethod(successMethod, json.getBodyLong(), status);
		}
	}

	public void groupModifyCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "groupModify";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void groupModifyNewCallback(String url, HttpJsonResponse json, AjaxStatus status) {

		String successMethod = "groupModifyNew";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void subscribeModifyGroupCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "subscribeModifyGroup";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// No payload, like the other modify and move callbacks around it.
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void subscribeModifySubCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "subscribeModifySub";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void subscribeModifySrpCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "subscribeModifySrp";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void publicSubscribeMoveCallback(String url, HttpJsonResponse json,
											AjaxStatus status) {

		String successMethod = "publicSubscribeMove";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}
	public void subscribeMoveCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "subscribeMove";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void tooltipCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "tooltip";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body array becomes List<ToolTip>.
			List<ToolTip> data = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<ToolTip>>() {}.getType());
			invokeSuccessMethod(successMethod, data, status);
		}
	}

	public void wendaAskCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "wendaAsk";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void wendaAnswerCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "wendaAnswer";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, status);
		}
	}

	public void wendaDetailCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "wendaDetail";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// WendaDetail is built from the full response.
			invokeSuccessMethod(successMethod, new WendaDetail(json), status);
		}
	}

	public void wendaDownCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "wendaDown";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			Gson gson = new Gson();
			// WendaUpDown is bound from the body; wendaUpCallback uses the same type.
			invokeSuccessMethod(successMethod,
					gson.fromJson(json.getBody(),WendaUpDown.class), status);
		}
	}

	public void wendaSameAskCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "wendaSameAsk";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			// WendaSameAsk is bound from the body.
			invokeSuccessMethod(successMethod,
					gson.fromJson(json.getBody(),WendaSameAsk.class), status);
		}
	}

	public void wendaUpCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "wendaUp";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			Gson gson = new Gson();
			invokeSuccessMethod(successMethod,
					gson.fromJson(json.getBody(),WendaUpDown.class), status);
		}
	}

	/**
	 * 分类树，id大于0的分类标记为已订阅
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	public void cateTreeCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "cateTree";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {

			Gson gson = new Gson();
			// The body array becomes CateTree items.
			List<CateTree> cates = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<CateTree>>() {}.getType());

			// A null list, which Gson returns for a JSON null body, skips the marking and is
			// passed on as null.
			if (cates != null) {
				for (int i = 0; i < cates.size(); i++) {
					CateTree cate = cates.get(i);
					// hassubscribed follows the sign of id: an id of 12 gives true, while 0 or -1
					// give false.
					cate.hassubscribed_$eq(cate.id() > 0);
				}
			}

			invokeSuccessMethod(successMethod, cates, status);
		}
	}

	public void readNewsDetailCallback(String url, String html, AjaxStatus status) {
		String successMethod = "readNewsDetail";
		// The response is raw HTML, not JSON, so only the HTTP code is checked. A non-200 runs
		// onHttpCodeError, and nothing reaches the handler, not even an IHttpListener error.
		if (200 != status.getCode()) {
			new HttpContextImpl(successMethod).onHttpCodeError(status);
		} else {
			// On 200 the HTML string is passed, so readNewsDetailSuccess must declare String.
			invokeSuccessMethod(successMethod, html, status);
		}
	}

	/**
	 * 
	 * @Description
	 * @param url
	 * @param refresh
	 * @return
	 */
	public AQuery readNewsDetail(String url, boolean refresh) {
		// Hands the call to the HttpInternal singleton with this object as owner and returns its
		// AQuery unchanged; most request methods below follow this pattern.
		return HttpInternal.getInstance().readNewsDetail(this, url, refresh);
	}

	/**
	 * 
	 * @Description 发表评论
	 * @param token
	 * @param keyword
	 * @param url
	 * @param voiceUrl
	 * @param voiceLength
	 * @param replyToId
	 * @param title
	 * @param srpId
	 * @return
	 */
	public AQuery commentAdd(String token, String keyword, String url,
			String voiceUrl, int voiceLength, long replyToId, String title,
			String srpId) {
		// Voice form: content is null, and the voice URL and length are sent.
		return HttpInternal.getInstance().commentAdd(this, token, keyword, url,
				voiceUrl, voiceLength, null, replyToId, title, srpId);
	}

	public AQuery commentAdd(String token, String keyword, String url,
			String content, long replyToId, String title, String srpId) {
		// Text form: voiceUrl is null and voiceLength 0, with the content sent; both forms use the
		// same HttpInternal.commentAdd.
		return HttpInternal.getInstance().commentAdd(this, token, keyword, url,
				null, 0, content, replyToId, title, srpId);
	}

	
	/**
	 * 
	 * @Description 查询咨询评论列表
	 * @param url
	 * @param commentLastId
	 * @return
	 */
	public AQuery commentList(String url, long commentLastId) {
		return HttpInternal.getInstance().commentList(this, url, commentLastId);
	}

	public AQuery commentListToPullDownRefresh(String url, long commentLastId) {
		return HttpInternal.getInstance().commentListToPullDownRefresh(this, url,commentLastId);
	}

	public AQuery commentListToLoadMore(String url, long commentLastId) {
		return HttpInternal.getInstance().commentListToLoadMore(this, url, commentLastId);
	}

	/**
	 * 
	 * @Description 查询我的评论列表
	 * @param token
	 * @return
	 */
	public AQuery commentListMy(String token, long commentLastId, Integer commentType) {
		return HttpInternal.getInstance().commentListMy(this, token, commentLastId, commentType);
	}

	/**
	 * 
	 * @Description 查询未读回复条数
	 * @param token
	 * @return
	 */
	public AQuery replyUnreadListMy(String token) {
		return HttpInternal.getInstance().replyUnreadListMy(this, token);
	}

	/**
	 * 
	 * @Description 收藏
	 * @param token
	 * @param newsId
	 * @return
	 */
	public AQuery favoriteAdd(String token, Long newsId) {
		// This form sends only newsId; the other overload sends the article fields instead.
		return HttpInternal.getInstance()
				.favoriteAdd(this, token, newsId);
	}

	/**
	 * 
	 * @Description 收藏
	 * @param token
	 * @param url
	 * @param title
	 * @param image
	 * @param description
	 * @param date
	 * @param source
	 * @param keyword
	 * @param srpId
	 * @return
	 */
	public AQuery favoriteAdd(String token, String url, String title,
			String image, String description, Long date, String source,
			String keyword, String srpId) {

		return HttpInternal.getInstance().favoriteAdd(this, token, url,
				title, image, description, date, source, keyword, srpId);
	}

	public AQuery favoriteList(String token, Long lastId) {
		return HttpInternal.getInstance().favoriteList(this, token, lastId);
	}

	/**
	 * 
	 * @Description 删除收藏
	 * @param token
	 * @param url
	 * @param dataType
	 * @param blogId
	 * @return
	 */
	public AQuery favoriteDelete(String token, String url, int dataType, long blogId) {
		return HttpInternal.getInstance().favoriteDelete(this, token, url, dataType, blogId);
	}

	/**
	 * 
	 * @Description 添加订阅分组
	 * @param token
	 * @param groupName
	 * @return
	 */
	public AQuery groupAdd(String token, String groupName) {
		return HttpInternal.getInstance().groupAdd(this, token, groupName);
	}

	/**
	 * 
	 * @Description 删除订阅分组
	 * @param token
	 * @param seletedItems
	 * @return
	 */
	public AQuery groupDelete(String token, List<Object> seletedItems) {
		return HttpInternal.getInstance().groupDelete(this, token, seletedItems);
	}

	/**
	 * 
	 * @Description 推送消息到指定设备
	 * @param token
	 * @param keyword
	 * @param srpId
	 * @param url
	 * @param title
	 * @param pushCont
	 * @param pushReason
	 * @return
	 */
	public AQuery userPushMsg(String token, String keyword, String srpId,
			String url, String title, String pushCont, String pushReason) {
		return HttpInternal.getInstance().userPushMsg(this, token, keyword,
				srpId, url, title, pushCont, pushReason);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param lastId
	 * @return
	 */
	public AQuery noticeUserList(String token, Long lastId) {
		return HttpInternal.getInstance().noticeUserList(this, token, lastId);
	}

	/**
	 * 给分享(短信)送积分
	 * @param token
	 * @param mobile
	 * @return
     */
	public AQuery giveCoinAfterSendSmsToInviteUser(String token, String mobile){
		return HttpInternal.getInstance().giveCoinAfterSendSmsToInviteUser(this, token, mobile);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param srpId
	 * @return
	 */
	public AQuery groupList(String token, String srpId) {
		return HttpInternal.getInstance().groupList(this, token, srpId);
	}

	public AQuery groupList(String token) {
		// An empty srpId gives the one-argument form of the same request.
		return HttpInternal.getInstance().groupList(this, token, "");
	}

	public AQuery homepage21() {
		return HttpInternal.getInstance().homepage21(this);
	}

	/**
	 * 
	 * @Description 修改推送设置
	 * @param token
	 * @param groupId
	 * @param pushMsg
	 * @return
	 */
	public AQuery groupSettingModify(String token, String groupId,
			String pushMsg) {
		return HttpInternal.getInstance().groupSettingModify(this, token,
				groupId, pushMsg);
	}

	public AQuery subscribeListMy(String token) {
		return HttpInternal.getInstance().subscribeListMy(this, token);
	}

	public AQuery rssList(String token, Long id) {
		return HttpInternal.getInstance().rssList(this, token, id);
	}

	/**
	 * 
	 * @Description 查询用户未读通知与留言个数
	 * @param token
	 * @param url
	 * @return
	 */
	public AQuery newsCount(String token, String url) {
		return HttpInternal.getInstance().newsCount(this, token, url);
	}

	public AQuery login(String name, String password, String nick) {
		return HttpInternal.getInstance().login(this, name, password, nick);
	}

	public AQuery token() {
		return HttpInternal.getInstance().token(this);
	}

	/**
	 * Declared with the callback signature, it ignores the response and returns null.
	 */
	public AQuery updateClientIdCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		return null;
	}

	/**
	 * 添加用户的pushId到服务器
	 * 
	 * @return
	 */
	public AQuery addClientId() {
		// Each pushId method sends the same request with a different action word: add here, login
		// and delete below.
		return HttpInternal.getInstance().updateClientId(this, "add");
	}

	/**
	 * 用户登陆后重置pushId
	 * 
	 * @return
	 */
	public AQuery loginClientId() {
		return HttpInternal.getInstance().updateClientId(this, "login");
	}

	/**
	 * 用户注销后重置pushId
	 * 
	 * @return
	 */
	public AQuery logoutClientId(User preUser) {
		// Logging out sends the add action, making the same request as addClientId.
		return addClientId();
	}

	/**
	 * 推送禁用
	 * 
	 * @return
	 */
	public AQuery deleteClientId() {
		return HttpInternal.getInstance().updateClientId(this, "delete");
	}

	public AQuery login(String name, String pwd) {
		// Name-and-password login sends an empty nick.
		return HttpInternal.getInstance().login(this, name, pwd, "");
	}

	public AQuery login(String mobile, int verify_num) {
		// Mobile login with a numeric verify code uses a separate HttpInternal overload.
		return HttpInternal.getInstance().login(this, mobile, verify_num);
	}

	/**
	 * 
	 * @param email
	 * @return
	 */
	public AQuery forgotPsw(String email) {
		return HttpInternal.getInstance().forgotPsw(this, email);
	}

	/**
	 * 
	 * @Description
	 * @param url
	 * @param keyword
	 * @param srpId
	 * @return
	 */
	public AQuery newsDetail(String url, String keyword, String srpId) {
		// The URL is added to read history before the request starts, so it is marked read even if
		// the request fails.
		ReadHistoryHelper.getInstance().insert(url);
		return HttpInternal.getInstance().newsDetail(this, url, keyword, srpId);
	}

	public AQuery newsDetail(String keyword, String srpId, Long newsId) {
		return HttpInternal.getInstance().newsDetail(this, keyword, srpId,
				newsId);
	}

	/**
	 * 
	 * @Description
	 * @param keyword
	 * @param srpId
	 * @param curPage
	 * @param fromCache
	 * @return
	 */
	public AQuery searchResultByKeyword(String keyword, String srpId,
			int curPage, Boolean fromCache) {
		return HttpInternal.getInstance().searchResultByKeyword(this, keyword, srpId, curPage, fromCache);
	}

	public AQuery searchResultByKeyword(String keyword, String srpId,
			boolean refresh, Boolean fromCache) {
		return HttpInternal.getInstance().searchResultByKeyword(this, keyword, srpId, refresh, fromCache);
	}

	/**
	 * 忽略缓存强制刷新
	 * @param url
	 * @param lastRank
	 * @param srpId
	 * @return
     */
	public AQuery searchResultForceRefresh(String url, int lastRank, String srpId) {
		// The last argument is true here and false in searchResult(url, lastRank, srpId) below.
		return HttpInternal.getInstance().searchResult(this, url, lastRank,srpId, true);
	}

	public AQuery searchResult(String url, int lastRank, String srpId) {
		return HttpInternal.getInstance().searchResult(this, url, lastRank, srpId, false);
	}

	public AQuery searchResult(String url, int lastRank) {
		// The two-argument form uses another HttpInternal overload and passes true.
		return HttpInternal.getInstance().searchResult(this, url, lastRank, true);
	}
	public AQuery searchResult(String url, String pageId, String srpId) {
		return HttpInternal.getInstance().searchResult(this, url, pageId, srpId, false);
	}
	public AQuery searchResultToPullDownRefresh(String url, String pageId, String srpId) {
		cachePolicy_$eq(cachePolicy);
		return HttpInternal.getInstance().searchResultToPullDownRefresh( this, url, pageId, srpId, true);
	}
	/**
	 * The cachePolicy argument does not reach HttpInternal; the flag passed is false.
	 */
	public AQuery searchResultToLoadMore(String url, String lastRank, int cachePolicy) {
		return HttpInternal.getInstance().searchResultToLoadMore(this, url, lastRank, false);
	}
	public AQuery searchResultToLoadMore(String url, Long lastRank, String searchId, String srpId, int cachePolicy) {
		// cachePolicy does not reach HttpInternal here either; the flag passed is true.
		return HttpInternal.getInstance().searchResultToLoadMore(this, url, lastRank, searchId, srpId, true);
	}
	public AQuery searchResultToPullDownRefresh(String url, Long lastRank, String srpId,
			int cachePolicy) {
		return HttpInternal.getInstance().searchResultToPullDownRefresh( this, url, lastRank, srpId, true);
	}
	public AQuery iWorks(String url, String srpId, int cachePolicy) {
		// Starts from a lastRank of 0L with the flag true; the cachePolicy argument is not passed
		// on.
		return HttpInternal.getInstance().iWorks(this, url, 0L, srpId, true);
	}
	public AQuery iWorksRefresh(String url, String srpId, int cachePolicy) {
		return HttpInternal.getInstance().iWorksRefresh(this, url, 0L, srpId, true);
	}
	public AQuery iWorksMore(String url, Long lastRank, String srpId,
			int cachePolicy) {
		return HttpInternal.getInstance().iWorksMore(this, url, lastRank, srpId, true);
	}

	/**
	 * 
	 * @Description
	 * @param url
	 * @return
	 */
	public AQuery groupKeywords(String url) {
		return HttpInternal.getInstance().groupKeywords(this, url);
	}

	public AQuery subscribeKeywordList(String token) {
		return HttpInternal.getInstance().subscribeKeywordList(this, token);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param newsId
	 * @return
	 */
	public AQuery share(String token, Long newsId) {
		return HttpInternal.getInstance().share(this, token, newsId);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param url
	 * @param title
	 * @param image
	 * @param description
	 * @param date
	 * @param source
	 * @param keyword
	 * @param srpId
	 * @return
	 */
	public AQuery share(String token, String url, String title, String image,
			String description, String date, String source, String keyword, String srpId) {
		// A share referral event goes out through pv first, with refpos souyue; pvCallback ignores
		// its response.
		pv("souyue", url);
		return HttpInternal.getInstance().share(this, token, url, title, image,
				description, date, source, keyword, srpId);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param newsId
	 * @return
	 */
	public AQuery up(String token, Long newsId) {
		return HttpInternal.getInstance().up(this, token, newsId);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param url
	 * @param title
	 * @param image
	 * @param description
	 * @param date
	 * @param source
	 * @param keyword
	 * @param srpId
	 * @return
	 */
	public AQuery up(String token, String url, String title, String image,
			String description, Long date, String source, String keyword, String srpId) {
		return HttpInternal.getInstance().up(this, token, url, title, image,
				description, date, source, keyword, srpId);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param noticeMaxId
	 * @return
	 */
	public AQuery noticeClean(String token, Long noticeMaxId) {
		return HttpInternal.getInstance().noticeClean(this, token, noticeMaxId);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param noticeMaxId
	 * @return
	 */
	public AQuery noticeList(String token, Long noticeMaxId) {
		return HttpInternal.getInstance().noticeList(this, token, noticeMaxId);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param values
	 * @return
	 */
	public AQuery updateUserInfo(String token, Map<String, String> values) {
		return HttpInternal.getInstance().updateUserInfo(this, token, values);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param url
	 * @param nick
	 * @param bgUrl
	 * @param signature
	 * @return
	 */
	public AQuery updateProfile(String token, String url, String nick,
			String bgUrl, String signature) {
		return HttpInternal.getInstance().updateProfile(this, token, url,
				nick, bgUrl, signature);
	}

	/**
	 * 
	 * @Description
	 * @param qqOpenId
	 * @param nick
	 * @param image
	 * @return
	 */
	public AQuery loginQQ(String qqOpenId, String nick, String image) {
		// The QQ, Weibo, RenRen and industry-association logins share loginSns and differ by a
		// fixed type number: 1 here, 2 for Weibo, 3 for RenRen and 4 for the association form.
		return HttpInternal.getInstance().loginSns(this, qqOpenId, nick, image,
				1);
	}

	/**
	 * 人人登录
	 * 
	 * @param renrenOpenId
	 * @param nick
	 * @param image
	 * @return
	 */
	public AQuery loginRenRen(String renrenOpenId, String nick, String image) {
		return HttpInternal.getInstance().loginSns(this, renrenOpenId, nick,
				image, 3);
	}

	/**
	 * 
	 * @Description
	 * @param weiboOpenId
	 * @param weiboNick
	 * @param image
	 * @return
	 */
	public AQuery loginWeibo(String weiboOpenId, String weiboNick, String image) {
		return HttpInternal.getInstance().loginSns(this, weiboOpenId,
				weiboNick, image, 2);
	}

	//行业协会登录
	public AQuery loginHangYe(String hangYeOpenId, String weiboNick, String image,String companyId) {
		// The association variant uses a loginSns overload that also sends companyId.
		return HttpInternal.getInstance().loginSns(this, hangYeOpenId,
				weiboNick, image, companyId, 4);
	}

	/**
	 * 
	 * @Description
	 * @param name
	 * @param password
	 * @param email
	 * @param nick
	 * @return
	 */
	public AQuery register(String name, String password, String email,
			String nick) {
		return HttpInternal.getInstance().register(this, name, password, email,
				nick);
	}

	/**
	 * 
	 * @Description
	 * @param name
	 * @return
	 */
	public AQuery registerValidateName(String name) {
		return HttpInternal.getInstance().registerValidateName(this, name);
	}

	/**
	 * 
	 * @Description
	 * @param nickName
	 * @return
	 */
	public AQuery registerValidateNick(String nickName) {
		return HttpInternal.getInstance().registerValidateNick(this, nickName);
	}

	/**
	 * 验证忘记密码邮箱是否注册过
	 * 
	 * @param email
	 * @return
	 */
	public AQuery validateForgotPwdEmail(String email) {
		// Reuses the registration email check, passing validateForgotPwdEmail as the name instead
		// of registerValidateEmail.
		return HttpInternal.getInstance().registerValidateEmail(this, email,
				"validateForgotPwdEmail");
	}

	public void validateForgotPwdEmailCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "validateForgotPwdEmail";
		// isSuccessResponse is skipped because a server code other than 200 is the expected answer
		// for this check; a non-200 HTTP code calls nothing at all.
		if (status.getCode() == 200) {
			// Server code 200 means not registered, so isExist is false, while any other code,
			// such as 500, gives true. A null json with HTTP 200 makes getCode fail.
			boolean isExist = json.getCode() == 200 ? (false) : (true);// 返回200说明没有注册过
			invokeSuccessMethod(successMethod, isExist, status);
		}
	}

	/**
	 * 
	 * @Description
	 * @param email
	 * @return
	 */
	public AQuery registerValidateEmail(String email) {
		return HttpInternal.getInstance().registerValidateEmail(this, email,
				"registerValidateEmail");
	}

	/**
	 * 
	 * @Description
	 * @param newsId
	 * @param reportType
	 * @return
	 */
	public AQuery report(Long newsId, int reportType) {
		return HttpInternal.getInstance().report(this, newsId, reportType);
	}

	/**
	 * 
	 * @Description
	 * @return
	 */
	public AQuery searchTop() {
		return HttpInternal.getInstance().searchTop(this);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param subType
	 * @return
	 */
	public AQuery subscribeList(String token, int subType) {
		return HttpInternal.getInstance().subscribeList(this, token,
				subType);
	}

	/**
	 * 
	 * @Description 纯文本转短网址
	 * @param url
	 * @return
	 */
	public AQuery shortURL(String url) {
		return HttpInternal.getInstance().shortURL(this, url);
	}

	/**
	 * 
	 * @Description添加订阅(Sreach)
	 * @param token
	 * @param addKeyword
	 * @param addSrpId
	 * @param delRssId
	 * @param subscribeType
	 * @return
	 */
	public AQuery subscribeAddSrp(String token, String addKeyword,
			String addSrpId, Object delRssId, String subscribeType) {
		return HttpInternal.getInstance().subscribeAddSrp(this, token,
				addKeyword, addSrpId, delRssId, subscribeType);
	}

	/**
	 * 
	 * @Description查询是否订阅
	 * @param token
	 * @param keyword
	 * @param srpId
	 * @return
	 */
	public AQuery subscribeCheck(String token, String keyword, String srpId) {
		// Defaults the type to srp.
		return subscribeCheck(token, keyword, srpId, "srp");
	}

	/**
	 * 
	 * @Description查询是否订阅
	 * @param token
	 * @param keyword
	 * @param srpId
	 * @param type
	 * @return
	 */
	public AQuery subscribeCheck(String token, String keyword, String srpId,
			String type) {
		return HttpInternal.getInstance().subscribeCheck(this, token, keyword,
				srpId, type);
	}

	/**
	 * 
	 * @Description 添加订阅(列表)
	 * @param token
	 * @param addRssId
	 * @param delRssId
	 * @return
	 */
	public AQuery subscribeAddRss(String token, List<String> addRssId,
			List<String> delRssId) {
		return HttpInternal.getInstance().subscribeAddRss(this, token,
				addRssId, delRssId);

	}

	/**
	 * 
	 * @Description添加订阅(Group)
	 * @param token
	 * @param groupId
	 * @return
	 */
	public AQuery subscribeAddGroup(String token, Long groupId) {
		return HttpInternal.getInstance().subscribeAddGroup(this, token,
				groupId);
	}

	/**
	 * 
	 * @Description 删除订阅
	 * @param token
	 * @param id
	 * @return
	 */
	public AQuery subscribeDelete(String token, List<Object> id) {
		return HttpInternal.getInstance().subscribeDelete(this, token, id);
	}

	public AQuery subscribeDelete(String token, Long id) {
		return HttpInternal.getInstance().subscribeDelete(this, token, id);
	}

	/**
	 * 
	 * @Description 修改订阅分组
	 * @param token
	 * @param seletedItems
	 * @return
	 */
	public AQuery groupModify(String token, List<Object> seletedItems) {
		return HttpInternal.getInstance().groupModify(this, token,
				seletedItems);
	}

	public AQuery groupModifyNew(String token, String seletedItems) {
		return HttpInternal.getInstance().groupModifyNew(this, token, seletedItems);
	}

	/**
	 * 
	 * @Description 修改订阅词组
	 * @param cate
	 * @param token
	 * @param movedKeywords
	 * @param oldCate
	 * @return
	 */
	public AQuery subscribeModifySub(String cate, String token,
			List<Object> movedKeywords, long oldCate) {
		return HttpInternal.getInstance().subscribeModifySub(this, cate, token,
				movedKeywords, oldCate);
	}

	/**
	 *
	 * @Description 修改订阅词组
	 * @param cate
	 * @param token
	 * @param movedKeywords
	 * @param oldCate
	 * @return
	 */
	public AQuery subscribeModifyWord(String cate, String token,
									 String movedKeywords, long oldCate) {
		return HttpInternal.getInstance().subscribeModifyWord(this, cate, token,
				movedKeywords, oldCate);

	}

	/**
	 * 
	 * @Description 订阅管理中移动词组
	 * @param token
	 * @param ids
	 * @param recGroupId
	 * @return
	 */
	public AQuery subscribeMove(String token, List<Object> ids,
			Long recGroupId) {
		return HttpInternal.getInstance().subscribeMove(this, token, ids,
				recGroupId);
	}


	/**
	 *
	 * @Description 公开订阅订阅管理中移动词组
	 * @param cate
	 * @param token
	 * @param movedKeywords
	 * @param newCate
	 * @return
	 */
	public AQuery publicSubscribeMove(String cate, String token, String movedKeywords, long newCate) {
		return HttpInternal.getInstance().publicSubscribeMove(this, cate, token, movedKeywords, newCate);

	}

	/**
	 * 
	 * @Description 检索框上方区域内容
	 * @param titleKey
	 * @param titleSrpId
	 * @return
	 */
	public AQuery tooltip(String titleKey, String titleSrpId) {
		return HttpInternal.getInstance().tooltip(this, titleKey, titleSrpId);
	}

	public void uploadUserHead(Object callbackHandler, Long userId, File file) {
		// Uses the handler passed in, not this object's callbackHandler, and starts the upload
		// task at once.
		UploadImageTask task = new UploadImageTask(callbackHandler, userId, file);
		task.execute();
	}

	public void uploadVoice(Object callbackHandler, String token, File file) {
		// As with uploadUserHead, the task reports to the handler given here.
		UploadVoiceTask task = new UploadVoiceTask(callbackHandler, token, file);
		task.execute();
	}

	public void uploadImages(Context callbackHandler, String uid, SelfCreateItem sci) {
		// SelfCreateTask is a shared singleton, so setUid is applied to an instance that every
		// caller shares, right before sendRequest.
		SelfCreateTask task = SelfCreateTask.getInstance();
		task.setUid(uid);
		task.sendRequest(sci);
	}

	/**
	 * 
	 * @Description 问答提问
	 * @param token
	 * @param nick
	 * @param md5
	 * @param kid
	 * @param keyWord
	 * @param srpId
	 * @param replyContent
	 * @return
	 */
	public AQuery wendaAsk(String token, String nick, String md5, String kid,
			String keyWord, String srpId, String replyContent) {
		return HttpInternal.getInstance().wendaAsk(this, token, nick, md5, kid,
				keyWord, srpId, replyContent);
	}

	/**
	 * 问答回复
	 * 
	 * @param token
	 * @param nick
	 * @param md5
	 * @param questionId
	 * @param kid
	 * @param replyContent
	 * @return
	 */
	public AQuery wendaAnswer(String token, String nick, String md5,
			String questionId, String kid, String replyContent) {
		return HttpInternal.getInstance().wendaAnswer(this, token, nick, md5,
				questionId, kid, replyContent);
	}

	/**
	 * 问答详情
	 * 
	 * @param token
	 * @param md5
	 * @param questionId
	 * @param replyLastId
	 * @return
	 */
	public AQuery wendaDetail(String token, String md5, String questionId,
			String replyLastId) {
		return HttpInternal.getInstance().wendaDetail(this, token, md5,
				questionId, replyLastId);
	}

	/**
	 * 问答-差评
	 * 
	 * @param token
	 * @param md5
	 * @param questionId
	 * @param answerId
	 * @return
	 */
	public AQuery wendaDown(String token, String md5, String questionId,
			String answerId) {
		return HttpInternal.getInstance().wendaDown(this, token, md5,
				questionId, answerId);
	}

	/**
	 * 问答查询相似提问
	 * 
	 * @param token
	 * @param md5
	 * @param questionId
	 * @param kid
	 * @return
	 */
	public AQuery wendaSameAsk(String token, String md5, String questionId,
			String kid) {
		return HttpInternal.getInstance().wendaSameAsk(this, token, md5,
				questionId, kid);
	}

	/**
	 * 问答-好评
	 * 
	 * @param token
	 * @param md5
	 * @param questionId
	 * @param answerId
	 * @return
	 */
	public AQuery wendaUp(String token, String md5, String questionId,
			String answerId) {
		return HttpInternal.getInstance().wendaUp(this, token, md5, questionId,
				answerId);
	}

	/**
	 * cateTree
	 * 
	 * @param token
	 * @param id
	 * @return
	 */
	public AQuery cateTree(String token, int id) {
		return HttpInternal.getInstance().cateTree(this, token, id);
	}

	public AQuery cateTree() {
		// The no-argument form sends an empty token and an id of -1.
		return HttpInternal.getInstance().cateTree(this, "", -1);
	}

	/**
	 * 内容广告(列表)
	 * 
	 * @param keyword
	 * @param srpId
	 * @param page
	 * @return
	 */
	public AQuery adList(String keyword, String srpId, int page) {
		return HttpInternal.getInstance().adList(this, keyword, srpId, page);
	}

	/**
	 * 
	 * @param url
	 * @return
	 */
	public AQuery adDetail(String url) {
		return HttpInternal.getInstance().adDetail(this, url);
	}

	/**
	 * 
	 * @return
	 */
	public AQuery rssCateList() {
		return HttpInternal.getInstance().rssCateList(this);
	}

	/**
	 * 
	 * @param token
	 * @param id
	 * @return
	 */
	public AQuery delSelfCreate(String token, String id) {
		return HttpInternal.getInstance().delSelfCreate(this, token, id);
	}

	/**
	 * 
	 * @Description
	 * @param token
	 * @param cate
	 * @param lastId
	 * @return
	 */
	public AQuery selfCreateList(String token, String cate, String lastId) {
		return HttpInternal.getInstance().selfCreateList(this, token, cate,
				lastId);
	}

	public AQuery selfCreateListToPullRefresh(String token, String cate,
			String lastId) {
		return HttpInternal.getInstance().selfCreateListToPullRefresh(this,
				token, cate, lastId);
	}

	/**
	 * 
	 * @param token
	 * @param cate
	 * @param lastId
	 * @return
	 */
	public AQuery selfCreateListToLoadMore(String token, String cate,
			String lastId) {
		return HttpInternal.getInstance().selfCreateListToLoadMore(this, token,
				cate, lastId);
	}

	public AQuery friendCreateList(String token, String cate, String lastId,
			long uid, long count, int status) {
		return HttpInternal.getInstance().friendCreateList(this, token, cate,
				lastId, uid, count, status);
	}

	public void friendCreateListCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "friendCreateList";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// friendCreateList passes the SelfCreate without the request URL, like the load-more
			// variants.
			invokeSuccessMethod(successMethod, new SelfCreate(json), status);
		}
	}

	public AQuery friendCreateListToPullRefresh(String token, String cate,
			String lastId, long uid, int status) {
		return HttpInternal.getInstance().friendCreateListToPullRefresh(this,
				token, cate, lastId, uid, status);
	}

	public AQuery friendCreateListToLoadMore(String token, String cate,
			String lastId, long uid, int status) {
		return HttpInternal.getInstance().friendCreateListToLoadMore(this,
				token, cate, lastId, uid, status);
	}

	/**
	 * Package-visible value that starts at 2 and is replaced through cachePolicy_$eq.
	 */
	int cachePolicy = 2;

	public void cachePolicy_$eq(int cachePolicyCacheForce) {
		this.cachePolicy = cachePolicyCacheForce;
	}

	public AQuery sysRecomentsOfMy(String url) {
		return HttpInternal.getInstance().sysRecomentsOfMy(this, url);
	}

	public AQuery cateTree30() {
		return HttpInternal.getInstance().cateTree30(this);
	}

	public AQuery cateTree30S(String id) {
		return HttpInternal.getInstance().cateTree30S(this, id);
	}

	public void cateTree30Callback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "cateTree30";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {

			Gson gson = new Gson();
			// The List<CateTree> is passed as-is; unlike cateTree and cateTree30S, hassubscribed
			// is not set here.
			List<CateTree> cates = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<CateTree>>() {}.getType());
			invokeSuccessMethod(successMethod, cates, status);
		}
	}

	public void cateTree30SCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {

		String successMethod = "cateTree30S";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			Gson gson = new Gson();
			List<CateTree> cates = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<CateTree>>() {}.getType());
		
			if (cates != null) {
				for (int i = 0; i < cates.size(); i++) {
					CateTree cate = cates.get(i);
					// Subscription follows sid: a non-empty sid gives true, while null or an empty
					// string gives false.
					cate.hassubscribed_$eq(StringUtils.isNotEmpty(cate.sid()));
				}
			}

			invokeSuccessMethod(successMethod, cates, status);
		}
	}

	public AQuery srpSubscribe30(List add, List del, String opType) {
		// The add and del lists go straight through to HttpInternal with opType.
		return HttpInternal.getInstance().srpSubscribe30(this, add, del, opType);	
}

	public void srpSubscribe30Callback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "srpSubscribe30";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body array becomes List<SubscribeKeywordBack>.
			List<SubscribeKeywordBack> groupKeywords = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<SubscribeKeywordBack>>() {}.getType());
			invokeSuccessMethod(successMethod, groupKeywords, status);
		}
	}

	public AQuery entAdd(String keyword, String srpId) {
		// Defaults innerGroup to an empty string.
		return entAdd(keyword, srpId, "");
	}

	public AQuery entAdd(String keyword, String srpId, String innerGroup) {
		return HttpInternal.getInstance().entAdd(this, keyword, srpId, innerGroup);
	}

	public void entAddCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "entAdd";

		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// The body is passed on as a string.
			invokeSuccessMethod(successMethod,	json.getBodyString(), status);
		}
	}

	public AQuery homepage30() {
		// The plain form sends all four filters as null.
		return homepage30(null,null,null,null);
	}
	
	public AQuery homepage30(String keyword,String key,String posId,String type) {
		return HttpInternal.getInstance().homepage30(this,keyword,key,posId,type);
	}

	public void homepage30Callback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "homepage30";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body array becomes List<HomePageItem>.
			List<HomePageItem> groupKeywords = gson.fromJson(
					json.getBodyArray(),new TypeToken<List<HomePageItem>>() {}.getType());
			invokeSuccessMethod(successMethod, groupKeywords, status);
		}
	}

	public AQuery homepage30my() {
		return HttpInternal.getInstance().homepage30my(this);
	}
	
	public void homepage30myCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "homepage30my";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// HomePage is built from the full response, as for homepage.
			invokeSuccessMethod(successMethod, new HomePage(json), status);
		}
	}
	public AQuery subscribeGroupHomepage() {
		return HttpInternal.getInstance().subscribeGroupHomepage(this);
	}

	public void subscribeGroupHomepageCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String methodName = "subscribeGroupHomepage";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			Gson gson = new Gson();
			// The body array becomes List<SubscribeGroup>; subscribeGroupListCallback parses the
			// same way.
			List<SubscribeGroup> data = gson.fromJson(json.getBodyArray(), new TypeToken<List<SubscribeGroup>>() {
			}.getType());
			invokeSuccessMethod(methodName, data, status);
		}
	}

	public AQuery subscribeGroupList(long groupId, String type) {
		return HttpInternal.getInstance().subscribeGroupList(this, groupId, type);
	}

	public AQuery subscribeGroupList(String type) {
		return HttpInternal.getInstance().subscribeGroupList(this, type);
	}

	public void subscribeGroupListCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String methodName = "subscribeGroupList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			Gson gson = new Gson();
			List<SubscribeGroup> data = gson.fromJson(json.getBodyArray(), new TypeToken<List<SubscribeGroup>>() {
			}.getType());
			invokeSuccessMethod(methodName, data, status);
		}
	}

	public AQuery subscribeAddEntWord(String token, List<String> addRssId,
									  List<String> delRssId, int cate) {
		return HttpInternal.getInstance().subscribeAddEntWord(this, token, addRssId, delRssId, cate);
	}

	public void subscribeAddEntWordCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		LogDebugUtil.e("httpDo", "subscribeAddEntWordCallback");
		String methodName = "subscribeAddEntWord";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			// The whole HttpJsonResponse is the payload, so the handler's method is looked up by
			// the response's runtime class.
			invokeSuccessMethod(methodName, json,status);
		}
	}

	public AQuery getPlazaHome(){
        return HttpInternal.getInstance().getPlazaHome(this);
	}

	public void getPlazaHomeCallback(String url,HttpJsonResponse json, AjaxStatus status){
		String methodName ="getPlazaHome";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status,methodName);

		if(isSuccess){
			try {
				// PlazaHome is read from json.json, the whole response object rather than the
				// body. A parse failure is caught here, so neither a Success call nor an error
				// call happens.
				invokeSuccessMethod(methodName,(PlazaHome) new Gson().fromJson(json.json,new TypeToken<PlazaHome>(){}.getType()), status);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public AQuery recommentGroup(){
        return HttpInternal.getInstance().recommentGroup(this);
	}
	public void recommentGroupCallback(String url,HttpJsonResponse json, AjaxStatus status){
		String methodName ="recommentGroup";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status,methodName);

		if(isSuccess){
			// The body array becomes List<RecDYPage>.
			invokeSuccessMethod(methodName,new Gson().fromJson(json.getBodyArray(),new TypeToken<List<RecDYPage>>(){}.getType()), status);
		}
	}

	public AQuery getPlazaData(String url,Map<String,Object> m){
		return HttpInternal.getInstance().getPlazaData(this, url, m);
	}
	public void getPlazaDataCallback(String url,HttpJsonResponse json, AjaxStatus status){
		String methodName ="getPlazaData";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status,methodName);

		if(isSuccess){
			// The raw response is passed on after the checks.
			invokeSuccessMethod(methodName,json, status);
		}
	}

	public AQuery getPlazaSubSRP(){
		// The SRP and RSS plaza lists share HttpInternal.getPlazaSubSRP and differ by the type,
		// srp or rss, and by the name passed.
		return HttpInternal.getInstance().getPlazaSubSRP(this,"srp","getPlazaSubSRP");
	}
	public void getPlazaSubSRPCallback(String url,HttpJsonResponse json, AjaxStatus status){
		String methodName ="getPlazaSubSRP";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status,methodName);

		if(isSuccess){

			try {
				// The ArrayList payload still matches the List lookup. A parse failure is caught,
				// and nothing is dispatched.
				invokeSuccessMethod(methodName,(ArrayList)new Gson().fromJson(json.getBodyArray(),new TypeToken<ArrayList<PlazaSubSRP>>(){}.getType()), status);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	public AQuery getPlazaSubRSS(){
		return HttpInternal.getInstance().getPlazaSubSRP(this,"rss","getPlazaSubRSS");
	}
	public void getPlazaSubRSSCallback(String url,HttpJsonResponse json, AjaxStatus status){
		String methodName ="getPlazaSubRSS";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status,methodName);

		if(isSuccess){
			// Same parsing with PlazaSubRSS but without a try, so a Gson failure propagates out of
			// this callback.
			invokeSuccessMethod(methodName,(ArrayList)new Gson().fromJson(json.getBodyArray(),new TypeToken<ArrayList<PlazaSubRSS>>(){}.getType()), status);
		}
	}

	public AQuery searchResultByPage(String url, int pno, String cate) {
		return HttpInternal.getInstance().searchResultByPage(this, url, pno, cate);
	}

	public void searchResultByPageCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "searchResultByPage";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			Gson gson = new Gson();
			// The body array becomes List<RecDYPageSub>.
			List<RecDYPageSub> data = gson.fromJson(json.getBodyArray(),new TypeToken<List<RecDYPageSub>>() {}.getType());

			invokeSuccessMethod(successMethod, data, status);
		}
	}
	public AQuery keywordVersion(String keyword){
	    return HttpInternal.getInstance().keywordVersion(this,keyword);
	}
	public void keywordVersionCallback(String url,HttpJsonResponse json, AjaxStatus status){
		String successMethod ="keywordVersion";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// A ToolTip is built from the full response.
			invokeSuccessMethod(successMethod, new ToolTip(json), status);
		}
	}

	/**
	 * 分享引荐的统计
	 * 
	 * @Description
	 * @param refpos
	 * @param url
	 * @return
	 */
	public AQuery pv(String refpos, String url) {
		// Sends a pv event with the action share and the given referral position.
		return HttpInternal.getInstance().pv(this, "share", refpos, url);
	}

	/**
	 * The pv response is ignored, with no Success or error call.
	 */
	public void pvCallback(String url, HttpJsonResponse json, AjaxStatus status) {

	}

	/**
	 * 个人中心积分
	 * 
	 * @param username
	 * @return
	 */
	public AQuery integral(String username) {
		return HttpInternal.getInstance().integral(this, username);
	}

	/**
	 * 积分回执
	 * 
	 * @param json
	 * @param status
	 */
	public void integralCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "integral";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// For a URL under the integral host, isSuccessResponse judges success by the stat
			// field; the body is then read as MyPoints.
			invokeSuccessMethod(successMethod, new Gson().fromJson(json.getBody(),new TypeToken<MyPoints>(){}.getType()), status);
		}
	}
	/**
	 * 闪屏
	 * @param screenSize
	 * @return
	 */
	public AQuery splashAd(String screenSize){
		return HttpInternal.getInstance().splashAd(this, screenSize);
	}

	public void splashAdCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "splashAd";
		try {
			// No isSuccessResponse check: the whole json.json object becomes SplashAd whatever the
			// HTTP code. A null json throws inside the try and is swallowed, so a failed request
			// produces no call.
			invokeSuccessMethod(successMethod, new Gson().fromJson(json.json, new TypeToken<SplashAd>(){}.getType()), status);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	public AQuery validateCode(String phone_num,boolean isRegist){
		return HttpInternal.getInstance().validateCode(this, phone_num,isRegist);
	}

	public AQuery validateCode(String phone_num,int event_type){
		return HttpInternal.getInstance().validateCode(this, phone_num,event_type);
	}
	
	public AQuery updatePwd(String mobile, String new_pwd,String verify_num,int event_type) {
		return HttpInternal.getInstance().updatePwd(this, mobile, new_pwd,verify_num,event_type);
	}

	public void updatePwdCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "updatePwd";
		try {
			// Forwarded with no checks. If json is null, invokeMethod sees null params and looks
			// for updatePwdSuccess(AjaxStatus) instead of the (HttpJsonResponse, AjaxStatus) form.
			invokeSuccessMethod(successMethod,json, status);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	public void validateCodeCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "validateCode";
		try {
			// Same forwarding without checks as updatePwdCallback, including the switch to
			// validateCodeSuccess(AjaxStatus) when json is null.
			invokeSuccessMethod(successMethod,json, status);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	public AQuery bindMobile(String user_id, String mobile, String verify_num,int type) {
		return HttpInternal.getInstance().bindMobile(this, user_id, mobile, verify_num,type);
	}

	public void bindMobileCallback(String url,HttpJsonResponse json,AjaxStatus status) {
		String successMethod = "bindMobile";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if(success){
			// The raw response is passed on after the usual checks.
			invokeSuccessMethod(successMethod, json, status);
		}
		
	}

	public AQuery register31(String account, String nick, String password, int type, String validate, String city, String province) {
		return HttpInternal.getInstance().register31(this,account,nick,password,type,validate,city,province);
	}
	
	public AQuery register31Post(String account, String nick, String password, int type, String validate, String city, String province,String sms_content) {
		return HttpInternal.getInstance().register31Post(this,account,nick,password,type,validate,city,province,sms_content);
	}

	public AQuery chatRoomList(String srpId, String lastId){
		return HttpInternal.getInstance().chatRoomList(this, srpId, lastId);
	}
	public void chatRoomListCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		// Chat room pages reuse the comment names: this one reports as commentListSuccess with a
		// CommentList, so a comment-list handler receives both.
		String successMethod ="commentList";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success){
			invokeSuccessMethod(successMethod, new CommentList(json), status);
		}
	}
	public AQuery chatRoomRefreshList(String srpId, String curLastId){
		return HttpInternal.getInstance().chatRoomRefreshList(this, srpId, curLastId);
	}

	public AQuery chatRoomListLoadMore(String srpId, String curLastId){
		return HttpInternal.getInstance().chatRoomListLoadMore(this, srpId, curLastId);
	}
	public void chatRoomListLoadMoreCallback(String url, HttpJsonResponse json, AjaxStatus status)  {
		// A further chat room page reports as commentListToLoadMore.
		String successMethod ="commentListToLoadMore";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, new CommentList(json), status);
		}
	}
	public void chatRoomRefreshListCallback(String url, HttpJsonResponse json, AjaxStatus status)  {
		// A refreshed chat room page reports as commentListToPullDownRefresh.
		String successMethod ="commentListToPullDownRefresh";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, new CommentList(json), status);
		}
	}
	public AQuery chatRoomAdd(String token, String keyword, String url,
						   String voiceUrl, int voiceLength, long replyToId, String title,
						   String srpId){
			// The voice and text forms mirror commentAdd: null content with voice here, and a null
			// voice with length 0 in the text form.
			return HttpInternal.getInstance().chatRoomAdd(this, token, keyword, url, voiceUrl, voiceLength, null, replyToId, title, srpId);
	}
	public AQuery chatRoomAdd(String token, String keyword, String url, String content, long replyToId,
						  String title, String srpId){
			return HttpInternal.getInstance().chatRoomAdd(this, token, keyword, url, null ,0,content, replyToId, title, srpId);
	}
	public void chatRoomAddCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		// Reports as commentAdd with a parsed Comment, but without the analytics event that
		// commentAddCallback records.
		String successMethod = "commentAdd";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);

		if (success) {
			invokeSuccessMethod(successMethod, new Gson().fromJson(json.getBody(),Comment.class), status);// 成功后的事件处理
		}
	}

	public AQuery getUserCorns(String keyt, String recordid) {
		return HttpInternal.getInstance().getUserCorns(this, keyt, recordid);
	}
	public void getUserCornsCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getUserCorns";
		Log.i("ttt", "getUserCornsCallback() url = " + url);
		// Slot-game callbacks skip isSuccessResponse and go through handleSlotNetResponse under
		// their own name.
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}
	public AQuery getLotter(String bet_num, String secret_keyt, int sharkFlag, String roomId) {
		return HttpInternal.getInstance().getLotter(this, bet_num, secret_keyt,sharkFlag, roomId);
	}
	public void getLotterCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getLotter";
		Log.i("ttt", "getLotterCallback() url = " + url);
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}
	public AQuery checkAuth(String secret_keyt, String record_id) {
		return HttpInternal.getInstance().checkAuth(this, secret_keyt, record_id);
	}
	public void checkAuthCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="checkAuth";
		Log.i("ttt", "checkAuthCallback() url = " + url);
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	public AQuery getRoomLists(String secret_keyt, String roomid, int per_page) {
		return HttpInternal.getInstance().getRoomLists(this, secret_keyt, roomid, per_page);
	}
	public void getRoomListsCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getRoomLists";
		Log.i("ttt", "getRoomListsCallback() url = " + url);
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	public AQuery enterRoom(String secret_keyt, String roomid) {
		return HttpInternal.getInstance().enterRoom(this, secret_keyt, roomid);
	}
	public void enterRoomCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="enterRoom";
		Log.i("ttt", "enterRoomCallback() url = " + url);
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	public String everydayRewards(String secret_keyt) {
		// Returns the String that HttpInternal.everydayRewards gives back, not an AQuery; ranking
		// does the same.
		return HttpInternal.getInstance().everydayRewards(this, secret_keyt);
	}
	public void everydayRewardsCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="everydayRewards";
		Log.i("ttt1", "everydayRewardsCallback() url = " + url);
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	public String ranking(String secret_keyt) {
		return HttpInternal.getInstance().ranking(this,secret_keyt);
	}
	public void rankingCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="ranking";
		Log.i("ttt1", "ranking() url = " + url);
		 handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	public AQuery mqlists(String secret_keyt) {
		return HttpInternal.getInstance().mqlists(this,secret_keyt);
	}

	public AQuery getNotice(String secret_keyt) {
		return HttpInternal.getInstance().getNotice(this,secret_keyt);
	}
	
	public AQuery sharedLog(String secret_keyt, String recordid, int area){
		return HttpInternal.getInstance().shareLog(this, secret_keyt, recordid, area);
	}

	public AQuery checkInvitationCode(String secret_keyt,String invitation_code){
		return HttpInternal.getInstance().checkInvitationCode(this,secret_keyt,invitation_code);
	}

	public void checkInvitationCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		// Dispatches under the name checkInvitation, which handleSlotNetResponse handles apart,
		// passing the decoded info as a String.
		String successMethod ="checkInvitation";
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	public void getNoticeCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getNotice";
		Log.i("ttt1", "getNotice() url = " + url);
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}
	public void mqlistsCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="mqlists";
		Log.i("ttt1", "mqlists() url = " + url);
		handleSlotNetResponse(callbackHandler, json, status, successMethod);

	}

	public AQuery createRoom(String secret_keyt,String roomName){
		return HttpInternal.getInstance().createRoom(this,secret_keyt,roomName);
	}
	public void createRoomCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="createRoom";
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	public AQuery getShakeResult(String secret_keyt, String roomId, String recordId) {
		// The request goes through HttpInternal.getSharkResult, and getSharkResultCallback reports
		// under getShakeResult.
		return HttpInternal.getInstance().getSharkResult(this, secret_keyt, roomId, recordId);
	}
	public void getSharkResultCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getShakeResult";
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	public AQuery quitRoom(String roomId) {
		return HttpInternal.getInstance().quitRoom(this,  roomId);
	}
	public void quitRoomCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="quitRoom";
		handleSlotNetResponse(callbackHandler, json, status, successMethod);
	}

	/**
	 * 处理老虎机接口回执：info字段去掉第10到20位后Base64解码得到实际JSON
	 */
	private void handleSlotNetResponse(Object callbackHandler, HttpJsonResponse respnseJson, AjaxStatus status, String successMethod) {
		// Transport errors are recognised by AQuery's error text: timeout reports under the bare
		// name, and neterror under the name plus Exception.
		if ("timeout".equals(status.getError())) {
            callNetworkError(callbackHandler, successMethod, status);
        } else if ("neterror".equals(status.getError())) {
            callNetworkError(callbackHandler, successMethod+"Exception", status);
        }else if(respnseJson == null){
			// A null response also reports under the name plus Exception, and a response without a
			// json object reports under the bare name.
			callNetworkError(callbackHandler, successMethod+"Exception", status);
		}else{
			JsonObject responseJson = respnseJson.json;
			Log.i("ttt", responseJson == null?"isSlotSuccessResponse() responseJson = null":"isSlotSuccessResponse() responseJson  = " + successMethod + " -- " + responseJson.toString());
			if (responseJson == null) {
				callNetworkError(callbackHandler, successMethod, status);
			} else {
				// info must be a string, and the characters at indexes 10 to 19 are cut out before
				// Base64 decoding. For a 30-character value the first 10 and last 10 remain, 20 in
				// all. A value shorter than 10 characters makes delete throw, and one of 10 to 19
				// characters loses everything from index 10 on.
				String rawStr = responseJson.get("info").getAsString();
				byte[] jsonByte = Base64Coder.decode(new StringBuilder(rawStr).delete(10, 20).toString());
				// The bytes become text in the platform default charset, UTF-8 on Android, and
				// must parse as a JSON object with a state field. No try guards these steps, so a
				// failure propagates out of the callback.
				String deResposeJson = new String(jsonByte);
				JsonObject jsonObj = new JsonParser().parse(deResposeJson).getAsJsonObject();

				int state = Integer.valueOf(jsonObj.get("state").getAsInt());

				Log.i("ttt", "state = " + state);
				// State 0 is an error for every method except checkAuth: the name plus Error is
				// reported with a new AjaxStatus carrying 400 and the info text, so info must be a
				// string in that case.
				if(!"checkAuth".equals(successMethod) && state == 0){
					callNetworkError(callbackHandler, successMethod + "Error", new AjaxStatus(UNCHECK_ERROR_CODE, jsonObj.get("info").getAsString()));
				}else{

					if("checkInvitation".equals(successMethod)){
						// checkInvitation gets the info field as a String and skips the TigerInfo
						// step.
						invokeSuccessMethod(successMethod, jsonObj.get("info").getAsString(), status);
					}else{
						// A handler that implements ISlotParser gets the decoded object first. A
						// true return means it consumed the object and nothing else runs, while
						// false, or no ISlotParser, falls through to TigerInfo.
						if(!(callbackHandler instanceof ISlotParser) || !((ISlotParser)callbackHandler).dispatcherParser(successMethod, jsonObj)){
							// On this path info must be a JSON object; getAsJsonObject throws for
							// a string or an array.
							JsonObject infoObj = jsonObj.get("info").getAsJsonObject();
							if (infoObj == null) {
								callNetworkError(callbackHandler, successMethod + "Error", status);
							} else {

								JsonElement luckArrElement = infoObj.get("lucky_award_arr");
								TigerInfo tigerInfo = new TigerInfo();
								try {
									// A Gson failure leaves the blank TigerInfo created above, so
									// the handler still gets an object with default fields.
									tigerInfo = new Gson().fromJson(infoObj, TigerInfo.class);
								} catch (Exception e){
								}

								// The raw lucky_award_arr object replaces the bound field only
								// when lucky_award_type is 1; for other types the field stays as
								// Gson bound it.
								if (luckArrElement != null && tigerInfo != null && tigerInfo.lucky_award_type == 1){
									tigerInfo.lucky_award_arr = luckArrElement.getAsJsonObject();
								}

								// checkAuth with state 0 gets this far and is reported as an error
								// with code 999 and the score as its message.
								if ("checkAuth".equals(successMethod) && state == 0) {
									callNetworkError(callbackHandler, successMethod + "Error", new AjaxStatus(CHECK_ERROR_CODE,
											tigerInfo == null ? "0" : tigerInfo.score));
								} else {
									invokeSuccessMethod(successMethod, tigerInfo, status);
								}
							}
						}
					}
				}
			}
		}
	}

	public AQuery userPoint(String type, String userName){
		return HttpInternal.getInstance().userPoint(this, type, userName);
	}

	public void userPointCallback(String url, HttpJsonResponse json, AjaxStatus status){
		String successMethod ="userPoint";
		// The response is only checked: failures reach the listener, but success calls no Success
		// method.
		isSuccessResponse(callbackHandler, json, status, successMethod);
	}

	public AQuery getNotifitionLog(Map<String, Object> params) {
		return HttpInternal.getInstance().getNotifitionLog(this, params);
	}
	/**
	 * The response to this request and to userSharePoint below is ignored.
	 */
	public void getNotifitionLogCallback(String url, HttpJsonResponse json, AjaxStatus status) {

	}
	public AQuery userSharePoint(SharePointInfo info){
		return HttpInternal.getInstance().userSharePoint(this, info);
	}
	public void userSharePointCallback(String url, HttpJsonResponse json, AjaxStatus status){

	}

	public AQuery shareSuc(String url, String shareTo, String content) {
		return HttpInternal.getInstance().shareSuc(this, url,shareTo, content);
	}

	public AQuery shareSucCallback(String url, String shareTo){
		// Despite the Callback suffix, this sends a request through HttpInternal.shareSucCallBack
		// and returns its AQuery.
		return HttpInternal.getInstance().shareSucCallBack(this, url ,shareTo);
	}

	public AQuery getCollectCount(String token, long posts_id, int dataType) {
		return HttpInternal.getInstance().getCollectPostCount(this, token, posts_id, dataType);
	}

	public void getCollectCountCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getCollectCount";
		// Forwarded without checks, so an HTTP failure still calls the handler; a null json
		// switches the lookup to getCollectCountSuccess(AjaxStatus).
		invokeSuccessMethod(successMethod, json, status);
	}

	public AQuery cancelCollect(String token, long posts_id, int dataType) {
		return HttpInternal.getInstance().cancelCollect(this, token, posts_id, dataType);
	}

	public void cancelCollectCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "cancelCollect";
		// Same forwarding without checks as getCollectCount.
		invokeSuccessMethod(successMethod, json, status);
	}
	public AQuery getSlidingMenuUP(String url, String token) {
		return HttpInternal.getInstance().getSlidingMenuUP(this, url, token);
	}

	public void getSlidingMenuUPCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getSlidingMenuUP";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);

		// Success is called on both paths: with the raw response when the checks pass, and with an
		// empty list after a failure. The handler therefore needs both an HttpJsonResponse
		// overload and a List overload.
		if (success) {
			invokeSuccessMethod(successMethod, json, status);
		} else {
			invokeSuccessMethod(successMethod, Collections.emptyList(), status);
		}
	}

	public AQuery getSlidingMenuDown(String url) {
		return HttpInternal.getInstance().getSlidingMenuDown(this, url);
	}

	public void getSlidingMenuDownCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getSlidingMenuDown";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// On success the body array becomes ArrayList<HomePageItem>, and on failure it is
			// Collections.emptyList(), so one List-typed Success method covers both.
			ArrayList<HomePageItem> beans = new Gson().fromJson(json.getBodyArray(),new TypeToken<ArrayList<HomePageItem>>() {}.getType());
			invokeSuccessMethod(successMethod, beans, status);
		} else {
			invokeSuccessMethod(successMethod, Collections.emptyList(), status);
		}
	}

	public AQuery getSlidingMenu(String url, String token) {
		return HttpInternal.getInstance().getSlidingMenu(this, url, token);
	}

	public void getSlidingMenuCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getSlidingMenu";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// Like getSlidingMenuUP: the raw response on success, an empty list on failure.
			invokeSuccessMethod(successMethod, json, status);
		} else {
			invokeSuccessMethod(successMethod, Collections.emptyList(), status);
		}
	}

	public AQuery getDiscoverList(String url, String token, boolean refresh) {
		return HttpInternal.getInstance().getDiscoverList(this, url, token,
				refresh);
	}

	public AQuery getHomeBallList(String token, boolean refresh) {
		return HttpInternal.getInstance().getHomeBallList(this, token,
				refresh);
	}

	public AQuery getHomeBallContentList(String url, HomeBallBean homeBallBean, String lastId,boolean refresh) {
		return HttpInternal.getInstance().getHomeBallContentList(this, url,
				homeBallBean, lastId,refresh);
	}
	public void getHomeBallContentListCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getHomeBallContentList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);

		if (success) {
			SearchResult result = new SearchResult(json);
			result.hasExpired_$eq(status.hasExpired);
			// hasMore is written onto the status, not the result, before dispatch, so the handler
			// reads it through the AjaxStatus overload.
			status.hasMore = json.getHeadBoolean("hasMore");
			invokeSuccessMethod(successMethod, result, status);
		}
	}

	public void getDiscoverListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "getDiscoverList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// Like getSlidingMenuUP: success passes the raw response and failure an empty list.
			invokeSuccessMethod(successMethod, json, status);
		} else {
			invokeSuccessMethod(successMethod, Collections.emptyList(), status);
		}
	}

	public void getHomeBallListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "getHomeBallList";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// The body becomes ArrayList<HomeBallBean>, with no empty-list fallback on failure.
			ArrayList<HomeBallBean> beans = new Gson().fromJson(json.getBodyArray(),new TypeToken<ArrayList<HomeBallBean>>() {}.getType());
			invokeSuccessMethod(successMethod, beans, status);
		}
	}

	public AQuery getNewsItem(String url, long userId, int id,
			boolean refresh) {
		return HttpInternal.getInstance().getNewsItem(this, url, userId, id,
				refresh);
	}

	public void getNewsItemCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "getNewsItem";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// The body array becomes ArrayList<NewsBean>.
			ArrayList<NewsBean> beans = new Gson().fromJson(json.getBodyArray(),new TypeToken<ArrayList<NewsBean>>() {}.getType());
			invokeSuccessMethod(successMethod, beans, status);
		}
	}

	public AQuery getInterestGroup(String url, String token) {
		return HttpInternal.getInstance().getInterestGroup(this, url, token);
	}

	public void getInterestGroupCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getInterestGroup";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// A typed list on success and an empty list on failure, both through the List lookup.
			ArrayList<InterestBean> beans = new Gson().fromJson(json.getBodyArray(),new TypeToken<ArrayList<InterestBean>>() {}.getType());
			invokeSuccessMethod(successMethod, beans, status);
		} else {
			invokeSuccessMethod(successMethod, Collections.emptyList(), status);
		}
	}

	public AQuery getSubscibe(String url, String token) {
		return HttpInternal.getInstance().getSubscibe(this, url, token);
	}

	public void getSubscibeCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getSubscibe";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// Same two-path dispatch with GroupKeywordItem.
			ArrayList<GroupKeywordItem> beans = new Gson().fromJson(json.getBodyArray(),new TypeToken<ArrayList<GroupKeywordItem>>() {}.getType());
			invokeSuccessMethod(successMethod, beans, status);
		} else {
			invokeSuccessMethod(successMethod, Collections.emptyList(), status);
		}
	}

	public AQuery getRssGroup(String url, String token) {
		return HttpInternal.getInstance().getRssGroup(this, url, token);
	}

	public void getRssGroupCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getRssGroup";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// Same two-path dispatch with RssBean.
			ArrayList<RssBean> beans = new Gson().fromJson(json.getBodyArray(),new TypeToken<ArrayList<RssBean>>() {}.getType());
			invokeSuccessMethod(successMethod, beans, status);
		} else {
			invokeSuccessMethod(successMethod, Collections.emptyList(), status);
		}
	}

	public AQuery getInterestGroupItems(String url) {
		return HttpInternal.getInstance().getInterestGroupItems(this, url);
	}

	public void getInterestGroupItemsCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod ="getInterestGroupItems";
		boolean success = isSuccessResponse(callbackHandler, json, status, successMethod);
		if (success) {
			// A SearchResult without copying hasExpired from the status.
			SearchResult result = new SearchResult(json);
			invokeSuccessMethod(successMethod, result, status);
		}
	}
	//首页
	public AQuery getSrpIndexData(String srpId, String keyword, String latitude, String longitude, String city, String userId,int from) {
		return HttpInternal.getInstance().getSrpIndexData(this, srpId, keyword,latitude,longitude,city,userId, from);
	}

	public void getSrpIndexDataCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "getSrpIndexData";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			// The raw response is passed after the checks; most circle and personal-center
			// callbacks below work the same way.
			invokeSuccessMethod(successMethod, json, status);
		}
	}

	//个人中心
	public AQuery getPersonalCenterInfo(String srp_id, int status, long user_id,
			int from, String token) {
		return HttpInternal.getInstance().getPersonalCenterInfo(this, srp_id,
				status, user_id, from, token);
	}
	public void getPersonalCenterInfoCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "getPersonalCenterInfo";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, json, status);
		}
	}
	//个人中心
	public AQuery getPersonalCenterPost(long viewerId, String new_srpId,
			int pno, int psize) {
		return HttpInternal.getInstance().getPersonalCenterPost(this, viewerId,
				new_srpId, pno, psize);
	}
	public void getPersonalCenterPostCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "getPersonalCenterPost";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, json, status);
		}
	}
	//查询页
	public AQuery getSrpIndexTemplate(String url) {
		return HttpInternal.getInstance().getSrpIndexTemplate(this,url);
	}

	public void getSrpIndexTemplateCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "getSrpIndexTemplate";
		boolean success = isSuccessResponse(callbackHandler, json, status,
				successMethod);
		if (success) {
			invokeSuccessMethod(successMethod, json, status);
		}
	}

	// 推荐圈子
	public AQuery getRecommendCircles(Map<String, Object> params) {
		return HttpInternal.getInstance().getRecommendCircles(this, params);
	}

	public void getRecommendCirclesCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getRecommendCircles";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	// 圈子兴趣标签提交
    public AQuery saveRecomentCircles(Map<String, Object> params) {
        return HttpInternal.getInstance().saveRecomentCircles(this,params);
    }

    public void saveRecomentCirclesCallback(String url,HttpJsonResponse json, AjaxStatus status) {
        String methodName = "saveRecomentCircles";
        boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

        if (isSuccess) {
            invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
        }
    }

	// 圈子帖子列表数据
	public AQuery getPostsList(long blog_id, String token, int pno,
			long last_sort_num) {
		return HttpInternal.getInstance().getPostsList(this, blog_id, token,pno, last_sort_num);
	}
	public void getPostsListCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getPostsList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	//get 全吧精华帖数量
	public AQuery getCircleMainPostCount(String interest_id, String token) {
		return HttpInternal.getInstance().getCircleMainPostCount(this, interest_id, token);
	}
	public void getCircleMainPostCountCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getCircleMainPostCount";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}


	//清空 全吧精华帖数量
	public AQuery clearCircleMainPostCount(String interest_id, String token) {
		return HttpInternal.getInstance().clearCircleMainPostCount(this, interest_id, token);
	}
	public void clearCircleMainPostCountCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName = "clearCircleMainPostCount";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}
	

	// 置顶
	public AQuery getToTop(long id, String token, int toTopDays) {
		return HttpInternal.getInstance().getToTop(this, id, token, toTopDays);
	}
	public void getToTopCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getToTop";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}
	
	//加精
	public AQuery getPrime(long id, String token) {
		return HttpInternal.getInstance().getPrime(this, id, token);
	}
	public void getPrimeCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getPrime";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}
	//删除
	public AQuery deletePosts(long id, String token) {
		return HttpInternal.getInstance().deletePosts(this, id, token);
	}
	public void deletePostsCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "deletePosts";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}
	
	//取消置顶
	public AQuery cancleTotop(long id, String token) {
		return HttpInternal.getInstance().cancleTotop(this, id, token);
	}
	
	public void cancleTotopCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "cancleTotop";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}
	
	//取消加精
	public AQuery canclePrime(long id, String token) {
		return HttpInternal.getInstance().canclePrime(this, id, token);
	}
	public void canclePrimeCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "canclePrime";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}
	//推送
	public AQuery tuiSong(long id,long interest_id,String token,int opertype) {
		return HttpInternal.getInstance().tuiSong(this, id, interest_id,token,opertype);
	}
	public void tuiSongCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "tuiSong";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//成员列表
	public AQuery getMemberList(long interest_id, String name, int pno, int psize) {
		return HttpInternal.getInstance().getMemberList(this,interest_id,name,pno,psize);
	}
	public void getMemberListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getMemberList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}


	//成员列表 点击跳转
	public AQuery getMemberListAll(long interest_id,String name) {
		return HttpInternal.getInstance().getMemberListAll(this, interest_id, name);
	}
	public void getMemberListAllCallback(String url,
			HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getMemberListAll";

		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//审核数字
	public AQuery getCircleAdminCheckNum(long interest_id) {
		return HttpInternal.getInstance().getCircleAdminCheckNum(this, interest_id);
	}
	public void getCircleAdminCheckNumCallback(String url,
			HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getCircleAdminCheckNum";

		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//审核列表
	public AQuery getApplyList(String token, int oper_type, long interest_id,
			int psize, int pno) {
		return HttpInternal.getInstance().getApplyList(this, token, oper_type, interest_id, psize, pno);
	}
	
	public void getApplyListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getApplyList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//审核详情
	public AQuery getApplyDetail(String token, long apply_id) {
		return HttpInternal.getInstance().getApplyDetail(this, token, apply_id);
	}

	public void getApplyDetailCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getApplyDetail";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}
	//同意
	public AQuery getApplyPasssed(String applicant_nickname,long apply_id) {
		return HttpInternal.getInstance().getApplyPasssed(this, applicant_nickname, apply_id);
	}

	public void getApplyPasssedCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getApplyPasssed";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//拒绝
	public AQuery getApplyRefused(int refuse_type,long apply_id,String refuse_content) {
		return HttpInternal.getInstance().getApplyRefused(this, refuse_type, apply_id, refuse_content);
	}

	public void getApplyRefusedCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getApplyRefused";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//邀请好友
	public AQuery inviteFriend(String token,String msg,JSONArray userid_arry,long interest_id) {
		return HttpInternal.getInstance().inviteFriend(this, token, msg, userid_arry, interest_id);
	}

	public void inviteFriendCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "inviteFriend";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//添加好友
	public AQuery imFriend(long interest_id,String user_ids) {
		return HttpInternal.getInstance().imFriend(this, interest_id, user_ids);
	}

	public void imFriendCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "imFriend";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	public AQuery banTalk(long id ,int banStatus){
		return HttpInternal.getInstance().banTalk(this, id, banStatus);
	}

	public void banTalkCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String methodName = "banTalk";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}


	public AQuery kickCircle(long userId ,String token){
		return HttpInternal.getInstance().kickCircle(this, userId, token);
	}

	public void kickCircleCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String methodName = "kickCircle";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}



	// -----圈子精华帖列表数据
	public AQuery getNewEssencePostList(String token, long interest_id, int pno,
									 int psize, long last_sort_num) {
		return HttpInternal.getInstance().getNewEssencePostList(this, token,
				interest_id, pno, psize, last_sort_num);
	}
	public void getNewEssencePostListCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getNewEssencePostList";
		// Forwarded without any checks, so a failed request still calls
		// getNewEssencePostListSuccess, or its AjaxStatus-only form when json is null.
		invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
	}
	
	//帖子详情
	public AQuery getSingleCricleList(long interest_id, long last_bolg_id, int pno,
			int psize, String token) {
		return HttpInternal.getInstance().getSingleCricleList(this, interest_id, last_bolg_id, pno, psize, token);
	}
	public void getSingleCricleListCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName ="getSingleCricleList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	//新的帖子详情
	public AQuery getNewSingleCricleList(long interest_id, long last_sort_num, int pno,
							  int psize, String token,String tag_id,String onlyjing) {
		return HttpInternal.getInstance().getNewSingleCricleList(this, interest_id,last_sort_num, pno, psize, token,tag_id,onlyjing);
	}

	public void getNewSingleCricleListCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName ="getNewSingleCricleList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	//管理员信息
	public AQuery  getCricleManageInfo( long interest_id, String token) {
		return HttpInternal.getInstance().getCricleManageInfo(this, interest_id, token);
	}
	public void getCricleManageInfoCallback(String url,HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getCricleManageInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	//修改昵称
	public AQuery updateCricleManageNikename(long interest_id, int oper_type,
			String parameter, String token) {
		return HttpInternal.getInstance().updateCricleManageNikename(this, interest_id, oper_type,parameter,token);
	}
	public void updateCricleManageNikenameCallback(String url,HttpJsonResponse json,AjaxStatus status) {
		String methodName ="updateCricleManageNikename";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	//圈子头像
	public AQuery uploadCricleManagePhoto(long interest_id, int oper_type,
			String parameter, String token) {
		return HttpInternal.getInstance().uploadCricleManagePhoto(this, interest_id, oper_type, parameter,token);
	}
	public void uploadCricleManagePhotoCallback(String url,HttpJsonResponse json,AjaxStatus status) {
		String methodName ="uploadCricleManagePhoto";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	//修改宣言
	public AQuery updateCricleManageSignature(long interest_id, int oper_type,
			String parameter, String token) {
		return HttpInternal.getInstance().updateCricleManageSignature(this, interest_id, oper_type, parameter, token);
	}
	public void updateCricleManageSignatureCallback(String url,HttpJsonResponse json,AjaxStatus status) {
		String methodName = "updateCricleManageSignature";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	//退出圈子
	public AQuery updateQuitCricle(long interest_id, String token) {
		return HttpInternal.getInstance().updateQuitCricle(this, interest_id, token);
	}
	public void updateQuitCricleCallback(String url,HttpJsonResponse json,AjaxStatus status) {
		String methodName = "updateQuitCricle";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	//私密设置
	public AQuery updatePrivateInfoSetting(long interest_id, int status,String token) {
		return HttpInternal.getInstance().updatePrivateInfoSetting(this, interest_id, status, token);
	}
	public void updatePrivateInfoSettingCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName = "updatePrivateInfoSetting";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);// 成功后的事件处理
		}
	}

	
	public AQuery getPraisePostCount(String token, long posts_id) {
		return HttpInternal.getInstance().getPraisePostCount(this, token, posts_id);
	}

	public void getPraisePostCountCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getPraisePostCount";
		// Forwarded without checks, like getCollectCountCallback.
		invokeSuccessMethod(successMethod, json, status);
	}

	public AQuery savePostsInfo(String user_id, long mblog_id, long blog_id, long interest_id,
			String title, String content, String images, String user_ids, String tag_id) {
		return HttpInternal.getInstance().savePostsInfo(this, user_id, mblog_id, blog_id, interest_id, title, content, images, user_ids, tag_id);
	}
	
	public void savePostsInfoCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "savePostsInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, successMethod);
		if(isSuccess){
			invokeSuccessMethod(successMethod, json, status);// 成功后的事件处理
		}
	}

	public AQuery getIsCircleAdmin(String token, long id) {
		return HttpInternal.getInstance().getIsCircleAdmin(this, token, id);
	}
	
	/**
	 * 是否圈子管理员
	 * @param url
	 * @param json
	 * @param status
	 */
	public void getIsCircleAdminCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getIsCircleAdmin";
		boolean isSuccessResponse = isSuccessResponse(callbackHandler, json, status, successMethod);
		if(isSuccessResponse){
			invokeSuccessMethod(successMethod, json, status);
		}
	}

	public AQuery getInterestTags(String srp_id) {
		return HttpInternal.getInstance().getInterestTags(this, srp_id);
	}
	
	/**
	 * 圈子标签
	 * @param url
	 * @param json
	 * @param status
	 */
	public void getInterestTagsCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getInterestTags";
		boolean isSuccessResponse = isSuccessResponse(callbackHandler, json, status, successMethod);
		if(isSuccessResponse){
			invokeSuccessMethod(successMethod, json, status);
		}
	}

	public AQuery getMemberRole(String token, long interest_id) {
		return HttpInternal.getInstance().getMemberRole(this, token, interest_id);
	}
	
	public void getMemberRoleCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getMemberRole";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, successMethod);
		
		if(isSuccess){
			invokeSuccessMethod(successMethod, json, status);
		}
	}

	public AQuery getMemberRoleSRP(String token, String new_srpid) {
		return HttpInternal.getInstance().getMemberRoleSRP(this, token, new_srpid);
	}

	public void getMemberRoleSRPCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getMemberRoleSRP";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, successMethod);
		
		if(isSuccess){
			invokeSuccessMethod(successMethod, json, status);
		}
	}

	public void sendComment(String blog_id, String token, String content,
			String voice, int voice_length) {

		// Builds the form fields in a map, with voice_length stored as an Integer; unlike most
		// request methods, nothing is returned.
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("blog_id",blog_id);
		params.put("token",token);
		params.put("content",content);
		params.put("voice",voice);
		params.put("voice_length",voice_length);
		 HttpInternal.getInstance().sendComment(this, params);
	}

	
	/**
	 * 发表评论
	 * @param url
	 * @param json
	 * @param status
	 */
	public void sendCommentCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "sendComment";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, successMethod);
		if(isSuccess){
			invokeSuccessMethod(successMethod, json, status);
		}
	}


	public void getPostInfo(String blog_id) {
		 Map<String, Object> params=new HashMap<String, Object>();
			// blog_id is the only field.
			params.put("blog_id",blog_id);
			HttpInternal.getInstance().getPostInfo(this, params);
	}


	
	/**
	 * 获取帖子详情
	 * @param url
	 * @param json
	 * @param status
	 */
	public void getPostInfoCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getPostInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, successMethod);
		
		if(isSuccess){
			invokeSuccessMethod(successMethod, json, status);
		}
	}


	public void getBolgCommentsInfo(String blog_id, String mblog_userId, int pno,
			int psize) {
		Map<String, Object> params=new HashMap<String, Object>();
		// mblog_userId is sent under the key mblog_user_id.
		params.put("blog_id",blog_id);
		params.put("mblog_user_id",mblog_userId);
		params.put("pno",pno);
		params.put("psize",psize);
		HttpInternal.getInstance().getBolgCommentsInfo(this, params);
		
	}
	/**
	 * 获取评论信息
	 * @param url
	 * @param json
	 * @param status
	 */
	public void getBolgCommentsInfoCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getBolgCommentsInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, successMethod);
		
		if(isSuccess){
			invokeSuccessMethod(successMethod, json, status);
		}
	}

	public void deleteComment(String reply_id, String token) {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("reply_id",reply_id);
		params.put("token",token);
		HttpInternal.getInstance().deleteComment(this, params);		
	}
	
	/**
	 * 删除评论
	 * @param url
	 * @param json
	 * @param status
	 */
	public void deleteCommentCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "deleteComment";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, successMethod);
		
		if(isSuccess){
			invokeSuccessMethod(successMethod, json, status);
		}
	}

	public AQuery getAtMePostList(String token, long interest_id, int page,
			int psize) {
		return HttpInternal.getInstance().getAtMePostList(this, token, interest_id, page, psize);
	}
	public void getAtMePostListCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getAtMePostList";
		// Forwarded without checks; getMyPostList and sharePostToDigist do the same.
		invokeSuccessMethod(methodName, json, status);
	}

	public AQuery getMyPostList(String token, long interest_id, int page,
			int psize) {
		return HttpInternal.getInstance().getMyPostList(this, token, interest_id, page, psize);
	}
	public void getMyPostListCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getMyPostList";
		invokeSuccessMethod(methodName, json, status);
	}

	public AQuery sharePostToDigist(long blog_id, String token,
			String interest_ids) {
		return HttpInternal.getInstance().sharePostToDigist(this, blog_id, token, interest_ids);
	}
	
	public void sharePostToDigistCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "sharePostToDigist";
		invokeSuccessMethod(successMethod, json, status);
	}
	
	
	//帖子详情 下拉刷新
	public AQuery getSingleCricleListToPullDownRefresh(long interest_id, long last_bolg_id, int pno,
			int psize, String token) {
		return HttpInternal.getInstance().getSingleCricleListToPullDownRefresh(this, interest_id, last_bolg_id, pno, psize, token);
	}
	public void getSingleCricleListToPullDownRefreshCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName ="getSingleCricleListToPullDownRefresh";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	public AQuery getNewSingleCricleListToPullDownRefresh(long interest_id, long last_sort_num, int pno,
										   int psize, String token) {
		return HttpInternal.getInstance().getNewSingleCricleListToPullDownRefresh(this, interest_id, last_sort_num, pno, psize, token);
	}

	public void getNewSingleCricleListToPullDownRefreshCallback(String url,HttpJsonResponse json, AjaxStatus status) {
		String methodName ="getNewSingleCricleListToPullDownRefresh";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);

		if (isSuccess) {
			invokeSuccessMethod(methodName, json, status);
		}
	}

	public void getUserRecommendList(String interest_id, String token, int psize,
			int pno, long last_id) {
		 Map<String, Object> params=new HashMap<String, Object>();
			// getSysRecommendList sends the same five keys.
			params.put("interest_id",interest_id);
			params.put("token",token);
			params.put("psize",psize);
			params.put("pno",pno);
			params.put("last_id",last_id);
			HttpInternal.getInstance().getUserRecommendList(this, params);	
	}
	public void getUserRecommendListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getUserRecommendList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	public void getUserRecommend(long id) {
		 Map<String, Object> params=new HashMap<String, Object>();
			// The id goes under recommend_id, the same key getSysRecommend uses.
			params.put("recommend_id",id);
			HttpInternal.getInstance().getUserRecommend(this, params);
	}
	public void getUserRecommendCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getUserRecommend";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}
	
	
	public void getSysRecommend(long id) {
		 Map<String, Object> params=new HashMap<String, Object>();
			params.put("recommend_id",id);
			HttpInternal.getInstance().getSysRecommend(this, params);
	}
	public void getSysRecommendCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getSysRecommend";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	
	
	public void getSysRecommendList(String interest_id, String token, int psize, int pno, long last_id) {
		 Map<String, Object> params=new HashMap<String, Object>();
			params.put("interest_id",interest_id);
			params.put("token",token);
			params.put("psize",psize);
			params.put("pno",pno);
			params.put("last_id",last_id);
			HttpInternal.getInstance().getSysRecommendList(this, params);
	}
	
	
	/**
	 * 推荐人审核
	 * @param id
	 * @param from
	 * @param type
	 * @param token
	 */
	public void auditRecommend(long id,int from,int type,String token){
		 Map<String, Object> params=new HashMap<String, Object>();
			// Recommendation review sends the id as recommend_id together with from, type and
			// token.
			params.put("recommend_id",id);
			params.put("from",from);
			params.put("type",type);
			params.put("token",token);
			HttpInternal.getInstance().auditRecommend(this, params);
	}
	
	
	public void auditRecommendCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "auditRecommend";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}
	
	
	
	
	public void getSysRecommendListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getSysRecommendList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	
	/**
	 * 获取圈子免费试用信息
	 * @param interestId
	 */
	public void getFreetrialInfo(long interestId){
		 Map<String, Object> params=new HashMap<String, Object>();
			// interest_id is the only field.
			params.put("interest_id",interestId);
			HttpInternal.getInstance().getFreetrialInfo(this, params);
	}


	public void getFreetrialInfoCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String methodName = "getFreetrialInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	public void setFreetrialCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String methodName = "setFreetrial";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	public void setFreetrial(long interestId,int type,int status) {
		 Map<String, Object> params=new HashMap<String, Object>();
			// type is sent under oper_type.
			params.put("interest_id",interestId);
			params.put("oper_type",type);
			params.put("status",status);
			HttpInternal.getInstance().setFreetrial(this, params);
	}


	public AQuery getPostsExtraInfo(String token, long postId) {
		return HttpInternal.getInstance().getPostsExtraInfo(this, token, postId);
	}

	public void getPostsExtraInfoCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getPostsExtraInfo";
		// Forwarded without checks.
		invokeSuccessMethod(successMethod, json, status);
	}


	public AQuery getRewardsInfo(long blogId) {
		return HttpInternal.getInstance().getRewardsInfo(this, blogId);
	}

	public void getRewardsInfoCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getRewardsInfo";
		// Forwarded without checks.
		invokeSuccessMethod(successMethod, json, status);
	}


	public void getMemberInfo(long id,long interest_id,String token) {
		Map<String, Object> params=new HashMap<String, Object>();
		// The member id goes under member_id here.
		params.put("member_id",id);
		params.put("interest_id",interest_id);
		params.put("token",token);
		HttpInternal.getInstance().getMemberInfo(this, params);	
	}
	public void getMemberInfoCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getMemberInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}


	public void getMemberPostList(long id,long interest_id,int pno,int psize) {
		Map<String, Object> params=new HashMap<String, Object>();
		// The member id goes under user_id here.
		params.put("user_id",id);
		params.put("interest_id",interest_id);
		params.put("pno",pno);
		params.put("psize",psize);
		HttpInternal.getInstance().getMemberPostList(this, params);	
	}
	public void getMemberPostListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getMemberPostList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}


	public void getSelfcreateInterestList(String token,int pno,int psize) {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("token",token);
		params.put("pno",pno);
		params.put("psize",psize);
		HttpInternal.getInstance().getSelfcreateInterestList(this, params);	
	}
	public void getSelfcreateInterestListCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getSelfcreateInterestList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}


	public void setbgimg(long member_id,String path) {
		Map<String, Object> params=new HashMap<String, Object>();
		// path is sent under bg_img.
		params.put("member_id",member_id);
		params.put("bg_img",path);
		HttpInternal.getInstance().setbgimg(this, params);	
	}
	public void setbgimgCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "setbgimg";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}


	public AQuery getInterestListAll(String token, long interest_id, String name) {
		return HttpInternal.getInstance().getInterestListAll(this, token, interest_id, name);
	}

	public void getInterestListAllCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getInterestListAll";
		// Forwarded without checks, as are the interest and zhuti callbacks that follow.
		invokeSuccessMethod(successMethod, json, status);
	}


	public AQuery interestGroup(){
		return HttpInternal.getInstance().interestGroup(this);
	}
	public void interestGroupCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "interestGroup";
		invokeSuccessMethod(successMethod, json, status);
	}


	public AQuery interestFromGroup(String token ,long group_id){
		 // Unlike most map-based requests, this returns the AQuery.
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("token", token);
		 params.put("group_id", group_id);
		return HttpInternal.getInstance().interestFromGroup(this,params);
	}
	public void interestFromGroupCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "interestFromGroup";
		invokeSuccessMethod(successMethod, json, status);
	}

	public AQuery interestMy(String token) {
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("token", token);
		return HttpInternal.getInstance().interestMy(this, params);
	}
	public void interestMyCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "interestMy";
		invokeSuccessMethod(successMethod, json, status);
	}


	public AQuery interestForUser(String token, long id) {
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("token", token);
		 params.put("user_id", id);
		return HttpInternal.getInstance().interestForUser(this, params);
	}
	
	public void interestForUserCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "interestForUser";
		invokeSuccessMethod(successMethod, json, status);
	}


	public AQuery zhutiForUser(long id) {
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("user_id", id);
		return HttpInternal.getInstance().zhutiForUser(this, params);	
	}
	public void zhutiForUserCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "zhutiForUser";
		invokeSuccessMethod(successMethod, json, status);
	}


	public void getPostListForPerson(long user_id,String new_srpId,
			long interest_id,int follow,int pno,int psize,long last){
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put("user_id", user_id);
		 map.put("new_srpid", new_srpId);
		 map.put("interest_id", interest_id);
		 // follow is sent under is_friend, and last under last_sort_num.
		 map.put("is_friend", follow);
		 map.put("pno", pno);
		 map.put("psize", psize);
		 map.put("last_sort_num", last);
		HttpInternal.getInstance().getPostListForPerson(this, map);
	}
	
	public void getPostListForPersonCallback(String url, HttpJsonResponse json, AjaxStatus status) {
		String successMethod = "getPostListForPerson";
		invokeSuccessMethod(successMethod, json, status);
	}


	public void getPostListForPersonal(long user_id, String new_srpId,
			long interest_id, int psize, long last) {
		 // Uses the same keys as getPostListForPerson, without is_friend and pno.
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put("user_id", user_id);
		 map.put("new_srpid", new_srpId);
		 map.put("interest_id", interest_id);
		 map.put("psize", psize);
		 map.put("last_sort_num", last);
		HttpInternal.getInstance().getPostListForPersonal(this, map);
	}
	public void getPostListForPersonalCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String methodName = "getPostListForPersonal";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	/**检测是否可以下载小说
	 *
	 */
	public void getDownloadFictionVersion(){
		HttpInternal.getInstance().getDownloadFictionVersion(this);
	}

	public void getDownloadFictionVersionCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName ="getDownloadFictionVersion";
		// Forwarded without checks.
		invokeSuccessMethod(methodName, json, status);
	}

	public void newsShare(ShareContent cont){
		Map<String, Object> params = new HashMap<String, Object>();
		// The token comes from SYUserManager, not from cont.
		params.put("token", SYUserManager.getInstance().getToken());
		params.put("interest_ids",cont.getInterest_ids());
		params.put("title",cont.getTitle());
		params.put("brief",cont.getBrief());
		params.put("content",cont.getContent());
		// images is serialised to a JSON string with fastjson before it is sent.
		params.put("images", JSON.toJSONString(cont.getImages()));
		params.put("srp_id",cont.getSrpId());
		params.put("srp_word",cont.getKeyword());
		params.put("text_type",cont.getTextType());
		params.put("url",cont.getNewsUrl());
		String url = cont.getNewsUrl();
		// 取出"&url="之后的原始链接
		if(StringUtils.isNotEmpty(url)){
			try {
				// The split is on the literal &url=, which has no regex metacharacters. A value
				// a&url=b yields b, one with two markers such as a&url=b&url=c yields only b, and
				// a value without the marker is kept whole.
				String[] arr = url.split("&url=");
				if(arr.length > 1){
					url = arr[1];
				}
			} catch (Exception e) {

			}
		}
		// Replaces the url entry put earlier with the extracted link.
		params.put("url",url);
		HttpInternal.getInstance().newsShare(this, params);
	}
	public void newsShareCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "newsShare";
		// Forwarded without checks.
		invokeSuccessMethod(methodName, json, status);
}
	
	
//圈子信息
	public void getCircleCardInfomation(long id,int type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("interest_id",id);
		params.put("type",type);
		HttpInternal.getInstance().getCircleCardInfomation(this, params);
	}

	public void getCircleCardInfomationCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getCircleCardInfomation";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			
            Gson gson = new Gson();
            // The body is bound to CircleCardInfo.
            invokeSuccessMethod(methodName, gson.fromJson(json.getBody(), CircleCardInfo.class), status);
		}
	}
	
	
	//圈子信息 是否会员和是否申请
		public void getRelationWithCircle(long id,String token){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("interest_id",id);
			params.put("token",token);
			HttpInternal.getInstance().getRelationWithCircle(this, params);
		}
	
		
		public void getRelationWithCircleCallback(String url, HttpJsonResponse json,AjaxStatus status) {
			String methodName = "getRelationWithCircle";
			boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
			
			if(isSuccess){
				invokeSuccessMethod(methodName, json, status);
			}
		}
		
	
	
	//申请加入
	public void applyForSecretCircle(long id,String token,String message,String nikename){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("interest_id",id);
		params.put("token",token);
		params.put("content",message);
		params.put("nickname",nikename);
		HttpInternal.getInstance().applyForSecretCircle(this, params);
	}

	public void applyForSecretCircleCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "applyForSecretCircle";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}
	
	
	//申请提示
	public void getApplyTips(String token){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token",token);
		HttpInternal.getInstance().getApplyTips(this, params);
	}

	public void getApplyTipsCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getApplyTips";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}
	
	//获取申请列表
	public void getMemberApplyList(String token,int pno,int psize){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token",token);
		params.put("pno",pno);
		params.put("psize",psize);
		HttpInternal.getInstance().getMemberApplyList(this, params);
	}

	public void getMemberApplyListCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getMemberApplyList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}
	
	
	//圈子基础信息设置
	public void modifyCircleVcardInfo(String token,String param,long interest_id,int oper_type){
		HttpInternal.getInstance().modifyCircleVcardInfo(this, token, param, interest_id,oper_type);
	}
	public void modifyCircleVcardInfoCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "modifyCircleVcardInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	
	//圈子菜单
	public void getCircleMenu(String token,String srp_id){
		HttpInternal.getInstance().getCircleMenu(this, token, srp_id);
	}
	public void getCircleMenuCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getCircleMenu";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}


	//判断是否是主题SRP的管理员
	public void isSRPAdmin(String token,String srp_id,String keyword){
		HttpInternal.getInstance().isSRPAdmin(this, token, srp_id, keyword);
	}

	public void isSRPAdminCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "isSRPAdmin";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//圈子心情
	public void getMoodList(String token,String userId,String pno){
		HttpInternal.getInstance().getMoodList(this, token, userId, pno);
	}

	public void getMoodListCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getMoodList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	

	//心情删除
	public void delMood(String token,String id){
		HttpInternal.getInstance().delMood(this, token, id);
	}

	public void delMoodCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "delMood";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	//心情添加
	public void addMood(String token,String mood_id,String signature){
		HttpInternal.getInstance().addMood(this, token, mood_id, signature);
	}

	public void addMoodCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "addMood";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	// 回复我的列表
	public void getReplyMeList(String token, String interest_id, String psize, String pno) {
		HttpInternal.getInstance().getReplyMeList(this, token,interest_id,psize,pno);		
	}

	public void getReplyMeListCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getReplyMeList";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}		
	}


	//更新信息
	public void getUpdateInfo(String appname, String platform, String version,
			String channel) {
		HttpInternal.getInstance().getUpdateInfo(this, appname,
				 platform,  version,
				 channel);
	}

	public void getUpdateInfoCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getUpdateInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			invokeSuccessMethod(methodName, json, status);
		}
	}

	public AQuery saveSendInfo(String title, String content, String uuid,
			String username, String nickname, String userid, String srpid,
			String keyword, String conpic) {
		return HttpInternal.getInstance()
				.saveSendInfo(this, title, content, uuid, username, nickname, userid, srpid,
						keyword, conpic);
	}

	public void saveSendInfoCallback(String url, HttpJsonResponse json,
			AjaxStatus status) {
		String successMethod = "saveSendInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, successMethod);
		if(isSuccess){
			invokeSuccessMethod(successMethod, json, status);// 成功后的事件处理
		}
	}

	//成员信息
	public void getCircelMemberInfo(String token, long interest_id) {
		HttpInternal.getInstance().getCircelMemberInfo(this, token, interest_id);
	}

	public void getCircelMemberInfoCallback(String url, HttpJsonResponse json,AjaxStatus status) {
		String methodName = "getCircelMemberInfo";
		boolean isSuccess = isSuccessResponse(callbackHandler, json, status, methodName);
		
		if(isSuccess){
			// The body is bound to CircleMemberInfo.
			invokeSuccessMethod(methodName,  new Gson().fromJson(json.getBody(), CircleMemberInfo.class), status);
		}
	}

	/**
	 * 翻牌获取牌的信息
	 * @param uid
	 * @param sid
	 * @param keyt
	 * @param username
	 * @param appName
	 * @param appVersion
	 * @param lat
	 * @param lng
	 * @param recordid
	 * @return
     */
	public AQuery getUserCorns(String uid, String sid, String keyt,
							   String username, String appName, String appVersion,
							   String lat, String lng, String recordid) {
		// Overload that adds user, app and location fields to keyt and recordid.
		return HttpInternal.getInstance().getUserCorns(this, uid, sid,
				keyt, username, appName, appVersion, lat, lng,recordid);
	}

	/**
	 * 开奖
	 * @param uid
	 * @param sid
	 * @param bet_num
	 * @param secret_keyt
	 * @param username
	 * @param appName
	 * @param appVersion
	 * @param lat
	 * @param lng
	 * @param sharkFlag
	 * @param roomId
     * @return
     */
	public AQuery getLotter(String uid, String sid, String bet_num,
							String secret_keyt, String username, String appName, String appVersion,
							String lat, String lng, int sharkFlag, String roomId) {
		return HttpInternal.getInstance().getLotter(this, uid, sid,
				bet_num, secret_keyt, username, appName, appVersion, lat, lng, sharkFlag, roomId);
	}

	/**
	 * 检测区域内是否分享 授权
	 * @param uid
	 * @param sid
	 * @param keyt
	 * @param username
	 * @param record_id
	 * @param appName
	 * @param appVersion
	 * @return
     */
	public AQuery checkAuth(String uid, String sid, String keyt,
							String username, String record_id, String appName, String appVersion) {

		return HttpInternal.getInstance().checkAuth(this, uid,sid,keyt,username,record_id,appName,appVersion);
	}

	public AQuery favoriteDelete(String token, String url) {
		// The two-argument form sends only token and url, while the other overload also sends
		// dataType and blogId.
		return HttpInternal.getInstance().favoriteDelete(this, token, url);
	}
}
