/*
 * Lets the user set a six-digit pay password after proving the phone. On open, the bound number is
 * fetched and, when there is one, locked into the field. "Get code" sends a verify code to an
 * 11-character number and starts a 60-second countdown on the Handler. Submit checks the code, the
 * length and the match, then sends a SecurityInfo with the user's id and name. Both server calls
 * go through StateHandler, which turns {state, msg} replies and network failures into one onState
 * call, with 200 meaning success.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.SecurityInfo;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.StringUtils;

/**
 * 设置支付密码: the user's phone (the bound one when there is one) gets a verify code; the code and the
 * 6-digit pay password twice save it. Answers RESULT_OK once saved (UIHelper.REQUEST_SETTING_SECURITY).
 */
public class SettingSecurityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The state the server answers for success. StateHandler reports 0 for a network failure, so a
     * failure never matches.
     */
    private static final int STATE_OK = 200;

    private EditText mobile;
    private EditText verifyNum;
    private EditText password;
    private EditText password2;
    private Button getVerify;
    private Button btn_submit;

    /**
     * A countdown driven by message codes. msg.what carries the seconds left, and each message
     * above 1 sends itself again one lower a second later. Starting from 60, the button shows the
     * resend text for 60 down to 2 and comes back when 1 arrives, about 59 seconds later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = msg.what;
            // This branch also ends the chain, since no further message is sent.
            if (time <= 1) {
                getVerify.setEnabled(true);
                getVerify.setText(R.string.ent_getverificode);
            } else {
                getVerify.setEnabled(false);
                getVerify.setText(getString(R.string.ent_phonecode_resend_time, time));
                sendEmptyMessageDelayed(time - 1, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_setting_security);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.ent_settingsecurity_title);
        findViewById(R.id.goBack).setOnClickListener(this);
        mobile = (EditText) findViewById(R.id.ent_security_mobile);
        verifyNum = (EditText) findViewById(R.id.ent_security_verifynum);
        password = (EditText) findViewById(R.id.ent_security_password);
        password2 = (EditText) findViewById(R.id.ent_security_password2);
        getVerify = (Button) findViewById(R.id.ent_security_getverify);
        getVerify.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        loadMobile();
    }

    private void loadMobile() {
        // Runs once at start. If the user has no bound number, the field stays editable.
        HttpHelper.getMobileNo(SouyueAPIManager.getUserInfo().userId(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String bound = response.getString("mobile");
                if (StringUtils.isNotEmpty(bound)) {
                    mobile.setText(bound);
                    mobile.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including back, because the verify and submit cases both use it.
        String phone = mobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.ent_security_getverify:
                // Only the length is checked, so any 11 characters pass.
                if (phone.length() != 11) {
                    UIHelper.ToastMessage(this, R.string.phone_wrong);
                    break;
                }
                // Disabled at once so a double tap cannot send two requests. Only a failure turns
                // it back on; after a success, the countdown holds it.
                getVerify.setEnabled(false);
                HttpHelper.sendMobileVerify(phone, new StateHandler() {
                    @Override
                    void onState(int state, String msg) {
                        if (state == STATE_OK) {
                            UIHelper.ToastMessage(SettingSecurityActivity.this, R.string.ent_verificodetip_2);
                            // 60 starts the countdown described at the handler.
                            handler.sendEmptyMessage(60);
                        } else {
                            getVerify.setEnabled(true);
                            UIHelper.ToastMessage(SettingSecurityActivity.this, msg);
                        }
                    }
                });
                break;
            case R.id.btn_submit:
                String psw = password.getText().toString();
                // The checks run in this order and stop at the first failure, so each tap shows
                // one toast.
                if (StringUtils.isEmpty(verifyNum.getText().toString().trim())) {
                    UIHelper.ToastMessage(this, R.string.code_empty);
                } else if (psw.length() != 6) {
                    UIHelper.ToastMessage(this, R.string.ent_settingsecurity_psw_length);
                } else if (!psw.equals(password2.getText().toString())) {
                    UIHelper.ToastMessage(this, R.string.pwd_not_same);
                } else {
                    save(phone, psw);
                }
                break;
        }
    }

    private void save(String phone, String psw) {
        User user = SouyueAPIManager.getUserInfo();
        SecurityInfo info = new SecurityInfo();
        info.setId(user.userId());
        info.setName(user.userName());
        info.setMobile(phone);
        info.setPassword(psw);
        info.setVerifyNum(verifyNum.getText().toString().trim());
        // Blocks a second save while one is pending; onState turns it back on whatever the
        // outcome.
        btn_submit.setEnabled(false);
        HttpHelper.saveInfo(info, new StateHandler() {
            @Override
            void onState(int state, String msg) {
                btn_submit.setEnabled(true);
                // The server's msg is shown on success and on failure; after a network failure it
                // is the no-network string.
                UIHelper.ToastMessage(SettingSecurityActivity.this, msg);
                if (state == STATE_OK) {
                    // The caller sees RESULT_OK only after the server confirms.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /** The user.* answers: {state, msg}; a failed request tells the network error. */
    private abstract class StateHandler extends JsonHttpResponseHandler {
        abstract void onState(int state, String msg);

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            // fastjson's getIntValue gives 0 when "state" is absent, so such a reply counts as a
            // failure.
            onState(response.getIntValue("state"), response.getString("msg"));
        }

        @Override
        public void onFailure(Throwable e, String content) {
            super.onFailure(e, content);
            // 0 never equals STATE_OK, so this always takes the failure path.
            onState(0, getString(R.string.nonetworkerror));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so none of them touches the button after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
