/*
 * Builds the reply dialog in code and collects the reply text and picked picture paths. On send it
 * makes a new Posts reply and runs a chain of calls. uploadNext uploads one picture per call
 * through http.uploadUserHead. uploadSuccess adds the returned URL and calls uploadNext again.
 * Once every picture has a URL, uploadNext sends savePostsInfo with the URLs joined by commas.
 * This object is passed as the upload's listener, so upload answers come back to uploadSuccess and
 * onHttpError. dismissProcessDialog closes both the progress dialog and the reply dialog.
 */
package com.veldania.souyue.circle.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.circle.model.Posts;
import com.veldania.souyue.circle.util.OnChangeListener;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The reply (跟帖) box under a post: text and up to 9 pictures, sent with savePostsInfo on the caller's Http
 * once the pictures are uploaded. */
public class CircleFollowDialog {
	public static final int MAX_IMAGES = 9;

	private final Context context;
	private final Http http;
	private final long interestId;
	private final Posts mainPosts;
	/**
	 * Local file paths, in the order picked, without duplicates and never more than MAX_IMAGES.
	 */
	private final List<String> images = new ArrayList<String>();
	private OnChangeListener listener, photoListener, addImgListener;
	private Dialog dialog;
	private ProgressDialog pd;
	private EditText content;
	private TextView imgCount;
	/**
	 * Made anew by each send. Its images list holds the URLs uploaded so far, and its size tells
	 * uploadNext which file comes next.
	 */
	private Posts publishPosts;

	public CircleFollowDialog(Context context, Http http, long interestId, Posts mainPosts) {
		this.context = context;
		this.http = http;
		this.interestId = interestId;
		this.mainPosts = mainPosts;
	}

	/** album picker */
	public void setListener(OnChangeListener l) { listener = l; }
	/** camera */
	public void setPhotoListener(OnChangeListener l) { photoListener = l; }
	/** the camera / album menu */
	public void setAddImgListener(OnChangeListener l) { addImgListener = l; }

	public Posts getMainPosts() { return mainPosts; }
	public Posts getPublishPosts() { return publishPosts; }
	public int getImgLen() { return images.size(); }

	public void addImagePath(List<String> paths) {
		if (paths == null) return;
		for (String p : paths) {
			// The cap is checked before each add. With 8 held and 3 new paths, the first is added,
			// the second shows the toast, and the rest are dropped.
			if (images.size() >= MAX_IMAGES) {
				Toast.makeText(context, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// Null paths and paths already held are skipped quietly, so picking the same photo
			// twice keeps one copy.
			if (p != null && !images.contains(p)) images.add(p);
		}
		// imgCount is null until showDialog runs; the label is blank while no picture is held.
		if (imgCount != null) imgCount.setText(images.isEmpty() ? "" : images.size() + "张图片");
	}

	public void showDialog() {
		// Each call builds a new dialog with new fields, so text typed earlier is lost, while the
		// picked images stay.
		dialog = new Dialog(context);
		Context themed = dialog.getContext(); // the dialog's theme: its text stays readable on it
		LinearLayout box = new LinearLayout(themed);
		box.setOrientation(LinearLayout.VERTICAL);
		content = new EditText(themed);
		content.setHint("跟帖内容");
		content.setMinLines(3);
		box.addView(content);
		imgCount = new TextView(themed);
		box.addView(imgCount);
		LinearLayout bar = new LinearLayout(themed);
		Button addImg = new Button(themed);
		addImg.setText("图片");
		addImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Falls back to the album listener when no menu listener is set; with neither set,
				// the button does nothing.
				OnChangeListener l = addImgListener != null ? addImgListener : listener;
				if (l != null) l.onChangee(null);
			}
		});
		Button send = new Button(themed);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(addImg);
		bar.addView(send);
		box.addView(bar);
		dialog.setTitle("跟帖");
		dialog.setContentView(box);
		dialog.show();
	}

	private void send() {
		String text = content.getText().toString().trim();
		// Either text or at least one picture is enough to send.
		if (text.length() == 0 && images.isEmpty()) {
			Toast.makeText(context, "请输入跟帖内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Http.isNetworkAvailable()) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		// When mainPosts carries a positive mblog id, say 42, the reply goes under 42; when it is
		// null or 0, the post's own blog id is used.
		long mblogId = mainPosts.getMblog_id() != null && mainPosts.getMblog_id() > 0 ? mainPosts.getMblog_id() : mainPosts.getBlog_id();
		SYUserManager um = SYUserManager.getInstance();
		publishPosts = new Posts();
		publishPosts.setMblog_id(mblogId);
		publishPosts.setContent(text);
		// A fresh, empty list that gathers the uploaded URLs; uploadNext uses its size as the
		// index of the next file.
		publishPosts.setImages(new ArrayList<String>());
		publishPosts.setCreate_time(System.currentTimeMillis());
		try {
			// A user id that is not numeric leaves 0, which is then passed to every upload.
			publishPosts.setUser_id(Long.parseLong(um.getUserId()));
		} catch (Exception e) {
			// not a number: leave 0
		}
		// Stays up until an upload fails or dismissProcessDialog is called.
		pd = new ProgressDialog(context);
		pd.setMessage("正在发送…");
		pd.show();
		uploadNext();
	}

	/** The pictures go up one by one through the image store (upyun); the reply is sent with their addresses. */
	private void uploadNext() {
		List<String> urls = publishPosts.getImages();
		// With 3 paths held and 1 URL collected, this uploads images.get(1).
		if (urls.size() < images.size()) {
			http.uploadUserHead(this, publishPosts.getUser_id(), new File(images.get(urls.size())));
			return;
		}
		StringBuilder imgs = new StringBuilder();
		// Joins the URLs as "a,b,c", or an empty string when there are no pictures.
		for (String s : urls) imgs.append(imgs.length() == 0 ? "" : ",").append(s);
		http.savePostsInfo(SYUserManager.getInstance().getUserId(), publishPosts.getMblog_id(), 0, interestId, "",
				publishPosts.getContent(), imgs.toString(), "", "");
	}

	public void uploadSuccess(String url) {
		// Adding before calling uploadNext moves the index forward; without it the same file would
		// be uploaded again and again.
		publishPosts.getImages().add(url);
		uploadNext();
	}

	/** An upload failed: the reply stays in the box. */
	public void onHttpError(String methodName, AjaxStatus status) {
		// The reply dialog stays open. A later send builds a new publishPosts, so every picture is
		// uploaded again.
		if (pd != null && pd.isShowing()) pd.dismiss();
		Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
	}

	/** Hands a picker's answer to the dialog: album (result 512, "imgseldata") or camera (RESULT_OK, the photo at cameraUri). */
	public void onPicked(android.net.Uri cameraUri, int resultCode, android.content.Intent data) {
		// The album answer is checked first; the camera answer needs a cameraUri.
		if (resultCode == CircleSelImgGroupActivity.RESULT_SELECTED && data != null) {
			addImagePath(data.getStringArrayListExtra("imgseldata"));
		} else if (resultCode == android.app.Activity.RESULT_OK && cameraUri != null) {
			ArrayList<String> one = new ArrayList<String>();
			// The camera photo is turned from a URI into a file path, so it is stored like album
			// paths and counts toward the same cap.
			one.add(com.veldania.souyue.utils.Utils.getPicPathFromUri(cameraUri, context));
			addImagePath(one);
		}
	}

	/**
	 * Does nothing for a dialog that was never created or is already closed.
	 */
	public void dismissProcessDialog() {
		if (pd != null && pd.isShowing()) pd.dismiss();
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}
}
