package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.meichuantai6.R;

/**
 * Opening screens with the trade part's slide-in animation.
 */
public class IntentHelper {

    /** The Souyue sign-in screen (core part). */
    private static final String LOGIN_ACTIVITY = "com.veldania.souyue.activity.LoginActivity";

    public static void startActivityWithAnim(Context ctx, Intent intent) {
        ctx.startActivity(intent);
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    public static void startActivityForResultWithAnim(Activity ctx, Intent intent, int requestCode) {
        ctx.startActivityForResult(intent, requestCode);
        ctx.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /** Sign in first (from a circle page that needs a member); back here afterwards. */
    public static void gotoLoginFromInterestSet(Activity ctx) {
        Intent intent = new Intent();
        intent.setClassName(ctx, LOGIN_ACTIVITY);
        startActivityForResultWithAnim(ctx, intent, 1280);
    }
}
