package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.TradeBusinessApi;
import com.veldania.souyue.trade.activity.HangYeLoginActivity;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

/**
 * Sign in with a user name (or phone, e-mail) and password, or with a 行业 (HYZG) account; links to the
 * register screens. The trade business shows the other-account sign-ins the start refresh switched on and,
 * on success, goes where the caller asked (Only_Login, login_tag) and links the trade member.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, IHttpListener {

    /** Extra: what the sign-in was for (e.g. "shop"), and the action to open after it. */
    public static final String TAG = "login_tag";
    /**
     * Extra: the action that the trade business opens after the sign-in.
     */
    public static final String ACTION = "login_action";
    /** Extra: the slot game waits for this sign-in; passed on to the register screens. */
    private static final String GAME = "TigerGameActivity";

    /** HangYeLoginActivity's request, and its answer when a member signed in there. */
    private static final int HANGYE_LOGIN = 24;
    /** The phone and e-mail register screens' request. */
    private static final int REGISTER = 25;

    private EditText name;
    private EditText password;
    private Http http;
    private String showPager;
    private String shopAction;
    private boolean onlyLogin;
    /** the sign-in under way is one through another account (loginSns) */
    private boolean snsLogin;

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
        findViewById(R.id.iv_login_hangye).setOnClickListener(this);
        TradeBusinessApi.getInstance().setThirdLoginVisible(this, (ImageView) findViewById(R.id.iv_login_sina),
                (ImageView) findViewById(R.id.iv_login_qq), (ImageView) findViewById(R.id.iv_login_hangye));
        showPager = getIntent().getStringExtra(TAG);
        shopAction = getIntent().getStringExtra(ACTION);
        // a screen waiting for the sign-in's result is returned to, as with Only_Login (else: the personal center)
        onlyLogin = getIntent().getBooleanExtra("Only_Login", false) || getCallingActivity() != null;
        http = new Http(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            String n = name.getText().toString().trim();
            String p = password.getText().toString();
            if (TextUtils.isEmpty(n)) {
                SouYueToast.makeText(this, R.string.login_name_empty, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(p)) {
                SouYueToast.makeText(this, R.string.login_pwd_empty, Toast.LENGTH_SHORT).show();
            } else {
                v.setEnabled(false);
                // Cleared because an earlier 行业 attempt may have set it, which would send
                // loginSuccess down the other path.
                snsLogin = false;
                http.login(n, p);
            }
            break;
        case R.id.btn_login_register_phone:
            // REGISTER lets onActivityResult check afterwards whether the sign-up ended signed in.
            startActivityForResult(IntentUtil.intent(this, "com.veldania.souyue.activity.PhoneValidatorActivity", GAME, getIntent().getBooleanExtra(GAME, false)), REGISTER);
            break;
        case R.id.btn_login_register_email:
            startActivityForResult(IntentUtil.intent(this, "com.veldania.souyue.activity.RegisterActivity", GAME, getIntent().getBooleanExtra(GAME, false)), REGISTER);
            break;
        case R.id.iv_login_hangye:
            // The page answers with HANGYE_LOGIN (24) as its result code, not RESULT_OK.
            startActivityForResult(new Intent(this, HangYeLoginActivity.class), HANGYE_LOGIN);
            break;
        default:
            break;
        }
    }

    /** The 行业 login page handed back its member: sign in with that account. A sign-up that ended signed in
     *  (the phone path's first screen closes with no result once its next one signed up) answers the caller. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, the result code and data must all match. A page closed any other way
        // starts no sign-in.
        if (requestCode == HANGYE_LOGIN && resultCode == HANGYE_LOGIN && data != null) {
            snsLogin = true;
            http.loginHangYe(data.getStringExtra("uid"), data.getStringExtra("nick"), data.getStringExtra("logo"),
                    data.getStringExtra("syuid"));
        } else if (requestCode == REGISTER && "1".equals(SYUserManager.getInstance().getUserType())) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void loginSuccess(User user, AjaxStatus status) {
        findViewById(R.id.btn_login).setEnabled(true);
        // Marked "1" before it is stored. onActivityResult tests this value after a sign-up.
        user.userType_$eq("1");
        SYUserManager.getInstance().setUser(user);
        SYSharedPreferences.getInstance().putBoolean("update", true);
        SouYueToast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
        TradeBusinessApi trade = TradeBusinessApi.getInstance();
        String syuid = String.valueOf(user.userId());
        // Only the 行业 path finishes the screen here. The password path leaves the next screen to
        // loginRedirect.
        if (snsLogin) {
            trade.msgLoginSuccess(this, showPager, shopAction, onlyLogin, user.token(), syuid);
            finish();
        } else {
            trade.joinHyzgBackGround(this, user.token(), syuid);
            // circleSetInterestId is 0 when the caller gave none.
            trade.loginRedirect(this, showPager, onlyLogin, getIntent().getLongExtra("circleSetInterestId", 0),
                    shopAction, http);
        }
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // A failed loginHangYe also ends here. Its button was never disabled, so only btn_login
        // needs turning back on.
        findViewById(R.id.btn_login).setEnabled(true);
        SouYueToast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
    }
}
