package com.veldania.souyue.service;

import android.content.Context;
import android.util.Log;

import com.veldania.souyue.module.PushInfo;
import com.veldania.souyue.utils.IntentUtil;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Opens what a push message or a home-screen shortcut points at, once the home screen is up:
 * a web page (url) in the web screen, or an SRP (keyword, srpId).
 */
public class StartActivityServiceTwo {

    public static void onStart(Serializable info, Context ctx) {
        if (info == null || ctx == null) {
            return;
        }
        String url = field(info, "url");
        String keyword = field(info, "keyword");
        String srpId = field(info, "srpId");
        if (url != null && url.length() > 0) {
            IntentUtil.gotoWeb(ctx, url, "");
        } else if (keyword != null && keyword.length() > 0) {
            IntentUtil.start(ctx, "com.veldania.souyue.activity.SRPActivity", "keyword", keyword, "srpId", srpId);
        } else {
            Log.i("StartActivityServiceTwo", "nothing to open for " + (info instanceof PushInfo ? "push" : info.getClass().getName()));
        }
    }

    private static String field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(o);
                return v == null ? null : v.toString();
            } catch (NoSuchFieldException e) {
                // next class up
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
