/*
 * Builds the parameter map for each call to the enterprise and shop server API and passes it, with
 * a method name such as "goods.list", to AppRestClient, so callers only supply ids, page numbers
 * and a response handler. Most calls add the current mall id from UIHelper.getMall_id() or the
 * signed-in user's id and names from SouyueAPIManager.getUserInfo(). Both are read at the moment
 * of the call, so that context must be set before a request is made. Most paged lists send the
 * caller's pno with a fixed psize of 10, and the search-style calls copy only the non-null fields
 * of a SearchParam. Every request method returns void, so results reach the caller only through
 * the handler it passes in; the desc-URL methods only build and log a URL string.
 */
package com.veldania.souyue.ent.http;

import android.util.Log;

import com.veldania.souyue.ent.http.async.AsyncHttpResponseHandler;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.http.async.ObjectHttpResponseHandler;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.model.News;
import com.veldania.souyue.ent.model.PastEvent;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.souyue.ent.model.SecurityInfo;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.module.User;
import com.veldania.souyue.platform.CommonStringsApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state, since every member is static. Shared context comes from UIHelper and
 * SouyueAPIManager each time a method runs.
 */
public class HttpHelper {
	/**
	 * Page sizes sent as the psize parameter; being long constants, they go into the map as Long
	 * values.
	 */
	public final static long PAGE_SIZE_5 = 5;
	public final static long PAGE_SIZE_10 = 10;
	/**
	 * 获取企业信息简介
	 * 
	 * @param responseHandler
	 */
	public static void getEntInfo(AsyncHttpResponseHandler responseHandler) {
		// Each call builds a fresh map, so parameters are never shared between requests; mall_id
		// is the only key here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		AppRestClient.get("entinfo.get", params, responseHandler);
	}

	/**
	 * 获取企业商品分类列表
	 * 
	 * @param cate_id
	 * @param responseHandler
	 */
	public static void getCategory(long cate_id, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		// The caller's category id is sent under parent_id, whereas getProductList sends its
		// category id under cate_id.
		params.put("parent_id", cate_id);
		AppRestClient.get("category.list", params, responseHandler);
	}

	/**
	 * 获取商品列表
	 * 
	 * @param cate_id
	 * @param responseHandler
	 */
	public static void getProductList(long cate_id, int pno, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		params.put("cate_id", cate_id);
		params.put("pno", pno);
		// psize here is the int literal 10 rather than PAGE_SIZE_10, so the map holds an Integer
		// where most lists hold a Long; the page size itself is the same.
		params.put("psize", 10);
		AppRestClient.get("goods.list", params, responseHandler);
	}

	/**
	 * 获取商品详情
	 * 
	 * @param responseHandler
	 */
	public static void getProduct(long gd_id, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		params.put("gd_id", gd_id);
		AppRestClient.get("goods.get", params, responseHandler);
	}

	/**
	 * 获取门店列表
	 * 
	 * @param responseHandler
	 */
	public static void getMenDianList(double lng, double lat, long pno, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		// The method takes lng before lat, but only the map keys carry meaning, so a call site
		// that swaps the two arguments silently swaps the coordinates sent.
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		AppRestClient.get("mendian.list", params, responseHandler);
	}

	/**
	 * 获取门店详情
	 * 
	 * @param responseHandler
	 */
	public static void getMenDian(long mendian_id, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		params.put("mendian_id", mendian_id);
		AppRestClient.get("mendian.get", params, responseHandler);
	}

	/**
	 * 获取企业简介Url
	 */
	public static String getEntDesUrl() {
		// The URL is logged under the ent_net tag, then the same string is built again and
		// returned; no request is sent here.
		Log.d("ent_net", AppRestClient.API_URL_DESC_ENTINFO + "?id=" + UIHelper.getMall_id());
		return AppRestClient.API_URL_DESC_ENTINFO + "?id=" + UIHelper.getMall_id();
	}

	/**
	 * 获取门店简介Url
	 */
	public static String getMenDianDescUrl(long mendian_id) {
		// Uses the same "?id=" form as getEntDesUrl but with the caller's id instead of the
		// current mall id; for example, mendian_id 42 yields API_URL_DESC_MENDIAN + "?id=42".
		Log.d("ent_net", AppRestClient.API_URL_DESC_MENDIAN + "?id=" + mendian_id);
		return AppRestClient.API_URL_DESC_MENDIAN + "?id=" + mendian_id;
	}

	/**
	 * 获取新闻简介Url
	 */
	public static String getNewsDescUrl(long news_id) {
		Log.d("ent_net", AppRestClient.API_URL_DESC_NEWS + "?id=" + news_id);
		return AppRestClient.API_URL_DESC_NEWS + "?id=" + news_id;
	}

	/**
	 * 获取推送详情Url
	 */
	public static String getPushDescUrl(long push_id) {
		// A push id is appended to the bulletin base URL, not to a push-specific one.
		Log.d("ent_net", AppRestClient.API_URL_DESC_BULLETIN + "?id=" + push_id);
		return AppRestClient.API_URL_DESC_BULLETIN + "?id=" + push_id;
	}
	
	/**
	 * 获取优惠详情Url
	 * 
	 * @param coupon_id
	 */
	public static String getCouponDescUrl(long coupon_id) {
		Log.d("ent_net", AppRestClient.API_URL_DESC_COUPON + "?id=" + coupon_id);
		return AppRestClient.API_URL_DESC_COUPON + "?id=" + coupon_id;
	}

	/**
	 * 发表评论
	 * 
	 * @param score_level
	 * @param content
	 *            评论内容
	 * @param responseHandler
	 */
	public static void addComment(float score_level, String content, String images, String s_images,
			AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		// getUserInfo() is called once per field and dereferenced directly, so user info must be
		// present before posting; sy_user_name comes from name() while username comes from
		// userName(), two different fields.
		params.put("sy_user_id", SouyueAPIManager.getUserInfo().userId());
		params.put("sy_user_name", SouyueAPIManager.getUserInfo().name());
		params.put("username", SouyueAPIManager.getUserInfo().userName());
		params.put("score_level", score_level);
		params.put("content", content);
		params.put("imgs", images);
		params.put("s_imgs", s_images);
		// source labels the comment with the app name constant; addShopComment sends the same
		// value.
		params.put("source", CommonStringsApi.APP_NAME);
		// Sent with get even though it creates data; in the shown methods, only saveInfo and
		// payCouponOrder use post.
		AppRestClient.get("comment.post", params, responseHandler);
	}

	/**
	 * 优惠劵列表
	 * 
	 * @param type
	 * @param pno
	 * @param responseHandler
	 */
	public static void getCoupons(int type, int pno, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Coupon lists are keyed by the signed-in user's id alone; no mall_id is sent.
		params.put("user_id", SouyueAPIManager.getUserInfo().userId());
		params.put("type", type);
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		AppRestClient.get("userCoup.getUserCoupList", params, responseHandler);
	}

	/**
	 * 优惠劵详情
	 * 
	 * @param coupon_id
	 * @param responseHandler
	 */
	public static void getCouponDetail(long coupon_id, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same endpoint and same coupon_id key as getGoodsDetails, so both return the same lookup.
		params.put("coupon_id", coupon_id);
		AppRestClient.get("cashCoup.getCouponById", params, responseHandler);
	}

	/**
	 * 优惠劵记录列表
	 * 
	 * @param coupon_id
	 * @param responseHandler
	 */
	public static void getCouponRecord(long coupon_id, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The argument is sent under user_coupon_id, not the coupon_id key that getCouponDetail
		// uses for its argument.
		params.put("user_coupon_id", coupon_id);
		AppRestClient.get("coupRecord.getCoupRecordList", params, responseHandler);
	}

	/**
	 * 获取企业的评论汇总信息
	 * 
	 * @param responseHandler
	 */
	public static void getEntCommentCount(AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Mall-wide comment totals; getUserCommentCount is the counterpart keyed by the signed-in
		// user instead.
		params.put("mall_id", UIHelper.getMall_id());
		AppRestClient.get("mallRest.getStatistic", params, responseHandler);
	}

	/**
	 * 获取企业的评论列表
	 * 
	 * @param type
	 * @param pno
	 * @param responseHandler
	 */
	public static void getCommentList(int type, int pno, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// type is passed through unchanged as a filter; pno selects the page, with ten entries per
		// page.
		params.put("mall_id", UIHelper.getMall_id());
		params.put("type", type);
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		AppRestClient.get("comment.list", params, responseHandler);
	}

	/**
	 * 获取登陆用户的参与评论汇总信息
	 * 
	 * @param responseHandler
	 */
	public static void getUserCommentCount(AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the user id is sent, so the totals are not limited to the current mall.
		params.put("sy_user_id", SouyueAPIManager.getUserInfo().userId());
		AppRestClient.get("comment.getStatistic4SyUser", params, responseHandler);
	}

	/**
	 * 获取登录用户的参与评论列表
	 * 
	 * @param type
	 * @param pno
	 * @param responseHandler
	 */
	public static void getUserCommentList(int type, int pno, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same paging scheme as getCommentList, but scoped by sy_user_id instead of mall_id.
		params.put("sy_user_id", SouyueAPIManager.getUserInfo().userId());
		params.put("type", type);
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		AppRestClient.get("comment.list4SyUser", params, responseHandler);
	}

	/**
	 * 获取一码通二维码
	 * 
	 * @param sy_user_id
	 * @param mall_id
	 */
	public static void getCard(long sy_user_id, long mall_id, final ObjectHttpListener<Card> listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		// mall_id comes from the argument rather than UIHelper.getMall_id(), so a card can be
		// requested for a mall other than the current one.
		params.put("mall_id", mall_id);
		params.put("sy_user_id", sy_user_id);
		// The listener is adapted into an ObjectHttpResponseHandler built with Card.class; each
		// callback below just forwards to the listener, so the caller never sees the handler.
		AppRestClient.get("card.add", params, new ObjectHttpResponseHandler<Card>(Card.class) {
			@Override
			public void onSuccess(Card response) {
				listener.onSuccess(response);
			}

			// Both onSuccess overloads are forwarded because the handler declares a single-object
			// form and a list form, and the listener must get whichever one fires.
			@Override
			public void onSuccess(List<Card> response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable e, String s) {
				// Failures are passed on with the same throwable and message, unchanged.
				listener.onFailure(e, s);
			}

		});
	}

	/**
	 * 获取用户的一码通二维码列表
	 * 
	 * @param sy_user_id
	 */
	public static void getCardList(long sy_user_id, long pno, final ObjectHttpListener<Card> listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the user id and paging are sent, so the card list is not restricted to one mall.
		params.put("sy_user_id", sy_user_id);
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		AppRestClient.get("card.list", params, new ObjectHttpResponseHandler<Card>(Card.class) {

			@Override
			public void onSuccess(Card response) {
				listener.onSuccess(response);
			}

			@Override
			public void onSuccess(List<Card> response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable e, String s) {
				listener.onFailure(e, s);
			}

		});
	}

	/**
	 * 获取mall_id
	 */
	public static void getMallId(String keyword, JsonHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The keyword goes out as srp_word, and the JSON handler receives whatever the server
		// returns for it.
		params.put("srp_word", keyword);
		AppRestClient.get("entinfo.getBySrpWord", params, responseHandler);
	}

	/**
	 * 获取新闻
	 * 
	 * @param news_id
	 */
	public static void getNews(long news_id, final ObjectHttpListener<News> listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		params.put("news_id", news_id);
		// Same adapter pattern as getCard, typed to News, with the current mall id and the news id
		// as keys.
		AppRestClient.get("news.get", params, new ObjectHttpResponseHandler<News>(News.class) {

			@Override
			public void onSuccess(News response) {
				listener.onSuccess(response);
			}

			@Override
			public void onSuccess(List<News> response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable e, String s) {
				listener.onFailure(e, s);
			}

		});
	}

	/**
	 * 获取新闻分类
	 * 
	 * @param responseHandler
	 */
	public static void getNewsCateList(AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		AppRestClient.get("newscate.catelist", params, responseHandler);
	}

	/**
	 * 获取过往推送
	 */
	public static void getPastEventList(int pno, final ObjectHttpListener<PastEvent> listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		// history, state and type are always sent as 1 here; callers cannot change these filters.
		params.put("history", 1);
		params.put("state", 1);
		params.put("type", 1);
		// Adapts the PastEvent listener into a typed handler the same way getCard does for Card.
		AppRestClient.get("sypush.list", params, new ObjectHttpResponseHandler<PastEvent>(
				PastEvent.class) {

			@Override
			public void onSuccess(PastEvent response) {
				listener.onSuccess(response);
			}

			@Override
			public void onSuccess(List<PastEvent> response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable e, String s) {
				listener.onFailure(e, s);
			}

		});
	}

	/**
	 * 获取新闻列表
	 * 
	 * @param cate_id
	 * @param responseHandler
	 */
	public static void getNewsList(long cate_id, int pno, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		params.put("cate_id", cate_id);
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		AppRestClient.get("news.list", params, responseHandler);
	}

	/**
	 * 获取用户头像
	 * 
	 * @param responseHandler
	 */
	public static void getUserProfiles(String ids, AsyncHttpResponseHandler responseHandler) {
		// Instead of a method name, this uses a full URL built by appending ids as given to
		// API_URL_USER_PROFILES, with a null parameter map.
		AppRestClient.getByOwnUrl(AppRestClient.API_URL_USER_PROFILES + "?ids=" + ids, null, responseHandler);
	}

	/**
	 * 判断用户是否评论过
	 * 
	 * @param responseHandler
	 */
	public static void isSyUserCommented(AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		// Combines the current mall with the signed-in user, so the answer concerns this user in
		// this mall only.
		params.put("sy_user_id", SouyueAPIManager.getUserInfo().userId());
		AppRestClient.get("comment.isSyUserCommented", params, responseHandler);
	}

	/**
	 * 获取底部菜单栏
	 * 
	 * @param responseHandler
	 */
	public static void getFooterMenus(AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		// getMoreMenus sends the same single key; the two differ only in endpoint, model.bottom
		// versus model.more.
		AppRestClient.get("model.bottom", params, responseHandler);
	}

	/**
	 * 获取更多菜单栏
	 * 
	 * @param responseHandler
	 */
	public static void getMoreMenus(AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		AppRestClient.get("model.more", params, responseHandler);
	}

	/**
	 * 获取用户过往接收推送列表
	 * 
	 * @param pno
	 */
	public static void getUserPushHistoryList(long user_id, int pno, final ObjectHttpListener<PastEvent> listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Unlike most user-scoped calls, the user id comes from the caller instead of
		// SouyueAPIManager.
		params.put("user_id", user_id);
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		AppRestClient.get("sypush.userPushList", params, new ObjectHttpResponseHandler<PastEvent>(
				PastEvent.class) {

			@Override
			public void onSuccess(PastEvent response) {
				listener.onSuccess(response);
			}

			@Override
			public void onSuccess(List<PastEvent> response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable e, String s) {
				listener.onFailure(e, s);
			}

		});
	}

	/**
	 * 获取广场推荐图片
	 * 
	 * @param responseHandler
	 */
	public static void getSquareGalleryImages(AsyncHttpResponseHandler responseHandler) {
		// Passes null parameters; the city overload below instead calls topic.list with a city
		// key.
		AppRestClient.get("square.ads", null, responseHandler);
	}

	/**
	 * 获得餐厅分类和子分类
	 * 
	 * @param city
	 * 
	 * @param responseHandler
	 */
	public static void getShopCategory(String city, AsyncHttpResponseHandler responseHandler) {
		// Double-brace initialisation: an anonymous HashMap subclass whose instance initialiser
		// puts the city, which requires city to be effectively final.
		AppRestClient.get("shopCategory.all", new HashMap<String, Object>() {
			{
				put("city", city);
			}
		}, responseHandler);
	}

	/**
	 * 获得所有城市
	 * 
	 * 
	 * @param responseHandler
	 */
	public static void getAllCity(AsyncHttpResponseHandler responseHandler) {
		AppRestClient.get("city.allCity", null, responseHandler);
	}

	/**
	 * 搜索门店
	 * 
	 * @param param
	 * @param responseHandler
	 * @param url
	 */
	public static void getEntShops(SearchParam param, AsyncHttpResponseHandler responseHandler, String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		// username is added only when someone is logged in, so anonymous searches still work, just
		// without that key.
		if (SouyueAPIManager.isLogin()) {
			params.put("username", SouyueAPIManager.getUserInfo().userName());
		}
		// Each filter is copied only when non-null, so unset fields are left out rather than sent
		// empty; for example, a param with only city and pno set produces a two-key map.
		if(param.getCity() != null){
			params.put("city", param.getCity());
		}
		
		if(param.getName() !=null){
			params.put("name", param.getName());
		}
		if (param.getLat() != null) {
			params.put("lat", param.getLat());
		}
		if (param.getLng() != null) {
			params.put("lng", param.getLng());
		}
		if (param.getAid1() != null) {
			params.put("aid1", param.getAid1());
		}
		if (param.getAid2() != null) {
			params.put("aid2", param.getAid2());
		}
		if (param.getCid1() != null) {
			params.put("cid1", param.getCid1());
		}
		if (param.getCid2() != null) {
			params.put("cid2", param.getCid2());
		}
		if (param.getDistance() != null) {
			params.put("distance", param.getDistance());
		}
		if (param.getSort() != null) {
			params.put("sort", param.getSort());
		}
		if (param.getPno() != null) {
			params.put("pno", param.getPno());
		}
		if (param.getPsize() != null) {
			params.put("psize", param.getPsize());
		}
		if (param.getType() != null) {
			params.put("type", param.getType());
		}
		// The endpoint comes from the caller, so one parameter builder serves several search
		// methods.
		AppRestClient.get(url, params, responseHandler);
	}

	/**
	 * 获取城市区域列表
	 * 
	 * @param city
	 * @param responseHandler
	 */
	public static void getCityArea(String city, AsyncHttpResponseHandler responseHandler) {
		// Same anonymous-map construction as getShopCategory, sent to area.all.
		AppRestClient.get("area.all", new HashMap<String, Object>() {
			{
				put("city", city);
			}
		}, responseHandler);
	}

	/**
	 * 获取门店评论列表
	 * 
	 * @param city
	 * @param sid
	 * @param pno
	 * @param psize
	 * @param type
	 * @param responseHandler
	 */
	public static void getShopComment(String city, long sid, int pno, int psize, int type, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city", city);
		// The shop id is sent under mall_id here, whereas getShopInfo sends the same kind of id
		// under sid.
		params.put("mall_id", sid);
		params.put("type", type);
		params.put("pno", pno);
		// psize comes from the caller here instead of a fixed page size.
		params.put("psize", psize);
		AppRestClient.get("comment.dianpingList", params, responseHandler);
	}

	/**
	 * 获取门店信息
	 * 
	 * @param city
	 * @param sid
	 * @param responseHandler
	 */
	public static void getShopInfo(String city, long sid, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city", city);
		params.put("sid", sid);
		AppRestClient.get("dpShop.getShopInfo", params, responseHandler);
	}

	/**
	 * 获取分店列表
	 * 
	 * @param searchParam
	 * @param jsonHttpResponseHandler
	 */
	public static void getEntSubbranches(SearchParam searchParam, JsonHttpResponseHandler jsonHttpResponseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (searchParam.getCity() != null)
			params.put("city", searchParam.getCity());
		// sid is compared with zero rather than null, so 0 or a negative id means "not set" and is
		// left out; sid 15 is sent, sid 0 is not.
		if (searchParam.getSid() > 0)
			params.put("sid", searchParam.getSid());
		if (searchParam.getPno() != null)
			params.put("pno", searchParam.getPno());
		if (searchParam.getPsize() != null)
			params.put("psize", searchParam.getPsize());
		if (searchParam.getLat() != null)
			params.put("lat", searchParam.getLat());
		if (searchParam.getLng() != null)
			params.put("lng", searchParam.getLng());
		AppRestClient.get("dpShop.getShopGroup", params, jsonHttpResponseHandler);
	}

	/**
	 * 掌上币充值接口
	 * 
	 * @param user
	 * @param t
	 *            回调类型
	 * @param b
	 *            掌上币充值额度
	 * @param payType
	 *            1 走 zsb.pay，其余走银联支付
	 * @param resultHandler
	 */
	public static void zscoinsPay(User user, int t, int b, int payType, ObjectHttpResponseHandler resultHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sy_user_id", user.userId());
		params.put("sy_user_name", user.userName());
		params.put("t", t);
		params.put("b", b);
		String url;
		// payType 1 selects zsb.pay; any other value, such as 2 or 0, selects zsb.upmpPay, which
		// is the same request zscoinsUPPay makes.
		if (payType == 1) {
			url = "zsb.pay";
		} else {
			url = "zsb.upmpPay";
		}
		AppRestClient.get(url, params, resultHandler);
	}

	/**
	 * 银联支付接口
	 * 
	 * @param user
	 * @param t
	 *            回调类型
	 * @param b
	 *            掌上币充值额度
	 * @param resultHandler
	 */
	public static void zscoinsUPPay(User user, int t, int b, ObjectHttpResponseHandler resultHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sy_user_id", user.userId());
		params.put("sy_user_name", user.userName());
		params.put("t", t);
		params.put("b", b);
		// Identical to zscoinsPay called with a payType other than 1.
		AppRestClient.get("zsb.upmpPay", params, resultHandler);
	}

	/**
	 * 添加分店评论
	 * 
	 * @param city
	 * @param sid
	 * @param score_level
	 * @param content
	 *            评论内容
	 * @param responseHandler
	 */
	public static void addShopComment(String city, long sid, float score_level, String content, String images,
			String s_images, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("city", city);
		// Like addComment, but the target is the given shop id sent as mall_id together with city,
		// and the endpoint is comment.postComment.
		params.put("mall_id", sid);
		params.put("sy_user_id", SouyueAPIManager.getUserInfo().userId());
		params.put("sy_user_name", SouyueAPIManager.getUserInfo().name());
		params.put("username", SouyueAPIManager.getUserInfo().userName());
		params.put("score_level", score_level);
		params.put("content", content);
		params.put("imgs", images);
		params.put("s_imgs", s_images);
		params.put("source", CommonStringsApi.APP_NAME);
		AppRestClient.get("comment.postComment", params, responseHandler);
	}

	/**
	 * 获取广场推荐图片
	 * 
	 * @param city
	 * @param responseHandler
	 */
	public static void getSquareGalleryImages(String city, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Overload of the no-argument version; it sends city and uses topic.list instead of
		// square.ads.
		params.put("city", city);
		AppRestClient.get("topic.list", params, responseHandler);
	}

	/**
	 * 获取专题详情
	 * 
	 * @param topic_id
	 * @param responseHandler
	 */
	public static void getTopicDetail(long topic_id, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topic_id", topic_id);
		AppRestClient.get("topic.detail", params, responseHandler);
	}

	/**
	 * 获取专题商铺
	 * 
	 * @param topic_id
	 * @param jsonHttpResponseHandler
	 */
	public static void getTopicCityShops(long topic_id, String city, Double lng, Double lat, int pno,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topic_id", topic_id);
		params.put("city", city);
		params.put("pno", pno);
		params.put("psize", PAGE_SIZE_10);
		// lat and lng are boxed Doubles put unconditionally, so a null is stored in the map,
		// unlike getNearbyShops, which skips null coordinates.
		params.put("lat", lat);
		params.put("lng", lng);
		AppRestClient.get("topic.mall", params, jsonHttpResponseHandler);
	}

	/**
	 * 推荐商家
	 * 
	 * @param param
	 * @param responseHandler
	 * @param url
	 */
	public static void getRecommendShops(SearchParam param, AsyncHttpResponseHandler responseHandler, String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (param.getCity() != null) {
			params.put("city", param.getCity());
		}
		if (param.getLat() != null) {
			params.put("lat", param.getLat());
		}
		if (param.getLng() != null) {
			params.put("lng", param.getLng());
		}
		if (param.getPno() != null) {
			params.put("pno", param.getPno());
		}
		if (param.getPsize() != null) {
			params.put("psize", param.getPsize());
		}
		// custom_type is the only filter here that getNearbyShops does not have; the endpoint is
		// again chosen by the caller.
		if (param.getCustom_type() != null) {
			params.put("custom_type", param.getCustom_type());
		}

		AppRestClient.get(url, params, responseHandler);
	}

	/**
	 * 附近商家
	 * 
	 * @param param
	 * @param responseHandler
	 */
	public static void getNearbyShops(SearchParam param, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (param.getCity() != null) {
			params.put("city", param.getCity());
		}
		if (param.getLat() != null) {
			params.put("lat", param.getLat());
		}
		if (param.getLng() != null) {
			params.put("lng", param.getLng());
		}
		if (param.getPno() != null) {
			params.put("pno", param.getPno());
		}
		if (param.getPsize() != null) {
			params.put("psize", param.getPsize());
		}
		// Same null-skipping copy as getRecommendShops but without custom_type, and with a fixed
		// endpoint.
		AppRestClient.get("dpSearch.naerShop", params, responseHandler);
	}

	/**
	 * 代金卷购买--1(获取商品)详情
	 */
	public static void getGoodsDetails(long couponid, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("coupon_id", couponid);
		AppRestClient.get("cashCoup.getCouponById", params, responseHandler);
	}

	public static void getGoodsDetailsByZsb(long coupon_zsb, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same endpoint as getGoodsDetails, but keyed by coupon_zsb instead of coupon_id.
		params.put("coupon_zsb", coupon_zsb);
		AppRestClient.get("cashCoup.getCouponById", params, responseHandler);
	}

	/** 获取手机号码 */
	public static void getMobileNo(long userid, AsyncHttpResponseHandler response) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id is sent under the plain key id.
		params.put("id", userid);
		AppRestClient.get("user.getMobile", params, response);
	}

	/** 发送验证码 */
	public static void sendMobileVerify(String mobile, AsyncHttpResponseHandler response) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// Sends the mobile number together with the signed-in user's id.
		params.put("user_id", SouyueAPIManager.getUserInfo().userId());
		AppRestClient.get("user.sendMobileVerify", params, response);
	}

	/** 保存信息 */
	public static void saveInfo(SecurityInfo securityinfo, AsyncHttpResponseHandler response) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", securityinfo.getId());
		params.put("name", securityinfo.getName());
		params.put("mobile", securityinfo.getMobile());
		params.put("password", securityinfo.getPassword());
		params.put("verifyNum", securityinfo.getVerifyNum());
		// Posted rather than sent with get, carrying the name, mobile, password and verification
		// number taken from the SecurityInfo.
		AppRestClient.post("user.savePayPassword", params, response);
	}

	/** 我的消费记录-获取列表 */
	public static void MyConsumeRecord(long user_id, int pno, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("pno", pno);
		// Another literal page size of 10, as in getProductList.
		params.put("psize", 10);
		AppRestClient.get("coupOrder.getCoupOrderList", params, responseHandler);
	}

	/** 我的消费记录-获取详情 */
	public static void MyConsumeRecordDetail(long couporderId, AsyncHttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The order id is sent under order_id.
		params.put("order_id", couporderId);
		AppRestClient.get("coupOrder.getDetailByOrderId", params, responseHandler);
	}

	/** 获取代金卷，掌上币*/
    public static void souyuePayBefore(AsyncHttpResponseHandler responseHandler){
    	Map<String, Object>params = new HashMap<String, Object>();
    	params.put("mall_id",UIHelper.getMall_id());
    	// Combines the current mall with the signed-in user's id.
    	params.put("user_id", SouyueAPIManager.getUserInfo().userId());
    	AppRestClient.get("souyuePay.payBefore", params, responseHandler);
    }
	
    /**获取代金券*/
	public static void getCashCouponList(int pageNo,long pageSize,ObjectHttpResponseHandler objectHttpResponseHandler){
		Map<String, Object>params = new HashMap<String, Object>();
		params.put("pno",pageNo);
		// Both the page number and the page size come from the caller.
		params.put("psize",pageSize);
		AppRestClient.get("cashCoup.getCashCoupList", params, objectHttpResponseHandler);
	}
	
	/**获取掌上币*/
	public static void fetchUserZSB(AsyncHttpResponseHandler responseHandler){
		Map<String, Object>params = new HashMap<String, Object>();
		// Looked up by user name, not by user id.
		params.put("username",SouyueAPIManager.getUserInfo().userName());
		AppRestClient.get("couponDetail.getZsb", params, responseHandler);
	}
	
	/**代金券兑换*/
	public static void exchangeCashCoupon(long couponid,int buycount,AsyncHttpResponseHandler responseHandler){
		Map<String, Object>params = new HashMap<String, Object>();
		// The exchange sends user name, user id and nickname, all read from getUserInfo() when the
		// call is made.
		params.put("username", SouyueAPIManager.getUserInfo().userName());
		params.put("coupon_id", couponid);
		params.put("user_id",SouyueAPIManager.getUserInfo().userId());
		params.put("buycount",buycount);
		params.put("nickname",SouyueAPIManager.getUserInfo().name());
		AppRestClient.get("couponDetail.zxbExchange", params, responseHandler);
	}
	
	/**代金券，阅币全支付*/
	public static void souyueZfbPayAll(double amount,long couponid,AsyncHttpResponseHandler responseHandler){
		Map<String, Object>params = new HashMap<String, Object>();
		params.put("sy_user_id", SouyueAPIManager.getUserInfo().userId());
		params.put("sy_user_name", SouyueAPIManager.getUserInfo().userName());
		params.put("mall_id",UIHelper.getMall_id());
		params.put("total_fee",amount);
		// The coupon id travels as cashier_id and the amount as total_fee; createCouponOrder uses
		// the same cashier_id key but sends its amount as amount.
		params.put("cashier_id", couponid);
		AppRestClient.get("souyuePay.pay", params, responseHandler);
	}
	
	/**代金券，阅币部分支付*/
	public static void souyuePayZfbPart(long order_id,AsyncHttpResponseHandler responseHandler){
		Map<String, Object>params = new HashMap<String, Object>();
		// Only the order id is sent; no user or mall context is added.
		params.put("order_id", order_id);
		AppRestClient.get("souyuePay.partPay", params, responseHandler);
	}
	
	/**
	 * 获取中奖信息
	 * @param order_id
	 * @param responseHandler
	 */
	public static void getLotteryInfo(long order_id,AsyncHttpResponseHandler responseHandler){
		Map<String, Object>params = new HashMap<String, Object>();
		params.put("order_id", order_id);
		// Keyed only by order_id, like souyuePayZfbPart.
		AppRestClient.get("souyuePay.getLotteryInfo", params, responseHandler);
	}
	
	/** 优惠券详情-判断用户能否购买和创建订单的接口*/
	public static void createCouponOrder(double benefit_price,long coupid,AsyncHttpResponseHandler handler){
		Map<String, Object>params = new HashMap<String, Object>();
		params.put("mall_id", UIHelper.getMall_id());
		// benefit_price is sent as amount and coupid as cashier_id, along with the user's id, name
		// and image.
		params.put("amount", benefit_price);
		params.put("cashier_id", coupid);
		params.put("sy_user_id", SouyueAPIManager.getUserInfo().userId());
		params.put("sy_user_name", SouyueAPIManager.getUserInfo().name());
		params.put("sy_user_logo", SouyueAPIManager.getUserInfo().image());
		AppRestClient.get("coupOrder.createCouponOrder", params, handler);
	}
	
	/**优惠卷购买---设置支付密码，判断密码是否正确，支付掌上币后自动更新订单状态的接口*/
	public static void payCouponOrder(long order_id,String sign,String pay_password,AsyncHttpResponseHandler handler){
		Map<String, Object>params = new HashMap<String, Object>();
		params.put("order_id", order_id);
		params.put("sign", sign);
		params.put("pay_password", pay_password);
		// Posted, like saveInfo, since it carries pay_password and sign.
		AppRestClient.post("coupOrder.payCouponOrder", params, handler);
	}
	/** 掌上币充值代金券*/
	public static void chargeZSBForCharge(long coupon_id,int count, AsyncHttpResponseHandler handler){
		Map<String, Object>params = new HashMap<String, Object>();
		params.put("coupon_id", coupon_id);
		params.put("count", count);
		params.put("user_id", SouyueAPIManager.getUserInfo().userId());
		// This endpoint expects user_id and user_name, not the sy_user_ prefixed keys used by the
		// souyuePay.pay call above.
		params.put("user_name", SouyueAPIManager.getUserInfo().userName());
		AppRestClient.get("souyuePay.insufficientPay", params, handler);
	}
	
	/**
	 * 再刷新一下余额
	 * @param responseHandle
	 */
	public static void getUserBalance(AsyncHttpResponseHandler responseHandle){
		Map<String, Object>params = new HashMap<String, Object>();
		// This is the one method that checks getUserInfo() for null, falling back to user id 0L so
		// the request is still sent with no user.
		params.put("user_id", SouyueAPIManager.getUserInfo()!= null ? SouyueAPIManager.getUserInfo().userId() : 0L);
		AppRestClient.get("souyuePay.getUserCouponBalance",params, responseHandle);
	}
	/** 一码通，检测是否绑定了企业*/
	public static void checkHasMallCard(long mall_id,AsyncHttpResponseHandler handler){
		Map<String, Object>params = new HashMap<String, Object>();
		params.put("mall_id", mall_id);
		// mall_id comes from the argument, while the user id comes from the signed-in user.
		params.put("user_id", SouyueAPIManager.getUserInfo().userId());
		AppRestClient.get("card.hasCard", params,handler);
	}
}
