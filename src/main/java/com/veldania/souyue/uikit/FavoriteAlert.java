package com.veldania.souyue.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;

/**
 * Asks a guest whether to keep a favourite only on this phone (until signing in): "keep" runs
 * the caller's action, "sign in" opens the login.
 */
public class FavoriteAlert {

    private final AlertDialog dialog;

    public FavoriteAlert(final Activity activity, DialogInterface.OnClickListener keep) {
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.alert_title)
                .setMessage(R.string.favorite_alert_msg)
                .setPositiveButton(R.string.favorite_alert_keep, keep)
                .setNegativeButton(R.string.login_alert_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        android.content.Intent intent = new android.content.Intent(activity, LoginActivity.class);
                        intent.putExtra("Only_Login", true);
                        activity.startActivity(intent);
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
