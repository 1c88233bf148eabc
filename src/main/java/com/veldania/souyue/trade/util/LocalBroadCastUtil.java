package com.veldania.souyue.trade.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts that tell the home (NewHomeActivity) about sign-in and sign-out.
 */
public class LocalBroadCastUtil {

    /** NewHomeActivity.CARLOGINSUCCESS */
    public static final String CARLOGINSUCCESS = "carloginsuccess";
    /** NewHomeActivity.CARLOGINOUT */
    public static final String CARLOGINOUT = "carloginout";

    /** signed in from the circle's interest page: the home refreshes like after any sign-in */
    public static void sendLoginToNewsHome(Context context) {
        send(context, CARLOGINSUCCESS);
    }

    public static void sendLoginSuccessToNewsHome(Context context) {
        send(context, CARLOGINSUCCESS);
    }

    public static void sendCarLoginOutToHome(Context context) {
        send(context, CARLOGINOUT);
    }

    private static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
