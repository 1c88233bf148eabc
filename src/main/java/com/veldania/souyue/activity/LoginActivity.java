package com.veldania.souyue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

/**
 * Sign in with a user name (or phone, e-mail) and password; links to the register screens.
 * On success the user is stored, the home is told to reload ("update") and the screen returns RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, IHttpListener {

    /** Extra: what the sign-in was for (e.g. "shop"), and the action to open after it. */
    public static final String TAG = "login_tag";
    public static final String ACTION = "login_action";

    private EditText name;
    private EditText password;
    private Http http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.login_title);
        name = (EditText) findViewById(R.id.et_login_name);
        password = (EditText) findViewById(R.id.et_login_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_login_register_phone).setOnClickListener(this);
        findViewById(R.id.btn_login_register_email).setOnClickListener(this);
        http = new Http(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            String n = name.getText().toString().trim();
            String p = password.getText().toString();
            if (TextUtils.isEmpty(n)) {
                SouYueToast.makeText(this, R.string.login_name_empty, 0).show();
            } else if (TextUtils.isEmpty(p)) {
                SouYueToast.makeText(this, R.string.login_pwd_empty, 0).show();
            } else {
                v.setEnabled(false);
                http.login(n, p);
            }
            break;
        case R.id.btn_login_register_phone:
            IntentUtil.start(this, "com.veldania.souyue.activity.PhoneValidatorActivity");
            break;
        case R.id.btn_login_register_email:
            IntentUtil.start(this, "com.veldania.souyue.activity.RegisterActivity");
            break;
        default:
            break;
        }
    }

    public void loginSuccess(User user, AjaxStatus status) {
        findViewById(R.id.btn_login).setEnabled(true);
        user.userType_$eq("1");
        SYUserManager.getInstance().setUser(user);
        SYSharedPreferences.getInstance().putBoolean("update", true);
        SouYueToast.makeText(this, R.string.login_success, 0).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        findViewById(R.id.btn_login).setEnabled(true);
        SouYueToast.makeText(this, R.string.login_fail, 0).show();
    }
}
