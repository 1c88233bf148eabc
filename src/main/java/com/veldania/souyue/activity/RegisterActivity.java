/*
 * Collects a nickname, two password entries and an email, checks them locally, and passes them to
 * Http for registration. Losing focus on the nickname or email field runs that field's local check
 * and, if it passes, sends the value to the server for checking. The confirm button reruns every
 * check, compares the two passwords, shows a progress dialog and sends the register request. The
 * dialog is dismissed by registerSuccess, onHttpError or the back key.
 */
package com.veldania.souyue.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utility;

public class RegisterActivity extends RightSwipeActivity implements OnClickListener, OnFocusChangeListener, IHttpListener {
	private TextView user_ment;
	private EditText nickname;
	private EditText pwd1;
	private EditText pwd2;
	private EditText email;
	private CheckBox checkbox;
	private Button sure;
	/**
	 * Boxed flags written only by validatePwd1, so both stay null until it first runs.
	 */
	private Boolean pwdLength;
	private Boolean pwdEmpty;
	/**
	 * Trimmed lengths cached by getWidgetInfo; validateNickName and validatePwd1 read these
	 * instead of the widgets, so getWidgetInfo must run before either of them.
	 */
	private int nickname_length;
	private int pwd1_length;

	private ProgressDialog pd;
	private Http http;

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		// sysp is filled here if still null because registerSuccess writes a flag into it.
		if (sysp == null) {
			sysp = SYSharedPreferences.getInstance();
		}
		http = new Http(this);

		pd = new ProgressDialog(this);
		
		user_ment = (TextView) findView(R.id.tv_reg_agreement);
		nickname = (EditText) findView(R.id.et_reg_nickname);
		pwd1 = (EditText) findView(R.id.et_reg_pwd1);
		pwd2 = (EditText) findView(R.id.et_reg_pwd2);
		email = (EditText) findView(R.id.et_reg_email);
		checkbox = (CheckBox) findView(R.id.cb_reg_checkbox);
		sure = (Button) findView(R.id.btn_reg_sure);
		
		user_ment.setOnClickListener(this);
		sure.setOnClickListener(this);
		
		nickname.setOnFocusChangeListener(this);
		pwd1.setOnFocusChangeListener(this);
		pwd2.setOnFocusChangeListener(this);
		email.setOnFocusChangeListener(this);
		
		email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		checkbox.setOnFocusChangeListener(this);
		// The agreement box starts ticked, so registration is blocked only if the user unticks it.
		checkbox.setChecked(true);
		
		((TextView) findViewById(R.id.activity_bar_title)).setText(getResString(R.string.registerActivity_register));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reg_agreement:
			Intent intent = new Intent(getApplicationContext(), UserAgreementActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		case R.id.btn_reg_sure:
			// This gate covers only both passwords and the email; an empty nickname is caught
			// later by validateNickName.
			if (validateAllEdit()) {
				getWidgetInfo();
				if (!checkbox.isChecked()) {
					showToast(R.string.user_agreement_empty);
				} else {
					// The || short-circuits and each validator shows its own toast, so only the
					// first failing field is reported, e.g. an empty nickname stops before the
					// email is checked.
					if (!validateNickName() || !validateEmail() || !validatePwd1())
					{
						
					}
					else {
						
						// Both entries are trimmed before comparing, so "abc123 " and "abc123"
						// count as equal.
						if (!pwd1.getText().toString().trim().equals(pwd2.getText().toString().trim())) {
							showToast(R.string.twice_pwd_error);
						} else {
							String nick = nickname.getText().toString().trim();
							String password = pwd1.getText().toString().trim();
							String email_s = email.getText().toString().trim();
							pd.setMessage(getResString(R.string.user_registering));
							pd.setCanceledOnTouchOutside(false);
							pd.show();
							// City and province come from shared preferences and fall back to an
							// empty string when unset.
							http.register31(email_s, nick, password, 0, null, 
									SYSharedPreferences.getInstance().getString("KEY_CITY", ""),
									SYSharedPreferences.getInstance().getString("KEY_PROVINCE", ""));
						}
					}
				}
			} else {
				showToast(R.string.data_no_full);
			}
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Refreshes the cached lengths on every focus change, because the validators below read
		// those cached values.
		getWidgetInfo();
		switch (v.getId()) {
		case R.id.et_reg_nickname:
			if (!hasFocus) {
				if (!validateNickName()) {
				} else {
					http.registerValidateNick(nickname.getText().toString().trim());
				}
			}
			break;
		case R.id.et_reg_pwd1:
			if (!hasFocus) {
				validatePwd1();
			}
			break;
		case R.id.et_reg_email:
			if (!hasFocus) {
				if(!validateEmail()){
				}else{
					http.registerValidateEmail(email.getText().toString().trim());
				}
			}
			break;

		}
	}

	private void getWidgetInfo() {
		nickname_length = nickname.getText().toString().trim().length();
		pwd1_length = pwd1.getText().toString().trim().length();
	}

	/**
	 * A null user only dismisses the dialog, and the screen stays open.
	 */
	public void registerSuccess(User u) {
		pd.dismiss();
		if (u != null) {
			// Type "1" is the value onResume looks for to close this screen if it is shown again.
			u.userType_$eq("1");
			SYUserManager.getInstance().setUser(u);
			new SYInputMethodManager(this).hideSoftInput();
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			sysp.putBoolean("registerSuccess", true);
			Intent i = new Intent("com.tuita.sdk.action.souyue");
			i.putExtra("TYPE", 40);
			sendBroadcast(i);
			
			// The "TigerGameActivity" extra tells who opened this screen: without it the game
			// screen is started, with it a "subscribeState" broadcast goes out and RESULT_OK is
			// returned to the caller before finishing.
			boolean fromGame = getIntent().getBooleanExtra("TigerGameActivity", false);
			if(!fromGame){
				Intent userInfoIntent = new Intent(this, TigerGameActivity.class);
				startActivity(userInfoIntent);
		        overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			else {
				Intent mIntent = new Intent("subscribeState");
				sendBroadcast(mIntent);
				this.setResult(RESULT_OK);
			}
			finish();
		}
	}

	public void registerValidateNameSuccess(Boolean b) {

	}

	public void registerValidateNickSuccess(Boolean b) {
		

	}

	public void registerValidateEmailSuccess(Boolean b) {

	}

	@Override
	public void onHttpError(String methodName, AjaxStatus as) {
		if (pd != null) {
			pd.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (pd != null) {
			pd.dismiss();
		}
		this.finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		super.onBackPressed();
	}

	/**
	 * The result depends only on emptiness after trimming, e.g. a password of only spaces counts
	 * as empty.
	 */
	private boolean validateAllEdit() {
		String e2 = pwd1.getText().toString().trim();
		String e3 = pwd2.getText().toString().trim();
		String e4 = email.getText().toString().trim();
		return !TextUtils.isEmpty(e2) && !TextUtils.isEmpty(e3) && !TextUtils.isEmpty(e4);
	}

	private boolean validateNickName() {
		boolean isAllow = false;
		if (nickname_length == 0) {
			showToast(R.string.nickname_no_empty);
		} else {
			// The accepted range is 4 to 20 inclusive, as measured by Utility.getStrLength, so a
			// measured length of 3 or 21 shows the length toast.
			if ((Utility.getStrLength(nickname.getText().toString().trim()) < 4)
					|| (Utility.getStrLength(nickname.getText().toString().trim()) > 20)) {
				showToast(R.string.nickname_length_error);
			} else {
				if (Utility.isChAndEnAndNum(nickname.getText().toString().trim())) {
					isAllow = true;
				} else {
					showToast(R.string.nickname_format_error);
				}
			}
		}
		return isAllow;
	}

	private boolean validateEmail() {
		boolean isAllow = false;
		if (email.getText().toString().trim().length() == 0) {
			showToast(R.string.email_no_empty);
		} else {
			isAllow = Utility.isEmail(email.getText().toString().trim());
			if (!isAllow) {
				showToast(R.string.email_format_error);
			}
		}
		return isAllow;
	}

	private boolean validatePwd1() {
		// The range check uses the cached trimmed length; 6 to 14 inclusive passes, so 5 shows the
		// length toast and returns false while 14 returns true.
		if (pwd1_length == 0) {
			pwdEmpty = true;
			showToast(R.string.pwd_no_empty);
			return pwdEmpty;
		} else {
			pwdEmpty = false;
			if ((pwd1_length >= 6) && (pwd1_length <= 14)) {
				pwdLength = true;
			} else {
				pwdLength = false;
				showToast(R.string.pwd_length_error);
			}
			return pwdLength;
		}
	}
	
	public void showToast(int resId) {
		SouYueToast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}

	public String getResString(int id) {
		return getResources().getString(id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		User user = SYUserManager.getInstance().getUser();
		// Closes this screen once a user of type "1" is signed in, which is what registerSuccess
		// sets up.
		if(user != null && "1".equals(user.userType()))
		{
			finish();
		}
	}
}
