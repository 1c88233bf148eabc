/*
 * Resets the login password with a code sent by SMS. Getting a code checks for an 11-character
 * number and calls validateCode; a 200 reply starts a countdown on the handler that keeps the
 * button disabled. Sending checks the code, a 6 to 14 character password and its match, then calls
 * updatePwd with event 2; a 200 reply finishes with RESULT_OK. Each request disables its button
 * and the reply or error enables it again.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Sets a new login password with a code sent by SMS to the phone (extras phone, has_bind_phone):
 * get the code (60 s before another), then the code and the new password twice.
 */
public class FindPasswordByMobileActivity extends FragmentActivity implements View.OnClickListener, IHttpListener {

    /** The event type of a login password reset. */
    private static final int EVENT_RESET_LOGIN = 2;

    private EditText phone;
    private EditText code;
    private EditText pwd;
    private EditText pwd2;
    private Button getCode;
    private Http http;

    /**
     * msg.what carries the seconds left, and each message posts the next with one less a second
     * later. From 60 it shows 60, 59 … 2, then message 1 enables the button and restores its
     * label, 59 seconds later.
     */
    private final Handler countdown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int left = msg.what;
            if (left <= 1) {
                getCode.setEnabled(true);
                getCode.setText(R.string.ent_getverificode);
            } else {
                getCode.setEnabled(false);
                getCode.setText(getString(R.string.ent_phonecode_resend_time, left));
                sendEmptyMessageDelayed(left - 1, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_by_mobile);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.account_security_reset_login_password);
        findViewById(R.id.goBack).setOnClickListener(this);
        phone = (EditText) findViewById(R.id.et_phone);
        code = (EditText) findViewById(R.id.et_code);
        pwd = (EditText) findViewById(R.id.et_new_pwd);
        pwd2 = (EditText) findViewById(R.id.et_new_pwd2);
        getCode = (Button) findViewById(R.id.btn_get_code);
        getCode.setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        String p = getIntent().getStringExtra("phone");
        if (p != null) {
            phone.setText(p);
            // A number the account has already bound is shown locked; otherwise it can be edited.
            phone.setEnabled(!getIntent().getBooleanExtra("has_bind_phone", false));
        }
        http = new Http(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read once for both buttons, trimmed.
        String p = phone.getText().toString().trim();
        if (id == R.id.goBack) {
            finish();
        } else if (id == R.id.btn_get_code) {
            // Only the length is checked: any 11 characters pass, while 10 or 12 are refused.
            if (p.length() != 11) {
                SouYueToast.makeText(this, R.string.phone_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            getCode.setEnabled(false);
            http.validateCode(p, false);
        } else if (id == R.id.btn_send) {
            String c = code.getText().toString().trim();
            // Not trimmed, so spaces count toward the 6 to 14 length and must match in the confirm
            // box; 5 characters are refused and 14 accepted.
            String n = pwd.getText().toString();
            if (TextUtils.isEmpty(c)) {
                SouYueToast.makeText(this, R.string.code_empty, Toast.LENGTH_SHORT).show();
            } else if (n.length() < 6 || n.length() > 14) {
                SouYueToast.makeText(this, R.string.pwd_length, Toast.LENGTH_SHORT).show();
            } else if (!n.equals(pwd2.getText().toString())) {
                SouYueToast.makeText(this, R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
            } else {
                v.setEnabled(false);
                http.updatePwd(p, n, c, EVENT_RESET_LOGIN);
            }
        }
    }

    public void validateCodeSuccess(HttpJsonResponse res, AjaxStatus status) {
        // 200 means the code was sent; 600 carries a server message shown as is; anything else, or
        // no reply body, gets the generic error.
        if (res != null && res.getCode() == 200) {
            SouYueToast.makeText(this, R.string.ent_verificodetip_2, Toast.LENGTH_SHORT).show();
            countdown.sendEmptyMessage(60);
        } else {
            getCode.setEnabled(true);
            SouYueToast.makeText(this, res != null && res.getCode() == 600 ? res.getBodyString()
                    : getString(R.string.phonecode_senderror), Toast.LENGTH_SHORT).show();
        }
    }

    public void updatePwdSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Re-enabled before the result is checked, so a refused reset can be tried again.
        findViewById(R.id.btn_send).setEnabled(true);
        if (res != null && res.getCode() == 200) {
            SouYueToast.makeText(this, R.string.pwd_reset_ok, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            // A non-200 reply shows the server's body; a null reply shows the generic failure
            // text.
            SouYueToast.makeText(this, res != null ? res.getBodyString() : getString(R.string.pwd_reset_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // The error does not say which request failed, so both buttons come back; during a
        // countdown, its next tick disables the code button again.
        getCode.setEnabled(true);
        findViewById(R.id.btn_send).setEnabled(true);
        SouYueToast.makeText(this, R.string.nonetworkerror, Toast.LENGTH_SHORT).show();
    }
}
