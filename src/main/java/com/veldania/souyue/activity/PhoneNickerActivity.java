/*
 * Collects an SMS code, nickname and password for the number passed in the "phone" extra, runs a
 * 60-second resend countdown, and submits the registration through Http. The focus checks and the
 * submit button validate cached values that getWidgetInfo refreshes, so getWidgetInfo must run
 * before any validator. Server replies come back through validateCodeSuccess, registerSuccess and
 * onHttpError. A successful registration stores the user, then either shows a gift dialog or
 * leaves for the game screen. onResume closes the screen once a registered user with no pending
 * gift exists.
 */
package com.veldania.souyue.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.platform.TradeBusinessApi;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.YouBaoDialog;
import com.veldania.souyue.utils.SYInputMethodManager;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.Utility;

public class PhoneNickerActivity extends RightSwipeActivity implements View.OnClickListener, IHttpListener,
        View.OnFocusChangeListener
{
    /**
     * Set by registerSuccess and handed to the gift dialog.
     */
    private User user;
    private TextView user_ment;
    private EditText nickname, pwd1, pwd2, et_vCode;
    private Button sure, btn_resend;
    private CheckBox checkbox;
    /**
     * Trimmed code text copied by getWidgetInfo; read by validateVCode and sent with the
     * registration request.
     */
    private String codeStr;
    private ProgressDialog pd;
    private Http http;
    private Boolean pwdEmpty, pwdLength;
    /**
     * Trimmed lengths cached by getWidgetInfo for validateNickName and validatePwd1; they go stale
     * until getWidgetInfo runs again.
     */
    private int nickname_length, pwd1_length;
    /**
     * Read from the "TigerGameActivity" extra in registerSuccess and used by regSuccess to choose
     * where to go.
     */
    private boolean fromGame;
    private String phoneNum;
    private YouBaoDialog baoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        phoneNum = getIntent().getStringExtra("phone");

        setContentView(R.layout.phone_nick);

        if(sysp == null){
            sysp = SYSharedPreferences.getInstance();
        }

        http = new Http(this);
        pd = new ProgressDialog(this);
        btn_resend = (Button) this.findViewById(R.id.btn_resend);
        btn_resend.setOnClickListener(this);
        // Starts the countdown at 60 one second after opening, because the previous screen has
        // already sent a code; the handler below ticks it down.
        handler.sendEmptyMessageDelayed(60, 1000);

        user_ment = (TextView) findView(R.id.tv_reg_agreement);
        et_vCode = (EditText) findView(R.id.et_vCode);
        nickname = (EditText) findView(R.id.et_reg_nickname);
        pwd1 = (EditText) findView(R.id.et_reg_pwd1);
        pwd2 = (EditText) findView(R.id.et_reg_pwd2);
        checkbox = (CheckBox) findView(R.id.cb_reg_checkbox);
        sure = (Button) findView(R.id.btn_reg_sure);

        user_ment.setOnClickListener(this);
        sure.setOnClickListener(this);

        et_vCode.setOnFocusChangeListener(this);
        nickname.setOnFocusChangeListener(this);
        pwd1.setOnFocusChangeListener(this);
        pwd2.setOnFocusChangeListener(this);
        checkbox.setOnFocusChangeListener(this);

        checkbox.setChecked(true);

        ((TextView) findViewById(R.id.activity_bar_title)).setText(getResString(R.string.registerActivity_register));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_resend:
                showDialog(getString(R.string.phonecode_sending));
                // Asks for a new code; the reply lands in validateCodeSuccess or onHttpError,
                // which restart or cancel the countdown.
                http.validateCode(phoneNum, true);
                // Disabled at once so repeated taps cannot send several requests before the reply
                // arrives.
                btn_resend.setEnabled(false);
                btn_resend.setText(R.string.phonecode_resend);
                break;
            case R.id.tv_reg_agreement:
            {
                Intent intent = new Intent(getApplicationContext(), UserAgreementActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            }
            case R.id.btn_reg_sure:
                // Checks only the code and both passwords here; an empty nickname is caught later
                // by validateNickName.
                if (!validateAllEdit())
                {
                    showToast(R.string.data_no_full);
                    break;
                }
                // Refreshes the cached lengths and code so the validators below see the current
                // text.
                getWidgetInfo();

                if (!checkbox.isChecked())
                {
                    showToast(R.string.user_agreement_empty);
                    break;
                }

                // validateVCode returns true on a bad code, so true means stop here.
                if (validateVCode())
                {
                    break;
                }

                if (!validateNickName())
                {
                    break;
                }

                // Registration is sent only when the first password has 6 to 14 characters and
                // both entries match after trimming.
                if (validatePwd1())
                {
                    if (!(pwd1.getText().toString().trim()).equals(pwd2.getText().toString().trim()))
                    {
                        showToast(R.string.twice_pwd_error);
                        break;
                    }
                    String nick = nickname.getText().toString().trim();
                    String password = pwd1.getText().toString().trim();
                    pd.setMessage(getResString(R.string.user_registering));
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    // Sends the constant 1 and the city and province saved in preferences, or
                    // empty strings when absent; the reply arrives in registerSuccess.
                    http.register31(phoneNum, nick, password, 1, codeStr, SYSharedPreferences.getInstance().getString("KEY_CITY", ""), SYSharedPreferences.getInstance().getString("KEY_PROVINCE", ""));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the reply to http.validateCode and decides whether the countdown restarts or ends.
     */
    public void validateCodeSuccess(HttpJsonResponse res, AjaxStatus status)
    {
        int statusCode = res.getCode();
        dismissDialog();
        if (statusCode == 200)
        {
            // On 200 the countdown restarts from 60 after 100 ms.
            handler.sendEmptyMessageDelayed(60, 100);
            btn_resend.setEnabled(false);
            Toast.makeText(this, R.string.phonecode_receive, Toast.LENGTH_LONG).show();
        }
        else
        {
            // Any other code queues message 1, which the handler treats as the end of the
            // countdown, so the button becomes usable again; the server body text is shown as the
            // error.
            handler.sendEmptyMessageDelayed(1, 500);
            Toast.makeText(this, res.getBodyString(), Toast.LENGTH_LONG).show();
        }
    }

    public void dismissDialog()
    {
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
        }
    }

    public void showDialog(String msg)
    {
        if (pd == null)
        {
            pd = new ProgressDialog(this);
        }
        // Unlike the registering dialog, the sending dialog can be closed by touching outside it.
        pd.setCanceledOnTouchOutside(true);
        pd.setMessage(msg);
        if (!pd.isShowing())
        {
            pd.show();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Runs on every focus change so the validators below work on fresh values.
        getWidgetInfo();
        switch (v.getId())
        {
            case R.id.et_vCode: // 验证码
                if (!hasFocus)
                {
                    validateVCode();
                }
                break;
            case R.id.et_reg_nickname: // 昵称
                if (!hasFocus)
                {
                    if(validateNickName()){
                        // The nickname goes to the server only after it passes the local rules.
                        http.registerValidateNick(nickname.getText().toString().trim());
                    }
                }
                break;
            case R.id.et_reg_pwd1: // 密码1
                if (!hasFocus)
                {
                    validatePwd1();
                }
                break;
            default:
                break;
        }
    }

    // 获取控件信息
    private void getWidgetInfo()
    {
        nickname_length = nickname.getText().toString().trim().length();
        pwd1_length = pwd1.getText().toString().trim().length();
        codeStr = et_vCode.getText().toString().trim();
    }

    public void registerSuccess(User newUser)
    {
        pd.dismiss();
        if (newUser != null)
        {
            user = newUser;
            // Type "1" is what onResume here and in PhoneValidatorActivity use to detect a
            // registered user.
            newUser.userType_$eq("1");
            SYUserManager.getInstance().setUser(newUser);
            // Passes the phone number, new user id and trimmed password to TradeBusinessApi.
            TradeBusinessApi.getInstance().mallRegisterSuccess(phoneNum, newUser.userId(),
                    pwd1.getText().toString().trim());
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            new SYInputMethodManager(this).hideSoftInput();
            sysp.putBoolean("registerSuccess", true);
            Intent i = new Intent("com.tuita.sdk.action.souyue");
            i.putExtra("TYPE", 40);
            sendBroadcast(i);
            //游戏过来的
            fromGame = getIntent().getBooleanExtra("TigerGameActivity", false);
            // A positive getGiveDrink opens the gift dialog instead of leaving at once; otherwise
            // regSuccess navigates and finishes.
            if(newUser.getGiveDrink()>0){
                showYouBaoDialog();
            }else{
                regSuccess() ;
            }
        }
    }

    public void registerValidateNameSuccess(Boolean status)
    {
    }

    public void registerValidateNickSuccess(Boolean status)
    {
    }

    public void registerValidateEmailSuccess(Boolean status)
    {
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status)
    {
        dismissDialog();
        if ("validateCode".equals(methodName))
        {
            Toast.makeText(this, R.string.phonecode_senderror, Toast.LENGTH_LONG).show();
            // Clears queued ticks so the countdown cannot disable the button again after it is
            // re-enabled below.
            handler.removeCallbacksAndMessages(null);
            btn_resend.setEnabled(true);
            btn_resend.setText(R.string.phonecode_resend);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (pd != null)
        {
            pd.dismiss();
        }
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        super.onBackPressed();
    }

    /**
     * 验证填写的信息是否完整
     */
    private boolean validateAllEdit()
    {
        String code = et_vCode.getText().toString().trim();
        String pwd1 = this.pwd1.getText().toString().trim();
        String pwd2 = this.pwd2.getText().toString().trim();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2))
        {
            return false;
        }

        return true;
    }

    /**
     * 校验昵称 昵称不能为空 长度在4到20之间 格式须符合要求
     */
    private boolean validateNickName()
    {
        boolean boolean_nickname = false;

        if (nickname_length == 0)
        {
            // 昵称不能为空
            showToast(R.string.nickname_no_empty);
        }
        else if (Utility.getStrLength(nickname.getText().toString().trim()) < 4
                || Utility.getStrLength(nickname.getText().toString().trim()) > 20)
        {
            // 昵称长度不对
            showToast(R.string.nickname_length_error);
        }
        else if (!Utility.isChAndEnAndNum(nickname.getText().toString().trim()))
        {
            // 昵称格式不对
            showToast(R.string.nickname_format_error);
        }
        else
        {
            boolean_nickname = true;
        }
        return boolean_nickname;
    }

    /**
     * 校验密码 密码不能为空 密码长度6到14位
     */
    private boolean validatePwd1()
    {
        // Also records the outcome in pwdEmpty and pwdLength; for example 5 characters gives false
        // with a length toast, and 14 gives true.
        Boolean boolean_pwd;

        if (pwd1_length == 0)
        {
            // 密码不能为空
            boolean_pwd = pwdEmpty = Boolean.valueOf(true);
            showToast(R.string.pwd_no_empty);
        }
        else
        {
            pwdEmpty = Boolean.valueOf(false);

            if (pwd1_length < 6 || pwd1_length > 14)
            {
                // 密码长度须在6到14位之间
                boolean_pwd = pwdLength = Boolean.valueOf(false);
                showToast(R.string.pwd_length_error);
            }
            else
            {
                boolean_pwd = pwdLength = Boolean.valueOf(true);
            }
        }
        return boolean_pwd;
    }

    /**
     * 校验验证码
     * 
     * @return 验证码为空或不是6位数字时返回true
     */
    private boolean validateVCode()
    {
        boolean b = true;
        // Accepts exactly six digits: "12345" or "12a456" show the tip and return true, "123456"
        // returns false.
        if (TextUtils.isEmpty(codeStr) || !codeStr.matches("\\d{6}"))
        {
            showToast(R.string.vcode_tip);
        }
        else
        {
            b = false;
        }
        return b;
    }

    public void showToast(int resId)
    {
        SouYueToast.makeText(this, this.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    public String getResString(int id)
    {
        return this.getResources().getString(id);
    }

    /**
     * msg.what carries the seconds left; 60 shows 60 and queues 59 a second later, and so on down
     * to 1.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int time = msg.what;
            // Reaching 1 ends the countdown: the button is enabled, its text reset and any queued
            // ticks dropped.
            if (time == 1)
            {
                btn_resend.setEnabled(true);
                btn_resend.setText(R.string.phonecode_resend);
                this.removeCallbacksAndMessages(null);
            }
            else
            {
                btn_resend.setEnabled(false);
                btn_resend.setText(getString(R.string.phonecode_resend_time, time));
                // Queues the next tick one second later with one second less.
                this.sendEmptyMessageDelayed(time - 1, 1000);
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        User user = SYUserManager.getInstance().getUser();
        // After registration the user is type "1", so returning here closes the screen unless a
        // gift is pending, which keeps the gift dialog reachable.
        if (user != null && "1".equals(user.userType()) && user.getGiveDrink() <= 0)
        {
            finish();
        }

    }

    private void showYouBaoDialog()
    {

        baoDialog = new YouBaoDialog(this, user);
        baoDialog.showTopDialog(150);
        baoDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Consumes the back key so the gift dialog cannot be closed with it.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                }
                return false;
            }
        });
    }

    private void regSuccess() {
        // Outside the game flow it opens TigerGameActivity; from the game it broadcasts
        // "subscribeState" and returns RESULT_OK so the caller can refresh.
        if(!fromGame){
            Intent userInfoIntent = new Intent(this, TigerGameActivity.class);
            startActivity(userInfoIntent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }else{
            //通知游戏activity刷新
            Intent mIntent = new Intent("subscribeState");
            sendBroadcast(mIntent);
            setResult(Activity.RESULT_OK);
        }
        this.finish();
    }
}
