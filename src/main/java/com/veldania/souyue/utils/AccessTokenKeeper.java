/*
 * Builds an Oauth2AccessToken from three keys in a private preference file, and can wipe that
 * file.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Sina Weibo access token of a bound account in its own preference file. */
public class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";

    public static Oauth2AccessToken readAccessToken(Context ctx) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        // A null context yields a token with nothing set; keys missing from the file come back as
        // an empty uid and token and an expiry of 0.
        if (ctx == null) return token;
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token.setUid(sp.getString("uid", ""));
        token.setToken(sp.getString("access_token", ""));
        token.setExpiresTime(sp.getLong("expires_in", 0));
        return token;
    }

    public static void clear(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
