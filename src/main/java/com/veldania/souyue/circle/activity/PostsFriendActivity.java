/*
 * Lists the user's circles with check boxes, searchable by name, and sends the ids of the ticked
 * circles for the post in blog_id. load asks Http for the circles; the list callback rebuilds
 * circles and the adapter rows in the same order, so a row's position indexes circles. send turns
 * the checked positions into an id string and makes the recommend request. A successful answer to
 * that request closes the screen.
 */
package com.veldania.souyue.circle.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.model.Interest;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommends a post (blog_id) to the digest (精华区) of other circles: lists my circles (getInterestListAll, by name),
 * the ticked ones go with sharePostToDigist as interest_ids "a,b".
 */
public class PostsFriendActivity extends BaseActivity implements IHttpListener {

	private Http http;
	private long blogId, interestId;
	private String token;
	private EditText search;
	private ListView list;
	/**
	 * Kept in the same order as the adapter's names, because send reads row i as circles.get(i).
	 */
	private final List<Interest> circles = new ArrayList<Interest>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		http = new Http(this);
		blogId = getIntent().getLongExtra("blog_id", 0);
		token = getIntent().getStringExtra("token");
		interestId = getIntent().getLongExtra("interest_id", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		search = new EditText(this);
		search.setHint("搜索圈子");
		search.setSingleLine();
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, not only search, reloads with the current query, and
				// returning true consumes it.
				load();
				return true;
			}
		});
		root.addView(search);
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button send = new Button(this);
		send.setText("推荐");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		root.addView(send);
		setContentView(root);
		load();
	}

	private void load() {
		// The query is trimmed, so a field with only spaces searches with an empty string;
		// interestId comes from the intent and is 0 when absent.
		http.getInterestListAll(token, interestId, search.getText().toString().trim());
	}

	public void getInterestListAllSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (!res.isOk()) {
			showToast(res.getBodyString());
			return;
		}
		List<Interest> got = new Gson().fromJson(res.getBodyArray(), new TypeToken<List<Interest>>() {
		}.getType());
		circles.clear();
		circles.addAll(got);
		// Checked state is kept by position, so choices are cleared before the rows change;
		// otherwise a new search would tick different circles.
		list.clearChoices();
		adapter.clear();
		for (Interest i : circles) adapter.add(i.getName());
	}

	private void send() {
		String ids = "";
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < circles.size(); i++) {
			// Ids are joined with commas and no trailing comma, e.g. ticks on rows 0 and 2 with
			// ids 11 and 37 give "11,37".
			if (checked.get(i)) ids += (ids.length() == 0 ? "" : ",") + circles.get(i).getId();
		}
		if (ids.length() == 0) {
			showToast("请选择兴趣圈");
			return;
		}
		http.sharePostToDigist(blogId, token, ids);
	}

	public void sharePostToDigistSuccess(HttpJsonResponse res, AjaxStatus status) {
		if (!res.isOk()) {
			showToast(res.getBodyString());
			return;
		}
		showToast("推荐成功");
		// Only success closes the screen; a failed answer keeps the ticks so the user can send
		// again.
		finish();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// Both requests share this one message; methodName is not looked at.
		showToast("网络异常，请重试！");
	}
}
