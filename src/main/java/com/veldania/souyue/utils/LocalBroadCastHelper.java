package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** In-app broadcasts between the home screen and its tabs. */
public class LocalBroadCastHelper {
    /** Tells the home screen a tab finished loading (hide the loading view). */
    public static final String ACTION_GONE_LOADING = "com.veldania.souyue.goneloading";

    public static void sendGoneLoading(Context ctx) {
        if (ctx == null) return;
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(ACTION_GONE_LOADING));
    }
}
