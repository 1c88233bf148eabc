/*
 * Asks for a mobile number, prefilled from the "phone" extra or else the device's own number, and
 * requests an SMS code through Http. On a 200 reply it opens PhoneNickerActivity with the number
 * and the game flag. Other replies and errors re-enable the send button. onResume closes the
 * screen once a registered user of type "1" exists.
 */
package com.veldania.souyue.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.TelephonyInfo;

public class PhoneValidatorActivity extends RightSwipeActivity implements View.OnClickListener, IHttpListener {
	private Button btn_send;
	private Http http;
	private ProgressDialog pd;
	private EditText et_phone;
	private String phoneNum;
	private boolean fromGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_input);

		fromGame = getIntent().getBooleanExtra("TigerGameActivity", false);

		((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.registerActivity_register);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// This local value only prefills the field; the number that is sent is read again from the
		// field on each click.
		String phoneNum = getIntent().getStringExtra("phone");

		if (TextUtils.isEmpty(phoneNum)) {
			phoneNum = TelephonyInfo.getNativePhoneNumber(this);
		}
		if (!TextUtils.isEmpty(phoneNum)) {
			String checkPhoneNum = TelephonyInfo.checkPhoneNum(phoneNum);
			et_phone.setText(checkPhoneNum);
		}

		http = new Http(this);

	}

	@Override
	public void onClick(View v) {
		phoneNum = et_phone.getText().toString();
		// An invalid number shows a toast and sends nothing.
		if (TelephonyInfo.isMobileNum(phoneNum)) {
			showDialog(getString(R.string.phonecode_sending));
			pd.show();
			http.validateCode(phoneNum, true);
			// Stays disabled until a reply or an error re-enables it.
			btn_send.setEnabled(false);
		} else {
			Toast.makeText(this, "请输入正确的手机号", 1000).show();
		}
	}

	public void validateCodeSuccess(HttpJsonResponse res, AjaxStatus status) {
		int statusCode = res.getCode();
		if (statusCode == 200) {
			dismissDialog();
			Toast.makeText(this, R.string.phonecode_receive, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, PhoneNickerActivity.class);
			intent.putExtra("TigerGameActivity", fromGame);
			intent.putExtra("phone", phoneNum);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);

			// After success the button is re-enabled 60 seconds later, the same span as the
			// countdown on the next screen.
			btn_send.postDelayed(new Runnable() {
				@Override
				public void run() {
					btn_send.setEnabled(true);
				}
			}, 60 * 1000);
		} else {
			// Code 600 shows the server's own text; any other non-200 code shows the generic send
			// error.
			if (statusCode == 600) {// 返回600时显示服务端返回的信息
				Toast.makeText(this, res.getBodyString(), 1000).show();
			} else {
				Toast.makeText(this, R.string.phonecode_senderror, Toast.LENGTH_LONG).show();
			}
			// Passing a null method name skips the second toast, so this call only dismisses the
			// dialog and re-enables the button.
			onHttpError(null, null);
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		dismissDialog();
		if ("validateCode".equals(methodName)) {
			Toast.makeText(this, R.string.phonecode_senderror, Toast.LENGTH_LONG).show();
		}
		btn_send.setEnabled(true);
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
		pd.setMessage(msg);
		if (!pd.isShowing()) {
			pd.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		btn_send.setEnabled(true); // 重新打开activity 之后 默认发送按钮来可点击状态

		User user = SYUserManager.getInstance().getUser();
		// Once registration has stored a type "1" user, coming back here closes this screen.
		if (user != null && "1".equals(user.userType())) {
			finish();
		}

	}
}
