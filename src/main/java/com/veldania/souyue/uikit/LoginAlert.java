package com.veldania.souyue.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;

/**
 * Asks a guest to sign in: "sign in" opens LoginActivity, "go on" runs the caller's action as a guest.
 */
public class LoginAlert {

    private final AlertDialog dialog;

    public LoginAlert(Activity activity, DialogInterface.OnClickListener goOn) {
        this(activity, goOn, activity.getString(R.string.login_alert_msg), 0);
    }

    /** type 0/1: which share target asks (the message says what signing in gives). */
    public LoginAlert(Activity activity, DialogInterface.OnClickListener goOn, String msg, int type) {
        dialog = build(activity, goOn, activity.getString(R.string.alert_title), msg, null, null)
                .setNegativeButton(R.string.login_alert_go_on, goOn).create();
    }

    /** A sign-in the caller needs (no guest way): tag and action go to LoginActivity. */
    public LoginAlert(Activity activity, DialogInterface.OnClickListener cancel, int msg, int title, String tag, String action) {
        dialog = build(activity, cancel, activity.getString(title), activity.getString(msg), tag, action)
                .setNegativeButton(R.string.cancel, cancel).create();
    }

    private AlertDialog.Builder build(final Activity activity, DialogInterface.OnClickListener goOn, String title,
            String msg, final String tag, final String action) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.login_alert_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("Only_Login", true);
                        if (tag != null) {
                            intent.putExtra(LoginActivity.TAG, tag);
                            intent.putExtra(LoginActivity.ACTION, action);
                        }
                        activity.startActivity(intent);
                    }
                });
    }

    public void show() {
        dialog.show();
    }
}
