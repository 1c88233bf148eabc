package com.veldania.souyue.circle.activity;

import android.os.Bundle;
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

/**
 * A member's card in a circle and their posts there. open_mode 17 = my own card (from CircleManageActivity);
 * extras interest_id, user_id, member_id, and for a private card nickname, signature, image, bg_image.
 */
public class CircleVCardActivity extends BaseActivity implements IHttpListener {
	private long interest_id;
	private MyPostsAdapter adapter;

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
		ImageView bg = new ImageView(this);
		aq.id(bg).image(getIntent().getStringExtra("bg_image"), true, true);
		root.addView(bg);
		ImageView head = new ImageView(this);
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
		new Http(this).getMyPostList(um.getToken(), interest_id, 1, 50);
	}

	public void getMyPostListSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (res.getCode() == 200) adapter.addMore(new CricleResponseResult(res).getItems());
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
	}
}
