/*
 * Takes a mobile number, checks it with TelephonyInfo.isMobileNum and asks Http for a verification
 * code, choosing the request by the "from" extra. validateCodeSuccess handles the reply. On code
 * 200 it opens FindPasswordByMobileActivity for "reset_login_password" or "bind_phone_outside",
 * and BindPhoneVerifyCodeActivity otherwise. The send button is disabled while a request is
 * pending; onHttpError and onResume enable it again.
 */
package com.veldania.souyue.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.ent.AppManager;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.TelephonyInfo;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends RightSwipeActivity implements
		OnClickListener, IHttpListener {

	private EditText et_phone;
	/**
	 * Set only when send is clicked, so validateCodeSuccess forwards the number that was actually
	 * sent.
	 */
	private String phoneNum;
	private Button btn_send;

	private Http http;
	private String from;
	private ProgressDialog pd;

	private static final String EXIST = "1100";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_input);
		((TextView) findViewById(R.id.activity_bar_title))
				.setText(R.string.account_security_bind_phone);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// The prefilled number goes through TelephonyInfo.checkPhoneNum before display; this local
		// doesn't set the field.
		String phoneNum = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phoneNum)) {
			et_phone.setText(TelephonyInfo.checkPhoneNum(phoneNum));
		}
		from = getIntent().getStringExtra("from");
		http = new Http(this);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			phoneNum = et_phone.getText().toString();
			if (TelephonyInfo.isMobileNum(phoneNum)) {
				showDialog(getString(R.string.phonecode_sending));
				pd.show();
				// Both origins that continue to FindPasswordByMobileActivity request the code with
				// type 5; every other origin uses the boolean overload.
				if ("reset_login_password".equals(from) || "bind_phone_outside".equals(from)) {
					http.validateCode(phoneNum, 5);
				} else {
					http.validateCode(phoneNum,  true);
				}
				// Stays disabled until a reply, an error or onResume enables it again.
				btn_send.setEnabled(false);
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Code 200 moves on with the number; 600 shows the server's body text; any other code shows a
	 * generic error. Each failure then calls onHttpError with a null method name, which enables
	 * the button and closes the dialog without a second toast.
	 */
	public void validateCodeSuccess(HttpJsonResponse res, AjaxStatus status) {
		int statusCode = res.getCode();
		if (statusCode == 200) {
			dismissDialog();
			Toast.makeText(this, R.string.ent_verificodetip_2, Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent();
			if ("reset_login_password".equals(from) || "bind_phone_outside".equals(from)) {
				intent.putExtra("phone", phoneNum);
				intent.putExtra("has_bind_phone", false);
				intent.setClass(this, FindPasswordByMobileActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else {
				intent.putExtra("phone", phoneNum);
				intent.setClass(this, BindPhoneVerifyCodeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		} else {
			if (statusCode == 600) {
				Toast.makeText(this, res.getBodyString(), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, R.string.phonecode_senderror, Toast.LENGTH_LONG)
						.show();
			}
			btn_send.setEnabled(true);
			onHttpError(null, null);
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		btn_send.setEnabled(true);
		dismissDialog();
		// Only validateCode errors get this toast, so the null call from validateCodeSuccess
		// doesn't repeat its message.
		if ("validateCode".equals(methodName)) {
			Toast.makeText(this, R.string.phonecode_senderror, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void dismissDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Reuses one ProgressDialog, updating the message and showing it only when hidden.
	 */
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
		// Enables send again on return, for example after backing out of the next screen.
		btn_send.setEnabled(true);
	}
}
