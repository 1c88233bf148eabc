/*
 * Second step of binding a phone: the user types the SMS code sent to the number from the "phone"
 * extra and submits it with the current user id to Http.bindMobile. A Handler runs a 60-second
 * countdown that keeps the resend button disabled; pressing resend calls Http.validateCode and
 * restarts the countdown only when the server answers 200. Results arrive in validateCodeSuccess
 * and bindMobileSuccess and failures in onHttpError, and each of these closes the one shared
 * progress dialog. A successful bind opens BindPhoneSuccessActivity and finishes both this screen
 * and BindPhoneActivity.
 */
package com.veldania.souyue.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

public class BindPhoneVerifyCodeActivity extends RightSwipeActivity implements
        View.OnClickListener, IHttpListener {
    private ProgressDialog pd;

    private EditText et_code;
    private Button btn_send, getverificode;

    private String phoneNum;

    private Http http;

    private static final String EXIST = "1100";
    
    /**
     * msg.what carries the seconds left, and each message reposts itself with one less after 1000
     * ms. Starting from 60, the button shows 60, 59 … 2, and when message 1 arrives the button is
     * re-enabled and gets its normal label back.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int time = msg.what;
            if (time == 1) {
                getverificode.setEnabled(true);
                getverificode.setText(getString(R.string.ent_getverificode));
                // Clearing every pending message ends the countdown, and it also drops any second
                // chain started by an overlapping sendEmptyMessageDelayed(60, ...).
                removeCallbacksAndMessages(null);
                removeCallbacksAndMessages(null);
            } else {
                getverificode.setEnabled(false);
                getverificode.setText(getString(R.string.ent_phonecode_resend_time, time));
                sendEmptyMessageDelayed(time - 1, 1000);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_verify_code);
        TextView title = (TextView) findViewById(R.id.activity_bar_title);
        title.setText(R.string.account_security_verify_code);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        getverificode = (Button) findViewById(R.id.btn_get_code);
        getverificode.setOnClickListener(this);

        et_code = (EditText) findViewById(R.id.et_code);
        phoneNum = getIntent().getStringExtra("phone");
        http = new Http(this);
        // Starts the countdown 100 ms after creation, so resend stays disabled for the first
        // minute on this screen.
        handler.sendEmptyMessageDelayed(60, 100);
        getverificode.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            String verifyNum = et_code.getText().toString();
            if (StringUtils.isEmpty(verifyNum)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                break;
            }
            // Only a non-empty code reaches here; an empty one shows a toast and breaks out before
            // any request.
            showDialog("正在保存...");
            String uid = SYUserManager.getInstance().getUserId();
            http.bindMobile(uid, phoneNum, verifyNum, 1);
            // Disabling submit blocks repeat requests until onHttpError or onResume enables it
            // again.
            btn_send.setEnabled(false);
            break;
        case R.id.btn_get_code:
            showDialog(getString(R.string.phonecode_sending));
            http.validateCode(phoneNum, true);
            break;
        }
    }

    // 获取验证码Success
    public void validateCodeSuccess(HttpJsonResponse res, AjaxStatus status) {

        int statusCode = res.getCode();

        // Only code 200 restarts the countdown. Code 600 shows the server's body text, and any
        // other code shows a generic send-failure toast.
        if (statusCode == 200) {

            dismissDialog();

            Toast.makeText(this, R.string.ent_verificodetip_2,
                    Toast.LENGTH_LONG).show();
            handler.sendEmptyMessageDelayed(60, 100);
            getverificode.setEnabled(false);
        } else {
            if (statusCode == 600) {
                Toast.makeText(this, res.getBodyString(), Toast.LENGTH_SHORT)
                        .show();

            } else {

                Toast.makeText(this, R.string.phonecode_senderror,
                        Toast.LENGTH_LONG).show();

            }
            // Goes through the error path to close the dialog and re-enable submit. A null
            // methodName skips the bind-failure toast.
            onHttpError(null, null);
        }
    }

    // 绑定手机Success
    public void bindMobileSuccess(HttpJsonResponse res, AjaxStatus status) {

        int statusCode = res.getCode();
        dismissDialog();
        if (statusCode == 200) {
            Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this,BindPhoneSuccessActivity.class);
            intent.putExtra("phone", phoneNum);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            // Closing BindPhoneActivity through AppManager means pressing back from the success
            // screen does not return into the bind flow.
            AppManager.getAppManager().finishActivity(BindPhoneActivity.class);
            finish();
        } else {
            Toast.makeText(this, res.getBodyString(), Toast.LENGTH_SHORT)
            .show();
        }
    }

    // 网络请求出错回调
    @Override
    public void onHttpError(String methodName, AjaxStatus as) {
        dismissDialog();
        // Only a bindMobile failure gets its own toast; other methods just close the dialog and
        // re-enable submit.
        if ("bindMobile".equals(methodName))
            Toast.makeText(this, "绑定失败，请重试", Toast.LENGTH_LONG).show();

        btn_send.setEnabled(true);
    }

    public void dismissDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Creates one ProgressDialog lazily and reuses it. If the dialog is already showing, only its
     * message changes.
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
        // Re-enables submit every time the screen returns to the foreground.
        btn_send.setEnabled(true);
    }
}
