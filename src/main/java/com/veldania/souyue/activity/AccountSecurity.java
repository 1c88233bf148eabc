/*
 * Shows the signed-in user's bound mobile number and sends taps on the bind-phone,
 * reset-login-password and reset-pay-password rows to other screens. The number is fetched over
 * HTTP in onCreate, and again on each resume while it is still empty. A successful response fills
 * phoneNum, and onClick reads that field to pick the target screen. When the layout has a loading
 * view, it shows progress and a refresh action that repeats the fetch.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.BaseActivity;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.ProgressBarHelper.ProgressBarClickListener;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号安全
 */
public class AccountSecurity extends BaseActivity implements OnClickListener {

	/**
	 * Last fetched bound number. Null or empty means no number is known, which sends both the bind
	 * and the reset-login flows to a binding screen.
	 */
	private String phoneNum;
	private TextView phone_num;
	private ProgressBarHelper progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security);
		initView();
		getMobileNo();
	}

	private void initView() {
		((TextView) findViewById(R.id.activity_bar_title))
				.setText(getString(R.string.account_security_title));
		findViewById(R.id.bind_phone).setOnClickListener(this);
		findViewById(R.id.reset_login_password).setOnClickListener(this);
		findViewById(R.id.reset_pay_password).setOnClickListener(this);
		phone_num = (TextView) findViewById(R.id.phone_num);
		View loading = findViewById(R.id.ll_data_loading);
		if (loading != null) {
			progress = new ProgressBarHelper(this, loading);
			progress.setProgressBarClickListener(new ProgressBarClickListener() {

				@Override
				public void clickRefresh() {
					getMobileNo();
				}
			});
			progress.showLoading();
		}
	}

	/**
	 * Requests the number for the current user id. A null or empty response only hides the loading
	 * view and leaves phoneNum unchanged. Both failure overloads show the network-error state,
	 * whose refresh click calls this method again.
	 */
	private void getMobileNo() {
		HttpHelper.getMobileNo(SouyueAPIManager.getInstance().getUserInfo()
				.userId(), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int code, JSONObject response) {
				super.onSuccess(code, response);
				progress.goneLoading();
				if (response == null || response.size() == 0) {
					return;
				}
				phoneNum = response.getString("mobile");
				phone_num.setText(phoneNum);
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				progress.showNetError();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				progress.showNetError();
			}
		});
	}

	public void onBackPressClick(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bind_phone:
			// With a known number, the success screen receives it as "phone". Otherwise the bind
			// screen is tagged with "from" so it knows which row opened it.
			if (StringUtils.isNotEmpty(phoneNum)) {
				intent.setClass(this, BindPhoneSuccessActivity.class);
				intent.putExtra("phone", phoneNum);
				this.startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else {
				intent.setClass(this, BindPhoneActivity.class);
				intent.putExtra("from", "bind_phone");
				this.startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			break;
		case R.id.reset_login_password:
			// With no number, a nonzero login type opens BindPhoneOutsideActivity with that type,
			// and type 0 opens BindPhoneActivity tagged "reset_login_password".
			int type = getLoginType();
			if (StringUtils.isNotEmpty(phoneNum)) {
				intent.setClass(this, FindPasswordByMobileActivity.class);
				intent.putExtra("phone", phoneNum);
				if (StringUtils.isNotEmpty(phoneNum)) {
					intent.putExtra("has_bind_phone", true);
				}
				this.startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else {
				if (type != 0) {
					intent.setClass(this, BindPhoneOutsideActivity.class);
					intent.putExtra("login_type", getLoginType());
					this.startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} else if (StringUtils.isEmpty(phoneNum)) {
					intent.setClass(this, BindPhoneActivity.class);
					intent.putExtra("from", "reset_login_password");
					this.startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			}
			break;
		case R.id.reset_pay_password:
			// The pay-password row does not depend on whether a phone is bound.
			UIHelper.gotoSettingSecurity(this);
			break;
		}
	}

	/**
	 * Reads a login type digit from usernames of the form "<<uid:ID@D>>". For example,
	 * "<<uid:ab12@3>>" gives 3, while an empty username or one of any other shape gives 0.
	 */
	private int getLoginType() {
		int type = 0;
		String username = SYUserManager.getInstance().getUserName();
		if (!StringUtils.isEmpty(username)) {
			Pattern p = Pattern.compile("<<uid:[0-9a-zA-Z]+@(\\d)>>");
			Matcher m = p.matcher(username);
			if (m.matches()) {
				try {
					type = Integer.parseInt(m.group(1));
				} catch (NumberFormatException e) {
				}
			}
		}
		return type;
	}

	protected String getRes4String(int id) {
		return getResources().getString(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only refetches while no number is known, so a number that is already shown is not
		// refreshed on resume.
		if (StringUtils.isEmpty(phoneNum)) {
			getMobileNo();
		}
	}
}
