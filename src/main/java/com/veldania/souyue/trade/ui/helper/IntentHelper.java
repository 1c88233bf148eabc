/*
 * Starts an activity, optionally for a result, then sets the left_in/left_out transition.
 * overridePendingTransition must follow the start call to apply to it.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.meichuantai6.R;

public class IntentHelper {

    public static void startActivityWithAnim(Activity ctx,Intent intent){
        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * ctx must actually be an Activity, or the cast throws ClassCastException after the activity
     * has started.
     */
    public static void startActivityWithAnim(Context ctx,Intent intent){
        ctx.startActivity(intent);
        ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }
    public static void startActivityForResultWithAnim(Activity ctx,Intent intent,int requestcode){
        ctx.startActivityForResult(intent, requestcode);
        ctx.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

}
