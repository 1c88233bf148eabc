/*
 * Builds a circle member card in code: a background picture, head picture, name, signature, then
 * that circle's posts, fetched once as page 1 of 50 via getMyPostList. With open_mode 17 a tap on
 * the background opens the picture picker; the chosen file goes through uploadUserHead, then
 * uploadSuccess sends the URL to setbgimg, then setbgimgSuccess shows it and sets the result.
 * bgUrl carries the URL from the upload step to the save step. Missing head, name and signature
 * extras fall back to the signed-in user or an empty text.
 */
package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.adapter.MyPostsAdapter;
import com.veldania.souyue.circle.model.CircleResponseResultItem;
import com.veldania.souyue.circle.model.CricleResponseResult;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utils;

import java.io.File;

/**
 * A member's card in a circle and their posts there. open_mode 17 = my own card (from CircleManageActivity);
 * extras interest_id, user_id, member_id, and for a private card nickname, signature, image, bg_image. On my own card a tap
 * on the background picture picks a new one: uploaded, saved (setbgimg) and answered as "bg_image".
 */
public class CircleVCardActivity extends BaseActivity implements IHttpListener {
	private long interest_id;
	private MyPostsAdapter adapter;
	private Http http;
	private ImageView bg;
	/**
	 * Set in uploadSuccess and read in setbgimgSuccess; it holds the URL between the two calls.
	 */
	private String bgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interest_id = getIntent().getLongExtra("interest_id", 0);
		String nickname = getIntent().getStringExtra("nickname");
		String signature = getIntent().getStringExtra("signature");
		String image = getIntent().getStringExtra("image");
		SYUserManager um = SYUserManager.getInstance();
		AQuery aq = new AQuery(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		bg = new ImageView(this);
		aq.id(bg).image(getIntent().getStringExtra("bg_image"), true, true);
		// Only in this mode can the background be tapped; other cards show it read-only.
		if (getIntent().getIntExtra("open_mode", 0) == 17) {
			bg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// Request code 1 is what onActivityResult checks for the chosen picture.
					startActivityForResult(intent, 1);
				}
			});
		}
		bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(bg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (120 * getResources().getDisplayMetrics().density)));
		ImageView head = new ImageView(this);
		// With no image extra, the signed-in user's own picture is shown.
		aq.id(head).image(image != null ? image : um.getImage(), true, true);
		root.addView(head);
		TextView name = new TextView(this);
		name.setTextSize(18);
		name.setText(nickname != null ? nickname : um.getName());
		root.addView(name);
		TextView sign = new TextView(this);
		sign.setText(signature != null ? signature : "");
		root.addView(sign);
		ListView list = new ListView(this);
		adapter = new MyPostsAdapter(this, aq, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CircleResponseResultItem item = adapter.getItem(position);
				UIHelper.showPostsDetail(CircleVCardActivity.this, item.getBlog_id(), interest_id, null);
			}
		});
		root.addView(list);
		setContentView(root);
		http = new Http(this);
		// Uses the signed-in user's token whatever card is shown; the answer comes to
		// getMyPostListSuccess.
		http.getMyPostList(um.getToken(), interest_id, 1, 50);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data does nothing; so does a Uri with no file path.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String path = Utils.getPicPathFromUri(data.getData(), this);
			if (path != null) http.uploadUserHead(this, 0L, new File(path));
		}
	}

	public void uploadSuccess(String url) {
		bgUrl = url;
		// Saves against member_id, 0 when that extra is missing; the answer comes to
		// setbgimgSuccess.
		http.setbgimg(getIntent().getLongExtra("member_id", 0), url);
	}

	public void setbgimgSuccess(HttpJsonResponse res, AjaxStatus status) {
		new AQuery(this).id(bg).image(bgUrl, true, true);
		// The result only reaches the caller when this screen closes; setting it does not close
		// the screen.
		setResult(RESULT_OK, new Intent().putExtra("bg_image", bgUrl));
	}

	public void getMyPostListSuccess(HttpJsonResponse res, AjaxStatus status) {
		// Only a 200 answer adds rows; any other leaves the list empty.
		if (res.getCode() == 200) adapter.addMore(new CricleResponseResult(res).getItems());
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
	}
}
