/*
 * Records app usage events in memory and in the debug log. Every public on... method passes a
 * fixed event name and its arguments to one private recorder. The recorder joins them into one
 * string, appends it to the shared EVENTS list and logs it under the tag UpEventAgent. Each add is
 * followed by a trim, so the list keeps the 200 newest entries.
 */
package com.veldania.souyue.countUtils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own usage statistics (news viewed, liked, shared; circles joined ...): each event is
 * kept with its arguments (the newest 200) and logged.
 */
public class UpEventAgent {
    /**
     * Shared by all callers and readable from outside. Collections.synchronizedList makes each
     * single add, remove or size call synchronized, but iterating it still needs a synchronized
     * block on the list itself.
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Builds the name followed by each argument after a '|' separator, as String.valueOf would
     * print it, so event("news_view", 42, null) yields "news_view|42|null". With no arguments the
     * entry is just the name.
     */
    private static void event(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object a : args) {
            sb.append('|').append(a);
        }
        EVENTS.add(sb.toString());
        // Trims after adding: at 201 entries the oldest, at index 0, is dropped, keeping the
        // newest 200.
        if (EVENTS.size() > 200) {
            EVENTS.remove(0);
        }
        Log.d("UpEventAgent", sb.toString());
    }

    /**
     * Login passes no arguments, so its entry is the bare name "login".
     */
    public static void onLogin(Context c) { event("login"); }
    public static void onReg(Context c, Object... args) { event("reg", args); }
    public static void onNewsView(Context c, Object... args) { event("news_view", args); }
    public static void onNewsPushView(Context c, Object... args) { event("news_push_view", args); }
    public static void onNewsUp(Context c, Object... args) { event("news_up", args); }
    public static void onNewsShare(Context c, Object... args) { event("news_share", args); }
    public static void onNewsFavorite(Context c, Object... args) { event("news_favorite", args); }
    public static void onNewsComment(Context c, Object... args) { event("news_comment", args); }
    public static void onSrpSubscribe(Context c, Object... args) { event("srp_subscribe", args); }
    public static void onSrpUnsubscribe(Context c, Object... args) { event("srp_unsubscribe", args); }
    public static void onGroupJoin(Context c, Object... args) { event("group_join", args); }
    public static void onGroupQuit(Context c, Object... args) { event("group_quit", args); }
    public static void onGroupView(Context c, Object... args) { event("group_view", args); }
    public static void onGroupUp(Context c, Object... args) { event("group_up", args); }
    public static void onGroupShare(Context c, Object... args) { event("group_share", args); }
    public static void onGroupFavorite(Context c, Object... args) { event("group_favorite", args); }
    public static void onGroupComment(Context c, Object... args) { event("group_comment", args); }
}
