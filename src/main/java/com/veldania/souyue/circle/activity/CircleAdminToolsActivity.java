/*
 * Lists circle membership applications in a ListView and opens the screen from resultScreen for a
 * tapped row. Every onResume calls request, whose answer comes to a *Success method that passes it
 * to show; show parses the body array with Gson and refills the shared list.
 * CircleCheckRecordActivity swaps in getMemberApplyList and CircleMyApplyResultActivity through
 * the request and resultScreen hooks.
 */
package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.adapter.CircleAdminCheckAdapter;
import com.veldania.souyue.circle.model.AdminCheckItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

/** A circle owner's tools: the membership applications (getApplyList); a row opens its review. Subclasses list others ({@link #request}). */
public class CircleAdminToolsActivity extends BaseActivity implements IHttpListener {

	protected Http http;
	private long interestId;
	/**
	 * The same instance is given to the adapter, so show refills it in place rather than replacing
	 * it.
	 */
	private final List<AdminCheckItem> items = new ArrayList<AdminCheckItem>();
	private CircleAdminCheckAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		http = new Http(this);
		// Missing extra gives 0.
		interestId = getIntent().getLongExtra("interest_id", 0);
		ListView list = new ListView(this);
		adapter = new CircleAdminCheckAdapter(this, items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdminCheckItem item = items.get(position);
				// The target comes from resultScreen, so a subclass changes where rows lead
				// without touching this listener.
				Intent i = new Intent(CircleAdminToolsActivity.this, resultScreen());
				// The item goes along whole, with its audit status also passed alone as "state".
				i.putExtra("state", item.getAudit_status());
				i.putExtra("AdminCheckItem", item);
				startActivity(i);
			}
		});
		setContentView(list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a decision made on the review screen shows in the
		// list.
		request();
	}

	/** The screen a row opens: the owner's review. */
	protected Class<?> resultScreen() {
		return CircleAdminCheckResultActvity.class;
	}

	/** Asks for the applications; the answer's *Success method hands it to {@link #show}. */
	protected void request() {
		http.getApplyList(SYUserManager.getInstance().getToken(), 0, interestId, 100, 1);
	}

	public void getApplyListSuccess(HttpJsonResponse res, AjaxStatus status) {
		show(res);
	}

	protected void show(HttpJsonResponse res) {
		List<AdminCheckItem> list = new Gson().fromJson(res.getBodyArray(), new TypeToken<List<AdminCheckItem>>() {
		}.getType());
		// Clears before adding, so each answer replaces the rows rather than adding to them.
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// One toast for any failed call, whichever request it was.
		showToast("网络异常，请重试！");
	}
}
