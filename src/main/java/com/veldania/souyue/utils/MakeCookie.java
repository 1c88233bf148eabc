/*
 * Writes the current user's token and user id as two cookies for the given URL in the WebView
 * cookie store.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.webkit.CookieManager;

/** Gives a web page the signed-in user's token as a cookie. */
public class MakeCookie {
    public static void synCookies(Context ctx, String url) {
        if (url == null) return;
        try {
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            // With no user both values are empty, giving "token=" and "userId="; any failure is
            // swallowed.
            cm.setCookie(url, "token=" + SYUserManager.getInstance().getToken());
            cm.setCookie(url, "userId=" + SYUserManager.getInstance().getUserId());
        } catch (Throwable e) {
        }
    }
}
