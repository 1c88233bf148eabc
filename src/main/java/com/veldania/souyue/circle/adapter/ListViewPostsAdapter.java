/*
 * Binds each Posts in the caller's list to a floor row, and runs the delete flow for a row: a
 * confirm dialog, a deletePosts request, then its callback. The list belongs to the caller and is
 * changed in place when a delete succeeds; the adapter then refreshes itself and tells
 * changeListener. The floor being deleted is held in deleting between the request and its answer.
 * role and isAdmin, set by the caller, decide who sees the delete link.
 */
package com.veldania.souyue.circle.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.circle.util.OnChangeListener;
import com.veldania.souyue.circle.util.TextViewUtil;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYMediaplayer;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.List;

/**
 * The floors (跟帖) under a post in PostsActivity: author (楼主 marked), floor number, time, text and its first reply.
 * The circle's owner, or a member on their own floor, can delete it; changeListener hears of each deletion.
 */
public class ListViewPostsAdapter extends BaseAdapter implements IHttpListener {
	private final Context context;
	private final List<Posts> postsList;
	/**
	 * The post author's user id; with 0 no floor is marked as the host's.
	 */
	private long mblogUserId;
	private final long interestId;
	/**
	 * Only role 2 lets a user delete their own floors; deleting other floors depends on isAdmin.
	 */
	private int role;
	private boolean isAdmin;
	private String keyWord, srpId, nickname, image;
	private OnChangeListener changeListener;
	private SYMediaplayer audio;
	private final Http http = new Http(this);
	/**
	 * The floor whose delete request is out; deletePostsSuccess reads it and then clears it.
	 */
	private Posts deleting;

	public ListViewPostsAdapter(Context context, List<Posts> postsList, long mblogUserId, long interestId, int role) {
		this.context = context;
		this.postsList = postsList;
		this.mblogUserId = mblogUserId;
		this.interestId = interestId;
		this.role = role;
	}

	public void setKeyWord(String keyWord) { this.keyWord = keyWord; }
	public void setSrp_id(String srpId) { this.srpId = srpId; }
	public void setRole(int role) { this.role = role; }
	public void setAdmin(boolean isAdmin) { this.isAdmin = isAdmin; }
	public void setChangeListener(OnChangeListener l) { this.changeListener = l; }
	public SYMediaplayer getAudio() { return audio; }

	/** my nickname and picture in this circle (a private card), used on floors I write */
	public void setNickeName(String nickname, String image) {
		this.nickname = nickname;
		this.image = image;
	}

	@Override
	public int getCount() { return postsList.size(); }

	@Override
	public Posts getItem(int position) { return postsList.get(position); }

	/**
	 * Ids are row positions, not blog ids.
	 */
	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below, including the reply and delete visibility, is
		// set again; otherwise a row would keep another floor's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_posts_floor_item, parent, false);
		}
		final Posts p = postsList.get(position);
		// E.g. with mblogUserId 42, a floor by user 42 shows its name followed by "(楼主)".
		boolean host = mblogUserId != 0 && p.getUser_id() == mblogUserId;
		((TextView) convertView.findViewById(R.id.name)).setText((p.getNickname() == null ? "" : p.getNickname()) + (host ? "(楼主)" : ""));
		((TextView) convertView.findViewById(R.id.floor)).setText((p.getFloor_num() == null ? "" : p.getFloor_num()) + "楼");
		((TextView) convertView.findViewById(R.id.time)).setText(p.getCreate_time() > 0 ? StringUtils.convertDate(p.getCreate_time()) : "");
		((TextView) convertView.findViewById(R.id.content)).setText(p.getContent() == null ? "" : p.getContent());
		TextView reply = (TextView) convertView.findViewById(R.id.reply_content_1);
		// Only the first reply is shown; a null or empty reply list hides the line.
		if (p.getReplyList() != null && !p.getReplyList().isEmpty()) {
			reply.setVisibility(View.VISIBLE);
			TextViewUtil.setTextWithHost(context, reply, p.getReplyList().get(0).getNickname(),
					p.getReplyList().get(0).getContent(), p.getReplyList().get(0).getIs_host() == 1);
		} else {
			reply.setVisibility(View.GONE);
		}
		TextView delete = (TextView) convertView.findViewById(R.id.delete);
		String uid = SYUserManager.getInstance().getUserId();
		// The signed-in id is a string, so the floor's numeric user_id is compared as text; when
		// no one is signed in, no floor counts as mine.
		boolean mine = uid != null && uid.equals(String.valueOf(p.getUser_id()));
		// Admins see delete on every floor, a role-2 member only on their own; e.g. role 2 on
		// another user's floor hides it.
		delete.setVisibility(isAdmin || (role == 2 && mine) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(context).setMessage("您确定删除该跟帖吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Set just before the request so the callback knows which row to
								// remove; confirming another delete before the answer replaces it.
								deleting = p;
								http.deletePosts(p.getBlog_id(), SYUserManager.getInstance().getToken());
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return convertView;
	}

	public void deletePostsSuccess(HttpJsonResponse res, AjaxStatus status) {
		int state = res.getBody().get("state").getAsInt();
		// States 1 and 3 both remove the row; state 2 is reported as no permission, and anything
		// else as a failure.
		if (state == 1 || state == 3) {
			// This removes the post from the caller's own list, so the caller sees the change too.
			postsList.remove(deleting);
			notifyDataSetChanged();
			// The listener gets the removed post after the list has changed.
			if (changeListener != null) changeListener.onChangee(deleting);
			UIHelper.ToastMessage(context, "删除成功");
		} else {
			UIHelper.ToastMessage(context, state == 2 ? "没有删除权限" : "删除失败");
		}
		// Cleared after every answer; onHttpError leaves it set.
		deleting = null;
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		UIHelper.ToastMessage(context, "网络异常，请重试！");
	}
}
