package com.veldania.souyue.net;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.utils.SYUserManager;

/**
 * What happens app-wide when a request of Http fails (Http.isSuccessResponse hands the failure here;
 * the screen's own onHttpError runs after).
 */
public class HttpContextImpl {
    public static final String LOGIN_ACTIVITY = "com.veldania.souyue.activity.LoginActivity";
    private final String methodName;
    private final Activity activity;

    public HttpContextImpl(String methodName) {
        this(methodName, null);
    }

    public HttpContextImpl(String methodName, Activity activity) {
        this.methodName = methodName;
        this.activity = activity;
    }

    private Context context() {
        return activity != null ? activity : MainApplication.getInstance();
    }

    private void toast(String msg) {
        if (msg != null && msg.length() > 0 && context() != null) {
            Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The HTTP exchange failed (no network, timeout, code other than 200). */
    public void onHttpCodeError(AjaxStatus status) {
        Log.w("HttpContextImpl", methodName + ": http " + status.getCode() + " " + status.getError());
    }

    /** The answer was not the JSON envelope. */
    public void onJsonParseError() {
        Log.w("HttpContextImpl", methodName + ": answer is not JSON");
    }

    /** head.status 500: the server failed. */
    public void onJsonCodeError(HttpJsonResponse json) {
        Log.w("HttpContextImpl", methodName + ": server error " + json);
        toast("服务器繁忙，请稍后再试");
    }

    /**
     * A refused request (600 and the like); the body is the server's message, shown to the user
     * (Http has already shown a 600 message about the e-mail).
     */
    public void onBusinessError(String message) {
        Log.i("HttpContextImpl", methodName + ": " + message);
        if (message != null && !message.contains("邮箱")) {
            toast(message);
        }
    }

    /** 601: the sign-in has expired: forget the user and go back to the login screen. */
    public void onTokenExpired() {
        SYUserManager.getInstance().delUser(SYUserManager.getInstance().getUser());
        toast("登录已过期，请重新登录");
        openLogin(null);
    }

    /** 604: the account signs in on a new device; the user confirms by signing in again. */
    public void onEquipmentTest() {
        toast("您的账号在新设备上登录，请重新验证");
        openLogin("equipment_test");
    }

    private void openLogin(String flag) {
        Context c = context();
        if (c == null) {
            return;
        }
        Intent i = new Intent();
        i.setComponent(new ComponentName(c.getPackageName(), LOGIN_ACTIVITY));
        i.putExtra("Only_Login", true);
        if (flag != null) {
            i.putExtra(flag, true);
        }
        if (!(c instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            c.startActivity(i);
        } catch (Exception e) {
            Log.w("HttpContextImpl", "cannot open the login screen: " + e);
        }
    }
}
