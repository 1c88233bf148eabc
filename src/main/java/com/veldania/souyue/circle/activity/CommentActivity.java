/*
 * Shows a post's replies as nickname and content lines and lets a member add one. Replies are
 * loaded once on create (page 1, at most 100). A successful send appends the new reply locally
 * instead of reloading, then sets result 400 with the post's id, the post and the whole reply
 * list. Role and ban state come from the extras and are checked before any send.
 */
package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.model.Reply;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * All replies of a post (getBolgCommentsInfo), where a member may reply (sendComment). Once a reply is in,
 * the post and its replies go back as result 400 (posts_id, posts, newReplyList).
 */
public class CommentActivity extends BaseActivity implements IHttpListener {

	private Http http;
	private Posts posts;
	private int role, isBantalk;
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		http = new Http(this);
		posts = (Posts) getIntent().getSerializableExtra("posts");
		role = getIntent().getIntExtra("role", 0);
		isBantalk = getIntent().getIntExtra("is_bantalk", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		input = new EditText(this);
		input.setHint("回复内容");
		root.addView(input);
		Button send = new Button(this);
		send.setText("回复");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		root.addView(send);
		setContentView(root);
		// The posts extra must be present because its blog id is read here; mblog_userId defaults
		// to 0 when absent.
		http.getBolgCommentsInfo(String.valueOf(posts.getBlog_id()),
				String.valueOf(getIntent().getLongExtra("mblog_userId", 0)), 1, 100);
	}

	private void send() {
		String text = input.getText().toString().trim();
		// The order decides the message: a non-member (role 0) is told to subscribe before a ban
		// or an empty text is checked.
		if (role == 0) {
			showToast("您还不是圈成员，请订阅兴趣圈");
		} else if (isBantalk == 1) {
			showToast("您已被禁言");
		} else if (text.length() == 0) {
			showToast("请输入回复内容");
		} else {
			http.sendComment(String.valueOf(posts.getBlog_id()), SYUserManager.getInstance().getToken(), text, "", 0);
		}
	}

	public void getBolgCommentsInfoSuccess(HttpJsonResponse res, AjaxStatus status) {
		List<Reply> list = new Gson().fromJson(res.getBodyArray(), new TypeToken<List<Reply>>() {
		}.getType());
		replies.clear();
		replies.addAll(list);
		show();
	}

	/**
	 * Any state other than 1 means the server refused; the reply is then not added, and the input
	 * keeps its text.
	 */
	public void sendCommentSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getBody().get("state").getAsInt() != 1) {
			showToast("回复失败");
			return;
		}
		// The reply is built locally from the server's id and time plus the current user, so the
		// list updates without another getBolgCommentsInfo call.
		Reply r = new Reply();
		r.setReply_id(res.getBody().get("reply_id").getAsLong());
		r.setReply_time(res.getBody().get("reply_time").getAsLong());
		r.setUser_id(Long.parseLong(SYUserManager.getInstance().getUserId()));
		String nick = getIntent().getStringExtra("nickname");
		r.setNickname(nick != null && nick.length() > 0 ? nick : SYUserManager.getInstance().getName());
		r.setContent(input.getText().toString().trim());
		// Marks the reply as the host's when the current user wrote the post.
		r.setIs_host(r.getUser_id() == posts.getUser_id() ? 1 : 0);
		replies.add(r);
		input.setText("");
		show();
		showToast("回复成功");
		Intent data = new Intent();
		data.putExtra("posts_id", posts.getBlog_id());
		data.putExtra("posts", posts);
		data.putExtra("newReplyList", replies);
		// The result is set but the screen stays open, so each later reply overwrites it with the
		// longer list.
		setResult(400, data);
	}

	private void show() {
		adapter.clear();
		for (Reply r : replies) {
			adapter.add(r.getNickname() + "：" + r.getContent());
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		showToast("网络异常，请重试！");
	}
}
