/*
 * Edits a post's title and text and sends them, together with any images the post already has,
 * through savePostsInfo. onCreate fills the form from the "posts" extra, or from a blank Posts
 * when there is none. send checks the input, writes the form back into that same object and shows
 * a progress dialog. The success callback stores the returned blog_id in the object and returns it
 * as the result; both the success and the error callback dismiss the dialog.
 */
package com.veldania.souyue.circle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYUserManager;

/**
 * Writes a post in a circle (publish_type 1) or edits one ("posts", publish_type 2), sent with savePostsInfo.
 * The post goes back as result 1792 "publishPosts"; a new one then opens as new in PostsActivity, whose back
 * tells the circle's list (ACTION_NEW_POST).
 */
public class PublishActivity extends BaseActivity implements IHttpListener {

	private Http http;
	private long interestId;
	private String srpId;
	private int type;
	private Posts posts;
	private EditText title, content;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		http = new Http(this);
		interestId = getIntent().getLongExtra("interest_id", 0);
		srpId = getIntent().getStringExtra("srp_id");
		// Only 2 sends the post's own blog id, and any other value sends 0. Only 1 opens the post
		// after success, so a value of 3 sends 0 and opens nothing.
		type = getIntent().getIntExtra("publish_type", 1);
		posts = (Posts) getIntent().getSerializableExtra("posts");
		// With no "posts" extra a new Posts is used, so the getters below can return null and are
		// checked.
		if (posts == null) {
			posts = new Posts();
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		title = new EditText(this);
		title.setHint("标题");
		title.setText(posts.getTitle() == null ? "" : posts.getTitle());
		root.addView(title);
		content = new EditText(this);
		content.setHint("内容");
		content.setMinLines(5);
		content.setText(posts.getContent() == null ? "" : posts.getContent());
		root.addView(content);
		// Images can't be added on this screen; the count shows only the ones the post came with.
		if (posts.getImages() != null && !posts.getImages().isEmpty()) {
			TextView imgs = new TextView(this);
			imgs.setText(posts.getImages().size() + "张图片");
			root.addView(imgs);
		}
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		root.addView(send);
		setContentView(root);
	}

	private void send() {
		String c = content.getText().toString().trim();
		// An empty text is accepted only when the post has at least one image; the title may be
		// empty.
		if (c.length() == 0 && (posts.getImages() == null || posts.getImages().isEmpty())) {
			showToast("请输入帖子内容");
			return;
		}
		StringBuilder imgs = new StringBuilder();
		if (posts.getImages() != null) {
			// Images are joined by commas, e.g. ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"; with no
			// images the string is empty.
			for (String s : posts.getImages()) imgs.append(imgs.length() == 0 ? "" : ",").append(s);
		}
		posts.setTitle(title.getText().toString().trim());
		posts.setContent(c);
		pd = new ProgressDialog(this);
		pd.setMessage("正在发送…");
		pd.show();
		// The trimmed text c is sent as the content. The second argument goes as 0 and the last
		// two as empty strings.
		http.savePostsInfo(SYUserManager.getInstance().getUserId(), 0, type == 2 ? posts.getBlog_id() : 0, interestId, posts.getTitle(), c,
				imgs.toString(), "", "");
	}

	public void savePostsInfoSuccess(HttpJsonResponse res, AjaxStatus status) {
		pd.dismiss();
		if (res.getBody().get("state").getAsInt() != 1) {
			showToast("发送失败");
			return;
		}
		showToast("发送成功！");
		// The server's blog_id is stored before the result is built, so both the caller and
		// PostsActivity get the new post's id.
		posts.setBlog_id(res.getBody().get("blog_id").getAsLong());
		Intent data = new Intent();
		data.putExtra("publishPosts", posts);
		data.putExtra("publish_type", type);
		setResult(1792, data);
		if (type == 1) {
			Intent i = new Intent(this, PostsActivity.class);
			i.putExtra("blog_id", posts.getBlog_id());
			i.putExtra("interest_id", interestId);
			i.putExtra("srp_id", srpId);
			i.putExtra("isNew", true);
			startActivity(i);
		}
		// finish runs after startActivity, so for a new post the post screen takes the editor's
		// place.
		finish();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// pd is null when an error comes in before send has ever run.
		if (pd != null) pd.dismiss();
		showToast("发送失败，请稍后重试");
	}
}
