package com.veldania.souyue.circle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.souyue.circle.model.ShareContent;
import com.veldania.souyue.im.ac.ContactsListActivity;
import com.veldania.souyue.im.module.ImShareNews;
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

	/** Writes a post (type 1 new, 2 edit mainPosts) in a circle; its answer comes back as result 1792 "publishPosts". */
	public static void showPublish(Activity act, com.veldania.souyue.circle.model.Posts mainPosts, long interestId, String srpId, int type) {
		Intent i = new Intent();
		i.setClassName(act, "com.veldania.souyue.circle.activity.PublishActivity");
		i.putExtra("interest_id", interestId);
		i.putExtra("srp_id", srpId);
		i.putExtra("publish_type", type);
		if (mainPosts != null) i.putExtra("posts", mainPosts);
		startIfThere(act, i, 1792);
	}

	/** All replies of a post, where one can reply; its answer comes back as result 400 (posts_id, posts, newReplyList) or 401. */
	public static void showCommentPage(Activity act, com.veldania.souyue.circle.model.Posts posts, boolean isAdmin, long interestId,
			String nickname, String image, long authorId, int role, String srpId, int isBantalk) {
		Intent i = new Intent();
		i.setClassName(act, "com.veldania.souyue.circle.activity.CommentActivity");
		i.putExtra("posts", posts);
		i.putExtra("isAdmin", isAdmin);
		i.putExtra("interest_id", interestId);
		i.putExtra("nickname", nickname);
		i.putExtra("image", image);
		i.putExtra("mblog_userId", authorId);
		i.putExtra("role", role);
		i.putExtra("srp_id", srpId);
		i.putExtra("is_bantalk", isBantalk);
		startIfThere(act, i, 400);
	}

	/** The owner's tools of a circle (membership applications and members). */
	public static void showAdminTools(Activity act, long interestId, int interestType) {
		Intent i = new Intent();
		i.setClassName(act, "com.veldania.souyue.circle.activity.CircleAdminToolsActivity");
		i.putExtra("interest_id", interestId);
		i.putExtra("interest_type", interestType);
		startIfThere(act, i, -1);
	}

	/** Who rewarded a post. */
	public static void showRewardsPage(Activity act, long blogId, long interestId, long authorId) {
		Intent i = new Intent();
		i.setClassName(act, "com.veldania.souyue.circle.activity.RewardsActivity");
		i.putExtra("blog_id", blogId);
		i.putExtra("interest_id", interestId);
		i.putExtra("user_id", authorId);
		startIfThere(act, i, -1);
	}

	/** Recommends a post to the digest (精华区) of friends. */
	public static void showPostsFriend(Activity act, long blogId, String token, long interestId) {
		Intent i = new Intent();
		i.setClassName(act, "com.veldania.souyue.circle.activity.PostsFriendActivity");
		i.putExtra("blog_id", blogId);
		i.putExtra("token", token);
		i.putExtra("interest_id", interestId);
		startIfThere(act, i, -1);
	}

	/** Shares a post to an IM friend: ContactsListActivity sends the chosen friend its title and link. */
	public static void showImFriend(Activity act, long interestId, boolean isCircle, String imageUrl, String content,
			com.veldania.souyue.circle.model.Posts posts, int type, boolean fromPosts, String url, String srpId) {
		Intent i = new Intent();
		i.setClassName(act, "com.veldania.souyue.im.ac.ContactsListActivity");
		i.putExtra(ContactsListActivity.KEY_SHARE_NEWS,
				new ImShareNews(null, srpId, posts == null ? content : posts.getTitle(), url, imageUrl));
		startIfThere(act, i, -1);
	}

	/** Starts a screen when the app has it (some circle screens are not in this build); otherwise says so. */
	private static void startIfThere(Activity act, Intent i, int requestCode) {
		if (act.getPackageManager().resolveActivity(i, 0) == null) {
			ToastMessage(act, "该功能暂不可用");
		} else if (requestCode >= 0) {
			act.startActivityForResult(i, requestCode);
		} else {
			act.startActivity(i);
		}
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
