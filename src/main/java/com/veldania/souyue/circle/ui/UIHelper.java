package com.veldania.souyue.circle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.souyue.circle.model.ShareContent;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;

/** Toasts, answer fields and the ways into the circle screens. */
public class UIHelper {

	private static final String SRP_ACTIVITY = "com.veldania.souyue.activity.SRPActivity";
	private static final String POSTS_ACTIVITY = "com.veldania.souyue.circle.activity.PostsActivity";

	public static void ToastMessage(Context context, String msg) {
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void ToastMessage(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/** A field of the answer's body as text ("" when missing). */
	public static String getStr(HttpJsonResponse res, String key) {
		JsonObject body = res == null ? null : res.getBody();
		JsonElement e = body == null ? null : body.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A circle's home: its SRP page. */
	public static void showCircleIndex(Context ctx, String srpId, String keyword, String title, String imgUrl) {
		Intent i = new Intent();
		i.setClassName(ctx, SRP_ACTIVITY);
		i.putExtra("srpId", srpId);
		i.putExtra("keyword", keyword);
		i.putExtra("title", title);
		i.putExtra("imgUrl", imgUrl);
		ctx.startActivity(i);
	}

	/** A post and its floors. */
	public static void showPostsDetail(Context ctx, long blogId, long interestId, String title) {
		Intent i = new Intent();
		i.setClassName(ctx, POSTS_ACTIVITY);
		i.putExtra("blog_id", blogId);
		i.putExtra("interest_id", interestId);
		i.putExtra("title", title);
		ctx.startActivity(i);
	}

	/** Shares a news item into the circle of its SRP word. */
	public static void shareToInterest(Activity act, ShareContent content) {
		shareToInterest(act, content, 0);
	}

	/** Shares a news item into a circle (interestId, or 0: the circle of its SRP word). */
	public static void shareToInterest(Activity act, ShareContent content, long interestId) {
		content.setInterest_ids(interestId > 0 ? String.valueOf(interestId) : "");
		new Http(new ShareResult(act)).newsShare(content);
	}

	/** Tells how a share into circles went. */
	public static class ShareResult implements IHttpListener {
		private final Context ctx;

		public ShareResult(Context ctx) {
			this.ctx = ctx;
		}

		public void newsShareSuccess(HttpJsonResponse res, AjaxStatus status) {
			ToastMessage(ctx, "已分享到圈子");
		}

		@Override
		public void onHttpError(String methodName, AjaxStatus status) {
			ToastMessage(ctx, "分享失败，请稍后重试");
		}
	}
}
