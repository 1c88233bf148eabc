/*
 * Registers a new account from a username and password. Both fields are checked when they lose
 * focus and again when the complete button is pressed, and the agreement checkbox must be ticked.
 * The request goes through Http.register31 with city and province read from SYSharedPreferences,
 * and Http reports back through registerSuccess or onHttpError. On success the user is stored with
 * type "1" in SYUserManager and a type-40 broadcast is sent. A positive getGiveDrink then shows a
 * YouBaoDialog; otherwise regSuccess navigates on and finishes the screen.
 */
package com.veldania.souyue.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.countUtils.UpEventAgent;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.TradeBusinessApi;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.YouBaoDialog;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonRegisterActivity extends RightSwipeActivity implements
		View.OnClickListener, IHttpListener, View.OnFocusChangeListener {

	private String phoneNum;
	private Button btn_resend;
	private Button btn_common_register_complete;
	private Button btn_login_reg_username_clear;
	private CheckBox checkbox;
	private TextView user_ment;

	private EditText et_login_username;
	private EditText et_login_pwd;

	private String password;
	private String username;
	private Http http;
	private ProgressDialog pd;
	private User user;
	/**
	 * Length of the trimmed password, cached by getWidgetInfo. validatePwd reads only this field,
	 * so getWidgetInfo must run before it.
	 */
	private int psw_len;
	private boolean fromGame;

	private YouBaoDialog baoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneNum = getIntent().getStringExtra("phone");
		setContentView(R.layout.login_register_common);
		// sysp comes from the base class; it is set here only if it is still null.
		if (sysp == null)
			sysp = SYSharedPreferences.getInstance();
		http = new Http(this);
		pd = new ProgressDialog(this);
		btn_common_register_complete = (Button) findView(R.id.btn_common_register_complete);
		et_login_username = (EditText) findView(R.id.et_login_username);
		et_login_pwd = (EditText) findView(R.id.et_login_pwd);
		checkbox = (CheckBox) findView(R.id.cb_privacy_agree);
		user_ment = (TextView) findView(R.id.tv_link_service);
		LoginInputPhoneNumActivity.ClickServicePrivacy(this, user_ment);
		checkbox.setOnClickListener(this);
		btn_common_register_complete.setOnClickListener(this);
		et_login_username.setOnFocusChangeListener(this);
		et_login_pwd.setOnFocusChangeListener(this);
		checkbox.setOnFocusChangeListener(this);
		// Starting checked means the agreement check only blocks registration if the user unticks
		// the box.
		checkbox.setChecked(true);
		btn_login_reg_username_clear = (Button) this
				.findViewById(R.id.btn_login_reg_username_clear);
		btn_login_reg_username_clear.setOnClickListener(this);
		et_login_username.addTextChangedListener(mTextWatcher);
		TextView title = (TextView) findViewById(R.id.activity_bar_title);
		title.setText(getResString(R.string.user_register_title_login));

	}

	// 输入搜游账号和密码
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_reg_username_clear: { /* 清空用户名输入框 */
			et_login_username.setText("");
			break;
		}
		case R.id.btn_common_register_complete:
			// Loads username and psw_len first, because both validators read those fields.
			getWidgetInfo();
			if (!checkbox.isChecked()) {
				showToast(R.string.user_agreement_empty);
				return;
			}
			// && short-circuits, so the password is not checked, and no second toast appears, when
			// the username fails.
			if (validateUserName() && validatePwd()) {
				if (!Http.isNetworkAvailable()) {
					showToast(R.string.networkerror);
					return;
				}
				pd.setMessage(getResString(R.string.user_registering));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				// Missing city or province keys fall back to empty strings.
				http.register31(username, username, password,
						2,"",SYSharedPreferences.getInstance().getString("KEY_CITY", ""),
						SYSharedPreferences.getInstance().getString("KEY_PROVINCE", ""));
			}

			break;
		default:
			break;
		}
	}

	// 获取验证码Success
	public void validateCodeSuccess(HttpJsonResponse res, AjaxStatus status) {

		int statusCode = res.getCode();
		dismissDialog();
		if (statusCode == 200) {
			btn_resend.setEnabled(false);
			Toast.makeText(this, R.string.phonecode_receive, Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(this, res.getBodyString(), Toast.LENGTH_LONG).show();
		}
	}

	public void dismissDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	public void showDialog(String msg) {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		// Unlike the registering dialog, a dialog shown here can be dismissed by touching outside
		// it.
		pd.setCanceledOnTouchOutside(true);
		pd.setMessage(msg);
		if (!pd.isShowing()) {
			pd.show();
		}
	}

	/**
	 * 获取界面控件，用户信息;
	 */
	private void getWidgetInfo() {

		username = et_login_username.getText().toString().trim();
		password = et_login_pwd.getText().toString().trim();

		if (password != null) {
			psw_len = password.length();
		}
	}

	// 注册成功
	public void registerSuccess(User u) {

		pd.dismiss();
		if (u != null) {
			user = u;
			// The "1" user type is the value onResume checks to decide whether to close this
			// screen.
			u.userType_$eq("1");
			SYUserManager.getInstance().setUser(u);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			SYInputMethodManager sym = new SYInputMethodManager(this);
			sym.hideSoftInput();
			sysp.putBoolean("registerSuccess", true);
			Intent i = new Intent("com.tuita.sdk.action.souyue");
			i.putExtra("TYPE", 40);
			sendBroadcast(i);

			// Read here and used later by regSuccess, which may run now or from the dialog path.
			fromGame = getIntent()
					.getBooleanExtra("TigerGameActivity", false);
			// A positive getGiveDrink leaves navigation to the dialog, so regSuccess is not called
			// here in that case.
			if (u.getGiveDrink() > 0) {
				showYouBaoDialog();
			} else {
				regSuccess();
			}
			UpEventAgent.onReg(this, "其他");
			UpEventAgent.onLogin(this);
		}

	}

	// 网络请求出错回调
	@Override
	public void onHttpError(String methodName, AjaxStatus as) {
		dismissDialog();
		if ("validateCode".equals(methodName))
			Toast.makeText(this, R.string.phonecode_senderror,
					Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		if (pd != null)
			pd.dismiss();
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		super.onBackPressed();
	}

	/**
	 * 判断输入的用户名和密码是否为空;
	 * 
	 * @return true 均不为空, false 有空项;
	 */
	private boolean validateAllEdit() {
		username = et_login_username.getText().toString().trim();
		password = et_login_pwd.getText().toString().trim();
		boolean result = true;
		if (TextUtils.isEmpty(username)) {
			showToast(R.string.user_username_no_empty_login);
			result = false;
		} else if (TextUtils.isEmpty(password)) {
			showToast(R.string.user_password_no_empty_login);
			result = false;
		}
		return result;
	}

	public void showToast(int resId) {
		SouYueToast.makeText(this, getResources().getString(resId),
				Toast.LENGTH_SHORT).show();
	}

	public String getResString(int id) {
		return getResources().getString(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = SYUserManager.getInstance().getUser();
		// Once a type "1" user with no giveDrink exists, returning to this screen closes it. With
		// giveDrink above 0 the screen stays so the dialog remains reachable.
		if (user != null && "1".equals(user.userType())
				&& user.getGiveDrink() <= 0)
			finish();
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Visibility follows the cursor's selection end rather than the text length, so a
			// cursor at position 0 hides the clear button even when text follows it.
			editEnd = et_login_username.getSelectionEnd();
			et_login_username.removeTextChangedListener(mTextWatcher);
			if (editEnd > 0) {
				btn_login_reg_username_clear.setVisibility(View.VISIBLE);
			} else {
				btn_login_reg_username_clear.setVisibility(View.GONE);
			}
			et_login_username.addTextChangedListener(mTextWatcher);

		}
	};

	private void showYouBaoDialog() {

		baoDialog = new YouBaoDialog(this, user);
		baoDialog.showTopDialog(150);

		// Consumes the back key so back cannot dismiss the dialog; every other key passes through.
		baoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
	}

	private void regSuccess() {

		// When started from the game screen, this sends a "subscribeState" broadcast and returns
		// RESULT_OK. Otherwise it opens the "me" tab of MainActivity, or MultipleActivity when
		// ConfigApi.isSouyue() is false.
		if (fromGame) {
			Intent mIntent = new Intent("subscribeState");
			sendBroadcast(mIntent);
			this.setResult(RESULT_OK);
		} else {
			Intent intent = new Intent();
			if (ConfigApi.isSouyue()) {
				intent.setClass(this, MainActivity.class);
				intent.putExtra("TAB_TAG_EXTRA", "me");
			} else {
				intent.setClass(this, MultipleActivity.class);
				intent.putExtra("fragmentType", "iFragment");
			}

			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
		// When ConfigApi.isSouyue() is false, this also subscribes through TradeBusinessApi using
		// this screen's Http, on both branches above.
		if (!ConfigApi.isSouyue()) {
			TradeBusinessApi.getInstance().subscribeSrp(http);
		}
		CommonRegisterActivity.this.finish();
	}

	private boolean validatePwd() {
		boolean result = false;
		// Accepts 6 to 14 characters inclusive: 5 fails, 14 passes, 15 fails.
		if (psw_len == 0) {
			showToast(R.string.user_password_no_empty_login);
		} else if (psw_len < 6 || psw_len > 14) {
			showToast(R.string.user_password_len_error_login);
		} else {
			result = true;
		}
		return result;
	}

	private boolean validateUserName() {
		boolean result = false;
		boolean startW = false;
		boolean scopeW = false;

		// Both callers run getWidgetInfo first, so username is never null here. The first pattern
		// only tests for a leading letter; the second needs a letter followed by one or more
		// letters, digits or underscores.
		Pattern pattern = Pattern.compile("^[a-zA-Z]");
		Matcher matcher = pattern.matcher(username);
		startW = matcher.find();

		pattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]+$");
		matcher = pattern.matcher(username);
		scopeW = matcher.matches();

		// The checks run in order, so the first failing rule decides the toast. The length must be
		// 6 to 30: "abcde" (5) fails, 30 characters pass and 31 fail.
		if (TextUtils.isEmpty(username)) {
			showToast(R.string.user_username_no_empty_login);
		} else if (!startW) {
			showToast(R.string.user_login_username_start_letter);
		} else if (!scopeW) {
			showToast(R.string.user_login_username_format_error);
		} else if (username.length() > 5 && username.length() < 31) {
			result = true;
		} else {
			showToast(R.string.user_login_username_len_error);
		}

		return result;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		getWidgetInfo();
		switch (v.getId()) {
		case R.id.et_login_username: { /* 用户名输入框 */
			// Validation runs only when the field loses focus, so errors appear as the user leaves
			// a field rather than while typing.
			if (hasFocus)
				break;
			validateUserName();
			break;
		}
		case R.id.et_login_pwd: { /* 密码输入框 */
			if (hasFocus)
				break;
			validatePwd();
			break;
		}
		default:
			break;
		}
	}

}
